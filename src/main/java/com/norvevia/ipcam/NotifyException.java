/*
 * Shows an arbitrary title and message as a system notification with the stock alert icon.
 */
package com.norvevia.ipcam;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class NotifyException {

	private static final boolean enabled = true;

	public static void throwNotification(Context ctx, String Title,
			String exception) {
		if (enabled == false) {
			return;
		}
		NotificationManager notifyMgr = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setTicker(Title);
		builder.setContentTitle(Title);
		builder.setContentText(exception);
		builder.setSmallIcon(android.R.drawable.ic_dialog_alert);
		// The id is random in 0..99, so separate calls usually stack but may replace an earlier
		// notification that drew the same id.
		notifyMgr.notify((int) (Math.random() * 100), builder.build());
	}

}
