/*
 * Covers the start of the app. A MainActivity built without the host must start LoginActivity
 * first. Launched through ActivityHost, login waits for the simulated server's registration, and
 * startToTabs must reach a main screen with four tabs, the first holding the camera list, within 3
 * s. With the server not answering, login stays up past 2.5 s and still moves on.
 */
package com.ixdalix.aplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import com.ixdalix.activity.CameraList;
import com.ixdalix.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.ActivityHost;

/** The start, from the launcher to the main screen's four tabs. */
public class StartTest extends AppTestCase {

	@Test
	public void freshInstallOpensLoginFirst() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Built without ActivityHost, so the started activity is only recorded, and that record is
		// read here.
		Intent next = shadowOf((android.app.Activity) main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void loginWaitsForRegistrationThenShowsFourTabs() {
		host = ActivityHost.launch();
		// Set 100 ms back to take in the 100 ms that launch() runs before it returns.
		long started = SystemClock.uptimeMillis() - 100;
		assertTrue(runUntil(() -> host.top() instanceof LoginActivity, 1000));
		assertTrue("registered", runUntil(() -> server.isRegistered(), 2000));
		startToTabs();
		assertEquals(4, ((MainActivity) host.top()).getTabHost().getTabWidget().getTabCount());
		assertTrue(((MainActivity) host.top()).getLocalActivityManager().getCurrentActivity() instanceof CameraList);
		// SystemClock reads main-looper time, which ActivityHost advances in 20 ms steps.
		assertTrue("before the 3 s timeout", SystemClock.uptimeMillis() - started < 3000);
		// Each tab's activity is made again when its tab is shown again, and names the main screen;
		// embedded, it has no action bar of its own.
		tab(3);
		// Showing tab 3 and then tab 0 makes the camera list anew, and the checks below run on
		// that new instance.
		CameraList list = tab(0);
		assertEquals(list.getString(R.string.title_activity_camera_list), host.top().getTitle().toString());
		assertNull(list.getActionBar());
	}

	@Test
	public void loginMovesOnAfterThreeSecondsWithoutAnAnswer() {
		server.setAnswering(false);
		host = ActivityHost.launch();
		// 2.5 s is short of the 3 s timeout, so login must still be showing.
		host.run(2500);
		assertTrue(host.top() instanceof LoginActivity);
		startToTabs();
		assertEquals(4, ((MainActivity) host.top()).getTabHost().getTabWidget().getTabCount());
	}
}
