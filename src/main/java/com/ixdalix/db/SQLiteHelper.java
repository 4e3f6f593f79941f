/*
 * Creates and versions the camera.db file used by SQLiteAgent. SQLiteOpenHelper calls onCreate
 * when the file has no schema, which builds eight tables and seeds their default rows, and calls
 * onUpgrade when the stored version is older than DATABASE_VERSION, which drops those eight tables
 * and runs onCreate again, so stored cameras and settings are lost on each upgrade. The table name
 * constants must match the literal names written in the SQL of onCreate.
 */
package com.ixdalix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper {
	   /**
	    * Raising this number wipes existing data through onUpgrade.
	    */
	   public static final int  DATABASE_VERSION=19;
	   public static final String DATABASE_NAME="camera.db";
	   public static final String TABLE_BROADCAST_LIST="BroadcastList";
	   public static final String TABLE_CAMERALIST2="CameraList2";
	   public static final String TABLE_ALERT_STATE="AlertState";
	   public static final String TABLE_EVENT_STATE="EventState";
	   public static final String TABLE_EVENTLIST="EventList";
	   public static final String TABLE_SYSTEM="SystemPara";
	   public static final String TABLE_MULTIVIEW_LIST="MultiView";
	   public static final String TABLE_SERVICE_STATE="ServiceState";


		 public SQLiteHelper(Context context) {
		        super(context, DATABASE_NAME, null,DATABASE_VERSION);
		    }
		 @Override
		    public void onCreate(SQLiteDatabase db) {
			 Log.i("SQLiteHelper","Start onCreate!");
			 //record server information
			 String sql="CREATE TABLE IF NOT EXISTS SystemPara(paraKey TEXT,paraValue TEXT);";
			 db.execSQL(sql);
			 sql="INSERT INTO SystemPara(paraKey,paraValue) VALUES ('UserSeq','0')";
			 db.execSQL(sql);
			 sql="INSERT INTO SystemPara(paraKey,paraValue) VALUES ('UserID','0')";
			 db.execSQL(sql);
			 sql="INSERT INTO SystemPara(paraKey,paraValue) VALUES ('Token','0')";
			 db.execSQL(sql);
			 sql="INSERT INTO SystemPara(paraKey,paraValue) VALUES ('MobileID','0')";
			 db.execSQL(sql);
			 sql="INSERT INTO SystemPara(paraKey,paraValue) VALUES ('MobileType','0')";
			 db.execSQL(sql);
			 sql="INSERT INTO SystemPara(paraKey,paraValue) VALUES ('MobileToken','0')";
			 db.execSQL(sql);
			 sql="INSERT INTO SystemPara(paraKey,paraValue) VALUES ('BroadcastFrequency','3')";
			 db.execSQL(sql);
			 sql="INSERT INTO SystemPara(paraKey,paraValue) VALUES ('LimitTime','3')";
			 db.execSQL(sql);
			 
			 //record message from IPCamera(Device_ID,Event_Code etc.)
			 sql="CREATE TABLE IF NOT EXISTS EventList(sid INTEGER PRIMARY KEY AUTOINCREMENT,DeviceID TEXT,Channel int,EventCode int,EventValue TEXT,SnapShotUrl TEXT,VideoUrl TEXT,Description TEXT,DateTime TEXT);";
			 db.execSQL(sql);
			 //record yes or no alert dialog
			 sql="CREATE TABLE IF NOT EXISTS AlertState(_id INTEGER PRIMARY KEY AUTOINCREMENT,alert_state int);";
			 db.execSQL(sql);
			 sql="INSERT INTO AlertState(_id,alert_state) VALUES ('1','0')";
			 db.execSQL(sql);
			 //record broadCast IPCamera List
			 sql="CREATE TABLE IF NOT EXISTS BroadcastList(seq INTEGER PRIMARY KEY AUTOINCREMENT,TITLE TEXT,IP TEXT,PORT TEXT,ID TEXT,PWD TEXT);";
			 db.execSQL(sql);
			 
			 // MultiView has no key column and starts with one row of four zero indexes.
			 sql="CREATE TABLE IF NOT EXISTS MultiView(v1Index int,v2Index int,v3Index int,v4Index int);";
			 db.execSQL(sql);
			 sql="INSERT INTO MultiView(v1Index,v2Index,v3Index,v4Index) VALUES ('0','0','0','0')";
			 db.execSQL(sql);		
			  
			 sql="CREATE TABLE IF NOT EXISTS EventState(_id INTEGER PRIMARY KEY AUTOINCREMENT,event_state int);";
			 db.execSQL(sql);
			 sql="INSERT INTO EventState(_id,event_state) VALUES ('1','0')";
			 db.execSQL(sql);	
			 //record the service state
			 sql="CREATE TABLE IF NOT EXISTS ServiceState(state int);";
			 db.execSQL(sql);
			 sql="INSERT INTO ServiceState(state) VALUES ('0')";
			 db.execSQL(sql);
			 
			 // The AUTOINCREMENT _id records insertion order, which SQLiteAgent.getCameraList
			 // sorts on.
			 sql="CREATE TABLE IF NOT EXISTS CameraList2(_id INTEGER PRIMARY KEY AUTOINCREMENT,DeviceName TEXT,UserID TEXT,DeviceID TEXT,DevicePassword TEXT);";
			 db.execSQL(sql);
			 
			 Log.i("SQLiteHelper","End onCreate!");
		    }	 
	 	@Override  
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i("SQLiteHelper","Upgrading database from version "+ oldVersion + " to "+ newVersion);
			// Drops the same eight tables that onCreate creates; a table left out here would
			// survive, and the seed INSERTs in onCreate would then add duplicate rows to it.
			String sql = " DROP TABLE IF EXISTS " + TABLE_SYSTEM;
			db.execSQL(sql);
			sql = " DROP TABLE IF EXISTS " + TABLE_EVENTLIST;
			db.execSQL(sql);
			sql = " DROP TABLE IF EXISTS " + TABLE_ALERT_STATE;
			db.execSQL(sql);
			sql = " DROP TABLE IF EXISTS " + TABLE_BROADCAST_LIST;
			db.execSQL(sql);
			sql = " DROP TABLE IF EXISTS " + TABLE_MULTIVIEW_LIST;
			db.execSQL(sql);
			sql = " DROP TABLE IF EXISTS " + TABLE_EVENT_STATE;
			db.execSQL(sql);
			sql = " DROP TABLE IF EXISTS " + TABLE_SERVICE_STATE;
			db.execSQL(sql);
			sql = " DROP TABLE IF EXISTS " + TABLE_CAMERALIST2;
			db.execSQL(sql);
			// Rebuilding through onCreate keeps the upgraded schema identical to a fresh install.
			onCreate(db); 
	        } 
}
