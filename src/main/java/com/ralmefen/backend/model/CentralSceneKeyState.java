/*
 * Holds the last key pressed on a central-scene controller and clears it after five seconds.
 * pressKey records the key id and attribute and restarts the delayed clear task on the handler.
 * When the task runs it resets both fields and feeds a CentralSceneEvent with keyId -1 to the
 * refresh manager. refresh cancels any pending clear.
 */
package com.ralmefen.backend.model;

import android.os.Handler;

import com.ralmefen.backend.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CentralSceneKeyState extends Device implements Refreshable {

    private Integer keyId;
    private String keyAttribute = "";
    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so instances must be
     * created on a thread that has one, and the clear task runs there.
     */
    protected Handler handler = new Handler();
    protected Runnable runnable = createClearTask();
    private static final long CONTROL_CLEAR_DELAY_MILLS = 5000L;

    private Runnable createClearTask() {
        return new Runnable() {
            @Override
            public void run() {
                CentralSceneKeyState.this.setPassword("");
                CentralSceneKeyState.this.setKeyId((Integer) null);
                BaseActivity.getBaseInstance2().getRefreshManager().handleRefreshStates(CentralSceneKeyState.this.buildCentralSceneEvent());
            }
        };
    }

    /**
     * Builds
     * {"events":[{"type":"CentralSceneEvent","data":{"deviceId":port,"keyId":-1,"keyAttribute":""}}]};
     * on a JSONException the partly built object is still returned.
     */
    private JSONObject buildCentralSceneEvent() {
        JSONObject resultJson = new JSONObject();
        JSONArray centralSceneEventsJson = new JSONArray();
        JSONObject centralSceneEventJson = new JSONObject();
        JSONObject centralSceneEventDataJson = new JSONObject();
        try {
            centralSceneEventJson.put("type", "CentralSceneEvent");
            centralSceneEventDataJson.put("deviceId", getPort());
            centralSceneEventDataJson.put("keyId", -1);
            centralSceneEventDataJson.put("keyAttribute", "");
            centralSceneEventJson.put("data", centralSceneEventDataJson);
            centralSceneEventsJson.put(centralSceneEventJson);
            resultJson.put("events", centralSceneEventsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    public Integer getKeyId() {
        return keyId;
    }

    public void setKeyId(Integer keyId) {
        this.keyId = keyId;
    }

    public String getKeyAttribute() {
        return keyAttribute;
    }

    public void setPassword(String keyAttribute) {
        this.keyAttribute = keyAttribute;
    }

    public void pressKey(String option, Integer keyId) {
        this.keyId = keyId;
        this.keyAttribute = option;
        scheduleClear();
    }

    private void scheduleClear() {
        // Removing the pending task first means a second press within five seconds restarts the
        // full delay instead of clearing early.
        cancelClear();
        handler.postDelayed(runnable, CONTROL_CLEAR_DELAY_MILLS);
    }

    private void cancelClear() {
        handler.removeCallbacks(runnable);
    }

    @Override
    public void refresh() {
        cancelClear();
    }
}
