/*
 * Drives an alarm screen built as a three-page horizontal pager: quick-access devices on the left,
 * the alarm status page in the middle and scene triggers on the right, with the middle page
 * selected at start. Device-list results, alarm-change events and clock ticks arrive through the
 * listeners registered in onResume and removed in onPause. Results refresh the devices pager and
 * recompute the selection summary and deadlines, alarm changes refresh history and show or hide
 * the alarm details, and ticks redraw the counter. The middle page must be built by
 * createAlarmPage before these updates run, since it binds every view they write. The flags
 * historyShown and bigCameraShown track the collapsed history layout and the enlarged camera, and
 * also decide what the back button closes first.
 */
package com.ralmefen.alarm;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.app.AlarmHistoryAdapter;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.api.DeviceQuery.ArmTransition;
import com.ralmefen.backend.api.DeviceQuery.SelectionState;
import com.ralmefen.backend.api.DeviceQuery.SelectionSummary;
import com.ralmefen.backend.api.ListCallback;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.BlockableScrollView;
import com.ralmefen.backend.customViews.CameraListView;
import com.ralmefen.backend.customViews.CameraVideoView;
import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.backend.helpers.HcVersion;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.UiUtils.ScreenClass;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.model.AlarmDevice;
import com.ralmefen.backend.model.AlarmEvent;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.IpCamera;
import com.ralmefen.backend.model.ModelItem;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Scene;
import com.ralmefen.commons.LayoutMetrics;
import com.ralmefen.customViews.AlarmViewPager;
import com.ralmefen.customViews.NeighborTrackingPagerAdapter;
import com.ralmefen.fragments.RoomDevicesFragment;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class AlarmFragment extends RoomDevicesFragment implements ListCallback, CameraListView.CameraClickListener, BaseAlarmHelper.AlarmListener, TimeUtils.Listener {
    /**
     * Start point of the running alarm, taken from the first active device's breach deadline in
     * showAlarmInfo. 0L means no running alarm, which makes updateCounter fall back to the
     * countdowns.
     */
    Long alarmStartTime = 0L;
    TextView alarmTypeView;
    TextView roomView;
    TextView counterView;
    String counterText = "";
    /**
     * Deadlines for the pending alarm and pending arm countdowns, where 0L means none.
     * updateArmTime sets one of them or clears both.
     */
    Long toAlarmTime = 0L;
    Long toArmTime = 0L;
	TextView statusView;
	TextView historyTitleView;
	
	ViewGroup contentView;
	private NeighborTrackingPagerAdapter devicesAdapter;
    AlarmHistoryAdapter historyAdapter;
    private AlarmViewPager alarmPager;
    ViewGroup noAlarmInfo;
    ViewGroup alarmInfo;
    
    Resources resources;
    LayoutInflater inflater;
    ImageView alarmImage;
    Button stopButton;
    /**
     * Summary from the previous changed updateAlarmState call. Comparing against it lets an
     * unchanged summary skip all redrawing.
     */
    DeviceQuery.SelectionSummary lastSummary = new SelectionSummary();
    
    ImageView topSeparator;
    ImageView bottomSeparator1;
    ImageView bottomSeparator2;
    ViewGroup bottomContainer;
    ViewGroup bigCameraContainer;
    ViewGroup bigCameraData;
    
    String agoText;
    String toAlarmText;
	String armText;
    
	/**
	 * Returns the enlarged camera view, or null before any camera click and after clearBigCamera.
	 */
	public CameraVideoView getBigCameraView() {
		return bigCameraView;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		resources = getResources();
		View result = super.onCreateView(inflater, container, savedInstanceState);
		// Switches straight into alarm mode, so the pager is set up while the view is created.
		onModeChanged();
		return result;
	}


    /**
     * Shows the alarm container in place of the main container and sets alarmMode, which onResult
     * checks before refreshing the devices pager.
     */
    protected void onModeChanged() {
        alarmContainer.setVisibility(View.VISIBLE);
        mainContainer.setVisibility(View.GONE);
        alarmMode = true;
        initPager(); 
    }
    @Override
    public boolean isAlarmPager() {
        return true;
    }

    @Override
    public int getRoomId() {
        return 3;
    }

    /**
     * The fragment is handed to the pager before the adapter is set, and the indicator is bound to
     * start at position 1, the alarm page.
     */
    private void initPager() {
    	BaseApplication.logDebug("PAGER INIT: ");
		alarmPager = (AlarmViewPager) alarmContainer.findViewById(R.id.alarmViewPager);
		alarmPager.setFragment(this);
		alarmPager.setCurrentItem(1);
		// A limit of 2 on three pages keeps every page alive from any position, so the views bound
		// in createAlarmPage stay in place while the side pages are shown.
		alarmPager.setOffscreenPageLimit(2);
		AlarmPagerAdapter adapter = new AlarmPagerAdapter();
		BaseApplication.logDebug("adapter created");
		alarmPager.setAdapter(adapter);
		CirclePageIndicator titleIndicator = (CirclePageIndicator) rootView.findViewById(R.id.alarmPageIndicator);
		titleIndicator.setViewPager(alarmPager, 1);
		// The indicator takes over the pager's page change listener and forwards to this one. Each
		// scroll passes the position and pixel offset to the pager and schedules its resume.
		titleIndicator.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,  int positionOffsetPixels) {
				alarmPager.setPosition(position, positionOffsetPixels);
				alarmPager.scheduleResume();
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
    }
	/**
	 * Marks the alarm screen shown and registers with the dispatcher and the session helper.
	 * onPause undoes each step, so the two must stay paired.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getDebugActivity().setAlarmScreenShown(true);
		getDebugActivity().hideBackButton();
		getDebugActivity().dispatcher.addListener(this);
		getDebugActivity().getSessionHelper().addListener(this);
	}
	@Override
	public void updateTitle() {
		 getDebugActivity().setTitle(resources.getString(R.string.SECURITY_VIEW_ALARM));
	}
	/**
	 * Unregisters before super.onPause.
	 */
	@Override
	public void onPause() {
		getDebugActivity().setAlarmScreenShown(false);
		getDebugActivity().dispatcher.removeListener(this);
		getDebugActivity().getSessionHelper().unregisterListener(this);
		super.onPause();
	}
	@Override
	public void onResult(List<Integer> result) {
		super.onResult(result);
        BaseApplication.logInfo("onRefreshDevice ");
        // In alarm mode, once the devices pager exists, the received ids refresh its items. The
        // summary and deadlines are then recomputed on every result.
        if (alarmMode && devicesAdapter != null) {
        	devicesAdapter.refreshAllItems(result);
        } else {
        	super.onResult(result);
        }
		
		updateAlarmState();
		updateArmTime();
	}
	private void updateAlarmState() {
		SelectionSummary newSummary = HomeCenterState.getInstance().getApi().selectionOfDevices(HomeCenterState.getInstance().getPluginMap());
		// SelectionSummary.equals decides whether anything is redrawn. Equal summaries leave every
		// view as it is.
		if(lastSummary.equals(newSummary)){//no changes
		} else {
			// A flagged summary takes the alarm artwork and leaves the status text unchanged.
			// Otherwise the icon and status text follow the state: ALL is armed, NONE is disarmed,
			// SOME is half armed.
			if(newSummary.flagged){
				alarmContainer.setBackgroundResource(R.drawable.alarm_bg);
				topSeparator.setImageResource(R.drawable.alarm_separator);
    			bottomSeparator1.setImageResource(R.drawable.alarm_separator_cameras);
				bottomSeparator2.setImageResource(R.drawable.alarm_separator_cameras);
		        alarmImage.setImageResource(R.drawable.alarm_icon);
			}else{
				switch (newSummary.state) {
				case ALL:
			        alarmImage.setImageResource(R.drawable.alarm_off_icon_armed);
			        statusView.setText(R.string.alarm_armed);
					break;
				case NONE:
			        alarmImage.setImageResource(R.drawable.alarm_off_icon_disarmed);
			        statusView.setText(R.string.alarm_disarmed);
					break;
				case SOME:
			        alarmImage.setImageResource(R.drawable.alarm_off_icon_halfarmed);
			        statusView.setText(R.string.alarm_half_armed);
					break;

				}
			}
			// The off backgrounds are set only on the step to not flagged from a flagged or
			// UNDEFINED previous summary. Moves between ALL, NONE and SOME keep the backgrounds
			// already shown.
			if(!newSummary.flagged && (lastSummary.flagged || lastSummary.state == SelectionState.UNDEFINED)){
				alarmContainer.setBackgroundResource(R.drawable.alarm_bg_off);
				topSeparator.setImageResource(R.drawable.divider_alarm_off);
				bottomSeparator1.setImageResource(R.drawable.divider_alarm_off_camera);
				bottomSeparator2.setImageResource(R.drawable.divider_alarm_off_camera);
			}
			// Stored only after a change, so the next call compares against what was last drawn.
			lastSummary = newSummary;
		}
	}
	
	/**
	 * Reads the overall arm transition and refreshes the matching deadline before redrawing the
	 * counter.
	 */
	private void updateArmTime() {
		ArmTransition state = HomeCenterState.getInstance().getApi().overallAlarmState();		
		BaseApplication.logInfo("-----updateArmAlarmTime() "+state);
		
		switch (state) {
		// TO_ALARM and TO_ARM each set only their own deadline, and the other keeps its value
		// until a different state clears both. Because updateCounter checks toAlarmTime first, a
		// leftover toArmTime cannot hide a pending alarm.
		case TO_ALARM:
			toAlarmTime = HomeCenterState.getInstance().getApi().maxAlarmTimestamp();
			break;
		case TO_ARM:
			toArmTime = HomeCenterState.getInstance().getApi().maxArmTimestamp();
			break;
		default:
			toAlarmTime = 0L;
			toArmTime = 0L;
			break;
		}
		updateCounter();

	}

	/**
	 * Picks one counter line by priority: time since a running alarm, else time left to the alarm,
	 * else time left to arming. With none of these the counter is hidden but keeps its space.
	 */
	private void updateCounter() {
		BaseApplication.logInfo("updateAlarmCounter()");
		if(alarmStartTime > 0L){
			BaseApplication.logInfo("updateAlarmCounter() alarm");
			// Elapsed time counts up from alarmStartTime. The difference goes through clampToZero
			// before formatting and is shown in bold before the ago text.
			counterText = TimeUtils.formatDuration(TimeUtils.clampToZero(TimeUtils.currentSeconds()-alarmStartTime));
			counterView.setText(Html.fromHtml("<b>"+counterText+"</b> "+agoText));
			counterView.setVisibility(View.VISIBLE);

		}else{
			if(toAlarmTime > 0){
				BaseApplication.logInfo("updateAlarmCounter() TO alarm");
				// Countdowns subtract the current time from the deadline. For example, with
				// currentSeconds() at 1000 and toAlarmTime at 1030, the value 30 is formatted and
				// shown before the to-alarm text.
				counterText = TimeUtils.formatDuration(TimeUtils.clampToZero(toAlarmTime-TimeUtils.currentSeconds()));
				counterView.setText(Html.fromHtml("<b>"+counterText+"</b> "+toAlarmText));
				counterView.setVisibility(View.VISIBLE);
			} else if(toArmTime > 0){
				BaseApplication.logInfo("updateAlarmCounter()  TO arm");
				counterText = TimeUtils.formatDuration(TimeUtils.clampToZero(toArmTime-TimeUtils.currentSeconds()));
				counterView.setText(Html.fromHtml("<b>"+counterText+"</b> "+armText));
				counterView.setVisibility(View.VISIBLE);
			} else{
				BaseApplication.logInfo("updateAlarmCounter() GONE");
				counterView.setVisibility(View.INVISIBLE);
			}
		}
		
	}

	@Override
	public void onAlarmChanged(ArrayList<AlarmEvent> alarms,ArrayList<AlarmDevice> alarmDevices) {
		BaseApplication.logInfo("onAlarmChange");
		// Only a non-empty alarm list refreshes the scenes pager, and only after createScenesPager
		// has built it along with sceneIds.
		if(alarms.size() > 0){
			if(scenesAdapter != null){  // scenes page already created
				scenesAdapter.refreshAllItems(sceneIds);
			}
		}
		refreshHistory();
		// The panel switches only when alarmActive disagrees with alarmInfo's visibility. Repeated
		// events in the same state therefore do not reset alarmStartTime or rebind the stop
		// button.
		if(getDebugActivity().getSessionHelper().alarmActive && alarmInfo.getVisibility() != View.VISIBLE){
			showAlarmInfo();
		}else if(!getDebugActivity().getSessionHelper().alarmActive && alarmInfo.getVisibility() == View.VISIBLE){
			hideAlarmInfo();
		}
		int i = 0;
		int size = getDebugActivity().getSessionHelper().activeDevices.size();
		String roomsText = "";
		// Room names are joined with ", " and there is none after the last. For example, three
		// devices give "A, B, C", and an empty list gives "". A room id missing from the group map
		// gives an empty name.
		for(Device d : getDebugActivity().getSessionHelper().activeDevices){
			Room room = (Room)HomeCenterState.getInstance().getGroupMap().get(d.getRoomId());
			String name = room == null ? "" : room.getName();
			if(i < size-1){
				roomsText += name+", ";
			}else{
				roomsText += name;
			}
			i++;
		}
		// This overwrites the single room name that showAlarmInfo may have just set, so after an
		// alarm change the view lists the rooms of all active devices.
		roomView.setText(roomsText);
	}

	/**
	 * Replaces the adapter contents with the session's current alarm events and notifies the list.
	 */
	private void refreshHistory() {
		historyAdapter.clear();
		historyAdapter.addAll(getDebugActivity().getSessionHelper().alarmEvents);
		historyAdapter.notifyDataSetChanged();
	}
	private void showAlarmInfo() {
		historyTitleView.setText(R.string.history_list_title);
		
		refreshHistory();
		counterView.setVisibility(View.VISIBLE);
		noAlarmInfo.setVisibility(View.GONE);
		alarmInfo.setVisibility(View.VISIBLE);

		// Only the first active device is read, and the cast requires it to be an AlarmDevice.
		// With no active devices the type text stays as it was, the room is blank and
		// alarmStartTime is left unchanged.
		AlarmDevice alarmDevice = null;
		if(getDebugActivity().getSessionHelper().activeDevices.size() > 0){
			alarmDevice = (AlarmDevice) getDebugActivity().getSessionHelper().activeDevices.get(0);
		}
		String roomName = "";
		if(alarmDevice != null){
			alarmTypeView.setText(R.string.burglary);
			Room room = (Room)HomeCenterState.getInstance().getGroupMap().get(alarmDevice.getRoomId());
			roomName = room == null ? "" : room.getName();
			// The breach deadline becomes the counter's start, so updateCounter shows the time
			// elapsed since it.
			alarmStartTime = alarmDevice.getBreachDeadline();
		}
		roomView.setText(roomName);
		
		updateCounter();
		
		// The listener is set again on every call. A click arms all active devices through
		// BaseAlarmHelper without a confirmation dialog.
		stopButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        BaseAlarmHelper.armDevicesNoDialog(getDebugActivity(), getDebugActivity().getSessionHelper().activeDevices, null);
			}
		});
	}
	private void hideAlarmInfo() {
		historyTitleView.setText(R.string.history);
		
		// Zeroing this hands the counter back to the countdowns. The counter is hidden here and
		// shown again by the next updateCounter that finds a deadline.
		alarmStartTime = 0L;
		noAlarmInfo.setVisibility(View.VISIBLE);
		alarmInfo.setVisibility(View.GONE);
		counterView.setVisibility(View.INVISIBLE);
		
	}

    /**
     * Inflates and binds the middle page. Every view used by updateAlarmState, updateCounter and
     * the alarm panels is assigned here, so the state calls run last.
     */
    private ViewGroup createAlarmPage() {
		contentView = (ViewGroup) inflater.inflate(R.layout.alarm_main_page, null);
		
		topSeparator = (ImageView) contentView.findViewById(R.id.alarmTopSeparator);
		bottomSeparator1 = (ImageView) contentView.findViewById(R.id.alarmBottomSeparator1);
		bottomSeparator2 = (ImageView) contentView.findViewById(R.id.alarmBottomSeparator2);
		bottomContainer = (ViewGroup) contentView.findViewById(R.id.alarmBottomContainer);
	
		noAlarmInfo = (ViewGroup) contentView.findViewById(R.id.alarmMainNoAlarmInfo);
		alarmInfo = (ViewGroup) contentView.findViewById(R.id.alarmMainAlarmInfo);
		
		ListView historyList = (ListView) contentView.findViewById(R.id.alarmListHistory);
		historyAdapter = new AlarmHistoryAdapter((BaseActivity) getActivity(), new ArrayList<AlarmEvent>());
		
		
		View emptyHistory = contentView.findViewById(R.id.alarmHistoryEmptyItemList);
		emptyHistory.setVisibility(View.GONE);
		
		// Tapping the empty placeholder or any history row toggles the collapsed history layout.
		emptyHistory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleHistory();		
			}
		});
		
		
		historyList.setAdapter(historyAdapter);
		historyList.setEmptyView(emptyHistory);
		historyList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggleHistory();	
			}
		});
		
		historyList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state other than 0 (idle) collapses the top and bottom containers
				// through the non-forced path of animateExpanded. Scrolling again while they are
				// collapsed does nothing.
				if(scrollState != 0){
					animateExpanded(false, false);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});

		// Whether any sensor entries exist decides if the camera strip is built. Without them, the
		// bottom container and its first separator are hidden.
		boolean hasCameras = HomeCenterState.getInstance().getSensors().size() > 0;
		if(hasCameras){
			// On the SMALL_480 screen class the camera strip is fixed at 70dp.
			if(UiUtils.getScreenClass(getActivity()) == ScreenClass.SMALL_480){
				LayoutParams params = bottomContainer.getLayoutParams();
				params.height = UiUtils.dpToPx(getActivity(), 70);
				bottomContainer.setLayoutParams(params);
			}
			ViewGroup camerasListContainer = (ViewGroup) contentView.findViewById(R.id.camerasListContainerParent);
			// The camera list gets alarmPager, which initPager assigns before the adapter can
			// build this page.
			camerasListContainer.addView(new CameraListView(getDebugActivity(), this, alarmPager));
		}else{
			bottomContainer.setVisibility(View.GONE);
			bottomSeparator1.setVisibility(View.GONE);
		}
		
		bigCameraContainer = (ViewGroup) contentView.findViewById(R.id.alarmBigCameraCamera);
		bigCameraData = (ViewGroup) contentView.findViewById(R.id.alarmBigCameraData);
		// The enlarged camera starts hidden, and clicking it calls hideBigCamera.
		bigCameraContainer.setVisibility(View.GONE);
		bigCameraData.setVisibility(View.VISIBLE);
		bigCameraContainer.setOnClickListener(cameraClickListener);

		
		alarmTypeView = (TextView) contentView.findViewById(R.id.alarmType);
		roomView = (TextView) contentView.findViewById(R.id.alarmRoom);
		statusView = (TextView) contentView.findViewById(R.id.alarmStatusText);
		historyTitleView = (TextView) contentView.findViewById(R.id.alarmListHistoryTitle);
		
		counterView = (TextView) contentView.findViewById(R.id.alarmCounter);
		agoText = resources.getString(R.string.ago);
		toAlarmText= resources.getString(R.string.to_alarm);
		armText = resources.getString(R.string.to_arm);
		
		alarmImage = (ImageView) contentView.findViewById(R.id.alarmImage);
		stopButton = (Button) contentView.findViewById(R.id.alarmStopButton);
		if(getDebugActivity().getSessionHelper().alarmActive){
			showAlarmInfo();
		}else{
			// With no active alarm the history is filled here, because hideAlarmInfo does not
			// refresh it the way showAlarmInfo does.
			historyAdapter.addAll(getDebugActivity().getSessionHelper().alarmEvents);
			hideAlarmInfo();
		}
		
		// Runs after binding so the counter and artwork match the state present when the page is
		// built.
		updateArmTime();		
		updateAlarmState();
		return contentView;
	}

	private ArrayList<ModelItem> devices2;
	private ArrayList<ModelItem> scenes;
    /**
     * Builds a vertical pager over the fast-access devices, sized to the frame height in dp minus
     * 60. If pxToDp yields 640, the adapter gets 580. heightDp and roomSettings.mode are also
     * written by createScenesPager.
     */
    private ViewPager createDevicesPage() {
    	devices2 = new ArrayList<ModelItem>();
		devices2 = BaseAlarmHelper.getFastAccessDevices(getDebugActivity());
		BaseApplication.logDebug("devices fragment init count: " + devices.size());
		DirectionalViewPager pager = new DirectionalViewPager(getActivity());
		pager.setOrientation(1);
		int heightPx = getFrameHeight();
		LayoutMetrics m = new LayoutMetrics();
		heightDp = (int) m.pxToDp(heightPx,getActivity());
    	heightDp -=60;
    	roomSettings.mode = getRoomId();
		devicesAdapter = new NeighborTrackingPagerAdapter(devices2,   heightDp, (BaseActivity)getActivity(),null, null, false, pager);
		BaseApplication.logDebug("adapter created");
		pager.setAdapter(devicesAdapter);
		return pager;
    }

	/**
	 * Placeholder for the devices page when fast-access devices exist but the version check fails.
	 */
	private ViewGroup createDevicesMockup() {
		ViewGroup mockupsView = (ViewGroup) LayoutInflater.from(getDebugActivity()).inflate(R.layout.alarm_mockups, null);
		TextView alarmMockupsTitle = (TextView) mockupsView.findViewById(R.id.alarmMockupsTitleTextView);
		// Shadow with a 1dp radius, no horizontal shift and a 2dp upward shift, in black. Every
		// mockup builder applies the same styling to its title and message.
		alarmMockupsTitle.setShadowLayer(UiUtils.dpToPx(getActivity(), 1), 0, (-1)*UiUtils.dpToPx(getActivity(), 2), Color.parseColor("#000000"));
		TextView alarmMockupsMessage = (TextView) mockupsView.findViewById(R.id.alarmMockupsMessageTextView);
		alarmMockupsMessage.setShadowLayer(UiUtils.dpToPx(getActivity(), 1), 0, (-1)*UiUtils.dpToPx(getActivity(), 2), Color.parseColor("#000000"));
		return mockupsView;
	}
	
	/**
	 * Placeholder for the devices page when there are no fast-access devices.
	 */
	private ViewGroup createNoDevicesMockup() {
		ViewGroup mockupsView = (ViewGroup) LayoutInflater.from(getDebugActivity()).inflate(R.layout.alarm_mockups_no_devices, null);
		TextView alarmMockupsTitle = (TextView) mockupsView.findViewById(R.id.alarmMockupsTitleTextView);
		alarmMockupsTitle.setShadowLayer(UiUtils.dpToPx(getActivity(), 1), 0, (-1)*UiUtils.dpToPx(getActivity(), 2), Color.parseColor("#000000"));
		TextView alarmMockupsMessage = (TextView) mockupsView.findViewById(R.id.alarmMockupsMessageTextView);
		alarmMockupsMessage.setShadowLayer(UiUtils.dpToPx(getActivity(), 1), 0, (-1)*UiUtils.dpToPx(getActivity(), 2), Color.parseColor("#000000"));
		return mockupsView;
	}

	private NeighborTrackingPagerAdapter scenesAdapter;
	
	private ArrayList<Integer> sceneIds;
    /**
     * Keeps the scenes list and a parallel list of scene ids, and the cast requires every item to
     * be a Scene. onAlarmChanged passes sceneIds back to this adapter.
     */
    private ViewPager createScenesPager(ArrayList<ModelItem> scenes2) {
		scenes = scenes2;
		sceneIds = new ArrayList<Integer>();
		for(ModelItem s : scenes){
			sceneIds.add(((Scene)s).getSceneId());
		}
		
		BaseApplication.logDebug("devices fragment init count: " + devices.size());
		DirectionalViewPager pager = new DirectionalViewPager(getActivity());
		pager.setOrientation(1);
		int heightPx = getFrameHeight();
		LayoutMetrics m = new LayoutMetrics();
		heightDp = (int) m.pxToDp(heightPx,getActivity());
    	heightDp -=60;
    	roomSettings.mode = getRoomId();
		scenesAdapter = new NeighborTrackingPagerAdapter(scenes,   heightDp, (BaseActivity)getActivity(),null, null, false, pager);
		BaseApplication.logDebug("adapter created");
		pager.setAdapter(scenesAdapter);
		return pager;
	}
    
	/**
	 * Placeholder for the scenes page when the session has no active trigger actions.
	 */
	private ViewGroup createNoScenesMockup() {
		ViewGroup mockupsView = (ViewGroup) LayoutInflater.from(getDebugActivity()).inflate(R.layout.alarm_mockups_no_scenes, null);
		TextView alarmMockupsTitle = (TextView) mockupsView.findViewById(R.id.alarmMockupsTitleTextView);
		alarmMockupsTitle.setShadowLayer(UiUtils.dpToPx(getActivity(), 1), 0, (-1)*UiUtils.dpToPx(getActivity(), 2), Color.parseColor("#000000"));
		TextView alarmMockupsMessage = (TextView) mockupsView.findViewById(R.id.alarmMockupsMessageTextView);
		alarmMockupsMessage.setShadowLayer(UiUtils.dpToPx(getActivity(), 1), 0, (-1)*UiUtils.dpToPx(getActivity(), 2), Color.parseColor("#000000"));
		return mockupsView;
	}
	/**
	 * Supplies the three pages by position. Each returned page view is also its key object, which
	 * isViewFromObject compares by identity.
	 */
	private class AlarmPagerAdapter extends PagerAdapter{

        /**
         * Three entries, so getCount is 3 and positions 0 to 2 are the only ones requested.
         */
        ArrayList<Integer> pageTypes = new ArrayList<Integer>();

        public AlarmPagerAdapter() {
	        pageTypes.add(0);
	        pageTypes.add(1);
	        pageTypes.add(2);
        }

        @Override
        public int getCount() {
            return pageTypes.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	BaseApplication.logDebug("INSTANTIATE ITEM");
            // This padded container is returned only from the default branch. Positions 0 to 2
            // return their own views instead.
            BlockableScrollView result = (BlockableScrollView) inflater
                    .inflate(R.layout.rgb_scrollable_container, container,
                false);
            LinearLayout content = (LinearLayout) result.findViewById(R.id.rgbPageContainer);
            content.setPadding(0, UiUtils.dpToPx(getActivity(), 5), 0, 0);
            switch (position) {
            case 0: 
            	View indicator;
            	// Devices page: a real pager when fast-access devices exist and
            	// HcVersion.isAtLeast400 passes, otherwise one of two placeholders.
            	if(getDebugActivity().getSessionHelper().hasFastAccessDevices()){	
            		if(HcVersion.isAtLeast400()){
            			indicator = createDevicesPage();
            		} else {
            			indicator = createDevicesMockup();
            		}
            	} else {
            		indicator = createNoDevicesMockup();
            	}
                container.addView(indicator);
                return indicator;
            case 1:
            	indicator = createAlarmPage();
            	container.addView(indicator);
                return indicator;
            case 2:
            	// Scenes page: reloaded from the session each time it is built, replacing the
            	// scenes field, with a placeholder when the list is empty.
            	scenes = getDebugActivity().getSessionHelper().getActiveTriggerActions();
            	if(scenes.size() > 0){
	                indicator = createScenesPager(scenes);
	                container.addView(indicator);
	                return indicator;
            	} else {
                    indicator = createNoScenesMockup();
                    container.addView(indicator);
                    return indicator;
            	}
            default:
                container.addView(result);
            }
            BaseApplication.logDebug("INSTANTIATE ITEM END");
            return result;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes the pager destroy and rebuild every page whenever the adapter
         * reports a data change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
	@Override
	protected boolean isHomeUpEnabled() {
		return false;
	}

	@Override
	public String getScreenName() {
		return "Alarm Panel";
	}

    @Override
    protected int getTitleResId() {
        return R.string.SECURITY_VIEW_ALARM;
    }
    /**
     * Clock tick: redraws the counter so the elapsed and remaining times advance, and refreshes
     * the scenes pager once it exists.
     */
    @Override public void tick() {
        updateCounter();
        if (scenesAdapter != null) {//scenes page already created
            scenesAdapter.refreshItems(true, null);
        }
    }
    @Override
    public void onCameraClick(IpCamera content) {
        BaseApplication.logCustom("ccc", "on item click");
        bigCameraContainer.setVisibility(View.VISIBLE);
        bigCameraData.setVisibility(View.GONE);
        if (bigCameraView == null || bigCameraView.getCameraViewPlayer() == null) {
            BaseApplication.logCustom("ccc", "create new from item click");
            bigCameraView = new CameraVideoView(getDebugActivity(), content, getCameraWidth());
            bigCameraContainer.addView(bigCameraView);
        } else {
            BaseApplication.logCustom("ccc", "reinitialize from item click");
            bigCameraView.getCameraViewPlayer().setCamera(content);
        }
        bigCameraShown = true;
    }
	private CameraVideoView bigCameraView;
	boolean bigCameraShown = false;
	View.OnClickListener cameraClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			hideBigCamera();
		}
	};
	
	/**
	 * w *= 0.8 computes in double and narrows back to int, dropping the fraction. For example,
	 * 1080 gives 864 and 1079 gives 863.
	 */
	private int getCameraWidth(){
		int w = UiUtils.getScreenSize().x;
		w *=0.8;
		return w;
	}
	
	/**
	 * Back closes the enlarged camera first, then the collapsed history layout, and only then
	 * defers to the parent. A true result means the press was handled.
	 */
	@Override
	public boolean handleBackPress() {
		if(bigCameraShown){
			hideBigCamera();
			return true;
		}
		if(historyShown){
			toggleHistory();
			return true;
		}
		return super.handleBackPress();
	}

	/**
	 * Restores the alarm data and discards the camera view, so the next click builds a new one.
	 */
	private void hideBigCamera() {
		BaseApplication.logCustom("ccc", "hide big camera view");
		bigCameraShown = false;
		bigCameraContainer.setVisibility(View.GONE);
		bigCameraData.setVisibility(View.VISIBLE);
		clearBigCamera();
	}
	
	/**
	 * True while the top and bottom containers are collapsed to give the history room.
	 * animDuration is the length in milliseconds of each fade and height animation.
	 */
	boolean historyShown = false;
	int animDuration = 400;
	
	/**
	 * Always forces the opposite layout: collapses the containers when history is not shown and
	 * expands them when it is.
	 */
	public void toggleHistory(){
		if(!historyShown){
			animateExpanded(false, true);
		}else{
			animateExpanded(true, true);
		}
	}
	
	/**
	 * Drops the reference and empties the container, so getBigCameraView returns null afterwards.
	 */
	private void clearBigCamera() {
		BaseApplication.logCustom("ccc", "clear big camera view");
		bigCameraView = null;
		bigCameraContainer.removeAllViews();		
	}
	
	/**
	 * expand refers to the top and bottom containers: true restores them and the separators, false
	 * shrinks them to zero height and fades the separators out.
	 */
	public void animateExpanded(boolean expand, boolean force){
		// Without force, the animation runs only when historyShown equals expand, meaning the
		// containers are in the opposite state to the request. When skipped, the assignment below
		// changes nothing, since historyShown already equals !expand.
		if (force || historyShown == expand) {
			View topContainer = contentView.findViewById(R.id.alarmTopContainer);
			View bottomContainer = contentView.findViewById(R.id.alarmBottomContainer);
			
			View topSeparator = contentView.findViewById(R.id.alarmTopSeparator);
			View bottomSeparator1 = contentView.findViewById(R.id.alarmBottomSeparator1);
			View bottomSeparator2 = contentView.findViewById(R.id.alarmBottomSeparator2);
			animateAlpha(topSeparator, expand);
			animateAlpha(bottomSeparator1, expand);
			animateAlpha(bottomSeparator2, expand);
			animateHeight(topContainer, expand);
			animateHeight(bottomContainer ,expand);
		}
		historyShown = !expand;
	}
	/**
	 * Fades to fully opaque on expand and fully transparent on collapse.
	 */
	private void animateAlpha(View v, boolean expand) {
		ViewPropertyAnimator.animate(v).alpha(expand ? 1:0).setDuration(animDuration);		
	}
	
	/**
	 * Animates the layout height between 0 and the cached full height. The first call fills the
	 * cache, so it must come after the view is measured at full height. Any existing tag must be
	 * an Integer for the cast.
	 */
	private void animateHeight(final View view, final boolean expand){
		// the measured height is cached in the tag on first use
		if(view.getTag() == null){
			view.setTag(view.getMeasuredHeight());
		}
		// With a cached 300px, collapsing runs from 300 to 0 and expanding from 0 to 300, each
		// over animDuration.
		ValueAnimator anim = ValueAnimator.ofInt(expand ? 0:(Integer)view.getTag(), expand ? (Integer)view.getTag():0);
		anim.setDuration(animDuration);
		anim.addUpdateListener(new AnimatorUpdateListener() {
		    @Override
		    public void onAnimationUpdate(ValueAnimator animation) {
		        Integer value = (Integer) animation.getAnimatedValue();
		        // Each frame writes the animated value into the layout params and sets them again
		        // so the view is laid out anew.
		        LayoutParams lp = view.getLayoutParams();
		        lp.height = value;
		        view.setLayoutParams(lp);
		    }
		});
		anim.start();
	}
}
