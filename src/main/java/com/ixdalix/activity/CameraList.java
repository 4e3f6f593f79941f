/*
 * Shows the saved cameras as a swipe-refreshable list, tracks each camera's connection state, and
 * opens viewer, settings and storage screens for it. Rows live in the shared static
 * CameraListInfo.camInfo list of string maps. Loading from SQLiteAgent fills that list, and
 * delayed title requests sent through C2CHandle store each returned line number in the camera's
 * rows. c2cListener then matches incoming events and replies to rows by that line and sets their
 * "camNetwork" status. A one-shot Timer marks rows that are still "connecting" or have no status
 * as "unknow" after 15 seconds, and status changes from the timer and the listener reach the
 * ListView through EventHandler on the main thread. Password changes and remote storage requests
 * work in two steps: a command is sent while a progress dialog shows, and the matching reply in
 * receiveCommand finishes the work using newPassword or tmpBundle.
 */
package com.ixdalix.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdalix.aplink.R;
import com.ixdalix.core.setup.CameraSetParser;
import com.ixdalix.db.SQLiteAgent;
import com.ixdalix.util.BaseActivity;
import com.ixdalix.util.CameraListInfo;
import com.ixdalix.util.CameraListItem;
import com.ixdalix.util.CommandUtil;
import com.ixdalix.util.TimeoutProgressDialog;
import com.norvevia.app.activity.ActivityCamViewer;
import com.norvevia.c2c.C2CChannel;
import com.norvevia.c2c.C2CCommand;
import com.norvevia.c2c.C2CEvent;
import com.norvevia.c2c.C2CHandle;
import com.norvevia.c2c.C2CListener;
import com.norvevia.c2c.C2CSubEvent;
import com.norvevia.c2c.ProtocolChannel;
import com.norvevia.c2c.RTPChannel;
import com.norvevia.c2c.StringCommand;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as the scroll, item-click and refresh listener of its own views in initialView; it
 * runs inside a parent activity, whose title it sets and which serves as context for the password
 * dialogs.
 */
