/*
 * Opens a camera's settings screen from its gear menu and checks the values loaded from the test
 * server's camera. It then edits and submits them, reopens the screen to see the changes persist
 * and triggers a reboot. Each check reads either a spinner's selected item as text or a parameter
 * the camera object stores by name.
 */
package com.ixdalix.aplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixdalix.activity.CameraSetup;
import com.ixdalix.db.SQLiteAgent;

import org.junit.Test;

import standin.SimCamera;

/** Camera settings (gear menu, Settings). */
public class CameraSetupTest extends AppTestCase {

	@Test
	public void settingsLoadChangeOnTheCameraAndReboot() {
		SimCamera camera = server.camera("10020000000001");
		addCamera("10020000000001", "admin1");
		CameraSetup setup = openSettings();
		assertEquals("Front Door", ((EditText) setup.findViewById(R.id.ed_configName)).getText().toString());
		assertEquals("H.264", selected(setup, R.id.cb_configCodec));
		assertEquals("320x240", selected(setup, R.id.cb_configFrameSize));
		assertEquals("320x240", selected(setup, R.id.cb_configViewArea));
		assertEquals("10", selected(setup, R.id.cb_configFps));
		assertTrue(((CheckBox) setup.findViewById(R.id.cb_configAudioEn)).isChecked());
		assertFalse(((CheckBox) setup.findViewById(R.id.cb_flipEn)).isChecked());
		// The view-area row is visible for this camera; the second test expects the other camera
		// to hide it.
		assertEquals(View.VISIBLE, setup.findViewById(R.id.tableRow6).getVisibility());

		((EditText) setup.findViewById(R.id.ed_configName)).setText("Back Door");
		((Spinner) setup.findViewById(R.id.cb_configFps)).setSelection(3);
		// Gives the edits a 100 ms host run before the submit handler is invoked.
		host.run(100);
		clickHandler(setup, "onSubmitClick");
		// Submit is expected to leave the screen, so the test waits for a new top activity and
		// then for the success toast.
		assertTrue(runUntil(() -> host.top() != setup, 10000));
		assertTrue(runUntil(() -> toastShown(R.string.msgUpdateSuccess), 2000));
		assertEquals("Back Door", camera.get("cameratitle"));
		// Fps position 3 reaches the camera as profile2rate 5, and the reopened screen shows 5
		// again.
		assertEquals("5", camera.get("profile2rate"));
		assertEquals("G.711", camera.get("audiotype"));
		// The new name is also written to the local store under the same camera ID.
		assertEquals("Back Door", new SQLiteAgent(setup).getCameraName("10020000000001"));

		CameraSetup again = openSettings();
		assertEquals("Back Door", ((EditText) again.findViewById(R.id.ed_configName)).getText().toString());
		assertEquals("5", selected(again, R.id.cb_configFps));
		clickHandler(again, "onReboot");
		// onReboot must lead to exactly one reboot on the camera within 10000 ms.
		assertTrue(runUntil(() -> camera.reboots == 1, 10000));
	}

	@Test
	public void viewAreaRowIsHiddenWhenTheCameraDisablesIt() {
		addCamera("10020000000002", "admin2");
		CameraSetup setup = openSettings();
		assertEquals(View.GONE, setup.findViewById(R.id.tableRow6).getVisibility());
	}

	@Test
	public void aCurrentResolutionOutsideTheListStillLoads() {
		// The camera reports 1280x720 as its current resolution; loading must still fill in the
		// name and show 320x240 for the view area.
		server.camera("10020000000001").answer("APPRO_SET=1002 /vb.htm?profile2resolution=1280x720");
		addCamera("10020000000001", "admin1");
		CameraSetup setup = openSettings();
		assertEquals("Front Door", ((EditText) setup.findViewById(R.id.ed_configName)).getText().toString());
		assertEquals("320x240", selected(setup, R.id.cb_configViewArea));
	}

	/** Opens Settings from the camera's gear menu and waits for the camera's values. */
	private CameraSetup openSettings() {
		gearMenu(0);
		CameraSetup setup = (CameraSetup) host.top();
		// The fps spinner gets a selected item only once the camera's values have arrived, so that
		// marks the end of loading.
		assertTrue(runUntil(() -> ((Spinner) setup.findViewById(R.id.cb_configFps)).getSelectedItem() != null, 10000));
		host.run(100);
		return setup;
	}

	private static String selected(CameraSetup setup, int id) {
		// String.valueOf turns a missing selection into the text "null" rather than throwing.
		return String.valueOf(((Spinner) setup.findViewById(id)).getSelectedItem());
	}
}
