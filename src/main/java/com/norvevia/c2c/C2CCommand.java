package com.norvevia.c2c;

/**
 * A command sent or received through {@link C2CHandle}.
 */
public interface C2CCommand {

	/**
	 * @return 1 = string command, 2 = byte array command
	 */
	int getCommandStructure();
}
