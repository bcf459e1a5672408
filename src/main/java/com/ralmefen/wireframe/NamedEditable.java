/*
 * Read-write name holder, the type that EditableSink and SubflowFragment accept.
 */
package com.ralmefen.wireframe;

public interface NamedEditable {
    String getName();
    void setName(String name);
}
