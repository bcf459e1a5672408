/*
 * Resolves scene icons to drawables and lists custom scene icons to fetch. Names starting with
 * "scene" map to bundled drawables. Other names map to PNG files under a scenes folder of a
 * home-center directory, with the scena drawable as the default. Entries come from
 * HomeCenterState.getCategoryIcons, which has the id-keyed shape parseScenes builds. getSceneName
 * turns an id into the name that the image methods take.
 */
package com.ralmefen.backend.icons.download;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.widget.ImageView;

import com.ralmefen.backend.R;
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

public class SceneIcon extends IconEntry {
	public SceneIcon(Integer id, String name) {
		super(id, name);
	}
	
	/**
	 * Returns "" for id 0 or for an id missing from the category icons. getSceneDrawable and
	 * getSceneDrawableOrDefault turn that into the scena default.
	 */
	public static String getSceneName(Integer sceneIconId) {
		SceneIcon sceneIcon;
		if (sceneIconId != 0 && ((sceneIcon = (SceneIcon) HomeCenterState.getInstance().getCategoryIcons().get(sceneIconId)) != null))
				return sceneIcon.getName();
		return "";
	}

	/**
	 * Reads files from the directory named after the current profile's serial number.
	 */
	public static void setSceneImage(String sceneName, final ImageView imageView, Context context) {
		setSceneImageFromDir(sceneName, imageView, context, HomeCenterState.getInstance().getProfile().getSerialNumber());	
	}

	/**
	 * Sets the view's image to a bundled drawable for "scene..." names, otherwise to <dirName
	 * dir>/scenes/<script>.png, otherwise to scena.
	 */
	public static void setSceneImageFromDir(String script, final ImageView imageView, Context context, String dirName) {
		BaseApplication.logIcons("set");
		final Resources resources = context.getResources();
		// Setting scena here does not return. An empty name therefore still goes through the file
		// lookup below before scena is set again.
		if(script.equals(""))
			imageView.setImageDrawable(resources.getDrawable(R.drawable.scena));
		// If a "scene..." name has no matching drawable id, it goes straight to the default
		// without trying a file.
		if (script.startsWith("scene")) {
			final int id = FileUtils.getDrawableResourceId(context, script);
			if (id > 0) {
				BaseApplication.logIcons("set scene default by name");
				imageView.setImageDrawable(resources.getDrawable(id));
				return;
			}
		} else {
			File file = new File(FileUtils.getHcFile(context, dirName).getPath() + "/scenes/" + script + ".png");
			BaseApplication.logCustom("WIDGETS", "]"+script+"[ " + file.toString());
			if (file.isFile()) {
				Drawable drawable = Drawable.createFromPath(file.getPath());
				if (drawable != null) {
					imageView.setImageDrawable(drawable);
					return;
				}
			}
		}
		imageView.setImageDrawable(resources.getDrawable(R.drawable.scena));

	}

	/**
	 * Drawable-returning form of setSceneImageFromDir. Every miss ends at scena, so it never
	 * returns null.
	 */
	public static Drawable getSceneDrawable(String script, Context context, String dirName) {
		BaseApplication.logIcons("set");
		final Resources resources = context.getResources();
		if(script.equals(""))
			return resources.getDrawable(R.drawable.scena);
		if (script.startsWith("scene")) {
			final int id = FileUtils.getDrawableResourceId(context, script);
			if (id > 0) {
				BaseApplication.logIcons("set scene default by name");
				return resources.getDrawable(id);
			}
		} else {
			Drawable drawable = loadCustomSceneDrawable(script, context, dirName);
			if (drawable != null) {
				return drawable;
			}
		}
		return resources.getDrawable(R.drawable.scena);


	}

