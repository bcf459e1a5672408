package com.ralmefen.homed;

import static com.ralmefen.testsupport.AppRun.LOGIN;
import static com.ralmefen.testsupport.AppRun.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.app.App;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.wifi.WifiNetworkHelper;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.hc_system.HcSystemFactoryHolder;
import com.ralmefen.backend.model.hc_system.HcSystemRalmefenID;
import com.ralmefen.backend.services.RodoManager;
import com.ralmefen.fragments.MainFragment;
import com.ralmefen.fragments.ManageServersFragment;
import com.ralmefen.stubs.StandIns;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** The Settings page (SettingsFragment) and its controller list (ManageServersFragment). */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    private static final String OLD = "HC2-000001";
    private final StandIns standIns = AppRun.standIns();

    @Test
    public void editsTheSavedControllersAndChoosesTheAutoConnectOne() {
        AppRun.saveController("127.0.0.1:1", OLD, LOGIN, PASSWORD);
        DebugActivity activity = AppRun.launchConnected();
        String serial = standIns.controller.getSerial();
        openControllers(activity);
        assertEquals(View.VISIBLE, row(activity, serial).getVisibility());

        AppRun.click(row(activity, OLD).findViewById(R.id.serverAutoConnectContainer));
        assertTrue(saved(OLD).isInAutoconnect());
        assertFalse(saved(serial).isInAutoconnect());

        // an unreachable controller's details are not saved
        edit(activity, OLD, "other");
        AppRun.await("error toast", () -> activity.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()), activity);
        assertEquals(PASSWORD, saved(OLD).getLocalPassword());
        // the connected one's are, once it answers
        AppRun.click(activity.findViewById(R.id.debugActivityBackFragmentButton));
        edit(activity, serial, "secret");
        AppRun.awaitText(activity, activity.getString(R.string.remembered_servers));
        assertEquals("secret", saved(serial).getLocalPassword());

        // deleting the auto-connect controller hands auto-connect to the one left
        AppRun.click(row(activity, OLD).findViewById(R.id.server_edit_button));
        AppRun.click(AppRun.findText(activity, activity.getString(R.string.label_delete)));
        assertNull(AppRun.findText(activity, OLD));
        assertEquals(1, ConnectionManager.getInstance().getSavedServers().size());
        assertTrue(saved(serial).isInAutoconnect());
    }

    @Test
    public void disconnectsConnectsDeletesAndAddsAController() {
        DebugActivity activity = AppRun.launchConnected();
        String serial = standIns.controller.getSerial();
        openControllers(activity);
        AppRun.click(AppRun.findText(activity, activity.getString(R.string.disconnect)));
        assertFalse(activity.connected);
        AppRun.click(AppRun.findText(activity, activity.getString(R.string.connect)));
        AppRun.await("connected", () -> activity.connected, activity);

        openControllers(activity);
        AppRun.click(row(activity, serial).findViewById(R.id.server_edit_button));
        AppRun.click(AppRun.findText(activity, activity.getString(R.string.label_delete)));
        assertFalse(activity.connected);
        assertTrue(ConnectionManager.getInstance().getSavedServers().isEmpty());

        AppRun.click(AppRun.findText(activity, activity.getString(R.string.add)));
        AppRun.click(activity.findViewById(R.id.startAddServerButton));
        ((EditText) activity.findViewById(R.id.startCentralName)).setText("Home");
        ((EditText) activity.findViewById(R.id.startLocalIp)).setText(standIns.controller.getAddress());
        ((EditText) activity.findViewById(R.id.localLogin)).setText(LOGIN);
        ((EditText) activity.findViewById(R.id.localPassword)).setText(PASSWORD);
        AppRun.click(activity.findViewById(R.id.startNextButton));
        AppRun.await("home grid", () -> activity.connected && AppRun.fragment(activity, MainFragment.class) != null, activity);
        assertEquals(serial, saved(serial).getHcSerial());
    }

    @Test
    public void wakesTheDevicesAndTurnsOffTheAlarm() {
        standIns.controller.setDeviceProperty(21, "dead", "true");
        standIns.controller.setDeviceProperty(40, "ralmefenAlarm", "true");
        DebugActivity activity = AppRun.launchConnected();
        AppRun.openTile(activity, activity.getString(R.string.settings_title));
        assertTrue(((Device) HomeCenterState.getInstance().getPluginMap().get(21)).isDead());

        AppRun.click(activity.findViewById(R.id.settingsWake));
        AppRun.await("device awake", () -> !((Device) HomeCenterState.getInstance().getPluginMap().get(21)).isDead(), activity);
        assertEquals("false", standIns.controller.getDeviceProperty(21, "dead"));

        AppRun.click(activity.findViewById(R.id.settingsTurnOffAlarm));
        AppRun.await("alarm off", () -> "false".equals(standIns.controller.getDeviceProperty(40, "ralmefenAlarm")), activity);
    }

    @Test
    public void wifiNamePushSoundAndConsentSwitches() {
        DebugActivity activity = AppRun.launchConnected();
        AppRun.openTile(activity, activity.getString(R.string.settings_title));

        PinAndScreenTest.slide(activity.findViewById(R.id.settingsSSIDConnectingSlide), true);
        assertTrue(ServiceLocator.getInstance().getPrefs().getUseSsid());
        assertEquals(activity.getString(R.string.settings_ssid_info_alert_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        AppRun.click(activity.findViewById(R.id.settingsSetPushSound));
        Intent channel = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channel.getAction());
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel(channel.getStringExtra(Settings.EXTRA_CHANNEL_ID)));

        RodoManager consent = ServiceLocator.getInstance().getRodoManager();
        View widgets = activity.findViewById(R.id.settingRodoGapWidgetAcceptanceSlide);
        PinAndScreenTest.slide(widgets, true);
        assertFalse(consent.isWidgetRodoAccepted());
        AppRun.click(AppRun.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.rodo_gap_fhud_widget_accept)));
        assertTrue(consent.isWidgetRodoAccepted());
        PinAndScreenTest.slide(widgets, false);
        assertFalse(consent.isWidgetRodoAccepted());
        // no watch app on this phone: the watch consent cannot be given
        PinAndScreenTest.slide(activity.findViewById(R.id.settingRodoGapWatchAcceptanceSlide), true);
        assertFalse(consent.isWatchRodoAccepted());
    }

    @Test
    public void addAndRemoveButtonsOpenTheirFlows() {
        DebugActivity activity = AppRun.launchConnected();
        int[][] buttons = {{R.id.settingsAddDevice, R.string.page_intro_title},
                {R.id.settingsRemoveDevice, R.string.page_delete_device_intro_title},
                {R.id.settingsAddRoom, R.string.page_add_room_title}, {R.id.settingsDeleteRoom, R.string.page_delete_room_intro_title},
                {R.id.settingsAddSection, R.string.page_add_section_title},
                {R.id.settingsRemoveSection, R.string.page_delete_section_intro_title}};
        for (int[] button : buttons) {
            AppRun.openTile(activity, activity.getString(R.string.settings_title));
            AppRun.click(activity.findViewById(button[0]));
            AppRun.awaitText(activity, activity.getString(button[1]));
            activity.onBackPressed();
            AppRun.await("settings", () -> AppRun.findText(activity, activity.getString(button[1])) == null, activity);
            activity.onBackPressed();
            AppRun.await("home grid", () -> AppRun.fragment(activity, MainFragment.class) != null, activity);
        }
    }

    @Test
    public void startConnectsToTheControllerKnownOnThisWifiWhenConnectingByWifiName() {
        ServiceLocator.getInstance().getPrefs().setUseSsid(true);
        savedOnWifiHome(false);
        assertEquals(standIns.controller.getSerial(), ConnectionManager.getCurrentSystem().getHcSerial());
    }

    @Test
    public void startConnectsToTheAutoConnectControllerWhenTheWifiNamesNoSingleOne() {
        ServiceLocator.getInstance().getPrefs().setUseSsid(true);
        savedOnWifiHome(true);
        assertEquals(OLD, ConnectionManager.getCurrentSystem().getHcSerial());
    }

    @Test
    public void startConnectsToTheAutoConnectControllerWhenNotConnectingByWifiName() {
        savedOnWifiHome(false);
        assertEquals(OLD, ConnectionManager.getCurrentSystem().getHcSerial());
    }

    /**
     * The phone on the Wi-Fi "Home", and two saved controllers as earlier runs leave them: the
     * stand-in, met on this Wi-Fi, and an older one, chosen to connect automatically (and met on
     * it too if asked).
     */
    private void savedOnWifiHome(boolean oldMetHereToo) {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home");
        shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(App.getInstance().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        String ssid = new WifiNetworkHelper(App.getInstance()).getSsid();
        HcSystem home = HcSystemFactoryHolder.getInstance().createWithDetails(LOGIN, PASSWORD,
                standIns.controller.getAddress(), standIns.controller.getSerial(), "");
        home.serialize();
        ((HcSystemRalmefenID) home).addSSID(ssid);
        HcSystem old = HcSystemFactoryHolder.getInstance().createWithDetails(LOGIN, PASSWORD, "127.0.0.1:1", OLD, "");
        old.serialize();
        if (oldMetHereToo) ((HcSystemRalmefenID) old).addSSID(ssid);
        ConnectionManager.getInstance().setAutoConnectHc(old.getSerializedName());
    }

    /** Settings tile, then "choose another controller": the saved controllers. */
    static void openControllers(DebugActivity activity) {
        AppRun.openTile(activity, activity.getString(R.string.settings_title));
        AppRun.click(AppRun.findText(activity, activity.getString(R.string.choose_another_central)));
        AppRun.await("controller list", () -> AppRun.fragment(activity, ManageServersFragment.class) != null
                && AppRun.texts(activity).contains(activity.getString(R.string.remembered_servers)), activity);
    }

    /** The list row of the controller shown under this name. */
    private static View row(DebugActivity activity, String name) {
        View row = AppRun.findText(activity, name);
        while (row.findViewById(R.id.serverAutoConnectContainer) == null) row = (View) row.getParent();
        return row;
    }

    /** Edit in its row, a new password, Save. */
    private static void edit(DebugActivity activity, String name, String password) {
        AppRun.click(row(activity, name).findViewById(R.id.server_edit_button));
        ((EditText) activity.findViewById(R.id.localPassword)).setText(password);
        AppRun.click(activity.findViewById(R.id.startNextButton));
    }

    private static HcSystem saved(String serial) {
        return ConnectionManager.getInstance().findHcSystemBySerial(serial);
    }
}
