package com.norvevia.bridge;

/**
* 功 能: Java层的一些常量接口
*/
public interface ConstantBridge
{
    // ********************************
    //  视频子文件系统，控制指令返回值
    // ********************************
    /** 设备端拒绝接收此控制指令 */
    public static final int CMD_REJECT    = 1;
    /** 设备端正在执行控制指令，可以等待设备端发来的结束标志再执行下一条指令 */
    public static final int CMD_WORKING   = 2;
    /** 设备端完成执行控制指令，可以等待设备端发来的结束标志再执行下一条指令 */
    public static final int CMD_FINISH    = 3;
    /** 改变录像文件列表目录时，对端反馈没有录像文件 */
    public static final int CMD_NOFILE    = 4;
    /** 改变录像文件列表目录时，对端反馈目录不存在 */
    public static final int CMD_FAIL      = 5;
    // ********************************

    // ************************************
    //  C2C底层消息主事件，内部使用
    // ************************************
    /** 输出连接事件:发起呼叫 */
    public static final int CALL_EVENT_OUTGOING_STARTED   = 1;
    /** 输出连接事件:无回应状态 */
    public static final int CALL_EVENT_OUTGOING_PROCESSING= 2;
    /** 输出连接事件:需要验证 */
    public static final int CALL_EVENT_OUTGOING_NEED_AUTH = 3;
    /** 输出连接事件:被动呼叫者响应 */
    public static final int CALL_EVENT_OUTGOING_RESP      = 4;
    /** 输出连接事件:呼叫失败 */
    public static final int CALL_EVENT_OUTGOING_ERROR     = 5;
    /** 输入连接事件:呼叫开始 */
    public static final int CALL_EVENT_INCOMING_STARTED   = 6;
    /** 输入连接事件:呼叫失败 */
    public static final int CALL_EVENT_INCOMING_ERROR     = 7;
    /** 输入连接事件:等待呼叫者操作或超时取消 */
    public static final int CALL_EVENT_CALL_CANCELED      = 8;
    /** 输出连接事件:连接成功 */
    public static final int CALL_EVENT_CALL_CONNECTED     = 9;
    /** 输出连接事件:被呼叫方正忙 */
    public static final int CALL_EVENT_REMOTE_BUSY        = 10;
    /** 输出连接事件:被呼叫方不在线上 */
    public static final int CALL_EVENT_REMOTE_OFFLINE     = 11;
    /** 输出连接事件:无响应连接 */
    public static final int CALL_EVENT_REMOTE_NO_RESP     = 12;
    /** 输入连接事件:呼叫结束 */
    public static final int CALL_EVENT_CALL_TERMINATED    = 13;
    /** 输出连接事件:网络注册完成 */
    public static final int CALL_EVENT_REGISTER_DONE      = 14;
    /** 输出连接事件:网络注册失败 */
    public static final int CALL_EVENT_REGISTER_FAIL      = 15;
    /** 输出连接事件:链路质量差 */
    public static final int CALL_EVENT_PACKET_LOSS        = 16;
    /** 输出连接事件:连接设置完成 */
    public static final int CALL_EVENT_SETUP_DONE         = 17;
    /** 输出连接事件:连接设置失败 */
    public static final int CALL_EVENT_SETUP_ERROR        = 18;
    /** 输入连接事件:接收到告警 */
    public static final int CALL_EVENT_RECV_ALERT         = 19;
    /** 输入连接事件:检查网络超时 */
    public static final int CALL_EVENT_CONN_TIMEOUT       = 20;
    // ************************************

    // ************************************
    //  NFTP底层消息主事件，内部使用
    // ************************************
    /** NFTP事件:连接某设备子帐户主目录下的文件 */
    public static final int CMD_EVENT_SELECT_FILE         = 22;
    /** NFTP事件:连接某设备子帐户子目录下的文件 */
    public static final int CMD_EVENT_DSELECT_FILE        = 23;
    /** NFTP事件:移动文件或文件夹 */
    public static final int CMD_EVENT_MOVE_FILE           = 24;
    /** NFTP事件:创建文件夹 */
    public static final int CMD_EVENT_MAKE_DIR            = 25;
    /** NFTP事件:重命文件 */
    public static final int CMD_EVENT_RENAME_FILE         = 26;
    /** NFTP事件:删除文件 */
    public static final int CMD_EVENT_DEL_FILE            = 27;
    /** NFTP事件:下载文件 */
    public static final int CMD_EVENT_DOWNL_FILE          = 28;
    /** NFTP事件:上传文件 */
    public static final int CMD_EVENT_UPLOAD_FILE         = 29;
    /** NFTP事件:得到文件列表 */
    public static final int CMD_EVENT_GET_LIST            = 21;
    // ************************************

    // ************************************************
    //  C2C呼叫信息回调接口参数说明,使用call.getEvent()取得具体类型
    // ************************************************
    /** 登录本地C2C平台时的失败原因: AAA验证错误 */
    public static final int REASON_AAA_FAIL               = 1;
    /** 登录本地C2C平台时的失败原因: 服务器无响应 */
    public static final int REASON_SVR_NO_RESP            = 2;
    /** 登录本地C2C平台时的失败原因: 服务器已经断开 */
    public static final int REASON_SVR_DISCONN            = 3;
    /** 登录本地C2C平台时的失败原因: 本地版本不支持接收的媒体数据格式 */
    public static final int REASON_MEDIA_UNSUPPORTED      = 4;
    /** 登录本地C2C平台时的失败原因: 本地内部错误 */
    public static final int REASON_LOCAL_ERROR            = 5;
    /** 登录本地C2C平台时的失败原因: 被叫对端呼叫被拒绝 */
    public static final int REASON_REMOTE_ERROR           = 6;
    /** 登录本地C2C平台时的失败原因: AAA验证失败 */
    public static final int REASON_FORBIDDEN              = 7;

    /** 呼叫连接模式 P2P */
    public static final int CONN_MODE_P2P                 = 1;
    /** 呼叫连接模式 TURN转发 */
    public static final int CONN_MODE_TCP_RELAY           = 2;
    // ************************************************
}
