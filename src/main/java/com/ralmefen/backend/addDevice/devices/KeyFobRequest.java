/*
 * Collects keyfob settings during a wizard that starts at the learn page, passes the name and room
 * pages, and then runs through the keyfob pages to the keyfob last page. getBranches lists further
 * pages that the found page and the lock-mode intro page can lead to. The settings live in one
 * KeyFobSettings object created on demand. buildRequest turns its timeout and code sequence into a
 * properties object next to the room and name.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.AddDeviceTypes;
import com.ralmefen.backend.addDevice.KeyFobSettings;
import com.ralmefen.backend.addDevice.pages.AddDeviceLearnPage;
import com.ralmefen.backend.addDevice.pages.ChooseRoomPage;
import com.ralmefen.backend.addDevice.pages.FoundDevicePage;
import com.ralmefen.backend.addDevice.pages.NamePage;
import com.ralmefen.backend.addDevice.keyfob.KeyfobFailPage;
import com.ralmefen.backend.addDevice.keyfob.KeyfobLastPage;
import com.ralmefen.backend.addDevice.keyfob.KeyfobLockModeIntroPage;
import com.ralmefen.backend.addDevice.keyfob.KeyfobLockModePage;
import com.ralmefen.backend.addDevice.keyfob.KeyfobSetTimePage;
import com.ralmefen.backend.addDevice.keyfob.KeyfobSuccessPage;
import com.ralmefen.backend.addDevice.keyfob.KeyfobWakeUpPage;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.KeyFobCodeEnterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyFobRequest extends AddDeviceRequest {

    /**
     * Null until getConfig or resetConfig runs. buildRequest reads this field directly, so one of
     * those must have been called first.
     */
    private KeyFobSettings config;

    public KeyFobRequest(AddDeviceTypes.DeviceType type, List<Integer> vids) {
        super(type, vids);
    }

    public KeyFobSettings getConfig() {
        if (config == null) {
            config = new KeyFobSettings();
        }
        return config;
    }

    /**
     * Replaces the object, so code still holding the one getConfig returned earlier edits settings
     * this request no longer reads.
     */
    public void resetConfig () {
        config = new KeyFobSettings();
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        // Unlike the other requests, there is no welcome-page entry; the first mapped page is the
        // learn page.
        return new HashMap<Class<?>, Class<?>>() {{
            put(AddDeviceLearnPage.class, FoundDevicePage.class);
            put(FoundDevicePage.class, NamePage.class);
            put(NamePage.class, ChooseRoomPage.class);
            put(ChooseRoomPage.class, KeyfobLockModeIntroPage.class);
            put(KeyfobLockModeIntroPage.class, KeyfobLockModePage.class);
            put(KeyfobLockModePage.class, KeyfobSetTimePage.class);
            put(KeyfobSetTimePage.class, KeyfobWakeUpPage.class);
            put(KeyfobWakeUpPage.class, KeyfobLastPage.class);
        }};
    }

    @Override
    public HashMap<Class<?>, List<Class<?>>> getBranches() {
        return new HashMap<Class<?>, List<Class<?>>>() {{
            // Besides its transition to the name page, the found page may lead back to the learn
            // page.
            put(FoundDevicePage.class, new ArrayList<Class<?>>() {{
                add(AddDeviceLearnPage.class);
            }});
            // Six pages are listed. KeyfobFailPage and KeyfobSuccessPage appear in no transition
            // of this class.
            put(KeyfobLockModeIntroPage.class, new ArrayList<Class<?>>() {{
                add(KeyfobLockModePage.class);
                add(KeyfobSetTimePage.class);
                add(KeyfobWakeUpPage.class);
                add(KeyfobLastPage.class);
                add(KeyfobFailPage.class);
                add(KeyfobSuccessPage.class);
            }});
        }};
    }

    @Override
    public JSONObject buildRequest (String name) {

        // The base buildRequest is not called; the payload starts from the room id and the name
        // alone.
        JSONObject request = buildRoomAndName(getRoom().getId(), name);

        // properties is attached only after both keys are in it. A JSONException therefore leaves
        // the request with room and name but no properties, and the error is logged.
        try {
            JSONObject properties = new JSONObject();
            properties.accumulate("idleTimeout", config.getTimeout());
            properties.accumulate("unlockSequence", buildUnlockSequence());

            request.accumulate("properties", properties);
        } catch (JSONException er) {
            BaseApplication.logException(er);
        }

        return request;
    }

    private JSONArray buildUnlockSequence () {
        // Codes keep the order returned by getSequence(). No codes gives an empty array.
        JSONArray json = new JSONArray();
        for (KeyFobCodeEnterView.CodeButton btn : config.getSequence()) {
            json.put(btn.getCodeId());
        }

        return json;
    }
}
