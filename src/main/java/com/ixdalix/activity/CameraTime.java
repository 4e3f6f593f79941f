/*
 * Reads a camera's clock settings over the C2C channel, shows them, lets the user edit them and
 * writes them back. onCreate registers a listener on the shared C2CHandle, opens a timeout
 * progress dialog and sends a get request. The listener parses each reply into fields and posts
 * message codes to TimeConfigEventHandler, which copies those fields into the views. curDate,
 * curTime, isAuto, dayLighSaving and currentZoneIndex are shared by the reply parser, the pickers,
 * the spinner and submitTimeConfig. Submitting sends a set request and reopens the dialog; an OK
 * or NG reply shows a toast and finishes the activity.
 */
package com.ixdalix.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ixdalix.aplink.R;
import com.ixdalix.util.CommandUtil;
import com.ixdalix.util.TimeoutProgressDialog;
import com.norvevia.c2c.C2CChannel;
import com.norvevia.c2c.C2CCommand;
import com.norvevia.c2c.C2CEvent;
import com.norvevia.c2c.C2CHandle;
import com.norvevia.c2c.C2CListener;
import com.norvevia.c2c.StringCommand;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CameraTime extends Activity implements View.OnClickListener {

	/**
	 * Message codes passed as Message.what through SendMsg2UI and switched on in
	 * TimeConfigEventHandler.
	 */
	interface TimeConfigEvent {
		int Set_Manually_Config = 0;
		int Set_Auto_Config = 1;
		int Set_TimeZone_Index = 2;
		int Set_Daylight_Saving = 3;
		int No_Pir_State = 4;
		int Show_Msg_Success = 5;
		int Show_Msg_Err = 6;
		int Set_Date = 7;
		int Set_Time = 8;
	}

	private String UserID;
	private String DeviceID;
	private String Password;

	private RadioButton rb_manuallyConfig;
	private RadioButton rb_autoConfig;
	private Button btn_copyTime;
	private TextView tv_currentDate;
	private TextView tv_currentTime;
	private CheckBox cb_dayLightSaving;
	private ImageButton btn_time_config_agree;
	private ImageButton btn_time_config_cancel;
	private Spinner sp_time_zone;
	private LinearLayout ll_manuallyConfig;
	private Context mContext;

	/**
	 * Parallel arrays split from ';'-separated string resources: spinner position p shows
	 * timeZoneTable[p] and maps to the device value timeZoneIndex[p], so both resources must split
	 * into the same count.
	 */
	private String[] timeZoneIndex;
	/**
	 * Device time zone value, set from the reply's wintimezone= field or from the spinner, and
	 * sent on submit.
	 */
	private String currentZoneIndex;
	private String[] timeZoneTable;
	private boolean dayLighSaving;

	/**
	 * Shown and submitted date and time, as yyyy-MM-dd and HH:mm, filled from the reply, the
	 * pickers or the copy button.
	 */
	private String curDate;
	private String curTime;

	DatePickerDialog datePickerDialog;
	TimePickerDialog timePickerDialog;

	private TimeoutProgressDialog applyDialog;
	/**
	 * True when the device syncs its clock itself (reply sntpfrequency=1) or the auto radio is
	 * checked; decides whether a date and time are sent.
	 */
	private boolean isAuto = false;

	private RadioGroup rg_timeConfig;

	/**
	 * Switches editability: in manual mode the date and time texts are blue and open the pickers
	 * through onClick, in auto mode they are white and their click listeners are removed.
	 */
	private RadioGroup.OnCheckedChangeListener timeConfigListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_manually_Config:
				isAuto = false;

				tv_currentDate.setTextColor(getResources()
						.getColor(R.color.blue));
				tv_currentTime.setTextColor(getResources()
						.getColor(R.color.blue));
				tv_currentDate.setOnClickListener(CameraTime.this);
				tv_currentTime.setOnClickListener(CameraTime.this);
				break;
			case R.id.rb_auto_Config:
				isAuto = true;

				tv_currentDate.setTextColor(getResources()
						.getColor(R.color.white));
				tv_currentTime.setTextColor(getResources()
						.getColor(R.color.white));
				tv_currentDate.setOnClickListener(null);
				tv_currentTime.setOnClickListener(null);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Every view update driven by a reply goes through this handler; the listener only sets fields
	 * and posts codes.
	 */
	private Handler TimeConfigEventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TimeConfigEvent.Set_Auto_Config:
				rb_autoConfig.setChecked(true);
				sp_time_zone.setVisibility(View.VISIBLE);

				tv_currentDate.setTextColor(getResources()
						.getColor(R.color.white));
				tv_currentTime.setTextColor(getResources()
						.getColor(R.color.white));
				tv_currentDate.setOnClickListener(null);
				tv_currentTime.setOnClickListener(null);
				break;
			case TimeConfigEvent.Set_Manually_Config:
				rb_manuallyConfig.setChecked(true);
				ll_manuallyConfig.setVisibility(View.VISIBLE);

				tv_currentDate.setTextColor(getResources()
						.getColor(R.color.blue));
				tv_currentTime.setTextColor(getResources()
						.getColor(R.color.blue));
				tv_currentDate.setOnClickListener(CameraTime.this);
				tv_currentTime.setOnClickListener(CameraTime.this);
				break;
			case TimeConfigEvent.Set_Daylight_Saving:
				cb_dayLightSaving.setChecked(dayLighSaving);
				break;
			case TimeConfigEvent.Set_TimeZone_Index:
				// The reply value is used directly as a spinner position, so it must parse as an
				// int within the adapter's range.
				sp_time_zone.setSelection(Integer.valueOf(currentZoneIndex));
				break;
			case TimeConfigEvent.Set_Date:
				tv_currentDate.setText(curDate);

				break;
			case TimeConfigEvent.Set_Time:
				tv_currentTime.setText(curTime);
				break;
			// Both result codes close the progress dialog and the activity, so a set request ends
			// the screen either way.
			case TimeConfigEvent.Show_Msg_Success:
				Toast.makeText(mContext,
						mContext.getString(R.string.msgUpdateSuccess),
						Toast.LENGTH_SHORT).show();
				dismissDialog();
				finish();
				break;
			case TimeConfigEvent.Show_Msg_Err:
				Toast.makeText(mContext,
						mContext.getString(R.string.errUpdateResult),
						Toast.LENGTH_SHORT).show();
				dismissDialog();
				finish();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Replies to both the get and the set request arrive here; APPRO_GET marks a get reply and
	 * APPRO_SET a set reply.
	 */
	private C2CListener c2cTimeListener = new C2CListener() {
		@Override
		protected void receiveMessage(C2CEvent event) {
			super.receiveMessage(event);
		}

		@Override
		protected void receiveCommand(C2CChannel channel, C2CCommand command) {
			super.receiveCommand(channel, command);
			// Every command is cast to StringCommand.
			StringCommand cmd = (StringCommand) command;
			if (cmd.getCommand() != null) {

				String detial_array[] = cmd.getCommand().split("\n");

				if (cmd.getCommand().indexOf("APPRO_GET") >= 0) {
					// NG in a get reply closes the screen without showing any values.
					if (cmd.getCommand().indexOf("NG") >= 0) {
						dismissDialog();
						finish();
					} else if (cmd.getCommand().indexOf("OK") < 0
							&& (cmd.getCommand().contains("sntpfrequency=")
									|| cmd.getCommand().contains("setdaylight="))) {
						// Reached when a get reply has no OK but still carries the sntpfrequency=
						// or setdaylight= key; it is handled like NG.
						dismissDialog();
						finish();

					} else {
						// resolve detail data
						// 取得是否已開啟自動校正
						if (detial_array[0].split("sntpfrequency=")[1] != null) {
							// Only "1" means auto; for "sntpfrequency=1" the split gives ["",
							// "1"], so isAuto becomes true, and any other value gives manual.
							isAuto = detial_array[0]
									.split("sntpfrequency=")[1].equals("1") ? true
									: false;
						}
						// Checking the radio here also runs timeConfigListener, which sets isAuto
						// and the text colors again.
						if (isAuto) {
							SendMsg2UI(TimeConfigEvent.Set_Auto_Config, "");
						} else {
							SendMsg2UI(TimeConfigEvent.Set_Manually_Config,
									"");

						}
						// 取得是否開啟日光節約
						if (detial_array[1].split("setdaylight=")[1] != null) {
							dayLighSaving = detial_array[1]
									.split("setdaylight=")[1].equals("1") ? true
									: false;

							SendMsg2UI(TimeConfigEvent.Set_Daylight_Saving,
									"");
						}
						// 取得目前時區
						if (detial_array[2].split("wintimezone=")[1] != null) {
							currentZoneIndex = detial_array[2]
									.split("wintimezone=")[1];
							SendMsg2UI(TimeConfigEvent.Set_TimeZone_Index,
									"");
						}
						// 取得目前日期
						if (detial_array[3].split("date=")[1] != null) {
							curDate = detial_array[3].split("date=")[1];
							SendMsg2UI(TimeConfigEvent.Set_Date, "");
						}
						// 取得目前時間
						if (detial_array[4].split("time=")[1] != null) {
							// Keeps only the first five characters, so "12:34:56" becomes "12:34",
							// the same HH:mm form the time picker writes.
							curTime = detial_array[4].split("time=")[1]
									.substring(0,5);
							SendMsg2UI(TimeConfigEvent.Set_Time, "");
						}
						// The dialog is dismissed only after all fields are parsed, and the
						// activity stays open for editing.
						dismissDialog();
					}
				} else if (cmd.getCommand().indexOf("APPRO_SET") >= 0) {

					// A set reply with neither NG nor OK posts nothing, so the progress dialog
					// stays until its timeout.
					if (cmd.getCommand().indexOf("NG") >= 0) {
						SendMsg2UI(TimeConfigEvent.Show_Msg_Err, "");
					} else if (cmd.getCommand().indexOf("OK") >= 0) {
						SendMsg2UI(TimeConfigEvent.Show_Msg_Success, "");
					}
				}

			}

		}
	};
	private C2CHandle c2chandle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_time);

		// The handle is shared, so the listener added here must be removed in onDestroy.
		c2chandle = C2CHandle.getInstance();
		c2chandle.addListener(c2cTimeListener);

		// UserID is read from the CameraID extra and DeviceID from the Account extra; the three
		// values go in this order to every sendCommandByProtocol call.
		Bundle cameraAuth = this.getIntent().getExtras();
		UserID = cameraAuth.getString("CameraID");
		DeviceID = cameraAuth.getString("Account");
		Password = cameraAuth.getString("Password");
		GregorianCalendar calendar = new GregorianCalendar();

		mContext = this;

		// Views must exist before any reply reaches the handler. The progress dialog is shown
		// before the request goes out, so a fast reply finds it to dismiss.
		initialLayout();
		inititalProgressDialog();
		c2chandle.sendCommandByProtocol(UserID, DeviceID, Password,
				CommandUtil.getTimeConfig("1111"));
		// The pickers start at the phone's date and time taken when the calendar above was built.
		initialDatePicker(calendar);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (c2cTimeListener != null) {
			// Without this the shared handle would keep delivering replies to a destroyed
			// activity.
			c2chandle.removeListener(c2cTimeListener);
		}
		if (applyDialog != null && applyDialog.isShowing()) {
			applyDialog.dismiss();
		}
	}

	private void initialLayout() {

		timeZoneIndex = getResources().getString(R.string.timeZoneIndex).split(
				";");
		timeZoneTable = getResources().getString(R.string.timeZoneTable).split(
				";");

		rb_manuallyConfig = (RadioButton) findViewById(R.id.rb_manually_Config);
		rb_autoConfig = (RadioButton) findViewById(R.id.rb_auto_Config);
		btn_copyTime = (Button) findViewById(R.id.btn_copyTime);
		btn_time_config_agree = (ImageButton) findViewById(R.id.btn_time_config_agree);
		btn_time_config_cancel = (ImageButton) findViewById(R.id.btn_time_config_cancel);
		ll_manuallyConfig = (LinearLayout) findViewById(R.id.linear_manually_Config);
		sp_time_zone = (Spinner) findViewById(R.id.sp_time_zone);
		rg_timeConfig = (RadioGroup) findViewById(R.id.rgroup_camera_time);
		cb_dayLightSaving = (CheckBox) findViewById(R.id.cb_daylight_saving);
		tv_currentDate = (TextView) findViewById(R.id.tv_currentDate);
		tv_currentTime = (TextView) findViewById(R.id.tv_currentTime);

		rg_timeConfig.setOnCheckedChangeListener(timeConfigListener);
		btn_copyTime.setOnClickListener(this);
		btn_time_config_agree.setOnClickListener(this);
		btn_time_config_cancel.setOnClickListener(this);
		tv_currentDate.setOnClickListener(this);
		tv_currentTime.setOnClickListener(this);

		ArrayAdapter<String> timeZoneAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, timeZoneTable);
		sp_time_zone.setAdapter(timeZoneAdapter);
		sp_time_zone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the shown position back to the device value, e.g. position 3 sets
				// timeZoneIndex[3].
				currentZoneIndex = timeZoneIndex[position];

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void inititalProgressDialog() {
		// Each call builds and shows a new dialog, replacing applyDialog; after 15000 ms without
		// dismissal a toast is shown and the activity finishes.
		applyDialog = TimeoutProgressDialog.createProgressDialog(mContext,
				15000, new TimeoutProgressDialog.OnTimeOutListener() {
					@Override
					public void onTimeOut(TimeoutProgressDialog dialog) {
						Toast.makeText(mContext,
								mContext.getString(R.string.connectionTimeout),
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});

		// Cancelling the wait closes the screen as well, leaving any sent request unanswered here.
		applyDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						applyDialog.dismiss();
						finish();
					}
				});
		applyDialog.show();
	}

	private void initialDatePicker(GregorianCalendar calendar) {

		datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, so month 2 and day 5 produce "-03-05" after
						// the year.
						curDate = String.format("%d-%02d-%02d", year,
								monthOfYear + 1, dayOfMonth);
						tv_currentDate.setText(curDate);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));

		timePickerDialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// The picker is in 24-hour mode (last argument true); 9:05 gives "09:05".
						curTime = String.format("%02d:%02d", hourOfDay, minute);
						tv_currentTime.setText(curTime);
					}
				}, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);

	}

	/**
	 * Does nothing when the dialog is absent or already closed.
	 */
	private void dismissDialog() {
		if (applyDialog != null && applyDialog.isShowing()) {
			applyDialog.dismiss();
		}
	}

	private void submitTimeConfig() {

		// In auto mode empty date and time strings are sent, since the device sets its own clock.
		if (isAuto) {
			curDate = "";
			curTime = "";
		} else {
			// The device takes the date with '_' separators.
			curDate = curDate.replace("-", "_");
			// Adds seconds: "09:05" becomes "09:05:00".
			curTime += ":00";

		}

		// Daylight saving is taken from the checkbox at submit time, overriding the value from the
		// reply.
		dayLighSaving = cb_dayLightSaving.isChecked();

		c2chandle.sendCommandByProtocol(UserID, DeviceID, Password, CommandUtil
				.setTimeConfig("1111", isAuto,
						curDate, curTime, dayLighSaving, currentZoneIndex));
		// The new dialog waits for the APPRO_SET reply.
		inititalProgressDialog();
	}


	/**
	 * The handler reads only msg.what; obj is carried but unused by every case.
	 */
	public void SendMsg2UI(int ev, Object obj) {
		Message msg = TimeConfigEventHandler.obtainMessage(ev, obj);
		TimeConfigEventHandler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_currentDate:
			datePickerDialog.show();
			break;
		case R.id.tv_currentTime:
			timePickerDialog.show();
			break;
		case R.id.btn_copyTime:
			// Fills the fields with the phone's clock in the same formats the pickers use; the
			// pickers' start values are left unchanged.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sTimeFormat = new SimpleDateFormat("HH:mm");
			curDate = sDateFormat.format(new Date());
			curTime = sTimeFormat.format(new Date());

			tv_currentDate.setText(curDate);
			tv_currentTime.setText(curTime);

			break;

		case R.id.btn_time_config_cancel:
			finish();
			break;

		case R.id.btn_time_config_agree:
			submitTimeConfig();
		default:
			break;
		}

	}

}
