/*
 * Renders a thermostat with a mode picker and one or two temperature setpoint buttons. init reads
 * the unit, loads mode items from the model's supported modes, builds the temperature list and
 * wires click listeners that open a selection dialog through the activity's session helper; each
 * picker callback writes the chosen value back to the model. The mode field decides which setpoint
 * buttons show and whether the temperature lists are wrapped to skip rows. onPause redraws name,
 * room, ambient temperature and then mode and layout from the model. Subclasses must assign
 * container, icon and the three ButtonSelection fields before init runs, since init dereferences
 * them.
 */
package com.ralmefen.backend.baseControls;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.ButtonSelection;
import com.ralmefen.backend.customViews.dialogSelection.PickerCallback;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.customViews.dialogSelection.ResourceItem;
import com.ralmefen.backend.customViews.dialogSelection.UnitValueItem;
import com.ralmefen.backend.helpers.ValueFormatter;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.model.SystemInfo;
import com.ralmefen.backend.model.selection.DialogItemList;
import com.ralmefen.backend.model.selection.SkipFooterItemList;
import com.ralmefen.backend.model.selection.SkipHeaderItemList;
import com.ralmefen.backend.model.thermostat.NestThermostatDevice;

import java.util.ArrayList;
import java.util.List;

public abstract class DualSetpointControl extends BaseControl {

    protected NestThermostatDevice model;
    protected List<PickerItem> modeItems = new ArrayList<>();
    protected TextView nameText;
    protected TextView stateText;
    protected TextView subtitleText;
    /**
     * Filled once by buildTemperatureItems and never cleared; both the low and the high dialogs
     * wrap this same list.
     */
    private List<PickerItem> temperatureItems = new ArrayList<>();
    private String unit;
    protected ImageView icon;
    // 1 = heat, 2 = cool, 3 = heat and cool range
    private int mode;

    public DualSetpointControl(BaseActivity baseActivity, NestThermostatDevice nestThermostat) {
        super(baseActivity);
        this.model = nestThermostat;
    }

