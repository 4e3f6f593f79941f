/*
 * Public Java facade for NFTP file transfer on top of ARDTHandle's package-private FT_ natives.
 * Each operation passes its arguments unchanged to the matching native on the ARDTHandle singleton
 * and returns the native result as is, with no checks or conversion. Events flow the other way:
 * the constructor registers an internal relay with ARDTHandle, and the relay calls every
 * NFTPListener added here. The constructor is package-private, so callers get the shared instance
 * from ARDTHandle.getNFTPHandle.
 */
package com.norvevia.c2c.ardt;

import java.util.HashSet;
import java.util.Iterator;

public class NFTPHandle {

	private static final int DEFAULT_LISTENER_SIZE = 5;
	
	/**
	 * Listeners that receive NFTP events through the relay; duplicates collapse to one entry and
	 * call order is unspecified.
	 */
	private HashSet<NFTPListener> listenerSet = new HashSet<NFTPListener>(DEFAULT_LISTENER_SIZE);
	
	/**
	 * Relay handed to ARDTHandle; for each event it calls NFTPEvent on every listener currently in
	 * listenerSet, so an event with no listeners registered is simply dropped.
	 */
	private NFTPListener nftpListener = new NFTPListener() {
		@Override
		protected void NFTPEvent(int FTLine, NFTPInfo info) {
			Iterator<NFTPListener> iterator = listenerSet.iterator();
			while (iterator.hasNext()) {
				iterator.next().NFTPEvent(FTLine, info);
			}
		}
	};
	
	/**
	 * ARDTHandle keeps only one static NFTP listener, so constructing a second NFTPHandle would
	 * take over event delivery from the first; getNFTPHandle caches one instance and constructs it
	 * once.
	 */
	NFTPHandle() {
		ARDTHandle.getInstance().setNFTPListener(nftpListener);
	}
	
	public void addListener(NFTPListener listener) {
		listenerSet.add(listener);
	}

	public void removeListener(NFTPListener listener) {
		listenerSet.remove(listener);
	}
	
	/**
	 * Passes workPath to the native side and returns its int result unchanged.
	 */
	public int initialize(String workPath) {
		return ARDTHandle.getInstance().FT_Initialize(workPath);
	}

	public void deInitialize() {
		ARDTHandle.getInstance().FT_DeInitialize();
	}

	public int getRemoteCurrentPath(int fileTransferLine) {
		return ARDTHandle.getInstance().FT_GetRemoteCurrentPath(fileTransferLine);
	}

	public int getRemoteFileList(int fileTransferLine, String fullPath) {
		return ARDTHandle.getInstance().FT_GetRemoteFileList(fileTransferLine, fullPath);
	}

	public int selectRemoteFile(int fileTransferLine, String remoteFile) {
		return ARDTHandle.getInstance().FT_SelectRemoteFile(fileTransferLine, remoteFile);
	}

	public int deselectRemoteFile(int fileTransferLine) {
		return ARDTHandle.getInstance().FT_DeselectRemoteFile(fileTransferLine);
	}

	public int deleteRemoteFile(int fileTransferLine) {
		return ARDTHandle.getInstance().FT_DeleteRemoteFile(fileTransferLine);
	}

	public int moveRemoteFile(int fileTransferLine) {
		return ARDTHandle.getInstance().FT_MoveRemoteFile(fileTransferLine);
	}

	public int renameRemoteFile(int fileTransferLine, String newName) {
		return ARDTHandle.getInstance().FT_RenameRemoteFile(fileTransferLine, newName);
	}

	public int createRemoteDir(int fileTransferLine, String newDir) {
		return ARDTHandle.getInstance().FT_CreateRemoteDir(fileTransferLine, newDir);
	}

	public String getFileTypeString(int fileTransferLine) {
		return ARDTHandle.getInstance().FT_GetFileTypeString(fileTransferLine);
	}

	/**
	 * Arguments reach FT_StartDownloadFile in the same order; resumable is passed through as
	 * given.
	 */
	public int startDownloadFile(int fileTransferLine, String remoteFileName, String localStorePath, String localStoreName, boolean resumable) {
		return ARDTHandle.getInstance().FT_StartDownloadFile(fileTransferLine, remoteFileName, localStorePath, localStoreName, resumable);
	}

	public int stopDownloadFile(int fileTransferLine) {
		return ARDTHandle.getInstance().FT_StopDownloadFile(fileTransferLine);
	}

	/**
	 * Same argument order as startDownloadFile, passed unchanged to FT_StartUploadFile.
	 */
	public int startUploadFile(int fileTransferLine, String remoteFileName, String localStorePath, String localStoreName, boolean resumable) {
		return ARDTHandle.getInstance().FT_StartUploadFile(fileTransferLine, remoteFileName, localStorePath, localStoreName, resumable);
	}

	public int stopUploadFile(int fileTransferLine) {
		return ARDTHandle.getInstance().FT_StopUploadFile(fileTransferLine);
	}

	/**
	 * Ends the given transfer line via FT_Terminate and returns its native result.
	 */
	public int terminate(int fileTransferLine) {
		return ARDTHandle.getInstance().FT_Terminate(fileTransferLine);
	}
}
