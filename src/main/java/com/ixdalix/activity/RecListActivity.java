/*
 * Lets the user browse a remote camera's recordings by month, day and hour, then opens
 * Rec4HourActivity for a chosen hour. onCreate opens a C2C connection; once the listener reports
 * relay or P2P mode it requests the current month's day bitmap, marks days that have data, then
 * requests the hour bitmap for the calendar's current day. Tapping a marked day asks for its
 * hours, and tapping a red hour button asks for the remote file list. Broadcasts from NtilService
 * then dismiss the query dialog and open the hour view or report failure. View changes from
 * callbacks are posted through EventHandler.
 */
package com.ixdalix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynonix.util.NtilEvent;
import com.ixdalix.aplink.R;
import com.ixdalix.bridge.ResourceBridge;
import com.ixdalix.core.setup.CameraSetParser;
import com.ixdalix.util.CommandUtil;
import com.ixdalix.util.TimeoutProgressDialog;
import com.norvevia.app.service.NtilService;
import com.norvevia.c2c.C2CChannel;
import com.norvevia.c2c.C2CCommand;
import com.norvevia.c2c.C2CEvent;
import com.norvevia.c2c.C2CHandle;
import com.norvevia.c2c.C2CListener;
import com.norvevia.c2c.StringCommand;
import com.norvevia.c2c.ardt.ARDTHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RecListActivity extends Activity {
	private final String TAG = RecListActivity.class.getSimpleName();
	/**
	 * UserID is filled from the CameraID extra and DeviceID from the Account extra; every command
	 * passes them in that order.
	 */
	private String DeviceID;
	private String UserID;
	private String Password;
	Context mContext;
	/**
	 * Indexed by hour, 0 to 23, in the order initHoursBtn fills it; a red text colour marks an
	 * hour that has recordings.
	 */
	private Button btn[] = new Button[24];
	/**
	 * Request code for Rec4HourActivity; a RESULT_OK reply with it also finishes this activity.
	 */
	private static final int SUBLIST = 1;
	/**
	 * Per-query dialog, replaced on each showTimeoutDialog call and dismissed by parsed replies or
	 * receiver events.
	 */
	private TimeoutProgressDialog DLprogressDialog;
	/**
	 * Connection-wait dialog from onCreate; if it is still showing when setTimeoutMsg fires, the
	 * activity closes.
	 */
	private ProgressDialog timeoutDialog;
	private C2CHandle c2chandle;
	/**
	 * Connection id from startConnection, used to terminate the connection and to request remote
	 * file lists.
	 */
	private int lineID = 0;
	private String selectedHour;
	private String selectedTime;
	/**
	 * Passed as queryTimeout to every query dialog.
	 */
	private static final int TIMEOUT_4_QUERY = 10000;
	TextView showDate;
	CalendarView calendar;
	private Date today;
	/**
	 * Keys of the form month_day with the zero-based month from Date.getMonth, e.g. "2_7" for the
	 * 7th of March, so the click handler can match a tapped day without scanning targetDay.
	 */
	ArrayList<String> dayHasData;
	
	/**
	 * Remote folder root chosen by RecordType; getRecList appends the day folder and the hour
	 * folder.
	 */
	private String remotePath;
	private static final String LOCAL_SUBFOLDER = "/playback/";
	private String playbackFilePath;
	private TableLayout  hoursTable;
	private String thisYear;
	private String thisMonth;
	private Bundle cameraAuth;
	private String RecordType;

	private MyDeviceFileDelListReceiver mRecListReceiver;
	
	/**
	 * Message codes handled by EventHandler.
	 */
	interface handleListEvent{
        int Set_All_Btns2White     = 0;
        int Set_Btn2Red     = 1;
        int UPDATE_CALENDAR = 2;
        int Set_Btn2White     = 3;
        int Show_Msg_4_INVALID = 4;
    };
    
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper and all
	 * view updates below run there, whatever thread posted them.
	 */
	private Handler EventHandler = new Handler(){
		public void handleMessage(Message msg) {  
            super.handleMessage(msg);
            if (msg.what == handleListEvent.Set_All_Btns2White){
            	setItemColor(hoursTable);
    			   
            }else if (msg.what == handleListEvent.Set_Btn2Red){
            	// The hour index that SendMsg2UI boxed as an Integer.
            	int index = (Integer) msg.obj;
            	btn[index].setTextColor(Color.RED);			
            }else if (msg.what == handleListEvent.UPDATE_CALENDAR){
            	calendar.calendarInvalidate();
            }else if (msg.what == handleListEvent.Set_Btn2White){
            	// selectedHour holds the button text set in getRecList, so this needs that text to
            	// parse as an index from 0 to 23.
            	btn[Integer.valueOf(selectedHour)].setTextColor(Color.WHITE);
            }else if (msg.what == handleListEvent.Show_Msg_4_INVALID){            	
            	// An invalid or failed month reply closes the screen after clearing both dialogs.
            	dismissAllDialog();
    			Toast.makeText(mContext, mContext.getString(R.string.msgInvalidSdCard), Toast.LENGTH_SHORT).show();   		
    			finish();
            }
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar);   
		mContext = this;
		NtilService.isPlayback = true;
		c2chandle = C2CHandle.getInstance();
		c2chandle.addListener(c2cListener);
		initialReciver();
		hoursTable = (TableLayout) findViewById(R.id.tableLayout1);
		calendar = (CalendarView)findViewById(R.id.calendar);
		initHoursBtn();
		today = new Date();					
		thisYear = getThisYear(today);
		thisMonth = getThisMonth(today);
		// Starts empty; setTargetDayofMonth appends the marked days of each month reply.
		calendar.targetDay = new ArrayList<Date>();
		dayHasData = new ArrayList<String>();
		String thisYearAndMon = calendar.getYearAndmonth();
		// The intent must carry these extras; setRemotePth calls equals on RecordType, so a
		// missing RecordType throws there.
		cameraAuth = getIntent().getExtras();
	    UserID = cameraAuth.getString("CameraID");
		DeviceID = cameraAuth.getString("Account");
		Password = cameraAuth.getString("Password");
		RecordType = cameraAuth.getString("RecordType");

		// Needs RecordType, so it must come after the extras are read.
		setRemotePth();
		
		// Builds external storage, then "/", the app name, "/", UserID, then "/playback/".
		playbackFilePath = new StringBuilder(Environment.getExternalStorageDirectory().toString())
		.append("/")
		.append(mContext.getResources().getString(R.string.app_name))
		.append("/")
		.append(UserID)
		.append(LOCAL_SUBFOLDER).toString();
		// Creates only the last folder level, so the app-name folder must already exist.
		temp_mkdir(playbackFilePath);
		lineID = c2chandle.startConnection(UserID, DeviceID, Password, "p=3;");
		NtilService.lineId = lineID;
		showProgressDialog(mContext.getString(R.string.WaitServerResponse));
        // If no month reply has dismissed the wait dialog within 60 seconds, the activity shows
        // this text and closes.
        setTimeoutMsg( "Connection timeout", 60 );
		calendar.setOnItemClickListener(new calendarItemClickListener() {
			
			@Override
			public void OnItemClick(Date date) {
				// Built the same way as in setTargetDayofMonth so the contains check matches.
				String dayKey = String.valueOf(date.getMonth()) + "_" + String.valueOf(date.getDate());
				// Only the day of curDate changes; its year and month stay as the calendar shows
				// them, so later hour queries and getRecList use the tapped day.
				calendar.curDate.setDate(date.getDate());
				if( dayHasData.contains( dayKey ) ){
					c2chandle.sendCommandByProtocol(UserID, DeviceID, Password, getHourOfDayCmd(CommandUtil.serialNO.REC_GET_HOURSOFDAY, getThisYear(date), getThisMonth(date), getThisDate(date)));
					showTimeoutDialog( TIMEOUT_4_QUERY );
				}else{
					// A day without data clears every red hour mark instead of querying.
					SendMsg2UI( handleListEvent.Set_All_Btns2White, "" );
				}
			}
		});
		initTextDate(thisYearAndMon);
	}
	
	private void initHoursBtn()
	{
		// The position in this array is the hour; the first eight ids come from R, the rest from
		// ResourceBridge.
		int hoursBtnIds [] = new int[]{
			 R.id.button0,
			 R.id.button1,
			 R.id.button2,
			 R.id.button3,
			 R.id.button4,
			 R.id.button5,
			 R.id.button6,
			 R.id.button7,
			 ResourceBridge.id.button8,
			 ResourceBridge.id.button9,
			 ResourceBridge.id.button10,
			 ResourceBridge.id.button11,
			 ResourceBridge.id.button12,
			 ResourceBridge.id.button13,
			 ResourceBridge.id.button14,
			 ResourceBridge.id.button15,
			 ResourceBridge.id.button16,
			 ResourceBridge.id.button17,
			 ResourceBridge.id.button18,
			 ResourceBridge.id.button19,
			 ResourceBridge.id.button20,
			 ResourceBridge.id.button21,
			 ResourceBridge.id.button22,
			 ResourceBridge.id.button23,
		};
		for(int loop=0;loop<hoursBtnIds.length;loop++)
		{
			btn[loop] = (Button) findViewById(hoursBtnIds[loop]);
		}
	}
	
	private void initTextDate(String thisYearAndMon)
	{
		showDate = (TextView) findViewById(R.id.calendarCenter);
		showDate.setText(thisYearAndMon);
		showDate.setClickable(true);
		showDate.setFocusable(true);
		showDate.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				final Calendar c = Calendar.getInstance();
				DatePickerDialog datePicker = new DatePickerDialog(RecListActivity.this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
						// The picked day of month is ignored; only the year and month move the
						// calendar, then the month is queried again.
						showDate.setText(calendar.setYearAndmonth(year, monthOfYear));
						getDatePickerYearAndmonth();
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				datePicker.show();
			}
		});
	}
	private void temp_mkdir(String path){// creates the last directory level if missing
		File m = new File(path);
		if(m.exists() == false){
			// A failure is only logged; playbackFilePath is kept as built.
			if(m.mkdir() == false){
				Log.d(TAG, "temp_mkdir fail!");
			}
		}
	}
	private void setRemotePth(){
		// Exact, case-sensitive match; any other value uses the Record folder.
		if (RecordType.equals("Event")){
			remotePath = "/mnt/mmc/Video/Event/";
		}else{
			remotePath = "/mnt/mmc/Video/Record/";
		}
	}
	
	/**
	 * Same Event or Record split as setRemotePth, applied to the hour query.
	 */
	private String getHourOfDayCmd(String serialNo, String year, String month, String date){
		if (RecordType.equals("Event")){
			return CommandUtil.getEventHourOfDay(serialNo ,year ,month, date);
		}else{
			return CommandUtil.getRecHourOfDay(serialNo ,year ,month, date);
		}
	}
	
	private String getDayOfMonthCmd(String serialNo, String year, String month){
		if (RecordType.equals("Event")){
			return CommandUtil.getEventDayOfMonth(serialNo ,year ,month);
		}else{
			return CommandUtil.getRecDayOfMonth(serialNo ,year ,month);
		}		
	}
	
	/**
	 * Registers again what onPause released.
	 */
	protected void onResume() {
		super.onResume();
		if (calendar.targetDay == null)
			Log.d(TAG, "target is null");
		c2chandle.addListener(c2cListener);
		initialReciver();
	}
	/**
	 * Drops the receiver and listener so no broadcast or reply touches views while paused, and
	 * clears any open dialog.
	 */
	public void onPause() {
		super.onPause();
		releaseReciver();
		if (c2cListener != null)
			c2chandle.removeListener(c2cListener);
		dismissAllDialog();
	};

	public void onDestroy() {
		super.onDestroy();
		// Closes the line opened in onCreate.
		c2chandle.terminateConnection(lineID);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (SUBLIST == requestCode && Activity.RESULT_OK == resultCode) {
			finish();
		}
	}

	//=================================================C2C=================================================
	private C2CListener c2cListener = new C2CListener() {
	      protected void receiveMessage(C2CEvent event) {	   
	    	super.receiveMessage(event);

			Log.d(TAG, "event:  " + event);

			// The first query goes out only once the connection reports a relay or P2P path, and
			// it uses today's year and month, not the calendar's.
			if (C2CEvent.C2C_RELAY_MODE == event ||
				C2CEvent.C2C_P2P_MODE == event) {
				c2chandle.sendCommandByProtocol(cameraAuth.getString("CameraID"),cameraAuth.getString("Account"),cameraAuth.getString("Password"), getDayOfMonthCmd(CommandUtil.serialNO.REC_GET_INITIAL, thisYear, thisMonth));
			}
		}
		protected void receiveCommand(C2CChannel channel, C2CCommand command) {
			super.receiveCommand(channel, command);
			// Assumes every command on this handle is a StringCommand.
			StringCommand cmd = (StringCommand) command;
			
	        Log.d(TAG, "channel:  " + cmd.getTag());
			Log.d(TAG, "command:  " + cmd.getCommand());
			if(cmd.getCommand()!=null)
			{
				// Only replies containing APPRO_GET are handled; the serial tags are checked in
				// the order hours, month, initial, and the first match wins.
				if(cmd.getCommand().contains("APPRO_GET"))				
				{
					String DateResult;
					if(cmd.getCommand().contains(CommandUtil.serialNO.REC_GET_HOURSOFDAY))	
					{
						// A null parse is ignored, so the query dialog stays open until its own
						// timeout.
						DateResult = CameraSetParser.hourOfDayParser(cmd.getCommand());
						if(DateResult != null)
							setTargetHourofDay(DateResult);
					}
					else if(cmd.getCommand().contains(CommandUtil.serialNO.REC_GET_DATOFMONTH))	
					{
						// An unparsable month reply is treated as invalid storage and closes the
						// screen.
						DateResult = CameraSetParser.dayOfMonthParser(cmd.getCommand());
						if(DateResult != null)
							setTargetDayofMonth(DateResult ,calendar.curDate, calendar.getMaxmumDaysOfMonth(),calendar.targetDay);
						else
							SendMsg2UI(handleListEvent.Show_Msg_4_INVALID, "" );
					}
					else if(cmd.getCommand().contains(CommandUtil.serialNO.REC_GET_INITIAL))	
					{
						// Error text in the first reply also closes the screen.
						if(cmd.getCommand().contains("Error")) 
							SendMsg2UI(handleListEvent.Show_Msg_4_INVALID, "" );
						else
						{
							DateResult = CameraSetParser.dayOfMonthParser(cmd.getCommand());
							if(DateResult != null){
								// Marks the month first and then chains the hour query for
								// curDate, so the first screen shows both days and hours without a
								// tap.
								setTargetDayofMonth(DateResult ,calendar.curDate, calendar.getMaxmumDaysOfMonth(),calendar.targetDay);
								c2chandle.sendCommandByProtocol(UserID, DeviceID, Password, getHourOfDayCmd(CommandUtil.serialNO.REC_GET_HOURSOFDAY, getThisYear(calendar.curDate), getThisMonth(calendar.curDate), getThisDate(calendar.curDate)));
							}
						}
					}
					else
					{
						Log.d(TAG, "Error Message");
					}
				}
				else
				{
					Log.d(TAG, "Error Message");
				}
			}
		}
		
		
	};
	
	private void showTimeoutDialog( final int queryTimeout )
	{	 	
		// Each call builds a new dialog and overwrites the field, so dismissAllDialog reaches only
		// the latest one; on timeout it just shows a toast.
		DLprogressDialog = TimeoutProgressDialog.createProgressDialog(mContext , queryTimeout ,new TimeoutProgressDialog.OnTimeOutListener() {
			
			@Override
			public void onTimeOut(TimeoutProgressDialog dialog) {
				Toast.makeText(mContext, mContext.getString(R.string.connectionTimeout), Toast.LENGTH_SHORT).show();		
			}
		});
		// Cancel only closes the dialog; a late reply still updates the views.
		DLprogressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.cancel), new 
				DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){
					DLprogressDialog.dismiss();
				}
			});
		DLprogressDialog.show();
	}

	private void dismissAllDialog()
	{
		if(timeoutDialog != null && timeoutDialog.isShowing())
			timeoutDialog.dismiss();
		if(DLprogressDialog != null && DLprogressDialog.isShowing())
			DLprogressDialog.dismiss();
	}
	
	private String getThisYear(Date date){
		// Date.getYear counts from 1900, so adding 1900 gives the calendar year.
		return String.valueOf(date.getYear() + 1900);
	}
	private String getThisMonth(Date date){
		String thisMonth;
		// getMonth is zero-based; adding 1 and padding to two digits turns 2 into "03" and 10 into
		// "11".
		if(date.getMonth() + 1 >= 10)
		{
			thisMonth = String.valueOf(date.getMonth() + 1);

		}
		else
		{
			thisMonth = "0" + String.valueOf(date.getMonth() + 1);
			
		}
		return thisMonth;
	}
	private String getThisDate(Date date)
	{
		String thisDate;
		// Pads the day to two digits, so 5 becomes "05".
		if(date.getDate() >= 10)
		{
			thisDate = String.valueOf(date.getDate()) ;
		}
		else
		{
			thisDate = "0" + String.valueOf(date.getDate());
		}
		return thisDate;
	}
	
	public void rightYearAndmonth(View cvView)
	{
		// Clears old marks before sending the new query so the next reply does not mix months.
		calendar.targetDay.clear();
		dayHasData.clear();
		showDate.setText(calendar.clickRightMonth());
		// The 0 payload is not read for this message code.
		SendMsg2UI(handleListEvent.Set_All_Btns2White , 0 );
		// Sends a DATOFMONTH query, not INITIAL, so the reply only marks days and does not chain
		// an hour query.
		c2chandle.sendCommandByProtocol(UserID, DeviceID, Password, getDayOfMonthCmd(CommandUtil.serialNO.REC_GET_DATOFMONTH, getThisYear(calendar.curDate), getThisMonth(calendar.curDate)));
		showTimeoutDialog( TIMEOUT_4_QUERY );
	}
	
	public void leftYearAndmonth(View cvView)
	{
		calendar.targetDay.clear();
		dayHasData.clear();
		showDate.setText(calendar.clickLeftMonth());
		SendMsg2UI(handleListEvent.Set_All_Btns2White , 0 );
		c2chandle.sendCommandByProtocol(UserID, DeviceID, Password, getDayOfMonthCmd(CommandUtil.serialNO.REC_GET_DATOFMONTH, getThisYear(calendar.curDate), getThisMonth(calendar.curDate)));
		showTimeoutDialog( TIMEOUT_4_QUERY );
	}
	
	public void getDatePickerYearAndmonth()
	{
		calendar.targetDay.clear();
		dayHasData.clear();
		showDate.setText(calendar.getYearAndmonth());
		SendMsg2UI(handleListEvent.Set_All_Btns2White , 0 );
		c2chandle.sendCommandByProtocol(UserID, DeviceID, Password, getDayOfMonthCmd(CommandUtil.serialNO.REC_GET_DATOFMONTH, getThisYear(calendar.curDate), getThisMonth(calendar.curDate)));
		showTimeoutDialog( TIMEOUT_4_QUERY );
	}
	
	public void setTargetDayofMonth(String msg , Date curDate, int len, ArrayList<Date> targetDays)
    {
    	// Character i of msg stands for day i+1; len is the number of days in the month, so msg
    	// must be at least that long or charAt throws. For "0110" in March, days 2 and 3 are added
    	// with keys "2_2" and "2_3".
    	for(int loop =0; loop<len; loop++){
    		if(msg.charAt(loop) ==  '1'){
    			String dayKey = String.valueOf(curDate.getMonth()) + "_" + String.valueOf((loop+1));
    			targetDays.add(new Date(curDate.getYear(), curDate.getMonth(), (loop+1)));
    			dayHasData.add( dayKey );
    		}
    	}
    	SendMsg2UI( handleListEvent.UPDATE_CALENDAR ,  0);
    	// This also closes the connection-wait dialog, which stops the 60-second close in
    	// setTimeoutMsg.
    	dismissAllDialog();
    }
    
    public void setTargetHourofDay(String msg)
    {
    	// Posted before the red messages; the handler runs them in order, so the reset cannot wipe
    	// the new marks.
    	SendMsg2UI( handleListEvent.Set_All_Btns2White, 0);
		Log.e(TAG, "setTargetHourofDay  " + msg );
		for(int loop =0; loop < btn.length; loop++){
			// Character i stands for hour i, so msg must hold at least 24 characters.
			if(msg.charAt(loop) ==  '1'){
				SendMsg2UI(handleListEvent.Set_Btn2Red, loop);
			}
		}
		dismissAllDialog();
	}
	
	private void showProgressDialog( String msg )
	{
		timeoutDialog = new ProgressDialog( this );
		timeoutDialog.setMessage( msg );
		timeoutDialog.setIndeterminate( true );
		timeoutDialog.setCancelable( true );
		timeoutDialog.show();
	}
	
	private void setTimeoutMsg( final String msg , int second)
    {
        // Posted on the calling thread's looper with a delay of second times 1000 milliseconds.
        Handler timeoutHandler = new Handler();
        timeoutHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Closes the screen only if the wait dialog is still up; a reply that dismissed it
                // in time makes this a no-op.
                if(timeoutDialog != null)
                {
                    if(timeoutDialog.isShowing())
                    {
                        timeoutDialog.dismiss();
                        Toast.makeText( mContext	, msg, Toast.LENGTH_SHORT ).show();
    					finish();
                    }
                }
            }
        }, second * 1000);
    }
	
	public void SendMsg2UI(int event , Object msg)
	{
		// Lets callers on any thread hand view work to EventHandler.
		android.os.Message message =EventHandler.obtainMessage(event, msg);
		EventHandler.sendMessage(message);
	}
	 @SuppressLint("ResourceAsColor")
		public void setItemColor(View v){
		    if(v instanceof Button){
		        ((Button)v).setTextColor(Color.WHITE);
		        ((Button)v).setGravity(Gravity.CENTER_HORIZONTAL);
		    }
		    else{
		    int vChildCount = ((ViewGroup) v).getChildCount();
		    for(int i=0;i<vChildCount;i++)
		    {
		        View v1=((ViewGroup) v).getChildAt(i);
		        setItemColor(v1);  
		    }
		    }
		}

	 public void getRecList(View view) {
		if (view instanceof Button) {			
			ColorStateList textColors = ((Button) view).getTextColors();
			// Only red buttons, which are hours with recordings, start a query.
			if (textColors.getDefaultColor() == Color.RED) {
				// The button text is used as the hour both in the remote path and in selectedTime.
				// With RecordType Record, the 5th of March and button text 14, the list comes from
				// /mnt/mmc/Video/Record/YYYY0305/14/ and selectedTime is YYYY030514.
				selectedHour = ((Button) view).getText().toString();
				selectedTime = getThisYear(calendar.curDate) + getThisMonth(calendar.curDate)
								+ getThisDate(calendar.curDate) + selectedHour;
				ARDTHandle.getNFTPHandle().getRemoteFileList(lineID, remotePath + getThisYear(calendar.curDate) + getThisMonth(calendar.curDate)
						+ getThisDate(calendar.curDate) + "/" + selectedHour + "/");
				showTimeoutDialog(TIMEOUT_4_QUERY);
			}
		}
	 }
	 private void initialReciver() {
		// One receiver is reused across pause and resume, registered for the NtilService action.
		if(mRecListReceiver == null)
		{
			mRecListReceiver = new MyDeviceFileDelListReceiver();
		}
		registerReceiver(mRecListReceiver, new IntentFilter("NtilService"));
		
	}
	 private void releaseReciver() {

		    if (mRecListReceiver!=null) {
		        unregisterReceiver(mRecListReceiver);
		    }	 
		}
	 /**
	  * Turns NtilService broadcasts into dialog, toast and navigation changes; the Percent extra
	  * is only logged.
	  */
	 public class MyDeviceFileDelListReceiver extends BroadcastReceiver {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		    	int percent = (int) intent.getDoubleExtra("Percent", -1);
		    	if(percent!=-1){
		    		Log.e(TAG,"percent = "+percent);
		    	}
		        // A missing Event extra reads as 0.
		        int event = intent.getIntExtra("Event", 0);       
		    	switch (event) {
				case NtilEvent.DOWF_SUC:
					Log.e(TAG, "DOWF_SUC");
					break;
				case NtilEvent.DOWF_FAL:
					Log.e(TAG, "DOWF_FAL");
					if(DLprogressDialog != null && DLprogressDialog.isShowing())
					{
						 DLprogressDialog.dismiss();
						 Toast.makeText(mContext, "Download failed", Toast.LENGTH_SHORT).show();
						
					}
					break;
				case NtilEvent.GET_200:			
					Log.e(TAG, "GET_200 ");
								
					// The flag is cleared on use, so only the first GET_200 after it is set can
					// open the hour view, and only while the query dialog is showing.
					if(NtilService.EnableLoadFile) {
					Log.e("BK","GET_200 StartLoading set Timer");
				    NtilService.EnableLoadFile=false;
						if(DLprogressDialog != null && DLprogressDialog.isShowing())
					{
						 DLprogressDialog.dismiss();
					Bundle bundle = new Bundle();
					bundle.putString("Account", DeviceID);
					bundle.putString("Password", Password);
					bundle.putString("CameraID", UserID);
					bundle.putString("Time", selectedTime);
					Intent newIntent = new Intent();
					newIntent.setClass(RecListActivity.this, Rec4HourActivity.class);
					newIntent.putExtras(bundle);
					// Opened for a result so a RESULT_OK return closes this screen too.
					startActivityForResult(newIntent, SUBLIST);
					}
					}
					break;
				case NtilEvent.DOWF_404:
					Log.e(TAG, "DOWF_404");
					if(DLprogressDialog != null && DLprogressDialog.isShowing())
					{
						 DLprogressDialog.dismiss();
					}
					Toast.makeText(mContext, "Download failed", Toast.LENGTH_SHORT).show();
					break;
				case NtilEvent.DOWF_488:
					Log.e(TAG, "DOWF_488");
					if(DLprogressDialog != null && DLprogressDialog.isShowing())
					{
						 DLprogressDialog.dismiss();
						 Toast.makeText(mContext, "Download failed", Toast.LENGTH_SHORT).show();
						
					}
					break;
				case NtilEvent.DELE_200:
					Log.e(TAG, "DELE_200");

					break;
				case NtilEvent.DELE_404:
					Log.e(TAG, "DELE_404");

					break;
				case NtilEvent.DELE_488:
					Log.e(TAG, "DELE_488");

					break;
				case NtilEvent.SELE_486:
					Log.e(TAG, "SELE_486");
					
					break;
				case NtilEvent.CON_CLOSE:
					Log.e(TAG, "CON_CLOSE");
					// A closed connection ends the screen.
					dismissAllDialog();
					Toast.makeText(mContext, getString(R.string.Disconnect), Toast.LENGTH_SHORT).show();
					finish();
					break;
				case NtilEvent.CON_NOANSWER:
				case NtilEvent.CON_BUSY:
				case NtilEvent.CON_404:
					if(DLprogressDialog != null && DLprogressDialog.isShowing())
						 DLprogressDialog.dismiss();
					if(timeoutDialog.isShowing())
						timeoutDialog.dismiss();
					finish();
					Toast.makeText(mContext, getString(R.string.Disconnect), Toast.LENGTH_SHORT).show();
					break;
				case NtilEvent.GET_NOFILE:
					Log.e(TAG, "GET_NOFILE ");
					if(DLprogressDialog != null && DLprogressDialog.isShowing())
					{
						 DLprogressDialog.dismiss();
						 Toast.makeText(mContext, "No such file", Toast.LENGTH_SHORT).show();
						 // Turns the chosen hour back to white, which stops later taps on it from
						 // querying again.
						 SendMsg2UI( handleListEvent.Set_Btn2White , "" );
						
					}
					break;
				default:
					break;
				}
		    }
		}	
}
