/*
 * Renders raw frame buffers onto a SurfaceView built inside a caller-supplied FrameLayout.
 * setLayout must run before draw, because it creates the view, the holder and the target
 * rectangle. The surface callback clears the pause flag once the surface exists and sets it again
 * when the surface is destroyed. Each draw copies bytes into a reused Bitmap, applies the chosen
 * flip, scales the image into the layout rectangle and updates a per-second draw count.
 */
package com.norvevia.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.nio.ByteBuffer;

public class Displayer {

    private Context context;
    private Bitmap bitmap;
    private SurfaceView sv;
    private SurfaceHolder surfaceHolder;
    private Rect displayRect;

    private int width;
    private int height;
    private long previousTime;
    private int drawSum;

    private boolean vertical;   // 上下翻转
    private boolean horizontal; // 左右翻转
    private int fps;
    private boolean pause = true;
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            pause = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            pause = true;
        }
    };

    public Displayer(Context context) {
        this.context = context;
    }

    public SurfaceView getSurfaceView() {
        return sv;
    }

    public SurfaceHolder getHolder() {
        return surfaceHolder;
    }
    
    public void setLayout(FrameLayout flayout, int layoutWidth, int layoutHeight) {
    	// The old view is removed here, so drawing stays paused until the new surface's
    	// surfaceCreated callback fires.
    	pause = true;
        flayout.removeAllViews();
        ViewGroup.LayoutParams p = flayout.getLayoutParams();
        p.width = layoutWidth;
        p.height = layoutHeight;
        flayout.setLayoutParams(p);
        sv = new SurfaceView(context);
        flayout.addView(sv);
        surfaceHolder = sv.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        displayRect = new Rect(0, 0, layoutWidth, layoutHeight);
    }

    public boolean isLayoutWideScreen() {
        boolean isWide = false;
        if (displayRect != null) {
            float rectWidth = displayRect.width();
            float rectHeight = displayRect.height();
            float scaleFactor = rectWidth / rectHeight;
            // A 1280x720 rect gives about 1.78 and counts as wide, while 800x600 gives 1.33 and
            // does not; a zero height with a nonzero width gives infinity and counts as wide.
            if (scaleFactor > 1.5) {
                isWide = true;
            } else {
                isWide = false;
            }
        }
        return isWide;
    }
    
    /**
     * The layout takes the new size and the draw rect matches it; the SurfaceView is kept.
     */
    public void resizeLayout(FrameLayout flayout, int layoutWidth, int layoutHeight) {
        ViewGroup.LayoutParams p = flayout.getLayoutParams();
        p.width = layoutWidth;
        p.height = layoutHeight;
        flayout.setLayoutParams(p);
        displayRect = new Rect(0, 0, layoutWidth, layoutHeight);
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean enable) {
        pause = enable;
    }

    public int getDrawFps() {
        return fps;
    }

    public void setRotation(boolean vertical, boolean horizontal) {
        this.vertical = vertical;
        this.horizontal = horizontal;
    }

    public void draw(byte[] data, int frameWidth, int frameHeight, Bitmap.Config config) {
        if (pause) {
            drawSum = 0;
            return;
        }

        // The bitmap is created on the first frame and replaced only when the frame size changes,
        // so a later config change with the same size keeps the old bitmap.
        if (null == bitmap) {
            this.width = frameWidth;
            this.height = frameHeight;
            bitmap = Bitmap.createBitmap(frameWidth, frameHeight, config);
        } else {
            // 如果分辨率切换
            if (frameWidth != bitmap.getWidth() || frameHeight != bitmap.getHeight()) {
                bitmap.recycle();
                bitmap = Bitmap.createBitmap(frameWidth, frameHeight, config);
            }
        }
        // data must hold at least the bitmap's byte count, for example 614400 bytes for 640x480 in
        // RGB_565, or copyPixelsFromBuffer throws.
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas != null) {
            // Both flags rotate the image 180 degrees and shift it back into view; horizontal
            // alone mirrors it left to right; vertical alone combines the rotation with a mirror,
            // which turns the image upside down without mirroring it.
            if (vertical && horizontal) {
                canvas.rotate(180);
                canvas.translate(-sv.getWidth(), -sv.getHeight());
            } else if (!vertical && horizontal) {
                canvas.translate(sv.getWidth(), 0);
                canvas.scale(-1, 1);
            } else if (vertical && !horizontal) {
                canvas.rotate(180);
                canvas.translate(0, -sv.getHeight());
                canvas.scale(-1, 1);
            }
            canvas.drawBitmap(bitmap, null, displayRect, null);
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
        // Draws are counted even when lockCanvas returns null. Once more than 1000 ms have passed
        // since the last sample, fps takes the count so far; for example, 25 draws in that span
        // give an fps of 25.
        long nowTime = System.currentTimeMillis();
        if (nowTime - previousTime > 1000) {
            fps = drawSum;
            drawSum = 0;
            previousTime = nowTime;
        }
        drawSum++;
    }

    public Bitmap getScreenshot() {
        if (null == bitmap) {
            // With no drawn frame this returns a blank RGB_565 bitmap, sized from the stored frame
            // size when it is known and 1280x720 otherwise; after a frame has been drawn it
            // returns Bitmap.createBitmap of the last frame.
            if (width > 0 && height > 0) {
                return Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            } else {
                return Bitmap.createBitmap(1280, 720, Bitmap.Config.RGB_565);
            }
        } else {
            return Bitmap.createBitmap(bitmap);
        }
    }

}
