/*
 * Wraps a received audio frame, passing every field unchanged to MediaFrame.
 */
package com.norvevia.c2c;

/**
 * An audio frame.
 */
public class BaseAudioFrame extends MediaFrame {

	BaseAudioFrame(int line, byte[] data, int length, PayloadType type, int timestamp, int frameSeq) {
		super(line, data, length, type, timestamp, frameSeq);
	}
}
