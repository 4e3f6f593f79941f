/*
 * Stand-in for the Android support library's android.support.v4.widget.SwipeRefreshLayout:
 * a FrameLayout that calls its OnRefreshListener once when the user pulls its content down
 * while that content is scrolled to the top. It keeps the refreshing state, from that pull until
 * setRefreshing(false), which the real one shows as a spinner, but draws none.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
	/** How far, in dp, the content must be pulled down to refresh. */
	private static final int PULL_DISTANCE_DP = 64;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener listener;
	private final int touchSlop;
	private final float pullDistance;
	private float downY;
	/** Set once the current gesture has refreshed, so one pull refreshes once. */
	private boolean refreshed;
	private boolean refreshing;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	private boolean canChildScrollUp() {
		return getChildCount() > 0 && getChildAt(0).canScrollVertically(-1);
	}

	/**
	 * Follows the gesture; true while it is a pull down from the top.
	 */
	private boolean trackPull(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			refreshed = false;
			return false;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - downY;
			if (canChildScrollUp() || dy <= touchSlop) {
				return false;
			}
			if (!refreshed && dy > pullDistance) {
				refreshed = true;
				refreshing = true;
				if (listener != null) {
					listener.onRefresh();
				}
			}
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes the gesture from the content once it is a pull down from the top.
		return trackPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackPull(ev);
		return true;
	}
}
