/*
 * Lets the user reorder icons in a paged grid by long-press dragging. onLongPressed hides the
 * pressed item and puts two copies of its icon on the layoutOverlay view: an enlarged drag image
 * that onDragMove keeps under the finger, and a hidden target image. While the finger moves, the
 * item under it shakes and dims, and resting near a side edge turns the pager's page. onDragEnd
 * either flies the icon back home or trades places with the item under the finger, swaps the two
 * views and reports the move to the adapter. Taps and swipes go straight to the DragCallback's
 * edge methods.
 */
package com.ralmefen.customViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralmefen.R;
import com.ralmefen.backend.helpers.AnimationEndListener;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.alarm.dialogs.ActivityUtils;
import com.ralmefen.alarm.dialogs.SwipeTouchListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;

class GridDragListener extends SwipeTouchListener {
    final GridPagerAdapter adapter;
    final GridPagerAdapter.DragCallback callback;
    /**
     * Position of the dragged icon relative to the pager, where the icon returns on a drop;
     * scrollToEdge shifts x by one rootView width per page turn so it keeps pointing at the start
     * page.
     */
    Point dragOffset;
    int startPage;
    final ViewPager pager;
    /**
     * Items of the visible page; scrollToEdge clears and refills this same list object, so the
     * caller's list changes with it.
     */
    final ArrayList itemViews;
    final View rootView;
    final View draggedView;
    final Activity activity;
    /**
     * Index of the dragged item within its start page; that index is skipped in hit tests only
     * while startPage is showing.
     */
    final int startIndex;
    ImageView dragImage;
    ImageView targetImage;
    /**
     * Distance from the icon's top-left corner to the touch point, kept so the drag image does not
     * jump under the finger.
     */
    int touchOffsetX;
    int touchOffsetY;
    /**
     * Time the finger first entered an edge zone; 0 means it is not in one.
     */
    private long edgeTimestamp;
    private Point pagerOrigin;
    private ViewGroup overlayLayout;
    /**
     * One flag per itemViews entry, true while the finger is over that item, so the shake and
     * dimming start only once per entry.
     */
    private ArrayList<Boolean> hoveredFlags;

    GridDragListener(GridPagerAdapter adapter, Context context, View viewToListen, boolean swipable, GridPagerAdapter.DragCallback callback, ViewPager pager, ArrayList itemViews, View rootView, View draggedView, Activity activity, int positionInPage) {
        super(context, viewToListen, swipable);
        this.dragOffset = new Point();
        this.touchOffsetX = 0;
        this.touchOffsetY = 0;
        this.startPage = 0;
        this.edgeTimestamp = 0;
        this.adapter = adapter;
        this.callback = callback;
        this.pager = pager;
        this.itemViews = itemViews;
        this.rootView = rootView;
        this.draggedView = draggedView;
        this.activity = activity;
        this.startIndex = positionInPage;
    }

    @Override
    public void onTap() {
        this.callback.onEdgeReset();
    }

    @Override
    public void onSwipeUp() {
        this.callback.onLeftEdgeEntered();
    }

    @Override
    public void onSwipeRight() {
        this.callback.onLeftEdgeLeft();
    }

    @Override
    public void onSwipeLeft() {
        this.callback.onRightEdgeEntered();
    }

    @Override
    public void onSwipeDown() {
        this.callback.onRightEdgeLeft();
    }

