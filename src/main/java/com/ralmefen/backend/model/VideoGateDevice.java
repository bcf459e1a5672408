/*
 * Video gate whose door is opened by holding a button. attachGateTouch installs a listener: on
 * press it vibrates, sends turnOn to the inner device named videogateOpen and dims the button. On
 * release or cancel it stops the vibration, sends turnOff and restores full opacity. The gate
 * counts as visible only when the bell item, the open item and a matching camera are all found.
 */
package com.ralmefen.backend.model;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.CameraImageHelper;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.dispatch.actions.ItemsRequest;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class VideoGateDevice extends VideoGate {

    protected static final String VIDEO_GATE_BELL = "videogateBell";
    private static final String VIDEO_GATE_OPEN = "videogateOpen";
    /**
     * Used as the vibration length in milliseconds; release cancels it, so a one-minute vibration
     * happens only if the press is held that long.
     */
    protected static final int ONE_MINUTE = 60 * 1000;

    public VideoGateDevice(Integer id, String name, Integer roomID, Integer sectionId, String type, String baseType, Integer icon, Boolean enabled, Integer visible, Integer visibleDashBoard, ArrayList<IdNamePair> innerDevices, boolean open) {
        super(id, name, roomID, sectionId, type, baseType, icon, enabled, visible, visibleDashBoard, innerDevices, open);
    }

    public void attachGateTouch(final View gateButton) {
        if (gateButton == null) {
            return;
        }
        // No listener is attached when there is no open item, because getOpenValue then returns 0.
        if (isZero(getOpenValue(this))) {
            return;
        }

        gateButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.CLICK, AnalyticsManager.EventAction.OPEN_GATE, "");
                }
                onGateTouch(view, motionEvent);
                // Returning true consumes the down event, which Android requires for the view to
                // keep receiving the up and cancel events.
                return true;
            }

        });
    }

    private boolean isZero(Integer gateValue) {
        return gateValue.equals(0);
    }


    /**
     * Returns the id of the first inner device named videogateOpen, or 0 when none matches.
     */
    public Integer getOpenValue(VideoGateDevice device) {
        Integer openValue = 0;
        for (IdNamePair item : device.getInnerDevices()) {
            if (item.getName().equals(VIDEO_GATE_OPEN)) {
                openValue = item.getId();
                break;
            }
        }
        return openValue;
    }

    protected void onGateTouch(View view, MotionEvent motionEvent) {

        Vibrator vibrator = getVibrator();

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

            vibrator.vibrate(ONE_MINUTE);
            sendTurnOn();

            ViewHelper.setAlpha(view, 0.75f);

        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {

            vibrator.cancel();
            sendTurnOff();

            ViewHelper.setAlpha(view, 1f);

        }

    }

    protected Vibrator getVibrator() {
        // Taken from the application context on each call; because the method is protected, a
        // subclass can supply another Vibrator.
        return (Vibrator) BaseApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void sendTurnOn() {
        // The target is the open item's id, not this device's port, and it is looked up again on
        // every call.
        hcCommunication.send(new ItemsRequest(getOpenValue(this), "turnOn"));
    }

    public void sendTurnOff() {
        hcCommunication.send(new ItemsRequest(getOpenValue(this), "turnOff"));
    }

    @Override
    protected boolean isVisible() {
        return getBellItem() != null && getOpenItem() != null && getGateDevice() != null;
    }

    public IdNamePair getBellItem() {

        for (IdNamePair item : getInnerDevices()) {

            if (item.getName().equals(VIDEO_GATE_BELL)) {
                return item;
            }
        }

        return null;
    }

    public IdNamePair getOpenItem() {

        for (IdNamePair item : getInnerDevices()) {

            if (item.getName().equals(VIDEO_GATE_OPEN)) {
                return item;
            }

        }

        return null;
    }

    public IpCamera getGateDevice() {

        return CameraImageHelper.findCameraById(getCameraId());
    }
}
