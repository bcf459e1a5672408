/*
 * Unchecked exception carrying a fingerprint callback's kind (AUTHENTICATION or HELP), platform
 * code and message through onError.
 */
package com.ralmefen.fingerprint.manager;

import android.text.TextUtils;

public final class FingerprintException extends RuntimeException
{
    static final int AUTHENTICATION = 1;

    static final int HELP = 2;

    private int type;
    private int errorCode;
    private String description;


    public FingerprintException(int type, int errorCode, CharSequence errString)
    {
        this.type = type;
        this.errorCode = errorCode;
        // Null and empty errString both become "", so getDescription never returns null.
        this.description = TextUtils.isEmpty(errString) ? "" : errString.toString();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }
}
