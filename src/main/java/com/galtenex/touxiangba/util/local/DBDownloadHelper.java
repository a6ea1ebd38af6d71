/*
 * Keeps a local SQLite record of usercode and packageName pairs and answers whether a given pair
 * is already recorded. Instances share one static open helper, built by the first constructor
 * call, and each method opens the database, runs one statement and closes it, so constructing an
 * instance is the only setup needed.
 */
package com.galtenex.touxiangba.util.local;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressLint("SimpleDateFormat")
public class DBDownloadHelper {

	private static DBOpenHelper helper ;
	private static SQLiteDatabase db ;
	private static final String name = "download_local.db";
	private static final int version = 1 ;

	/**
	 * The shared helper keeps the Context from the first construction; later instances reuse that
	 * helper and ignore their own Context.
	 */
	public DBDownloadHelper(Context context){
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
			db.execSQL("create table download_infos(id Integer primary key,usercode varchar(36),packageName varchar(36))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			
		}
		
	}
	
	/**
	 * The table has no unique constraint, so calling this twice stores the pair twice; check
	 * isExists first to keep one row per pair.
	 */
	public void insert(String usercode,String packageName){
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("usercode", usercode);
		values.put("packageName", packageName);
		db.insert("download_infos", null, values);
		db.close();
	}
	
	public boolean isExists(String usercode,String packageName){
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from download_infos where usercode=? and packageName=?",new String[]{usercode,packageName});
		int count = 0 ;
		// Every matching row is counted only to learn whether there is at least one.
		while(cursor.moveToNext()){
			count ++ ;
		}
		cursor.close();
		db.close();
		return count > 0 ;
	}
}
