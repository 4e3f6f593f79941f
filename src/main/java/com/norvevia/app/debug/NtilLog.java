/*
 * Wraps Android's Log behind one static switch. Each method writes at its own level only while
 * logging is enabled, and logs a null tag or message as an error under its own tag instead of
 * passing it on.
 */
package com.norvevia.app.debug;

import android.util.Log;

/**
 * 调试用日志类，输出信息到LOG。
 */
public class NtilLog
{
	private static boolean isShowLog = true;
	
	public static void d(String TAG, String msg) 
	{
        if(isShowLog) {
        	// The non-short-circuit | tests both sides, and a null in either one gives the error
        	// line.
        	if (TAG == null | msg == null) {
        		Log.e("NtilLog", " Tag or msg null");
        	} else {
	            Log.d(TAG, msg);
        	}
        }
    }
	
	public static void e(String TAG, String msg) 
	{
        if(isShowLog) {
        	if (TAG == null | msg == null) {
        		Log.e("NtilLog", " Tag or msg null");
        	} else {
	            Log.e(TAG, msg);
        	}
        }
    }

	public static void i(String TAG, String msg) 
	{
        if(isShowLog) {
        	if (TAG == null | msg == null) {
        		Log.e("NtilLog", " Tag or msg null");
        	} else {
	            Log.i(TAG, msg);
        	}
        }
    }
	
	public static void w(String TAG, String msg) 
	{
        if(isShowLog) {
        	if (TAG == null | msg == null) {
        		Log.e("NtilLog", " Tag or msg null");
        	} else {
	            Log.w(TAG, msg);
        	}
        }
    }
	
	/**
	 * All four methods read this one static flag, so a single call turns every level on or off.
	 */
	public static void enableLog(boolean enable) {
		isShowLog = enable;
	}
}
