/*
 * Creates and versions the single SQLite table of measurement records in records.db. getInstance
 * keeps one helper per process, so every caller shares it. onCreate defines the columns, most with
 * defaults, and any version increase drops the table and rebuilds it, discarding all stored rows.
 */
package com.alteno.gammapixlibrary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper class to create the database tables 
 * and upgrade it when the database version 
 * is incremented.
 */
class RecordDatabaseHelper extends SQLiteOpenHelper
{

	private static RecordDatabaseHelper instance = null;

	public static synchronized RecordDatabaseHelper getInstance(Context ctx)
	{
		if (instance == null)
		{
			// Holds the application context, so the singleton does not keep the caller's own
			// context alive.
			instance = new RecordDatabaseHelper(ctx.getApplicationContext());
		}
		return instance;
	}

	private RecordDatabaseHelper(Context c)
	{
		// Schema version 1; raising this number makes onUpgrade erase every record.
		super(c, "records.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS records" +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"time INTEGER not null default 0, " +
				"uploaded BOOLEAN not null default 0, " +
				"successful BOOLEAN not null default 1, " +
				"result_msv_hr REAL not null default -1.0, " +
				"result_presented TEXT not null, " +
				"location TEXT not null, " +
				"location_description TEXT not null, " +
				"calibrated BOOLEAN not null default 0, " +
				"camera_index INTEGER not null default 0, " +
				"front_facing BOOLEAN not null default 0, " +
				"reading_type INTEGER not null default 0, " +
				"data TEXT not null" +
				");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		PixUtils.logMessage(" onUpgrade dropping database...");
		db.execSQL("DROP TABLE IF EXISTS records");
		onCreate(db);
	}

}
