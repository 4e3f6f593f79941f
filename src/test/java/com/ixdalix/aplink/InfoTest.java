/*
 * Opens the Info tab and checks its version and UID lines. It then drives each setting through its
 * dialog and reads the result both on screen and where it is stored. The limit time is kept in
 * SQLite, two-way audio and the jitter buffer in the TWOWAY_SETTINGS shared preferences.
 */
package com.ixdalix.aplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;

import com.ixdalix.activity.AgreeServiceActivity;
import com.ixdalix.activity.InfoActivity;
import com.ixdalix.db.SQLiteAgent;
import com.norvevia.ipcam.EnvConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The Info tab. */
public class InfoTest extends AppTestCase {

	@Test
	public void infoTabShowsAndStoresItsSettings() {
		startToTabs();
		InfoActivity info = tab(3);
		assertEquals("Version: 1.2.0", text(info, R.id.tvVersion));
		String account = EnvConfig.getC2CAccount(info);
		// The UID shown is the account up to its first '_'; an account with no '_' would make
		// substring throw.
		assertEquals("UID: " + account.substring(0, account.indexOf('_')), text(info, R.id.phoneID));

		clickHandler(info, "onLimitTimeClick");
		// Item 1 is picked, then the negative button confirms; the limit becomes 3 on screen and
		// in the store.
		answerAlert(1, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("3", text(info, R.id.tvLimit));
		assertEquals("3", new SQLiteAgent(info).getLimitTime());

		clickHandler(info, "onTwoWayAudioClick");
		answerAlert(1, AlertDialog.BUTTON_NEGATIVE);
		clickHandler(info, "onBufferSwitchClick");
		answerAlert(0, AlertDialog.BUTTON_NEGATIVE);
		// Two-way audio item 1 is stored as 1 and shown as open; buffer item 0 is stored as 0 and
		// shown as closed.
		assertEquals(1, info.getSharedPreferences("TWOWAY_SETTINGS", Context.MODE_PRIVATE).getInt("TWO_WAY_SETTINGS", -1));
		assertEquals(0, info.getSharedPreferences("TWOWAY_SETTINGS", Context.MODE_PRIVATE).getInt("JITTERBUFFER_SETTINGS", -1));
		assertEquals(info.getString(R.string.txtOpen), text(info, R.id.twoWayAudio_enalbe));
		assertEquals(info.getString(R.string.txtClose), text(info, R.id.txtBufferSwitch_enalbe));

		clickHandler(info, "onVersionClick");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(info.getString(R.string.msgAboutMe), org.robolectric.Shadows.shadowOf(latestAlert()).getMessage().toString());

		clickHandler(info, "onServiceClick");
		assertTrue(host.top() instanceof AgreeServiceActivity);
	}
}
