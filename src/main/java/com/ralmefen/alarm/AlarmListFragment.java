/*
 * Shows the alarm device pager as a RoomDevicesFragment whose bottom bar drives a selection mode.
 * Tapping devices adds or removes entries in the inherited items collection, and the bar is
 * refreshed with the evaluated alarm conditions. Bar actions either arm the selected devices or
 * are forwarded to the registered listeners. Leaving selection mode always clears items, and a
 * back press while selecting resets the bar instead of navigating.
 */
package com.ralmefen.alarm;

import com.ralmefen.customViews.topbar.HiddenMode;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.api.ListCallback;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.baseControls.AlarmBottomBar;
import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.backend.model.Device;
import com.ralmefen.customViews.AlarmBottom;
import com.ralmefen.customViews.NeighborTrackingPagerAdapter;
import com.ralmefen.fragments.RoomDevicesFragment;

import java.util.ArrayList;
import java.util.List;

public class AlarmListFragment extends RoomDevicesFragment implements ListCallback, AlarmBottomBar.AlarmBottomListener{

    /**
     * Bound in initAlarmBottom; every later call that updates the bar assumes the view has already
     * been created.
     */
    AlarmBottomBar alarmBottom;
    /**
     * True from onSendAction until the next setSelectionMode(false); it decides whether onResult
     * and back presses touch the bar.
     */
    private boolean selectionMode;

    /**
     * Receivers of the onSendAction and onModeChanged calls forwarded from the bar;
     * registerListener keeps each listener in the list at most once.
     */
    List<AlarmBottomBar.AlarmBottomListener> listeners = new ArrayList<AlarmBottomBar.AlarmBottomListener>();

    @Override
	protected int getTitleResId() {
		return R.string.SECURITY_VIEW_ALARM;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initAlarmBottom searches rootView for the bar container, so it runs only after the base
        // view has been built here.
        View view = super.onCreateView(inflater, container, savedInstanceState);


        initAlarmBottom();

        return view;
    }

    protected void initAlarmBottom() {
        alarmBottom = (AlarmBottom)  rootView.findViewById(R.id.alarmBottomContainer);
        alarmBottom.setVisibility(View.VISIBLE);
        // Routes the bar's callbacks to this fragment's AlarmBottomListener methods.
        alarmBottom.setListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the top bar and the host's bottom bar while this screen is shown; onPause turns
        // the bottom bar back on.
        getDebugActivity().getTopBar().setMode(new HiddenMode(getDebugActivity().getTopBar()));
        getDebugActivity().setBottomVisibility(false);
    }

    @Override
    public void onPause() {
        getDebugActivity().setBottomVisibility(true);
        super.onPause();
    }

    @Override
    protected NeighborTrackingPagerAdapter createAdapter(){
        // Passes this fragment as a callback, together with the shared items collection and a
        // height of heightDp reduced by 60.
        return NeighborTrackingPagerAdapter.create((ArrayList) devices, heightDp - 60, (BaseActivity) getActivity(), pageChangeListener, roomSettings, items, this,
                mainPager);
    }

    @Override
    public void onSendAction() {
        // Selection mode is entered before the listeners run, so from now on onResult also
        // refreshes the bar.
        setSelectionMode(true);
        for (AlarmBottomBar.AlarmBottomListener listener : listeners){
            listener.onSendAction();
        }
    }

    private void setSelectionMode(boolean selectionMode) {
        if (selectionMode){
            this.selectionMode = true;
        } else{
            this.selectionMode = false;
            items.clear();
        }
    }

    @Override
    public void onModeChanged() {
        // Listeners are notified before setSelectionMode(false) clears items, so they still see
        // the current selection.
        for (AlarmBottomBar.AlarmBottomListener listener : listeners){
            listener.onModeChanged();
        }
        setSelectionMode(false);
    }

    @Override
    public void onCancel() {
        // Arms every selected item through the dialog-showing helper and then leaves selection
        // mode, which clears items; each item must be a Device or the cast throws
        // ClassCastException.
        BaseApplication.logNoopI("___________________ARM ALL");

        ArrayList<Device> selectedDevies = new ArrayList<>();
        for (BaseAlarmHelper.AlarmCondition item : items){
            selectedDevies.add((Device)item);
        }

        BaseAlarmHelper.armDevices(getDebugActivity(), selectedDevies, null, null);

        setSelectionMode(false);
    }

    @Override
    public void onHidden() {
        BaseApplication.logNoopI("___________________DISARM ALL");
        // Uses the same selection as onCancel but calls armDevicesNoDialog, then likewise clears
        // items by leaving selection mode.
        ArrayList<Device> selectedDevies = new ArrayList<>();
        for (BaseAlarmHelper.AlarmCondition item : items){
            selectedDevies.add((Device)item);
        }

        BaseAlarmHelper.armDevicesNoDialog(getDebugActivity(), selectedDevies, null);
        setSelectionMode(false);
    }

    /**
     * Adds or removes one condition, then gives the bar the evaluated conditions and whether
     * anything is still selected; for example, deselecting the only selected device passes false.
     */
    public void setDeviceSelected(BaseAlarmHelper.AlarmCondition device,boolean selected) {
        if (selected){
            items.add(device);
        } else{
            items.remove(device);
        }

        alarmBottom.onItemToggled(BaseAlarmHelper.evaluateConditions(HomeCenterState.getInstance().getApi(), items), items.size() > 0);
    }

    @Override
    public void onResult(List<Integer> result) {
        super.onResult(result);
        // Outside selection mode, device updates leave the bar as it is.
        if (selectionMode){
            alarmBottom.onItemToggled(BaseAlarmHelper.evaluateConditions(HomeCenterState.getInstance().getApi(), items), items.size()>0);
        }
    }

    public void registerListener(AlarmBottomBar.AlarmBottomListener listener){
        BaseApplication.logApi("++++++ register listener: " + listeners.size());

        // Registering the same listener twice is ignored, so each listener is notified once per
        // action.
        if (!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public void unregisterListener(AlarmBottomBar.AlarmBottomListener listener){
        listeners.remove(listener);
        BaseApplication.logApi("+++++ unregister listener " + listeners.size());
    }

    @Override
    public boolean handleBackPress() {
        // While selecting, back resets the bar and is consumed by returning true; otherwise the
        // base class handles it.
        if (selectionMode)
        {
            alarmBottom.reset();
            return true;
        }
        else
            return super.handleBackPress();
    }

    @Override
    public String getScreenName() {
        return "Alarm (List)";
    }

    @Override
    protected boolean isHomeUpEnabled() {
        return false;
    }

    @Override
    public boolean isAlarmPager() {
        return true;
    }

    @Override
    public int getRoomId() {
        return 10;
    }
}
