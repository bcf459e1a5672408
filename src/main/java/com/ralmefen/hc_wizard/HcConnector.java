/*
 * Finds a single HC for the wizard and reports the outcome through HcSearchCallback. A local
 * search through HcFinder runs first; depending on skipLocalSearch, an empty result either falls
 * back to the remote HC list or ends at once. For an HC with an IP, when login is requested, it
 * tries fixed admin credentials, saves the resulting system to ConnectionManager and then checks
 * account binding through the HcLoginContract presenter. Every step is an asynchronous callback,
 * so each level only translates the inner callback's events into the caller's callback.
 */
package com.ralmefen.hc_wizard;

import android.text.TextUtils;

import com.ralmefen.backend.api.RemoteHcLoader;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.hc_system.HcSystemFactoryHolder;
import com.ralmefen.dispatch.actions.StringRequest;
import com.ralmefen.dispatch.results.RemoteHc;
import com.ralmefen.finder.FoundHc;
import com.ralmefen.hc_wizard.binding.HcLoginContract;
import com.ralmefen.logging.Logger;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

import java.util.List;

public class HcConnector {
    /**
     * A fresh HcFinder for each connector, used for the one-shot local search.
     */
    private HcFinder finder = new HcFinder();
    /**
     * Only checkBindingStatus uses this, to bind a system after the admin login succeeds.
     */
    private HcLoginContract wizardPresenter;

    /**
     * Outcome of connectToHc. onSystemFound means the admin login and the binding check both
     * succeeded. onHcFound means no admin login was tried or it was rejected. onHcError means the
     * login worked but binding failed.
     */
    public interface HcConnectCallback {
        void onSystemFound(HcSystem system);

        void onHcFound(FoundHc found);

        void onHcError(Exception error, FoundHc foundHc);
    }

    /**
     * Outcome of searchAndConnect. onMultipleHcs also covers cases with no usable single HC, not
     * only several HCs.
     */
    public interface HcSearchCallback {
        void onMultipleHcs();

        void onSystemReady(HcSystem hcSystems);

        void onHcFound(FoundHc foundHc);

        void onHcError(Exception error, FoundHc found);
    }

    public HcConnector(HcLoginContract presenter) {
        wizardPresenter = presenter;
    }

    /**
     * skipLocalSearch is used twice: it is passed to connectToHc as tryAdminLogin, and it decides
     * what happens when the local search finds nothing. With true, a single local HC gets an admin
     * login attempt, and no HC gives onMultipleHcs. With false, a single local HC is reported
     * through onHcFound without a login, and no HC starts searchRemoteHc.
     */
    public void searchAndConnect(final boolean skipLocalSearch, final HcSearchCallback searchCallback) {
        finder.findHcOnce(new HcFinder.HcFinderCallback() {

            @Override
            public void onSingleFound(FoundHc HcListItem) {
                Logger.logWizard("onSingleHcFound " + HcListItem);
                // This adapter only renames events: onSystemFound becomes onSystemReady, and the
                // other two pass through unchanged. The adapter in searchRemoteHc works the same
                // way.
                connectToHc(HcListItem, skipLocalSearch, new HcConnectCallback() {
                    @Override
                    public void onHcFound(FoundHc found) {
                        searchCallback.onHcFound(found);
                    }

                    @Override
                    public void onSystemFound(HcSystem system) {
                        searchCallback.onSystemReady(system);
                    }

                    @Override
                    public void onHcError(Exception error, FoundHc found) {
                        searchCallback.onHcError(error, found);
                    }
                });
            }

            @Override
            public void onMultipleFound() {
                Logger.logWizard("onMultipleHcFound");
                searchCallback.onMultipleHcs();
            }

            @Override
            public void onNoneFound() {
                Logger.logWizard("onNoneHcFound");
                if (!skipLocalSearch) {
                    searchRemoteHc(searchCallback);
                } else {
                    searchCallback.onMultipleHcs();
                }
            }
        });

    }

