/*
 * Parses the server's virtual-device icon list into an id-keyed array and lists which custom icons
 * still need fetching into a virtualDevices folder. The listing reads
 * HomeCenterState.getIconGroups, not the array that parseVirtualDevices returns.
 */
package com.ralmefen.backend.icons.download;

import android.content.Context;
import android.util.SparseArray;

import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.helpers.FileUtils;
import com.ralmefen.backend.icons.IconDownload;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VirtualDeviceIcon extends IconEntry {

	public VirtualDeviceIcon(Integer id, String name) {
		super(id, name);
	}

	/**
	 * Only names starting with User whose PNG is missing from the folder are listed. Example: a
	 * missing group User2 yields file User2.png with URL getHc() + /ralmefen/n_vicons/User2.png.
	 */
	public static ArrayList<IconDownload> downloadVirtualDeviceImages(Context context) {
		BaseApplication.logIcons("IconVirtualDevice downloadImages");
		File virtualDeviceDir = getVirtualDevicesDirectory(context);
		String virtualDeviceApi = ConnectionManager.getInstance().getHc() + "/ralmefen/n_vicons/";
		BaseApplication.logIcons("API URL: " + virtualDeviceApi);
		ArrayList<IconDownload> links = new ArrayList<IconDownload>();
		ArrayList<String> filenames = FileUtils.listFileNames(virtualDeviceDir);
		SparseArray iconGroups = HomeCenterState.getInstance().getIconGroups();
		for(int i = 0; i < iconGroups.size(); i++) {
			IconEntry iconGroup = (IconEntry) iconGroups.get(iconGroups.keyAt(i));
			String fileName = iconGroup.getName() + ".png";
			if(fileName.startsWith("User")) {
				BaseApplication.logIcons(virtualDeviceApi + fileName);
				if(!filenames.contains(fileName)) {
					links.add(new IconDownload(virtualDeviceDir, fileName, virtualDeviceApi + fileName));
				}
			}
		}
		return links;
	}

	/**
	 * The path sits under the current profile's home-center directory. The folder is not created,
	 * and lookup exceptions propagate.
	 */
	public static File getVirtualDevicesDirectory(Context context) {
    	File dir = new File(FileUtils.getHcFile(context, HomeCenterState.getInstance().getProfile().getSerialNumber()).getPath() + "/virtualDevices");
		BaseApplication.logIcons("path: " + dir.getPath());
		return dir;
    }

	/**
	 * Each element must be an object with an int id and a string iconName, or a JSONException is
	 * thrown. A repeated id keeps the later entry.
	 */
	public static SparseArray<VirtualDeviceIcon> parseVirtualDevices(JSONArray jsonIcons) throws JSONException {
		SparseArray<VirtualDeviceIcon> virtualDeviceIcons = new SparseArray<VirtualDeviceIcon>();
		for(int i = 0; i < jsonIcons.length(); i++) {
			JSONObject jsonIcon = (JSONObject)jsonIcons.get(i);
			VirtualDeviceIcon sceneIcon = new VirtualDeviceIcon(jsonIcon.getInt("id"), jsonIcon.getString("iconName"));
			virtualDeviceIcons.append(sceneIcon.getId(), sceneIcon);
			BaseApplication.logIcons(sceneIcon.getId() + " " + sceneIcon.getName());
		}
		return virtualDeviceIcons;
	}
}
