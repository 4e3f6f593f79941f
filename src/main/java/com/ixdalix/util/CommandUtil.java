/*
 * Builds the text commands sent to cameras. Most take the form tag=serial, a space, then a path,
 * so getCameraTitle("1001") gives "APPRO_GET=1001 /vb.htm?cameratitle". The tag is APPRO_GET or
 * APPRO_SET, and the serialNO class holds numeric codes used in the serial slot. The PTZ, EPTZ,
 * day/night and fisheye builders return only serial, a space and the path, with no tag. Values are
 * concatenated as given, with no encoding, so callers must pass them ready to send.
 */
package com.ixdalix.util;

public class CommandUtil {

	public static String getCameraTitle(String serialNo) {
		return tag.APPRO_GET + "=" + serialNo + " " + commandString.GET_CAMERA_TITLE;
	}

	public static String getCameraSettings(String serialNo) {
		return tag.APPRO_GET + "=" + serialNo + " " + commandString.GET_CAMERA_SETTINGS;
	}
	
	/**
	 * sel_fps feeds both the frame rate and the key-frame interval, flipEnable sets both flip and
	 * mirror, and videocodec is always 1.
	 */
	public static String setCameraSettings(String serialNo, String cameraTitle, String sel_format, String sel_resolution,String sel_view,
			String sel_fps,String sel_audio,boolean audioEnable, boolean flipEnable){

		StringBuilder sb = new StringBuilder();

		sb.append(tag.APPRO_SET).append("=").append(serialNo).append(" ");
		sb.append("/vb.htm?cameratitle=").append(cameraTitle);
		sb.append("&profile2format=").append(sel_format);
		sb.append("&profile2resolution=").append(sel_resolution);
		sb.append("&profile2view=").append(sel_view);
		sb.append("&profile2rate=").append(sel_fps);
		sb.append("&profile2keyframeinterval=").append(sel_fps);
		sb.append("&audiotype=").append(sel_audio);
		sb.append("&audioinenable=").append(audioEnable ? "1" : "0");
		sb.append("&flip=").append(flipEnable ? "1" : "0");
		sb.append("&mirror=").append(flipEnable ? "1" : "0");
		sb.append("&videocodec=1");
		
		
		return sb.toString();
	}

	public static String getCloudPlayback(String serialNo){
		return tag.APPRO_GET + "=" + serialNo + " " + commandString.GET_CLOUD_PLAYBACK;
	}
	
	public static String setCameraPWD(String serialNo,String DeviceID,String temp_pwd){
		// Adds the user as DeviceID:temp_pwd:0, separated by colons.
		return tag.APPRO_SET + "=" + serialNo + " /vb.htm?adduser=" + DeviceID + ":" + temp_pwd + ":0";
	}
	
	/**
	 * Year, month and date are concatenated with no separator, so their widths must already be
	 * fixed by the caller.
	 */
	public static String getRecHourOfDay(String serialNo, String year, String month, String date) {
		return tag.APPRO_GET + "=" + serialNo + " /cgi-bin/sdlist_second.cgi?mp4_record_get_hour_of_day="
				+ year + month + date;
	}

	public static String getRecDayOfMonth(String serialNo, String year, String month) {
		return tag.APPRO_GET + "=" + serialNo + " /cgi-bin/sdlist_second.cgi?mp4_record_get_day_of_month=" + year
				+ month;
	}
	
	public static String getEventHourOfDay(String serialNo, String year, String month, String date) {
		return tag.APPRO_GET + "=" + serialNo + " /cgi-bin/sdlist_second.cgi?mp4_event_get_hour_of_day="
				+ year + month + date;
	}

	public static String getEventDayOfMonth(String serialNo, String year, String month) {
		return tag.APPRO_GET + "=" + serialNo + " /cgi-bin/sdlist_second.cgi?mp4_event_get_day_of_month=" + year
				+ month;
	}
	
