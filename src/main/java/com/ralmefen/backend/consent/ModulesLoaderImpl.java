/*
 * Loads the module list by sending an AnalyticsInfoAction through the API service. On success it
 * stores the list in preferences, sets whether analytics is supported on the ConnectionManager,
 * and only then calls onLoaded. On failure it replaces the stored list before calling onFailed.
 * Because storing comes first in both paths, a callback that reads preferences already sees the
 * new state.
 */
package com.ralmefen.backend.consent;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.analytics.HcModuleList;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.AnalyticsInfoAction;

public class ModulesLoaderImpl implements ModulesLoader {
    @Override
    public void loadModules(ModulesCallback callback) {
        ServiceLocator.getInstance().getHcApiService().sendWithCallback(new AnalyticsInfoAction(), new ResponseCallback() {

            @Override
            public void onSuccess(Object moduleListResponse) {
                // The response must be an HcModuleList; any other type throws ClassCastException
                // inside the callback.
                HcModuleList moduleList = (HcModuleList) moduleListResponse;
                handleModules(moduleList);
            }

            public void handleModules(HcModuleList modules) {
                ModulesLoaderImpl.this.saveModules(modules);
                callback.onLoaded(modules);
            }

            @Override
            public void onFailure(Object error) {
                ApiException exception = (ApiException) error;
                handleError(exception);
            }

            public void handleError(ApiException error) {
                ModulesLoaderImpl.this.clearModules();
                callback.onFailed();
            }
        });
    }

    private void saveModules(HcModuleList modules) {
        BaseApplication.logCustom("popup","save modules: "+modules);
        ServiceLocator.getInstance().getPrefs().setHcModulesList(modules);
        // Analytics support follows the newly loaded list; the failure path in clearModules does
        // not change this flag.
        ConnectionManager.getInstance().setAnalyticsSupported(modules.hasAnalytics());
    }

    private void clearModules() {
        ServiceLocator.getInstance().getPrefs().setHcModulesList(HcModuleList.parse(""));
    }
}
