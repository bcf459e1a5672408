/*
 * A touch listener for views inside a HorizontalScrollView or ViewPager. It sorts a gesture into a
 * tap, a long-press drag, a fast horizontal move that pages the container directly, or a fling
 * passed to overridable hooks. On down it keeps the container from intercepting; a move past
 * dragLimit hands the gesture back so the container can scroll. Thresholds are computed in the
 * constructor, and the static ones are shared by every instance. Subclasses override the empty
 * on... hooks to react.
 */
package com.ralmefen.alarm.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.HorizontalScrollView;

import com.ralmefen.R;
import com.ralmefen.app.App;

public class SwipeTouchListener implements OnTouchListener {


    /**
     * These three thresholds are static, so each new listener recomputes them for all instances.
     * The most recently constructed listener decides them.
     */
    private static int minDistance = 50;
    private static int minVelocity = 100;
    private static int flingVelocity = 1000;

    /**
     * Static, so setting it stops every instance from paging the container on fast moves. Flings
     * are still reported.
     */
    public static boolean swipeLocked;

    public static boolean useScreenSize = true;
    public boolean longPressed = false;
    public int dragLimit = 100;
    /**
     * swipeInProgress marks a gesture that has already paged the container. swipeTriggered keeps a
     * later long press from starting a drag in that same gesture.
     */
    boolean swipeInProgress = false;
    boolean swipeTriggered = false;
    float downX = 0;
    long downTime = 0;
    Drawable originalBackground = null;
    private final Context context;
    private final View scrollableView;
    private final GestureDetector gestureDetector;
    private View touchedView;

