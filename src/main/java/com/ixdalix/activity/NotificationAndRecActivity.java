/*
 * Lets the user view and change a camera's recording mode, motion-detection and PIR settings over
 * a C2C command channel. On creation it registers a listener on the shared C2CHandle, sends a get
 * command and shows a timeout dialog. The listener parses the multi-line reply and posts the
 * results to UIEventHandler, which fills in the spinner, seek bar and radio buttons and can hide
 * controls for features the reply does not report. Applying sends one of two set commands,
 * depending on which controls are still visible. The set acknowledgement registers push
 * notifications, and the setup-done event saves the notification choice locally and closes the
 * screen. The flag fields are shared by the listener, the handler and the click methods.
 */
package com.ixdalix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.norvevia.gcm.GcmUtils;
import com.norvevia.ipcam.EnvConfig;
import com.cynonix.util.SharedPreferencesManager;

import java.io.UnsupportedEncodingException;

public class NotificationAndRecActivity extends Activity {
    private final String TAG = NotificationAndRecActivity.class.getSimpleName();
    /**
     * Recording flags sent by the full set command. They are set both by the spinner listener and
     * by parsing the device reply, and at most one of them is true.
     */
    boolean isNormalRec = true;
    boolean isAlarmRec = false;
    private Spinner cbb_recordType;
    /**
     * Spinner position and recording mode use the same numbers: position 0 is NormalRec, 1 is
     * AlarmRec and 2 is None.
     */
    private int RecordMode = 0;
    private final int NormalRec = 0;
    private final int AlarmRec = 1;
    private final int None = 2;
    private RadioGroup radiogroup;
    private RadioButton mdRadioButton, pirRadioButton;

    private TextView alertTypeTextView, recordTypeTextView;

    private LinearLayout MdOutline, MdSensitivity;
    private TextView mdSensitivityTextView;
    private TextView mdSeekTextView;
    private CheckBox mdCheckBox;
    private CheckBox notifyCheckBox;
    private SeekBar mdSensitivityBar;
    /**
     * The value's scale depends on where it is set. In notify_agree it holds the device value,
     * which is progress times 10. In the handler it holds the bar value, which is the device value
     * divided by 10.
     */
    private int defaultMotionSensitivity; // default md_sensitivity
    private boolean isMotionChecked = false;
    /**
     * Filled in from the device reply. Together with isMotionChecked, it decides which radio
     * button the handler checks.
     */
    private boolean isPIR = true; // default isPIR
    private String UserID = "";
    private String DeviceID = "";
    private String Password = "";
    private C2CHandle c2chandle;
    private Context mContext;
    private TimeoutProgressDialog applyDialog;
    /**
     * Stores the per-camera notification checkbox state on the phone; the device does not report
     * it.
     */
    private SharedPreferencesManager ntilManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        Log.d(TAG, "START");
        ntilManager = new SharedPreferencesManager(NotificationAndRecActivity.this, getResources().getString(R.string.name_sharepreferences));
        c2chandle = C2CHandle.getInstance();
        // The listener is added before the get command is sent, so the reply can be handled.
        // onDestroy removes it again.
        c2chandle.addListener(c2cNotificationListener);

        Bundle cameraAuth = getIntent().getExtras();
        // The "CameraID" value is stored in UserID and the "Account" value in DeviceID, and both are
        // passed to the device commands.
        UserID = cameraAuth.getString("CameraID");
        DeviceID = cameraAuth.getString("Account");
        Password = cameraAuth.getString("Password");
        mContext = NotificationAndRecActivity.this;
        initialLayout();
        // Asks the device for its current settings. The reply comes back in
        // c2cNotificationListener.receiveCommand under "APPRO_GET 1011".
        c2chandle.sendCommandByProtocol(UserID, DeviceID, Password, CommandUtil.getNotifyAndAlarm(CommandUtil.serialNO.NOTIFICATION_GET_ACT));
        // Blocks the screen for up to 15 seconds while the reply is awaited. If it times out, the
        // activity closes, because no settings were loaded.
        applyDialog = TimeoutProgressDialog.createProgressDialog(mContext, 15000, new TimeoutProgressDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(TimeoutProgressDialog tag) {
                Toast.makeText(mContext, mContext.getString(R.string.connectionTimeout), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        applyDialog.setButton(TimeoutProgressDialog.BUTTON_NEGATIVE, mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                applyDialog.dismiss();
                finish();
            }
        });
        applyDialog.show();
    }


