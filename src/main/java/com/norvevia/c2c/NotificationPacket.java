package com.norvevia.c2c;

/**
 * An alert that a peer pushed through the server, carried by {@link C2CEvent#C2C_RECV_ALERT}.
 */
public class NotificationPacket {

	private final String uid;
	private final String message;

	/**
	 * The line is not stored; only the sender's UID and the message are kept.
	 */
	NotificationPacket(int line, String uid, String msg) {
		this.uid = uid;
		this.message = msg;
	}

	/**
	 * @return the UID of the peer that sent the alert
	 */
	public String getUID() {
		return uid;
	}

	public String getMessage() {
		return message;
	}
}
