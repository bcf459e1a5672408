/*
 * Supplies the module's stored context on each get(), the same instance every time, throwing
 * NullPointerException when it is null.
 */
package com.ralmefen.fingerprint.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideContextFactory implements Factory<Context>
{
    private final FingerprintModule module;

    @Override
    public Context get()
    {
        // Forwards to provideContext, so every call rereads module.getContext().
        return provideContext();
    }

    public ProvideContextFactory(FingerprintModule module)
    {
        this.module = module;
    }

    public Context provideContext()
    {
        // The module's context must be non-null here, as the message given to checkNotNull states.
        return Preconditions.checkNotNull(module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Context> create(FingerprintModule module)
    {
        return new ProvideContextFactory(module);
    }
}
