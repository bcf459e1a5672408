/*
 * Push-registration request typed with PlaceholderResult, holding a device id, message and type.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.results.PlaceholderResult;

public class RegisterPushAction implements Request2<PlaceholderResult>{

    private String type;
    private String message;
    private String deviceId;

    public RegisterPushAction(String deviceId, String message, String type){
        this.deviceId = deviceId;
        this.message = message;
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints type, message and device id, the reverse of the constructor order;
        // ("d1","hi","t") gives "ActionRegisterPush t hi d1".
        return "ActionRegisterPush " + getType() + " " + getMessage() + " " + getDeviceId();
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
