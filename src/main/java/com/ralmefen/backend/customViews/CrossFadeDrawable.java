package com.ralmefen.backend.customViews;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;

/**
 * A Drawable that can cross fade between two other Drawables through the
 * {@link #startTransition(int)} method.
 */
public class CrossFadeDrawable extends TransitionDrawable {
    // ms
    private int totalDuration;
    /**
     * Own reference because draw indexes the layers directly; only the first two are drawn.
     */
    private final Drawable[] layers;
    private int fromAlpha;
    private int toAlpha;
    private boolean reversed;
    private int currentDuration;
    private long startTimeMillis;

    private static final int TRANSITION_STARTING = 0;
    private static final int TRANSITION_RUNNING = 1;
    private static final int TRANSITION_NONE = 2;

    private int state = TRANSITION_NONE;
    private int currentAlpha = 0;
    private boolean crossFadeEnabled = true;

    /**
     * Create a new transition drawable with the specified list of layers. At
     * least 2 layers are required for this drawable to work properly.
     */
    public CrossFadeDrawable(Drawable drawables[]) {
        super(drawables);
        this.layers = drawables;
    }

    /**
     * Begin the second layer on top of the first layer.
     *
     * @param durationMillis The length of the transition in milliseconds
     */
    public void startTransition(int durationMillis) {
        fromAlpha = 0;
        toAlpha = 255;
        currentAlpha = fromAlpha;
        totalDuration = durationMillis;
        currentDuration = durationMillis;
        reversed = false;
        state = TRANSITION_STARTING;
        invalidateSelf();
    }

    @Override
    public void resetTransition() {
        currentAlpha = 0;
        state = TRANSITION_NONE;
        invalidateSelf();
    }

    /**
     * Reverses the transition, picking up where the transition currently is.
     * If the transition is not currently running, this will start the
     * transition with the specified duration. If the transition is already
     * running, the last known duration will be used.
     *
     * @param duration The duration to use if no transition is running.
     */
    public void reverseTransition(int duration) {
        // Try to pick up where we left off.
        long time = SystemClock.uptimeMillis();
        // The last transition finished. toAlpha 0 means layer 0 is showing, so fade in; otherwise
        // fade out, over the given duration.
        long elapsedTime = time - startTimeMillis;
        if (elapsedTime > currentDuration) {
            if (toAlpha == 0) {
                fromAlpha = 0;
                toAlpha = 255;
                currentAlpha = fromAlpha;
                reversed = false;
            }
            else {
                fromAlpha = 255;
                toAlpha = 0;
                currentAlpha = fromAlpha;
                reversed = true;
            }
            totalDuration = duration;
            currentDuration = duration;
            state = TRANSITION_STARTING;
            invalidateSelf();
            return;
        }
        // Mid-transition: turn around from the current alpha. With 300 ms total, reversing after
        // 100 ms fades back in 100 ms.
        reversed = !reversed;
        fromAlpha = currentAlpha;
        toAlpha = reversed ? 0 : 255;
        currentDuration = (int) (reversed ? elapsedTime : totalDuration - elapsedTime);
        // No invalidateSelf here; the running transition already redraws each frame.
        state = TRANSITION_STARTING;
    }

    public void draw(Canvas canvas) {
        boolean done = true;
        switch (state) {
            case TRANSITION_STARTING:
                // The clock starts at the first draw, so time before the first frame doesn't
                // count.
                startTimeMillis = SystemClock.uptimeMillis();
                done = false;
                state = TRANSITION_RUNNING;
                break;
            case TRANSITION_RUNNING:
                if (startTimeMillis >= 0) {
                    // Alpha is linear in time; 0 to 255 over 400 ms gives 63 at 100 ms.
                    float normalized = (float) (SystemClock.uptimeMillis() - startTimeMillis)
                            / currentDuration;
                    done = normalized >= 1.0f;
                    normalized = Math.min(normalized, 1.0f);
                    currentAlpha = (int) (fromAlpha + (toAlpha - fromAlpha) * normalized);
                }
                break;
        }

        final int currentAlpha = this.currentAlpha;
        final boolean crossFade = this.crossFadeEnabled;
        // Also the path in TRANSITION_NONE, where done stays true and only the resting layer is
        // drawn.
        if (done) {
            // the setAlpha() calls below trigger invalidation and redraw. If we're done, just draw
            // the appropriate drawable[s] and return
            if (!crossFade || currentAlpha == 0) {
                layers[0].setAlpha(0xFF);
                layers[0].draw(canvas);
            }
            if (currentAlpha == 0xFF) {
                layers[1].setAlpha(0xFF);
                layers[1].draw(canvas);
            }
            return;
        }

        Drawable d;
        d = layers[0];
        // With cross-fade off, layer 0 stays opaque and layer 1 fades in over it.
        if (crossFade) {
            d.setAlpha(0xFF - currentAlpha);
        }
        d.draw(canvas);
        if (crossFade) {
            // Alpha is set back to opaque after each draw so later draws start from full alpha.
            d.setAlpha(0xFF);
        }

        if (currentAlpha > 0) {
            d = layers[1];
            d.setAlpha(currentAlpha);
            d.draw(canvas);
            d.setAlpha(0xFF);
        }

        if (!done) {
            invalidateSelf();
        }
    }
    
    @Override
	public boolean isCrossFadeEnabled() {
        return crossFadeEnabled;
    }
    
    @Override
	public void setCrossFadeEnabled(boolean enabled) {
        crossFadeEnabled = enabled;
    }
}
