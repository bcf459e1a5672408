/*
 * Adapts ServiceModule.provideServices to a Provider. Each provide() pulls a CloudNodeProvider and
 * an HcLoginContract from the given providers and calls the module with them, throwing a
 * NullPointerException with a message if the module returns null. The factory caches nothing
 * itself; the component wraps it in DoubleCheck so that the module method runs only once per
 * component.
 */
package com.ralmefen.injection.module;

import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.hc_wizard.binding.HcLoginContract;
import com.ralmefen.backend.services.RalmefenIdPopupProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServicesFactory implements Factory {
  private final ServiceModule module;

  private final Provider<CloudNodeProvider> communicationProvider;

  private final Provider<HcLoginContract> wizardProvider;

  public ServicesFactory(
      ServiceModule module,
      Provider<CloudNodeProvider> communicationProvider,
      Provider<HcLoginContract> wizardProvider) {
    this.module = module;
    this.communicationProvider = communicationProvider;
    this.wizardProvider = wizardProvider;
  }

  /**
   * Both dependencies are resolved on every call; with the component's DoubleCheck providers they
   * are the shared instances, not new ones.
   */
  public RalmefenIdPopupProvider provide() {
    return Preconditions.checkNotNull(
        module.provideServices(communicationProvider.get(), wizardProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point used by the component; it only stores the three arguments through the
   * constructor.
   */
  public static Factory<RalmefenIdPopupProvider> create(
      ServiceModule module,
      Provider<CloudNodeProvider> communicationProvider,
      Provider<HcLoginContract> wizardProvider) {
    return new ServicesFactory(module, communicationProvider, wizardProvider);
  }

  /**
   * Returns Object because the Factory is implemented without a type argument; callers get the
   * RalmefenIdPopupProvider from provide().
   */
  @Override
  public Object get() {
    return provide();
  }
}
