/*
 * Default mode: clears and hides the button, then shows the envelope only if popups are held.
 */
package com.ralmefen.customViews.topbar;

public class ShowCounterMode extends TopBarMode{

    public ShowCounterMode(TopBar topBar){
        super(topBar);
    }

    @Override
    public void apply() {
        hideButton();
        showButton();
    }
}
