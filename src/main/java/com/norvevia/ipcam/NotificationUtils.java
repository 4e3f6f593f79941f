/*
 * Posts an alert notification, titled by the device part of the remote id, that opens MainActivity
 * as a launcher entry when tapped.
 */
package com.norvevia.ipcam;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.ixdalix.aplink.MainActivity;
import com.ixdalix.aplink.R;

public final class NotificationUtils {
	public static final String TAG_MSG = "msg";
	public static final String TAG_REMOTEID = "camid";
	public static final String TAG_TIME = "time";
	/**
	 * Every alert reuses id 123, so a new alert replaces the one shown before it.
	 */
	private static int NOTIFICATION_ID = 123;

	public static void alert(Context context, String remoteId, String msg,
			String time) {

		Intent intent = new Intent(context, MainActivity.class);

		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Request code 0 and no flags, so every alert shares one PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);

		// build notification
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);

		String DeviceID = "";
		if (remoteId != null) {
			// Keeps the text before the first @, trimmed: "cam01 @host" gives "cam01", and a null
			// id gives an empty title.
			DeviceID = remoteId.split("@")[0].trim();
		}

		builder.setSmallIcon(R.drawable.ic_launcher).setTicker(msg)
				.setContentTitle(DeviceID).setContentText(msg)
				.setDefaults(Notification.DEFAULT_ALL)
				.setContentIntent(contentIntent);
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, builder.build());
	}
}
