/*
 * Gathers fixed integer constants in nested classes named after Android resource kinds (anim,
 * array, bool, color, drawable, id, layout, string), so code can write ResourceBridge.drawable.ok
 * instead of going through the app's R class. Every value is a literal written here, and R is
 * never referenced, so regenerated resource numbers leave these entries unchanged until they are
 * edited by hand. Most fields are static final compile-time constants, which Java inlines at each
 * use. A changed value therefore reaches a caller only after that caller is rebuilt too.
 */
package com.ixdalix.bridge;

//資源橋接
public class ResourceBridge 
{
  public static final class anim
  {
    public static final int animationset = 2130968582;
  }

  public static final class array
  {
    public static final int c2c_servers = 2131492864;
    public static final int cameralist_config = 2131492867;
    public static final int locallist_media = 2131492868;
    /**
     * Entries are ordered by name, not by value. remoteRecord_type is 2131492870 but is listed
     * above remotelist_media at 2131492869, so code must not assume that values rise in
     * declaration order.
     */
    public static final int remoteRecord_type = 2131492870;
    public static final int remotelist_media = 2131492869;
  }

  /**
   * Like the other classes, bool holds int handles, not true or false. The gcm_supported and
   * ntil_notification_supported flags still have to be resolved at run time before their settings
   * can be known.
   */
  public static final class bool
  {
    public static final int gcm_supported = 2131361798;
    public static final int ntil_notification_supported = 2131361799;
  }

  /**
   * blue and white are handles of the same kind as those in the other nested classes. Resolve them
   * through the resource system before using them as colours; passed raw, the int would be read as
   * a colour value itself.
   */
  public static final class color
  {
    public static final int blue = 2131165221;
    public static final int white = 2131165210;
  }

  public static final class drawable
  {
    public static final int auto_white = 2130837600;
    public static final int button_selector_mic = 2130837611;
    public static final int button_selector_mute = 2130837612;
    public static final int button_selector_video_record = 2130837614;
    public static final int day_white = 2130837650;
    /**
     * The seven fisheye names come in off/on pairs, and in this table each _on value is its _off
     * value plus one (fisheye_1o_off 2130837690, fisheye_1o_on 2130837691). Naming both fields
     * when toggling keeps working even if that spacing changes.
     */
    public static final int fisheye_1o3r_off = 2130837688;
    public static final int fisheye_1o3r_on = 2130837689;
    public static final int fisheye_1o_off = 2130837690;
    public static final int fisheye_1o_on = 2130837691;
    public static final int fisheye_1p2r_off = 2130837692;
    public static final int fisheye_1p2r_on = 2130837693;
    public static final int fisheye_1p_off = 2130837694;
    public static final int fisheye_1p_on = 2130837695;
    public static final int fisheye_1r_off = 2130837696;
    public static final int fisheye_1r_on = 2130837697;
    public static final int fisheye_2p_off = 2130837698;
    public static final int fisheye_2p_on = 2130837699;
    public static final int fisheye_4r_off = 2130837700;
    public static final int fisheye_4r_on = 2130837701;
    
    public static final int ic_action_discard = 2130837707;
    public static final int ic_action_mic = 2130837708;
    
    /**
     * Values within a class are not contiguous: ic_action_mic is 2130837708 and ic_action_mic_red
     * is 2130837710. Adding one to a field's value therefore does not give the next field.
     */
    public static final int ic_action_mic_red = 2130837710;
    public static final int ic_action_video = 2130837711;
    public static final int ic_action_video_red = 2130837712;
    public static final int ic_action_volume_muted_light = 2130837714;
    public static final int ic_action_volume_on = 2130837715;
    public static final int ic_launcher = 2130837717;
    public static final int mic_focus = 2130837750;
    public static final int mic_pressed = 2130837752;
    public static final int mute_pressed = 2130837761;
    public static final int my_button = 2130837762;
    public static final int night_white = 2130837765;
    public static final int ok = 2130837766;
    public static final int record_pressed = 2130837776;
    public static final int row_cam_icon = 2130837778;
    /**
     * tab_add_seletor and tab_cam_seletor share names with the R.drawable fields that MainActivity
     * passes to CreatTab. MainActivity reads R, not these copies, so the two sets can drift apart
     * with no compile error.
     */
    public static final int tab_add_seletor = 2130837798;
    public static final int tab_cam_seletor = 2130837799;
    public static final int tab_camara_normal = 2130837800;
    /**
     * tab_del_camara_normal, spelled as it stands, is also the drawable MainActivity gives the
     * delete tab, while the other three tabs get a _seletor drawable.
     */
    public static final int tab_del_camara_normal = 2130837802;
    public static final int tab_info_seletor = 2130837807;
    
