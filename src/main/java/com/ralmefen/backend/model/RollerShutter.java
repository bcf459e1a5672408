package com.ralmefen.backend.model;

import com.ralmefen.backend.AppResources;
import com.ralmefen.dispatch.actions.ItemsRequest;

public class RollerShutter extends SwitchDevice {

    private static final String STOP = "stop";

    /**
     * Open sends setValue 99, close sends setValue 0.
     */
    @Override
    public void turnOn() {
        hcCommunication.send(new ItemsRequest(getPort(), "setValue", String.valueOf(99)));
    }

    @Override
    public void turnOff() {
        hcCommunication.send(new ItemsRequest(getPort(), "setValue", String.valueOf(0)));
    }

    @Override
    public int getTitleRes(String state, boolean shortText) {
        if (state.equals("value")) {
            return getValueAsInt() == 0 ? AppResources.StringRes.close : AppResources.StringRes.open;
        } else {
            return AppResources.StringRes.not_implemented;
        }
    }

    /**
     * Short text names the action to take (open when closed), while long text names the current
     * state.
     */
    @Override
    public int getButtonRes(String state, boolean shortText) {
        if (state.equals("value")) {
            if (getValueAsInt() == 0)
                return shortText ? AppResources.StringRes.open_button : AppResources.StringRes.close;
            else
                return shortText ? AppResources.StringRes.close_button : AppResources.StringRes.open;
        }
        return AppResources.StringRes.not_implemented;
    }
}
