/*
 * Drives page navigation for an activity. Every page keeps its own back stack of fragment classes,
 * and the top class of the current stack is instantiated by reflection and swapped into the
 * fragments frame. onCreate must check pageOrder, then build pageEntries, then derive pageList
 * from them, because each step reads the one before. Stacks are built lazily on first navigation
 * and are reset by the home button and by clearSession. A second container for the add-device flow
 * is swapped in and out with a scale-and-fade animation, and handleBack resolves a back press in a
 * fixed priority order.
 */
package com.ralmefen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.addDevice.AddDeviceFlow;
import com.ralmefen.backend.addDevice.devices.HeatingZoneSequence;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.helpers.AnimationEndListener;
import com.ralmefen.backend.helpers.HcVersion;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.EventName;
import com.ralmefen.backend.helpers.analytics.event.names.NavigationEvent;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Section;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.backend.navigation.BackHandler;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.color.ThermostatRalmefenFragment;
import com.ralmefen.customViews.topbar.ShowCounterMode;
import com.ralmefen.customViews.topbar.TopBar;
import com.ralmefen.alarm.dialogs.DialogContainer;
import com.ralmefen.alarm.AlarmFragment;
import com.ralmefen.fragments.BaseFragment;
import com.ralmefen.fragments.ClimateFragment;
import com.ralmefen.fragments.MainFragment;
import com.ralmefen.fragments.NotificationsFragment;
import com.ralmefen.fragments.RoomsFragment;
import com.ralmefen.fragments.ScenesFragment;
import com.ralmefen.fragments.SettingsFragment;
import com.ralmefen.fragments.VideogateFragment;
import com.ralmefen.fragments.CamerasFragment;
import com.ralmefen.fragments.HelpFragment;
import com.ralmefen.alarm.UnassignedListFragment;
import com.ralmefen.roomviews.AlarmRoomsFragment;
import com.ralmefen.roomviews.BlindsRoomsFragment;
import com.ralmefen.roomviews.DoorWindowRoomsFragment;
import com.ralmefen.roomviews.GardenRoomsFragment;
import com.ralmefen.roomviews.LightsRoomsFragment;
import com.ralmefen.roomviews.MotionRoomsFragment;
import com.ralmefen.roomviews.OtherRoomsFragment;
import com.ralmefen.roomviews.PluginRoomsFragment;
import com.ralmefen.roomviews.RoomsRoomsFragment;
import com.ralmefen.roomviews.VirtualRoomsFragment;
import com.ralmefen.hc_wizard.flow.WizardFlow;
import com.ralmefen.logging.Logger;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the hooks initBottomIcons, reportHeatingZones, notifyResume and
 * requestAppPermissions. Page numbers below double as indices into pageList and backStacks.
 */
public abstract class NavigationActivity extends BaseActivity {
    /**
     * Garden and others sit outside pageOrder, so they have entries in pageEntries but no pageList
     * slot and no back stack. Their entries are read by the equipment entry's dimming check.
     */
    public static int GARDEN_PAGE = 101;
    public static int OTHERS_PAGE = 102;
    public static int LIGHTS_PAGE = 0;
    public static int CLIMATE_PAGE = 1;
    public static int SCENES_PAGE = 2;
    public static int BLINDS_PAGE = 3;
    public static int ROOMS_PAGE = 4;
    public static int ALARM_PAGE = 5;
    public static int CAMERAS_PAGE = 6;
    public static int PLUGINS_PAGE = 7;
    public static int DOORS_PAGE = 8;
    public static int MOTION_PAGE = 9;
    public static int NOTIFICATIONS_PAGE = 10;
    public static int VIRTUAL_PAGE = 11;
    public static int EQUIPMENT_PAGE = 12;
    public static int VIDEOGATE_PAGE = 13;
    public static int UNASSIGNED_PAGE = 14;
    public static int SETTINGS_PAGE = 15;
    public static int HELP_PAGE = 16;
    /**
     * Not in pageOrder, so it has no pageList slot. 17 equals pageOrder.size(), which is the index
     * of the extra stack that showStackTopInit builds, so backStacks.get(17) exists.
     */
    public static int ALARM_PLUGIN_PAGE = 17;
    /**
     * Each position must hold its own page number, and loadView enforces this at startup. pageList
     * is built in this order, so pageList.get(n) is page n's entry for every n from 0 to 16.
     */
    public static ArrayList<Integer> pageOrder = new ArrayList<Integer>(Arrays.asList(
            LIGHTS_PAGE, CLIMATE_PAGE, SCENES_PAGE, BLINDS_PAGE, ROOMS_PAGE,
            ALARM_PAGE, CAMERAS_PAGE, PLUGINS_PAGE, DOORS_PAGE, MOTION_PAGE,
            NOTIFICATIONS_PAGE, VIRTUAL_PAGE, EQUIPMENT_PAGE, VIDEOGATE_PAGE,
            UNASSIGNED_PAGE, SETTINGS_PAGE, HELP_PAGE));

