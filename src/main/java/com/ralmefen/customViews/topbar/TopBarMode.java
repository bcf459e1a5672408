/*
 * Base for top-bar modes: each holds the TopBar and implements apply, reset does nothing unless
 * overridden, and the helpers hide the button or show the envelope.
 */
package com.ralmefen.customViews.topbar;

import android.view.View;

import com.ralmefen.R;

public abstract class TopBarMode {
    TopBar topBar;

    public TopBarMode(TopBar topBar){
        this.topBar = topBar;
    }

    public abstract void apply();

    public void reset(){

    }

    protected void hideButton() {
        topBar.getButton().setOnClickListener(null);
        topBar.getButton().setVisibility(View.INVISIBLE);
    }

    /**
     * With a count of 0 or less nothing changes, so the button keeps its prior state.
     */
    protected void showButton() {
        if (topBar.getCount() > 0){
            topBar.getCounter().setCanBeShown(true);
            topBar.getButton().setImageResource(R.drawable.envelope_top);
            topBar.getButton().setOnClickListener(topBar.getClickListener());
            topBar.getButton().setVisibility(View.VISIBLE);
        }
    }
}
