/*
 * Declares three calls through which messages, progress values and path-list entries are posted to
 * whatever implements it.
 */
package com.norvevia.app.service;

public interface JPushInterface {

	public int JPushMessage(int nType, int nIndex);
	
	public int JPostProgress(int nCmd, double dProgress);
	
	public int JPostPathList(int count, String path, String fname, int type, long size, long timestamp);
	
}
