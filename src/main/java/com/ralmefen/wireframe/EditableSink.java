/*
 * Callback that receives a NamedEditable whose name can be read and changed.
 */
package com.ralmefen.wireframe;

public interface EditableSink {
        void accept(NamedEditable editable);
}
