package com.norvevia.codec;

/**
 * pcmFrame carries 16-bit samples. length, playLength, sampleRate and numchannel are passed
 * through from the native decoder unchanged.
 */
public interface AudioCallback {
	void onAudioDecoded(short[] pcmFrame, int length, int playLength, int sampleRate, int numchannel);
}
