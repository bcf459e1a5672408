/*
 * Maps device icon sets to image names, plans their download from the home center, and picks the
 * drawable shown for a device state. parseDevices builds an id-keyed table of icon sets.
 * buildDownloadList walks the table held by HomeCenterState and lists the PNGs under
 * /ralmefen/icons/<set>/ that are neither bundled resources nor already saved in the profile's
 * devices/<set> folder. At display time resolveDeviceIcon finds the icon entry and turns type and
 * value into a name with fileNameByTypeAndValue. It tries a bundled resource before the saved
 * file, then falls back to defaultIconName. The plug, scene-controller and barrier setters map a
 * state straight to an image.
 */
package com.ralmefen.backend.icons.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.SparseArray;
import android.widget.ImageView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.helpers.FileUtils;
import com.ralmefen.backend.icons.IconDownload;
import com.ralmefen.backend.model.ColorDimmer;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.DeviceNode;
import com.ralmefen.backend.model.Gate;
import com.ralmefen.backend.model.SystemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIcon extends IconEntry{

	/**
	 * Device type as normalized by parseDevices; the constructor stores it unchanged.
	 */
	private String deviceType;

	/**
	 * Serves both as the folder name under devices/ and as the prefix of each image name, e.g. set
	 * "light" gives light0 and light100.
	 */
	private String iconSetName;
	
public DeviceIcon(Integer id, String name, String deviceType, String icon) {
		super(id, name);
		this.deviceType = deviceType;
		this.iconSetName = icon;
	}

	/**
	 * Every element must carry id, deviceType and iconSetName, or a JSONException ends the parse.
	 * Entries are keyed by id, so a later element with the same id replaces the earlier one. Names
	 * are left empty.
	 */
	public static SparseArray<DeviceIcon> parseDevices(JSONArray jsonArray) throws JSONException {
		SparseArray<DeviceIcon> devices = new SparseArray<DeviceIcon>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject deviceJson = (JSONObject) jsonArray.get(i);
			DeviceIcon dev = new DeviceIcon(deviceJson.getInt("id"), "", deviceJson.getString("deviceType"),
					deviceJson.getString("iconSetName"));
			dev.deviceType = DeviceNode.resolveDeviceType(dev.deviceType);
			devices.append(dev.getId(), dev);
			BaseApplication.logIcons(dev.getId() + " " + dev.getIconSetName());
		}
		return devices;
	}

	public String getIconSetName() {
		return iconSetName;
	}

	/**
	 * Collects the device icon files still to fetch. Names bundled as app resources are skipped,
	 * and so are files already present on disk. For example, set "light" with name "light0" gives
	 * <hc>/ralmefen/icons/light/light0.png.
	 */
	public static ArrayList<IconDownload> buildDownloadList(Context context, List<String> resourceNames) {
		
		BaseApplication.logIcons("DEVICE downloadImages");
		String imagesPath = "/ralmefen/icons/";
		// The home center address prefixes every URL, so the list depends on the current
		// connection.
		String hc = ConnectionManager.getInstance().getHc();
		String baseUrl = hc + imagesPath;
		BaseApplication.logIcons(baseUrl);
		ArrayList<IconDownload> iconsDownloadList = new ArrayList<IconDownload>();
		
		SparseArray<DeviceIcon> icons = HomeCenterState.getInstance().getDeviceIcons();
		for (int i = 0; i < icons.size(); i++) {
			DeviceIcon deviceIcon = icons.get(icons.keyAt(i));
			String dir = deviceIcon.getIconSetName();
			File directory = getIconDir(dir, context);
			
			BaseApplication.logIconsConversion("downloadList: ]" + directory.getName() + "[");
			
			// Existing files are read once per icon set and compared by full file name, including
			// the .png suffix.
			ArrayList<String> existingFiles = FileUtils.listFileNames(directory);
			
			ArrayList<String> list = buildIconNames(dir, deviceIcon.getDeviceType());
			BaseApplication.logIcons(deviceIcon.getDeviceType());
			  
			for( String name : list ){
				// Names already bundled as resources are skipped before the disk check, since
				// resolveIconDrawable tries resources first.
				if (resourceNames.contains( name))
					continue;
				String file = name + ".png";
				// Barrier names carry no set prefix, yet the URL still uses the set folder, e.g.
				// <hc>/ralmefen/icons/barrier/barrierOpen.png for a set named barrier.
				String url = baseUrl + dir + "/" + file;
				if (!existingFiles.contains(file))
				{
						BaseApplication.logIcons("DOWNLOAD" + file);
						iconsDownloadList.add(new IconDownload(directory, file, url));
				}
			}
		}
		
		return iconsDownloadList;
	}
	
	public static File getIconDir(String dir, Context context) {
		// The home center folder is chosen by the current profile's serial number, so icons from
		// different home centers stay apart.
		File directory = new File(FileUtils.getHcFile(context, HomeCenterState.getInstance().getProfile().getSerialNumber()).getPath() + "/devices/" + dir);
		BaseApplication.logIcons("path: " + directory.getPath());
		return directory;
	}
	
	/**
	 * Lists every state image a set can show, matching the names fileNameByTypeAndValue produces.
	 * For example, a multilevel switch with set "dim" gives 11 names, dim0 to dim100 in steps of
	 * 10. Type "thermostat" gives 26 names: dim0 plus dim4 to dim28.
	 */
	private static ArrayList<String> buildIconNames(String dir, String type) {
		
		ArrayList<String> iconsNamesList = new ArrayList<String>();
		
		type = DeviceNode.resolveDeviceType(type);

		if (type.equals(Device.binarySwitchType) || type.equals(Device.motionSensorType)
				|| type.equals(Device.doorSensorType) || type.equals(Device.floodDetectorType)
				|| type.equals(Device.doorWindowSensorType)
				|| type.equals(Device.windowSensorType) || type.equals(Device.gasDetectorType)
				|| type.equals("com.ralmefen.seismometer")
				|| type.equals(Device.heatDetectorType)) {
			iconsNamesList.add(dir + 0);
			iconsNamesList.add(dir + 100);
		} else if (type.equals(Device.doorLockType) || type.equals(Device.polyControlType)
				|| type.equals(Device.schlageType) || type.equals(Device.kwiksetType)) {
			iconsNamesList.add(dir + 0);
			iconsNamesList.add(dir + 255);
		} else if (type.equals(Device.multilevelSwitchType)
				|| type.equals(Device.rollerShutterType)) {
			for (int i = 0; i <= 100; i += 10)
				iconsNamesList.add(dir + i);
		} else if (type.equals("thermostat")) {
			iconsNamesList.add(dir + 0);
			for (int i = 4; i <= 28; i++)
				iconsNamesList.add(dir + i);
		} else if (type.equals("com.ralmefen.barrier")) {
			// Barrier images use fixed names whatever the set is called; these are the names
			// setBarrierIcon asks for.
			iconsNamesList.add("barrierOpen");
			iconsNamesList.add("barrierOpening");
			iconsNamesList.add("barrierClosed");
			iconsNamesList.add("barrierClosing");
			iconsNamesList.add("barrierUnknown");
		} else if (type.equals("com.ralmefen.FGCD001")) {
			iconsNamesList.add(dir + "-healthy");
			iconsNamesList.add(dir + "-moderate");
			iconsNamesList.add(dir + "-alarm");
		} else {
			BaseApplication.logIcons("ELSE: " + dir);
			// Unknown types have a single image named after the set itself.
			iconsNamesList.add(dir);
		}
		
		return iconsNamesList;
	}

	public String getDeviceType() {
		return deviceType;
	}
	
	/**
	 * Unknown colours leave the view as it is. "alarm" needs plug_animation to be an animation
	 * list, because the drawable is cast to AnimationDrawable and started. The method returns
	 * early there so the static lookup below does not overwrite it.
	 */
	public static void setPlugIcon(Context context, ColorDimmer device, ImageView view) {
		String icon = null;
		String color = device.getColor();
		if (color.equals("white"))
			icon = "plug1";
		else if (color.equals("cyan"))
			icon = "plug2";
		else if (color.equals("green"))
			icon = "plug3";
		else if (color.equals("yellow"))
			icon = "plug4";
		else if (color.equals("orange"))
			icon = "plug5";
		else if (color.equals("red"))
			icon = "plug6";
		else if (color.equals("magenta"))
			icon = "plug7";
		else if (color.equals("blue"))
			icon = "plug8";
		else if (color.equals("alarm")) {
			view.setImageResource(R.drawable.plug_animation);
			((AnimationDrawable) view.getDrawable()).start();
			return;
		}
			
		else if (color.equals("off") || color.equals(""))
			icon = "plug0";
		
		if (icon != null)
			view.setImageResource(FileUtils.getDrawableResourceId(context, icon));
	}
	
	/**
	 * Any event name not listed, including null-free unknown strings, shows the plain controller
	 * image.
	 */
	public static void setSceneControllerIcon(String type, ImageView view) {
		int iconId;
		switch (type) {
			case "Pressed" :
				iconId = R.drawable.scenecontroller_unit_1x;
				break;
			case "Pressed2" :
				iconId = R.drawable.scenecontroller_unit_2x;
				break;
			case "Pressed3" :
				iconId = R.drawable.scenecontroller_unit_3x;
				break;
			case "Pressed4" :
				iconId = R.drawable.scenecontroller_unit_4x;
				break;
			case "Pressed5" :
				iconId = R.drawable.scenecontroller_unit_5x;
				break;
			case "HeldDown" :
				iconId = R.drawable.scenecontroller_unit_held;
				break;
			case "Released" :
				iconId = R.drawable.scenecontroller_unit_relese;
				break;
			default :						
				iconId = R.drawable.scenecontroller_unit;
		}
		view.setImageResource(iconId);
	}
	
	/**
	 * Tries a bundled resource first, then devices/barrier/<name>.png on disk, and shows
	 * "nieznane" when neither loads.
	 */
	public static void setBarrierIcon(Gate device, ImageView view) {
		String icon;
		String state = device.getState();
		switch (state) {
			case "Closed" :
				icon = "barrierClosed";
				break;
			case "Closing" :
				icon = "barrierClosing";
				break;
			case "Open" :
				icon = "barrierOpen";
				break;
			case "Opening" :
				icon = "barrierOpening";
				break;
			default :
				icon = "barrierUnknown";
		    
		 }
		int iconId = FileUtils.getDrawableResourceId(BaseActivity.getBaseInstance2(), icon);
		// A resource id of 0 means no bundled drawable has that name.
		if (iconId > 0)
			view.setImageResource(iconId);
		else {
			File iconFile = findIconFile("barrier", BaseActivity.getBaseInstance2(), icon, "barrier");
			Drawable d = loadDrawable(iconFile);
			if (d == null)
				view.setImageResource(R.drawable.nieznane);
			else
				view.setImageDrawable(d);
		}
	}
	
	private static File findIconFile(String device_type, Context context, String file_name,
			String dir) {
		return iconFile(device_type, context, file_name, dir);
	}
	
	/**
	 * Returns null when the file cannot be decoded, and also when decoding throws, in which case
	 * the exception is logged.
	 */
	private static Drawable loadDrawable(File iconFile) {
		Drawable d = null;
		try {
			d = Drawable.createFromPath(iconFile.getPath());
			BaseApplication.logIcons("DRAWABLE from storage: " + iconFile);
		} catch (Exception e) {
			BaseApplication.logException(e);
		}
		return d;
	}

	/**
	 * Virtual devices keep flat files in virtualDevices/<name>.png. Every other type uses
	 * devices/<dir>/<name>.png under the same home center folder.
	 */
	private static File iconFile(String deviceType, Context context, String fileName, String dir) {
		return deviceType.equals("virtual_device")
				? new File(
						FileUtils.getHcFile(context, HomeCenterState.getInstance().getProfile().getSerialNumber()).getPath()
								+ "/virtualDevices/" + fileName + ".png")
				: new File(FileUtils.getHcFile(context, HomeCenterState.getInstance().getProfile().getSerialNumber()).getPath()
						+ "/devices/" + dir + "/" + fileName + ".png");
	}
	
	public static void setDeviceIconDefault(Integer deviceIcon, String type, Integer deviceValue, ImageView view,
			Context context, Boolean async) {
		// Passes no device, so the view-XML plugin icon path is never taken from here.
		DeviceIcon.setDeviceIconWithSize(null, deviceIcon, type, deviceValue, view, context, async,
				IconEntry.IconSize.NORMAL);
	}

	private static Drawable loadCustomIcon(Device device, String device_type, Context context) {
		File iconFile = iconFileFor(device_type, context);
		return loadDrawable(iconFile);
	}

	private static File iconFileFor(String deviceType, Context context) {
		// Plugin icons live under the home center icons directory at a path derived from the
		// device type.
		return new File(FileUtils.getHcIconsDirectory(context) + FileUtils.getPluginIconPath(deviceType));
	}

	/**
	 * The casts rely on findIconEntry having picked the map by the same device_type, so virtual
	 * devices get VirtualDeviceIcon entries and the rest get DeviceIcon entries.
	 */
	private static String iconFileName(String device_type, Integer device_value, IconEntry icon) {
		String fileName;
		if (device_type.equals("virtual_device")) {
			fileName = ((VirtualDeviceIcon) icon).getName();
		} else {
			DeviceIcon di = ((DeviceIcon) icon);
			fileName = fileNameByTypeAndValue(di.getDeviceType(), di.getIconSetName(),
					device_value);
			BaseApplication.logIcons("file name: " + fileName);
		}
		return fileName;
	}

	private static String iconBaseName(String device_type, IconEntry icon) {
		String directory;
		if (device_type.equals("virtual_device")) {
			directory = ((VirtualDeviceIcon) icon).getName();
		} else {
			DeviceIcon di = ((DeviceIcon) icon);
			BaseApplication.logIcons("icon != null");
			directory = di.getIconSetName();
		}
		return directory;
	}

	private static Drawable loadResourceDrawable(Context context, Resources resources, String fileName) {
		int iconID = FileUtils.getDrawableResourceId(context, fileName);
		if (iconID > 0) {
			BaseApplication.logIcons("set DEVICE from resources by name");
			// Resources.getDrawable(int) without a theme is used here.
			return resources.getDrawable(iconID);
		}
		return null;
	}

	/**
	 * Appends the state suffix to the set name. Door locks get 0 or 255, and on/off sensors get 0
	 * for values below 1, else 100. Multilevel switches and shutters round up to the next multiple
	 * of 10, e.g. value 37 gives (36/10+1)*10 = 40 and value 100 stays 100. Any other type gets
	 * the set name unchanged, including types in the two empty branches.
	 */
	public static String fileNameByTypeAndValue(String type, String dir, Integer value) {		
		
		BaseApplication.logIcons("getFileNameByTypeAndVal: " + dir + " " + type);
		
		if (Device.isDoorLock(type, type))
			dir += (value != 0 ? 255 : value);
		else if (type.equals(Device.binarySwitchType) || type.equals(Device.motionSensorType)
				|| type.equals(Device.doorSensorType) || type.equals(Device.doorWindowSensorType)
				|| type.equals(Device.floodDetectorType) || type.equals(Device.windowSensorType)
				|| type.equals(Device.gasDetectorType)
				|| type.equals("com.ralmefen.seismometer")
				|| type.equals(Device.heatDetectorType)) {
			dir += (value < 1) ? 0 : 100;
		} else if (type.equals(Device.multilevelSwitchType) || type.equals(Device.rollerShutterType)) {
			dir += (value != 0 ? ((((value - 1) / 10) + 1) * 10) : 0);							
		} else if (type.equals(Device.temperatureSensorType)					
				|| type.equals(Device.humiditySensorType)
				|| type.equals(Device.lightSensorType)) {				
		} else if (type.equals("thermostat_setpoint") || type.equals("com.ralmefen.thermostatDanfoss") || type.equals(Device.shortThermostatType)) {
			// Setpoints are clamped to the image range: 39 to 82 in Fahrenheit. In Celsius
			// anything below 4 becomes 0 and anything above 28 becomes 28, e.g. 3 gives set0 and
			// 30 gives set28.
			if (SystemInfo.isFahrenheit()) {
				if (value < 39) value = 39;
				else if (value > 82) value = 82;
			} else {
				if (value < 4) value = 0;
				else if (value > 28) value = 28;
			}
			dir += value;
			BaseApplication.logNoopH("icon thermostat setpoint: " + dir);
		} else if (type.equals(Device.thermostatType) || type.equals("com.ralmefen.thermostatMode") || type.equals("com.ralmefen.thermostatFanMode")
				|| type.equals("com.ralmefen.thermostatSetpoint") || type.equals("com.ralmefen.thermostatState") || type.equals("com.ralmefen.thermostatFanState")
				|| type.equals("com.ralmefen.thermostatOperatingState")) {
		}
		return dir;
	}

	public static void setDeviceIcon(final Device device, final Integer deviceIcon, final String type,
			final Integer deviceValue, final ImageView view, final Context context, final Boolean async) {
		DeviceIcon.setDeviceIconWithSize(device, deviceIcon, type, deviceValue, view, context, async,
				IconEntry.IconSize.NORMAL);
	}

	/**
	 * With async true, the drawable is built in doInBackground off the UI thread and set in
	 * onPostExecute on the UI thread. Otherwise it is built and set on the caller's thread. From
	 * SDK 13 on, the task runs on the shared thread pool rather than the default executor, so many
	 * icons can load in parallel.
	 */
	@SuppressLint("NewApi")
	public static void setDeviceIconWithSize(final Device device, final Integer deviceIcon, final String type,
			final Integer deviceValue, final ImageView view, final Context context, final Boolean async,
			final IconEntry.IconSize size) {
		if (async) {
			AsyncTask<Void, Void, Drawable> getDeviceIcon = new AsyncTask<Void, Void, Drawable>() {
				@Override
				protected void onPostExecute(Drawable drawable) {
					BaseApplication.logIcons("do in background");
					view.setImageDrawable(drawable);
				}

				@Override
				protected Drawable doInBackground(Void... params) {
					BaseApplication.logIcons("do in background");
					return resolveDeviceIcon(device, deviceIcon, type, deviceValue, context, size);
				}
			};

			if (Build.VERSION.SDK_INT >= 13)
				getDeviceIcon.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
			else
				getDeviceIcon.execute();
		}
		else
			view.setImageDrawable(resolveDeviceIcon(device, deviceIcon, type, deviceValue, context, size));
	}

	public static Drawable resolveDeviceIcon(Device device, Integer deviceIconID, String device_type, Integer deviceValue,
			Context context, IconEntry.IconSize size) {
		BaseApplication.logIcons("get device icon");
		Resources resources = context.getResources();
		// The entry is looked up before the view-XML check, but only the entry path uses it.
		IconEntry icon = findIconEntry(deviceIconID, device_type);
		// Devices drawn from a view XML always take the plugin icon file, even when it fails to
		// load.
		if (device != null && device.isViewXml()) {
			return loadCustomIcon(device, device_type, context);
		} else {

			Drawable d = icon != null
					? resolveIconDrawable(device_type, deviceValue, context, resources, icon, size)
					: null;
			if (d != null) {
				return d;
			} else {
				return defaultIconDrawable(device, device_type, deviceValue, context, resources);

			}
		}
	}

	/**
	 * Id 0 means no icon was chosen. Virtual devices look in the icon groups table, all others in
	 * the device icons table.
	 */
	private static IconEntry findIconEntry(Integer deviceIconID, String device_type) {
		if (deviceIconID == 0)
			return null;
		return device_type.equals("virtual_device")
				? HomeCenterState.getInstance().getIconGroups().get(deviceIconID)
				: HomeCenterState.getInstance().getDeviceIcons().get(deviceIconID);
	}

	private static Drawable resolveIconDrawable(String device_type, Integer deviceValue, Context context,
			Resources resources, IconEntry icon, IconEntry.IconSize size) {
		String fileName;
		String directory;
		fileName = iconFileName(device_type, deviceValue, icon);
		// "nieznane" marks an unknown icon, so null is returned and resolveDeviceIcon falls back
		// to the default name.
		if (fileName.equals("nieznane"))
			return null;
		else {
			directory = iconBaseName(device_type, icon);
			Drawable d = null;
			// BIG looks for a "<name>_big" resource first, then the plain resource, then the saved
			// PNG.
			if (size == IconEntry.IconSize.BIG) {
				d = loadResourceDrawable(context, resources, fileName + "_big");
			}
			if (d == null)
				d = loadResourceDrawable(context, resources, fileName);
			if (d == null) {
				File iconFile = findIconFile(device_type, context, fileName, directory);
				d = loadDrawable(iconFile);
			}
			return d;
		}
	}

	private static Drawable defaultIconDrawable(Device device, String device_type, Integer deviceValue, Context context,
			Resources resources) {
		String fileName = defaultIconName(device, device_type, deviceValue);
		BaseApplication.logIcons("icon id = 0 | default file name: " + fileName);
		// The name is turned into a resource id and both are handed to
		// FileUtils.getDrawableOrDefault.
		return FileUtils.getDrawableOrDefault(resources, FileUtils.getDrawableResourceId(context, fileName), fileName);
	}

	/**
	 * Builds a bundled image name from the type when no custom icon applies, and falls back to
	 * "nieznane". Unlike fileNameByTypeAndValue, dimmers and shutters round down, e.g. value 37
	 * gives light30. The view-XML check comes last, so known types win. A type like "com.x.Fan"
	 * becomes "com_x_fan".
	 */
	public static String defaultIconName(Device device, String type, Integer value) {		
		
		String file_name = "nieznane";
		if (type.equals(Device.binarySwitchType)) {
			file_name = (value < 1) ? "light0" : "light100";
		} else if (Device.isDimmer(type)) {
			file_name = "light" + (value / 10) * 10;
		} else if (type.equals("thermostat")) {
			file_name = "thermostat" + value;
		} else if (type.equals(Device.thermostatType)) {
			file_name = "termometr";
		} else if (Device.isRollerShutter(type, type)) {
			file_name = "roleta" + (value / 10) * 10;
		} else if (type.equals(Device.motionSensorType)) {
			file_name = (value < 1) ? "czujnik_ruchu0" : "czujnik_ruchu100";
		} else if (type.equals(Device.doorSensorType)) {
			file_name = (value < 1) ? "czujnik_ruchu0" : "czujnik_ruchu100";
		} else if (type.equals(Device.windowSensorType)) {
			file_name = (value < 1) ? "okno_dachowe0" : "okno_dachowe100";
		} else if (type.equals(Device.gasDetectorType)) {
			file_name = (value < 1) ? "czujnik_dymu0" : "czujnik_dymu100";
		} else if (type.equals(Device.temperatureSensorType)) {
			file_name = "termometr";
		} else if (type.equals("virtual_device")) {
			file_name = "virtual_icon";
		} else if (type.equals("com.ralmefen.accelerometer")) {
			file_name = "akcelerometr";
		} else if (type.equals(Device.lightSensorType)) {
			file_name = "swiatlo";
		} else if (device != null && device.isViewXml()) {			
			file_name = type.toLowerCase(Locale.ROOT).replaceAll("\\.", "_");
		}
		
		return file_name;
	}

	public static Drawable loadIconDrawable(String name, Context context) {
		int iconID = FileUtils.getDrawableResourceId(context, name);
		// Same name-to-resource fallback as defaultIconDrawable, for callers that already have a
		// name.
		return FileUtils.getDrawableOrDefault(context.getResources(), iconID, name);
	}

	@Override
	public String toString() {
		return "IconDevice{" +
				"deviceType='" + deviceType + '\'' +
				", iconSetName='" + iconSetName + '\'' +
				'}';
	}
}
