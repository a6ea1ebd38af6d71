/*
 * Records, per usercode and date, an activityReward and activityConditon pair in a local SQLite
 * file, and answers whether a given usercode, condition and date combination has already been
 * recorded. Instances share a static helper built by the first constructor call, and each method
 * opens and closes the database itself.
 */
package com.galtenex.touxiangba.util.local;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressLint("SimpleDateFormat")
public class DBMRBZHelper {

	private static DBOpenHelper helper ;
	private static SQLiteDatabase db ;
	private static final String name = "mrbz_local.db";
	private static final int version = 1 ;

	public DBMRBZHelper(Context context){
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
			// The column is spelled activityConditon, and insert and isExists use that same
			// spelling; any rename has to change all three places.
			db.execSQL("create table mrbz_infos(id Integer primary key,usercode varchar(36),date varchar(36),activityReward varchar(36),activityConditon varchar(36))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			
		}
		
	}
	
	
		/**
		 * Adds a row even if the same combination exists; call isExists first to record each
		 * combination once.
		 */
		public void insert(String usercode,String date,String activityReward,String activityConditon){
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("usercode", usercode);
			values.put("date", date);
			values.put("activityReward", activityReward);
			values.put("activityConditon", activityConditon);
			db.insert("mrbz_infos", null, values);
			db.close();
		}

		/**
		 * Arguments come in the order usercode, condition, date, while insert takes date before
		 * the reward and condition.
		 */
		public boolean isExists(String usercode,String activityConditon,String date){
			db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery("select * from mrbz_infos where usercode=? and activityConditon=? and date=?",new String[]{usercode,activityConditon,date});
			int count = 0 ;
			while(cursor.moveToNext()){
				count ++ ;
			}
			cursor.close();
			db.close();
			return count > 0 ;
		}
}
