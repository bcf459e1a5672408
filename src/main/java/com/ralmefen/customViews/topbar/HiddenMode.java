/*
 * Mode that stops the counter from showing and hides the button without a click listener.
 */
package com.ralmefen.customViews.topbar;

public class HiddenMode extends TopBarMode{
    public HiddenMode(TopBar topBar) {
        super(topBar);
    }

    @Override
    public void apply() {
        topBar.getCounter().setCanBeShown(false);
        hideButton();
    }
}
