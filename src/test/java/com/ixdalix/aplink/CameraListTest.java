/*
 * Drives the camera list tab against the test server's cameras. Each test stores cameras, opens
 * tab 0 and changes what a camera answers or its password on the server side. It then refreshes
 * with a pull-down gesture and waits for each row's status text. Rows are found by their shown
 * title through row and status, so assertions read the same text a user sees. Passwords are
 * checked both on the camera object and in the SQLite store through storedPassword, and tests that
 * end on server.failures expect it to be empty.
 */
package com.ixdalix.aplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdalix.activity.CameraList;
import com.ixdalix.db.SQLiteAgent;
import com.ixdalix.util.CameraListItem;

import org.junit.Test;


/** The camera list, a password error, changing a camera's password. */
public class CameraListTest extends AppTestCase {
	private static final String FRONT = "10020000000001", GARDEN = "10020000000002";

	@Test
	public void listShowsTitlesAndStatusAndPullDownFetchesThemAgain() {
		addCamera(FRONT, "admin1");
		addCamera(GARDEN, "admin2");
		CameraList list = tab(0);
		// Both statuses are polled in one condition, so the wait ends only once every row shows
		// the online string; status returns null until a row is drawn, which keeps the condition
		// false.
		assertTrue(runUntil(() -> online().equals(status("Front Door")) && online().equals(status("Garden")), 2000));

		// The camera is renamed at the camera itself, and the other one goes away.
		server.camera(FRONT).answer("APPRO_SET=1002 /vb.htm?cameratitle=Porch");
		server.camera(GARDEN).online = false;
		pullDown(list);
		assertTrue(runUntil(() -> online().equals(status("Porch"))
				&& list.getString(R.string.cam_offline).equals(status("Garden")), 3000));
		// The title the camera reported must also reach the stored camera record, not only the
		// row.
		assertEquals("Porch", new SQLiteAgent(list).getCameraName(FRONT));

		server.camera(FRONT).password = "other";
		pullDown(list);
		// After the camera's password changes, the row stays in the list (two rows still) but
		// shows the password error string.
		assertTrue(runUntil(() -> list.getString(R.string.msgPwdError).equals(status("Porch")), 3000));
		assertEquals(2, rows().getCount());
		assertTrue(server.failures.toString(), server.failures.isEmpty());
	}

	@Test
	public void tappingACameraWithAWrongPasswordAsksForItAgain() {
		addCamera(FRONT, "admin1");
		server.camera(FRONT).password = "changed";
		CameraList list = tab(0);
		pullDown(list);
		assertTrue(runUntil(() -> list.getString(R.string.msgPwdError).equals(status("Front Door")), 3000));

		View row = row("Front Door");
		// performItemClick needs the row's adapter position, taken from the view itself so the tap
		// hits that exact row.
		rows().performItemClick(row, rows().getPositionForView(row), 0);
		host.run(100);
		AlertDialog auth = latestAlert();
		assertTrue(auth.isShowing());
		// The auth dialog comes prefilled with the tapped camera's ID; the new password goes in
		// the Auth field, and the negative button is the one that confirms.
		assertEquals(FRONT, ((EditText) auth.findViewById(R.id.device_id)).getText().toString());
		((EditText) auth.findViewById(R.id.Auth)).setText("changed");
		auth.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		assertTrue(runUntil(() -> online().equals(status("Front Door")), 3000));
		assertEquals("changed", storedPassword(FRONT));
		assertTrue(server.failures.toString(), server.failures.isEmpty());
	}

	@Test
	public void gearMenuChangesTheCamerasPasswordWhenBothEntriesMatch() {
		addCamera(FRONT, "admin1");
		CameraList list = tab(0);
		assertTrue(runUntil(() -> online().equals(status("Front Door")), 2000));

		changePassword("secret", "secrets");
		// Mismatched entries must stop at a toast and leave the camera's password untouched.
		assertTrue(toastShown(R.string.msgPwdnotMatch));
		assertEquals("admin1", server.camera(FRONT).password);

		long sent = changePassword("secret", "secret");
		assertTrue(runUntil(() -> toastShown(R.string.msgModifiedSuccessfully), 6000));
		// The gap is measured from the moment Yes was pressed, as returned by changePassword, so
		// the success toast must come no sooner than 3000 ms after it.
		assertTrue("1004 follows 1003 after 3 s", SystemClock.uptimeMillis() - sent >= 3000);
		assertEquals("secret", server.camera(FRONT).password);
		assertEquals("secret", storedPassword(FRONT));

		// The stored password is the one the camera now takes.
		pullDown(list);
		// Right after a refresh the row first shows the connecting string and only then online, so
		// the stored new password is used for a fresh login.
		assertTrue(runUntil(() -> list.getString(R.string.connecting).equals(status("Front Door")), 1000));
		assertTrue(runUntil(() -> online().equals(status("Front Door")), 3000));
		assertTrue(server.failures.toString(), server.failures.isEmpty());
	}

