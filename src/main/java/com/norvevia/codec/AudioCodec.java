/*
 * Singleton front end to the audio decoder exposed by C2CHandle. Decoding is requested through
 * decode, and decoded PCM comes back through C2CHandle to coreCallback, which forwards it to the
 * callback set by the caller.
 */
package com.norvevia.codec;

import com.norvevia.app.core.C2CHandle;

public class AudioCodec {
	private AudioCallback callback;
	private static AudioCodec audioCodec;
	private static C2CHandle c2cHandle;
	
	/**
	 * Fixed relay registered with C2CHandle; if no callback has been set yet, decoded frames are
	 * dropped.
	 */
	private AudioCallback coreCallback = new AudioCallback() {
		@Override
		public void onAudioDecoded(short[] pcmFrame, int length, int timestamp, int sampleRate, int numchannel) {
			if (callback != null) {
				callback.onAudioDecoded(pcmFrame, length, timestamp, sampleRate, numchannel);
			}
		}
	};
		
	private AudioCodec() {
		
	}
	
	/**
	 * The first call also caches C2CHandle.getInstance(), so instance methods rely on getInstance
	 * having run.
	 */
	public static AudioCodec getInstance() {
		if (audioCodec == null) {
			audioCodec = new AudioCodec();
			c2cHandle = C2CHandle.getInstance();
		}
		return audioCodec;
	}
	
	public void initial() {
		c2cHandle.CAudioDecoderInitial();
	}
	
	public void release() {
		c2cHandle.CAudioDecoderRelease();
	}
	
	public int decode(byte[] encoded, int encodedLength, int payLoadType, int timestamp, int SeqNo) {
		return c2cHandle.CAudioDecoderPerform(encoded, encodedLength, payLoadType, timestamp, SeqNo);
	}
	
	/**
	 * Stores the caller's callback and registers the relay with C2CHandle; set it before decoding
	 * so frames are not dropped.
	 */
	public void setAudioCallback(AudioCallback callback) {
		this.callback = callback;
		c2cHandle.setAudioCallback(coreCallback);
	}
}
