/*
 * Describes one scene parsed from the controller's JSON and starts it through the API service
 * taken from the ServiceLocator when the object is built. parseScenes walks a JSON array, drops
 * scenes flagged not visible and keys the rest by scene id; parseScene reads a single object,
 * accepting two spellings of the icon and room keys. A scene is started either with a running
 * toast and an error toast, or quietly with the caller's own callback.
 */
package com.ralmefen.backend.model;

import android.util.SparseArray;
import android.widget.Toast;

import com.ralmefen.backend.AppCallbacks;
import com.ralmefen.backend.R;
import com.ralmefen.backend.api.HcRemoteTokenExecutor;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.HomeDataParser;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.RunSceneAction;
import com.ralmefen.dispatch.results.PlaceholderResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Scene2 implements Numbered, ModelItem {

	public static int sceneTypeCode = 93;

	/**
	 * Resolved at construction, so the ServiceLocator must be ready before any scene is created.
	 */
	private HcRemoteTokenExecutor api = ServiceLocator.getInstance().getHcApiService();
	private Integer sceneId;
	private String sceneName;
	private Integer sortOrder;
	private Integer iconId;
	private Integer roomId;
	private Boolean enabled;
	private final Boolean visible;
	private Boolean protectedByPin;
	private String type;
	public Integer hubId;

	public Scene2(Integer sceneId, String sceneName, Integer sortOrder, Integer iconId, Integer roomId, Boolean enabled, boolean visible, Boolean protectedByPin, String type) {

		this.sceneId = sceneId;
		this.sceneName = sceneName;
		this.sortOrder = sortOrder;
		this.iconId = iconId;
		this.roomId = roomId;
		this.enabled = enabled;
		this.visible = visible;
		this.protectedByPin = protectedByPin;
		this.type = type;
	}

	public static SparseArray<Scene2> parseScenes(JSONArray scenesJson) throws JSONException {

		SparseArray<Scene2> scenes = new SparseArray<Scene2>();
		for (int i = 0; i < scenesJson.length(); i++) {
			Object rawSceneJson = scenesJson.get(i);
			// Each element must be a JSON object, or the cast throws.
			JSONObject sceneJson = (JSONObject) rawSceneJson;

			if (isVisible(sceneJson)) {
				Scene2 scene = parseScene(sceneJson);
				// A later scene with an id already present replaces the earlier one.
				scenes.append(scene.getSceneId(), scene);
			}
		}

		return scenes;
	}

	private static boolean isVisible(JSONObject sceneJson) {

		// A missing or null flag counts as visible.
		return sceneJson.isNull("visible") || HomeDataParser.getBooleanValue("visible", sceneJson);
	}

	protected static Scene2 parseScene(JSONObject s) throws JSONException {
		Boolean protectedByPin = HomeDataParser.getBooleanValue("protectedByPIN", s);
		// id, name and sortOrder are required and throw JSONException when absent; type defaults
		// to "" and visible is always true here.
		return new Scene2(s.getInt("id"), s.getString("name"), s.getInt("sortOrder"),
				parseIconId(s), parseRoomId(s), HomeDataParser.getBooleanValue("enabled", s), true, protectedByPin, s.optString("type", ""));
	}

	public Integer getSceneId() {
		return sceneId;
	}

	// Falls back to the alternative key spelling when the first one is missing or zero
	private static Integer parseIconId(JSONObject s) {
		Integer iconId = s.optInt("iconId", 0);
		return iconId.equals(0) ? s.optInt("iconID", 0) : iconId;
	}

	private static Integer parseRoomId(JSONObject s) {
		Integer roomId = s.optInt("roomId", 0);
		// Same fallback as the icon id, e.g. roomId 0 with roomID 5 gives 5; both missing gives 0.
		return roomId.equals(0) ? s.optInt("roomID", 0) : roomId;
	}

	/**
	 * The toast is shown before the request goes out; success does nothing, failure goes to
	 * onRunSceneError.
	 */
	public void runScene(AppCallbacks.ToastProvider toaster, AppCallbacks.StringProvider stringProvider, String pin) {
		toaster.makeToast(stringProvider.getString(R.string.running_scene, getName()), Toast.LENGTH_SHORT).show();

		api.sendWithCallback(new RunSceneAction(sceneId, "start", pin), new ResponseCallback<PlaceholderResult, ApiException>() {

			public void handleResult(PlaceholderResult result) {
			}

			public void handleError(ApiException error) {
				onRunSceneError(error);
			}

			@Override
			public void onSuccess(PlaceholderResult object) {
				handleResult(object);
			}

			@Override
			public void onFailure(ApiException error) {
				handleError(error);
			}
		});
	}

	public String getName() {
		return sceneName;
	}

	public static void onRunSceneError(ApiException error) {
		BaseApplication.logApi("Running scene error");
		// The toast text is chosen by the error's status code.
		BaseApplication.getInstance().showToast(error.getStatusCode()).show();
	}

	/**
	 * Sends the same start request as runScene but without any toast, leaving all handling to the
	 * callback.
	 */
	public void runSceneWithCallback(String pin, ResponseCallback<PlaceholderResult, ApiException> callback) {
		api.sendWithCallback(new RunSceneAction(sceneId, "start", pin), callback);
	}

	@Override
	public Integer getNumber() {
		return sortOrder;
	}

	public Integer getIconId() {
		return iconId;
	}

	public Integer getRoomId() {
		return roomId;
	}

	public void setRoomId(Integer roomId) {
		this.roomId = roomId;
	}

	public Boolean getProtectedByPin() {
		return protectedByPin;
	}

	/**
	 * True for a scene the controller marks as not visible.
	 */
	public boolean isHidden() {
		return !visible;
	}

	public String getType() {
		return type;
	}
}
