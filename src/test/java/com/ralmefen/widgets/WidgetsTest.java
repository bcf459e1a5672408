package com.ralmefen.widgets;

import static com.ralmefen.widgets.WidgetHost.add;
import static com.ralmefen.widgets.WidgetHost.await;
import static com.ralmefen.widgets.WidgetHost.tap;
import static com.ralmefen.widgets.WidgetHost.text;
import static com.ralmefen.widgets.WidgetHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystemFactoryHolder;
import com.ralmefen.backend.widgets.device_widgets.dimmable.WidgetDimmableConfigurationActivity;
import com.ralmefen.backend.widgets.device_widgets.dimmable.WidgetDimmableDeviceAppWidgetProvider;
import com.ralmefen.backend.widgets.device_widgets.roller.WidgetRollerConfigurationActivity;
import com.ralmefen.backend.widgets.device_widgets.roller.WidgetRollerDeviceAppWidgetProvider;
import com.ralmefen.backend.widgets.device_widgets.sensor.WidgetSensorConfigurationActivity;
import com.ralmefen.backend.widgets.device_widgets.sensor.WidgetSensorDeviceAppWidgetProvider;
import com.ralmefen.backend.widgets.device_widgets.switches.WidgetSwitchConfigurationActivity;
import com.ralmefen.backend.widgets.device_widgets.switches.WidgetSwitchDeviceAppWidgetProvider;
import com.ralmefen.backend.widgets.device_widgets.thermostat.WidgetThermostatConfigurationActivity;
import com.ralmefen.backend.widgets.device_widgets.thermostat.WidgetThermostatDeviceAppWidgetProvider;
import com.ralmefen.backend.widgets.device_widgets.thermostat.WidgetThermostatDialog;
import com.ralmefen.backend.widgets.heating_zones.WidgetHeatingZoneAppWidgetProvider;
import com.ralmefen.backend.widgets.heating_zones.WidgetHeatingZoneConfigurationActivity;
import com.ralmefen.backend.widgets.heating_zones.WidgetHeatingZoneDialog;
import com.ralmefen.backend.widgets.room.WidgetRoomAppWidgetProvider;
import com.ralmefen.backend.widgets.room.WidgetRoomConfigurationActivity;
import com.ralmefen.backend.widgets.scene.WidgetSceneConfigurationActivity;
import com.ralmefen.backend.widgets.scene.WidgetSceneProvider;
import com.ralmefen.stubs.ControllerStandIn;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Each home-screen widget added, drawn and tapped as on a phone, against the stand-in controller. */
@RunWith(AppTestRunner.class)
public class WidgetsTest {

    private final ControllerStandIn controller = AppRun.standIns().controller;

    private boolean logged(String call) {
        return controller.getActionLog().contains(call);
    }

