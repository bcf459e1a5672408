/*
 * Stores location fixes in the SQLite table "locations" through LocationDbHelper and reads them
 * back as LocationRecord objects. open() must run before saveLocation, deleteLocation or
 * getLastLocation, because only open() sets database. Until it runs, or if opening failed, each of
 * those methods hits a null field, prints the exception, and does nothing or returns null.
 * Coordinates and the timestamp are stored as strings.
 */
package com.ralmefen.backend.gps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.ralmefen.backend.app.BaseApplication;

public class LocationStore {
	private SQLiteDatabase database;
	private final LocationDbHelper dbHelper;
	/**
	 * Projection used by every query. readLocation looks each column up by name, so dropping one
	 * here makes it throw.
	 */
	private final String[] columns = {
			"_id",
			"hc",
			"ln",
			"lt",
			"ts",
			"u"
	};

	public LocationStore(Context context) {
		dbHelper = new LocationDbHelper(context);
	}

	public void open() {
		try {
			database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() {
		try {
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public LocationRecord saveLocation(String hcSerial, String localLogin, Location location) {
		try {
			ContentValues values = new ContentValues();
			values.put("hc", hcSerial);
			values.put("u", localLogin);
			values.put("ln", String.valueOf(location.getLongitude()));
			values.put("lt", String.valueOf(location.getLatitude()));
			// getTime() is in milliseconds, and integer division keeps whole seconds, so 1234567
			// ms is stored as "1234".
			values.put("ts", String.valueOf(location.getTime() / 1000));

			long insertId = database.insert("locations", null,
			                                values);
			// Reads back the row just inserted, so the returned record carries its generated _id.
			Cursor cursor = database.query("locations",
			                               columns, "_id = " + insertId, null,
			                               null, null, null);
			cursor.moveToFirst();

			LocationRecord newLocation = readLocation(cursor);

			cursor.close();
			BaseApplication.logPlaceholder("newLocation saved to DB: " + newLocation);
			return newLocation;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the row at the cursor's current position, so callers must move the cursor onto a row
	 * first.
	 */
	private LocationRecord readLocation(Cursor cursor) {
		LocationRecord location = new LocationRecord();
		location.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
		location.setHcSerial(
				cursor.getString(cursor.getColumnIndexOrThrow("hc")));
		location.setLongitude(
				cursor.getString(cursor.getColumnIndexOrThrow("ln")));
		location.setLatitude(
				cursor.getString(cursor.getColumnIndexOrThrow("lt")));
		location.setTimestamp(
				cursor.getString(cursor.getColumnIndexOrThrow("ts")));
		location.setLocalLogin(
				cursor.getString(cursor.getColumnIndexOrThrow("u")));

		return location;
	}

	public void deleteLocation(long id) {
		try {
			BaseApplication.logPlaceholder("Location deleted with id: " + id);
			database.delete("locations",
			                "_id = " + id,
			                null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first row of an unfiltered query that has no ordering clause, or null when the
	 * table is empty or the query fails.
	 */
	public LocationRecord getLastLocation() {

		try {
			Cursor cursor = database.query("locations",
			                               columns, null, null,
			                               null, null, null);

			if (cursor.moveToFirst()) {
				LocationRecord location = readLocation(cursor);
				cursor.close();
				return location;
			}

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
