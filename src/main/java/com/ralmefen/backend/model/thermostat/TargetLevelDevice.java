/*
 * Models a device whose readable state is a target level and a manual time, both read from the
 * JSON "properties" object. Writes go out as commands over hcCommunication. applyExtras is the
 * only place the two cached fields change, so the getters report the last parsed values and not
 * values just sent.
 */
package com.ralmefen.backend.model.thermostat;

import com.ralmefen.backend.helpers.HcVersion;
import com.ralmefen.backend.helpers.HomeDataParser;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.SystemInfo;
import com.ralmefen.dispatch.actions.ItemsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetLevelDevice extends Device {
    private Integer targetLevel;
    private Integer manualTime;

    @Override
    public void applyExtras(JSONObject json) throws JSONException {
        JSONObject properties = json.getJSONObject("properties");
        Integer manualTime = HomeDataParser.getIntValue("manualTime", properties);
        Integer targetLevel = HomeDataParser.getIntValue("targetLevel", properties);

        this.manualTime = manualTime;
        this.targetLevel = targetLevel;
    }

    public Integer getManualTime() {
        return manualTime;
    }

    public Integer getTargetLevel() {
        return targetLevel;
    }

    /**
     * Only sends the setTargetLevel request with the number as text; the cached targetLevel stays
     * unchanged until applyExtras parses new data. setTime works the same way.
     */
    public void setTargetLevel(Integer targetLevel) {
        hcCommunication.send(new ItemsRequest(getPort(), "setTargetLevel", String.valueOf(targetLevel)));
    }

    public void setTime(Long timestamp) {
        hcCommunication.send(new ItemsRequest(getPort(), "setTime", String.valueOf(timestamp)));
    }

    @Override
    public String getSubtitle() {
        return SystemInfo.getOneDecimalFormat().format(value) + HcVersion.getDegreeSign() + SystemInfo.getTemperatureUnitName();
    }
}
