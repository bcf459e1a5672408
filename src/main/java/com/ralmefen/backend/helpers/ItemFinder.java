package com.ralmefen.backend.helpers;

import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.model.IpCamera;
import com.ralmefen.backend.model.VideoGateDevice;

import java.util.List;

public class ItemFinder {

    /**
     * Find video gate item whose camera id equals the camera's port.
     *
     * @return video gate device
     */
    public static VideoGateDevice findItemByKey(IpCamera ipCamera) {

        List<VideoGateDevice> videoGates = HomeCenterState.getInstance().getApi().getAlarmItems();
        if (videoGates.isEmpty()) {
            return null;
        }

        for (VideoGateDevice videoGateDevice : videoGates) {
            // A gate with a null camera id is skipped here.
            if (videoGateDevice.getCameraId() != null && videoGateDevice.getCameraId().equals(ipCamera.getPort())) {
                return videoGateDevice;
            }
        }

        return null;
    }
}
