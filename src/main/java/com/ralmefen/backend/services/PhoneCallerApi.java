/*
 * Contract for placing calls, with a callback fired when CALL_PHONE permission is missing.
 */
package com.ralmefen.backend.services;

public interface PhoneCallerApi {

    boolean canCall();

    void callNumber(String number, PermissionCallback callback);

    interface PermissionCallback {
        void onNoPermission();
    }
}
