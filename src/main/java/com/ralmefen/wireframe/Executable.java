/*
 * Single no-argument action to run, returning no result.
 */
package com.ralmefen.wireframe;

public interface Executable {
    void execute();
}
