/*
 * Lists recorded .mp4 files for one device and plays them, first downloading any file that is not
 * yet in the local playback folder. Row names come from a database query at creation. A tap either
 * plays the local file or starts a download and opens a progress dialog. A receiver for
 * "NtilService" broadcasts then drives the dialog: percents update it, success dismisses it and
 * plays the file, and failures delete the partial file. The fileName field, set on each tap, is
 * shared by the dialog's cancel button and the receiver.
 */
package com.ixdalix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynonix.util.NtilEvent;
import com.ixdalix.aplink.R;
import com.norvevia.app.service.NtilService;
import com.norvevia.bridge.APIBridge;
import com.norvevia.c2c.C2CChannel;
import com.norvevia.c2c.C2CCommand;
import com.norvevia.c2c.C2CEvent;
import com.norvevia.c2c.C2CHandle;
import com.norvevia.c2c.C2CListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import ps.ntil.database.PSSQLiteOpenHelper;

public class Rec4HourActivity extends Activity 
{
	private Context mContext;
	private final String TAG = Rec4HourActivity.class.getSimpleName();
	ListView listView;
	private String UserID;
	private String DeviceID;
	private String Password;
	private String list_path ="";
	/**
	 * Copies the service's static line id once, when the activity is constructed; the download
	 * start and stop calls both use this copy.
	 */
	private int lineID = NtilService.lineId;
	private ProgressDialog mProgressDialog;
	private ArrayList<String> recList;
	private ArrayList<String> recFileList;
	private Rec4HourAdapter adapter;
	private MyDeviceFileDelList4hourReceiver mMyDeviceFileDelList4hourReceiver;
	private PSSQLiteOpenHelper PSDB;
	private String fileName;
	private String selectedTime;
	private C2CHandle c2cHandle;
	/**
	 * Message codes for EventHandler; only Show_Msg_0_Event triggers an action, and the other
	 * codes fall into empty branches.
	 */
	interface handleListEvent
	{
		int Show_Msg_0_Event = 0x00;
		int Show_Msg_1_Event = 0x01;	
		int Show_Msg_2_Event = 0x02;
		int Show_Msg_3_Event = 0x03;
		int Show_Msg_4_Event = 0x04;
		
		
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rec_lis);
        mContext = this;
        PSDB = new PSSQLiteOpenHelper(this);
        Bundle cameraAuth = getIntent().getExtras();
        // UserID takes the "CameraID" extra and DeviceID takes "Account".
        UserID   = cameraAuth.getString("CameraID");
    	DeviceID = cameraAuth.getString("Account");
    	Password = cameraAuth.getString("Password");
    	selectedTime = cameraAuth.getString("Time");
    	// Files are looked up in, and downloaded to, <external storage>/<app
    	// name>/<CameraID>/playback/.
    	list_path = Environment.getExternalStorageDirectory().toString()+ "/" +
		mContext.getResources().getString(R.string.app_name) + "/" + UserID + "/playback/";
    	listView = (ListView) findViewById(R.id.record_listView);
	    listView.setEmptyView(findViewById(R.id.empty_media));
	    adapter = new Rec4HourAdapter(mContext);
	    
