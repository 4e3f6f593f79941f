/*
 * Turns push on for one camera through its notification screen, then deletes that camera from the
 * delete tab. It restarts to the tabs and checks the store, the server subscription and the camera
 * list. Only the checked camera is removed, and its push must also be turned off on the server.
 */
package com.ixdalix.aplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdalix.activity.CameraList;
import com.ixdalix.activity.DeleteCamera;
import com.ixdalix.activity.NotificationAndRecActivity;
import com.ixdalix.db.SQLiteAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Deleting cameras. */
public class DeleteCameraTest extends AppTestCase {
	private static final String FRONT = "10020000000001", GARDEN = "10020000000002";

	@Test
	public void checkedCamerasLeaveTheListAndTheirPushIsTurnedOff() {
		addCamera(FRONT, "admin1");
		addCamera(GARDEN, "admin2");

		// Push for the camera is turned on first, on its notification screen.
		gearMenu(2);
		// The wait also requires the latest dialog to be closed, so the checkbox is set only once
		// the screen has finished with its dialog.
		assertTrue(runUntil(() -> host.top() instanceof NotificationAndRecActivity && !ShadowDialog.getLatestDialog().isShowing(), 3000));
		((CheckBox) host.top().findViewById(R.id.xml_Notify_checkBox)).setChecked(true);
		clickHandler(host.top(), "notify_agree");
		assertTrue(runUntil(() -> host.top() instanceof MainActivity, 3000));
		// Confirming with the box checked must leave the server subscribed for FRONT; this is the
		// state the delete has to undo.
		assertTrue(server.isSubscribed(server.camera(FRONT)));

		MainActivity before = (MainActivity) host.top();
		DeleteCamera delete = tab(2);
		ListView checks = delete.findViewById(R.id.lv);
		assertEquals(2, checks.getCount());
		View row = row(checks, R.id.title, "Front Door");
		// Tapping the row toggles its checkbox, which marks the camera for onDeleteClick.
		checks.performItemClick(row, checks.getPositionForView(row), 0);
		assertTrue(((CheckBox) row.findViewById(R.id.cb)).isChecked());
		clickHandler(delete, "onDeleteClick");

		assertTrue(runUntil(() -> host.top() != before, 1000));
		// The tabs are started afresh, so the list and store are read after the delete rather than
		// from the earlier MainActivity.
		startToTabs();
		SQLiteAgent db = new SQLiteAgent(host.top());
		assertNull(db.getCameraName(FRONT));
		assertNotNull(db.getCameraName(GARDEN));
		assertFalse(server.isSubscribed(server.camera(FRONT)));
		ListView rows = ((CameraList) tab(0)).findViewById(R.id.view_main_listView);
		assertEquals(1, rows.getCount());
		assertEquals("Garden", ((TextView) rows.getChildAt(0).findViewById(R.id.camName)).getText().toString());
		assertTrue(server.failures.toString(), server.failures.isEmpty());
	}

	/** The shown row whose text view shows that title. */
	private static View row(ListView rows, int titleId, String title) {
		for (int i = 0; i < rows.getChildCount(); i++)
			if (title.equals(((TextView) rows.getChildAt(i).findViewById(titleId)).getText().toString()))
				return rows.getChildAt(i);
		// Unlike a null result, a missing row fails the test at once with the title in the
		// message.
		throw new AssertionError("no row " + title);
	}
}
