/*
 * Runs a page-by-page wizard on a FragmentNavigator and turns freshly included devices into a
 * configuration request for that wizard. startFlow clears the old state and stores a StepChainBase
 * in the flow field: an AddDeviceRequest for the device-adding types, or a fixed sequence for the
 * others. showNextStep asks that flow for a page, pairs it with a new fragment of
 * getShowFragmentClass, prunes branch fragments and pushes both onto the navigator. After
 * inclusion, handleAddedDevices tests the DeviceList against known model strings and replaces the
 * flow with a matching request, sending an analytics event for most matches. startFlow (or setFlow
 * or setCurrentDevice) must run before any page is shown, and the navigator field, which the
 * constructor does not set, must be assigned by then.
 */
package com.ralmefen.backend.addDevice;

import android.support.v4.app.Fragment;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.addDevice.devices.ActuatorSequence;
import com.ralmefen.backend.addDevice.devices.AddDeviceRequest;
import com.ralmefen.backend.addDevice.devices.AddDeviceSequence;
import com.ralmefen.backend.addDevice.devices.PanicButtonRequest;
import com.ralmefen.backend.addDevice.devices.CameraAddController;
import com.ralmefen.backend.addDevice.devices.DeviceTypeRequest;
import com.ralmefen.backend.addDevice.devices.DoorLockSequence;
import com.ralmefen.backend.addDevice.devices.DualDeviceRequest;
import com.ralmefen.backend.addDevice.devices.FailureSequence;
import com.ralmefen.backend.addDevice.devices.HeatingZoneSequence;
import com.ralmefen.backend.addDevice.devices.KeyFobRequest;
import com.ralmefen.backend.addDevice.devices.LinkedDeviceRequest;
import com.ralmefen.backend.addDevice.devices.ProfileSequence;
import com.ralmefen.backend.addDevice.devices.RollerShutterRequest;
import com.ralmefen.backend.addDevice.devices.SceneButtonRequest;
import com.ralmefen.backend.addDevice.devices.SceneSequence;
import com.ralmefen.backend.addDevice.devices.TemperatureSensorRequest;
import com.ralmefen.backend.addDevice.devices.SingleDeviceRequest;
import com.ralmefen.backend.addDevice.devices.SingleStepSequence;
import com.ralmefen.backend.addDevice.devices.StepChainBase;
import com.ralmefen.backend.addDevice.devices.SwitchSequence;
import com.ralmefen.backend.addDevice.devices.HeatingZoneRequest;
import com.ralmefen.backend.addDevice.devices.DeviceControlTypeRequest;
import com.ralmefen.backend.addDevice.devices.DualControlRequest;
import com.ralmefen.backend.addDevice.pages.AddDevicePage;
import com.ralmefen.backend.addDevice.pages.AddSectionPage;
import com.ralmefen.backend.addDevice.pages.PageAddRoom;
import com.ralmefen.backend.addDevice.zone.api.PageFactory;
import com.ralmefen.backend.api.DeviceApi;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.navigation.FragmentNavigator;
import com.ralmefen.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses supply the fragment class that hosts each page, runFlow and canGoBack; the activity
 * lifecycle callbacks are implemented as no-ops.
 */
public abstract class AddDeviceFlow implements BaseActivity.ActivityLifecycleListener {
    /**
     * Model type strings that isMotionSensor tests in list order; createMotionSensorConfig passes
     * the same list to findFirstWithIdIn to pick the primary device. The double-brace initializer
     * builds an anonymous ArrayList subclass, and the list stays mutable and protected, so
     * subclasses can add models.
     */
    protected List<String> motionSensorModels = new ArrayList<String>() {{
        add("com.ralmefen.FGMS001v2");
        add("com.ralmefen.FGMS001");
    }};
    protected BaseActivity host;
    /**
     * Last type given to startFlow; addAnother reuses it to restart the same wizard.
     */
    protected FlowType flowType;
    protected FragmentNavigator navigator;
    private final AddDeviceTypes deviceType;
    /**
     * The active chain of pages. It is null until startFlow, setFlow or setCurrentDevice runs, and
     * finishActions sets it back to null.
     */
    private StepChainBase flow;
    private DeviceApi api;
    private PageFactory stepProvider;
    /**
     * Page last shown by showNextStep or set by setCurrentPage; tryFinish and isBackBlocked ask it
     * first on back.
     */
    private AddDevicePage currentStep;
    /**
     * Written only through setWizardMode and read through isStarted.
     */
    private boolean started;
    private Class<?> returnFragment;

    /**
     * Only the collaborators are stored here; flow stays null and navigator unset, so showNextStep
     * would throw "Flow is not initialized." until a flow is started.
     */
    public AddDeviceFlow(BaseActivity host, AddDeviceTypes deviceType, DeviceApi api, PageFactory stepProvider) {
        this.host = host;
        this.api = api;
        this.deviceType = deviceType;
        this.stepProvider = stepProvider;
    }

    /**
     * showPage and showNextStep instantiate this class for every page and cast the result to both
     * Fragment and AddDeviceCallbacks.Callback, so the class must be both or a ClassCastException
     * follows.
     */
    protected abstract Class<?> getShowFragmentClass();

    /**
     * Set true by next, skip and addAnother; only setFinished can clear it again.
     */
    private boolean finished = false;

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    public boolean isFinished() {
        return finished;
    }

    public DeviceApi getApi() {
        return api;
    }

    public AddDeviceTypes getDeviceType() {
        return deviceType;
    }

    /**
     * Builds the configuration request for the devices just included and makes it the current
     * flow. The checks run in a fixed order and later ones overwrite earlier ones. An empty list
     * gives a FailureSequence. A list with a matching manufacturer goes through resolveConfig. A
     * current DoorLockSequence always forces a door-lock config. Anything still null falls back to
     * the generic Z-Wave config. Example: one device from another manufacturer while the flow is a
     * plain AddDeviceRequest leaves action null, so createZwaveDeviceConfig wraps element 0 as
     * Z_WAVE_DEVICE.
     */
    public void handleAddedDevices(DeviceList devices) {
        // The flow must be an AddDeviceRequest at this point or the cast in getAddDeviceRequest
        // fails; its device id list is carried into every config built below.
        AddDeviceRequest request = getAddDeviceRequest();
        logDevices(devices);

        // handle errors
        AddDeviceRequest action = null;
        // An empty list never reaches the manufacturer scan's true branch or the generic fallback,
        // because action is no longer null, so devices.get(0) is never called on it.
        if (devices.size() == 0) {
            action = createEmptyConfig();
        }

        // ralmefen devices get a dedicated configuration
        if (hasRalmefenDevice(devices)) {
            // action is still null whenever this runs, so resolveConfig returns null when no model
            // test matches, and the generic fallback below then takes over.
            action = resolveConfig(devices, request, action);
        }

        // doorlock
        if (request instanceof DoorLockSequence) {
            // This runs after the manufacturer branch, so a door-lock wizard ignores any model
            // match made above.
            action = createDoorLockConfig(devices, request);
        }

        // Reached for lists with no matching manufacturer, or with one whose models resolveConfig
        // did not recognise.
        if (action == null) {
            action = createZwaveDeviceConfig(request, devices);
        }

        // Replacing the flow here means the next showNextStep asks the new request for its pages.
        setCurrentDevice(action);
    }

