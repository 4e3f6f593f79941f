package com.norvevia.c2c;

/**
 * Receives the callbacks of {@link C2CHandle}. Every method does nothing by default, so a listener
 * overrides only the callbacks it needs.
 *
 * @see C2CHandle#addListener(C2CListener)
 */
public class C2CListener {

	/**
	 * An event of the C2C module, such as a registration or a connection state.
	 */
	protected void receiveMessage(C2CEvent event) {
	}

	/**
	 * A command that the peer sent on the given channel.
	 */
	protected void receiveCommand(C2CChannel channel, C2CCommand command) {
	}

	/**
	 * A video frame of an established line; it is a {@link BaseVideoFrame}.
	 */
	protected void receiveVideo(MediaFrame frame) {
	}

	/**
	 * An audio frame of an established line; it is a {@link BaseAudioFrame}.
	 */
	protected void receiveAudio(MediaFrame frame) {
	}
}
