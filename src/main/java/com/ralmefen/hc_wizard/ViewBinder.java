/*
 * Binds a subflow state and a model of type M to a view.
 */
package com.ralmefen.hc_wizard;

import com.ralmefen.wireframe.SubflowFragment;

public interface ViewBinder<M> {
    void attachState(SubflowFragment state);

    void setModel(M model);
}