	//0:自動切換 1:全彩模式 2:夜視模式
	public static String setDayOrNightMode(String serialNo,int mode){
		// The int is written unchecked, so values outside the listed modes reach the camera as
		// they are.
		return serialNo + " /vb.htm?dncontrolmode=" + mode;
	}

	public static String getIsPTZ(String serialNo) {
		// Asks in one request for PTZ support, fisheye support and the current day/night mode.
		return serialNo + " /vb.htm?paratest=support_real_ptz&paratest=supportfisheye_v2&dncontrolmode";
	}

	public static String setPtzHome(String serialNo) {
		return serialNo + " /cgi-bin/longcctvhome.cgi?action=gohome";
	}

	public static String setEptzHome(String serialNo) {
		return serialNo + " /cgi-bin/eptzpreset.cgi?action=gohome";
	}

	public static String moveByPtz(String serialNo, String pt_direction,
			int speed) {
		// Pan and tilt steps are fixed at 4 per move.
		return serialNo + " /cgi-bin/longcctvmove.cgi?action=move&direction="
				+ pt_direction + "&panstep=4&tiltstep=4";
	}

	public static String moveByEptz(String serialNo, String direction,
			int streamid) {
		return serialNo + " /cgi-bin/eptzpreset.cgi" + "?action=goto"
				+ "&streamid=" + streamid + "&direction=" + direction;
	}

	public static String getFisheyeMode(String serialNo) {
		return serialNo + " /cgi-bin/fisheyemode.cgi";
	}

	public static String setModeAndWinId(String serialNo, String mode,
			String winId) {
		return serialNo + " /cgi-bin/fisheyemode.cgi?displaymode=" + mode
				+ "&winid=" + winId;
	}

	public static String setDisplayMode(String serialNo, String mode) {
		return serialNo + " /cgi-bin/fisheyemode.cgi?displaymode=" + mode;
	}

	public static String setWinId(String serialNo, int winId) {
		return serialNo + " /cgi-bin/fisheyemode.cgi?winid=" + winId;
	}
	
	public static String getNotifyAndAlarm(String seriaNo){
		// Reads the record and event switches, motion enable and sensitivity, PIR enable and PIR
		// support in one request.
		return tag.APPRO_GET+"="+seriaNo+" /vb.htm?paratest=record_switch_lite&paratest=event_switch_lite&motionenable&motioncvalue&pirenable&paratest=supportpir";
	}
	
	//record_enable_lite=0%3A0&event_enable_lite=0%3A0&event_enable_lite=1%3A0&motionenable 1开启/0关闭
	
	public static String setNotifyAndAlarm(String seriaNo,boolean isNormalRec,boolean isAlarmRec,int  defaultMotionSensitivity,boolean mdRadio,boolean pirRadio){
		// %3A is the URL-encoded colon, so each switch is sent as index:value. isAlarmRec sets
		// both event_enable_lite entries, 0 and 1, and every boolean becomes 1 or 0.
		return tag.APPRO_SET+"="+serialNO.NOTIFICATION_SET_ACT+" /vb.htm?record_enable_lite=0%3A"+(isNormalRec?1:0)+"&event_enable_lite=0%3A"+(isAlarmRec?1:0)+"&event_enable_lite=1%3A"+(isAlarmRec?1:0)+"&motioncvalue="+defaultMotionSensitivity+"&motionenable="+(mdRadio?1:0)+"&pirenable="+(pirRadio?1:0);
	}
	
	
	public static String setMdsetup(String serialNO,int defaultMotionSensitivity,boolean mdRadio){
		// Sends only the motion sensitivity and enable flag, under the NOTIFICATION_SET_ACT code.
		return tag.APPRO_SET+"="+CommandUtil.serialNO.NOTIFICATION_SET_ACT+" /vb.htm?motioncvalue="+defaultMotionSensitivity+"&motionenable="+(mdRadio?1:0);
	}
	
	//时间地区
	public static String getTimeConfig(String seriaNo){
		// Reads SNTP frequency, daylight setting, time zone, date and time together.
		return tag.APPRO_GET+"="+seriaNo+" /vb.htm?paratest=sntpfrequency&setdaylight&paratest=wintimezone&paratest=date&paratest=time";
		
	}
	
