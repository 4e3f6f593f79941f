/*
 * Stand-in for the Android support library's android.support.v4.content.ContextCompat
 * (only getExternalFilesDirs, which the app calls), handing on to Context.
 */
package android.support.v4.content;

import android.content.Context;

import java.io.File;

public class ContextCompat {

	/**
	 * Calls the API 19 method directly, while the library's ContextCompat falls back to
	 * getExternalFilesDir below API 19.
	 */
	public static File[] getExternalFilesDirs(Context context, String type) {
		return context.getExternalFilesDirs(type);
	}
}