    private AddDeviceRequest createEmptyConfig() {
        return new FailureSequence();
    }

    /**
     * Throws ClassCastException when the flow is one of the non-request sequences set by
     * startFlow, such as SwitchSequence.
     */
    public AddDeviceRequest getAddDeviceRequest() {
        return (AddDeviceRequest) getFlow();
    }

    /**
     * Shows the given page class directly, without asking the flow for it.
     */
    public void showPage(Class<?> aClass) {
        // Both the fragment and the page are new instances built by reflection. The page is handed
        // to the fragment before its branch fragments are pruned and the pair is pushed. Unlike
        // showNextStep, this does not check that a flow exists, and loadActions needs one.
        Fragment fragment = (Fragment) UiUtils.newInstance(
                getShowFragmentClass());
        AddDevicePage step = (AddDevicePage) UiUtils.newInstance(aClass);
        ((AddDeviceCallbacks.Callback) fragment).onResult(step);
        loadActions(step);
        navigator.push(fragment, step);
    }

    /**
     * Looks up the list stored under the page's class in the flow's branch map and asks the
     * navigator to remove those fragments. If the class is not a key, get returns null and that
     * null is what removeFragmentsOf receives. The raw HashMap and List types mean the cast is
     * unchecked. getFlow() must not be null here.
     */
    public void loadActions(AddDevicePage aClass) {
        HashMap branches = getFlow().getBranches();
        Class step = aClass.getClass();
        navigator.removeFragmentsOf((List) branches.get(step));
    }

    public StepChainBase getFlow() {
        return flow;
    }