    @Test
    public void sceneWidgetRunsItsScene() {
        WidgetHost.connectedWithConsent();
        int id = add(WidgetSceneProvider.class, WidgetSceneConfigurationActivity.class, "Good morning");
        assertEquals("Good morning", text(id, R.id.widgetTitle));

        tap(id, R.id.widget_root);
        await("scene run", () -> "1".equals(controller.getDeviceProperty(20, "value")));
        await("toast", () -> "Running scene Good morning".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** With two saved controllers the configuration asks for the controller first. */
    @Test
    public void switchWidgetTurnsOn() {
        WidgetHost.connectedWithConsent();
        HcSystemFactoryHolder.getInstance().createWithDetails("admin", "admin", "127.0.0.1:1", "HC2-000999", "").serialize();
        Activity configuration = WidgetHost.configure(WidgetSwitchDeviceAppWidgetProvider.class, WidgetSwitchConfigurationActivity.class);
        await("central list", () -> AppRun.texts(configuration).contains("HC2-000999"));
        WidgetHost.pick(configuration, controller.getSerial());
        WidgetHost.pick(configuration, "Ceiling light");
        assertEquals(Activity.RESULT_OK, shadowOf(configuration).getResultCode());
        int id = shadowOf(configuration).getResultIntent().getIntExtra("appWidgetId", -1);
        assertEquals("Ceiling light", text(id, R.id.widgetTitle));

        tap(id, R.id.widgetOnButton);
        await("turnOn", () -> logged("20 turnOn") && "1".equals(controller.getDeviceProperty(20, "value")));
    }

    /** The provider redraws with the sensor's current value on the launcher's update. */
    @Test
    public void sensorWidgetShowsTheValue() {
        WidgetHost.connectedWithConsent();
        int id = add(WidgetSensorDeviceAppWidgetProvider.class, WidgetSensorConfigurationActivity.class, "Temperature");
        await("value", () -> text(id, R.id.sensorValue).equals("21.5 °C"));

        controller.setDeviceProperty(46, "value", "23.5");
        WidgetHost.update(WidgetSensorDeviceAppWidgetProvider.class, id);
        await("new value", () -> text(id, R.id.sensorValue).equals("23.5 °C"));
    }

    @Test
    public void dimmableWidgetBrightens() {
        WidgetHost.connectedWithConsent();
        int id = add(WidgetDimmableDeviceAppWidgetProvider.class, WidgetDimmableConfigurationActivity.class, "Kitchen light");

        tap(id, R.id.upButton);
        await("level 50", () -> logged("22 setValue 50") && "50".equals(controller.getDeviceProperty(22, "value")));
        await("redrawn", () -> view(id).findViewById(R.id.widgetProgress).getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void rollerWidgetCloses() {
        WidgetHost.connectedWithConsent();
        int id = add(WidgetRollerDeviceAppWidgetProvider.class, WidgetRollerConfigurationActivity.class, "Bedroom blind");

        tap(id, R.id.downButton);
        await("closed", () -> logged("26 close 100") && "0".equals(controller.getDeviceProperty(26, "value")));
    }

    /** Set opens the picker dialog; Save sends temperature and time, then the widget refreshes. */
    @Test
    public void thermostatWidgetSetsTemperature() {
        WidgetHost.connectedWithConsent();
        int id = add(WidgetThermostatDeviceAppWidgetProvider.class, WidgetThermostatConfigurationActivity.class, "Living room head");
        await("temperature", () -> texts(id).contains("|21.0 °C|"));

        tap(id, R.id.setButton);
        Dialog dialog = WidgetHost.startedDialog(WidgetThermostatDialog.class);
        WidgetHost.turn(dialog, R.id.firstPicker, "23");
        AppRun.click(dialog.findViewById(R.id.saveButton));
        await("setpoint", () -> logged("36 setThermostatSetpoint 1 23.0"));
        WidgetHost.runStartedServices();
        await("redrawn", () -> texts(id).contains("|23.0 °C|"));
    }

    /** Set opens the zone dialog; Save puts the zone in manual mode, which the widget then shows. */
    @Test
    public void heatingZoneWidgetSetsManualMode() {
        WidgetHost.connectedWithConsent();
        int id = add(WidgetHeatingZoneAppWidgetProvider.class, WidgetHeatingZoneConfigurationActivity.class, "Ground floor");
        await("schedule mode", () -> "SCHEDULE".equals(text(id, R.id.heatingZoneMode)));

        tap(id, R.id.setButton);
        Dialog dialog = WidgetHost.startedDialog(WidgetHeatingZoneDialog.class);
        WidgetHost.turn(dialog, R.id.firstPicker, "23");
        AppRun.click(dialog.findViewById(R.id.saveButton));
        await("manual mode", () -> controller.getHeatingZone(1).getAsJsonObject("properties").get("handTemperature").getAsDouble() == 23.0);
        WidgetHost.runStartedServices();
        await("redrawn", () -> "MANUAL".equals(text(id, R.id.heatingZoneMode)));
    }

    @Test
    public void roomWidgetTurnsTheLightsOn() {
        WidgetHost.connectedWithConsent();
        int id = add(WidgetRoomAppWidgetProvider.class, WidgetRoomConfigurationActivity.class, "Living room");
        await("lights off", () -> "0 / 3 ON".equals(text(id, R.id.lightState)));

        tap(id, R.id.turnOnLightButton);
        await("lights on", () -> "3 / 3 ON".equals(text(id, R.id.lightState)));
        assertTrue(logged("20 turnOn") && logged("21 turnOn") && logged("27 turnOn"));
    }

    /**
     * Without the data consent a new widget lists nothing, an existing one is drawn from its saved
     * data and its taps send nothing.
     */
    @Test
    public void withoutConsentWidgetsStayOffline() {
        WidgetHost.connectedWithConsent();
        int id = add(WidgetSensorDeviceAppWidgetProvider.class, WidgetSensorConfigurationActivity.class, "Temperature");
        await("value", () -> text(id, R.id.sensorValue).equals("21.5 °C"));
        ServiceLocator.getInstance().getRodoManager().setWidgetRodoAccepted(false);

        Activity configuration = WidgetHost.configure(WidgetSensorDeviceAppWidgetProvider.class, WidgetSensorConfigurationActivity.class);
        await("consent text", () -> AppRun.texts(configuration).contains("Widgets are not allowed to use your home data. Allow it in the app settings."));

        controller.setDeviceProperty(46, "value", "23.5");
        WidgetHost.update(WidgetSensorDeviceAppWidgetProvider.class, id);
        tap(id, R.id.refreshButton);
        await("consent toast", () -> "Widgets are not allowed to use your home data. Allow it in the app settings.".equals(ShadowToast.getTextOfLatestToast()));
        AppRun.waitFor(() -> false, 500);
        assertEquals("21.5 °C", text(id, R.id.sensorValue));
    }

    /** With the controller gone a tap fails with a toast and the widget keeps its saved data. */
    @Test
    public void unreachableControllerLeavesSavedData() {
        WidgetHost.connectedWithConsent();
        int id = add(WidgetDimmableDeviceAppWidgetProvider.class, WidgetDimmableConfigurationActivity.class, "Kitchen light");
        await("drawn", () -> !text(id, R.id.refreshTime).isEmpty());
        String refreshed = text(id, R.id.refreshTime);
        controller.stop();

        tap(id, R.id.upButton);
        await("failure toast", () -> "Could not complete the action".equals(ShadowToast.getTextOfLatestToast()));
        WidgetHost.update(WidgetDimmableDeviceAppWidgetProvider.class, id);
        await("saved data", () -> refreshed.equals(text(id, R.id.refreshTime)) && !texts(id).contains("Unavailable"));
        assertFalse(logged("22 setValue 50"));
    }

    /**
     * After an app update (MY_PACKAGE_REPLACED) a phone with widgets gets one notification asking
     * for the widgets' data consent; it opens the app's settings.
     */
    @Test
    public void appUpdateAsksForWidgetConsentOnce() {
        WidgetHost.connectedWithConsent();
        add(WidgetSwitchDeviceAppWidgetProvider.class, WidgetSwitchConfigurationActivity.class, "Ceiling light");
        NotificationManager manager = (NotificationManager) WidgetHost.app().getSystemService(Context.NOTIFICATION_SERVICE);

        WidgetHost.app().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        WidgetHost.app().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        AppRun.idle();
        assertEquals(1, shadowOf(manager).size());
        Notification consent = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Data consent needed", consent.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("RODO", shadowOf(consent.contentIntent).getSavedIntent().getAction());
    }

    private static android.view.View view(int id) {
        return WidgetHost.view(id);
    }
}
