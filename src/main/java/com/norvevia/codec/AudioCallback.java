package com.norvevia.codec;

/**
 * pcmFrame carries 16-bit samples. length, timestamp, sampleRate and numchannel are passed
 * through from the native decoder unchanged.
 */
public interface AudioCallback {
	void onAudioDecoded(short[] pcmFrame, int length, int timestamp, int sampleRate, int numchannel);
}
