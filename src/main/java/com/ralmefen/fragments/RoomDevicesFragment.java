/*
 * Base fragment for a room's device screen: a top ViewPager of category icons and a main ViewPager
 * of device control pages, filled from the devices that HomeCenterState filters for this room and
 * the subclass's getRoomId(). Per-room state such as group id and page indexes lives in a
 * TopBarState taken from the activity's bottomIconsMap, and the page listener writes the selected
 * page back into it. While resumed, the fragment listens to the timer dispatcher and to the
 * refresh manager, whose onResult calls update the top bar icons and the controls on the current
 * and neighbouring pages. For room ids 1 and 4, updateHeaderButton also puts a level toggle into
 * the activity top bar.
 */
package com.ralmefen.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.TopBarPagerAdapter;
import com.ralmefen.app.TopBarState;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.api.ListCallback;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.baseControls.BaseControl;
import com.ralmefen.backend.customViews.CustomCirclePageIndicator;
import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.ModelItem;
import com.ralmefen.backend.model.Room;
import com.ralmefen.commons.LayoutMetrics;
import com.ralmefen.customViews.NeighborTrackingPagerAdapter;
import com.ralmefen.customViews.TopBarItemHolder;
import com.ralmefen.customViews.topbar.DeviceLevelMode;
import com.ralmefen.alarm.AlarmListFragment;
import com.ralmefen.alarm.BlindsListFragment;
import com.ralmefen.alarm.ClimateListFragment;
import com.ralmefen.alarm.DoorWindowSensorListFragment;
import com.ralmefen.alarm.GardenEquipmentFragment;
import com.ralmefen.alarm.LightsListFragment;
import com.ralmefen.alarm.MotionSensorsListFragment;
import com.ralmefen.alarm.OthersListFragment;
import com.ralmefen.alarm.PluginsListFragment;
import com.ralmefen.alarm.RoomsListFragment;
import com.ralmefen.alarm.ScenesListFragment;
import com.ralmefen.alarm.VirtualDevicesListFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class RoomDevicesFragment extends BaseFragment implements ListCallback, TimeUtils.Listener {

	protected View rootView;
	protected ViewGroup alarmContainer;
	protected ViewGroup mainContainer;
	public boolean editMode = false;
	protected ViewPager mainPager;
	protected ViewPager topPager;
	protected TopBarPagerAdapter topAdapter;
	protected NeighborTrackingPagerAdapter mainAdapter;
	protected int heightDp = 0;
	protected List<BaseAlarmHelper.AlarmCondition> items = new ArrayList<BaseAlarmHelper.AlarmCondition>();
	protected boolean alarmMode = false;
	protected List<ModelItem> devices;
	public TopBarState roomSettings;

	/**
	 * Maps a page id to its list fragment class; ids without a branch here, such as 0, 7, 11 or
	 * anything above 14, return null.
	 */
	public static Class<?> getFragmentClass(int pageId) {
		if (pageId == 9) {
			return MotionSensorsListFragment.class;
		} else if (pageId == 1) {
			return LightsListFragment.class;
		} else if (pageId == 4) {
			return BlindsListFragment.class;
		} else if (pageId == 5) {
			return GardenEquipmentFragment.class;
		} else if (pageId == 6) {
			return DoorWindowSensorListFragment.class;
		} else if (pageId == 2) {
			return ClimateListFragment.class;
		} else if (pageId == 3) {
			return RoomsListFragment.class;
		} else if (pageId == 8) {
			return OthersListFragment.class;
		} else if (pageId == 12) {
			return VirtualDevicesListFragment.class;
		} else if (pageId == 13) {
			return PluginsListFragment.class;
		} else if (pageId == 10) {
			return AlarmListFragment.class;
		} else if (pageId == 14) {
			return ScenesListFragment.class;
		}
		return null;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The view is built only once per instance, so initViews and the adapter setup run only on
		// the first call.
		if (rootView != null) {
			return rootView;
		}
		rootView = inflater.inflate(R.layout.fragment_devices, container, false);
		// Room settings are keyed by getRoomId(); initViews and loadDevices read roomSettings
		// without a null check, so an entry must exist for this id.
		roomSettings = ((DebugActivity) getActivity()).bottomIconsMap.get(getRoomId());
		if (roomSettings != null) {
			BaseApplication.logPlaceholder("mRoomFragmentSettings.MainPagerPageIndex: " + roomSettings.mainPageIndex);
		} else {
			BaseApplication.logPlaceholder("mRoomFragmentSettings == null");
		}
		mainContainer = (ViewGroup) rootView.findViewById(R.id.mainDevicesPagerContainer);
		alarmContainer = (ViewGroup) rootView.findViewById(R.id.alarmPagerContainer);
		topPager = (ViewPager) rootView.findViewById(R.id.topDevicesViewPager);
		// The top pager always starts on its first page; its adapter also receives isAlarmPager().
		topAdapter = new TopBarPagerAdapter(((DebugActivity) getActivity()), this, isAlarmPager());
		topPager.setAdapter(topAdapter);
		topPager.setCurrentItem(0);
		initViews();
		return rootView;
	}

	private void initViews() {

		devices = new ArrayList<>();
		devices = loadDevices();

		if (devices.isEmpty()) {
			// An empty room asks the activity to go back, but setup still continues with an empty
			// list.
			getDebugActivity().onBackPressed();
		}
		BaseApplication.logNoopH("devices fragment init count: " + devices.size());
		mainPager = (ViewPager) rootView.findViewById(R.id.mainDevicesViewPager);
		int frameHeight = getFrameHeight();
		LayoutMetrics layoutMetrics = new LayoutMetrics();

		// Available height is the fragment frame's height in dp minus 60; if pixelsToDp returns
		// 600, heightDp becomes 540.
		heightDp = (int) layoutMetrics.pixelsToDp(frameHeight, getActivity());
		heightDp -= 60;
		BaseApplication.logNoopH("height dp: " + heightDp);
		roomSettings.mode = getRoomId();

		mainAdapter = createAdapter();
		BaseApplication.logNoopH("adapter created");
		mainPager.setAdapter(mainAdapter);
		BaseApplication.logNoopH("notify controls");
		refreshAdapter(false);

		// refreshAdapter moves the pager to page 0, so the saved page index is restored only
		// afterwards, on both the pager and the indicator.
		mainPager.setCurrentItem(roomSettings.mainPageIndex);

		CustomCirclePageIndicator pageIndicator = (CustomCirclePageIndicator) rootView.findViewById(R.id.pageIndicator);
		pageIndicator.setOrientation(LinearLayout.VERTICAL);
		pageIndicator.setViewPager(mainPager);
		pageIndicator.setCurrentItem(roomSettings.mainPageIndex);
		pageIndicator.setCustomListener(pageChangeListener);
	}

	protected List<ModelItem> loadDevices() {
		// Looks up the room group by the settings' group id and lets the API filter its devices by
		// this fragment's room id, copying them into a ModelItem list.
		int groupid = roomSettings.groupId;
		Room group = HomeCenterState.getInstance().getGroupMap().get(groupid);
		ArrayList<Device> foundDevices = HomeCenterState.getInstance().getApi().filterRoom(group, getRoomId());
		ArrayList<ModelItem> items = new ArrayList<ModelItem>();
		for (Device device : foundDevices) {
			items.add(device);
		}
		BaseApplication.logNoopH("count: " + devices.size());
		return items;
	}

	public abstract int getRoomId();

	protected Integer getFrameHeight() {
		FrameLayout frameLayout = (FrameLayout) getDebugActivity().getWindow().getDecorView().findViewById(R.id.fragmentsFrameLayout);
		BaseApplication.logNoopH("frame layout height in pixels: " + frameLayout.getHeight());
		return frameLayout.getHeight();
	}

	protected NeighborTrackingPagerAdapter createAdapter() {
		// The adapter's boolean flag is true only when this is an alarm pager with room id 10.
		NeighborTrackingPagerAdapter nAdapter = new NeighborTrackingPagerAdapter(
				(ArrayList) devices, heightDp, (BaseActivity) getActivity(), pageChangeListener, roomSettings, isAlarmPager() && getRoomId() == 10,
				mainPager);
		return nAdapter;
	}

	protected void refreshAdapter(boolean isRefresh) {
		// Always resets to page 0 before notifying; isRefresh is passed to the adapter as its
		// animating flag.
		mainPager.setCurrentItem(0);
		mainAdapter.animating = isRefresh;
		mainAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();

		getDebugActivity().dispatcher.addListener(this);
		getDebugActivity().getRefreshManager().addDeviceListener(this);
		updateTitle();
		updateHeaderButton();
	}

	public void updateTitle() {
		Room room = HomeCenterState.getInstance().getGroupMap().get(roomSettings.groupId);
		if (room == null) {
			return;
		}
		String title = room.getName();
		getDebugActivity().setTitle(title);
	}

	public void updateHeaderButton() {

		// The level toggle is installed only for room ids 1 and 4; for other ids the top bar is
		// left as it is.
		if (getRoomId() == 1 || getRoomId() == 4) {
			int mode = onModeChanged();
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Room group = HomeCenterState.getInstance().getGroupMap().get(roomSettings.groupId);
					if (group != null) {
						ArrayList<Device> found = HomeCenterState.getInstance().getApi().filterDevices(group.devices, getRoomId());
						// The click re-reads the room state: if it is active, flags are reset and
						// the shown level becomes 0; otherwise flags are cleared and the level
						// becomes 100.
						Boolean isRoomActive = HomeCenterState.getInstance().getApi().evaluateRoom(group, getRoomId(), true);

						int level = 0;

						if (Boolean.TRUE.equals(isRoomActive)) {
							HomeCenterState.getInstance().getApi().resetFlags(found);
						} else {
							level = 100;
							HomeCenterState.getInstance().getApi().clearFlags(found);
						}

						getDebugActivity().getTopBar().setMode(
								new DeviceLevelMode(getDebugActivity().getTopBar(), getRoomId(), this, level));
						refreshAdapter(false);

					}
				}
			};

			getDebugActivity().getTopBar().setMode(
					new DeviceLevelMode(getDebugActivity().getTopBar(), getRoomId(), listener, mode));
		}
	}

	private int onModeChanged() {
		Room group = HomeCenterState.getInstance().getGroupMap().get(roomSettings.groupId);
		// Initial level for the toggle: 100 if the room evaluates as on, else 0.
		Boolean isRoomOn = HomeCenterState.getInstance().getApi().evaluateRoom(group, getRoomId(), false);
		return Boolean.TRUE.equals(isRoomOn) ? 100 : 0;
	}

	@Override
	public void onPause() {
		getDebugActivity().dispatcher.removeListener(this);
		getDebugActivity().getRefreshManager().removeDeviceListener(this);

		// Removes the click listener from the view the activity returns here before the fragment
		// pauses.
		getDebugActivity().isRalmefenIdConfigured().setOnClickListener(null);
		super.onPause();
	}

	public abstract boolean isAlarmPager();

	@Override
	protected boolean isReady() {
		return false;
	}

	/**
	 * Stores the selected page in roomSettings and caches the layouts tagged "pager_N" for that
	 * page and its neighbours, which onResult refreshes.
	 */
	protected ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			BaseApplication.logNoopH("--------------- onPageSelected: " + position);
			BaseApplication.logPlaceholder("mMainViewPager.getCurrentItem(): " + position);
			roomSettings.mainPageIndex = position;
			currentPageLayout = (LinearLayout) UiUtils.findViewByTag((ViewGroup) rootView, "pager_" + position);
			BaseApplication.logNoopH("VISIBLE != null: " + (currentPageLayout != null));
			// With 3 pages, position 0 gives no previous page and caches "pager_1" as next;
			// position 2 caches "pager_1" as previous and no next.
			if (position > 0) {

				BaseApplication.logNoopH("position > 0");
				previousPageLayout = (LinearLayout) UiUtils.findViewByTag((ViewGroup) rootView, "pager_" + (position - 1));
				BaseApplication.logNoopH("previous != null: " + (previousPageLayout != null));
			} else {
				previousPageLayout = null;
			}
			if (position != mainPager.getAdapter().getCount() - 1) {
				BaseApplication.logNoopH("next != null: " + (nextPageLayout != null));
				BaseApplication.logNoopH("position != last");
				nextPageLayout = (LinearLayout) UiUtils.findViewByTag((ViewGroup) rootView, "pager_" + (position + 1));
			} else {
				nextPageLayout = null;
			}
			BaseApplication.logNoopH("--------------- onPageSelected end");
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	protected LinearLayout currentPageLayout;
	protected LinearLayout previousPageLayout;
	protected LinearLayout nextPageLayout;

	@Override
	public void tick() {
		// Each timer tick from the dispatcher refreshes the adapter's items.
		mainAdapter.refreshItems(true, null);
	}

	@Override
	public void onResult(List<Integer> deviceIds) {

		// Saves the top pager position into the room settings before the icons are updated.
		int topPagerCurrentItemIndex = topPager.getCurrentItem();
		roomSettings.topPageIndex = topPagerCurrentItemIndex;
		SparseArray<Device> pluginMap = HomeCenterState.getInstance().getPluginMap();

		for (int i = 0; i < topAdapter.viewsByPage.size(); i++) {
			int key = topAdapter.viewsByPage.keyAt(i);
			ArrayList<TopBarItemHolder> views = topAdapter.viewsByPage.get(key);
			for (int k = 0; k < views.size(); k++) {
				TopBarItemHolder holder = views.get(k);
				for (int idx = 0; idx < deviceIds.size(); idx++) {
					Device device = pluginMap.get(deviceIds.get(idx));
					Integer id = device == null ? null : device.getRoomId();
					// A holder's icons are updated when some changed device, looked up in the
					// plugin map, has a room id equal to the holder's device id; the first match
					// breaks out, so each holder is updated at most once.
					if (holder.getDevice().getId().equals(id)) {
						topAdapter.updateIcons(holder, false);
						break;
					}
				}
			}
		}

		BaseApplication.logNoopH("------- Devices fragment on Refresh Device");

		// Only the up to three cached page layouts are refreshed; other pages are left as they
		// are.
		if (currentPageLayout != null) {
			refreshLayout(currentPageLayout, deviceIds);
		}
		if (previousPageLayout != null) {
			refreshLayout(previousPageLayout, deviceIds);
		}
		if (nextPageLayout != null) {
			refreshLayout(nextPageLayout, deviceIds);
		}
		BaseApplication.logNoopH("------- Devices fragment on Refresh Device END");
		updateHeaderButton();

	}

	protected void refreshLayout(LinearLayout referenceLayoutReference, List<Integer> deviceIds) {
		BaseApplication.logNoopH("DEVICES FRAGMENT UPDATE");
		// Checks only the direct children of the layout; each BaseControl whose item id is among
		// the changed ids gets onPause() called.
		for (int i = 0; i < referenceLayoutReference.getChildCount(); i++) {
			if (referenceLayoutReference.getChildAt(i) instanceof BaseControl) {
				BaseControl baseControl = (BaseControl) referenceLayoutReference.getChildAt(i);
				BaseApplication.logNoopH("DEVICES FRAGMENT BaseControl  UPDATE " + baseControl.getItemId());
				if (deviceIds.contains(baseControl.getItemId())) {
					BaseApplication.logNoopH("CALL UPDATE ");
					baseControl.onPause();
				}
			}

		}
	}

	public void reloadDevices(boolean isRefresh) {

		// Leaving alarm mode shows the bottom bar again, takes another 60 dp off the available
		// height and swaps the alarm container back for the main one.
		if (alarmMode) {
			alarmMode = false;

			getDebugActivity().setBottomVisibility(true);
			heightDp -= 60;
			mainAdapter.setAvailableHeight(heightDp);
			mainContainer.setVisibility(View.VISIBLE);
			alarmContainer.setVisibility(View.GONE);
		}
		roomSettings.topPageIndex = 0;
		mainPager.setCurrentItem(0);
		devices = loadDevices();
		// loadDevices runs twice, so the field and the adapter each get their own list.
		mainAdapter.items = loadDevices();
		refreshAdapter(isRefresh);
		updateHeaderButton();
	}

}
