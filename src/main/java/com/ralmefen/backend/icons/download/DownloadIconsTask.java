/*
 * Refreshes icons on disk in the background and reports the outcome through a callback on the UI
 * thread. Legacy image folders are converted first. Then the room, scene, virtual-device and
 * device download lists are gathered into one list, which is downloaded in a single call. Device
 * icons bundled as resources are excluded from the list.
 */
package com.ralmefen.backend.icons.download;

import android.os.AsyncTask;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.ImageDirConverter;
import com.ralmefen.backend.icons.IconDownload;
import com.ralmefen.backend.icons.IconSync;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

import java.util.ArrayList;
import java.util.List;

public class DownloadIconsTask extends AsyncTask<Void, Void, Boolean> {

	BaseActivity app;

	ResponseCallback<String, ApiException> callback;

	public DownloadIconsTask(BaseActivity app,
			ResponseCallback<String, ApiException> callback) {
		this.callback = callback;
		this.app = app;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		notifyResult(result);
	}

	/**
	 * Runs on the UI thread through onPostExecute. True reports success with an empty string, and
	 * false reports an ApiException.
	 */
	protected void notifyResult(Boolean result) {
		if (result) {
			callback.onSuccess("");
		} else {
			callback.onFailure(new ApiException(
					"DownloadImagesAsyncTaskWithHcSerialDirsConversion not success"));
		}
	}

	@Override
	protected Boolean doInBackground(Void... settings) {

		// do konwersji miedzy starymi i nowymi sciezkami
		ImageDirConverter.convertImageDirs();

		BaseApplication.logIcons("DOWNLOAD IMAGES do in background start");

		ArrayList<IconDownload> downloadList = RoomIcon.downloadRoomImages(app);

		// Bundled resource names let buildDownloadList skip device images the app already ships.
		List<String> resourceNames = IconSync.getResourceNames();

		  // A failure while building the scene, virtual-device or device list abandons the whole
		  // run: nothing is downloaded and the callback gets onFailure.
		  try{
		   downloadList.addAll(SceneIcon.downloadSceneImages(app));
		   downloadList.addAll(VirtualDeviceIcon.downloadVirtualDeviceImages(app));

		   downloadList.addAll(DeviceIcon.buildDownloadList(app, resourceNames));
		   
		  }catch(Exception e ){
		   BaseApplication.logIcons("Error while building icons download list");
		   BaseApplication.logException(e);
		   return false;
		  }
		// tu downloadujemy tylko
		   IconSync.downloadFiles( downloadList );
		BaseApplication.logIcons("DOWNLOAD IMAGES do in background end");
		
		// The result of downloadFiles is not checked; success is reported once it returns.
		return true;
	}
}
