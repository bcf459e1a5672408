/*
 * Selects and summarizes devices by integer filter codes. The central matches method tests one
 * device against a code, and the filterDevices overloads run it over lists, sparse arrays, rooms
 * and sections, returning the hits sorted ascending by getNumber. Other methods build on those
 * filtered lists: anyActive and the count methods read device values, the selection summaries fold
 * arm and alarm flags into a SelectionState, and the apply, clear and reset methods write values
 * onto devices. Many methods read the shared HomeCenterState singleton, and treat the section
 * stored under key Integer.MAX_VALUE as the root.
 */
package com.ralmefen.backend.api;

import android.util.SparseArray;

import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.model.ColorDevice;
import com.ralmefen.backend.model.VideoGateDevice;
import com.ralmefen.backend.model.Numbered;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Evaluates list sets
 */
public class DeviceQuery {

    com.ralmefen.backend.BaseActivity filterOut;
    HcRemoteTokenExecutor dataSource;

    /**
     * The summarize methods set NONE, SOME or ALL; UNDEFINED is only the value a fresh
     * SelectionSummary starts with.
     */
    public static enum SelectionState {NONE, SOME, ALL, UNDEFINED}

    /**
     * Result of the summarize methods: state reflects how many filtered devices count as armed,
     * and flagged becomes true once any of them reports isAlarmActive.
     */
    public static class SelectionSummary {
        public DeviceQuery.SelectionState state;
        public boolean flagged;

        public SelectionSummary() {
            this.state = DeviceQuery.SelectionState.UNDEFINED;
            this.flagged = false;
        }

        /**
         * Two summaries are equal when both state and flagged match; any other type gives false,
         * and so does null, because instanceof is false for null.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof DeviceQuery.SelectionSummary) {
                DeviceQuery.SelectionSummary other = (DeviceQuery.SelectionSummary) obj;
                if (other.state == this.state && other.flagged == this.flagged) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The alarm-state methods below return only NONE, TO_ALARM or TO_ARM.
     */
    public static enum ArmTransition {NONE, TO_ALARM, ALARM, TO_ARM}

    @Deprecated
    public static enum AlarmSelectionState {NONE, SOME, ALL, ALARM, UNDEFINED}

    /**
     * Predicate used by exclude; a true result means the item is dropped.
     */
    public interface Filter2<T> {
        public boolean accept(T arg);
    }

    /**
     * Builds a new list of the items the filter rejects, in input order, leaving the input
     * untouched; for [1, 2, 3] with a filter accepting x > 1 the result is [1].
     */
    public static <T> List<T> exclude(List<T> lis, Filter2<T> filter) {
        List<T> res = new ArrayList<T>();
        for (T x : lis) {
            if (!filter.accept(x)) {
                res.add(x);
            }
        }
        return res;
    }

    /**
     * Drops devices whose isDead is true, then sums getValueInt and divides with integer division,
     * which truncates: values 3 and 4 give 7 / 2 = 3. An empty list after filtering returns 0
     * instead of dividing by zero.
     */
    public static int averageIntValue(List<com.ralmefen.backend.model.Device> lis) {
        List<com.ralmefen.backend.model.Device> l2 = excludeHidden(lis);
        if (l2.size() == 0) return 0;
        int r = 0;
        for (com.ralmefen.backend.model.Device x : l2) {
            r += x.getValueInt();
        }
        return r / l2.size();
    }

    /**
     * Returns a new list holding only devices whose isDead is false, in their original order.
     */
    public static List<com.ralmefen.backend.model.Device> excludeHidden(List<com.ralmefen.backend.model.Device> lis) {
        List<com.ralmefen.backend.model.Device> res = new ArrayList<com.ralmefen.backend.model.Device>();
        for (com.ralmefen.backend.model.Device d : lis) {
            if (!d.isDead()) {
                res.add(d);
            }

        }
        return res;
    }

    public DeviceQuery(com.ralmefen.backend.BaseActivity filterOut, HcRemoteTokenExecutor dataSource) {
        this.filterOut = filterOut;
        this.dataSource = dataSource;
    }

    /**
     * Passes ignoreHidden as false, so dead devices can still match.
     */
    public boolean matches(com.ralmefen.backend.model.Device d, int filterType) {
        return matches(d, filterType, false);
    }

