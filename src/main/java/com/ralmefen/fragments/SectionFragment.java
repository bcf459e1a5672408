/*
 * Drives a main tab built from two ViewPagers: a top bar that pages sections three at a time, and
 * a grid that pages the rooms of the selected section itemsPerPage at a time, with a circle
 * indicator bound to the grid. The selected section and both page positions live in a RequestStats
 * object the activity keeps per section type: minValue holds the selected section id, count the
 * selected top bar slot, sum the top bar page and failures the grid page. Each adapter registers
 * the holders of the pages it builds in topBarItems or gridItems and drops them when a page is
 * destroyed. onResult, called while the fragment is resumed, walks those holders to refresh the
 * icons of items whose devices changed, and defers the refresh while a grid drag is running.
 * onCreateView must run first, because reload, onResume and onResult all use the pagers and
 * sectionState it sets up.
 */
package com.ralmefen.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.alarm.dialogs.AlarmDialogHelper;
import com.ralmefen.alarm.dialogs.SwipeTouchListener;
import com.ralmefen.app.RequestStats;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.api.ListCallback;
import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.api.DeviceQuery.ArmTransition;
import com.ralmefen.backend.api.DeviceQuery.SelectionSummary;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.AnimationEndListener;
import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.icons.download.RoomIcon;
import com.ralmefen.backend.model.AlarmController;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Section;
import com.ralmefen.customViews.GridPagerAdapter;
import com.ralmefen.customViews.MainIconHolder;
import com.ralmefen.customViews.TopBarButtonHolder;
import com.ralmefen.customViews.topbar.ShowCounterMode;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for handling a bottom fragment. It is the abstract class. All the main-tabs extend this class.
 */
public abstract  class SectionFragment extends BaseFragment implements ListCallback
{
    /**
     * Inflated once; later onCreateView calls return this same view, so the pagers, adapters and
     * holder maps are built only once per fragment instance.
     */
    protected View rootView;
    private TopBarPagerAdapter topBarAdapter;
    private RoomGridAdapter gridAdapter;
    protected ViewPager pager;
    private ViewPager topBarPager;
    /**
     * Per-tab state shared with the activity and looked up by section type; its fields are read to
     * restore the selection and pages and written back by onResult, onPause and top bar taps.
     */
    protected RequestStats sectionState;
    /**
     * When true, grid pages fade in when built and fade out when destroyed; reload sets it and the
     * first fade-out that ends clears it.
     */
    public boolean animateItems = false;
    private CirclePageIndicator pageIndicator;
    private SwipeTouchListener touchListener;
    /**
     * Rooms shown in the grid, in display order; the item in slot s of grid page p shows index s +
     * p * itemsPerPage of this list.
     */
    protected List<Room> scenes = new ArrayList<Room>();
    /**
     * Grid holders refreshed by updateGridItem for section type 10 are appended here on each such
     * refresh.
     */
    protected ArrayList<MainIconHolder> refreshedItems = new ArrayList<MainIconHolder>();
    /**
     * bindGridItem marks a rebuilt grid item as toggled when its room is contained in this list.
     */
    protected List<BaseAlarmHelper.AlarmCondition> selectedItems = new ArrayList<BaseAlarmHelper.AlarmCondition>();
    /**
     * For section type 10, switches a grid tap from opening the room to toggling its selection.
     */
    protected boolean selectionMode = false;
    /**
     * Holders of the top bar pages currently built, keyed by page position, with the list index
     * equal to the slot on that page.
     */
    SparseArray<ArrayList<TopBarButtonHolder>> topBarItems = new SparseArray<ArrayList<TopBarButtonHolder>>();
    /**
     * Holders of the grid pages currently built, keyed by page position; onResult only refreshes
     * holders found here.
     */
    SparseArray<ArrayList<MainIconHolder>> gridItems = new SparseArray<ArrayList<MainIconHolder>>();
    /**
     * While a grid drag runs, onResult only sets pendingRefresh, and setGestureInProgress(false)
     * later runs the deferred refresh.
     */
    private boolean gestureInProgress = false;
    private boolean pendingRefresh = false;

    /**
     * Returns the section type. number is necessary to show proper fragment
     * @return section type
     */
    protected abstract int getSectionType();

