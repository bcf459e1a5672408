package com.ralmefen.fragments;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.ralmefen.DebugActivity;
import com.ralmefen.app.App;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ServiceLocator;

/**
 * Base of the screens shown in the fragments container of DebugActivity. On every resume the
 * activity title is set from getTitleResId, and the info strip is shown when isReady is true.
 * New screens slide in from the right, and from the left after a back press.
 */
public abstract class BaseFragment extends com.ralmefen.backend.navigation.BaseFragment {
    /**
     * Number of the next fragment animations (the leaving and the entering fragment) that are
     * skipped; NavigationActivity sets 2 before it shows a page from its root.
     */
    public static int skipAnimations = 0;
    /**
     * 2 makes the next change slide from the left, as a back press does; it is reset once the
     * entering fragment has read it.
     */
    public static int slideDirection = 0;

    private static final int SLIDE_DURATION = 300;

    protected Prefs backendSettings = ServiceLocator.getInstance().getPrefs();

    /**
     * Name of the screen in analytics events.
     */
    public abstract String getScreenName();

    public DebugActivity getDebugActivity() {
        return (DebugActivity) getActivity();
    }

    public App getApp() {
        return App.getInstance();
    }

    /**
     * Screens that draw a camera stream appear without sliding.
     */
    public boolean isAnimationDisabled() {
        return false;
    }

    /**
     * Screens opened from the home grid as a page root return false: they show no back button.
     */
    protected boolean isHomeUpEnabled() {
        return true;
    }

    @Override
    protected void refreshContent() {
        DebugActivity activity = getDebugActivity();
        if (activity == null) {
            return;
        }
        activity.setTitle(getTitleResId());
        if (isHomeUpEnabled()) {
            activity.showBackButton();
        } else {
            activity.hideBackButton();
        }
        activity.updateViews(isReady());
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (skipAnimations > 0) {
            skipAnimations--;
            return null;
        }
        boolean back = slideDirection == 2;
        if (enter) {
            slideDirection = 0;
        }
        if (isAnimationDisabled()) {
            return null;
        }
        float from = enter ? (back ? -1f : 1f) : 0f;
        float to = enter ? 0f : (back ? 1f : -1f);
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, from,
                Animation.RELATIVE_TO_PARENT, to, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(SLIDE_DURATION);
        return animation;
    }
}
