/*
 * Builds the cloud-account communication objects from app and device identity strings, customer
 * credentials and an error interceptor supplied at construction. Three objects are created lazily
 * and then cached in fields: the CloudNodeProvider, the CloudPrefs and the credential Storage.
 * Every other create method returns a new instance per call. createApiService ties the pieces
 * together by combining a new handler registry with the cached CloudNodeProvider. The Factory
 * classes call these methods, so changing a method's caching changes what every injected consumer
 * shares.
 */
package com.ralmefen.ralmefen_id.di;

import android.content.Context;

import com.ralmefen.command.MutableRequestHandlerRegistry;
import com.ralmefen.command.RequestHandlerLookup;
import com.ralmefen.command.RequestHandlerMap;
import com.ralmefen.j.auth.ApiClient;
import com.ralmefen.j.http.RequestSettings;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.j.http.RestClientConfig;
import com.ralmefen.network.VolleyHttpClient;
import com.ralmefen.ralmefen_id.model.CloudEntrypointConfig;
import com.ralmefen.ralmefen_id.model.GlobalApiErrorInterceptor;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.ralmefen_id.communication.CloudPrefs;
import com.ralmefen.ralmefen_id.communication.OauthTokenHelper;
import com.ralmefen.ralmefen_id.communication.auth.CloudAuthExecutor;
import com.ralmefen.ralmefen_id.communication.user.UserApi;
import com.ralmefen.ralmefen_id.communication.handlers.AcceptTosHandler;
import com.ralmefen.ralmefen_id.communication.handlers.ChangePasswordHandler;
import com.ralmefen.ralmefen_id.communication.handlers.CheckUserVerifiedHandler;
import com.ralmefen.ralmefen_id.communication.handlers.CloudLoginHandler;
import com.ralmefen.ralmefen_id.communication.handlers.GetEmailStatusHandler;
import com.ralmefen.ralmefen_id.communication.handlers.GetEntrypointConfigHandler;
import com.ralmefen.ralmefen_id.communication.handlers.GetTosHandler;
import com.ralmefen.ralmefen_id.communication.handlers.GetUserHandler;
import com.ralmefen.ralmefen_id.communication.handlers.OauthTokenHandler;
import com.ralmefen.ralmefen_id.communication.handlers.PasswordResetHandler;
import com.ralmefen.ralmefen_id.communication.handlers.RegisterHandler;
import com.ralmefen.ralmefen_id.communication.handlers.UpdateUserHandler;
import com.ralmefen.storage.local.Storage;

public class CommunicationModule {
    /**
     * Used for every Volley client and for the credential Storage.
     */
    private Context context;
    private boolean debug;
    private String appId;
    private String appVersion;
    private String deviceId;
    private String deviceName;
    private String customerKey;
    private String customerSecret;
    /**
     * Passed, together with the debug flag, to the CloudNodeProvider built in createCommunicator.
     */
    private GlobalApiErrorInterceptor storage;

    /**
     * Each of these caches stays null until its matching create method first runs.
     */
    private CloudPrefs loginService;
    private CloudNodeProvider communicator;
    private Storage oauthClient;

    public CommunicationModule(Context context, boolean debug, String appId, String appVersion, String deviceId, String deviceName, String customerKey, String customerSecret, GlobalApiErrorInterceptor storage) {
        this.context = context;
        this.debug = debug;
        this.appId = appId;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.customerKey = customerKey;
        this.customerSecret = customerSecret;
        this.storage = storage;
    }

    /**
     * Each call builds a new executor and handler registry. The CloudNodeProvider comes from
     * createCommunicator's cache, so all executors from one module share it.
     */
    public CloudAuthExecutor createApiService(CloudPrefs prefs, OauthTokenHelper oauthHelper, CloudEntrypointConfig entrypointConfig, ApiClient apiClient) {
        return new CloudAuthExecutor(createInterceptors(), createCommunicator(prefs, oauthHelper, entrypointConfig, apiClient));
    }

