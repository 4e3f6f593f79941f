/*
 * Static configuration helpers that build timestamped files under external storage for each
 * camera, fetch a push notification id, and keep C2C login and server settings in a private
 * preferences file named after the package. The preference accessors are static synchronized, so
 * they lock on the EnvConfig class and run one at a time. The server and version getters seed
 * preferences from resources on first use, and later reads return the stored values rather than
 * the resource values.
 */
package com.norvevia.ipcam;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.ixdalix.aplink.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class EnvConfig {

	public static final String REMOTE_PROFILE_FILE_NAME = "remote.profile";
	public static final String C2C_SERVER_PROFILE_FILE_NAME = "server.profile";

	public static String getC2CRegisterSuffix(Context ctx) {
		return ctx.getString(R.string.app_name);
	}

	/**
	 * Builds <external storage>/<app name>/<camId>/, creating it when absent, and names the file
	 * by the current time in the pattern yyyy-MM-dd HH.mm.ss followed by "." and ext. Two calls
	 * for the same camera within one second get the same File.
	 */
	public static File getExternalFiles(Context ctx, String camId, String ext) {
		File dir = new File(Environment.getExternalStorageDirectory()
				.toString()
				+ "/"
				+ ctx.getResources().getString(R.string.app_name)
				+ "/"
				+ camId + "/");
		if (!dir.exists()) {
			dir.mkdirs();
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss",
				Locale.getDefault());
		Date date = new Date(System.currentTimeMillis());
		return new File(dir, sdf.format(date) + "." + ext);
	}

	/**
	 * True only when Play Services reports SUCCESS; any other result, such as an update being
	 * required, gives false.
	 */
	public static boolean isGCMSupported(Context ctx) {
		int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
		if (code == ConnectionResult.SUCCESS) {
			return true;
		}
		return false;
	}

	public static String getGCMNotificationID(Context ctx) {
		String gcmId = null;
		// If set it false, no GCM id will return
		final boolean FeatureEnabled = ctx.getResources().getBoolean(
				R.bool.gcm_supported);
		// Registration needs both the feature flag and Play Services; without either this returns
		// null early.
		boolean enabled = FeatureEnabled;
		enabled &= isGCMSupported(ctx);
		if (!enabled) {
			return gcmId;
		}
		// An empty gcm_sender resource returns null. register is a blocking network call, and an
		// IOException from it is logged and also yields null.
		String senderId = ctx.getString(R.string.gcm_sender);
		if (senderId.isEmpty()) {
			return gcmId;
		}
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(ctx);
		try {
			Log.e("Hikari", "gcm sender = " + senderId);
			gcmId = gcm.register(senderId);
			Log.e("Hikari", "gcm reg id = " + gcmId);
		} catch (IOException ex) {
			ex.printStackTrace();
			Log.e("Hikari", "gcm reg id exception : ");
		}
		return gcmId;
	}

	/**
	 * Returns the stored C2C account as the notification id, so it is null until setC2CAccount has
	 * stored one.
	 */
	public static String getNTILNotificationID(Context ctx) {
		// If set it false, no NTIL id will return
		final boolean FeatureEnabled = ctx.getResources().getBoolean(
				R.bool.ntil_notification_supported);
		if (!FeatureEnabled) {
			return null;
		}
		return getC2CAccount(ctx);
	}

	public static synchronized String getC2CAccount(Context ctx) {
		final String tag = "account";
		SharedPreferences sharedPref = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
		return sharedPref.getString(tag, null);
	}

	public static synchronized void setC2CAccount(Context ctx, String account) {
		// An empty account is ignored and the previous value is kept, while a null account throws
		// NullPointerException here. setC2CPassword and setC2CServer follow the same rule.
		if (account.isEmpty()) {
			return;
		}
		final String tag = "account";
		SharedPreferences sharedPref = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
		sharedPref.edit().putString(tag, account).commit();
	}

	public static synchronized String getC2CPassword(Context ctx) {
		final String passwordTag = "password";
		SharedPreferences sharedPref = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
		return sharedPref.getString(passwordTag, null);
	}

	public static synchronized void setC2CPassword(Context ctx, String password) {
		if (password.isEmpty()) {
			return;
		}
		final String passwordTag = "password";
		SharedPreferences sharedPref = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
		sharedPref.edit().putString(passwordTag, password).commit();
	}

	public static synchronized String getC2CServer(Context ctx) {
		final String tag = "server";
		SharedPreferences sharedPref = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
		String server = sharedPref.getString(tag, null);
		// With no stored server, the first entry of getC2CServers is chosen and saved, so later
		// calls return it. An empty server list would throw ArrayIndexOutOfBoundsException.
		if (server == null) {
			server = getC2CServers(ctx)[0];
			setC2CServer(ctx, server);
			return server;
		}
		return server;
	}

	public static synchronized void setC2CServer(Context ctx, String server) {
		if (server.isEmpty()) {
			return;
		}
		final String tag = "server";
		SharedPreferences sharedPref = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
		sharedPref.edit().putString(tag, server).commit();
	}

	public static synchronized String[] getC2CServers(Context ctx) {
		final String tag = "servers";
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
		Set<String> servers = sharedPreferences.getStringSet(tag, null);
		// The first call copies the c2c_servers resource into preferences and returns the array in
		// resource order. Later calls return the stored set, whose order need not follow the
		// resource and whose duplicates are already merged.
		if (servers == null) {
			String[] serversArrays = ctx.getResources().getStringArray(
					R.array.c2c_servers);
			servers = new HashSet<String>();
			for (String server : serversArrays) {
				servers.add(server);
			}
			sharedPreferences.edit().putStringSet(tag, servers).commit();
			return serversArrays;
		}
		return servers.toArray(new String[servers.size()]);
	}

	public static synchronized void setC2CServers(Context ctx,
			String[] servers2Set) {
		// The LinkedHashSet drops duplicate entries. The stored set replaces any seeded list, and
		// getC2CServer keeps any server chosen earlier.
		LinkedHashSet<String> servers = new LinkedHashSet<String>();
		for (String server : servers2Set) {
			servers.add(server);
		}
		final String tag = "servers";
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
		sharedPreferences.edit().putStringSet(tag, servers).commit();
	}
	
	public static synchronized String getAppVersion(Context ctx) {
		final String tag = "version";
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
		String version = sharedPreferences.getString(tag, null);
		// The version resource is read only when nothing is stored; after that the stored string
		// is returned even if the resource changes.
		if(version == null) {
			version = ctx.getString(R.string.version);
			sharedPreferences.edit().putString(tag, version).commit();
		}
		return version;
	}
	
	public static synchronized void setAppVersion(Context ctx) {
		
	}
}
