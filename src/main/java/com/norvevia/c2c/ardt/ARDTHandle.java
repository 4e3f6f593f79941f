/*
 * Single process-wide bridge to the native "ntil" library for socket status and NFTP file
 * transfer. Socket status changes arrive in SocketEvent as a socket id plus an event code and are
 * fanned out to every registered ARDTListener. The FT_ natives are package-private and are reached
 * through NFTPHandle, whose constructor installs the one static NFTPListener that NFTPEvent
 * forwards to. Obtain instances only through getInstance and getNFTPHandle, since both
 * constructors are non-public.
 */
package com.norvevia.c2c.ardt;

import java.util.HashSet;
import java.util.Iterator;

public class ARDTHandle {
	public final static String VERSION = "1.0.2";
	public final static int BUILD = 1020002;

	public static final int DATA_RESTRUCTURE_MODE = 1;
	public static final int DATA_BASIC_MODE = 2;

	/**
	 * Event codes that SocketEvent recognises; any other value is dropped without notifying
	 * listeners.
	 */
	private static final int NSOCKET_CONNECT_OK = 1;
	private static final int NSOCKET_CONNECT_FAIL = 2;
	private static final int NSOCKET_DISCONNECT = 3;
	
	private static final int DEFAULT_LISTENER_SIZE = 5;

	/**
	 * Registered socket listeners; adding the same listener twice keeps one entry, and callback
	 * order is unspecified. Adding or removing a listener from inside a callback changes the set
	 * while SocketEvent iterates it, which makes the iterator throw
	 * ConcurrentModificationException.
	 */
	private HashSet<ARDTListener> listenerSet = new HashSet<ARDTListener>(DEFAULT_LISTENER_SIZE);
	/**
	 * Static, so it holds at most one NFTP listener for the whole process; it stays null until an
	 * NFTPHandle is constructed, and NFTPEvent would throw NullPointerException before that.
	 */
	private static NFTPListener ftlistener;
	
	private static ARDTHandle handle;
	private static NFTPHandle ft;
	
    static {
        // Runs at class initialization, before any native method here can be called; if the
        // library cannot be loaded the class fails to initialize with UnsatisfiedLinkError.
        System.loadLibrary("ntil");
    }
    
    private ARDTHandle() {
    	
    }
    
    @Deprecated
    public String getVersion() {
    	return VERSION;
    }
    
    /**
     * Picks the callback by event code, e.g. event 2 calls SocketConnectFail(SocketId) on each
     * listener; one iterator is created up front and only the matching branch consumes it.
     */
    public void SocketEvent(int SocketId, int event) {
    	Iterator<ARDTListener> iterator = listenerSet.iterator();
    	if (NSOCKET_CONNECT_OK == event) {
        	while (iterator.hasNext()) {
        		iterator.next().SocketConnectOK(SocketId);
        	}
    	} else if (NSOCKET_CONNECT_FAIL == event) {
        	while (iterator.hasNext()) {
        		iterator.next().SocketConnectFail(SocketId);
        	}
    	} else if (NSOCKET_DISCONNECT == event) {
        	while (iterator.hasNext()) {
        		iterator.next().SocketDisconnect(SocketId);
        	}
    	}
    }

    /**
     * Forwards an NFTP event with its line number and info object straight to the current
     * ftlistener, which NFTPHandle sets to its own relay.
     */
    private void NFTPEvent(int FTLine, NFTPInfo info) {
    	ftlistener.NFTPEvent(FTLine, info);
    }
    
	public void addListener(ARDTListener listener) {
		listenerSet.add(listener);
	}

	public void removeListener(ARDTListener listener) {
		listenerSet.remove(listener);
	}
	
	/**
	 * Replaces any earlier listener rather than adding to it; NFTPHandle's constructor is the
	 * caller that installs its relay here.
	 */
	void setNFTPListener(NFTPListener listener) {
		ftlistener = listener;
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ARDTHandle getInstance() {
		if (handle == null) {
			handle = new ARDTHandle();
		}
		return handle;
	}

	/**
	 * The first call constructs NFTPHandle, whose constructor in turn calls getInstance and
	 * registers its relay listener, so NFTP events are routed only after this has run once.
	 */
	public static NFTPHandle getNFTPHandle() {
		if (ft == null) {
			ft = new NFTPHandle();
		}
		return ft;
	}
	
	public native void initialize();
	
	public native void deInitialize();

	public native int startProcess(int socketId);
	
	//文件传输
	//NFTP------------------------------------------------------------------------	
	native int FT_Initialize(String workPath);

	native void FT_DeInitialize();

	native int FT_GetRemoteCurrentPath(int fileTransferLine);

	native int FT_GetRemoteFileList(int fileTransferLine, String fullPath);

	native int FT_SelectRemoteFile(int fileTransferLine, String remoteFile);

	native int FT_DeselectRemoteFile(int fileTransferLine);

	native int FT_DeleteRemoteFile(int fileTransferLine);

	native int FT_MoveRemoteFile(int fileTransferLine);

	native int FT_RenameRemoteFile(int fileTransferLine, String newName);

	native int FT_CreateRemoteDir(int fileTransferLine, String newDir);

	native String FT_GetFileTypeString(int fileTransferLine);

	native int FT_StartDownloadFile(int fileTransferLine, String remoteFileName, String localStorePath, String localStoreName, boolean resumable);

	native int FT_StopDownloadFile(int fileTransferLine);

	native int FT_StartUploadFile(int fileTransferLine, String remoteFileName, String localStorePath, String localStoreName, boolean resumable);

	native int FT_StopUploadFile(int fileTransferLine);

	native int FT_Terminate(int fileTransferLine);
	// ----------------------------------------------------------------------------	
}
