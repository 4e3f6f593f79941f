/*
 * Runs as a bound Android service that sets up three handles from APIBridge (C2C registration and
 * connections, ARDT sockets, NFTP remote file commands), listens to their callbacks and turns each
 * callback into a numeric main/sub message pair. Every pair goes through JPushMessage. That method
 * first lets handleMessage update the static status flags and send an "Event" broadcast with
 * action "NtilService", then forwards the pair to the JPushInterface set through
 * setServiceInterface, if any. File listing entries from NFTP are written to the
 * PSSQLiteOpenHelper database, and transfer progress goes out as separate "Percent" broadcasts.
 * onCreate registers and initializes everything, onUnbind releases only the NFTP handle, and
 * onDestroy removes the three listeners and closes the database.
 */
package com.norvevia.app.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ixdalix.aplink.R;
import com.ixdalix.db.SQLiteAgent;
import com.norvevia.app.debug.NtilLog;
import com.norvevia.bridge.APIBridge;
import com.norvevia.bridge.ConstantBridge;
import com.norvevia.c2c.C2CEvent;
import com.norvevia.c2c.C2CInitInfo;
import com.norvevia.c2c.C2CListener;
import com.norvevia.c2c.NotificationPacket;
import com.norvevia.c2c.ardt.ARDTListener;
import com.norvevia.c2c.ardt.NFTPInfo;
import com.norvevia.c2c.ardt.NFTPListener;
import com.norvevia.gcm.GcmUtils;
import com.norvevia.ipcam.EnvConfig;
import com.norvevia.ipcam.NotificationUtils;
import com.norvevia.util.MessageDefinition;
import com.cynonix.util.NtilEvent;
import com.cynonix.util.SharedPreferencesManager;

import java.text.SimpleDateFormat;

