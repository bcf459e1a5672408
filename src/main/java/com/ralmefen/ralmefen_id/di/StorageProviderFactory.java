/*
 * Supplies a CloudEntrypointConfig from CommunicationModule.createCredentials. Each get() returns
 * a new config built from the module's app and device identity strings.
 */
package com.ralmefen.ralmefen_id.di;

import com.ralmefen.ralmefen_id.model.CloudEntrypointConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageProviderFactory implements Factory<CloudEntrypointConfig> {
  private final CommunicationModule module;

  public StorageProviderFactory(CommunicationModule module) {
    this.module = module;
  }

  @Override
  public CloudEntrypointConfig get() {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.createCredentials(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CloudEntrypointConfig> create(CommunicationModule module) {
    return new StorageProviderFactory(module);
  }
}
