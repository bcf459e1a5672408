/*
 * Shows the home screen as a two-page ViewPager grid of navigation tiles. A tap opens a tile's
 * page, and horizontal drags switch lights, the alarm or blinds. onCreateView first reconciles the
 * stored tile order with NavigationActivity.pageOrder and builds items from it. It then creates
 * the pager, whose adapter binds each slot to a PageEntry. The static savedPosition and
 * resetPosition carry the visible page across pause and resume. While resumed, the fragment is
 * registered on the event bus, so popup, sync and update events refresh the notification and
 * settings badges. Dropping one tile on another swaps the entries, the stored order, the view tags
 * and the activity's back stacks together.
 */
package com.ralmefen.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmefen.DebugActivity;
import com.ralmefen.NavigationActivity;
import com.ralmefen.R;
import com.ralmefen.app.App;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.backend.helpers.HcVersion;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.Section;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.customViews.topbar.ShowCounterMode;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.roomviews.AlarmRoomsFragment;
import com.ralmefen.roomviews.BlindsRoomsFragment;
import com.ralmefen.roomviews.LightsRoomsFragment;
import com.ralmefen.roomviews.RoomsRoomsFragment;
import com.ralmefen.alarm.dialogs.SwipeTouchListener;
import com.nineoldandroids.view.ViewHelper;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainFragment extends BaseFragment {
    /**
     * Preference key for the tile order, stored as a list of indices into the activity's
     * pageEntries.
     */
    public static String pageKey = "MAIN_PAGE";
    /**
     * Pager page restored on resume; it is static, so it outlives a single fragment instance.
     */
    public static int savedPosition = 0;
    /**
     * When true, the next onPause or onResume sets savedPosition back to 0 and clears the flag.
     */
    public static boolean resetPosition = false;

    static private AtomicBoolean initialized = new AtomicBoolean();

    protected View rootView;
    protected ViewPager viewPager;
    protected GridPagerAdapter pagerAdapter;
    protected SwipeTouchListener touchListener;

    LayoutInflater layoutInflater;
    /**
     * Tiles in on-screen order; a tile's index is page * itemsPerPage + slot.
     */
    public final ArrayList<NavigationActivity.PageEntry> items = new ArrayList<>();

    protected CloudNodeProvider communicationClient;

    Toast toast = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hierarchy is built once per instance and reused, so order loading and pager setup
        // are not repeated on later calls.
        if (rootView != null) {
            return rootView;
        }

        // The order must be saved before it is loaded, so a missing or resized list is replaced
        // with the default before loadGridItems reads it.
        saveGridOrder();
        loadGridItems();

        layoutInflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_main, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        pagerAdapter = new GridPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.pageIndicator);
        circlePageIndicator.setViewPager(viewPager, 0);

        showWelcomeAnimation();
        return rootView;
    }

    /**
     * Keeps the stored order only when it is non-empty and has as many entries as
     * NavigationActivity.pageOrder; otherwise pageOrder overwrites it. Example: a stored list of 3
     * against a pageOrder of 4 is replaced, while a reordered list of 4 is kept.
     */
    public void saveGridOrder() {
        ArrayList<Integer> integers = new ArrayList<Integer>();
        UiUtils.loadIntList(getActivity(), pageKey, integers);
        if (integers.size() == 0 || NavigationActivity.pageOrder.size() != integers.size()) {
            UiUtils.saveIntList(getActivity(), pageKey, NavigationActivity.pageOrder);
        }
    }

    /**
     * Clears items and refills it by looking up each stored index in the activity's pageEntries,
     * so the activity must be a NavigationActivity.
     */
    private void loadGridItems() {
        ArrayList<Integer> integers = new ArrayList<Integer>();
        UiUtils.loadIntList(getActivity(), pageKey, integers);
        items.clear();
        for (int i = 0; i < integers.size(); i++) {
            items.add(((NavigationActivity) getActivity()).pageEntries.get(integers.get(i)));
        }
    }

    private void showWelcomeAnimation() {
        // Nothing happens while the base activity is loading or disconnected. Otherwise, after 300
        // ms it marks the activity as loading and asks DebugActivity.loadView() to refresh its
        // views.
        if (BaseActivity.getBaseInstance2().isLoading() || !BaseActivity.getBaseInstance2().connected) {
            BaseApplication.logCustom("ccc", "NOT Call onWelcomeAnimationFinished()");
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseApplication.logCustom("ccc", "Call onWelcomeAnimationFinished()");
                BaseActivity.getBaseInstance2().setLoading(true);
                DebugActivity.loadView().refreshViews();
            }
        }, 300);
    }

    @Override
    public void onPause() {
        // Stores the current pager page unless a reset was requested, then unregisters from the
        // bus to pair with the register in onResume.
        if (resetPosition) {
            savedPosition = 0;
            resetPosition = false;
        } else {
            savedPosition = viewPager.getCurrentItem();
        }
        BaseApplication.getEventBus().unregister(this);
        super.onPause();
    }


    /**
     * Handles the light and alarm drag gestures; direction true means on or arm. It does nothing
     * when the activity is disconnected or entry.checkAlert returns true. Lights and rooms tiles
     * switch the whole home, the alarm tile arms or disarms, and other tiles are ignored.
     */
    public void handleSwipe(final NavigationActivity.PageEntry entry, final boolean direction) {
        if (!getDebugActivity().connected) {
            return;
        }
        if (entry.checkAlert(getDebugActivity())) {
            return;
        }

        if (entry.pageClass == LightsRoomsFragment.class || entry.pageClass == RoomsRoomsFragment.class) {
            UiUtils.vibrate2(getActivity(), 25);

            // The toast appears before setHomeDeviceOn runs and does not depend on its outcome.
            SectionFragment.showToast(getDebugActivity(), (direction ? R.string.lights_turned_on_toast : R.string.lights_turned_off_toast),
                    (direction ? R.drawable.light_frame_animation_on : R.drawable.light_frame_animation_off));
            setHomeDeviceOn(direction);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.GESTURE,
                    direction ? AnalyticsManager.EventAction.LIGHTS_SWIPE_ON : AnalyticsManager.EventAction.LIGHTS_SWIPE_OFF, getScreenName());
        } else if (entry.pageClass == AlarmRoomsFragment.class) {
            UiUtils.vibrate2(getActivity(), 25);

            List<Device> devices = getDebugActivity().getSessionHelper().getArmableDevices();
            // Arms or disarms every armable device from the session helper; the toast shows only
            // when the callback reports success, and a failure changes nothing on screen.
            BaseAlarmHelper.armDevicesWithCheck(direction, getDebugActivity().getSessionHelper(), devices, null,
                    null,
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(Object arg) {
                            showAlarmToast((String) arg);
                        }

                        @Override
                        public void onFailure(Object apiException) {
                            ignoreFailure((ApiException) apiException);
                        }

                        public void showAlarmToast(String arg) {
                            SectionFragment.showToast(getDebugActivity(),
                                    (direction ? R.string.alarm_turned_on_toast : R.string.alarm_turned_off_toast),
                                    (direction ? R.drawable.alarm_frame_animation_on : R.drawable.alarm_frame_animation_off));
                        }

                        public void ignoreFailure(ApiException apiException) {

                        }

                    }
            );
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.GESTURE,
                    AnalyticsManager.EventAction.ALARM_SWIPE, getScreenName());
        }
    }

    /**
     * Filters the whole-home section's devices with filterDevices(…, 1), then clears their flags
     * for on and resets them for off. If there is no home section, it does nothing.
     */
    private void setHomeDeviceOn(boolean direction) {
        // The section under Integer.MAX_VALUE holds the whole home
        Section home = HomeCenterState.getInstance().getDeviceMap().get(Integer.MAX_VALUE);
        if (home == null) {
            return;
        }
        DeviceQuery api = HomeCenterState.getInstance().getApi();
        ArrayList<Device> roomDevices = api.filterDevices(home.devices, 1);
        if (direction) {
            api.clearFlags(roomDevices);
        } else {
            api.resetFlags(roomDevices);
        }
    }


    /**
     * Blinds counterpart of handleSwipe for blinds and rooms tiles, with the same connection and
     * alert checks. It tracks the gesture and shows a toast first. It then applies value 99 when
     * direction is true, or 0 otherwise, to every device in the whole-home section. The toast and
     * analytics still fire when that section is missing.
     */
    public void handleBlindSwipe(final NavigationActivity.PageEntry entry, final boolean direction) {
        if (!getDebugActivity().connected) {
            return;
        }
        if (entry.checkAlert(getDebugActivity())) {
            return;
        }

        if (entry.pageClass == BlindsRoomsFragment.class || entry.pageClass == RoomsRoomsFragment.class) {
            UiUtils.vibrate2(getActivity(), 25);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.GESTURE,
                    direction ? AnalyticsManager.EventAction.BLINDS_SWIPE_RIGHT : AnalyticsManager.EventAction.BLINDS_SWIPE_LEFT, getScreenName());

            SectionFragment.showToast(getDebugActivity(), direction ? R.string.blinds_unveiled_toast : R.string.blinds_veiled_toast,
                    direction ? R.drawable.blind_frame_animation_unveiled : R.drawable.blind_frame_animation_veiled);

            Section home = HomeCenterState.getInstance().getDeviceMap().get(Integer.MAX_VALUE);
            if (home == null) {
                return;
            }
            HomeCenterState.getInstance().getApi().applyValue(home.devices, direction ? 99 : 0);
        }
    }


    @SuppressWarnings("unused")
    public void onEventMainThread(Events.PopupHideEvent event) {
        // Show and hide popup events both pass event.isHolding to the notification icon, and only
        // when HcVersion.isAtLeast400() holds.
        if (pagerAdapter != null && HcVersion.isAtLeast400()) {
            pagerAdapter.updateMainIcon(event.isHolding);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Events.PopupShowEvent event) {
        if (pagerAdapter != null && HcVersion.isAtLeast400()) {
            pagerAdapter.updateMainIcon(event.isHolding);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Events.SyncEvent event) {
        // A sync replays onResume, which registers on the bus again and reapplies the page, top
        // bar and icon state.
        onResume();
    }

    @Override
    public void onResume() {
        // Registers for events, applies any pending position reset, and jumps to savedPosition
        // without animation. It then installs a counter top bar and redraws the notification icon
        // from the current home notification count.
        BaseApplication.getEventBus().register(this);
        if (resetPosition) {
            savedPosition = 0;
            resetPosition = false;
        }
        viewPager.setCurrentItem(savedPosition, false);


        getDebugActivity().getTopBar().setMode(new ShowCounterMode(getDebugActivity().getTopBar()));
        pagerAdapter.updateMainIcon(getDebugActivity().homeNotifications.getCurrentCount());
        super.onResume();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Events.UpdateStateEvent event) {
        // Adds the settings badge when a stable update is available; a false result leaves the
        // current badge as it is.
        pagerAdapter.updateSettingsIcon(ServiceLocator.getInstance().getUpdateChecker().isUpdateStableAvailable());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance2().getComponent().inject(this);

        getResources().getDisplayMetrics();
    }

    /**
     * Always offers two pages of itemsPerPage slots. Because getItemPosition returns
     * POSITION_NONE, every page is recreated whenever the data set changes.
     */
    private class GridPagerAdapter extends com.ralmefen.customViews.GridPagerAdapter {
        /**
         * The slot count per page is read from an integer resource when the adapter is created.
         */
        final int itemsPerPage = getResources().getInteger(R.integer.itemsPerPage);
        /**
         * Remembers the settings tile so a badge can be added after binding; iconView likewise
         * holds the notifications tile icon for updateMainIcon.
         */
        ViewGroup settingsContainer;
        ImageView iconView;

        @Override
        public Object instantiateItem(View collection, int grid) {
            LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewGroup usage = (ViewGroup) collection;
            ViewGroup gridView = (ViewGroup) inflater.inflate(R.layout.grid, usage, false);
            gridView.setTag("grid" + grid);
            usage.addView(gridView);

            // The layout must contain at least itemsPerPage views whose tags contain grid_item,
            // because the loop reads that many by index.
            ArrayList<View> views = UiUtils.findViewsByTagContaining(gridView, "grid_item");

            for (int j = 0; j < itemsPerPage; j++) {
                View view = views.get(j);
                view.setTag("grid_item" + (itemsPerPage * grid + j));
                if ((itemsPerPage * grid + j) >= items.size()) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    bindGridItem(views, j, view, grid);
                }
            }

            return gridView;
        }

        /**
         * Fills one tile with its icon and title and dims the title when the entry has an alert.
         * It hides the light, alarm, blind and temperature overlays and installs the drag
         * listener.
         */
        private void bindGridItem(ArrayList<View> views, int j, View view, int grid) {
            final int position = j;
            final int page = grid;
            final NavigationActivity.PageEntry entry = items.get(page * itemsPerPage + position);

            ViewGroup group = (ViewGroup) view;
            // The notifications tile gets a counter view, and its icon is kept so later count
            // changes can swap the drawable.
            if (entry.pageClass.equals(NotificationsFragment.class) && HcVersion.isAtLeast400()) {
                addNotificationCounter(group);
                iconView = (ImageView) view.findViewById(R.id.gridItemImageView);
                updateMainIcon(getDebugActivity().homeNotifications.getCurrentCount());
            } else if (entry.pageClass.equals(SettingsFragment.class)) {
                settingsContainer = group;
                ((ImageView) view.findViewById(R.id.gridItemImageView)).setImageDrawable(entry.getIcon(getDebugActivity()));
                if (ServiceLocator.getInstance().getUpdateChecker().isUpdateStableAvailable()) {
                    addSettingsIcon();
                }
            } else {
                ((ImageView) view.findViewById(R.id.gridItemImageView)).setImageDrawable(entry.getIcon(getDebugActivity()));
            }
            ((TextView) view.findViewById(R.id.gridItemTitleTextView)).setText(entry.title);
            if (entry.checkAlert(getDebugActivity())) {
                // Tiles whose entry reports an alert show their title at 30% opacity.
                ViewHelper.setAlpha(view.findViewById(R.id.gridItemTitleTextView), 0.3f);
            }
            view.findViewById(R.id.gridItemLightImageView).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.gridItemAlarmImageView).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.gridItemBlindImageView).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.gridItemTemperatureTextView).setVisibility(View.INVISIBLE);

            // onEdgeReset logs OPEN_FROM_GRID and opens the tile's page through the activity.
            // Left-edge callbacks pass true and right-edge callbacks pass false. Entering the left
            // edge or leaving the right edge goes to handleSwipe, and the other two go to
            // handleBlindSwipe. The touchListener field is overwritten per tile, so it ends up
            // holding the last one bound.
            touchListener = createOrderAnimation(getActivity(), viewPager, rootView, views, j, view, page, new DragCallback() {
                @Override
                public void onEdgeReset() {
                    AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.CLICK,
                            AnalyticsManager.EventAction.OPEN_FROM_GRID, entry.title);
                    getDebugActivity().onBottomItemClick(position, page, entry, itemsPerPage);
                }

                @Override
                public void onLeftEdgeEntered() {
                    handleSwipe(entry, true);
                }

                @Override
                public void onLeftEdgeLeft() {
                    handleBlindSwipe(entry, true);
                }

                @Override
                public void onRightEdgeEntered() {
                    handleBlindSwipe(entry, false);
                }

                @Override
                public void onRightEdgeLeft() {
                    handleSwipe(entry, false);
                }
            });
            view.setOnTouchListener(touchListener);
        }


        /**
         * Adds the counter view to the tile, aligned to the right edge.
         */
        private void addNotificationCounter(ViewGroup parent) {
            View view = layoutInflater.inflate(R.layout.hc_notification_counter, parent, false);
            setRightGravity(view);
            parent.addView(view);
        }


        /**
         * Chooses the empty icon for a count of 0 and the regular icon otherwise; it has no effect
         * until the notifications tile has been bound.
         */
        public void updateMainIcon(int popupCount) {
            BaseApplication.logCustom("GRID", "update");
            if (iconView != null) {
                if (popupCount == 0) {
                    iconView.setImageResource(R.drawable.notification_main_icon0);
                } else {
                    iconView.setImageResource(R.drawable.notification_main_icon);
                }
            }
        }


        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        // Swaps the two grid slots: entries, saved order, view tags and back stacks
        @Override
        public void onItemMoved(View from, View to) {
            // Slot tags carry global indices, so for example "grid_item7" parses to 7 and names
            // the same position in items, the stored list and backStacks.
            final int oldPosition = Integer.valueOf(((String) from.getTag()).replace("grid_item", ""));
            final int newPosition = Integer.valueOf(((String) to.getTag()).replace("grid_item", ""));

            final NavigationActivity.PageEntry movedEntry = items.get(oldPosition);
            final NavigationActivity.PageEntry targetEntry = items.get(newPosition);
            items.set(oldPosition, targetEntry);
            items.set(newPosition, movedEntry);
            ArrayList<Integer> ints = new ArrayList<>();
            // The stored order is reloaded, swapped at the same two indices as items and saved, so
            // tiles come back in the new order on the next start.
            UiUtils.loadIntList(getActivity(), pageKey, ints);
            Integer i = ints.get(oldPosition);
            ints.set(oldPosition, ints.get(newPosition));
            ints.set(newPosition, i);
            UiUtils.saveIntList(getActivity(), pageKey, ints);

            // The views exchange tags so that later moves parse indices matching the swapped
            // entries.
            Object viewTag = from.getTag();
            from.setTag(to.getTag());
            to.setTag(viewTag);

            // Each tile's back stack is moved along with its entry, keeping the activity's
            // per-position history aligned with items.
            ArrayList fragmentManagers1 = getDebugActivity().backStacks.get(oldPosition);
            ArrayList fragmentManagers2 = getDebugActivity().backStacks.get(newPosition);
            getDebugActivity().backStacks.set(oldPosition, fragmentManagers2);
            getDebugActivity().backStacks.set(newPosition, fragmentManagers1);
        }

        private void updateSettingsIcon(boolean visible) {
            BaseApplication.logCustom("GRID", "updateSettingsIcon");
            // Only adds a badge; passing false never removes one, and nothing happens before the
            // settings tile is bound.
            if (settingsContainer != null && visible) {
                addSettingsIcon();
            }
        }

        private void addSettingsIcon() {
            View view = layoutInflater.inflate(R.layout.settings_icon_sign, settingsContainer, false);
            setRightGravity(view);
            settingsContainer.addView(view);
        }

        private void setRightGravity(View view) {
            // -2 is WRAP_CONTENT in both dimensions; the right gravity pins the added view to the
            // tile's right side.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            layoutParams.gravity = Gravity.RIGHT;
            view.setLayoutParams(layoutParams);
        }

        @Override
        public int getCount() {
            // The page count is fixed at two, so entries beyond 2 * itemsPerPage never get a slot.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    protected boolean isReady() {
        return true;
    }

    @Override
    public String getScreenName() {
        return "Home";
    }

    @Override
    protected int getTitleResId() {
        return R.string.MAIN_VIEW_TITLE;
    }
}
