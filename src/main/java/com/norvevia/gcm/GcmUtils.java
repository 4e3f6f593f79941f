/*
 * Keeps the cloud messaging registration id, and the app version it was made for, in a private
 * GCM_CONFIG preferences file, and starts the register and unregister callables on new threads.
 * Status codes overlap between operations: -1 means a missing sender id for register but a failed
 * unregister, so read each code against the task that produced it.
 */
package com.norvevia.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdalix.aplink.R;

import java.util.concurrent.FutureTask;

public final class GcmUtils {
	private static final String PROPERTY_REG_ID = "PROPERTY_REG_ID";
	private static final String PROPERTY_APP_VER = "PROPERTY_APP_VER";
	private static final String PROPERTY_GCM = "GCM_CONFIG";

	// Method status code
	public static final int GCM_SENDERID_NULL = -1;
	// register
	public static final int GCM_REG_OK = 0;
	public static final int GCM_GET_REGID_ERROR = -2;
	public static final int GCM_SAVE_REGID_FAIL = -3;
	// unregister
	public static final int GCM_UNREG_OK = 0;
	public static final int GCM_UNREG_FAIL = -1;
	public static final int GCM_CLEAR_REGID_FAIL = -2;

	/**
	 * An empty sender id resource is turned into null, so callers test only for null.
	 */
	public static String getGcmSenderId(Context context) {
		String senderId = context.getString(R.string.GCM_SENDER_ID);
		if (senderId != null) {
			if (senderId.isEmpty()) {
				senderId = null;
			}
		}
		return senderId;
	}

	/**
	 * Without a sender id this returns null even when an id is saved.
	 */
	public static String getGcmRegId(Context context) {
		String senderId = getGcmSenderId(context);
		if (senderId == null) {
			return null;
		}
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				PROPERTY_GCM, Context.MODE_PRIVATE);
		return sharedPrefs.getString(PROPERTY_REG_ID, null);
	}

	/**
	 * Each call starts a new thread; callers block on get() of the returned task to read the
	 * status code.
	 */
	public static FutureTask<Integer> register(Context context) {
		FutureTask<Integer> task = new FutureTask<Integer>(
				new GcmRegisterCallable(context));
		new Thread(task).start();
		return task;
	}

	public static FutureTask<Integer> unregister(Context context) {
		FutureTask<Integer> task = new FutureTask<Integer>(
				new GcmUnregisterCallable(context));
		new Thread(task).start();
		return task;
	}

	static int getSavedAppVersion(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				PROPERTY_GCM, Context.MODE_PRIVATE);
		return sharedPrefs
				.getInt(PROPERTY_APP_VER, 0);
	}

	static boolean saveGcmInformation(Context context, String gcmRegId,
			int newAppVer) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				PROPERTY_GCM, Context.MODE_PRIVATE);
		// Id and version are written in one commit, and a false result means that write failed.
		return sharedPrefs.edit().putInt(PROPERTY_APP_VER, newAppVer)
				.putString(PROPERTY_REG_ID, gcmRegId).commit();
	}

	static boolean clearGcmInformation(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				PROPERTY_GCM, Context.MODE_PRIVATE);
		return sharedPrefs.edit().clear().commit();
	}
}