    /**
     * Codes are tested one after another. Most branches return true on a hit and otherwise fall
     * through, so a non-matching device ends at the last line, which is true only for code 32. Any
     * code not handled here therefore gives false. Codes 11 and 8 always return their own result,
     * while 10 and 100 do so once their type check passes.
     */
    public boolean matches(com.ralmefen.backend.model.Device d, int filterType, boolean ignoreHidden) {
        // Runs before any code check, so the recursive calls for codes 11 and 8 exclude dead
        // devices under the same flag.
        if (ignoreHidden && d.isDead()) return false;

        // Code 11 needs room id 0 and also a code 3 match; for example, a device in room 0 whose
        // known type is the camera type fails.
        if (filterType == 11) {
            return d.getRoomId().intValue() == 0 && matches(d, 3, ignoreHidden);
        }

        // Code 1 takes lights and color devices, while code 26 below takes only lights that are
        // not color devices.
        if (filterType == 1) {
            if (d.isLight() || d.isColorDevice()) {
                return true;
            }
        }

        if (filterType == 26) {
            if (d.isLight() && !d.isColorDevice()) {
                return true;
            }
        }

        // Code 2 matches a fixed list of thermostat-related known type strings plus the
        // temperature and humidity sensor types; the last check reads getType rather than
        // getKnownType.
        if (filterType == 2) {
            if (d.getKnownType().equals("thermostat_setpoint") || d.getKnownType().equals("thermostat")
                    || d.getKnownType().equals(com.ralmefen.backend.model.Device.thermostatType) || d.getKnownType().equals("com.ralmefen.thermostatDanfoss")
                    || d.getKnownType().equals("com.ralmefen.thermostatMode") || d.getKnownType().equals("com.ralmefen.thermostatFanMode")
                    || d.getKnownType().equals("com.ralmefen.thermostatSetpoint") || d.getKnownType().equals("com.ralmefen.thermostatState")
                    || d.getKnownType().equals("com.ralmefen.thermostatFanState") || d.getKnownType().equals("com.ralmefen.thermostatOperatingState")
                    || d.getKnownType().equals("com.ralmefen.operatingModeHorstmann")
                    || d.getKnownType().equals(com.ralmefen.backend.model.Device.temperatureSensorType) || d.getKnownType().equals(com.ralmefen.backend.model.Device.humiditySensorType) || d.getType().equals("com.ralmefen.nestThermostat")) {
                return true;
            }
        }

        if (filterType == 20) {
            if (d.getKnownType().equals(com.ralmefen.backend.model.Device.temperatureSensorType)) {
                return true;
            }
        }
        // Code 3 accepts every device except those with three excluded known types, so it is the
        // broad base that code 11 builds on.
        if (filterType == 3) {
            if (!d.getKnownType().equals(com.ralmefen.backend.model.Device.ipCameraType) && !d.getKnownType().equals("videogate")
                    && !d.getKnownType().equals("com.ralmefen.satelPartition"))
            {
                return true;
            }
        }
        if (filterType == 4) {
            if (d.isRollerShutterDevice()) {
                return true;
            }
        }
        if (filterType == 5) {
            // Code 5 requires both the binary switch type and deviceControlType 3; code 8 excludes
            // exactly this combination.
            if (d.getKnownType().equals(com.ralmefen.backend.model.Device.binarySwitchType) && d.deviceControlType.intValue() == 3) {
                return true;
            }
        }
        if (filterType == 27) {
            if (d.getKnownType().equals(com.ralmefen.backend.model.Device.doorSensorType)) {
                return true;
            }
        }
        if (filterType == 28) {
            if (d.getKnownType().equals(com.ralmefen.backend.model.Device.windowSensorType)) {
                return true;
            }
        }
        // Code 6 is the union of door, window and combined door-window sensor types, so it covers
        // everything codes 27 and 28 match.
        if (filterType == 6) {
            if (d.getKnownType().equals(com.ralmefen.backend.model.Device.doorSensorType) || d.getKnownType().equals(com.ralmefen.backend.model.Device.windowSensorType)
                    || d.getKnownType().equals(com.ralmefen.backend.model.Device.doorWindowSensorType)) {
                return true;
            }

        }
        // Code 7 matches by known type string or by GateDevice class, so a device can qualify
        // through either route.
        if (filterType == 7) {
            if (d.getKnownType().equals("videogate")
                    || d instanceof com.ralmefen.backend.model.devices.GateDevice) {
                return true;
            }
        }
        if (filterType == 9) {
            if (d.getKnownType().equals(com.ralmefen.backend.model.Device.motionSensorType)) {
                return true;
            }
        }
        // Code 10 only considers AlarmDevice instances that are on; for those the answer is the
        // negation of getAlarmExclude. Any other device falls through and ends as false.
        if (filterType == 10) {
            if (d instanceof com.ralmefen.backend.model.AlarmDevice && d.isOn()) {
                return !((com.ralmefen.backend.model.AlarmDevice) d).getAlarmExclude();
            }
        }
        // Code 100 casts every device with one of these four sensor types to AlarmDevice, so such
        // a device that is not an AlarmDevice throws ClassCastException; otherwise it matches when
        // unarmed and not excluded.
        if (filterType == 100) {
            if (d.getKnownType().equals(com.ralmefen.backend.model.Device.motionSensorType)
                    || d.getKnownType().equals(com.ralmefen.backend.model.Device.windowSensorType)
                    || d.getKnownType().equals(com.ralmefen.backend.model.Device.doorSensorType)
                    || d.getKnownType().equals(com.ralmefen.backend.model.Device.doorWindowSensorType)) {
                com.ralmefen.backend.model.AlarmDevice ad = (com.ralmefen.backend.model.AlarmDevice) d;
                return ad.isUnarmed() && !ad.getAlarmExclude();
            }
        }
        if (filterType == 12) {
            if (d.getKnownType().equals("virtual_device")) {
                return true;
            }
        }
        if (filterType == 13) {
            if (d.isViewXml()) {
                return true;
            }
        }
        if (filterType == 23) {
            if (d.isSwitchDevice()) {
                return true;
            }
        }
        // Codes 25 and 31 mirror each other: switch or multilevel-switch devices, split by whether
        // isLight is false or true.
        if (filterType == 25) {
            if (!d.isLight() && (d.isSwitchDevice() || d.getKnownType().equals(com.ralmefen.backend.model.Device.multilevelSwitchType))) {
                return true;
            }
        }
        if (filterType == 31) {
            if (d.isLight() && (d.isSwitchDevice() || d.getKnownType().equals(com.ralmefen.backend.model.Device.multilevelSwitchType))) {
                return true;
            }
        }
        // Code 24 is the widest sensor set: the four door, window and motion types, two fixed
        // model strings, and the flood, smoke and CO checks. Code 33 narrows it to smoke and CO,
        // and code 34 to flood.
        if (filterType == 24) {
            if (d.getKnownType().equals(com.ralmefen.backend.model.Device.motionSensorType) || d.getKnownType().equals(com.ralmefen.backend.model.Device.windowSensorType)
                    || d.getKnownType().equals(com.ralmefen.backend.model.Device.doorSensorType)
                    || d.getKnownType().equals(com.ralmefen.backend.model.Device.doorWindowSensorType)
                    || d.getKnownType().equals("com.ralmefen.FGGC001")
                    || d.getKnownType().equals("com.ralmefen.FGPB101")
                    || d.isFloodDevice()
                    || d.isSmokeDevice() || d.isCoDetectorDevice()) {
                return true;
            }
        }
        if (filterType == 33) {
            if (
                    d.isSmokeDevice() || d.isCoDetectorDevice()
                    ) {
                return true;
            }
        }
        if (filterType == 29) {
            if (d.getKnownType().equals(com.ralmefen.backend.model.Device.humiditySensorType)
                    || d.getKnownType().equals(com.ralmefen.backend.model.Device.temperatureSensorType)) {
                return true;
            }
        }
        // Code 30 takes part of code 2's thermostat list together with the temperature and
        // humidity sensor types.
        if (filterType == 30) {
            if (d.getKnownType().equals("thermostat_setpoint")
                    || d.getKnownType().equals("thermostat")
                    || d.getKnownType().equals("com.ralmefen.thermostatDanfoss")
                    || d.getKnownType().equals("com.ralmefen.thermostatSetpoint")
                    || d.getKnownType().equals(com.ralmefen.backend.model.Device.temperatureSensorType)
                    || d.getKnownType().equals(com.ralmefen.backend.model.Device.humiditySensorType)) {
                return true;
            }
        }
        if (filterType == 21) {

            // Code 21 compares getType, not getKnownType, with the camera type, or accepts any
            // IpCamera instance.
            if (d.getType().equals(com.ralmefen.backend.model.Device.ipCameraType) || d instanceof com.ralmefen.backend.model.IpCamera) {
                return true;
            }
        }
        if (filterType == 34) {
            if (d.isFloodDevice()) {
                return true;
            }
        }
        // Code 8 is a catch-all that is true only when the device falls in none of the listed
        // categories. It recurses into code 2 with the same ignoreHidden flag, rules out
        // deviceControlType 9 and the "ralmefenAlarm" interface, and returns directly, so it never
        // reaches the code 32 line.
        if (filterType == 8) {
            return !d.isLight() && !matches(d, 2, ignoreHidden) && !d.getKnownType().equals(com.ralmefen.backend.model.Device.rollerShutterType)
                    && !(d.getKnownType().equals(com.ralmefen.backend.model.Device.binarySwitchType) && d.deviceControlType.intValue() == 3)
                    && !d.getKnownType().equals(com.ralmefen.backend.model.Device.doorSensorType) && !d.getKnownType().equals(com.ralmefen.backend.model.Device.windowSensorType) && !d.getKnownType().equals(com.ralmefen.backend.model.Device.doorWindowSensorType)
                    && !d.getKnownType().equals("videogate") && !d.getKnownType().equals(com.ralmefen.backend.model.Device.motionSensorType)
                    && d.deviceControlType.intValue() != 9 && !d.isColorDevice() && !d.getKnownType().equals(com.ralmefen.backend.model.Device.ipCameraType)
                    && !d.getKnownType().equals("virtual_device") && !d.isViewXml() && !d.getKnownType().equals("com.ralmefen.satelPartition")
                    && !d.hasInterface("ralmefenAlarm");
        }

        // Code 32 matches door locks; this line is also where every unmatched device ends up as
        // false.
        return filterType == 32 && d.isDoorLockDevice();
    }

