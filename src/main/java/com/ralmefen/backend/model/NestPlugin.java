/*
 * Holds a plugin device's UI state as a flat map of "ui.<element>.<attribute>" strings.
 * applyExtras copies every "ui." property into that map. It also reads the "view" array to record
 * the names and attributes of the button, slider, switch and label, and keeps the IPAddress and
 * port properties separately. Getters look values up either by building the "ui." key from an
 * element name or by using the given key as is. Missing values default to "", 0 or false. Setters
 * only send UI events to the hub and leave the local map unchanged.
 */
package com.ralmefen.backend.model;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.dispatch.actions.CallUiEventRequest;
import com.ralmefen.dispatch.actions.SendUiEventRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NestPlugin extends Device {

    private static final String ATTRIBUTES = "attributes";
    private static final String MAX = "max";
    private static final String MIN = "min";
    private static final String NAME = "name";
    private static final String STEP = "step";

    static List<String> connectionKeys = new ArrayList<>();

    static {
        connectionKeys.add("IPAddress");
        connectionKeys.add("port");
    }

    public String labelName = null;
    public String buttonName = null;
    public String sliderName = null;
    public String switchName = null;

    public String switchCaptionOff = null;
    public String switchCaptionOn = null;

    public String sliderClass = null;
    public String buttonClass = null;
    public String switchClass = null;

    public float sliderMin = 0.0f;
    public float sliderMax = 0.0f;
    public float sliderStep = 0.0f;

    /**
     * Builds a value key, for example "dimmer" gives "ui.dimmer.value".
     */
    public static String setPassword(String prop_name) {
        String key = "ui." + prop_name;
        String result = key + ".value";
        return result;
    }

    /**
     * For "dimmer" this gives "ui.dimmer", without an attribute suffix.
     */
    public static String uiKey(String prop_name) {
        String key = "ui." + prop_name;
        return key;
    }

    public final HashMap<String, String> uiProperties = new HashMap<String, String>();
    /**
     * Only getEndPointId appends here, so repeated calls add the same keys again.
     */
    public final ArrayList<String> uiKeyList = new ArrayList<String>();
    private final HashMap<String, String> mOptionalProperties = new HashMap<String, String>();

    public HashMap<String, String> getOptionalProperties() {
        return mOptionalProperties;
    }


    public String getImageStreamSource() {
        return uiProperties.get("ui.imageStream.source");
    }

    @Override
    public void applyExtras(JSONObject deviceObject) throws JSONException {
        JSONObject prop = deviceObject.getJSONObject("properties");
        collectUiProperties(uiProperties, prop);
        // A missing "view" array becomes an empty one, so no view names or slider and switch
        // attributes are set.
        JSONArray viewItems = deviceObject.optJSONArray("view");
        if (viewItems == null) {
            viewItems = new JSONArray();
        }
        parseViewElements(viewItems);
        isVisible(prop);
    }

    private void collectUiProperties(HashMap<String, String> target, JSONObject prop) throws JSONException {
        // Logs the whole properties object indented by four spaces before filtering.
        BaseApplication.logPlaceholder("properties.toString()" + prop.toString(4));
        Iterator<String> keys = prop.keys();
        String key;
        while (keys.hasNext()) {
            key = keys.next();
            if (key.startsWith("ui.")) {
                target.put(key, prop.getString(key));
            }
        }
    }

    private void parseViewElements(JSONArray items) throws JSONException {
        JSONObject jsonObject;
        JSONObject attributes;
        for (int i = 0; i < items.length(); i++) {
            jsonObject = items.getJSONObject(i);
            final String type = jsonObject.getString("type");
            // If several elements share a type, the last one wins. Types other than these four are
            // ignored.
            if (type.equals("button")) {
                buttonName = jsonObject.getString("name");
            } else if (type.equals("slider")) {
                sliderName = jsonObject.getString("name");
                attributes = jsonObject.getJSONObject("attributes");
                // A slider must have min, max and step attributes, otherwise JSONException is
                // thrown.
                sliderMin = (float) attributes.getDouble("min");
                sliderMax = (float) attributes.getDouble("max");
                sliderStep = (float) attributes.getDouble("step");
            } else if (type.equals("switch")) {
                switchName = jsonObject.getString("name");
                attributes = jsonObject.getJSONObject("attributes");
                // A switch must have captionOn, captionOff and class attributes.
                switchCaptionOn = attributes.getString("captionOn");
                switchCaptionOff = attributes.getString("captionOff");
                switchClass = attributes.getString("class");
            } else if (type.equals("label")) {
                labelName = jsonObject.getString("name");
            }
        }
    }

    private void isVisible(JSONObject prop) throws JSONException {
        for (String key: connectionKeys) {
            // Only the keys listed in connectionKeys are copied, and absent ones are skipped.
            if (prop.has(key)) {
                mOptionalProperties.put(key, prop.getString(key));
            }
        }
    }

    /**
     * Returns false only when getEndPointId throws JSONException, after printing the stack trace.
     */
    public boolean getParameters(JSONObject properties) {
        try {
            return getEndPointId(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores each "ui." property like collectUiProperties does, also records its key in uiKeyList,
     * and returns true when no exception occurs.
     */
    public boolean getEndPointId(JSONObject prop) throws JSONException {
        Iterator<String> keys = prop.keys();
        String key;
        while (keys.hasNext()) {
            key = keys.next();
            if (key.startsWith("ui.")) {
                uiProperties.put(key, prop.getString(key));
                uiKeyList.add(key);
            }
        }
        return true;
    }

    public String getCaption(String uiObjectName, boolean checkUiPrefix) {
        final String res;
        if (checkUiPrefix) {
            // With the prefix flag, "switch1" looks up "ui.switch1.caption". Without it, the name
            // is used as the exact key. A missing entry gives "".
            res = uiProperties.get("ui." + uiObjectName + ".caption");
        } else {
            res = uiProperties.get(uiObjectName);
        }
        if (res == null) {
            return "";
        } else {
            return res;
        }
    }

    public String getCaptionFor(String uiObjectName, boolean checkUiPrefix) {
        final String res;
        if (checkUiPrefix) {
            res = uiProperties.get("ui." + uiObjectName + ".caption");
        } else {
            res = uiProperties.get(uiObjectName);
        }
        if (res == null) {
            return "";
        } else {
            return res;
        }
    }

    /**
     * The same lookup as getCaption, but with the ".class" suffix.
     */
    public String getClassName(String uiObjectName, boolean checkUiPrefix) {
        String res = "";
        if (checkUiPrefix) {
            res = uiProperties.get("ui." + uiObjectName + ".class");
        } else {
            res = uiProperties.get(uiObjectName);
        }
        if (res == null) {
            res = "";
        }
        return res;
    }

    public float getFloatValue(final String uiObjectName, boolean checkUiPrefix) {
        final String s;
        if (checkUiPrefix) {
            s = uiProperties.get("ui." + uiObjectName + ".value");
        } else {
            s = uiProperties.get(uiObjectName);
        }
        if (s != null) {
            try {
                // "21.5" gives 21.5f. A missing or unparsable value such as "abc" gives 0.0f.
                final float num = Float.valueOf(s);
                return num;
            } catch (Exception e) {
                return 0.0f;
            }
        } else {
            return 0.0f;
        }
    }

    public boolean getBooleanValue(String uiObjectName, boolean checkUiPrefix) {
        final String boolValue;
        if (checkUiPrefix) {
            boolValue = uiProperties.get("ui." + uiObjectName + ".value");
        } else {
            boolValue = uiProperties.get(uiObjectName);
        }
        boolean result = false;
        if (boolValue != null) {
            // Only the exact strings "1" and "true" count as true, so "TRUE", "0" or a missing
            // value give false.
            result = boolValue.equals("1") || boolValue.equals("true");
        } else {
            result = false;
        }
        return result;
    }

    public void setBooleanValue(final String name, boolean value) {
        // Sends an onChanged event with the value as text, for example "true".
        hcCommunication.send(new CallUiEventRequest(getPort(), name, "onChanged", String.valueOf(value)));
    }

    public void setFloatValue(final String name, float value) {
        hcCommunication.send(new CallUiEventRequest(getPort(), name, "onChanged", String.valueOf(value)));
    }

    public void pressButton(final String buttonName){
        // A button press is sent as an onReleased event with no value.
        hcCommunication.send(new CallUiEventRequest(getPort(), buttonName, "onReleased"));
    }

    public void sendCommand(final String commandKey, final String propertyName, final String propertyValue) {
        hcCommunication.send(new SendUiEventRequest(getPort(), commandKey, propertyName, propertyValue));
    }




    protected String mIpAddress;
    protected String mPort;

}
