/*
 * Maps an hc serial to an HcType.
 */
package com.ralmefen.hc_wizard.flow;

import com.ralmefen.logging.Logger;

import java.util.regex.Pattern;

public class HcTypeResolver {
    public HcConnectionState.HcType resolveHcType(String hcId, HcConnectionState.HcType callbackHcType){
        Logger.logWizard("hcSerial: " + hcId);
        // hcId must be non-null. The sentinel text returns the caller's type unchanged, possibly
        // null; otherwise any case-insensitive "hc2" substring gives HC2, e.g. "HC2-0001", and
        // anything else HCL.
        if (hcId.equals("hc serial not set")) {
            return callbackHcType;
        } else if (Pattern.compile(Pattern.quote("hc2"), Pattern.CASE_INSENSITIVE).matcher(hcId).find()) {
            return HcConnectionState.HcType.HC2;
        } else {
            return HcConnectionState.HcType.HCL;
        }
    }
}
