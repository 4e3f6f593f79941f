/*
 * Declares integer event codes, each a fixed offset from one private base, and maps a code back to
 * its constant name as text, for example for log output. The offsets fall into separate numeric
 * bands, and each band holds one family of related events. getEventName is a plain switch over
 * these constants and keeps no state.
 */
package com.cynonix.util;

public class NtilEvent {

	/**
	 * Base for every code below. Changing it shifts all codes together, so any code that stores or
	 * compares the raw numbers would see different values.
	 */
	private static final int WM_USER = 65500;

	/**
	 * File operation requests use offsets 17 to 23, so GET_FILE_LIST is 65500 + 17 = 65517 and
	 * FILE_RENAME is 65523.
	 */
	public static final int GET_FILE_LIST = WM_USER + 17;
	public static final int UPLOAD_FILE_LIST = WM_USER + 18;
	public static final int CREATE_FOLDER = WM_USER + 19;
	public static final int DOWNLOAD_FILE = WM_USER + 20;
	public static final int PASTE_FILE = WM_USER + 21;
	public static final int DELETE_FILE = WM_USER + 22;
	public static final int FILE_RENAME = WM_USER + 23;

	/**
	 * Login results use offsets 33 to 36, which gives 65533 to 65536.
	 */
	public static final int LOGIN_OK = WM_USER + 33;
	public static final int LOGIN_403 = WM_USER + 34;
	public static final int LOGIN_NFAIL = WM_USER + 35;
	public static final int LOGIN_FAIL = WM_USER + 36;

	/**
	 * Offsets 49 to 52 hold the device connection, filtering and address codes.
	 */
	public static final int CONNECT_DEVICE = WM_USER + 49; // 螢幕畫面，要求連接
	public static final int FILTERING_OK = WM_USER + 50;
	public static final int FILTERING_FAIL = WM_USER + 51;
	public static final int REAL_IP = WM_USER + 52; //  get real ip from server

	/**
	 * Offset 65 stands alone. Offsets 81 to 86, which follow it, report connection outcomes; for
	 * example, CON_OK is 65500 + 82 = 65582.
	 */
	public static final int DESTORY_NET = WM_USER + 65;//停止所有連線
	public static final int CON_ERR = WM_USER + 81;
	public static final int CON_OK = WM_USER + 82;
	public static final int CON_CLOSE = WM_USER + 83;
	public static final int VP_FAIL = WM_USER + 84;
	public static final int CON_P2P = WM_USER + 85;
	public static final int CON_RL = WM_USER + 86; // relay connection now
	
	/**
	 * The INVI_ codes take offsets 97 to 99.
	 */
	public static final int INVI_404 = WM_USER + 97;
	public static final int INVI_486 = WM_USER + 98;
	public static final int INVI_TIMEOUT = WM_USER + 99;

	/**
	 * The DOWF_ codes at 113 to 117 and the UPLO_ codes at 129 to 133 have the same shape: each
	 * group ends with a _SUC code and then a _FAL code.
	 */
	public static final int DOWF_200 = WM_USER + 113;
	public static final int DOWF_404 = WM_USER + 114;
	public static final int DOWF_488 = WM_USER + 115;
	public static final int DOWF_SUC = WM_USER + 116;
	public static final int DOWF_FAL = WM_USER + 117;

	public static final int UPLO_200 = WM_USER + 129;
	public static final int UPLO_486 = WM_USER + 130;
	public static final int UPLO_488 = WM_USER + 131;
	public static final int UPLO_SUC = WM_USER + 132;
	public static final int UPLO_FAL = WM_USER + 133;

	/**
	 * The DELE_ codes take offsets 145 to 147.
	 */
	public static final int DELE_200 = WM_USER + 145;
	public static final int DELE_404 = WM_USER + 146;
	public static final int DELE_488 = WM_USER + 147;

	/**
	 * The RENAME_ codes jump to offsets 257 to 260, well past the earlier bands.
	 */
	public static final int RENAME_200 = WM_USER + 257;
	public static final int RENAME_404 = WM_USER + 258;
	public static final int RENAME_486 = WM_USER + 259;
	public static final int RENAME_488 = WM_USER + 260;

	/**
	 * Offsets 513 to 521 run without gaps across the NEW_, DOWL_, SELE_ and GET_ codes. A code
	 * added here must take an unused offset, such as 522 to 527.
	 */
	public static final int NEW_200 = WM_USER + 513;
	public static final int NEW_486 = WM_USER + 514;
	public static final int NEW_488 = WM_USER + 515;
	
	public static final int DOWL_488 = WM_USER + 516;
	
	public static final int SELE_200 = WM_USER + 517;
	public static final int SELE_486 = WM_USER + 518;
	public static final int SELE_488 = WM_USER + 519;
	
	public static final int GET_200 = WM_USER + 520;
	public static final int GET_486 = WM_USER + 521;
	
