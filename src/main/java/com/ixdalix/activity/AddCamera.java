/*
 * Lets the user register a camera by typing or scanning a device ID and entering a password. The
 * typed ID is turned into a user ID by appending a domain suffix chosen from the app name, the
 * ID's length and its prefix. It then sends an add-camera command through the shared C2CHandle.
 * The timeout progress dialog marks a pending request: the listener accepts an "OK" reply only
 * while the dialog is showing, then calls requestAddCamera. That method stores the camera, appends
 * a row to CameraListInfo.camInfo and returns to MainActivity.
 */
package com.ixdalix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixdalix.aplink.MainActivity;
import com.ixdalix.aplink.R;
import com.ixdalix.core.setup.CameraSetParser;
import com.ixdalix.db.SQLiteAgent;
import com.ixdalix.util.BaseActivity;
import com.ixdalix.util.CameraListInfo;
import com.ixdalix.util.CommandUtil;
import com.ixdalix.util.TimeoutProgressDialog;
import com.norvevia.c2c.C2CChannel;
import com.norvevia.c2c.C2CCommand;
import com.norvevia.c2c.C2CEvent;
import com.norvevia.c2c.C2CHandle;
import com.norvevia.c2c.C2CListener;
import com.norvevia.c2c.StringCommand;
import com.norvevia.ipcam.EnvConfig;

import java.util.HashMap;

public class AddCamera extends BaseActivity {

	private final String TAG = AddCamera.class.getSimpleName();
    private EditText edittextDeviceID;
    private EditText edittextPassword;
    private String title;
    private TimeoutProgressDialog timeoutDialog;
    private String UserID;
    private String DeviceID;
    private String Password;
    Context mContext;
    SQLiteAgent dbAgent;
    private C2CHandle c2chandle;
    private Handler msgHandler = new Handler();
    /**
     * These two lengths pick the suffix branches in setCameraAccount; an ID of any other length is
     * used without a suffix.
     */
    private final static int normalAccountLength = 14;
    private final static int testAccountLength = 8;

    private static final int ZXING_SCAN = 3;

    /**
     * Only submit_click uses this, and it bounds how long a reply is accepted, since the listener
     * ignores replies once the dialog is gone.
     */
    private int TIMEOUT_4_ADD = 3500 * 2;

    /**
     * Matched with startsWith, so the one-character test prefixes accept any 8-character ID that
     * begins with that digit.
     */
    public class UserIdPrefix {
        public static final String CHINA = "2001";
        public static final String TEST_ACCOUNT_TW = "1";
        public static final String TEST_ACCOUNT_CN = "3";
        public static final String APP_PRO = "1001";
        public static final String NO_BRAND = "1002";
        public static final String OGA = "1003";
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_camera);
        // Sets the title on the hosting parent activity, not on this one.
        getParent().setTitle(getString(R.string.title_activity_add_camera));

	    dbAgent = new SQLiteAgent(this);
	    mContext = this;
		initialLayout();

