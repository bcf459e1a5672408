/*
 * Serves as the alarm screen's bottom bar. It inflates its own layout and fills the protected view
 * fields that AlarmBottomBar declares. setHeight treats its argument as dp and resizes the
 * background container to that height in pixels. Only the layout id and the view lookups are
 * specific to this bar.
 */
package com.ralmefen.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.baseControls.AlarmBottomBar;
import com.ralmefen.backend.customViews.AlarmControl;
import com.ralmefen.backend.helpers.UiUtils;

public class AlarmBottom extends AlarmBottomBar {
    public AlarmBottom(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    @Override
    protected void setLayout(LayoutInflater inflater) {
        // Inflating with this as the root attaches the layout to this view and returns the root,
        // so later lookups search this view's own children.
        ViewGroup prevLayout = (ViewGroup)inflater.inflate(R.layout.alarm_fragment_bottom, this);
        baseLayout = (LinearLayout)prevLayout.findViewById(R.id.alarmSetView);
        primaryLayout = (LinearLayout)prevLayout.findViewById(R.id.alarmSelectingView);
        secondaryLayout = (LinearLayout)prevLayout.findViewById(R.id.alarmSelectingLeftView);
        infoText = (TextView)prevLayout.findViewById(R.id.alarmSelectingText);
        cancelButton = (Button)prevLayout.findViewById(R.id.alarmCancelButton);
        confirmButton = (Button)prevLayout.findViewById(R.id.alarmSetButton);
        alarmControl = (AlarmControl)prevLayout.findViewById(R.id.alarmSelectingControl);
    }

    @Override
    protected void setHeight(int height) {
        ViewGroup.LayoutParams params = findViewById(R.id.alarmBackgroundContainer).getLayoutParams();
        // The height changes only when the container already has layout params; otherwise the call
        // has no effect.
        if(params!=null)
        {
            // The argument is in dp and UiUtils converts it to pixels for the current display.
            params.height = UiUtils.dpToPx(context, height);
            findViewById(R.id.alarmBackgroundContainer).setLayoutParams(params);
        }
    }
}
