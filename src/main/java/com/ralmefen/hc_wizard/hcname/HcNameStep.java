/*
 * Supplies the concrete layout, background, view ids and header icons for the HC naming step; all
 * behaviour lives in HcNameStepBase.
 */
package com.ralmefen.hc_wizard.hcname;

import com.ralmefen.R;
import com.ralmefen.hc_wizard.setup.ConfigurationStatusFragment;

public class HcNameStep extends HcNameStepBase {

    @Override
    public String getHelpText() {
        // The help text value is the canonical class name of ConfigurationStatusFragment, not
        // display text.
        return ConfigurationStatusFragment.class.getCanonicalName();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.body_hc_name;
    }

    @Override
    public int getBackgroundResId() {
        return R.drawable.wizard_bg_2;
    }

    @Override
    public int getNextButtonId() {
        return R.id.next;
    }

    @Override
    public int getHcNameFieldId() {
        return R.id.hcName;
    }

    @Override
    public int getStandardIconResId() {
        return R.drawable.wizard_hc2_update_2;
    }

    @Override
    public int getLiteIconResId() {
        return R.drawable.wizard_hclite_name;
    }
}