    /**
     * Filled in onCreate with the same PageEntry objects held in pageEntries, so a change made
     * through one, as showAlarmPage makes, is seen through the other.
     */
    public final ArrayList<PageEntry> pageList = new ArrayList<PageEntry>();
    /**
     * Holds one list of fragment classes per stack, bottom first and top last. Every reset puts
     * MainFragment back at index 0, and handleBack pops only while more than one entry remains, so
     * showStackTop never meets an empty stack from this class's code.
     */
    public ArrayList<ArrayList<Class<?>>> backStacks = new ArrayList<ArrayList<Class<?>>>();
    /**
     * Set by showStackTop even when the transaction is skipped because the activity is destroyed.
     */
    public int currentStack = 0;
    protected View bottomListContainer;
    protected View clearHistoryContainer;
    public Map<Integer, PageEntry> pageEntries;
    public DialogContainer navigationState;
    public View homeButton;
    public View backButton;
    protected TopBar bottomOverlay;
    /**
     * True only while super.onCreate runs, so code reached from the base class during its setup
     * can detect that creation is still in progress.
     */
    public boolean creating;
    protected ViewGroup debugLayout;
    protected ViewGroup addDeviceContainer;
    ImageView iconView;
    /**
     * Holds only the exit animator of the latest animateSwap, which the next swap cancels.
     */
    private ViewPropertyAnimator pageAnimator;

    public TopBar getTopBar() {
        return bottomOverlay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BaseApplication.logPlaceholder("NavigationActivity.onCreate");
        creating = true;
        // savedInstanceState is not passed on to the base class. The stacks here are never
        // restored from it either and always start again from MainFragment.
        super.onCreate(null);
        creating = false;

        setContentView(R.layout.activity_debug);
        // Order matters: loadView checks pageOrder, openPlayStore fills pageEntries, and
        // getDensityUrlPart reads both. Calling the last one first would throw
        // NullPointerException on the null map.
        loadView();
        openPlayStore();
        getDensityUrlPart();

        homeButton = findViewById(R.id.debugActivityHomeFragmentButton);
        homeButton.setOnClickListener(homeClickListener);
        UiUtils.expandTouchTargetUniformly(10, homeButton);

        backButton = findViewById(R.id.debugActivityBackFragmentButton);
        backButton.setOnClickListener(backClickListener);
        UiUtils.expandTouchTargetUniformly(10, backButton);

        bottomListContainer = findViewById(R.id.debugActivityBottomListContainer);
        clearHistoryContainer = findViewById(R.id.clearHistoryContainer);

        debugLayout = (ViewGroup) findViewById(R.id.debugActivityLayout);

        addDeviceContainer = (ViewGroup) findViewById(R.id.addDeviceFragmentsFrameLayout);
    }

