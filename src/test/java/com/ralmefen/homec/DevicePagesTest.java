package com.ralmefen.homec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.alarm.GardenEquipmentFragment;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.MultiUiDevice;
import com.ralmefen.alarm.OthersListFragment;
import com.ralmefen.alarm.PluginsListFragment;
import com.ralmefen.alarm.UnassignedListFragment;
import com.ralmefen.alarm.VirtualDevicesListFragment;
import com.ralmefen.color.VirtualDeviceFragment;
import com.ralmefen.customViews.PluginControl;
import com.ralmefen.plugin.ui.PluginDevicePluginFragment;
import com.ralmefen.stubs.ControllerStandIn;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** Virtual devices, plugins (UI built from the controller's XML), garden, others, unassigned. */
@RunWith(AppTestRunner.class)
public class DevicePagesTest {

    private final ControllerStandIn controller = AppRun.standIns().controller;

    @Test
    public void virtualDeviceButtonsAndSlidersReachTheController() {
        DebugActivity activity = AppRun.launchConnected();
        openRoom(activity, activity.getString(R.string.virtual_devices), "Living room", VirtualDevicesListFragment.class);
        AppRun.awaitText(activity, "TV");
        AppRun.awaitText(activity, "Off");

        AppRun.click(activity.findViewById(R.id.virtualDeviceButton));
        AppRun.await("the TV on", () -> controller.getActionLog().contains("60 pressButton 2")
                && "On".equals(controller.getDeviceProperty(60, "ui.status.value")), activity);
        AppRun.awaitText(activity, "On");
        SeekBar volume = activity.findViewById(R.id.virtualDeviceSeekBar);
        slide(volume, 0.8f);
        AppRun.await("the volume set", () -> volume.getProgress() > 30
                && String.valueOf(volume.getProgress()).equals(controller.getDeviceProperty(60, "ui.volume.value")), activity);

        // the whole device: its rows of labels, buttons and sliders
        AppRun.click(activity.findViewById(R.id.virtualDeviceImageView));
        AppRun.await("the virtual device", () -> AppRun.fragment(activity, VirtualDeviceFragment.class) != null, activity);
        AppRun.awaitText(activity, "Volume");
        AppRun.click(AppRun.findText(activity, "Off"));
        AppRun.await("the TV off", () -> "Off".equals(controller.getDeviceProperty(60, "ui.status.value")), activity);
    }

    @Test
    public void pluginShowsTheControllersViewAndSendsItsEvents() {
        DebugActivity activity = AppRun.launchConnected();
        openRoom(activity, activity.getString(R.string.plugin_devices), "Bedroom", PluginsListFragment.class);
        AppRun.awaitText(activity, "Speaker");
        AppRun.click(find(activity.findViewById(R.id.fragmentsFrameLayout), PluginControl.class).get(0));
        AppRun.await("the plugin's view", () -> AppRun.fragment(activity, PluginDevicePluginFragment.class) != null, activity);
        AppRun.awaitText(activity, "Stopped");

        ViewGroup view = activity.findViewById(R.id.pluginContainer);
        List<ImageButton> buttons = find(view, ImageButton.class);
        assertTrue(buttons.size() == 2 && find(view, SeekBar.class).size() == 1);
        AppRun.click(buttons.get(0));
        AppRun.await("play sent", () -> controller.getActionLog().contains("61 callUIEvent btnPlay onReleased"), activity);
        AppRun.awaitText(activity, "Playing");
        AppRun.click(find(view, ToggleButton.class).get(0));
        AppRun.await("power switched", () -> "false".equals(controller.getDeviceProperty(61, "ui.swPower.value")), activity);
    }

    @Test
    public void gardenOthersAndUnassignedDevicesAreSwitched() {
        controller.setDeviceRoom(23, 0);
        DebugActivity activity = AppRun.launchConnected();
        String equipment = activity.getString(R.string.MAIN_VIEW_EQUIPMENT);
        openRoom(activity, equipment, activity.getString(R.string.EQUIPMENT_VIEW_GARDEN), null);
        openRoom(activity, null, "Garden", GardenEquipmentFragment.class);
        AppRun.awaitText(activity, "Sprinkler");
        AppRun.click(activity.findViewById(R.id.img));
        AppRun.await("the sprinkler on", () -> "1".equals(controller.getDeviceProperty(28, "value")), activity);

        home(activity);
        openRoom(activity, equipment, activity.getString(R.string.others), null);
        openRoom(activity, null, "Hall", OthersListFragment.class);
        AppRun.awaitText(activity, "Front door lock");
        AppRun.click(activity.findViewById(R.id.binarySwitchToggleButton));
        AppRun.await("the lock opened", () -> "0".equals(controller.getDeviceProperty(62, "value")), activity);

        home(activity);
        openRoom(activity, activity.getString(R.string.MAIN_VIEW_UNASSIGNED), null, UnassignedListFragment.class);
        AppRun.awaitText(activity, "Coffee machine");
        AppRun.click(activity.findViewById(R.id.img));
        AppRun.await("the coffee machine on", () -> "1".equals(controller.getDeviceProperty(23, "value")), activity);
    }

    @Test
    public void virtualDeviceValuesFollowTheControllersChanges() throws Exception {
        MultiUiDevice tv = (MultiUiDevice) Device.fromJson2(new JSONObject(controller.getDevice(60).toString()));
        assertEquals("Off", tv.mainElement.getValue());
        assertEquals(30, tv.mainSlider.getSliderValue());
        assertEquals("On", tv.mainButton.caption);
        MultiUiDevice.applyUpdate(tv, new JSONObject("{\"ui.status.value\":\"On\",\"ui.volume.value\":\"42.7\",\"currentIcon\":\"1001\"}"));
        assertEquals("On", tv.mainElement.getValue());
        assertEquals(42, tv.mainSlider.getSliderValue());
        assertEquals(1001, tv.getCurrentIcon());
        // a value that is no number leaves the slider at 0 until a number comes
        MultiUiDevice.applyUpdate(tv, new JSONObject("{\"ui.volume.value\":\"loud\"}"));
        assertEquals(0, tv.mainSlider.getSliderValue());
        assertEquals("loud", tv.pendingValues.get("ui.volume.value"));
        MultiUiDevice.applyUpdate(tv, new JSONObject("{\"ui.volume.value\":\"7\"}"));
        assertEquals(7, tv.mainSlider.getSliderValue());
        assertTrue(tv.pendingValues.isEmpty());
        // a key of an element the device does not have is passed over
        MultiUiDevice.applyUpdate(tv, new JSONObject("{\"ui.nothing.value\":\"x\",\"ui.volume.value\":\"9\"}"));
        assertEquals(9, tv.mainSlider.getSliderValue());
    }

    /** Taps the home grid tile (when given), then the room tile (when given), until the page shows. */
    private static void openRoom(DebugActivity activity, String tile, String room, Class<?> page) {
        if (tile != null) {
            AppRun.openTile(activity, tile);
        }
        if (room != null) {
            AppRun.await("tile " + room, () -> AppRun.findText(activity, room) != null, activity);
            AppRun.openTile(activity, room);
        }
        if (page != null) {
            AppRun.await(page.getSimpleName(), () -> AppRun.fragments(activity).stream().anyMatch(page::isInstance), activity);
        }
    }

    private static void home(DebugActivity activity) {
        AppRun.click(activity.findViewById(R.id.debugActivityHomeFragmentButton));
    }

    /** A finger put down on the slider at this fraction of its width and lifted. */
    private static void slide(SeekBar bar, float fraction) {
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, 5, 0));
        AppRun.idle();
    }

    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view) && view.isShown()) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }
}
