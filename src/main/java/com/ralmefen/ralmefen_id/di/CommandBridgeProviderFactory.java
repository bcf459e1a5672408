/*
 * Supplies OauthTokenHelper instances. get() pulls a RestClient from the injected provider and
 * wraps it with CommunicationModule.createCommandBridge, which constructs a new helper on each
 * call.
 */
package com.ralmefen.ralmefen_id.di;

import javax.inject.Provider;

import com.ralmefen.j.http.RestClient;
import com.ralmefen.ralmefen_id.communication.OauthTokenHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommandBridgeProviderFactory implements Factory<OauthTokenHelper> {
  private final CommunicationModule module;

  private final Provider<RestClient> httpClientProvider;

  public CommandBridgeProviderFactory(
      CommunicationModule module, Provider<RestClient> httpClientProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public OauthTokenHelper get() {
    // The RestClient is fetched before the module call, and whether it is shared depends on how
    // that provider is bound. A null from the module throws NullPointerException with the message
    // below.
    return Preconditions.checkNotNull(
        module.createCommandBridge(httpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OauthTokenHelper> create(
      CommunicationModule module, Provider<RestClient> httpClientProvider) {
    return new CommandBridgeProviderFactory(module, httpClientProvider);
  }
}
