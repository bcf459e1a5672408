package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.results.PlaceholderResult;

/**
 * A plugin UI event sent in a request body rather than in the query string.
 */
public class SendUiEventRequest implements Request2<PlaceholderResult> {
    private Integer deviceId;
    private String elementName;
    private String eventType;
    private String value;

    public SendUiEventRequest(Integer deviceId, String elementName, String eventType, String value) {
        this.deviceId = deviceId;
        this.elementName = elementName;
        this.eventType = eventType;
        this.value = value;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public String getElementName() {
        return elementName;
    }

    public String getEventType() {
        return eventType;
    }

    public String getValue() {
        return value;
    }
}
