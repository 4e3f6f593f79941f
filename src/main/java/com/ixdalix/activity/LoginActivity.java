/*
 * Shows a waiting dialog at start and moves on to MainActivity once C2C registration completes or
 * a 3-second timer runs out, whichever comes first. onCreate adds a listener to the shared
 * C2CHandle and starts the timer. Both paths check that state is still wait, then set it to idle,
 * clear MainActivity.isFirstStart and post mRunnable after 500 ms. onDestroy removes the listener
 * from the handle.
 */
package com.ixdalix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixdalix.aplink.MainActivity;
import com.ixdalix.aplink.R;
import com.norvevia.c2c.C2CChannel;
import com.norvevia.c2c.C2CCommand;
import com.norvevia.c2c.C2CEvent;
import com.norvevia.c2c.C2CHandle;
import com.norvevia.c2c.C2CListener;
import com.norvevia.c2c.StringCommand;

public class LoginActivity extends Activity {
	Handler mHandler = new Handler();

	private C2CHandle c2cHandle;
	/**
	 * Starts at wait (0); the first path to finish sets it to idle (1) so the other path does
	 * nothing.
	 */
	private int state = 0;
	private final int wait = 0;
	private final int idle = 1;
	private final String TAG = LoginActivity.class.getSimpleName();
	private ProgressDialog timeoutDialog;
	Context mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Log.i(TAG, "onCreate");
		mContext = this;
		c2cHandle = C2CHandle.getInstance();
		c2cHandle.addListener(c2cListener);

		setQueryTimeout(3);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseReciver();
	}

	private void releaseReciver() {
		if (c2cListener != null) {
			c2cHandle.removeListener(c2cListener);
		}

	}

	private void showProgressDialog(String msg) {
		timeoutDialog = new ProgressDialog(this);
		WindowManager.LayoutParams params = timeoutDialog.getWindow()
				.getAttributes();
		timeoutDialog.setMessage(msg);
		timeoutDialog.setIndeterminate(true);
		timeoutDialog.setCancelable(false);
		timeoutDialog.getWindow().setGravity(Gravity.CENTER);
		// Moves the window 50 pixels down from its centred position.
		params.y = 50;
		timeoutDialog.getWindow().setAttributes(params);
		timeoutDialog.show();
	}

	// Continues to the main screen if no registration result arrives in time
	private void setQueryTimeout(int second) {
		showProgressDialog(getResources().getString(R.string.WaitServerResponse));
		Handler timeoutHandler = new Handler();
		timeoutHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Log.i(TAG, "state = " + state);
				// Does nothing if registration already set state to idle or the dialog was
				// dismissed.
				if (timeoutDialog.isShowing() && state == wait) {
					timeoutDialog.dismiss();
					state = idle;
					MainActivity.isFirstStart = false;
					mHandler.postDelayed(mRunnable, 500);
				}
			}
		}, second * 1000);

	}

	Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

			Intent intent = new Intent(mContext, MainActivity.class);
			 // Together with finish() below, this leaves MainActivity on top without this screen
			 // behind it.
			 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
        }
	};
	
	/**
	 * Shared by showMessageToast, which posts each toast through this handler so it runs on the
	 * handler's thread instead of the caller's.
	 */
	static Handler handler = new Handler();

	public static void showMessageToast(final Context context,
			final String message, final int toast_type) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, toast_type).show();
			}
		});
	}

	private C2CListener c2cListener = new C2CListener() {
		@Override
		protected void receiveMessage(C2CEvent event) {
			super.receiveMessage(event);
			Log.d(TAG, "event:  " + event);
			// Registration failure is ignored here; the timeout still moves the user on. The state
			// check keeps registration from launching MainActivity after the timeout already did.
			if (C2CEvent.C2C_REGISTER_DONE == event && state == wait) {
				state = idle;
				MainActivity.isFirstStart = false;
				if (timeoutDialog != null && timeoutDialog.isShowing()) {
					timeoutDialog.dismiss();
				}
				mHandler.postDelayed(mRunnable, 500);
			} else if (C2CEvent.C2C_REGISTER_FAIL == event) {

			}
		}

		@Override
		protected void receiveCommand(C2CChannel channel, C2CCommand command) {
			super.receiveCommand(channel, command);
			// Assumes every command is a StringCommand; it is only logged.
			StringCommand cmd = (StringCommand) command;
			Log.d(TAG, "channel:  " + cmd.getTag());
			Log.d(TAG, "command:  " + cmd.getCommand());
		}
	};
}
