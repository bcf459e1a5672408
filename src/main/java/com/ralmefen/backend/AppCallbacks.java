/*
 * Groups the callback interfaces the app passes around: one-method listeners for a camera model, a
 * JSON object, a boolean and a float, plus string and toast providers. BaseApplication implements
 * the last two through its Context string methods and makeToast.
 */
package com.ralmefen.backend;

import android.widget.Toast;

import com.ralmefen.backend.model.IpCamera;

import org.json.JSONObject;

public class AppCallbacks {
    public interface ModelCallback {
        void onResult(IpCamera model);
    }

    public interface JsonCallback {
        void onResult(JSONObject json);
    }

    public interface StringProvider {
        String getString(int id);

        String getString(int id, Object... args);
    }

    public interface ToastProvider {
        Toast makeToast(String msg, int length);
    }

    public interface ValueChangeListener {
        void onValueChange(boolean value);
    }

    public interface FloatValueSetter {
        void setValue(float value);
    }
}