    /**
     * Restarts the same wizard from its first page after one device is done: the event is tracked,
     * the stack and flow are dropped, and startFlow rebuilds the chain for flowType. flowType must
     * already be set, because a switch on a null enum throws NullPointerException.
     */
    public void addAnother() {
        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD_ANOTHER, "");
        finished = true;
        finishActions();
        startFlow(flowType);
        showNextStep((Class) null);
    }

    /**
     * Empties the whole navigator stack and drops the flow. Any showNextStep after this and before
     * a new startFlow throws.
     */
    public void finishActions() {
        Logger.logThermostat("finishActions()");
        navigator.clearStack();
        flow = null;
    }

    /**
     * Call start flow, to get first step. And then call showNextStep 
     */
    public void startFlow(FlowType type) {
        // Clearing first means no fragment or chain from the previous wizard survives into the new
        // one.
        finishActions();

        flowType = type;
        // Every FlowType constant has a case here, so every type leaves a non-null flow. A null
        // type throws NullPointerException.
        switch (flowType) {
            case ADD_DEVICE:
            case ADD_DEVICE_OR_CAMERA:
                // Both device-adding types start from a placeholder request with type NOT_SET and
                // an empty id list. handleAddedDevices later swaps it for a concrete request once
                // devices are known.
                setCurrentDevice(new AddDeviceRequest(AddDeviceTypes.DeviceType.NOT_SET, new ArrayList<Integer>()));
                break;
            case ADD_DOORLOCK:
                startDoorLockFlow();
                break;
            case ADD_CAMERA:
                startCameraFlow();
                break;
            case DELETE_DEVICE:
                setFlow(new SwitchSequence());
                break;
            case ADD_ROOM:
                setFlow(new SingleStepSequence());
                break;
            case ADD_SECTION:
                setFlow(new ActuatorSequence());
                break;
            case DELETE_ROOM:
                setFlow(new SceneSequence());
                break;
            case DELETE_SECTION:
                setFlow(new ProfileSequence());
                break;
            case ADD_SCHEDULE:
                // Both schedule types get the same sequence, built with this flow so it can call
                // back into it.
                setFlow(new HeatingZoneSequence(this));
                break;
            case EDIT_SCHEDULE:
                setFlow(new HeatingZoneSequence(this));
                break;
        }
    }

    /**
     * Shows the step the flow provides for the given page class.
     */
    public void showNextStep(Class<?> aClass) {
        // Guards against use after finishActions or before startFlow, and fails early instead of
        // building a fragment for no page.
        if (getFlow() == null) {
            throw new RuntimeException("Flow is not initialized.");
        }
        Fragment fragment = (Fragment) UiUtils.newInstance(
                getShowFragmentClass());
        // The flow decides which page follows the given class; setFlowType and addAnother pass
        // null to get the first page.
        AddDevicePage step = getFlow().stepFor(aClass);
        ((AddDeviceCallbacks.Callback) fragment).onResult(step);
        // Recording the page lets tryFinish and isBackBlocked ask it first on back; showPage skips
        // this step.
        currentStep = step;

        loadActions(step);

        // push it into the navigator
        navigator.push(fragment, step);
    }

    /**
     * Writes the same field as setFlow; the name only reflects that the value is a device request.
     */
    public void setCurrentDevice(AddDeviceRequest request) {
        flow = request;
    }

    public void startDoorLockFlow() {
        // The empty id list means the door-lock request carries no device ids until
        // handleAddedDevices builds a new one from the request's list.
        AddDeviceRequest doorlockRequest = new DoorLockSequence(new ArrayList<>());
        doorlockRequest.setDeviceType(AddDeviceTypes.DeviceType.DOORLOCK);
        setCurrentDevice(doorlockRequest);
    }

    public void startCameraFlow() {
        // The CAMERA type is given both to the constructor and to setDeviceType.
        AddDeviceRequest cameraRequest = new CameraAddController(AddDeviceTypes.DeviceType.CAMERA, new ArrayList<>());
        cameraRequest.setDeviceType(AddDeviceTypes.DeviceType.CAMERA);
        setCurrentDevice(cameraRequest);
    }

    public void setFlow(StepChainBase flow) {
        this.flow = flow;
    }

    /**
     * Drops the wizard state and then lets the activity handle back as usual, so nothing restarts.
     */
    public void finishWithoutRestart() {
        Logger.logThermostat("finishWithoutRestart()");
        finishActions();
        getHost().onBackPressed();
    }

    public BaseActivity getHost() {
        return host;
    }

    /**
     * Device-request flows (device add, door lock, camera and every request from
     * handleAddedDevices) try to close the current page. Any other sequence moves on to the page
     * that follows PageAddRoom. Example: in an ADD_ROOM wizard the flow is a SingleStepSequence,
     * so stepFor(PageAddRoom.class) supplies the next page.
     */
    public void next() {
        setFinished(true);
        if (flow instanceof AddDeviceRequest) {
            tryFinish();
        } else {
            showNextStep(PageAddRoom.class);
        }
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    // the current page may handle it first, otherwise the navigator pops a fragment
    public boolean tryFinish() {
        // Short-circuit order matters: the navigator pops only when there is no current page or
        // that page does not consume the back press.
        return (currentStep != null && currentStep.onBackPressed()) || navigator.popFragment();
    }

    /**
     * Mirrors next, but non-request sequences continue from AddSectionPage instead of PageAddRoom.
     */
    public void skip() {
        setFinished(true);
        if (flow instanceof AddDeviceRequest) {
            tryFinish();
        } else {
            showNextStep(AddSectionPage.class);
        }
    }

    public abstract void runFlow();

    /**
     * Writes one "AD" log entry per device, containing its type, in list order; elements are cast
     * to Device through a raw iterator.
     */
    private void logDevices(DeviceList devices) {
        Iterator iterator = devices.iterator();
        while (iterator.hasNext()) {
            BaseApplication.logCustom("AD", "next: " + ((Device) iterator.next()).getType());
        }
    }

    /**
     * Returns true at the first device whose Z-Wave company name, lowercased, starts with the
     * prefix, so the match ignores case. An empty list returns false.
     */
    private boolean hasRalmefenDevice(DeviceList devices) {
        for (Iterator iterator = devices.iterator(); iterator.hasNext(); ) {
            Device device = (Device) iterator.next();
            String manufacturer = device.getZwaveCompany().toLowerCase();
            if (manufacturer.startsWith("fibar")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries the model tests in order and uses the first that matches, so order decides overlaps.
     * The USB plug test comes before the plain wall-plug test, because a USB plug list also holds
     * a wall-plug model. The two-binary-switch test comes before the single one, because such a
     * list also contains a binary switch. Example: a list holding "com.ralmefen.usbPort" and
     * "com.ralmefen.FGWPG121" takes the USB branch and tracks WALL_PLUG_GB_USB. If nothing
     * matches, the incoming action is returned unchanged.
     */
    private AddDeviceRequest resolveConfig(DeviceList devices, AddDeviceRequest request, AddDeviceRequest action) {
        // pick a dedicated configuration for known ralmefen models
        if (hasRgbw442(devices)) {
            // No event is tracked in this branch itself; createZwaveDeviceConfig tracks
            // Z_WAVE_DEVICE instead.
            action = createZwaveDeviceConfig(request, devices);
        } else if (isKeyfob(devices)) {
            action = createKeyfobConfig(devices, request);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.KEYFOB.name());
        } else if (isRgbw441(devices)) {
            action = createRgbwConfig(devices, request);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.RGBW.name());
        } else if (isWalliRoller(devices)) {
            action = createWalliRollerConfig(devices, request);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.RALMEFEN_WALLI_ROLLER.name());
        } else if (isWalliOutlet(devices)) {
            action = createWalliOutletConfig(devices, request);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.RALMEFEN_WALLI_OUTLET.name());
        } else if (isWalliSwitch(devices)) {
            action = createWalliSwitchConfig(devices, request);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.RALMEFEN_WALLI_SWITCH.name());
        } else if (isWalliDimmer(devices)) {
            action = createWalliDimmerConfig(devices, request);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.RALMEFEN_WALLI_DIMMER.name());
        } else if (isRollerShutter3(devices)) {
            action = createRollerShutter3Config(devices, request);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.ROLLER_SHUTTER_3.name());
        } else if (isRollerShutter1(devices)) {
            action = createRollerShutter1Config(devices, request);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.ROLLER_SHUTTER_1.name());
        } else if (isRollerShutter2(devices)) {
            action = createRollerShutter2Config(devices, request);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.ROLLER_SHUTTER_2.name());
        } else if (isMotionSensor(devices)) {
            action = createMotionSensorConfig(devices, request);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.MOTION_SENSOR.name());
        } else if (isCoDetector(devices)) {
            action = createCoDetectorConfig(devices, request);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.CO_DETECTOR.name());
        } else if (isSmokeSensor(devices)) {
            action = createSmokeSensorConfig(devices, request);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.SMOKE_SENSOR.name());
        } else if (isFloodSensor(devices)) {
            action = createFloodSensorConfig(devices, request);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.FLOOD_SENSOR.name());
        } else if (isUsbWallPlug(devices)) {
            action = createUsbWallPlugConfig(devices, request);
            // The tracked name is the USB variant of the type, even though the created request's
            // device type is set to the non-USB variant.
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, selectWallPlugType(devices, true).name());
        } else if (isWallPlug(devices)) {
            action = createWallPlugConfig(devices, request);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.WALL_PLUG.name());
        } else if (isSwipe(devices)) {
            action = createSwipeConfig(devices, request);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.SWIPE.name());
        } else if (isButton(devices)) {
            action = createButtonConfig(devices, request);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.BUTTON.name());
        } else if (isRalmefenImplant(devices)) {
            // createImplantConfig tracks its own event, so none is sent here.
            action = createImplantConfig(request, devices);
        } else if (isUbs(devices)) {
            action = createUbsConfig(devices, request);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.UBS.name());
        } else if (isMultiChannelTwo(devices)) {
            action = createSwitch2xConfig(devices, request);
            // The tracked name is whatever createSwitch2xConfig chose, such as SWITCH_2x_v3,
            // DOUBLE_SWITCH_2 or SWITCH_2x.
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, action.getDeviceType().toString());
        } else if (isSwitch1xConfigurable(devices)) {
            action = createSwitch1xConfig(devices, request);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, action.getDeviceType().toString());
        } else if (isDws(devices)) {
            action = createDoorWindowSensorConfig(devices, request);
            // Reports DWS_2 when a window-sensor type is in the list and DWS otherwise.
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, action.getDeviceType().toString());
        } else if (isRalmefenDimmer2(devices)) {
            action = createRalmefenDimmer2Config(devices, request);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.RALMEFEN_DIMMER_2.name());
        } else if (isMultilevelSwitch(devices)) {
            action = createMultilevelSwitchConfig(devices, request);
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.MULTILEVEL_SWITCH.name());
        } else if (isDoorLock(devices)) {
            action = createDoorLockConfig(devices, request);
            // Tracked under the DOORLOCK category rather than DEVICE, unlike the other branches.
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DOORLOCK, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.DOORLOCK.name());
        } else if (isThermostat(devices)) {
            // No analytics event is sent for this branch.
            action = createThermostatConfig(devices, request);
        }
        return action;
    }

    /**
     * Matches when any device in the list has this exact model type string.
     */
    private boolean hasRgbw442(DeviceList devices) {
        return devices.containsType("com.ralmefen.FGRGBW442CC");
    }

    /**
     * The three wall-module configs take the device that findByNodeId(0) returns as their primary
     * device and use a plain AddDeviceRequest.
     */
    private AddDeviceRequest createWalliOutletConfig(DeviceList devices, AddDeviceRequest request) {
        AddDeviceRequest req = new AddDeviceRequest(AddDeviceTypes.DeviceType.RALMEFEN_WALLI_OUTLET, request.getDevices());
        req.setDevice(devices.findByNodeId(0));
        req.setDeviceType(AddDeviceTypes.DeviceType.RALMEFEN_WALLI_OUTLET);
        return req;
    }

    private AddDeviceRequest createWalliRollerConfig(DeviceList devices, AddDeviceRequest request) {
        AddDeviceRequest req = new AddDeviceRequest(AddDeviceTypes.DeviceType.RALMEFEN_WALLI_ROLLER, request.getDevices());
        req.setDevice(devices.findByNodeId(0));
        req.setDeviceType(AddDeviceTypes.DeviceType.RALMEFEN_WALLI_ROLLER);
        return req;
    }

    private AddDeviceRequest createWalliSwitchConfig(DeviceList devices, AddDeviceRequest request) {
        AddDeviceRequest req = new AddDeviceRequest(AddDeviceTypes.DeviceType.RALMEFEN_WALLI_SWITCH, request.getDevices());
        req.setDevice(devices.findByNodeId(0));
        req.setDeviceType(AddDeviceTypes.DeviceType.RALMEFEN_WALLI_SWITCH);
        return req;
    }

    /**
     * The primary device is found by Device.doorLockType; the result is always a DoorLockSequence,
     * so handleAddedDevices can use it to override a model match.
     */
    private AddDeviceRequest createDoorLockConfig(DeviceList devices, AddDeviceRequest request) {
        AddDeviceRequest action;
        DoorLockSequence doorLockRequest = new DoorLockSequence(request.getDevices());
        doorLockRequest.setDevice(devices.findBySerial(Device.doorLockType));
        doorLockRequest.setDeviceType(AddDeviceTypes.DeviceType.DOORLOCK);
        action = doorLockRequest;
        return action;
    }

    private AddDeviceRequest createSwipeConfig(DeviceList devices, AddDeviceRequest request) {
        AddDeviceRequest action;
        // Like most model configs below, this creates the request with the type and the carried id
        // list, picks the primary device by its model string, and sets the type once more.
        AddDeviceRequest config = new AddDeviceRequest(AddDeviceTypes.DeviceType.SWIPE, request.getDevices());
        config.setDevice(devices.findBySerial("com.ralmefen.FGGC001"));
        config.setDeviceType(AddDeviceTypes.DeviceType.SWIPE);
        action = config;
        return action;
    }

    public AddDeviceRequest createButtonConfig(DeviceList devices, AddDeviceRequest request) {
        AddDeviceRequest action;
        AddDeviceRequest config = new PanicButtonRequest(AddDeviceTypes.DeviceType.BUTTON, request.getDevices());
        config.setDevice(devices.findBySerial("com.ralmefen.FGPB101"));
        config.setDeviceType(AddDeviceTypes.DeviceType.BUTTON);
        action = config;
        return action;
    }

    public AddDeviceRequest createRgbwConfig(DeviceList devices, AddDeviceRequest request) {
        AddDeviceRequest action;
        AddDeviceRequest config = new SceneButtonRequest(AddDeviceTypes.DeviceType.RGBW, request.getDevices());
        config.setDevice(devices.findBySerial("com.ralmefen.FGRGBW441M"));
        config.setDeviceType(AddDeviceTypes.DeviceType.RGBW);
        action = config;
        return action;
    }

    public AddDeviceRequest createRollerShutter2Config(DeviceList devices, AddDeviceRequest request) {
        AddDeviceRequest action;
        AddDeviceRequest config = new RollerShutterRequest(AddDeviceTypes.DeviceType.ROLLER_SHUTTER_2, request.getDevices());
        config.setDevice(devices.findBySerial("com.ralmefen.FGRM222"));
        config.setDeviceType(AddDeviceTypes.DeviceType.ROLLER_SHUTTER_2);
        action = config;
        return action;
    }

    public AddDeviceRequest createRollerShutter3Config(DeviceList devices, AddDeviceRequest request) {
        AddDeviceRequest action;
        AddDeviceRequest config = new AddDeviceRequest(AddDeviceTypes.DeviceType.ROLLER_SHUTTER_3, request.getDevices());
        // Unlike the other roller configs, this one selects the device by findByNodeId(1) and uses
        // a plain AddDeviceRequest.
        config.setDevice(devices.findByNodeId(1));
        config.setDeviceType(AddDeviceTypes.DeviceType.ROLLER_SHUTTER_3);
        action = config;
        return action;
    }

    public AddDeviceRequest createRollerShutter1Config(DeviceList devices, AddDeviceRequest request) {
        AddDeviceRequest action;
        AddDeviceRequest config = new RollerShutterRequest(AddDeviceTypes.DeviceType.ROLLER_SHUTTER_1, request.getDevices());
        config.setDevice(devices.findBySerial("com.ralmefen.FGR221"));
        config.setDeviceType(AddDeviceTypes.DeviceType.ROLLER_SHUTTER_1);
        action = config;
        return action;
    }

    /**
     * Attaches up to three devices: the primary one, matched against the model list; the
     * temperature sensor through DeviceListener.onDeviceAdded; and the light sensor through
     * DeviceCallback.onDeviceReady. Both casts require DualDeviceRequest to implement those
     * interfaces, or they throw ClassCastException.
     */
    public AddDeviceRequest createMotionSensorConfig(DeviceList devices, AddDeviceRequest request) {
        AddDeviceRequest action;
        AddDeviceRequest config = new DualDeviceRequest(AddDeviceTypes.DeviceType.MOTION_SENSOR, request.getDevices());
        config.setDevice(devices.findFirstWithIdIn(motionSensorModels));
        ((AddDeviceCallbacks2.DeviceListener) config).onDeviceAdded(devices.findBySerial(Device.temperatureSensorType));
        ((AddDeviceCallbacks2.DeviceCallback) config).onDeviceReady(devices.findBySerial(Device.lightSensorType));
        config.setDeviceType(AddDeviceTypes.DeviceType.MOTION_SENSOR);
        action = config;
        return action;
    }

    /**
     * The smoke, CO and flood configs share one shape: a TemperatureSensorRequest for the sensor
     * model plus the temperature sensor handed over through DeviceListener.onDeviceAdded.
     */
    public AddDeviceRequest createSmokeSensorConfig(DeviceList devices, AddDeviceRequest request) {
        AddDeviceRequest action;
        AddDeviceRequest config = new TemperatureSensorRequest(AddDeviceTypes.DeviceType.SMOKE_SENSOR, request.getDevices());
        config.setDevice(devices.findBySerial("com.ralmefen.FGSS001"));
        ((AddDeviceCallbacks2.DeviceListener) config).onDeviceAdded(devices.findBySerial(Device.temperatureSensorType));
        config.setDeviceType(AddDeviceTypes.DeviceType.SMOKE_SENSOR);
        action = config;
        return action;
    }

    /**
     * Built the same way as the sensor configs, but with a HeatingZoneRequest, so the thermostat
     * wizard uses that request's pages.
     */
    public AddDeviceRequest createThermostatConfig(DeviceList devices, AddDeviceRequest request) {
        AddDeviceRequest action;
        AddDeviceRequest addDeviceRequest = new HeatingZoneRequest(AddDeviceTypes.DeviceType.RALMEFEN_THERMOSTAT, request.getDevices());
        addDeviceRequest.setDevice(devices.findBySerial("com.ralmefen.FGT001"));
        ((AddDeviceCallbacks2.DeviceListener) addDeviceRequest).onDeviceAdded(devices.findBySerial(Device.temperatureSensorType));
        addDeviceRequest.setDeviceType(AddDeviceTypes.DeviceType.RALMEFEN_THERMOSTAT);
        action = addDeviceRequest;
        return action;
    }

    public AddDeviceRequest createCoDetectorConfig(DeviceList devices, AddDeviceRequest request) {
        AddDeviceRequest action;
        AddDeviceRequest config = new TemperatureSensorRequest(AddDeviceTypes.DeviceType.CO_DETECTOR, request.getDevices());
        config.setDevice(devices.findBySerial("com.ralmefen.FGCD001"));
        ((AddDeviceCallbacks2.DeviceListener) config).onDeviceAdded(devices.findBySerial(Device.temperatureSensorType));
        config.setDeviceType(AddDeviceTypes.DeviceType.CO_DETECTOR);
        action = config;
        return action;
    }

    public AddDeviceRequest createFloodSensorConfig(DeviceList devices, AddDeviceRequest request) {
        AddDeviceRequest action;
        AddDeviceRequest config = new TemperatureSensorRequest(AddDeviceTypes.DeviceType.FLOOD_SENSOR, request.getDevices());
        config.setDevice(devices.findBySerial("com.ralmefen.FGFS101"));
        ((AddDeviceCallbacks2.DeviceListener) config).onDeviceAdded(devices.findBySerial(Device.temperatureSensorType));
        config.setDeviceType(AddDeviceTypes.DeviceType.FLOOD_SENSOR);
        action = config;
        return action;
    }

    /**
     * The request type and the device type both come from selectWallPlugType with usb false, and
     * the model string comes from getWallPlugModel in the same priority order, so they agree.
     * Example: FGWPI121 in the list gives WALL_PLUG_ANZ with that model; none of the three
     * regional models gives WALL_PLUG with "com.ralmefen.FGP111".
     */
    private AddDeviceRequest createWallPlugConfig(DeviceList devices, AddDeviceRequest request) {
        AddDeviceRequest action;
        DeviceControlTypeRequest config = new DeviceControlTypeRequest(getWallPlugType(devices), request.getDevices());
        config.setDevice(devices.findBySerial(getWallPlugModel(devices)));
        config.setDeviceType(getWallPlugType(devices));
        action = config;
        return action;
    }

    /**
     * The request is built with the USB variant type, while setDeviceType stores the non-USB one.
     * Example: FGWPB121 gives request type WALL_PLUG_US_USB and device type WALL_PLUG_US. The plug
     * is looked up with findEnabledBySerial, and the USB port device is added as a second device.
     */
    private AddDeviceRequest createUsbWallPlugConfig(DeviceList devices, AddDeviceRequest request) {
        AddDeviceRequest action;
        DualControlRequest config = new DualControlRequest(selectWallPlugType(devices, true), request.getDevices());
        config.setDevice(devices.findEnabledBySerial(getWallPlugModel(devices)));
        config.onDeviceAdded(devices.findBySerial("com.ralmefen.usbPort"));
        config.setDeviceType(getWallPlugType(devices));
        action = config;
        return action;
    }

    /**
     * Checked in a fixed priority order when several models are present. The ANZ model ignores the
     * usb flag, and a list with none of the three models maps to WALL_PLUG.
     */
    private AddDeviceTypes.DeviceType selectWallPlugType(DeviceList devices, boolean usb) {
        if (devices.containsType("com.ralmefen.FGWPB121")) {
            return usb ? AddDeviceTypes.DeviceType.WALL_PLUG_US_USB : AddDeviceTypes.DeviceType.WALL_PLUG_US;
        } else if (devices.containsType("com.ralmefen.FGWPI121")) {
            return AddDeviceTypes.DeviceType.WALL_PLUG_ANZ;
        } else if (devices.containsType("com.ralmefen.FGWPG121")) {
            return usb ? AddDeviceTypes.DeviceType.WALL_PLUG_GB_USB : AddDeviceTypes.DeviceType.WALL_PLUG_GB;
        } else {
            return AddDeviceTypes.DeviceType.WALL_PLUG;
        }
    }

    private AddDeviceTypes.DeviceType getWallPlugType(DeviceList devices) {
        return selectWallPlugType(devices, false);
    }

    private String getWallPlugModel(DeviceList devices) {
        if (devices.containsType("com.ralmefen.FGWPB121")) {
            return "com.ralmefen.FGWPB121";
        } else if (devices.containsType("com.ralmefen.FGWPI121")) {
            return "com.ralmefen.FGWPI121";
        } else if (devices.containsType("com.ralmefen.FGWPG121")) {
            return "com.ralmefen.FGWPG121";
        } else {
            return "com.ralmefen.FGP111";
        }
    }

    private AddDeviceRequest createKeyfobConfig(DeviceList devices, AddDeviceRequest request) {
        AddDeviceRequest action;
        AddDeviceRequest config = new KeyFobRequest(AddDeviceTypes.DeviceType.KEYFOB, request.getDevices());
        config.setDevice(devices.findBySerial("com.ralmefen.FGKF601"));
        config.setDeviceType(AddDeviceTypes.DeviceType.KEYFOB);
        action = config;
        return action;
    }

    private boolean isSwipe(DeviceList devices) {
        return devices.containsType("com.ralmefen.FGGC001");
    }

    private boolean isButton(DeviceList devices) {
        return devices.containsType("com.ralmefen.FGPB101");
    }

    /**
     * True for the base model or any of the three regional models; the USB test runs before this
     * in resolveConfig.
     */
    private boolean isWallPlug(DeviceList devices) {
        return devices.containsType("com.ralmefen.FGP111")
                || devices.containsType("com.ralmefen.FGWPB121")
                || devices.containsType("com.ralmefen.FGWPI121")
                || devices.containsType("com.ralmefen.FGWPG121");
    }

    /**
     * Needs the USB port device together with one of the two models that have a USB type in
     * selectWallPlugType.
     */
    private boolean isUsbWallPlug(DeviceList devices) {
        return devices.containsType("com.ralmefen.usbPort") && (
                devices.containsType("com.ralmefen.FGWPB121")
                || devices.containsType("com.ralmefen.FGWPG121"));
    }

    private boolean isFloodSensor(DeviceList devices) {
        return devices.containsType("com.ralmefen.FGFS101");
    }

    private boolean isSmokeSensor(DeviceList devices) {
        return devices.containsType("com.ralmefen.FGSS001");
    }

    private boolean isCoDetector(DeviceList devices) {
        return devices.containsType("com.ralmefen.FGCD001");
    }

    /**
     * True if any model in motionSensorModels is present, in list order; an empty model list gives
     * false.
     */
    private boolean isMotionSensor(DeviceList devices) {
        for (String model : motionSensorModels) {
            if (devices.containsType(model)) {
                return true;
            }
        }
        return false;
    }

    private boolean isRollerShutter1(DeviceList devices) {
        return devices.containsType("com.ralmefen.FGR221");
    }

    private boolean isRollerShutter2(DeviceList devices) {
        return devices.containsType("com.ralmefen.FGRM222");
    }

    private boolean isRgbw441(DeviceList devices) {
        return devices.containsType("com.ralmefen.FGRGBW441M");
    }

    private boolean isKeyfob(DeviceList devices) {
        return devices.containsType("com.ralmefen.FGKF601");
    }

    private boolean isThermostat(DeviceList devices) {
        return devices.containsType("com.ralmefen.FGT001");
    }

    private boolean isDoorLock(DeviceList devices) {
        return devices.containsType(
                Device.doorLockType);
    }

    /**
     * The request type and the device type are split. The request type becomes Z_WAVE_DEVICE when
     * the device is from another manufacturer, while the device type always stays
     * MULTILEVEL_SWITCH. Example: a third-party multilevel switch gets a RollerShutterRequest of
     * type Z_WAVE_DEVICE whose device type is still MULTILEVEL_SWITCH.
     */
    public AddDeviceRequest createMultilevelSwitchConfig(DeviceList devices, AddDeviceRequest request) {
        Device device = devices.findBySerial(Device.multilevelSwitchType);
        AddDeviceTypes.DeviceType actuatorType = getDeviceTypeOf(device, AddDeviceTypes.DeviceType.MULTILEVEL_SWITCH);
        AddDeviceRequest config = new RollerShutterRequest(actuatorType, request.getDevices());
        config.setDevice(device);
        config.setDeviceType(AddDeviceTypes.DeviceType.MULTILEVEL_SWITCH);
        return config;
    }

    /**
     * Same split as the multilevel switch: the request type may become Z_WAVE_DEVICE, and the
     * device type stays RALMEFEN_DIMMER_2.
     */
    public AddDeviceRequest createRalmefenDimmer2Config(DeviceList devices, AddDeviceRequest request) {
        // The device is chosen by findByNodeId(1), not by model string, and that device decides
        // the request type.
        Device device = devices.findByNodeId(1);
        AddDeviceTypes.DeviceType actuatorType = getDeviceTypeOf(device, AddDeviceTypes.DeviceType.RALMEFEN_DIMMER_2);
        AddDeviceRequest config = new RollerShutterRequest(actuatorType, request.getDevices());
        config.setDevice(device);
        config.setDeviceType(AddDeviceTypes.DeviceType.RALMEFEN_DIMMER_2);
        return config;
    }

    public AddDeviceRequest createWalliDimmerConfig(DeviceList devices, AddDeviceRequest request) {
        // Uses the device from findByNodeId(0) and a plain AddDeviceRequest, with no manufacturer
        // split.
        Device device = devices.findByNodeId(0);
        AddDeviceRequest config = new AddDeviceRequest(AddDeviceTypes.DeviceType.RALMEFEN_WALLI_DIMMER, request.getDevices());
        config.setDevice(device);
        config.setDeviceType(AddDeviceTypes.DeviceType.RALMEFEN_WALLI_DIMMER);
        return config;
    }

    private boolean isRalmefenDimmer2(DeviceList devices) {
        return devices.containsType(DeviceModel.RALMEFEN_DIMMER_2);
    }

    private boolean isMultilevelSwitch(DeviceList devices) {
        return devices.containsType(Device.multilevelSwitchType);
    }

    private boolean isRollerShutter3(DeviceList devices) {
        return devices.containsType(DeviceModel.RALMEFEN_ROLLER_SHUTTER_3);
    }

    /**
     * The manufacturer split is decided by list element 0, with DWS or DWS_2 as the fallback type.
     * When a temperature sensor is included, a SingleDeviceRequest also receives it through
     * onDeviceAdded; otherwise a DeviceTypeRequest holds just the door or window device. Either
     * way, the device type is set to DWS or DWS_2 regardless of manufacturer.
     */
    public AddDeviceRequest createDoorWindowSensorConfig(DeviceList devices, AddDeviceRequest request) {
        AddDeviceTypes.DeviceType actuatorType = getDeviceTypeOf((Device) devices.get(0), getDoorWindowSensorType(devices));
        Device temperatureSensor = devices.findBySerial(Device.temperatureSensorType);
        AddDeviceRequest config;
        if (temperatureSensor != null) {
            config = new SingleDeviceRequest(actuatorType, request.getDevices());
            ((AddDeviceCallbacks2.DeviceListener) config).onDeviceAdded(temperatureSensor);
            config.setDevice(getDoorWindowDevice(devices));
        } else {
            config = new DeviceTypeRequest(actuatorType, request.getDevices());
            config.setDevice(getDoorWindowDevice(devices));
        }
        config.setDeviceType(getDoorWindowSensorType(devices));
        return config;
    }

    public AddDeviceTypes.DeviceType getDoorWindowSensorType(DeviceList devices) {
        // Example: a list containing Device.windowSensorType yields DWS_2 even if a door-sensor
        // type is also present.
        return devices.containsType(Device.windowSensorType) ? AddDeviceTypes.DeviceType.DWS_2 : AddDeviceTypes.DeviceType.DWS;
    }

    private Device getDoorWindowDevice(DeviceList devices) {
        // The window-sensor device is preferred when both types are present, which keeps it in
        // line with getDoorWindowSensorType.
        return devices.containsType(Device.windowSensorType)
                ? devices.findBySerial(Device.windowSensorType)
                : devices.findBySerial(Device.doorSensorType);
    }

    private boolean isDws(DeviceList devices) {
        return devices.containsType(Device.doorSensorType) || devices.containsType(Device.windowSensorType);
    }

    /**
     * The device at node 0 decides the variant, and variant checks run only when that device is a
     * Ralmefen model. Example: productTypeId2 "2" with productId2 "3" makes it v3, so the request
     * type is SWITCH_1x_v3 and the node-1 device becomes primary. "3" with "0" gives
     * SINGLE_SWITCH_2 with the node-1 device. A third-party device gets request type
     * Z_WAVE_DEVICE, keeps the node-0 device and has device type SWITCH_1x.
     */
    public AddDeviceRequest createSwitch1xConfig(DeviceList devices, AddDeviceRequest request) {
        Device device1 = devices.findByNodeId(0);
        Device device2 = devices.findByNodeId(1);
        AddDeviceTypes.DeviceType actuatorType = getDeviceTypeOf(device1, AddDeviceTypes.DeviceType.SWITCH_1x);
        boolean v3 = actuatorType.equals(AddDeviceTypes.DeviceType.SWITCH_1x) && isSwitch1xV3(device1);
        boolean single = actuatorType.equals(AddDeviceTypes.DeviceType.SWITCH_1x) && isSwitch1xSingle(device1);
        if (v3) {
            actuatorType = AddDeviceTypes.DeviceType.SWITCH_1x_v3;
        } else if (single) {
            actuatorType = AddDeviceTypes.DeviceType.SINGLE_SWITCH_2;
        }
        AddDeviceRequest config = new RollerShutterRequest(actuatorType, request.getDevices());
        if (v3) {
            config.setDevice(device2);
            config.setDeviceType(AddDeviceTypes.DeviceType.SWITCH_1x_v3);
        } else if (single) {
            config.setDevice(device2);
            config.setDeviceType(AddDeviceTypes.DeviceType.SINGLE_SWITCH_2);
        } else {
            config.setDevice(device1);
            config.setDeviceType(AddDeviceTypes.DeviceType.SWITCH_1x);
        }
        return config;
    }

    /**
     * Picks variants like createSwitch1xConfig, reusing the same product-id tests on the node-0
     * device, but builds a LinkedDeviceRequest. The device from findByNodeId(2) is passed to
     * onDeviceAdded before the primary device is chosen. v3 and single variants use the node-1
     * device; otherwise the node-0 device with type SWITCH_2x.
     */
    public AddDeviceRequest createSwitch2xConfig(DeviceList devices, AddDeviceRequest request) {
        Device device1 = devices.findByNodeId(0);
        Device device2 = devices.findByNodeId(1);
        AddDeviceTypes.DeviceType actuatorType = getDeviceTypeOf(device1, AddDeviceTypes.DeviceType.SWITCH_2x);
        boolean v3 = actuatorType.equals(AddDeviceTypes.DeviceType.SWITCH_2x) && isSwitch1xV3(device1);
        boolean single = actuatorType.equals(AddDeviceTypes.DeviceType.SWITCH_2x) && isSwitch1xSingle(device1);
        if (v3) {
            actuatorType = AddDeviceTypes.DeviceType.SWITCH_2x_v3;
        } else if (single) {
            actuatorType = AddDeviceTypes.DeviceType.DOUBLE_SWITCH_2;
        }
        AddDeviceRequest config = new LinkedDeviceRequest(actuatorType, request.getDevices());
        Device deviceToRemove = devices.findByNodeId(2);
        ((LinkedDeviceRequest) config).onDeviceAdded(deviceToRemove);

        if (v3) {
            config.setDeviceType(AddDeviceTypes.DeviceType.SWITCH_2x_v3);
            config.setDevice(device2);
        } else if (single) {
            config.setDeviceType(AddDeviceTypes.DeviceType.DOUBLE_SWITCH_2);
            config.setDevice(device2);
        } else {
            config.setDeviceType(AddDeviceTypes.DeviceType.SWITCH_2x);
            config.setDevice(device1);
        }
        return config;
    }

    /**
     * Compares the product ids as strings, so "2" and "3" must match exactly; the two tests
     * exclude each other because they need different type ids.
     */
    public boolean isSwitch1xV3(Device device) {
        return device.getProductInfo().getProductTypeId2().equals("2")
                && device.getProductInfo().getProductId2().equals("3");
    }

    public boolean isSwitch1xSingle(Device device) {
        return device.getProductInfo().getProductTypeId2().equals("3")
                && device.getProductInfo().getProductId2().equals("0");
    }

    /**
     * Needs exactly two binary-switch entries; one, three or more fall through to the next test in
     * resolveConfig.
     */
    private boolean isMultiChannelTwo(DeviceList devices) {
        return devices.countMatching(Device.binarySwitchType) == 2;
    }

    /**
     * Any count of binary-switch entries matches here; exactly two was already handled before this
     * test.
     */
    private boolean isSwitch1xConfigurable(DeviceList devices) {
        return devices.containsType(Device.binarySwitchType);
    }

    private boolean isUbs(DeviceList devices) {
        // Needs exactly two entries of Device.motionSensorType.
        return devices.countMatching(Device.motionSensorType) == 2;
    }

    private boolean isRalmefenImplant(DeviceList devices) {
        return devices.containsType(DeviceModel.RALMEFEN_IMPLANT);
    }

    /**
     * The node-1 and node-2 devices become the primary and secondary devices. Nodes 3 to 6 are
     * wrapped as pending devices preset to AddDeviceTypes.getDefaultType(). The anonymous list can
     * capture them only because they are final. The device type is always set to UBS, whatever
     * getUbsType returned for the request type.
     */
    private AddDeviceRequest createUbsConfig(DeviceList devices, AddDeviceRequest request) {
        AddDeviceTypes.DeviceType deviceType = getUbsType(devices);
        final AddDeviceSequence config = new AddDeviceSequence(deviceType, request.getDevices());
        PendingDevice item1 = new PendingDevice(devices.findByNodeId(1));
        PendingDevice item2 = new PendingDevice(devices.findByNodeId(2));

        config.setPrimaryDevice(item1);
        config.setSecondaryDevice(item2);

        final PendingDevice item3 = new PendingDevice(devices.findByNodeId(3));
        item3.setItem(AddDeviceTypes.getDefaultType());
        final PendingDevice item4 = new PendingDevice(devices.findByNodeId(4));
        item4.setItem(AddDeviceTypes.getDefaultType());
        final PendingDevice item5 = new PendingDevice(devices.findByNodeId(5));
        item5.setItem(AddDeviceTypes.getDefaultType());
        final PendingDevice item6 = new PendingDevice(devices.findByNodeId(6));
        item6.setItem(AddDeviceTypes.getDefaultType());
        config.setPendingDevices(new ArrayList<PendingDevice>() {{
            if (item3 != null) add(item3);
            if (item4 != null) add(item4);
            if (item5 != null) add(item5);
            if (item6 != null) add(item6);
        }});

        config.setDeviceType(AddDeviceTypes.DeviceType.UBS);
        return config;
    }

    private AddDeviceTypes.DeviceType getUbsType(DeviceList devices) {
        // Gives RALMEFEN_IMPLANT when the implant model is present, and UBS otherwise.
        if (isRalmefenImplant(devices)) {
            return AddDeviceTypes.DeviceType.RALMEFEN_IMPLANT;
        }
        return AddDeviceTypes.DeviceType.UBS;
    }

    /**
     * Wraps list element 0 as Z_WAVE_DEVICE and tracks an ADD event on each call; a non-empty list
     * is required, or get(0) fails.
     */
    private AddDeviceRequest createZwaveDeviceConfig(AddDeviceRequest request, DeviceList devices) {
        AddDeviceRequest dev = new AddDeviceRequest(AddDeviceTypes.DeviceType.Z_WAVE_DEVICE, request.getDevices());
        dev.setDevice((Device) devices.get(0));
        dev.setDeviceType(AddDeviceTypes.DeviceType.Z_WAVE_DEVICE);
        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.Z_WAVE_DEVICE.name());
        return dev;
    }

    private AddDeviceRequest createImplantConfig(AddDeviceRequest request, DeviceList devices) {
        AddDeviceRequest implant = new AddDeviceRequest(AddDeviceTypes.DeviceType.RALMEFEN_IMPLANT, request.getDevices());
        // Uses list element 0 as the device, not the element that matched the implant model.
        implant.setDevice((Device) devices.get(0));
        implant.setDeviceType(AddDeviceTypes.DeviceType.RALMEFEN_IMPLANT);
        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, AddDeviceTypes.DeviceType.RALMEFEN_IMPLANT.name());
        return implant;
    }

    // devices from other manufacturers fall back to the generic Z-Wave type
    public AddDeviceTypes.DeviceType getDeviceTypeOf(Device firstDevice, AddDeviceTypes.DeviceType actuatorType) {
        // Example: a device whose company name does not start with the prefix gives Z_WAVE_DEVICE
        // whatever type was passed in; a matching one keeps the passed type.
        return !isRalmefenModel(firstDevice) ? AddDeviceTypes.DeviceType.Z_WAVE_DEVICE : actuatorType;
    }

    private boolean isRalmefenModel(Device firstDevice) {
        // Same case-insensitive prefix test as hasRalmefenDevice, applied to a single device.
        return firstDevice.getZwaveCompany().toLowerCase().startsWith("fibar");
    }

    public PageFactory getStepProvider() {
        return stepProvider;
    }

    public boolean isStarted() {
        return started;
    }

    public void setWizardMode(Boolean hasShowNextStep) {
        // Stores the value read back by isStarted; the Boolean is unboxed, so passing null throws
        // NullPointerException.
        this.started = hasShowNextStep;
    }

    /**
     * Starts the chain of the given type and shows its first page.
     */
    public void setFlowType(FlowType type) {
        startFlow(type);
        showNextStep((Class) null);
    }

    /**
     * The screen runFlow shows after leaving the flow; null leaves the screen the flow was opened
     * from.
     */
    public void setReturnFragment(Class<?> returnFragment) {
        this.returnFragment = returnFragment;
    }

    public Class<?> getReturnFragment() {
        return returnFragment;
    }

    /**
     * True while the page on screen keeps the back press for itself.
     */
    public boolean isBackBlocked() {
        // Asking calls the page's onBackPressed, so whatever that method does happens on each
        // call, not just when back is really pressed.
        return currentStep != null && currentStep.onBackPressed();
    }

    /**
     * True while there is an earlier page to go back to.
     */
    public abstract boolean canGoBack();

    public boolean goBack() {
        // Pops straight from the navigator without asking the current page first, unlike
        // tryFinish.
        return navigator.popFragment();
    }

    /**
     * Makes the page the one asked first on back; pages shown through showPage are not set by it.
     */
    public void setCurrentPage(AddDevicePage page) {
        currentStep = page;
    }

    /**
     * The four wall-module tests match DeviceModel constants, and resolveConfig runs them ahead of
     * the roller, sensor and plug tests.
     */
    private boolean isWalliSwitch(DeviceList devices) {
        return devices.containsType(DeviceModel.RALMEFEN_WALLI_SWITCH);
    }

    private boolean isWalliRoller(DeviceList devices) {
        return devices.containsType(DeviceModel.RALMEFEN_WALLI_ROLLER);
    }

    private boolean isWalliOutlet(DeviceList devices) {
        return devices.containsType(DeviceModel.RALMEFEN_WALLI_OUTLET);
    }

    private boolean isWalliDimmer(DeviceList devices) {
        return devices.containsType(DeviceModel.RALMEFEN_WALLI_DIMMER);
    }

    /**
     * startFlow's switch has a case for every constant here; a new constant without a case would
     * leave the previous flow cleared and no new one set.
     */
    public enum FlowType {
        ADD_DEVICE, ADD_CAMERA, ADD_DEVICE_OR_CAMERA, DELETE_DEVICE, ADD_ROOM, ADD_SECTION, DELETE_SECTION, DELETE_ROOM, ADD_DOORLOCK, ADD_SCHEDULE, EDIT_SCHEDULE
    }

    public enum FlowEvent {
        ZwaveNodeRemovedEvent, DeviceCreatedEvent
    }
}
