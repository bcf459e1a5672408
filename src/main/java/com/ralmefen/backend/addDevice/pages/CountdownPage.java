/*
 * Base class for wizard pages that follow the home center through a device add or remove:
 * onStatusChanged maps incoming status strings onto idle, learning and configuring states.
 * Learning shows a 20-second countdown in a large label, configuring swaps it for a spinning
 * loader and "please wait" text, and idle either hands found devices to onDevicesFound or aborts.
 * The next button becomes a stop button that cancels the timer, lets the subclass clean up in
 * onStop, clears both flags and asks the controller to finish. The learning and configuring flags
 * also make onBackPressed return true.
 */
package com.ralmefen.backend.addDevice.pages;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class CountdownPage extends AddDevicePage {
    /**
     * Boxed flag that lets onFirstResume and the stop button setup run only on the first resume of
     * this page.
     */
    protected Boolean resumed = false;
    /**
     * Set while the home center is in learn mode; setIdleState only reports devices found when
     * this is still true.
     */
    Boolean learning = false;
    protected boolean configuring = false;
    /**
     * setIdleState calls onDevicesFound only when this list is non-empty.
     */
    List<Integer> deviceIds = new ArrayList<>();

    @Override
    public void onResumed() {
        BaseApplication.logCustom("AD", "on resume");
        AnalyticsManager.getInstance().sendScreenView(getPageName());
        if (!resumed) {
            resumed = true;
            onFirstResume();
            showStopButton();
        }
    }

    private void showStopButton() {
        nextButton.setText(R.string.stop);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopCountdown();
            }
        });
    }

    private void stopCountdown() {
        // Cancels the timer before onStop and clears both flags, so onBackPressed returns false
        // afterwards.
        timer.cancel();
        onStop();
        learning = false;
        configuring = false;
        controller.tryFinish();
    }

    @Override
    public void onPaused() {
        BaseApplication.logCustom("AD", "on pause");
    }

    CountdownTimer timer;
    private TextView countdownText;
    private int loaderImageRes = R.drawable.img3_loadcircle;
    private int loaderGlowRes = R.drawable.img3_loadcircle_glow;

    @Override
    public boolean onBackPressed() {
        // Returns true while learning or configuring and false otherwise.
        return configuring || learning;
    }

    protected void abort() {
        stopCountdown();
    }

    @Override
    public Class<?> getPageClass() {
        return  getClass();
    }

    @Override
    protected void createView(RelativeLayout container, LayoutInflater inflater) {
        this.countdownText = new TextView(controller.getHost());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        countdownText.setLayoutParams(layoutParams);
        setupCountdownText();
        showStopButton();
        container.addView(countdownText);
        // A cancelled placeholder timer gives the state methods a non-null timer to cancel; a
        // cancelled java.util.Timer cannot schedule again, so setLearningState builds a new one.
        timer = new CountdownTimer(20, countdownText);
        timer.cancel();
    }

    void setupCountdownText() {
        Resources res = controller.getHost().getResources();
        int top = res.getDimensionPixelSize(R.dimen.add_device_image_top_margin);
        int bottom = res.getDimensionPixelSize(R.dimen.countdown_text_view_bottom_padding);
        countdownText.setPadding(0, top, 0, bottom);
        countdownText.setGravity(Gravity.CENTER);
        // 130sp bold white digits for the countdown; resetText later shrinks it to 22sp normal
        // text for the wait message.
        countdownText.setTextSize(130);
        countdownText.setTypeface(null, Typeface.BOLD);
        countdownText.setTextColor(Color.WHITE);
        countdownText.setText("20");
    }

    void resetText() {
        countdownText.setPadding(0, 0, 0, 0);
        countdownText.setTextSize(22);
        countdownText.setTypeface(null, Typeface.NORMAL);
        countdownText.setText(R.string.please_wait);
    }

    void setIdleState() {
        timer.cancel();
        BaseApplication.logCustom("AD", "set idle state");
        // The controller is marked finished before choosing between onDevicesFound and abort.
        controller.setFinished(true);
        // Example: an IDLE status after ADDING with two ids in deviceIds calls onDevicesFound;
        // IDLE with no ids, or without learning, aborts.
        if (learning && hasDevices()) {
            onDevicesFound();
        } else {
            abort();
        }
    }

    private boolean hasDevices() {
        return deviceIds.size() > 0;
    }

    void setLearningState() {
        BaseApplication.logCustom("AD", "set learning state");
        learning = true;
        showStopButton();
        timer.cancel();
        // Each learning phase gets a new timer, so an ADDING followed by REMOVING restarts the
        // count at 20.
        timer = new CountdownTimer(20, countdownText);
        timer.start();
    }

    void setConfigState() {
        configuring = true;
        BaseApplication.logCustom("AD", "set configuration state");
        timer.cancel();
        resetText();
        onConfigStart();
        // The loader glow and circle replace the countdown, and the circle spins using the rotate
        // animation.
        setBackgroundRes(loaderGlowRes);
        setImageRes(loaderImageRes);
        Animation animation = AnimationUtils.loadAnimation(
                BaseActivity.getBaseInstance2(), R.anim.rotate);
        image.startAnimation(animation);
    }

    protected void onStatusChanged(Events.StringPairEvent hcStatusChanged) {
        BaseApplication.logCustom("AD", "hcStatusChanged.newStatus : " + hcStatusChanged.secondText);
        // Statuses other than the four listed leave the page unchanged.
        if (hcStatusChanged.secondText.equals("IDLE")) {
            BaseApplication.logCustom("AD", "ev IDLE");
            setIdleState();
        } else if (hcStatusChanged.secondText.equals("ZWAVE_DEVICE_CONFIGURATION")) {
            BaseApplication.logCustom("AD", "ev CONFIGURING");
            setConfigState();
        } else if (hcStatusChanged.secondText.equals("ZWAVE_LEARN_MODE_ADDING")) {
            BaseApplication.logCustom("AD", "ev ADDING");
            setLearningState();
        } else if (hcStatusChanged.secondText.equals("ZWAVE_LEARN_MODE_REMOVING")) {
            BaseApplication.logCustom("AD", "ev REMOVING");
            setLearningState();
        }
    }

    protected abstract void onStop();

    protected void onDevicesFound() {
    }

    protected  void onConfigStart() {
    }

    protected abstract void onFirstResume();


    /*
     * TIMER
     */
    class CountdownTimer extends Timer {
        /**
         * Each second, while remaining is above zero, the label update is posted to the label's UI
         * thread; the decrement happens inside that posted runnable.
         */
        TimerTask tick = new TimerTask() {
            public void run() {
                if (remaining > 0) {
                    label.post(new Runnable() {
                        public void run() {
                            BaseApplication.logCustom("AD", "timer " + remaining);
                            label.setText(remaining-- + "");
                        }
                    });
                } else {
                    // Example: with duration 20 the label steps 20, 19 down to 1, and the next
                    // tick after it hits zero calls stopCountdown.
                    stopCountdown();
                }
            }
        };

        int remaining;
        int duration;
        TextView label;

        public CountdownTimer(int duration, TextView label) {
            this.duration = duration;
            this.label = label;
        }

        /**
         * reset must precede scheduling so remaining starts at duration; the label text is fixed
         * at "20" whatever duration is.
         */
        public void start() {
            reset();
            label.setText("20");
            scheduleAtFixedRate(tick, 0, 1000);
        }

        private void reset() {
            BaseApplication.logCustom("AD", "timer RESET");
            remaining = duration;
        }

        @Override
        public void cancel() {
            BaseApplication.logCustom("AD", "timer CANCEL");
            // The task is cancelled along with the Timer, so no further ticks run.
            tick.cancel();
            super.cancel();
        }
    }
}
