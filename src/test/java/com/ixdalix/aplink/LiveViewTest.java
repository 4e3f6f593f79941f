/*
 * Opens the live viewer on the test server's cameras and checks what reaches the user. It reads
 * the event text, compares the video surface's centre pixel with the camera's colour, checks the
 * video info, and checks the PCM bytes AudioTrack plays. Played audio is gathered by a Robolectric
 * audio-data listener that a test adds and unplug removes after each test. Other tests drop the
 * connection on the server and press the reconnect button found in the view tree. They then check
 * that the old AudioPlay threads end and that the sound button acts on the new line.
 */
package com.ixdalix.aplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvevia.app.activity.ActivityCamViewer;
import com.norvevia.audio.AudioPlay;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.LiveSurfaceView;
import standin.SimCamera;

/** Live view. */
public class LiveViewTest extends AppTestCase {
	/**
	 * Bytes from every AudioTrack write, in order. Access is synchronized because the listener and
	 * the test may run on different threads.
	 */
	private final ByteArrayOutputStream played = new ByteArrayOutputStream();
	/**
	 * Copies each whole buffer an AudioTrack writes into played, under the same lock the test
	 * takes to read it.
	 */
	private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
		synchronized (played) {
			played.write(data, 0, data.length);
		}
	};

	@After
	public void unplug() {
		ShadowAudioTrack.removeAudioDataListener(speaker);
	}

	@Test
	public void viewerShowsTheCamerasVideoAndPlaysItsSound() {
		ShadowAudioTrack.addAudioDataListener(speaker);
		ActivityCamViewer viewer = openViewer("10020000000001", "admin1");
		SimCamera camera = server.camera("10020000000001");
		assertTrue(runUntil(() -> viewer.getString(R.string.live_p2pMsg).equals(text(viewer, R.id.xml_viewer_tvEvent)), 3000));
		assertTrue("video drawn", runUntil(() -> near(centre(viewer), camera.color), 8000));
		assertTrue(runUntil(() -> text(viewer, R.id.xml_viewer_tvVideoInfo).contains("320"), 3000));
		// 640 bytes is two 20 ms frames of 16-bit samples at 8000 samples a second.
		assertTrue("sound played", runUntil(() -> played.size() >= 640, 3000));
		byte[] sound;
		synchronized (played) {
			sound = played.toByteArray();
		}
		assertTrue("the camera's tone, undistorted", isTone(sound));
	}

	@Test
	public void relayShowsThePlayTimeLimitAndReconnectsAfterADrop() {
		ActivityCamViewer viewer = openViewer("10020000000002", "admin2");
		SimCamera camera = server.camera("10020000000002");
		assertTrue(runUntil(() -> viewer.getString(R.string.live_relayMsg).equals(text(viewer, R.id.xml_viewer_tvEvent)), 3000));
		// The countdown counts only once its text holds a digit and the view is visible.
		assertTrue("countdown", runUntil(() -> text(viewer, R.id.xml_viewer_tvLimitTime).matches(".*\\d+.*")
				&& viewer.findViewById(R.id.xml_viewer_tvLimitTime).getVisibility() == View.VISIBLE, 8000));

		server.drop(camera);
		assertTrue(runUntil(() -> viewer.getString(R.string.Disconnect).equals(text(viewer, R.id.xml_viewer_tvEvent)), 3000));
		// The reconnect button has no ID, so it is found by searching the decor view rather than
		// by findViewById.
		View reconnect = findReconnect(viewer.getWindow().getDecorView());
		assertTrue("reconnect button", reconnect != null);
		reconnect.performClick();
		assertTrue(runUntil(() -> viewer.getString(R.string.live_relayMsg).equals(text(viewer, R.id.xml_viewer_tvEvent)), 3000));
		assertTrue("video again", runUntil(() -> near(centre(viewer), camera.color), 8000));
	}

	@Test
	public void reconnectStartsUnmutedAndEndsTheOldPlayers() {
		// Threads already playing before this viewer opened are removed below, so only this
		// viewer's players are counted.
		Set<Thread> earlier = players();
		ActivityCamViewer viewer = openViewer("10020000000001", "admin1");
		BooleanSupplier playing = () -> TalkTest.audioReady() && viewer.getString(R.string.live_p2pMsg).equals(text(viewer, R.id.xml_viewer_tvEvent));
		assertTrue(runUntil(playing, 8000));
		Set<Thread> old = players();
		old.removeAll(earlier);
		assertEquals("the viewer's two players", 2, old.size());
		// Mutes the sound before the drop; the second press after reconnecting must then mute
		// again, which shows the new line started unmuted.
		viewer.findViewById(R.id.xml_sound).performClick();
		server.drop(server.camera("10020000000001"));
		assertTrue(runUntil(() -> findReconnect(viewer.getWindow().getDecorView()) != null, 3000));
		findReconnect(viewer.getWindow().getDecorView()).performClick();
		assertTrue(runUntil(playing, 8000));
		// Each player thread of the first connection must stop within 2000 ms of the new line
		// playing.
		assertTrue("the old player threads end", runUntil(() -> old.stream().noneMatch(Thread::isAlive), 2000));
		viewer.findViewById(R.id.xml_sound).performClick();
		assertFalse("the sound button mutes the new line", AudioPlay.getInstance().isPlaying());
	}

	/** The threads now running AudioPlay's player loops. */
	private static Set<Thread> players() {
		// A thread counts when any frame of its stack is a method ending in run on a class nested
		// in AudioPlay, matched by the AudioPlay$ name prefix.
		return Thread.getAllStackTraces().entrySet().stream().filter(e -> Arrays.stream(e.getValue())
				.anyMatch(f -> f.getClassName().startsWith(AudioPlay.class.getName() + "$") && f.getMethodName().endsWith("run")))
				.map(e -> e.getKey()).collect(Collectors.toSet());
	}

	/** The reconnect button the viewer adds after a failure: the view with its click listener that no layout has. */
	private static View findReconnect(View view) {
		// Returns the first view, depth first, with no ID and a click listener; a tree with none
		// gives null.
		if (view.getId() == View.NO_ID && view.hasOnClickListeners())
			return view;
		// The instanceof check sits in the loop condition, so a view that is not a group skips the
		// loop.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findReconnect(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/** The colour at the centre of what the viewer drew on its video surface. */
	static int centre(ActivityCamViewer viewer) {
		FrameLayout display = viewer.findViewById(R.id.xml_viewer_frameLayoutDisplay);
		// 0 means nothing drawn yet: either no SurfaceView in the frame layout or no frame on its
		// shadow.
		if (display.getChildCount() == 0 || !(display.getChildAt(0) instanceof SurfaceView))
			return 0;
		// The SurfaceView's Robolectric shadow is a LiveSurfaceView that holds the frame drawn on
		// it.
		Bitmap frame = ((LiveSurfaceView) Shadow.extract(display.getChildAt(0))).frame();
		return frame == null ? 0 : frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
	}

	static boolean near(int a, int b) {
		// Each of red, green and blue must differ by under 16, and alpha is ignored; 0xFF102030
		// and 0xFF1A2030 differ by 10 in red only and match.
		return Math.abs(Color.red(a) - Color.red(b)) < 16 && Math.abs(Color.green(a) - Color.green(b)) < 16
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 16;
	}

	/** Whether every 20 ms frame played is a frame of the camera's 440 Hz tone. */
	private static boolean isTone(byte[] sound) {
		// Each step reads one 320-byte frame of 160 little-endian 16-bit samples; a partial frame
		// at the end is not checked.
		for (int offset = 0; offset + 320 <= sound.length; offset += 320) {
			int first = (short) ((sound[offset] & 0xff) | (sound[offset + 1] << 8));
			boolean found = false;
			// The frame may sit at any of 400 positions 160 samples apart along the tone, 8
			// seconds in all, and matches if one of them equals it exactly on every sample.
			for (int n = 0; n < 400 && !found; n++) {
				found = true;
				for (int i = 0; i < 160 && found; i++) {
					// The expected sample is 8000·sin(2π·440·t/8000) at sample index t = n·160 +
					// i, and the cast truncates toward zero.
					short expected = (short) (8000 * Math.sin(2 * Math.PI * 440 * (n * 160 + i) / 8000));
					// The high byte's sign extension is cut off by the short cast. Bytes 0x95,
					// 0x0A give 0x0A95 = 2709, the expected sample i=1 at n=0, since
					// 8000·sin(2π·440/8000) ≈ 2709.9.
					found = (short) ((sound[offset + 2 * i] & 0xff) | (sound[offset + 2 * i + 1] << 8)) == expected;
				}
			}
			if (!found)
				return false;
		}
		// An empty or shorter-than-one-frame recording fails rather than passing with nothing
		// checked.
		return sound.length >= 320;
	}
}
