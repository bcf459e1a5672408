/*
 * Places phone calls through the system call intent and reports whether calling is possible. The
 * CALL_PHONE runtime permission is checked on every call instead of being cached.
 */
package com.ralmefen.backend.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class PhoneCaller implements PhoneCallerApi {

    private Context context;

    public PhoneCaller(Context context) {
        this.context = context;
    }


    @SuppressLint("MissingPermission")
    @Override
    public void callNumber(String number, PermissionCallback callback) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + number));
        // NEW_TASK is required because the stored context may not be an Activity.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Without permission the intent is dropped and only the callback fires; requesting
        // permission and retrying is left to the caller.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            callback.onNoPermission();
        } else {
            context.startActivity(callIntent);
        }
    }

    @Override
    public boolean canCall() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int checkPermission = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        // Both conditions must hold, so a device with no telephony radio returns false even when
        // permission is granted.
        return telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE && checkPermission == PackageManager.PERMISSION_GRANTED;
    }
}
