/*
 * Holds two tables in one local SQLite file. run_activity_infos stores usercode, date,
 * activityReward and activityConditon rows, written by insert and checked by isExists. run_infos
 * holds four time slots per usercode: insertRun creates the row, each updateTimeN stamps one slot
 * with TimeUtils.getCurrTime(), and getUser reads the row back. Instances share a static helper
 * built by the first constructor call, and every method opens and closes the database itself.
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
public class DBRunHelper {

	private static DBOpenHelper helper ;
	private static SQLiteDatabase db ;
	private static final String name = "run_local.db";
	private static final int version = 1 ;

	public DBRunHelper(Context context){
		if(helper == null){
			helper = new DBOpenHelper(context);
		}
	}
	
	public static class DBOpenHelper extends SQLiteOpenHelper{

		public DBOpenHelper(Context context) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Both tables are created in one onCreate, which runs only when the file is first
			// made.
			db.execSQL("create table run_activity_infos(id Integer primary key,usercode varchar(36),date varchar(36),activityReward varchar(36),activityConditon varchar(36))");
			db.execSQL("create table run_infos(id Integer primary key,usercode varchar(36),lastTime1 varchar(36),lastTime2 varchar(36),lastTime3 varchar(36),lastTime4 varchar(36))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			
		}
		
	}
	
	/**
	 * Returns null when the usercode has no row; if it has several, the loop keeps overwriting, so
	 * the last row the cursor yields is returned.
	 */
	public RunLocalEntity getUser(String usercode) {
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from run_infos where usercode=?  ", new String[] { usercode });
		RunLocalEntity runLocalEntity = null ;
		while (cursor.moveToNext()) {
			runLocalEntity = new RunLocalEntity();
			runLocalEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
			runLocalEntity.setLastTime1(cursor.getString(cursor.getColumnIndex("lastTime1")));
			runLocalEntity.setLastTime2(cursor.getString(cursor.getColumnIndex("lastTime2")));
			runLocalEntity.setLastTime3(cursor.getString(cursor.getColumnIndex("lastTime3")));
			runLocalEntity.setLastTime4(cursor.getString(cursor.getColumnIndex("lastTime4")));
			runLocalEntity.setUsercode(cursor.getString(cursor.getColumnIndex("usercode")));
		}
		cursor.close();
		db.close();
		return runLocalEntity;
	}
		/**
		 * Writes to run_activity_infos only; rows in run_infos come from insertRun.
		 */
		public void insert(String usercode,String date,String activityReward,String activityConditon){
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("usercode", usercode);
			values.put("date", date);
			values.put("activityReward", activityReward);
			values.put("activityConditon", activityConditon);
			db.insert("run_activity_infos", null, values);
			db.close();
		}
		/**
		 * Stores the four time values exactly as passed, unlike the updateTime methods, which
		 * always use the current time.
		 */
		public void insertRun(String usercode,String lastTime1,String lastTime2,String lastTime3,String lastTime4){
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("usercode", usercode);
			values.put("lastTime1", lastTime1);
			values.put("lastTime2", lastTime2);
			values.put("lastTime3", lastTime3);
			values.put("lastTime4", lastTime4);
			db.insert("run_infos", null, values);
			db.close();
		}

		/**
		 * Checks run_activity_infos, with arguments ordered usercode, condition, date, while
		 * insert takes date before the reward and condition.
		 */
		public boolean isExists(String usercode,String activityConditon,String date){
			db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery("select * from run_activity_infos where usercode=? and activityConditon=? and date=?",new String[]{usercode,activityConditon,date});
			int count = 0 ;
			while(cursor.moveToNext()){
				count ++ ;
			}
			cursor.close();
			db.close();
			return count > 0 ;
		}
		/**
		 * Checks run_infos only, so it tells whether insertRun has created a row for the usercode.
		 */
		public boolean isExistsRun(String usercode){
			db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery("select * from run_infos where usercode=? ",new String[]{usercode});
			int count = 0 ;
			while(cursor.moveToNext()){
				count ++ ;
			}
			cursor.close();
			db.close();
			return count > 0 ;
		}
		/**
		 * Sets lastTime1 to the current time on every row for the usercode; with no row nothing
		 * changes, so insertRun has to run first.
		 */
		public void updateTime1(String usercode){
			db = helper.getWritableDatabase();
			db.execSQL("update run_infos set lastTime1=? where usercode=?",new Object[]{TimeUtils.getCurrTime(),usercode});
			db.close();
		}
		/**
		 * Same rule as updateTime1, applied to lastTime2.
		 */
		public void updateTime2(String usercode){
			db = helper.getWritableDatabase();
			db.execSQL("update run_infos set lastTime2=? where usercode=?",new Object[]{TimeUtils.getCurrTime(),usercode});
			db.close();
		}
		/**
		 * Same rule as updateTime1, applied to lastTime3.
		 */
		public void updateTime3(String usercode){
			db = helper.getWritableDatabase();
			db.execSQL("update run_infos set lastTime3=? where usercode=?",new Object[]{TimeUtils.getCurrTime(),usercode});
			db.close();
		}
		/**
		 * Same rule as updateTime1, applied to lastTime4.
		 */
		public void updateTime4(String usercode){
			db = helper.getWritableDatabase();
			db.execSQL("update run_infos set lastTime4=? where usercode=?",new Object[]{TimeUtils.getCurrTime(),usercode});
			db.close();
		}
}
