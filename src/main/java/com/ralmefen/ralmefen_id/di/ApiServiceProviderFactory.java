/*
 * Supplies CloudAuthExecutor instances by resolving four dependencies and handing them to
 * CommunicationModule.createApiService. Each get() yields a new executor with a newly built
 * handler registry. The CloudNodeProvider inside it is cached by the module after the first call,
 * so later calls reuse it whatever arguments are passed.
 */
package com.ralmefen.ralmefen_id.di;

import javax.inject.Provider;

import com.ralmefen.j.auth.ApiClient;
import com.ralmefen.ralmefen_id.model.CloudEntrypointConfig;
import com.ralmefen.ralmefen_id.communication.CloudPrefs;
import com.ralmefen.ralmefen_id.communication.OauthTokenHelper;
import com.ralmefen.ralmefen_id.communication.auth.CloudAuthExecutor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiServiceProviderFactory implements Factory<CloudAuthExecutor> {
  private final CommunicationModule module;

  private final Provider<CloudPrefs> prefsProvider;

  private final Provider<OauthTokenHelper> tokenHelperProvider;

  private final Provider<CloudEntrypointConfig> configProvider;

  private final Provider<ApiClient> apiClientProvider;

  public ApiServiceProviderFactory(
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
  public CloudAuthExecutor get() {
    // The providers are queried in argument order (prefs, token helper, entrypoint config, API
    // client) on every call. Only the first call's values reach the cached CloudNodeProvider;
    // later values are still resolved but the module ignores them. A null return throws
    // NullPointerException with the message.
    return Preconditions.checkNotNull(
        module.createApiService(
            prefsProvider.get(),
            tokenHelperProvider.get(),
            configProvider.get(),
            apiClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CloudAuthExecutor> create(
      CommunicationModule module,
      Provider<CloudPrefs> prefsProvider,
      Provider<OauthTokenHelper> tokenHelperProvider,
      Provider<CloudEntrypointConfig> configProvider,
      Provider<ApiClient> apiClientProvider) {
    return new ApiServiceProviderFactory(module, prefsProvider, tokenHelperProvider, configProvider, apiClientProvider);
  }
}
