/*
 * Adapts ServiceModule.provideWizardService to a Provider. It pulls a UserApi and a
 * CloudNodeProvider, passes them to the module, and rejects a null result with a
 * NullPointerException carrying a message.
 */
package com.ralmefen.injection.module;

import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.ralmefen_id.communication.user.UserApi;
import com.ralmefen.hc_wizard.binding.HcLoginContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Unscoped. Each provide() builds a new RalmefenIdBinder. In the component it is wrapped in
 * DoubleCheck, so there it is created once.
 */
public final class WizardFactory implements Factory {
  private final ServiceModule module;

  private final Provider<UserApi> communicationBusProvider;

  private final Provider<CloudNodeProvider> communicationProvider;

  public WizardFactory(
      ServiceModule module,
      Provider<UserApi> communicationBusProvider,
      Provider<CloudNodeProvider> communicationProvider) {
    this.module = module;
    this.communicationBusProvider = communicationBusProvider;
    this.communicationProvider = communicationProvider;
  }

  /**
   * Argument order matters: the UserApi goes first as the module's communicationBus parameter and
   * the CloudNodeProvider second. Both get() calls run before the module, so an error in building
   * either dependency surfaces here before any binder exists.
   */
  public HcLoginContract provide() {
    return Preconditions.checkNotNull(
        module.provideWizardService(communicationBusProvider.get(), communicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HcLoginContract> create(
      ServiceModule module,
      Provider<UserApi> communicationBusProvider,
      Provider<CloudNodeProvider> communicationProvider) {
    return new WizardFactory(module, communicationBusProvider, communicationProvider);
  }

  /**
   * Returns Object because Factory is implemented without a type argument; the value is the same
   * HcLoginContract that provide() returns.
   */
  @Override
  public Object get() {
    return provide();
  }
}
