// Stand-in for DirectionalViewPager, a third-party ViewPager that can page vertically (not served
// by any registry here; the support library's ViewPager only pages horizontally). It is the
// support library's ViewPager; in vertical orientation each page is moved from the horizontal
// strip to a vertical one and touches are turned by 90 degrees, so a vertical swipe pages.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DirectionalViewPager extends ViewPager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation = HORIZONTAL;

    public DirectionalViewPager(Context context) {
        super(context);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** HORIZONTAL (0, the default) or VERTICAL (1). */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("Only HORIZONTAL (0) and VERTICAL (1) are supported");
        }
        this.orientation = orientation;
        if (orientation == VERTICAL) {
            setOverScrollMode(OVER_SCROLL_NEVER);
            setPageTransformer(false, new VerticalPages());
        } else {
            setPageTransformer(false, null);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setTranslationX(0);
                getChildAt(i).setTranslationY(0);
            }
        }
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (orientation == HORIZONTAL) {
            return super.onInterceptTouchEvent(event);
        }
        MotionEvent turned = turn(event);
        try {
            return super.onInterceptTouchEvent(turned);
        } finally {
            turned.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (orientation == HORIZONTAL) {
            return super.onTouchEvent(event);
        }
        MotionEvent turned = turn(event);
        try {
            return super.onTouchEvent(turned);
        } finally {
            turned.recycle();
        }
    }

    /** A copy of the event with x and y swapped, each scaled to the other axis' length. */
    private MotionEvent turn(MotionEvent event) {
        MotionEvent turned = MotionEvent.obtain(event);
        float width = Math.max(1, getWidth());
        float height = Math.max(1, getHeight());
        turned.setLocation(event.getY() / height * width, event.getX() / width * height);
        return turned;
    }

    /** Cancels the horizontal offset ViewPager gives each page and applies it vertically. */
    private static final class VerticalPages implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setTranslationX(-position * page.getWidth());
            page.setTranslationY(position * page.getHeight());
        }
    }
}
