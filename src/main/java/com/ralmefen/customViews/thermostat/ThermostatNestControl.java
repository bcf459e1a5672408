/*
 * Shows a Nest thermostat with mode, heat and cool selectors and a temperature text on top of
 * DualSetpointControl, and opens a mode-specific screen when the row is tapped. The constructor
 * stores the activity and the shared TopBarState, then calls onResume to inflate and bind the
 * views, then the inherited init() and onPause(). The layout hooks set a right margin on the heat
 * selector, and a root click records the device port in TopBarState before navigating.
 */
package com.ralmefen.customViews.thermostat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.app.TopBarState;
import com.ralmefen.backend.baseControls.DualSetpointControl;
import com.ralmefen.backend.customViews.ButtonSelection;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.thermostat.NestThermostatDevice;
import com.ralmefen.customViews.PluginControl;

public class ThermostatNestControl extends DualSetpointControl {
    /**
     * Shared navigation state: onRootClick writes the device port into it and reads its mode to
     * choose the screen.
     */
    private final TopBarState appState;
    private DebugActivity activity;

    public ThermostatNestControl(DebugActivity activity, NestThermostatDevice device, TopBarState appState) {
        super(activity, device);


        // activity is assigned before onResume, which inflates the layout with it.
        this.activity = activity;
        this.appState = appState;
        onResume();
        init();

        onPause();

    }

    @Override
    public void onResume() {

        ViewGroup container = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.control_thermostat_nest, this);
        super.bindViews(container);

        icon = (ImageView) findViewById(R.id.imgThermostatIcon);
        nameText = (TextView) findViewById(R.id.textDeviceName);

        modeSelection = (ButtonSelection) findViewById(R.id.nestModeSelector);
        lowSelection = (ButtonSelection) findViewById(R.id.nestHeatSelector);
        highSelection = (ButtonSelection) findViewById(R.id.nestCoolSelector);
        stateText = (TextView) findViewById(R.id.nestTemperature);

    }

    @Override
    protected void adjustHighLayout(RelativeLayout.LayoutParams layoutParams) {
        // Puts a 130 dp right margin on the given params and applies them to lowSelection.
        layoutParams.setMargins(0, 0, UiUtils.dpToPx(activity, 130), 0);
        lowSelection.setLayoutParams(layoutParams);
    }

    @Override
    protected void adjustLowLayout(RelativeLayout.LayoutParams layoutParams) {
        // Puts a 10 dp right margin on the given params, also applied to lowSelection.
        layoutParams.setMargins(0, 0, UiUtils.dpToPx(activity, 10), 0);
        lowSelection.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemId() {
        return model.getPort();
    }

    @Override
    protected void onRootClick(View view) {
        // The port is stored before the screen is chosen. PluginControl maps the mode to a class,
        // and a null result means no screen opens.
        appState.id = model.getPort();
        Class<?> fragmentClass = PluginControl.getPluginClassForMode(appState.mode);
        if (fragmentClass != null) {
            activity.showFragmentInCurrentStack(fragmentClass, true);
        }
    }
}