        c2chandle = C2CHandle.getInstance();
        // Removed again in onPause; onResume re-adds it only when isAddedListener reports it
        // missing, so it is never registered twice.
        c2chandle.addListener(c2cListener);

	}

    protected void onPause(){
        super.onPause();
        c2chandle.removeListener(c2cListener);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Closing a still-showing dialog here keeps it from outliving the activity's window.
        if(timeoutDialog != null && timeoutDialog.isShowing())
            timeoutDialog.dismiss();
    }
	public void initialLayout(){
		edittextDeviceID = (EditText) findViewById(R.id.DeviceId);
    	edittextPassword = (EditText) findViewById(R.id.Password);

	}


    private C2CListener c2cListener = new C2CListener() {

        @Override
        protected void receiveMessage(C2CEvent event) {
            super.receiveMessage(event);
        }

        @Override
        protected void receiveCommand(C2CChannel channel, C2CCommand command) {
            super.receiveCommand(channel, command);
            StringCommand cmd = (StringCommand) command;
            Log.d(TAG, "channel:  " + cmd.getTag());
            Log.d(TAG, "command:  " + cmd.getCommand());

            if (cmd.getCommand().contains(CommandUtil.serialNO.ADD_CAMERA)) {

                // A reply that comes after the dialog was cancelled or timed out is not used.
                if (cmd.getCommand().contains("OK") && timeoutDialog != null
                        && timeoutDialog.isShowing()) {
                    // The title parsed from the reply becomes the camera name saved by
                    // requestAddCamera.
                    title = CameraSetParser.addResultParser(cmd.getCommand());
                    requestAddCamera();
                }
            }
        }

    };
    /**
     * Fills UserID, DeviceID and Password for the send, the timeout toast and requestAddCamera.
     * DeviceID is always the raw field text. For example, a 14-character ID starting "1001" gets
     * the APP suffix, while an 8-character ID starting "1" gets the Taiwan test suffix. An ID
     * matching no prefix stays as typed.
     */
    public void setCameraAccount() {
        UserID = edittextDeviceID.getText().toString();
        // For this app name, the same suffix is appended whatever the ID's length or prefix.
        if (getResources().getString(R.string.app_name).equals("OGA Eye")) {          // OGA APP
            UserID += "@tw-oga.myoxnet.com";
        } else {                                                                      // APPro or NoBrand APP
            if (UserID.length() == testAccountLength) {// test account
                if (UserID.startsWith(UserIdPrefix.TEST_ACCOUNT_TW)) {       // taiwan test account
                    UserID += "@appro.tw.norvevia.net";
                } else if (UserID.startsWith(UserIdPrefix.TEST_ACCOUNT_CN)) {// china test account
                    UserID += "@cn.myoxnet.com";
                }
            } else if (UserID.length() == normalAccountLength) {// normal account
                if (UserID.startsWith(UserIdPrefix.APP_PRO)) {               // APP account
                    UserID += "@tw.myoxnet.com";
                } else if (UserID.startsWith(UserIdPrefix.NO_BRAND)) {       // no brand account
                    UserID += "@tw-nb.myoxnet.com";
                } else if (UserID.startsWith(UserIdPrefix.OGA)) {            // oga account
                    UserID += "@tw-oga.myoxnet.com";
                } else if (UserID.startsWith(UserIdPrefix.CHINA)) {          // china account
                    UserID += "@cn.myoxnet.com";
                }
            }
        }
        DeviceID = edittextDeviceID.getText().toString();
        Password = edittextPassword.getText().toString();


    }

    public void onResume() {
        super.onResume();
        // On the first resume after onCreate the listener is already present, so nothing is added.
        if (!c2chandle.isAddedListener(c2cListener))
            c2chandle.addListener(c2cListener);
    }
    public void qrcode_click(View cvView){
        String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
        Intent intent = new Intent(SCAN_ACTION);
        // When no installed activity handles the scan intent, the user is offered the market link
        // instead.
        if (getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
            qrDroidRequired(this);

        } else {
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
            // The scanned text comes back through onActivityResult under ZXING_SCAN.
            startActivityForResult(intent, ZXING_SCAN);
        }
    }
    /**
     * Static and given its activity explicitly, so other screens can call it.
     */
    public static void qrDroidRequired(final Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.qrdroid_missing))
                .setCancelable(true).setNegativeButton(activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // Opens the market URL held in the url_market resource.
        builder.setPositiveButton(activity.getString(R.string.from_market),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(activity
                                        .getString(R.string.url_market))));
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
    public void submit_click(View cvView) throws Exception {

        // This must run before the send, because the command and the later add use the fields it
        // sets.
        setCameraAccount();

        if (check_field()) {
            // 3500 * 2 = 7000 is passed as the timeout for the progress dialog, shown before the
            // command goes out so that the reply finds it showing.
            setApplyTimeout(TIMEOUT_4_ADD);
			// The reply arrives later, and asynchronously, in c2cListener.receiveCommand.
			c2chandle.sendCommandByProtocol(UserID, DeviceID, Password, CommandUtil.getCameraTitle(CommandUtil.serialNO.ADD_CAMERA));
        }

	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == ZXING_SCAN) {
            // A cancelled scan leaves the field unchanged.
            if (resultCode == Activity.RESULT_OK) {
                String uid = intent.getStringExtra("SCAN_RESULT");
                edittextDeviceID.setText(uid);
            }
        } else {
            // Any request code other than ZXING_SCAN only shows this toast.
            Toast.makeText(this, "ZXING_SCAN<>3", Toast.LENGTH_SHORT).show();
        }
    }


	/**
	 * Check the input field of camera
	 *
	 * @return Input field result
	 */
	public boolean check_field() {
		// Only the device ID is checked; an empty password passes.
		boolean result = true;

		
		if (edittextDeviceID.getText().toString().equals("")){
			message(R.string.msgInputDevideId);
			edittextDeviceID.requestFocus();
			result = false;
		}

		return result;
	}
	/**
	 * show message
	 * 
	 * @param msg
	 */
	public void message(final String msg) {

		// msgHandler was built with the activity, so it is bound to that thread's looper. The
		// toast therefore runs there, whatever thread calls message.
		msgHandler.post(new Runnable() {

			@Override
			public void run() {

				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			}

		});
	}
	/**
	 * show message
	 * 
	 * @param id
	 */
	public void message(int id) {
		message(mContext.getString(id));
	}

    /**
     * The value is handed to TimeoutProgressDialog unchanged; submit_click passes 7000. When the
     * dialog times out, an error naming DeviceID is shown. Cancel just dismisses it, which also
     * makes the listener drop any later reply.
     */
    private void setApplyTimeout(int second){
        timeoutDialog  = TimeoutProgressDialog.createProgressDialog(mContext, second, new TimeoutProgressDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(TimeoutProgressDialog dialog) {
                Toast.makeText(AddCamera.this.mContext, getString(R.string.errAddResult) +"\n" + DeviceID , Toast.LENGTH_SHORT).show();
            }
        });
        timeoutDialog.setButton(TimeoutProgressDialog.BUTTON_NEGATIVE, mContext.getString(R.string.cancel),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                timeoutDialog.dismiss();
            }
        });
        timeoutDialog.show();
    }
	
    private void requestAddCamera() {
        // Dismissing first ends the pending state, so a duplicate "OK" reply finds the dialog
        // hidden and cannot add the camera twice.
        if (timeoutDialog.isShowing())
            timeoutDialog.dismiss();
        // A non-null name means this DeviceID is already stored; then nothing is saved and only
        // the exists message is shown.
        String tmpTitle = dbAgent.getCameraName(DeviceID);
        if (tmpTitle != null) {
            message(R.string.msgExist);
        } else {
            dbAgent.addCamera(title, UserID, DeviceID, Password);

            // The keys and values must match what the camera list reads from
            // CameraListInfo.camInfo; the new camera starts marked online.
            HashMap map = new HashMap<String, Object>();
            map.put("camName", title);
            map.put("img", R.drawable.row_cam_icon);

            map.put("camlist_UID", UserID);
            map.put("camlist_DeviceID", DeviceID);
            map.put("camlist_DevicePWD", Password);
            map.put("camNetwork", "online");

            map.put("line", 0);

            CameraListInfo.camInfo.add(map);
            EnvConfig.getExternalFiles(mContext, UserID, "jpg");

            message(R.string.msgAddSuccess);

            Intent it = new Intent(mContext, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity and closes the activities
            // above it, this one included.
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
        }
    }
}
