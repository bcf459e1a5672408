/*
 * Wires a ViewPager to a CameraPagerAdapter and relays camera clicks to an optional listener. The
 * constructor installs the page listener and the adapter, then jumps to the page holding the
 * selected camera. The controller and the adapter share one SelectionState, so both a button click
 * and a page swipe write to it. paginate splits a flat camera list into the nested page lists used
 * here.
 */
package com.ralmefen;

import android.support.v4.view.ViewPager;

import com.ralmefen.app.App;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.AppCallbacks.ModelCallback;
import com.ralmefen.backend.model.IpCamera;
import com.ralmefen.backend.model.VideoGateDevice;

import java.util.ArrayList;
import java.util.List;

public class CameraPagerController implements ModelCallback {
    private ModelCallback listener;

    /**
     * Hides where the pager index and the selected camera id are kept; the id is compared with
     * IpCamera ports.
     */
    public static interface SelectionState {
        public int getIndex();
        public void setIndex(int value);
        public void setId(Integer id);
        public Integer getId();
    }

    /**
     * Keeps the page index through setPagerIndex and the camera id through setSelectedCamera on App.
     */
    public static class AppSelectionState implements SelectionState {

        @Override
        public void setIndex(int value) {
            App.getInstance2().setPagerIndex(value);
        }

        @Override
        public int getIndex() {
            return App.getInstance2().getPagerIndex();
        }

        @Override
        public Integer getId() {
            return App.getInstance2().getSelectedCamera();
        }

        @Override
        public void setId(Integer id) {
            App.getInstance2().setSelectedCamera(id);
        }
    }

    /**
     * The index is fixed at 0 and writes to it are dropped. The id instead maps onto the App
     * account through its gate device port.
     */
    public static class DefaultSelectionState implements SelectionState {
        @Override
        public void setIndex(int value) {

        }

        @Override
        public int getIndex() {
            return 0;
        }

        @Override
        public Integer getId() {
            return idOf(App.getInstance2().getAccount());
        }

        private int idOf(VideoGateDevice account) {
            // Gives 0 when no account is set, and restoreSelection treats 0 as no selection.
            return (account == null) ? 0 : account.getGateDevice().getPort();
        }

        @Override
        public void setId(Integer id) {
            // Makes each alarm item whose gate device port equals id the account, so with several
            // matches the last one wins; with none, the account is unchanged.
            for (VideoGateDevice device : HomeCenterState.getInstance().getApi().getAlarmItems()) {
                if (device.getGateDevice().getPort().equals(id)) {
                    App.getInstance2().setAccount(device);
                }
            }
        }
    }

    private ViewPager pager;
    private List<List<IpCamera>> pages;
    private SelectionState selection;
    private ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    selection.setIndex(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };

    public CameraPagerController(List<List<IpCamera>> ipCameras, ViewPager cameraPager, SelectionState selection) {
        this.pages = ipCameras;
        this.pager = cameraPager;
        this.selection = selection;

        setupPager();
    }

    private void setupPager() {
        pager.setOnPageChangeListener(pageChangeListener);

        CameraPagerAdapter adapter = new CameraPagerAdapter(DebugActivity.loadView(),pages, this, selection);
        pager.setAdapter(adapter);

        restoreSelection();
    }

    private void restoreSelection() {
        Integer id = selection.getId();
        // A null, 0 or negative id means nothing is selected and leaves the pager on its current
        // page.
        if (id == null || id <= 0) return;

        int index = indexOf(id);
        if (index > -1) {
            pager.setCurrentItem(index);
        }
    }

    /**
     * Returns the number of the page holding a camera with this port, or -1. break only leaves the
     * inner loop, so if the port appears on pages 0 and 2 the result is 2.
     */
    private int indexOf(Integer id) {
        int retVal = -1;
        int count = 0;
        for (List<IpCamera> bulk : pages) {
            for (IpCamera camera : bulk)
                if (camera != null && camera.getPort() != null) {
                    if (id.equals(camera.getPort())) {
                        retVal = count;
                        break;
                    }
                }
            count++;
        }
        return retVal;
    }

    /**
     * Chunks items in order, with size counting the slot the next item would take. With 5 per
     * page, 7 items give pages of 5 and 2; 10 items give two full pages and no trailing empty one;
     * no items give a single empty page.
     */
    public static List<List<IpCamera>> paginate(List<IpCamera> items, int itemsPerPage) {
        List<List<IpCamera>> retVal = new ArrayList<List<IpCamera>>();

        List<IpCamera> page = new ArrayList<IpCamera>();
        int size = 1;
        for (IpCamera obj : items) {
            if (size > itemsPerPage) {
                retVal.add(page);
                page = new ArrayList<IpCamera>();
                size = 1;
            }
            page.add(obj);
            size++;
        }
        retVal.add(page);

        return retVal;
    }

    public void setListener(ModelCallback listener) {
        this.listener = listener;
    }

    public void showSelectedPage() {
        // With DefaultSelectionState this always goes back to page 0.
        pager.setCurrentItem(selection.getIndex());
    }

    @Override
    public void onResult(IpCamera x) {
        // Clicks are dropped until setListener has been called.
        if (listener != null)
            listener.onResult(x);
    }
}