	    // recFileList is the adapter's own list, so rows added to it by StartListViewLoading
	    // appear in the adapter.
	    recFileList = adapter.recFileList;
	    // Rows are loaded before the adapter is attached, so the list shows them on its first
	    // layout.
	    StartListViewLoading();
	    listView.setAdapter(adapter);
	    listView.setItemsCanFocus(false);
	    c2cHandle = C2CHandle.getInstance();
		// The listener is removed again in releaseReciver, which onDestroy calls.
		c2cHandle.addListener(c2cListener);
		initialReciver();
		listView.setOnItemClickListener(ListClickListener);
    }
    public void SendMsg2UI(int msgType, Object obj) 
    {
		// EventHandler is built during activity construction on the main thread, so handleMessage
		// runs there even when the caller is on another thread.
		Message msg = EventHandler.obtainMessage(msgType, obj);
		EventHandler.sendMessage(msg);
    }
    private Handler EventHandler = new Handler() 
  	{
  		public void handleMessage(Message msg) 
  		{
  			super.handleMessage(msg);
  			if (msg.what == handleListEvent.Show_Msg_0_Event)
  			{
  				try
				{
  					
  					// This reads mp4_<Time>.txt line by line into recList. recList is never
  					// assigned in this class, so this message path relies on it being set
  					// first. Lines go to recList, not to the adapter's list.
  					FileReader fr = new FileReader(list_path + "mp4_" + selectedTime + ".txt");
	  				BufferedReader br = new BufferedReader(fr);
	  				while(br.ready())
	  				{
	  					String line = br.readLine().trim();
	  					// Each line of the text file becomes one trimmed entry.
	  					recList.add(line);
	  				}
	  				
	  				fr.close(); 
				} 
  				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				} 
  				catch (IOException e)
				{
					e.printStackTrace();
				}
  				// The adapter's own list size is logged and the list is redrawn whether or not the
  				// file read succeeded.
  				Log.d(TAG, "recList: "+adapter.recFileList.size());
  				adapter.notifyDataSetChanged();			
  			}
  			else if (msg.what == handleListEvent.Show_Msg_1_Event)
  			{
  				
  				
  			}
  			else if (msg.what == handleListEvent.Show_Msg_2_Event)
  			{
  				 
  			}
  			else if (msg.what == handleListEvent.Show_Msg_3_Event)
  			{
  				
  			}
  		}
  	};
  	private void initialReciver(){
		if(mMyDeviceFileDelList4hourReceiver == null){	
			mMyDeviceFileDelList4hourReceiver = new MyDeviceFileDelList4hourReceiver();
			
		}
		// Registered on each onCreate for the "NtilService" action, whose broadcasts carry the
		// download progress and events handled by the receiver.
		registerReceiver(mMyDeviceFileDelList4hourReceiver, new IntentFilter("NtilService"));
	}
  	@Override
    public void onDestroy() {
        super.onDestroy();
        this.releaseReciver();
    }
  	private void releaseReciver(){
		if(mMyDeviceFileDelList4hourReceiver != null){
			unregisterReceiver(mMyDeviceFileDelList4hourReceiver);
		}
		if(c2cListener != null){
			c2cHandle.removeListener(c2cListener);
		}
	}
  	
  	private void start_downloadwaiting_progress() 
    {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(mContext.getString(R.string.pDialogPleasewait));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// A maximum of 100 lets the receiver's percent values map straight onto the bar.
		mProgressDialog.setMax(100);
		mProgressDialog.setIcon(android.R.drawable.ic_dialog_info);
		// The back key cannot close the dialog, so it closes only through its cancel button or a
		// receiver event.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.cancel),new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling stops the download and removes the partial ".Temp" file, so a later tap
				// on the same row starts a fresh download.
				APIBridge.getNFTPHandle().stopDownloadFile(lineID);
				deleFile();
				mProgressDialog.dismiss();				
			}
			
		});	
		mProgressDialog.show();
	}
    private void updateProgress(int percent)
	{
		// Progress broadcasts are ignored until the first download has created a dialog.
		if(mProgressDialog != null)
		{  
			Log.e(TAG, "mProgressDialog percent = "+percent);
			mProgressDialog.setProgress(percent);		
		}		
	}
    private void stopWaitingProgress()
    {
    	// dismiss does nothing when the dialog is not showing, so every event branch can call this
    	// even when no download is running.
    	if(mProgressDialog != null)
		{  			
			mProgressDialog.dismiss();		
		}
    }
    private AdapterView.OnItemClickListener ListClickListener = new AdapterView.OnItemClickListener()
    { 
		
    	@Override 
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
    	{
    		    
    		// The tapped row's title names the file. It is kept in a field so the receiver and the
    		// cancel button act on the same file.
    		fileName = ((TextView)view.findViewById(R.id.title)).getText().toString();
    		File file = new File(list_path + fileName);
    		// A file already in list_path plays at once. Otherwise the download is started into
    		// list_path under the same name and the progress dialog opens.
    		if(file.exists()){
    			playDownloadAvi();
    		}
    		else{
    			APIBridge.getNFTPHandle().startDownloadFile(lineID,fileName,list_path,fileName,false);   
            	start_downloadwaiting_progress();
    		}       	
        } 
    }; 
    private void playDownloadAvi()
    {
    	File file = new File(list_path, fileName);
		Intent intent_play = new Intent(Intent.ACTION_VIEW);
		// A name such as "clip.mp4" yields "mp4" and a video MIME type. No player is started when
		// the name has no extension.
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
		if(extension != null && !"".equals(extension))
		{
			String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			intent_play.setDataAndType(Uri.fromFile(file), mimetype);
			// Nothing is played either when no installed app opens this type.
			try {
				startActivity(intent_play);
			} catch (ActivityNotFoundException e) {
			}
		}
    }
    /***   reciver   ***/
	
    public class MyDeviceFileDelList4hourReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Percent arrives as a double and is truncated, so 42.9 becomes 42. A missing extra
			// gives the -1 default and leaves the dialog unchanged.
			int percent = (int) intent.getDoubleExtra("Percent", -1);
			
			if(percent != -1){
				Log.e(TAG, "percent = "+percent);
				updateProgress(percent);     	
			}
			switch (intent.getIntExtra("Event", 0)) {
			// When the connection is lost, the dialog is dismissed, a toast is shown and the
			// activity finishes with RESULT_OK.
			case NtilEvent.CON_CLOSE:
	    		stopWaitingProgress();
	    		Toast.makeText(mContext, getString(R.string.Disconnect),Toast.LENGTH_SHORT).show();
				Rec4HourActivity.this.setResult(Activity.RESULT_OK);
				finish();
				Log.e(TAG, "CON_CLOSE");
				break;
	    	case NtilEvent.DOWF_SUC:
	    		Log.e(TAG, "Rec4 DOWF_SUC");	    		
	    		stopWaitingProgress();
	    		// fileName still holds the tapped file, so the finished download is opened from
	    		// list_path.
	    		playDownloadAvi();
		    	break;
	    	case NtilEvent.DELE_200:
	    		Log.e(TAG, "DELE_200");
	    		stopWaitingProgress();
		    	break;
	    	case NtilEvent.DOWF_404:
	    		Log.e(TAG, "DOWF_404");
	    		// Each download failure removes the ".Temp" file before dismissing, as cancelling
	    		// does.
	    		deleFile();
	    		stopWaitingProgress();
		    	break;
	    	case NtilEvent.DOWF_488:
	    		Log.e(TAG, "DOWF_488");
	    		deleFile();
				stopWaitingProgress();
		    	break;
	    	case NtilEvent.DOWF_FAL:
	    		Log.e(TAG, "DOWF_FAL");
	    		deleFile();
				stopWaitingProgress();
		    	break;
	    	case NtilEvent.DELE_488:
	    		// The delete and select result codes only close the dialog; no file is removed for
	    		// them.
	    		stopWaitingProgress();
	    		Log.e(TAG, "DELE_488");
	    		break;
	    	case NtilEvent.SELE_486:
	    		stopWaitingProgress();
	    		
	    		Log.e(TAG, "SELE_486");
	    		break;
	    	case NtilEvent.DELE_404:
	    		stopWaitingProgress();
	    		Log.e(TAG, "DELE_404");
	    		break;
			default:
				break;
			}									
		}
	}
    
    private C2CListener c2cListener = new C2CListener() {
		
		@Override
		protected void receiveMessage(C2CEvent event){
			super.receiveMessage(event);
			
		}
		
		@Override
		protected void receiveCommand(C2CChannel c2cChannel, C2CCommand c2cCommand){
			super.receiveCommand(c2cChannel, c2cCommand);
			
		}
	};
    // delete the partial download file
	private void deleFile(){
		try{
				    
			File file=new File(list_path, fileName + ".Temp");
			if (file.exists()) {
				file.delete();
			}
		} 
		catch (Exception ex) {
			ex.printStackTrace();
			Log.d(TAG, "Delete Error");
		} 
	} 
	 private void StartListViewLoading(){
		 Log.e("BK","StartLoading set Timer");
		 // Asks the database helper for a cursor keyed by ".mp4" and takes column 1 of each row as
		 // a row name.
		 Cursor cur = PSDB.getFileCursorByPathName(".mp4");
		 cur.moveToFirst();
		 if(cur.getCount() != 0){
			 Log.e("BK REC4", "count = "+cur.getCount());
			 // The loop reads getCount rows starting at the first row and advances after each
			 // read, so each row is added once.
			 for (int i = 0; i < cur.getCount(); i++) {
				Log.e("BK REC4", "name = "+cur.getString(1));
				recFileList.add(cur.getString(1));
				cur.moveToNext();				
			}
			
		 }
		 else{
			 Log.e("BK", "finish loading count = 0");
		 }
		 // The cursor is closed after its names are copied, so the list holds only strings.
		 cur.close();
	 }
}