    /**
     * The unit must be read before buildTemperatureItems, because each UnitValueItem captures it
     * when created.
     */
    protected void init() {
        this.unit = SystemInfo.getTemperatureUnitName();

        loadModeItems();

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRootClick(view);
            }
        });

        // The icon is set once here from the model's value at init time; onPause does not refresh
        // it.
        DeviceIcon.setDeviceIcon(model, model.getIconId(), model.getType(), model.getValueAsInt(), icon, mainActivity, false);

        buildTemperatureItems();

        modeSelection.setOnClickListener(modeClick);

        lowSelection.setOnClickListener(lowClick);

        highSelection.setOnClickListener(highClick);
    }

    /**
     * Clearing first lets the list be reloaded without duplicating modes.
     */
    protected void loadModeItems() {
        modeItems.clear();
        for (Integer item : model.getSupportedModes()) {
            modeItems.add(new ResourceItem(item, model.getModeLabel(item)));
        }
    }

    /**
     * Fahrenheit gets whole degrees only; Celsius also gets a half step after every value except
     * the last, so min 16 and max 18 give 16, 16.5, 17, 17.5, 18.
     */
    private void buildTemperatureItems() {
        int start = model.getMinTemperature(SystemInfo.isFahrenheit());
        int end = model.getMaxTemperature(SystemInfo.isFahrenheit());

        for (int i = start; i <= end; i ++) {
            temperatureItems.add(new UnitValueItem((double)i, unit));
            if (!SystemInfo.isFahrenheit() && i < end) {
                temperatureItems.add(new UnitValueItem(i + 0.5d, unit));
            }
        }
    }

    /**
     * Hands the device address, items, start position and callback to the session helper's dialog;
     * every picker in this class reports the same analytics screen name.
     */
    protected void showSelection(String title, List<PickerItem> items, int selectedPosition, PickerCallback listener) {
        mainActivity.getSessionHelper().showSelectionDialog(model.getAddress(), items, selectedPosition, listener);
        AnalyticsManager.getInstance().sendScreenView("Thermostat Mode Selection");
    }

    /**
     * In range mode (3) the low list is wrapped in SkipFooterItemList and, in createCoolModel, the
     * high list in SkipHeaderItemList; other modes get the plain list.
     */
    private DialogItemList createHeatModel() {
        if (mode == 3) {
            return new SkipFooterItemList(temperatureItems);
        } else {
            return new DialogItemList(temperatureItems);
        }
    }

    private DialogItemList createCoolModel() {
        if (mode == 3) {
            return new SkipHeaderItemList(temperatureItems);
        } else {
            return new DialogItemList(temperatureItems);
        }
    }

    /**
     * The mode label is appended directly to the current_mode string, with no separator added
     * here.
     */
    protected String getSubtitleForModeSelection() {
        String subtitle = BaseApplication.getAppContext().getString(R.string.current_mode);
        subtitle += getResources().getString(model.getModeLabel(model.getMode()));
        return subtitle;
    }

    protected String getCurrentTempFormatted() {
        return BaseApplication.getAppContext().getString(R.string.temperature) + ": " + model.getAmbientTemperatureLabel();
    }

    /**
     * Heat mode (1) has a single target, so it is used; any other mode uses the low target of the
     * range.
     */
    protected int getHeatTemperaturePosition() {
        Double lowTemperature = mode == 1 ? model.getTargetTemperature() : model.getTargetLowTemperature();
        return nearestTempPosition(lowTemperature);
    }

    /**
     * Matching is exact Double equality, so temp must be non-null and fall exactly on a list step.
     * A match at index i returns i - 2, which is negative for the first two items: Celsius 16 to
     * 30 with 20.5 matches index 9 and returns 7. With no match, a value below the minimum gives 0
     * and any other, such as 20.3, gives the list size.
     */
    private int nearestTempPosition(Double temp) {
        BaseApplication.logCustom("nest", "getNearestTempPositionCenteredOnList: " + temp);
        for (int i = 0; i < temperatureItems.size(); i++) {
            if (temp.equals(((UnitValueItem)temperatureItems.get(i)).getValue())) {
                // Start two rows above the matching item
                return i - 2;
            }
        }
        if (temp.doubleValue() < model.getMinTemperature(SystemInfo.isFahrenheit())) {
            return 0;
        }
        return temperatureItems.size();
    }

    /**
     * Cool mode (2) has a single target; any other mode uses the high target of the range.
     */
    protected int getCoolTemperaturePosition() {
        Double highTemperature = mode == 2 ? model.getTargetTemperature() : model.getTargetHighTemperature();
        return nearestTempPosition(highTemperature);
    }

    protected ButtonSelection highSelection;
    /**
     * In range mode, if the model reports heating is needed for the chosen high value, the low
     * setpoint is sent first as value minus the tolerance and the high one follows 500 ms later;
     * otherwise only high is sent. With 24 and a tolerance of 2, low 22 is sent at once and high
     * 24 after the delay. Other modes set the single target.
     */
    private PickerCallback highListener = new PickerCallback() {
        @Override
        public void onResponse(PickerItem item) {
            final Double value = ((UnitValueItem)item).getValue();
            // The button shows the chosen value at once, before the model reports back.
            highSelection.setText(SystemInfo.getOneDecimalFormat().format(value) + SystemInfo.getTemperatureUnitName());
            if (mode == 3) {
                if (model.isHeatingNeeded(value)) {
                    model.setTargetTemperatureWithUnit(value - model.getTemperatureTolerance(), "low");
                    // The second setpoint is sent after a short delay
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            model.setTargetTemperatureWithUnit(value, "high");
                        }
                    }, 500);
                } else {
                    model.setTargetTemperatureWithUnit(value, "high");
                }
            } else {
                model.setTargetTemperature(value);
            }
        }
    };
    /**
     * The high button opens the cool list, preselected from getCoolTemperaturePosition.
     */
    protected View.OnClickListener highClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showSelection(getCurrentTempFormatted(), createCoolModel().getItems(), getCoolTemperaturePosition(), highListener);
        }
    };

    protected ButtonSelection lowSelection;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this control, so
     * construction needs a Looper thread such as the UI thread; the delayed setpoint runs there.
     */
    private Handler handler = new Handler();
    /**
     * Mirror of highListener: in range mode, if cooling is needed for the chosen low value, high
     * is sent first as value plus the tolerance and low follows after 500 ms.
     */
    private PickerCallback lowListener = new PickerCallback() {
        @Override
        public void onResponse(PickerItem item) {
            final Double value = ((UnitValueItem)item).getValue();
            lowSelection.setText(SystemInfo.getOneDecimalFormat().format(value) + SystemInfo.getTemperatureUnitName());
            if (mode == 3) {
                if (model.isCoolingNeeded(value)) {
                    model.setTargetTemperatureWithUnit(value + model.getTemperatureTolerance(), "high");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            model.setTargetTemperatureWithUnit(value, "low");
                        }
                    }, 500);
                } else {
                    model.setTargetTemperatureWithUnit(value, "low");
                }
            } else {
                model.setTargetTemperature(value);
            }
        }
    };
    protected View.OnClickListener lowClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showSelection(getCurrentTempFormatted(), createHeatModel().getItems(), getHeatTemperaturePosition(), lowListener);
        }
    };

    protected ButtonSelection modeSelection;
    /**
     * Mode items are ResourceItems whose value is the mode number passed to setMode.
     */
    private PickerCallback modeListener = new PickerCallback() {
        @Override
        public void onResponse(PickerItem item) {
            setMode(((ResourceItem)item).getValue());
        }
    };
    protected View.OnClickListener modeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog always opens at position 0, not at the current mode.
            showSelection(getSubtitleForModeSelection(), modeItems, 0, modeListener);
        }
    };

    /**
     * The field is set before updateLayout so the layout follows the new mode; model.setMode
     * passes the choice to the device.
     */
    public void setMode(int mode) {
        this.mode = mode;
        modeSelection.setText(model.getModeLabel(mode));
        model.setMode(mode);
        updateLayout();
    }

    /**
     * Both buttons are hidden first and each case re-shows what it needs, so a mode outside 1 to 3
     * shows none. The low button's layout params go to both adjust hooks.
     */
    private void updateLayout() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lowSelection.getLayoutParams();
        lowSelection.setVisibility(View.GONE);
        highSelection.setVisibility(View.GONE);

        switch (mode) {
            case 2:
                showHighOnly();
                break;
            case 1:
                showLowOnly(lp);
                break;
            case 3:
                showDualSetpoints(lp);
                break;
        }
    }

    private void showDualSetpoints(RelativeLayout.LayoutParams lp) {
        lowSelection.setVisibility(View.VISIBLE);
        adjustHighLayout(lp);
        highSelection.setVisibility(View.VISIBLE);
        lowSelection.setText(ValueFormatter.format(model.getTargetLowTemperature()));
        highSelection.setText(ValueFormatter.format(model.getTargetHighTemperature()));
    }

    /**
     * Empty hook for subclasses; it receives the low button's layout params, not the high
     * button's.
     */
    protected void adjustHighLayout(RelativeLayout.LayoutParams lp) {
    }

    private void showHighOnly() {
        highSelection.setVisibility(View.VISIBLE);
        highSelection.setText(ValueFormatter.format(model.getTargetTemperature()));
    }

    /**
     * Heat-only mode shows the single target on the low button.
     */
    private void showLowOnly(RelativeLayout.LayoutParams lp) {
        lowSelection.setVisibility(View.VISIBLE);
        adjustLowLayout(lp);
        lowSelection.setText(ValueFormatter.format(model.getTargetTemperature()));
    }

    protected void adjustLowLayout(RelativeLayout.LayoutParams lp) {

    }

    /**
     * Redraws from the model instead of calling the parent's onPause, passing the model to the
     * parent's onDeviceUpdated; subtitleText is optional, the other views are not.
     */
    @Override
    public void onPause() {
        BaseApplication.logCustom("nest", "update " + model.toString());
        super.onDeviceUpdated(model);
        nameText.setText(model.getAddress());
        if (subtitleText != null) {
            subtitleText.setText(model.getRoom().getName());
        }
        stateText.setText(ValueFormatter.format(model.getAmbientTemperature()));
        updateMode();
    }

    @Override
    public int getItemId() {
        // The model's port doubles as the item id.
        return model.getPort();
    }

    /**
     * Re-reads the mode from the model, overwriting any value set by setMode, and rebuilds the
     * layout.
     */
    protected void updateMode() {
        if (modeSelection != null) {
            modeSelection.setText(model.getModeLabel(model.getMode()));
        }
        mode = model.getMode();
        updateLayout();
    }

    protected abstract void onRootClick(View view);
}
