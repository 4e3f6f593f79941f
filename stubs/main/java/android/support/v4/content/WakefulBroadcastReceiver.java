/*
 * Stand-in for the Android support library's android.support.v4.content.WakefulBroadcastReceiver:
 * starts a service with the framework's Context.startService and holds a partial wake lock,
 * keyed by an int extra of the intent, until completeWakefulIntent releases it.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
	private static final String EXTRA_WAKE_LOCK_ID = "android.support.v4.content.WakefulBroadcastReceiver.id";
	/** A lock is dropped by itself after this, in case the service never completes. */
	private static final long WAKE_LOCK_TIMEOUT = 60 * 1000;

	private static final HashMap<Integer, PowerManager.WakeLock> wakeLocks = new HashMap<Integer, PowerManager.WakeLock>();
	private static int nextId = 1;

	/**
	 * Starts the service the intent names and keeps the device awake until the service calls
	 * completeWakefulIntent with the same intent; null if no such service exists.
	 */
	public static ComponentName startWakefulService(Context context, Intent intent) {
		synchronized (wakeLocks) {
			// The library's counter starts again at 1 after it wraps; this one goes negative.
			int id = nextId++;
			intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
			ComponentName comp = context.startService(intent);
			if (comp == null) {
				return null;
			}
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"wakeful:" + comp.flattenToShortString());
			lock.setReferenceCounted(false);
			lock.acquire(WAKE_LOCK_TIMEOUT);
			wakeLocks.put(id, lock);
			return comp;
		}
	}

	/**
	 * Releases the wake lock taken for this intent; false if the intent did not come from
	 * startWakefulService.
	 */
	public static boolean completeWakefulIntent(Intent intent) {
		int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
		if (id == 0) {
			return false;
		}
		synchronized (wakeLocks) {
			PowerManager.WakeLock lock = wakeLocks.remove(id);
			if (lock != null) {
				lock.release();
			}
			return true;
		}
	}
}