    /**
     * Starts loading the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView != null)
        {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_lights, container, false);
        // The activity must already hold a RequestStats entry for this section type, since every
        // later step reads and writes it.
        sectionState = ((DebugActivity)getActivity()).bottomIconsByPage.get(getSectionType());
        topBarPager = (ViewPager) rootView.findViewById(R.id.lightsFragmentTopBarViewPager);
        // The adapter constructor calls getRooms, so a subclass override decides the top bar
        // sections from this point on.
        topBarAdapter = new TopBarPagerAdapter((DebugActivity)getActivity());
        topBarPager.setAdapter(topBarAdapter);
        topBarPager.setCurrentItem(0);

        pager = (ViewPager) rootView.findViewById(R.id.viewPager);
        gridAdapter = new RoomGridAdapter((DebugActivity)getActivity());
        pager.setAdapter(gridAdapter);

        pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.pageIndicator);
        pageIndicator.setViewPager(pager, 0);
        pageIndicator.setCurrentItem(0);

        // Fills the grid from the section whose id is stored in sectionState.minValue, without
        // animation.
        reload(false);
        return rootView;
    }

    /**
     * Loads the rooms of the selected section and refreshes the grid pages.
     * @param animateItems If the grid pages fade out and in while being replaced
     */
    public void reload(boolean animateItems)
    {
        // Set before the notify below, so the pages it destroys fade out and the rebuilt pages
        // fade in.
        this.animateItems = animateItems;

        // The selected section is looked up in the device map by the stored id and cast to Section
        // before being handed to getVisibleItems.
        Section section = (Section) HomeCenterState.getInstance().getDeviceMap().get(sectionState.minValue);
        scenes.clear();
        // The adapter reads the field on every call, so the new list takes effect with the notify
        // on the next line.
        scenes = getVisibleItems(section);
        // Recomputes the page count and, because getItemPosition returns POSITION_NONE, makes the
        // pager destroy and rebuild every grid page.
        gridAdapter.notifyDataSetChanged();
        // Moves the top bar back to the page saved in sectionState.sum.
        topBarPager.setCurrentItem(sectionState.sum);
    }

    /**
     * Returns visible items for given section.
     */
    protected List<Room> getVisibleItems(Section section)
    {
        List<Room> visibleItems = new ArrayList<Room>();

        for(int i=0;i<section.rooms.size();i++)
        {
            Room scene = section.rooms.get(i);
            // A room is kept only when filterRoom finds at least one device for this section type;
            // e.g. rooms A, B and C where only B has such devices yield [B], which sortByOrder
            // then orders.
            if (HomeCenterState.getInstance().getApi().filterRoom(scene, getSectionType()).size()>0)
            {
                visibleItems.add(scene);
            }
        }

        return (List<Room>) DeviceQuery.sortByOrder(visibleItems);
    }

    /**
     * Called with true when a grid drag starts and with false when it ends, from the drag callback
     * set in bindGridItem.
     */
    public void setGestureInProgress(boolean state)
    {
        gestureInProgress = state;

        if (!gestureInProgress && pendingRefresh)
        {
            // The replay passes an empty change list, so it saves both page positions, refreshes
            // only top bar items whose section id is Integer.MAX_VALUE, and clears both flags.
            onResult(new ArrayList<Integer>());
        }
    }

    /**
     * Invoked by refresh manager.
     * @param changedDevices ids of the changed devices
     */
    @Override
    public void onResult(List<Integer> changedDevices)
    {
        // Refreshes are skipped once the fragment has no activity.
        if(getDebugActivity() == null) return;

        if (gestureInProgress)
        {
            // Only the fact that a refresh is owed is kept; the ids passed to this deferred call
            // are not stored.
            pendingRefresh = true;
        }
        else
        {
            // Page positions are saved on each refresh so a later reload or onResume returns to
            // them.
            sectionState.sum = topBarPager.getCurrentItem();
            sectionState.failures = pager.getCurrentItem();
            // A changed id missing from this map matches no item.
            SparseArray<Device> devicesMap = HomeCenterState.getInstance().getPluginMap();

            for(int px=0;px<topBarItems.size();px++)
            {
                ArrayList<TopBarButtonHolder> topBarItem = topBarItems.get(topBarItems.keyAt(px));
                for (int ti=0;ti<topBarItem.size();ti++)
                {
                    TopBarButtonHolder topBarItemItem = topBarItem.get(ti);

                    // A section whose id is Integer.MAX_VALUE is refreshed on every call; any
                    // other section is refreshed when a changed device's section id equals its id,
                    // e.g. changed ids [5, 8] where device 8 has section id 2 refresh the holder
                    // of section 2.
                    if (!topBarItemItem.getDevice().getId().equals(Integer.MAX_VALUE))
                    {
                        for (int d=0;d<changedDevices.size();d++)
                        {
                            Device changed = devicesMap.get(changedDevices.get(d));
                            Integer roomId = changed == null ? null : changed.getSectionId();

                            if ((topBarItemItem.getDevice()).getId().equals(roomId))
                            {
                                // animate=false makes a changed LED fade to its new drawable
                                // rather than being set directly.
                                updateTopBarItem(topBarItemItem, false);
                                // One match is enough; the break stops checking further changed
                                // ids for this holder.
                                break;
                            }
                        }
                    }
                    else
                    {
                        updateTopBarItem(topBarItemItem, false);
                    }
                }
            }

            //refresh icon of every sceneId which has device in changed devices list
            for(int px=0;px<gridItems.size();px++)
            {
                ArrayList<MainIconHolder> gridPage = gridItems.get(gridItems.keyAt(px));
                for (int i1=0;i1<gridPage.size();i1++)
                {
                    MainIconHolder iconHolder = gridPage.get(i1);
                    for (int d=0;d<changedDevices.size();d++)
                    {
                        Device changed = devicesMap.get(changedDevices.get(d));
                        // Grid holders carry rooms, so here a changed device matches by its room
                        // id rather than by its section id as in the top bar loop.
                        Integer roomId = changed == null ? null : changed.getRoomId();

                        if (iconHolder.getDevice().getId().equals(roomId))
                        {
                            updateGridItem(iconHolder, false);
                            break;
                        }
                    }
                }
            }

            // refresh complete
            gestureInProgress = false;
            // Clearing both flags also drops any refresh that was owed from a drag.
            pendingRefresh = false;
        }
    }

