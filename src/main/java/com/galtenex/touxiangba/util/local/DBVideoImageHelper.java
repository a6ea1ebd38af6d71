/*
 * Keeps, per usercode, the time of the last image and the last video activity in two tables of a
 * local SQLite file. One static DBOpenHelper creates both tables on first open, and every method
 * opens the database, runs one statement and closes it before returning. The insert methods add a
 * row without checking, so keeping one row per usercode relies on callers testing isExists first,
 * then choosing update or insert.
 */
package com.galtenex.touxiangba.util.local;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galtenex.touxiangba.util.TimeUtils;

/**
 * SQLite数据库操作
 */
@SuppressLint("SimpleDateFormat")
public class DBVideoImageHelper {

	/**
	 * Static, so it is built once from the first context passed in, and later instances reuse it.
	 */
	private static DBOpenHelper helper;
	private final static String name = "video_local.db";
	private final static int version = 1;// 版本
	private static SQLiteDatabase db;

	public DBVideoImageHelper(Context context) {
		if (helper == null) {
			helper = new DBOpenHelper(context);
		}
	}

	/**
	 * Reads only the first matching row and returns an empty string when the usercode has no row.
	 */
	public String getImageLastTime(String usercode) {
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from image_infos where usercode=?  ",
				new String[] { usercode });
		String lastTime = "";
		if (cursor.moveToNext()) {
			lastTime = cursor.getString(cursor.getColumnIndex("lastTime"));
		}
		cursor.close();
		db.close();
		return lastTime;
	}

	public String getVideoLastTime(String usercode) {
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from video_infos where usercode=?  ",
				new String[] { usercode });
		String lastTime = "";
		if (cursor.moveToNext()) {
			lastTime = cursor.getString(cursor.getColumnIndex("lastTime"));
		}
		cursor.close();
		db.close();
		return lastTime;
	}

	/**
	 * Stamps the new row with TimeUtils.getCurrTime(); a second call for the same usercode adds a
	 * second row.
	 */
	public void insertImage(String usercode) {
		db = helper.getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put("usercode", usercode);
		value.put("lastTime", TimeUtils.getCurrTime());
		db.insert("image_infos", null, value);
		db.close();
	}

	public void insertVideo(String usercode) {
		db = helper.getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put("usercode", usercode);
		value.put("lastTime", TimeUtils.getCurrTime());
		db.insert("video_infos", null, value);
		db.close();
	}

	/**
	 * Counts every matching row, but any count of one or more gives true.
	 */
	public boolean isExistsImage(String usercode) {
		int count = 0;
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from image_infos where usercode=? ",
				new String[] { usercode });
		while (cursor.moveToNext()) {
			count++;
		}
		cursor.close();
		db.close();
		return count > 0;
	}

	public boolean isExistsVideo(String usercode) {
		int count = 0;
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from video_infos where usercode=? ",
				new String[] { usercode });
		while (cursor.moveToNext()) {
			count++;
		}
		cursor.close();
		db.close();
		return count > 0;
	}

	/**
	 * Changes every row for this usercode and does nothing when there is none.
	 */
	public void updateImageTime(String usercode) {
		db = helper.getWritableDatabase();
		db.execSQL(
				"update image_infos set lastTime=? where usercode=?",
				new Object[] { TimeUtils.getCurrTime(), usercode });
		db.close();
	}

	public void updateVideoTime(String usercode) {
		db = helper.getWritableDatabase();
		db.execSQL(
				"update video_infos set lastTime=? where usercode=?",
				new Object[] { TimeUtils.getCurrTime(), usercode });
		db.close();
	}

	public static class DBOpenHelper extends SQLiteOpenHelper {

		public DBOpenHelper(Context context) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Both tables share one layout; id is an integer primary key, so SQLite fills it when
			// insert leaves it out.
			db.execSQL("create table video_infos(id Integer primary key,usercode varchar(36),lastTime varchar(36))");
			db.execSQL("create table image_infos(id Integer primary key,usercode varchar(36),lastTime varchar(36))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