    public static final int white_refresh = 2130837819;
  }

  /**
   * View ids. The last seventeen fields, button8 to button23 and HomeImgBtn, are static but not
   * final.
   */
  public static final class id
  {
    /**
     * DeviceId (2131230807) and device_id (2131230927) are distinct ids, so passing the wrong
     * spelling to findViewById finds a different view or returns null.
     */
    public static final int DeviceId = 2131230807;
    public static final int Password = 2131230810;
    public static final int Auth = 2131230928;
    public static final int Auth2 = 2131230930;
    public static final int btDeletePhoto = 2131230982;
    public static final int btn_copyTime = 2131230823;
    public static final int btn_reboot = 2131230971;
    public static final int btn_time_config_agree = 2131230831;
    public static final int btn_time_config_cancel = 2131230830;
    /**
     * button0 to button7 are not consecutive. button0 is 2131230898 and button2 is 2131230899, but
     * button1 is 2131230877, so computing button0 + i gives button2 when i is 1.
     */
    public static final int button0 = 2131230898;
    public static final int button1 = 2131230877;
    public static final int button2 = 2131230899;
    public static final int button3 = 2131230900;
    public static final int button4 = 2131230901;
    public static final int button5 = 2131230902;
    public static final int button6 = 2131230903;
    public static final int button7 = 2131230904;
    public static final int calendar = 2131230896;
    public static final int calendarCenter = 2131230893;
    public static final int camName = 2131230988;
    public static final int cb = 2131230983;
    public static final int cb_configAudioEn = 2131230966;
    public static final int cb_configAudioMode = 2131230963;
    public static final int cb_configCodec = 2131230956;
    public static final int cb_configFps = 2131230960;
    public static final int cb_configFrameSize = 2131230957;
    public static final int cb_configViewArea = 2131230958;
    public static final int cb_daylight_saving = 2131230828;
    public static final int cb_flipEn = 2131230969;
    public static final int cb_remote_record = 2131230860;
    public static final int device_id = 2131230927;
    public static final int ed_configName = 2131230954;
    public static final int empty_cam = 2131230998;
    public static final int empty_media = 2131230981;
    public static final int empty_photo = 2131230985;
    /**
     * Read by value, the eight eptz ids and HomeImgBtn form a 3 by 3 grid taken row by row:
     * left_up 2131231017, up 018, right_up 019, left 020, HomeImgBtn 021 as fifth of nine, right
     * 022, left_down 023, down 024, right_down 025. Declaration order is alphabetical, so iterate
     * by value, not by listing.
     */
    public static final int eptz_down = 2131231024;
    public static final int eptz_left = 2131231020;
    public static final int eptz_left_down = 2131231023;
    public static final int eptz_left_up = 2131231017;
    public static final int eptz_right = 2131231022;
    public static final int eptz_right_down = 2131231025;
    public static final int eptz_right_up = 2131231019;
    public static final int eptz_up = 2131231018;
    public static final int icon = 2131230787;
    public static final int img = 2131230879;
    public static final int imgbtn = 2131230993;
    public static final int laySwipe = 2131230994;
    public static final int lb_configDid = 2131230952;
    public static final int linear_manually_Config = 2131230820;
    public static final int lv = 2131230832;
    public static final int media_listView = 2131230980;
    public static final int menu = 2131231048;
    public static final int network = 2131230888;
    public static final int phoneID = 2131230839;
    public static final int photo_listView = 2131230984;
    public static final int rb_PIR = 2131230863;
    public static final int rb_auto_Config = 2131230824;
    public static final int rb_manually_Config = 2131230819;
    public static final int rb_motion = 2131230864;
    public static final int record_listView = 2131230987;
    public static final int rgroup_camera_time = 2131230818;
    public static final int rgroup_trigger = 2131230862;
    public static final int sp_time_zone = 2131230825;
    public static final int tableButton = 2131230829;
    public static final int tableLayout1 = 2131230805;
    public static final int tableRow6 = 2131230919;
    public static final int textView_remote_record = 2131230859;
    public static final int title = 2131230788;
    public static final int tvLimit = 2131230841;
    public static final int tvVersion = 2131230837;
    public static final int tv_currentDate = 2131230821;
    public static final int tv_currentTime = 2131230822;
    public static final int twoWayAudio_enalbe = 2131230843;
    public static final int txtBufferSwitch_enalbe = 2131230845;
    public static final int view_main_listView = 2131230996;
    /**
     * The xml_ fisheye view ids run 1O, 1P, 1R, 2P, 1P2R, 1O3R, 4R from 2131231028 to 2131231034.
     * That order differs from the drawable pairs, so match a view to its images by name, not by
     * position.
     */
    public static final int xml_1O = 2131231028;
    public static final int xml_1O3R = 2131231033;
    public static final int xml_1P = 2131231029;
    public static final int xml_1P2R = 2131231032;
    public static final int xml_1R = 2131231030;
    public static final int xml_2P = 2131231031;
    public static final int xml_4R = 2131231034;
    public static final int xml_MD_Outline_linearlayout = 2131230865;
    public static final int xml_MD_checkBox = 2131230867;
    public static final int xml_MD_seekBar = 2131230869;
    public static final int xml_MD_seekBarValue = 2131230870;
    public static final int xml_MD_sensitivity = 2131230871;
    public static final int xml_MD_sensitivity_linearlayout = 2131230868;
    public static final int xml_Notify_checkBox = 2131230874;
    public static final int xml_day_night_mode = 2131231045;
    public static final int xml_fisheye_linearlayout = 2131231027;
    public static final int xml_flip = 2131231046;
    public static final int xml_mic = 2131231043;
    public static final int xml_middle_linearlayout = 2131231010;
    public static final int xml_notification_tvLimitTime = 2131231009;
    public static final int xml_notify_linearlayout = 2131230857;
    public static final int xml_refresh = 2131231044;
    public static final int xml_shot = 2131231041;
    public static final int xml_sound = 2131231042;
    public static final int xml_tv_AlertType = 2131230861;
    public static final int xml_video_record = 2131231040;
    public static final int xml_viewer_frameLayoutDisplay = 2131231005;
    public static final int xml_viewer_imgbtnBack = 2131231003;
    public static final int xml_viewer_imgbtnMic = 2131231039;
    public static final int xml_viewer_imgbtnMute = 2131231038;
    public static final int xml_viewer_imgbtnShapshot = 2131231037;
    public static final int xml_viewer_imgbtnVideoRecord = 2131231036;
    public static final int xml_viewer_land_eptz = 2131231047;
    public static final int xml_viewer_tvEvent = 2131231013;
    public static final int xml_viewer_tvLimitTime = 2131231015;
    public static final int xml_viewer_tvTitle = 2131231004;
    public static final int xml_viewer_tvVideoInfo = 2131231014;
    /**
     * From here on the fields lack final, so they are not compile-time constants. They cannot be
     * case labels in a switch, each read fetches the current value, and any class may assign them,
     * which changes the id for every later reader.
     */
    public static int button11 = 2131230908;
    public static int button12 = 2131230910;
    public static int button13 = 2131230911;
    public static int button14 = 2131230912;
    public static int button15 = 2131230913;
    public static int button16 = 2131230915;
    public static int button17 = 2131230916;
    public static int button18 = 2131230917;
    public static int button19 = 2131230918;
    public static int button20 = 2131230920;
    public static int button21 = 2131230921;
    public static int button22 = 2131230922;
    public static int button23 = 2131230923;
    /**
     * button8, button9 and button10 are declared after the others, out of name order. By value,
     * 2131230909 and 2131230914 have no entry and 2131230919 is tableRow6, so button12 is
     * 2131230910 rather than button11 plus one.
     */
    public static int button9 = 2131230906;
    public static int HomeImgBtn = 2131231021;
    public static int button10 = 2131230907;
    public static int button8 = 2131230905;
  }

