/*
 * Carries the media buffer limits for each line, with fixed defaults that nothing in the class
 * changes: 60 video frames, a video size of 512 KB, 100 audio frames and an audio size of 4 KB.
 */
package com.norvevia.c2c;

import java.io.Serializable;

/**
 * The sizes of the media buffers the C2C module prepares for each line.
 */
public final class C2CAVBufferSetup implements Serializable {

	private static final long serialVersionUID = 3551376217480377562L;

	private int maxVideoFrames = 60;
	/**
	 * 512 * 1024 is 524288; the audio size works out to 4 * 1024 = 4096.
	 */
	private int maxVideoSize = 512 * 1024;
	private int maxAudioFrames = 100;
	private int maxAudioSize = 4 * 1024;

	public int getMaxVideoFrames() {
		return maxVideoFrames;
	}

	public int getMaxVideoSize() {
		return maxVideoSize;
	}

	public int getMaxAudioFrames() {
		return maxAudioFrames;
	}

	public int getMaxAudioSize() {
		return maxAudioSize;
	}

	public String toString() {
		return ">> max video frames = " + maxVideoFrames + ", max video size = " + maxVideoSize
				+ "\n>> max audio frames = " + maxAudioFrames + ", max audio size = " + maxAudioSize + "\n";
	}
}
