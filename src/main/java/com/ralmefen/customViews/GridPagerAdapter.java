/*
 * Base pager adapter for paged icon grids with drag reordering. createOrderAnimation builds a
 * GridDragListener on the pager for one dragged item. Subclasses implement onItemMoved, which the
 * listener calls after swapping the two items' views.
 */
package com.ralmefen.customViews;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralmefen.alarm.dialogs.SwipeTouchListener;

import java.util.ArrayList;

public abstract class GridPagerAdapter extends PagerAdapter {

    protected SwipeTouchListener createOrderAnimation(Activity activity, ViewPager pager, View rootView, ArrayList<View> itemViews, int startIndex, View draggedView, int width, DragCallback callback) {
        // The pager serves both as the view the listener watches and as the source of pages.
        return new GridDragListener(this, activity, pager, true, callback, pager, itemViews, rootView, draggedView, activity, startIndex);
    }

    public abstract void onItemMoved(View view, View view2);

    /**
     * A non-static inner class, so instances need an enclosing adapter; the start and finish hooks
     * do nothing unless overridden.
     */
    public abstract class DragCallback {
        public abstract void onLeftEdgeEntered();

        public abstract void onLeftEdgeLeft();

        public abstract void onRightEdgeEntered();

        public abstract void onRightEdgeLeft();

        public abstract void onEdgeReset();

        public void onDragStarted() {

        }

        public void onDragFinished() {

        }
    }
}
