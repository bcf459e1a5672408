/*
 * Base for home-screen widgets bound to one device. refreshValue checks that the widget is active
 * and has a device ID, sends a ValueRequest for that ID to the HcSystem looked up by hcSystemKey,
 * and reports the parsed Device or an ApiException to a DeviceCallback. A successful load stamps
 * refreshDate and then saves fallback data. handleRefreshFail restores that fallback data when a
 * refresh fails, except on an UnauthorizedException, which deactivates the widget and lets the
 * subclass redraw through updateView.
 */
package com.ralmefen.backend.widgets.device_widgets;

import android.content.Context;
import android.widget.RemoteViews;

import com.ralmefen.backend.R;
import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.widgets.BaseWidget;
import com.ralmefen.backend.widgets.ToastMessenger;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;
import com.ralmefen.command.listeners.UnauthorizedException;
import com.ralmefen.dispatch.actions.ValueRequest;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDeviceWidget extends BaseWidget {


    /**
     * Sentinel meaning no device is bound; refreshValue rejects it before any request is sent.
     */
    public static final int INCORRECT_DEVICE_ID = -1;
    /**
     * Formatted time of the last successful load, set just before onDeviceLoaded so the callback
     * can show it.
     */
    protected String refreshDate;
    protected int deviceId;

    public BaseDeviceWidget(String id, WidgetType type, String objectName, int objectId, String hcSystemKey) {
        super(id, type, objectName, objectId, hcSystemKey);
    }

    /**
     * Failed checks are reported at once through onDeviceError; otherwise the answer arrives later
     * through the ResponseCallback.
     */
    protected void refreshValue(final DeviceCallback callback) {
        if (!isActive()) {
            callback.onDeviceError(new ApiException("Widget is not active"));
            return;
        }
        if (getDeviceId() == INCORRECT_DEVICE_ID) {
            callback.onDeviceError(new ApiException("no device ID in widget object"));
            return;
        }
        HcCommunicationManager api = HcCommunicationManager.getInstance();
        ValueRequest request = new ValueRequest(String.valueOf(getDeviceId()));
        api.execute(request, ConnectionManager.getInstance().getHcSystem(hcSystemKey), new ResponseCallback<String, ApiException>() {

            @Override
            public void onSuccess(String result) {
                parseDevice(result);
            }

            @Override
            public void onFailure(ApiException reason) {
                handleFailure(reason);
            }

            public void parseDevice(String result) {

                BaseApplication.logCustom("widget device", result);
                try {
                    JSONObject json = new JSONObject(result);
                    Device device = Device.fromJson2(json);
                    refreshDate = getRefreshTime();
                    callback.onDeviceLoaded(device);
                    // Runs after the callback, so the fallback data match the device just
                    // delivered; a parse failure saves nothing.
                    saveFallbackData();
                } catch (JSONException e) {
                    BaseApplication.logException(e);
                    // Malformed JSON reaches the callback as a NotFoundException rather than the
                    // raw JSONException.
                    callback.onDeviceError(new NotFoundException("error while parsing device"));
                }
            }

            public void handleFailure(ApiException reason) {
                BaseApplication.logCustom("widget device onFailure", reason.toString());
                callback.onDeviceError(reason);
            }
        });
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getRefreshTime() {
        return WidgetHelper.getInstance().formatDate(new Date());
    }

    public void handleRefreshFail(RemoteViews view, Context context, boolean clickAction, ApiException e) {

        // An unauthorized response deactivates the widget and skips both the toast and the
        // fallback restore.
        if (e instanceof UnauthorizedException) {
            setActive(false);
            updateView(context, view);
            return;
        }
        // The toast appears only when the refresh came from a user's click; other refreshes fail
        // without one.
        if (clickAction) {
            ToastMessenger notifier = new ToastMessenger(context);
            notifier.showLongResourceToast(R.string.widget_action_fail).show();
        }

        // Redraws from the data saved by the last successful load.
        setWidgetFromFallbackData(view, context);
    }

    protected abstract void updateView(Context context, RemoteViews view);

}
