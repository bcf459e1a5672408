/*
 * Supplies FingerPrintFragment instances with a FingerprintManager. The Builder requires a
 * FingerprintModule, from which initialize makes a Context provider and a FingerprintManager
 * provider that depends on it. Both are wrapped in DoubleCheck, so each value is created on first
 * use and then reused by this injector. injectMembers passes that shared manager to
 * FingerPrintFragmentInjector for the given fragment.
 */
package com.ralmefen.fingerprint.contract.binding;

import android.content.Context;

import com.ralmefen.fingerprint.contract.FingerPrintFragment;
import com.ralmefen.fingerprint.contract.FingerPrintFragmentInjector;
import com.ralmefen.fingerprint.manager.FingerprintManager;
import com.ralmefen.fingerprint.di.FingerprintModule;
import com.ralmefen.fingerprint.di.ProvideContextFactory;
import com.ralmefen.fingerprint.di.ProvideFingerprintManagerFactory;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

public final class FingerPrintInjector implements FingerPrintMembersInjector {
  private Provider<Context> context;

  private Provider<FingerprintManager> fingerPrintHelper;

  private FingerPrintInjector(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The context provider is created first because the manager provider factory receives it.
   */
  private void initialize(final Builder builder) {
    this.context =
        DoubleCheck.provider(ProvideContextFactory.create(builder.module));

    this.fingerPrintHelper =
        DoubleCheck.provider(ProvideFingerprintManagerFactory.create(builder.module, context));
  }

  @Override
  public void injectMembers(FingerPrintFragment instance) {
    injectFingerPrintFragment(instance);
  }

  /**
   * Sets the fragment's FingerprintManager and returns the same instance it was given.
   */
  private FingerPrintFragment injectFingerPrintFragment(FingerPrintFragment instance) {
    FingerPrintFragmentInjector.injectFingerprintManager(instance, fingerPrintHelper.get());
    return instance;
  }

  public static final class Builder {
    private FingerprintModule module;

    private Builder() {}

    /**
     * Throws IllegalStateException naming FingerprintModule when no module was set.
     */
    public FingerPrintMembersInjector build() {
      if (module == null) {
        throw new IllegalStateException(FingerprintModule.class.getCanonicalName()
            + " must be set");
      }
      return new FingerPrintInjector(this);
    }

    /**
     * Preconditions.checkNotNull rejects a null module here with a NullPointerException.
     */
    public Builder module(FingerprintModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
