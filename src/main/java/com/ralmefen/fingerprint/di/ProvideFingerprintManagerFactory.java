/*
 * Supplies a FingerprintManager by asking the module, with a context taken from contextProvider on
 * each call. Nothing is cached, so each get() builds a new manager and repeats its keystore setup.
 */
package com.ralmefen.fingerprint.di;

import android.content.Context;

import com.ralmefen.fingerprint.manager.FingerprintManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideFingerprintManagerFactory implements Factory<FingerprintManager>
{
    private final FingerprintModule module;
    private final Provider<Context> contextProvider;

    public ProvideFingerprintManagerFactory(FingerprintModule module,
                                            Provider<Context> contextProvider)
    {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public FingerprintManager get() {
        return provideFingerprintManager();
    }

    public FingerprintManager provideFingerprintManager() {
        // This check can fail only if the module returns null, which a plain constructor call
        // never does.
        return Preconditions.checkNotNull(module.provideFingerprintManager(contextProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<FingerprintManager> create(FingerprintModule module, Provider<Context> contextProvider)
    {
        return new ProvideFingerprintManagerFactory(module, contextProvider);
    }
}
