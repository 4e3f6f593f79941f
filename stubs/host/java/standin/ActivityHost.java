package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Host's part: plays the activity manager for the app under Robolectric, which only records the
 * activities and services the app starts. It launches the manifest's launcher activity, runs the
 * main looper, builds each activity the app starts and makes it the screen (with CLEAR_TOP and
 * results), closes finished ones, and creates and starts the services the app starts. Intents
 * for other apps (no component, e.g. ACTION_VIEW of a file) are kept for the test to read.
 */
public class ActivityHost {
	static {
		// Spinners report a selection as on a device (on layout; nothing selected for -1), not at
		// once on every setSelection call as Robolectric's legacy spinner shadow does.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	/** Main-looper time advanced per step; the main looper's clock keeps pace with the real one. */
	private static final long STEP_MS = 20;

	private static class Entry {
		ActivityController<? extends Activity> controller;
		Activity caller;
		int requestCode;
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Entry> stack = new ArrayList<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/** Intents for other apps (a viewer, the market), which this device does not have. */
	public final List<Intent> outside = new ArrayList<>();
	private final long clockStart = SystemClock.uptimeMillis();
	private long realStart = System.nanoTime() / 1000000;

	/**
	 * Launches the manifest's launcher activity, as the home screen does, on a device whose storage
	 * is mounted and whose wall clock (the main looper's, in the instrumented packages) reads now.
	 */
	public static ActivityHost launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		ActivityHost host = new ActivityHost();
		Intent intent = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
		host.open(intent, null, -1);
		host.run(100);
		return host;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}


	/** Runs the app for the given main-looper time, dispatching what it starts and finishes. */
	public void run(long millis) {
		for (long t = 0; t < millis; t += STEP_MS)
			step();
	}

	/** Runs the app until the condition holds, for at most the given main-looper time. */
	public boolean runUntil(BooleanSupplier condition, long millis) {
		for (long t = 0; t < millis; t += STEP_MS) {
			if (condition.getAsBoolean())
				return true;
			step();
		}
		return condition.getAsBoolean();
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
		// When the app was slower than real time, the looper's clock does not race to catch up.
		long ahead = (SystemClock.uptimeMillis() - clockStart) - (System.nanoTime() / 1000000 - realStart);
		if (ahead < 0)
			realStart -= ahead;
		try {
			Thread.sleep(Math.max(ahead, 1));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		ShadowActivity.IntentForResult started;
		while (!stack.isEmpty() && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			shadowOf(app).getNextStartedActivity();
			if (started.intent.getComponent() == null)
				outside.add(started.intent);
			else
				open(started.intent, top(), started.requestCode);
		}
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null)
			startService(service);
		closeFinished();
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> controller = services.get(name);
		if (controller == null) {
			try {
				controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(name, controller);
		}
		// Uses the count of services built so far as the start id, so the same service started
		// twice gets the same id; on a device each start gets a new, higher id.
		controller.withIntent(intent).startCommand(0, services.size());
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, Activity caller, int requestCode) {
		Class<? extends Activity> cls;
		try {
			cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).controller.get().getClass() == cls) {
					// Always destroys the found activity and builds a new one; on a device,
					// FLAG_ACTIVITY_SINGLE_TOP keeps that instance and calls onNewIntent, a flag
					// this host ignores.
					for (boolean first = true; stack.size() > i; first = false)
						close(stack.remove(stack.size() - 1), first);
					break;
				}
			}
		}
		Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null)
			below.controller.pause();
		Entry entry = new Entry();
		entry.controller = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().visible();
		entry.caller = caller;
		entry.requestCode = requestCode;
		if (below != null)
			below.controller.stop();
		stack.add(entry);
	}

	private void closeFinished() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry entry = stack.get(i);
			Activity activity = entry.controller.get();
			// A tab's activity that finishes finishes its group, as Activity.finish does through finishFromChild.
			Activity child = activity instanceof ActivityGroup
					? ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity() : null;
			if (child != null && child.isFinishing())
				activity.finishFromChild(child);
			if (!activity.isFinishing())
				continue;
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			close(entry, wasTop);
			if (entry.caller != null && entry.requestCode >= 0) {
				ShadowActivity finished = shadowOf(entry.controller.get());
				shadowOf(entry.caller).receiveResult(entry.controller.getIntent(), finished.getResultCode(), finished.getResultIntent());
			}
			if (wasTop && !stack.isEmpty())
				stack.get(stack.size() - 1).controller.restart().start().resume();
		}
	}

	/** Closes an activity: the top one is paused first, those below are already stopped. */
	private void close(Entry entry, boolean wasTop) {
		if (wasTop)
			entry.controller.pause().stop();
		entry.controller.destroy();
	}

	/** Ends the app as its process would end: every activity is closed and every service stopped. */
	public void close() {
		for (boolean top = true; !stack.isEmpty(); top = false)
			close(stack.remove(stack.size() - 1), top);
		for (ServiceController<? extends Service> service : services.values())
			service.destroy();
		services.clear();
	}

	/**
	 * Draws the screen into a PNG file as a device composes it: the last frame posted to each
	 * SurfaceView where the view is, under the top activity's window, which is clear there.
	 */
	public File screenshot(File file) throws IOException {
		View decor = top().getWindow().getDecorView();
		Bitmap window = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(window));
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas screen = new Canvas(bitmap);
		drawSurfaces(decor, screen);
		screen.drawBitmap(window, 0, 0, null);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static void drawSurfaces(View view, Canvas screen) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		Bitmap frame = view instanceof SurfaceView ? ((LiveSurfaceView) Shadow.extract(view)).frame() : null;
		if (frame != null) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			screen.drawBitmap(frame, at[0], at[1], null);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			drawSurfaces(((ViewGroup) view).getChildAt(i), screen);
	}
}
