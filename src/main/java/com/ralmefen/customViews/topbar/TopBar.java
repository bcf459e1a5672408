/*
 * Controls the second title bar of DebugActivity, meaning its image button, its notification
 * counter and the title. A swappable TopBarMode decides how the button looks and acts. The mode is
 * re-applied when the screen resumes or when popup events change the held count, and those events
 * arrive only between onResumed and onPaused, while the bar is registered on the application's
 * event bus. setCount changes the count without re-applying the mode.
 */
package com.ralmefen.customViews.topbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.alarm.BlindsListFragment;
import com.ralmefen.alarm.LightsListFragment;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.homeNotifications.HcNotificationCounterTextView;
import com.ralmefen.logging.Logger;

public class TopBar implements BaseActivity.ActivityLifecycleListener{

    ViewGroup container;
    DebugActivity activity;
    ImageView button;
    HcNotificationCounterTextView counter;
    RelativeLayout titleBar;
    private int count = 0;

    /**
     * Envelope clicks ask the activity to build its permission list; TopBarMode.showButton
     * installs this listener.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            activity.buildPermissionList();
        }
    };
    TopBarMode mode;

    public TopBar(DebugActivity activity, ViewGroup container) {
        this.container=container;
        this.activity = activity;
        this.button = (ImageView) container.findViewById(R.id.debugActivitySecondTitleButton);
        titleBar=(RelativeLayout) container.findViewById(R.id.debugActivitySecondTitleParent);
        counter = (HcNotificationCounterTextView) titleBar.findViewById(R.id.debugActivitySecondTitleCounter);
        // Starts in ShowCounterMode, but nothing is applied until onResumed or setMode runs.
        this.mode = new ShowCounterMode(this);
    }

    public void setMode(TopBarMode mode){
        // The previous mode gets no reset call, so its listener and visibility stay until the new
        // mode overrides them.
        this.mode = mode;
        this.mode.apply();
        Logger.logHcUpdate("changing mode of topbar: " + mode.getClass().getName());
    }

    public void setTitle(int resId){
        activity.setTitle(resId);
    }

    public View.OnClickListener getClickListener() {
        return buttonClickListener;
    }

    public HcNotificationCounterTextView getCounter() {
        return counter;
    }

    @Override
    public void onResumed() {
        BaseApplication.getEventBus().register(this);
        mode.apply();
    }

    @Override
    public void onPaused() {
    BaseApplication.getEventBus().unregister(this);
    }

    public  void onEventMainThread(Events.PopupHideEvent event){
        count=event.isHolding;
        mode.apply();
    }

    public void onEventMainThread(Events.PopupShowEvent event){
        count=event.isHolding;
        // Only with no held popups and a screen other than the lights or blinds list does reset
        // run instead of apply; count 0 on the lights list still applies the mode.
        if (!isHiddenOnCurrentScreen()) {
            mode.apply();
        }else{
            mode.reset();
        }
    }

    /**
     * The current screen is the class of what activity.refreshAllData() returns, called once per
     * comparison.
     */
    private boolean isHiddenOnCurrentScreen() {
        return count == 0 && activity.refreshAllData().getClass() != LightsListFragment.class
                && activity.refreshAllData().getClass() != BlindsListFragment.class;
    }

    public void onEventMainThread(Events.RefreshEvent event){
        // Hides the button outright when no popups are held, whatever the current mode.
        if (getCount()==0){
            getButton().setVisibility(View.GONE);
        }
    }

    public int getCount() {
        return count;
    }

    public ImageView getButton() {
        return button;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