    private void loadView() {
        // Throws unless pageOrder.get(i) == i for each i. For example, a list starting 1, 0 fails
        // at i = 0. The Integer unboxes, so the comparison is numeric.
        for (int i = 0; i < pageOrder.size(); i++) {
            if (pageOrder.get(i) != i) {
                throw new RuntimeException("Index in pagesDefaultOrder must equal page number!");
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    public void openPlayStore() {
        pageEntries = new HashMap<Integer, PageEntry>();
        pageEntries.put(LIGHTS_PAGE, new PageEntry(LightsRoomsFragment.class, R.string.MAIN_VIEW_LIGHTS, R.drawable.main_lighting, R.drawable.blue_light));
        pageEntries.put(CLIMATE_PAGE, new PageEntry(ClimateFragment.class, R.string.MAIN_VIEW_CLIMATE, R.drawable.main_climate, R.drawable.blue_thermometer));
        pageEntries.put(SCENES_PAGE, new PageEntry(ScenesFragment.class, R.string.MAIN_VIEW_SCENES, R.drawable.main_scenes, R.drawable.blue_scenes));
        pageEntries.put(EQUIPMENT_PAGE, new PageEntry(RoomsFragment.class, R.string.MAIN_VIEW_EQUIPMENT, R.drawable.main_equipments, R.drawable.blue_equipments));
        pageEntries.put(ROOMS_PAGE, new PageEntry(RoomsRoomsFragment.class, R.string.MAIN_VIEW_ROOMS, R.drawable.main_rooms, R.drawable.blue_rooms));
        pageEntries.put(CAMERAS_PAGE, new PageEntry(CamerasFragment.class, R.string.SECURITY_VIEW_CAMERAS, R.drawable.main_cameras, R.drawable.blue_camera));
        pageEntries.put(NOTIFICATIONS_PAGE, new PageEntry(NotificationsFragment.class, R.string.main_notifications, R.drawable.notification_main_icon0, R.drawable.blue_notification));
        pageEntries.put(VIRTUAL_PAGE, new PageEntry(VirtualRoomsFragment.class, R.string.virtual_devices, R.drawable.virtual_icon, R.drawable.virtual_icon));
        pageEntries.put(PLUGINS_PAGE, new PageEntry(PluginRoomsFragment.class, R.string.plugin_devices, R.drawable.multimedia_icon, R.drawable.blue_plugins));
        pageEntries.put(BLINDS_PAGE, new PageEntry(BlindsRoomsFragment.class, R.string.EQUIPMENT_VIEW_BLINDS, R.drawable.blinds, R.drawable.blue_blinds));
        pageEntries.put(DOORS_PAGE, new PageEntry(DoorWindowRoomsFragment.class, R.string.EQUIPMENT_VIEW_DOORS_AND_WINDOWS, R.drawable.okna_i_drzwi128, R.drawable.blue_window));
        pageEntries.put(VIDEOGATE_PAGE, new PageEntry(VideogateFragment.class, R.string.EQUIPMENT_VIEW_VIDEOGATE, R.drawable.wideofurtka, R.drawable.blue_intercom));
        pageEntries.put(MOTION_PAGE, new PageEntry(MotionRoomsFragment.class, R.string.motion_sensors, R.drawable.czujnik_ruchu, R.drawable.blue_czujnik_ruchu));
        // The alarm fragment class is fixed from the preference value read now. showAlarmPage
        // later applies the same rule to this same entry.
        pageEntries.put(ALARM_PAGE, new PageEntry(loadIcons(), R.string.SECURITY_VIEW_ALARM, R.drawable.main_alarm, R.drawable.blue_alarm));
        pageEntries.put(UNASSIGNED_PAGE, new PageEntry(UnassignedListFragment.class, R.string.MAIN_VIEW_UNASSIGNED, R.drawable.main_unknown, R.drawable.blue_notassigned));
        pageEntries.put(SETTINGS_PAGE, new PageEntry(SettingsFragment.class, R.string.settings_title, R.drawable.main_settings, R.drawable.blue_ustawienia));
        pageEntries.put(HELP_PAGE, new PageEntry(HelpFragment.class, R.string.MAIN_VIEW_HELP, R.drawable.main_help, R.drawable.blue_help));
        pageEntries.put(GARDEN_PAGE, new PageEntry(GardenRoomsFragment.class, R.string.EQUIPMENT_VIEW_GARDEN, R.drawable.garden_watering, R.drawable.blue_garden_watering));
        pageEntries.put(OTHERS_PAGE, new PageEntry(OtherRoomsFragment.class, R.string.others, R.drawable.main_equipments, R.drawable.blue_equipments));
        pageEntries.put(ALARM_PLUGIN_PAGE, new PageEntry(AlarmRoomsFragment.class, R.string.SECURITY_VIEW_ALARM, R.drawable.main_equipments, R.drawable.blue_equipments));
    }

    private void getDensityUrlPart() {
        // Iterates a shallow copy of pageOrder and clears pageList first, so a repeated call
        // rebuilds the list instead of appending. A page number without a key in pageEntries would
        // add a null element.
        ArrayList<Integer> toGenerate = (ArrayList<Integer>) NavigationActivity.pageOrder.clone();
        pageList.clear();
        for (int i = 0; i < toGenerate.size(); i++) {
            pageList.add(pageEntries.get(toGenerate.get(i)));
        }
    }

    /**
     * Picks the alarm page fragment class depending on the preferences.
     */
    private Class<?> loadIcons() {
        // The class picked here stays on the entry until showAlarmPage overwrites pageClass.
        return preferences.isNewAlarmMode() ? AlarmRoomsFragment.class : AlarmFragment.class;
    }

    protected void hasMissingPermissions() {
        // Appends a new set of stacks rather than replacing the existing ones, so each call grows
        // backStacks by pageOrder.size()+1 lists. It then shows stack 0, whose only entry is
        // MainFragment.
        showStackTopInit();
        showStackTop(0);
    }

    /**
     * Builds the page stacks and shows the first page; subclasses put their start screen on top.
     */
    protected void showFirstFragment() {
        hasMissingPermissions();
    }

    /**
     * A cleared session starts every page's navigation state anew.
     */
    @Override
    protected void onSessionCleared() {
        // Only delegates to the subclass. The stack reset happens in clearSession.
        initBottomIcons();
    }

    protected abstract void initBottomIcons();
    private void showStackTopInit() {
        Logger.logWizard("NavigationActivity: initStacks");

        // Creates pageOrder.size()+1 stacks, 18 with the current order, at indices 0 to 17, each
        // with MainFragment at the bottom. Page numbers 101 and 102 therefore have no stack.
        for (int i = 0; i < pageOrder.size()+1; i++) {
            ArrayList<Class<?>> backStack = new ArrayList<Class<?>>();
            backStack.add(MainFragment.class);
            backStacks.add(backStack);
        }
    }
    private void showStackTop(int stackId) {
        // Shows the top class of stackId by creating a new instance every time. Classes below the
        // top are not kept as live fragments, so returning to them recreates them. An empty stack
        // would make size() - 1 equal -1 and throw.
        FragmentManager fm = getSupportFragmentManager();
        ArrayList<Class<?>> backStack = backStacks.get(stackId);
        Class<?> classToShow = backStack.get(backStack.size() - 1);
        Fragment fragment = createFragment(classToShow);
        FragmentTransaction ft = fm.beginTransaction();
        // Zero animation resources, so the transaction itself adds no enter or exit animation.
        ft.setCustomAnimations(0, 0);
        ft.replace(R.id.fragmentsFrameLayout, fragment, "TAG_FRAGMENT");

        // commitAllowingStateLoss also runs after onSaveInstanceState, where commit() would throw.
        // The commit executes asynchronously, so refreshAllData can still return the previous
        // fragment right afterwards.
        if (!isActivityDestroyed()) {
            ft.commitAllowingStateLoss();
        }

        currentStack = stackId;
    }

    protected abstract void reportHeatingZones();

    protected Fragment createFragment(Class<?> fClass) {
        // Scans the declared constructors, including private ones, and stops at the first that
        // takes no parameters; setAccessible lets a private one be called. Reflection failures are
        // printed and the method returns null. For example, a class with only an implicit no-arg
        // constructor has one declared constructor, and that one is used.
        Class cls = fClass;

        Constructor[] allConstructors = cls.getDeclaredConstructors();
        Constructor noArgsConstructor = null;

        for (int i = 0; i < allConstructors.length; ++i) {
            noArgsConstructor = allConstructors[i];

            if (noArgsConstructor.getGenericParameterTypes().length == 0) {
                break;
            }
        }

        try {
            noArgsConstructor.setAccessible(true);
            return (Fragment) noArgsConstructor.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void openPageRoot(int pageNumber, Class<?> fragment) {
        // pageNumber must be below backStacks.size(), which is 0 to 17 with the current order. For
        // example, openPageRoot(CLIMATE_PAGE, ClimateFragment.class) leaves stack 1 as
        // [MainFragment, ClimateFragment] and shows ClimateFragment. Passing MainFragment.class
        // adds nothing, because it is found at index 0.
        if (backStacks.size() == 0) {
            hasMissingPermissions();
        }

        ArrayList<Class<?>> backStack = backStacks.get(pageNumber);

        backStack.clear();
        backStack.add(MainFragment.class);

        BaseFragment.skipAnimations = 2;

        showFragment(pageNumber, fragment);
    }

    public void showFragment(int stackId, Class<?> fragment) {
        showFragmentInStack(stackId, fragment, false);
    }

    /**
     * @param clear true - if the fragment class is already on the stack, removes everything above it
     *              instead of adding it again
     */
    public void showFragmentInStack(int stackId, Class<?> fragmentClass, Boolean clear) {
        // Only the first match counting from the bottom is considered, and the stack is created
        // lazily if none exist yet.
        Logger.logWizard("showFragment: " + fragmentClass.getName());
        final List<Integer> dontClearPassStacks = onCancelClicked();
        boolean dontclear = dontClearPassStacks.contains(stackId);
        if (backStacks.size() == 0) {
            hasMissingPermissions();
        }
        ArrayList<Class<?>> backStack = backStacks.get(stackId);

        // look for the first fragment of the same type on the stack
        // and determine whether to clear everything above it
        int lastClassIndex = 0;
        boolean found = false;

        for (int i = 0; i < backStack.size(); i++) {
            if (backStack.get(i) == fragmentClass) {
                BaseApplication.logPlaceholder("fragmentClass found:" + fragmentClass.getSimpleName());
                lastClassIndex = i;
                found = true;
                break;
            }
        }

        // With stack [Main, A, B], showing A with clear true leaves [Main, A]. With clear false
        // the stack is unchanged and B is shown again, not A. Showing C gives [Main, A, B, C]. A
        // null clear throws on unboxing only when the class is found.
        if (found && clear) {
            for (int i = backStack.size() - 1; i > lastClassIndex; i--) {
                backStack.remove(i);
            }
        }

        if (!found) {
            backStack.add(fragmentClass);
        }

        // The subclass hook runs after the stack has changed and before its new top is displayed.
        reportHeatingZones();

        showStackTop(stackId);
    }

    public List<Integer> onCancelClicked() {
        return Arrays.asList(0, 1, 3, 4);
    }
    /**
     * Targets whichever stack showStackTop displayed last.
     */
    public void showFragmentInCurrentStack(Class<?> fragmentClass) {
        showFragmentInStack(currentStack, fragmentClass, false);
    }

    public void showFragmentInCurrentStack(Class<?> show, Boolean clear) {
        showFragmentInStack(currentStack, show, clear);
    }

    /**
     * Shows the top of the current stack again.
     */
    public void startWizard() {
        // Builds a new instance of the top class, so state held only in the displayed fragment is
        // not carried over.
        showStackTop(currentStack);
    }

    @Override
    public void clearSession() {
        super.clearSession();
        // After the base session is cleared, every stack goes back to [MainFragment]. Nothing is
        // shown and currentStack is kept, so the screen changes only on the next showStackTop.
        needsPermissionRationale();
    }

    private void needsPermissionRationale() {
        // Resets each existing stack in place and keeps the number of stacks unchanged.
        for (int i = 0; i < backStacks.size(); i++) {
            ArrayList<Class<?>> backStack = backStacks.get(i);
            backStack.clear();
            backStack.add(MainFragment.class);
        }
    }

    public void onBackClicked() {
        // Acts only while the wizard's add-device container is showing; otherwise the call does
        // nothing.
        if (getConnectionStatus()) {
            BaseFragment.skipAnimations = 2;
            onSettingsReturned();
        }
    }

    @Override
    public Boolean getConnectionStatus() {
        // True only when the add-device container is visible and a wizard flow is set. Both
        // containers stay VISIBLE during a swap, so this can be true while the container is still
        // fading out.
        return addDeviceContainer.getVisibility() == View.VISIBLE && getWizard() != null;
    }

    public void onSettingsReturned() {
        // Leaves the add-device view in this order: it resets any wizard flow, resumes a displayed
        // thermostat fragment again, restores the top bar mode and the home button that
        // hideHomeButton disabled, animates debugLayout back in, and posts a SyncEvent on the
        // event bus.
        if (getWizard() != null) {
            getWizard().resetFlow();
        }

        onPing();

        bottomOverlay.setMode(new ShowCounterMode(bottomOverlay));

        homeButton.setVisibility(View.VISIBLE);
        homeButton.setEnabled(true);
        homeButton.setOnClickListener(homeClickListener);

        animateSwap(debugLayout, addDeviceContainer);

        BaseApplication.logCustom("dialog", "hideWizard()");

        BaseApplication.getEventBus().post(new Events.SyncEvent());
    }

    private void onPing() {
        // Calls onResume directly on a displayed ThermostatRalmefenFragment so its resume logic
        // runs again. Other fragments are left alone.
        Fragment f = refreshAllData();
        if (f instanceof ThermostatRalmefenFragment) {
            refreshAllData().onResume();
        }
    }

    public View.OnClickListener homeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs only when no dialog is shown or the shown one has autoDismiss set. Otherwise
            // the click is tracked and then ignored.
            bottomOverlay.setMode(new ShowCounterMode(bottomOverlay));
            trackNavigation(NavigationEvent.HOME_BUTTON_CLICKED);
            if (!navigationState.visible || navigationState.autoDismiss) {
                if (navigationState.visible) {
                    navigationState.hide();
                }

                if (getConnectionStatus()) {
                    BaseFragment.skipAnimations = 2;
                    // Leaving the wizard is posted 66 ms later on the current thread's looper, so
                    // it runs after the stack reset and the display of stack 0 below.
                    new Handler().postDelayed(this::goToMainStack, 66);
                }

                // Every page returns to [MainFragment] and stack 0 is shown, so home drops the
                // history of all pages, not only the current one.
                needsPermissionRationale();

                showStackTop(0);
                MainFragment.resetPosition = true;
            }
        }
        private void goToMainStack() {
            onSettingsReturned();
        }
    };


    /**
     * Tracks after handleBack, whereas onBackPressed tracks before it. The reported screen is
     * whatever fragment the manager holds at that moment.
     */
    public View.OnClickListener backClickListener = v -> onBackButtonClicked(v);
    private void onBackButtonClicked(View v) {
        handleBack();
        trackNavigation(NavigationEvent.TOP_BAR_BACK_BUTTON_PRESSED);
    }

    /**
     * Animates swap of two views using scale and alpha animation.
     *
     * @param newView the view to show.
     * @param oldView the view to hide.
     */
    protected void animateSwap(final View newView, final View oldView) {
        // Cancels the previous exit animation before starting the new pair.
        if (pageAnimator != null) {
            pageAnimator.cancel();
        }

        //Initial state of the new page.
        newView.setVisibility(View.VISIBLE);
        // Both views stay visible during the 330 ms overlap. The old view is set GONE only when
        // its exit animation ends.
        oldView.setVisibility(View.VISIBLE);

        // The entrance always starts from scale 0 and alpha 0, so alpha 0 and scale 1.3 left over
        // from an earlier exit don't matter.
        ViewHelper.setScaleY(newView, 0f);
        ViewHelper.setScaleX(newView, 0f);
        ViewHelper.setAlpha(newView, 0f);
        //Animate new screen entrance.
        ViewPropertyAnimator.animate(newView).alpha(1f).
                scaleY(1f).scaleX(1f).setInterpolator(new OvershootInterpolator(1.15f))
                .setDuration(330).setListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // After the entrance, a SettingsFragment shown in debugLayout is resumed. The
                // exit's end listener pauses the current fragment in every other case, including a
                // swap back to debugLayout with a different fragment.
                if (isSettingsVisible(newView)) {
                    refreshAllData().onResume();
                }
            }
        });

        // The new view overshoots full size slightly before settling, while the old view grows to
        // 1.3 times its size and fades out.
        pageAnimator = ViewPropertyAnimator.animate(oldView).alpha(0f).scaleY(1.3f)
                .scaleX(1.3f).setInterpolator(new DecelerateInterpolator()).setDuration(330)
                .setListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        oldView.setVisibility(View.GONE);

                        if (!isSettingsVisible(newView)) {
                            if (refreshAllData() != null) {
                                refreshAllData().onPause();
                            }
                        }
                    }
                });
    }

    public Fragment refreshAllData() {
        // Returns the fragment the manager holds in the frame. It is null before the first
        // transaction has executed.
        return getSupportFragmentManager().findFragmentById(R.id.fragmentsFrameLayout);
    }

    public boolean isSettingsVisible(View newView) {
        // True only when the view being shown is debugLayout and the framed fragment is a
        // SettingsFragment.
        return (newView == debugLayout) && (refreshAllData() instanceof SettingsFragment);
    }

    /**
     * Shows add device container
     */
    public void showAddDeviceContainer() {
        // Unlike startGps, this leaves the home button and the add-device session untouched.
        animateSwap(addDeviceContainer, debugLayout);
    }

    public void startAddDevice(AddDeviceFlow.FlowType flowType) {
        // Configures the session first, then hides the home button and animates the container in.
        prepareAddDevice(flowType);
        startGps();
    }

    protected void prepareAddDevice(AddDeviceFlow.FlowType flowType) {
        // Wizard mode is copied from the base instance's getConnectionStatus at this moment. The
        // return fragment is cleared on every call.
        addDeviceSession.setWizardMode(BaseActivity.getBaseInstance2().getConnectionStatus());
        addDeviceSession.setFlowType(flowType);
        addDeviceSession.setReturnFragment((Class) null);
    }

    void startGps() {
        hideHomeButton();
        animateSwap(addDeviceContainer, debugLayout);
    }

    /**
     * Hides and disables the home button.
     */
    protected void hideHomeButton() {
        homeButton.setVisibility(View.INVISIBLE);
        homeButton.setEnabled(false);
    }

    public void addDeviceToZone(AddDeviceFlow.FlowType zoneWizard, Room room, HeatingZone zone) {
        // The wizard is cleared before prepareAddDevice reads the connection status.
        setWizard((WizardFlow) null);
        // The casts below require addDeviceSession.getFlow() to be a HeatingZoneSequence, or
        // they throw ClassCastException.
        prepareAddDevice(zoneWizard);
        ((HeatingZoneSequence) addDeviceSession.getFlow()).setRoom(room);
        ((HeatingZoneSequence) addDeviceSession.getFlow()).setSelectedHeatingZone(zone);
        startGps();
    }

    public Boolean isAddDeviceVisible() {
        // Checks visibility only, so this is also true while the container fades out during a
        // swap.
        return addDeviceContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Handles back press within the add device flow.
     *
     * @return always true.
     */
    private boolean handleAddDeviceBack() {

        // A blocked back is consumed with no effect. Otherwise the flow steps back one screen, and
        // on its first screen the container closes through onSettingsReturned.
        if (addDeviceSession.isBackBlocked()) {
            return true;
        }

        if (addDeviceSession.canGoBack()) {
            addDeviceSession.goBack();
        } else {
            onSettingsReturned();
        }
        return true;
    }

    private void trackNavigation(EventName event) {
        // Prefers the BaseFragment screen name and falls back to the class's simple name. Nothing
        // is logged when the frame is empty.
        if (refreshAllData() instanceof BaseFragment) {
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.NAVIGATION, event, "From Screen: " + ((BaseFragment)refreshAllData()).getScreenName());
        } else if (refreshAllData() != null) {
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.NAVIGATION, event, "From Screen: " + refreshAllData().getClass().getSimpleName());
        }
    }

    public abstract boolean notifyResume();

    @Override
    public void onBackPressed() {
        trackNavigation(NavigationEvent.SYSTEM_BACK_BUTTON_PRESSED);
        handleBack();
    }

    /**
     * Handles a back action of the user.
     */
    public void handleBack() {
        // Checks run in this order, and the first one that applies ends the handling: an open
        // dialog (hidden only if autoDismiss is set, otherwise the press is swallowed), the
        // subclass's notifyResume hook, the add-device flow, the fragment's own BackHandler, and
        // then the page stack.
        UiUtils.hideKeyboard(this, getCurrentFocus());

        if (navigationState.visible) {
            if (navigationState.autoDismiss) {
                navigationState.hide();
            }
        } else if (notifyResume()) {
            requestAppPermissions();
        } else {
            Fragment realCurrent = refreshAllData();
            // A MainFragment on screen gets onResume called directly here, and again if the wizard
            // closes below.
            boolean shouldResume = realCurrent instanceof MainFragment;

            if (shouldResume) {
                realCurrent.onResume();
            }

            if (isAddDeviceVisible()) {
                // In wizard mode, a subflow swallows the press and a set connected flag closes the
                // wizard. With neither, handling falls through to the page stack.
                if (getConnectionStatus()) {

                    //Special case wizard flow.
                    if ((getWizard() != null) && getWizard().isInSubflow()) {
                        return;
                    }

                    if (connected) {
                        BaseApplication.logCustom("dialog", "showMainStack()");
                        onSettingsReturned();

                        if (shouldResume) {
                            realCurrent.onResume();
                        }
                        return;
                    }
                } else {
                    // Outside wizard mode the add-device flow consumes the press.
                    if (handleAddDeviceBack()) {
                        return;
                    }

                    bottomOverlay.setMode(new ShowCounterMode(bottomOverlay));
                }
            }

            // If no stacks have been built yet, back closes the activity without asking.
            if (backStacks.size() == 0) {
                finish();
                return;
            }

            ArrayList<Class<?>> backStack = backStacks.get(currentStack);
            // A fragment that implements BackHandler can consume the press by returning true.
            if (backStack.size() > 0 && realCurrent instanceof BackHandler) {
                BackHandler handler = (BackHandler) realCurrent;

                if (handler.handleBackPress()) {
                    return;
                }
            }

            // For example, [MainFragment] asks whether to quit, and [MainFragment,
            // ClimateFragment, X] pops X and shows a new ClimateFragment instance.
            if (backStack.size() == 1) {
                sendConnectAnalytics();
            } else {
                BaseFragment.slideDirection = 2;
                backStack.remove(backStack.size() - 1);
                showStackTop(currentStack);
            }
        }
    }

    /**
     * Each of these lifecycle overrides only logs its name and then delegates to the base class.
     */
    @Override
    protected void onPause() {
        BaseApplication.logPlaceholder("NavigationActivity.onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        BaseApplication.logPlaceholder("NavigationActivity.onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        BaseApplication.logPlaceholder("NavigationActivity.onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        BaseApplication.logPlaceholder("NavigationActivity.onRestart");
        super.onRestart();
    }

    @Override
    protected void onStart() {
        BaseApplication.logPlaceholder("NavigationActivity.onStart");
        super.onStart();
    }

    private void sendConnectAnalytics() {
        // Asks for confirmation before finishing. The negative button has no listener, so it only
        // closes the dialog.
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.finish)
                .setMessage(R.string.do_you_really_want_to_quit)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> onQuitConfirmed(dialog, which))
                .setNegativeButton(android.R.string.no, null).show();
    }

    private void onQuitConfirmed(DialogInterface d, int w) {
        finish();
    }

    public static void showAlarmPage(NavigationActivity activity) {
        // pageList.get(ALARM_PAGE) works because each pageList index equals its page number. The
        // preference is read through ServiceLocator instead of the activity's preferences field,
        // and the class is written into the shared entry. open only unlocks the entry and
        // recomputes its dimmed state; it does not display a fragment. activity must be a
        // DebugActivity or the cast throws.
        PageEntry entry = activity.pageList.get(ALARM_PAGE);

        if(ServiceLocator.getInstance().getPrefs().isNewAlarmMode()){
            entry.pageClass = AlarmRoomsFragment.class;
        } else {
            entry.pageClass = AlarmFragment.class;
        }
        entry.open((DebugActivity)activity);
    }

    protected abstract void requestAppPermissions();


    /**
     * One tile in the page list: a fragment class, a title and icons, plus a dimmed state that
     * updateAlert computes once and then locks until open unlocks it. As an inner class, it reads
     * the activity's resources and pageEntries.
     */
    public class PageEntry {
        /**
         * Read from a public static int field named mode on the fragment class. It stays -1 when
         * that field is missing or unreadable.
         */
        public int pageMode = -1;

        /**
         * Page title.
         */
        public String title;
        public Class<?> pageClass;

        /**
         * Loaded from iconResId and mutated, so setDimmed can change its alpha without affecting
         * other drawables from the same resource. icon comes from iconResIdSelected and is never
         * dimmed here.
         */
        private final Drawable selectedIcon;

        public Drawable icon;
        /**
         * locked marks the dimmed state as already computed, and hasAlert mirrors the last
         * setDimmed value.
         */
        private boolean locked = false;
        private boolean hasAlert = false;

        public PageEntry(Class<?> fClass, int titleResId, int iconResId, int iconResIdSelected) {
            pageClass = fClass;
            // Resolved once, so a later configuration change does not update it.
            title = getResources().getString(titleResId);

            selectedIcon = getResources().getDrawable(iconResId).mutate();
            icon = getResources().getDrawable(iconResIdSelected);

            try {
                // getInt(null) reads only static fields, so a missing field or an instance field
                // both end up in the catch and leave pageMode at -1.
                pageMode = fClass.getField("mode").getInt(null);
            } catch (Exception e) {
                // ignore the error
            }
        }

        public void open(DebugActivity context) {
            setLocked(false);
            updateAlert(context);
        }

        /**
         * Returns the cached dimmed state and computes it first only if the entry is unlocked.
         */
        public boolean checkAlert(DebugActivity context) {
            updateAlert(context);
            return hasAlert;
        }

        /**
         * Returns the dimmable drawable after making sure its alpha reflects the current state.
         */
        public Drawable getIcon(DebugActivity context) {
            updateAlert(context);
            return selectedIcon;
        }

        private void updateAlert(DebugActivity context) {
            // A locked entry keeps its last result, so repeated getIcon and checkAlert calls don't
            // query the backend again.
            if (isLocked()) {
                return;
            }

            // Settings and help are never dimmed, and every other page is dimmed while
            // disconnected.
            if (!(pageClass == SettingsFragment.class || pageClass == HelpFragment.class)) {
                if (!context.connected) {
                    setDimmed(true);
                } else if (pageClass == RoomsFragment.class) {
                    // The equipment page is dimmed only when both garden and others are dimmed.
                    // The &= operator still evaluates the second checkAlert after a false, so both
                    // entries get computed and locked. For example, garden false and others true
                    // gives false.
                    boolean lightsOff = pageEntries.get(GARDEN_PAGE).checkAlert(context);
                    lightsOff &= pageEntries.get(OTHERS_PAGE).checkAlert(context);
                    setDimmed(lightsOff);
                } else {
                    // Modes -1, 10 and 14 use a rule per class, and any other mode counts the
                    // devices that match the mode.
                    switch (pageMode) {
                        case -1:
                        case 10:
                        case 14:
                            updateForPageType();
                            break;
                        default:
                            updateFromBackend();
                    }
                }
            } else {
                setDimmed(false);
            }
            // The lock is set on every path, including the disconnected one, so reconnecting
            // changes nothing until open clears the lock.
            setLocked(true);
        }

        public void setDimmed(boolean b) {
            // An alpha of 84 out of 255 leaves the icon at about a third of full opacity.
            selectedIcon.setAlpha(b ? 84 : 255);
            hasAlert = b;
        }

        private void updateFromBackend() {
            // Dimmed when the device map has no section at key Integer.MAX_VALUE, or when
            // filterSection for pageMode returns null or an empty list.
            Section unassigned = (Section) HomeCenterState.getInstance().getDeviceMap().get(Integer.MAX_VALUE);
            Room gardenRoom = (Room) HomeCenterState.getInstance().getGroupMap().get(0);
            ArrayList<Device> list = null;

            if (unassigned != null) {
                list = HomeCenterState.getInstance().getApi().filterSection(unassigned, pageMode);
            }

            if (gardenRoom != null) {
                HomeCenterState.getInstance().getApi().filterRoom(gardenRoom, pageMode);
            }

            if (list == null) {
                setDimmed(true);
            } else {
                setDimmed(list.size() == 0);
            }
        }

        private void updateForPageType() {

            // Each class checks its own data source and is dimmed when that source is empty, or
            // also null where the code checks for it. Classes not listed here are never dimmed.
            if (pageClass == AlarmFragment.class) {
                setDimmed(HomeCenterState.getInstance().getCards() == null ||
                        HomeCenterState.getInstance().getCards().size() == 0);
            } else if (pageClass == AlarmRoomsFragment.class) {
                setDimmed(HomeCenterState.getInstance().getApi().filterDevices(HomeCenterState.getInstance().getPluginMap(), pageMode).size() == 0);
            } else if (pageClass == CamerasFragment.class) {
                setDimmed(HomeCenterState.getInstance().getSensors() == null ||
                        HomeCenterState.getInstance().getSensors().size() == 0);
            } else if (pageClass == VideogateFragment.class) {
                setDimmed(HomeCenterState.getInstance().getApi().getAlarmItems().size() == 0);
            } else if (pageClass == ClimateFragment.class) {
                setDimmed(HomeCenterState.getInstance().getApi().countActiveMain(2, false) == 0);
            } else if (pageClass == ScenesFragment.class) {
                setDimmed(HomeCenterState.getInstance().getPanels() == null ||
                        HomeCenterState.getInstance().getPanels().size() == 0);
            } else if (pageClass == PluginRoomsFragment.class) {
                // The plugin and notification pages depend only on HcVersion.isAtLeast400() and
                // are dimmed when it returns false.
                if (!HcVersion.isAtLeast400()) {
                    setDimmed(true);
                } else {
                    setDimmed(false);
                }
            } else if (pageClass == NotificationsFragment.class) {
                if (HcVersion.isAtLeast400()) {
                    setDimmed(false);
                } else {
                    setDimmed(true);
                }
            } else if (pageClass == UnassignedListFragment.class) {
                // Uses the same device test as updateFromBackend: a null or empty result dims the
                // icon.
                Section unassigned = (Section) HomeCenterState.getInstance().getDeviceMap().get(Integer.MAX_VALUE);
                ArrayList<Device> list = HomeCenterState.getInstance().getApi().filterSection(unassigned, pageMode);
                if (list == null) {
                    setDimmed(true);
                } else {
                    setDimmed(list.size() == 0);
                }
            } else {
                setDimmed(false);
            }

        }

        public boolean isLocked() {
            return locked;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

    }
}
