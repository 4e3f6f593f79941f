package com.norvevia.c2c;

/**
 * One media frame received on a line.
 */
public abstract class MediaFrame {

	private final byte[] data;
	private final int length;
	private final PayloadType payloadType;
	private final int timestamp;
	private final int frameId;

	/**
	 * The line is not stored. The data array is kept as passed, not copied.
	 */
	MediaFrame(int line, byte[] data, int length, PayloadType type, int timestamp, int frameSeq) {
		this.data = data;
		this.length = length;
		this.payloadType = type;
		this.timestamp = timestamp;
		this.frameId = frameSeq;
	}

	/**
	 * This returns the stored array itself, so a change made by the caller shows in this frame.
	 */
	public byte[] getData() {
		return data;
	}

	public int getLength() {
		return length;
	}

	public PayloadType getPayloadType() {
		return payloadType;
	}

	/**
	 * @return the timestamp in milliseconds
	 */
	public int getTimestamp() {
		return timestamp;
	}

	/**
	 * @return the frame sequence number
	 */
	public int getFrameId() {
		return frameId;
	}
}
