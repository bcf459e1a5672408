/*
 * Declares an asynchronous loader that reports either a fetched module list or a failure through a
 * callback.
 */
package com.ralmefen.backend.consent;

import com.ralmefen.backend.helpers.analytics.HcModuleList;

public interface ModulesLoader {
    void loadModules(ModulesCallback callback);

    interface ModulesCallback{
        void onFailed();
        void onLoaded(HcModuleList modules);
    }
}
