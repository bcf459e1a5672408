/*
 * Builds centered toasts and keeps only the latest one: each new toast cancels the previous one
 * before replacing it. The methods return the toast without showing it, so callers must call
 * show() themselves.
 */
package com.ralmefen.backend.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.ralmefen.backend.AppCallbacks;
import com.ralmefen.backend.helpers.UiUtils;

public class ToastMessenger implements AppCallbacks.ToastProvider {
    private final Context context;
    /**
     * The most recent toast, kept so the next call can cancel it.
     */
    private android.widget.Toast toast;

    public ToastMessenger(Context context) {
        this.context = context;
    }

    /**
     * Same steps as makeToast, but takes a string resource and always uses the long duration.
     */
    @SuppressLint("ShowToast")
    public Toast showLongResourceToast(int resourceId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, resourceId, Toast.LENGTH_LONG);
        UiUtils.centerToastMessage(toast);

        return toast;
    }

    @Override
    @SuppressLint("ShowToast")
    public Toast makeToast(String message, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, duration);
        UiUtils.centerToastMessage(toast);

        return toast;
    }

    /**
     * Fixes the duration at long; showShortToast below fixes it at short.
     */
    @SuppressLint("ShowToast")
    public Toast showLongToast(String stringToast) {
        return makeToast(stringToast, Toast.LENGTH_LONG);
    }

    @SuppressLint("ShowToast")
    public Toast showShortToast(String stringToast) {
        return makeToast(stringToast, Toast.LENGTH_SHORT);
    }
}
