package com.ralmefen.homea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.alarm.WallPlugFragment;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.baseControls.BaseControl;
import com.ralmefen.backend.customViews.PinDialog;
import com.ralmefen.color.RgbPickerFragment;
import com.ralmefen.stubs.ControllerStandIn;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/**
 * From the home grid after connecting: lights, wall plugs, blinds, RGB colour and scenes,
 * each sent to the controller stand-in and its state shown.
 */
@RunWith(AppTestRunner.class)
public class HomeScreensTest {

    private final ControllerStandIn controller = AppRun.standIns().controller;

    /** Lights tile, a room; a switch and a dimmer sent; the controller's own change shown. */
    @Test
    public void lightsPageSwitchesAndDimsTheLights() {
        DebugActivity activity = AppRun.launchConnected();
        open(activity, activity.getString(R.string.MAIN_VIEW_LIGHTS), "Living room");
        AppRun.click(control(activity, "Ceiling light").findViewById(R.id.img));
        awaitProperty(activity, 20, "value", "1");
        SeekBar dimmer = control(activity, "Wall lamp").findViewById(R.id.rgb1BrightnessSeek);
        slide(dimmer, 60);
        awaitProperty(activity, 21, "value", "60");
        controller.setDeviceProperty(21, "value", "30");
        AppRun.await("the dimmer at 30", () -> dimmer.getProgress() == 30, activity);
    }

    /** Swiping up and down on the home grid's Lights tile turns every light on, then off. */
    @Test
    public void edgeSwipeOnTheLightsTileTurnsAllLightsOnAndOff() throws Exception {
        DebugActivity activity = AppRun.launchConnected();
        String lights = activity.getString(R.string.MAIN_VIEW_LIGHTS);
        swipe(tile(activity, lights), 0, -40);
        AppRun.await("all lights on", () -> allLights(false), activity);
        assertEquals(activity.getString(R.string.lights_turned_on_toast), ShadowToast.getTextOfLatestToast());
        swipe(tile(activity, lights), 0, 40);
        AppRun.await("all lights off", () -> allLights(true), activity);
        assertEquals("0", controller.getDeviceProperty(23, "value"));
    }

    /** A wall plug on the Others page opens its page with power and energy; its switch sends. */
    @Test
    public void wallPlugPageShowsPowerAndEnergyAndSwitchesThePlug() {
        controller.setDeviceProperty(24, "power", "120.0");
        controller.shiftEnergyHistory(24, 7200);
        DebugActivity activity = AppRun.launchConnected();
        open(activity, activity.getString(R.string.MAIN_VIEW_EQUIPMENT), activity.getString(R.string.others), "Living room");
        AppRun.click(control(activity, "TV plug").findViewById(R.id.controlSceneLayout));
        AppRun.await("the plug's energy", () -> "0.24 kWh".equals(text(activity, R.id.dailyConsumptionText)), activity);
        assertEquals("120 W", text(activity, R.id.instantConsumptionText));
        assertEquals("0.12 kWh", text(activity, R.id.hourlyConsumptionText));
        AppRun.click(AppRun.fragment(activity, WallPlugFragment.class).getView().findViewById(R.id.iconView));
        awaitProperty(activity, 24, "value", "1");
        AppRun.await("the plug's new power", () -> "85 W".equals(text(activity, R.id.instantConsumptionText)), activity);
    }

    /** Blinds tile, a room; the roller's level, slats and stop sent; its new level shown. */
    @Test
    public void blindsPageMovesTheRoller() {
        DebugActivity activity = AppRun.launchConnected();
        open(activity, activity.getString(R.string.EQUIPMENT_VIEW_BLINDS), "Living room");
        View roller = control(activity, "Living room roller");
        SeekBar level = roller.findViewById(R.id.rgb1BrightnessSeek);
        slide(level, 70);
        awaitProperty(activity, 25, "value", "70");
        AppRun.click(roller.findViewById(R.id.blindLamels));
        awaitProperty(activity, 25, "state", "Ajar");
        AppRun.click(roller.findViewById(R.id.blindStop));
        AppRun.await("stop sent", () -> controller.getActionLog().contains("25 stop"), activity);
        controller.setDeviceProperty(25, "value", "40");
        AppRun.await("the roller at 40", () -> level.getProgress() == 40, activity);
    }

