/*
 * Turns text replies from a camera into values for a setup screen. setupResultParser fills a
 * CameraSetParameter from a multi-line reply, with a built-in default for each setting whose "OK
 * key=" marker is absent, and uses divideString to split ";" option lists. The other public
 * methods each read one value from a one-line reply and share no state.
 */
package com.ixdalix.core.setup;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class CameraSetParser {
	private static final String TAG="CameraSetParser";
	
	public static CameraSetParameter setupResultParser(String in_put){
		CameraSetParameter mCameraSetParam=new CameraSetParameter();
		if(in_put!=null){
			//result
			String[] detial_array=in_put.split("\n");
			if(!in_put.contains("OK cameratitle=")){
				mCameraSetParam.deviceTitle="Device_Title";
			}else{
				mCameraSetParam.deviceTitle=detial_array[0].split("cameratitle=")[1].trim();
			}

			if(!in_put.contains("OK profile2formatname=")){
				String[] tmpArray={"JPEG","H.264"};
				mCameraSetParam.deviceFormatGroup=tmpArray;
			}else{
				mCameraSetParam.deviceFormatGroup=divideString(detial_array[1].split("=")[1].trim());
			}
			
			if(!in_put.contains("OK profile2format=")){
				mCameraSetParam.deviceCurrentFormat="H.264";
			}else{
				mCameraSetParam.deviceCurrentFormat=detial_array[2].split("=")[1].trim();
			}

			if(!in_put.contains("OK profile2resolutionname=")){
				String[] tmpArray={"1280x720","800x448","640x360","480x272","320x176"};
				mCameraSetParam.deviceResolutionGroup=tmpArray;
			}else{
				mCameraSetParam.deviceResolutionGroup=divideString(detial_array[3].split("=")[1].trim());
			}
			
			
			if(!in_put.contains("OK profile2resolution=")){
				mCameraSetParam.deviceCurrentResolution="640x360";
			}else{
				mCameraSetParam.deviceCurrentResolution=detial_array[4].split("=")[1].trim();
			}

			if(!in_put.contains("OK profile2view=")){
				mCameraSetParam.deviceCurrentViewArea="Disable";
			}else{
				mCameraSetParam.deviceCurrentViewArea=detial_array[5].split("=")[1].trim();
			}
			
			if(!in_put.contains("OK profile2ratename=")){
				String[] tmpArray={"25","15","7","4","1"};
				mCameraSetParam.deviceFpsGroup=tmpArray;
			}else{
				mCameraSetParam.deviceFpsGroup=divideString(detial_array[6].split("=")[1].trim());
			}

			if(!in_put.contains("OK profile2rate=")){
				mCameraSetParam.deviceCurrentFps="25";
			}else{
				mCameraSetParam.deviceCurrentFps=detial_array[7].split("=")[1].trim();
			}
			
			if(!in_put.contains("OK audiotypename=")){
				String[] tmpArray={"G.711","G.726"};
				mCameraSetParam.deviceAudioTypeGroup=tmpArray;
			}else{
				mCameraSetParam.deviceAudioTypeGroup=divideString(detial_array[8].split("=")[1].trim());
			}
		
			if(!in_put.contains("OK audiotype=")){
				mCameraSetParam.deviceCurrentAudioType="G.711";
			}else{
				mCameraSetParam.deviceCurrentAudioType=detial_array[9].split("=")[1].trim();
			}
			// audio
			if(!in_put.contains("OK audioinenable=")){
				mCameraSetParam.audioinenable=1;
			}else{
				// parseInt throws NumberFormatException for a non-integer value, and it is not
				// caught here.
				mCameraSetParam.audioinenable=Integer.parseInt(detial_array[10].split("=")[1].trim());
			}
			if(!in_put.contains("OK flip=")){
				mCameraSetParam.flipEnalbe=0;
			}else{
				mCameraSetParam.flipEnalbe=Integer.parseInt(detial_array[11].split("=")[1].trim());
			}

		}
		
		return mCameraSetParam;	
	}		

	/**
	 * "OK name=Cam1" splits on "OK" into "" and " name=Cam1", then the part after "=" gives
	 * "Cam1". Null or unmatched input returns the empty default title and only logs the exception.
	 */
	public static String addResultParser(String in_put){
		CameraSetParameter mCameraSetParam=new CameraSetParameter();
		if(in_put!=null){
			try{
				//Result
				mCameraSetParam.deviceTitle=in_put.split("OK")[1].split("=")[1].trim();
			}catch(Exception e){
				Log.i(TAG, e+" ");
			}
		}
		
		return mCameraSetParam.deviceTitle;
	}
	 
	/**
	 * Divide the string by ";"
	 */
	private static String[] divideString(String intputString){
		return intputString.split(";");
	}
	
	/**
	 * Removes 1280x720 and 800x448 from the list.
	 */
	private static String[] filterResolution(String[] rel) {
		// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before
		// removals.
		ArrayList<String> ChangeArrayList = new ArrayList<String>(Arrays.asList(rel));
		int len=ChangeArrayList.size();
		
		for(int i=0;i<len;i++){
			if(ChangeArrayList.get(i).equals("1280x720")|| ChangeArrayList.get(i).equals("800x448")){
				// A removal shifts the next item into index i, so i and len step back to check it
				// without skipping or overrunning.
				ChangeArrayList.remove(i);
				len--;
				i--;
			}
		}
		
		return ChangeArrayList.toArray(new String[0]);
	}
	
	
	/**
	 * "OK origin=320x240" gives [320, 240]; null input gives [0, 0], and a reply without "OK", "="
	 * or "x" throws.
	 */
	public static int[] ComputeOrigin(String in_put){
		int[] origin=new int[2];
		
		if(in_put!=null){
			String[] detial_array=in_put.split("OK");			
			origin[0]=Integer.valueOf(detial_array[1].split("=")[1].split("x")[0].trim()); 
			origin[1]=Integer.valueOf(detial_array[1].split("=")[1].split("x")[1].trim());
		}

		return origin;
	}
	
	/**
	 * Returns the trimmed text between the first and second "=" when the reply contains "reply",
	 * else null; hourOfDayParser uses the same rule.
	 */
	public static String dayOfMonthParser(String in_put){
		String result = null;
		
		if(in_put!=null &&
			in_put.contains("reply") &&
			in_put.split("=").length>1){
			result = in_put.split("=")[1].trim();
		}
		
		return result;
	}
	
	public static String hourOfDayParser(String in_put){
		String result = null;
		
		if(in_put!=null &&
			in_put.contains("reply") &&
			in_put.split("=").length>1){
			result = in_put.split("=")[1].trim();
		}
		
		return result;
	}
}
