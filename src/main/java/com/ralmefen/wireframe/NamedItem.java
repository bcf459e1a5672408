/*
 * Read-only name, implemented by SimpleNamedItem and passed to WireframeController.getFragment.
 */
package com.ralmefen.wireframe;

public interface NamedItem {
    String getName();
}
