/*
 * Holds a binary command as its command type, a user-chosen data type, a byte array and a length,
 * and exposes the payload only inside the package.
 */
package com.norvevia.c2c;

/**
 * A binary command. The data type is the user-specified type sent with the data.
 */
public class ByteArrayCommand implements C2CCommand {

	private final int commandType;
	private final int dataType;
	private final byte[] data;
	private final int length;

	ByteArrayCommand(int cmdType, int dataType, byte[] data, int length) {
		this.commandType = cmdType;
		this.dataType = dataType;
		this.data = data;
		this.length = length;
	}

	int getDataType() {
		return dataType;
	}

	byte[] getData() {
		return data;
	}

	int getLength() {
		return length;
	}

	@Override
	public int getCommandStructure() {
		// 2 marks a byte array command, as C2CCommand defines it, against 1 for StringCommand.
		return 2;
	}

	@Override
	public String toString() {
		return "ByteArrayCommand type = " + commandType + ", data type = " + dataType + ", length = " + length;
	}
}