    /**
     * Updates the LED icon of a top bar item.
     */
    public void updateTopBarItem(TopBarButtonHolder topBarItem, boolean animate)
    {
        // -1 marks section types without an LED; for those the icon is hidden.
        int resource = -1;
        Section section = topBarItem.getDevice();
        ImageView icon = topBarItem.getLedImage();

        if (getSectionType() == 1 || getSectionType() == 3)
        {
            Object res = HomeCenterState.getInstance().getApi().evaluateSection(section, 1, false);
            // For section types 1 and 3 only Boolean.TRUE from evaluateSection gives light_on; any
            // other result, null included, gives light_off.
            resource = Boolean.TRUE.equals(res) ? R.drawable.light_on : R.drawable.light_off;
        }
        else if (getSectionType() == 10)
        {
            SelectionSummary summarize = HomeCenterState.getInstance().getApi().selectionOfSection(section);
            // For section type 10 the LED shows the arm icon chosen from the section's selection
            // summary.
            resource = AlarmDialogHelper.armIcon(summarize);
        }

        if (resource != -1)
        {
            // animate=true is passed on first bind: the drawable is set at once and its id stored
            // in the tag; otherwise the tag, which must already hold an Integer, is compared and
            // only a different drawable is faded in.
            if (animate)
            {
                icon.setBackgroundResource(resource);
                icon.setTag(resource);
            }
            else if (!((Integer) icon.getTag()).equals(resource))
            {
                animateBackground(topBarItem.getLedImage(), resource);
            }
        }
        else
        {
            // GONE also removes the LED from the layout, not just from sight.
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Updates state for certain type of grid item.
     */
    public void updateGridItem(MainIconHolder gridItem, boolean animate)
    {
        Room scene = gridItem.getDevice();
        int sectionType = getSectionType();
        DeviceQuery api = HomeCenterState.getInstance().getApi();

        // The light icon is evaluated with deviceId 1 and shown only for section types 1 and 3;
        // the blind icon with deviceId 4 for types 3 and 4.
        updateIcon(gridItem.getLightIcon(), scene, 1, R.drawable.light_on, R.drawable.light_off, animate, (sectionType == 3 || sectionType == 1));
        updateIcon(gridItem.getBlindIcon(), scene, 4, R.drawable.roleta_open, R.drawable.roleta_close, animate, (sectionType == 3 || sectionType == 4));

        // One view serves every alarm-like state; which state it shows depends on the section
        // type, and in the last branch it is hidden through forceShow=false.
        View alarmView = gridItem.getAlarmIcon();

        if (sectionType == 3 || sectionType == 9)
        {
            updateIcon(alarmView, scene, 9, R.drawable.motion_on, R.drawable.motion_off, animate, true);
        }
        else if (sectionType == 6)
        {
            updateIcon(alarmView, scene, 6, R.drawable.motion_on, R.drawable.motion_off, animate, true);
        }
        else if (sectionType == 10)
        {
            ArmTransition armTransition = api.alarmStateOfRoom(gridItem.getDevice());
            SelectionSummary selectionSummary = api.selectionOfRoom(scene);
            int armIcon = AlarmDialogHelper.armIcon(selectionSummary);
            alarmView.setVisibility(View.VISIBLE);

            // On first bind the resting arm icon is set and tagged before any transition replaces
            // the background; the tag keeps the resting icon id.
            if (animate)
            {
                alarmView.setBackgroundResource(armIcon);
                alarmView.setTag(armIcon);
            }

            // During an arm or alarm transition the background is swapped for a frame animation
            // drawable, which is started on the view.
            if (armTransition == ArmTransition.TO_ALARM)
            {
                alarmView.setBackgroundResource(R.drawable.alarm_led_time_alarm_state_animation);
                AnimationDrawable animationDrawable = (AnimationDrawable) alarmView.getBackground();
                animationDrawable.start();
            }
            else if (armTransition == ArmTransition.TO_ARM)
            {
                alarmView.setBackgroundResource(R.drawable.alarm_led_time_arm_state_animation);
                AnimationDrawable animationDrawable = (AnimationDrawable) alarmView.getBackground();
                animationDrawable.start();
            }
            else if (armTransition == ArmTransition.NONE && !((Integer) alarmView.getTag()).equals(armIcon))
            {
                animateBackground(alarmView, armIcon);
            }

            // The holder receives the selection summary and is recorded in refreshedItems.
            gridItem.setCallback(selectionSummary);
            refreshedItems.add(gridItem);
        }
        else
        {
            updateIcon(alarmView, scene, 6, R.drawable.motion_on, R.drawable.motion_off, animate, false);
        }

        TextView temperatureText = gridItem.getTemperatureText();

        // Section types 2 and 3 show the room's default device name; an empty name hides the text
        // with INVISIBLE, keeping its space.
        if (sectionType == 3 || sectionType == 2)
        {
            String defaultDeviceName = scene.getDefaultDeviceName();
            if (defaultDeviceName.equals(""))
            {
                temperatureText.setVisibility(View.INVISIBLE);
            }
            else
            {
                temperatureText.setText(defaultDeviceName);
            }
        }
        else
        {
            temperatureText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Animate light, blind or whatever icon.
     */
    public static void animateBackground(final View targetView, final int resource)
    {
        // Fades the view out over 200 ms, swaps the background and tag when that ends, then fades
        // back in over 200 ms, so each change takes 400 ms; the tag is what callers compare
        // against to skip unchanged drawables.
        ViewPropertyAnimator.animate(targetView).alpha(0f).setDuration(200).setListener(new AnimationEndListener()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                targetView.setBackgroundResource(resource);
                targetView.setTag(resource);

                // The no-op listener replaces the fade-out listener on the view's animator, which
                // would otherwise run again when this fade-in ends.
                ViewPropertyAnimator.animate(targetView).alpha(1f).setDuration(200).setListener(new AnimationEndListener()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                    }
                });
            }
        });

    }

