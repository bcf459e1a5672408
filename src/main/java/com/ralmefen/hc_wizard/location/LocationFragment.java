/*
 * Binds the abstract location screen to concrete resources: the body layout, the view ids for the
 * map, Next button, use-location checkbox, hint and address field, and the background drawable.
 * Its help text is the canonical class name of ConfigurationStatusFragment.
 */
package com.ralmefen.hc_wizard.location;

import com.ralmefen.R;
import com.ralmefen.hc_wizard.setup.ConfigurationStatusFragment;

public class LocationFragment extends AbstractLocationFragment {

    @Override
    public String getHelpText() {
        return ConfigurationStatusFragment.class.getCanonicalName();
    }

    @Override
    protected int getBodyLayoutResId() {
        return R.layout.body_location;
    }

    @Override
    protected int getMapResId() {
        return R.id.map;
    }

    @Override
    protected int getNextButtonResId() {
        return R.id.nextButton;
    }

    @Override
    protected int getUseLocationResId() {
        return R.id.useCurrentLocation;
    }

    @Override
    protected int getHintResId() {
        return R.id.hint;
    }

    @Override
    protected int getAddressResId() {
        return R.id.address;
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.wizard_bg_1;
    }
}
