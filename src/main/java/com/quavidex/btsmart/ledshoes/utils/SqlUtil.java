/*
 * Static helpers that read and write rows of the devicelist table keyed by mac, look up and delete
 * rows of profilelist by name, and build MusicInfo lists from the device's MediaStore audio index
 * or from a "recently" table. Each database method fetches the shared DatabaseHelper singleton,
 * most through CorApp's application context, and opens the writable database even for reads.
 * Cursors are closed before a normal return, and no method closes the database. Only insertDevice
 * checks for an existing mac, so single-row lookups loop over every match and keep the last one.
 * The list-filling methods clear and refill the list passed in and return that same object.
 */
package com.quavidex.btsmart.ledshoes.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore.Audio.Media;

import com.quavidex.btsmart.ledshoes.CorApp;
import com.quavidex.btsmart.ledshoes.db.DatabaseHelper;
import com.quavidex.btsmart.ledshoes.entity.DeviceInfo;
import com.quavidex.btsmart.ledshoes.entity.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class SqlUtil {
	// ======================================== DEIVCELIST =========================================
	public static void insertDevice(DeviceInfo mDeviceInfo) {
		DatabaseHelper mHelper = DatabaseHelper.getInstance(CorApp.getInstance().getApplicationContext());
		Cursor cursor = mHelper.getWritableDatabase().rawQuery("select * from devicelist where mac=?", new String[]{mDeviceInfo.getMac()});
		SQLiteDatabase mDB = mHelper.getWritableDatabase();
		// moveToFirst is false on an empty result, which here means the mac is new and the insert
		// may run.
		if (!cursor.moveToFirst()) {
			ContentValues value = new ContentValues();
			value.put("mac", mDeviceInfo.getMac());
			value.put("mesh", mDeviceInfo.getMesh());
			value.put("name", mDeviceInfo.getName());
			value.put("open", mDeviceInfo.getOpen());
			value.put("close", mDeviceInfo.getClose());
			value.put("profile", mDeviceInfo.getProfile());
			value.put("xy", mDeviceInfo.getXy());
			value.put("bright", mDeviceInfo.getBright());
			value.put("rgb", mDeviceInfo.getRgb());

			mDB.insert("devicelist", null, value);
		}
		cursor.close();
	}

	/**
	 * Empties the caller's list, then appends one DeviceInfo per table row; on an empty table the
	 * list comes back empty.
	 */
	public static ArrayList<DeviceInfo> queryDeviceList(ArrayList<DeviceInfo> deviceInfos) {
		deviceInfos.clear();
		DatabaseHelper mHelper = DatabaseHelper.getInstance(CorApp.getInstance().getApplicationContext());
		Cursor cursor = mHelper.getWritableDatabase().rawQuery("select * from devicelist", null);
		// On an empty cursor moveToFirst leaves it after the last row, so the loop body never
		// runs; every lookup below relies on this pattern.
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			String macString = cursor.getString(cursor.getColumnIndex("mac"));
			int meshInt = cursor.getInt(cursor.getColumnIndex("mesh"));
			String nameString = cursor.getString(cursor.getColumnIndex("name"));
			int openInt = cursor.getInt(cursor.getColumnIndex("open"));
			int closeInt = cursor.getInt(cursor.getColumnIndex("close"));
			int profileInt = cursor.getInt(cursor.getColumnIndex("profile"));
			String xyString = cursor.getString(cursor.getColumnIndex("xy"));
			// bright is read as text here, while queryDeviceBright reads it as an int and
			// updateBright writes an int; SQLite converts the stored number to its text form.
			String brightString = cursor.getString(cursor.getColumnIndex("bright"));
			String rgbString = cursor.getString(cursor.getColumnIndex("rgb"));
			deviceInfos.add(new DeviceInfo(macString, meshInt, nameString, openInt, closeInt, profileInt, xyString, brightString, rgbString));
		}
		cursor.close();
		return deviceInfos;
	}

	/**
	 * True when at least one devicelist row has this mac.
	 */
	public static boolean queryDeviceExist(String mac) {
		boolean isExist;
		DatabaseHelper mHelper = DatabaseHelper.getInstance(CorApp.getInstance().getApplicationContext());
		Cursor cursor = mHelper.getWritableDatabase().rawQuery("select * from devicelist where mac=?", new String[]{mac});
		isExist = cursor.moveToFirst();
		cursor.close();
		return isExist;
	}

	/**
	 * Returns 0 when no row matches; with several matching rows the loop overwrites, so the last
	 * row's profile wins.
	 */
	public static int queryDeviceProfile(String mac) {
		int profile = 0;
		DatabaseHelper mHelper = DatabaseHelper.getInstance(CorApp.getInstance().getApplicationContext());
		Cursor cursor = mHelper.getWritableDatabase().rawQuery("select * from devicelist where mac=?", new String[]{mac});
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			profile = cursor.getInt(cursor.getColumnIndex("profile"));
		}
		cursor.close();
		return profile;
	}

	public static int queryDeviceBright(String mac) {
		// 255 is what the caller gets when no row has this mac.
		int bright = 255;
		DatabaseHelper mHelper = DatabaseHelper.getInstance(CorApp.getInstance().getApplicationContext());
		Cursor cursor = mHelper.getWritableDatabase().rawQuery("select * from devicelist where mac=?", new String[]{mac});
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			bright = cursor.getInt(cursor.getColumnIndex("bright"));
		}
		cursor.close();
		return bright;
	}

	/**
	 * Returns null when no row matches; the DeviceInfo takes its mac from the argument, not from
	 * the row.
	 */
	public static DeviceInfo queryDevice(String mac) {
		DeviceInfo mDeviceInfo = null;
		DatabaseHelper mHelper = DatabaseHelper.getInstance(CorApp.getInstance().getApplicationContext());
		Cursor cursor = mHelper.getWritableDatabase().rawQuery("select * from devicelist where mac=?", new String[]{mac});
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			int meshInt = cursor.getInt(cursor.getColumnIndex("mesh"));
			String nameString = cursor.getString(cursor.getColumnIndex("name"));
			int openInt = cursor.getInt(cursor.getColumnIndex("open"));
			int closeInt = cursor.getInt(cursor.getColumnIndex("close"));
			int profileInt = cursor.getInt(cursor.getColumnIndex("profile"));
			String xyString = cursor.getString(cursor.getColumnIndex("xy"));
			String brightString = cursor.getString(cursor.getColumnIndex("bright"));
			String rgbString = cursor.getString(cursor.getColumnIndex("rgb"));
			mDeviceInfo = new DeviceInfo(mac, meshInt, nameString, openInt, closeInt, profileInt, xyString, brightString, rgbString);
		}
		cursor.close();
		return mDeviceInfo;
	}

	/**
	 * Removes every row with this mac; an unknown mac deletes nothing and raises no error.
	 */
	public static void deleteDevice(String mac) {
		DatabaseHelper mHelper = DatabaseHelper.getInstance(CorApp.getInstance().getApplicationContext());
		SQLiteDatabase mDB = mHelper.getWritableDatabase();
		mDB.delete("devicelist", "mac=?", new String[]{mac});
	}

	/**
	 * Like each update method below, this changes one column on every row whose mac matches and
	 * does nothing when none match, so the device must already have been stored through
	 * insertDevice.
	 */
	public static void updateName(String mac, String name) {
		DatabaseHelper mHelper = DatabaseHelper.getInstance(CorApp.getInstance().getApplicationContext());
		SQLiteDatabase mDB = mHelper.getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put("name", name);
		mDB.update("devicelist", value, "mac= ?", new String[]{mac});
	}

	public static void updateOpen(String mac, int open) {
		DatabaseHelper mHelper = DatabaseHelper.getInstance(CorApp.getInstance().getApplicationContext());
		SQLiteDatabase mDB = mHelper.getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put("open", open);
		mDB.update("devicelist", value, "mac= ?", new String[]{mac});
	}

	public static void updateClose(String mac, int close) {
		DatabaseHelper mHelper = DatabaseHelper.getInstance(CorApp.getInstance().getApplicationContext());
		SQLiteDatabase mDB = mHelper.getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put("close", close);
		mDB.update("devicelist", value, "mac= ?", new String[]{mac});
	}

	public static void updateProfile(String mac, int profile) {
		DatabaseHelper mHelper = DatabaseHelper.getInstance(CorApp.getInstance().getApplicationContext());
		SQLiteDatabase mDB = mHelper.getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put("profile", profile);
		mDB.update("devicelist", value, "mac= ?", new String[]{mac});
	}

	public static void updateXY(String mac, String xy) {
		DatabaseHelper mHelper = DatabaseHelper.getInstance(CorApp.getInstance().getApplicationContext());
		SQLiteDatabase mDB = mHelper.getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put("xy", xy);
		mDB.update("devicelist", value, "mac= ?", new String[]{mac});
	}

	/**
	 * Stores bright as an int, the same type queryDeviceBright reads back.
	 */
	public static void updateBright(String mac, int bright) {
		DatabaseHelper mHelper = DatabaseHelper.getInstance(CorApp.getInstance().getApplicationContext());
		SQLiteDatabase mDB = mHelper.getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put("bright", bright);
		mDB.update("devicelist", value, "mac= ?", new String[]{mac});
	}

	public static void updateRGB(String mac, String rgb) {
		DatabaseHelper mHelper = DatabaseHelper.getInstance(CorApp.getInstance().getApplicationContext());
		SQLiteDatabase mDB = mHelper.getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put("rgb", rgb);
		mDB.update("devicelist", value, "mac= ?", new String[]{mac});
	}

	/**
	 * Unlike the other lookups, a null or empty mac returns "" at once without querying. An
	 * unknown mac also yields "", but a row whose xy is null returns null.
	 */
	public static String queryXY(String mac) {
		String xy = "";
		if (mac == null || mac.equals("")) {
			return xy;
		}
		DatabaseHelper mHelper = DatabaseHelper.getInstance(CorApp.getInstance().getApplicationContext());
		Cursor cursor = mHelper.getWritableDatabase().rawQuery("select * from devicelist where mac=?", new String[]{mac});
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			xy = cursor.getString(cursor.getColumnIndex("xy"));
		}
		cursor.close();
		return xy;
	}

	/**
	 * Returns null when no device row has this mac.
	 */
	public static String queryDeviceRgb(String mac) {
		String rgb = null;
		DatabaseHelper mHelper = DatabaseHelper.getInstance(CorApp.getInstance().getApplicationContext());
		Cursor cursor = mHelper.getWritableDatabase().rawQuery("select * from devicelist where mac=?", new String[]{mac});
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			rgb = cursor.getString(cursor.getColumnIndex("rgb"));
		}
		cursor.close();
		return rgb;
	}

	/**
	 * Reads the rgb column of profilelist, matched by profile name rather than by mac; null when
	 * no profile has that name.
	 */
	public static String queryRgb(String name) {
		String rgb = null;
		DatabaseHelper mHelper = DatabaseHelper.getInstance(CorApp.getInstance().getApplicationContext());
		Cursor cursor = mHelper.getWritableDatabase().rawQuery("select * from profilelist where name=?", new String[]{name});
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			rgb = cursor.getString(cursor.getColumnIndex("rgb"));
		}
		cursor.close();
		return rgb;
	}

	/**
	 * Deletes every profilelist row with this name.
	 */
	public static void deleteProfile(String name) {
		DatabaseHelper mHelper = DatabaseHelper.getInstance(CorApp.getInstance().getApplicationContext());
		SQLiteDatabase mDB = mHelper.getWritableDatabase();
		mDB.delete("profilelist", "name=?", new String[]{name});
	}

	/**
	 * Queries all external audio entries sorted by title in locale order, then keeps those whose
	 * file path contains a dot, does not end in ".mp4" and whose duration is above zero. For
	 * example "/music/a.mp3" with duration 180000 is kept, "/music/clip.mp4" is dropped. Kept
	 * entries get playlist 0 and are appended to the caller's list after it is cleared.
	 */
	@SuppressLint("DefaultLocale")
	public static List<MusicInfo> search(Context context, List<MusicInfo> musicInfo) {
		musicInfo.clear();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, null, null, null, "title COLLATE LOCALIZED ASC");
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			String title = cursor.getString(cursor.getColumnIndex(Media.TITLE));
			String url = cursor.getString(cursor.getColumnIndex(Media.DATA));
			int duration = cursor.getInt(cursor.getColumnIndex(Media.DURATION));
			String artist = cursor.getString(cursor.getColumnIndex(Media.ARTIST));
			long id = cursor.getLong(cursor.getColumnIndex(Media._ID));
			long albumId = cursor.getInt(cursor.getColumnIndex(Media.ALBUM_ID));
			// A path with no dot or a zero duration is skipped along with video files.
			if (!url.endsWith(".mp4") && url.contains(".") && duration > 0) {
				MusicInfo info = new MusicInfo(title, artist, url, duration, id, albumId, 0L);
				musicInfo.add(info);
			}
		}
		cursor.close();
		return musicInfo;
	}

	/**
	 * Rebuilds the caller's list from every row of the recently table, with no filter and no ORDER
	 * BY, so row order is what SQLite returns. The helper is fetched with the context passed in
	 * rather than CorApp's, and the stored playlist value is carried into each MusicInfo.
	 */
	public static List<MusicInfo> queryRecent(Context context, List<MusicInfo> musicInfo) {
		musicInfo.clear();
		DatabaseHelper mHelper = DatabaseHelper.getInstance(context);
		Cursor cursor = mHelper.getWritableDatabase()
				.query("recently", null, null, null, null, null, null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String url = cursor.getString(cursor.getColumnIndex("playUrl"));
			int duration = cursor.getInt(cursor.getColumnIndex("duration"));
			String artist = cursor.getString(cursor.getColumnIndex("artist"));
			long id = cursor.getLong(cursor.getColumnIndex("_id"));
			long albumId = cursor.getInt(cursor.getColumnIndex("albumId"));
			long playlist = cursor.getInt(cursor.getColumnIndex("playlist"));
			MusicInfo info = new MusicInfo(title, artist, url, duration, id, albumId, playlist);
			musicInfo.add(info);
		}
		cursor.close();
		return musicInfo;
	}

}
