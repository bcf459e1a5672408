package com.ralmefen.wear;

import android.app.Activity;

import com.ralmefen.wear.eventBus.RodoAcceptanceChecked;

import de.greenrobot.event.EventBus;

/**
 * Base of every watch screen. A screen receives the phone's replies (posted on the EventBus by
 * WearMessageListenerService) through its onEventMainThread methods while it is in the foreground:
 * it is registered in onResume and unregistered in onPause.
 */
public abstract class BaseWearActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        // Some screens unregister themselves before calling super.onPause.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    /**
     * The phone's consent reply. Only the home screen acts on it (it overrides this); on the other
     * screens it is just logged. Declaring it here also gives every screen a subscriber method,
     * which EventBus requires of each registered object.
     */
    public void onEventMainThread(RodoAcceptanceChecked event) {
        WearApp.getInstance().log("consent reply on " + getClass().getSimpleName() + ": "
                + event.getWearMessage().isSuccess());
    }
}
