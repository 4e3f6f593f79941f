/*
 * Plays a live camera stream over a C2C connection. onCreate reads the camera's credentials from
 * the intent, sets up the shared codecs and audio singletons, and opens a line. c2cListener then
 * receives status events, text command replies and media frames. Video goes through a jitter
 * buffer into the video codec, and onVideoDecoded draws the result through Displayer. PCM audio
 * goes straight to AudioPlay, while AAC passes through the audio codec and comes back in
 * onAudioDecoded. Listener and timer threads reach the views only through c2cModehandler and
 * EventHandler, and onPause releases everything and finishes the activity.
 */
package com.norvevia.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdalix.aplink.R;
import com.ixdalix.bridge.ResourceBridge;
import com.ixdalix.db.SQLiteAgent;
import com.ixdalix.util.CameraListInfo;
import com.ixdalix.util.CommandUtil;
import com.norvevia.app.service.NtilService;
import com.norvevia.audio.AudioCapture;
import com.norvevia.audio.AudioParam;
import com.norvevia.audio.AudioPlay;
import com.norvevia.c2c.BaseAudioFrame;
import com.norvevia.c2c.BaseVideoFrame;
import com.norvevia.c2c.C2CChannel;
import com.norvevia.c2c.C2CCommand;
import com.norvevia.c2c.C2CEvent;
import com.norvevia.c2c.C2CHandle;
import com.norvevia.c2c.C2CListener;
import com.norvevia.c2c.MediaFrame;
import com.norvevia.c2c.PayloadType;
import com.norvevia.c2c.RTPChannel;
import com.norvevia.c2c.StringCommand;
import com.norvevia.codec.AudioCallback;
import com.norvevia.codec.AudioCodec;
import com.norvevia.codec.VideoCallback;
import com.norvevia.codec.VideoCodec;
import com.norvevia.display.Displayer;
import com.norvevia.ipcam.EnvConfig;
import com.norvevia.ipcam.RemoteProfile;
import com.norvevia.ipcam.UIHandler;
import com.norvevia.ipcam.VideoInfoDetector;
import com.norvevia.util.AudioJitterBuffer;
import com.norvevia.util.JitterBuffer;
import com.norvevia.util.RecordVideo;
import com.norvevia.util.VideoRecording;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public  class ActivityCamViewer 
		extends Activity implements View.OnClickListener, AudioCapture.Callback, VideoCallback, AudioCallback, VideoInfoDetector.Callback {
	/**
	 * Name of the preferences file that onCreate reads for the two-way audio and jitter buffer
	 * switches.
	 */
	private final String PREFS_TWOWAY = "TWOWAY_SETTINGS";

	private String TAG = ActivityCamViewer.class.getSimpleName();
	private VideoCodec videoCodec;

	private AudioCapture audioCapture;

	private AudioPlay audioPlay;
	/**
	 * Recording formats: videoParam is filled by the first decoded frame, and audioParam by the
	 * first audio frame seen while recording is on. receiveVideo opens the mp4 file only once both
	 * exist.
	 */
	private VideoRecording.VideoFormat videoParam;
	private VideoRecording.AudioFormat audioParam;
	private FrameLayout layout;
	private ImageButton imgbtnRecord;
	private ImageButton imgbtnShot;
	private ImageButton imgbtnSound;
	private ImageButton imgbtnMic2;
	private ImageButton imgbtnRefresh;
	private ImageButton imgbtnHome;
	private ImageButton imgICR;
	/**
	 * These fisheye mode buttons are looked up only in the portrait branch of UIComponentInit, so
	 * they stay null until a portrait layout has been built.
	 */
	private ImageButton imgBtn1O, imgBtn1P, imgBtn1R, imgBtn1P2R,
			imgBtn2P, imgBtn1O3R, imgBtn4R;
	private TextView tvVideoInfo,tvEvent,tvTitle,tvLimitTime;
	private Context mContext;
	/**
	 * Created during field initialisation on the thread that builds the activity, so Runnables
	 * posted from listener callbacks run on that thread's looper.
	 */
	private Handler c2cModehandler = new Handler();
	/**
	 * Last status and statistics text, kept so that UIComponentInit can put them back after
	 * setContentView replaces the views on rotation. saveVideoInfoText stays null until the first
	 * onDetectTimer.
	 */
	private String saveEventText = "", saveVideoInfoText;
	
	/**
	 * Raw text after "dncontrolmode=" in the camera's PTZ reply. The Change_ICR_Icon handler maps
	 * "0", "1" and "2" to auto, day and night.
	 */
	private String cmdICR;
	
	

	
	public enum dayNightMode{
		auto, day, night
	}
	
	/**
	 * Stays null until the camera reports its mode, so setIconResource and the day/night click
	 * leave the icon and the camera untouched until then.
	 */
	private dayNightMode icr; 
	private AudioCodec audioCodec;
	/**
	 * Flipped by the record click after doVideoRecord, and by EventHandler when the record limit
	 * runs out. receiveVideo opens the file while this is true and the recorder has not started.
	 */
	private boolean videoRecordEnabled;
	private C2CHandle c2chandle;

	/**
	 * Connection handle from startConnection, passed to every send and terminate call.
	 * startResource replaces it on reconnect.
	 */
	private int line;

	private RemoteProfile profile;

	private Displayer displayer;

	/**
	 * micEnabled and muteEnabled mirror the mic and speaker buttons, and onResume restores capture
	 * and playback from them.
	 */
	private boolean micEnabled;
	
	private boolean muteEnabled;

	/**
	 * Set by the first video frame, so onPause saves a last image only when something was drawn.
	 */
	private boolean isVideoReceived;
	
	/**
	 * Starts true, so frames that arrive before any route event are treated as relayed and start
	 * the play limit timer.
	 */
	private boolean isRelayMode = true;
	
	private VideoInfoDetector videoInfo;
	
	private RecordVideo recordVideo;
	
	/**
	 * Latches at the first frame of type 2 after the recorder starts, so the file begins with that
	 * frame and every later frame is written. doVideoRecord and stopRecordTimer clear it.
	 */
	private boolean startWriteVideoFrame;
	
	private LinearLayout mMenu,layoutFisheye;
	
	private RelativeLayout.LayoutParams mLayoutParams;

	private RelativeLayout.LayoutParams eptzLayoutParams;

	RelativeLayout eptz4Fullscreen;
	
	private DisplayMetrics displayMetrics;
	
	/**
	 * Height of the landscape menu in pixels, scaled as heightPixels * 200 / 1280. For example, a
	 * height of 1080 gives 168.75, truncated to 168.
	 */
	private int HEIGHT;
	
	/**
	 * True until the first video frame. That frame marks the camera online and queries the PTZ and
	 * fisheye info, and UIComponentInit shows the reconnect button only after it.
	 */
	private boolean isFirstTime = true;
	
	private String displayMode;

	private int windowId;
	
	private boolean is2wayAudio = false;

	/**
	 * From preferences, on by default. It selects the 2500 ms (video) and 2000 ms (audio) jitter
	 * delays, or 300 ms when off.
	 */
	private boolean enableBuffer = true;

	/**
	 * isPT and isFishEye_v2 are set only from flags in the camera's PTZ reply, and they choose the
	 * command set used by direction_click and touch handling.
	 */
	private boolean isPT = false;

	private boolean isFishEye_v2 = false;
	
	/**
	 * Cleared by every failure event and set again by the P2P and relay events. The record,
	 * snapshot, sound and mic clicks do nothing while it is false.
	 */
	private boolean isConnect=true;

	SharedPreferences SP; 
	/**
	 * A null value means the play limit timer is not running, and receiveVideo starts one only in
	 * that state.
	 */
	private Timer  limitLiveTimer = null;
	protected int currentLivetime =0;
	/**
	 * Allowed live seconds in relay mode. It is 180 until startLimitTimer reloads it from the
	 * database as minutes * 60, and stopLimitTimer sets it to 0.
	 */
	public  int limitPlayTime = 3*60;
	
	private Timer  limitRecordTimer = null;
	protected   int currentRecordtime =0;
	public final int maxRecCount = 3*60;
	/**
	 * Recording limit in seconds. startRecordTimer resets it to maxRecCount (180), and
	 * stopRecordTimer sets it to 0.
	 */
	public  int limitRecordTime =  maxRecCount;

	/**
	 * Scheduled by startLimitTimer with a 1 s delay and a 1 s period on a daemon Timer thread.
	 */
	public class limitLiveTimerTask extends TimerTask {  
		  public void run() {  
		     // This runs once per second on the timer thread. It counts up to limitPlayTime, then
		     // tears down the connection. The label is refreshed only in portrait, because that is
		     // the only layout where it is shown.
		     if(limitPlayTime>currentLivetime){
		    	 currentLivetime++;
		    	 Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
		    	 int ori = mConfiguration.orientation; //获取屏幕方向
				if(ori != Configuration.ORIENTATION_LANDSCAPE){
					 // The label may only be changed on the UI thread, so the update goes through
					 // EventHandler.
					 SendMsg2UI(handleEvent.Update_Limit_Time,"");
				}
			
		    
		     }else{
		    	 
		    	// Teardown runs on the timer thread. stopLimitTimer cancels the Timer from inside
		    	// its own task, which lets this run finish as the last one.
		    	c2chandle.terminateConnection(line);
		    	releaseResource();
		    	stopLimitTimer();
		     }
		   
		  }  
	  }  
	
	/**
	 * Scheduled with no delay and a 1 s period, so the first tick counts at once. 180 ticks are
	 * counted before the limit case fires.
	 */
	public class limitRecordTimerTask extends TimerTask {  
		  public void run() {  
			  
		     // Once the count reaches the limit (maxRecCount seconds, 180 by default), recording
		     // stops. This task ends, and the handler shows the off icon from the state before the
		     // flag flips, then stops on the UI thread.
		     if(limitRecordTime>currentRecordtime){
		    	 currentRecordtime++;
		     }else{
		    	 // cancel() stops only this task. The Timer itself is cancelled later by
		    	 // stopRecordTimer, which the Change_Record_Icon handler calls.
		    	 cancel();
		    	 SendMsg2UI(handleEvent.Change_Record_Icon,"");
		     }
		   
		  }  
	  }  
	
	

	/**
	 * Shows and dismisses the short progress dialog that doVideoRecord displays when recording
	 * starts or stops.
	 */
	private UIHandler uiHandler = new UIHandler(this);
    
	/**
	 * Reused buffer holding the x and y of the last touch, which is passed to setWindowId.
	 */
	int[] location = new int[2];
	
	/**
	 * True while the landscape menu is slid below the screen. A tap on the video in non-fisheye
	 * landscape toggles it.
	 */
	private Boolean menuHidden = true;
	
	private VideoJitterProcess videoJitterProcess =  new VideoJitterProcess();
	private AudioJitterProcess  audioJitterProcess = new AudioJitterProcess();
	
	/**
	 * The constructor delay of 2000 ms is overwritten before each putBuffer in receiveVideo, which
	 * sets 2500 ms or 300 ms.
	 */
	private  class VideoJitterProcess extends JitterBuffer {

		/**
		 * 设置延迟缓冲的时间
		 */
		public VideoJitterProcess() {
			setQueueTime(2000);
		}

		/**
		 * 缓冲输出事件，在用户设置的延迟缓冲的时间之后执行输出
		 */
		@Override
		public void onBufferOut(BaseVideoFrame v, int queue, int totalQueueTime) {
            // onPause sets endConnection before it releases the codecs, so frames still queued
            // after that are dropped instead of being decoded.
            if(!endConnection){
            	videoCodec.decode(v.getData(), v.getLength(), v.getPayloadType().getCode(), v.getFrameType(), v.getTimestamp(), v.getFrameId(), v.getFPS());
            }
			
		}
	}
	
	/**
	 * Delays audio like the video buffer. PCM is written to the player directly, and AAC is sent
	 * to the decoder, whose output arrives in onAudioDecoded.
	 */
	private class AudioJitterProcess extends AudioJitterBuffer {
		
		public AudioJitterProcess(){
			setQueueTime(2000);
		}

		@Override
		public void onBufferOut(BaseAudioFrame frame, int queue, int totalQueueTime) {
			if(!endConnection){
				PayloadType type = frame.getPayloadType();
				byte[] buf = frame.getData();
				int len = frame.getLength();
				
				if (PayloadType.PCM_8K == type || PayloadType.PCM_11K == type || PayloadType.PCM_16K == type) {
					// A frame of len bytes gives len / 2 samples, so 320 bytes become 160 samples.
					// An odd trailing byte is ignored.
					short[] bufInShort = new short[len / 2];
					for (int i = 0; i < len / 2; i++) { 
						// Each PCM sample is rebuilt from two bytes, low byte first. For example,
						// bytes 0x10 and 0x01 give 0x0110, which is 272.
						bufInShort[i] = (short) (buf[i * 2] & 0xff);
						// The high byte is shifted as a signed byte, so the sign carries into the
						// sample. For example, 0xFF and 0xFF give 255 + (-256) = -1.
						bufInShort[i] += (short) (buf[i * 2 + 1] << 8);
					}
					audioPlay.write(bufInShort);
				} else if (PayloadType.AAC == type) {
					audioCodec.decode(buf, len, type.getCode(), frame.getTimestamp(), frame.getFrameId());
				} 
			}
			
		}
		
	};
	
	/**
	 * Set only in onPause and never cleared, because the activity finishes there.
	 */
	boolean endConnection;

	/**
	 * Registered in onCreate and removed in onPause. Events are posted to the UI thread, command
	 * replies are parsed into fields and EventHandler messages, and media frames feed the jitter
	 * buffers and the recorder.
	 */
	private C2CListener c2cListener = new C2CListener() {

		@Override
		protected void receiveMessage(final com.norvevia.c2c.C2CEvent event) {
			// Read before posting, and checked again inside the Runnable.
			boolean hasSubEvent = event.hasSubEvent();
			// Events arrive off the UI thread, so handling is posted to a handler created on the
			// UI thread.
			c2cModehandler.post(new Runnable() {

				@SuppressLint("NewApi")
				public void run() {
					String text = ""; 
					switch (event) {
					// The registration results return early, so the status line keeps its previous
					// text.
					case C2C_REGISTER_DONE:
						return;

					case C2C_REGISTER_FAIL:
						return;

					case C2C_OUTGOING_STATE:
						text = mContext.getResources().getString(R.string.ConnectNetwork);
						break;

					case C2C_OUTGOING_ERROR:
						// Each failure case clears isConnect and adds a refresh button, passing
						// true so that the landscape menu and arrows are hidden first.
						isConnect = false;
						enableReconnectView(true);
						text = mContext.getResources().getString(R.string.NoResponse);

						break;

					case C2C_REMOTE_RSP:
						text = mContext.getResources().getString(R.string.SearchBestRoute);
						break;

					case C2C_P2P_MODE:
						isRelayMode = false;
						isConnect = true;
						text = mContext.getResources().getString(R.string.live_p2pMsg);
						break;

					case C2C_RELAY_MODE:
						isRelayMode = true;
						isConnect = true;
						text = mContext.getResources().getString(R.string.live_relayMsg);
						break;

					case C2C_RECV_404:
						isConnect = false;
						enableReconnectView(true);
						text = mContext.getResources().getString(R.string.RemoteOffline);
						break;

					case C2C_RECV_BUSY:
						isConnect = false;
						enableReconnectView(true);
						text = mContext.getResources().getString(R.string.RemoteBusy);
						break;

					case C2C_NOANSWER:
						isConnect = false;
						enableReconnectView(true);
						text = mContext.getResources().getString(R.string.NoResponse);
						break;

					case C2C_CALL_TERMINATED:
						isConnect = false;
						enableReconnectView(true);
						text = mContext.getResources().getString(R.string.Disconnect);
						break;
					case C2C_CONNECT_TIMEOUT:
						isConnect = false;
						enableReconnectView(true);
						text = mContext.getResources().getString(R.string.connectionTimeout);
						break;
					// A QoS change shows the current route message again, then falls into default,
					// which only breaks. Events not listed leave the text empty and clear the
					// status line.
					case C2C_QOS_LEVEL_DOWN:
					case C2C_QOS_LEVEL_UP:
						if (isRelayMode) {
							text = mContext.getResources().getString(R.string.live_relayMsg);
						} else {
							text = mContext.getResources().getString(R.string.live_p2pMsg);
						}
					default:
						break;
					}
					if (hasSubEvent) {
						event.getSubEvent().getInfo();
					}
					
					Log.d(TAG, "getInfo: " + event.getInfo()+"  getCode  "+event.getCode());
					// tvEvent can still be null before the first layout. The text is saved
					// regardless, so UIComponentInit restores it.
					if(null != tvEvent){
						tvEvent.setText(text);
					}
					saveEventText = text;
                
				}
			});

		}

		@Override
		protected void receiveCommand(final C2CChannel channel, final C2CCommand command) {
			super.receiveCommand(channel, command);
			// Every reply is cast to StringCommand and recognised by substring, so one reply
			// string can carry several flags, and each is checked on its own.
			StringCommand cmd = (StringCommand) command;
			Log.i(TAG, "getTag:  "+cmd.getTag());
			Log.i(TAG, "command:  "+cmd.getCommand());

			if(null!= cmd.getCommand())
			{
				if(cmd.getCommand().contains("APPRO_GET 1016"))//PTZ_GET
				{
					if(cmd.getCommand().contains("support_real_ptz=1")){
						isPT = true;
						SendMsg2UI(handleEvent.Enable_Home_Icon,"");
						
					}else{
						isPT = false;
					}
					if(cmd.getCommand().contains("dncontrolmode=")){
						// Everything after the first "dncontrolmode=" is kept and trimmed, so a
						// reply ending in "dncontrolmode=2 " gives "2".
						cmdICR=cmd.getCommand().split("dncontrolmode=")[1].trim();
						SendMsg2UI(handleEvent.Change_ICR_Icon,"");
						
					}
					// A fisheye reply shows the mode bar and the home button. Both changes go
					// through EventHandler because this callback is not on the UI thread.
					if(cmd.getCommand().contains("supportfisheye_v2=1")){
			       		isFishEye_v2 =  true;
		                SendMsg2UI(handleEvent.Enable_Fisheye_Bar,"");
		                SendMsg2UI(handleEvent.Enable_Home_Icon,"");
		            	}
					
				}else if(cmd.getCommand().contains("APPRO_GET 1019"))//FISHEYE_MODE_GET
				{
					if(cmd.getCommand().contains("OK displaymode")){
		        		// The reply is split on "OK". The second piece holds displaymode=... and
		        		// the third holds winid=..., so "OK displaymode=4R OK winid=2" gives "4R"
		        		// and 2. A winid that is not a number throws NumberFormatException out of
		        		// this callback.
		        		displayMode = cmd.getCommand().split("OK")[1].split("displaymode=")[1].trim();
		        		windowId = Integer.valueOf(cmd.getCommand().split("OK")[2].split("winid=")[1].trim());
		                SendMsg2UI(handleEvent.Change_DisplayMode_Icon,"");
					}else{
						Log.i(TAG, "fisheye error");
					}
		                
				}
				
			}

		}
		
		@Override
		protected void receiveVideo(MediaFrame frame) {
			BaseVideoFrame videoFrame = (BaseVideoFrame) frame;
			// Frame sizes go to videoInfo, whose statistics text is refreshed through
			// onDetectTimer.
			videoInfo.addFrameLength(videoFrame.getLength());
			
			
			if (!isVideoReceived) {
				isVideoReceived = true;
			}
			
			//Write video frame to mp4 file
			if((videoFrame.getFrameType() == 2 || startWriteVideoFrame) && recordVideo.isStarted()) {
				startWriteVideoFrame = true;
				
				boolean keyframe = false;
				if(videoFrame.getFrameType() == 1 || videoFrame.getFrameType() == 2) {
					keyframe = true;
				}
				recordVideo.writeVideoFrame(videoFrame.getData(), videoFrame.getLength(), videoFrame.getTimestamp(), keyframe);
			}else if(videoRecordEnabled && !recordVideo.isStarted()){
				if (null != videoParam && null != audioParam) {
					File file = EnvConfig.getExternalFiles(ActivityCamViewer.this, profile.getRemoteId(), "mp4");
					VideoRecording.VideoFormat.Codec codec;
					// Maps the stream payload to a container codec: JPEG becomes MJPEG, and any
					// other payload falls back to H264.
					switch (videoFrame.getPayloadType()) {
			        case MPEG4:
			            codec = VideoRecording.VideoFormat.Codec.MPEG4;
			            break;
			        case H264:
			            codec = VideoRecording.VideoFormat.Codec.H264;
			            break;
			        case JPEG:
			            codec = VideoRecording.VideoFormat.Codec.MJPEG;
			            break;
			        default:
			            codec = VideoRecording.VideoFormat.Codec.H264;
			            break;
			        }
					if (null != codec) {
						videoParam.codecId = codec;
						videoParam.fps = videoFrame.getFPS();
					    displayMetrics = new DisplayMetrics();
						// The display width becomes the recorder's container width, matching the
						// width that onCreate gave RecordVideo.
						getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);	
						recordVideo.start((ViewGroup)findViewById(R.id.xml_viewer_frameLayoutDisplay), displayMetrics.widthPixels, file.toString(), videoParam, audioParam);
					}
				}
			}

			// In relay mode the play limit timer starts on the first frame and is not restarted
			// while it runs. In P2P mode every frame hides the limit label.
			if(isRelayMode ){
				if(null == limitLiveTimer){
					startLimitTimer();
				}
			}else{
				SendMsg2UI(handleEvent.Disable_Limit_Time,"");
			}
			// The delay is set again on every frame, so a change to enableBuffer takes effect on
			// the next frame.
			if (!enableBuffer) {//delay 300
				videoJitterProcess.setQueueTime(300);
			}else{
				videoJitterProcess.setQueueTime(2500);
			}
			videoJitterProcess.putBuffer(videoFrame);
			
			// The first frame marks the matching entry in the shared camera list online, comparing
			// camlist_DeviceID with the account. It then queries the PTZ and fisheye info, and the
			// replies arrive in receiveCommand.
			if(isFirstTime){
				int dataSize = CameraListInfo.camInfo.size();
				for (int i = 0; i < dataSize; i++) {
					String deviceId = CameraListInfo.camInfo.get(i).get("camlist_DeviceID");
					if(deviceId.equals(String.valueOf(profile.getAccount()))){
						CameraListInfo.camInfo.get(i).put("camNetwork","online");
					}
				}
			
				c2chandle.sendCommandByRtp(line, "APPRO_GET", CommandUtil.getIsPTZ(CommandUtil.serialNO.CAMVIEW_SUPPORT_PTZ));//取得PTZ资讯check
				c2chandle.sendCommandByRtp(line, "APPRO_GET", CommandUtil.getFisheyeMode(CommandUtil.serialNO.CAMVIEW_FISHEYE));
				isFirstTime = false;						
			}
			
			
		
		}

		@Override
		protected void receiveAudio(MediaFrame frame) {
			BaseAudioFrame audio = (BaseAudioFrame) frame;
			PayloadType payloadType = audio.getPayloadType();
			byte[] buf = audio.getData();
			int len = audio.getLength();
			
			// The player is set up once, on a frame with id 0 while it is not yet initialised. AAC
			// plays as 8 kHz stereo, and any payload not listed falls back to 8 kHz mono. Capture
			// is always 8 kHz mono in 20 ms frames, which matches the PCM_8K that
			// onReadCaptureAudioData sends.
			if(!audioPlay.isInitial() && audio.getFrameId() == 0) {
				int ch = 1;
				AudioParam sampleRateInHZ = AudioParam.FREQ_8000;
				switch (payloadType) {
		        case PCM_8K:
		            sampleRateInHZ = AudioParam.FREQ_8000;
		            break;
		        case PCM_11K:
		            sampleRateInHZ = AudioParam.FREQ_11025;
		            break;
		        case PCM_16K:
		            sampleRateInHZ = AudioParam.FREQ_16000;
		            break;
		        case AAC:
		            sampleRateInHZ = AudioParam.FREQ_8000;
		            ch = 2;
		            break;
		        default:
		            break;
		        }
				
				AudioParam channel = (ch == 2) ? AudioParam.CHANNEL_STEREO : AudioParam.CHANNEL_MONO;
				
				audioPlay.initial(AudioParam.STREAM_SPEAKER, sampleRateInHZ, channel, AudioParam.FORMAT_PCM_16BIT);
				audioPlay.play();
				
				audioCapture.initial(AudioParam.SOURCE_DEFAULT, 
						AudioParam.FREQ_8000, AudioParam.CHANNEL_MONO, 
						AudioParam.FORMAT_PCM_16BIT, AudioParam.FRAME_TIME_20, ActivityCamViewer.this);
			}
			
			// The audio format for the file is built once, when recording is on and no format
			// exists yet. For example, PCM_16K gives 16000 Hz, 16 bits, mono PCM. An unlisted
			// payload leaves it null, so the file never opens.
			if (videoRecordEnabled && audioParam == null) {
				int sampleRate = 0;
				int bits = 16;
				int channel = 1;
				VideoRecording.AudioFormat.Codec codec = null;
				switch (payloadType) {
				case PCM_8K :
					sampleRate = 8000;
					codec = VideoRecording.AudioFormat.Codec.PCM;
					break;
				case PCM_16K :
					sampleRate = 16000;
					codec = VideoRecording.AudioFormat.Codec.PCM;
					break;
				case PCM_11K :
					sampleRate = 11025;
					codec = VideoRecording.AudioFormat.Codec.PCM;
					break;
				case AAC :
					sampleRate = 8000;
					codec = VideoRecording.AudioFormat.Codec.AAC;
					channel = 2;
					break;
				default:
					break;
				}
				
				if (sampleRate != 0 && codec != null) {
					audioParam = new VideoRecording.AudioFormat();
					audioParam.codecId = codec;
					audioParam.channel = channel;
					audioParam.bits = bits;
					audioParam.sampleRate = sampleRate;
				}
			}

			// Only the four known payloads are buffered for playback. Other payloads are not
			// played.
			switch (payloadType) {
			case PCM_8K:
			case PCM_16K:
			case PCM_11K:
			case AAC:
				if (!enableBuffer) {
					audioJitterProcess.setQueueTime(300);
				}else{
					audioJitterProcess.setQueueTime(2000);
				}
				
				audioJitterProcess.putBuffer(audio);
				break;
			default:
				break;
			}
			// Audio is written to the file directly rather than through the jitter buffer. This is
			// not gated by startWriteVideoFrame, so it starts as soon as the recorder has started.
			if (null != recordVideo && recordVideo.isStarted()) {
				recordVideo.writeAudioFrame(buf, len, audio.getTimestamp());
			}
			
			
			
		}
	};
	
	
	/**
	 * Builds the refresh button's handler. The handler ends the current line and releases the
	 * media objects, resets the mic, sound and record icons, and opens a fresh line with the same
	 * profile.
	 */
	View.OnClickListener getOnClickDoReconnecting(final ImageButton btnRefresh){
        return new View.OnClickListener() {
    			@Override
                public void onClick(View v) {
                	  
    				// Removes the refresh button that was clicked. Each failure adds its own
    				// button, and each click removes that one.
    				layout.removeView(v);
    				stopLimitTimer();
    				c2chandle.terminateConnection(line);
    				releaseResource();
    				imgbtnMic2.setImageResource(R.drawable.ic_action_mic);
    				imgbtnSound.setImageResource( R.drawable.ic_action_volume_on);
    				imgbtnRecord.setImageResource(R.drawable.ic_action_video);
    				// The flags go back with the icons: the new line starts unmuted, without the mic
    				// and without recording.
    				micEnabled = false;
    				muteEnabled = false;
    				videoRecordEnabled = false;
    				startResource();
                
    			}
    	            
            };
    }
	
	
	
	@Override
	public void onReadCaptureAudioData(int streamId, byte[] buf, int size,
			long timestamp, int count) {
		// Cuts the timestamp to 31 bits. For example, 0x180000001 becomes 0x80000001 as an int and
		// then 1 after the mask. Reads with size 0 are not sent.
		int time = ((int) timestamp) & 0x7fffffff;
		if(size > 0) {
			c2chandle.audioPutInData(ActivityCamViewer.this.line, buf, size, PayloadType.PCM_8K.getCode(), time, count, 20);
		}
	}

	@Override
	public void onVideoDecoded(byte[] data, int streamLen, int width, int height, int requestInitial) {
		// The first decoded frame fixes the recorded width and height. Later resolution changes
		// reach videoInfo and the display but not the recording format.
		if (videoParam == null) {
			videoParam = new VideoRecording.VideoFormat();
			videoParam.width = width;
			videoParam.height = height;
		}
		videoInfo.setResolution(width, height);
		displayer.draw(data, width, height, Bitmap.Config.RGB_565);
	}

	@Override
	public void onAudioDecoded(short[] buffer, int size, int timestamp, int sampleRateInHZ, int channelConfig) {
		// Copies exactly size samples into a new array, since write takes the whole array it is
		// given.
		short[] buf = new short[size];
		System.arraycopy(buffer, 0, buf, 0, size);
		audioPlay.write(buf);
	}

	@SuppressLint("NewApi") 
	private void enableReconnectView(boolean disableBar){
		if(disableBar){
			disableArrowAndBar();
		}
		ImageButton btnRefresh = new ImageButton(mContext);
		btnRefresh.setBackground(getResources().getDrawable(R.drawable.my_button));
		btnRefresh.setImageDrawable(getResources().getDrawable(R.drawable.white_refresh));
		btnRefresh.setOnClickListener(getOnClickDoReconnecting(btnRefresh));
		layout.addView(btnRefresh);
	}
	
	/**
	 * Looks up the platform's navigation_bar_height dimension. It returns 0 below KitKat or when
	 * the resource is absent.
	 */
	private static int getNavigationBarHeight(Context context) {
		int result = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Resources resources = context.getResources();
			int resourceId = resources.getIdentifier("navigation_bar_height",
					"dimen", "android");
			if (resourceId > 0) {
				result = resources.getDimensionPixelSize(resourceId);
			}
		}
		return result;
	}
	
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void UIComponentInit(int ori) {		
		 setContentView(R.layout.viewer);

	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	        layout = (FrameLayout) findViewById(R.id.xml_viewer_frameLayoutDisplay);
	        
	        layoutFisheye = (LinearLayout) findViewById(R.id.xml_fisheye_linearlayout);
	        
	        Point point = new Point();
	        getWindowManager().getDefaultDisplay().getSize(point);
			int displayWidth = point.x;
			int displayHeight = point.y;
				
			// Only in fisheye mode does a press pick the window under the finger. Returning false
			// in other cases leaves the click listener free to toggle the menu.
			layout.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean handled = false;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						if(isFishEye_v2){
							location[0] = (int) event.getX();
							location[1] = (int) event.getY();
											            
							setWindowId(displayMode, location);
							handled = true;
						}
						break;
					}
					return handled;
				}

			});
	        if(Configuration.ORIENTATION_LANDSCAPE == ori){
	        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        	// Hide the nav bar and status bar
		        int newUiOptions = getWindow().getDecorView().getSystemUiVisibility();
		        menuHidden = true;
		        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			         // XOR toggles the three flags, so starting from a state without them sets
			         // them. The portrait branch toggles them back only when IMMERSIVE_STICKY is
			         // set.
			         newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			         newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
			         newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		        }
		        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
			     
		        // The navigation bar is hidden, so its height is added and the width is forced to
		        // 16:9. For example, 1080 + 126 = 1206 gives a width of 2144.
		        displayHeight += getNavigationBarHeight(this);
		        displayWidth  =  (displayHeight*16)/9;

		        tvLimitTime = (TextView)findViewById(R.id.xml_viewer_tvLimitTime);
		        
		        eptz4Fullscreen = (RelativeLayout)findViewById(R.id.xml_viewer_land_eptz);
				eptz4Fullscreen.setVisibility(View.GONE);
		        imgbtnRecord = (ImageButton)findViewById(R.id.xml_video_record);
				imgbtnShot = (ImageButton)findViewById(R.id.xml_shot);
				imgbtnSound = (ImageButton) findViewById(R.id.xml_sound);
				imgbtnMic2 = (ImageButton) findViewById(R.id.xml_mic);
				imgbtnHome = (ImageButton) findViewById(ResourceBridge.id.HomeImgBtn);
				imgICR = (ImageButton) findViewById(R.id.xml_day_night_mode);
				
				
				
				
				
				
				imgbtnRecord.setOnClickListener(this);
				imgbtnShot.setOnClickListener(this);
				imgbtnSound.setOnClickListener(this);
				imgbtnMic2.setOnClickListener(this);
				imgICR.setOnClickListener(this);
				
				tvEvent = (TextView) findViewById(R.id.xml_viewer_tvEvent);
				tvEvent.setText(saveEventText);
				tvVideoInfo = (TextView) findViewById(R.id.xml_viewer_tvVideoInfo);
				tvVideoInfo.setText(saveVideoInfoText);
				
				tvLimitTime = (TextView) findViewById(R.id.xml_viewer_tvLimitTime);
				tvLimitTime.setText("Limit time: "+String.valueOf(limitPlayTime - currentLivetime ));
				videoInfo.setView(tvVideoInfo);
				setIconResource();
				
				if(isPT){
					imgbtnHome.setVisibility(View.VISIBLE);
				}
				if(!isConnect && !isFirstTime){
					SendMsg2UI(handleEvent.Enable_Reconnect_Btn,"");
				}
				displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				HEIGHT = (int) (displayMetrics.heightPixels / 1280f * 200);
				
				mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HEIGHT);
				// A top margin equal to the full screen height puts the menu just below the
				// visible area until MoveTask slides it up.
				mLayoutParams.topMargin = displayMetrics.heightPixels;
				
				mMenu = (LinearLayout) findViewById(R.id.menu);
				mMenu.setLayoutParams(mLayoutParams);
				mMenu.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// consume clicks on the menu
					}
				});
				
				// In fisheye mode the menu is shown at once and taps are not used to toggle it,
				// because taps choose a window.
				if(isFishEye_v2){
					enableArrowAndBar();
				}else{
					layout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(menuHidden){
								enableArrowAndBar();
							}else {
								disableArrowAndBar();
							}
						}
					});
					
				}
				
				
				// The arrow panel takes the height left above the menu.
				eptzLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayMetrics.heightPixels-HEIGHT);
				eptz4Fullscreen.setLayoutParams(eptzLayoutParams);
				
	          	        
	        }else{
	        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		        // Shows the system bars again
		        int newUiOptions = getWindow().getDecorView().getSystemUiVisibility();

		        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (newUiOptions & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY){
			         newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			         newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
			         newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		        }
		        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
		        Animation amAction = AnimationUtils.loadAnimation(mContext,R.anim.animationset);
		       
		        
		        
		        
				tvTitle = (TextView) findViewById(R.id.xml_viewer_tvTitle);
				tvTitle.setText(profile.getDescription());
				
				imgbtnRecord = (ImageButton) findViewById(R.id.xml_video_record);
				imgbtnShot = (ImageButton) findViewById(R.id.xml_shot);
				imgbtnSound = (ImageButton) findViewById(R.id.xml_sound);
				imgbtnMic2 = (ImageButton) findViewById(R.id.xml_mic);
				imgbtnRefresh = (ImageButton)findViewById(R.id.xml_refresh);
				imgbtnHome = (ImageButton) findViewById(ResourceBridge.id.HomeImgBtn);
				imgICR = (ImageButton) findViewById(R.id.xml_day_night_mode);
				imgBtn1O = (ImageButton) findViewById(R.id.xml_1O);
				imgBtn1P = (ImageButton) findViewById(R.id.xml_1P);
				imgBtn1R = (ImageButton) findViewById(R.id.xml_1R);
				imgBtn1P2R= (ImageButton) findViewById(R.id.xml_1P2R);
				imgBtn2P= (ImageButton) findViewById(R.id.xml_2P);
				imgBtn1O3R= (ImageButton) findViewById(R.id.xml_1O3R);
				imgBtn4R= (ImageButton) findViewById(R.id.xml_4R);
				
				
				imgBtn1O.setOnClickListener(this);
				imgBtn1P.setOnClickListener(this);
				imgBtn1R.setOnClickListener(this);
				imgBtn1P2R.setOnClickListener(this);
				imgBtn2P.setOnClickListener(this);
				imgBtn1O3R.setOnClickListener(this);
				imgBtn4R.setOnClickListener(this);
				
				
				imgbtnRecord.setOnClickListener(this);
				imgbtnShot.setOnClickListener(this);
				imgbtnSound.setOnClickListener(this);
				imgbtnMic2.setOnClickListener(this);
				imgbtnRefresh.setOnClickListener(this);
				imgICR.setOnClickListener(this);
			
				tvEvent = (TextView) findViewById(R.id.xml_viewer_tvEvent);
				tvEvent.setText(saveEventText);
				tvVideoInfo = (TextView) findViewById(R.id.xml_viewer_tvVideoInfo);
				tvVideoInfo.setText(saveVideoInfoText);
				
				tvLimitTime = (TextView) findViewById(R.id.xml_viewer_tvLimitTime);
				tvLimitTime.setText("Limit time: "+String.valueOf(limitPlayTime - currentLivetime ));
				 setIconResource();
				
				// Portrait keeps the full width with a 16:9 height. For example, a width of 1080
				// gives a height of 607.
				displayHeight =  (displayWidth*9)/16;
				videoInfo.setView(tvVideoInfo);
				// The home button shows when pan/tilt is supported, and the fisheye block below
				// also shows it in fisheye mode.
				if (isPT) {
					imgbtnHome.setVisibility(View.VISIBLE);
				} else {
					imgbtnHome.setVisibility(View.INVISIBLE);
				}
				
				if(!isConnect && !isFirstTime){
					SendMsg2UI(handleEvent.Enable_Reconnect_Btn,"");
				}
				
				if(isFishEye_v2){
					layoutFisheye.setVisibility(View.VISIBLE);
					imgbtnHome.setVisibility(View.VISIBLE);
					
				}
		        if(displayMode != null){
		        	changeIcon(displayMode);
		        }
				
	        }
	        

			// Runs after both branches have fixed the width and height, so the displayer and the
			// recorder share the same frame size.
			displayer.setLayout(layout, displayWidth, displayHeight);
			recordVideo.setContainer(layout, displayWidth);
	}
	/**
	 * Sets the icons from the current flags. The day/night icon is left as it is while icr is
	 * still null.
	 */
	private void setIconResource(){
		imgbtnRecord.setImageResource(videoRecordEnabled ?  R.drawable.ic_action_video_red : R.drawable.ic_action_video);
		imgbtnSound.setImageResource(muteEnabled ? R.drawable.ic_action_volume_muted_light : R.drawable.ic_action_volume_on);
		imgbtnMic2.setImageResource(micEnabled ? R.drawable.ic_action_mic_red : R.drawable.ic_action_mic);
		if(icr == dayNightMode.auto){
			imgICR.setImageResource(R.drawable.auto_white);
		} else if(icr == dayNightMode.day){
			imgICR.setImageResource(R.drawable.day_white);
		} else if(icr == dayNightMode.night){
			imgICR.setImageResource(R.drawable.night_white);
		}
	}
	/**
	 * enableArrowAndBar and disableArrowAndBar slide the menu (false brings it up) and set the
	 * arrows and menuHidden together. They do nothing until both views have been found.
	 */
	private void enableArrowAndBar(){
		if(mMenu != null && eptz4Fullscreen != null){
			new MoveTask().execute(false);
			eptz4Fullscreen.setVisibility(View.VISIBLE);
			menuHidden =false;
			
		}
	}
	
	private void disableArrowAndBar(){
		if(mMenu != null && eptz4Fullscreen != null){
			new MoveTask().execute(true);
			eptz4Fullscreen.setVisibility(View.GONE);
			menuHidden =true;
		}
	}
	
	private void moveFisheyeBar(float fromX ,float fromY,float toX,float toY ){
		Animation amTranslate = new TranslateAnimation(100,0,100,0);
		amTranslate.setDuration(2000);
		amTranslate.setRepeatCount(0);
		layoutFisheye.setVisibility(View.VISIBLE);
		layoutFisheye.startAnimation(amTranslate);

		
		
	}

	/**
	 * Called with the new state before onClick flips videoRecordEnabled, so the start Runnable,
	 * which runs 1 s later, sees the updated flag.
	 */
	public void doVideoRecord(boolean enable) {
		if (enable) {
			// The 1 s progress dialog is cosmetic. The record timer starts only after it is
			// dismissed, and only if recording was not stopped meanwhile, while the actual file is
			// opened by receiveVideo.
			progressProcessing = true;
			if (!isFinishing()) {
				uiHandler.showProgress(null, "Start Video Recording ...");
				uiHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						uiHandler.dismissProgress();
						progressProcessing = false;
						if (videoRecordEnabled)
							startRecordTimer();
					}
				}, 1000);
			}
		} else {
			// A stop shows its dialog only when none is showing. stopRecordTimer already stops the
			// recorder if storage is writable, and the stop that follows covers the case where it
			// is not.
			if (!uiHandler.isShowProgress() && !isFinishing()) {
				progressProcessing = true;
				uiHandler.showProgress(null, "Stop Video Recording ...");
				uiHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						uiHandler.dismissProgress();
						progressProcessing = false;
					}
				}, 1000);
			}
			
			stopRecordTimer();
			recordVideo.stop();
			startWriteVideoFrame = false;
		}
		
	}

	/**
	 * Saves the current screenshot as a JPEG at quality 100 in a file named for the camera. A file
	 * whose compression failed is deleted, and an IOException only shows a toast.
	 */
	public void doSnapshot() {
		File file = EnvConfig.getExternalFiles(this, profile.getRemoteId(), "jpg");
		try {
			Bitmap bmp = displayer.getScreenshot();
			FileOutputStream out = new FileOutputStream(file);
			boolean saveOk = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			if (saveOk) {
				Toast.makeText(this, "Save Success!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,"save picture fail", Toast.LENGTH_SHORT).show();
				if (file.exists()) {
					file.delete();
				}
			}
		} catch (IOException e) {
			Toast.makeText(this,"save picture error", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Overwrites temp/t.tmp under the app name and camera id on external storage with the current
	 * frame. onPause calls it, and errors are only printed.
	 */
	public void saveLastImage() {
		String dirPath = Environment.getExternalStorageDirectory().toString() + "/" + mContext.getResources().getString(R.string.app_name) + "/" + profile.getRemoteId() + "/temp";
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "t.tmp");
		if (file.exists()) {
			file.delete();
		}
		
		try {
			Bitmap bmp = displayer.getScreenshot();
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Mute pauses the shared player and unmute resumes it. The mute state itself is kept by the
	 * caller.
	 */
	public void doAudioPlayMute(boolean enable) {
		if (enable) {
			audioPlay.pause();
		} else {
			audioPlay.play();
		}
	}
	
	/**
	 * Starts or stops capture, then sends "PLAYBACK" with "1" or "0" on an RTP channel for the
	 * current line.
	 */
	public void doMicEnabled(boolean enable) {
		String status = "0";
		if (enable) {
			audioCapture.start();
			status = "1";
		} else {
			audioCapture.stop();			
		}
		C2CChannel channel = new RTPChannel(line);
		C2CCommand command = new StringCommand("PLAYBACK", status);
		C2CHandle.getInstance().sendCommand(channel, command);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
	        // Each fisheye mode button sends its mode to the camera and highlights its own icon
	        // straight away, without waiting for a reply.
	        case R.id.xml_1O:
	        	displayMode = "1O";
	        	setDisplayMode(displayMode);
	        	changeIcon(displayMode);
	            break;
	        case R.id.xml_1P:
	        	displayMode = "1P";
	        	setDisplayMode(displayMode);
	        	changeIcon(displayMode);
        	    break;
	        case R.id.xml_1R:
	        	displayMode = "1R";
	        	setDisplayMode(displayMode);
	        	changeIcon(displayMode);
    	        break;
	        case R.id.xml_2P:
	        	displayMode = "2P";
	        	setDisplayMode(displayMode);
	        	changeIcon(displayMode);
	            break;
	        case R.id.xml_1P2R:
	        	displayMode = "1P2R";
	        	setDisplayMode(displayMode);
	        	changeIcon(displayMode);
	            break;
	            
	        case R.id.xml_1O3R:
	        	displayMode = "1O3R";
	        	setDisplayMode(displayMode);
	        	changeIcon(displayMode);
	            break;
	        case R.id.xml_4R:
	        	displayMode = "4R";
	        	setDisplayMode(displayMode);
	        	changeIcon(displayMode);
	            break;
		case R.id.xml_video_record:
			if(isConnect){
				if (isExternalStorageWritable()) {
					// The icon is chosen from the old flag, doVideoRecord gets the new one, and
					// the flag then flips. Starting from off, this shows the red icon, calls
					// doVideoRecord(true) and sets the flag to true.
					imgbtnRecord.setImageResource(videoRecordEnabled ?  R.drawable.ic_action_video : R.drawable.ic_action_video_red);
					doVideoRecord(!videoRecordEnabled);
					videoRecordEnabled = !videoRecordEnabled;
				} else {
					Toast.makeText(this, "external storage could not to save", Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		case R.id.xml_shot:
			if(isConnect){
				if (isExternalStorageWritable()) {
					doSnapshot();
				} else {
					Toast.makeText(this, "external storage could not to save", Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		case R.id.xml_sound:
			
			// The condition reduces to is2wayAudio || !micEnabled. Without two-way audio, the
			// speaker cannot be toggled while the mic is on.
			if (isConnect && (is2wayAudio || (!is2wayAudio && !micEnabled))) {
	
				imgbtnSound.setImageResource(muteEnabled ? R.drawable.ic_action_volume_on : R.drawable.ic_action_volume_muted_light);
				doAudioPlayMute(!muteEnabled);
				muteEnabled = !muteEnabled;
			}
			
			
			break;
			
	case R.id.xml_mic:
		if(isConnect){
			// Without two-way audio, the mic click also flips the speaker mute, so talking and
			// listening alternate.
			if (!is2wayAudio) {
				imgbtnSound.setImageResource(muteEnabled ? R.drawable.ic_action_volume_on : R.drawable.ic_action_volume_muted_light);
				doAudioPlayMute(!muteEnabled);
				muteEnabled = !muteEnabled;
			}
			
			micEnabled = !micEnabled;
			imgbtnMic2.setImageResource(!micEnabled ? R.drawable.ic_action_mic : R.drawable.ic_action_mic_red);
			doMicEnabled(micEnabled);
		}
		
		break;
	case R.id.xml_day_night_mode:
		
		// Each click moves one step in the cycle night, day, auto, night, sending 1, 0 or 2, the
		// codes that the Change_ICR_Icon handler reads back.
		if(icr == dayNightMode.night){
			c2chandle.sendCommandByRtp(line, "APPRO_SET", CommandUtil.setDayOrNightMode(CommandUtil.serialNO.CAMVIEW_DAY_NIGHT, 1));
			imgICR.setImageResource(R.drawable.day_white);
			icr = dayNightMode.day;
		}else if(icr == dayNightMode.auto){
			c2chandle.sendCommandByRtp(line, "APPRO_SET", CommandUtil.setDayOrNightMode(CommandUtil.serialNO.CAMVIEW_DAY_NIGHT, 2));
			imgICR.setImageResource(R.drawable.night_white);
			icr = dayNightMode.night;
		}else if(icr == dayNightMode.day){
			c2chandle.sendCommandByRtp(line, "APPRO_SET", CommandUtil.setDayOrNightMode(CommandUtil.serialNO.CAMVIEW_DAY_NIGHT, 0));
			imgICR.setImageResource(R.drawable.auto_white);
			icr = dayNightMode.auto;
		}
		break;
	}
	}
	
	
	/**
	 * Turns every mode icon off, then lights the one for disMode. An unknown mode leaves all of
	 * them off.
	 */
	private void changeIcon(String disMode){
		clearAllDisBtn();
		
		switch (disMode) {
        case "1O":
        	imgBtn1O.setImageResource(R.drawable.fisheye_1o_on);
            break;
        case "1P":
        	imgBtn1P.setImageResource(R.drawable.fisheye_1p_on);
    	    break;
        case "1R":
        	imgBtn1R.setImageResource(R.drawable.fisheye_1r_on);
	        break;
        case "2P":
        	imgBtn2P.setImageResource(R.drawable.fisheye_2p_on);
            break;
        case "4R":
        	imgBtn4R.setImageResource(R.drawable.fisheye_4r_on);
            break;
        case "1O3R":
        	imgBtn1O3R.setImageResource(R.drawable.fisheye_1o3r_on);
            break;
        case "1P2R":
        	imgBtn1P2R.setImageResource(R.drawable.fisheye_1p2r_on);
	        break;
	}
		
	}
	private void clearAllDisBtn(){
		
		imgBtn1O.setImageResource(R.drawable.fisheye_1o_off);
		imgBtn1P.setImageResource(R.drawable.fisheye_1p_off);
		imgBtn1R.setImageResource(R.drawable.fisheye_1r_off);
		imgBtn1P2R.setImageResource(R.drawable.fisheye_1p2r_off);
		imgBtn2P.setImageResource(R.drawable.fisheye_2p_off);
		imgBtn1O3R.setImageResource(R.drawable.fisheye_1o3r_off);
		imgBtn4R.setImageResource(R.drawable.fisheye_4r_off);
	}
	/**
	 * The back key finishes the activity and is still passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	 @Override   
	public void onConfigurationChanged(Configuration newConfig) {	
		 // Reached only when the activity handles orientation changes itself rather than being
		 // recreated, so the layout is rebuilt by hand.
		 int ori = newConfig.orientation; //獲取屏幕方向
		 UIComponentInit(ori);
		 super.onConfigurationChanged(newConfig);
	 }
		 
	/**
	 * Only MEDIA_MOUNTED counts as writable, so read-only or removed storage returns false.
	 */
	public static boolean isExternalStorageWritable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    }
	    return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this; 

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
	
		Bundle camera_info = this.getIntent().getExtras();
		
        // The ok drawable serves as the profile's default thumbnail.
        BitmapDrawable  drbitmap = (BitmapDrawable)this.getResources().getDrawable( R.drawable.ok );
        Bitmap def_thumb = drbitmap.getBitmap();
        
        // The profile is built from the CameraID, Account and Password extras, with Account used
        // twice. Portrait shows the description "1" as the title.
        profile = new RemoteProfile(camera_info.getString("CameraID"), 
									camera_info.getString("Account"),
									camera_info.getString("Password"), 
									camera_info.getString("Account"),
									def_thumb);
        profile.setDescription("1");
		NtilService.isPlayback = false;
		mSQLiteAgent = new SQLiteAgent(this);
		
		
		SP = getSharedPreferences(PREFS_TWOWAY, Context.MODE_PRIVATE);
		// Two-way audio is off unless the value is 1, and the jitter buffer is on unless the value
		// is something other than 1.
		is2wayAudio = (SP.getInt("TWO_WAY_SETTINGS", 0) == 1);
		enableBuffer = (SP.getInt("JITTERBUFFER_SETTINGS", 1) == 1);		

		displayer = new Displayer(this);
		videoInfo = new VideoInfoDetector(this, this);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		recordVideo = new RecordVideo(this, displayMetrics, displayMetrics.widthPixels);
		

		// Must follow the creation of displayer, videoInfo and recordVideo, because
		// UIComponentInit calls each of them.
		UIComponentInit(getResources().getConfiguration().orientation);
	
		audioPlay = AudioPlay.getInstance();
		audioCapture = AudioCapture.getInstance();
		
		videoCodec = VideoCodec.getInstance();
		videoCodec.initial();
		videoCodec.setVideoCallback(this);
		
		audioCodec = AudioCodec.getInstance();
		audioCodec.initial();
    	audioCodec.setAudioCallback(this);
    	
		// The listener is added before startConnection so that the line's first events and frames
		// reach it.
		c2chandle = C2CHandle.getInstance();
		c2chandle.addListener(c2cListener);

		line = c2chandle.startConnection(profile.getRemoteId(), profile.getAccount(), profile.getPassword(), null);

	}
	
	/**
	 * Resumes drawing, plays audio unless muted, captures when the mic is on, and restarts the
	 * statistics timer.
	 */
	protected void onResume() {
		super.onResume();
		
		
		
		displayer.setPause(false);
		if (!muteEnabled) {
			audioPlay.play();
		}
		if (micEnabled) {
			audioCapture.start();
		}
		videoInfo.start();
	}
	
	protected void onPause() {
		super.onPause();
		// Set first so that the jitter buffers stop decoding before the codecs are released
		// further down. The last image is saved while the displayer still holds a frame.
		endConnection = true;
		if (isVideoReceived){
				saveLastImage();
		}
		displayer.setPause(true);
		if (audioPlay.isPlaying()) {
			audioPlay.pause();
		}
		if (audioCapture.isRecording()) {
			audioCapture.stop();
		}
		videoInfo.stop();
		
		NtilService.isPlayback = false;
		
		stopLimitTimer();
		if(null!= limitRecordTimer){
			limitRecordTimer.cancel();
			limitRecordTimer = null;
		}
		
		c2chandle.terminateConnection(line);
		c2chandle.removeListener(c2cListener);
		
		if (recordVideo.isStarted()) {
			doVideoRecord(false);
		}
		
		audioPlay.release();
		audioCapture.release();
		videoCodec.release();
		audioCodec.release();
		
		videoJitterProcess.stop();
		// The viewer finishes on every pause, so returning to it always starts from onCreate with
		// a new connection.
		finish();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Only the audio buffer is stopped here, because onPause already stopped the video buffer.
		audioJitterProcess.stop();
		
       }
/**
 * Stops recording and releases the player if it was initialised, along with capture and both
 * codecs. The jitter buffers and the listener are kept, so the next connection reuses them.
 */
public void releaseResource(){
	if (recordVideo.isStarted()) {
		doVideoRecord(false);
	}
	
	if(audioPlay.isInitial()){
		audioPlay.release();
	}
	
	audioCapture.release();
	videoCodec.release();
	audioCodec.release();
	
}
/**
 * Gets the singletons again, initialises both codecs, and opens a new line that replaces the
 * field.
 */
public void startResource(){
	audioPlay = AudioPlay.getInstance();
	audioCapture = AudioCapture.getInstance();
	
	videoCodec = VideoCodec.getInstance();
	videoCodec.initial();
	videoCodec.setVideoCallback(this);
	
	audioCodec = AudioCodec.getInstance();
	audioCodec.initial();
	audioCodec.setAudioCallback(this);

	line = c2chandle.startConnection(profile.getRemoteId(), profile.getAccount(), profile.getPassword(), null);

}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	boolean progressProcessing;
	
	@Override
	public void onDetectTimer(VideoInfoDetector instance) {
		// Adds the display's draw rate to the statistics and keeps the text, so a rebuilt layout
		// can show it.
		instance.setFps(displayer.getDrawFps());
		saveVideoInfoText =  instance.toString();
	}
	
	
	SQLiteAgent mSQLiteAgent;
	
	public void startLimitTimer(){
		
		// The database holds minutes, so "3" becomes 180 seconds. A value that is not a number
		// throws NumberFormatException.
		limitPlayTime = Integer.valueOf(mSQLiteAgent.getLimitTime())*60;
		
		// A daemon Timer, so it never keeps the process alive. Its task first runs after 1 s.
		limitLiveTimer = new Timer(true);
		limitLiveTimer.schedule(new limitLiveTimerTask(), 1000, 1000);
	}
	public void stopLimitTimer(){
		// stopLimitTimer also zeroes limitPlayTime, so the countdown shows 0 until startLimitTimer
		// reloads it.
		currentLivetime = 0;
		limitPlayTime = 0;
		if(null != limitLiveTimer){
			limitLiveTimer.cancel();
			limitLiveTimer = null;
		}
	}
	
	public void startRecordTimer(){
		 
		// Logs the native heap size in whole megabytes.
		Log.i(TAG, "usedMemory: "+Debug.getNativeHeapSize()/ (1024*1024));
		limitRecordTime = maxRecCount;
		limitRecordTimer = new Timer(true);
		limitRecordTimer.schedule(new limitRecordTimerTask(),0,1000);
	}
	/**
	 * Stops the recorder only when storage is writable and shows a toast otherwise. In both cases
	 * it zeroes the counters and cancels the timer, so a later start counts from 0.
	 */
	public void stopRecordTimer(){
		if (isExternalStorageWritable()) {
			recordVideo.stop();
			startWriteVideoFrame = false;
		} else {
			Toast.makeText(mContext, "external storage could not to save", Toast.LENGTH_SHORT).show();
		}
		
		limitRecordTime = 0;
		currentRecordtime = 0;
		if(null != limitRecordTimer){
			limitRecordTimer.cancel();
			limitRecordTimer = null;
		}
	}
	
	
	/*fisheye*/
	
    interface handleEvent{  
    	/**
    	 * Message.what codes for EventHandler, which picks its branch by these values, so each
    	 * must be distinct.
    	 */
    	int Update_Limit_Time = 1;
    	int Disable_Limit_Time = 2;
    	int Change_Record_Icon = 0;
    	int Enable_Reconnect_Btn = 3;
    	int Change_DisplayMode_Icon = 4;
    	int Enable_Home_Icon = 5;
    	int Change_ICR_Icon= 6;
    	int Enable_Fisheye_Bar = 7;
    } 
	
	private void setDisplayMode(String displaymode){

		// Asks the camera for the chosen fisheye layout on the current line.
		c2chandle.sendCommandByRtp(line, "APPRO_GET", CommandUtil.setDisplayMode(CommandUtil.serialNO.CAMVIEW_FISHEYE, displaymode));
	}
	
	private void setWindowId(String displaymode,int []location){
		int winid = 1;
		// Single-window modes, or no mode known yet, have no window to pick, so nothing is sent.
		if(displaymode == null || displaymode.equals("1O") || displaymode.equals("1P") || displaymode.equals("1R")){
			return;
		}
		else if(displaymode.equals("1P2R")){
			
			// 1P2R: the top half splits into window 1 on the left and 2 on the right, and the
			// bottom half is window 3.
			if(location[1] < (layout.getBottom()/2)){
			    if(location[0] > layout.getRight()/2)
					winid = 2;
			    else
					winid = 1;
			}			
			else
				winid = 3;
		}else if(displaymode.equals("2P")){
			if(location[1] > (layout.getBottom()/2))
				winid = 2;
			else
				winid = 1;
		}else if(displaymode.equals("1O3R") || displaymode.equals("4R")){
			// Quad layouts number the quarters 1 and 2 on top and 3 and 4 below. For example, in a
			// 1000 x 600 frame a touch at (800, 200) is above 300 and right of 500, so it gives 2.
			// An unknown mode logs an error and still sends window 1.
			if( location[1] > (layout.getBottom()/2))
		    {
				if(location[0] > layout.getRight()/2)
					winid = 4;
				else
					winid = 3;
		    }	
			else{
			    if(location[0] > layout.getRight()/2)
					winid = 2;
			    else
			    	winid = 1;
			}
		}
		else
			Log.e(TAG, "setWindowId ERROR "); 		
		c2chandle.sendCommandByRtp(line, "APPRO_GET", CommandUtil.setWinId(CommandUtil.serialNO.CAMVIEW_FISHEYE, winid));
	}
	
	public void direction_click(View view)
	{		
		  // Home resets ePTZ in fisheye mode and PTZ otherwise. Arrows send pan/tilt names without
		  // underscores at step 4, or ePTZ names with underscores at step 2. An id that matches
		  // none of them sends an empty direction.
		  int id = view.getId();
		  
		  String direction = "";
		  String pt_direction= "";
		  if(id == ResourceBridge.id.HomeImgBtn){
			  if(isFishEye_v2){
					c2chandle.sendCommandByRtp(line, "APPRO_SET", CommandUtil.setEptzHome(CommandUtil.serialNO.CAMVIEW_EPTZ));
				}else
					c2chandle.sendCommandByRtp(line, "APPRO_SET", CommandUtil.setPtzHome(CommandUtil.serialNO.CAMVIEW_EPTZ));
		  }else{
			  if(id == (R.id.eptz_left_up)){
				  direction = "left_up";
				  pt_direction = "leftup";
			  }
			  else if(id == (R.id.eptz_up)){
				  direction = "up";
				  pt_direction = "up";
			  }
			  else if(id == (R.id.eptz_right_up)){
				  direction = "right_up";
				  pt_direction = "rightup";
			  }
				  
		  	  else if(id == (R.id.eptz_left)){
				  direction = "left";
				  pt_direction = "left";
			  }
			  else if(id == (R.id.eptz_right)){
				  direction = "right";
				  pt_direction = "right";
			  }
				  
		  	  else if(id == (R.id.eptz_left_down)){
				  direction = "left_down";
				  pt_direction = "leftdown";
		  	  }
			  else if(id == (R.id.eptz_down)){
				  direction = "down";
				  pt_direction = "down";
			  }
			  else if(id== (R.id.eptz_right_down)){
				  direction= "right_down";
				  pt_direction = "rightdown";
			  }
			  if(isPT){
				  c2chandle.sendCommandByRtp(line, "APPRO_SET", CommandUtil.moveByPtz(CommandUtil.serialNO.CAMVIEW_EPTZ,pt_direction, 4));
				}else
					c2chandle.sendCommandByRtp(line, "APPRO_SET", CommandUtil.moveByEptz(CommandUtil.serialNO.CAMVIEW_EPTZ,direction, 2));  
			  }
		  
		return;
	}	
	
	/**
	 * Safe to call from any thread, because the message is queued for EventHandler's thread. The
	 * msg object is not read by the handler.
	 */
	public void SendMsg2UI(int event,Object msg) {
		Message message = EventHandler.obtainMessage(event, msg);
		EventHandler.sendMessage(message);
	}
	
	/**
	 * Created at field initialisation, so it runs on the thread that builds the activity.
	 */
	private Handler EventHandler = new Handler() {  
        public void handleMessage(Message msg) { 
            super.handleMessage(msg);
            if(msg.what == handleEvent.Change_Record_Icon){
                 // The record limit was reached. The icon is picked from the flag before it flips,
                 // then the recorder stops and the flag turns off.
                 imgbtnRecord.setImageResource(videoRecordEnabled ?  R.drawable.ic_action_video : R.drawable.ic_action_video_red);
                 stopRecordTimer();
                 videoRecordEnabled = !videoRecordEnabled;
             }else if(msg.what == handleEvent.Update_Limit_Time){
         		tvLimitTime.setText(
       		    		"Limit time: "+String.valueOf(limitPlayTime - currentLivetime ));
       		}else if(msg.what == handleEvent.Disable_Limit_Time)       		{
       			if(null!= tvLimitTime){
           			tvLimitTime.setVisibility(View.GONE);
       			}
       			
       		}else if(msg.what == handleEvent.Enable_Reconnect_Btn)       		{
       			enableReconnectView(false);
       		}else if(msg.what == handleEvent.Change_DisplayMode_Icon){
       			changeIcon(displayMode);
       		}else if(msg.what == handleEvent.Enable_Home_Icon){
       			imgbtnHome.setVisibility(View.VISIBLE);
       		}
       		else if(msg.what == handleEvent.Change_ICR_Icon){
       			// The camera codes 0, 1 and 2 map to auto, day and night, keeping icr in step with
       			// the icon. Any other value only logs.
       			if(cmdICR.equals("0")){
       				icr = dayNightMode.auto;
					imgICR.setImageResource(R.drawable.auto_white);
				}else if(cmdICR.equals("1")){
					icr = dayNightMode.day;
					imgICR.setImageResource(R.drawable.day_white);
				}else if(cmdICR.equals("2")){
					icr = dayNightMode.night;
					imgICR.setImageResource(R.drawable.night_white);
				} else {
					Log.d(TAG, "ICR ERROR");
				}
       		}
       		else if(msg.what == handleEvent.Enable_Fisheye_Bar){
       			layoutFisheye.setVisibility(View.VISIBLE);
       		}
        } 
    };  
    
    /**
     * Slides the menu over 11 steps of 50 ms. Hiding counts 1 up to 10 and showing counts 10 down
     * to 0.
     */
    private class MoveTask extends AsyncTask<Boolean, Integer, Boolean> {
		
		@Override
		protected Boolean doInBackground(Boolean... hide) {
			if(hide[0]){
				for(int i=1; i<11; i++){
					publishProgress(i);
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						
					}
				}
			}else{
				for(int i=10; i>-1; i--){
					publishProgress(i);
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						
					}
				}
			}
			return true;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Offset = step * (HEIGHT / 10). With HEIGHT 168 the step is 16, so step 10 gives a
			// top margin of heightPixels - 8 and step 0 places the whole menu on screen.
			int y = values[0] * (HEIGHT/10);
			mLayoutParams.topMargin = displayMetrics.heightPixels - HEIGHT + y;
			mMenu.setLayoutParams(mLayoutParams);
			
		}
	}
    
	
}
