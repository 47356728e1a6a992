package com.valrenor.essential_tools_lite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Key/value store kept in the app's SQLite database, so the values outlive the process. Every
 * read or write sits between connectDB() and closeDB(); an unset key reads as false, 0, 0.0 or
 * null.
 */
public class DataManager {
	private static final String DATABASE_NAME = "essential_tools_data";
	private static final String TABLE = "settings";
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE + " (key text primary key, value text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DataManager(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	public void connectDB() {
		db = dbHelper.getWritableDatabase();
	}

	public void closeDB() {
		dbHelper.close();
	}

	public boolean exists(String key) {
		return getString(key) != null;
	}

	public String getString(String key) {
		Cursor c = db.query(TABLE, new String[] { "value" }, "key = ?",
				new String[] { key }, null, null, null);
		String value = null;
		if (c.moveToFirst()) {
			value = c.getString(0);
		}
		c.close();
		return value;
	}

	public void setString(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}

	public void setBoolean(String key, boolean value) {
		setString(key, String.valueOf(value));
	}

	public int getInt(String key) {
		String value = getString(key);
		return value == null ? 0 : Integer.parseInt(value);
	}

	public void setInt(String key, int value) {
		setString(key, String.valueOf(value));
	}

	public float getFloat(String key) {
		String value = getString(key);
		return value == null ? 0 : Float.parseFloat(value);
	}

	public void setFloat(String key, float value) {
		setString(key, String.valueOf(value));
	}
}
