package com.ralmefen.adddevice;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.ralmefen.R;
import com.ralmefen.backend.navigation.FragmentNavigator;

/**
 * Shows the add-device pages, and other full-screen fragments of the add-device screen, in the
 * activity's addDeviceFragmentsFrameLayout.
 */
public class WizardFragmentNavigator extends FragmentNavigator {
    private static final String TAG = "addDevice";

    private final FragmentManager fragmentManager;

    public WizardFragmentNavigator(FragmentActivity activity) {
        this(activity.getSupportFragmentManager());
    }

    private WizardFragmentNavigator(FragmentManager fragmentManager) {
        super(fragmentManager, TAG, R.id.addDeviceFragmentsFrameLayout);
        this.fragmentManager = fragmentManager;
    }

    /**
     * A page that follows another shows at once: that page sends its request before moving on,
     * and the next page must be listening when the result comes. (A flow's first page waits for
     * the flow's setup; inside a running transaction a page follows that transaction.)
     */
    @Override
    public void showFragment(Fragment fragment, boolean add) {
        super.showFragment(fragment, add);
        try {
            if (stack.hasMultiple()) fragmentManager.executePendingTransactions();
        } catch (IllegalStateException inTransaction) {
            // shown when the running transaction ends
        }
    }

    /**
     * True while a back step would show an earlier page, that is with two or more pages stacked.
     */
    public boolean hasPreviousPage() {
        return stack.hasMultiple();
    }

    /**
     * Replaces the container content with the fragment outside the page stack.
     */
    public void showFragmentWithTag(Fragment fragment, String tag) {
        fragmentManager.beginTransaction()
                .replace(R.id.addDeviceFragmentsFrameLayout, fragment, tag)
                .commitAllowingStateLoss();
    }
}