	@Test
	public void pullDownEndsItsSpinner() {
		addCamera(FRONT, "admin1");
		CameraList list = tab(0);
		pullDown(list);
		// pullDown has already run the host for 100 ms before returning, so the spinner must have
		// stopped within that time.
		assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.laySwipe)).isRefreshing());
	}

	@Test
	public void aCameraThatNeverAnswersShowsUnknownAfterTheWait() {
		addCamera(FRONT, "admin1");
		CameraList list = tab(0);
		// With answering off, the row reaches the unknown-state string only after the app's wait,
		// hence the 20000 ms budget.
		server.setAnswering(false);
		pullDown(list);
		assertTrue(runUntil(() -> list.getString(R.string.cam_unknownState).equals(status("Front Door")), 20000));
	}

	/** The gear of the camera's row, menu item 1, then both entries and Yes; returns when Yes was pressed. */
	private long changePassword(String password, String confirm) {
		// The gear image in the row opens a menu dialog; item 1 of its list opens the
		// change-password dialog read next.
		row("Front Door").findViewById(R.id.imgbtn).performClick();
		host.run(100);
		latestAlert().getListView().performItemClick(null, 1, 1);
		host.run(100);
		AlertDialog dialog = latestAlert();
		assertEquals(FRONT, ((EditText) dialog.findViewById(R.id.device_id)).getText().toString());
		((EditText) dialog.findViewById(R.id.Auth)).setText(password);
		((EditText) dialog.findViewById(R.id.Auth2)).setText(confirm);
		// The press time is taken just before the click so the caller can measure delays from it.
		long pressed = SystemClock.uptimeMillis();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.run(100);
		return pressed;
	}

	/** Pulls the list down from its top, as a finger would. */
	private void pullDown(CameraList list) {
		View swipe = list.findViewById(R.id.laySwipe);
		long t = SystemClock.uptimeMillis();
		// Down at y=10, a move to 60 that starts the drag, a move to 300 that carries it, then up
		// at 300; x stays at 100 and events are 20 ms apart.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { 10, 60, 300, 300 };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent event = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
			swipe.dispatchTouchEvent(event);
			// Each obtained event goes back to the pool once dispatched.
			event.recycle();
		}
		// Running the host for 100 ms lets the refresh the gesture started go out before the
		// caller checks anything.
		host.run(100);
	}

	private String online() {
		return host.top().getString(R.string.cam_online);
	}

	private ListView rows() {
		// The list lives inside MainActivity's local activity manager, so host.top() must be
		// MainActivity here or the cast fails.
		CameraList list = (CameraList) ((MainActivity) host.top()).getLocalActivityManager().getCurrentActivity();
		return list.findViewById(R.id.view_main_listView);
	}

	/** The shown row with that title, or null. */
	private View row(String title) {
		// Only rows currently laid out as children are searched, so a row scrolled out of view
		// counts as absent.
		ListView rows = rows();
		for (int i = 0; i < rows.getChildCount(); i++)
			if (title.equals(((TextView) rows.getChildAt(i).findViewById(R.id.camName)).getText().toString()))
				return rows.getChildAt(i);
		return null;
	}

	/** The status shown in the row with that title, or null. */
	private String status(String title) {
		View row = row(title);
		// Returning null instead of throwing lets runUntil conditions simply stay false until the
		// row appears.
		return row == null ? null : ((TextView) row.findViewById(R.id.network)).getText().toString();
	}

	private String storedPassword(String deviceId) {
		// Reads every stored camera and returns the password of the first whose Device_ID matches,
		// or null if none does.
		for (CameraListItem camera : new SQLiteAgent(host.top()).getCameraList())
			if (camera.Device_ID.equals(deviceId))
				return camera.Device_Password;
		return null;
	}
}
