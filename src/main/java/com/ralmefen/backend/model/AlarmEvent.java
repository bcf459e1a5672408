/*
 * One alarm event shown as a list item. getTitle formats timestamp through DateDisplay.
 * getSubtitle builds a line chosen by eventType: scene, device and room names come from
 * HomeCenterState, and fixed resource strings mark the alarm start and stop events.
 */
package com.ralmefen.backend.model;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.app.ItemArrayAdapter;
import com.ralmefen.backend.helpers.DateDisplay;

public class AlarmEvent implements ItemArrayAdapter.ListItem {

    public EventType eventType;
    public Integer targetId;
    public String state;
    public Boolean active;
    public Long timestamp;

    @Override
    public String getSubtitle(BaseActivity activity) {
        String result = "";
        // SCENE and DEVICE look up targetId in HomeCenterState, while START and STOP use fixed
        // strings. A DEVICE id that is not in the plugin map leaves the subtitle empty.
        switch (eventType) {
            case SCENE: {
                // getRooms holds the scenes. A scene missing from it, such as one deleted since,
                // gives an empty name.
                Scene scene = (Scene) HomeCenterState.getInstance().getRooms().get(targetId.intValue());
                result = scene == null ? "" : scene.getName();
                break;
            }
            case DEVICE: {
                Device device = (Device) HomeCenterState.getInstance().getPluginMap().get(targetId.intValue());
                if (device != null) {
                    String status = null;
                    // Only "armed" and "ralmefenAlarm" get a status word. For any other state status
                    // stays null and shows as the text "null".
                    if (state.equals("armed")) {
                        status = active ? activity.getResources().getString(R.string.armed) : activity.getResources().getString(R.string.disarmed);
                    } else if (state.equals("ralmefenAlarm")) {
                        status = active ? activity.getResources().getString(R.string.breached) : activity.getResources().getString(R.string.safe);
                    }
                    // A room missing from the rooms map gives an empty name.
                    Room room = (Room) HomeCenterState.getInstance().getGroupMap().get(device.getRoomId().intValue());
                    // The device line has the form "address: status (room)". For example, an
                    // active "ralmefenAlarm" device in a room named Kitchen gives its address,
                    // then the breached string, then "(Kitchen)".
                    result = device.getAddress() + ": " + status + " (" + (room == null ? "" : room.getName()) + ")";
                }
                break;
            }
            case START:
                result = activity.getResources().getString(R.string.alarm_start);
                break;
            case STOP:
                result = activity.getResources().getString(R.string.alarm_stop);
                break;
        }
        return result;
    }

    @Override
    public String toString() {
        // Joins targetId, the enum name, state, active and the formatted time with single spaces.
        return targetId + " " + eventType.name() + " " + state + " " + active + " " + getTitle();
    }

    @Override
    public String getTitle() {
        return DateDisplay.ofSeconds(timestamp).toString();
    }

    /**
     * Each value chooses one branch of getSubtitle.
     */
    public enum EventType {
        SCENE,
        DEVICE,
        START,
        STOP
    }
}
