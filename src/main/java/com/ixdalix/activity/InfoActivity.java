/*
 * Shows an information and settings screen: the version name, a UID taken from the C2C account,
 * the video time limit kept by SQLiteAgent, and two on/off switches saved as ints in the
 * "TWOWAY_SETTINGS" preferences. Each click handler opens a single-choice dialog. Its list
 * listener keeps the pending choice in a field, and only the Done button writes that choice to the
 * text view and to storage. The switch dialogs re-read their saved value each time they open,
 * while the limit dialog starts from the text currently shown.
 */
package com.ixdalix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdalix.aplink.R;
import com.ixdalix.db.SQLiteAgent;
import com.ixdalix.util.BaseActivity;
import com.norvevia.ipcam.EnvConfig;

public class InfoActivity extends BaseActivity {

	/**
	 * Reassigned on each switch click; the Done listeners commit through it.
	 */
	SharedPreferences SP;
	private TextView mVersion,  mtvLimit,mCellphoneID,tvTwoWayAudioEn,tvBufferSwitch;
	Context mContext;
	SQLiteAgent mSQLiteAgent;
	final String PREFS_TWOWAY = "TWOWAY_SETTINGS";
	 private final String TAG = "InfoActivity";
	/**
	 * Pending index for the limit dialog: set when the dialog opens, updated on each list tap, and
	 * read by Done.
	 */
	int iSaveValue = -1;
	
	/**
	 * 0 means closed and 1 means open; these values index the two-item Close/Open lists directly.
	 */
	int isEnable2Way = 0;
	int isEnableBuffer = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		mContext = this;

		mSQLiteAgent = new SQLiteAgent(this);

		initialView();
	}

	private void initialView() {

		String infoVersion = GetVersionText();
		getApplicationName();

		mVersion = (TextView) findViewById(R.id.tvVersion);
		
		mtvLimit = (TextView) findViewById(R.id.tvLimit);
		
		tvTwoWayAudioEn = (TextView) findViewById(R.id.twoWayAudio_enalbe);
		
		tvBufferSwitch = (TextView) findViewById(R.id.txtBufferSwitch_enalbe);
		
		mCellphoneID = (TextView) findViewById(R.id.phoneID);

		String strLimit = mSQLiteAgent.getLimitTime();
		mtvLimit.setText(strLimit);
		
		SP = getSharedPreferences(PREFS_TWOWAY, MODE_PRIVATE);
		isEnable2Way = SP.getInt("TWO_WAY_SETTINGS", 0);
		
		// When nothing has been saved yet, the buffer switch defaults to 1 (open) and two-way
		// audio defaults to 0 (closed).
		isEnableBuffer = SP.getInt("JITTERBUFFER_SETTINGS", 1);
		
		tvTwoWayAudioEn.setText((isEnable2Way == 0) ? mContext
				.getResources().getString(R.string.txtClose) : mContext
				.getResources().getString(R.string.txtOpen));
		
		
		tvBufferSwitch.setText((isEnableBuffer == 0) ? mContext
				.getResources().getString(R.string.txtClose) : mContext
				.getResources().getString(R.string.txtOpen));
		

		mVersion.setText("Version: " + infoVersion);
		
		// Keeps only the part of the C2C account before the first "_", so "abc_123" shows "UID:
		// abc"; an account without "_" is shown whole.
		String phoneID = "UID: "+EnvConfig.getC2CAccount(this).split("_")[0];
		mCellphoneID.setText(phoneID);
		// The title is set on the hosting parent activity, so this screen has to run embedded
		// inside one.
		this.getParent().setTitle(getString(R.string.title_activity_info));
	}

	public String getApplicationName() {    
	    int stringId = this.getApplicationInfo().labelRes;    
	    return this.getString(stringId);
	} 
	
	String GetVersionText() {
		// Get version name
		PackageManager pm = getPackageManager();

		// Returned unchanged if the package lookup throws.
		String infoVersion = "1.0";
		try {
			PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
			infoVersion = info.versionName.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return infoVersion;
	}

	public void onVersionClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.msgAboutMe);
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.btnYes,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void onLimitTimeClick(View v) {


	getString(R.string.txtUnlimited);
	 // The offered limits, in minutes.
	 String[] ListStr = {"1","3", "5"};

	// The index starts at -1 and is raised before each comparison, so the text "3" stops the loop
	// at 1; text that matches nothing leaves it at 2, which preselects "5".
	int iIndex = -1;
	String strLimit = mtvLimit.getText().toString();
	for (String str : ListStr) {
		iIndex += 1;
		if (str.equals(strLimit)) {

		break;
		}
	}
	iSaveValue = iIndex;


	AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
	MyAlertDialog.setTitle("");

	DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int which) {

	iSaveValue = which;
	}
	};

	// Preselects iIndex; each tap only updates iSaveValue until Done is pressed.
	MyAlertDialog.setSingleChoiceItems(ListStr, iIndex, ListClick);

	DialogInterface.OnClickListener CancelClick = new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int which) {

	}
	};

	// Cancel goes in the positive slot and Done in the negative slot, so the buttons appear in the
	// platform's order for those slots; Cancel does nothing, which leaves the text and database as
	// they were.
	MyAlertDialog.setPositiveButton(R.string.txtCancel, CancelClick);

	DialogInterface.OnClickListener DoneClick = new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int which) {

	// Shows and stores the chosen string, so a tap on the third row followed by Done saves "5".
	mtvLimit.setText(ListStr[iSaveValue]);

	if (iSaveValue == 3) {
		mSQLiteAgent.setLimitTime("3");
	} else {
	mSQLiteAgent.setLimitTime(ListStr[iSaveValue]);
	}
	}
	};

	MyAlertDialog.setNegativeButton(R.string.txtDone, DoneClick);

	String strTitle = getString(R.string.txtVideoTimeLimit) + getString(R.string.txtMinutes);


	AlertDialog alert = MyAlertDialog.create();
	alert.setTitle(strTitle);

	alert.show();

	}
	
	
	public void onTwoWayAudioClick(View v){
		SP = getSharedPreferences(PREFS_TWOWAY, MODE_PRIVATE);
		// The dialog starts from the saved choice, so one left with Cancel is not kept.
		isEnable2Way = SP.getInt("TWO_WAY_SETTINGS", 0);
		String[] ListStr = {mContext
				.getResources().getString(R.string.txtClose),mContext
				.getResources().getString(R.string.txtOpen)};

		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		MyAlertDialog.setTitle("");

		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

		isEnable2Way = which;
		}
		};

		// Preselects the saved value; taps change only the field until Done is pressed.
		MyAlertDialog.setSingleChoiceItems(ListStr, isEnable2Way, ListClick);

		DialogInterface.OnClickListener CancelClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

		}
		};

	
		MyAlertDialog.setPositiveButton(R.string.txtCancel, CancelClick);

		DialogInterface.OnClickListener DoneClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

		tvTwoWayAudioEn.setText(ListStr[isEnable2Way]);
		// commit() writes the preference synchronously, so the next dialog's re-read sees the new
		// value.
		SP.edit().putInt("TWO_WAY_SETTINGS", isEnable2Way).commit();
		

		}
		};

		MyAlertDialog.setNegativeButton(R.string.txtDone, DoneClick);
	
		String strTitle = getString(R.string.txttwoWayAudioSettings);


		AlertDialog alert = MyAlertDialog.create();
		alert.setTitle(strTitle);

		alert.show();

		}
	
