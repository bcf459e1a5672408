/*
 * Resolves and lists room icons. Names starting with "room" map to drawables bundled in the app.
 * Other names map to PNG files under a rooms folder of the home-center directory for the profile
 * serial number. setRoomImage and downloadRoomImages read the id-keyed array from
 * HomeCenterState.getRoomIcons, which has the same shape parseRooms builds from the server's JSON.
 * downloadRoomImages only builds the list of missing User files; the caller does the fetching.
 */
package com.ralmefen.backend.icons.download;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.widget.ImageView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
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

public class RoomIcon extends IconEntry {
	public RoomIcon(Integer id, String name) {
		super(id, name);
	}

	/**
	 * Picks the image for a room id. Id 0 and unknown ids get room_bedroom, and -123 gets the
	 * unsigned drawable. Any other id uses its icon name to choose between a bundled drawable and
	 * a downloaded PNG.
	 */
	public static void setRoomImage(Integer roomId, final ImageView imageView, BaseActivity activity) {
		BaseApplication.logIcons("set");
		final Resources resources = activity.getResources();
		String name;
		if (roomId != 0)
			if (roomId.equals(-123)) {
				imageView.setImageResource(R.drawable.unsigned);
				return;
			} else {
				// The cast assumes getRoomIcons holds RoomIcon values. An id that is not in the
				// array leaves roomIcon null and falls to the default.
				RoomIcon roomIcon = (RoomIcon) HomeCenterState.getInstance().getRoomIcons().get(roomId);
				if (roomIcon != null) {
					name = roomIcon.getName();
					// If a "room..." name finds no drawable id (0 or less), it skips the file
					// lookup and also ends at the default.
					if (name.startsWith("room")) {
						final int id = FileUtils.getDrawableResourceId(activity, name);
						if (id > 0) {
							BaseApplication.logIcons("set ROOM default by name");
							imageView.setImageDrawable(resources.getDrawable(id));
							return;
						}
					} else {
						// Example: icon name User5 is read from <hc dir for the profile
						// serial>/rooms/User5.png. A missing or undecodable file falls through to
						// the default.
						File file = new File(FileUtils.getHcFile(activity, HomeCenterState.getInstance().getProfile().getSerialNumber()).getPath().toString() + "/rooms/" + name + ".png");
						if (file.isFile()) {
							Drawable drawable = Drawable.createFromPath(file.getPath().toString());
							if (drawable != null) {
								imageView.setImageDrawable(drawable);
								return;
							}
						}
					}
				}
			}
		imageView.setImageDrawable(resources.getDrawable(R.drawable.room_bedroom));
	}
	
	/**
	 * Follows the same steps as setRoomImage, but takes an icon name and an explicit home-center
	 * directory name and returns a Bitmap. The casts assume the bundled drawables are bitmap
	 * drawables.
	 */
	public static Bitmap loadRoomBitmap(String name, Context context, String hcName) {
		final Resources resources = context.getResources();
		if (name.startsWith("room")) {
			final int id = FileUtils.getDrawableResourceId(context, name);
			if (id > 0) {
				BaseApplication.logIcons("set ROOM default by name");
				return ((BitmapDrawable)resources.getDrawable(id)).getBitmap();
			}
		} else {
			File file = new File(FileUtils.getHcFile(context, hcName).getPath().toString() + "/rooms/" + name + ".png");
			if (file.isFile()) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath().toString());
				if (bitmap != null) {
					return bitmap;
				}
			}
		}
		return ((BitmapDrawable)resources.getDrawable(R.drawable.room_bedroom)).getBitmap();
	}

	/**
	 * Lists room icons still to fetch: only names starting with User whose PNG is not yet in the
	 * rooms folder. Example: a missing icon User7 gives file User7.png with URL getHc() +
	 * /ralmefen/icons/rooms/User7.png. The list is empty when the folder path can't be resolved.
	 */
	public static ArrayList<IconDownload> downloadRoomImages(BaseActivity activity) {
		BaseApplication.logIcons("ROOM downloadImages");
		ArrayList<IconDownload> links = new ArrayList<IconDownload>();
		File roomsDir = getRoomsDirectory(activity);
		if(roomsDir != null) {
			String roomsApi = ConnectionManager.getInstance().getHc() + "/ralmefen/icons/rooms/";
			BaseApplication.logUrl(roomsApi);
			ArrayList<String> filenames = FileUtils.listFileNames(roomsDir);
			SparseArray roomIcons = HomeCenterState.getInstance().getRoomIcons();
			for(int i = 0; i < roomIcons.size(); i++) {
				IconEntry roomIcon = (IconEntry) roomIcons.get(roomIcons.keyAt(i));
				String fileName = roomIcon.getName() + ".png";
				if(fileName.startsWith("User")) {
					BaseApplication.logUrl(roomsApi + fileName);
					if (!filenames.contains(fileName)) {
						links.add(new IconDownload(roomsDir,fileName, roomsApi + fileName));
					}
				}
			}
		}
		return links;
	}
	
	/**
	 * Only builds the path and does not create the folder. Any exception while resolving it yields
	 * null, which downloadRoomImages checks for.
	 */
	public static File getRoomsDirectory(Context context) {
    	try {
			File dir = new File(FileUtils.getHcFile(context, HomeCenterState.getInstance().getProfile().getSerialNumber()).getPath().toString() + "/rooms");
			BaseApplication.logIcons("room path: " + dir.getPath());
			return dir;
		}catch(Exception e) {
			return null;
		}
    }

	/**
	 * Each element must be an object with an int id and a string iconName, or a JSONException is
	 * thrown. Entries are keyed by id, so a repeated id keeps the later icon.
	 */
	public static SparseArray<RoomIcon> parseRooms(JSONArray jsonIcons) throws JSONException {
		SparseArray<RoomIcon> roomIcons = new SparseArray<RoomIcon>();
		for(int i = 0; i < jsonIcons.length(); i++) {
			JSONObject jsonIcon = (JSONObject)jsonIcons.get(i);
			RoomIcon roomIcon = new RoomIcon(jsonIcon.getInt("id"), jsonIcon.getString("iconName"));
			roomIcons.append(roomIcon.getId(), roomIcon);
		}
		return roomIcons;
	}
}
