/*
 * Contract for turning a fragment key into a Fragment instance.
 */
package com.ralmefen.hc_wizard.router;

import android.support.v4.app.Fragment;

public interface FragmentFactory {
    Fragment createFragment(String fragmentClass);
}
