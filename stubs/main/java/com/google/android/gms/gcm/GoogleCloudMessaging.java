/*
 * Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging
 * (register and unregister only). register returns an id made from the sender id and a value
 * kept per install; no message is ever pushed by it. A push reaches the app, as with GCM, as a
 * broadcast to its GCM receiver.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	private static final String PREFS = "gcm_stand_in";
	private static final String KEY_INSTANCE = "instance";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * A new handle each time; the state lives in preferences, so all handles agree.
	 */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * Returns "gcm-<sender ids>-<install value>"; the same until unregister.
	 */
	public String register(String... senderIds) throws IOException {
		// Never throws, unlike the library's register, which contacts the service and throws
		// IOException when that fails.
		String install;
		// One lock for all handles, so two registering threads get the same id.
		synchronized (GoogleCloudMessaging.class) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			install = prefs.getString(KEY_INSTANCE, null);
			if (install == null) {
				install = UUID.randomUUID().toString();
				prefs.edit().putString(KEY_INSTANCE, install).commit();
			}
		}
		return "gcm-" + String.join(",", senderIds) + "-" + install;
	}

	/**
	 * Drops the install value, so the next register gives a new id.
	 */
	public void unregister() throws IOException {
		synchronized (GoogleCloudMessaging.class) {
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_INSTANCE).commit();
		}
	}
}
