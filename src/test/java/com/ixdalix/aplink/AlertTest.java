/*
 * Checks that alerts reach the notification bar only for a camera whose alerts are on. The test
 * adds one camera, opens its gear menu item 2, waits for the motion setting to load, ticks the
 * notify box and agrees. It then sends a server motion alert and a GCM push for that camera, and a
 * push for a second camera that was never added. Notifications are matched by their title, which
 * is the camera ID.
 */
package com.ixdalix.aplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import standin.SimCamera;

/** Alerts, from the camera through the C2C server and from a GCM push. */
public class AlertTest extends AppTestCase {

	@Test
	public void motionAlertAndPushPostANotificationOnlyForACameraWithAlertsOn() {
		SimCamera camera = server.camera("10020000000001");
		addCamera("10020000000001", "admin1");
		gearMenu(2);
		Activity screen = host.top();
		assertTrue(runUntil(() -> ((RadioButton) screen.findViewById(R.id.rb_motion)).isChecked(), 10000));
		screen.findViewById(R.id.xml_Notify_checkBox).performClick();
		clickHandler(screen, "notify_agree");
		// Alerts are sent only after the settings screen has closed.
		assertTrue(runUntil(() -> host.top() != screen, 10000));

		Context app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		server.motion(camera);
		assertTrue(runUntil(() -> posted(manager, "10020000000001") != null, 10000));
		assertEquals("Motion detected", text(posted(manager, "10020000000001")));

		// Clears the motion notification so the next check sees only the push.
		manager.cancelAll();
		push(app, camera.uid, "Someone at the door");
		assertTrue(runUntil(() -> posted(manager, "10020000000001") != null, 10000));
		assertEquals("Someone at the door", text(posted(manager, "10020000000001")));

		manager.cancelAll();
		push(app, server.camera("10020000000002").uid, "Motion in the garden");
		// This wait must time out, since the second camera was never added; the push's wake lock
		// must be released anyway.
		assertFalse(runUntil(() -> posted(manager, "10020000000002") != null, 2000));
		assertFalse("the push's wake lock is released", ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/** A GCM message as Google's service delivers it: a broadcast to the app's GCM receiver. */
	private void push(Context app, String cameraUid, String message) {
		// The action and the package category address the app's GCM receiver, and the extras are
		// the ones that receiver forwards.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra("msg", message).putExtra("camid", cameraUid)
				.putExtra("time", "2024-03-05 13:45:00");
		app.sendBroadcast(intent);
		host.run(100);
	}

	/** The notification shown with that title, or null. */
	private static Notification posted(NotificationManager manager, String title) {
		for (Notification notification : shadowOf(manager).getAllNotifications())
			if (title.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE))))
				return notification;
		return null;
	}

	private static String text(Notification notification) {
		return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