    public ArrayList<com.ralmefen.backend.model.Device> filterDevices(ArrayList<com.ralmefen.backend.model.Device> devicesList, int filterType) {
        return filterDevices(devicesList, filterType, false);
    }

    /**
     * A null list yields an empty result. Matches keep their input order and are then sorted in
     * place by getNumber.
     */
    public ArrayList<com.ralmefen.backend.model.Device> filterDevices(List<com.ralmefen.backend.model.Device> devicesList, int filterType, boolean ignoreHidden) {
        ArrayList<com.ralmefen.backend.model.Device> result = new ArrayList<com.ralmefen.backend.model.Device>();
        if (devicesList == null) return result;
        for (int i = 0; i < devicesList.size(); i++) {
            com.ralmefen.backend.model.Device dev = devicesList.get(i);
            if (matches(dev, filterType, ignoreHidden)) {
                result.add(dev);
            }
        }
        // sortByOrder returns the very list it was given, so this cast returns result itself.
        return (ArrayList<com.ralmefen.backend.model.Device>) sortByOrder(result);
    }

    public ArrayList<com.ralmefen.backend.model.Device> filterDevices(SparseArray<com.ralmefen.backend.model.Device> sparseArray, int filterType) {
        return filterDevices(sparseArray, filterType, false);
    }

