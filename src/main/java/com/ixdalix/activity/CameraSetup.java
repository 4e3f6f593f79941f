/*
 * Shows and edits one camera's settings over a C2C connection. onCreate reads the camera ID,
 * account and password from the intent extras, registers a listener on the shared C2CHandle, shows
 * a timeout progress dialog and sends a settings request. The listener parses an APPRO_GET reply
 * into mCameraSetParam, then posts work to the UI thread that fills the name field, spinners and
 * check boxes. Spinner and check-box listeners keep the sel_* and enable fields current, and
 * onSubmitClick sends them back with the URL-encoded name and also saves the name locally. An
 * APPRO_SET reply shows a success toast and closes the screen, and onDestroy removes the listener
 * and dismisses any dialog that is still showing.
 */
package com.ixdalix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdalix.aplink.R;
import com.ixdalix.core.setup.CameraSetParameter;
import com.ixdalix.core.setup.CameraSetParser;
import com.ixdalix.db.SQLiteAgent;
import com.ixdalix.util.CommandUtil;
import com.ixdalix.util.TimeoutProgressDialog;
import com.norvevia.c2c.C2CChannel;
import com.norvevia.c2c.C2CCommand;
import com.norvevia.c2c.C2CEvent;
import com.norvevia.c2c.C2CHandle;
import com.norvevia.c2c.C2CListener;
import com.norvevia.c2c.StringCommand;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class CameraSetup extends Activity {

    private final String TAG = "CameraSetup";
    /**
     * Intent extras that every command reads for CameraID, Account and Password; Account is also
     * shown as the device ID and is the key for the locally stored name.
     */
    private Bundle cameraAuth;
    private C2CHandle c2chandle;
    private Context mContext;
    /**
     * Null until the first APPRO_GET reply is parsed. Every spinner builder reads its groups and
     * current values, so none of them may run before setCamParam.
     */
    private CameraSetParameter mCameraSetParam;
    private String[] ary_format;
    private String[] ary_resolution;
    private String[] jpegResolutionGroup = null;
    private String[] ary_view;
    private String[] ary_fps;
    private String[] ary_audio;
    /**
     * The sel_* values are what onSubmitClick sends. They are set by spinner listeners, by
     * setCamParam and by buildViewAreaSpinner, and stay null until then.
     */
    private String sel_format;
    private String sel_resolution;
    private String sel_view;
    private String sel_fps;
    private String sel_audio;
    private boolean audioEnable;
    private boolean flipEnable;
    private TextView did;
    private EditText metName;
    private Spinner cbb_format;
    private Spinner cbb_resolution;
    private Spinner cbb_view;
    private Spinner cbb_fps;
    private Spinner cbb_audio;
    private CheckBox cb_audioEn;
    private CheckBox cb_flipEn;
    private TableRow tab_view;
    private Map<String, String> mFormat;
    private Map<String, String> mResolution;
    private Map<String, String> mFps;
    private Map<String, String> mAudio;
    /**
     * Both Handlers are created with the activity on the UI thread, so work posted to them from
     * the C2C listener runs on that thread.
     */
    private Handler camParamHandler = new Handler();
    private Handler msgHandler = new Handler();
    /**
     * onSubmitClick and onReboot replace this field, so message, setCamParam and onDestroy act on
     * whichever dialog was created last.
     */
    private TimeoutProgressDialog timeoutProgressDialog;

    SQLiteAgent dbAgent;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configcamera);
        
        mContext = this;
        dbAgent = new SQLiteAgent(this);
        cameraAuth = this.getIntent().getExtras();
        initialView();

        c2chandle = C2CHandle.getInstance();
        c2chandle.addListener(c2cListener);
        // If no reply dismisses the dialog before it times out, the screen shows a toast and
        // closes instead of leaving an unfilled form.
        timeoutProgressDialog = TimeoutProgressDialog.createProgressDialog(mContext, 10000, 
                new TimeoutProgressDialog.OnTimeOutListener() {            
            public void onTimeOut(TimeoutProgressDialog progressDialog) {
                Toast.makeText(mContext, mContext.getString(R.string.connectionTimeout), 
                        Toast.LENGTH_SHORT).show();
                CameraSetup.this.finish();
            }
        });
        timeoutProgressDialog.setButton(TimeoutProgressDialog.BUTTON_NEGATIVE, mContext
                .getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                timeoutProgressDialog.dismiss();
                CameraSetup.this.finish();
            }

        });
        // The dialog is shown before the request is sent, so an early reply finds it showing and
        // setCamParam can dismiss it.
        timeoutProgressDialog.show();
        c2chandle.sendCommandByProtocol(cameraAuth.getString("CameraID"), 
                cameraAuth.getString("Account"), cameraAuth.getString("Password"), 
                CommandUtil.getCameraSettings(CommandUtil.serialNO.CAMERA_SETTINGS));
    }
    
    private void initialView() {
        did = (TextView) findViewById(R.id.lb_configDid);
        metName = (EditText) findViewById(R.id.ed_configName);
        cbb_format = (Spinner) findViewById(R.id.cb_configCodec);
        cbb_resolution = (Spinner) findViewById(R.id.cb_configFrameSize);
        cbb_view = (Spinner) findViewById(R.id.cb_configViewArea);
        cbb_fps = (Spinner) findViewById(R.id.cb_configFps);
        cbb_audio = (Spinner) findViewById(R.id.cb_configAudioMode);
        cb_audioEn = (CheckBox) findViewById(R.id.cb_configAudioEn);
        cb_flipEn = (CheckBox) findViewById(R.id.cb_flipEn);
        tab_view = (TableRow) findViewById(R.id.tableRow6);
            
        did.setText(cameraAuth.getString("Account"));
        // The name stays empty until setCamParam fills in the camera's title from the reply.
        metName.setText("");     
        metName.setEnabled(true);
    }

    /**
     * Replies are handled here, and any view work is posted through the Handlers instead of being
     * done directly in the callback.
     */
    private C2CListener c2cListener = new C2CListener() {
        protected void receiveMessage(C2CEvent c2cevent) {
            super.receiveMessage(c2cevent);
            Log.d(TAG, "receiveMessage: " + c2cevent.getInfo());
        }

        protected void receiveCommand(C2CChannel c2cchannel, C2CCommand c2ccommand) {
            super.receiveCommand(c2cchannel, c2ccommand);
            // Every command is cast to StringCommand, so any other C2CCommand type would throw
            // ClassCastException here.
            StringCommand stringcommand = (StringCommand) c2ccommand;
            Log.d(TAG, "channel:  " + stringcommand.getTag());
            Log.d(TAG, "command:  " + stringcommand.getCommand());

            if (stringcommand.getCommand() != null) {
                if (stringcommand.getCommand().contains(CommandUtil.serialNO.CAMERA_SETTINGS)) {    // camera settings reply (get or set)
                    // The same serial number is used for both directions; APPRO_GET or APPRO_SET
                    // in the text tells a settings read apart from a write acknowledgement.
                    if (stringcommand.getCommand().contains("APPRO_GET")) {
                        mCameraSetParam = CameraSetParser.setupResultParser(
                                stringcommand.getCommand());
                        // mCameraSetParam is assigned before setCamParam posts its Runnable, so
                        // the posted work reads the newly parsed result.
                        setCamParam();
                    } else if (stringcommand.getCommand().contains("APPRO_SET")) {
                        message(R.string.msgUpdateSuccess);
                        // The screen is closed right after a write is acknowledged; the success
                        // toast and the dialog dismissal are posted through message.
                        CameraSetup.this.finish();
                    }
                } else {
                    Log.d(TAG, stringcommand.getCommand());
                }
            }
            
        }
    };
    
    /**
     * Posts to msgHandler so it can be called from the C2C listener. The progress dialog is
     * dismissed first so that the toast is the visible result.
     */
    public void message(String msg) {
        msgHandler.post(new Runnable() {
            public void run() {
                if (timeoutProgressDialog != null && timeoutProgressDialog.isShowing()){
                    timeoutProgressDialog.dismiss();
                }
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public void message(int rid) {
        message(mContext.getString(rid));
    }

    /**
     * Fills every control from mCameraSetParam on the UI thread. Each check box is set before its
     * listener is attached, so the initial state comes from the camera and only later user changes
     * reach the listeners.
     */
    private void setCamParam() {
        camParamHandler.post(new Runnable() {
            public void run() {
                ((Activity)mContext).setTitle(mCameraSetParam.deviceTitle);
                metName.setText(mCameraSetParam.deviceTitle);

                setSpinner();
                // The audio type has no list on this screen; the camera's own type is sent back.
                sel_audio = mCameraSetParam.deviceCurrentAudioType;
                
                // Any nonzero value means enabled; for example, 1 gives true and 0 gives false.
                // The same rule applies to the flip flag below.
                audioEnable = mCameraSetParam.audioinenable != 0;
                cb_audioEn.setChecked(audioEnable);
                cb_audioEn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                    public void onCheckedChanged(CompoundButton cb, boolean checked) {
                        audioEnable = checked;
                    }
                });
                flipEnable = mCameraSetParam.flipEnalbe != 0;
                cb_flipEn.setChecked(flipEnable);
                cb_flipEn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                    public void onCheckedChanged(CompoundButton cb, boolean checked) {
                        flipEnable = checked;
                    }
                });
                // The dialog is dismissed last, so it covers the form until every control has been
                // filled.
                if (timeoutProgressDialog != null && timeoutProgressDialog.isShowing()){
                    timeoutProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds the format spinner and then the resolution spinner. The fps spinner is built only
     * when the camera sent an fps group; otherwise sel_fps keeps its earlier value.
     */
    private void setSpinner() {
        ArrayAdapter<String> videoModeAdapter = new ArrayAdapter<String>(this, 
                android.R.layout.simple_spinner_item, mCameraSetParam.deviceFormatGroup);
        videoModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cbb_format.setAdapter(videoModeAdapter);
        int index = getSelectedIndex(mCameraSetParam.deviceFormatGroup, 
                mCameraSetParam.deviceCurrentFormat);
        cbb_format.setSelection(index);
        // Choosing a format stores sel_format and rebuilds the resolution spinner, which in turn
        // rebuilds the view-area spinner.
        cbb_format.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View view, 
                    int position, long id) {
                sel_format = mCameraSetParam.deviceFormatGroup[position];
                buildResoultionSpinner();
            }
            public void onNothingSelected(AdapterView<?> parent) {
                sel_format = mCameraSetParam.deviceCurrentFormat;
            }
        });
        // The resolution spinner is also built once here, so it has items before any format
        // selection event arrives.
        buildResoultionSpinner();

        if (mCameraSetParam.deviceFpsGroup != null) {
            ArrayAdapter<String> fpsAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, mCameraSetParam.deviceFpsGroup);
            fpsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cbb_fps.setAdapter(fpsAdapter);
            index = getSelectedIndex(mCameraSetParam.deviceFpsGroup, 
                    mCameraSetParam.deviceCurrentFps);
            cbb_fps.setSelection(index);
            cbb_fps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                public void onItemSelected(AdapterView<?> parent, View view,
                        int position, long id) {
                    sel_fps = mCameraSetParam.deviceFpsGroup[position];
                    Log.i(TAG, sel_fps);
                }
                public void onNothingSelected(AdapterView<?> parent) {
                    sel_fps = mCameraSetParam.deviceCurrentFps;
                }
            });
        }
    }

    /**
     * Offers the full resolution group with the camera's current resolution preselected. Each
     * selection stores sel_resolution and rebuilds the view-area list from that choice.
     */
    private void buildResoultionSpinner() {
        ArrayAdapter<String> resoulutionAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mCameraSetParam.deviceResolutionGroup);
        resoulutionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cbb_resolution.setAdapter(resoulutionAdapter);
        int index = getSelectedIndex(mCameraSetParam.deviceResolutionGroup, 
                mCameraSetParam.deviceCurrentResolution);
        cbb_resolution.setSelection(index);
        cbb_resolution.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View view, 
                    int position, long id) {
                sel_resolution = mCameraSetParam.deviceResolutionGroup[position];
                buildViewAreaSpinner(mCameraSetParam.deviceResolutionGroup);
            }
            public void onNothingSelected(AdapterView<?> parent) {
                sel_resolution = mCameraSetParam.deviceCurrentResolution;
                // With nothing selected, the view-area list is still rebuilt, starting from the
                // camera's current resolution.
                buildViewAreaSpinner(mCameraSetParam.deviceResolutionGroup);
            }
        });
    }
    
    /**
     * Works like buildResoultionSpinner, but over a copy of the group with 320x176 removed. The
     * clone leaves mCameraSetParam's own array unchanged.
     */
    private void buildJPEGResolutionSpinner() {
        jpegResolutionGroup = filterResolution(mCameraSetParam.deviceResolutionGroup.clone());
        ArrayAdapter<String> resoulutionAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, jpegResolutionGroup);
        resoulutionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cbb_resolution.setAdapter(resoulutionAdapter);
        int index = getSelectedIndex(jpegResolutionGroup, 
                mCameraSetParam.deviceCurrentResolution);
        if (index < 0) { index = 3; }
        cbb_resolution.setSelection(index); //get default resolution
        cbb_resolution.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View view, 
                    int position, long id) {
                sel_resolution = jpegResolutionGroup[position];
                if (sel_resolution.equals("320x176")) {
                    int index_320 = getSelectedIndex(jpegResolutionGroup, "H.264");
                    cbb_format.setSelection(index_320);
                }
                buildViewAreaSpinner(jpegResolutionGroup);
            }
            public void onNothingSelected(AdapterView<?> parent) {
                sel_resolution = mCameraSetParam.deviceCurrentResolution;
                buildViewAreaSpinner(jpegResolutionGroup);
            }
        });
    }
    
    /**
     * Rebuilds the view-area choices from the selected resolution. sel_view starts as the current
     * resolution and falls back to sel_resolution when that value is not among the kept entries.
     */
    private void buildViewAreaSpinner(String[] deviceResolutionGroup) {
        sel_view = mCameraSetParam.deviceCurrentResolution;
        // When the camera reports Disable, the row is hidden. Nothing in this class makes it
        // visible again, but the spinner behind it is still filled and sel_view is still sent.
        if (mCameraSetParam.deviceCurrentViewArea.equals("Disable")) {
            tab_view.setVisibility(View.GONE);
        }
        
        int aryLen = deviceResolutionGroup.length;
        int viewIndex = getSelectedIndex(deviceResolutionGroup, sel_resolution);
        // Keeps the chosen resolution and every entry after it in the group, e.g. length 5 and
        // index 2 gives 3 entries. If sel_resolution is not in the group, the whole group is kept.
        if (viewIndex < 0) { viewIndex = 0; }
        ary_view = new String[aryLen - viewIndex];
        for(int i=viewIndex,j=0;i<aryLen;i++,j++){
            ary_view[j] = deviceResolutionGroup[i];
        }
        // For example, take the group 1280x720, 640x480, 320x240 with 640x480 chosen and a current
        // value of 1280x720. ary_view holds the last two entries, the current value is not among
        // them, so sel_view becomes 640x480.
        if (getSelectedIndex(ary_view, sel_view) == -1) {
            sel_view = sel_resolution;
        }
        ArrayAdapter<String> viewAreaAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, ary_view);
        viewAreaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cbb_view.setAdapter(viewAreaAdapter);
        // The preselected entry is matched against the camera's current view area, not against
        // sel_view.
        int index = getSelectedIndex(ary_view, mCameraSetParam.deviceCurrentViewArea);
        cbb_view.setSelection(index);
        cbb_view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // The chosen entry is read from ary_view, the list this adapter was built from, so
                // positions line up.
                sel_view = ary_view[position];
            }
            public void onNothingSelected(AdapterView<?> parent) {
                sel_view = mCameraSetParam.deviceCurrentViewArea;
            }
        });
    }
    
    /**
     * Copies the names into a list and removes every 320x176. After each removal, both the index
     * and the length step back so that the entry sliding into that slot is checked too. For
     * example, [a, 320x176, 320x176, b] becomes [a, b].
     */
    private static String[] filterResolution (String[] rel) {
        ArrayList rlist =new ArrayList(Arrays.asList(rel));
        for (int i=0, len=rlist.size(); i<len; i++) {
            if(rlist.get(i).equals("320x176")) {
               rlist.remove(i); len--; i--;
            }
        }
        return (String[])rlist.toArray(new String[0]);
    }
    
    /**
     * Linear search that returns the first position whose entry equals str, or -1 when none does,
     * which includes an empty array and a null str. A null entry in strAry would throw
     * NullPointerException.
     */
    private int getSelectedIndex(String[] strAry, String str) {
        int index = -1;
        for (int i=0; i<strAry.length; i++) {
            if (strAry[i].equals(str)) {
                index = i;
                break;
            }
        }
        return index;
    }
    
    public void onCancelClick(View view) {
        finish();
    }
    
    /**
     * The typed name is URL-encoded as UTF-8 before sending, so a space becomes + and other
     * special characters become %XX escapes. The local database keeps the plain text.
     */
    public void onSubmitClick(View view)
            throws UnsupportedEncodingException {
        String cameraTitle = URLEncoder.encode(metName.getText().toString(), "UTF-8");
        cameraTitle = cameraTitle.replace("%00", "");   // strip encoded NUL characters
        
        c2chandle.sendCommandByProtocol(cameraAuth.getString("CameraID"), 
                cameraAuth.getString("Account"), cameraAuth.getString("Password"),
                CommandUtil.setCameraSettings(CommandUtil.serialNO.CAMERA_SETTINGS,cameraTitle, sel_format, 
                    sel_resolution, sel_view, sel_fps, sel_audio, audioEnable, flipEnable));
        
        // The local name is saved right after the send, before any acknowledgement arrives, so it
        // is kept even if the camera never replies.
        dbAgent.setCameraName(cameraAuth.getString("Account"), metName.getText().toString());
        
        // A new dialog replaces the field, so the message call on the APPRO_SET reply dismisses
        // this one; if that reply never comes, the timeout closes the screen.
        timeoutProgressDialog = TimeoutProgressDialog.createProgressDialog(mContext, 15000, 
                new TimeoutProgressDialog.OnTimeOutListener() {
            public void onTimeOut(TimeoutProgressDialog progressDialog) {
                Toast.makeText(mContext, mContext.getString(R.string.connectionTimeout), 
                        Toast.LENGTH_SHORT).show();
                CameraSetup.this.finish();
            }
        });
        timeoutProgressDialog.setButton(TimeoutProgressDialog.BUTTON_NEGATIVE, 
                mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                timeoutProgressDialog.dismiss();
                CameraSetup.this.finish();
            }
        });
        timeoutProgressDialog.show();
    }

    /**
     * Sends the reboot command and waits behind a dialog that has no cancel button. The listener
     * acts only on camera-settings replies, so the screen closes when this dialog times out.
     */
    public void onReboot(View view) { 
        c2chandle.sendCommandByProtocol(cameraAuth.getString("CameraID"), 
                cameraAuth.getString("Account"), cameraAuth.getString("Password"), 
                CommandUtil.doReboot("1111"));
        
        timeoutProgressDialog = TimeoutProgressDialog.createProgressDialog(mContext, 15000,
                new TimeoutProgressDialog.OnTimeOutListener() {
            public void onTimeOut(TimeoutProgressDialog progressDialog) {
                Toast.makeText(mContext, mContext.getString(R.string.pDialogPleasewait), 
                        Toast.LENGTH_SHORT).show();
                CameraSetup.this.finish();
            }
        });
        timeoutProgressDialog.show();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops later replies from reaching this finished screen's views.
        // The isAddedListener check skips removal when the listener is not registered.
        if (c2chandle.isAddedListener(c2cListener)) {
            c2chandle.removeListener(c2cListener);
        }
        // Dismissing here keeps a showing dialog from outliving the activity it belongs to.
        if (timeoutProgressDialog != null && timeoutProgressDialog.isShowing()){
            timeoutProgressDialog.dismiss();
        }
    }
}
