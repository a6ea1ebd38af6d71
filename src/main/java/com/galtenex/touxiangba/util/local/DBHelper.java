/*
 * Stores three local collections in one SQLite file: videos, images and heads, each kept under an
 * external id string (videoId or imageId) beside its own integer primary key. For each collection
 * there is a list getter, an insert, a delete by id and an existence check by id. The getters map
 * rows to VideowpBean, PicassoImageBean and HeadImageBean, the last with a nested UserEntity.
 * Instances share a static helper built by the first constructor call, and each method opens and
 * closes the database itself.
 */
package com.galtenex.touxiangba.util.local;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galtenex.touxiangba.util.entity.HeadImageBean;
import com.galtenex.touxiangba.util.entity.PicassoImageBean;
import com.galtenex.touxiangba.util.entity.UserEntity;
import com.galtenex.touxiangba.util.entity.VideowpBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DBHelper {

	/**
	 * Created once by the first constructor call and shared by every later instance, whatever
	 * Context they pass.
	 */
	private static DBOpenHelper helper ;
	private static SQLiteDatabase db ;
	private static final String name = "bizhi_local.db";
	private static final int version = 1 ;

	public DBHelper(Context context){
		if(helper == null){
			helper = new DBOpenHelper(context);
		}
	}
	
	public static class DBOpenHelper extends SQLiteOpenHelper{

		public DBOpenHelper(Context context) {
			super(context, name, null, version);
		}

		/**
		 * All three tables are created only when the file is first made; since version stays 1, a
		 * table added here would not appear in an existing file.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// 视频
			db.execSQL("create table video_local_infos(id Integer primary key,videoId varchar(36),"
					+ "tag varchar(100),video varchar(256),viewvideo varchar(256),img varchar(256),nickname varchar(100))");
			// 图片
			db.execSQL("create table image_local_infos(id Integer primary key,imageId varchar(36),image varchar(256))");
			// 头像
			db.execSQL("create table head_local_infos(id Integer primary key,imageId varchar(36),thumb varchar(256),tag varchar(256),"
					+ "userId varchar(256),userAva varchar(256),userName varchar(256))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			
		}
		
	}
	
	///////////////视频////////////////
	public List<VideowpBean> getVideos(){
		// The bean id is filled from the stored videoId, not from the integer primary key; without
		// ORDER BY the rows come in whatever order SQLite returns them.
		db = helper.getWritableDatabase();
		List<VideowpBean> videowpBeans = new ArrayList<VideowpBean>();
		Cursor cursor = db.rawQuery("select * from video_local_infos ", null);
		while(cursor.moveToNext()){
			VideowpBean videowpBean = new VideowpBean();
			videowpBean.setId(cursor.getString(cursor.getColumnIndex("videoId")));
			videowpBean.setVideo(cursor.getString(cursor.getColumnIndex("video")));
			videowpBean.setTag(cursor.getString(cursor.getColumnIndex("tag")));
			videowpBean.setViewVideo(cursor.getString(cursor.getColumnIndex("viewvideo")));
			videowpBean.setImg(cursor.getString(cursor.getColumnIndex("img")));
			videowpBean.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
			videowpBeans.add(videowpBean);
		}
		cursor.close();
		db.close();
		return videowpBeans ;
	}
	///////////////图片信息////////////////
		public List<PicassoImageBean> getImages(){
			// Same pattern as getVideos: imageId becomes the bean id and image its picture value;
			// an empty table gives an empty list.
			db = helper.getWritableDatabase();
			List<PicassoImageBean> picassoImageBeans = new ArrayList<PicassoImageBean>();
			Cursor cursor = db.rawQuery("select * from image_local_infos ", null);
			while(cursor.moveToNext()){
				PicassoImageBean imageBean = new PicassoImageBean();
				imageBean.setId(cursor.getString(cursor.getColumnIndex("imageId")));
				imageBean.setImg(cursor.getString(cursor.getColumnIndex("image")));
				picassoImageBeans.add(imageBean);
			}
			cursor.close();
			db.close();
			return picassoImageBeans ;
		}
		///////////////头像信息////////////////
		public List<HeadImageBean> getHeads(){
			// Each head row is stored flat, so userId, userName and userAva are gathered back into
			// a fresh UserEntity attached to its HeadImageBean.
			db = helper.getWritableDatabase();
			List<HeadImageBean> headImageBeans = new ArrayList<HeadImageBean>();
			Cursor cursor = db.rawQuery("select * from head_local_infos ", null);
			while(cursor.moveToNext()){
				HeadImageBean headImageBean = new HeadImageBean();
				 headImageBean.setId(cursor.getString(cursor.getColumnIndex("imageId")));
				 headImageBean.setTag(cursor.getString(cursor.getColumnIndex("tag")));
				 headImageBean.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
				 UserEntity userEntity = new UserEntity();
				 userEntity.setId(cursor.getString(cursor.getColumnIndex("userId")));
				 userEntity.setName(cursor.getString(cursor.getColumnIndex("userName")));
				 userEntity.setAvatar(cursor.getString(cursor.getColumnIndex("userAva")));
				 headImageBean.setUserEntity(userEntity);
				 headImageBeans.add(headImageBean);
			}
			cursor.close();
			db.close();
			return headImageBeans ;
		}
	/**
	 * No uniqueness on videoId, so repeated calls store repeated rows; isExistsVideo is the check
	 * for avoiding that.
	 */
	public void insertVideo(String videoId,String tag,String video,String viewvideo,String img,String nickname){
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("videoId", videoId);
		values.put("tag", tag);
		values.put("video", video);
		values.put("viewvideo", viewvideo);
		values.put("img", img);
		values.put("nickname", nickname);
		db.insert("video_local_infos", null, values);
		db.close();
	}
	public void insertImage(String imageId,String image){
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("imageId", imageId);
		values.put("image", image);
		db.insert("image_local_infos", null, values);
		db.close();
	}
	/**
	 * Values are matched to columns by name, so this parameter order (thumb before tag) need not
	 * follow the order in the create statement.
	 */
	public void insertHead(String imageId,String thumb,String tag,String userId,String userAva,String userName){
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("imageId", imageId);
		values.put("thumb", thumb);
		values.put("tag", tag);
		values.put("userId", userId);
		values.put("userAva", userAva);
		values.put("userName", userName);
		db.insert("head_local_infos", null, values);
		db.close();
	}
	/**
	 * Removes every row with that videoId, including duplicates left by repeated inserts; an
	 * unknown id removes nothing.
	 */
	public void deleteVideos(String videoId){
		db = helper.getWritableDatabase();
		db.delete("video_local_infos","videoId=?", new String[]{videoId});
		db.close();
	}
	public void deleteImage(String imageId){
		db = helper.getWritableDatabase();
		db.delete("image_local_infos","imageId=?", new String[]{imageId});
		db.close();
	}
	public void deleteHead(String imageId){
		db = helper.getWritableDatabase();
		db.delete("head_local_infos","imageId=?", new String[]{imageId});
		db.close();
	}
	/**
	 * Counts matching rows only to test for at least one.
	 */
	public boolean isExistsVideo(String videoId){
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from video_local_infos where videoId=?",new String[]{videoId});
		int count = 0 ;
		while(cursor.moveToNext()){
			count ++ ;
		}
		cursor.close();
		db.close();
		return count > 0 ;
	}
	public boolean isExistsImage(String imageId){
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from image_local_infos where imageId=?",new String[]{imageId});
		int count = 0 ;
		while(cursor.moveToNext()){
			count ++ ;
		}
		cursor.close();
		db.close();
		return count > 0 ;
	}
	/**
	 * Looks only in the head table; the image table uses the same imageId column name, but the two
	 * collections are checked separately.
	 */
	public boolean isExistsHead(String imageId){
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from head_local_infos where imageId=?",new String[]{imageId});
		int count = 0 ;
		while(cursor.moveToNext()){
			count ++ ;
		}
		cursor.close();
		db.close();
		return count > 0 ;
	}
}
