/*
 * Simplified alarm panel built on AlarmDevice that reads two keys and replaces the arm, exclusion
 * and deadline getters with fixed or direct values.
 */
package com.ralmefen.backend.model;

import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.backend.helpers.HomeDataParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Panel that reads only ralmefenAlarm and lastBreached. It reports itself as always armed and never
 * excluded.
 */
public class AlarmPanel2 extends AlarmDevice implements BaseAlarmHelper.AlarmCondition {

    @Override
    public void applyExtras(JSONObject c) throws JSONException {
        // Skips AlarmDevice.applyExtras, so no armConditions key is needed; conditions becomes an
        // empty AlarmConditions with all fields null.
        JSONObject properties = c.getJSONObject("properties");

        unboxBoolean(HomeDataParser.getBooleanValue("ralmefenAlarm", properties));
        setLastBreached(HomeDataParser.getLongValue("lastBreached", properties));

        conditions = new AlarmConditions();
    }

    @Override
    public Boolean getArmed() {
        return true;
    }

    @Override
    public Boolean getAlarmExclude() {
        return false;
    }

    /**
     * Ignores armConfig: the panel counts as unarmed only while its alarm is active.
     */
    @Override
    public boolean isUnarmed() {
        return isAlarmActive();
    }

    /**
     * No alarm delay is added; the deadline is the last breach time itself.
     */
    @Override
    public Long getBreachDeadline() {
        return getLastBreached();
    }
}
