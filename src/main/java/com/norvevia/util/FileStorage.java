/*
 * Helpers for saving media. One checks that external storage is mounted. One picks an app-specific
 * external folder on device storage or on a second volume. One builds a file name stamped with the
 * time. getExternalDirectory adds the named sub-folder only when more than one volume is listed.
 */
package com.norvevia.util;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileStorage {

    public static final String EXTENSION_BMP = "bmp";
    public static final String EXTENSION_PNG = "png";
    public static final String EXTENSION_JPG = "jpg";
    public static final String EXTENSION_AVI = "avi";
    public static final String EXTENSION_MP4 = "mp4";

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
            return true;
        return false;
    }

    private static File getDirectoryByTitle(File dir, String title) {
        // Missing parent folders are made as well; the File is returned whether or not mkdirs
        // succeeds.
        File folder = new File(dir.toString() + File.separator + title + File.separator);
        if (!folder.exists())
            folder.mkdirs();
        return folder;
    }

    /**
     * Default is handled the same as Device by getExternalDirectory.
     */
    public static enum Media {Default, Device, SDCard}
    /* Directory index
     * 0: device storage, 1: external sdcard
     * name: The name of the sub-folder
     */
    public static File getExternalDirectory(Context ctxt, String name, Media defMedia) {
        File[] dirs = ContextCompat.getExternalFilesDirs(ctxt, null);
        int numDirs = dirs.length;
        if (dirs == null || numDirs < 1)
            return null;
        // With a single volume the app's root folder is returned as it is, with no name
        // sub-folder.
        if (numDirs == 1)
            return dirs[0];
        // A second volume that is listed but unavailable (null) falls back to the device storage.
        return (Media.Default == defMedia || Media.Device == defMedia || dirs[1] == null)?
                getDirectoryByTitle(dirs[0], name):
                getDirectoryByTitle(dirs[1], name);
    }

    // prefix_<yyyy>-<MM>-<dd> <HH>.<mm>.<ss>.<extension>
    public static String createFileName(String prefix, String extension, long timeInMillis) {
        // Prefix "snap" with extension "mp4" gives "snap_" + time + ".mp4"; with both null the
        // result is the bare time text.
        if (prefix != null)
            prefix += "_";
        else  // null
            prefix = "";

        if (extension == null)
            extension = "";
        else
            extension = "." + extension;

        // Dots instead of colons separate hours, minutes and seconds; the pattern is formatted in
        // the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.getDefault());
        Date date = new Date(timeInMillis);

        return prefix + dateFormat.format(date) + extension;
    }

}