    public SwipeTouchListener(Context ctx, View v, boolean keepDragLimit) {

        // Only these two container types can be paged or told to stop intercepting, so any other
        // view is rejected at construction.
        if (v instanceof HorizontalScrollView || v instanceof ViewPager) {
            this.context = ctx;
            this.scrollableView = v;
        } else {
            throw new RuntimeException(
                    "Not supported view. Currently only HorizonstalScrollView and ViewPager are supported");
        }
        float width;
        if (useScreenSize) {
            // Screen width in dp sets each threshold, which is then converted to pixels. With a
            // 360 dp width, minDistance is 25 dp (from 25.2), minVelocity 72 dp, dragLimit 54 dp
            // and flingVelocity 468 dp.
            width = ActivityUtils.getScreenSizeDp(context).x;
            float fractionSwipe = 0.07f;
            float fractionVelocity = .20f;
            float fractionLimit = .15f;
            float fractionFling = 1.3f;
            minDistance = (int) (width * fractionSwipe);
            minDistance = ActivityUtils.dpToPx(context, minDistance);
            minVelocity = (int) (width * fractionVelocity);
            minVelocity = ActivityUtils.dpToPx(context, minVelocity);
            dragLimit = (int) (width * fractionLimit);
            dragLimit = ActivityUtils.dpToPx(context, dragLimit);
            flingVelocity = (int) (fractionFling * width);
            flingVelocity = ActivityUtils.dpToPx(context, flingVelocity);
        } else {
            // Thresholds come from the drawable's intrinsic pixel width and are not converted
            // further. At 300 px, minDistance is 100, minVelocity and dragLimit are 200, and
            // flingVelocity is 80000.
            width = ctx.getResources().getDrawable(R.drawable.main_lighting)
                    .getIntrinsicWidth();
            float fraction = 1f / 3f;
            minDistance = (int) (width * fraction);
            minVelocity = (int) (width * (2f / 3f));
            dragLimit = minVelocity;
            flingVelocity = (int) (width * 266.6667f);
        }
        if (!keepDragLimit) {
            dragLimit = dragLimit;
        }
        gestureDetector = new GestureDetector(context, new GestureListener());

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A down event whose first pointer is not id 0 is consumed without being handled, so no
        // state is reset or set for it.
        if (event.getPointerCount() > 0 && event.getPointerId(0) != 0
                && event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        touchedView = v;
        // A new gesture dims the background and records the start x and time. It stops the
        // container from intercepting, lets the detector time a possible long press or tap, and
        // clears the flags left by the previous gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setPressedState(true);
            downX = event.getX();
            downTime = System.currentTimeMillis();
            setInterceptDisabled(true);

            gestureDetector.onTouchEvent(event);
            swipeInProgress = false;
            longPressed = false;
            swipeTriggered = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // After a long press, every move goes to onDragMove and is consumed, so the container
            // cannot scroll during the drag.
            if (longPressed) {
                onDragMove(event);
                return true;
            } else {
                // Once the container has been paged, the rest of the moves in the gesture are
                // consumed and ignored.
                if (swipeInProgress) {
                    return true;
                }
                float deltaX = event.getX() - downX;
                float elapsed = System.currentTimeMillis() - downTime;
                // Speed is in pixels per second from the gesture start. For example, moving -60 px
                // in 40 ms gives -1500. The dragLimit test comes first, so a move already past the
                // limit is handed to the container even when it is fast.
                float speed = (deltaX / elapsed) * 1000;
                if (Math.abs(deltaX) > Math.abs(dragLimit)) {
                    setPressedState(false);
                    setInterceptDisabled(false);
                    /*
                     * Cancel the pressed state and let the parent scroll.
                     */
                    return false;
                } else {
                    // This bypasses the detector and pages the container as soon as the threshold
                    // is crossed, without waiting for the finger to lift.
                    if (Math.abs(speed) > flingVelocity && !swipeLocked) {
                        // Fast horizontal move: scroll the container directly
                        setPressedState(false);
                        setInterceptDisabled(true);
                        swipeInProgress = true;
                        swipeTriggered = true;
                        // A negative speed means the finger moved left. That advances to the next
                        // page, or scrolls the HorizontalScrollView toward its end with a large x.
                        // A rightward move goes back instead.
                        if (speed < 0) {
                            if (scrollableView instanceof HorizontalScrollView) {
                                ((HorizontalScrollView) scrollableView)
                                        .smoothScrollTo(10000, 0);
                            } else if (scrollableView instanceof ViewPager) {
                                ViewPager pager = ((ViewPager) scrollableView);
                                int count = pager.getAdapter().getCount();
                                // Paging is bounded at both ends: the last page does not advance
                                // and the first page does not go back.
                                if (pager.getCurrentItem() + 1 < count) {
                                    pager.setCurrentItem(pager.getCurrentItem() + 1,
                                            true);
                                }
                            }
                        } else {
                            if (scrollableView instanceof HorizontalScrollView) {
                                ((HorizontalScrollView) scrollableView)
                                        .smoothScrollTo(0, 0);
                            } else if (scrollableView instanceof ViewPager) {
                                ViewPager pager = ((ViewPager) scrollableView);
                                if (pager.getCurrentItem() - 1 >= 0) {
                                    pager.setCurrentItem(pager.getCurrentItem() - 1,
                                            true);
                                }

                            }
                        }
                        return true;
                    } else {
                        // Slower moves inside the limit go to the detector so it can later report
                        // a fling or cancel a pending long press.
                        gestureDetector.onTouchEvent(event);
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setPressedState(false);
            downX = event.getX();
            // A long-press gesture ends with onDragEnd. Otherwise the container may intercept
            // again right away.
            if (longPressed) {
                onDragEnd(event);
            } else {
                setInterceptDisabled(false);
            }

            // When the container has already been paged, the detector does not see the up event,
            // so no fling or tap is reported for that gesture.
            if (!swipeInProgress) {
                try {
                    gestureDetector.onTouchEvent(event);
                } catch (Exception e) {
                    App.log("event != null but exception anyway");
                    App.log(e.toString());
                }
            }
            swipeInProgress = false;

        }

        return true;

    }

    /**
     * The background is read again on each press and dimmed to alpha 100, then put back to 255 on
     * release. mutate keeps the alpha change from reaching other views that share the drawable's
     * state.
     */
    private void setPressedState(boolean setPressed) {
        if (setPressed) {
            originalBackground = touchedView.getBackground();
            if (originalBackground != null) {

                originalBackground.mutate().setAlpha(100);

            }
        } else {
            if (originalBackground != null) {
                originalBackground.mutate().setAlpha(255);
                touchedView.setBackgroundDrawable(originalBackground);
            }
        }
    }

    /**
     * Only ViewPager and HorizontalScrollView receive the request; other container types are left
     * alone.
     */
    public void setInterceptDisabled(boolean disallowIntercept) {
        // Views of other types cannot occur here, because the constructor rejects them.
        if (scrollableView instanceof ViewPager) {
            ((ViewPager) scrollableView)
                    .requestDisallowInterceptTouchEvent(disallowIntercept);
        } else if (scrollableView instanceof HorizontalScrollView) {
            ((HorizontalScrollView) scrollableView)
                    .requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    private final class GestureListener extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the down event, which GestureDetector needs before it reports
            // any later tap, fling or long press.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            try {
                // The click sound plays before onTap. Any exception from either is logged and the
                // tap is reported as handled.
                touchedView.playSoundEffect(SoundEffectConstants.CLICK);
                onTap();
                return super.onSingleTapUp(ev);
            } catch (Exception e) {
                e.printStackTrace();
                App.log(e.toString());
                return true;
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // The larger axis decides the direction. For example, a move of dx 80 and dy -30
            // counts as horizontal, and onSwipeRight fires only if 80 exceeds minDistance and the
            // x velocity exceeds minVelocity.
            try { // right or left
                float swipeDistance = e2.getY() - e1.getY();
                float horizontalDistance = e2.getX() - e1.getX();
                if (Math.abs(horizontalDistance) > Math.abs(swipeDistance)) {

                    if (Math.abs(horizontalDistance) > minDistance
                            && Math.abs(velocityX) > minVelocity) {
                        if (horizontalDistance > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {// up or down
                    if (Math.abs(swipeDistance) > minDistance
                            && Math.abs(velocityY) > minVelocity) {
                        if (swipeDistance > 0) {
                            onSwipeDown();
                        } else {
                            onSwipeUp();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onLongPress(final MotionEvent event) {
            // A long press after a direct page is ignored, so that gesture cannot turn into a
            // drag.
            if (!swipeTriggered) {
                longPressed = true;
                onLongPressed(event);
            }
            super.onLongPress(event);
        }

    }

    /**
     * These hooks do nothing by default. Subclasses override only the gestures they need.
     */
    public void onTap() {
    }

    public void onLongPressed(MotionEvent event) {

    }

    public void onSwipeUp() {
    }

    public void onDragMove(MotionEvent event) {
    }

    public void onSwipeRight() {
    }

    public void onDragEnd(MotionEvent event) {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeDown() {
    }

}
