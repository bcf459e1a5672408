/*
 * Lifecycle hooks for a view (created, destroyed, resumed, paused, stopped), plus a
 * back-navigation check and refresh.
 */
package com.ralmefen.wireframe;

public interface WireframeView {
    public void onViewCreated();
    public void onViewDestroyed();
    public void onResumeView();
    public void onPauseView();
    public void onStopView();
    public boolean canNavigateBack();
    public void refresh();
}
