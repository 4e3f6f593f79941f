/*
 * Holds the video track description passed to the MP4 creation and parsing calls: codec, width,
 * height, frame count, bit rate and frame rate. Setters reject out-of-range values with
 * IllegalArgumentException before storing. The four-argument constructor goes through those
 * setters and leaves frames and bitRate at 0.
 */
package com.norvevia.container;

import java.io.Serializable;

public class MP4VideoInfo implements Serializable {

    private static final long serialVersionUID = 6151399903264106091L;
    public static final int MAX_WIDTH_SIZE  = 7680; // 7680
    public static final int MAX_HEIGHT_SIZE = 4320; // 4320
    public static final int MAX_FPS = 32767; // 32767

    // Instance parameter
    int codecId;
    int width;
    int height;
    int frames;
    int bitRate;
    int fps;

    public MP4VideoInfo() {

    }

    public MP4VideoInfo(int codecId, int width, int height, int fps) {
        setCodecId(codecId);
        setWidth(width);
        setHeight(height);
        setFps(fps);
    }

    public int getCodecId() {
        return codecId;
    }

    public void setCodecId(int codecId) throws IllegalArgumentException {
        // Accepts only the video range VCODEC_H263 (0x00) through VCODEC_MJPEG200 (0x07); an audio
        // code such as 0x0A throws.
        if (codecId > MP4Parameter.VCODEC_MJPEG200 || codecId < MP4Parameter.VCODEC_H263) {
            throw new IllegalArgumentException("'Codec ID' is not accepted : " + codecId);
        }
        this.codecId = codecId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) throws IllegalArgumentException {
        if (width <= 0) {
            throw new IllegalArgumentException("'Width' must be greater than zero");
        }
        // The bound is inclusive: 7680 is stored, while 7681 throws.
        if (width > MAX_WIDTH_SIZE) {
            throw new IllegalArgumentException("'Width' must be less than 7680");
        }
        // The cast cannot change the value, since every accepted width (1 to 7680) fits in a
        // short; the same holds for height and fps, whose caps are 4320 and 32767.
        this.width = (short) width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) throws IllegalArgumentException {
        if (height <= 0) {
            throw new IllegalArgumentException("'Height' must be greater than zero");
        }
        if (height > MAX_HEIGHT_SIZE) {
            throw new IllegalArgumentException("'Height' must be less than 4320");
        }
        this.height = (short) height;
    }

    public int getFrames() {
        return frames;
    }

    public void setFrames(int frames) throws IllegalArgumentException {
        if (frames < 0) {
            throw new IllegalArgumentException("'Frames' must not be negative");
        }
        this.frames = frames;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) throws IllegalArgumentException {
        if (bitRate < 0) {
            throw new IllegalArgumentException("'BitRate' must not be negative");
        }
        this.bitRate = bitRate;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) throws IllegalArgumentException {
        if (fps < 0) {
            throw new IllegalArgumentException("'FPS' must not be negative");
        }
        if (fps > MAX_FPS) {
            throw new IllegalArgumentException("'FPS' must be less than 32767");
        }
        this.fps = (short) fps;
    }

}
