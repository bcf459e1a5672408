/*
 * Supplies the CloudNodeProvider by resolving its four dependencies and calling
 * CommunicationModule.createCommunicator. The module caches the first instance it builds, so every
 * get() on one module returns that same instance. It is also the one inside executors from
 * createApiService.
 */
package com.ralmefen.ralmefen_id.di;

import javax.inject.Provider;

import com.ralmefen.j.auth.ApiClient;
import com.ralmefen.ralmefen_id.model.CloudEntrypointConfig;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.ralmefen_id.communication.CloudPrefs;
import com.ralmefen.ralmefen_id.communication.OauthTokenHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommunicatorProviderFactory implements Factory<CloudNodeProvider> {
  private final CommunicationModule module;

  private final Provider<CloudPrefs> prefsProvider;

  private final Provider<OauthTokenHelper> tokenHelperProvider;

  private final Provider<CloudEntrypointConfig> configProvider;

  private final Provider<ApiClient> apiClientProvider;

  public CommunicatorProviderFactory(
      CommunicationModule module,
      Provider<CloudPrefs> prefsProvider,
      Provider<OauthTokenHelper> tokenHelperProvider,
      Provider<CloudEntrypointConfig> configProvider,
      Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.prefsProvider = prefsProvider;
    this.tokenHelperProvider = tokenHelperProvider;
    this.configProvider = configProvider;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public CloudNodeProvider get() {
    // All four providers are still queried on each call, so each call pays for resolving them even
    // though only the first call's values are used. A null return would make checkNotNull throw
    // NullPointerException with the message.
    return Preconditions.checkNotNull(
        module.createCommunicator(
            prefsProvider.get(),
            tokenHelperProvider.get(),
            configProvider.get(),
            apiClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CloudNodeProvider> create(
      CommunicationModule module,
      Provider<CloudPrefs> prefsProvider,
      Provider<OauthTokenHelper> tokenHelperProvider,
      Provider<CloudEntrypointConfig> configProvider,
      Provider<ApiClient> apiClientProvider) {
    return new CommunicatorProviderFactory(module, prefsProvider, tokenHelperProvider, configProvider, apiClientProvider);
  }
}
