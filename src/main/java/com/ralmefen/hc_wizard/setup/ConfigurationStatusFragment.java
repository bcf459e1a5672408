/*
 * Specializes the shared configuration status screen from the status package for the setup wizard.
 * It supplies its own layout, the ids of its step list and configure button, the active and
 * inactive step icons, and its analytics name.
 */
package com.ralmefen.hc_wizard.setup;

import com.ralmefen.R;

public final class ConfigurationStatusFragment extends com.ralmefen.hc_wizard.status.ConfigurationStatusFragment {

    @Override
    protected String getAnalyticsName() {
        return "Wizard - Configuration Status";
    }

    /**
     * Each resource getter returns a fixed id that the base class uses in place of its own.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.body_configure_status_page;
    }

    @Override
    public int getStepListResId() {
        return R.id.steps_list;
    }

    @Override
    public int getConfigureButtonResId() {
        return R.id.configure_button;
    }

    @Override
    public int getActiveIconRes() {
        return R.drawable.wizard_list_icon1;
    }

    @Override
    public int getInactiveIconRes() {
        return R.drawable.wizard_list_icon3;
    }
}
