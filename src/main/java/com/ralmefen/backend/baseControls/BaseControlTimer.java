/*
 * Shows a countdown scene that starts a set number of seconds after an alarm begins, with start
 * and pause buttons during the countdown and a stop button. remainingTime is the current time
 * minus the alarm start plus the scene's delay, so it is negative while waiting. TimeUtils calls
 * tick, which recomputes it during an active alarm and redraws through onPause. A subclass assigns
 * the views and then calls bindListeners, which routes button clicks to the scene's alarm run,
 * stop and undo methods.
 */
package com.ralmefen.backend.baseControls;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.R;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.model.Scene;

public abstract class BaseControlTimer extends BaseControl implements TimeUtils.Listener {

    protected Scene countdown;
    /**
     * Example: the alarm started at 1000 s with a 30 s delay. At 1010 s this is -20, shown as "20
     * s" to start, and at 1035 s it is 5, shown as activated.
     */
    protected Long remainingTime = 0L;
    protected boolean started = false;
    protected Boolean active = false;
    protected BaseActivity app;
    protected Resources resources;

    protected ImageView iconView;
    protected TextView nameText;
    protected TextView descriptionText;
    protected TextView timeText;
    protected TextView statusText;

    // buttons
    protected Button startButton;
    protected Button pauseButton;
    protected Button stopButton;

    // containers
    protected ViewGroup topRow;
    protected ViewGroup bottomRow;

    @Override
    public void tick() {

        if (!app.getSessionHelper().alarmActive) {
            return;
        }

        // Recomputes while the scene is not running or the delay has not yet passed. Once the
        // scene is running with at least one second elapsed, the value stays frozen.
        if (!countdown.running || remainingTime < 1) {
            remainingTime = TimeUtils.currentSeconds()
                    - (app.getSessionHelper().alarmStartTime + countdown.time);
            onPause();
        }

    }

    public BaseControlTimer(BaseActivity app, Scene countdown) {
        super(app);
        this.app = app;
        resources = this.app.getResources();
        this.countdown = countdown;
        // Computed here so onPause has a value before the first tick.
        remainingTime = TimeUtils.currentSeconds() - (this.app.getSessionHelper().alarmStartTime + this.countdown.time);
    }

    @Override
    public void onPause() {

        hideOverlay();

        nameText.setText(countdown.getName());
        descriptionText.setText(countdown.getDescription());

        String status = resources.getString(R.string.status);
        // Outside an alarm, the time text shows the configured delay, e.g. "30 s", with the plain
        // status label.
        String time = countdown.time + " s";
        // Shadows the field and decides only the icon's active look.
        boolean active = false;

        if (app.getSessionHelper().alarmActive) {

            timeText.setTextColor(ColorStateList.valueOf(0xffff0000));
            // Running and not pending means the scene has fired; a pending scene shows stopped
            // whether or not it is running.
            if (countdown.running && !countdown.pending) {
                time = resources.getString(R.string.done);
                hideButtons();
            } else {
                if (countdown.pending) {
                    time = resources.getString(R.string.stopped);
                } else {
                    // A negative value means the countdown is still going, so its magnitude is
                    // shown along with the start and pause buttons.
                    if (remainingTime < 0) {
                        showButtons();
                        active = true;
                        time = Math.abs(remainingTime) + " s";
                        status = resources.getString(R.string.to_start);
                    } else {
                        active = true;
                        hideButtons();
                        time = resources.getString(R.string.activated);
                    }

                }
            }
        } else {
            timeText.setTextColor(ColorStateList.valueOf(0xffffffff));
            hideButtons();
        }

        timeText.setText(time);
        statusText.setText(status);
        countdown.showIcon(iconView, app, active);

    }

    /**
     * INVISIBLE keeps the buttons' layout space, and the stop button is left as it is.
     */
    private void hideButtons() {
        startButton.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.INVISIBLE);
    }

    private void showButtons() {
        startButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemId() {
        return countdown.sceneId;
    }

    View.OnClickListener startListener = new View.OnClickListener() {

        public void onClick(View v) {
            countdown.runAlarmScene();
        }

    };

    View.OnClickListener pauseListener = new View.OnClickListener() {

        public void onClick(View v) {
            countdown.stopAlarmScene();
        }

    };

    View.OnClickListener stopListener = new View.OnClickListener() {

        public void onClick(View v) {
            countdown.undoAlarmScene();
        }

    };

    /**
     * Must run after the subclass assigns the three buttons.
     */
    protected void bindListeners(){
        startButton.setOnClickListener(startListener);
        pauseButton.setOnClickListener(pauseListener);
        stopButton.setOnClickListener(stopListener);
    }
}
