/*
 * Renders one alarm sensor device as a list row. Each constructor inflates and binds the row
 * through onResume, runs initViews, then registers with the activity dispatcher, and the second
 * one also registers with the list fragment. onSendAction puts an unarmed device into selection
 * mode, which locks the arm switch and lets taps on the row toggle selection and report it to the
 * fragment. onModeChanged leaves that mode and clears the selection. The background shows blue
 * when selected, otherwise green or red for pending arm or alarm states. Detaching from the window
 * unregisters the row from both the fragment and the dispatcher.
 */
package com.ralmefen.customViews;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.alarm.AlarmListFragment;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.api.DeviceQuery.SelectionSummary;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.baseControls.AlarmBaseControl;
import com.ralmefen.backend.baseControls.AlarmBottomBar;
import com.ralmefen.backend.customViews.ControlBinarySlideArmDisarm;
import com.ralmefen.backend.model.AlarmDevice;

public class SensorAlarmControl extends AlarmBaseControl implements AlarmBottomBar.AlarmBottomListener {

    /**
     * True only between an onSendAction on an unarmed device and the next onModeChanged, and row
     * taps are ignored outside that span.
     */
    protected boolean armDisarmActive = false;

    private final AlarmListFragment listener;

    /**
     * Field initializers run after the superclass constructor returns, so this reads mainActivity
     * as the parent constructor left it.
     */
    private final Resources resources2 = mainActivity.getResources();

    private ViewGroup sceneLayout;

    public 	SensorAlarmControl(BaseActivity mainActivity,AlarmDevice device){
        super(mainActivity,device);
        // Without a fragment listener, the tap handler never selects the row, and detaching skips
        // the fragment unregistration.
        this.listener = null;
        showLabel = false;
        // onResume inflates the row and assigns the view fields before initViews runs.
        onResume();
        initViews();
        onPause();
        this.mainActivity.dispatcher.addListener(this);
    }

    public 	SensorAlarmControl(BaseActivity mainActivity,AlarmDevice device, AlarmListFragment listener){
        super(mainActivity,device);
        this.listener = listener;
        showLabel = false;
        onResume();
        initViews();
        onPause();
        listener.registerListener(this);
        this.mainActivity.dispatcher.addListener(this);
    }

    @Override
    public void onResume() {
        this.container = (ViewGroup) LayoutInflater.from(mainActivity).inflate(R.layout.control_simple_sensor_alarm, this);
        bindViews(container);
        icon = (ImageView)findViewById(R.id.img);
        nameText = (TextView)findViewById(R.id.name);
        timerText= (TextView)findViewById(R.id.timeToArmAlarmText);
        statusText = (TextView)findViewById(R.id.lastBreachTime);
        armSwitch = (ControlBinarySlideArmDisarm)findViewById(R.id.armDisarmControl);
        sceneLayout = (ViewGroup) findViewById(R.id.controlSceneLayout);
    }

    @Override
    protected void initSubViews() {
        sceneLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Example: after onSendAction on an unarmed device, a tap flips selected from
                // false to true, redraws the row in blue and reports true to the fragment.
                if(armDisarmActive&&listener!=null)
                {
                    toggleSelected();
                    listener.setDeviceSelected(device,selected);
                }
            }
        });
    }

    @Override
    public void toggleSelected() {
        selected = !selected;
        updateViews();
    }


    @Override
    protected void updateViews() {
        // list_bg is the fallback drawable, kept when the row is not selected and no pending state
        // applies.
        Drawable d = resources2.getDrawable(R.drawable.list_bg);
        if(selected)
        {
            d = resources2.getDrawable(R.drawable.list_bg_blue);
        }else
        {
            // Only TO_ARM and TO_ALARM swap the background; for any value without a case, the
            // timer and status visibilities stay as they were.
            switch(pendingState)
            {
                case TO_ARM:
                    d = resources2.getDrawable(R.drawable.list_bg_green);
                    timerText.setVisibility(VISIBLE);
                    statusText.setVisibility(GONE);
                    break;
                case TO_ALARM:
                    d = resources2.getDrawable(R.drawable.list_bg_red);
                    timerText.setVisibility(VISIBLE);
                    statusText.setVisibility(GONE);
                    break;
                case NONE:
                    timerText.setVisibility(GONE);
                    statusText.setVisibility(VISIBLE);
                    break;
            }

        }
        sceneLayout.setBackgroundDrawable(d);
    }

    @Override
    protected void onDetachedFromWindow() {
        if(listener!=null)
        {
            listener.unregisterListener(this);
        }
        mainActivity.dispatcher.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSendAction() {
        BaseApplication.logNoopI( "startArmDisarmMode" );
        // Only unarmed devices enter selection mode; locking the arm switch stops it from changing
        // state while selection is in progress.
        if(device.isUnarmed())
        {
            armDisarmActive = true;
            armSwitch.setClickable(false);
        }
    }


    @Override
    public void onModeChanged() {
        armDisarmActive = false;
        // Leaving the mode also clears the selection and redraws the background.
        setControlSelected(false);
        armSwitch.setClickable(true);
    }

    @Override
    public void setControlSelected(Boolean selected) {
        // Assigning the Boolean to the field unboxes it, so passing null throws a
        // NullPointerException.
        this.selected = selected;
        updateViews();
    }

    @Override
    public void onHidden() {
    }

    @Override
    protected void setAlarmDrawableForArmAlarmState(SelectionSummary alarmSummary) {
        //do nothing
    }

    @Override
    protected void setDotDrawableForArmAlarmState(SelectionSummary alarmSummary) {
        //do nothing
    }

}