    private void searchRemoteHc(final HcSearchCallback searchCallback) {
        RemoteHcLoader loader = new RemoteHcLoader();
        loader.loadRemoteHcs(new ResponseCallback<List<RemoteHc>, ApiException>() {
            @Override
            public void onFailure(ApiException error) {
                handleRemoteError(error);
            }

            @Override
            public void onSuccess(List<RemoteHc> remoteHcs) {
                handleRemoteHcs(remoteHcs);
            }

            public void handleRemoteHcs(List<RemoteHc> remoteHcs) {
                // Only a list of exactly one remote HC leads to a connection. Zero or several
                // entries end in onMultipleHcs, as a load failure does in handleRemoteError.
                if (remoteHcs.size() == 1) {
                    final RemoteHc remoteHc = remoteHcs.get(0);
                    // The remote entry has no IP, so connectToHc reports onHcFound at once; the
                    // false login flag would lead to the same result.
                    FoundHc foundHc = new FoundHc("", remoteHc.getHcSerial());
                    connectToHc(foundHc, false, new HcConnectCallback() {
                        @Override
                        public void onHcFound(FoundHc found) {
                            searchCallback.onHcFound(found);
                        }

                        @Override
                        public void onSystemFound(HcSystem system) {
                            searchCallback.onSystemReady(system);
                        }

                        @Override
                        public void onHcError(Exception error, FoundHc found) {
                            searchCallback.onHcError(error, found);
                        }
                    });
                } else {
                    searchCallback.onMultipleHcs();
                }
            }

            public void handleRemoteError(ApiException error) {
                searchCallback.onMultipleHcs();
            }
        });
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so an HC without an IP never gets
     * an admin login attempt, whatever tryAdminLogin says.
     */
    public void connectToHc(final FoundHc foundHc, final boolean tryAdminLogin, final HcConnectCallback callback) {
        if (TextUtils.isEmpty(foundHc.getIp())) {
            callback.onHcFound(foundHc);
            return;
        }
        if (tryAdminLogin) {
            loginAsAdmin(foundHc, callback);
        } else {
            callback.onHcFound(foundHc);
        }
    }

    private void loginAsAdmin(final FoundHc foundHc, final HcConnectCallback callback) {
        // The system is built from fixed admin credentials plus the found HC's IP and serial.
        final HcSystem system = HcSystemFactoryHolder.getInstance().createWithDetails("admin", "admin", foundHc.getIp(), foundHc.getSerial(), "");
        Logger.logApiRalmefenId("try logging with ADMIN " + system);
        // Only success or failure of this request matters here. Success leads to saving and the
        // binding check; failure reports this HC through onHcFound.
        ServiceLocator.getInstance().getApiService().executeSafely(new StringRequest(), system, new ResponseCallback<String, ApiException>() {
            @Override
            public void onFailure(ApiException error) {
                handleLoginError(error);
            }

            @Override
            public void onSuccess(String response) {
                handleLoginSuccess(response);
            }

            public void handleLoginSuccess(String response) {
                Logger.logApiRalmefenId("success logging with ADMIN");

                // The system is saved before the binding check, so it stays in ConnectionManager
                // even when binding then fails and onHcError is reported.
                saveHc(system);
                checkBindingStatus(system, new HcLoginContract.HcConnectCallback() {
                    @Override
                    public void onConnected() {
                        callback.onSystemFound(system);
                    }

                    @Override
                    public void onConnectFailed(Exception error) {
                        callback.onHcError(error, foundHc);
                    }
                });
            }

            public void handleLoginError(ApiException error) {
                Logger.logApiRalmefenId("fail logging with ADMIN");
                // A rejected admin login is not reported as an error: the caller gets the HC
                // through onHcFound, as if no login had been tried.
                callback.onHcFound(foundHc);
            }
        });
    }

    /**
     * serialize stores the system under its serialized name; the registry's cached object for
     * that name is then replaced, so later lookups see this system and not a stale entry.
     */
    public void saveHc(HcSystem system) {
        system.serialize();
        ConnectionManager.getInstance().putHcSystem(system.getSerializedName(), system);
    }

    public void checkBindingStatus(final HcSystem hcSystem, final HcLoginContract.HcConnectCallback callback) {
        Logger.logWizard("checkBindingStatus");
        // Unless the account reports isRalmefenIDConfigured, no binding is tried and onConnected
        // follows at once.
        if (ServiceLocator.getInstance().getCloudNodeProvider().getCloudNode().isRalmefenIDConfigured()) {
            // Failures from the presenter pass through mapAuthError, so a 403 reaches the caller
            // as AuthForbiddenException.
            wizardPresenter.connectHc(hcSystem, new HcLoginContract.HcConnectCallback() {
                @Override
                public void onConnected() {
                    Logger.logWizard("checkHcSystemBindingAndBind onSuccess");
                    callback.onConnected();
                }

                @Override
                public void onConnectFailed(Exception error) {
                    Logger.logWizard("checkHcSystemBindingAndBind onError");
                    callback.onConnectFailed(mapAuthError(error));
                }
            });
        } else {
            callback.onConnected();
        }
    }

    private Exception mapAuthError(Exception error) {
        // Expects an ApiException with a response body. The check is a plain substring test: any
        // body containing the characters 403, such as {"code":403}, maps to
        // AuthForbiddenException. Every other error is returned unchanged.
        final String responseBody = ((ApiException) error).getResponseBody();
        if (responseBody.contains("403")) {
            return new AuthForbiddenException();
        }

        return error;
    }
}
