package standin;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Host's part (Robolectric never starts a tab's activity): a LocalActivityManager that starts each
 * embedded activity as the child of the activity group (its parent and its window's container, so
 * it has no title bar of its own), keeps it by id, and carries the group's resume, pause, stop and
 * destroy on to the current child, as the framework's does. Shown again, a tab's activity is
 * resumed for the same intent; for another intent, or one with FLAG_ACTIVITY_CLEAR_TOP (and no
 * FLAG_ACTIVITY_SINGLE_TOP, which the app never sets), it is destroyed and created again.
 */
@Implements(LocalActivityManager.class)
public class TabActivityManager {
	@RealObject
	private LocalActivityManager realObject;

	private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
	private String currentId;
	/** Children that are paused now. */
	private final Map<String, Boolean> paused = new LinkedHashMap<>();

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> child = children.get(id);
		if (currentId != null && !currentId.equals(id))
			pause(currentId);
		if (child != null && child.getIntent().filterEquals(intent)
				&& (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
			resume(id);
		} else {
			if (child != null)
				destroy(id);
			child = build(intent);
			children.put(id, child);
		}
		currentId = id;
		return child.get().getWindow();
	}

	@SuppressWarnings("unchecked")
	private ActivityController<? extends Activity> build(Intent intent) {
		Activity parent = ReflectionHelpers.getField(realObject, "mParent");
		Class<? extends Activity> cls;
		try {
			cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ActivityController<? extends Activity> child = Robolectric.buildActivity(cls, intent);
		Shadows.shadowOf(child.get()).setParent(parent);
		ReflectionHelpers.setField(child.get(), "mParent", parent);
		child.get().getWindow().setContainer(parent.getWindow());
		return child.create().start().postCreate(null).resume();
	}

	private void pause(String id) {
		if (!Boolean.TRUE.equals(paused.get(id))) {
			children.get(id).pause();
			paused.put(id, true);
		}
	}

	private void destroy(String id) {
		pause(id);
		paused.remove(id);
		children.remove(id).stop().destroy();
	}

	private void resume(String id) {
		if (Boolean.TRUE.equals(paused.remove(id)))
			children.get(id).resume();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> child = children.get(id);
		return child == null ? null : child.get();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return currentId == null ? null : getActivity(currentId);
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}

	/**
	 * Ignores the saved state, which the framework's LocalActivityManager uses to restore its
	 * children.
	 */
	@Implementation
	protected void dispatchCreate(Bundle state) {
	}

	@Implementation
	protected Bundle saveInstanceState() {
		return null;
	}

	@Implementation
	protected void dispatchResume() {
		if (currentId != null)
			resume(currentId);
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		if (currentId != null)
			pause(currentId);
	}

	/**
	 * Leaves the children as they are, unlike the framework's LocalActivityManager, which stops
	 * each of them.
	 */
	@Implementation
	protected void dispatchStop() {
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (String id : new ArrayList<>(children.keySet()))
			destroy(id);
		currentId = null;
	}

	@Implementation
	protected void removeAllActivities() {
		dispatchDestroy(true);
	}
}
