/*
 * Keeps the last "status" string in a static field starting at "IDLE"; when a parsed status
 * differs, it posts the old and new values as a pair before storing the new one. A missing status
 * is printed and leaves the state unchanged.
 */
package com.ralmefen.parser;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.a.Events;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusParser implements EventParser {
  static String currentStatus = "IDLE";

  public static String getCurrentStatus() {
    return currentStatus;
  }

  public ParseResult parse(JSONObject root) {
    try {
      String newStatus = root.getString("status");
      if (!currentStatus.equals(newStatus)) {
        BaseApplication.logCustom("AD", "STATUS changed: " + newStatus);
        BaseApplication.getEventBus().post(new Events.StringPairEvent(currentStatus, newStatus));
        currentStatus = newStatus;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return new ParseResult();
  }
}
