/*
 * Models an alarm partition. It keeps the ids of three related devices: the arm switch, the arm
 * state and the alarm state. Queries and commands do not keep their own copy of the device state.
 * Each one looks up the device by id in the HomeCenterState plugin map and reads its integer value
 * or calls its switch methods. The Controllable accessors map port to the partition id and address
 * to its name. The locked flag is only a local field and is never read from any device.
 */
package com.ralmefen.backend.model;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.helpers.HomeDataParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmPartition implements Controllable{

    private Integer id;
    private String name;
    private Integer armDeviceId;
    private Integer alarmStateDeviceId;
    private Integer armStateDeviceId;
    private boolean armed = false;

    /**
     * Each array element must be an object with "id", "name" and "properties", otherwise
     * JSONException or ClassCastException is thrown. An empty array yields an empty list.
     */
    public static ArrayList<AlarmPartition> parseAlarmPartitions(JSONArray items) throws JSONException {
        ArrayList<AlarmPartition> alarmPartitions = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject jsonObject = (JSONObject)items.get(i);
            JSONObject properties = jsonObject.getJSONObject("properties");
            Integer armDeviceId = HomeDataParser.getIntValue("armDeviceID", properties);
            Integer armStateDeviceId = HomeDataParser.getIntValue("armStateDeviceID", properties);
            Integer alarmStateDeviceId = HomeDataParser.getIntValue("alarmStateDeviceID", properties);
            AlarmPartition alarmPartition = new AlarmPartition(jsonObject.getInt("id"), jsonObject.getString("name"), armDeviceId, armStateDeviceId, alarmStateDeviceId);
            alarmPartitions.add(alarmPartition);
        }
        return alarmPartitions;
    }

    public AlarmPartition(Integer id, String name, Integer armDeviceId, Integer armStateDeviceId, Integer alarmStateDeviceId) {
        this.id = id;
        this.name = name;
        this.armDeviceId = armDeviceId;
        this.armStateDeviceId = armStateDeviceId;
        this.alarmStateDeviceId = alarmStateDeviceId;
    }

    @Override
    public Integer getPort() {
        return id;
    }

    public Integer getArmDeviceId() {
        return armDeviceId;
    }
    @Override
    public String getAddress() {
        return name;
    }

    /**
     * The partition counts as armed when the arm-state device's value is above zero.
     */
    @Override
    public boolean isEnabled2() {
            BaseActivity.getBaseInstance2();
            return ((Device) HomeCenterState.getInstance().getPluginMap().get(getArmStateDeviceId())).getValueAsInt() > 0;


    }

    public Integer getArmStateDeviceId() {
        return armStateDeviceId;
    }

    /**
     * The alarm counts as triggered when the alarm-state device's value is above zero.
     */
    @Override
    public boolean isOn() {
            BaseActivity.getBaseInstance2();
            return ((Device) HomeCenterState.getInstance().getPluginMap().get(getAlarmStateDeviceId())).getValueAsInt() > 0;


    }

    public Integer getAlarmStateDeviceId() {
        return alarmStateDeviceId;
    }

    /**
     * When the arm device's value is above zero, turnOn runs, and that calls turnOff on the arm
     * switch. Otherwise turnOn is sent to it.
     */
    @Override
    public void toggle() {

            BaseActivity.getBaseInstance2();
            if (((Device) HomeCenterState.getInstance().getPluginMap().get(getArmDeviceId())).getValueAsInt() > 0) {
                turnOn();
            } else {
                turnOff();
            }
        }

    public void turnOn() {
            BaseActivity.getBaseInstance2();
            ((SwitchDevice) HomeCenterState.getInstance().getPluginMap().get(getArmDeviceId())).turnOff();
    }

    public void turnOff() {
            BaseActivity.getBaseInstance2();
            ((SwitchDevice) HomeCenterState.getInstance().getPluginMap().get(getArmDeviceId())).turnOn();

    }

    /**
     * This value comes only from setEnabled and starts false. The plugin devices never change it.
     */
    @Override
    public boolean isLocked() {
        return armed;
    }
    @Override
    public void setEnabled(boolean val) {
        armed = val;
    }

}
