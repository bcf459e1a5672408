/*
 * Supplies UserApi instances by calling CommunicationModule.createApiDispatcher. The two Provider
 * fields are resolved again on every get() call, so whether the executor and node provider are
 * shared depends on how those providers are bound.
 */
package com.ralmefen.ralmefen_id.di;

import javax.inject.Provider;

import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.ralmefen_id.communication.auth.CloudAuthExecutor;
import com.ralmefen.ralmefen_id.communication.user.UserApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiDispatcherProviderFactory implements Factory<UserApi> {
  private final CommunicationModule module;

  private final Provider<CloudAuthExecutor> authExecutorProvider;

  private final Provider<CloudNodeProvider> cloudNodeProviderProvider;

  public ApiDispatcherProviderFactory(
      CommunicationModule module,
      Provider<CloudAuthExecutor> authExecutorProvider,
      Provider<CloudNodeProvider> cloudNodeProviderProvider) {
    this.module = module;
    this.authExecutorProvider = authExecutorProvider;
    this.cloudNodeProviderProvider = cloudNodeProviderProvider;
  }

  @Override
  public UserApi get() {
    // Asks the auth executor provider first and the node provider second, then passes both to the
    // module, which builds a new UserApi each time. A null result makes checkNotNull throw a
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.createApiDispatcher(authExecutorProvider.get(), cloudNodeProviderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserApi> create(
      CommunicationModule module,
      Provider<CloudAuthExecutor> authExecutorProvider,
      Provider<CloudNodeProvider> cloudNodeProviderProvider) {
    return new ApiDispatcherProviderFactory(module, authExecutorProvider, cloudNodeProviderProvider);
  }
}
