/*
 * Single yes-or-no check reporting whether something is allowed.
 */
package com.ralmefen.wireframe;

public interface Guard {
    boolean isAllowed();
}
