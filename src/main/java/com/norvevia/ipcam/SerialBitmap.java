/*
 * Makes a Bitmap serializable by writing it as PNG bytes in a custom writeObject and decoding
 * those bytes again in readObject.
 */
package com.norvevia.ipcam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class SerialBitmap implements Serializable {

	private static final long serialVersionUID = -3201021669075035012L;
	private Bitmap bitmap;

	public SerialBitmap(Bitmap bitmap) {
		this.bitmap = Bitmap.createBitmap(bitmap);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	private void readObject(ObjectInputStream in) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int next;
		// Reads until -1, which the object stream returns at the end of this object's custom data,
		// so no length prefix is needed.
		while ((next = in.read()) != -1) {
			byteArrayOutputStream.write(next);
		}
		byte[] bytes = byteArrayOutputStream.toByteArray();
		this.bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		byte[] bytes = byteArrayOutputStream.toByteArray();
		oos.write(bytes, 0, bytes.length);
	}
}
