/*
 * Opens a camera's time screen from its gear menu and checks the clock, zone and daylight saving
 * read from the camera. It then sets a manual date, time, zone and daylight saving, submits, and
 * reads the camera object's clock and named parameters back. A second pass copies the phone's time
 * across. Clock values are compared at minute precision through a yyyy-MM-dd HH:mm formatter.
 */
package com.ixdalix.aplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdalix.activity.CameraTime;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

import standin.SimCamera;

/** Camera time (gear menu, Time). */
public class CameraTimeTest extends AppTestCase {

	@Test
	public void timeLoadsAndManualDateTimeZoneAndDaylightSavingReachTheCamera() throws Exception {
		SimCamera camera = server.camera("10020000000001");
		addCamera("10020000000001", "admin1");
		CameraTime screen = open();
		assertTrue(((RadioButton) screen.findViewById(R.id.rb_auto_Config)).isChecked());
		assertEquals(20, ((Spinner) screen.findViewById(R.id.sp_time_zone)).getSelectedItemPosition());
		assertFalse(((CheckBox) screen.findViewById(R.id.cb_daylight_saving)).isChecked());
		long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
				.parse(text(screen, R.id.tv_currentDate) + " " + text(screen, R.id.tv_currentTime)).getTime();
		// The screen shows only minutes, so the shown time may differ from the camera's clock by
		// up to 120000 ms.
		assertTrue("the camera's clock", Math.abs(camera.clock().getTime() - shown) < 120000);

		screen.findViewById(R.id.rb_manually_Config).performClick();
		// Tapping the date text opens a DatePickerDialog; its month is zero-based, so 2024, 2, 5
		// reads back as 2024-03-05.
		screen.findViewById(R.id.tv_currentDate).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, 2, 5);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Tapping the time text opens a TimePickerDialog, set to 13:45 and confirmed with its
		// positive button.
		screen.findViewById(R.id.tv_currentTime).performClick();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(13, 45);
		((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		((Spinner) screen.findViewById(R.id.sp_time_zone)).setSelection(5);
		// The click flips daylight saving on, from the unchecked state asserted above.
		screen.findViewById(R.id.cb_daylight_saving).performClick();
		host.run(100);
		assertEquals("2024-03-05", text(screen, R.id.tv_currentDate));
		assertEquals("13:45", text(screen, R.id.tv_currentTime));
		screen.findViewById(R.id.btn_time_config_agree).performClick();
		assertTrue(runUntil(() -> host.top() != screen, 10000));
		assertTrue(runUntil(() -> toastShown(R.string.msgUpdateSuccess), 2000));
		// Manual mode must send the chosen clock, sntpfrequency 0, zone position 5 as wintimezone,
		// and setdaylight 1.
		assertEquals("2024-03-05 13:45", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(camera.clock()));
		assertEquals("0", camera.get("sntpfrequency"));
		assertEquals("5", camera.get("wintimezone"));
		assertEquals("1", camera.get("setdaylight"));

		CameraTime again = open();
		assertTrue(((RadioButton) again.findViewById(R.id.rb_manually_Config)).isChecked());
		assertEquals(5, ((Spinner) again.findViewById(R.id.sp_time_zone)).getSelectedItemPosition());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_daylight_saving)).isChecked());
		assertEquals("2024-03-05", text(again, R.id.tv_currentDate));
		// Copy-time replaces the manual values with the phone's current time, checked after submit
		// against System.currentTimeMillis to within two minutes.
		again.findViewById(R.id.btn_copyTime).performClick();
		again.findViewById(R.id.btn_time_config_agree).performClick();
		assertTrue(runUntil(() -> host.top() != again, 10000));
		assertTrue(Math.abs(camera.clock().getTime() - System.currentTimeMillis()) < 120000);
	}

	/** Opens the screen from the camera's gear menu and waits for the camera's clock. */
	private CameraTime open() {
		gearMenu(3);
		CameraTime screen = (CameraTime) host.top();
		// The time text contains a colon only once the camera's clock has been filled in.
		assertTrue(runUntil(() -> text(screen, R.id.tv_currentTime).contains(":"), 10000));
		host.run(100);
		return screen;
	}

	private static String text(CameraTime screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
