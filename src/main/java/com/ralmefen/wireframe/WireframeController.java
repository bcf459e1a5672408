/*
 * Supplies the current fragment, maps a NamedItem to a fragment, accepts a subflow and exposes a
 * tag.
 */
package com.ralmefen.wireframe;

import android.support.v4.app.Fragment;

public interface WireframeController {
    Fragment getCurrentFragment();
    Fragment getFragment(NamedItem item);
    void setSubflow(SubflowFragment fragments);
    String getTag();
}
