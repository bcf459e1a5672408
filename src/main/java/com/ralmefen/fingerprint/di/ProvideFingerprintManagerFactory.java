package com.ralmefen.fingerprint.di;

import android.content.Context;

import com.ralmefen.fingerprint.manager.FingerprintManager;

import b.a.b_2;
import b.a.c_2;
import javax.a.a_2;

public final class ProvideFingerprintManagerFactory implements b_2
{
    private final FingerprintModule module;
    private final a_2<Context> contextProvider;

    public ProvideFingerprintManagerFactory(FingerprintModule module,
                                            a_2<Context> contextProvider)
    {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object b() {
        return provideFingerprintManager();
    }

    /**
     * Every call reads a context from contextProvider and builds a new FingerprintManager through
     * the module, so each call generates the key again.
     */
    public FingerprintManager provideFingerprintManager() {
        return c_2.a(module.provideFingerprintManager(contextProvider.b()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static b_2<FingerprintManager> create(FingerprintModule module, a_2<Context> contextProvider)
    {
        return new ProvideFingerprintManagerFactory(module, contextProvider);
    }
}
