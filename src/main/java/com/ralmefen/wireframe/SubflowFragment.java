/*
 * Contract for a fragment running a subflow; while isInSubflow is true, FragmentWireframe consumes
 * back presses.
 */
package com.ralmefen.wireframe;

public interface SubflowFragment {
     void setNamedItem(NamedItem namedItem);
     void setEditable(NamedEditable sink);
     boolean isInSubflow();
     Guard getGuard();
     boolean isFinished();
     void finishSubflow();
}
