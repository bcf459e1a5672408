/*
 * Forms the base layout for controls bound to one or more devices, with a dead or disabled
 * overlay. setDevices keeps the device list and a port-keyed map; onResult checks incoming changed
 * ids against that map and calls onPause on a match while listening is true. onResume and onPause
 * delegate to controlState by default. bindViews must run before any overlay method, since they
 * read deadOverlay and deadImage.
 */
package com.ralmefen.backend.baseControls;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.api.ListCallback;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.Device;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseControl extends LinearLayout implements ListCallback {

    protected ViewGroup container;
    protected ViewGroup subControlContainer;

    protected LinearLayout deadOverlay;
    protected ImageView deadImage;
    /**
     * Port of the last device shown as dead or disabled.
     */
    protected int deviceId = 0;

    public enum ControlLocation {
        TOP, WIDGET, ROOM, OTHER
    }

    protected BaseActivity mainActivity;
    protected LayoutInflater layoutInflater;
    protected SparseArray<Device> devicesById;
    protected ArrayList<Device> devices = new ArrayList<>();

    protected boolean listening = true;
    protected ControlListener controlState = new NoOpControl();

    /**
     * Lets a dead device's wake-up be sent only once per showing of the overlay; hideOverlay
     * clears it.
     */
    Boolean actionSent = false;

    public BaseControl(Activity activity) {
        super(activity);
        BaseApplication.logTrace("BaseControl");
        mainActivity = (BaseActivity) activity;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void onResume() {
        controlState.start();
    }

    @Override
    public void onResult(List<Integer> devices) {
        if (devicesById != null && listening) {
            boolean found = false;
            for (Integer dev : devices) {
                if (devicesById.get(dev) != null) {
                    found = true;
                    break;
                }
            }
            if (found) {
                onPause();
            }
        }
    }

    public void onPause() {
        controlState.refresh();
    }

    protected void setDevice(Device device) {
        List<Device> list = new ArrayList<>();
        list.add(device);
        setDevices(list);
    }

    protected void setDevices(List<Device> list) {
        // The list must be an ArrayList or the cast throws; duplicate ports keep the last device
        // in the map.
        devices = (ArrayList<Device>) list;
        devicesById = new SparseArray<>();
        for (Device dev : list) {
            devicesById.append(dev.getPort(), dev);
        }
    }

    // Shows the dead or disabled overlay matching the device state
    public void onDeviceUpdated(final Device device) {
        // Disabled takes precedence over dead; for a still-dead device the overlay is hidden and
        // shown again, resetting the image and the one-tap guard.
        if (device.isEnabled()) {
            hideDeadOverlay();
            if (device.isDead()) {
                showDeadOverlay(device);
            } else {
                hideOverlay();
            }
        } else {
            showDisabled(device.getPort());
        }
    }

    protected void hideDeadOverlay() {
        hideOverlay();
    }

    protected void showDeadOverlay(final Device device) {
        deviceId = device.getPort();
        BaseApplication.logDebug("-----base control die");
        // Only acts when the overlay is GONE; the first tap wakes the device and swaps the image,
        // later taps are ignored until the guard is cleared.
        if (deadOverlay.getVisibility() == GONE) {
            BaseApplication.logDebug("base control is gone");
            deadOverlay.setVisibility(VISIBLE);
            deadImage.setVisibility(VISIBLE);

            deadImage.setImageDrawable(getResources().getDrawable(R.drawable.trup0));
            deadImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!actionSent) {
                        BaseApplication.logDebug("sending action");
                        device.wakeUpDeadDevice();
                        actionSent = true;
                        deadImage.setImageDrawable(getResources().getDrawable(R.drawable.trup1));
                    }
                }
            });
        }
    }

    protected void hideOverlay() {
        if (deadOverlay.getVisibility() == VISIBLE) {
            deadOverlay.setVisibility(GONE);
            actionSent = false;
        }
    }

    protected void showDisabled(int id) {
        deviceId = id;
        BaseApplication.logDebug("-----base control disable");
        // The disabled overlay shows without the wake image and is not changed if the overlay is
        // already visible.
        if (deadOverlay.getVisibility() == GONE) {
            BaseApplication.logDebug("base control is gone");
            deadOverlay.setVisibility(VISIBLE);
            deadImage.setVisibility(GONE);
        }
    }


    public abstract int getItemId();

    /**
     * The overlay and its image are required in the layout, otherwise
     * UnsupportedOperationException is thrown; the sub-control container defaults to the whole
     * view.
     */
    protected void bindViews(ViewGroup view) {
        this.container = view;
        this.subControlContainer = container;
        this.deadOverlay = (LinearLayout) container.findViewById(R.id.deadOverlay);
        this.deadImage = (ImageView) container.findViewById(R.id.deadImageBeforeAction);
        if (deadOverlay == null || deadImage == null) {
            BaseApplication.logDebug("ERROR base control!!");
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Does nothing here; subclasses override it for time-based updates.
     */
    public void tick() {

    }

    public ViewGroup getConvertView() {
        return container;
    }

    public ViewGroup getSubControlContainer() {
        return subControlContainer;
    }

    public void setSubControlContainer(ViewGroup subControlContainer) {
        this.subControlContainer = subControlContainer;
    }
}