public void onBufferSwitchClick(View v){
		
		SP = getSharedPreferences(PREFS_TWOWAY, MODE_PRIVATE);
		// Follows the two-way audio pattern, but uses the "JITTERBUFFER_SETTINGS" key with a
		// default of 1.
		isEnableBuffer = SP.getInt("JITTERBUFFER_SETTINGS", 1);
		String[] ListStr = {mContext
				.getResources().getString(R.string.txtClose),mContext
				.getResources().getString(R.string.txtOpen)};

		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		MyAlertDialog.setTitle("");

		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

		isEnableBuffer = which;
		}
		};

		MyAlertDialog.setSingleChoiceItems(ListStr, isEnableBuffer, ListClick);

		DialogInterface.OnClickListener CancelClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

		}
		};

	
		MyAlertDialog.setPositiveButton(R.string.txtCancel, CancelClick);

		DialogInterface.OnClickListener DoneClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

		tvBufferSwitch.setText(ListStr[isEnableBuffer]);
		// Saves the chosen index, 0 for closed or 1 for open, which initialView reads back the
		// next time the screen is built.
		SP.edit().putInt("JITTERBUFFER_SETTINGS", isEnableBuffer).commit();
		

		}
		};

		MyAlertDialog.setNegativeButton(R.string.txtDone, DoneClick);
	
		String strTitle = getString(R.string.txtVideoBufferSettings);


		AlertDialog alert = MyAlertDialog.create();
		alert.setTitle(strTitle);

		alert.show();

		}

/**
 * Opens AgreeServiceActivity on top of this screen.
 */
public void onServiceClick(View v) {
	Intent mIntent = new Intent();
	mIntent.setClass(this, AgreeServiceActivity.class);
	startActivity(mIntent);
}

		
}
