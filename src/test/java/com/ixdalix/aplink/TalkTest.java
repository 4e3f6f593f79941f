/*
 * Tests speaker mute and microphone talkback on a simulated camera. A fake AudioRecord source
 * fills every read with alternating 0x34 and 0x12 bytes and sleeps 20 ms. The tests compare what
 * the camera heard with that pattern and limit how much arrives after the mic is turned off or
 * toggled. audioReady is polled until playback and capture are both set up. The two-way test first
 * changes the setting from the fourth tab, then expects the speaker to stay on while talking.
 */
package com.ixdalix.aplink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.norvevia.app.activity.ActivityCamViewer;
import com.norvevia.audio.AudioCapture;
import com.norvevia.audio.AudioPlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import standin.SimCamera;

/** Speaker mute, and microphone talkback to the camera as the two-way setting says. */
public class TalkTest extends AppTestCase {
	static final String ID = "10020000000001";

	@Before
	public void microphone() {
		// The phone's microphone hears a steady pattern, 20 ms a read, as a device's would.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int length, boolean blocking) {
				for (int i = 0; i < length; i++)
					data[offset + i] = (byte) (i % 2 == 0 ? 0x34 : 0x12);
				try {
					// The 20 ms sleep paces each read the way a device's microphone would.
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return length;
			}
		});
	}

	@After
	public void unplug() {
		// Clearing the source keeps the fake microphone from carrying over into other tests.
		ShadowAudioRecord.clearSource();
	}

	/** The viewer sets up playback and capture on the camera's first audio frame. */
	static boolean audioReady() {
		// Reads the private audioRecord field by reflection; it is non-null once capture is set
		// up.
		return AudioPlay.getInstance().isPlaying() && ReflectionHelpers.getField(AudioCapture.getInstance(), "audioRecord") != null;
	}

	/** Opens the camera's viewer and waits until its sound is set up. */
	private ActivityCamViewer openViewerWithSound() {
		ActivityCamViewer viewer = openViewer(ID, "admin1");
		assertTrue("sound", runUntil(TalkTest::audioReady, 8000));
		return viewer;
	}

	@Test
	public void muteStopsTheSpeakerAndTheMicTalksToTheCamera() {
		ActivityCamViewer viewer = openViewerWithSound();
		SimCamera camera = server.camera(ID);
		viewer.findViewById(R.id.xml_sound).performClick();
		assertFalse("muted", AudioPlay.getInstance().isPlaying());
		viewer.findViewById(R.id.xml_sound).performClick();
		assertTrue(AudioPlay.getInstance().isPlaying());

		viewer.findViewById(R.id.xml_mic).performClick();
		// 640 bytes are two frames of 320 bytes, and the first 640 must match the microphone
		// pattern byte for byte.
		assertTrue("the camera hears the phone", runUntil(() -> camera.heard().length >= 640, 3000));
		byte[] heard = Arrays.copyOf(camera.heard(), 640);
		byte[] expected = new byte[640];
		for (int i = 0; i < expected.length; i++)
			expected[i] = (byte) (i % 2 == 0 ? 0x34 : 0x12);
		assertArrayEquals(expected, heard);
		// With the default one-way setting the speaker must stop while the mic is on.
		assertFalse("one-way audio mutes the speaker while talking", AudioPlay.getInstance().isPlaying());

		viewer.findViewById(R.id.xml_mic).performClick();
		// 300 ms lets frames already in flight arrive. After that, at most 640 bytes, two frames,
		// may come in during the next 500 ms.
		host.run(300);
		int stopped = camera.heard().length;
		host.run(500);
		assertTrue("talkback off", camera.heard().length - stopped <= 640);
		assertTrue(AudioPlay.getInstance().isPlaying());
	}

	@Test
	public void micOffAndOnAgainTalksAtOneFrameEach20Ms() {
		ActivityCamViewer viewer = openViewerWithSound();
		SimCamera camera = server.camera(ID);
		viewer.findViewById(R.id.xml_mic).performClick();
		assertTrue(runUntil(() -> camera.heard().length > 0, 3000));
		viewer.findViewById(R.id.xml_mic).performClick();
		viewer.findViewById(R.id.xml_mic).performClick();
		host.run(300);
		int before = camera.heard().length;
		host.run(1000);
		// At 320 bytes each 20 ms, one second gives 16000 bytes. The limit of 20000 allows slack,
		// but a second recorder thread would give about 32000.
		assertTrue("one recorder thread: 320 bytes each 20 ms", camera.heard().length - before <= 20000);
	}

	@Test
	public void twoWayAudioKeepsTheSpeakerOnWhileTalking() {
		startToTabs();
		// Tab 3 holds the two-way audio setting, which must be changed before the viewer opens so
		// that the viewer uses it.
		clickHandler(tab(3), "onTwoWayAudioClick");
		answerAlert(1, AlertDialog.BUTTON_NEGATIVE);
		ActivityCamViewer viewer = openViewerWithSound();
		SimCamera camera = server.camera(ID);
		viewer.findViewById(R.id.xml_mic).performClick();
		assertTrue(runUntil(() -> camera.heard().length > 0, 3000));
		assertTrue(AudioPlay.getInstance().isPlaying());
	}
}