import ps.ntil.database.PSSQLiteOpenHelper;
import ps.ntil.ui.tool.DeviceMdf;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class NtilService extends Service implements ConstantBridge, JPushInterface
{
	/**
	 * Action string of every Intent this service broadcasts, both the shared "Event" Intent and
	 * the per-call "Percent" Intents, so receivers filter on this one value.
	 */
	public static final String Action = "NtilService";
	
    public static int           status                = 0;
    /**
     * Connection line read by the upload-finish refresh in handleMessage and by the ARDT
     * startProcess calls in c2cListener; the methods below that take a lineId parameter shadow it
     * rather than assign it.
     */
    public static int           lineId                = 0;
    /**
     * Set true on CALL_EVENT_REGISTER_DONE and false on CALL_EVENT_REGISTER_FAIL inside
     * handleMessage.
     */
    public static boolean       Register_Status       = false;
    public static String        downloadFileName      = "";
    public static String        downloadDesPath       = "/";
    public static String        uploadSrcPath         = "/";
    public static String        uploadDesPath         = "./home";
    /**
     * Becomes false when a listing starts over or is rejected or still working, and true once NFTP
     * reports a finished listing or an empty directory.
     */
    public static boolean       EnableLoadFile        = false;
    public static boolean       isConnect             = false;
    /**
     * Gate for starting the ARDT process when C2C reports P2P or relay mode without a sub-event;
     * ARDT_FAIL restarts ARDT without checking it.
     */
    public static boolean       isPlayback			  = true;
 
    /**
     * Static and replaced on every onCreate; its fileEntries are cleared when a new listing begins
     * (count 1) and when the remote side reports no files.
     */
    public static DeviceMdf     mDeviceMdf;

    final String TAG = "NtilService";
    private static final int ONGOING_NOTIFICATION_ID = 100;

    private NotificationCompat.Builder builder;
    /**
     * Optional downstream receiver; while null, JPushMessage still broadcasts but returns 0.
     */
    private JPushInterface mServiceInterface = null;
    
    private Service mContext;
    private PSSQLiteOpenHelper PSDB;
    private SQLiteAgent ApproDB;
    
    /**
     * Binder handed to every client in onBind; being a field initializer it exists before onCreate
     * runs.
     */
    public ServiceApi api = new ServiceApi();
  
    private com.norvevia.c2c.C2CHandle c2cHandle;
    private SharedPreferencesManager accountManager;
    
    @Override
    public void onCreate()
    {
        NtilLog.d(TAG, "NtilService onCreate");
        super.onCreate();
        mContext = this;

        builder = new NotificationCompat.Builder(this);
        
        PSDB = new PSSQLiteOpenHelper(this);
        ApproDB = new SQLiteAgent(this);
        mDeviceMdf = new DeviceMdf();
        
        // The C2C handle here is only used to derive credentials; later calls go through
        // APIBridge.getC2CHandle().
        c2cHandle = com.norvevia.c2c.C2CHandle.getInstance();

        String ServerURL = getResources().getString(R.string.sip_server_name);
        String acc = EnvConfig.getC2CAccount(this);
        String pwd = EnvConfig.getC2CPassword(this);
 
        // Fresh credentials are derived when none are stored or when getVersionCode() is below
        // 120, so such builds regenerate them on every creation.
        if(acc == null || getVersionCode()<120){
        	Log.e("NtilService","getVersionCode()<120");
            
            String suffix = EnvConfig.getC2CRegisterSuffix(this);
            // The UID comes from the configured suffix, and "@" plus the server name from
            // resources is appended, so the password below is derived from the full account
            // string, not from the bare UID.
            acc = c2cHandle.getRegistrationUID(suffix);        
            acc = acc + "@" + ServerURL;         
            pwd = c2cHandle.getRegistrationPassword(acc);
            
            // Persisting both values lets later creations skip derivation once the version code is
            // 120 or more.
            EnvConfig.setC2CAccount(this, acc);
            EnvConfig.setC2CPassword(this, pwd);
        }
        Log.e("NtilService", "ServerURL = "+ServerURL+" acc =  "+acc);
        
        // Registration is started with the resolved credentials before stale file rows are cleared
        // and GCM registration runs.
        CPlatformInitial(ServerURL, acc, pwd);
		// Drops any file rows left from an earlier session so no old listing is shown before a new
		// one arrives.
		PSDB.deleteAllFile();
		GcmUtils.register(this);
    }
    
    /**
     * Reads versionCode of this app's own package through PackageManager; onCreate compares it
     * against 120.
     */
    public int getVersionCode() {
        PackageManager manager = getPackageManager();        
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionCode;
    }

    /**
     * Binder returned to clients; it lets them post the "Registering" notification and poll
     * whether C2C registration has completed.
     */
    public class ServiceApi extends Binder
    {
        /**
         * Written by c2cListener on register done or fail; volatile so a value written on the
         * callback thread is seen by a thread calling getRegStatus.
         */
        private volatile boolean regDone;

        /**
         * Shows the ongoing notification with id 100 and the app name, then clears regDone so
         * polling waits for the next C2C register result.
         */
        public void defaultRegStatus()
        {
        	builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText("Registering");
            builder.setSmallIcon(android.R.drawable.ic_menu_search);

            ((NotificationManager)getSystemService(Service.NOTIFICATION_SERVICE)).notify(ONGOING_NOTIFICATION_ID, builder.build());

            regDone = false;
        }
        public boolean getRegStatus()
        {
            return regDone;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return api;
    }

    @Override
    public void onDestroy()
    {
        // All three listeners are removed here, but CPlatformRelease on unbind deinitializes only
        // NFTP, so C2C and ARDT callbacks can still arrive between unbind and destroy.
        APIBridge.getC2CHandle().removeListener(c2cListener);
        APIBridge.getARDTHandle().removeListener(ardtListener);
        APIBridge.getNFTPHandle().removeListener(nftpListener);
        PSDB.close();
        super.onDestroy();
    }
    @Override
    public void onRebind(Intent intent)
    {
        NtilLog.d(TAG, "NtilService onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        NtilLog.d(TAG, "NtilService onUnbind");
        // Deinitializes NFTP on every unbind, while onCreate is what reinitializes it, so a later
        // rebind without a new creation gets no NFTP reinitialization.
        CPlatformRelease();
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, flags, startId);
    }
   
    /**
     * Sets where JPushMessage forwards messages after the service has handled them.
     */
    public void setServiceInterface(JPushInterface mServiceInterface)
    {
        NtilLog.d(TAG, "NtilService JPushInterface: " + mServiceInterface);
        this.mServiceInterface = mServiceInterface;
    }
    
    /**
     * Entry point for every event the listeners produce and also callable as a JPushInterface
     * method; the local broadcast always happens before forwarding, and the forwarded return value
     * is passed back unchanged.
     */
    @Override
    public int JPushMessage(int mainMSG, int subMSG)
    {
        NtilLog.d(TAG, "JPushMessage id =" + mainMSG);
        handleMessage(mainMSG, subMSG);

        if (mServiceInterface != null) {
            NtilLog.d(TAG, "JPushMessage");
            return mServiceInterface.JPushMessage(mainMSG, subMSG);
        }
        return 0;
    }
    MessageDefinition Message = new MessageDefinition();
    /**
     * One Intent is reused for every "Event" broadcast, so each branch overwrites the "Event"
     * extra, and a branch that sends without setting it repeats the previous value.
     */
    Intent intent = new Intent(Action);
    // Turns service messages into "Event" broadcasts for the UI
    private void handleMessage(int mainMSG , int subMSG){ 
 	 // Only the main messages tested below produce a broadcast; others such as
 	 // CALL_EVENT_PACKET_LOSS or CALL_EVENT_CONN_TIMEOUT fall through and only reach the forwarded
 	 // interface.
 	 if(mainMSG == CALL_EVENT_REGISTER_DONE){
 		Register_Status = true;
 		intent.putExtra("Event", NtilEvent.C2C_ONLINE);
	 	mContext.sendBroadcast(intent);
 	 }
	else if(mainMSG == CALL_EVENT_REGISTER_FAIL){
		Register_Status = false;
		intent.putExtra("Event", NtilEvent.C2C_OFFLINE);
		mContext.sendBroadcast(intent);
	}
	else if(mainMSG == CALL_EVENT_REMOTE_BUSY){
		intent.putExtra("Event", NtilEvent.CON_BUSY);
	    mContext.sendBroadcast(intent);
	}
	else if(mainMSG == CALL_EVENT_REMOTE_NO_RESP){
		intent.putExtra("Event", NtilEvent.CON_NOANSWER);
		mContext.sendBroadcast(intent);
		}
	else if(mainMSG == CALL_EVENT_REMOTE_OFFLINE){
		intent.putExtra("Event", NtilEvent.CON_404);
		mContext.sendBroadcast(intent);
	}
	else if(mainMSG == CALL_EVENT_CALL_CONNECTED){
		// isConnect follows ARDT socket events, since ARDTModuleListener sends CALL_CONNECTED and
		// CALL_TERMINATED.
		isConnect = true;
 		intent.putExtra("Event", NtilEvent.CON_OK);
	 	mContext.sendBroadcast(intent);
 	 }
 	 else if(mainMSG == CALL_EVENT_CALL_TERMINATED){
 		isConnect = false;
 		intent.putExtra("Event", NtilEvent.CON_CLOSE);
	 	mContext.sendBroadcast(intent);
 	 }
 	else if(mainMSG == CMD_EVENT_GET_LIST){
		// Sub-messages here are the states mapped by getAppState; CMD_WORKING only clears
		// EnableLoadFile and sends nothing, because each entry is already being stored by
		// JPostPathList.
		if(subMSG == CMD_REJECT){
		 	EnableLoadFile = false;
	 		intent.putExtra("Event", NtilEvent.GET_486);
		 	mContext.sendBroadcast(intent);	
	 	}
	 	else if(subMSG == CMD_WORKING){
	 	 	EnableLoadFile = false;
		 }
	 	else if(subMSG == CMD_FINISH){
		 	EnableLoadFile = true;
		 	intent.putExtra("Event", NtilEvent.GET_200);
			Log.e("BK", "CMD_EVENT_GET_LIST CMD_FINISH");
			mContext.sendBroadcast(intent);
		}	 	 	 	
	 	else if(subMSG == CMD_NOFILE){
	 		 // An empty remote directory must wipe both the in-memory entries and the database
	 		 // rows, or the previous directory's files would remain visible.
	 		 mDeviceMdf.fileEntries.clear();
		     PSDB.deleteAllFile();
		 	 EnableLoadFile = true;
	 		 intent.putExtra("Event", NtilEvent.GET_NOFILE);
			 Log.e("BK", "CMD_EVENT_GET_LIST CMD_FINISH");
			 mContext.sendBroadcast(intent);
	 	}
	}
 	else if(mainMSG == CMD_EVENT_SELECT_FILE){
 		// Only sub-messages 1 and 3 set an event and are broadcast; any other value would
 		// re-broadcast whatever "Event" the shared Intent last carried.
 		if(subMSG == CMD_REJECT){ 
 			intent.putExtra("Event", NtilEvent.SELE_486);
 			mContext.sendBroadcast(intent);
 	 	}
	 	else if(subMSG == CMD_FINISH){
	 		intent.putExtra("Event", NtilEvent.SELE_200);
	 		mContext.sendBroadcast(intent);
	 	}	
 	}
 	
 	 
 	else if(mainMSG == CMD_EVENT_DOWNL_FILE){ 
 		// The broadcast below runs for every sub-message, so only CMD_REJECT, CMD_FINISH and
 		// CMD_FAIL change the "Event" extra before it is sent.
 		if(subMSG == CMD_REJECT){
 			intent.putExtra("Event", NtilEvent.DOWF_488);
 			Log.d("BK", "ntilservice  DOWF_488");
		 	}
	 	else if(subMSG == CMD_FINISH){
	 		intent.putExtra("Event", NtilEvent.DOWF_SUC); 		
	 		Log.d("BK", "ntilservice  DOWF_SUC");}
	 	else if(subMSG == CMD_FAIL){
	 		intent.putExtra("Event", NtilEvent.DOWF_FAL); 	
	 		Log.d("BK", "ntilservice  DOWF_FAL");}
	 	
	 	mContext.sendBroadcast(intent);
	 }
 	else if(mainMSG == CMD_EVENT_UPLOAD_FILE){
		if(subMSG == CMD_REJECT){
 			intent.putExtra("Event", NtilEvent.UPLO_486);
		 	}
	 	else if(subMSG == CMD_FINISH){
		 	 	// A finished upload asks NFTP to re-list "." on the static lineId before UPLO_SUC
		 	 	// is broadcast, so the listing events follow through nftpListener.
		 	 	CGetFileListProc(lineId , "."); 
	 		intent.putExtra("Event", NtilEvent.UPLO_SUC);
	 	}
	 	// Sent for every sub-message; anything other than CMD_REJECT or CMD_FINISH reuses the last
	 	// "Event" value.
	 	mContext.sendBroadcast(intent);
 	}
	}
   
    /**
     * Always returns 0; results arrive asynchronously through the three listeners, which are field
     * initializers and therefore already exist when this runs from onCreate.
     */
    public int CPlatformInitial(String serverAddr, String regAcc, String regPasswd)
    {
        NtilLog.d(TAG, "CPlatformInitial");
        
        C2CInitInfo info = new C2CInitInfo(serverAddr, regAcc, regPasswd);
        APIBridge.getC2CHandle().initialize2(info);
        APIBridge.getC2CHandle().enableExtension();
        // The listener is added before startRegisterProcess so that the register result can reach
        // c2cListener.
        APIBridge.getC2CHandle().addListener(c2cListener);
        APIBridge.getC2CHandle().showDebugMessage(true);
        APIBridge.getC2CHandle().startRegisterProcess(serverAddr, regAcc, regPasswd);

        APIBridge.getARDTHandle().initialize();
        APIBridge.getARDTHandle().addListener(ardtListener);

        // NFTP is initialized with "/" as its argument; CPlatformRelease undoes only this handle.
        APIBridge.getNFTPHandle().initialize("/");
        APIBridge.getNFTPHandle().addListener(nftpListener);
        return 0;
    }

    public int CPlatformRelease()
    {
        NtilLog.d(TAG, "CPlatformRelease");
        APIBridge.getNFTPHandle().deInitialize();
        return 0;
    }

    /**
     * Thin pass-through; unlike the NFTP wrappers below, the C2C wrappers return the handle's own
     * result.
     */
    public int CPlatformStartRegisterProcess(String svrAddr, String regAcc, String regPasswd)
    {
        NtilLog.d(TAG, "CPlatformStartRegisterProcess");
        return APIBridge.getC2CHandle().startRegisterProcess(svrAddr, regAcc, regPasswd);
    }
    public int CPlatformStartConnection(String camId, String camAcc, String camPwd)
    {
    	
        NtilLog.d(TAG, "CPlatformStartConnection");
        return APIBridge.getC2CHandle().startConnection(camId, camAcc, camPwd);
    }
    public int CPlatformStartConnectionWithTag(String camId, String camAcc, String camPwd, String extraTag)
    {
    	
        NtilLog.d(TAG, "CPlatformStartConnectionWithTag");
        return APIBridge.getC2CHandle().startConnection(camId, camAcc, camPwd, extraTag);
    }
    /**
     * Takes the line to end as a parameter, independent of the static lineId field.
     */
    public int CPlatformStopConnection(int lineId)
    {
        NtilLog.d(TAG, "CPlatformStopConnection");
        return APIBridge.getC2CHandle().terminateConnection(lineId);
    }
    public String CPlatformGetRegistrationId(String suffix)
    {
        NtilLog.d(TAG, "CPlatformGetRegistrationId");
        return APIBridge.getC2CHandle().getRegistrationUID(suffix);
    }
    
    public String CPlatformGetRegistrationPassword(String UID)
    {
        NtilLog.d(TAG, "CPlatformGetRegistrationPassword");
        return APIBridge.getC2CHandle().getRegistrationPassword(UID);
    }
    public String CPlatformGetVersionString()
    {
        NtilLog.d(TAG, "CPlatformGetVersionString");
        return APIBridge.getC2CHandle().getSDKVersion();
    }
    /**
     * Returns 0 immediately; entries then arrive one by one as NFTP command 1 events and are
     * stored by JPostPathList.
     */
    public int CGetFileListProc(int lineID, String dir)
    {
        NtilLog.d(TAG, "CPlatformGetFileListProc dir = "+ dir + " lineid  "+lineID);
        APIBridge.getNFTPHandle().getRemoteFileList(lineID, dir);
        return 0;
    }
    public int CGetRemoteCurrentPath(int lineId)
    {
        NtilLog.d(TAG, "CGetRemoteCurrentPath lineId = " + lineId);
        APIBridge.getNFTPHandle().getRemoteCurrentPath(lineId);
        return 0;
    }
    public int CSelectRemoteFile(int lineId, String fname)
    {
        NtilLog.d(TAG, "CSelectRemoteFile fname = "+ fname);
        APIBridge.getNFTPHandle().selectRemoteFile(lineId, fname);
        return 0;
    }
    public int CDeselectTotalRemoteFile(int lineId)
    {
        NtilLog.d(TAG, "CDeselectTotalRemoteFile lineId = "+lineId);
        APIBridge.getNFTPHandle().deselectRemoteFile(lineId);
        return 0;
    }
    public int CDeleteRemoteFile(int lineId)
    {
        NtilLog.d(TAG, "CDeleteRemoteFile lineId = "+lineId);
        APIBridge.getNFTPHandle().deleteRemoteFile(lineId);
        return 0;
    }
    public int CMoveRemoteFile(int lineId)
    {
        NtilLog.d(TAG, "CMoveRemoteFile lineId = "+lineId);
        APIBridge.getNFTPHandle().moveRemoteFile(lineId);
        return 0;
    }
    public int CRenameRemoteFile(int lineId, String nfname)
    {
        NtilLog.d(TAG, "CRenameRemoteFile nfname = "+nfname);
        APIBridge.getNFTPHandle().renameRemoteFile(lineId, nfname);
        return 0;
    }
    public int CCreateRemoteDir(int lineId, String dir)
    {
        NtilLog.d(TAG, "CCreateRemoteDir dir = "+dir);
        APIBridge.getNFTPHandle().createRemoteDir(lineId, dir);
        return 0;
    }
    /**
     * Request only: progress and the outcome return through nftpListener command 7 as "Percent"
     * broadcasts and CMD_EVENT_DOWNL_FILE messages.
     */
    public int CStartDownloadFile(int lineId, String remote_fname, String local_path, String local_fname, boolean check_resume)
    {
        NtilLog.d(TAG, "CStartDownloadFile remote_fname = "+remote_fname);
        NtilLog.d(TAG, "CStartDownloadFile local_path = "+local_path);
        NtilLog.d(TAG, "CStartDownloadFile local_fname = "+local_fname);
        NtilLog.d(TAG, "CStartDownloadFile check_resume = "+check_resume);
        APIBridge.getNFTPHandle().startDownloadFile(lineId, remote_fname, local_path, local_fname, check_resume);
        return 0;
    }
    public int CStopDownloadFile(int lineId)
    {
        NtilLog.d(TAG, "CStopDownloadFile lineId = "+lineId);
        APIBridge.getNFTPHandle().stopDownloadFile(lineId);
        return 0;
    }
    public int CStartUploadFile(int lineId, String remote_fname, String local_path, String local_fname, boolean check_resume)
    {
        NtilLog.d(TAG, "CStartUploadFile remote_fname = "+remote_fname);
        NtilLog.d(TAG, "CStartUploadFile local_path = "+local_path);
        NtilLog.d(TAG, "CStartUploadFile local_fname = "+local_fname);
        NtilLog.d(TAG, "CStartUploadFile check_resume = "+check_resume);
        APIBridge.getNFTPHandle().startUploadFile(lineId, remote_fname, local_path, local_fname, check_resume);
        return 0;
    }
    public int CStopUploadFile(int lineId)
    {
        NtilLog.d(TAG, "CStopUploadFile lineId = "+lineId);
        APIBridge.getNFTPHandle().stopUploadFile(lineId);
        return 0;
    }

    /**
     * Called once per listing entry with count starting at 1, so count 1 resets the in-memory
     * list, the database rows and EnableLoadFile before the first row is inserted.
     */
    @Override
    public int JPostPathList(int count, String path, String fname, int type, long size, long timestamp)
    {
        if(count == 1)
        {
        	mDeviceMdf.fileEntries.clear();
        	PSDB.deleteAllFile();
        	EnableLoadFile = false;
        }        
        // Stores the display size string and the numeric type code instead of the raw values, so
        // the database never holds raw byte counts.
        PSDB.insertFile(fname, path, getParent(path), getFileSize(size), getFileType(type, fname), timestamp);
        Log.e("BK", "insertFile to PSDB");
 
        String DATE_FORMATE = "yyyy/MM/dd";
        SimpleDateFormat Date = new SimpleDateFormat(DATE_FORMATE);
        // timestamp is in seconds and SimpleDateFormat.format takes milliseconds, hence the factor
        // 1000; datetext is used only in the log lines below.
        String datetext = Date.format(timestamp*1000);
         
       Log.e("BK", "order = "+count);
       Log.e("BK", "getfiletype = "+type);
       Log.e("BK", "getTime = "+timestamp);
       Log.e("BK", "getPath = "+path);
       Log.e("BK", "getParent = "+getParent(path));
       Log.e("BK", "getFileName = "+fname);
       Log.e("BK", "getDate = "+datetext);
       Log.e("BK", "getFileType = "+getFileType(type, fname));
       Log.e("BK", "getFileSize = "+getFileSize(size));
        return 0;
    }
    
    /**
     * Keeps everything up to and including the last "/", e.g. "/home/a.jpg" gives "/home/"; a name
     * without "/" gives "" because lastIndexOf returns -1.
     */
    private static String getParent(String fileName)
   	{
   		return (String) fileName.subSequence(0, fileName.lastIndexOf("/")+1);
   	}
    /**
     * Returns the text after the last "/", e.g. "/home/a.jpg" gives "a.jpg"; the exact string ".."
     * becomes "Back..".
     */
    private String getFileName(String fileName)
   	{
   		String name = (String) fileName.subSequence(fileName.lastIndexOf("/")+1, fileName.length());
   		if(fileName.equals(".."))name = "Back..";
   		return name;
   	}
    
    /**
     * Uses decimal units with truncating integer division: 999 gives "999 bytes", 1500 gives "1
     * KB", 2500000 gives "2 MB". The four ranges cover every long, so the initial value is always
     * replaced, and negative sizes land in the bytes branch.
     */
    private String getFileSize(long size)
   	{		
    	String SIZE = ""+size;
   		if(size<1000)SIZE = size+" bytes";
   		else if(size >= 1000 && size<1000000)SIZE = size/1000+" KB";	
   		else if(size >= 1000000 && size<1000000000)SIZE = size/1000000+" MB";		
   		else if(size >= 1000000000)SIZE = size/1000000000+" GB";
   		
   		return SIZE;
   	}
    
    // 0 folder, 1 audio, 2 video, 3 image, 4 text, 5 other
    private int getFileType(int type , String fileName)
   	{
   		int t = 0;
   		if(!isFolder(type))
   		{
   			// Matching is case-sensitive substring search tested in order, so "clip.mp3.txt"
   			// counts as audio (1) and "A.JPG" as other (5).
   			if(fileName.contains(".mp3") || fileName.contains(".wav"))t = 1;
   			else if((fileName.contains(".avi") || fileName.contains(".mp4")))t = 2;
   			else if((fileName.contains(".jpg")|| fileName.contains(".bmp") || fileName.contains(".gif") || fileName.contains(".png")))t = 3;
   			else if(fileName.contains(".txt"))t = 4;
   			else t = 5;
   		}

   		return t;
   	}
    /**
     * Only type 1 is a regular file; every other value, including unexpected ones, is treated as a
     * folder and gets type code 0.
     */
    private boolean isFolder(int type)
   	{
   		boolean isFolder = true;
   		if(type==1)isFolder = false;
   		return isFolder;
   	}
    @Override
    public int JPostProgress(int type, double progress)
    {
   		// A fresh Intent carries only "Percent" (a double), so progress broadcasts never include
   		// an "Event" extra; the type argument is not added to it.
   		Intent intent = new Intent(Action);
  	 	intent.putExtra("Percent", progress);
    	mContext.sendBroadcast(intent);
        return 0;
    }

    /**
     * Handles each C2C event twice: the if-chain updates api.regDone or raises an alert
     * notification, then the switch maps the event to a JPushMessage pair.
     */
    private C2CListener c2cListener = new C2CListener() {
        @Override
        protected void receiveMessage(C2CEvent event)
        {
            if (C2CEvent.C2C_REGISTER_DONE == event) {
                Log.d(TAG, "C2C_REGISTER_DONE");	
                api.regDone = true;
            }
            else if (C2CEvent.C2C_REGISTER_FAIL == event) {
                Log.d(TAG, "C2C_REGISTER_FAIL");	
                api.regDone = false;
            }
            else if (C2CEvent.C2C_RECV_ALERT == event & event.hasNotificationPacket()) {
                Log.d(TAG, "C2C_RECV_ALERT");

                NotificationPacket packet = event.getNotificationPacket();
                NotificationUtils.alert(NtilService.this, packet.getUID(), packet.getMessage(), null);
            }
           
            switch(event){
          	      case C2C_REGISTER_DONE :  
          	      		JPushMessage( CALL_EVENT_REGISTER_DONE, 0 ); 
          	      	break;
                  case C2C_REGISTER_FAIL :
                      // A register failure without a sub-event, or with a sub-event not listed,
                      // produces no message, so Register_Status keeps its previous value.
                      if( event.hasSubEvent() )
                      {
                          switch( event.getSubEvent() )
                          {
                              case C2C_UNAUTHORIZED :          	  
            	              JPushMessage(CALL_EVENT_REGISTER_FAIL, REASON_AAA_FAIL);
            	                  break;
                  	          case C2C_INVALID_ACCOUNT :	
                  	        	JPushMessage(CALL_EVENT_REGISTER_FAIL, REASON_AAA_FAIL);
                  	        	  break;
                  	          case C2C_SRV_DISCONNECT :    	    	
            	        	    JPushMessage(CALL_EVENT_REGISTER_FAIL, REASON_SVR_DISCONN);
            	        	      break;
                  	          case C2C_SRV_NO_RESP :
                  	        	JPushMessage(CALL_EVENT_REGISTER_FAIL, REASON_SVR_NO_RESP);
                  	        	  break;
                          }
                      }
                      break;
                  case C2C_OUTGOING_STATE :                             
                      if( event.hasSubEvent() ){
                          switch( event.getSubEvent() ){
                              case C2C_NEED_AUTH :
	           	              JPushMessage(CALL_EVENT_OUTGOING_NEED_AUTH, 0);
	           	                  break;
                  	          case C2C_PROCESSING :
                  	        	JPushMessage(CALL_EVENT_OUTGOING_PROCESSING, 0);
                  	        	  break;
                          }
                      }
                      break;
                  case C2C_OUTGOING_ERROR :
                      if( event.hasSubEvent() ){
                          switch( event.getSubEvent() ){
                              case C2C_UNAUTHORIZED:
	           	              JPushMessage(CALL_EVENT_OUTGOING_ERROR, REASON_AAA_FAIL);
	           	                  break;
                  	          case C2C_SRV_NO_RESP:
                  	        	JPushMessage(CALL_EVENT_OUTGOING_ERROR, REASON_SVR_NO_RESP);
                  	        	  break;
                          }
                      }
                      break;
                  case C2C_RECV_404 :  
      	      		JPushMessage( CALL_EVENT_REMOTE_OFFLINE, 0 );
                      break;
                  case C2C_RECV_BUSY :  
        	      		JPushMessage( CALL_EVENT_REMOTE_BUSY, 0 ); 
                      break;
                  case C2C_NOANSWER :  	
      	      			JPushMessage( CALL_EVENT_REMOTE_NO_RESP, 0 );                
                      break;
                  case C2C_PACKET_LOSS :	
      	      			JPushMessage( CALL_EVENT_PACKET_LOSS, 0 );      
                      break;
                  case C2C_CONNECT_TIMEOUT :	
      	      			JPushMessage( CALL_EVENT_CONN_TIMEOUT, 0 );
                      break;
                  // No break here: P2P mode falls through into the relay case, so both modes log
                  // and then apply the same ARDT start condition.
                  case C2C_P2P_MODE : 
                	  Log.d(TAG, "P2P Mode"); 
                	  
                  case C2C_RELAY_MODE : 
                	  Log.d(TAG, "Relay Mode"); 
                      if(!event.hasSubEvent() && isPlayback)APIBridge.getARDTHandle().startProcess(lineId);
                      break;
                  case C2C_ARDT_FAIL :
                      // An ARDT failure restarts the process on the static lineId regardless of
                      // isPlayback or sub-events.
                      APIBridge.getARDTHandle().startProcess(lineId);
                      break;	
            }
        }
    };
    
    /**
     * Turns socket callbacks into call messages with sub-message 1: connect OK becomes
     * CALL_CONNECTED, disconnect becomes CALL_TERMINATED.
     */
    public class ARDTModuleListener implements ARDTListener
    {
        @Override
        public void SocketConnectOK(int socketId)
        	{JPushMessage( CALL_EVENT_CALL_CONNECTED, 1 );}
        /**
         * A failed socket connect produces no message, so isConnect and the UI receive nothing.
         */
        @Override	
        public void SocketConnectFail(int socketId){}
        @Override
        public void SocketDisconnect(int socketId)
        	{JPushMessage( CALL_EVENT_CALL_TERMINATED, 1 );}
    }

    ARDTModuleListener ardtListener = new ARDTModuleListener();
    
   
//////////////////////////////////////////////////////////
//	new NFTP
//////////////////////////////////////////////////////////	
    private NFTPListener nftpListener = new NFTPListener() {
        // Maps NFTP states to the service's message states
        private int getAppState(NFTPInfo nftpInfo)
        {
            int state = 0;
            // Raw states 1, 2 and 3 become CMD_WORKING, CMD_FINISH and CMD_REJECT; any other raw
            // value is passed through unchanged as the sub-message.
            switch(nftpInfo.getState())
            {
                 case 1:
                     state = CMD_WORKING;
                     break;
                 case 2:
                     state = CMD_FINISH;
                     break;
                 case 3:
                     state = CMD_REJECT;
                     break;
                 default:
                     state = nftpInfo.getState();
                     break;
              }
             return state;
        }
        @Override
        protected void NFTPEvent(int lineId, NFTPInfo nftpInfo)
        {
            // The mapped state is used for the messages, while the progress checks below test the
            // raw state from nftpInfo.
            int state = getAppState(nftpInfo);
            switch(nftpInfo.getCommand())
            {
            	 case 1:
            		 
                	 Log.d(TAG, "FTP_COMMAND_LIST   "+ nftpInfo.getCount());
                     // Each working event carries one entry; it is stored first and then also
                     // reported as CMD_WORKING through the else branch below.
                     if(state == CMD_WORKING)
                     {
                         JPostPathList(nftpInfo.getCount(), nftpInfo.getPath(), nftpInfo.getName(), nftpInfo.getType(), nftpInfo.getSize(), nftpInfo.getmTime());
                     }
                     // A finished listing with count 0 is reported as CMD_NOFILE so handleMessage
                     // clears old entries; any other state, including WORKING and REJECT, is sent
                     // as is.
                     if(state == CMD_FINISH && nftpInfo.getCount() == 0 ){
                    	 JPushMessage(CMD_EVENT_GET_LIST, CMD_NOFILE);
                    	 
                    	 Log.e("Kenneth", "CMD_NOFILE 1");
                     }else
                     {
	                       JPushMessage(CMD_EVENT_GET_LIST, state);
                     }
                     
                	 break;
            	 // Commands 2 and 9 both report through CMD_EVENT_SELECT_FILE.
            	 case 2:
                 case 9:
                     JPushMessage(CMD_EVENT_SELECT_FILE, state);
                     break;
                 case 3:
                 	JPushMessage(CMD_EVENT_MOVE_FILE, state);
                     break;
                 case 5:
                 	JPushMessage(CMD_EVENT_DEL_FILE, state);
                     break;
                 case 6:
                 	JPushMessage(CMD_EVENT_MAKE_DIR, state);
                     break;
                 case 8:
                	 JPushMessage(27, state);
                     // Progress is posted only for raw states 1 and 2, after the state message has
                     // been sent.
                     if(nftpInfo.getState() == 1 || nftpInfo.getState() == 2)
                     {
                         JPostProgress(nftpInfo.getStep(), nftpInfo.getPercent());
                     }
                     break;
                 // Download events branch on the raw state; raw values other than 1, 2 and 3 send
                 // nothing.
                 case 7:
                 	switch(nftpInfo.getState())
                     {
                         case 1:
                             JPostProgress(nftpInfo.getStep(), nftpInfo.getPercent());
                             break;
                         // A finished download posts its final progress before the result, and a
                         // nonzero warning turns success into CMD_FAIL.
                         case 2:
                             JPostProgress(nftpInfo.getStep(), nftpInfo.getPercent());
                             if(nftpInfo.getWarning() == 0)JPushMessage(CMD_EVENT_DOWNL_FILE, state);
                             else JPushMessage(CMD_EVENT_DOWNL_FILE, CMD_FAIL);
                             break;
                         // Raw state 3 maps to CMD_REJECT, so handleMessage broadcasts DOWF_488.
                         case 3:
                        	 JPushMessage(CMD_EVENT_DOWNL_FILE, state);
                             break;
                     }
                     break;
            }
        }
    };
  
}
