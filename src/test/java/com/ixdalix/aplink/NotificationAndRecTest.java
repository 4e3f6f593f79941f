/*
 * Opens the notification-and-recording screen for a simulated camera, checks the values it loads,
 * changes them and applies them. After applying, the screen must close with a success toast. The
 * camera must then hold the new values, the server must show a push subscription and shared
 * preferences must list the camera's uid. Reopening the screen must show the saved values.
 */
package com.ixdalix.aplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdalix.activity.NotificationAndRecActivity;

import org.junit.Test;

import standin.SimCamera;

/** Notification and recording settings (gear menu, Notification and recording). */
public class NotificationAndRecTest extends AppTestCase {

	@Test
	public void settingsLoadAndApplyReachTheCameraAndTurnOnItsPush() {
		SimCamera camera = server.camera("10020000000001");
		addCamera("10020000000001", "admin1");
		NotificationAndRecActivity screen = open();
		assertEquals(0, ((Spinner) screen.findViewById(R.id.cb_remote_record)).getSelectedItemPosition());
		assertTrue(((RadioButton) screen.findViewById(R.id.rb_motion)).isChecked());
		// The bar's position and the number shown beside it must agree, both reading 7.
		assertEquals(7, ((SeekBar) screen.findViewById(R.id.xml_MD_seekBar)).getProgress());
		assertEquals("7", ((TextView) screen.findViewById(R.id.xml_MD_seekBarValue)).getText().toString());
		assertTrue(((CheckBox) screen.findViewById(R.id.xml_MD_checkBox)).isChecked());
		assertFalse(((CheckBox) screen.findViewById(R.id.xml_Notify_checkBox)).isChecked());

		((Spinner) screen.findViewById(R.id.cb_remote_record)).setSelection(1);
		((SeekBar) screen.findViewById(R.id.xml_MD_seekBar)).setProgress(4);
		// Choosing PIR is expected to reach the camera as motionenable "0" and pirenable "1".
		screen.findViewById(R.id.rb_PIR).performClick();
		screen.findViewById(R.id.xml_Notify_checkBox).performClick();
		// The 100 ms run lets the checkbox click be handled before the notify_agree handler is
		// called.
		host.run(100);
		clickHandler(screen, "notify_agree");
		// Applying closes the screen; up to 10 s of main-looper time is allowed for the round trip
		// to the camera.
		assertTrue(runUntil(() -> host.top() != screen, 10000));
		assertTrue(runUntil(() -> toastShown(R.string.msgUpdateSuccess), 2000));
		// The camera keeps each value as the string the app sent, so the switches are compared as
		// their two semicolon-separated fields.
		assertEquals("0;0", camera.get("record_switch_lite"));
		assertEquals("0;1", camera.get("event_switch_lite"));
		// Sensitivity 4 on the bar reaches the camera as "40".
		assertEquals("40", camera.get("motioncvalue"));
		assertEquals("0", camera.get("motionenable"));
		assertEquals("1", camera.get("pirenable"));
		assertTrue(server.isSubscribed(camera));
		assertTrue(screen.getSharedPreferences(screen.getString(R.string.name_sharepreferences), 0)
				.getString("ENABLE_MOTION_DETECT_LIST", "").contains(camera.uid));

		NotificationAndRecActivity again = open();
		assertEquals(1, ((Spinner) again.findViewById(R.id.cb_remote_record)).getSelectedItemPosition());
		assertTrue(((RadioButton) again.findViewById(R.id.rb_PIR)).isChecked());
		assertEquals(4, ((SeekBar) again.findViewById(R.id.xml_MD_seekBar)).getProgress());
		assertTrue(((CheckBox) again.findViewById(R.id.xml_Notify_checkBox)).isChecked());
	}

	/** Opens the screen from the camera's gear menu and waits for the camera's values. */
	private NotificationAndRecActivity open() {
		gearMenu(2);
		NotificationAndRecActivity screen = (NotificationAndRecActivity) host.top();
		// A checked radio button is taken as the sign that the camera's values have arrived. The
		// extra 100 ms lets the rest of the screen take them.
		assertTrue(runUntil(() -> ((RadioButton) screen.findViewById(R.id.rb_motion)).isChecked()
				|| ((RadioButton) screen.findViewById(R.id.rb_PIR)).isChecked(), 10000));
		host.run(100);
		return screen;
	}
}
