/*
 * Air quality sensor that first runs the parent's parsing, then copies state, the last moderate
 * and last healthy times, the concentration and the unit from the properties object; getters turn
 * these into a status view and a power text.
 */
package com.ralmefen.backend.model;

import com.ralmefen.backend.customViews.CoDetectorStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class AirQualitySensor extends AccelerometerDevice {
    private String state;
    private Long lastModerate;
    private Long lastHealthy;
    private Integer concentration;
    private String unit;
    private static final String CONCENTRATION = "concentration";

    @Override
    public void applyExtras(JSONObject c) throws JSONException {
        super.applyExtras(c);
        // The opt reads never throw: a missing state or unit becomes an empty string, and missing
        // times or concentration become 0, so getPowerText on a bare properties object yields "0
        // ".
        JSONObject properties = c.getJSONObject("properties");
        this.state = properties.optString("state");
        this.lastModerate = properties.optLong("lastModerate");
        this.lastHealthy = properties.optLong("lastHealthy");
        this.concentration = properties.optInt(CONCENTRATION);
        this.unit = properties.optString("unit");
    }

    public CoDetectorStatus getStateView() {
        return CoDetectorStatus.parseStatus(this.state);
    }

    public long getLastBreachedTime() {
        return this.lastBreached;
    }

    @Override
    public String getPowerText() {
        return this.concentration + " " + this.unit;
    }
}
