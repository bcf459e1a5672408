/*
 * Model for the update offer screen. It fetches the changelog for a given version, in the UI
 * language, through the API service. It also records a skip date one week ahead for the current
 * device serial. Response objects are cast to ChangelogResult or ApiException and turned into one
 * of two callback calls.
 */
package com.ralmefen.hc_wizard.update4;

import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ChangelogArgs;
import com.ralmefen.dispatch.results.ChangelogResult;

public class UpdateSkipWeekRequest {

    /**
     * Package-private, so only code in this package, such as UpdatePresenterImpl, can implement
     * it.
     */
    interface UpdateRequestCallback {
        void onChangelogLoaded(ChangelogResult result);

        void onChangelogFailed();
    }

    public void fetchChangelog(HcSystem hcSystem, String version, final UpdateRequestCallback callback) {
        // The request goes to the given hcSystem and carries the UI language code and the version.
        ServiceLocator.getInstance().getApiService().executeSafely(new ChangelogArgs(getLanguageCode(), version), hcSystem, new ResponseCallback() {

            @Override
            public void onFailure(Object o) {
                // The failure object is cast to ApiException, but only the fact of failure reaches
                // the callback.
                handleFailure((ApiException) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((ChangelogResult) o);
            }

            public void handleSuccess(ChangelogResult result) {
                callback.onChangelogLoaded(result);
            }

            public void handleFailure(ApiException exception) {
                callback.onChangelogFailed();
            }
        });
    }

    private String getLanguageCode() {
        return UiUtils.getLanguageCode();
    }

    public void skipForWeek() {
        // 1000 * 60 * 60 * 24 * 7 is 604,800,000 ms, or seven days; the L keeps the product a
        // long. Adding it to the current time gives the moment one week from now. That moment is
        // stored under the serial from ConnectionManager.
        ServiceLocator.getInstance().getPrefs().setHcUpdateSkipDate(System.currentTimeMillis() + (1000L * 60 * 60 * 24 * 7),
                ConnectionManager.getInstance().getHcSerial());
    }

}
