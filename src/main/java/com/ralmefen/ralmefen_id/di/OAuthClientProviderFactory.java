/*
 * Supplies the module's cached Storage, which is created on the first get() with the customer key
 * and secret already written into it.
 */
package com.ralmefen.ralmefen_id.di;

import com.ralmefen.storage.local.Storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OAuthClientProviderFactory implements Factory<Storage> {
  private final CommunicationModule module;

  public OAuthClientProviderFactory(CommunicationModule module) {
    this.module = module;
  }

  @Override
  public Storage get() {
    // A null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.createOAuthClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Storage> create(CommunicationModule module) {
    return new OAuthClientProviderFactory(module);
  }
}
