/*
 * Turns each entry of the "events" array into an event-bus post: the entry's "type" picks which
 * event class is posted and which "data" field supplies its integer id, and a weather change first
 * updates the shared location from the data. Posting is the only output; parse returns an empty
 * ParseResult on every path. Entries that fail to parse are printed and skipped, and unknown types
 * are ignored.
 */
package com.ralmefen.parser;

import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.EventBusProxy;
import com.ralmefen.backend.d.a.Events;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceEventParser implements EventParser {
  /**
   * Fetched once in the constructor, so the parser posts to whichever bus the application returned
   * at creation time.
   */
  private EventBusProxy eventBus;

  public DeviceEventParser() {
    this.eventBus = BaseApplication.getEventBus();
  }

  public ParseResult parse(JSONObject root) {
    JSONArray eventsArray = getEventsArray(root);
    // A missing or empty array returns at once, before any entry is read.
    if (eventsArray == null || eventsArray.length() == 0) {
      return new ParseResult();
    }
    int index = 0;
    // parseEvent catches its own JSON errors, so one bad entry does not stop the later ones.
    while (index < eventsArray.length()) {
      parseEvent(eventsArray, index);
      index++;
    }
    return new ParseResult();
  }

  private JSONArray getEventsArray(JSONObject root) {
    JSONArray eventsArray = null;
    try {
      if (root.has("events")) {
        eventsArray = root.getJSONArray("events");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return eventsArray;
  }

  /**
   * Public so a single entry can be handled by index; an out-of-range index throws a JSONException
   * from getJSONObject, which is printed.
   */
  public void parseEvent(JSONArray eventsArray, int index) {
    try {
      JSONObject event = eventsArray.getJSONObject(index);
      String type = event.getString("type");
      JSONObject data = event.getJSONObject("data");
      EventBusProxy eventBusProxy;
      if (type.equals("DeviceCreatedEvent")) {
        // Device creation reads "id" while node removal reads "nodeId"; a data object lacking the
        // expected key throws before anything is posted.
        int deviceIndex = data.getInt("id");
        BaseApplication.logCustom("AD", "CREATED: " + deviceIndex);
        eventBusProxy = eventBus;
        eventBusProxy.post(new Events.AlarmEvent(deviceIndex));
      } else if (type.equals("ZwaveNodeRemovedEvent")) {
        int deviceIndex = data.getInt("nodeId");
        BaseApplication.logCustom("AD", "REMOVED: " + deviceIndex);
        eventBusProxy = eventBus;
        eventBusProxy.post(new Events.CounterEvent(deviceIndex));
      } else if (type.equals("PopupCreatedEvent")) {
        int popupId = data.getInt("id");
        BaseApplication.logCustom("popup", "POPUP PUBLISHED IN API: " + popupId);
        eventBusProxy = eventBus;
        eventBusProxy.post(new Events.TimerEvent(popupId));
      } else if (type.equals("PopupRemovedEvent")) {
        int popupId = data.getInt("id");
        BaseApplication.logCustom("popup", "POPUP UNPUBLISHED IN API: " + popupId);
        eventBusProxy = eventBus;
        eventBusProxy.post(new Events.ActionEvent(popupId));
      } else if (type.equals("PopupRemovedFromHistoryEvent")) {
        int popupId = data.getInt("id");
        BaseApplication.logCustom("popup", "POPUP REMOVED FROM HISTORY IN API: " + popupId);
        eventBusProxy = eventBus;
        eventBusProxy.post(new Events.NotificationEvent(popupId));
      } else if (type.equals("WeatherChangedEvent")) {
        BaseApplication.logCustom("WEATHER", "parse event weather: \n" + data.toString());
        // The location is updated before the post so listeners reading it see the new weather
        // data.
        HomeCenterState.getInstance().getLocation().updateFromJson(data);
        eventBusProxy = eventBus;
        eventBusProxy.post(new Events.ConnectEvent());
      } else if (type.equals("VideoGateIncomingCallEvent")) {
        BaseApplication.logCustom("VIDEOGATE", "parse event incoming call: \n" + data.toString());
        int id = data.getInt("id");
        eventBus.post(new Events.ValueEvent(id));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
