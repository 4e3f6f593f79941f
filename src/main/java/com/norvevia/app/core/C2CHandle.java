/*
 * Bridges a native video and audio decoding library to Java listeners. The static block loads both
 * libraries, so the native methods below can be used once the class is initialized. Native code
 * calls JPushVideo and JPushAudio with decoded data, and each call is forwarded to the callback
 * set most recently. A single lazily created instance holds both callbacks, and a frame that
 * arrives while its callback is null is dropped.
 */
package com.norvevia.app.core;

import com.norvevia.codec.AudioCallback;
import com.norvevia.codec.VideoCallback;

public final class C2CHandle {
	
	private static C2CHandle instance = null;

	private VideoCallback videoCallback = null;
	private AudioCallback audioCallback = null;
	
	static{
		// Both libraries load during class initialization, before any native method here can run;
		// a failed load stops the class from initializing.
		System.loadLibrary("decoder_video");
		System.loadLibrary("decoder_audio");
	}

	private C2CHandle(){
		
	}

	public static C2CHandle getInstance(){
		if(instance == null){
			instance = new C2CHandle();
		}

		return instance;
	}
	
	public void setVideoCallback(VideoCallback videoCallback){
		this.videoCallback= videoCallback;
	}
	
	public void setAudioCallback(AudioCallback audioCallback){
		this.audioCallback = audioCallback;
	}
	
	/**
	 * 本地层调用，把解码后的图像数据转给视频回调
	 */
	public int JPushVideo(byte[] pData, int nDataLength, int nWidth, int nHeight, int nSerialNo) {
		// Returns 0 whether or not a listener received the frame, so the native side cannot tell
		// the two cases apart.
		if(videoCallback != null)
			videoCallback.onVideoDecoded(pData, nDataLength, nWidth, nHeight, nSerialNo);
		return 0;
	}
	
	/**
	 * 本地层调用，把解码后的音频数据转给音频回调
	 */
	public int JPushAudio(short[] pShortData, int nDataLength, int nIndex, int nDataStyle, int nReserve){
		if(audioCallback != null)
			audioCallback.onAudioDecoded(pShortData, nDataLength, nIndex, nDataStyle, nReserve);
		return 0;
	}

	/**
	 * 本地层调用的视频信息，目前忽略
	 */
	public void JPushVideoInfo(int nHeightFps, int nLowFps, int nByteRate,
			int nRecordByteRate, int nMiscByteRate) {
	}
	
	// 以下方法由本地解码库实现
	public native int CVideoDecoderPerform(byte[] buf, int buffersize, int payLoadType, int playMode, int curTime, int SeqNo, int ArrivalFramesPerSecond);
	public native int CVideoDecoderInitial();
	public native int CVideoDecoderRelease();
	@Deprecated
	public native int CVideoDecoderGetTimestamp();
	@Deprecated
	public native int CVideoDecoderSaveRGB555BMP(byte[] buf, int imgwidht, int imgheight, int nWidthStep, String path);
	@Deprecated
	public native int CVideoDecoderGetMeanDecodeDelay();
	public native int CAudioDecoderInitial();
	public native int CAudioDecoderPerform(byte[] buf, int bufLenth, int payLoadType, int timestamp, int SeqNo);
	public native int CAudioDecoderRelease();
	@Deprecated
	public native int CAudioDecoderGetMeanDecodeDelay();
	@Deprecated
	public native int CAudioDecoderGetTimestamp();
}
