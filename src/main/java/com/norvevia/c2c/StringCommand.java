package com.norvevia.c2c;

/**
 * A text command. Commands over RTP carry a tag (e.g. "APPRO_GET"); protocol commands have none.
 */
public class StringCommand implements C2CCommand {

	private final String tag;
	private final String command;
	private int commandType;

	public StringCommand(String tag, String command) {
		this.tag = tag;
		this.command = command;
	}

	/**
	 * Protocol commands use this constructor, so their tag is null.
	 */
	StringCommand(String command) {
		this(null, command);
	}

	/**
	 * The type appears only in toString and stays 0 until it is set.
	 */
	void setComandType(int type) {
		this.commandType = type;
	}

	public String getTag() {
		return tag;
	}

	public String getCommand() {
		return command;
	}

	@Override
	public int getCommandStructure() {
		return 1;
	}

	@Override
	public String toString() {
		return "StringCommand type = " + commandType + ", tag = " + tag + ", command = " + command;
	}
}
