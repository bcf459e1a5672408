package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.results.PlaceholderResult;

/**
 * A UI event of a plugin device's element, such as a changed value or a released button.
 */
public class CallUiEventRequest implements Request2<PlaceholderResult> {
    private Integer deviceId;
    private String elementName;
    private String eventType;
    private String value;

    public CallUiEventRequest(Integer deviceId, String elementName, String eventType, String value) {
        this.deviceId = deviceId;
        this.elementName = elementName;
        this.eventType = eventType;
        this.value = value;
    }

    /**
     * An event without a value, such as a button release; the value is then empty.
     */
    public CallUiEventRequest(Integer deviceId, String elementName, String eventType) {
        this(deviceId, elementName, eventType, "");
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
