/*
 * Concrete success screen supplying the layout, background, view ids and per-type images that
 * WizardSuccessBase uses. Its help text is the canonical name of ConfigurationStatusFragment.
 */
package com.ralmefen.hc_wizard.success;

import com.ralmefen.R;
import com.ralmefen.hc_wizard.setup.ConfigurationStatusFragment;

public class WizardSuccessFragment extends WizardSuccessBase {

    @Override
    public String getHelpText() {
        return ConfigurationStatusFragment.class.getCanonicalName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.body_wizard_success;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.wizard_bg_1;
    }

    /**
     * These ids must be present in body_wizard_success, since the base class finds them inside
     * that inflated body.
     */
    @Override
    protected int getNextButtonId() {
        return R.id.nextButton;
    }

    @Override
    protected int getHcNameId() {
        return R.id.hcName;
    }

    @Override
    protected int getHcVersionId() {
        return R.id.hcVersion;
    }

    @Override
    protected int getHc2ImageId() {
        return R.drawable.wizard_hc2_success;
    }

    @Override
    protected int getHcLiteImageId() {
        return R.drawable.wizard_hclite_success;
    }
}
