/*
 * Seek bar for an alarm control that snaps progress to three stops, 8 (disarmed), 50 (half) and 92
 * (armed), and reports arm changes made by the user to an ArmListener. A touch release and
 * setState both go through onUserProgress. It picks the stop from the mode (two stops in ARM_MODE,
 * three in HALF_MODE), animates there and posts the listener call. onDraw reads the current
 * progress to draw the label and swap the thumb. It uses the normal or red drawable set, which
 * updateDrawables chooses from the state's flagged value.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.ralmefen.backend.R;
import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.helpers.UiUtils;
import com.nineoldandroids.animation.ValueAnimator;

public class AlarmSeekBar extends TouchSlopSeekBar {
    /**
     * The thumbs that applyThumb actually shows; they point at either the normal set or the red
     * set.
     */
    private Drawable disarmThumb;
    private Drawable halfThumb;
    private Drawable armThumb;

    private Drawable noArmDrawable;
    private Drawable oneArmDrawable;
    private Drawable allArmDrawable;

    private Drawable noArmRedDrawable;
    private Drawable oneArmRedDrawable;
    private Drawable allArmRedDrawable;

    private Drawable progressDrawable;
    private Drawable progressBreachedDrawable;
    private Paint textPaint;

    /**
     * Created on the thread that constructs the view, so delayed listener calls run on that
     * thread's looper.
     */
    private final Handler handler = new Handler();

    /**
     * Never assigned elsewhere, so initPaint always uses 18 dp.
     */
    private int textSize = 0;

    /**
     * Last stop reached; a listener call fires only when a touch moves it to a different value.
     */
    private ArmMode armMode = ArmMode.HALF;
    private ArmListener listener;
    /**
     * The default summary lets the constructor run setState before any caller supplies one.
     */
    private DeviceQuery.SelectionSummary state = new DeviceQuery.SelectionSummary();

    private String armedText = "";
    private String disarmedText = "";

    /**
     * True from the start of a drag until its release; while it is set, the "0" and "1" labels are
     * not drawn at the half stop.
     */
    private boolean touching = false;
    private int mode = HALF_MODE;
    private int reserved = 0;
    private boolean disabled = false;

    public static final int ARM_MODE = 0;
    public static final int HALF_MODE = 1;

    public AlarmSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // touchListener is a field initializer, so it is already set once the super constructor
        // returns.
        setOnSeekBarChangeListener(touchListener);

        loadTexts();
        loadThumbs();
        loadProgressDrawables();
        // Thumb and progress drawables must be loaded before selectThumbs and setProgressDrawable
        // read them.
        selectThumbs();
        setProgressDrawable(progressDrawable);
        super.setThumb(noArmDrawable);
        initPaint();
        // Passing the current default object makes updateDrawables return early, and with no
        // listener yet onUserProgress returns at once, so this call only sets the mode.
        setState(state);
    }

    private void loadTexts() {
        armedText = getResources().getString(R.string.alarm_seekbar_armed);
        disarmedText = getResources().getString(R.string.alarm_seekbar_disarmed);
    }

    private void loadThumbs() {
        noArmDrawable = getResources().getDrawable(R.drawable.slider_no_arm);
        oneArmDrawable = getResources().getDrawable(R.drawable.slider_one_arm);
        allArmDrawable = getResources().getDrawable(R.drawable.slider_all_arm);

        noArmRedDrawable = getResources().getDrawable(R.drawable.slider_no_arm);
        oneArmRedDrawable = getResources().getDrawable(R.drawable.slider_one_arm_red);
        allArmRedDrawable = getResources().getDrawable(R.drawable.slider_all_arm_red);

        noArmDrawable.setBounds(0, 0, noArmDrawable.getIntrinsicWidth(), noArmDrawable.getIntrinsicHeight());
        oneArmDrawable.setBounds(0, 0, oneArmDrawable.getIntrinsicWidth(), oneArmDrawable.getIntrinsicHeight());
        allArmDrawable.setBounds(0, 0, allArmDrawable.getIntrinsicWidth(), allArmDrawable.getIntrinsicHeight());

        noArmRedDrawable.setBounds(0, 0, noArmRedDrawable.getIntrinsicWidth(), noArmRedDrawable.getIntrinsicHeight());
        oneArmRedDrawable.setBounds(0, 0, oneArmRedDrawable.getIntrinsicWidth(), oneArmRedDrawable.getIntrinsicHeight());
        allArmRedDrawable.setBounds(0, 0, allArmRedDrawable.getIntrinsicWidth(), allArmRedDrawable.getIntrinsicHeight());
    }

    private void loadProgressDrawables() {
        progressDrawable = getResources().getDrawable(R.drawable.alarm_progress);
        progressBreachedDrawable = getResources().getDrawable(R.drawable.alarm_progress_breached);
    }

    private void selectThumbs() {
        disarmThumb = noArmDrawable;
        halfThumb = oneArmDrawable;
        armThumb = allArmDrawable;
    }

    private void initPaint() {
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        if (textSize > 0) {
            textPaint.setTextSize(UiUtils.dpToPx(getContext(), textSize));
        } else {
            textPaint.setTextSize(UiUtils.dpToPx(getContext(), 18));
        }

        textPaint.setAntiAlias(true);
    }

    public void setState(DeviceQuery.SelectionSummary state) {
        DeviceQuery.SelectionSummary prevState = this.state;
        this.state = state;
        // NONE maps to disarmed (0 snaps to 8), ALL to armed (100 snaps to 92), and any other
        // value to the half stop in HALF_MODE.
        switch (this.state.state) {
            case NONE:
                setMode(ARM_MODE);
                setProgressTo(0);
                break;
            case ALL:
                setMode(ARM_MODE);
                setProgressTo(100);
                break;
            default:
                setMode(HALF_MODE);
                setProgressTo(50);
                break;
        }
        // Drawables change only when the new summary differs from the previous one; the visible
        // thumb switches on the next onDraw.
        updateDrawables(prevState, this.state.flagged);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setProgressTo(int progress) {
        // Applies the same snapping as a touch release but never fires the listener, since
        // fromTouch is false.
        onUserProgress(progress, false);
    }

    protected void updateDrawables(DeviceQuery.SelectionSummary previousState, boolean breach) {
        if (previousState.equals(state)) return;

        if (breach) {
            setProgressDrawable(progressBreachedDrawable);
            disarmThumb = noArmRedDrawable;
            halfThumb = oneArmRedDrawable;
            armThumb = allArmRedDrawable;
        } else {
            setProgressDrawable(progressDrawable);
            selectThumbs();
        }
    }

    public void onUserProgress(int _progress, boolean fromTouch) {
        // Without a listener, or while disabled, nothing moves, not even a programmatic setState.
        if (listener == null || disabled) return;

        int progress = _progress;
        PendingAction action = null;
        ArmMode oldArmMode = armMode;

        // Trace in HALF_MODE: a release at 70 after HALF gives 92 and ARM, so onArm is queued; a
        // release at 40 gives 50 and HALF, which never queues a call.
        if (mode == ARM_MODE) {
            //Arm, or disarm
            if (progress >= 50) {
                progress = 92;
                armMode = ArmMode.ARM;

                if (fromTouch && oldArmMode != armMode) {
                    action = new PendingAction() {
                        @Override
                        public void run2() {
                            listener.onArm();
                        }
                    };
                }
            } else {
                progress = 8;
                armMode = ArmMode.DISARM;

                if (fromTouch && oldArmMode != armMode) {
                    action = new PendingAction() {
                        @Override
                        public void run2() {
                            listener.onDisarm();
                        }
                    };
                }
            }
        } else {
            //Disarm, half, arm
            if (progress < 34) {
                // The thresholds 34 and 67 split 0..100 into thirds around the stops 8, 50 and 92.
                progress = 8;
                armMode = ArmMode.DISARM;

                if (fromTouch && oldArmMode != armMode) {
                    action = new PendingAction() {
                        @Override
                        public void run2() {
                            listener.onDisarm();
                        }
                    };
                }
            } else if (progress < 67) {
                // Reaching the half stop never calls the listener.
                progress = 50;
                armMode = ArmMode.HALF;
            }
            else {
                progress = 92;
                armMode = ArmMode.ARM;

                if (fromTouch && oldArmMode != armMode) {
                    action = new PendingAction() {
                        @Override
                        public void run2() {
                            listener.onArm();
                        }
                    };
                }
            }
        }

        // Animates from the raw input value, not the current position, over 100 ms, so a
        // programmatic 100 is pulled back to 92.
        animateProgress(_progress, progress, 100, this);
        final PendingAction finalAction = action;
        // The 120 ms delay is 20 ms longer than the animation; a runnable is posted even when no
        // action was chosen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finalAction != null) finalAction.run2();
            }
        }, 120);
    }

    private void animateProgress(int start, int end, int time, final SeekBar seekBar) {
        ValueAnimator progressAnimator = ValueAnimator.ofInt(start, end);
        progressAnimator.setDuration(time);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                seekBar.setProgress(value);
            }
        });

        progressAnimator.start();
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    SeekBar.OnSeekBarChangeListener touchListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Snapping happens only on release; touching is cleared afterwards.
            onUserProgress(seekBar.getProgress(), true);
            touching = false;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            touching = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Clamps live drag positions to the 8..92 stop range; the nested setProgress re-enters
            // here with an in-range value, so it goes no deeper.
            if (progress < 8) {
                setProgress(8);
            } else if (progress > 92) {
                setProgress(92);
            }
        }
    };

    public void setListener(ArmListener listener) {
        this.listener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int progress = getProgress();
        // The mode picks two-label or three-label drawing; positions between stops show only the
        // half thumb.
        if (mode == ARM_MODE) {
            drawLabel(canvas, progress);
        } else {
            drawLabelsForMode(canvas, progress);
        }
    }

    private void drawLabel(Canvas canvas, int progress) {
        if (progress == 8) {
            drawText(canvas, disarmedText, 1);
            applyThumb(disarmThumb);
        } else if (progress == 92) {
            drawText(canvas, armedText, 1);
            applyThumb(armThumb);
        } else {
            applyThumb(halfThumb);
        }
    }

    private void drawLabelsForMode(Canvas canvas, int progress) {
        if (progress == 8) {
            drawText(canvas, disarmedText, 1);
            applyThumb(disarmThumb);
        } else if (progress == 92) {
            drawText(canvas, armedText, 1);
            applyThumb(armThumb);
        } else if (progress == 50) {
            // While dragging through 50, neither the labels nor the thumb change.
            if (!touching) {
                drawText(canvas, "0", 0.5f);
                drawText(canvas, "1", 1.45f);
                applyThumb(halfThumb);
            }
        } else {
            applyThumb(halfThumb);
        }
    }

    private void drawText(Canvas canvas, String text, float multiplier) {
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        // Centers the text vertically; x centers it on multiplier times half the width, e.g. a
        // width of 400 puts "0" at 100, the main labels at 200 and "1" at 290.
        int y = getHeight() / 2 + rect.height() / 2;
        canvas.drawText(text, getWidth() / 2 * multiplier - rect.width() / 2, y, textPaint);
    }

    private void applyThumb(Drawable drawable) {
        // SeekBar.getThumb exists only from API 16, so older versions set the thumb on every draw,
        // while newer ones skip it when it is unchanged.
        if (Build.VERSION.SDK_INT >= 16) {
            if (!getThumb().equals(drawable)) {
                super.setThumb(drawable);
            }
        } else {
            super.setThumb(drawable);
        }
    }

    public enum ArmMode {
        DISARM, HALF, ARM
    }

    /**
     * Wraps the deferred listener call chosen in onUserProgress.
     */
    interface PendingAction {
        void run2();
    }

    public interface ArmListener {
        void onDisarm();

        void onArm();
    }
}
