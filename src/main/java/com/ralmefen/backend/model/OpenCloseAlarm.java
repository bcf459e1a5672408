/*
 * Open/close alarm sensor that keeps AlarmDevice parsing and labels value 0 as closed and anything
 * else as open.
 */
package com.ralmefen.backend.model;

import com.ralmefen.backend.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenCloseAlarm extends AlarmDevice {

    @Override
    public void applyExtras(JSONObject c) throws JSONException {
        super.applyExtras(c);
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
     * Short text names the action to take, open when closed and close when open; long text names
     * the current state.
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
