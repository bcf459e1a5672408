// Stand-in for the Wear UI library's DelayedConfirmationView (com.google.android.support:wearable
// is not served by any registry here). An image with a ring that fills up while a countdown runs:
// when the time is up it reports onTimerFinished; a tap on it reports onTimerSelected (the
// countdown keeps running, as the callers expect).
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class DelayedConfirmationView extends ImageView {

    public interface DelayedConfirmationListener {
        /** The countdown ran out. */
        void onTimerFinished(View view);

        /** The view was tapped. */
        void onTimerSelected(View view);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private DelayedConfirmationListener listener;
    private long totalTimeMs;
    private long startTime = -1;

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            startTime = -1;
            invalidate();
            if (listener != null) {
                listener.onTimerFinished(DelayedConfirmationView.this);
            }
        }
    };

    public DelayedConfirmationView(Context context) {
        this(context, null);
    }

    public DelayedConfirmationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setColor(0x55FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF4FC3F7);
        setClickable(true);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTimerSelected(DelayedConfirmationView.this);
                }
            }
        });
    }

    public void setListener(DelayedConfirmationListener listener) {
        this.listener = listener;
    }

    /** The countdown length used by the next start(). */
    public void setTotalTimeMs(long totalTimeMs) {
        this.totalTimeMs = totalTimeMs;
    }

    /** Starts (or restarts) the countdown. */
    public void start() {
        removeCallbacks(finish);
        startTime = SystemClock.uptimeMillis();
        postDelayed(finish, Math.max(0, totalTimeMs));
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A view taken off the screen reports nothing more.
        removeCallbacks(finish);
        startTime = -1;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        ring.set(left, top, left + size, top + size);
        canvas.drawOval(ring, trackPaint);
        if (startTime >= 0 && totalTimeMs > 0) {
            float done = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) totalTimeMs);
            canvas.drawArc(ring, -90, 360 * done, false, progressPaint);
            if (done < 1f) {
                postInvalidateOnAnimation();
            }
        }
    }
}
