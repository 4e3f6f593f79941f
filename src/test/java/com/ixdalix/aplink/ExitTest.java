/*
 * Presses Back on the first tab and checks the exit question. It confirms the question while a
 * security manager turns System.exit into a thrown Exit that carries the status. The test then
 * expects status 0 and the tab activity finishing.
 */
package com.ixdalix.aplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;

import org.junit.Test;

import java.security.Permission;

/** Back on a tab asks, and yes ends the app. */
public class ExitTest extends AppTestCase {

	/** Thrown instead of ending the test's process. */
	private static class Exit extends SecurityException {
		/**
		 * The status passed to System.exit. Exit is unchecked, so it can pass up through
		 * performClick.
		 */
		final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	@Test
	public void backOnATabAsksAndYesEndsTheApp() {
		MainActivity main = startToTabs();
		Activity list = tab(0);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.run(100);
		AlertDialog ask = latestAlert();
		assertTrue(ask.isShowing());
		assertEquals(list.getString(R.string.msg_exit), org.robolectric.Shadows.shadowOf(ask).getMessage().toString());

		// checkPermission allows everything, including the later setSecurityManager(null); only
		// checkExit is changed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			host.run(100);
			// fail throws an AssertionError, not a RuntimeException, so the catch below does not
			// swallow it.
			fail("the app did not end");
		} catch (RuntimeException e) {
			Throwable cause = e;
			// The Exit may be wrapped by its callers, so the cause chain is walked; if no Exit is
			// found, the cast fails the test.
			while (!(cause instanceof Exit) && cause.getCause() != null)
				cause = cause.getCause();
			assertEquals(0, ((Exit) cause).status);
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(list.isFinishing());
	}
}
