package com.ralmefen.homeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.alarm.AlarmFragment;
import com.ralmefen.alarm.RoomsListFragment;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.customViews.BreachDialog;
import com.ralmefen.roomviews.AlarmRoomsFragment;
import com.ralmefen.roomviews.RoomsRoomsFragment;
import com.ralmefen.stubs.StandIns;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The alarm page arms and disarms rooms (PIN to disarm, arm conditions with forced arm), a
 * breach brings the alert with its siren, and the alarm history lists what happened.
 */
@RunWith(AppTestRunner.class)
public class AlarmTest {

    private final StandIns standIns = AppRun.standIns();

    @Test
    public void disarmsARoomWithThePinAndArmsItPastItsConditions() {
        standIns.controller.setDeviceProperty(40, "armed", "true");
        standIns.controller.setDeviceProperty(42, "armed", "true");
        standIns.controller.setDeviceProperty(41, "value", "1"); // the bedroom window the front door needs closed
        DebugActivity activity = AppRun.launchConnected();
        View hall = selectRoom(activity, "Hall");
        View led = hall.findViewById(R.id.gridItemAlarmImageView);
        AppRun.await("armed LED", () -> Integer.valueOf(R.drawable.all_arm_point).equals(led.getTag()), activity);
        slide(activity, 8);
        enterPin(activity, "9999");
        AppRun.awaitText(activity, activity.getString(R.string.pin_wrong));
        assertEquals("true", standIns.controller.getDeviceProperty(40, "armed"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the wrong PIN is cleared
        enterPin(activity, "1234");
        AppRun.await("disarmed", () -> "false".equals(standIns.controller.getDeviceProperty(40, "armed"))
                && "false".equals(standIns.controller.getDeviceProperty(42, "armed")), activity);
        assertEquals("1 multiSetArmed 0 40,42 1234", last(standIns.controller.getActionLog()));
        AppRun.await("disarmed LED", () -> Integer.valueOf(R.drawable.no_arm_point).equals(led.getTag()), activity);

        AppRun.click(activity.findViewById(R.id.alarmSetButton)); // select the room again
        AppRun.click(hall);
        slide(activity, 92);
        AppRun.await("conditions", () -> activity.findViewById(R.id.dialogAlarmSkipAndArmButton) != null, activity);
        assertTrue(AppRun.texts(activity).contains("Bedroom window"));
        assertEquals("1 multiSetArmed 1 40,42", last(standIns.controller.getActionLog())); // refused
        assertEquals("false", standIns.controller.getDeviceProperty(40, "armed"));
        AppRun.click(activity.findViewById(R.id.dialogAlarmSkipAndArmButton));
        AppRun.await("forced arm", () -> "true".equals(standIns.controller.getDeviceProperty(40, "armed")), activity);
        assertEquals("1 multiForceArm 40,42", last(standIns.controller.getActionLog()));
        AppRun.await("armed LED", () -> Integer.valueOf(R.drawable.all_arm_point).equals(led.getTag()), activity);
    }

    @Test
    public void aBreachShowsTheAlertWithTheSirenUntilDisarmed() {
        standIns.controller.setDeviceProperty(42, "armed", "true");
        DebugActivity activity = AppRun.launchConnected();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the alarm blinks the top bar for ever; frames run only while the test lets them
        ShadowChoreographer.setPaused(true);
        standIns.controller.setDeviceProperty(42, "value", "1");
        AppRun.await("breach alert", () -> activity.findViewById(R.id.dialogAlarmButtonDisarmAlarm) != null, activity);
        View alert = activity.findViewById(R.id.dialogAlarmButtonDisarmAlarm);
        while (!(alert instanceof BreachDialog)) alert = (View) alert.getParent();
        assertEquals("Hall motion", ((TextView) alert.findViewById(R.id.dialogAlarmName)).getText().toString());
        assertEquals("Hall", ((TextView) alert.findViewById(R.id.dialogAlarmRoomName)).getText().toString());
        MediaPlayer siren = ReflectionHelpers.getField(alert, "sirenPlayer");
        assertEquals(R.raw.siren, shadowOf(siren).getSourceResId());
        assertTrue(siren.isPlaying() && siren.isLooping());

        AppRun.click(activity.findViewById(R.id.dialogAlarmButtonDisarmAlarm));
        enterPin(activity, "1234");
        AppRun.await("disarmed", () -> "false".equals(standIns.controller.getDeviceProperty(42, "ralmefenAlarm")), activity);
        AppRun.await("alarm over", () -> !activity.getSessionHelper().alarmActive, activity);
        ShadowChoreographer.setPaused(false);
        AppRun.await("alert closed", () -> activity.findViewById(R.id.dialogAlarmButtonDisarmAlarm) == null, activity);
        assertFalse(siren.isPlaying());
    }

    @Test
    public void theClassicAlarmPageListsTheAlarmHistory() {
        standIns.controller.setDeviceProperty(42, "armed", "true");
        standIns.controller.setDeviceProperty(42, "value", "1");
        standIns.controller.setDeviceProperty(42, "armed", "false");
        ServiceLocator.getInstance().getPrefs().setNewAlarmMode(false); // Settings: new alarm mode off
        DebugActivity activity = AppRun.launchConnected();
        // the classic page lists the room last opened on the Rooms page
        open(activity, activity.getString(R.string.MAIN_VIEW_ROOMS), RoomsRoomsFragment.class);
        open(activity, "Hall", RoomsListFragment.class);
        AppRun.click(activity.findViewById(R.id.debugActivityHomeFragmentButton));
        open(activity, activity.getString(R.string.SECURITY_VIEW_ALARM), AlarmFragment.class);
        ListView history = (ListView) activity.findViewById(R.id.alarmListHistory);
        AppRun.await("history", () -> rows(history).contains("Hall motion: " + activity.getString(R.string.breached)), activity);
        assertTrue(rows(history).contains("Hall motion: " + activity.getString(R.string.armed)));
    }

    /** Alarm page, its Arm button, then the room's tile: the room is selected for the slider. */
    private static View selectRoom(DebugActivity activity, String room) {
        open(activity, activity.getString(R.string.SECURITY_VIEW_ALARM), AlarmRoomsFragment.class);
        AppRun.click(activity.findViewById(R.id.alarmSetButton));
        View tile = parentTile(AppRun.findText(activity, room));
        AppRun.click(tile);
        return tile;
    }

    /** Drags the arm slider of the alarm bar to the given position and lets go. */
    private static void slide(DebugActivity activity, int progress) {
        SeekBar bar = (SeekBar) activity.findViewById(R.id.alarmSeekBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        AppRun.waitFor(() -> false, 300);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        }
        return rows;
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    /** Types the PIN on the PIN dialog that shows. */
    static void enterPin(DebugActivity activity, String pin) {
        AppRun.await("PIN dialog", () -> activity.findViewById(R.id.num0) != null, activity);
        int[] keys = {R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9};
        for (char c : pin.toCharArray()) AppRun.click(activity.findViewById(keys[c - '0']));
    }

    /** Slides a switch on or off with the finger. */
    static void slideSwitch(View view, boolean on) {
        long t = SystemClock.uptimeMillis();
        float from = on ? 0 : view.getWidth(), to = on ? view.getWidth() + 100 : -100;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, to, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 1, 0));
        AppRun.idle();
    }

    /** Taps the tile (home grid or rooms grid) and waits until the page it opens shows. */
    static <T extends Fragment> T open(DebugActivity activity, String title, Class<T> page) {
        AppRun.await("tile " + title, () -> parentTile(AppRun.findText(activity, title)) != null, activity);
        View tile = parentTile(AppRun.findText(activity, title));
        long t = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        AppRun.await(page.getSimpleName(), () -> AppRun.fragment(activity, page) != null, activity);
        return AppRun.fragment(activity, page);
    }

    /** The grid tile holding this view, or null. */
    static View parentTile(View v) {
        while (v != null && !(v.getTag() instanceof String && ((String) v.getTag()).startsWith("grid_item"))) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }
}
