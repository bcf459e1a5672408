/*
 * A pager adapter that remembers which created page sits left of, at and right of the selected
 * position, so a refresh reaches only those three pages. instantiateItem sorts each new page by
 * its position. Selection events from the listener the constructor installs shift these references
 * one step. A page built outside that window is parked as the far page, with its index, until the
 * selection moves next to it. create builds an adapter in alarm-select mode and applies the given
 * selection.
 */
package com.ralmefen.customViews;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ralmefen.alarm.AlarmListFragment;
import com.ralmefen.app.TopBarState;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.baseControls.BaseControl;
import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.backend.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

public class NeighborTrackingPagerAdapter extends ControlPagerAdapter {
    ViewGroup leftPage;
    ViewGroup currentPage;
    ViewGroup rightPage;
    int currentIndex = 0;
    private ViewGroup farPage;
    private int farIndex = -1;
    /**
     * Initialized as a field, so it already exists when the constructor hands it to the pager.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Neighbour references move by one step toward the new position, even when it jumped
            // further. The far neighbour is taken from a page created earlier at that index, if any;
            // otherwise it stays as it was until instantiateItem sets it.
            if (position > NeighborTrackingPagerAdapter.this.currentIndex) {
                // Example: moving from 2 to 3 makes the old page 2 the left page and the old right
                // page the current one; rightPage keeps its value unless farIndex is 4.
                NeighborTrackingPagerAdapter.this.leftPage = NeighborTrackingPagerAdapter.this.currentPage;
                NeighborTrackingPagerAdapter.this.currentPage = NeighborTrackingPagerAdapter.this.rightPage;
            } else if (position < NeighborTrackingPagerAdapter.this.currentIndex) {
                NeighborTrackingPagerAdapter.this.rightPage = NeighborTrackingPagerAdapter.this.currentPage;
                NeighborTrackingPagerAdapter.this.currentPage = NeighborTrackingPagerAdapter.this.leftPage;
            }
            // While farIndex is still -1, selecting position 0 matches the second test and sets
            // leftPage to farPage, which is null until a far page is created.
            if (NeighborTrackingPagerAdapter.this.farIndex == position + 1) {
                NeighborTrackingPagerAdapter.this.rightPage = NeighborTrackingPagerAdapter.this.farPage;
            } else if (NeighborTrackingPagerAdapter.this.farIndex == position - 1) {
                NeighborTrackingPagerAdapter.this.leftPage = NeighborTrackingPagerAdapter.this.farPage;
            }

            NeighborTrackingPagerAdapter.this.currentIndex = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    };

    public NeighborTrackingPagerAdapter(ArrayList<ModelItem> list, int height, BaseActivity context, ViewPager.OnPageChangeListener pageListener, TopBarState headerContext, boolean isInAlarmSelectMode, ViewPager pager) {
        super(list, height, context, pageListener, headerContext, isInAlarmSelectMode);
        // setOnPageChangeListener replaces any listener already on the pager; the pageListener
        // argument goes to the superclass instead.
        pager.setOnPageChangeListener(this.pageListener);
    }

    public static NeighborTrackingPagerAdapter create(ArrayList<ModelItem> itemList, int height, BaseActivity context, ViewPager.OnPageChangeListener pageListener, TopBarState headerContext, List<BaseAlarmHelper.AlarmCondition> selectedDevices, AlarmListFragment alarmListFragment, ViewPager pager) {
        NeighborTrackingPagerAdapter adapter = new NeighborTrackingPagerAdapter(itemList, height, context, pageListener, headerContext, true, pager);
        adapter.setSelection(selectedDevices, alarmListFragment);
        return adapter;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup page = (ViewGroup) super.instantiateItem(container, position);
        // Pages are sorted by their position relative to currentIndex. Any other page is kept
        // aside until a page change makes it a neighbour.
        if (currentIndex - 1 == position) {
            leftPage = page;
        } else if (currentIndex + 1 == position) {
            rightPage = page;
        } else if (currentIndex == position) {
            currentPage = page;
        } else {
            // Only one far page is held; a later one replaces it.
            farPage = page;
            farIndex = position;
        }
        return page;
    }

    public void refreshAllItems(List<Integer> updatedIds) {
        // Passes force as false, so only controls whose id is in updatedIds get onPause, and none
        // are ticked.
        refreshItems(false, updatedIds);
    }

    public void refreshItems(Boolean force, List<Integer> updatedIds) {
        refreshPage(currentPage, force, updatedIds);
        // Neighbors are skipped at the ends of the range, where none exist.
        if (currentIndex > 0) refreshPage(leftPage, force, updatedIds);
        if (currentIndex < getCount() - 1) refreshPage(rightPage, force, updatedIds);
    }

    private void refreshPage(ViewGroup page, Boolean force, List<Integer> updatedIds) {
        // A neighbor not yet created is null and is skipped; only the page's direct children are
        // checked.
        if (page == null) return;
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof BaseControl) {
                BaseControl control = (BaseControl) page.getChildAt(i);
                // With force set, every control ticks and updatedIds is never read, so it may be
                // null; otherwise only the listed ids are paused.
                if (force) {
                    control.tick();
                } else {
                    if (updatedIds.contains(control.getItemId())) {
                        control.onPause();
                    }
                }
            }
        }
    }
}
