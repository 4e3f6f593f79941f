/*
 * Shows the video resolution and frame rate in a TextView, refreshed every second on the Handler
 * of the thread that built the detector. start posts this Runnable. Each run first calls the
 * callback, so it can push fresh values through setResolution, setFps and addFrameLength. The run
 * then builds the text and reposts itself while isRunning is set.
 */
package com.norvevia.ipcam;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.ixdalix.aplink.R;

public class VideoInfoDetector implements Runnable {
    public interface Callback {
        void onDetectTimer(VideoInfoDetector detector);
    }

    private Callback callback;
    private Handler handler = new Handler();
    private TextView view;
    private boolean isRunning;
    private int width;
    private int height;
    private int fps;
    private int frameLenSum;
    private String text = "";
    private Context mContext;

    public VideoInfoDetector(Callback callback, Context context) {
        this.callback = callback;
        this.mContext = context;
    }

    public void setView(TextView view) {
        this.view = view;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void start() {
        // The guard stops a second start from posting a second chain of ticks.
        if (isRunning == false) {
            isRunning = true;
            handler.post(this);
        }
    }

    /**
     * Clears the flag and takes off the tick already posted, so a later start begins the only
     * chain of ticks.
     */
    public void stop() {
        isRunning = false;
        handler.removeCallbacks(this);
    }

    public void setResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void addFrameLength(int len) {
        this.frameLenSum += len;
    }

    @Override
    public String toString() {
        return text;
    }

    public void run() {
        if (callback != null)
            callback.onDetectTimer(this);

        // The shown rate is capped and stored back; e.g. setFps(45) displays 30 and keeps 30 until
        // the next setFps.
        if (fps > 30) {
            fps = 30;
        }
        long mFrameBitRate = (frameLenSum * 8) / 1000;
        // The sum is reset every tick, so it counts only frames added since the last run.
        frameLenSum = 0;
        text = mContext.getResources().getString(R.string.live_resolution) + ":" + " " + width + " x " + height + "\n" + mContext.getResources().getString(R.string.live_FPS) + ": " + fps;

        // Until a resolution is known the view is blanked instead of showing 0 x 0.
        if(width == 0 || height == 0)
            text = "";

        if (view != null)
            view.setText(text);
        if (isRunning)
            handler.postDelayed(this, 1000);
    }
}
