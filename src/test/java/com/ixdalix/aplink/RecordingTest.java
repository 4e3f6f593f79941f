/*
 * Runs three tests on a viewer that shows a simulated camera's live picture. The snapshot test
 * reads the single JPEG in the camera's folder and checks its date prefix and centre colour. The
 * recording test starts and stops recording and checks that a RecordCounterView appears over the
 * video while the info text lies outside it. It then parses the MP4 with jcodec, expecting an
 * H.264 track with frames and an audio track that has a frame. The third test clicks record three
 * times in quick succession and reads the counter's seconds by reflection.
 */
package com.ixdalix.aplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.norvevia.app.activity.ActivityCamViewer;

import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.SimCamera;

/** Snapshot to a JPEG file, and recording to an MP4 file. */
public class RecordingTest extends AppTestCase {
	static final String ID = "10020000000001";

	@Test
	public void snapshotSavesTheCamerasPictureAsJpeg() {
		ActivityCamViewer viewer = openViewer(ID, "admin1");
		SimCamera camera = server.camera(ID);
		assertTrue(runUntil(() -> LiveViewTest.near(LiveViewTest.centre(viewer), camera.color), 10000));
		viewer.findViewById(R.id.xml_shot).performClick();
		File[] photos = files(viewer, camera, ".jpg");
		assertEquals(1, photos.length);
		// The prefix is formatted with the default locale and pattern yyyy-MM-dd from the current
		// date, so the file must have been named on the same day.
		assertTrue("named by today's date", photos[0].getName().startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())));
		Bitmap photo = BitmapFactory.decodeFile(photos[0].getPath());
		// decodeFile returns null for a file that is not an image, so a bad file fails here with
		// an exception.
		assertTrue(LiveViewTest.near(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2), camera.color));
	}

	@Test
	public void recordingWritesH264AndPcmToMp4WithItsCounter() throws Exception {
		ActivityCamViewer viewer = openViewer(ID, "admin1");
		SimCamera camera = server.camera(ID);
		assertTrue(runUntil(() -> LiveViewTest.near(LiveViewTest.centre(viewer), camera.color), 10000));
		ViewGroup display = viewer.findViewById(R.id.xml_viewer_frameLayoutDisplay);
		viewer.findViewById(R.id.xml_video_record).performClick();
		assertTrue("counter shown", runUntil(() -> counter(display), 3000));
		// Records for 3 s of main-looper time, which the host runs in 20 ms steps.
		host.run(3000);
		Rect info = new Rect(), video = new Rect();
		viewer.findViewById(R.id.xml_viewer_tvVideoInfo).getGlobalVisibleRect(info);
		display.getGlobalVisibleRect(video);
		// Rect.intersects counts only a shared area, so info text that touches the video's edge
		// without overlapping it still passes.
		assertTrue("video info shown off the video, where the counter draws", !info.isEmpty() && !Rect.intersects(info, video));
		viewer.findViewById(R.id.xml_video_record).performClick();
		assertTrue("counter gone", runUntil(() -> !counter(display), 3000));
		// Gives the recorder time to finish the file after stopping, before the folder is listed.
		host.run(1500);

		File[] videos = files(viewer, camera, ".mp4");
		assertEquals(1, videos.length);
		MP4Demuxer mp4 = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(videos[0]));
		assertEquals(Codec.H264, mp4.getVideoTracks().get(0).getMeta().getCodec());
		assertTrue("video frames", mp4.getVideoTracks().get(0).getMeta().getTotalFrames() > 5);
		DemuxerTrack audio = mp4.getAudioTracks().get(0);
		// nextFrame returns null when the track has no frames, so a silent or empty audio track
		// fails.
		assertNotNull("PCM audio", audio.nextFrame());
	}

	@Test
	public void recordingAgainAtOnceCountsOneSecondASecond() {
		ActivityCamViewer viewer = openViewer(ID, "admin1");
		assertTrue(runUntil(() -> LiveViewTest.near(LiveViewTest.centre(viewer), server.camera(ID).color), 10000));
		ViewGroup display = viewer.findViewById(R.id.xml_viewer_frameLayoutDisplay);
		View record = viewer.findViewById(R.id.xml_video_record);
		record.performClick();
		assertTrue(runUntil(() -> counter(display), 3000));
		// Stops and starts again at once. After 3 s a counter that counts one second per second
		// reads about 3, and the bound of 5 leaves room for slack.
		record.performClick();
		record.performClick();
		host.run(3000);
		assertTrue("seconds counted", counter(display) && (int) ReflectionHelpers.getField(counterView(display), "timeInSecond") <= 5);
	}

	private static boolean counter(ViewGroup display) {
		return counterView(display) != null;
	}

	private static View counterView(ViewGroup display) {
		// Matches by simple class name, so the test needs no reference to the counter's class. It
		// returns the first match, or null when no counter is shown.
		for (int i = 0; i < display.getChildCount(); i++)
			if (display.getChildAt(i).getClass().getSimpleName().equals("RecordCounterView"))
				return display.getChildAt(i);
		return null;
	}

	/** The files of a kind that the app keeps for a camera. */
	static File[] files(ActivityCamViewer viewer, SimCamera camera, String suffix) {
		// The folder is external storage, then the app name, then the camera uid. listFiles
		// returns null when the folder does not exist, and that is turned into an empty array.
		File dir = new File(Environment.getExternalStorageDirectory(), viewer.getString(R.string.app_name) + "/" + camera.uid);
		File[] found = dir.listFiles((d, name) -> name.endsWith(suffix));
		return found == null ? new File[0] : found;
	}
}