	/**
	 * Example: script User3 with dirName S loads <hc dir for S>/scenes/User3.png. Returns null
	 * when the file is absent or can't be decoded.
	 */
	private static Drawable loadCustomSceneDrawable(String script, Context context, String dirName) {
		File file = new File(FileUtils.getHcFile(context, dirName).getPath() + "/scenes/" + script + ".png");
		BaseApplication.logCustom("WIDGETS", "]"+script+"[ " + file.toString());
		if (file.isFile()) {
			Drawable drawable = Drawable.createFromPath(file.getPath());
			if (drawable != null) {
				BaseApplication.logCustom("MSG MOBILE","ICON SCENE custom...");
				return drawable;
			}
		}
		return null;
	}

	/**
	 * Unlike getSceneDrawable, a non-empty name that finds nothing returns null, not scena. A
	 * "scene..." name with no bundled drawable still tries the PNG file.
	 */
	public static Drawable getSceneDrawableOrDefault(String script, Context context, String dirName) {
		BaseApplication.logCustom("MSG MOBILE","ICON SCENE " + script);
		BaseApplication.logIcons("get");
		if(isEmptyName(script))
			return context.getResources().getDrawable(R.drawable.scena);

		if (script.startsWith("scene")) {
			final int id = FileUtils.getDrawableResourceId(context, script);
			if (id > 0) {
				BaseApplication.logIcons("set scene default by name");
				return context.getResources().getDrawable(id);
			}
		}
		return loadCustomSceneDrawable(script, context, dirName);
	}

	private static boolean isEmptyName(String script) {
		return script.equals("");
	}

	/**
	 * Lists scene icons named User... whose PNG is missing from the scenes folder, each paired
	 * with getHc() + /ralmefen/icons/scena/ + the file name. Nothing is fetched here.
	 */
	public static ArrayList<IconDownload> downloadSceneImages(Context context) {
		BaseApplication.logIcons("SCENE downloadImages");
		ArrayList<IconDownload> links = new ArrayList<IconDownload>();
		String scenesApi = ConnectionManager.getInstance().getHc() + "/ralmefen/icons/scena/";
		BaseApplication.logIcons(scenesApi);
		File scenesDir = getScenesDirectory(context);
		ArrayList<String> filenames = FileUtils.listFileNames(scenesDir);
		SparseArray sceneIcons = HomeCenterState.getInstance().getCategoryIcons();
		for(int i = 0; i < sceneIcons.size(); i++) {
			IconEntry sceneIcon = (IconEntry) sceneIcons.get(sceneIcons.keyAt(i));
			String fileName = sceneIcon.getName() + ".png";
			if(fileName.startsWith("User")) {
				BaseApplication.logIcons(scenesApi + fileName);
				if(!filenames.contains(fileName)) {
					links.add(new IconDownload(scenesDir, fileName, scenesApi + fileName));
				}
			}
		}
		return links;
	}

	/**
	 * Builds the path only and does not create the folder. Unlike getRoomsDirectory, any exception
	 * from the lookup propagates to the caller.
	 */
	public static File getScenesDirectory(Context context) {
		File dir = new File(FileUtils.getHcFile(context, HomeCenterState.getInstance().getProfile().getSerialNumber()).getPath().toString() + "/scenes");
		BaseApplication.logIcons("path: " + dir.getPath());
		return dir;
	}

	/**
	 * Uses the same JSON rules as parseRooms: each element is an object with an int id and a
	 * string iconName, keyed by id, and each parsed entry is logged.
	 */
	public static SparseArray<SceneIcon> parseScenes(JSONArray jsonIcons) throws JSONException {
		SparseArray<SceneIcon> sceneIcons = new SparseArray<SceneIcon>();
		for(int i = 0; i < jsonIcons.length(); i++) {
			JSONObject jsonIcon = (JSONObject)jsonIcons.get(i);
			SceneIcon sceneIcon = new SceneIcon(jsonIcon.getInt("id"), jsonIcon.getString("iconName"));
			sceneIcons.append(sceneIcon.getId(), sceneIcon);
			BaseApplication.logIcons(sceneIcon.getId() + " " + sceneIcon.getName());
		}
		return sceneIcons;
	}
}
