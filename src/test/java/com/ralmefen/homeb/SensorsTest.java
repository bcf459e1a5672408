package com.ralmefen.homeb;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.alarm.DoorWindowSensorListFragment;
import com.ralmefen.alarm.MotionSensorsListFragment;
import com.ralmefen.alarm.OthersListFragment;
import com.ralmefen.backend.customViews.ControlBinarySlide;
import com.ralmefen.fragments.RoomsFragment;
import com.ralmefen.roomviews.DoorWindowRoomsFragment;
import com.ralmefen.roomviews.MotionRoomsFragment;
import com.ralmefen.stubs.StandIns;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The sensor pages show the controller's sensors with their states; a sensor is armed and disarmed from its tile. */
@RunWith(AppTestRunner.class)
public class SensorsTest {

    private final StandIns standIns = AppRun.standIns();

    @Test
    public void sensorPagesShowBreachesAndASensorIsArmedAndDisarmedFromItsTile() {
        DebugActivity activity = AppRun.launchConnected();
        AlarmTest.open(activity, activity.getString(R.string.EQUIPMENT_VIEW_DOORS_AND_WINDOWS), DoorWindowRoomsFragment.class);
        AlarmTest.open(activity, "Hall", DoorWindowSensorListFragment.class);
        View door = ClimateTest.control(activity, "Front door");
        TextView lastBreach = (TextView) door.findViewById(R.id.lastBreachTime);
        assertEquals("-", lastBreach.getText().toString());
        standIns.controller.setDeviceProperty(40, "value", "1");
        AppRun.await("time since the breach", () -> lastBreach.getText().toString().trim().matches("\\d+s"), activity);

        ControlBinarySlide arm = (ControlBinarySlide) door.findViewById(R.id.armDisarmControl);
        AlarmTest.slideSwitch(arm, true);
        AppRun.await("armed", () -> "true".equals(standIns.controller.getDeviceProperty(40, "armed")) && arm.isChecked(), activity);
        AlarmTest.slideSwitch(arm, false);
        AlarmTest.enterPin(activity, "1234"); // disarming asks for the PIN
        AppRun.await("disarmed", () -> "false".equals(standIns.controller.getDeviceProperty(40, "armed")) && !arm.isChecked(), activity);

        AppRun.click(activity.findViewById(R.id.debugActivityHomeFragmentButton));
        AlarmTest.open(activity, activity.getString(R.string.motion_sensors), MotionRoomsFragment.class);
        AlarmTest.open(activity, "Hall", MotionSensorsListFragment.class);
        ClimateTest.control(activity, "Hall motion");

        AppRun.click(activity.findViewById(R.id.debugActivityHomeFragmentButton));
        AlarmTest.open(activity, activity.getString(R.string.MAIN_VIEW_EQUIPMENT), RoomsFragment.class);
        AppRun.click(AlarmTest.parentTile(AppRun.findText(activity, activity.getString(R.string.others))));
        AlarmTest.open(activity, "Kitchen", OthersListFragment.class);
        ImageView flood = (ImageView) ClimateTest.control(activity, "Flood sensor").findViewById(R.id.img);
        Drawable dry = flood.getDrawable();
        standIns.controller.setDeviceProperty(43, "value", "1");
        AppRun.await("flood shown", () -> flood.getDrawable() != dry, activity);
    }
}
