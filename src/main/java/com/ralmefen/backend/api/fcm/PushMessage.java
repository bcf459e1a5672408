/*
 * Holds one push notification's fields, parsed from a JSON string in the "info" extra of the
 * received intent. The constructor sets every field to an empty value, with id -1, so callers can
 * compare strings without null checks. parse() then overwrites the fields and returns this for
 * chaining. Parse failures are logged and swallowed, so a bad payload gives a message that keeps
 * whatever fields were set before the failure.
 */
package com.ralmefen.backend.api.fcm;

import android.content.Intent;
import android.os.Bundle;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.logging.Logger;

import org.json.JSONObject;

public class PushMessage {

    private Intent intent;
    private String type;
    private String title;
    private String body;
    private String from;
    private int id;
    private String category;
    private JSONObject data;
    private String serialNumber;
    private String action;

    public PushMessage(Intent intent) {
        this.intent = intent;
        type = "";
        title = "";
        body = "";
        from = "";
        serialNumber = "";
        // The -1 id survives only when no "info" JSON is parsed; a parsed payload without an id
        // sets 0.
        id = -1;
        action = "";
        category = "";
        data = new JSONObject();
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public int getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public JSONObject getData() {
        return data;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public PushMessage parse() {
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String info = bundle.getString("info");
                Logger.logPush("parsing push: " + info);
                if (info != null) {
                    JSONObject root = new JSONObject(info);

                    // "type" is required: getString throws when it is missing, the outer catch
                    // runs, and every field keeps its constructor default.
                    type = root.getString("type");
                    title = root.optString("title");
                    body = root.optString("body");
                    // optInt turns a missing or non-numeric id into 0.
                    id = root.optInt("id");
                    action = root.optString("action");
                    category = root.optString("category");

                    Logger.logPush("info: " + info);
                    Logger.logPush("type: " + type);
                    Logger.logPush("title: " + title);
                    Logger.logPush("body: " + body);
                    Logger.logPush("id: " + id);
                    Logger.logPush("action: " + action);

                    // "serialNumber" and "from" are required together in their own try. If "from"
                    // is missing, the serial is already set while "from" and data keep their
                    // defaults. Type, title, body, id, action and category parsed above are kept
                    // in both cases.
                    try {
                        serialNumber = root.getString("serialNumber");
                        from = root.getString("from");

                        Logger.logPush("serialNumber: " + serialNumber);
                        Logger.logPush("from: " + from);

                        //Data
                        String jsonData = root.optString("data", null);
                        if (jsonData != null) {
                            jsonData.replaceAll("\"", "\\\"");
                            data = new JSONObject(jsonData);
                        }
                    } catch (Exception pe) {
                        BaseApplication.logException(pe);
                        BaseApplication.logPlaceholder("from does not exist in Push");
                    }
                }

            }
        } catch (Exception e) {
            BaseApplication.logException(e);
            Logger.logPush("PUSH ERROR");
        }
        return this;
    }

    public boolean isInteractive() {
        // Comparisons are exact and case-sensitive; the default "" matches neither "Interactive"
        // nor "Delete".
        return getType().equals("Interactive");
    }

    public String getType() {
        return type;
    }

    public boolean isDelete() {
        return getAction().equals("Delete");
    }

    public String getAction() {
        return action;
    }
}
