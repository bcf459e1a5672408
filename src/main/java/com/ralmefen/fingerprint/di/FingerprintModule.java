/*
 * Holds the context that ProvideContextFactory hands out; provideFingerprintManager builds a new
 * manager, and so a new key, from the context it is passed.
 */
package com.ralmefen.fingerprint.di;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ralmefen.fingerprint.manager.FingerprintManager;

@SuppressLint("NewApi")
public final class FingerprintModule
{
    private Context context;

    public FingerprintModule(Context context)
    {
        this.context = context;
    }

    public Context getContext()
    {
        return context;
    }

    public FingerprintManager provideFingerprintManager(Context context)
    {
        return new FingerprintManager(context);
    }
}
