/*
 * Supplies an ApiClient from CommunicationModule.createDispatcherProvider, which on each call
 * wraps a new one-handler registry for the entrypoint config request.
 */
package com.ralmefen.ralmefen_id.di;

import com.ralmefen.j.auth.ApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DispatcherProviderFactory implements Factory<ApiClient> {
  private final CommunicationModule module;

  public DispatcherProviderFactory(CommunicationModule module) {
    this.module = module;
  }

  @Override
  public ApiClient get() {
    // A null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.createDispatcherProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiClient> create(CommunicationModule module) {
    return new DispatcherProviderFactory(module);
  }
}
