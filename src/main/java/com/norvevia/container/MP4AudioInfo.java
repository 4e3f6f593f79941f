/*
 * Holds the audio track description passed to the MP4 creation and parsing calls: codec, sample
 * rate, sample size code and channel count, plus chunk and sample totals. Each setter checks its
 * argument and throws IllegalArgumentException before storing, so values set through setters stay
 * in range, and the four-argument constructor goes through those setters.
 */
package com.norvevia.container;

import java.io.Serializable;

public class MP4AudioInfo implements Serializable {

    private static final long serialVersionUID = 2054936522348787699L;

    // Static parameter
    public static final int CHANNEL_MONO   = 1;     // “CHANNEL_MONO”单声道
    public static final int CHANNEL_STEREO = 2;     // “CHANNEL_STEREO”立体声
    public static final int SAMPLE_SIZE_8_BITS  = 1;     // 音频采样大小“SAMPLE_SIZE_8_BITS	8”位
    public static final int SAMPLE_SIZE_16_BITS = 2;     // 音频采样大小“SAMPLE_SIZE_16_BITS	16”位

    // Instance parameter
    int codecId;
    int chunkNum;   // chunk sum
    int sampleCount;
    int sampleRate;
    int sampleSize;
    int channelCount;

    public MP4AudioInfo() {

    }

    /**
     * chunkNum and sampleCount are not set here and remain 0.
     */
    public MP4AudioInfo(int codecId, int sampleRate, int sampleSize, int channelCount) {
        setCodecId(codecId);
        setSampleRate(sampleRate);
        setSampleSize(sampleSize);
        setChannelCount(channelCount);
    }

    public int getCodecId() {
        return codecId;
    }

    public void setCodecId(int codecId) {
        // Accepts only the contiguous audio range ACODEC_AAC (0x0A) through ACODEC_SAMR (0x0E),
        // both inclusive; for example 0x0C passes, while a video code such as 0x01 throws.
        if (codecId > MP4Parameter.ACODEC_SAMR || codecId < MP4Parameter.ACODEC_AAC) {
            throw new IllegalArgumentException("'Codec ID' is not accepted : " + codecId);
        }
        this.codecId = codecId;
    }

    public int getChunkNum() {
        return chunkNum;
    }

    public void setChunkNum(int chunkNum) {
        if (chunkNum < 0) {
            throw new IllegalArgumentException("'Chunk Num' must not be negative");
        }
        this.chunkNum = chunkNum;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public void setSampleCount(int sampleCount) {
        if (sampleCount < 0) {
            throw new IllegalArgumentException("'Sample Count' must not be negative");
        }
        this.sampleCount = sampleCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        if (sampleRate < 0) {
            throw new IllegalArgumentException("'Sample Rate' must not be negative");
        }
        this.sampleRate = sampleRate;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public void setSampleSize(int sampleSize) {
        // The value is a size code, not a bit count: 1 means 8-bit and 2 means 16-bit samples, so
        // passing 16 throws.
        if (sampleSize != SAMPLE_SIZE_8_BITS && sampleSize != SAMPLE_SIZE_16_BITS) {
            throw new IllegalArgumentException("'Sample Size' must be 'SAMPLE_SIZE_8_BITS (1)' or 'SAMPLE_SIZE_16_BITS (2)'");
        }
        this.sampleSize = sampleSize;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        if (channelCount != CHANNEL_MONO && channelCount != CHANNEL_STEREO) {
            throw new IllegalArgumentException("'Channel Count' must be 'CHANNEL_MONO (1)' or 'CHANNEL_STEREO (2)'");
        }
        this.channelCount = channelCount;
    }
}
