package com.valrenor.essential_tools_lite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Registration and trial records. The database is created with this device's credentials row,
 * not registered. Nothing in this app writes the app-life row (install and expiry time, epoch
 * milliseconds as text), so without one the trial reads as expired.
 */
public class DataBaseManager {
	private static final String DATABASE_NAME = "essential_tools";
	private static final String TABLE_CREDENTIALS = "device_credentials";
	private static final String TABLE_APP_LIFE = "app_life";
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE_CREDENTIALS + " (_id integer primary key autoincrement, isRegistered text not null)");
			db.execSQL("create table " + TABLE_APP_LIFE + " (_id integer primary key autoincrement, insall_date text not null, expiry_date text not null)");
			ContentValues values = new ContentValues();
			values.put("isRegistered", "false");
			db.insert(TABLE_CREDENTIALS, null, values);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DataBaseManager(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	public DataBaseManager open() {
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	public Cursor fetchDeviceIdCredentials() {
		return db.query(TABLE_CREDENTIALS, new String[] { "isRegistered" }, null, null, null, null, "_id");
	}

	public Cursor fetchAppLifeDetails() {
		return db.query(TABLE_APP_LIFE, new String[] { "insall_date", "expiry_date" }, null, null, null, null, "_id");
	}
}
