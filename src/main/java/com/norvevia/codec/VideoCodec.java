/*
 * Singleton front end to the video decoder exposed by C2CHandle. decode passes encoded frames and
 * timing values to the native decoder, and decoded pictures come back through C2CHandle to
 * coreCallback, which forwards them to the callback set by the caller.
 */
package com.norvevia.codec;

import com.norvevia.app.core.C2CHandle;

public class VideoCodec {
	private VideoCallback callback;
	private static VideoCodec videoCodec;
	private static C2CHandle c2cHandle;
	
	/**
	 * Fixed relay registered with C2CHandle; decoded frames arriving while callback is null are
	 * discarded.
	 */
	private VideoCallback coreCallback = new VideoCallback() {
		@Override
		public void onVideoDecoded(byte[] frameBuffer, int length, int width, int height, int sizeChanged) {
			if (callback != null) {
				callback.onVideoDecoded(frameBuffer, length, width, height, sizeChanged);
			}
		}
	};
	
	private VideoCodec() {
		
	}
	
	/**
	 * The first call also caches C2CHandle.getInstance(); instance methods use that static field.
	 */
	public static VideoCodec getInstance() {
		if (videoCodec == null) {
			videoCodec = new VideoCodec();
			c2cHandle = C2CHandle.getInstance();
		}
		return videoCodec;
	}
	
	public void initial() {
		c2cHandle.CVideoDecoderInitial();
	}
	
	public void release() {
		c2cHandle.CVideoDecoderRelease();
	}
	
	/**
	 * All seven arguments go to CVideoDecoderPerform in the same order, and its int result is
	 * returned unchanged.
	 */
	public int decode(byte[] encoded, int encodedLength, int payLoadType, int playMode, int curTime, int SeqNo, int ArrivalFramesPerSecond) {
		return c2cHandle.CVideoDecoderPerform(encoded, encodedLength, payLoadType, playMode, curTime, SeqNo, ArrivalFramesPerSecond);
	}

	/**
	 * Saves the caller's callback and registers the relay with C2CHandle; set it before decoding.
	 */
	public void setVideoCallback(VideoCallback callback) {
		this.callback = callback;
		c2cHandle.setVideoCallback(coreCallback);
	}
}
