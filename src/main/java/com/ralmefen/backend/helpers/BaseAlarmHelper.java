/*
 * Keeps one activity's alarm session state and sends arm and disarm requests to the home
 * controller through an executor shared by the whole class. Every arming entry point ends in
 * armDevicesWithCheck, which filters the devices and then either hands off to a fingerprint or PIN
 * dialog or builds a request in sendArmCommand. The fields alarmActive, activeAlarm,
 * alarmStartTime, activeDevices and alarmEvents are changed by startAlarm, stopAlarm,
 * onAlarmChange, restoreActiveAlarms and the history callback. The history callback puts fetched
 * events at the front of alarmEvents and then wakes the registered listeners. The class also reads
 * and rewrites shared HomeCenterState data: scenes, favourites and the two widget lists. The
 * dialog methods here only log, so any real UI comes from subclasses.
 */
package com.ralmefen.backend.helpers;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.widget.ImageView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.alarm.serialization.ArmResponse;
import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.api.DeviceQuery.SelectionState;
import com.ralmefen.backend.api.DeviceQuery.SelectionSummary;
import com.ralmefen.backend.api.HcRemoteTokenExecutor;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.ItemArrayAdapter.ListItem;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.customViews.dialogSelection.MultiSelectCallback;
import com.ralmefen.backend.customViews.dialogSelection.PickerCallback;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.customViews.dialogSelection.doubleSelection.Selector;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.homeNotifications.Popup;
import com.ralmefen.backend.model.AlarmDevice;
import com.ralmefen.backend.model.AlarmEvent;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.DeviceEvent;
import com.ralmefen.backend.model.DeviceEvent.EventKind;
import com.ralmefen.backend.model.ModelItem;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Scene;
import com.ralmefen.backend.model.Scene2;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.dispatch.actions.ItemsRequest;
import com.ralmefen.dispatch.actions.ModuleIdRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseAlarmHelper {

  /**
   * Strategy that turns a DeviceQuery into a partial summary; evaluateConditions merges the
   * summaries of several of these.
   */
  public interface AlarmCondition {
    DeviceQuery.SelectionSummary evaluate(DeviceQuery query);
  }

  protected BaseActivity activity;
  /**
   * Static, so it is fetched from ServiceLocator when the class initializes; the locator must be
   * ready before this class is first touched.
   */
  private static HcRemoteTokenExecutor api = ServiceLocator.getInstance().getHcApiService();
  private Prefs prefs = ServiceLocator.getInstance().getPrefs();

  /**
   * Device that started the current alarm. startAlarm sets it and stopAlarm sets it back to null.
   */
  public AlarmDevice activeAlarm;
  public final ArrayList<AlarmListener> listeners = new ArrayList<>();
  /**
   * Holds AlarmEvent entries and history ListItems together; startAlarm empties it and the history
   * callback adds to its front.
   */
  public ArrayList<ListItem> alarmEvents = new ArrayList<>();
  /**
   * Devices currently in alarm; onAlarmChange adds to it and prunes it, and stopAlarm leaves it
   * untouched.
   */
  public ArrayList<Device> activeDevices = new ArrayList<>();
  public Boolean alarmActive = false;
  /**
   * Breach deadline of the device that started the alarm, or 0 when no alarm runs.
   */
  public Long alarmStartTime = 0L;
  private String agoLabel;
  private String toAlarmLabel;
  private String toArmLabel;

  public BaseAlarmHelper(BaseActivity activity) {
    this.activity = activity;
    // The three labels are resolved from resources once here, so they follow the locale the
    // activity had when it was built.
    Resources resources = activity.getResources();
    agoLabel = resources.getString(R.string.ago);
    toAlarmLabel = resources.getString(R.string.to_alarm);
    toArmLabel = resources.getString(R.string.to_arm);
  }

  /**
   * Removes every backslash, including escapes inside string values, and then the quotes around an
   * embedded object. Example: {"a":"{\"b\":1}"} becomes {"a":"{"b":1}"}, then {"a":{"b":1}"}, then
   * {"a":{"b":1}}.
   */
  public static String unescapeJson(String json) {
    String result = json.replaceAll("\\\\", "");
    result = result.replaceAll("\\\"\\{", "{");
    result = result.replaceAll("\\}\\\"", "}");
    return result;
  }

  /**
   * Returns null when Gson throws on any input, so callers must check for null.
   */
  public static ArmResponse parseArmResponse(String json) {
    ArmResponse armResponse = null;
    try {
      Gson gson = GsonProvider.getInstance();
      armResponse = gson.fromJson(json, ArmResponse.class);
    } catch (Exception e) {
      // invalid JSON
    }
    return armResponse;
  }

  public interface AlarmListener {
    void onAlarmChanged(ArrayList<AlarmEvent> alarmEvents, ArrayList<AlarmDevice> widgets);
  }

  /**
   * Three separate try blocks, so a missing key in one section does not stop the other sections
   * from being restored.
   */
  public static void restoreFromJson(BaseActivity activity, JSONObject json) {
    try {
      activity.startTime = json.getLong("lastAlarmTime");
    } catch (JSONException e1) {
      e1.printStackTrace();
    }
    try {
      // The scene map is replaced before parsing; if a JSON error happens partway, the scenes
      // parsed so far stay in it.
      HomeCenterState.getInstance().setRooms(new SparseArray<Scene>());
      JSONArray rooms = json.getJSONArray("triggerActions");
      for (int i = 0; i < rooms.length(); i++) {
        Scene room = Scene.fromJson(rooms.getJSONObject(i));
        if (room != null) {
          // A positive sceneRef links the scene to a panel; a ref with no matching panel leaves
          // linkedDevice null.
          if (room.sceneRef > 0) {
            room.linkedDevice = HomeCenterState.getInstance().getPanels().get(room.sceneRef);
          }

          HomeCenterState.getInstance().getRooms().append(room.sceneId, room);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Restore favorites
    try {
      Gson gson = GsonProvider.getInstance();
      java.lang.reflect.Type type = new TypeToken<ArrayList<Integer>>() {}.getType();
      // Reset to empty first, so a parse failure leaves no favourites instead of the old ids.
      HomeCenterState.getInstance().setFavoriteIds(new ArrayList<Integer>());
      List<Integer> favs =
          gson.fromJson(json.getString("fastAccessActors"), type);
      HomeCenterState.getInstance()
          .setFavoriteIds((ArrayList<Integer>) favs);
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }

  // Merges the partial states: any mix of results ends up as SOME.
  public static SelectionSummary evaluateConditions(
      DeviceQuery query, List<AlarmCondition> conditions) {
    SelectionSummary summary = new SelectionSummary();
    for (AlarmCondition cc : conditions) {
      SelectionSummary partialSummary = cc.evaluate(query);
      // The flag is a logical OR: one flagged partial result flags the whole summary.
      summary.flagged = partialSummary.flagged ? true : summary.flagged;
      switch (partialSummary.state) {
        case SOME:
          summary.state = SelectionState.SOME;
          break;
        // ALL keeps ALL only if everything so far was ALL or nothing was seen yet. Example: ALL
        // then ALL gives ALL; ALL then NONE gives SOME. An empty condition list returns the new
        // summary unchanged.
        case ALL:
          summary.state =
              (summary.state == SelectionState.ALL || summary.state == SelectionState.UNDEFINED) ?
              SelectionState.ALL : SelectionState.SOME;
          break;
        case NONE:
          summary.state =
              (summary.state == SelectionState.NONE || summary.state == SelectionState.UNDEFINED) ?
              SelectionState.NONE : SelectionState.SOME;
          break;
      }
    }
    return summary;
  }

  public static void setAlarmIcon(Resources resources, ImageView iv, Boolean enabled, int icon) {
    // An icon code with no case (for example 0 or 6) leaves the ImageView's current drawable
    // unchanged.
    switch (icon) {
      case 2:
        iv.setImageDrawable(
            resources.getDrawable(
                enabled
                    ? R.drawable.light_icon
                    : R.drawable.light_icon_off));
        break;
      case 1:
        iv.setImageDrawable(
            resources.getDrawable(
                enabled
                    ? R.drawable.panic_icon
                    : R.drawable.panic_icon_off));
        break;
      case 5:
        iv.setImageDrawable(
            resources.getDrawable(
                enabled
                    ? R.drawable.screens_icon
                    : R.drawable.screens_icon_off));
        break;
      case 3:
        iv.setImageDrawable(
            resources.getDrawable(
                enabled
                    ? R.drawable.blinds_icon
                    : R.drawable.blinds_icon_off));
        break;
      case 4:
        iv.setImageDrawable(
            resources.getDrawable(
                enabled
                    ? R.drawable.lightsemergency_icon
                    : R.drawable.lightsemergency_icon_off));
        break;
      case 7:
        iv.setImageDrawable(
            resources.getDrawable(
                enabled
                    ? R.drawable.emergency_icon
                    : R.drawable.emergency_icon_off));
        break;
      case 8:
        iv.setImageDrawable(
            resources.getDrawable(
                enabled ? R.drawable.sos_icon : R.drawable.sos_icon_off));
        break;
    }
  }

  /**
   * Sends without a callback and without filterArmable, so every listed port is included whatever
   * its state.
   */
  public static void forceArmDevices(List<Device> devices, String pin) {
    String plugins = joinDeviceIds(devices);
    pin = nullToEmpty(pin);
    api.send(new ItemsRequest(Integer.valueOf(1), "multiForceArm", plugins, pin));
  }

  /**
   * Joins ports with commas and no trailing comma: ports 5, 7, 9 give "5,7,9", and an empty list
   * gives "".
   */
  private static String joinDeviceIds(List<Device> devices) {
    int i = 0;
    StringBuilder sb = new StringBuilder();
    for (Device device : devices) {
      sb.append(device.getPort());
      if (i < devices.size() - 1) {
        sb.append(",");
      }
      i++;
    }
    return sb.toString();
  }

  public static void armDevice(
      BaseActivity activity, AlarmDevice device, String pin, ResponseCallback<String, ApiException> callback) {
    List<Device> devices = new ArrayList<>();
    devices.add(device);
    armDevices(activity, devices, pin, callback);
  }

  public static void armDevices(
      BaseActivity activity,
      List<Device> _devices,
      String pin,
      ResponseCallback<String, ApiException> callback) {
    // Uses the activity's session helper, always arms, and passes no rooms.
    BaseAlarmHelper helper = activity.getSessionHelper();
    armDevicesWithCheck(true, helper, _devices, null, pin, callback);
  }

  /**
   * The order matters: filtering comes first, so a dialog gets only the filtered devices, even
   * when there are none. Next comes the dialog check, then the default callback, and only then the
   * empty check. When a dialog is chosen, nothing is sent here; the dialog must call again with a
   * PIN.
   */
  public static void armDevicesWithCheck(
      boolean armNotDisarm,
      BaseAlarmHelper helper,
      List<Device> _devices,
      List<Room> rooms,
      String pin,
      ResponseCallback<String, ApiException> callback) {
    List<Device> devices = filterArmable(_devices);
    if (needsDialog(armNotDisarm, helper, pin)) {
      helper.showFingerprintOrPinDialog(devices, rooms, armNotDisarm, callback);
      return;
    }
    if (callback == null) {
      // Without a caller's callback, a default one is built from this call's direction, devices,
      // rooms and PIN.
      ArmCallbackFactory f =
          new ArmCallbackFactory(helper, armNotDisarm, devices, rooms, pin);
      callback = f.createCallback();
    }
    // Needed because the single-device branch of sendArmCommand reads devices.get(0), which throws
    // on an empty list.
    if (devices.size() == 0) {
      return;
    }
    sendArmCommand(armNotDisarm, pin, callback, devices);
  }

  /**
   * A null list gives an empty result. Every element is cast to AlarmDevice, so callers must pass
   * only alarm devices.
   */
  private static List<Device> filterArmable(List<Device> devices) {
    List<Device> filtered = new ArrayList<>();
    if (devices != null) {
      for (Device d : devices) {
        AlarmDevice ad = (AlarmDevice) d;
        BaseApplication.logNoopI("ARMING ALL: " + ad.getPort());
        if (shouldArmDevice(ad)) {
          BaseApplication.logNoopI("ARMING DEFAULT: " + d.getPort());
          filtered.add(d);
        }
      }
    }
    return filtered;
  }

  /**
   * A dialog is needed only when no PIN was given and the fingerprint path applies to this
   * direction.
   */
  private static boolean needsDialog(boolean armNotDisarm, BaseAlarmHelper helper, String pin) {
    return helper.isFingerprintAvailable(armNotDisarm)
        && pin == null;
  }

  /**
   * The base version only logs, so with this class as the helper a call that needs a dialog sends
   * no request.
   */
  public void showFingerprintOrPinDialog(
      List<Device> devices,
      List<Room> rooms,
      boolean armNotDisarm,
      ResponseCallback<String, ApiException> callback) {
    BaseApplication.logNoopI("BASE AlarmHelper showDialogFingerprintOrPin");
  }

  /**
   * Two or more devices use multiSetArmed with target 1 and the joined ports; one device uses
   * setArmed addressed to its own port. The list must not be empty, and a null PIN is sent as "".
   */
  public static void sendArmCommand(
      boolean armNotDisarm,
      String pin,
      ResponseCallback<String, ApiException> callback,
      List<Device> devices) {
    String arm = boolToFlag(armNotDisarm);
    ItemsRequest request;
    if (devices.size() > 1) {
      request =
          new ItemsRequest(
              Integer.valueOf(1),
              "multiSetArmed",
              arm,
              joinDeviceIds(devices),
              nullToEmpty(pin));
    } else {
      request =
          new ItemsRequest(devices.get(0).getPort(), "setArmed", arm, nullToEmpty(pin));
    }
    api.sendWithCallback(request, callback);
  }

  /**
   * Included when unarmed and not dead, or when already in alarm whatever its other state. The
   * same test is used for disarming.
   */
  private static boolean shouldArmDevice(AlarmDevice ad) {
    return (ad.isUnarmed() && !ad.isDead()) || ad.isAlarmActive();
  }

  private static String nullToEmpty(String pin) {
    return (pin == null) ? "" : pin;
  }

  private static String boolToFlag(boolean armNotDisarm) {
    return armNotDisarm ? "1" : "0";
  }

  /**
   * Requires HcVersion.isAtLeast400(); disarming then always qualifies, while arming qualifies
   * only when the profile uses the optional PIN.
   */
  public boolean isFingerprintAvailable(boolean armNotDisarm) {
    return HcVersion.isAtLeast400()
        && (
        !armNotDisarm
            ||
            (
                armNotDisarm
                    && HomeCenterState.getInstance().getProfile().isUseOptionalPin()
            )
    );
  }

  public static void armSingleDevice(BaseActivity activity, Device item, String s) {
    List<Device> devices = new ArrayList<>();
    devices.add(item);
    armDevicesNoDialog(activity, devices, s);
  }

  public static void armDevicesNoDialog(
      BaseActivity activity, List<Device> devices, String pin) {
    BaseAlarmHelper helper = activity.getSessionHelper();
    // Passes armNotDisarm=false, so the request carries flag "0", and a null PIN can still lead to
    // the dialog path.
    armDevicesWithCheck(false, helper, devices, null, pin, null);
  }

  public static void armSceneDevices(BaseActivity activity, List<Room> rooms, String pin) {
    // Gathers the devices of the given rooms; the rooms go along too, so the default callback and
    // the dialog know which scenes are involved.
    List<Device> devices = HomeCenterState.getInstance().getApi().collectRooms(rooms, 10);
    BaseAlarmHelper helper = activity.getSessionHelper();
    armDevicesWithCheck(true, helper, devices, rooms, pin, null);
  }

  public static void disarmSceneDevices(BaseActivity activity, List<Room> rooms, String pin) {
    List<Device> devices = HomeCenterState.getInstance().getApi().collectRooms(rooms, 10);
    BaseAlarmHelper helper = activity.getSessionHelper();
    armDevicesWithCheck(false, helper, devices, rooms, pin, null);
  }

  /**
   * Returns true at the first AlarmDevice that is unarmed. Other device types are ignored, and a
   * null or empty list gives false.
   */
  public static boolean hasAlarmingDevice(List<Device> devices) {
    if (devices != null && devices.size() > 0) {
      for (Device d : devices) {
        if (d instanceof AlarmDevice) {
          AlarmDevice ad = (AlarmDevice) d;
          if (ad.isUnarmed()) {
            return true;
          }
        }
      }
    } else {
      return false;
    }
    return false;
  }

  protected void onDeviceAlarm(AlarmDevice device) {
  }

  /**
   * Returns true only when this call ended the alarm, that is when no active device is left while
   * alarmActive was set.
   */
  public boolean onAlarmChange(ArrayList<AlarmEvent> alarmEvents, ArrayList<AlarmDevice> widgets) {
    BaseApplication.logNoopI("ALARM BaseActivity onAlarmChange");

    for (AlarmDevice ad : widgets) {
      if (ad.isAlarmActive()) {
        activeDevices.add(ad);
      }
    }

    // Removal goes through the iterator, because removing from the list inside a for-each loop
    // would throw ConcurrentModificationException.
    Iterator<Device> it = activeDevices.iterator();
    while (it.hasNext()) {
      AlarmDevice deviceAlarm = (AlarmDevice) it.next();
      if (deviceAlarm.isAlarmActive() == false) {
        BaseApplication.logNoopI("ALARM BaseActivity removing DeviceAlarm from list");
        it.remove();
      }
    }
    this.alarmEvents.addAll(alarmEvents);

    boolean state = false;
    if (activeDevices.size() == 0 && alarmActive) {
      state = true;
      stopAlarm();
    }
    return state;
  }

  /**
   * The STOP event is stamped with the current seconds and added before the state is reset, so
   * listeners reading alarmEvents still see it.
   */
  public void stopAlarm() {
    AlarmEvent event = new AlarmEvent();
    event.eventType = AlarmEvent.EventType.STOP;
    event.timestamp = TimeUtils.currentSeconds();
    alarmEvents.add(event);

    BaseApplication.logNoopI("STOP ALARM BaseAlarmHelper stopAlarm");
    alarmActive = false;
    alarmStartTime = 0L;
    activeAlarm = null;
  }

  public void restoreActiveAlarms() {
    ArrayList<Device> devices = HomeCenterState.getInstance().getApi().filterDevices(
        HomeCenterState.getInstance().getPluginMap(), 10);

    ArrayList<AlarmDevice> activeDevs = new ArrayList<>();
    for (Device d : devices) {
      AlarmDevice ad = (AlarmDevice) d;
      if (ad.isAlarmActive()) {
        activeDevs.add(ad);
      }
    }
    if (activeDevs.size() > 0) {
      // Sorts by lastBreached in ascending order: breaches at 100 and 50 become [50, 100], so the
      // earliest breach comes first.
      Collections.sort(activeDevs, new Comparator<AlarmDevice>() {
        @Override
        public int compare(AlarmDevice lhs, AlarmDevice rhs) {
          if (lhs.getLastBreached().longValue() == rhs.getLastBreached()
              .longValue()) {
            return 0;
          }
          return lhs.getLastBreached() < rhs.getLastBreached() ? -1 : 1;
        }
      });
      activeDevices.addAll(activeDevs);
      // get(0) is the earliest of these devices only if activeDevices was empty before the addAll.
      startAlarm((AlarmDevice) activeDevices.get(0));

      // The device events are added after startAlarm, because startAlarm empties alarmEvents. When
      // new alarm mode is off, startAlarm returns early but these events are still added.
      for (Device d : activeDevices) {
        AlarmDevice ad = (AlarmDevice) d;
        AlarmEvent event = new AlarmEvent();
        event.targetId = ad.getPort();
        event.state = "ralmefenAlarm";
        event.active = true;
        event.timestamp = ad.getLastBreached();
        event.eventType = AlarmEvent.EventType.DEVICE;

        alarmEvents.add(event);
      }
    }
  }

  /**
   * Does nothing unless new alarm mode is on. Otherwise it empties the events, clears the scene
   * flags, sets the alarm state and records a START event at the breach deadline.
   */
  public void startAlarm(final AlarmDevice ad) {
    if (!prefs.isNewAlarmMode()) {
      return;
    }
    BaseApplication.logNoopI("ALARM BaseAlarmHelper no alarm yet - startAlarm !!");
    alarmEvents.clear();

    clearAlarmFlags();
    alarmActive = true;
    activeAlarm = ad;
    alarmStartTime = ad.getBreachDeadline();

    AlarmEvent event = new AlarmEvent();
    event.eventType = AlarmEvent.EventType.START;
    event.timestamp = ad.getBreachDeadline();
    alarmEvents.add(event);

    // Posted to activity.uiHandler, so onAlarm runs later on that handler's thread and not inside
    // this call.
    activity.uiHandler.post(new Runnable() {
      @Override
      public void run() {
        activity.onAlarm(ad);
      }
    });
  }

  /**
   * Resets running and pending on every stored scene, so no scene looks busy when a new alarm
   * begins.
   */
  private void clearAlarmFlags() {
    for (int i = 0; i < HomeCenterState.getInstance().getRooms().size(); i++) {
      Scene ra = HomeCenterState.getInstance().getRooms().get(HomeCenterState.getInstance().getRooms().keyAt(i));
      ra.running = false;
      ra.pending = false;
    }
  }

  /**
   * On success the fetched events get date separators, are reversed and go to the front of
   * alarmEvents; listeners are then notified. Failures are dropped without any effect.
   */
  ResponseCallback<List<ListItem>, ApiException> historyCallback =
      new ResponseCallback<List<ListItem>, ApiException>() {

        @Override
        public void onSuccess(List<ListItem> listItems) {
          handleResponse(listItems);
        }

        @Override
        public void onFailure(ApiException apiException) {
          handleError(apiException);
        }

        public void handleResponse(List<ListItem> result) {
          BaseApplication.logNoopI("AAA AlarmHistoryArrayAdapter RESPONSE");
          List<ListItem> listItems = new ArrayList<>();
          listItems.addAll(buildHistory(result));
          // Reversing moves each day's separator after that day's events. Example: [EMPTY, DAY(A),
          // e1, e2, EMPTY, DAY(B), e3] becomes [e3, DAY(B), EMPTY, e2, e1, DAY(A), EMPTY].
          Collections.reverse(listItems);
          alarmEvents.addAll(0, listItems);
          notifyListeners();
        }

        public void handleError(ApiException e) {
        }
      };

  public void initWithHistory() {
    BaseApplication.logNoopI("AAA initWithHistory");
    // With no current system there is nothing to ask, so no request is sent and the history stays
    // as it is.
    if (ConnectionManager.getCurrentSystem() == null) {
      return;
    }
    api.sendWithCallback(new ModuleIdRequest(Integer.valueOf(30)), historyCallback);
  }

  /**
   * Every result item is cast to DeviceEvent; each event gets the separators for its date placed
   * before it.
   */
  private List<ListItem> buildHistory(List<ListItem> result) {
    List<ListItem> items = new ArrayList<>();
    String previousDate = "";
    String toDate = DateDisplay.now().formatDate();

    for (ListItem item : result) {
      DeviceEvent event = (DeviceEvent) item;

      previousDate = addDateSeparator(items, event, previousDate, toDate);
      items.add(event);
    }
    return items;
  }

  /**
   * Adds an EMPTY spacer and a DAY header when the date changes, except for today's date, which
   * gets no header. The new previous date comes back as the return value, so the caller must store
   * it.
   */
  private String addDateSeparator(
      List<ListItem> items, DeviceEvent event, String previousDate, String toDate) {
    DateDisplay date = DateDisplay.ofSeconds(event.timestamp);
    String dateLabel = date.formatDate();
    if (!dateLabel.equals(previousDate) && !dateLabel.equals(toDate)) {
      items.add(new DeviceEvent(EventKind.EMPTY));
      DeviceEvent dateItem = new DeviceEvent(EventKind.DAY);
      dateItem.timestamp = event.timestamp;
      items.add(dateItem);
    }
    previousDate = dateLabel;
    return previousDate;
  }

  /**
   * This and the dialog methods that follow only log in the base class; a subclass provides the
   * real dialog.
   */
  public void showSelectionDialog(
      String pin, List<PickerItem> items, int i, PickerCallback pickerCallback) {
    BaseApplication.logNoopI("BASE AlarmHelper showDialogSelection");
  }

  public void showPairSelectionDialog(
      String pin, Selector partitions, Selector sensors, PickerCallback pickerCallback) {
    BaseApplication.logNoopI("BASE AlarmHelper showDialogSelection");
  }

  public void showMultiSelectionDialog(
      Drawable bg,
      String s,
      String title,
      List<PickerItem> items,
      List<Integer> checked,
      MultiSelectCallback multiSelectCallback) {
    BaseApplication.logNoopI("BASE AlarmHelper showDialogMultiSelection");
  }

  public void showAlarmConditionsDialog(
      List<Device> devices, List<Room> rooms, String pin, String icon, boolean checked) {
    BaseApplication.logNoopI("BASE AlarmHelper showDialogAlarmConditions");
  }

  public void showSceneFingerprintDialog(final Scene2 scene) {
    BaseApplication.logNoopI("BASE AlarmHelper showDialogFingerprintOrPin SCENE");
  };

  public void showPinForFingerprintDialog() {
    BaseApplication.logNoopI("BASE AlarmHelper showDialogPinForFingerprint");
  };

  public void showPopupDialog(Popup popup) {
    BaseApplication.logNoopI("BASE AlarmHelper showDialogPopup POPUP!");
  }

  /**
   * A listener that is already registered (by equals) is not added again. The logged size is the
   * count before adding.
   */
  public void addListener(AlarmListener listener) {
    BaseApplication.logNoopI("++++++ register ALARM  listener: " + listeners.size());
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void unregisterListener(AlarmListener listener) {
    listeners.remove(listener);
    BaseApplication.logNoopI("+++++ unregister ALARM listener " + listeners.size());
  }

  /**
   * Each listener gets new empty lists, so listeners must read the current state from this
   * helper's fields, not from the arguments.
   */
  public void notifyListeners() {
    BaseApplication.logNoopI("AAA ALARM API NOTIFY LISTENR");
    for (AlarmListener l : listeners) {
      l.onAlarmChanged(new ArrayList<AlarmEvent>(), new ArrayList<AlarmDevice>());
    }
  }

  /**
   * Builds the whole favourites list only to test whether it is empty.
   */
  public boolean hasFastAccessDevices() {
    return (getFastAccessDevices(activity)).size() > 0 ? true : false;
  }

  /**
   * Keeps the order of the favourite ids and skips ids that have no entry in the plugin map.
   */
  public static ArrayList<ModelItem> getFastAccessDevices(BaseActivity activity) {
    ArrayList<ModelItem> list = new ArrayList<ModelItem>();
    SparseArray<? extends ModelItem> pluginMap = HomeCenterState.getInstance().getPluginMap();
    for (Integer devId : HomeCenterState.getInstance().getFavoriteIds()) {
      if (pluginMap.get(devId.intValue()) != null) {
        list.add(pluginMap.get(devId.intValue()));
      }
    }

    return list;
  }

  /**
   * Returns active scenes in SparseArray key order, which is ascending by scene id.
   */
  public ArrayList<ModelItem> getActiveTriggerActions() {
    ArrayList<ModelItem> views = new ArrayList<ModelItem>();
    SparseArray<Scene> rooms = HomeCenterState.getInstance().getRooms();
    for (int i = 0; i < rooms.size(); i++) {
      Scene ra = rooms.get(rooms.keyAt(i));
      if (ra.isActive) {
        views.add(ra);
      }
    }
    return views;
  }

  /**
   * Same device selection as restoreActiveAlarms, with no further filter, so non-armable states
   * are included.
   */
  public List<Device> getArmableDevices() {
    ArrayList<Device> devices =
        HomeCenterState.getInstance().getApi().filterDevices(
            HomeCenterState.getInstance().getPluginMap(), 10);
    return devices;
  }

  /**
   * Both lists are replaced with new empty ones and rebuilt from every plugin. A device with both
   * timestamps above 0 ends up in both lists.
   */
  public void refreshAlarmDeviceLists() {
    HomeCenterState.getInstance().setWidgets(new ArrayList<AlarmDevice>());
    HomeCenterState.getInstance().setPendingWidgets(new ArrayList<AlarmDevice>());
    for (int i = 0; i < HomeCenterState.getInstance().getPluginMap().size(); i++) {
      Device d = (Device) HomeCenterState.getInstance().getPluginMap().valueAt(i);
      if (d instanceof AlarmDevice) {
        AlarmDevice ad = (AlarmDevice) d;
        if (ad.getAlarmTimeTimestamp() > 0
            && !HomeCenterState.getInstance().getWidgets().contains(ad)) {
          HomeCenterState.getInstance().getWidgets().add(ad);
        }
        if (ad.getArmTimeTimestamp() > 0
            && !HomeCenterState.getInstance().getPendingWidgets().contains(ad)) {
          HomeCenterState.getInstance().getPendingWidgets().add(ad);
        }
      }
    }
  }

  /**
   * Updates only the given ids. Each device is added to or removed from both lists depending on
   * its timestamps, and ids that are missing from the map or are not alarm devices are skipped.
   */
  public void updateAlarmDeviceLists(ArrayList<Integer> deviceIds) {
    for (int i = 0; i < deviceIds.size(); i++) {
      Device d = (Device) HomeCenterState.getInstance().getPluginMap().get(deviceIds.get(i));
      if (d instanceof AlarmDevice) {
        AlarmDevice ad = (AlarmDevice) d;
        if (ad.getAlarmTimeTimestamp() > 0) {
          if (!HomeCenterState.getInstance().getWidgets().contains(ad)) {
            HomeCenterState.getInstance().getWidgets().add(ad);
          }
        } else {
          HomeCenterState.getInstance().getWidgets().remove(ad);
        }

        if (ad.getArmTimeTimestamp() > 0) {
          if (!HomeCenterState.getInstance().getPendingWidgets().contains(ad)) {
            HomeCenterState.getInstance().getPendingWidgets().add(ad);
          }
        } else {
          HomeCenterState.getInstance().getPendingWidgets().remove(ad);
        }
      }
    }
  }

  /**
   * Returns the boxed field that startAlarm and stopAlarm set.
   */
  public Boolean isAlarmActive() {
    return alarmActive;
  }

  /**
   * True while no controller has been saved yet: the app's first launch.
   */
  public boolean isFirstLaunch() {
    return !ConnectionManager.hasSavedSystems();
  }

  /**
   * Base version only logs; a subclass shows the dialog for setting an app PIN.
   */
  public void showSetPinForAppDialog() {
    BaseApplication.logNoopI("BASE AlarmHelper showDialogSetPinForApp");
  }

  public void showPinForAppDialog() {
    BaseApplication.logNoopI("BASE AlarmHelper showDialogPinForApp");
  }

}
