package com.ixdalix.aplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdalix.activity.CalendarView;
import com.ixdalix.activity.CameraList;
import com.ixdalix.activity.DownloadMediaActivity;
import com.ixdalix.activity.Rec4HourActivity;
import com.ixdalix.activity.RecListActivity;
import com.norvevia.c2c.C2CHandle;

import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import standin.SimCamera;

/** Remote storage (the camera's SD card) and the downloaded media. */
public class RemoteStorageTest extends AppTestCase {
	/**
	 * FRONT_UID is the full uid, and it names the camera's playback folder.
	 */
	private static final String FRONT = "10020000000001", FRONT_UID = FRONT + "@tw-nb.myoxnet.com";
	/**
	 * Positions in the list that the remote storage menu shows.
	 */
	private static final int RECORDINGS = 0, EVENTS = 1, DOWNLOADED = 2;

	@Test
	public void recordingsCalendarHourDownloadAndPlay() throws Exception {
		addCamera(FRONT, "admin1");
		RecListActivity calendar = openCalendar(RECORDINGS);
		// The card's recordings: today 10:00 and 10:20, yesterday 08:15 (stubs/host/cameras.json).
		CalendarView month = calendar.findViewById(R.id.calendar);
		// daysThisMonth(0, -1) gives today and yesterday, but on the 1st of a month yesterday
		// falls in the previous month and is dropped.
		assertTrue("recording days marked", runUntil(() -> markedDays(month).equals(daysThisMonth(0, -1)), 5000));
		// Only the hours of the selected day turn red; yesterday's 08:15 is not on it, so hour 10
		// alone is expected.
		assertTrue("hour 10 red", runUntil(() -> redHours(calendar).equals(Set.of(10)), 3000));

		hour(calendar, 10).performClick();
		assertTrue("the hour's files", runUntil(() -> host.top() instanceof Rec4HourActivity, 5000));
		Rec4HourActivity files = (Rec4HourActivity) host.top();
		ListView list = files.findViewById(R.id.record_listView);
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		assertTrue(runUntil(() -> list.getChildCount() == 2, 2000));
		// Names follow yyyyMMdd_HHmmss.mp4, so today's 10:00 recording is day + "_100000.mp4".
		assertEquals(Arrays.asList(day + "_100000.mp4", day + "_102000.mp4"), titles(list));

		// A download cancelled half-way stops, and leaves no file.
		File playback = new File(Environment.getExternalStorageDirectory(), "APLink/" + FRONT_UID + "/playback");
		SimCamera camera = server.camera(FRONT);
		// Row 1 is the 10:20 file; this download is the one that gets cancelled.
		list.performItemClick(list.getChildAt(1), 1, 1);
		ProgressDialog cancelled = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Waits for progress above 0, so the cancel lands in the middle of the download rather
		// than before it starts.
		assertTrue("progress", runUntil(() -> cancelled.getProgress() > 0, 3000));
		cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.run(100);
		assertFalse(cancelled.isShowing());
		assertFalse("download stopped", server.isDownloading(camera));
		// list() returns null when the folder is missing, so this also requires the folder to
		// exist, and to be empty.
		assertEquals(0, playback.list().length);

		list.performItemClick(list.getChildAt(0), 0, 0);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The downloaded file counts as played once an intent shows up in host.outside, where
		// ActivityHost keeps intents for other apps.
		assertTrue("played", runUntil(() -> !host.outside.isEmpty(), 5000));
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		// The player is another app, so the file list stays on top.
		assertSame(files, host.top());
		File clip = new File(playback, day + "_100000.mp4");
		assertPlays(host.outside.get(0), clip);
		assertEquals(Arrays.asList(clip.getName()), Arrays.asList(playback.list()));
		DemuxerTrack video = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(clip)).getVideoTracks().get(0);
		// A 1 s clip at 10 fps gives exactly 10 frames.
		assertEquals("a 1 s clip at 10 fps", 10, video.getMeta().getTotalFrames());
		assertTrue(server.failures.isEmpty());
	}

	@Test
	public void fileSessionAndDownloadRunOnTheCalendarsOwnLine() {
		addCamera(FRONT, "admin1");
		// Another connection (to the other camera) holds line 0, so the calendar gets line 1.
		assertEquals(0, C2CHandle.getInstance().startConnection("10020000000002@tw-nb.myoxnet.com", "10020000000002", "admin2", "p=3;"));
		RecListActivity calendar = openCalendar(RECORDINGS);
		assertTrue(runUntil(() -> redHours(calendar).equals(Set.of(10)), 5000));
		hour(calendar, 10).performClick();
		assertTrue("the hour's files", runUntil(() -> host.top() instanceof Rec4HourActivity, 5000));
		ListView list = host.top().findViewById(R.id.record_listView);
		assertTrue(runUntil(() -> list.getChildCount() == 2, 2000));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue("downloaded and played", runUntil(() -> !host.outside.isEmpty(), 5000));
	}

	@Test
	public void eventsCalendarAndAMonthWithoutFiles() {
		addCamera(FRONT, "admin1");
		RecListActivity calendar = openCalendar(EVENTS);
		// The card's events: today 11:05, two days ago 23:40.
		CalendarView month = calendar.findViewById(R.id.calendar);
		// daysThisMonth(0, -2) drops the day two days ago when that day lies in the previous
		// month.
		assertTrue("event days marked", runUntil(() -> markedDays(month).equals(daysThisMonth(0, -2)), 5000));
		assertTrue("hour 11 red", runUntil(() -> redHours(calendar).equals(Set.of(11)), 3000));

		clickHandler(calendar, "rightYearAndmonth");
		// Moving to the next month shows a dialog while the query runs; once it closes, the
		// (empty) result has been applied.
		assertTrue("next month", runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 3000));
		assertEquals(Set.of(), markedDays(month));
		assertEquals(Set.of(), redHours(calendar));
		// An empty month leaves the calendar open instead of closing it as a camera without a card
		// does.
		assertSame(calendar, host.top());

		// Back to the month of two days ago; tapping that day shows its hours.
		Calendar twoDaysAgo = Calendar.getInstance();
		twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
		clickHandler(calendar, "leftYearAndmonth");
		// When two days ago is in the previous month, for example on the 1st or 2nd, the first
		// step only comes back from next month to this one, so a second step is needed.
		if (twoDaysAgo.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH))
			clickHandler(calendar, "leftYearAndmonth");
		int day = twoDaysAgo.get(Calendar.DAY_OF_MONTH);
		assertTrue(runUntil(() -> markedDays(month).contains(day), 3000));
		// Tapping the day selects it, and the hour buttons then show that day's files.
		tap(month, day);
		assertTrue("hour 23 red", runUntil(() -> redHours(calendar).equals(Set.of(23)), 3000));
	}

	@Test
	public void aCameraWithoutACardSaysSo() {
		addCamera("10020000000002", "admin2");
		remoteStorage(RECORDINGS);
		String noCard = host.top().getString(R.string.msgInvalidSdCard);
		assertTrue("the calendar says so", runUntil(() -> toastShown(noCard), 5000));
		assertTrue("and closes", runUntil(() -> host.top() instanceof MainActivity, 2000));
	}

	@Test
	public void downloadedMediaPlaysAndDeletes() throws Exception {
		addCamera(FRONT, "admin1");
		File playback = new File(Environment.getExternalStorageDirectory(), "APLink/" + FRONT_UID + "/playback");
		playback.mkdirs();
		File kept = new File(playback, "20240305_100000.mp4"), deleted = new File(playback, "20240305_102000.mp4");
		// 100 zero bytes are enough for the file to be listed; the content is never decoded.
		Files.write(kept.toPath(), new byte[100]);
		Files.write(deleted.toPath(), new byte[100]);

		remoteStorage(DOWNLOADED);
		assertTrue(runUntil(() -> host.top() instanceof DownloadMediaActivity, 2000));
		DownloadMediaActivity media = (DownloadMediaActivity) host.top();
		ListView list = media.findViewById(R.id.media_listView);
		assertTrue(runUntil(() -> list.getChildCount() == 2, 2000));
		assertEquals(new TreeSet<>(Arrays.asList(kept.getName(), deleted.getName())), new TreeSet<>(titles(list)));

		// The row order is not fixed, so rows are found by title; with two rows the other one is 1
		// - keptRow.
		int keptRow = titles(list).indexOf(kept.getName()), deletedRow = 1 - keptRow;
		list.performItemClick(list.getChildAt(keptRow), keptRow, keptRow);
		host.run(100);
		assertEquals(1, host.outside.size());
		assertPlays(host.outside.get(0), kept);

		// Menu item 0 followed by a row tap and onDeleteClick deletes only the tapped file.
		shadowOf(media).clickMenuItem(0);
		host.run(100);
		list.performItemClick(list.getChildAt(deletedRow), deletedRow, deletedRow);
		clickHandler(media, "onDeleteClick");
		assertFalse(deleted.exists());
		assertTrue(kept.exists());
		assertTrue(runUntil(() -> list.getChildCount() == 1, 2000));
		assertEquals(Arrays.asList(kept.getName()), titles(list));
		// Once the deletion is done the delete button is hidden again.
		assertEquals(View.INVISIBLE, media.findViewById(R.id.btDeletePhoto).getVisibility());
	}

	/** Opens the first camera's remote storage menu (gear, item 5) and picks an item. */
	private void remoteStorage(int item) {
		CameraList cameras = tab(0);
		ListView rows = cameras.findViewById(R.id.view_main_listView);
		String online = cameras.getString(R.string.cam_online);
		// Waits until the first row reads online before its gear button is used.
		assertTrue("camera online", runUntil(() -> rows.getChildCount() > 0
				&& online.equals(((TextView) rows.getChildAt(0).findViewById(R.id.network)).getText().toString()), 5000));
		rows.getChildAt(0).findViewById(R.id.imgbtn).performClick();
		host.run(100);
		// Item 5 of the gear menu opens the remote storage list, and the second pick chooses
		// within it.
		pick(5);
		pick(item);
	}

	private void pick(int item) {
		ListView items = latestAlert().getListView();
		items.performItemClick(items.getChildAt(item), item, item);
		host.run(100);
	}

	private RecListActivity openCalendar(int item) {
		remoteStorage(item);
		assertTrue("calendar", runUntil(() -> host.top() instanceof RecListActivity, 3000));
		return (RecListActivity) host.top();
	}

	/** The days of this month, at these offsets from today, that fall in this month. */
	private static Set<Integer> daysThisMonth(int... offsets) {
		Set<Integer> days = new TreeSet<>();
		for (int offset : offsets) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, offset);
			// Only the month is compared, because offsets of a few days never change the year
			// without also changing the month; on 1 January, an offset of -1 gives 31 December and
			// is dropped.
			if (day.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH))
				days.add(day.get(Calendar.DAY_OF_MONTH));
		}
		return days;
	}

	/** Taps a day of the shown month where the calendar draws it. */
	private void tap(CalendarView month, int day) {
		// Date.getDay of the 1st gives its weekday with Sunday as 0, and adding day - 1 gives the
		// cell index. For example, a month that starts on a Wednesday (3) puts day 10 in cell 12.
		int cell = new Date(month.curDate.getYear(), month.curDate.getMonth(), 1).getDay() + day - 1;
		// The view is split into 7 columns and 7 rows, and the first row is skipped. Cell 12 is
		// column 5 of date row 1, so it is tapped at 5.5/7 of the width and 2.5/7 of the height.
		float x = (cell % 7 + 0.5f) * month.getWidth() / 7, y = (cell / 7 + 1.5f) * month.getHeight() / 7;
		month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		host.run(100);
	}

	private static Set<Integer> markedDays(CalendarView month) {
		Set<Integer> days = new TreeSet<>();
		// Loops over a copy of targetDay, so the loop is unaffected if the calendar replaces its
		// contents meanwhile. Date.getYear and getMonth are compared in the same deprecated units
		// on both sides.
		for (Date day : new ArrayList<>(month.targetDay))
			if (day.getMonth() == month.curDate.getMonth() && day.getYear() == month.curDate.getYear())
				days.add(day.getDate());
		return days;
	}

	/** The hour button (0..23) the calendar shows, found by its text. */
	private static Button hour(RecListActivity calendar, int hour) {
		// Searches tableLayout1 depth first for a Button whose text is the hour number, such as
		// "10".
		return find(calendar.findViewById(R.id.tableLayout1), String.valueOf(hour));
	}

	private static Button find(View view, String text) {
		if (view instanceof Button)
			return ((Button) view).getText().toString().equals(text) ? (Button) view : null;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	private static Set<Integer> redHours(RecListActivity calendar) {
		Set<Integer> red = new TreeSet<>();
		for (int h = 0; h < 24; h++)
			if (hour(calendar, h).getTextColors().getDefaultColor() == Color.RED)
				red.add(h);
		return red;
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		// Reads only the child views that are laid out, that is the rows currently on screen.
		for (int i = 0; i < list.getChildCount(); i++)
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
		return titles;
	}

	/** The app asked another app to show the file as a video. */
	private static void assertPlays(Intent intent, File file) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Both sides are made absolute, so a data path written another way for the same file still
		// matches.
		assertEquals(file.getAbsolutePath(), new File(intent.getData().getPath()).getAbsolutePath());
		assertEquals("video/mp4", intent.getType());
	}
}
