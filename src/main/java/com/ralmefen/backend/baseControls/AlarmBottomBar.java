/*
 * Provides a bottom bar that switches between a compact base layout and expanded alarm modes. init
 * has the subclass inflate and assign its views, then registers the bar as the AlarmControl's arm
 * listener and wires the buttons, ending in mode 0. onItemToggled expands to mode 1 or 2; confirm
 * goes to mode 1 and sends the action; cancel, arm and disarm collapse to mode 0 and call
 * onModeChanged on the listener.
 */
package com.ralmefen.backend.baseControls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmefen.backend.api.DeviceQuery.SelectionSummary;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.AlarmControl;
import com.ralmefen.backend.customViews.AlarmSeekBar;

public abstract class AlarmBottomBar extends LinearLayout implements AlarmSeekBar.ArmListener {

    protected Context context;

    protected LinearLayout baseLayout;
    protected LinearLayout primaryLayout;
    protected LinearLayout secondaryLayout;

    protected TextView infoText;
    protected Button cancelButton;
    protected Button confirmButton;
    protected AlarmControl alarmControl;

    /**
     * Must be set before any button tap or arm callback, since those call it without a null check.
     */
    protected AlarmBottomListener listener;

    public void setListener(AlarmBottomListener listener) {
        this.listener = listener;
    }

    public interface AlarmBottomListener {
        void onCancel();

        void onHidden();

        void onModeChanged();

        void onSendAction();
    }

    /**
     * init runs inside this constructor, so the subclass setLayout runs before the subclass's own
     * field initializers.
     */
    public AlarmBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // Mode 0 shows only the base layout; modes 1 to 3 show the expanded alarm views
    protected void setMode(int mode) {
        // Each mode starts from all views GONE; only mode 1 and the default set a height, so modes
        // 2 and 3 keep the last one.
        hideAll();

        switch (mode) {
            case 1:
                setLargeHeight();
                primaryLayout.setVisibility(VISIBLE);
                secondaryLayout.setVisibility(VISIBLE);
                infoText.setVisibility(VISIBLE);
                cancelButton.setVisibility(VISIBLE);
                break;
            case 2:
                primaryLayout.setVisibility(VISIBLE);
                secondaryLayout.setVisibility(VISIBLE);
                alarmControl.setVisibility(VISIBLE);
                cancelButton.setVisibility(VISIBLE);
                break;
            case 3:
                primaryLayout.setVisibility(VISIBLE);
                secondaryLayout.setVisibility(VISIBLE);
                alarmControl.setVisibility(VISIBLE);
                break;
            default:
                setSmallHeight();
                baseLayout.setVisibility(VISIBLE);
                break;
        }
    }

    protected void hideAll() {
        baseLayout.setVisibility(GONE);
        primaryLayout.setVisibility(GONE);
        secondaryLayout.setVisibility(GONE);
        infoText.setVisibility(GONE);
        cancelButton.setVisibility(GONE);
        alarmControl.setVisibility(GONE);
    }

    protected abstract void setLayout(LayoutInflater inflater);

    /**
     * The subclass decides units and how to apply them; large passes 60, small 50.
     */
    protected abstract void setHeight(int height);

    public void setLargeHeight() {
        setHeight(60);
    }

    public void setSmallHeight() {
        setHeight(50);
    }

    /**
     * The selection goes to alarmControl first; a visible keyboard gives mode 2, otherwise mode 1.
     */
    public void onItemToggled(SelectionSummary selection, boolean isKeyboardVisible) {
        BaseApplication.logInfo("AlarmBottom itemToggled: " + isKeyboardVisible);
        alarmControl.setState(selection);
        if (isKeyboardVisible) {
            setMode(2);
        } else {
            setMode(1);
        }

    }

    @Override
    public void onArm() {
        // Arm reports cancel, disarm reports hidden; both then collapse and report the mode
        // change.
        listener.onCancel();
        setMode(0);
        listener.onModeChanged();
    }

    @Override
    public void onDisarm() {
        listener.onHidden();
        setMode(0);
        listener.onModeChanged();
    }

    protected void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);

        // setLayout must assign every view used below, or the following calls fail on null.
        setLayout(inflater);

        alarmControl.setListener(this);
        setupListeners();
    }

    public void reset() {
        setMode(0);
        listener.onModeChanged();
    }

    protected void setupListeners() {
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
            }
        });

        // The bar moves to mode 1 before the listener is asked to send the action.
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setMode(1);
                listener.onSendAction();
            }
        });

        // The initial collapse does not notify the listener, which is not yet set during
        // construction.
        setMode(0);
    }
}
