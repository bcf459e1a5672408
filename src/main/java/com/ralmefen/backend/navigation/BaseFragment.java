/*
 * Base fragment that refreshes its content on every resume and returns false for back presses by
 * default. Subclasses supply readiness, a title resource and the refresh itself.
 */
package com.ralmefen.backend.navigation;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment implements BackHandler {

    @Override
    public void onResume() {
        super.onResume();
        refreshContent();
    }

    protected abstract boolean isReady();
    protected abstract int getTitleResId();
    protected abstract void refreshContent();

    @Override
    public boolean handleBackPress() {
        return false;
    }
}
