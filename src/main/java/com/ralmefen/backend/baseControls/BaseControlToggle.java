/*
 * Abstract base for a control backed by a NestPlugin; update, onPause and hasStatusText cast
 * device to NestPlugin, so device must be one. update lays out the title, room, icon and subclass
 * model. It shows the status text, action button and switch only when the plugin names a label,
 * button or switch. onPause refreshes slider value, status and switch for keys listed in
 * uiKeyList, on the first pass or for the OTHER location, then clears that list.
 */
package com.ralmefen.backend.baseControls;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.AppCallbacks;
import com.ralmefen.backend.customViews.ToggleButtonUiChangable;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.NestPlugin;
import com.ralmefen.backend.model.Room;

import java.util.ArrayList;

public abstract class BaseControlToggle extends BaseControl {

    protected BaseActivity app;
    protected Device device;
    protected ControlLocation type;
    protected ViewGroup container2;
    protected TextView titleText;
    protected TextView roomText;
    protected TextView statusText;
    protected TextView valueText;
    protected ImageView icon;
    protected Button actionButton;
    protected Drawable onDrawable;
    protected ToggleButtonUiChangable toggle;
    protected AppCallbacks.FloatValueSetter meter;
    /**
     * True until the first onPause, so every part is refreshed once regardless of uiKeyList.
     */
    protected boolean needsUpdate = true;

    public BaseControlToggle(BaseActivity app, Device device) {
        super(app);
        this.app = app;
        this.device = device;
        needsUpdate = true;
    }

    @Override
    public int getItemId() {
        return device.getPort();
    }

    @Override
    protected void bindViews(ViewGroup view) {
        super.bindViews(view);
        // Clicks on the whole container go to the subclass through onItemClick.
        container.setOnClickListener(this::onItemClick);
    }

    public void update() {
        NestPlugin device = (NestPlugin) this.device;
        titleText.setText(device.getAddress());

        if (roomText != null) {
            SparseArray<Room> rooms = HomeCenterState.getInstance().getGroupMap();
            Room room = rooms.get(device.getRoomId());
            roomText.setText(room.getName());
        }

        DeviceIcon.setDeviceIcon(device, device.getIconId(), device.getType(), device.getValueAsInt(), icon, app, false);

        bindModel(device);

        if (device.labelName != null) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(device.getCaptionFor(device.labelName, true));
        } else {
            statusText.setVisibility(View.GONE);
        }
        if (device.buttonName != null) {
            actionButton.setVisibility(View.VISIBLE);
            // The listener captures this plugin and presses its named button, and acts only when
            // app is set.
            actionButton.setOnClickListener(v -> onButtonClick(device, v));

        } else {
            actionButton.setVisibility(View.GONE);
        }
        if (device.switchName != null) {
            toggle.setBackgroundDrawable(onDrawable);
            toggle.setTextOn("");
            toggle.setTextOff("");
            toggle.setVisibility(View.VISIBLE);
            // Toggle changes write the switch's boolean back to the plugin under switchName.
            toggle.setOnCheckedChangeListener((buttonView, isChecked) -> onToggleChanged(device, buttonView, isChecked));
        } else {
            toggle.setVisibility(View.GONE);
        }
    }

    private void onButtonClick(NestPlugin device, View b) {
        if (app != null) {
            device.pressButton(device.buttonName);
        }
    }

    private static void onToggleChanged(NestPlugin device, CompoundButton buttonView, boolean isChecked) {
        device.setBooleanValue(device.switchName, isChecked);
    }

    @Override
    public void onPause() {
        NestPlugin device = (NestPlugin) this.device;
        if (device.sliderName != null) {
            // The slider key is derived from sliderName through NestPlugin.setPassword and matched
            // against uiKeyList; the other parts use NestPlugin.uiKey.
            String sliderKey = NestPlugin.setPassword(device.sliderName);
            float level = device.getFloatValue(device.sliderName, true);
            if (shouldUpdate(device, sliderKey)) {
                // The meter moves only when this key changed or a full refresh is due, but
                // valueText below is rewritten on every pass.
                meter.setValue(level);
            }
            this.setValueText(level);
        }

        if (hasStatusText()) {
            statusText.setText(device.getCaptionFor(device.labelName, true));
        }
        if (device.switchName != null) {
            if (shouldUpdate(device, NestPlugin.uiKey(device.switchName))) {
                boolean isOn = device.getBooleanValue(device.switchName, true);
                toggle.setCheckedFromCode(isOn);
            }
        }
        // Keys are consumed here, so the next onPause updates only parts whose keys arrive after
        // this call.
        device.uiKeyList.clear();
        needsUpdate = false;
    }

    private boolean shouldUpdate(NestPlugin device, String sliderKey) {
        // A part refreshes when its key appears in uiKeyList, on the first pass, or always when
        // the control is placed as OTHER.
        return containsAny(device.uiKeyList, sliderKey) || needsUpdate || type == ControlLocation.OTHER;
    }

    protected void setValueText(float f) {
        if (valueText != null) {
            valueText.setText(String.valueOf(f));
        }
    }

    protected boolean hasStatusText() {
        NestPlugin device = (NestPlugin) this.device;
        if (device.labelName != null) {
            // Returns whether the status text should be rewritten, not just whether it exists.
            return shouldUpdate(device, NestPlugin.uiKey(device.labelName));
        } else {
            return false;
        }
    }

    private boolean containsAny(ArrayList<String> list, String s) {
        for (String e : list) {
            // Substring match: an entry counts if it contains the key anywhere, not only when
            // equal.
            if (e.contains(s))
                return true;
        }
        return false;
    }

    protected abstract void onItemClick(View v);

    protected abstract void bindModel(NestPlugin device);
}
