/*
 * Callbacks for socket connect success, connect failure and disconnect, keyed by socket id.
 */
package com.norvevia.c2c.ardt;

public interface ARDTListener {
	void SocketConnectOK(int SocketID);
	void SocketConnectFail(int SocketID);
	void SocketDisconnect(int SocketID);
}
