/*
 * Runs one cloud messaging registration pass on whatever thread calls it and returns an int status
 * code. It registers only when the installed versionCode is higher than the version saved through
 * GcmUtils, or when no registration id is stored. It then saves the new id and version together.
 * Otherwise it returns GCM_REG_OK with no network work.
 */
package com.norvevia.gcm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.Callable;

class GcmRegisterCallable implements Callable<Integer> {
	private static final String TAG = "Hikari";
	public static final int GCM_REG_OK = 0;
	public static final int GCM_GET_REGID_ERROR = -2;
	public static final int GCM_SENDERID_NULL = -1;
	public static final int GCM_SAVE_REGID_FAIL = -3;
	private Context context;

	public GcmRegisterCallable(Context context) {
		this.context = context;
	}

	@Override
	public Integer call() throws Exception {
		int savedVer = GcmUtils.getSavedAppVersion(context);
		PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0);
		int newVer = packageInfo.versionCode;
		String regid = GcmUtils.getGcmRegId(context);
		// The saved version defaults to 0, so on a first run with versionCode 5 the test 5 > 0
		// forces registration.
		if (newVer > savedVer || regid == null) {
			String senderId = GcmUtils.getGcmSenderId(context);
			if (senderId == null) {
				return GCM_SENDERID_NULL;
			}
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
			try {
				regid = gcm.register(senderId);
				if (regid == null) {
					return GCM_GET_REGID_ERROR;
				}
				if (false == GcmUtils.saveGcmInformation(context, regid, newVer)) {
					return GCM_SAVE_REGID_FAIL;
				}
			} catch (IOException ex) {
				Log.e(TAG, "gcm register io exception : " + ex.getMessage());
				return GCM_GET_REGID_ERROR;
			}
		}
		return GCM_REG_OK;
	}

}
