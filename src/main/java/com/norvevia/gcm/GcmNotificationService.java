package com.norvevia.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.ixdalix.aplink.R;
import com.norvevia.ipcam.NotificationUtils;
import com.cynonix.util.SharedPreferencesManager;

public class GcmNotificationService extends IntentService {
	private SharedPreferencesManager ntilManager;

	public GcmNotificationService() {
		super("GcmNotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ntilManager = new SharedPreferencesManager(this, getResources()
				.getString(R.string.name_sharepreferences));
		String msg = intent.getStringExtra(NotificationUtils.TAG_MSG);
		String remoteId = intent.getStringExtra(NotificationUtils.TAG_REMOTEID);
		String time = intent.getStringExtra(NotificationUtils.TAG_TIME);
		// Alerts are shown only for remote ids whose motion detection state is on; otherwise the
		// message is dropped. The wakeful intent is released either way.
		try {
			if (ntilManager.getMotionDetectionState(remoteId)) {
				NotificationUtils.alert(this, remoteId, msg, time);
			}
		} finally {
			GcmBroadcastReceiver.completeWakefulIntent(intent);
		}
	}
}
