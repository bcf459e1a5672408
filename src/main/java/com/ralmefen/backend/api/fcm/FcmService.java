package com.ralmefen.backend.api.fcm;

import com.ralmefen.backend.app.BaseApplication;

/**
 * The app's Firebase messaging service (registered in the manifest for
 * com.google.firebase.MESSAGING_EVENT). Its notifications open the application's main activity.
 */
public class FcmService extends BaseFcmService {

    @Override
    protected Class getActivityClass() {
        return BaseApplication.getMainActivity();
    }
}