    public ArrayList<com.ralmefen.backend.model.Device> filterDevices(SparseArray<com.ralmefen.backend.model.Device> sparseArray, int filterType, boolean ignoreHidden) {
        ArrayList<com.ralmefen.backend.model.Device> result = new ArrayList<com.ralmefen.backend.model.Device>();
        for (int i = 0; i < sparseArray.size(); i++) {
            // Walks the sparse array by index through keyAt; the key order does not survive,
            // because the result is re-sorted by number.
            com.ralmefen.backend.model.Device dev = sparseArray.get(sparseArray.keyAt(i));
            if (matches(dev, filterType, ignoreHidden)) {
                result.add(dev);
            }
        }
        return (ArrayList<com.ralmefen.backend.model.Device>) sortByOrder(result);
    }

    /**
     * Always passes ignoreHidden as false, so dead devices in the section are included.
     */
    public ArrayList<com.ralmefen.backend.model.Device> filterSection(Section section, int filterType) {
        return filterDevices(section.devices, filterType, false);
    }

    public ArrayList<com.ralmefen.backend.model.Device> filterRoom(Room room, int filterType) {
        return filterDevices(room.devices, filterType, false);
    }

    public ArrayList<com.ralmefen.backend.model.Device> filterRoom(Room room, int filterType, boolean ignoreHidden) {
        // filterDevices has already sorted the result, and Collections.sort is stable, so sorting
        // again leaves the order unchanged.
        return (ArrayList<com.ralmefen.backend.model.Device>) sortByOrder(filterDevices(room.devices, filterType, ignoreHidden));
    }


    public List<com.ralmefen.backend.model.Device> collectRooms(List<Room> rooms, int filterType) {
        return collectGroupDevices(rooms, filterType, false);
    }

