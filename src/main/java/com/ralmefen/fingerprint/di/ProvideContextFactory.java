package com.ralmefen.fingerprint.di;

import android.content.Context;

import b.a.b_2;
import b.a.c_2;

public final class ProvideContextFactory implements b_2
{
    private final FingerprintModule module;

    @Override
    public Object b()
    {
        return provideContext();
    }

    public ProvideContextFactory(FingerprintModule module)
    {
        this.module = module;
    }

    public Context provideContext()
    {
        // The module's context must be non-null here, as the message given to c_2.a states.
        return c_2.a(module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns a new factory on every call; nothing here caches the context.
     */
    public static b_2<Context> create(FingerprintModule module)
    {
        return new ProvideContextFactory(module);
    }
}
