/*
 * Sequence for a failed add, created with the FAILURE type and an empty graph id list; its only
 * transition leads from the learn page to FailurePage.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.AddDeviceTypes;
import com.ralmefen.backend.addDevice.pages.AddDeviceLearnPage;
import com.ralmefen.backend.addDevice.pages.FailurePage;

import java.util.ArrayList;
import java.util.HashMap;

public class FailureSequence extends AddDeviceRequest {
    public FailureSequence() {
        super(AddDeviceTypes.DeviceType.FAILURE, new ArrayList<>());
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        return new HashMap<Class<?>, Class<?>>() {{
            put(AddDeviceLearnPage.class, FailurePage.class);
        }};
    }

}
