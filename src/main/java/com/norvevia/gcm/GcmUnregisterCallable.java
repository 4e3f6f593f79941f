/*
 * Unregisters from cloud messaging on the calling thread, then clears the stored GCM preferences
 * and returns GCM_UNREG_OK, GCM_CLEAR_REGID_FAIL or GCM_UNREG_FAIL.
 */
package com.norvevia.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.Callable;

class GcmUnregisterCallable implements Callable<Integer> {
	private static final String TAG = "Hikari";
	public static final int GCM_UNREG_OK = 0;
	public static final int GCM_UNREG_FAIL = -1;
	public static final int GCM_CLEAR_REGID_FAIL = -2;
	private Context context;

	public GcmUnregisterCallable(Context context) {
		this.context = context;
	}

	@Override
	public Integer call() throws Exception {
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		try {
			gcm.unregister();
			// Preferences are cleared only after unregister returns; an IOException skips
			// clearing, so the saved id and version stay.
			if (false == GcmUtils.clearGcmInformation(context)) {
				return GCM_CLEAR_REGID_FAIL;
			}
		} catch (IOException ex) {
			Log.e(TAG, "gcm unregister io exception : " + ex.getMessage());
			return GCM_UNREG_FAIL;
		}
		return GCM_UNREG_OK;
	}
}
