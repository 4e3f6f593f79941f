package com.norvevia.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM pushes and hands each one, extras "msg", "camid" and "time" included, to
 * GcmNotificationService while holding a wake lock; the service releases it.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(),
				GcmNotificationService.class.getName());
		// setComponent keeps the extras and sends the same intent to the service. The wake lock
		// taken here is held until the service calls completeWakefulIntent.
		startWakefulService(context, intent.setComponent(comp));
		// Marks the broadcast as handled.
		setResultCode(Activity.RESULT_OK);
	}
}
