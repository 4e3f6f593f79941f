/*
 * Returns the Reboot$GET command class by reflection, or null when it is absent.
 */
package com.norvevia.ipcam;

public class Extension {

	public static Class<?> getRebootClass() {
		try {
			return Class.forName("com.norvevia.command.data.Reboot$GET");
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

}