    /**
     * Concatenates the per-room results and sorts the merged list, so devices from different rooms
     * interleave by number. A device listed in two rooms appears twice.
     */
    public List<com.ralmefen.backend.model.Device> collectGroupDevices(List<Room> rooms, int filterType, boolean ignoreHidden) {
        List<com.ralmefen.backend.model.Device> res = new ArrayList<com.ralmefen.backend.model.Device>();
        for (Room g : rooms) {
            res.addAll(filterRoom(g, filterType, ignoreHidden));
        }
        return (List<com.ralmefen.backend.model.Device>) sortByOrder(res);
    }

    /**
     * Gathers rooms section by section in the order getDevices yields them, skipping the section
     * whose id is Integer.MAX_VALUE; the result is not sorted.
     */
    public List<Room> allGroups() {
        List<Room> res = new ArrayList<>();
        for (Section s : HomeCenterState.getInstance().getDevices()) {
            if (s.getId().equals(Integer.MAX_VALUE)) continue;
            for (Room room : s.rooms) {
                res.add(room);
            }
        }
        return res;
    }

    public List<Room> nonEmptyRooms(Section section) {
        return filterNonEmptyGroups(section.rooms);
    }

    /**
     * A room is kept when its scenes list has at least one entry; its device list is not checked.
     */
    public List<Room> filterNonEmptyGroups(List<Room> rooms) {
        ArrayList<Room> ret = new ArrayList<Room>();
        for (int i = 0; i < rooms.size(); i++) {
            Room room = rooms.get(i);
            if (room.scenes.size() > 0) {
                ret.add(room);
            }
        }
        return ret;
    }

    /**
     * Scans every section in the device map, including the one under Integer.MAX_VALUE, keeps
     * those with at least one scene, and sorts them by number.
     */
    public List<Section> nonEmptySections() {
        List<Section> sections = new ArrayList<Section>();
        for (int i = 0; i < HomeCenterState.getInstance().getDeviceMap().size(); i++) {
            Section section = HomeCenterState.getInstance().getDeviceMap().valueAt(i);
            if (section.scenes.size() > 0) {
                sections.add(section);
            }
        }
        return (List<Section>) sortByOrder(sections);
    }

    /**
     * Sorts the given list in place with a stable sort and returns that same list, which lets
     * callers cast the result back to their own list type.
     */
    public static List<? extends Numbered> sortByOrder(List<? extends Numbered> list) {
        Collections.sort(list, (first, second) -> compareByNumber(first, second));
        return list;
    }

    /**
     * Reduces the difference to -1, 0 or 1; for numbers 5 and 2 the difference 3 becomes 1,
     * placing 2 first.
     */
    private static int compareByNumber(Numbered a, Numbered b) {
        int diff = a.getNumber() - b.getNumber();
        return Integer.signum(diff);
    }

    /**
     * Uses the section stored under key Integer.MAX_VALUE; if none is stored, the result is null.
     */
    public Boolean evaluateRoot(int deviceGroupType, boolean ignoreHidden) {
        Section section = HomeCenterState.getInstance().getDeviceMap().get(Integer.MAX_VALUE);
        return evaluateSection(section, deviceGroupType, ignoreHidden);
    }


    public Boolean evaluateSection(Section section, int deviceGroupType, boolean ignoreHidden) {
        if (section == null) return null;
        return anyActive(section.devices, deviceGroupType, ignoreHidden);
    }

    public Boolean evaluateRoom(Room room, int deviceGroupType, boolean ignoreHidden) {
        if (room == null) return null;
        return anyActive(room.devices, deviceGroupType, ignoreHidden);
    }

    /**
     * Three-way result: null when no device passes the filter, true as soon as one filtered device
     * reports isOn2, and false otherwise. For example, two matching devices that are both off give
     * false.
     */
    private Boolean anyActive(List<com.ralmefen.backend.model.Device> devs, int deviceGroupType, boolean ignoreHidden) {
        ArrayList<com.ralmefen.backend.model.Device> lc = filterDevices(devs, deviceGroupType, ignoreHidden);
        if (lc.isEmpty()) {
            return null;
        }
        for (int i = 0; i < lc.size(); i++) {
            if (lc.get(i).isOn2()) {
                return true;
            }
        }
        return false;

    }

    /**
     * Assumes we don't care about hidden devices.
     */
    public SelectionSummary selectionOfRoom(Room room) {
        return selectionOfList(room.devices);
    }

    public SelectionSummary selectionOfSection(Section section) {
        return selectionOfList(section.devices);
    }

