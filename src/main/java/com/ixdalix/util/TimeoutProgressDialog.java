/*
 * Progress dialog that can close itself after a delay. setTimeOut or createProgressDialog stores
 * the delay in milliseconds and a listener. onStart then schedules a Timer task that dismisses the
 * dialog and posts to mHandler, which calls the listener and dismisses again. onStop cancels the
 * timer, so closing the dialog before the delay ends prevents the callback, and a delay of 0
 * schedules nothing.
 */
package com.ixdalix.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixdalix.aplink.R;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutProgressDialog extends ProgressDialog {

	private long mTimeOut = 0;
	private OnTimeOutListener mTimeOutListener = null;

	private Timer mTimer = null;

	public TimeoutProgressDialog(Context context) {
		super(context);
		
		// Defaults to the pDialogPleasewait message and is not cancelable, so the back key cannot
		// close it.
		this.setMessage(context.getString(R.string.pDialogPleasewait));
		this.setIndeterminate(false);
		this.setCancelable(false);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the dialog, so
	 * onTimeOut runs there instead of on the Timer thread. Without a listener, the message does
	 * nothing.
	 */
	private Handler mHandler = new Handler() {
		      @Override
		      public void handleMessage(Message msg) {
		    	  Log.d("Timeout", "handleMessage");
		    	  if(mTimeOutListener != null){
					  mTimeOutListener.onTimeOut(TimeoutProgressDialog.this);
					  TimeoutProgressDialog.this.dismiss();
				  }
		      }
		  };

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("Timeout", "onStop");
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Each start schedules a new Timer, which onStop cancels.
		if (mTimeOut != 0) {
			// register a timer to timeout the dialog.
			mTimer = new Timer();
			TimerTask timerTast = new TimerTask() {
				@Override
				public void run() {
					Log.d("Timeout", "TimerTask" + TimeoutProgressDialog.this.mTimeOut);
					dismiss();
					Message msg = mHandler.obtainMessage();
					mHandler.sendMessage(msg);
				}
			};
			
			mTimer.schedule(timerTast, mTimeOut);
		}
	}

	public void setTimeOut(long t, OnTimeOutListener timeOutListener) {
		mTimeOut = t;
		// A null listener keeps the previous one, so only the delay changes.
		if (timeOutListener != null) {
			mTimeOutListener = timeOutListener;
		}
	}

	public interface OnTimeOutListener {
		public void onTimeOut(TimeoutProgressDialog dialog);
	}

	public static TimeoutProgressDialog createProgressDialog(Context context, long time,
			OnTimeOutListener listener) {
		TimeoutProgressDialog progressDialog;
		progressDialog = new TimeoutProgressDialog(context);
		// With time 0 no timeout is set, and the dialog stays open until it is closed from
		// outside.
		if (time != 0) {
			progressDialog.setTimeOut(time, listener);
		}
		return progressDialog;
	}
}
