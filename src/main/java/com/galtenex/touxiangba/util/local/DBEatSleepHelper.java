/*
 * Stores rows keyed by usercode, type and date in a local SQLite file, each with three text slots
 * named zaoshang, zhongwu and wanshang. isExists tells whether a row for a key exists, insert
 * creates one with all three slots, and each update method overwrites a single slot of the rows
 * with that key; the two getters rebuild EatSleepLocalEntity objects from the rows. All methods
 * share a static helper built by the first constructor call and a static db handle that each
 * method reopens and closes itself.
 */
package com.galtenex.touxiangba.util.local;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DBEatSleepHelper {

	private static DBOpenHelper helper ;
	private static SQLiteDatabase db ;
	private static final String name = "jianzhizhuanqian_local.db";
	private static final int version = 1 ;

	/**
	 * The shared helper keeps the Context of the first construction; later instances reuse it.
	 */
	public DBEatSleepHelper(Context context){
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
			// Nothing in the schema makes usercode, type and date unique together, so one row per
			// key holds only if callers check isExists before insert.
			db.execSQL("create table eat_sleep_local_infos(id Integer primary key,usercode varchar(36),"
					+ "type varchar(36),date varchar(36),zaoshang varchar(36),zhongwu varchar(36),wanshang varchar(36))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			
		}
		
	}
		/**
		 * Returns null when no row matches. If several rows share the key, the loop rebuilds the
		 * entity for each, so the last row the cursor yields is the one returned.
		 */
		public EatSleepLocalEntity getEatSleepByCondition(String usercode,String type,String date){
			db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery("select * from eat_sleep_local_infos where usercode=? and type=? and date=?",new String[]{usercode,type,date});
			EatSleepLocalEntity eatSleepLocalEntity = null ;
			while(cursor.moveToNext()){
				eatSleepLocalEntity =new EatSleepLocalEntity();
				eatSleepLocalEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
				eatSleepLocalEntity.setDate(cursor.getString(cursor
						.getColumnIndex("date")));
				eatSleepLocalEntity.setType(cursor.getString(cursor
						.getColumnIndex("type")));
				eatSleepLocalEntity.setUsercode(cursor.getString(cursor
						.getColumnIndex("usercode")));
				eatSleepLocalEntity.setWanshang(cursor.getString(cursor
						.getColumnIndex("wanshang")));
				eatSleepLocalEntity.setZaoshang(cursor.getString(cursor
						.getColumnIndex("zaoshang")));
				eatSleepLocalEntity.setZhongwu(cursor.getString(cursor
						.getColumnIndex("zhongwu")));
			}
			cursor.close();
			db.close();
			return eatSleepLocalEntity;
		}
	///////////////吃喝睡信息////////////////
		public List<EatSleepLocalEntity> getEatSleepLocals(){
			// No filter is applied, so every user's rows come back; an empty table gives an empty
			// list rather than null.
			db = helper.getWritableDatabase();
			List<EatSleepLocalEntity> eatSleepLocalEntities = new ArrayList<EatSleepLocalEntity>();
			Cursor cursor = db.rawQuery("select * from eat_sleep_local_infos ", null);
			while(cursor.moveToNext()){
				EatSleepLocalEntity eatSleepLocalEntity =new EatSleepLocalEntity();
				eatSleepLocalEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
				eatSleepLocalEntity.setDate(cursor.getString(cursor
						.getColumnIndex("date")));
				eatSleepLocalEntity.setType(cursor.getString(cursor
						.getColumnIndex("type")));
				eatSleepLocalEntity.setUsercode(cursor.getString(cursor
						.getColumnIndex("usercode")));
				eatSleepLocalEntity.setWanshang(cursor.getString(cursor
						.getColumnIndex("wanshang")));
				eatSleepLocalEntity.setZaoshang(cursor.getString(cursor
						.getColumnIndex("zaoshang")));
				eatSleepLocalEntity.setZhongwu(cursor.getString(cursor
						.getColumnIndex("zhongwu")));
			eatSleepLocalEntities.add(eatSleepLocalEntity);
			}
			cursor.close();
			db.close();
			return eatSleepLocalEntities ;
		}
		/**
		 * Adds a row even when one with the same key exists; such a duplicate then makes
		 * getEatSleepByCondition return only one of the rows.
		 */
		public void insert(String usercode,String type,String date,String zaoshang,String zhongwu,String wanshang){
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("usercode", usercode);
			values.put("type", type);
			values.put("date", date);
			values.put("zaoshang", zaoshang);
			values.put("zhongwu", zhongwu);
			values.put("wanshang", wanshang);
			db.insert("eat_sleep_local_infos", null, values);
			db.close();
		}
		/**
		 * Matches on the same three-part key as getEatSleepByCondition and the update methods.
		 */
		public boolean isExists(String usercode,String type,String date){
			db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery("select * from eat_sleep_local_infos where usercode=? and type=? and date=?",new String[]{usercode,type,date});
			int count = 0 ;
			while(cursor.moveToNext()){
				count ++ ;
			}
			cursor.close();
			db.close();
			return count > 0 ;
		}
		/**
		 * Changes only wanshang on every row matching the key; when no row matches nothing is
		 * written and no row is created, so insert has to run first.
		 */
		public void updateWanShang(String wanshang,String usercode,String type,String date){
			db = helper.getWritableDatabase();
			db.execSQL("update eat_sleep_local_infos set wanshang=? where usercode=? and type=? and date=?",new Object[]{wanshang,usercode,type,date});
			db.close();
		}
		/**
		 * Same key rule as updateWanShang, but writes the zaoshang slot.
		 */
		public void updateZaoShang(String zaoshang,String usercode,String type,String date){
			db = helper.getWritableDatabase();
			db.execSQL("update eat_sleep_local_infos set zaoshang=? where usercode=? and type=? and date=?",new Object[]{zaoshang,usercode,type,date});
			db.close();
		}
		/**
		 * Same key rule as updateWanShang, but writes the zhongwu slot.
		 */
		public void updateZhongWu(String zhongwu,String usercode,String type,String date){
			db = helper.getWritableDatabase();
			db.execSQL("update eat_sleep_local_infos set zhongwu=? where usercode=? and type=? and date=?",new Object[]{zhongwu,usercode,type,date});
			db.close();
		}
}
