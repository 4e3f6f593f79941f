package com.ixdalix.core.setup;

/**
 * Holds one parsed camera setup reply; each current value is meant to be one of the entries in its
 * matching group array.
 */
public class CameraSetParameter {

	public String deviceTitle="";
	public String[] deviceFormatGroup=null;
	public String deviceCurrentFormat="";
	/*
	 * 
	deviceResolutionGroup device Resolution array
	deviceCurrentResolution current device resolution
	*/
	public String[] deviceResolutionGroup=null;
	public String deviceCurrentResolution="";
	/*
	 * 
	deviceCurrentViewArea current device view
	*/
	public String deviceCurrentViewArea="";
	/*
	 * 
	deviceFpsGroup device frame per second
	deviceCurrentFps current device frame per second	
	 */
	public String[] deviceFpsGroup=null;
	public String  deviceCurrentFps="";
	
	/**
	 * device Audio type
	 */
	public String[] deviceAudioTypeGroup=null;
	public String deviceCurrentAudioType="";
	/**
	 * Defaults to 0 here, but the parser sets 1 when the reply has no audioinenable line.
	 */
	public int audioinenable;
	
	public int flipEnalbe=0;
}
