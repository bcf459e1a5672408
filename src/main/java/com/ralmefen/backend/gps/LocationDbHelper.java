package com.ralmefen.backend.gps;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the SQLite file that queues location fixes for upload (table "locations", read and
 * written by LocationStore).
 */
public class LocationDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "locations.db";
	private static final int DATABASE_VERSION = 1;

	private static final String CREATE_TABLE = "CREATE TABLE locations ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "hc TEXT, "
			+ "ln TEXT, "
			+ "lt TEXT, "
			+ "ts TEXT, "
			+ "u TEXT)";

	public LocationDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Queued fixes are only a buffer, so an upgrade starts the queue afresh.
		db.execSQL("DROP TABLE IF EXISTS locations");
		onCreate(db);
	}
}
