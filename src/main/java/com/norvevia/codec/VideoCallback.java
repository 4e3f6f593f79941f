package com.norvevia.codec;

/**
 * sizeChanged is an int flag from the native decoder. frameBuffer content depends on encodeType
 * and codeLength.
 */
public interface VideoCallback {
	void onVideoDecoded(byte[] frameBuffer, int encodeType, int codeLength, int topReservedHeight, int sizeChanged);
}
