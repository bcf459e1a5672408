/*
 * Supplies CloudPrefs through CommunicationModule.createLoginService, which caches the first
 * instance, so every get() on one module returns the same CloudPrefs.
 */
package com.ralmefen.ralmefen_id.di;

import javax.inject.Provider;

import com.ralmefen.ralmefen_id.communication.CloudPrefs;
import com.ralmefen.storage.local.Storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginServiceProviderFactory implements Factory<CloudPrefs> {
  private final CommunicationModule module;

  private final Provider<Storage> storageProvider;

  public LoginServiceProviderFactory(CommunicationModule module, Provider<Storage> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  @Override
  public CloudPrefs get() {
    // The Storage provider is resolved on each call, but the module uses only the first resolved
    // Storage. A null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.createLoginService(storageProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CloudPrefs> create(
      CommunicationModule module, Provider<Storage> storageProvider) {
    return new LoginServiceProviderFactory(module, storageProvider);
  }
}
