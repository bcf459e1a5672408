package com.ralmefen.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralmefen.R;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.stubs.ControllerStandIn;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;
import com.ralmefen.testsupport.WatchRun;
import com.ralmefen.wear.heatingZones.HeatingZoneExtendedViewActivity;
import com.ralmefen.wear.heatingZones.HeatingZoneListActivity;
import com.ralmefen.wear.heatingZones.HeatingZoneProgressActivity;
import com.ralmefen.wear.heatingZones.ModeSetActivity;
import com.ralmefen.wear.heatingZones.TemperaturePickerActivity;
import com.ralmefen.wear.heatingZones.TimePickerActivity;
import com.ralmefen.wear.scenes.ProgressActivity;
import com.ralmefen.wear.scenes.ScenesListActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The watch app run as its own program, from its launcher, with the phone beside it
 * answering through PhoneMessageListenerService against the controller stand-in.
 */
@RunWith(AppTestRunner.class)
@Config(application = WearApp.class)
public class WatchTest {

    private ControllerStandIn controller() {
        return AppRun.standIns().controller;
    }

    /** Phone connected, watch consent given and scenes chosen; the home screen shows its buttons. */
    private MainActivity home() {
        WatchRun.startPhone();
        HcSystem system = WatchRun.connect(AppRun.standIns());
        ServiceLocator.getInstance().getRodoManager().setWatchRodoAccepted(true);
        WatchRun.chooseWatchScenes(system);
        MainActivity main = WatchRun.launch();
        WatchRun.await("buttons", () -> main.findViewById(R.id.buttonsContainer).getVisibility() == View.VISIBLE, main);
        return main;
    }

    private ScenesListActivity scenes(MainActivity main) {
        main.findViewById(R.id.scenes).performClick();
        ScenesListActivity list = WatchRun.next(main, ScenesListActivity.class);
        WatchRun.await("scenes", () -> AppRun.texts(list).contains("Movie"), list);
        return list;
    }