    /**
     * Registers eleven request handlers, each with its own newly built RestClient from
     * createHttpClient, so one registry creates eleven HTTP clients.
     */
    private MutableRequestHandlerRegistry createInterceptors() {
        MutableRequestHandlerRegistry registry = new RequestHandlerMap();
        registry.register(new RegisterHandler(createHttpClient()));
        registry.register(new CloudLoginHandler(createHttpClient()));
        registry.register(new GetUserHandler(createHttpClient()));
        registry.register(new UpdateUserHandler(createHttpClient()));
        registry.register(new ChangePasswordHandler(createHttpClient()));
        registry.register(new PasswordResetHandler(createHttpClient()));
        registry.register(new GetEmailStatusHandler(createHttpClient()));
        registry.register(new CheckUserVerifiedHandler(createHttpClient()));
        registry.register(new OauthTokenHandler(createHttpClient()));
        registry.register(new GetTosHandler(createHttpClient()));
        registry.register(new AcceptTosHandler(createHttpClient()));
        return registry;
    }

    public CloudNodeProvider createCommunicator(CloudPrefs prefs, OauthTokenHelper oauthHelper, CloudEntrypointConfig entrypointConfig, ApiClient apiClient) {
        // Only the first call's arguments are used. Later calls return the cached instance and
        // ignore prefs, oauthHelper, entrypointConfig and apiClient.
        if (communicator == null) {
            communicator = new CloudNodeProvider(prefs, oauthHelper, entrypointConfig, apiClient, debug, storage);
        }
        return communicator;
    }

    public RestClient createHttpClient() {
        // Default RequestSettings feed a RestClientConfig built for this context. Only its
        // settings, not the config object, reach the Volley client.
        RequestSettings settings = new RequestSettings();
        RestClientConfig config = new RestClientConfig.Builder(context, settings).build();
        return new VolleyHttpClient(config.getSettings(), context);
    }

    public ApiClient createDispatcherProvider() {
        return new ApiClient(createDispatcher());
    }

    /**
     * Holds a single handler, for fetching the entrypoint config, and creates both its HTTP client
     * and its CloudEntrypointConfig here.
     */
    private RequestHandlerLookup createDispatcher() {
        MutableRequestHandlerRegistry registry = new RequestHandlerMap();
        registry.register(new GetEntrypointConfigHandler(createHttpClient(), createCredentials()));
        return registry;
    }

    /**
     * Returns a new config from the four identity strings on each call. Nothing is cached, so
     * callers get distinct instances built from the same values.
     */
    public CloudEntrypointConfig createCredentials() {
        return new CloudEntrypointConfig(appId, appVersion, deviceId, deviceName);
    }

    public CloudPrefs createLoginService(Storage storage) {
        // The Storage argument is used only on the first call. Afterwards the cached CloudPrefs is
        // returned, whatever storage is passed.
        if (loginService == null) {
            loginService = new CloudPrefs(storage);
        }
        return loginService;
    }

    public Storage createOAuthClient() {
        // The first call creates the Storage and writes the customer key and secret under fixed
        // keys. Later calls return that same instance without rewriting them, so the stored values
        // stay those given to the constructor.
        if (oauthClient == null) {
            oauthClient = new Storage(context);
            oauthClient.put("CUSTOMER_KEY", customerKey);
            oauthClient.put("CUSTOMER_SECRET", customerSecret);
        }
        return oauthClient;
    }

    /**
     * Not cached: each call wraps the given client in a new helper.
     */
    public OauthTokenHelper createCommandBridge(RestClient httpClient) {
        return new OauthTokenHelper(httpClient);
    }

    /**
     * Each call builds a new UserApi around the given executor and node provider.
     */
    public UserApi createApiDispatcher(CloudAuthExecutor dispatcher, CloudNodeProvider cloudNodeProvider) {
        return new UserApi(dispatcher, cloudNodeProvider);
    }

}
