package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host's part (Robolectric's SurfaceView never creates its surface and gives no canvas): the
 * surface is created when the view is attached to its window, as on a device, and is a bitmap
 * of the view's size that the app draws on through lockCanvas and unlockCanvasAndPost; once a
 * frame is posted, the view clears its place in its window, and a screenshot shows it there.
 */
@Implements(SurfaceView.class)
public class LiveSurfaceView extends ShadowSurfaceView {
	@RealObject
	private SurfaceView view;
	private final Surface surface = new Surface();
	private Bitmap frame;

	/** The holder of the surface. */
	class Surface extends FakeSurfaceHolder {
		@Override
		public void addCallback(SurfaceHolder.Callback callback) {
			super.addCallback(callback);
			if (view.isAttachedToWindow())
				callback.surfaceCreated(this);
		}

		/**
		 * Unlike Android, this never returns null and does not keep the surface locked until
		 * unlockCanvasAndPost.
		 */
		@Override
		public synchronized Canvas lockCanvas() {
			int width = Math.max(view.getWidth(), 1), height = Math.max(view.getHeight(), 1);
			if (frame == null || frame.getWidth() != width || frame.getHeight() != height)
				frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			return new Canvas(frame);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// With a frame posted, the view clears its place in the window, where the frame shows.
			ReflectionHelpers.setField(view, "mDrawFinished", true);
			view.postInvalidate();
		}
	}

	@Implementation
	protected SurfaceHolder getHolder() {
		return surface;
	}

	@Implementation
	protected void onAttachedToWindow() {
		for (SurfaceHolder.Callback callback : surface.getCallbacks())
			callback.surfaceCreated(surface);
	}

	/** What the app last drew on the surface, or null. */
	public Bitmap frame() {
		synchronized (surface) {
			return frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false);
		}
	}
}
