/*
 * Supplies a RestClient from CommunicationModule.createHttpClient, which builds a new
 * Volley-backed client on every call, so each get() returns a separate instance.
 */
package com.ralmefen.ralmefen_id.di;

import com.ralmefen.j.http.RestClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClientProviderFactory implements Factory<RestClient>{
  private final CommunicationModule module;

  public ClientProviderFactory(CommunicationModule module) {
    this.module = module;
  }

  @Override
  public RestClient get() {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.createHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RestClient> create(CommunicationModule module) {
    return new ClientProviderFactory(module);
  }
}