public class CameraList extends BaseActivity implements
		AbsListView.OnScrollListener, View.OnTouchListener,
		AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	private Context mContext;
	private ListView mListView;

	/**
	 * Cameras read from the database by the last loadCameraList call; the rows actually shown come
	 * from CameraListInfo.camInfo, which is static and so outlives this activity instance.
	 */
	private List<CameraListItem> cameraList;
	private ListViewAdapter adapter;

	/**
	 * Main-thread handler that runs the delayed title requests; requestCameraTitle replaces it on
	 * each call, requestCamTitleRun holds the most recently posted runnable, and onPause removes
	 * that one.
	 */
	private Handler requestCamTitle = new Handler();
	private Runnable requestCamTitleRun;
	private Handler getCamTitle;
	private Runnable getCamTitleRun;
	/**
	 * New password awaiting confirmation: set when a change is sent, read by the 1003 and 1004
	 * replies, and set back to null only when a 1004 reply reports failure.
	 */
	private String newPassword = null;

	private LinearLayout loadingLayout;
	/**
	 * Wrap-content parameters built once in the constructor and used when the inner layout is
	 * added to loadingLayout.
	 */
	private ViewGroup.LayoutParams mLayoutParams;

	private C2CHandle c2chandle;

	/**
	 * Progress dialog shared by the password change and the remote storage requests; the request
	 * that ran last owns it, and the replies handled in receiveCommand dismiss it.
	 */
	private TimeoutProgressDialog DLprogressDialog;

	/**
	 * Extras for the chosen camera, saved by goSdCardList so that the later 1007 or 1008 reply can
	 * open the recording list with them.
	 */
	private Bundle tmpBundle;

	private static final String TAG = "CameraList";

	/**
	 * Daemon timer for the 15-second no-reply check; it is null whenever no timer exists, which
	 * lets startRequestTitleTimer create a fresh one.
	 */
	private Timer requestTitleTimer = null;
	private RecvInfoTimerTask camInfoTimerTask;

	/**
	 * Bundle keys used by getIntentBundle. The Account key carries the device ID and CameraID
	 * carries the UID. Some methods declare locals with these same names, and inside those methods
	 * the locals hide the constants.
	 */
	private final static String Account = "Account";
	private final static String Password = "Password";
	private final static String CameraID = "CameraID";

	SQLiteAgent db_agent;

	private SwipeRefreshLayout swipeLayout;

	/**
	 * Only prepares the layout parameters; views and the C2C connection are set up in onCreate.
	 */
	public CameraList() {
		mLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@SuppressLint("ShowToast")
	protected void onCreate(Bundle savedInstanceState) {

		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_list);
		mContext = this;

		db_agent = new SQLiteAgent(this);
		// The title is set on the parent activity, since this screen is shown inside it.
		getParent().setTitle(getString(R.string.title_activity_camera_list));

		c2chandle = C2CHandle.getInstance();
		c2chandle.addListener(c2cListener);

		initialView();

	}

	public void onResume() {
		super.onResume();
		// isAddedListener keeps the listener from being added twice when the registration made in
		// onCreate is still in place; onPause removes it.
		if (!c2chandle.isAddedListener(c2cListener)) {
			c2chandle.addListener(c2cListener);
		}
		// Redraws the rows with any statuses set while paused, such as the "unknow" values written
		// by setCamStatusForSwitch.
		adapter.notifyDataSetChanged();
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Caches a row's views in the row's tag, so recycled rows skip findViewById.
	 */
	public final class CamlistViewHolder {
		public TextView status;
		public ImageView img;
		public TextView title;
		public ImageView setupImg;
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	/**
	 * Loads cameras from the database and starts the title requests only when the shared list is
	 * empty, so returning to this screen keeps the existing rows and statuses; onRefresh clears
	 * the list first to force a reload. The adapter and the list wiring are rebuilt on every call.
	 */
	private void initialView() {
		if (CameraListInfo.camInfo.size() == 0) {
			cameraList = loadCameraList();
			getdata(cameraList);
		}

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.laySwipe);
		swipeLayout.setOnRefreshListener(this);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, mLayoutParams);

		mListView = ((ListView) findViewById(R.id.view_main_listView));
		mListView.setEmptyView(findViewById(R.id.empty_cam));
		adapter = new ListViewAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(this);
		mListView.setTextFilterEnabled(true);
		mListView.setOnItemClickListener(this);

	}

	/**
	 * Posts one title request per stored camera, each 500 ms after it is queued, sleeping 100 ms
	 * between cameras on the calling thread, then restarts the 15-second timeout. With three
	 * cameras, for example, the loop blocks for about 300 ms. The requests are posted to a
	 * main-thread handler, so they run only after this method and the caller's getdata have
	 * returned, and the rows they write "line" into exist by then.
	 */
	private List<CameraListItem> loadCameraList() {
		long sendCmdIntervalTime = 500;
		long requestDelayTime = 100;
		long waitCmdTime = 15000;

		List<CameraListItem> cameraList = db_agent.getCameraList();
		for (CameraListItem cam_info : cameraList) {
			try {
				Thread.sleep(requestDelayTime);
				requestCameraTitle(cam_info.User_ID, cam_info.Device_ID,
						cam_info.Device_Password, sendCmdIntervalTime);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Stopping first cancels any pending check, so this path leaves only one timeout task
		// scheduled.
		stopRequestTitleTimer();
		startRequestTitleTimer(waitCmdTime);

		return cameraList;
	}

	/**
	 * Appends one row per camera to the shared list and returns that list, or returns null for a
	 * null input. It never clears the list, so callers clear it first when reloading. The raw Map
	 * lets "img" and "line" hold Integers; "line" starts as 0 and is later replaced by a String,
	 * and comparisons use String.valueOf so both forms match as text. "camNetwork" is left absent,
	 * which readers treat as connecting or unknown.
	 */
	private List<Map<String, String>> getdata(List<CameraListItem> cameraList) {
		Map map;

		if (cameraList != null) {
			for (CameraListItem cam_info : cameraList) {
				map = new HashMap<String, String>();
				map.put("camName", cam_info.Device_Name);
				map.put("img", R.drawable.mic_focus);
				map.put("camlist_UID", cam_info.User_ID);
				map.put("camlist_DeviceID", cam_info.Device_ID);
				map.put("camlist_DevicePWD", cam_info.Device_Password);
				map.put("line", 0);
				CameraListInfo.camInfo.add(map);
			}
			return CameraListInfo.camInfo;
		} else
			return null;
	}

	/**
	 * Scales the width by xScale and, unless the height-to-width ratio is exactly 0.75, scales the
	 * height so the result becomes square. Example: a 200x100 bitmap with xScale 0.5 gives wh 0.5
	 * and scales of 0.5 and 1.0, so the output is 100x100; a 200x150 bitmap keeps its ratio and
	 * becomes 100x75.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, float xScale) {

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float wh = (float) h / (float) w;
		if (wh != (float) 0.75) {
			matrix.postScale(xScale, xScale / wh);
		} else {
			matrix.postScale(xScale, xScale);
		}
		return Bitmap
				.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	/**
	 * Chooses by the status captured when the row was bound. A null status, or an unlisted one
	 * such as "connecting", only shows a toast; "pwsError" opens the password prompt; online,
	 * offline and "unknow" open the settings menu.
	 */
	public void onOptionDialog(View Lview, final int i, final String status) {

		AlertDialog.Builder optionDialog = new AlertDialog.Builder(this);

		optionDialog.setTitle(R.string.btnConfig);
		final Bundle bundle = getIntentBundle(i);
		final String DeviceID = CameraListInfo.camInfo.get(i).get(
				"camlist_DeviceID");
		final String UserID = CameraListInfo.camInfo.get(i).get("camlist_UID");
		final String Password = CameraListInfo.camInfo.get(i).get(
				"camlist_DevicePWD");
		final Intent intent = new Intent();
		intent.putExtras(bundle);

		if (status == null) {
			showMessageToast(mContext,
					mContext.getString(R.string.msgConnecting),
					Toast.LENGTH_SHORT);
		} else if (status.equals("online") || status.equals("offline")
				|| status.equals("unknow")) {
			// One listener serves both the menu items and the Cancel button. Cancel arrives with
			// the negative BUTTON_NEUTRAL code, falls to default and only dismisses. The cases
			// assume the item order of R.array.cameralist_config.
			DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						intent.setClass(CameraList.this, CameraSetup.class);
						startActivity(intent);
						break;
					case 1:
						changePassword(UserID, Password, DeviceID, i);
						break;
					case 2:
						intent.setClass(CameraList.this,
								NotificationAndRecActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
						break;
					case 3:
						intent.setClass(CameraList.this, CameraTime.class);
						intent.putExtras(bundle);
						startActivity(intent);
						break;
					case 4:
						onLocalDialog(i);
						break;
					case 5:
						onRemoteDialog(i);
						break;
					default:
						break;
					}
					dialog.dismiss();
				}
			};
			optionDialog.setItems(R.array.cameralist_config, ListClick);
			optionDialog.setNeutralButton(R.string.cancel, ListClick);
			optionDialog.show();
		} else if (status.equals("pwsError")) {
			authConfirm(UserID, Password, DeviceID);
		} else {
			showMessageToast(mContext,
					mContext.getString(R.string.msgConnecting),
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Offers the local photo and media lists with the same extras; as in the other menus, Cancel
	 * reaches default with a negative code.
	 */
	public void onLocalDialog(final int i) {

		AlertDialog.Builder optionDialog = new AlertDialog.Builder(this);
		optionDialog.setTitle(R.string.titleLocalStorage);
		final Bundle bundle = getIntentBundle(i);
		final Intent intent = new Intent();
		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					intent.setClass(CameraList.this, PhotoList.class);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case 1:
					intent.setClass(CameraList.this, MediaList.class);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		};

		optionDialog.setItems(R.array.locallist_media, ListClick);
		optionDialog.setNeutralButton(R.string.cancel, ListClick);
		optionDialog.show();
	}

	/**
	 * Cases 0 and 1 ask the camera for recordings or events first, and the list opens only when
	 * the reply arrives; case 2 opens the download screen directly.
	 */
	public void onRemoteDialog(final int i) {

		AlertDialog.Builder optionDialog = new AlertDialog.Builder(this);
		optionDialog.setTitle(R.string.titleRemoteStorage);
		final Bundle bundle = getIntentBundle(i);
		final Intent intent = new Intent();
		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					goSdCardList(i, CommandUtil.serialNO.CAMERA_LIST_GO_REC);
					break;
				case 1:
					goSdCardList(i, CommandUtil.serialNO.CAMERA_LIST_GO_EVENT);
					break;
				case 2:
					intent.setClass(CameraList.this,
							DownloadMediaActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		};

		optionDialog.setItems(R.array.remotelist_media, ListClick);
		optionDialog.setNeutralButton(R.string.cancel, ListClick);
		optionDialog.show();
	}

	/**
	 * Saves the extras in tmpBundle before sending, because receiveCommand reads them when the
	 * 1007 or 1008 reply arrives and adds RecordType there. The progress dialog times out after 10
	 * seconds with a toast.
	 */
	private void goSdCardList(int i, String serialNo) {
		tmpBundle = getIntentBundle(i);
		String Account = CameraListInfo.camInfo.get(i).get("camlist_UID");
		String DeviceID = CameraListInfo.camInfo.get(i).get("camlist_DeviceID");
		String Password = CameraListInfo.camInfo.get(i).get("camlist_DevicePWD");
		
		c2chandle.sendCommandByProtocol(Account, DeviceID, Password, CommandUtil.getCloudPlayback(serialNo));

		DLprogressDialog = TimeoutProgressDialog.createProgressDialog(mContext,
				10 * 1000L, new TimeoutProgressDialog.OnTimeOutListener() {
					@Override
					public void onTimeOut(TimeoutProgressDialog dialog) {
						Toast.makeText(mContext,
								mContext.getString(R.string.connectionTimeout),
								Toast.LENGTH_SHORT).show();
					}
				});
		DLprogressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DLprogressDialog.dismiss();
					}
				});

		DLprogressDialog.show();
	}

	/**
	 * Asks for a new password when the camera has rejected the stored one. The button labelled Yes
	 * is the negative button. With a non-empty entry it saves the password for DeviceID, rebuilds
	 * the shared list from the database and sends fresh title requests, so each row shows
	 * connecting until a reply or the timeout arrives. An empty entry only shows a toast, and the
	 * dialog still closes, as AlertDialog buttons do. UID and DevicePWD are not used.
	 */
	private void authConfirm(final String UID, final String DevicePWD,
			final String DeviceID) {
		LayoutInflater factory = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View sec_view = factory.inflate(R.layout.camera_item_auth, null);
		final EditText sec_device_id = (EditText) sec_view
				.findViewById(R.id.device_id);
		final EditText password = (EditText) sec_view.findViewById(R.id.Auth);

		sec_device_id.setText(DeviceID);
		sec_device_id.setEnabled(false);
		sec_device_id.setFocusable(false);

		// Built on the parent activity because this screen is hosted inside it.
		AlertDialog.Builder authbuilder = new AlertDialog.Builder(
				this.getParent());
		authbuilder.setCancelable(false);
		authbuilder.setView(sec_view);
		authbuilder.setNegativeButton(R.string.btnYes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						final String temp_pwd = password.getText().toString();
						if (temp_pwd.equals("")) {
							showMessageToast(mContext, mContext.getString(R.string.msgInputPwd), Toast.LENGTH_SHORT);
							password.requestFocus();
						} else {
							final SQLiteAgent db_agent = new SQLiteAgent(CameraList.this.mContext);

							db_agent.updateCameraPwd(DeviceID, temp_pwd);

							// loadCameraList runs before the clear, but its requests are only
							// posted, so they run after getdata has refilled the list and can
							// still store their line numbers.
							cameraList = loadCameraList();
							CameraListInfo.camInfo.clear();
							getdata(cameraList);
						}
					}
				});
		authbuilder.setPositiveButton(R.string.btnNo,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert = authbuilder.create();
		alert.setTitle(R.string.msgAuthConfirm);
		alert.show();
	}

	/**
	 * Sends the change using the current password DevicePWD as the credential and keeps the new
	 * password in newPassword. The rest happens in receiveCommand: an OK 1003 reply calls
	 * confirmNewPassword three seconds later with the new password, and an OK 1004 reply saves it
	 * to the database and to rows whose UID equals the channel's peer ID. The two entries must
	 * match; two empty entries match and are sent. line is not used.
	 */
	private void changePassword(final String UID, final String DevicePWD,
			final String DeviceID, final int line) {
		LayoutInflater factory = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View sec_view = factory.inflate(R.layout.camera_change_password, null);
		final EditText sec_device_id = (EditText) sec_view
				.findViewById(R.id.device_id);
		final EditText password = (EditText) sec_view.findViewById(R.id.Auth);
		final EditText confirmPassword = (EditText) sec_view
				.findViewById(R.id.Auth2);

		sec_device_id.setText(DeviceID);
		sec_device_id.setEnabled(false);
		sec_device_id.setFocusable(false);

		AlertDialog.Builder authbuilder = new AlertDialog.Builder(
				this.getParent());
		authbuilder.setCancelable(false);
		authbuilder.setView(sec_view);
		authbuilder.setNegativeButton(R.string.btnYes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						final String temp_pwd = password.getText().toString();
						final String temp_pwdConfirm = confirmPassword
								.getText().toString();
						if (!temp_pwd.equals(temp_pwdConfirm)) {
							showMessageToast(mContext, mContext.getString(R.string.msgPwdnotMatch), Toast.LENGTH_SHORT);
							password.requestFocus();
						} else {

							c2chandle.sendCommandByProtocol(UID,DeviceID,DevicePWD, CommandUtil.setCameraPWD(CommandUtil.serialNO.CAMERA_LIST_CHANGE_PWD,DeviceID,temp_pwdConfirm));
							newPassword = temp_pwd;

							DLprogressDialog = TimeoutProgressDialog
									.createProgressDialog(
											CameraList.this.mContext,
											10 * 1000L,
											new TimeoutProgressDialog.OnTimeOutListener() {
												@Override
												public void onTimeOut(
														TimeoutProgressDialog dialog) {
													Toast.makeText(
															mContext,
															mContext.getString(R.string.connectionTimeout),
															Toast.LENGTH_SHORT)
															.show();
												}
											});
							DLprogressDialog.show();
						}
					}
				});
		authbuilder.setPositiveButton(R.string.btnNo,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert = authbuilder.create();
		alert.setTitle(R.string.msgChangePassword);
		alert.show();
	}

	/**
	 * Opens the viewer for online, offline and unknown cameras alike and asks for a password on
	 * "pwsError"; any other state, including "connecting", shows a toast instead.
	 */
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		String DeviceID = CameraListInfo.camInfo.get(position).get(
				"camlist_DeviceID");
		String Password = CameraListInfo.camInfo.get(position).get(
				"camlist_DevicePWD");
		String CameraUID = CameraListInfo.camInfo.get(position).get(
				"camlist_UID");

		// 取得online狀態
		String state = ipcamOnlineState(DeviceID);

		final Bundle bundle = getIntentBundle(position);

		if (state == null) {
			showMessageToast(mContext,
					mContext.getString(R.string.msgConnecting),
					Toast.LENGTH_SHORT);
		} else {
			if (state.equals("online")) {
				Intent index = new Intent();
				index.setClass(this, ActivityCamViewer.class);
				index.putExtras(bundle);
				startActivity(index);
			} else if (state.equals("pwsError")) {
				authConfirm(CameraUID, Password, DeviceID);
			} else if (state.equals("offline")) {
				Intent index = new Intent();
				index.setClass(this, ActivityCamViewer.class);
				index.putExtras(bundle);
				startActivity(index);
			} else if (state.equals("unknow")) {
				Intent index = new Intent();
				index.setClass(this, ActivityCamViewer.class);
				index.putExtras(bundle);
				startActivity(index);
			} else {
				showMessageToast(mContext,
						mContext.getString(R.string.msgConnecting),
						Toast.LENGTH_SHORT);
			}

			Log.i(TAG, "connecting");
		}
	}

	/**
	 * Copies the row's identifiers into the extras used by every screen opened from here: the
	 * "Account" key gets the device ID, "Password" the device password, and "CameraID" the UID.
	 */
	private Bundle getIntentBundle(int i) {
		Bundle bundle = new Bundle();
		bundle.putString(Account,
				CameraListInfo.camInfo.get(i).get("camlist_DeviceID"));
		bundle.putString(Password,
				CameraListInfo.camInfo.get(i).get("camlist_DevicePWD"));
		bundle.putString(CameraID,
				CameraListInfo.camInfo.get(i).get("camlist_UID"));
		return bundle;
	}

	/**
	 * Reads rows straight from the shared list, so getCount changes whenever that list does; any
	 * change to the list has to be followed by notifyDataSetChanged on the main thread.
	 */
	class ListViewAdapter extends BaseAdapter {
		SQLiteAgent db_agent;
		private LayoutInflater mInflater;

		public ListViewAdapter() {
			db_agent = new SQLiteAgent(CameraList.this.mContext);
			this.mInflater = LayoutInflater.from(CameraList.this.mContext);
		}

		public int getCount() {
			return CameraListInfo.camInfo.size();
		}

		/**
		 * Returns the position itself; rows are looked up by position in the shared list.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds a row each time it is shown. The name is read from the database by device ID on
		 * every call, so a title stored by a 1001 reply appears at the next refresh. The status
		 * text comes from the row's "camNetwork" value.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			CamlistViewHolder holder = null;
			String sid = CameraListInfo.camInfo.get(position).get(
					"camlist_DeviceID");
			String deviceTitle = db_agent.getCameraName(sid);
			final String networkStatus = CameraListInfo.camInfo.get(position)
					.get("camNetwork");

			if (convertView == null) {
				holder = new CamlistViewHolder();
				convertView = mInflater.inflate(R.layout.row_cam, null);
				holder.img = ((ImageView) convertView.findViewById(R.id.img));
				holder.title = ((TextView) convertView
						.findViewById(R.id.camName));
				holder.status = ((TextView) convertView
						.findViewById(R.id.network));
				holder.setupImg = ((ImageView) convertView
						.findViewById(R.id.imgbtn));
				convertView.setTag(holder);
			} else {
				holder = (CamlistViewHolder) convertView.getTag();
			}

			holder.title.setText(deviceTitle);

			setCamNetworkStatus(holder.status, networkStatus);

			// The thumbnail folder is external storage, then app_name, then the UID, then temp.
			// The last entry of the array that listFiles returns is decoded; a missing folder, an
			// empty folder or an undecodable file falls back to the default icon.
			String dirPath = Environment.getExternalStorageDirectory()
					.toString()
					+ "/"
					+ mContext.getResources().getString(R.string.app_name)
					+ "/"
					+ CameraListInfo.camInfo.get(position).get("camlist_UID")
					+ "/" + "temp";
			File fileRep = new File(dirPath);
			File[] aFile = fileRep.listFiles();

			Bitmap btMap = null;
			if (aFile != null) {
				if (aFile.length > 0) {
					String filename = dirPath + "/"
							+ aFile[aFile.length - 1].getName();
					btMap = BitmapFactory.decodeFile(filename);

					if (btMap != null) {
						// Example: a 640-pixel-wide image gives a scale of 100/640, so zoomBitmap
						// outputs a 100-pixel-wide thumbnail, 75 pixels high for a 4:3 source and
						// 100 high otherwise.
						float scale = 2.0f / btMap.getWidth()
								* 50.0f;
						btMap = CameraList.zoomBitmap(btMap, scale);
						holder.img.setImageBitmap(btMap);
					} else {
						holder.img.setImageResource(R.drawable.row_cam_icon);
					}
				} else {
					holder.img.setImageResource(R.drawable.row_cam_icon);
				}
			} else {
				holder.img.setImageResource(R.drawable.row_cam_icon);
			}

			// The status is captured at bind time, so the menu reflects the row's state as of the
			// last refresh.
			holder.setupImg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CameraList.this.onOptionDialog(v, position,
							networkStatus);
				}
			});
			return convertView;
		}
	}

	// 若InfoCmd沒有回傳值,則一定時間後把connecting狀態改為unknow
	public class RecvInfoTimerTask extends TimerTask {
		/**
		 * Runs on the timer's background thread. It refreshes the list through EventHandler
		 * because views must not be touched from this thread, and it then cancels its own timer so
		 * that the next start creates a new one.
		 */
		public void run() {
			for (int i = 0; i < CameraListInfo.camInfo.size(); i++) {

				if (CameraListInfo.camInfo.get(i).get("camNetwork") != null) {

					if (CameraListInfo.camInfo.get(i).get("camNetwork")
							.equals("connecting")) {

						CameraListInfo.camInfo.get(i).put("camNetwork",
								"unknow");
					}
				} else {
					Log.i(TAG, "camNetwork = null");
					CameraListInfo.camInfo.get(i).put("camNetwork", "unknow");
				}
			}
			SendMsg2UI(handleListEvent.Update_List_state, "");

			stopRequestTitleTimer();
		}
	}

	/**
	 * Returns the status of the first row whose device ID matches, "unknow" if that row has no
	 * status yet. An unmatched ID, or a status not listed here, gives "connecting".
	 */
	private String ipcamOnlineState(String DeviceID) {

		String IPCamState = "connecting";

		for (int i = 0; i < CameraListInfo.camInfo.size(); i++) {

			String tmpID = CameraListInfo.camInfo.get(i).get("camlist_DeviceID");

			// The null check comes first, so a matching row without a status returns before equals
			// is called on null.
			if (CameraListInfo.camInfo.get(i).get("camNetwork") == null
					&& tmpID.equals(String.valueOf(DeviceID))) {
				IPCamState = "unknow";
				return IPCamState;
			}

			// A matching row with an unlisted status falls through and the search continues, so a
			// later row with the same ID can still decide the result.
			if (tmpID.equals(String.valueOf(DeviceID))) {

				if (CameraListInfo.camInfo.get(i).get("camNetwork")
						.equals("online")) {
					IPCamState = "online";
					return IPCamState;

				} else if (CameraListInfo.camInfo.get(i).get("camNetwork")
						.equals("pwsError")) {

					IPCamState = "pwsError";
					return IPCamState;

				} else if (CameraListInfo.camInfo.get(i).get("camNetwork")
						.equals("offline")) {

					IPCamState = "offline";
					return IPCamState;

				} else if (CameraListInfo.camInfo.get(i).get("camNetwork")
						.equals("unknow")) {
					IPCamState = "unknow";
					return IPCamState;

				} else {
					Log.d(TAG, "ipcamOnlineState Error");
				}
			} else {
				Log.i(TAG, "ipcamOnlineState is null");
			}
		}

		return IPCamState;
	}

	// 向camera請求title,並記錄各裝置所用的line
	private void requestCameraTitle(final String UID, final String DeviceID,
			final String DevicePWD, final long sec) {
		// Each call makes a new Handler on the calling thread and overwrites requestCamTitleRun,
		// so these fields hold only the latest request.
		requestCamTitle = new Handler();
		requestCamTitle.postDelayed(requestCamTitleRun = new Runnable() {
			@Override
			public void run() {
				// The returned line number identifies this connection. It is written as a String
				// into every row with this device ID, and c2cListener finds rows by comparing it
				// with the line of incoming events and replies.
				int line_id = c2chandle.sendCommandByProtocol(UID, DeviceID,DevicePWD, CommandUtil.getCameraTitle(CommandUtil.serialNO.CAMERA_LIST));

				for (int i = 0; i < CameraListInfo.camInfo.size(); i++) {
					String tmp_deviceID = CameraListInfo.camInfo.get(i).get("camlist_DeviceID");
					if (tmp_deviceID.equals(String.valueOf(DeviceID))) {
						CameraListInfo.camInfo.get(i).put("line", String.valueOf(line_id));
					}

					Log.i(TAG, "line= " + line_id + "  deviceID= " + DeviceID);
				}
			}
		}, sec);

	}

	/**
	 * Waits sec seconds, which is 3 when called from the 1003 reply, then sends a title request
	 * that authenticates with the new password. Because it is posted to requestCamTitle and stored
	 * in requestCamTitleRun, onPause can cancel it.
	 */
	private void confirmNewPassword(final String UID, final String DeviceID,
			final String DevicePWD, final int sec) {
		requestCamTitle.postDelayed(requestCamTitleRun = new Runnable() {
			@Override
			public void run() {
				c2chandle.sendCommandByProtocol(UID,DeviceID,DevicePWD,CommandUtil.getCameraTitle(CommandUtil.serialNO.CAMERA_LIST_AUTH));
			}
		}, sec * 1000);
	}

	/**
	 * Cancelling discards any check that has not run yet; nulling the field lets the next start
	 * create a new Timer.
	 */
	public void stopRequestTitleTimer() {

		if (requestTitleTimer != null) {
			requestTitleTimer.cancel();
			requestTitleTimer = null;
		}

	}

	/**
	 * Reuses the existing timer or creates a daemon one, which does not keep the process alive.
	 * Each call adds a one-shot task that fires after time milliseconds.
	 */
	public void startRequestTitleTimer(long time) {

		if (requestTitleTimer == null) {
			requestTitleTimer = new Timer(true);
		}
		camInfoTimerTask = new RecvInfoTimerTask();
		requestTitleTimer.schedule(camInfoTimerTask, time);
	}

	// 依連線狀態設定文字與顏色
	private void setCamNetworkStatus(TextView textNetwork, String camNetwork) {

		if (camNetwork == null) {
			textNetwork.setTextColor(Color.WHITE);
			textNetwork.setText(R.string.connecting);

		} else if (camNetwork.equals("online")) {

			textNetwork.setText(R.string.cam_online);
			textNetwork.setTextColor(Color.GREEN);

		} else if (camNetwork.equals("connecting")) {

			textNetwork.setTextColor(Color.WHITE);
			textNetwork.setText(R.string.connecting);

		} else if (camNetwork.equals("pwsError")) {

			textNetwork.setText(R.string.msgPwdError);
			textNetwork.setTextColor(Color.RED);

		} else if (camNetwork.equals("offline")) {

			textNetwork.setText(R.string.cam_offline);
			textNetwork.setTextColor(Color.RED);

		} else if (camNetwork.equals("unknow")) {

			textNetwork.setText(R.string.cam_unknownState);
			textNetwork.setTextColor(Color.RED);

		} else {
			Log.e(TAG, "setCamNetworkStatus Error  " + camNetwork);
			textNetwork.setText(R.string.cam_offline);
			textNetwork.setTextColor(Color.RED);
		}
	}

	// 用來更新Listview狀態,有分取得camera title,與因為網路狀態取得事件型態兩種
	public void SendMsg2UI(int event, Object msg) {
		Message message = EventHandler.obtainMessage(event, msg);
		EventHandler.sendMessage(message);
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper;
	 * Show_Msg_0_Event does nothing.
	 */
	private Handler EventHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case handleListEvent.Show_Msg_0_Event:
				break;

			case handleListEvent.Update_List_state:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	// 用來判斷event與cmd種類,並加以更新相關資訊
	private C2CListener c2cListener = new C2CListener() {
		// Handles only events that carry a sub-event and whose line is not -1. Every row whose
		// stored line matches becomes "pwsError" when the code is C2C_UNAUTHORIZED and "offline"
		// for any other code, and one refresh is sent per matching row.
		protected void receiveMessage(C2CEvent event) {
			super.receiveMessage(event);

			if (event.hasSubEvent()) {
				C2CSubEvent subEvent = event.getSubEvent();
				int reason = subEvent.getCode();
				Log.d(TAG, "event:  " + event + " reason = " + reason);

				if (event.getLine() != -1) {
					int dataSize = CameraListInfo.camInfo.size();

					for (int i = 0; i < dataSize; i++) {
						// String.valueOf makes the Integer 0 set by getdata and the String set by
						// requestCameraTitle compare the same way.
						String tmpLine = String.valueOf(CameraListInfo.camInfo
								.get(i).get("line"));

						if (tmpLine.equals(String.valueOf(event.getLine()))) {
							if (reason == C2CSubEvent.C2C_UNAUTHORIZED.getCode()) {
								CameraListInfo.camInfo.get(i).put("camNetwork",
										"pwsError");
								SendMsg2UI(handleListEvent.Update_List_state,
										"");
							} else {
								CameraListInfo.camInfo.get(i).put("camNetwork",
										"offline");
								SendMsg2UI(handleListEvent.Update_List_state,
										"");
							}
						}
					}
				}
			}
		}

		protected void receiveCommand(C2CChannel channel, C2CCommand command) {
			super.receiveCommand(channel, command);

			// RTP channels are ignored; every other channel is cast to ProtocolChannel and its
			// command to StringCommand.
			if (channel instanceof RTPChannel) {

			} else {
				final ProtocolChannel protocolCh = (ProtocolChannel) channel;
				final StringCommand cmd = (StringCommand) command;

				Log.d(TAG, "channel:  " + cmd.getTag());
				Log.d(TAG, "command:  " + cmd.getCommand());

				int dataSize = CameraListInfo.camInfo.size();
				final String UserID = protocolCh.getPeerId();
				// The device ID is the part of the peer ID before the first "@", so "cam01@host"
				// gives "cam01"; UserID keeps the whole peer ID.
				final String Device_ID = protocolCh.getPeerId().split("@")[0].trim();
				
				// 取得camera title
				if (cmd.getCommand().contains("APPRO_GET 1001")){
                    // The parsed title is saved in the database by device ID rather than in the
                    // row, since getView reads names from there. Rows on this channel's line
                    // become "online". A refresh message is sent once per row, whether or not that
                    // row matched.
                    String camTitle = CameraSetParser.addResultParser(cmd.getCommand());
                    db_agent.setCameraName(Device_ID, camTitle);
                        
                    
                    for (int i = 0; i < dataSize; i++) {
                        String tmpLine = String
                                .valueOf(CameraListInfo.camInfo.get(i).get("line"));
                        if (tmpLine.equals(String.valueOf(protocolCh.getLine()))) {
                            CameraListInfo.camInfo.get(i).put("camNetwork", "online");
                        }
                        SendMsg2UI(handleListEvent.Update_List_state, i);
                    }
                    
                }else if (cmd.getCommand().contains("APPRO_SET 1003")){
                        
                    // Success needs both "OK" in the reply and a pending newPassword; otherwise
                    // the change is reported as failed and the progress dialog is closed.
                    if(cmd.getCommand().contains("OK")&& newPassword != null){
                        confirmNewPassword(UserID, Device_ID, newPassword, 3);
                    }else{
                        showMessageToast(mContext, mContext.getString(R.string.msgPasswordSettingFail),
                                Toast.LENGTH_SHORT);
                        if (DLprogressDialog != null && DLprogressDialog.isShowing())
                            DLprogressDialog.dismiss();
                    }
                }else if (cmd.getCommand().contains("APPRO_GET 1004")){
                    
                    if (cmd.getCommand().contains("OK")) {
                        // Saves newPassword for the device and copies it into rows whose UID
                        // equals the full peer ID, so later commands from those rows authenticate
                        // with it; newPassword is not reset here.
                        db_agent.updateCameraPwd(Device_ID, newPassword);
                        for(int i=0;i<dataSize;i++) {
                            String tmp_uid = String.valueOf(CameraListInfo.camInfo.get(i).get("camlist_UID"));
                            if (tmp_uid.equals(String.valueOf(UserID))) {
                                CameraListInfo.camInfo.get(i).put("camlist_DevicePWD",String.valueOf(newPassword));
                            }
                        }
    
                        
                        if (DLprogressDialog != null  && DLprogressDialog.isShowing())
                            DLprogressDialog.dismiss();
                        
                        showMessageToast(mContext, mContext.getString(R.string.msgModifiedSuccessfully),
                                Toast.LENGTH_SHORT);
                    } else {
                        showMessageToast(mContext, mContext.getString(R.string.msgPasswordSettingFail),
                                Toast.LENGTH_SHORT);
                        if (DLprogressDialog != null && DLprogressDialog.isShowing())
                            DLprogressDialog.dismiss();
                        newPassword = null;
                    }
                }else if (cmd.getCommand().contains("APPRO_GET 1007")||
                        cmd.getCommand().contains("APPRO_GET 1008")) {
                    
                        // On success, opens the recording list with the extras that goSdCardList
                        // saved, setting RecordType to "Record" for a 1007 reply and to "Event"
                        // otherwise.
                        if(cmd.getCommand().contains("OK")){
                            
                            if (DLprogressDialog != null && DLprogressDialog.isShowing())
                                DLprogressDialog.dismiss();
            
                            Intent tmpIntent = new Intent();
                            if(cmd.getCommand().contains("APPRO_GET 1007")){
                                tmpBundle.putString("RecordType", "Record");
                                tmpIntent.putExtras(tmpBundle);
                                tmpIntent.setClass(CameraList.this, RecListActivity.class);
                            } else {
                                tmpBundle.putString("RecordType", "Event");
                                tmpIntent.putExtras(tmpBundle);
                                tmpIntent.setClass(CameraList.this, RecListActivity.class);
                            }
                            startActivity(tmpIntent);
                        }else{
                            
                            if(DLprogressDialog!=null && DLprogressDialog.isShowing())
                                DLprogressDialog.dismiss();
                            
                            showMessageToast(mContext, "Please upgrade your camera firmware ",Toast.LENGTH_SHORT);
                        }
                    }else{
			        	Log.i(TAG, "Else JRecvProtocolStringCommand()");
			        }
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Before pausing, rows that still lack a definite status are set to "unknow", because the
		// title requests, the timeout and the listener are all removed below and no reply would
		// settle them.
		setCamStatusForSwitch();
		Log.i(TAG, "Start onPause");

		if (requestCamTitle != null) {
			requestCamTitle.removeCallbacks(requestCamTitleRun);
		}
		
		if (getCamTitle != null) {
			getCamTitle.removeCallbacks(getCamTitleRun);
		}

		// Removing the listener stops replies from updating rows while the screen is paused;
		// onResume adds it back.
		c2chandle.removeListener(c2cListener);

		stopRequestTitleTimer();

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	/**
	 * Turns null and "connecting" statuses into "unknow". The null case runs first, so the second
	 * check never calls equals on null.
	 */
	private void setCamStatusForSwitch() {

		if (CameraListInfo.camInfo != null) {
			int dataSize = CameraListInfo.camInfo.size();

			for (int i = 0; i < dataSize; i++) {
				if (CameraListInfo.camInfo.get(i).get("camNetwork") == null) {

					CameraListInfo.camInfo.get(i).put("camNetwork",
							"unknow");
				}

				if (CameraListInfo.camInfo.get(i).get("camNetwork")
						.equals("connecting")) {

					CameraListInfo.camInfo.get(i).put("camNetwork",
							"unknow");
				}
			}
		}

	}

	/**
	 * Clearing forces initialView to reload from the database and resend the title requests; the
	 * spinner stops at once because results arrive later through the listener and the timer.
	 */
	@Override
	public void onRefresh() {
		CameraListInfo.camInfo.clear();
		initialView();
		swipeLayout.setRefreshing(false);

	}
	/**
	 * Message codes that EventHandler switches on.
	 */
	interface handleListEvent {
		int Show_Msg_0_Event = 0;
		int Update_List_state = 1;

	}
}