    /** A venetian blind's slats and stop sent, its slats open and close; the slat position shows. */
    @Test
    public void venetianBlindMovesItsSlats() {
        DebugActivity activity = AppRun.launchConnected();
        open(activity, activity.getString(R.string.EQUIPMENT_VIEW_BLINDS), "Bedroom");
        View blind = control(activity, "Bedroom blind");
        AppRun.click(blind.findViewById(R.id.controlPauseButton));
        AppRun.await("stop sent", () -> controller.getActionLog().contains("26 stop"), activity);
        assertTrue(!controller.getActionLog().contains("26 setAjar"));
        AppRun.click(blind.findViewById(R.id.controlLamelsButton));
        awaitProperty(activity, 26, "state", "Ajar");
        AppRun.click(blind.findViewById(R.id.controlLamelsRightButton));
        awaitProperty(activity, 26, "value2", "100");
        AppRun.click(blind.findViewById(R.id.controlLamelsLeftButton));
        awaitProperty(activity, 26, "value2", "0");
        SeekBar slats = blind.findViewById(R.id.controlSeekbarLamels);
        controller.setDeviceProperty(26, "value2", "60");
        AppRun.await("the slats at 60", () -> slats.getProgress() == 60, activity);
    }

    /** Swiping right and left on the home grid's Blinds tile opens, then closes every blind. */
    @Test
    public void edgeSwipeOnTheBlindsTileOpensAndClosesAllBlinds() throws Exception {
        DebugActivity activity = AppRun.launchConnected();
        String blinds = activity.getString(R.string.EQUIPMENT_VIEW_BLINDS);
        swipe(tile(activity, blinds), 40, 0);
        AppRun.await("blinds open", () -> "99".equals(controller.getDeviceProperty(25, "value"))
                && "99".equals(controller.getDeviceProperty(26, "value")), activity);
        assertEquals(activity.getString(R.string.blinds_unveiled_toast), ShadowToast.getTextOfLatestToast());
        swipe(tile(activity, blinds), -40, 0);
        AppRun.await("blinds closed", () -> "0".equals(controller.getDeviceProperty(25, "value"))
                && "0".equals(controller.getDeviceProperty(26, "value")), activity);
    }

