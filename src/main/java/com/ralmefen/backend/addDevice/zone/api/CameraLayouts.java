package com.ralmefen.backend.addDevice.zone.api;

/**
 * Layout of the camera login form: loginContainer with the addCameraIp, addCameraLogin and
 * addCameraPassword fields.
 */
public interface CameraLayouts {

    int getLoginLayoutRes();
}
