/*
 * Mode for the wizard screen: building it sets the wizard title and, given a callback, routes
 * home-button clicks to it, while apply hides the counter and button.
 */
package com.ralmefen.customViews.topbar;

import android.view.View;

import com.ralmefen.R;
import com.ralmefen.logging.Logger;

public class WizardMode extends TopBarMode{

    public WizardMode(TopBar topBar, WizardClickCallback callback) {
        super(topBar);
        topBar.setTitle(R.string.wizard);
        // These side effects happen at construction, before setMode applies the mode.
        setHomeButton(topBar.activity.homeButton, callback);
    }

    private void setHomeButton(View view, final WizardClickCallback callback) {
        // With a null callback the home button keeps whatever listener it already had.
        if (callback != null){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.logWizard("TopBarModeWizard: setHomeButton clicked");
                    callback.onClicked();
                }
            });
        }
    }

    public interface WizardClickCallback{
        void onClicked();
    }

    @Override
    public void apply() {
        topBar.getCounter().setCanBeShown(false);
        hideButton();
    }
}