    /**
     * Updates icon for bottom main tab.
     */
    public void updateIcon(final View targetView, Room scene, int deviceId, int state, int opposite, boolean animate, boolean forceShow)
    {
        Boolean res = HomeCenterState.getInstance().getApi().evaluateRoom(scene, deviceId, true);

        // The view is hidden with INVISIBLE when forceShow is false or evaluateRoom returns null.
        if (isStateKnown(forceShow, res))
        {
            targetView.setVisibility(View.VISIBLE);

            // Anything but Boolean.TRUE selects the opposite drawable, e.g. state light_on,
            // opposite light_off and res false give light_off.
            if (!Boolean.TRUE.equals(res))
            {
                state = opposite;
            }
            Integer tagId = (Integer) targetView.getTag();
            // An untagged view gets its drawable set directly, so the fade only runs from a known,
            // different previous drawable.
            if (animate || tagId == null)
            {
                targetView.setBackgroundResource(state);
                targetView.setTag(state);
            }
            else if (!tagId.equals(state))
            {
                animateBackground(targetView, state);
            }
        }
        else
        {
            targetView.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isStateKnown(boolean forceShow, Boolean state)
    {
        // True only when the caller wants the icon shown and the evaluation returned a value.
        return forceShow && state != null;
    }

    /**
     * Shows fancy toast.
     */
    public static void showToast (Activity activity, int text, int imgId)
    {
        try
        {
            // The application builds the base toast; its content is replaced below by the custom
            // layout, and any exception falls back to a plain toast with the same text.
            Toast toast = BaseApplication.getInstance().showToast(text);

            View layout = activity.getLayoutInflater().inflate(R.layout.toast_layout, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
            TextView toastText = (TextView) layout.findViewById(R.id.toastTextView);

            toastText.setText(text);

            ImageView toastImage = (ImageView) layout.findViewById(R.id.toastImageView);

            // Stops a frame animation already on the image before the new image replaces it.
            if (toastImage.getDrawable() != null && toastImage.getDrawable() instanceof AnimationDrawable)
            {
                ((AnimationDrawable) toastImage.getDrawable()).stop();
            }

            toastImage.setImageResource(imgId);

            // A frame animation image is started so it plays while the toast is shown.
            if (toastImage.getDrawable() instanceof AnimationDrawable)
            {
                ((AnimationDrawable) toastImage.getDrawable()).start();
            }

            toast.setDuration(Toast.LENGTH_SHORT);

            ViewGroup toastContent = (ViewGroup) toast.getView();
            // toast.getView() must be a ViewGroup; its children are swapped for the custom layout,
            // and a failing cast ends in the plain toast of the catch block.
            toastContent.removeAllViews();
            toastContent.addView(layout);

            toast.show();
        }
        catch (Exception e)
        {
            BaseApplication.getInstance().showToast(text).show();
        }

    }

    /**
     * Called when swipe is detected
     */
    public void handleLightsSwipe(boolean isTurningOn, ArrayList<Device> devices, View v)
    {
        // With no devices no command, analytics event or feedback is produced.
        if(devices.size() == 0) {
            return;
        }

        // Only section types 1 and 3 act on light swipes; other types ignore them.
        if (getSectionType() == 1 || getSectionType() == 3)
        {
            ArrayList<Device> lights = HomeCenterState.getInstance().getApi().filterDevices(devices, 1, true);

            AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.GESTURE, isTurningOn ? AnalyticsManager.EventAction.LIGHTS_SWIPE_ON : AnalyticsManager.EventAction.LIGHTS_SWIPE_OFF, getScreenName());

            // Turning on calls clearFlags and turning off resetFlags on the filtered lights;
            // vibration, toast and the icon fade follow only when that call returns true, while
            // the analytics event is sent in every case.
            if (isTurningOn ? HomeCenterState.getInstance().getApi().clearFlags(lights) : HomeCenterState.getInstance().getApi().resetFlags(lights))
            {
                UiUtils.vibrate2(getActivity(), 25);
                showToast(getDebugActivity(), isTurningOn ? R.string.lights_turned_on_toast : R.string.lights_turned_off_toast, isTurningOn ? R.drawable.light_frame_animation_on : R.drawable.light_frame_animation_off);
                animateBackground(v, isTurningOn ? R.drawable.light_on : R.drawable.light_off);
            }
        }
    }

    /**
     * Called when swipe is detected
     */
    public void handleBlindsSwipe(boolean isTurningOn, ArrayList<Device> devices, View v)
    {
        if(devices.size() == 0) return;
        // Only section types 4 and 3 act on blind swipes; the whole device list, unfiltered, is
        // sent 100 when turning on and 0 when turning off.
        if (getSectionType() == 4 || getSectionType() == 3)
        {
            boolean success = HomeCenterState.getInstance().getApi().applyValue(devices, isTurningOn ? 100 : 0);
            AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.GESTURE, isTurningOn ? AnalyticsManager.EventAction.BLINDS_SWIPE_RIGHT : AnalyticsManager.EventAction.BLINDS_SWIPE_LEFT, getScreenName());

            // Feedback follows only a successful applyValue; the analytics event above is sent
            // either way.
            if (success)
            {
                UiUtils.vibrate2(getActivity(), 25);
                showToast(getDebugActivity(), isTurningOn ? R.string.blinds_unveiled_toast : R.string.blinds_veiled_toast, isTurningOn ? R.drawable.blind_frame_animation_unveiled : R.drawable.blind_frame_animation_veiled);
                animateBackground(v, isTurningOn ? R.drawable.roleta_open : R.drawable.roleta_close);
            }
        }
    }

    /**
     * Returns the sections that contain devices of this section type.
     */
    protected List<Section> getRooms()
    {
        List<Section> rooms = new ArrayList<Section>();

        for (int i = 0; i < HomeCenterState.getInstance().getDeviceMap().size(); i++)
        {
            // Every device map entry is cast to Section and kept when filterSection finds devices
            // of this section type; sortByOrder orders the result, which the top bar pages three
            // at a time.
            Section section = (Section) HomeCenterState.getInstance().getDeviceMap().get(HomeCenterState.getInstance().getDeviceMap().keyAt(i));
            if (HomeCenterState.getInstance().getApi().filterSection(section, getSectionType()).size() > 0)
            {
                rooms.add(section);
            }
        }

        return (List<Section>) DeviceQuery.sortByOrder(rooms);
    }

    @Override
    protected boolean isReady()
    {
        return false;
    }

    @Override
    public void onResume()
    {

        // The listener is registered here and removed in onPause, pairing refresh callbacks with
        // the resumed period.
        getDebugActivity().getRefreshManager().addDeviceListener(this);
        ((DebugActivity) getActivity()).updateViews(false);
        // The page indicator moves the grid pager it is bound to, so this restores the saved grid
        // page.
        pageIndicator.setCurrentItem(sectionState.failures);
        topBarPager.setCurrentItem(sectionState.sum);
        getDebugActivity().getTopBar().setMode(new ShowCounterMode(getDebugActivity().getTopBar()));
        super.onResume();
    }

    @Override
    public void onPause()
    {
        getDebugActivity().getRefreshManager().removeDeviceListener(this);
        // Saves both pages so the next onResume and reload return to them.
        sectionState.sum = topBarPager.getCurrentItem();
        sectionState.failures = pager.getCurrentItem();
        super.onPause();
    }

    /**
     * Pages the scenes list into grids of itemsPerPage items; since getItemPosition returns
     * POSITION_NONE, every notify destroys and rebuilds all pages.
     */
    private class RoomGridAdapter extends GridPagerAdapter
    {
        /**
         * Each grid layout must contain at least this many views tagged grid_item, because
         * instantiateItem reads that many by index.
         */
        final int itemsPerPage = getResources().getInteger(R.integer.itemsPerPage);
        DebugActivity activity = null;
        int pageCount = 0;

        public RoomGridAdapter(DebugActivity activity)
        {
            super();
            this.activity = activity;
        }

        @Override
        public void notifyDataSetChanged()
        {
            // The page count is updated before the indicator and pager are notified, since both
            // read getCount.
            computePageCount();
            pageIndicator.notifyDataSetChanged();
            super.notifyDataSetChanged();
        }

        public void computePageCount()
        {
            // Rounds up: 10 rooms with 4 per page give ceil(2.5) = 3 pages, the last showing 2
            // items; an empty list gives 0 pages.
            pageCount = (int) Math.ceil((float) scenes.size() / (float) itemsPerPage);
        }

        @Override
        public Object instantiateItem(final View collection, final int position)
        {
            LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup layout = null;

            layout = (ViewGroup) inflater.inflate(R.layout.grid, (ViewGroup) collection, false);
            layout.setTag("grid" + position);
            ((ViewGroup) collection).addView(layout);

            if (animateItems)
            {
                ViewHelper.setAlpha(layout, 0f);
                // Newly built pages fade in over 250 ms when reload asked for animation.
                ViewPropertyAnimator.animate(layout).setDuration(250).alpha(1f);
            }

            //get all item views
            final ArrayList<View> views = UiUtils.findViewsByTag(layout, "grid_item");

            //check if has rooms
            if (scenes == null)
            {
                return layout;
            }

            //for each grid item
            for (int i = 0; i < itemsPerPage; i++)
            {
                final MainIconHolder gridItem = new MainIconHolder(getDebugActivity(), views.get(i));
                // Each item view is tagged with its absolute index in scenes, which onItemMoved
                // parses back; with 4 per page, slot 1 on page 2 becomes grid_item9.
                gridItem.getView().setTag("grid_item" + (i + position * itemsPerPage));

                // Slots past the end of scenes on the last page stay in the layout but are
                // invisible and never registered in gridItems.
                if (i + position * itemsPerPage >= scenes.size())
                {
                    gridItem.getView().setVisibility(View.INVISIBLE);
                }
                else
                {
                    gridItem.getView().setVisibility(View.VISIBLE);
                    bindGridItem(views, i, gridItem, position);
                }
            }

            return layout;
        }

        private void bindGridItem(final ArrayList<View> views, final int i, final MainIconHolder gridItem, final int position)
        {
            // The same absolute index as in the tag picks the room for this slot.
            final Room room = scenes.get(i + itemsPerPage * position);
            gridItem.setDevice(room);
            // Registers the holder under its page so onResult can refresh it until destroyItem
            // drops that page.
            SectionFragment.this.putGridItem(position, i, gridItem);
            TextView title = (TextView) gridItem.getView().findViewById(R.id.gridItemTitleTextView);
            title.setText(room.getName());
            ImageView image = (ImageView) gridItem.getView().findViewById(R.id.gridItemImageView);
            RoomIcon.setRoomImage(room.getIconId(), image, activity);
            // animate=true sets every icon directly and tags it, giving later refreshes a drawable
            // id to compare against.
            updateGridItem(gridItem, true);

            if (selectedItems.contains(gridItem.getDevice()))
            {
                gridItem.setToggled(true);
            }

            // Section type 10 uses taps: in selection mode only rooms with mixed states toggle and
            // report through onGridItemSelected; outside selection mode a tap opens the room.
            if (getSectionType() == 10)
            {
                gridItem.getView().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (selectionMode)
                        {
                            if (room.hasMixedStates())
                            {
                                gridItem.toggle();
                                onGridItemSelected(gridItem);
                            }
                        }
                        else
                        {
                            openScene(room);
                        }
                    }
                });
            }
            else
            {
                //set touch slider
                touchListener = createOrderAnimation(activity, pager, rootView, views, i, gridItem.getView(), position, new DragCallback()
                {
                    @Override
                    public void onEdgeReset()
                    {
                        openScene(room);
                    }

                    @Override
                    public void onLeftEdgeEntered()
                    {
                        handleLightsSwipe(true, room.devices, gridItem.getLightIcon());
                    }

                    @Override
                    public void onLeftEdgeLeft()
                    {
                        handleBlindsSwipe(true, room.devices, gridItem.getBlindIcon());
                    }

                    @Override
                    public void onRightEdgeEntered()
                    {
                        handleBlindsSwipe(false, room.devices, gridItem.getBlindIcon());
                    }

                    @Override
                    public void onRightEdgeLeft()
                    {
                        handleLightsSwipe(false, room.devices, gridItem.getLightIcon());
                    }

                    @Override
                    public void onDragStarted()
                    {
                        setGestureInProgress(true);
                    }

                    @Override
                    public void onDragFinished()
                    {
                        setGestureInProgress(false);
                    }
                });

                gridItem.getView().setOnTouchListener(touchListener);
            }
        }

        /**
         * Stores the room id as groupId and its section id as sectionId in the activity's entry
         * for this section type, then shows the fragment class RoomDevicesFragment gives for this
         * type, or does nothing more when that class is null.
         */
        public void openScene(Room room)
        {
            ((DebugActivity) getActivity()).bottomIconsMap.get(getSectionType()).groupId = room.getId();
            ((DebugActivity) getActivity()).bottomIconsMap.get(getSectionType()).sectionId = room.getSectionId();

            Class fragmentClass = RoomDevicesFragment.getFragmentClass(getSectionType());

            if (fragmentClass != null)
            {
                getDebugActivity().showFragmentInCurrentStack(fragmentClass);
            }
        }

        @Override
        public int getCount()
        {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(final View collection, final int position, final Object view)
        {
            // When animating, holders are dropped at once and view removal waits for the 250 ms
            // fade-out. animateItems is cleared once a fade-out ends, so later page changes are
            // not animated.
            if (animateItems)
            {
                SectionFragment.this.removeGridItems(position);
                ViewPropertyAnimator.animate((View) view).setDuration(250).alpha(0f).setListener(new AnimationEndListener()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        ((ViewPager) collection).removeView((View) view);
                        animateItems = false;
                    }
                });
            }
            else
            {
                ((ViewPager) collection).removeView((View) view);
                SectionFragment.this.removeGridItems(position);
            }
        }

        @Override
        public void onItemMoved(View from, View to)
        {
            // Tags hold the absolute scene index, e.g. grid_item7 parses to 7.
            int fromIndex = Integer.valueOf(((String) from.getTag()).replace("grid_item", ""));
            int toIndex = Integer.valueOf(((String) to.getTag()).replace("grid_item", ""));

            Room fromItem = scenes.get(fromIndex);
            Room toItem = scenes.get(toIndex);

            // The two rooms trade places in scenes so the list order matches what the grid now
            // shows.
            scenes.set(fromIndex, toItem);
            scenes.set(toIndex, fromItem);

            // fromNumber is read first because fromItem's order is overwritten on the next line;
            // each room then takes the other's number as its sort order.
            int fromNumber = fromItem.getNumber();
            fromItem.setSortOrder(toItem.getNumber());
            toItem.setSortOrder(fromNumber);

            // The ids of both swapped rooms are passed to AlarmController as a pair.
            AlarmController.getInstance().sendIntegerPair(fromItem.getId(), toItem.getId());

            // The views exchange tags together with the rooms, so the next move parses indexes
            // that match the swapped list.
            Object tempTag = from.getTag();
            from.setTag(to.getTag());
            to.setTag(tempTag);
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes every notifyDataSetChanged rebuild all pages instead of reusing
            // existing ones.
            return POSITION_NONE;
        }
    }

    /**
     * Pages the sections from getRooms three per page; the constructor and every notify reload the
     * list before the page count is read.
     */
    private class TopBarPagerAdapter extends PagerAdapter
    {
        DebugActivity activity = null;
        int pageCount = 0;
        List<Section> rooms = new ArrayList<Section>();

        public TopBarPagerAdapter(DebugActivity activity)
        {
            super();
            this.activity = activity;
            loadRooms();
        }

        public void loadRooms()
        {
            rooms.clear();
            rooms = getRooms();
            // Example: 7 sections give ceil(7 / 3f) = 3 pages, with one item on the last page.
            pageCount = (int) Math.ceil(rooms.size() / 3f);
        }

        @Override
        public void notifyDataSetChanged()
        {
            loadRooms();
            pageIndicator.notifyDataSetChanged();
            super.notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(final View collection, final int position)
        {
            LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup layout = null;

            layout = (ViewGroup) inflater.inflate(R.layout.top_bar_list, (ViewGroup) collection, false);
            layout.setTag("top_bar_list" + position);
            ((ViewGroup) collection).addView(layout);

            //get all item views
            final ArrayList<View> views = UiUtils.findViewsByTag(layout, "top_bar_list_item");

            //for each top bar item
            for (int i = 0; i < 3; i++)
            {
                final TopBarButtonHolder topBarItem = new TopBarButtonHolder(getDebugActivity(), views.get(i));
                View view = topBarItem.getView();
                view.setTag("top_bar_list_item" + (i + position * 3));
                // The slot whose absolute index equals sectionState.count is marked selected, so
                // the selection survives page rebuilds.
                topBarItem.getView().setSelected((sectionState.count == i + position * 3));

                // Slots past the end of the list stay in the layout but are invisible and are not
                // registered in topBarItems.
                if (i + position * 3 >= rooms.size())
                {
                    topBarItem.getView().setVisibility(View.INVISIBLE);
                }
                else
                {
                    Section section = rooms.get(i + position * 3);
                    topBarItem.getView().setVisibility(View.VISIBLE);
                    SectionFragment.this.putTopBarItem(position, i, topBarItem);
                    bindTopBarItem(topBarItem.getView(), section, topBarItem);
                }
            }

            return layout;
        }

        private void bindTopBarItem(final View view, final Section section, final TopBarButtonHolder topBarItem)
        {
            TextView title = topBarItem.getTitleText();
            title.setText(section.getName());
            topBarItem.setDevice(section);
            // animate=true sets the LED directly and tags it on first bind.
            updateTopBarItem(topBarItem, true);
            // Swiping up or down over a section switches its devices' lights on or off; a tap
            // selects the section and reloads the grid.
            touchListener = new SwipeTouchListener(activity, topBarPager, false)
            {
                @Override
                public void onSwipeUp()
                {
                    handleLightsSwipe(true, section.devices, topBarItem.getLedImage());
                }

                @Override
                public void onSwipeDown()
                {
                    handleLightsSwipe(false, section.devices, topBarItem.getLedImage());
                }

                @Override
                public void onTap()
                {
                    // The previously selected item is looked up by its tag; a null result skips
                    // the deselect step.
                    View selectedView = UiUtils.findFirstViewByTag(topBarPager, "top_bar_list_item" + sectionState.count);
                    if (selectedView != null)
                    {
                        selectedView.setSelected(false);
                    }
                    AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.CLICK, AnalyticsManager.EventAction.SELECT_SECTION, "");
                    // The absolute index comes from the tag, e.g. top_bar_list_item4 gives 4, the
                    // second slot on page 1.
                    int tappedItemIndex = Integer.valueOf(((String) view.getTag()).replace("top_bar_list_item", ""));
                    view.setSelected(true);
                    // The tapped slot and section id are stored in sectionState, and reload(true)
                    // then fades the grid over to that section's rooms.
                    sectionState.count = tappedItemIndex;
                    sectionState.minValue = section.getId();
                    reload(true);
                }

            };
            view.setOnTouchListener(touchListener);
        }

        @Override
        public int getCount()
        {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(final View collection, final int position, final Object view)
        {
            ((ViewPager) collection).removeView((View) view);
            // Dropping the page's holders keeps onResult from touching views that have left the
            // pager.
            SectionFragment.this.removeTopBarItems(position);
        }

        @Override
        public int getItemPosition(Object object)
        {
            return POSITION_NONE;
        }
    }

    /**
     * Creates the page's list on first use; add(i, ...) needs i to be at most the current list
     * size, which the ascending slot loop in instantiateItem provides.
     */
    public void putTopBarItem(int position, int i, TopBarButtonHolder topBarItem)
    {
        ArrayList<TopBarButtonHolder> items = topBarItems.get(position);
        if (items == null)
        {
            items = new ArrayList<TopBarButtonHolder>();
        }

        items.add(i, topBarItem);
        // For an existing list this stores the same reference again; it matters only for a newly
        // created list.
        topBarItems.put(position, items);
    }

    public void removeTopBarItems(int position)
    {
        // Called from destroyItem so removed top bar pages are no longer refreshed.
        topBarItems.delete(position);
    }

    public void putGridItem(int position, int i, MainIconHolder topBarItem)
    {
        // Same per-page registration as putTopBarItem, for grid holders; slot i must be at most
        // the current list size.
        ArrayList<MainIconHolder> gridList = gridItems.get(position);
        if (gridList == null)
        {
            gridList = new ArrayList<MainIconHolder>();
        }

        gridList.add(i, topBarItem);
        gridItems.put(position, gridList);
    }

    public void removeGridItems(int position)
    {
        // Called from destroyItem; when animating, this happens before the page's fade-out ends.
        gridItems.delete(position);
    }

    /**
     * Hook called after a grid item toggles in selection mode; it does nothing unless a subclass
     * overrides it.
     */
    protected void onGridItemSelected(MainIconHolder gridItem)
    {
    }

}
