package com.ralmefen.homeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralmefen.R;
import com.ralmefen.alarm.dialogs.AlarmDialogHelper;
import com.ralmefen.app.App;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.alarm.serialization.ArmResponse;
import com.ralmefen.backend.api.DeviceQuery.SelectionState;
import com.ralmefen.backend.api.DeviceQuery.SelectionSummary;
import com.ralmefen.backend.customViews.AlarmSeekBar;
import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.backend.model.AlarmDevice;
import com.ralmefen.backend.model.Device;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The rules the alarm page rests on: arm states of devices and selections, the arm slider, refusals. */
@RunWith(AppTestRunner.class)
public class AlarmRulesTest {

    @Test
    public void armStatesMergeIntoAllNoneOrSomeAndRefusalsAreRead() {
        AlarmDevice armed = sensor(true, false, 0), disarmed = sensor(false, false, 0);
        AlarmDevice arming = sensor(false, false, 1800000000L), alarming = sensor(true, true, 0);
        assertEquals(SelectionState.ALL, arming.evaluate(null).state); // counting down to armed
        assertTrue(alarming.evaluate(null).flagged);
        assertEquals(SelectionState.ALL, merge(armed, arming).state);
        assertEquals(SelectionState.NONE, merge(disarmed, disarmed).state);
        SelectionSummary mixed = merge(armed, disarmed, alarming);
        assertEquals(SelectionState.SOME, mixed.state);
        assertTrue(mixed.flagged);
        assertEquals(SelectionState.UNDEFINED, merge().state);

        assertEquals(R.drawable.alarm_point, AlarmDialogHelper.armIcon(mixed));
        assertEquals(R.drawable.all_arm_point, AlarmDialogHelper.armIcon(merge(armed)));
        assertEquals(R.drawable.half_arm_point, AlarmDialogHelper.armIcon(merge(armed, disarmed)));
        assertEquals(R.drawable.no_arm_point, AlarmDialogHelper.armIcon(merge(disarmed)));

        // the controller's refusal to arm, and a reply that is none
        ArmResponse refusal = BaseAlarmHelper.parseArmResponse("{\"type\":\"ERROR\",\"reason\":\"armConditions\",\"message\":\"{}\"}");
        assertEquals("armConditions", refusal.reason);
        assertNull(BaseAlarmHelper.parseArmResponse("<html>"));
        assertFalse(BaseAlarmHelper.hasAlarmingDevice(new ArrayList<Device>()));
    }

    @Test
    public void theArmSliderSnapsToItsStopsAndReportsOnlyChanges() {
        AlarmSeekBar bar = new AlarmSeekBar(App.getInstance(), null);
        List<String> calls = new ArrayList<>();
        bar.setListener(new AlarmSeekBar.ArmListener() {
            @Override public void onArm() { calls.add("arm"); }
            @Override public void onDisarm() { calls.add("disarm"); }
        });
        bar.setMode(AlarmSeekBar.HALF_MODE);
        release(bar, 40); // the middle stop: part armed, nothing to send
        release(bar, 70);
        release(bar, 90); // already armed
        release(bar, 20);
        bar.setMode(AlarmSeekBar.ARM_MODE); // two stops, split at the middle
        release(bar, 55);
        bar.setDisabled(true);
        release(bar, 5);
        assertEquals(Arrays.asList("arm", "disarm", "arm"), calls);
    }

    private static void release(AlarmSeekBar bar, int progress) {
        bar.onUserProgress(progress, true);
        AppRun.waitFor(() -> false, 400);
    }

    private static SelectionSummary merge(AlarmDevice... devices) {
        return BaseAlarmHelper.evaluateConditions(HomeCenterState.getInstance().getApi(), Arrays.asList((BaseAlarmHelper.AlarmCondition[]) devices));
    }

    private static AlarmDevice sensor(boolean armed, boolean alarm, long armTime) {
        try {
            return (AlarmDevice) Device.fromJson2(new JSONObject("{\"id\":40,\"name\":\"Front door\",\"roomID\":14,\"sortOrder\":1,"
                    + "\"type\":\"com.ralmefen.doorSensor\",\"baseType\":\"com.ralmefen.doorWindowSensor\",\"enabled\":true,"
                    + "\"visible\":true,\"interfaces\":[],\"properties\":{\"value\":\"0\",\"dead\":\"false\",\"armed\":\"" + armed
                    + "\",\"ralmefenAlarm\":\"" + alarm + "\",\"alarmExclude\":\"false\",\"lastBreached\":\"0\","
                    + "\"armTimeTimestamp\":\"" + armTime + "\",\"armConditions\":\"{\\\"auto\\\":false,\\\"time\\\":0,\\\"devices\\\":[]}\"}}"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
