/*
 * Lock event whose rounded value comes from the JSON status, not from the numeric value field.
 */
package com.ralmefen.backend.model;

import com.ralmefen.backend.app.BaseApplication;

public class LockEvent extends DeviceEvent {

    @Override
    public int getRoundedValue() {
        int result = 0;
        try {
            // Reads data.data.status: "Lock" gives 255 and any other status gives 0. A missing key
            // or null data is logged and also gives 0.
            result = "Lock".equals(getData().getJSONObject("data").getString("status")) ? 255 : result;

        } catch (Exception e) {
            BaseApplication.logException(e);
        }

        return result;
    }

    @Override
    public Object clone() {
        try {
            LockEvent lockEvent = (LockEvent) super.clone();
            lockEvent.label = "";
            return lockEvent;
        } catch (Exception e) {
            return null;
        }
    }
}
