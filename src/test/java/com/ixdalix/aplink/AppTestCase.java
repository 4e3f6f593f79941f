package com.ixdalix.aplink;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixdalix.activity.AddCamera;
import com.ixdalix.activity.CameraList;
import com.norvevia.app.activity.ActivityCamViewer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.ActivityHost;
import standin.C2CServer;

/**
 * Starts the app as its launcher does, on a fresh install, with the stand-in server; the statics
 * the app keeps between screens are set back as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected ActivityHost host;
	protected C2CServer server;

	@Before
	public void freshProcess() throws Exception {
		C2CServer.reset();
		server = C2CServer.get();
		// Each row lists a class, a static field and the value a new process would have.
		// Robolectric may reuse loaded classes between tests, so statics left by one test would
		// reach the next.
		Object[][] statics = {
				{ "com.norvevia.c2c.C2CHandle", "c2cHandle", null },
				{ "com.norvevia.c2c.ardt.ARDTHandle", "handle", null },
				{ "com.norvevia.c2c.ardt.ARDTHandle", "ft", null },
				{ "com.norvevia.c2c.ardt.ARDTHandle", "ftlistener", null },
				{ "com.norvevia.app.core.C2CHandle", "instance", null },
				{ "com.norvevia.codec.VideoCodec", "videoCodec", null },
				{ "com.norvevia.codec.AudioCodec", "audioCodec", null },
				{ "com.norvevia.audio.AudioPlay", "player", null },
				{ "com.norvevia.audio.AudioCapture", "audioCapture", null },
				{ "com.norvevia.container.MP4Container", "mp4Container", null },
				{ "com.norvevia.util.VideoRecording", "users", 0 },
				{ "com.norvevia.app.service.NtilService", "lineId", 0 },
				{ "com.norvevia.app.service.NtilService", "EnableLoadFile", false },
				{ "com.norvevia.app.service.NtilService", "isConnect", false },
				{ "com.norvevia.app.service.NtilService", "isPlayback", true },
				{ "com.ixdalix.util.CameraListInfo", "camInfo", new ArrayList<>() },
				{ "com.ixdalix.db.SQLiteAgent", "db_helper", null },
				{ "com.ixdalix.db.SQLiteAgent", "wdb", null },
				{ "com.ixdalix.db.SQLiteAgent", "rdb", null },
				{ "com.ixdalix.activity.MediaAdapter", "checkboxState", View.INVISIBLE },
				{ "com.ixdalix.activity.PhotoAdapter", "checkboxState", View.INVISIBLE },
				{ "com.ixdalix.aplink.MainActivity", "mTabHost", null },
				{ "com.ixdalix.aplink.MainActivity", "isFirstStart", true } };
		// If a field or class here is renamed, Class.forName or setStaticField throws and every
		// test fails in setup.
		for (Object[] field : statics)
			ReflectionHelpers.setStaticField(Class.forName((String) field[0]), (String) field[1], field[2]);
	}

	@After
	public void endProcess() {
		// host is null when a test never started the app.
		if (host != null)
			host.close();
		// Reset after each test as well, so the next test starts from an empty server.
		C2CServer.reset();
	}

	/** Starts the app from its launcher (once) and waits for the main screen's four tabs. */
	protected MainActivity startToTabs() {
		// The app is launched only once per test; later calls just wait until the main screen is
		// shown again, for example after an add.
		if (host == null)
			host = ActivityHost.launch();
		// Four tabs plus a current tab activity mean the main screen has finished building its
		// tabs.
		assertTrue("main screen with tabs", runUntil(() -> host.top() instanceof MainActivity
				&& ((MainActivity) host.top()).getTabHost().getTabWidget().getTabCount() == 4
				&& ((MainActivity) host.top()).getLocalActivityManager().getCurrentActivity() != null, 8000));
		return (MainActivity) host.top();
	}

	protected boolean runUntil(BooleanSupplier condition, long millis) {
		return host.runUntil(condition, millis);
	}

	/** The activity shown in a tab of the main screen. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T tab(int index) {
		TabHost tabs = ((MainActivity) host.top()).getTabHost();
		// The 100 ms run lets the tab's activity be created before it is returned.
		tabs.setCurrentTab(index);
		host.run(100);
		// Unchecked cast: asking for the wrong type throws ClassCastException at the caller's
		// assignment.
		return (T) ((MainActivity) host.top()).getLocalActivityManager().getCurrentActivity();
	}

	/** Types a camera's device ID and password on the Add tab and submits them. */
	protected void submitCamera(String id, String password) {
		AddCamera add = tab(1);
		((EditText) add.findViewById(R.id.DeviceId)).setText(id);
		((EditText) add.findViewById(R.id.Password)).setText(password);
		// submit_click is the onClick handler that the Add tab's layout wires to its submit
		// button.
		clickHandler(add, "submit_click");
	}

	/** Adds a camera through the Add tab and waits for the main screen to come back. */
	protected void addCamera(String id, String password) {
		startToTabs();
		submitCamera(id, password);
		// The failure message shows the last toast, the top screen and the server's failures, so
		// it explains why the add did not succeed.
		assertTrue("added, not " + ShadowToast.getTextOfLatestToast() + " on " + host.top() + " " + server.failures,
				runUntil(() -> toastShown(R.string.msgAddSuccess), 3000));
		// Clears the toasts so a later toastShown check cannot match this add's message.
		ShadowToast.reset();
		startToTabs();
	}

	/** Adds a camera, then taps its row in the camera list and waits for the live viewer. */
	protected ActivityCamViewer openViewer(String id, String password) {
		addCamera(id, password);
		CameraList list = tab(0);
		ListView rows = list.findViewById(R.id.view_main_listView);
		// The rows exist only after the list has laid out, so the test waits for them.
		assertTrue("the camera's row", runUntil(() -> rows.getChildCount() > 0, 2000));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertTrue("the viewer", runUntil(() -> host.top() instanceof ActivityCamViewer, 2000));
		return (ActivityCamViewer) host.top();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Whether the app showed this toast in this test (a late toast of an earlier screen may follow it). */
	protected boolean toastShown(String text) {
		// showedToast checks every toast since the last reset, not just the latest one.
		return ShadowToast.showedToast(text);
	}

	protected boolean toastShown(int text) {
		return toastShown(RuntimeEnvironment.getApplication().getString(text));
	}

	/** Clicks the view whose layout wires the given android:onClick handler. */
	protected void clickHandler(Activity activity, String handler) {
		View view = findHandler(activity.getWindow().getDecorView(), handler);
		assertTrue("a view wired to " + handler, view != null && view.performClick());
		host.run(100);
	}

	private View findHandler(View view, String handler) {
		// An android:onClick attribute installs a DeclaredOnClickListener that keeps the method
		// name; mListenerInfo is null on a view with no listeners.
		Object info = ReflectionHelpers.getField(view, "mListenerInfo");
		Object listener = info == null ? null : ReflectionHelpers.getField(info, "mOnClickListener");
		if (listener != null && listener.getClass().getSimpleName().equals("DeclaredOnClickListener")
				&& handler.equals(ReflectionHelpers.getField(listener, "mMethodName")))
			return view;
		// Searches depth first and returns the first match in child order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findHandler(((ViewGroup) view).getChildAt(i), handler);
			if (found != null)
				return found;
		}
		return null;
	}

	protected AlertDialog latestAlert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Picks an item of the latest dialog's list, then presses one of its buttons. */
	protected void answerAlert(int item, int button) {
		AlertDialog alert = latestAlert();
		// The item is picked first, then the button (a DialogInterface.BUTTON_* value) is pressed.
		pickItem(item);
		alert.getButton(button).performClick();
		host.run(100);
	}

	/** Picks an item of the latest dialog's list. */
	protected void pickItem(int item) {
		ListView items = latestAlert().getListView();
		// getChildAt counts only the rows on screen, so item must be one of the visible rows.
		items.performItemClick(items.getChildAt(item), item, item);
		host.run(100);
	}

	/** Waits for the first camera of the list to show online, taps its gear and picks a menu item. */
	protected void gearMenu(int item) {
		CameraList list = tab(0);
		ListView rows = list.findViewById(R.id.view_main_listView);
		String online = list.getString(R.string.cam_online);
		// The row counts as online when its network text equals the cam_online string.
		assertTrue("camera online", runUntil(() -> rows.getChildCount() > 0 && online.equals(
				((TextView) rows.getChildAt(0).findViewById(R.id.network)).getText().toString()), 10000));
		// The gear opens a dialog list, which pickItem then reads as the latest dialog.
		assertTrue(rows.getChildAt(0).findViewById(R.id.imgbtn).performClick());
		host.run(100);
		pickItem(item);
	}
}
