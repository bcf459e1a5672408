package com.ralmefen.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.ralmefen.backend.gps.GpsIntervalCheckReceiver;
import com.ralmefen.backend.gps.LocationPoller;
import com.ralmefen.backend.gps.LocationRecord;
import com.ralmefen.backend.gps.LocationStore;
import com.ralmefen.stubs.StandIns;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Presence positions sent to the GPS server at the interval it sets. */
@RunWith(AppTestRunner.class)
public class GpsTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm that wakes the receiver, or null. */
    private static ScheduledAlarm alarm(Class<?> receiver) {
        for (ScheduledAlarm a : alarms().getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) return a;
        }
        return null;
    }

    private static ScheduledAlarm awaitAlarm(Class<?> receiver) {
        if (!AppRun.waitFor(() -> alarm(receiver) != null, 15000)) throw new AssertionError("no alarm for " + receiver);
        return alarm(receiver);
    }

    /** Runs the services started so far, as Android would create them. */
    @SuppressWarnings("unchecked")
    private static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    @Test
    public void positionGoesToTheGpsServerAtItsInterval() throws Exception {
        StandIns standIns = AppRun.standIns();
        standIns.web.setInterval(standIns.controller.getSerial(), AppRun.LOGIN, 120);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.launchConnected();

        // the connected app starts the 5-minute interval check; the server's interval arms the poller
        ScheduledAlarm check = awaitAlarm(GpsIntervalCheckReceiver.class);
        assertEquals(5 * 60 * 1000, check.interval);
        check.operation.send();
        assertEquals(120 * 1000, awaitAlarm(LocationPoller.class).interval);

        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        alarm(LocationPoller.class).operation.send();
        AppRun.idle();
        runStartedServices();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.25);
        fix.setLongitude(21.0);
        fix.setTime(System.currentTimeMillis());
        AppRun.waitFor(() -> false, 300);
        shadowOf(locations).simulateLocation(fix);
        AppRun.waitFor(() -> shadowOf(app()).peekNextStartedService() != null, 5000);
        runStartedServices();
        AppRun.waitFor(() -> !standIns.web.getPositions().isEmpty(), 10000);
        JsonObject position = standIns.web.getPositions().get(0);
        assertEquals(standIns.controller.getSerial(), position.get("hc").getAsString());
        assertEquals("52.25", position.get("lt").getAsString());
        assertEquals("21.0", position.get("ln").getAsString());
        // the server's reply ("id|seconds") takes the position off the phone's queue
        assertTrue(AppRun.waitFor(() -> queued() == null, 5000));
    }

    private static LocationRecord queued() {
        LocationStore store = new LocationStore(app());
        store.open();
        LocationRecord last = store.getLastLocation();
        store.close();
        return last;
    }

    /** After a reboot (alarms gone) the boot receiver restarts the check, which re-arms the poller. */
    @Test
    public void bootRestartsTheCheck() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.launchConnected();
        awaitAlarm(GpsIntervalCheckReceiver.class).operation.send();
        awaitAlarm(LocationPoller.class);
        AlarmManager manager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : alarms().getScheduledAlarms()) manager.cancel(a.operation);

        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        awaitAlarm(GpsIntervalCheckReceiver.class).operation.send();
        assertEquals(300 * 1000, awaitAlarm(LocationPoller.class).interval);
    }
}
