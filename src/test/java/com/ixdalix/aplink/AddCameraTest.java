package com.ixdalix.aplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.ixdalix.activity.CameraList;
import com.ixdalix.db.SQLiteAgent;

import org.junit.Test;

/** Job 2: adding a camera. */
public class AddCameraTest extends AppTestCase {

	@Test
	public void addedCameraIsStoredWithItsTitleAndListed() {
		startToTabs();
		submitCamera("10020000000001", "admin1");
		assertTrue(runUntil(() -> host.top().getString(R.string.msgAddSuccess).equals(lastToast()), 3000));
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
		assertEquals(host.top().getString(R.string.msgInputDevideId), lastToast());

		submitCamera("10020000000001", "admin1");
		assertTrue(runUntil(() -> host.top().getString(R.string.msgAddSuccess).equals(lastToast()), 3000));
		startToTabs();
		submitCamera("10020000000001", "admin1");
		assertTrue(runUntil(() -> host.top().getString(R.string.msgExist).equals(lastToast()), 3000));

		submitCamera("10020000000003", "admin3");
		assertTrue(runUntil(() -> lastToast().startsWith(host.top().getString(R.string.errAddResult)), 9000));
		assertNull(new SQLiteAgent(host.top()).getCameraName("10020000000003"));
	}
}
