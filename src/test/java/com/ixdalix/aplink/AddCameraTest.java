/*
 * Drives the Add tab through AppTestCase and checks each outcome by its toast, by the camera
 * database and by the camera list. One test adds a camera, then expects its title both stored and
 * shown in the first list row. The other walks through an empty ID, the same ID added twice, and a
 * device that never answers.
 */
package com.ixdalix.aplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.ixdalix.activity.CameraList;
import com.ixdalix.db.SQLiteAgent;

import org.junit.Test;

/** Adding a camera. */
public class AddCameraTest extends AppTestCase {

	@Test
	public void addedCameraIsStoredWithItsTitleAndListed() {
		startToTabs();
		submitCamera("10020000000001", "admin1");
		assertTrue(runUntil(() -> toastShown(R.string.msgAddSuccess), 3000));
		// No name is ever typed, so the stored title must come from the add flow itself.
		assertEquals("Front Door", new SQLiteAgent(host.top()).getCameraName("10020000000001"));
		startToTabs();
		CameraList list = tab(0);
		ListView rows = list.findViewById(R.id.view_main_listView);
		assertEquals(1, rows.getCount());
		assertEquals("Front Door", ((TextView) rows.getChildAt(0).findViewById(R.id.camName)).getText().toString());
	}

	@Test
	public void emptyIdAlreadyAddedAndNoAnswerEachSaySo() {
		startToTabs();
		submitCamera("", "x");
		assertTrue(toastShown(R.string.msgInputDevideId));

		submitCamera("10020000000001", "admin1");
		assertTrue(runUntil(() -> toastShown(R.string.msgAddSuccess), 3000));
		startToTabs();
		submitCamera("10020000000001", "admin1");
		assertTrue(runUntil(() -> toastShown(R.string.msgExist), 3000));

		submitCamera("10020000000003", "admin3");
		// The failure toast appends the ID after a line break, and the test waits up to 9 seconds
		// for the unanswered add to give up.
		assertTrue(runUntil(() -> toastShown(host.top().getString(R.string.errAddResult) + "\n10020000000003"), 9000));
		assertNull(new SQLiteAgent(host.top()).getCameraName("10020000000003"));
	}
}