  public static final class layout {
    public static final int activity_add_camera = 2130903064;
    public static final int activity_camera_time = 2130903066;
    public static final int activity_delete_camera = 2130903067;
    public static final int activity_info = 2130903068;
    public static final int activity_login = 2130903069;
    /**
     * Shares its name with the R.layout.activity_main that MainActivity passes to setContentView.
     * As with the drawables, nothing keeps the two values equal.
     */
    public static final int activity_main = 2130903070;
    public static final int activity_notification = 2130903071;
    public static final int activity_serviceagree = 2130903072;
    public static final int calendar = 2130903074;
    public static final int camera_change_password = 2130903075;
    public static final int camera_item_auth = 2130903076;
    public static final int configcamera = 2130903079;
    public static final int custom_tab_widget = 2130903080;
    public static final int media_list = 2130903084;
    public static final int photo_list = 2130903086;
    public static final int rec_lis = 2130903088;
    public static final int row_cam = 2130903089;
    public static final int tab_list = 2130903091;
    public static final int viewer = 2130903092;
    public static final int vlist = 2130903093;
  }

  /**
   * String handles, listed by name, with values from app_name 2131099696 up to timeZoneIndex
   * 2131099988. Concatenating one of these ints into display text shows the number, not the
   * string; resolve it first.
   */
  public static final class string
  {
    public static final int ConnectNetwork = 2131099787;
    public static final int Disconnect = 2131099781;
    /**
     * GCM_SENDER_ID (2131099705) and gcm_sender (2131099698) are separate entries whose names
     * differ only in case and suffix.
     */
    public static final int GCM_SENDER_ID = 2131099705;
    public static final int NoResponse = 2131099785;
    public static final int PleaseRetry = 2131099786;
    public static final int RemoteAnswered = 2131099780;
    public static final int RemoteBusy = 2131099782;
    public static final int RemoteOffline = 2131099789;
    public static final int SearchBestRoute = 2131099779;
    public static final int ServerDisconnected = 2131099802;
    public static final int ServerNoResponse = 2131099801;
    public static final int Unauthorized = 2131099800;
    public static final int WaitServerResponse = 2131099784;
    public static final int app_name = 2131099696;
    public static final int btnConfig = 2131099877;
    public static final int btnNo = 2131099876;
    public static final int btnYes = 2131099875;
    public static final int c2c_account_suffix = 2131099697;
    public static final int cam_offline = 2131099944;
    public static final int cam_online = 2131099943;
    public static final int cam_unknownState = 2131099945;
    public static final int cancel = 2131099777;
    public static final int connecting = 2131099865;
    public static final int connectionTimeout = 2131099866;
    public static final int enableMotion = 2131099732;
    public static final int enableNotification = 2131099734;
    public static final int enablePIR = 2131099733;
    public static final int errAddResult = 2131099902;
    public static final int errUpdateResult = 2131099905;
    public static final int from_market = 2131099778;
    public static final int gcm_sender = 2131099698;
    public static final int live_FPS = 2131099795;
    public static final int live_bitrate = 2131099796;
    public static final int live_p2pMsg = 2131099798;
    public static final int live_relayMsg = 2131099799;
    public static final int live_resolution = 2131099794;
    public static final int msgAboutMe = 2131099813;
    public static final int msgAddSuccess = 2131099913;
    public static final int msgAuthConfirm = 2131099959;
    public static final int msgChangePassword = 2131099921;
    public static final int msgConnecting = 2131099927;
    public static final int msgExist = 2131099916;
    public static final int msgInputDevideId = 2131099919;
    public static final int msgInputPwd = 2131099920;
    public static final int msgInvalidSdCard = 2131099931;
    public static final int msgModifiedSuccessfully = 2131099924;
    public static final int msgPasswordSettingFail = 2131099925;
    public static final int msgPwdError = 2131099922;
    public static final int msgPwdnotMatch = 2131099923;
    public static final int msgUnreachable = 2131099974;
    public static final int msgUpdateSuccess = 2131099915;
    public static final int msg_exit = 2131099844;
    public static final int msg_system = 2131099842;
    public static final int name_sharepreferences = 2131099740;
    public static final int pDialogPleasewait = 2131099863;
    public static final int qrdroid_missing = 2131099772;
    public static final int sip_server_name = 2131099703;
    public static final int timeZoneIndex = 2131099988;
    public static final int timeZoneTable = 2131099987;
    public static final int titleLocalStorage = 2131099972;
    public static final int titleRemoteStorage = 2131099973;
    /**
     * The four tab titles MainActivity takes from R have copies here. By value they run add
     * 2131099809, delete 2131099810, camera list 2131099811, info 2131099812, which differs from
     * the tab order list, add, delete, info.
     */
    public static final int title_activity_add_camera = 2131099809;
    public static final int title_activity_camera_list = 2131099811;
    public static final int title_activity_del_camera = 2131099810;
    public static final int title_activity_info = 2131099812;
    public static final int txtCancel = 2131099815;
    public static final int txtClose = 2131099830;
    public static final int txtDone = 2131099841;
    public static final int txtEnable = 2131099894;
    public static final int txtFpsName = 2131099887;
    public static final int txtMinutes = 2131099822;
    public static final int txtOpen = 2131099829;
    public static final int txtUnlimited = 2131099821;
    public static final int txtVideoBufferSettings = 2131099820;
    public static final int txtVideoTimeLimit = 2131099818;
    public static final int txttwoWayAudioSettings = 2131099819;
    /**
     * Listed with type_avi first, yet type_mp4 has the lower value (2131099699 against
     * 2131099700).
     */
    public static final int type_avi = 2131099700;
    public static final int type_mp4 = 2131099699;
    public static final int url_market = 2131099773;
    public static final int version = 2131099730;
  }
}
