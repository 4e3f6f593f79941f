/*
 * Fixed set of result codes for C2C operations, each pairing a numeric code with a short English
 * text. Codes run from 0 to 32 in declaration order, so a constant's code equals its ordinal().
 */
package com.norvevia.c2c;

public enum C2CSubEvent {
	/**0: success*/
	C2C_SUCCESS(0, "* Successed"),
	/**未知错误*/
	C2C_ERROR_OCCUR(1, "* Error Occur"),
	/**未授权*/
	C2C_UNAUTHORIZED(2, "Unauthorized"),
	/**无效帐号*/
	C2C_INVALID_ACCOUNT(3, "Unauthorized"),
	/**服务器断开连接*/
	C2C_SRV_DISCONNECT(4, "* Server Disconnect"),
	/**服务器无响应*/
	C2C_SRV_NO_RESP(5, "* Server No Response"),
	/**需要授权*/
	C2C_NEED_AUTH(6, "* Need Authorize"),
	/**连接中*/
	C2C_PROCESSING(7, "* Processing"),
	/**对方忙*/
	C2C_REMOTE_BUSY(8, "* Remote Busy"),
	/**对方不可达*/
	C2C_REMOTE_UNREACHED(9, "* Remote Unreached"),
	/**对方无响应*/
	C2C_REMOTE_NO_RESP(10, "* Remote No Response"),
	/**我方忙*/
	C2C_LOCAL_BUSY(11, "* Local Busy"),
	/**消息过大*/
	C2C_MESSAGE_TOO_LARGE(12, "* Message Too Large"),
	/**操作被禁止*/
	C2C_FORBIDDEN(13, "Operation Forbidden"),
	/**超时*/
	C2C_TIMEOUT(14, "* Timeout"),
	/**中转失败*/
	C2C_RELAY_FAIL(15, "* Relay Fail"),
	/**中转无响应*/
	C2C_RELAY_NO_RESP(16, "* Relay No Response"),
	/**不可用*/
	C2C_UNAVAILABLE(17, "* Unavailable"),
	/**无效的参数*/
	C2C_INVALID_ARGS(18, "* Invalid Args"),
	/**错误的状态*/
	C2C_INVALID_STATE(19, "* Invalid State"),
	/**SOCKET错误*/
	C2C_SOCKET_ERROR(20, "* Socket Error"),
	/**启动失败*/
	C2C_STARTUP_FAIL(21, "* Startup Fail"), 
	/**获取信息失败*/
	C2C_GET_INFO_FAIL(22, "* Get info fail"),
	/**操作不允许*/
	C2C_NOT_ALLOWED(23, "* Not Allowed"),
	/**错误格式*/
	C2C_BAD_FORMAT(24, "* Bad Format"),
	/**内存不足*/
	C2C_OUT_OF_MEMORY(25, "* Out of memory"),
	/**无效的帧*/
	C2C_INVALID_FRAME(26, "* Invalid Frame"),
	/**缓冲区溢出*/
	C2C_BUFFER_OVERFLOW(27, "* Buffer Overflow"),
	/**重定向*/
	C2C_REDIRECT(28, "Redirect"),
	/**请求被拒绝*/
	C2C_OP_DENIED(29, "OP denied"),
	/**资源不足*/
	C2C_NO_RESOURCE(30, "No Resource"),
	/**服务器故障*/
	C2C_SVR_FAIL(31, "Server Fail"),
	/**尝试中*/
	C2C_TRYING(32, "Trying");

	/**
	 * Numeric result code; 0 is success and every other value is an error or in-progress state.
	 * Nothing maps an int back to a constant, so callers holding a raw code must search values().
	 */
	int code;
	/**
	 * Short text for logs or display, not unique: C2C_UNAUTHORIZED and C2C_INVALID_ACCOUNT both
	 * carry "Unauthorized", so it cannot identify a constant.
	 */
	String info;
	
	public int getCode() {
		return code;
	}
	
	public String getInfo() {
		return info;
	}
	
	/**
	 * Enum constructor, run once for each constant when the enum class is initialized.
	 */
	private C2CSubEvent(int code, String info) {
		this.code = code;
		this.info = info;
	}
}
