/*
 * Turns JSON into Popup objects with the shared Gson instance. parseList expects a top-level
 * array, turns each element back into text and runs it through parsePopup, keeping only non-null
 * results. parsePopup deserialises one popup and, unless the parser was built with allowCall112,
 * strips buttons whose type is CALL_112. Errors never escape: a bad list gives an empty list, and
 * a bad element gives null and is skipped.
 */
package com.ralmefen.backend.homeNotifications;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.commons.json.GsonProvider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PopupParser {

    private final boolean allowCall112;

    public PopupParser(boolean allowCall112) {
        this.allowCall112 = allowCall112;
    }

    public List<Popup> parseList(String json) {
        try {
            List<Popup> items = new ArrayList<>();
            JsonArray array = parseArray(json);
            for (JsonElement element : array) {
                // Going back to text reuses the single-popup path, so the button filter applies to
                // every element and one bad element does not end the loop.
                Popup popup = parsePopup(element.toString());
                if (popup != null) {
                    items.add(popup);
                }
            }
            BaseApplication.logCustom("popup", "++ LIST size: " + items.size());
            return items;
        } catch (Exception e) {
            e.printStackTrace();
            BaseApplication.logCustom("popup", "list parsing error");
            return new ArrayList<>();
        }
    }

    private JsonArray parseArray(String json) {
        return new JsonParser().parse(json).getAsJsonArray();
    }

    public Popup parsePopup(String json) {
        final Gson gson = GsonProvider.getGson();
        try {
            final Popup value = gson.fromJson(json, Popup.class);
            if (!allowCall112) {
                removeCall112Buttons(value);
            }
            return value;
        } catch (Exception e) {
            BaseApplication.logException(e);
            return null;
        }
    }

    private void removeCall112Buttons(Popup value) {
        // Iterator.remove drops matches during traversal without ConcurrentModificationException
        // and keeps the order of the rest; for example, [CALL_112, OK] becomes [OK].
        final Iterator<PopupButton> iterator = value.buttons.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getType().equals("CALL_112")) {
                iterator.remove();
            }
        }
    }

}
