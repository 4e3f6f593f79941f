package com.norvevia.c2c;

/**
 * The channel a command is sent or received on.
 */
public interface C2CChannel {

	/**
	 * @return 1 = RTP connection, 2 = protocol addressed by peer ID and login,
	 * 3 = protocol over an established line
	 */
	int getChannel();
}
