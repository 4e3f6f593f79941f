/*
 * Carries a socket, network mode, two relay ports and the peer's address and port; C2CHandle hands
 * it to listeners inside a C2C_RELEASE_DONE event when the native layer delivers one. The
 * constructors and setters are package-private, so outside code only reads it.
 */
package com.norvevia.c2c;

import java.io.Serializable;

/**
 * The details of other AV Resources.
 * 
 * This class is the parameter of {@link C2CEvent#C2C_RELEASE_DONE}.
 * 
 * @see C2CEvent#C2C_RELEASE_DONE
 * 
 *
 */
public final class C2CResourceInfo implements Serializable {
	
	private static final long serialVersionUID = 3469641301689405927L;
	
	/** UDP mode network connection state */
	public static final int NETWORK_MODE_UDP = 0;
	
	/** TCP mode network connection state */
	public static final int NETWORK_MODE_TCP = 1;
	
	/**
	 * Leaves every field at its zero value, so mode is 0 (NETWORK_MODE_UDP) and the peer address
	 * is null until package code sets them.
	 */
	C2CResourceInfo() {}

	C2CResourceInfo(int socket, int mode, int relayCalleePort,
			int relayCallerPort, String peerIPAddr, int peerPort) {
		this.socket = socket;
		this.mode = mode;
		this.relayCalleePort = relayCalleePort;
		this.relayCallerPort = relayCallerPort;
		this.peerIPAddr = peerIPAddr;
		this.peerPort = peerPort;
	}

	private int socket;
	
	private int mode;
	
	private int relayCalleePort;
	
	private int relayCallerPort;
	
	private String peerIPAddr;
	
	private int peerPort;

	public int getSocket() {
		return socket;
	}

	void setSocket(int socket) {
		this.socket = socket;
	}

	/**
	 * Meant to be compared with NETWORK_MODE_UDP (0) or NETWORK_MODE_TCP (1); the setter stores
	 * any other value unchanged.
	 */
	public int getMode() {
		return mode;
	}

	void setMode(int mode) {
		this.mode = mode;
	}

	public int getRelayCalleePort() {
		return relayCalleePort;
	}

	void setRelayCalleePort(int relayCalleePort) {
		this.relayCalleePort = relayCalleePort;
	}

	public int getRelayCallerPort() {
		return relayCallerPort;
	}

	void setRelayCallerPort(int relayCallerPort) {
		this.relayCallerPort = relayCallerPort;
	}

	/**
	 * Unlike the getters of C2CLogoutInfo, this can return null, for example after the no-argument
	 * constructor.
	 */
	public String getPeerIPAddr() {
		return peerIPAddr;
	}

	void setPeerIPAddr(String peerIPAddr) {
		this.peerIPAddr = peerIPAddr;
	}

	public int getPeerPort() {
		return peerPort;
	}

	void setPeerPort(int peerPort) {
		this.peerPort = peerPort;
	}
	
	/**
	 * Writes one field per line, with no newline after the peer port.
	 */
	public String toString() {
		StringBuilder text = new StringBuilder();
		text.append("Socket : " + this.socket + "\n")
			.append("Network Mode : " + this.mode + "\n")
			.append("Relay Callee Port : " + this.relayCalleePort + "\n")
			.append("Relay Caller Port : " + this.relayCallerPort + "\n")
			.append("Peer IP Address : " + this.peerIPAddr + "\n")
			.append("Peer Port : " + this.peerPort);
		return text.toString();
	}


}