    /** The RGB strip's picker: a program, a colour and the brightness sent; a new colour shown. */
    @Test
    public void rgbPickerSendsProgramColourAndBrightness() {
        DebugActivity activity = AppRun.launchConnected();
        open(activity, activity.getString(R.string.MAIN_VIEW_LIGHTS), "Living room");
        AppRun.click(control(activity, "LED strip").findViewById(R.id.controlSeekLayout));
        AppRun.await("the colour picker", () -> AppRun.fragment(activity, RgbPickerFragment.class) != null, activity);
        View program = AppRun.findText(activity, "Fireplace");
        AppRun.click(((View) program.getParent()).findViewById(R.id.programPlay));
        awaitProperty(activity, 27, "currentProgramID", "1");
        AppRun.click(activity.findViewById(R.id.rgb1Sliders));
        AppRun.await("the colour sliders", () -> activity.findViewById(R.id.greenSeek) != null, activity);
        slide(activity.findViewById(R.id.greenSeek), 100);
        awaitProperty(activity, 27, "color", "255,100,0,0");
        slide(activity.findViewById(R.id.rgb2BrightnessSeek), 128);
        awaitProperty(activity, 27, "value", "50");
        controller.setDeviceProperty(27, "color", "0,0,200,0");
        SeekBar blue = activity.findViewById(R.id.blueSeek);
        AppRun.await("blue at 200", () -> blue.getProgress() == 200, activity);
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.redSeek)).getProgress());
    }

    /** Scenes tile, a room; a scene runs; a PIN-protected one runs only with the right PIN. */
    @Test
    public void scenesRunAndAskForThePinWhereProtected() {
        DebugActivity activity = AppRun.launchConnected();
        open(activity, activity.getString(R.string.MAIN_VIEW_SCENES), "Living room");
        AppRun.click(control(activity, "Good morning").findViewById(R.id.play));
        awaitProperty(activity, 25, "value", "100");
        assertEquals(activity.getString(R.string.running_scene, "Good morning"), ShadowToast.getTextOfLatestToast());
        View hall = AppRun.findText(activity, "Hall");
        while (!hall.hasOnClickListeners()) hall = (View) hall.getParent();
        AppRun.click(hall);
        AppRun.click(control(activity, "Leave home").findViewById(R.id.play));
        AppRun.awaitText(activity, activity.getString(R.string.dialog_pin_title_scene));
        enterPin(activity, "4321");
        AppRun.awaitText(activity, activity.getString(R.string.pin_wrong));
        assertEquals("40", controller.getDeviceProperty(22, "value"));
        AppRun.awaitText(activity, activity.getString(R.string.pin_press));
        enterPin(activity, "1234");
        awaitProperty(activity, 22, "value", "0");
        assertTrue(controller.getActionLog().contains("62 secure"));
        AppRun.await("the PIN dialog closed", () -> pinDialog(activity) == null, activity);
        assertEquals(activity.getString(R.string.running_scene, "Leave home"), ShadowToast.getTextOfLatestToast());
    }

    /** With a PIN stored for the fingerprint, a finger on the sensor runs the protected scene. */
    @Test
    public void fingerprintRunsAProtectedScene() {
        DebugActivity activity = AppRun.launchConnected();
        ConnectionManager.getInstance().setPin("1234");
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        open(activity, activity.getString(R.string.MAIN_VIEW_SCENES), "Hall");
        AppRun.click(control(activity, "Leave home").findViewById(R.id.play));
        AppRun.awaitText(activity, activity.getString(R.string.label_touch_the_fingerprint_sensor));
        sensor.authenticationSucceeds();
        awaitProperty(activity, 22, "value", "0");
        assertTrue(controller.getActionLog().contains("scene 6 start pin"));
    }

    /** Taps the home grid tile, then each room tile in turn. */
    static void open(DebugActivity activity, String... tiles) {
        for (String title : tiles) {
            AppRun.await("tile " + title, () -> tile(activity, title) != null, activity);
            AppRun.openTile(activity, title);
        }
    }

    private static View tile(DebugActivity activity, String title) {
        View view = AppRun.findText(activity, title);
        while (view != null && !String.valueOf(view.getTag()).startsWith("grid_item")) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** The device control showing this name. */
    static View control(DebugActivity activity, String name) {
        AppRun.awaitText(activity, name);
        View view = AppRun.findText(activity, name);
        while (!(view instanceof BaseControl)) view = (View) view.getParent();
        return view;
    }

    /**
     * A finger on the view moving by (dx, dy) in 200 ms, as the edge gestures need (the listener
     * times the move by the wall clock). The main looper stands still meanwhile, so no long press
     * comes in between.
     */
    private static void swipe(View view, float dx, float dy) throws InterruptedException {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (int i = 1; i <= 4; i++) {
            Thread.sleep(50);
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 50 * i, i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    50 + dx * i / 4, 50 + dy * i / 4, 0));
        }
        AppRun.idle();
    }

    /** Drags a slider to the progress and lets go. */
    private static void slide(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        AppRun.idle();
    }

    private static View pinDialog(DebugActivity activity) {
        View view = AppRun.findText(activity, activity.getString(R.string.dialog_pin_title_scene));
        while (view != null && !(view instanceof PinDialog)) view = view.getParent() instanceof View ? (View) view.getParent() : null;
        return view;
    }

    private static void enterPin(DebugActivity activity, String pin) {
        View dialog = pinDialog(activity);
        for (char digit : pin.toCharArray()) AppRun.click(AppRun.findText(dialog, String.valueOf(digit)));
        AppRun.click(AppRun.findText(dialog, activity.getString(R.string.ok)));
    }

    private void awaitProperty(DebugActivity activity, int id, String name, String value) {
        AppRun.await(name + " " + value + " on device " + id,
                () -> value.equals(controller.getDeviceProperty(id, name)), activity);
    }

    /** Whether every light of the home (switch, dimmers, RGB strip) is off, or on when !off. */
    private boolean allLights(boolean off) {
        for (int id : new int[] {20, 21, 22, 27}) {
            if ("0".equals(controller.getDeviceProperty(id, "value")) != off) return false;
        }
        return true;
    }

    private static String text(DebugActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
