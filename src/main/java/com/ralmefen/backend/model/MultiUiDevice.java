/*
 * Builds a configurable device UI from its properties. applyExtras caches every ui.* property,
 * then turns each entry of the rows array into a UiRow of label, slider or button elements. Each
 * element is registered in components under ui.<name>.value and takes its starting value from the
 * cache. Main elements are also stored in mainElement, mainButton or mainSlider. Later updates go
 * through applyUpdate, which writes straight into the matching components. Values that fail to
 * parse as numbers wait in pendingValues until a numeric value arrives for the same key.
 */
package com.ralmefen.backend.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.HomeDataParser;
import com.ralmefen.dispatch.actions.ItemsRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiUiDevice extends Device {

    /**
     * Keyed by uiValueKey(name), such as ui.slider1.value; a later element with the same name
     * replaces the earlier entry.
     */
    public final HashMap<String, UiComponent> components = new HashMap<String, UiComponent>();
    public final ArrayList<UiRow> rows = new ArrayList<UiRow>();
    /**
     * Raw ui.* strings from applyExtras; element constructors read from here, while applyUpdate
     * bypasses it.
     */
    private final HashMap<String, String> uiValues = new HashMap<String, String>();

    public UiElement mainElement = null;
    public ButtonElement mainButton = null;
    public SliderElement mainSlider = null;

    /**
     * Holds strings that setCurrentIcon or setSliderValue could not parse, keyed by currentIcon or
     * the ui key; a later successful parse removes the entry.
     */
    public HashMap<String, String> pendingValues = new HashMap<String, String>();
    private int currentIcon;
    private Integer deviceIcon;

    /**
     * Same as applyUpdate, but returns false instead of throwing on a JSONException.
     */
    public static boolean parseSilently(MultiUiDevice device, JSONObject json) {
        try {
            return applyUpdate(device, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean applyUpdate(MultiUiDevice device, JSONObject json) throws JSONException {

        // Keys other than currentIcon or those with the ui. prefix are ignored, and a ui. key with
        // no registered component is skipped.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.equals("currentIcon")) {
                device.setCurrentIcon(json.getString(key));
            } else if (key.startsWith("ui.")) {
                UiComponent component = device.components.get(key);
                // buttons are sliders too and take this branch
                if (component instanceof SliderElement) {
                    ((SliderElement) component).setSliderValue(json.getString(key), key);
                } else if (component instanceof UiElement) {
                    ((UiElement) component).setValue(json.getString(key));
                }
            }
        }
        return true;
    }

    public class UiRow {
        public String rowType;
        public ArrayList<UiComponent> elements = new ArrayList<UiComponent>();
    }

    public abstract class UiComponent {
    }

    public class UiElement extends UiComponent {

        public Integer id;
        public String caption;
        public String name;
        public Boolean main;
        protected String value;

        public UiElement(JSONObject json) {
            super();

            try {
                id = json.getInt("id");
                caption = json.getString("caption");
                name = json.getString("name");
                main = json.getBoolean("main");

                // The element is built through super() of its subclass, so instanceof sees the
                // real type; ButtonElement is tested before SliderElement because a button is also
                // a slider.
                if (main) {
                    if (this instanceof ButtonElement) {
                        mainButton = (ButtonElement) this;
                    } else if (this instanceof SliderElement) {
                        mainSlider = (SliderElement) this;
                    } else {
                        mainElement = this;
                    }
                }

                // This is null when the cache has no value for this name. If an earlier key is
                // missing, the exception skips this line and the value stays null.
                setValue(getUiValue(name));

            } catch (JSONException e) {

                BaseApplication.logException(e);

            }
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public class SliderElement extends UiElement {

        public Integer buttonIcon;
        protected int sliderValue;

        public SliderElement(JSONObject json) {
            super(json);

            try {
                buttonIcon = json.getInt("buttonIcon");

                // Runs only if buttonIcon parsed; a missing buttonIcon leaves sliderValue at its
                // default 0.
                setSliderValue(getUiValue(name), uiValueKey(name));

            } catch (Exception e) {
                BaseApplication.logException(e);
            }

        }

        public void setSliderValue(String value, String key) {
            try {
                // Parses as a double and truncates, so "42.7" gives 42. A null or non-numeric
                // string such as "abc" throws, which sets 0 and records the raw string as pending.
                sliderValue = (int) Double.valueOf(value).intValue();
                pendingValues.remove(key);
            } catch (Exception e) {
                sliderValue = 0;
                pendingValues.put(key, value);
            }
        }

        public int getSliderValue() {
            return sliderValue;
        }
    }

    public class ButtonElement extends SliderElement {

        public Boolean isEmpty;

        public ButtonElement(JSONObject json) {
            super(json);
            try {
                // isEmpty is true when the empty key is absent or true.
                isEmpty = !json.has("empty") || json.getBoolean("empty");
                // Buttons always start at 0 whatever the cached value, and this also drops any
                // pending entry the slider constructor recorded.
                setSliderValue("0", uiValueKey(name));
            } catch (Exception e) {
                BaseApplication.logException(e);
            }

        }
    }


    private static void collectUiValues(final HashMap<String, String> uiValues, final JSONObject props) throws JSONException {

        Iterator<String> keys = props.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.startsWith("ui.")) {
                uiValues.put(key, props.getString(key));
            }
        }

    }


    @Override
    public void applyExtras(JSONObject json) throws JSONException {

        // Throws when properties, currentIcon or rows is missing, since getJSONObject, getString
        // and getJSONArray require the key.
        JSONObject properties = json.getJSONObject("properties");

        deviceIcon = HomeDataParser.getIntValue("deviceIcon", properties);
        setCurrentIcon(properties.getString("currentIcon"));

        // Must run before the rows loop, because each element constructor reads its starting value
        // from uiValues.
        collectUiValues(uiValues, properties);

        JSONArray rows = properties.getJSONArray("rows");
        for (int i = 0; i < rows.length(); ++i) {
            JSONObject obj = rows.getJSONObject(i);
            String rowType = obj.getString("type");
            JSONArray jsonArray = obj.getJSONArray("elements");

            UiRow row = new UiRow();
            row.rowType = rowType;
            // Rows are appended to the existing list. A row whose type is not label, slider or
            // button is still added but stays empty.
            this.rows.add(row);

            for (int j = 0; j < jsonArray.length(); ++j) {
                JSONObject e = jsonArray.getJSONObject(j);

                UiElement element = null;
                switch (rowType) {
                    case "label":
                        element = new UiElement(e);
                        break;
                    case "slider":
                        element = new SliderElement(e);
                        break;
                    case "button":
                        element = new ButtonElement(e);
                        break;
                }

                if (element != null) {
                    row.elements.add(element);
                    components.put(uiValueKey(((UiElement) element).name), element);
                }

            }
        }
    }

    public static String uiValueKey(String name) {
        return "ui." + name + ".value";
    }

    public int getCurrentIcon() {
        return currentIcon;
    }

    public void setCurrentIcon(String value) {
        try {
            // "12" gives 12; a non-integer such as "12.5", or null, falls back to 0 and is
            // recorded as pending.
            currentIcon = Integer.valueOf(value);
            pendingValues.remove("currentIcon");
        } catch (Exception e) {
            currentIcon = 0;
            pendingValues.put("currentIcon", value);
        }

    }

    private String getUiValue(String name) {
        return uiValues.get(uiValueKey(name));
    }

    public void setSlider(Integer value, Integer id) {
        hcCommunication.send(new ItemsRequest(getPort(), "setSlider", String.valueOf(value), String.valueOf(id)));
    }

    public void pressButton(Integer id) {
        hcCommunication.send(new ItemsRequest(getPort(), "pressButton", String.valueOf(id)));
    }

}
