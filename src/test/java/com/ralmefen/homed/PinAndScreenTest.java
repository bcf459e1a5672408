package com.ralmefen.homed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.app.App;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.customViews.ControlBinarySlide;
import com.ralmefen.backend.customViews.PinDialog;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** App PIN, fingerprint, keep screen on and dimming; the PIN asked after a pause, the dimmed screen. */
@RunWith(AppTestRunner.class)
public class PinAndScreenTest {

    @Test
    public void appPinIsSetInSettingsAndAskedAfterALongPause() {
        DebugActivity activity = AppRun.launchConnected();
        ConnectionManager.getInstance().setPin("1234"); // the alarm PIN, which the app PIN leaves alone
        AppRun.openTile(activity, activity.getString(R.string.settings_title));
        slide(activity.findViewById(R.id.settingsPinSlide), true);
        PinDialog set = pinDialog(activity, R.id.activityDialogContainer);
        enter(set, "1357");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(activity.getString(R.string.dialog_confirm_app_pin_title), text(set, R.id.dialogAlarmName));
        enter(set, "1357");
        assertTrue(ServiceLocator.getInstance().getPrefs().getPinProtection());

        pauseAndResume(activity, Duration.ofMinutes(2));
        assertNull(pinDialog(activity, R.id.pinDialogContainer));
        pauseAndResume(activity, Duration.ofMinutes(6));
        PinDialog check = pinDialog(activity, R.id.pinDialogContainer);
        assertNotNull(check);
        enter(check, "1111");
        AppRun.idle();
        assertEquals(activity.getString(R.string.pin_wrong), text(check, R.id.dialogAlarmInfo));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        enter(check, "1357");
        AppRun.await("PIN accepted", () -> pinDialog(activity, R.id.pinDialogContainer) == null, activity);
        assertEquals("1234", ConnectionManager.getInstance().getPin());
    }

    @Test
    public void fingerprintNeedsTheUsersPinCheckedByTheController() {
        App app = App.getInstance();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        DebugActivity activity = AppRun.launchConnected();
        AppRun.openTile(activity, activity.getString(R.string.settings_title));
        View slide = activity.findViewById(R.id.settingsUseFingerprintControlBinarySlide);
        assertFalse(((ControlBinarySlide) slide).isChecked());

        slide(slide, true);
        PinDialog pad = pinDialog(activity, R.id.activityDialogContainer);
        enter(pad, "9999");
        AppRun.await("refused", () -> activity.getString(R.string.pin_wrong).equals(text(pad, R.id.dialogAlarmInfo)), activity);
        assertFalse(ConnectionManager.getInstance().isPinConfigured());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        enter(pad, "1234");
        AppRun.await("PIN kept", () -> ConnectionManager.getInstance().isPinConfigured(), activity);
        assertEquals("1234", ConnectionManager.getInstance().getPin());

        slide(slide, false);
        assertFalse(ConnectionManager.getInstance().isPinConfigured());
    }

    @Test
    public void keepsTheScreenOnAndDimsItWhileIdle() {
        App app = App.getInstance();
        ContentResolver settings = app.getContentResolver();
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        DebugActivity activity = AppRun.launchConnected();
        AppRun.openTile(activity, activity.getString(R.string.settings_title));
        assertFalse(keptOn(activity));
        slide(activity.findViewById(R.id.settingsKeepScreenOnBinarySlide), true);
        assertTrue(keptOn(activity));
        slide(activity.findViewById(R.id.settingsDimmScreen), true);
        assertTrue(ServiceLocator.getInstance().getPrefs().getDimmScreen());

        // what the timer runs after five minutes without a touch
        ReflectionHelpers.callInstanceMethod(activity.backgroundServices, "dimScreen");
        assertEquals(12, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        AppRun.touch(activity.getWindow().getDecorView(), MotionEvent.ACTION_DOWN);
        assertEquals(200, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));

        // without leave to change system settings, coming back asks for it
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        pauseAndResume(activity, Duration.ofSeconds(5));
        Dialog ask = ShadowDialog.getLatestDialog();
        AppRun.click(AppRun.findText(ask.getWindow().getDecorView(), activity.getString(R.string.go_to_settings)));
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        slide(activity.findViewById(R.id.settingsKeepScreenOnBinarySlide), false);
        assertFalse(keptOn(activity));
    }

    private static boolean keptOn(DebugActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    static void pauseAndResume(DebugActivity activity, Duration away) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        ShadowSystemClock.advanceBy(away);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        AppRun.idle();
    }

    /** Drags the slide to its on or off end, as a finger does. */
    static void slide(View slide, boolean on) {
        long t = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slide.getWidth() / 2f, 5, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, on ? 10000 : -10000, 5, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, on ? 10000 : -10000, 5, 0));
        AppRun.idle();
    }

    /** The PIN pad shown in this container, or null. */
    static PinDialog pinDialog(DebugActivity activity, int container) {
        ViewGroup group = activity.findViewById(container);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof PinDialog) return (PinDialog) group.getChildAt(i);
        }
        return null;
    }

    /** Taps the digits on the PIN pad. */
    static void enter(PinDialog pad, String pin) {
        for (char digit : pin.toCharArray()) {
            AppRun.click(AppRun.findText(pad, String.valueOf(digit)));
        }
    }

    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
