package com.norvevia.app.service;

/**
 * Entry points for messages, progress values and path lists.
 */
public interface JPushInterface {

	public int JPushMessage(int nType, int nIndex);
	
	public int JPostProgress(int nCmd, double dProgress);
	
	public int JPostPathList(int nCmd, String pPath, String pPathList, int nCount, long nByteCount, long nFileData);
	
}
