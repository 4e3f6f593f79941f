package com.norvevia.ipcam;

public class Extension {

	/**
	 * Looks the class up by name so callers can test for the optional Reboot command at runtime;
	 * null when it is absent.
	 */
	public static Class<?> getRebootClass() {
		try {
			Class<?> cls = Class.forName("com.norvevia.command.data.Reboot$GET");
			return cls;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

}