    /**
     * Filtering with code 10 and ignoreHidden true keeps only live AlarmDevice instances that are
     * on and not excluded. That is why the summarize methods can cast every element to
     * AlarmDevice.
     */
    public SelectionSummary selectionOfDevices(SparseArray<com.ralmefen.backend.model.Device> devices) {
        return summarizeDevices(filterDevices(devices, 10, true));
    }

    public SelectionSummary selectionOfList(ArrayList<com.ralmefen.backend.model.Device> devices) {
        return summarizeDevices(filterDevices(devices, 10, true));
    }

    public SelectionSummary selectionOfListFull(ArrayList<com.ralmefen.backend.model.Device> devices) {
        return summarizeWithTimers(filterDevices(devices, 10, true));
    }

    /**
     * Counts a device only when isUnarmed is true and it is also armed or has a positive arm
     * timestamp. With three devices of which one counts, the state is SOME; an empty list gives
     * NONE with flagged false.
     */
    private SelectionSummary summarizeWithTimers(ArrayList<com.ralmefen.backend.model.Device> devices) {
        SelectionSummary res = new SelectionSummary();

        if (devices.size() == 0) {
            res.state = SelectionState.NONE;
        } else {
            int size = devices.size();
            int ari = 0;

            for (int j = 0; j < size; j++) {
                com.ralmefen.backend.model.AlarmDevice alarmDevice = (com.ralmefen.backend.model.AlarmDevice) devices.get(j);

                if (alarmDevice.isAlarmActive()) {
                    res.flagged = true;
                }
                if (alarmDevice.isUnarmed()) {
                    if (alarmDevice.getArmed() || alarmDevice.getArmTimeTimestamp() > 0) {
                        ari++;
                    }
                }
            }


            if (ari == 0) {
                res.state = SelectionState.NONE;
            } else if (ari == size) {
                res.state = SelectionState.ALL;
            } else {
                res.state = SelectionState.SOME;
            }
        }

        return res;
    }

    /**
     * Unlike summarizeWithTimers, counts any device that is armed or has a positive arm timestamp,
     * whatever isUnarmed says. Two of two counted gives ALL, none gives NONE.
     */
    private SelectionSummary summarizeDevices(ArrayList<com.ralmefen.backend.model.Device> devices) {
        SelectionSummary res = new SelectionSummary();
        if (devices.size() == 0) {
            res.state = SelectionState.NONE;
        } else {
            int size = devices.size();
            int ari = 0;
            for (int j = 0; j < size; j++) {
                com.ralmefen.backend.model.AlarmDevice alarmDevice = (com.ralmefen.backend.model.AlarmDevice) devices.get(j);
                if (alarmDevice.isAlarmActive()) {
                    res.flagged = true;
                }
                if (alarmDevice.getArmed() || alarmDevice.getArmTimeTimestamp() > 0) {
                    ari++;
                }
            }
            if (ari == 0) {
                res.state = SelectionState.NONE;
            } else if (ari == size) {
                res.state = SelectionState.ALL;
            } else {
                res.state = SelectionState.SOME;
            }
        }
        return res;
    }

    /**
     * A non-empty widgets list wins over pending widgets, so TO_ARM is returned only when widgets
     * is empty.
     */
    public ArmTransition overallAlarmState() {
        if (HomeCenterState.getInstance().getWidgets().size() > 0) {
            return ArmTransition.TO_ALARM;
        } else if (HomeCenterState.getInstance().getPendingWidgets().size() > 0) {
            return ArmTransition.TO_ARM;
        } else {
            return ArmTransition.NONE;
        }
    }

    /**
     * Uses list contains, so the match follows the device's equals method.
     */
    public ArmTransition alarmStateOf(com.ralmefen.backend.model.Device device) {
        if (HomeCenterState.getInstance().getWidgets().contains(device)) {
            return ArmTransition.TO_ALARM;
        } else if (HomeCenterState.getInstance().getPendingWidgets().contains(device)) {
            return ArmTransition.TO_ARM;
        } else {
            return ArmTransition.NONE;
        }
    }

    /**
     * Scans widgets before pending widgets, so a room with devices in both lists reports TO_ALARM.
     * Rooms are matched by comparing each device's room id with the room's id.
     */
    public ArmTransition alarmStateOfRoom(Room room) {
        for (int i = 0; i < HomeCenterState.getInstance().getWidgets().size(); i++) {
            if (HomeCenterState.getInstance().getWidgets().get(i).getRoomId().intValue() == room.getId()) {
                return ArmTransition.TO_ALARM;
            }
        }
        for (int i = 0; i < HomeCenterState.getInstance().getPendingWidgets().size(); i++) {
            if (HomeCenterState.getInstance().getPendingWidgets().get(i).getRoomId().intValue() == room.getId()) {
                return ArmTransition.TO_ARM;
            }
        }
        return ArmTransition.NONE;
    }

