package com.norvevia.codec;

/**
 * sizeChanged is an int flag from the native decoder. frameBuffer holds length bytes of a
 * width x height picture.
 */
public interface VideoCallback {
	void onVideoDecoded(byte[] frameBuffer, int length, int width, int height, int sizeChanged);
}
