/*
 * Reads a JSON result holding an "events" array and turns matching add-device flow events into
 * posts on the application event bus. Each event object's "type" string is compared with the names
 * of AddDeviceFlow.FlowEvent values, and the event's id or node id is wrapped in an Events object.
 * Any other type is logged and skipped.
 */
package com.ralmefen.backend.addDevice;

import com.ralmefen.backend.AppCallbacks;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.a.Events;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceEventHandler implements AppCallbacks.JsonCallback
{
    @Override
    public void onResult(JSONObject obj)
    {
        // A null result or one without "events" is ignored quietly.
        if (obj == null || !obj.has("events"))
        {
            return;
        }
        // A malformed entry throws JSONException and ends the whole loop, so events after it are
        // not posted.
        try
        {
            dispatchEvents(obj);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void dispatchEvents(JSONObject event) throws JSONException
    {
        JSONArray eventsArray = event.getJSONArray("events");
        for (int i = 0; i < eventsArray.length(); i++)
        {
            JSONObject eventBody = eventsArray.getJSONObject(i);

            BaseApplication.logCustom("AD", "parsing event: " + eventBody.toString());

            String type = eventBody.getString("type");
            // FlowEvent names come from toString, so type strings must match the enum constant
            // names exactly.
            if (type.equals(AddDeviceFlow.FlowEvent.DeviceCreatedEvent.toString()))
            {

                int id = eventBody.getInt("id");
                BaseApplication.getEventBus().post(new Events.AlarmEvent(id));
            }
            else if (type.equals(AddDeviceFlow.FlowEvent.ZwaveNodeRemovedEvent.toString()))
            {
                // -1 is posted when the event has no "nodeId" field.
                int nodeId = -1;
                if (eventBody.has("nodeId"))
                {
                    nodeId = eventBody.getInt("nodeId");
                }

                BaseApplication.getEventBus().post(new Events.CounterEvent(nodeId));
            }
        }
    }


}