    /**
     * Sizes and positions the controls from the screen width in pixels. For example, at a width of
     * 1080 the radio buttons get an X offset of 75, which is 75.6 truncated. Their text size is
     * min(48, 30) = 30 px. At a width of 600 it would be min(27, 30) = 27 px.
     */
    private void initialLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int vWidth = dm.widthPixels;
        int vHeight = dm.heightPixels;

        alertTypeTextView = (TextView) findViewById(R.id.xml_tv_AlertType);
        MdOutline = (LinearLayout) findViewById(R.id.xml_MD_Outline_linearlayout);
        MdSensitivity = (LinearLayout) findViewById(R.id.xml_MD_sensitivity_linearlayout);
        recordTypeTextView = (TextView) findViewById(R.id.textView_remote_record);
        radiogroup = (RadioGroup) findViewById(R.id.rgroup_trigger);
        // The radio-group listener shows the sensitivity row for motion and hides it for PIR.
        radiogroup.setOnCheckedChangeListener(RadioBtnlistener);

        mdRadioButton =(RadioButton) findViewById(R.id.rb_motion);
        mdRadioButton.setX((int) (vWidth * 0.07));
        mdRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min((int) (vWidth * 0.045),30));
        mdRadioButton.setText(R.string.enableMotion);

        pirRadioButton =(RadioButton) findViewById(R.id.rb_PIR);
        pirRadioButton.setX((int) (vWidth * 0.07));
        pirRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min((int) (vWidth * 0.045),30));
        pirRadioButton.setText(R.string.enablePIR);

        mdSensitivityTextView = (TextView) findViewById(R.id.xml_MD_sensitivity);
        mdSeekTextView = (TextView) findViewById(R.id.xml_MD_seekBarValue);
        mdSeekTextView.setX((int) (vWidth * 0.125));
        LayoutParams mLp = mdSeekTextView.getLayoutParams();
        mdSeekTextView.setLayoutParams(mLp);
        mdSeekTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((int) (vWidth * 0.04)));

        mdSensitivityBar = (SeekBar) findViewById(R.id.xml_MD_seekBar);
        mdSensitivityBar.setX((int) (vWidth * 0.075));
        mdSensitivityBar.getLayoutParams().width = (int) (vWidth * 0.75);
        // Range is 0 to 10. notify_agree multiplies this value by 10, so the device receives 0 to
        // 100.
        mdSensitivityBar.setMax(10);
        LayoutParams mSeekBarLP = mdSensitivityBar.getLayoutParams();
        mdSensitivityBar.setLayoutParams(mSeekBarLP);
        mdSensitivityBar.setOnSeekBarChangeListener(SeekBarListener);
        // Shows the bar's current progress, so the label and the bar agree before the device reply
        // arrives.
        mdSeekTextView.setText(String.valueOf(mdSensitivityBar.getProgress()));

        mdCheckBox = (CheckBox) findViewById(R.id.xml_MD_checkBox);
        mdCheckBox.setX((int) (vWidth * 0.07));
        mdCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min((int) (vWidth * 0.045),30));
        mdCheckBox.setText(R.string.txtEnable);
        mdCheckBox.setChecked(isMotionChecked);

        notifyCheckBox = (CheckBox) findViewById(R.id.xml_Notify_checkBox);
        notifyCheckBox.setX((int) (vWidth * 0.07));
        notifyCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min((int) (vWidth * 0.045),30));
        notifyCheckBox.setText(R.string.txtEnable);
        // Initial state comes from local preferences, keyed by UserID.
        notifyCheckBox.setChecked(ntilManager.getMotionDetectionState(UserID));

        cbb_recordType = (Spinner) findViewById(R.id.cb_remote_record);
        ArrayAdapter<String> remoteRecordModeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.remoteRecord_type));
        remoteRecordModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cbb_recordType.setAdapter(remoteRecordModeAdapter);

        // This first selection also triggers onItemSelected with position 0, which resets
        // RecordMode.
        cbb_recordType.setSelection(0);
        cbb_recordType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, // The
                                       // AdapterView
                                       // where the selection
                                       // happened
                                       View view, // The view within the
                                       // AdapterView that was clicked
                                       int position, // The position of the view in
                                       // the adapter
                                       long id) {// The row id of the item that is selected
                // Maps the chosen row to the two flags. A position outside 0 to 2 changes
                // RecordMode but leaves both flags as they were.
                RecordMode = position;
                switch (RecordMode) {
                    case NormalRec:
                        isNormalRec = true;
                        isAlarmRec = false;
                        break;
                    case AlarmRec:
                        isNormalRec = false;
                        isAlarmRec = true;
                        break;
                    case None:
                        isNormalRec = false;
                        isAlarmRec = false;
                        break;
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private OnSeekBarChangeListener SeekBarListener = new OnSeekBarChangeListener() {
        //SeekBar進度被改變時觸發
        //seekBar = 修改過的seekBar(進度被改變的那一個)
        //progress = seekBar目前的進度值(0~10之間)
        //fromUser = 若為改變SeekBar的操作所觸發則為true
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The listener could be attached to other bars, so only the sensitivity bar updates
            // the label.
            if (seekBar == mdSensitivityBar) {
                mdSeekTextView.setText(String.valueOf(progress));
            }
        }

        // 當seekBar開始滑動的時觸發
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // 當seekBar停止滑動的時觸發
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private OnCheckedChangeListener RadioBtnlistener = new OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Checking a button, whether by the user or by the handler after the device reply,
            // shows or hides the sensitivity row and its title.
            switch (checkedId) {
                case R.id.rb_PIR:
                {
                    MdSensitivity.setVisibility(View.GONE);
                    mdSensitivityTextView.setVisibility(View.GONE);
                }
                break;
                case R.id.rb_motion:
                {
                    MdSensitivity.setVisibility(View.VISIBLE);
                    mdSensitivityTextView.setVisibility(View.VISIBLE);
                }
                break;

            }
        }
    };

    /**
     * Builds and sends the set command from the current controls. The label text is always the
     * bar's progress, so for example a progress of 7 becomes 70. If the radio buttons were hidden
     * by No_Pir_State, motion on/off is read from mdCheckBox instead. If the record spinner was
     * hidden by Disable_Record_UI, only sensitivity and motion are sent, through setMdsetup.
     */
    public void notify_agree(View cvView) throws UnsupportedEncodingException {
        defaultMotionSensitivity = Integer.valueOf(mdSeekTextView.getText().toString()) * 10;
        if (mdRadioButton.getVisibility() == View.VISIBLE) {
            isMotionChecked = mdRadioButton.isChecked();
        } else {
            isMotionChecked = mdCheckBox.isChecked();
        }
        if (cbb_recordType.getVisibility() == View.VISIBLE) {
            Log.d(TAG, "cbb_recordType VISIBLE");
            c2chandle.sendCommandByProtocol(UserID, DeviceID, Password,
                    CommandUtil.setNotifyAndAlarm(CommandUtil.serialNO.NOTIFICATION_SET_ACT, isNormalRec, isAlarmRec, defaultMotionSensitivity, isMotionChecked, pirRadioButton.isChecked()));
        } else {
            c2chandle.sendCommandByProtocol(UserID, DeviceID, Password,
                    CommandUtil.setMdsetup(CommandUtil.serialNO.NOTIFICATION_SET_ACT, defaultMotionSensitivity, isMotionChecked));
        }
        // Replaces the dialog from onCreate. On timeout this one only shows a toast and keeps the
        // screen open. It is dismissed when C2C_SETUP_DONE arrives.
        applyDialog = TimeoutProgressDialog.createProgressDialog(mContext, 15000, new TimeoutProgressDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(TimeoutProgressDialog tag) {
                Toast.makeText(mContext, mContext.getString(R.string.connectionTimeout), Toast.LENGTH_SHORT).show();
            }
        });
        applyDialog.setButton(TimeoutProgressDialog.BUTTON_NEGATIVE, mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                applyDialog.dismiss();
                finish();
            }
        });
        applyDialog.show();
    }

    public void notify_cancel(View cvView) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the singleton handle from calling back into this finished
        // activity. Dismissing a dialog that is still showing keeps it from outliving its window.
        if (c2cNotificationListener != null) {
            this.c2chandle.removeListener(this.c2cNotificationListener);
        }
        if (applyDialog != null && applyDialog.isShowing()) {
            applyDialog.dismiss();
        }
    }

    private C2CListener c2cNotificationListener = new C2CListener() {

        @Override
        protected void receiveCommand(C2CChannel chanel, C2CCommand command) {
            super.receiveCommand(chanel, command);
            // Assumes every command arriving here is a StringCommand.
            StringCommand cmd = (StringCommand) command;
            Log.d(TAG, "channel:  " + cmd.getTag());
            Log.d(TAG, "command:  " + cmd.getCommand());

            if (cmd.getCommand() != null) {
                if (cmd.getCommand().indexOf("APPRO_GET 1011") >= 0) {
                    isNormalRec = true;
                    isAlarmRec = false;
                    String[] detial_array = cmd.getCommand().split("\n");
                    //detial_array[0] 必执行的命令,需要对其判断.
                    if (cmd.getCommand().contains("OK record_switch_lite=")) {
                        // A flag is on when the text after the key contains ";1". Otherwise it is
                        // off.
                        if (detial_array[0].split("record_switch_lite=")[1].contains(";1")) {
                            isNormalRec = true;
                        } else {
                            isNormalRec = false;
                        }
                    } else {
                        // If the key is absent, the recording controls are hidden. If both keys
                        // are absent, this message may be posted twice, which only repeats the
                        // hiding.
                        UIEventHandler.sendMessage(UIEventHandler.obtainMessage(notificationHandleEvent.Disable_Record_UI, ""));
                    }
                    //detial_array[1] 如果支持录像,则去判断该值.
                    if (cmd.getCommand().contains("OK event_switch_lite=")) {
                        if (detial_array[1].split("event_switch_lite=")[1].contains(";1")) {
                            isAlarmRec = true;
                        } else {
                            isAlarmRec = false;
                        }
                    } else {
                        UIEventHandler.sendMessage(UIEventHandler.obtainMessage(notificationHandleEvent.Disable_Record_UI, ""));
                    }

                    // Normal recording takes precedence. If both flags are true, RecordMode
                    // becomes NormalRec (0). It is None only when both are false.
                    if (isNormalRec) {
                        RecordMode = NormalRec;
                    } else if (isAlarmRec) {
                        RecordMode = AlarmRec;
                    } else {
                        RecordMode = None;
                    }

                    Log.d(TAG, "detial_array[2]= " + detial_array[2]);
                    //detial_array[2]
                    if (detial_array[2].split("=")[1].trim().equals("1")) {
                        isMotionChecked = true;
                    } else {
                        isMotionChecked = false;
                    }

                    Log.d(TAG, "detial_array[3]= " + detial_array[3]);
                    //加工值
                    String motioncvalue = detial_array[3].split("=")[1].trim();
                    Log.d(TAG, "receiveCommand isMotionChecked:" + isMotionChecked);

                    Log.d(TAG, "detial_array[4]= " + detial_array[4]);
                    if (detial_array[4].contains("OK")) {
                        isPIR = ("1".equals(detial_array[4].split("=")[1].trim()) ? true : false);
                    } else {
                        isPIR = false;
                    }
                    Log.d(TAG, "receiveCommand isPIR:" + isPIR);

                    // The parsed state is handed to the UI thread through the handler, because
                    // this listener is not assumed to run on the main thread. The raw sensitivity
                    // string travels as msg.obj and the record mode as msg.arg1, because the
                    // spinner's first selection can still reset RecordMode before this runs.
                    UIEventHandler.sendMessage(UIEventHandler.obtainMessage(notificationHandleEvent.Set_Radio_And_Bar, RecordMode, 0, motioncvalue));
                    //detial_array[5] 是否支持红外检测来确定界面的显示
                    if (cmd.getCommand().contains("OK supportpir=0")) {
                        UIEventHandler.sendMessage(UIEventHandler.obtainMessage(notificationHandleEvent.No_Pir_State, motioncvalue));
                    }

                } else if (cmd.getCommand().contains("APPRO_SET 1012")) {
                    // alarmType is 0 unless the notify checkbox is checked, in which case it is
                    // 0x0f.
                    int alarmType = 0;
                    if (notifyCheckBox.isChecked()) {
                        alarmType = 0x0f; //开启了消息推送
                    }

                    // A GCM registration id is used when GCM is supported and an id exists. In
                    // every other case the C2C account is registered as the target.
                    if (EnvConfig.isGCMSupported(mContext)) {
                        String gcm = GcmUtils.getGcmRegId(mContext);
                        if (gcm != null) {
                            //设置gcm推送
                            c2chandle.getInstance().setNotification(gcm, UserID, alarmType);
                            Log.e(TAG, "set notification regid = " + gcm + "  UserID  " + UserID + "  alarmType " + alarmType);
                        } else {
                            String c2cRegid = EnvConfig.getC2CAccount(mContext);
                            //设置c2c推送
                            c2chandle.getInstance().setC2CNotification(c2cRegid, UserID, alarmType);
                            Log.e(TAG, "set c2c notification regid = " + c2cRegid + "UserID" + UserID + "  alarmType " + alarmType);
                        }
                    } else {
                        String c2cRegid = EnvConfig.getC2CAccount(mContext);
                        //设置c2c推送
                        c2chandle.getInstance().setC2CNotification(c2cRegid, UserID, alarmType);
                        Log.e(TAG, "set c2c notification regid = " + c2cRegid + "UserID" + UserID + "  alarmType " + alarmType);
                    }
                }
            }

        }

        @Override
        protected void receiveMessage(C2CEvent event) {
            super.receiveMessage(event);
            Log.d(TAG,"receiveMessage"+event.getInfo());
            // Setup is complete. The notification choice is saved only now, then a success toast
            // is shown and the screen closes.
            if (C2CEvent.C2C_SETUP_DONE == event) {
                Log.d(TAG, "C2C_SETUP_DONE");
                if (applyDialog != null && applyDialog.isShowing()) {
                    applyDialog.dismiss();
                }
                ntilManager.setMotionDetectionState(UserID, notifyCheckBox.isChecked());
                UIEventHandler.sendMessage(UIEventHandler.obtainMessage(notificationHandleEvent.Show_Msg_Success, ""));

            } else if (C2CEvent.C2C_SETUP_ERROR == event) {
                Log.d(TAG, "C2C_SETUP_ERROR");
                UIEventHandler.sendMessage(UIEventHandler.obtainMessage(notificationHandleEvent.Show_Msg_Err, ""));
            }

        }
    };

    /**
     * Message codes posted to UIEventHandler. Each one is handled by one case of its switch.
     */
    interface notificationHandleEvent {
        int Set_Radio_And_Bar = 0;
        int Disable_Record_UI = 1;
        int Show_Msg_Success = 2;
        int Show_Msg_Err = 3;
        int No_Pir_State = 4;
    }

    /**
     * Built during activity construction, so it is tied to the main thread's looper. All view
     * changes requested by the listener run there.
     */
    private Handler UIEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case notificationHandleEvent.Set_Radio_And_Bar:
                    Log.d(TAG, "notificationHandleEvent  RecordMode= " + RecordMode);
                    // Converts the device value back to the bar scale with integer division and
                    // caps it at 10. For example, "75" becomes 7, and "120" becomes 12, which is
                    // capped to 10.
                    defaultMotionSensitivity = Integer.valueOf((String) msg.obj) / 10;
                    if (defaultMotionSensitivity > 10) defaultMotionSensitivity = 10;
                    mdSensitivityBar.setProgress(defaultMotionSensitivity);
                    mdSeekTextView.setText(String.valueOf(defaultMotionSensitivity));
                    // This setSelection also fires the spinner listener, which sets RecordMode
                    // and recomputes isNormalRec and isAlarmRec from it.
                    cbb_recordType.setSelection(msg.arg1);

                    // The motion button is checked only when the device reports no PIR and motion
                    // on. For example, isPIR false with motion off still checks the PIR button.
                    // Checking either button triggers RadioBtnlistener.
                    if (!isPIR && isMotionChecked) {
                        mdRadioButton.setChecked(true);
                    } else {
                        pirRadioButton.setChecked(true);
                    }
                    mdCheckBox.setChecked(isMotionChecked);

                    // Closes the loading dialog from onCreate once the settings are shown.
                    if (applyDialog != null && applyDialog.isShowing()) {
                        applyDialog.dismiss();
                    }
                    break;
                case notificationHandleEvent.Disable_Record_UI:
                    if (cbb_recordType != null)
                        cbb_recordType.setVisibility(View.GONE);
                    if (recordTypeTextView != null)
                        recordTypeTextView.setVisibility(View.GONE);
                    break;
                case notificationHandleEvent.Show_Msg_Success: {
                    Toast.makeText(mContext, mContext.getString(R.string.msgUpdateSuccess), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
                case notificationHandleEvent.Show_Msg_Err:
                    finish();
                    break;
                case notificationHandleEvent.No_Pir_State:
                    // Hiding mdRadioButton makes notify_agree read motion state from mdCheckBox,
                    // which sits in the MdOutline row shown here.
                    mdRadioButton.setVisibility(View.GONE);
                    pirRadioButton.setVisibility(View.GONE);
                    alertTypeTextView.setVisibility(View.GONE);
                    MdOutline.setVisibility(View.VISIBLE);
                    MdSensitivity.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}