	/**
	 * GET_NOFILE at offset 528 (value 66028) has no case in getEventName, so it is reported
	 * through the default text.
	 */
	public static final int GET_NOFILE = WM_USER + 528;
	
	/**
	 * Offsets 769 to 777 form the highest band. For example, CON_TIMEOUT is 65500 + 775 = 66275.
	 */
	public static final int CON_REL_OK_AUDT = WM_USER + 769; // request relay connection OK audt就是STUN
	public static final int CON_REL_OK_RELAY = WM_USER + 770; // request relay connection OK relay is relay
	public static final int CON_REL_FAIL = WM_USER + 771; // request relay connection fail	
	public static final int CON_NOANSWER = WM_USER + 772; // call - no answer
	public static final int CON_BUSY = WM_USER + 773; // call - busy
	public static final int CON_404 = WM_USER + 774; // call - 404 error
	public static final int CON_TIMEOUT = WM_USER + 775; // call - timeout
	
	public static final int C2C_ONLINE = WM_USER + 776; 
	public static final int C2C_OFFLINE = WM_USER + 777; 
	
	// get ntil event name
	public static String getEventName(int message){
		// Case labels must be distinct constant values, so compilation stops if a new constant
		// reuses an existing offset and gets its own case. Values with no case, such as 65999 or
		// any negative number, fall to the default branch, which returns text with the raw number
		// appended instead of null.
		switch(message){
			case GET_FILE_LIST:
				return "GET_FILE_LIST";
			case UPLOAD_FILE_LIST:
				return "UPLOAD_FILE_LIST";
			case CREATE_FOLDER:
				return "CREATE_FOLDER";
			case DOWNLOAD_FILE:
				return "DOWNLOAD_FILE";
			case PASTE_FILE:
				return "PASTE_FILE";
			case DELETE_FILE:
				return "DELETE_FILE";
			case FILE_RENAME:
				return "FILE_RENAME";
			case LOGIN_OK:
				return "LOGIN_OK";
			case LOGIN_403:
				return "LOGIN_403";
			case LOGIN_NFAIL:
				return "LOGIN_NFAIL";
			case LOGIN_FAIL:
				return "LOGIN_FAIL";
			case CONNECT_DEVICE:
				return "CONNECT_DEVICE";
			case FILTERING_OK:
				return "FILTERING_OK";
			case FILTERING_FAIL:
				return "FILTERING_FAIL";
			case REAL_IP:
				return "REAL_IP";
			case DESTORY_NET:
				return "DESTORY_NET";
			case CON_ERR:
				return "CON_ERR";
			case CON_OK:
				return "CON_OK";
			case CON_CLOSE:
				return "CON_CLOSE";
			case VP_FAIL:
				return "VP_FAIL";
			case CON_P2P:
				return "CON_P2P";
			case CON_RL:
				return "CON_RL";
			case INVI_404:
				return "INVI_404";
			case INVI_486:
				return "INVI_486";
			case INVI_TIMEOUT:
				return "INVI_TIMEOUT";
			case DOWF_200:
				return "DOWF_200";
			case DOWF_404:
				return "DOWF_404";
			case DOWF_488:
				return "DOWF_488";
			case DOWF_SUC:
				return "DOWF_SUC";
			case DOWF_FAL:
				return "DOWF_FAL";
			case UPLO_200:
				return "UPLO_200";
			case UPLO_486:
				return "UPLO_486";
			case UPLO_488:
				return "UPLO_488";
			case UPLO_SUC:
				return "UPLO_SUC";
			case UPLO_FAL:
				return "UPLO_FAL";
			case DELE_200:
				return "DELE_200";
			case DELE_404:
				return "DELE_404";
			case DELE_488:
				return "DELE_488";
			case RENAME_200:
				return "RENAME_200";
			case RENAME_404:
				return "RENAME_404";
			case RENAME_486:
				return "RENAME_486";
			case RENAME_488:
				return "RENAME_488";
			case NEW_200:
				return "NEW_200";
			case NEW_486:
				return "NEW_486";
			case NEW_488:
				return "NEW_488";
			case DOWL_488:
				return "DOWL_488";
			case SELE_200:
				return "SELE_200";
			case SELE_486:
				return "SELE_486";
			case SELE_488:
				return "SELE_488";
			case GET_200:
				return "GET_200";
			case GET_486:
				return "GET_486";
			case CON_REL_OK_AUDT:
				return "CON_REL_OK_AUDT";
			case CON_REL_OK_RELAY:
				return "CON_REL_OK_RELAY";
			case CON_REL_FAIL:
				return "CON_REL_FAIL";
			case CON_NOANSWER:
				return "CON_NOANSWER";
			case CON_BUSY:
				return "CON_BUSY";
			case CON_404:
				return "CON_404";
			case CON_TIMEOUT:
				return "CON_TIMEOUT";
			case C2C_ONLINE:
				return "C2C_ONLINE";
			case C2C_OFFLINE:
				return "C2C_OFFLINE";
			default:
				return "unknown event code = " + message;
		}
	}
}
