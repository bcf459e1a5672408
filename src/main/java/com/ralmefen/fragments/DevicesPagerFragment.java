/*
 * Base for fragments that page through devices in a top ViewPager. A subclass supplies
 * getDeviceIndex(), which picks currentDevice out of the activity's bottomIconsMap, and it must
 * set rootView before calling setupPager(). While resumed, the fragment is registered as a device
 * listener with the refresh manager, runs the onDevicesLoaded() hook and switches the top bar to
 * counter mode. onPause removes the listener again.
 */
package com.ralmefen.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.TopBarPagerAdapter;
import com.ralmefen.app.TopBarState;
import com.ralmefen.backend.api.ListCallback;
import com.ralmefen.customViews.topbar.ShowCounterMode;

import java.util.List;

public abstract class DevicesPagerFragment extends BaseFragment implements ListCallback {

	protected View rootView;
	protected View emptyView;
	public TopBarState currentDevice;
	protected TopBarPagerAdapter pagerAdapter;
	protected ViewPager devicesPager;

	public abstract int getDeviceIndex();

	protected void setupPager() {
		// The cast requires the host activity to be a DebugActivity, and rootView must already be
		// inflated for the lookup below.
		currentDevice = ((DebugActivity) getActivity()).bottomIconsMap.get(getDeviceIndex());

		devicesPager = (ViewPager) rootView.findViewById(R.id.topDevicesViewPager);
		pagerAdapter = new TopBarPagerAdapter((DebugActivity) getActivity(), this);
		devicesPager.setAdapter(pagerAdapter);
		// The pager always starts on its first page.
		devicesPager.setCurrentItem(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		getDebugActivity().getRefreshManager().addDeviceListener(this);
		onDevicesLoaded();
		getDebugActivity().getTopBar().setMode(new ShowCounterMode(getDebugActivity().getTopBar()));
	}

	@Override
	public void onPause() {
		// Removing the listener here pairs with the add in onResume, so a paused fragment gets no
		// device callbacks.
		getDebugActivity().getRefreshManager().removeDeviceListener(this);
		super.onPause();
	}

	public void onDevicesLoaded() {
	}

	@Override
	protected boolean isReady() {
		return false;
	}

	@Override
	public void onResult(List<Integer> changedIds) {
	}

	@Override
	protected int getTitleResId() {
		return R.string.cancel;
	}
}