    @Test
    public void scenesChosenOnThePhoneAreListedWithIcons() {
        ScenesListActivity list = scenes(home());
        assertTrue(AppRun.texts(list).containsAll(List.of("Good morning", "Leave home", "Movie")));
        RecyclerView rows = list.findViewById(R.id.wearableList);
        WatchRun.await("icons", () -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (((ImageView) rows.getChildAt(i).findViewById(R.id.image)).getDrawable() == null) return false;
            }
            return rows.getChildCount() == 3;
        }, list);
    }

    @Test
    public void sceneRunsOnTheControllerUnlessCancelledInTheDelay() {
        ScenesListActivity list = scenes(home());
        RecyclerView rows = list.findViewById(R.id.wearableList);

        tap(rows, rows.getChildAt(0));
        ProgressActivity cancelled = WatchRun.next(list, ProgressActivity.class);
        cancelled.findViewById(R.id.delayed_confirm).performClick();
        assertEquals(2, WatchRun.next(cancelled, StatusActivity.class).getIntent().getIntExtra("animation_type", 0));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        AppRun.waitFor(() -> false, 500);
        assertFalse(controller().getActionLog().toString(), controller().getActionLog().toString().contains("scene"));

        tap(rows, rows.getChildAt(0));
        ProgressActivity run = WatchRun.next(list, ProgressActivity.class);
        WatchRun.await("scene started", () -> controller().getActionLog().contains("scene 5 start pin"), run);
        WatchRun.await("confirmation", () -> shadowOf(run).peekNextStartedActivity() != null, run);
        assertEquals(1, WatchRun.next(run, StatusActivity.class).getIntent().getIntExtra("animation_type", 0));
    }

    @Test
    public void heatingZoneSetToManualForTheChosenHours() {
        MainActivity main = home();
        main.findViewById(R.id.heating).performClick();
        HeatingZoneListActivity list = WatchRun.next(main, HeatingZoneListActivity.class);
        WatchRun.await("zones", () -> AppRun.texts(list).contains("First floor"), list);
        RecyclerView zones = list.findViewById(R.id.recyclerList);
        zones.getChildAt(0).performClick();
        HeatingZoneExtendedViewActivity zone = WatchRun.next(list, HeatingZoneExtendedViewActivity.class);
        zone.findViewById(R.id.set).performClick();
        ModeSetActivity mode = WatchRun.next(zone, ModeSetActivity.class);
        mode.findViewById(R.id.manual).performClick();
        TemperaturePickerActivity temperature = WatchRun.next(mode, TemperaturePickerActivity.class);
        ((RecyclerView) temperature.findViewById(R.id.listView)).getChildAt(3).performClick(); // 7°
        TimePickerActivity hours = WatchRun.next(temperature, TimePickerActivity.class);
        ((RecyclerView) hours.findViewById(R.id.listView)).getChildAt(1).performClick(); // 2h
        long until = System.currentTimeMillis() / 1000 + 2 * 3600;
        HeatingZoneProgressActivity progress = WatchRun.next(hours, HeatingZoneProgressActivity.class);

        WatchRun.await("zone result", () -> shadowOf(progress).getResultCode() == Activity.RESULT_OK, progress);
        JsonObject set = controller().getHeatingZone(1).getAsJsonObject("properties");
        assertEquals(7.0, set.get("handTemperature").getAsDouble(), 0);
        assertTrue(Math.abs(set.get("handTimestamp").getAsLong() - until) <= 60);
        WatchRun.returnResult(progress, hours);
        WatchRun.returnResult(hours, temperature);
        WatchRun.returnResult(temperature, mode);
        WatchRun.returnResult(mode, zone);
        assertEquals("Manual", ((TextView) zone.findViewById(R.id.mode)).getText().toString());
        assertEquals("7", ((TextView) zone.findViewById(R.id.temperature)).getText().toString());

        // Back to the schedule: sent at once, without the pickers.
        zone.findViewById(R.id.set).performClick();
        ModeSetActivity again = WatchRun.next(zone, ModeSetActivity.class);
        again.findViewById(R.id.schedule).performClick();
        HeatingZoneProgressActivity back = WatchRun.next(again, HeatingZoneProgressActivity.class);
        WatchRun.await("schedule result", () -> shadowOf(back).getResultCode() == Activity.RESULT_OK, back);
        assertEquals(0, controller().getHeatingZone(1).getAsJsonObject("properties").get("handTemperature").getAsDouble(), 0);
    }

    @Test
    public void withoutWatchConsentTheHomeScreenOffersNothing() {
        WatchRun.startPhone();
        WatchRun.connect(AppRun.standIns());
        MainActivity main = WatchRun.launch();
        WatchRun.await("consent error", () -> AppRun.texts(main).contains(main.getString(R.string.rodo_no_gap_acceptance)), main);
        assertFalse(AppRun.texts(main).contains("Scenes"));
    }

    @Test
    public void withoutThePhoneOrItsControllerTheWatchSaysWhy() {
        WatchRun.startPhone();
        ServiceLocator.getInstance().getRodoManager().setWatchRodoAccepted(true);
        System.setProperty("ralmefen.wear.disconnected", "true");
        try {
            MainActivity away = WatchRun.launch();
            WatchRun.await("no nodes", () -> AppRun.texts(away).contains(away.getString(R.string.no_nodes)), away);
        } finally {
            System.clearProperty("ralmefen.wear.disconnected");
        }
        // In reach again, but the phone has no controller connected.
        MainActivity main = WatchRun.launch();
        WatchRun.await("buttons", () -> main.findViewById(R.id.buttonsContainer).getVisibility() == View.VISIBLE, main);
        main.findViewById(R.id.scenes).performClick();
        ScenesListActivity list = WatchRun.next(main, ScenesListActivity.class);
        WatchRun.await("scenes error", () -> AppRun.texts(list).contains(list.getString(R.string.cannot_download_scenes)), list);
    }

    private static void tap(View list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle();
    }
}
