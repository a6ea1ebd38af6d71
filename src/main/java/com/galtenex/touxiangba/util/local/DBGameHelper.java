/*
 * Keeps one lastTime text value per usercode in a local SQLite file, always stamped from
 * TimeUtils.getCurrTime() rather than passed in. isExists decides whether a caller should insert a
 * first row or call updateTime, and getLastTime reads the value back. Instances share a static
 * helper built by the first constructor call, and every method opens and closes the database
 * itself.
 */
package com.galtenex.touxiangba.util.local;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galtenex.touxiangba.util.TimeUtils;

@SuppressLint("SimpleDateFormat")
public class DBGameHelper {
	private static DBOpenHelper helper;
	private static SQLiteDatabase db;
	private static final String name = "game_local.db";
	private static final int version = 1;

	public DBGameHelper(Context context) {
		if (helper == null) {
			helper = new DBOpenHelper(context);
		}
	}

	public static class DBOpenHelper extends SQLiteOpenHelper {

		public DBOpenHelper(Context context) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table game_infos(id Integer primary key,usercode varchar(36),lastTime varchar(36))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

	/**
	 * Returns an empty string, not null, when the usercode has no row, so an empty result means no
	 * time has been recorded yet.
	 */
	public String getLastTime(String usercode) {
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from game_infos where usercode=?  ", new String[] { usercode });
		String lastTime = "";
		// only the first matching row is used
		if (cursor.moveToNext()) {
			lastTime = cursor.getString(cursor.getColumnIndex("lastTime"));
		}
		cursor.close();
		db.close();
		return lastTime;
	}

	/**
	 * Inserts a new row with the current time even if the usercode already has one.
	 */
	public void insert(String usercode) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("usercode", usercode);
		values.put("lastTime", TimeUtils.getCurrTime());
		db.insert("game_infos", null, values);
		db.close();
	}

	public boolean isExists(String usercode) {
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from game_infos where usercode=? ", new String[] { usercode });
		int count = 0;
		while (cursor.moveToNext()) {
			count++;
		}
		cursor.close();
		db.close();
		return count > 0;
	}

	/**
	 * Stamps the current time on every row for the usercode; with no row nothing is written, so
	 * insert must come first.
	 */
	public void updateTime(String usercode) {
		db = helper.getWritableDatabase();
		db.execSQL("update game_infos set lastTime=? where usercode=?",
				new Object[] { TimeUtils.getCurrTime(), usercode });
		db.close();
	}
}
