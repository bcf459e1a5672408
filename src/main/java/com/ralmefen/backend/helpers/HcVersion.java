/*
 * Decides which gateway software features and device type identifiers apply by comparing
 * soft-version strings against fixed thresholds. compareVersions is the shared comparator. The
 * isAtLeast, supports and needs checks either read the version from the HomeCenterState profile or
 * take it from the caller. applyDeviceTypeNames rewrites static type-name fields on Device.
 * deviceTypeNames copies those fields' values when this class initializes, so later rewrites don't
 * change the list. checkAtLeast400 caches its answer until resetCache clears it.
 */
package com.ralmefen.backend.helpers;

import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.SystemInfo;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HcVersion {
	/**
	 * Null means the check has not run since the last reset.
	 */
	private static Boolean cachedAtLeast400 = null;
	private static Boolean cachedFlag = null;
	private static Prefs prefs = ServiceLocator.getInstance().getPrefs();
	/**
	 * Double-brace initialization builds an anonymous ArrayList subclass. It holds the Device
	 * strings present at class initialization.
	 */
	public static ArrayList<String> deviceTypeNames = new ArrayList<String>() {
		{
			add(Device.binarySwitchType);
			add(Device.multilevelSwitchType);
			add(Device.rollerShutterType);
			add(Device.temperatureSensorType);
			add(Device.humiditySensorType);
			add(Device.thermostatType);
			add("com.ralmefen.thermostatSetpoint");
			add("com.ralmefen.thermostatDanfoss");
			add("com.ralmefen.thermostatMode");
			add("com.ralmefen.thermostatFanMode");
			add("com.ralmefen.thermostatState");
			add("com.ralmefen.thermostatFanState");
			add("com.ralmefen.thermostatOperatingState");
			add("com.ralmefen.operatingModeHorstmann");
			add(Device.ipCameraType);
			add(Device.motionSensorType);
			add(Device.floodDetectorType);
			add(Device.gasDetectorType);
			add("com.ralmefen.coDetector");
			add("com.ralmefen.FGCD001");
			add(Device.lightSensorType);
			add("com.ralmefen.seismometer");
			add("com.ralmefen.accelerometer");
			add("com.ralmefen.multilevelSensor");
			add(Device.doorSensorType);
			add(Device.windowSensorType);
			add(Device.rgbControllerType);
			add("com.ralmefen.FGRGBW441M");
			add(Device.doorLockType);
			add(Device.polyControlType);
			add(Device.schlageType);
			add(Device.kwiksetType);
			add("videogate");
			add("virtual_device");
			add(Device.multimediaType);
			add(Device.playerType);
			add(Device.matrixType);
			add(Device.receiverType);
			add("com.ralmefen.satelPartition");
			add("com.ralmefen.barrier");

			add("com.ralmefen.FGGC001");
			add("com.ralmefen.FGPB101");
			add("com.ralmefen.FGKF601");
			add(Device.doorWindowSensorType);
			add(Device.remoteControllerType);
			add("com.ralmefen.usbPort");
			add("com.ralmefen.FGRGBW442CC");
		}
	};

	/**
	 * Call this after the profile's version changes, or checkAtLeast400 keeps returning the old
	 * answer.
	 */
	public static void resetCache() {
		cachedAtLeast400 = null;
		cachedFlag = null;
	}

	public static Boolean isAtLeast400() {
		return checkAtLeast400();
	}

	/**
	 * Example: "4.010" splits to 4 and 10 against 4 and 0. The first parts tie and 10 > 0 gives
	 * MORE, so the result is true. Only LESS yields false.
	 */
	public static Boolean checkAtLeast400() {
		if (cachedAtLeast400 == null) {
			String version = HomeCenterState.getInstance().getProfile().getSoftVersion();
			VersionComparison comparison = compareVersions(version, "4.000");
			cachedAtLeast400 = comparison != VersionComparison.LESS;
		}
		return cachedAtLeast400;
	}

	/**
	 * Null or empty input is LESS, and an identical string is EQUAL. Otherwise the dot-separated
	 * parts are compared as integers from left to right, and the first differing part decides.
	 */
	public static VersionComparison compareVersions(String version, String versionToBeComparedTo) {
		try {
			if (version == null || version.equals("")) {
				return VersionComparison.LESS;
			}

			if (version.equals(versionToBeComparedTo)) {
				return VersionComparison.EQUAL;
			}

			String[] used3Part = versionToBeComparedTo.split("\\.");
			String[] current3Part = version.split("\\.");

			// Parts are compared numerically, not as text. For "4.2" against "4.101", 2 < 101
			// gives LESS.
			for (int i = 0; i < current3Part.length; i++) {
				Integer current = Integer.valueOf(current3Part[i]);
				Integer used = Integer.valueOf(used3Part[i]);
				if (current > used) {
					return VersionComparison.MORE;
				} else if (current < used) {
					return VersionComparison.LESS;
				}
			}

		} catch (Exception e) {
			BaseApplication.logImportant("====== ERROR PARSING HC VERSION ======");
			BaseApplication.logException(e);
		}

		return VersionComparison.LESS;
	}

	/**
	 * Versions below 4.000, including null, empty or unparseable ones, get the short underscore
	 * names. All others get the namespaced names. These 14 fields are rewritten and other Device
	 * type fields are left as they are.
	 */
	public static void applyDeviceTypeNames(SystemInfo info) {
		String currentVersion = info.getSoftVersion();
		VersionComparison versionHasLegacyTypes = compareVersions(currentVersion, "4.000");

		if (versionHasLegacyTypes == VersionComparison.LESS) {
			Device.binarySwitchType = "binary_light";
			Device.multilevelSwitchType = "dimmable_light";
			Device.rollerShutterType = "blind";
			Device.thermostatType = "thermostat_setpoint";
			Device.temperatureSensorType = "temperature_sensor";
			Device.humiditySensorType = "humidity_sensor";
			Device.ipCameraType = "IP_camera";
			Device.motionSensorType = "motion_sensor";
			Device.floodDetectorType = "water_sensor";
			Device.gasDetectorType = "smoke_sensor";
			Device.lightSensorType = "light_sensor";
			Device.doorSensorType = "door_sensor";
			Device.windowSensorType = "window_sensor";
			Device.rgbControllerType = "rgb_driver";
		} else {
			Device.binarySwitchType = "com.ralmefen.binarySwitch";
			Device.multilevelSwitchType = "com.ralmefen.multilevelSwitch";
			Device.rollerShutterType = "com.ralmefen.rollerShutter";
			Device.thermostatType = "com.ralmefen.thermostat";
			Device.temperatureSensorType = "com.ralmefen.temperatureSensor";
			Device.humiditySensorType = "com.ralmefen.humiditySensor";
			Device.ipCameraType = "com.ralmefen.ipCamera";
			Device.motionSensorType = "com.ralmefen.motionSensor";
			Device.floodDetectorType = "com.ralmefen.floodDetector";
			Device.gasDetectorType = "com.ralmefen.gasDetector";
			Device.lightSensorType = "com.ralmefen.lightSensor";
			Device.doorSensorType = "com.ralmefen.doorSensor";
			Device.windowSensorType = "com.ralmefen.windowSensor";
			Device.rgbControllerType = "com.ralmefen.rgbController";
		}

	}

	/**
	 * Because needsLegacyTypes must also hold, this is true from 3.572 up to but not including
	 * 4.000, or from 4.010 on.
	 */
	public static boolean supportsLegacy3572() {
		String version = HomeCenterState.getInstance().getProfile().getSoftVersion();
		VersionComparison comparison = compareVersions(version, "3.572");
		return HcVersion.needsLegacyTypes() && (comparison == VersionComparison.EQUAL || comparison == VersionComparison.MORE);
	}

	/**
	 * True in the range [3.570, 4.000) or at 4.010 and above. Example: "3.590" gives true, "4.005"
	 * gives false and "4.020" gives true.
	 */
	public static boolean needsLegacyTypes() {
		String version = HomeCenterState.getInstance().getProfile().getSoftVersion();

		VersionComparison versionHasLegacyTypesTopLimit = compareVersions(version, "3.570");
		VersionComparison versionHasLegacyTypesBottomLimit = compareVersions(version, "4.000");
		VersionComparison versionHasLegacyTypesEvenLegacier = compareVersions(version, "4.010");

		return ((versionHasLegacyTypesTopLimit == VersionComparison.EQUAL || versionHasLegacyTypesTopLimit == VersionComparison.MORE) && // 3.570
				versionHasLegacyTypesBottomLimit == VersionComparison.LESS) || // 4.000
				(versionHasLegacyTypesEvenLegacier == VersionComparison.EQUAL || versionHasLegacyTypesEvenLegacier == VersionComparison.MORE);
	}

	public static boolean supports4040() {
		String version = HomeCenterState.getInstance().getProfile().getSoftVersion();

		VersionComparison versionHasCustomImages = compareVersions(version, "4.040");
		// An enabled app config makes this true whatever the version.
		if (BaseApplication.getConfig().isEnabled()) {
			return true;
		}
		return versionHasCustomImages == VersionComparison.EQUAL || versionHasCustomImages == VersionComparison.MORE;
	}

	/**
	 * Reads the version from the given SystemInfo rather than from the HomeCenterState profile.
	 */
	public static boolean isAtLeast4101(SystemInfo info) {
		VersionComparison diffrenceCodewithDimming = compareVersions(info.getSoftVersion(), "4.101");
		return diffrenceCodewithDimming == VersionComparison.EQUAL || diffrenceCodewithDimming == VersionComparison.MORE;
	}

	public static boolean isValidHcSerial(String serial) {
		// The full string must be "HC2" or "HCL" in uppercase, a dash and exactly six digits, for
		// example "HC2-012345".
		Pattern pattern = Pattern.compile("^(HC2|HCL)-[0-9]{6}$");
		Matcher matcher = pattern.matcher(serial);
		return matcher.matches();
	}

	/**
	 * Same at-least test, on a version the caller supplies.
	 */
	public static boolean isAtLeast4110(String version) {
		VersionComparison diffrenceCodewithDimming = compareVersions(version, "4.110");
		return diffrenceCodewithDimming == VersionComparison.EQUAL || diffrenceCodewithDimming == VersionComparison.MORE;
	}

	public static boolean isAtLeast4131(String version) {
		VersionComparison diffrenceCodewithDimming = compareVersions(version, "4.131");
		return diffrenceCodewithDimming == VersionComparison.EQUAL || diffrenceCodewithDimming == VersionComparison.MORE;
	}

	public static boolean isAtLeast4161(String version) {
		VersionComparison diffrenceCodewithDimming = compareVersions(version, "4.161");
		return diffrenceCodewithDimming == VersionComparison.EQUAL || diffrenceCodewithDimming == VersionComparison.MORE;
	}

	/**
	 * compareVersions treats this empty value as LESS against any threshold.
	 */
	public static String getDefaultVersion() {
		return "";
	}

	/**
	 * Put between a temperature and a bare unit code ("C" or "F"): 21 + "°" + "C".
	 */
	public static String getDegreeSign() {
		return "\u00B0";
	}

	/**
	 * Put between a value and a unit that carries its own symbol ("%", "lx", "°C").
	 */
	public static String getUnitSeparator() {
		return " ";
	}

	/**
	 * LESS - 'version' is before 'comparedVersion' MORE - 'version' is after 'comparedVersion' EQUAL - 'version' and 'comparedVersion' are equal
	 */
	public enum VersionComparison {
		LESS, MORE, EQUAL
	}

}
