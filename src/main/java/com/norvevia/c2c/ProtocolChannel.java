package com.norvevia.c2c;

/**
 * The protocol channel. A channel made from a line carries the sender's peer ID but no login, so
 * commands sent on it go over that established line.
 */
public class ProtocolChannel implements C2CChannel {

	private final int line;
	private final String peerId;
	private String loginAccount;
	private String loginPassword;

	/**
	 * Only the line and the peer ID are set here. No login is set, so getChannel returns 3 for a
	 * channel built this way.
	 */
	ProtocolChannel(int line, String userId) {
		this.line = line;
		this.peerId = userId;
	}

	public int getLine() {
		return line;
	}

	/**
	 * @return the sender's peer ID, e.g. "device@domain"
	 */
	public String getPeerId() {
		return peerId;
	}

	/**
	 * The login getters are package-private and are read only inside the c2c package.
	 */
	String getLoginAccount() {
		return loginAccount;
	}

	String getLoginPassword() {
		return loginPassword;
	}

	@Override
	public int getChannel() {
		// Without a login only the established line can carry a command.
		return loginAccount == null ? 3 : 2;
	}
}
