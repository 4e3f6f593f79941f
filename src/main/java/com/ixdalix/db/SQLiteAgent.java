/*
 * Gives the app read and write access to its camera list and settings tables. Every instance
 * shares one static helper and a pair of read and write database handles; the constructor reopens
 * them when any is missing or closed, and release closes them, so an instance must be constructed
 * again after release before any query runs.
 */
package com.ixdalix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdalix.util.CameraListItem;

import java.util.ArrayList;
import java.util.List;

public class SQLiteAgent {
	private static SQLiteHelper db_helper=null;
	private static SQLiteDatabase wdb=null;
	private static SQLiteDatabase rdb=null;
	
	/**
	 * release leaves closed handles in these fields, so these isOpen checks are what reopen them;
	 * the old helper is closed before a new one replaces it.
	 */
	public SQLiteAgent(Context context){
	    if(db_helper == null 
	            || wdb == null
	            || rdb == null
	            || rdb.isOpen()==false
	            || wdb.isOpen()==false){
	        if(db_helper!=null){
                db_helper.close();
            }
	        db_helper=new SQLiteHelper(context);
	        if(wdb!=null && wdb.isOpen()){
	            wdb.close();
	        }
	        wdb=db_helper.getWritableDatabase();
	        if(rdb!=null && rdb.isOpen()){
                rdb.close();
            }
	        rdb=db_helper.getReadableDatabase();
	    }
	}
	
	public static void release(){
		if(rdb!=null && rdb.isOpen()){
			rdb.close();
		}
		
		if(wdb!=null && wdb.isOpen()){
			wdb.close();
		}
		
		if(db_helper!=null){
			db_helper.close();
		}
	}

	//CameraList2
	public List<CameraListItem> getCameraList(){
		List<CameraListItem> mList=new ArrayList<CameraListItem>();
		// Sorting by _id descending puts the most recently added camera first.
		Cursor cursor=rdb.query(SQLiteHelper.TABLE_CAMERALIST2, null, null, null, null, null, " _id DESC");
		while(cursor.moveToNext()){
			CameraListItem CAMERAINFO=new CameraListItem();
			CAMERAINFO.Device_Name=cursor.getString(cursor.getColumnIndex("DeviceName"));
			CAMERAINFO.User_ID=cursor.getString(cursor.getColumnIndex("UserID"));
			CAMERAINFO.Device_ID=cursor.getString(cursor.getColumnIndex("DeviceID"));
			CAMERAINFO.Device_Password=cursor.getString(cursor.getColumnIndex("DevicePassword"));
			mList.add(CAMERAINFO);
		}
		cursor.close();
		return mList;
	}	
	//CameraList2
	public long addCamera(String title,String userID,String deviceID,String devicePwd){
		ContentValues values=new ContentValues();
		values.put("DeviceName", title);
		values.put("UserID", userID);
		values.put("DeviceID", deviceID);
		values.put("DevicePassword", devicePwd);
		// Returns the new row id, or -1 if SQLiteDatabase.insert fails. Nothing here stops a
		// second row with the same DeviceID.
		return wdb.insert(SQLiteHelper.TABLE_CAMERALIST2, null, values);
	}
	
	//CameraList2
	public boolean delCamera(String strDeviceID){
		String where = "DeviceID=?";
		String[] whereValue = { strDeviceID };
		// Removes every row with this DeviceID and returns true whether or not any row matched.
		wdb.delete(SQLiteHelper.TABLE_CAMERALIST2, where, whereValue);
		return true;
	}
	
	/**
	 * select the record reflecting limit time
	 * @return limit time
	 */
	public String getLimitTime() {
			String strLimit = "";

			String sql = "SELECT paraValue FROM SystemPara WHERE paraKey='LimitTime'";
			Cursor cursor = rdb.rawQuery(sql, null);
			// With no LimitTime row the result is "1"; a freshly created database seeds it as "3".
			if(!cursor.moveToFirst()){
				strLimit = "1";
			}else{
				strLimit = cursor.getString(cursor.getColumnIndex("paraValue"));
			}

			cursor.close();
			return strLimit;
	}
	
	/**
	 * modify record reflecting limit time
	 */
	public boolean setLimitTime(String strValue) {
			String where = "paraKey=?";
			String[] whereValue = { "LimitTime"};
			ContentValues cv = new ContentValues();
			cv.put("paraValue", strValue);
			// Only changes an existing LimitTime row and never inserts one, so true is returned
			// even when nothing was written.
			wdb.update(SQLiteHelper.TABLE_SYSTEM, cv, where, whereValue);
			return true;
	}
	
	public String getCameraName(String did) {
		String name = null;

		String sql = "SELECT DeviceName FROM " + SQLiteHelper.TABLE_CAMERALIST2
				+ " WHERE " + "DeviceID=?";
		Cursor cursor = rdb.rawQuery(sql, new String[]{ String.valueOf(did) });
		// If several rows share the DeviceID, the first row returned gives the name; no match
		// leaves null.
		if(cursor.moveToFirst()){
			name = cursor.getString(cursor.getColumnIndex("DeviceName"));
		}

		cursor.close();
		return name;
	}
	
	public boolean setCameraName(String mDeviceId,String mCamName){
		ContentValues cv = new ContentValues();
		String where = "DeviceID=?";
		String[] whereValue = { mDeviceId};
		cv.put("DeviceName", mCamName);
		// Renames every row with this DeviceID; like updateCameraPwd below, it returns true
		// however many rows changed.
		wdb.update(SQLiteHelper.TABLE_CAMERALIST2, cv, where, whereValue);
		return true;
	}
	
	//CameraList2
	public boolean updateCameraPwd(String strDeviceID,String pwd){
		String where = "DeviceID=?";
		String[] whereValue = { strDeviceID };
		ContentValues cv = new ContentValues();
		cv.put("DevicePassword", pwd);
		wdb.update(SQLiteHelper.TABLE_CAMERALIST2, cv, where,whereValue);
		return true;
	}
	
	
	
}
