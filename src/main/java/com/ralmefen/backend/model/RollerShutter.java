/*
 * Roller shutter switch that drives position through setValue commands and labels value 0 as
 * closed, anything else as open.
 */
package com.ralmefen.backend.model;

import com.ralmefen.backend.R;
import com.ralmefen.dispatch.actions.ItemsRequest;

public class RollerShutter extends SwitchDevice {

    private static final String STOP = "stop";

    /**
     * Opening sends setValue with 99 and closing sends setValue with 0, both to this device's
     * port.
     */
    @Override
    public void turnOn() {
        hcCommunication.send(new ItemsRequest(getPort(), "setValue", String.valueOf(99)));
    }

    @Override
    public void turnOff() {
        hcCommunication.send(new ItemsRequest(getPort(), "setValue", String.valueOf(0)));
    }

    /**
     * The controller's data gives a plain roller shutter no lower limit, so none is reported.
     */
    public Integer getLowerLimit() {
        return null;
    }

    @Override
    public int getTitleRes(String state, boolean shortText) {
        if (state.equals("value")) {
            return getValueAsInt() == 0 ? R.string.close : R.string.open;
        } else {
            return R.string.not_implemented;
        }
    }

    /**
     * As for titles, value 0 reads closed: short text gives the action (open), long text the state
     * (close), and the reverse for any other value.
     */
    @Override
    public int getButtonRes(String state, boolean shortText) {
        if (state.equals("value")) {
            if (getValueAsInt() == 0)
                return shortText ? R.string.open_button : R.string.close;
            else
                return shortText ? R.string.close_button : R.string.open;
        }
        return R.string.not_implemented;
    }
}
