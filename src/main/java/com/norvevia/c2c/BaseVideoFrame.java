package com.norvevia.c2c;

/**
 * A video frame with its frame type (0 = P, 1 = I, 2 = IDR) and frame rate.
 */
public class BaseVideoFrame extends MediaFrame {

	private final int frameType;
	private final int frameRate;

	/**
	 * frameType and frameRate are stored as passed; frameType is not checked against 0, 1 or 2.
	 */
	BaseVideoFrame(int line, byte[] data, int length, int frameType, PayloadType type, int timeStamp,
			int frameSeq, int frameRate) {
		super(line, data, length, type, timeStamp, frameSeq);
		this.frameType = frameType;
		this.frameRate = frameRate;
	}

	public int getFrameType() {
		return frameType;
	}

	public int getFPS() {
		return frameRate;
	}
}
