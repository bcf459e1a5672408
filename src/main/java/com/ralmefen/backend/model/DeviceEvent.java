/*
 * List item for one row of an event history, where kind picks how the row renders. getTitle
 * formats the timestamp as a time for DEVICE rows and as a date for DAY rows. For DEVICE rows
 * only, getSubtitle joins the device address from the shared plugin map with a text chosen by
 * property and the rounded value. clone gives a shallow copy with the label cleared.
 */
package com.ralmefen.backend.model;

import android.content.res.Resources;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.R;
import com.ralmefen.backend.app.ItemArrayAdapter;
import com.ralmefen.backend.AppCallbacks.StringProvider;
import com.ralmefen.backend.helpers.DateDisplay;
import com.ralmefen.backend.icons.IconReference;

import org.json.JSONObject;

public class DeviceEvent implements ItemArrayAdapter.ListItem, Cloneable {

    public enum EventKind {
        SCENE, DEVICE, EMPTY, DAY
    }

    public int id;
    public long timestamp;
    public String title;
    public String type;
    public int deviceId;
    public String property;
    public IconReference icon;
    public String extra;
    public String label = "";
    public EventKind kind;
    private Double value;
    private Double secondValue;
    public JSONObject data;


    public DeviceEvent() {
    }

    public DeviceEvent(EventKind kind) {
        this();
        this.kind = kind;
    }


    @Override
    public String getTitle() {
        // The date object is built even for SCENE and EMPTY rows, which still return an empty
        // title.
        DateDisplay date = DateDisplay.ofSeconds(timestamp);

        String title = "";
        switch (kind) {
            case SCENE:
                break;
            case DEVICE:
                title = date.formatTime();
                break;
            case EMPTY:
                break;
            case DAY:
                title = date.formatDate();
                break;
        }

        return title;
    }

    /**
     * Null counts as 0; otherwise Math.round rounds half up and the long is narrowed to int, so
     * 0.5 gives 1 and 0.4 gives 0.
     */
    public int getRoundedValue() {
        return value == null ? 0 : (int)Math.round(value);
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public void setSecondValue(Double value) {
        this.secondValue = value;
    }

    @Override
    public String getSubtitle(BaseActivity activity) {

        Resources res = activity.getResources();
        String text = "";
        switch (kind) {
            case SCENE:
                break;
            case DEVICE:
                text = getDeviceName() + ": ";
                // Any property other than these three cases leaves just the device name and a
                // colon, such as "Door: ".
                switch (property) {
                    case "ralmefenAlarm":
                        // A rounded value of exactly 1 reads as breached; every other value,
                        // including 0 and 255, reads as safe.
                        if (getRoundedValue() == 1) {
                            text += res.getText(R.string.settings_alarm_title) + " " + res.getText(R.string.breached);
                        } else {
                            text += res.getText(R.string.settings_alarm_title) + " " + res.getText(R.string.safe);
                        }
                        break;
                    case "armed":
                        // The application object is cast to StringProvider, so the app class must
                        // implement it or a ClassCastException follows.
                        text += getArmedText((StringProvider) activity.getApplication());
                        break;
                    case "value":
                        if (getRoundedValue() == 1) {
                            text += res.getText(R.string.breached);
                        } else {
                            text += res.getText(R.string.safe);
                        }
                        break;
                }
                break;
            case EMPTY:
                break;
            case DAY:
                break;

        }

        return text;
    }

    protected String getDeviceName() {
        // Looks the device up by deviceId in the global plugin map and falls back to an empty
        // string when it is not there.
        Device device = HomeCenterState.getInstance().getPluginMap().get(deviceId);
        return device != null ? device.getAddress() : "";
    }

    protected String getArmedText(StringProvider callbacks) {
        return getRoundedValue() == 1 ? callbacks.getString(R.string.armed) : callbacks.getString(R.string.disarmed);
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies fields shallowly, so the clone shares data, icon and the other
            // references with the original.
            DeviceEvent deviceEvent = (DeviceEvent) super.clone();
            deviceEvent.label = "";
            return deviceEvent;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Uses the title field as stored, not the result of getTitle.
        return deviceId + " " + title + " " + type + " " + describeData();
    }

    private String describeData() {
        return getData() == null ? "event is null" : data.toString();
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