    /**
     * Returns the largest alarm timestamp among widgets, or 0 when the list is empty. Every widget
     * is cast to AlarmDevice.
     */
    public Long maxAlarmTimestamp() {
        Long max = 0L;
        for (int i = 0; i < HomeCenterState.getInstance().getWidgets().size(); i++) {
            Long value = ((com.ralmefen.backend.model.AlarmDevice) HomeCenterState.getInstance().getWidgets().get(i)).getAlarmTimeTimestamp();
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Same scan as maxAlarmTimestamp, but over pending widgets and their arm timestamps.
     */
    public Long maxArmTimestamp() {
        Long max = 0L;
        for (int i = 0; i < HomeCenterState.getInstance().getPendingWidgets().size(); i++) {
            Long value = ((com.ralmefen.backend.model.AlarmDevice) HomeCenterState.getInstance().getPendingWidgets().get(i)).getArmTimeTimestamp();
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Uses filter code 4, so only roller shutter devices receive the value.
     */
    public boolean applyValue(ArrayList<com.ralmefen.backend.model.Device> devices, int i) {
        return applyValueFiltered(devices, i, 4);
    }

    /**
     * Sets both setValue3 and setValue on each filtered SwitchDevice. The result is true whenever
     * the filter matched anything, even if none of the matches was a SwitchDevice.
     */
    public boolean applyValueFiltered(ArrayList<com.ralmefen.backend.model.Device> devices, Integer i, int groupFilter) {
        ArrayList<com.ralmefen.backend.model.Device> targets = filterDevices(devices, groupFilter);
        boolean res = false;
        for (int j = 0; j < targets.size(); j++) {
            if (targets.get(j) instanceof com.ralmefen.backend.model.SwitchDevice) {
                ((com.ralmefen.backend.model.SwitchDevice) targets.get(j)).setValue3(i);
                ((com.ralmefen.backend.model.SwitchDevice) targets.get(j)).setValue(i);
            }
        }
        if (targets.size() > 0) {
            res = true;
        }
        return res;
    }

    /**
     * Applies the value without filtering. ColorDevice is checked first, so a device that is both
     * a ColorDevice and a SwitchDevice only gets setLevel, and plain switch devices get setValue3
     * only. Returns true for any non-empty list.
     */
    public boolean applyValueToAll(ArrayList<com.ralmefen.backend.model.Device> devices, Integer i) {
        boolean res = false;
        for (int j = 0; j < devices.size(); j++) {
            com.ralmefen.backend.model.Device device = devices.get(j);
            if (device instanceof ColorDevice) {
                ((ColorDevice) device).setLevel(i.intValue());
            } else if (device instanceof com.ralmefen.backend.model.SwitchDevice) {
                ((com.ralmefen.backend.model.SwitchDevice) device).setValue3(i);
            }
        }
        if (devices.size() > 0) {
            res = true;
        }
        return res;
    }

    /**
     * Calls setOn(false) on every SwitchDevice and returns true only if at least one such device
     * was present.
     */
    public boolean clearFlags(List<com.ralmefen.backend.model.Device> targets) {
        boolean res = false;
        for (int j = 0; j < targets.size(); j++) {
            com.ralmefen.backend.model.Device device = targets.get(j);
            if (device instanceof com.ralmefen.backend.model.SwitchDevice) {
                ((com.ralmefen.backend.model.SwitchDevice) device).setOn(false);
                res = true;
            }
        }
        return res;
    }

    /**
     * Calls setOff(false) on every SwitchDevice; the result is true for any non-empty list,
     * whatever the device types are.
     */
    public boolean resetFlags(List<com.ralmefen.backend.model.Device> targets) {
        boolean res = false;
        for (int j = 0; j < targets.size(); j++) {
            com.ralmefen.backend.model.Device device = targets.get(j);
            if (device instanceof com.ralmefen.backend.model.SwitchDevice) {
                ((com.ralmefen.backend.model.SwitchDevice) device).setOff(false);
            }
            res = true;
        }
        return res;
    }

    /**
     * A missing section counts as zero matches.
     */
    public int countActiveSection(Section section, int filterType, boolean ignoreHidden) {
        if (section == null) return 0;
        return countMatching(section.devices, filterType, ignoreHidden);
    }

    /**
     * Counts within the root section stored under Integer.MAX_VALUE, or returns 0 when none is
     * stored.
     */
    public int countActiveMain(int filterType, boolean ignoreHidden) {
        Section main = HomeCenterState.getInstance().getDeviceMap().get(Integer.MAX_VALUE);
        return countActiveSection(main, filterType, ignoreHidden);

    }

    public int countMatching(List<com.ralmefen.backend.model.Device> devs, int filterType, boolean ignoreHidden) {
        List<com.ralmefen.backend.model.Device> targets = filterDevices(devs, filterType, ignoreHidden);
        return countPositive(targets);
    }

    /**
     * Counts devices whose getValueAsInt is above zero; values 0, 40 and 100 give 2.
     */
    public int countPositive(List<com.ralmefen.backend.model.Device> targets) {
        int count = 0;
        for (int j = 0; j < targets.size(); j++) {
            if (targets.get(j).getValueAsInt().intValue() > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Keeps, in input order, each partition whose arm device exists in the plugin map and is a
     * SwitchDevice, and whose arm-state and alarm-state device ids also resolve there.
     */
    public ArrayList<com.ralmefen.backend.model.AlarmPartition> filterValidLinks(ArrayList<com.ralmefen.backend.model.AlarmPartition> raw) {
        ArrayList<com.ralmefen.backend.model.AlarmPartition> filtered = new ArrayList<>();
        for (com.ralmefen.backend.model.AlarmPartition pl : raw) {
            if (HomeCenterState.getInstance().getPluginMap().get(pl.getArmDeviceId().intValue()) != null
                    && HomeCenterState.getInstance().getPluginMap().get(pl.getArmDeviceId().intValue()) instanceof com.ralmefen.backend.model.SwitchDevice
                    && HomeCenterState.getInstance().getPluginMap().get(pl.getArmStateDeviceId().intValue()) != null
                    && HomeCenterState.getInstance().getPluginMap().get(pl.getAlarmStateDeviceId().intValue()) != null) {
                filtered.add(pl);
            }
        }
        return filtered;
    }

    /**
     * Adds up getValueSensor over all plugins, skipping nulls, and rounds half up with Math.round:
     * readings 12.4 and 0.2 sum to 12.6 and give 13.
     */
    public Long totalPower() {
        Double power = new Double(0);
        SparseArray<com.ralmefen.backend.model.Device> plugins = HomeCenterState.getInstance().getPluginMap();
        for (int i = 0; i < plugins.size(); i++) {
            com.ralmefen.backend.model.Device device = plugins.get(plugins.keyAt(i));
            if (device.getValueSensor() != null) {
                power += device.getValueSensor();
            }
        }
        return Math.round(power);
    }

    public com.ralmefen.backend.model.AlarmDevice findMaxValueDevice(ArrayList<com.ralmefen.backend.model.Device> inputDev) {
        return findMaxValueDevice(inputDev, false);
    }

    /**
     * Returns the AlarmDevice with the largest nonzero getLastBreached, keeping the first on ties,
     * or null when there is none. With applyFilter set, only devices passing code 10 without the
     * dead check are considered.
     */
    public com.ralmefen.backend.model.AlarmDevice findMaxValueDevice(ArrayList<com.ralmefen.backend.model.Device> inputDev, boolean applyFilter) {
        com.ralmefen.backend.model.AlarmDevice dev = null;
        long lastBreached = 0;
        for (com.ralmefen.backend.model.Device device : inputDev) {
            boolean go = true;
            if (applyFilter) {
                go = matches(device, 10);
            }
            if (device instanceof com.ralmefen.backend.model.AlarmDevice && go) {
                com.ralmefen.backend.model.AlarmDevice alarmDevice = (com.ralmefen.backend.model.AlarmDevice) device;
                long lb = alarmDevice.getLastBreached();
                if (lb > lastBreached && lb != 0) {
                    dev = alarmDevice;
                    lastBreached = lb;
                }
            }
        }
        return dev;
    }

    /**
     * Runs code 7 over all plugins, then narrows the matches to VideoGateDevice instances through
     * UiUtils.filterByClass.
     */
    public List<VideoGateDevice> getAlarmItems() {
        ArrayList<com.ralmefen.backend.model.Device> gdevices = filterDevices(HomeCenterState.getInstance().getPlugins(), 7);
        List<VideoGateDevice> videogates = com.ralmefen.backend.helpers.UiUtils.filterByClass(gdevices, VideoGateDevice.class);
        return videogates;
    }


}
