/*
 * Shows a thermostat row with level, time, status and show-more views on top of ThermostatControl,
 * and opens a mode-specific fragment when the level, time or root view is tapped. The constructor
 * casts the activity to DebugActivity and keeps the shared TopBarState. It then calls onResume,
 * the inherited bindViews() and onPause(). A click stores the screen size and device port in
 * TopBarState and picks the fragment from its mode.
 */
package com.ralmefen.customViews.thermostat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.app.TopBarState;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.baseControls.ThermostatControl;
import com.ralmefen.backend.customViews.thermostat_status.RalmefenThermostatStatus;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.thermostat.ThermostatDevice2;
import com.ralmefen.color.ThermostatClimateFragment;
import com.ralmefen.color.ThermostatDevicesFragment;
import com.ralmefen.color.ThermostatOthersFragment;
import com.ralmefen.color.ThermostatRoomsFragment;

public class ThermostatRalmefenControl extends ThermostatControl {

    private TopBarState appState;
    DebugActivity debugActivity;

    public ThermostatRalmefenControl(BaseActivity a, ThermostatDevice2 control, TopBarState appState) {
        super(a, control);
        // Throws ClassCastException unless the activity is a DebugActivity. onResume inflates with
        // debugActivity, so it has to be set first.
        debugActivity = (DebugActivity) a;


        this.appState = appState;

        onResume();
        bindViews();
        onPause();
    }

    @Override
    public void onResume() {
        ViewGroup container = (ViewGroup) LayoutInflater.from(debugActivity)
                .inflate(R.layout.control_thermostat_ralmefen, this);
        super.bindViews(container);
        iconView = (ImageView) findViewById(R.id.imgThermostatIcon);
        nameText = (TextView) findViewById(R.id.textDeviceName);
        levelText = (TextView) findViewById(R.id.thermostatTempValue);
        levelText.setOnClickListener(getOnClickListener());
        // The time, show-more and status views are looked up in the sub-control container, not in
        // this view.
        timeText2 = (TextView) getSubControlContainer().findViewById(R.id.thermostatTimeValue);
        timeText2.setOnClickListener(getOnClickListener());

        auxText = (TextView) getSubControlContainer().findViewById(R.id.showMore);

        showAuxText();

        statusView = (RalmefenThermostatStatus) getSubControlContainer().findViewById(R.id.thermostatStatus);

        container.setOnClickListener(getOnClickListener());
    }

    /**
     * Returns a new lambda on each call; the level text, the time text and the container all route
     * their clicks to showModeDialog.
     */
    protected View.OnClickListener getOnClickListener() {
        return v -> showModeDialog(v);
    }

    private void showModeDialog(View view) {
        // The screen size is refreshed on every click, before navigation.
        appState.screenSize = UiUtils.getScreenSize();
        // The device screen shows the thermostat stored here.
        appState.id = thermostat2.getPort();
        Class<?> fragmentClass = getFragmentForMode();
        if (fragmentClass != null) {
            debugActivity.showFragmentInCurrentStack(fragmentClass, true);
        }
    }

    private Class<?> getFragmentForMode() {

        // Only modes 2, 3, 8 and 11 map to a fragment; any other mode returns null and the click
        // opens nothing.
        switch (appState.mode) {
            case 2:
                return ThermostatClimateFragment.class;
            case 3:
                return ThermostatRoomsFragment.class;
            case 8:
                return ThermostatOthersFragment.class;
            case 11:
                return ThermostatDevicesFragment.class;
        }

        return null;
    }
}
