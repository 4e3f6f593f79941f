/*
 * Drives the viewer to take a snapshot and a short recording of a simulated camera, then goes back
 * to the main screen and checks the camera list's thumbnail, the photo list and the media list.
 * openAndDelete expects each list to show exactly one file and checks that tapping it hands
 * another app a view intent with the right type and path. It then expects that menu item 0
 * followed by the delete handler removes the file from disk and from the adapter. A second test
 * puts a file straight into the camera's folder and expects the media list to stay on top when no
 * app can open it.
 */
package com.ixdalix.aplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdalix.activity.CameraList;
import com.ixdalix.activity.MediaList;
import com.ixdalix.activity.PhotoList;
import com.norvevia.app.activity.ActivityCamViewer;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

import standin.SimCamera;

/** Local photos and videos, and the camera list's thumbnail of the last frame seen. */
public class LocalStorageTest extends AppTestCase {
	static final String ID = "10020000000001";

	@Test
	public void photosAndVideosAreListedOpenedAndDeleted() {
		ActivityCamViewer viewer = openViewer(ID, "admin1");
		SimCamera camera = server.camera(ID);
		// Waits until the live view's centre matches the camera's colour, so the shot and the
		// recording capture a real frame rather than an empty surface.
		assertTrue(runUntil(() -> LiveViewTest.near(LiveViewTest.centre(viewer), camera.color), 10000));
		viewer.findViewById(R.id.xml_shot).performClick();
		viewer.findViewById(R.id.xml_video_record).performClick();
		// The recording runs for 2.5 s of main-looper time before the second click stops it. The
		// 1.5 s after that lets the file be finished before it is looked up.
		host.run(2500);
		viewer.findViewById(R.id.xml_video_record).performClick();
		host.run(1500);
		// files returns an empty array when the folder is missing, so indexing [0] fails right
		// here if no file was written.
		File photo = RecordingTest.files(viewer, camera, ".jpg")[0], video = RecordingTest.files(viewer, camera, ".mp4")[0];
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key must end the viewer and bring MainActivity back on top before tab(0) is
		// read.
		assertTrue(runUntil(() -> host.top() instanceof MainActivity, 2000));

		CameraList list = tab(0);
		// thumbnail returns 0 until the first row holds a bitmap, so this keeps polling until the
		// last frame's colour shows in the row.
		assertTrue("thumbnail of the last frame", runUntil(() -> LiveViewTest.near(thumbnail(list), camera.color), 3000));

		gearMenu(4);
		pickItem(0);
		assertTrue(host.top() instanceof PhotoList);
		openAndDelete(R.id.photo_listView, photo, "image/jpeg");

		gearMenu(4);
		pickItem(1);
		assertTrue(host.top() instanceof MediaList);
		openAndDelete(R.id.media_listView, video, "video/mp4");
	}

	@Test
	public void aVideoNoAppCanOpenLeavesTheListOpen() throws Exception {
		addCamera(ID, "admin1");
		File dir = new File(Environment.getExternalStorageDirectory(), host.top().getString(R.string.app_name) + "/" + server.camera(ID).uid);
		// The non-short-circuit | makes both calls run, so the file is created even when mkdirs
		// returns false because the folder already exists.
		assertTrue(dir.mkdirs() | new File(dir, "clip.avi").createNewFile());
		gearMenu(4);
		pickItem(1);
		MediaList media = (MediaList) host.top();
		ListView files = media.findViewById(R.id.media_listView);
		assertTrue(runUntil(() -> files.getChildCount() == 1, 2000));
		// With activity checks on, Robolectric throws ActivityNotFoundException for an intent that
		// no activity resolves, as a device with no app for an .avi file would.
		Shadows.shadowOf(media.getApplication()).checkActivities(true);
		files.performItemClick(files.getChildAt(0), 0, 0);
		host.run(100);
		assertEquals(media, host.top());
	}

	/** Opens the list's only file in a viewer app, then deletes it through the DEL menu and the delete button. */
	private void openAndDelete(int listId, File file, String type) {
		ListView files = host.top().findViewById(listId);
		assertTrue(runUntil(() -> files.getChildCount() == 1, 2000));
		assertEquals(file.getName(), ((TextView) files.getChildAt(0).findViewById(R.id.title)).getText().toString());
		files.performItemClick(files.getChildAt(0), 0, 0);
		host.run(100);
		// ActivityHost moves each started intent that has no component into outside, so the last
		// entry is the view request made by this tap.
		Intent view = host.outside.remove(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(type, view.getType());
		assertEquals(file.getPath(), view.getData().getPath());

		// Picks menu item 0, taps the row and calls the onDeleteClick handler; afterwards the file
		// must be gone from disk and the adapter must be empty.
		host.top().onOptionsItemSelected(new RoboMenuItem(0));
		host.run(100);
		files.performItemClick(files.getChildAt(0), 0, 0);
		clickHandler(host.top(), "onDeleteClick");
		assertTrue("deleted", !file.exists());
		assertEquals(0, files.getAdapter().getCount());
		// Finishing the list brings the main screen back, so the next gear-menu call in the test
		// works on the camera list again.
		host.top().finish();
		host.run(100);
	}

	private static int thumbnail(CameraList list) {
		ListView rows = list.findViewById(R.id.view_main_listView);
		// Returns 0 while there are no rows or while the image holds no bitmap drawable; callers
		// treat 0 as no thumbnail yet.
		if (rows.getChildCount() == 0 || !(((ImageView) rows.getChildAt(0).findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable))
			return 0;
		Bitmap image = ((BitmapDrawable) ((ImageView) rows.getChildAt(0).findViewById(R.id.img)).getDrawable()).getBitmap();
		// Samples the bitmap's centre pixel; a 320x180 image, for example, is read at (160, 90).
		return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
	}
}
