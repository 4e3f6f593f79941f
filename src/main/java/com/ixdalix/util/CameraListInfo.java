/*
 * Keeps the camera list as a static, app-wide list of string maps, one map per camera, together
 * with the tag strings for camera states. The static getters read one field of the camera at a
 * given list position by key.
 */
package com.ixdalix.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CameraListInfo {

	public static final String onlineTag = "online";
	public static final String offlineTag = "offline";
	public static final String connectingTag = "connecting";
	public static final String unknowTag = "unknow";
	public static final String passwordError = "pwsError";
	
	
	/**
	 * Maps are read by the keys camlist_DeviceID, camlist_UID and camlist_DevicePWD; a missing key
	 * makes the getters return null.
	 */
	public static List<Map<String, String>> camInfo = new ArrayList<Map<String, String>>();
	
	/**
	 * Throws IndexOutOfBoundsException when position is outside 0 to size-1.
	 */
	public static String getDelDeviceID(int position){
		
		return camInfo.get(position).get("camlist_DeviceID");
	}
	
	public static String getDelUID(int position){
		return camInfo.get(position).get("camlist_UID");
	}
	
	public static String getDelPWD(int position){
		return camInfo.get(position).get("camlist_DevicePWD");
	}
	
	/**
	 * Instance method over the static list, so every instance reports the same size.
	 */
	public int listInfoSize(){
		return camInfo.size();
	}
}