    @Override
    public void onLongPressed(MotionEvent e) {
        this.startPage = this.pager.getCurrentItem();
        this.callback.onDragStarted();
        // Must match itemViews in size, because onDragMove and onDragEnd index both lists with the
        // same i.
        this.hoveredFlags = new ArrayList<>();
        int i;
        for (i = 0; i < this.itemViews.size(); i++) {
            this.hoveredFlags.add(Boolean.valueOf(false));
        }
        this.overlayLayout = (ViewGroup) this.rootView.findViewById(R.id.layoutOverlay);
        // The real item fades out and its icon is hidden at once; the overlay copies stand in for
        // it until the drop.
        ViewPropertyAnimator.animate(this.draggedView).setDuration(300).alpha(0.0f);
        this.draggedView.findViewById(R.id.gridItemImageView).setVisibility(View.INVISIBLE);
        UiUtils.vibrate2(this.activity, 25);
        this.dragOffset = UiUtils.getOffsetBetween(this.draggedView.findViewById(R.id.gridItemImageView), this.pager);
        this.pagerOrigin = UiUtils.getScreenLocation(this.pager);
        // Example: a touch at raw x 250 on an icon whose left edge is at 200 gives touchOffsetX
        // 50.
        this.touchOffsetX = ((int) e.getRawX()) - UiUtils.getScreenLocation(this.draggedView.findViewById(R.id.gridItemImageView)).x;
        this.touchOffsetY = ((int) e.getRawY()) - UiUtils.getScreenLocation(this.draggedView.findViewById(R.id.gridItemImageView)).y;
        // The target image is added to the overlay before the drag image, so the drag image is
        // drawn above it.
        this.targetImage = createDragImage(this.dragOffset, this.draggedView);
        this.targetImage.setVisibility(View.INVISIBLE);
        this.dragImage = createDragImage(this.dragOffset, this.draggedView);
        ViewPropertyAnimator.animate(this.dragImage).setDuration(200).scaleX(1.2f).scaleY(1.2f);
        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.GESTURE, AnalyticsManager.EventAction.LONG_PRESS, "order change");
    }

    /**
     * Adds an icon-sized square to the overlay at the given offset, showing the dragged item's
     * drawable; overlayLayout must already be set, which onLongPressed does first.
     */
    private ImageView createDragImage(Point dragOffset, View draggedView) {
        int w = (int) this.activity.getResources().getDimension(R.dimen.grid_item_icon_size);
        int h = (int) this.activity.getResources().getDimension(R.dimen.grid_item_icon_size);
        ImageView image = new ImageView(this.activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.leftMargin = dragOffset.x;
        params.topMargin = dragOffset.y;
        image.setLayoutParams(params);
        this.overlayLayout.addView(image);
        image.setImageDrawable(((ImageView) draggedView.findViewById(R.id.gridItemImageView)).getDrawable());
        return image;
    }

    @Override
    public void onDragMove(MotionEvent e) {
        // The edge zones are the outer tenths of rootView's width, tested against the raw screen
        // X; with a width of 1080, x above 972 is the right edge and x below 108 is the left edge.
        if (e.getRawX() > ((float) this.rootView.getWidth()) * 0.9f) {
            scrollToEdge(2);
        } else if (e.getRawX() < ((float) this.rootView.getWidth()) * 0.1f) {
            scrollToEdge(1);
        } else {
            this.edgeTimestamp = 0;
            hideEdgeIndicators();
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.dragImage.getLayoutParams();
        // Example: raw x 500, with the pager at screen x 0 and touchOffsetX 50, gives leftMargin
        // 450.
        params.leftMargin = ((int) (e.getRawX() - ((float) this.pagerOrigin.x))) - this.touchOffsetX;
        params.topMargin = ((int) (e.getRawY() - ((float) this.pagerOrigin.y))) - this.touchOffsetY;
        // The image is clamped inside rootView: right and bottom overflow are handled first, then
        // negatives become 0, so 0 wins if the image is larger than rootView.
        params.leftMargin = params.leftMargin + this.dragImage.getWidth() > this.rootView.getWidth() ? this.rootView.getWidth() - this.dragImage.getWidth() : params.leftMargin;
        params.topMargin = params.topMargin + this.dragImage.getHeight() > this.rootView.getHeight() ? this.rootView.getHeight() - this.dragImage.getHeight() : params.topMargin;
        params.leftMargin = params.leftMargin < 0 ? 0 : params.leftMargin;
        params.topMargin = params.topMargin < 0 ? 0 : params.topMargin;
        this.dragImage.setLayoutParams(params);
        for (int i = 0; i < this.itemViews.size(); i++) {
            // On other pages the same index is a different item, so it is hit-tested normally.
            if (!(i == this.startIndex && this.startPage == this.pager.getCurrentItem())) {
                View v = (View) this.itemViews.get(i);
                if (v.getVisibility() != View.INVISIBLE) {
                    Point coord = UiUtils.getScreenLocation(v);
                    if (UiUtils.containsPoint(new Rect(coord.x, coord.y, coord.x + v.getWidth(), coord.y + v.getHeight()), e.getRawX(), e.getRawY())) {
                        if (!this.hoveredFlags.get(i).booleanValue()) {
                            ActivityUtils.shakeView(this.activity, v);
                            this.hoveredFlags.set(i, Boolean.valueOf(true));
                            // mutate() gives this view its own drawable state, so the dimming to
                            // alpha 100 does not reach other views sharing the drawable.
                            v.getBackground().mutate().setAlpha(100);
                        }
                        // The hidden target image follows the hovered item on every move, so it
                        // already sits on that item's icon at the drop.
                        alignToView(this.targetImage, v);
                    } else {
                        v.clearAnimation();
                        this.hoveredFlags.set(i, Boolean.valueOf(false));
                        v.getBackground().mutate().setAlpha(255);
                    }
                }
            }
        }
        this.overlayLayout.invalidate();
    }

    // edge: 1 = left, 2 = right; switches the page after the finger rests at the edge long enough
    private void scrollToEdge(int edge) {
        int current = this.pager.getCurrentItem();
        int total = this.pager.getAdapter().getCount();
        // The timer starts on the first call inside an edge zone and is checked only when
        // onDragMove calls again, so a finger that stops moving does not turn the page.
        if (this.edgeTimestamp == 0) {
            this.edgeTimestamp = System.currentTimeMillis();
        }
        boolean doScroll = false;
        if (edge == 1) {
            if (current > 0) {
                setEdgeIndicator(edge, true);
                // Example: if the finger reached the edge at t=1000 ms, the first move after
                // t=1350 turns the page.
                if (System.currentTimeMillis() - 350L > this.edgeTimestamp) {
                    current--;
                    doScroll = true;
                    // The start page is now one page to the right of the view, so the return
                    // target moves right by one page width.
                    this.dragOffset.x += this.rootView.getWidth();
                }
            } else {
                setEdgeIndicator(edge, false);
            }
        } else if (edge == 2) {
            if (current + 1 < total) {
                setEdgeIndicator(edge, true);
                if (System.currentTimeMillis() - 350L > this.edgeTimestamp) {
                    current++;
                    doScroll = true;
                    this.dragOffset.x -= this.rootView.getWidth();
                }
            } else {
                setEdgeIndicator(edge, false);
            }
        }
        if (doScroll) {
            // This is read before setCurrentItem, so the limit uses the page being left: starting
            // at page 0, turning from 0 to 1 sets 1 and from 1 to 2 sets 2, keeping the start page
            // within the retained range.
            this.pager.setOffscreenPageLimit(Math.abs(this.startPage - this.pager.getCurrentItem()) + 1);
            this.edgeTimestamp = 0;
            this.pager.setCurrentItem(current, true);
            // getCurrentItem now returns the new page; its grid is found by the tag "grid" plus
            // the index, and its items by tags containing "grid_item".
            ArrayList<View> list = UiUtils.findViewsByTagContaining((ViewGroup) UiUtils.findViewByTag(this.pager, "grid" + this.pager.getCurrentItem()), "grid_item");
            this.itemViews.clear();
            this.itemViews.addAll(list);
            this.hoveredFlags.clear();
            for (int i = 0; i < this.itemViews.size(); i++) {
                this.hoveredFlags.add(Boolean.valueOf(false));
            }
            setEdgeIndicator(edge, true);
        }
    }

    public void hideEdgeIndicators() {
        this.rootView.findViewById(R.id.leftEdgeIndicatorOverlay).setVisibility(View.INVISIBLE);
        this.rootView.findViewById(R.id.rightEdgeIndicatorOverlay).setVisibility(View.INVISIBLE);
    }

    /**
     * Moves the image onto the given item's icon, using that icon's offset from the pager as the
     * margins.
     */
    private void alignToView(ImageView dragImage, View gridItemView) {
        Point coord = UiUtils.getOffsetBetween(gridItemView.findViewById(R.id.gridItemImageView), this.pager);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragImage.getLayoutParams();
        params.leftMargin = coord.x;
        params.topMargin = coord.y;
        dragImage.setLayoutParams(params);
    }

    /**
     * Shows the left (edge 1) or right (edge 2) overlay, with the good line when a page turn that
     * way is possible and the bad line at the first or last page.
     */
    public void setEdgeIndicator(int edge, boolean isAllowed) {
        View edgeOverlay = null;
        if (edge == 1) {
            edgeOverlay = this.rootView.findViewById(R.id.leftEdgeIndicatorOverlay);
            edgeOverlay.setBackgroundResource(isAllowed ? R.drawable.good_line_left : R.drawable.bad_line_left);
        } else if (edge == 2) {
            edgeOverlay = this.rootView.findViewById(R.id.rightEdgeIndicatorOverlay);
            edgeOverlay.setBackgroundResource(isAllowed ? R.drawable.good_line_right : R.drawable.bad_line_right);
        }
        edgeOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDragEnd(MotionEvent e) {
        hideEdgeIndicators();
        ViewPropertyAnimator.animate(this.draggedView).setDuration(300).alpha(1.0f);
        View insideView = null;
        // If several items contain the lift point, the last one in itemViews wins.
        for (int i = 0; i < this.itemViews.size(); i++) {
            if (!(i == this.startIndex && this.startPage == this.pager.getCurrentItem())) {
                View v = (View) this.itemViews.get(i);
                if (v.getVisibility() != View.INVISIBLE) {
                    Point coord = UiUtils.getScreenLocation(v);
                    if (UiUtils.containsPoint(new Rect(coord.x, coord.y, coord.x + v.getWidth(), coord.y + v.getHeight()), e.getRawX(), e.getRawY())) {
                        insideView = v;
                    }
                }
            }
        }
        // With no target, the drag image shrinks and flies back to dragOffset; cleanup and
        // onDragFinished run only after that animation ends.
        if (insideView == null) {
            ViewPropertyAnimator.animate(this.dragImage).setDuration(200).scaleX(1.0f).scaleY(1.0f).x((float) this.dragOffset.x).y((float) this.dragOffset.y).setListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Restores the limit raised in scrollToEdge; the drag image itself is removed
                    // later by scheduleReset.
                    GridDragListener.this.pager.setOffscreenPageLimit(1);
                    GridDragListener.this.overlayLayout.removeView(GridDragListener.this.targetImage);
                    GridDragListener.this.scheduleReset(GridDragListener.this.draggedView);
                    GridDragListener.this.longPressed = false;
                    GridDragListener.this.setInterceptDisabled(false);
                    GridDragListener.this.callback.onDragFinished();
                }
            });
        } else {
            // For a drop on an item, the drag image flies to that item's icon while the target
            // image, showing the other icon, flies to dragOffset, so the two icons cross.
            final View overView = insideView;
            this.draggedView.findViewById(R.id.gridItemImageView).setVisibility(View.INVISIBLE);
            overView.findViewById(R.id.gridItemImageView).setVisibility(View.INVISIBLE);
            Point dragTo = UiUtils.getOffsetBetween(overView.findViewById(R.id.gridItemImageView), this.pager);
            ViewPropertyAnimator.animate(this.dragImage).setDuration(200).scaleX(1.0f).scaleY(1.0f).x((float) dragTo.x).y((float) dragTo.y).setListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((ViewGroup) GridDragListener.this.dragImage.getParent()).removeView(GridDragListener.this.dragImage);
                    GridDragListener.this.draggedView.findViewById(R.id.gridItemImageView).setVisibility(View.VISIBLE);
                }
            });
            alignToView(this.targetImage, overView);
            this.targetImage.setVisibility(View.VISIBLE);
            this.targetImage.setImageDrawable(((ImageView) overView.findViewById(R.id.gridItemImageView)).getDrawable());
            // The real swap happens when this animation ends, so the views are exchanged only
            // after the crossing finishes.
            ViewPropertyAnimator.animate(this.targetImage).setDuration(200l).scaleX(1.0f).scaleY(1.0f).x((float) this.dragOffset.x).y((float) this.dragOffset.y).setListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((ViewGroup) GridDragListener.this.targetImage.getParent()).removeView(GridDragListener.this.targetImage);
                    overView.findViewById(R.id.gridItemImageView).setVisibility(View.VISIBLE);
                    // The views are swapped before onItemMoved, so the adapter is called with both
                    // already in their new places.
                    GridDragListener.this.swapViewPositions(GridDragListener.this.draggedView, overView);
                    GridDragListener.this.adapter.onItemMoved(GridDragListener.this.draggedView, overView);
                    GridDragListener.this.pager.setOffscreenPageLimit(1);
                    GridDragListener.this.scheduleReset(GridDragListener.this.draggedView);
                    GridDragListener.this.longPressed = false;
                    GridDragListener.this.setInterceptDisabled(false);
                    GridDragListener.this.callback.onDragFinished();
                }
            });
        }
        // Hover state and dimming are cleared at once, before the animations end.
        for (int i2 = 0; i2 < this.itemViews.size(); i2++) {
            View v2 = (View) this.itemViews.get(i2);
            this.hoveredFlags.set(i2, Boolean.valueOf(false));
            v2.clearAnimation();
            v2.getBackground().mutate().setAlpha(255);
        }
    }

    /**
     * After 100 ms, removes the drag image if it is still attached and has the adapter rebuild its
     * pages through notifyDataSetChanged.
     */
    private void scheduleReset(View draggedGridItemView) {
        draggedGridItemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After a drop on an item, the drag image may already be removed when its flight
                // ends; getParent() is then null and the thrown exception is ignored.
                try {
                    ((ViewGroup) GridDragListener.this.dragImage.getParent()).removeView(GridDragListener.this.dragImage);
                } catch (Exception e) {
                }
                GridDragListener.this.adapter.notifyDataSetChanged();
            }
        }, 100);
    }

    /**
     * Exchanges two views' slots, in one parent or across two. Inserting at the smaller index
     * first keeps the larger index valid: with a at 2 and b at 5 in one parent, the result is b at
     * 2 and a at 5.
     */
    private void swapViewPositions(View a, View b) {
        ViewGroup parentA = (ViewGroup) a.getParent();
        ViewGroup parentB = (ViewGroup) b.getParent();
        int indexA = parentA.indexOfChild(a);
        int indexB = parentB.indexOfChild(b);
        parentA.removeView(a);
        parentB.removeView(b);
        if (indexA < indexB) {
            parentA.addView(b, indexA);
            parentB.addView(a, indexB);
        } else {
            parentB.addView(a, indexB);
            parentA.addView(b, indexA);
        }
    }
}
