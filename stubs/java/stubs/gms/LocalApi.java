// Stand-in helper for the Google Play services APIs that no registry serves here (Wearable.API,
// Places.GEO_DATA_API). The served GoogleApiClient builds each added Api's client through the
// Api's client builder; this client connects at once inside the app's own process, because no
// machine here has the Play services app that the real clients bind to.
package stubs.gms;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class LocalApi {

    private LocalApi() {
    }

    /**
     * An Api without options (so GoogleApiClient.Builder.addApi takes it) whose clients are
     * LocalApi.Client objects.
     */
    public static Api<Api.ApiOptions.NoOptions> create(String name) {
        return new Api<>(name, new Builder(name), new Api.ClientKey<Client>());
    }

    private static final class Builder extends Api.AbstractClientBuilder<Client, Api.ApiOptions.NoOptions> {
        private final String name;

        Builder(String name) {
            this.name = name;
        }

        @Override
        public Client buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                  GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
            return new Client(name, context.getApplicationContext() != null ? context.getApplicationContext() : context, looper, callbacks);
        }
    }

    /**
     * Connects as soon as GoogleApiClient asks and stays connected until it disconnects. It needs
     * no sign-in, account or Play services, so GoogleApiClient never checks for the Play services app.
     */
    public static final class Client implements Api.Client {
        private final String name;
        private final Context context;
        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks callbacks;
        private volatile boolean connected;

        Client(String name, Context context, Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
            this.name = name;
            this.context = context;
            this.handler = new Handler(looper);
            this.callbacks = callbacks;
        }

        /** The application context the client was built with; the APIs deliver through it. */
        public Context getContext() {
            return context;
        }

        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            connected = true;
            // GoogleApiClient takes the report on its own handler thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                }
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
            // Nothing remote to fetch (the work is done in this process): report the client ready.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onConnected(null);
                }
            });
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.append(prefix).append(name).append(connected ? " connected" : " disconnected").println();
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return context.getPackageName();
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