	public static String setTimeConfig(String seriaNo,boolean timefrequency,String newdate,String newtime,boolean setdaylight,String wintimezone){
		// Booleans become 1 or 0 and the NTP server is always pool.ntp.org. newdate and newtime
		// are inserted exactly as passed.
		return tag.APPRO_SET+"="+seriaNo+" /vb.htm?"
		+"timefrequency="+(timefrequency?1:0)
		+"&"+"newdate="+newdate
		+"&"+"newtime="+newtime
		+"&"+"wintimezone="+wintimezone
		+"&"+"setdaylight="+(setdaylight?1:0)
		+"&"+"sntpfqdn=pool.ntp.org";
		
	}
	
	public static String doReboot(String seriaNo){
		// A single APPRO_GET command with setallreboot=1 requests the reboot.
		return tag.APPRO_GET+"="+seriaNo+" /vb.htm?setallreboot=1";	
	}

	public static final class tag{
		/**
		 * Prefixes written before '=' that separate read commands from write commands.
		 */
		public static final String APPRO_GET = "APPRO_GET";
		public static final String APPRO_SET = "APPRO_SET";
		
	}
	
	public static final class commandString{
		public static final String GET_CAMERA_TITLE = "/vb.htm?cameratitle";
		/**
		 * Reads back the fields that setCameraSettings writes, plus the paratest name entries for
		 * format, resolution, rate and audio type.
		 */
		public static final String GET_CAMERA_SETTINGS="/vb.htm?cameratitle&paratest=profile2formatname&profile2format&profile2resolutionname&profile2resolution&profile2view&paratest=profile2ratename.all&profile2rate&paratest=audiotypename&audiotype&audioinenable&flip";
		public static final String GET_CLOUD_PLAYBACK = "/vb.htm?paratest=support_bronci_cloud_sd_playback";
	}
	
	/*
	1001    獲得摄影机列表
	1002    獲得摄影机属性
	1003    更改密碼
	1004    跳过认证页面进入摄影机预览
	1005    新增摄影机
	1006    获时   
	1007    进入录像
	1008    进入事件
	1009    获日
	1010    获得录像初始参数
	1011    获得Push status与RegID
	1012    更新通知与警告
	1013    获得事件初始参数
	1014    获得事件	
	1015    获得事件日期
	1016    现实ptz
	1017    现实eptz	
	1018    日夜控制
	1019    魚眼控制
	*/
	public static final class serialNO{
		/**
		 * Codes written after the tag; setNotifyAndAlarm and setMdsetup always use
		 * NOTIFICATION_SET_ACT.
		 */
		public static final String CAMERA_LIST = "1001";
		public static final String CAMERA_SETTINGS = "1002";
		public static final String CAMERA_LIST_CHANGE_PWD = "1003";
		public static final String CAMERA_LIST_AUTH = "1004";
		public static final String ADD_CAMERA = "1005";
		public static final String REC_GET_HOURSOFDAY = "1006";
		public static final String CAMERA_LIST_GO_REC = "1007";
		public static final String CAMERA_LIST_GO_EVENT = "1008";
		public static final String REC_GET_DATOFMONTH =	"1009";
		public static final String REC_GET_INITIAL = "1010";
		public static final String NOTIFICATION_GET_ACT = "1011";
		public static final String NOTIFICATION_SET_ACT = "1012";
		public static final String EVENT_GET_INITIAL = "1013";
		public static final String EVENT_GET_HOURSOFDAY = "1014";
		public static final String EVENT_GET_DATOFMONTH = "1015";
		public static final String CAMVIEW_SUPPORT_PTZ = "1016";
		public static final String CAMVIEW_EPTZ = "1017";
		public static final String CAMVIEW_DAY_NIGHT = "1018";
		public static final String CAMVIEW_FISHEYE = "1019";
	}
}
