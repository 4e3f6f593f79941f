/*
 * Holds string constants: the SD card folders for event and record videos, one domain suffix per
 * account region or brand, and an app name.
 */
package com.ixdalix.util;

public class StringUtil {

	public static final String SDCARD_EVENT_PATH = "/mnt/mmc/Video/Event/";
	public static final String SDCARD_RECORD_PATH = "/mnt/mmc/Video/Record/";
	/**
	 * Each value starts with '@' and names one account domain.
	 */
	public static final class domain {
		public static final String TEST_ACCOUNT_TW = "@test.tw.example";
		public static final String APP_PRO = "@tw.cloud.example";
		public static final String OGA = "@tw-oga.cloud.example";
		public static final String NO_BRAND = "@tw-nb.cloud.example";
		public static final String CHINA = "@cn.cloud.example";
	}
	
	public static final class appName {		
		public static final String OGA = "OGA Eye";
	}
}
