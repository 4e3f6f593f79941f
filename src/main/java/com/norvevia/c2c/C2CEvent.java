/*
 * Lists the C2C event types, each with a fixed integer code and short display text. Each constant
 * also carries details of an occurrence: a line, a sub-event, a notification packet, resource info
 * and call info. Enum constants are single shared instances, so the package-private setters
 * replace these details for every holder of that constant, and a reader sees whatever was set
 * last. The has methods report whether a detail is non-null before its getter is used.
 */
package com.norvevia.c2c;

/**
 * Substance. 事件枚举 <br>
 * <ul>
 * <li>C2C事件类型及其简单定义</li>
 * </ul>
 */

public enum C2CEvent
{
	/**
	 * Codes run from 1 to 35 in declaration order, so each code is one greater than the constant's
	 * ordinal().
	 */
	C2C_REGISTERING(1, "* Registering"),     //* 正在注册中
	C2C_REGISTER_AGAIN(2, "* Register Again"),     //* 需要立即重新注册
	C2C_REGISTER_DONE(3, "Register Done"),     //* 已经完成注册
	C2C_REGISTER_FAIL(4, "Wait Server Response"),     //* 注册失败，退出C2C系统
	C2C_OUTGOING_STATE(5, "Connect Network"),     //* 输出呼叫，等待被呼叫方应答
	C2C_OUTGOING_ERROR(6, "Please Retry"),     //* 输出呼叫错误
	C2C_INCOMING_STATE(7, "* Incoming State"),     //* 被另外一方呼叫
	C2C_INCOMING_ERROR(8, "* Incoming Error"),     //* 收到来呼但接受来呼错误
	C2C_REMOTE_RSP(9, "Search Best Route"),     //* 被呼叫方收到呼叫请求
	C2C_P2P_MODE(10, "Remote Answered (P2P)"),     //* 呼叫内容协商完成,通过P2P的方式完成连接
	C2C_RELAY_MODE(11, "Remote Answered (Relay)"),     //* 呼叫内容协商完成,通过Relay的方式连接
	C2C_RECV_404(12, "Remote Offline"),     //* 呼叫的对端处于离线状态，请用户以后尝试
	C2C_RECV_BUSY(13, "Remote Busy"),     //* 呼叫的对端正处于忙状态，请通话完成后再尝试
	C2C_NOANSWER(14, "No Response"),     //* 无法连接对端主机，请用户以后尝试
	C2C_PACKET_LOSS(15, "Packet Loss"),     //* 状态报告数据包丢失较为严重
	C2C_CALL_TERMINATED(16, "Disconnect"),     //* 呼叫结束
	C2C_CONNECT_TIMEOUT(17, "* Connect Timeout"),     //* P2P连接超时事件
	C2C_LAN_SCAN_TIMEOUT(18, "* Lan Scan Timeout"),     //* 局域网扫描应答超时/无响应
	C2C_LAN_SCAN_ERROR(19, "* Lan Scan Error"),     //* 扫描局域网设备错误
	C2C_COMMAND_MESSAGE(20, "* Command Message"),     //* 命令消息事件
	C2C_COMMAND_ERROR(21, "* Command Error"),     //* 命令消息错误
	C2C_COMMAND_ACK(22, "* Command Ack"),     //* 命令应答事件
	C2C_QOS_LEVEL_DOWN(23, "* Qos Level Down"),     //* 呼叫链路的服务等级变低
	C2C_QOS_LEVEL_UP(24, "* Qos Level Up"),     //* 呼叫链路的服务等级变高
	C2C_LOGOUT_BY_SVR(25, "* Logout By Server"),     //* 被服务器强制将本地用户下线
	C2C_RELEASE_DONE(26, "* Release Done"),     //* 成功注销C2C系统内部
	C2C_RELEASE_FAIL(27, "* Release Fail"),     //* 注销C2C系统内部失败
	C2C_RECV_ALERT(28, "* Recv Alert"),     //* 接收到Alert告警事件
	C2C_SETUP_DONE(29, "* Setup Done"),     //* 连接设置完成事件
	C2C_SETUP_ERROR(30, "* Setup Error"),     //* 连接建立过程发生错误事件
	C2C_RECV_4XX(31, "* Recv 4xx"),     //* Client发起请求后接收到4xx事件
	C2C_ARDT_DONE(32, "* ARDT Done"),     //* 文件传输成功
	C2C_ARDT_FAIL(33, "* ARDT Fail"),     //* 文件传输失败
	C2C_RELEASE_REQ(34, "* Release Request"),     //* 发起注销的请求
	C2C_ARDT_REQ(35, "* ARDT Request");     //* 文件传输请求
	
	private int code;
	private String info;
	/**
	 * Starts at -1, which getLine returns until setLine is called.
	 */
	private int line = -1;
	/**
	 * These detail fields start null and change only through their setters, so a value stays on
	 * the constant until the next set call replaces it.
	 */
	private C2CSubEvent subEvent;
	private NotificationPacket notificationPacket;
	private C2CResourceInfo resourceInfo;
	private C2CCallInfo callInfo;

	/**
	 * Only code and info are fixed per constant; the remaining fields are mutable state shared by
	 * all users of the constant.
	 */
	private C2CEvent(int code, String info)
	{
		this.code = code;
		this.info = info;
	}

	/** Method. 取得C2C事件类型的整型值 */
	public int intValue()
	{
		return code;
	}

	/** Method. 取得C2C事件类型的字符值 */
	public String getInfo()
	{
		return info;
	}

	/** Method. C2C事件发生时C2C底层所在的行 */
	public int getLine()
	{
		return line;
	}

	/**
	 * Like the other setters, this is package-private, so only code in this package can attach
	 * details to an event.
	 */
	void setLine(int line)
	{
		this.line = line;
	}

	/**
	 * @deprecated 
	 * 建议使用intValue()取代 Method. 取得C2C事件类型的整型值
	 */
	@Deprecated
	public int getCode()
	{
		// Returns the same value as intValue.
		return code;
	}

	/** Method. 是否拥有C2C子事件对象 */
	public boolean hasSubEvent()
	{
		return null != subEvent;
	}

	/** Method. 获取C2C子事件对象 */
	public C2CSubEvent getSubEvent()
	{
		return subEvent;
	}

	void setSubEvent(C2CSubEvent subEvent)
	{
		this.subEvent = subEvent;
	}

	/** Method. 是否拥有C2C回调的通知构包信息对象 */
	public boolean hasNotificationPacket()
	{
		return null != notificationPacket;
	}

	/** Method. 获取C2C回调的通知构包信息对象 */
	public NotificationPacket getNotificationPacket()
	{
		return notificationPacket;
	}

	void setNotificationPacket(NotificationPacket notificationPacket)
	{
		this.notificationPacket = notificationPacket;
	}

	/** Method. 是否拥有C2C回调的资源信息对象 */
	public boolean hasResourceInfo()
	{
		return null != resourceInfo;
	}

	/** Method. 获取C2C回调的资源信息对象 */
	public C2CResourceInfo getResourceInfo()
	{
		return resourceInfo;
	}

	void setResourceInfo(C2CResourceInfo resourceInfo)
	{
		this.resourceInfo = resourceInfo;
	}

	/** Method. 是否拥有C2C回调的呼叫信息对象 */
	public boolean hasCallInfo()
	{
		return null != callInfo;
	}

	/** Method. 获取C2C回调的呼叫信息对象 */
	public C2CCallInfo getCallInfo()
	{
		return callInfo;
	}

	void setCallInfo(C2CCallInfo callInfo)
	{
		this.callInfo = callInfo;
	}
}
