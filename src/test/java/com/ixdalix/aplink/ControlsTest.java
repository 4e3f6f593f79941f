/*
 * Opens the live viewer for a camera that pans and tilts and for a fisheye camera, and presses the
 * on-screen controls. It checks the parameters and pan and tilt positions the camera object
 * records, and the icons the buttons show. Icons are compared by the drawable resource they were
 * created from.
 */
package com.ixdalix.aplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.norvevia.app.activity.ActivityCamViewer;

import org.junit.Test;

import standin.SimCamera;

/** Day/night, PTZ and ePTZ arrows and home, fisheye modes and window. */
public class ControlsTest extends AppTestCase {

	@Test
	public void dayNightCyclesAndArrowsMoveThePtCamera() {
		ActivityCamViewer viewer = openViewer("10020000000001", "admin1");
		SimCamera camera = server.camera("10020000000001");
		// Home becoming visible shows the viewer has treated the camera as one that pans and
		// tilts.
		assertTrue("PT camera: Home shown", runUntil(() -> viewer.findViewById(R.id.HomeImgBtn).getVisibility() == View.VISIBLE, 10000));
		assertEquals(R.drawable.auto_white, icon(viewer, R.id.xml_day_night_mode));
		// Three presses step dncontrolmode through 2, 1, 0, and the icon is back at auto_white
		// after the last.
		for (String mode : new String[] { "2", "1", "0" }) {
			viewer.findViewById(R.id.xml_day_night_mode).performClick();
			assertTrue(runUntil(() -> mode.equals(camera.get("dncontrolmode")), 2000));
		}
		assertEquals(R.drawable.auto_white, icon(viewer, R.id.xml_day_night_mode));

		viewer.findViewById(R.id.eptz_left).performClick();
		viewer.findViewById(R.id.eptz_up).performClick();
		// One step left and one up give pan -1 and tilt 1; Home then resets both to 0.
		assertTrue(runUntil(() -> camera.pan == -1 && camera.tilt == 1, 2000));
		viewer.findViewById(R.id.HomeImgBtn).performClick();
		assertTrue(runUntil(() -> camera.pan == 0 && camera.tilt == 0, 2000));
	}

	@Test
	public void fisheyeModesAndWindowsReachTheCamera() {
		ActivityCamViewer viewer = openViewer("10020000000002", "admin2");
		SimCamera camera = server.camera("10020000000002");
		assertTrue("fisheye bar", runUntil(() -> viewer.findViewById(R.id.xml_fisheye_linearlayout).getVisibility() == View.VISIBLE
				&& icon(viewer, R.id.xml_1P) == R.drawable.fisheye_1p_on, 10000));
		// 1P starts selected; choosing 2P sends displaymode 2P and swaps which icon is on.
		viewer.findViewById(R.id.xml_2P).performClick();
		assertTrue(runUntil(() -> "2P".equals(camera.get("displaymode")), 2000));
		assertEquals(R.drawable.fisheye_2p_on, icon(viewer, R.id.xml_2P));
		assertEquals(R.drawable.fisheye_1p_off, icon(viewer, R.id.xml_1P));

		View display = viewer.findViewById(R.id.xml_viewer_frameLayoutDisplay);
		long now = SystemClock.uptimeMillis();
		// A press at the horizontal centre, two pixels above the display's bottom edge, lands in
		// the lower window, which the camera records as winid 2.
		display.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, display.getWidth() / 2f, display.getHeight() - 2f, 0));
		assertTrue("lower window", runUntil(() -> "2".equals(camera.get("winid")), 2000));

		viewer.findViewById(R.id.eptz_right_down).performClick();
		assertTrue(runUntil(() -> camera.pan == 1 && camera.tilt == -1, 2000));
		viewer.findViewById(R.id.HomeImgBtn).performClick();
		assertTrue(runUntil(() -> camera.pan == 0 && camera.tilt == 0, 2000));
	}

	private static int icon(ActivityCamViewer viewer, int id) {
		ImageButton button = viewer.findViewById(id);
		// Robolectric's drawable shadow keeps the resource ID the drawable was loaded from; 0
		// stands for a button with no drawable.
		return button.getDrawable() == null ? 0 : shadowOf(button.getDrawable()).getCreatedFromResId();
	}
}
