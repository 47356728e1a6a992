package com.valrenor.essential_tools_lite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Paths;

/**
 * The device as the tests and the launcher set it up: storage at /sdcard, mounted, media that
 * plays, and, where a test asks for it, a trial period (test code only: the app never writes one).
 */
final class Device {

	static File mountStorage() {
		File sdcard = new File("/sdcard");
		sdcard.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(130000, 0));
		return sdcard;
	}

	/** Writes an app-life row whose period started a day ago and ends in ten days. */
	static void startTrial(Context context) {
		new DataBaseManager(context).open().close();
		SQLiteDatabase db = context.openOrCreateDatabase("essential_tools", 0, null);
		long day = 24 * 60 * 60 * 1000L, now = System.currentTimeMillis();
		db.execSQL("insert into app_life (insall_date, expiry_date) values (?, ?)",
				new Object[] { String.valueOf(now - day), String.valueOf(now + 10 * day) });
		db.close();
	}

	/** Removes a file or folder that a test wrote under storage. */
	static void remove(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				remove(child);
			}
		}
		file.delete();
	}
}
