/*
 * Holds the peer ID, local ID, authentication level and custom info for one call, as attached to a
 * C2C callback event. Only code in this package can create the object or change its fields. The
 * public string getters return an empty string in place of null.
 */
package com.norvevia.c2c;

import java.io.Serializable;

/**
 * Substance. 呼叫信息 <br>
 * 在C2C回调消息中用于获取对端呼叫者和本地用号的相关信息
 */

public final class C2CCallInfo implements Serializable
{
	private static final long serialVersionUID = -623695839778216891L;
	private String peerId;		// 呼叫对端ID
	private String localId;		// 本地ID
	private int authLevel;		// AAA验证等级,范围 0~100.地址簿与帐号部署在同一服务器上时
	// 此值1代表好友，0代表非好友;帐号地址簿分离部署时0代表失败，1代表成功
	private String customInfo;	// 保留字段，自定义呼叫信息

	/**
	 * Leaves every field unset, so the string getters return empty strings and getAuthLevel
	 * returns 0 until the setters run.
	 */
	C2CCallInfo()
	{
	}

	/**
	 * 仅限内部使用
	 */
	C2CCallInfo(String peerId, String localId, int authLevel, String customInfo)
	{
		this.peerId = peerId;
		this.localId = localId;
		this.authLevel = authLevel;
		this.customInfo = customInfo;
	}

	/**
	 * Method. 取得呼叫对端ID<br>
	 * 呼出时是被呼对端ID,呼入时是呼入端ID(注意呼入端ID要确定是真正创建呼叫的一端)
	 * 
	 * @return 呼叫对端ID
	 */
	public String getPeerId()
	{
		return null == peerId ? "" : peerId;
	}

	void setPeerId(String peerId)
	{
		this.peerId = peerId;
	}

	/**
	 * Method. 取得本地ID<br>
	 * 本地登录的有效ID, 一般指帐号ID,但也可能是扫描到的设备ID
	 * 
	 * @return 本地ID
	 */
	public String getLocalId()
	{
		return null == localId ? "" : localId;
	}

	void setLocalId(String localId)
	{
		this.localId = localId;
	}

	/**
	 * Method. 取得AAA鉴权等级<br>
	 * 0相当于失败(陌生人)，1~50是非好友与帐号相关，51~100是好友，最佳是100
	 * 
	 * @return AAA鉴权等级
	 */
	public int getAuthLevel()
	{
		return authLevel;
	}

	void setAuthLevel(int authLevel)
	{
		this.authLevel = authLevel;
	}

	/**
	 * Method. 取得自定义呼叫信息<br>
	 * <span color=#ff0000>保留字段</span>
	 * 
	 * @return 自定义呼叫信息
	 */
	public String getCustomInfo()
	{
		return null == customInfo ? "" : customInfo;
	}

	void setCustomInfo(String customInfo)
	{
		this.customInfo = customInfo;
	}

	/**
	 * Reads the raw fields, so an unset ID prints as null rather than as the empty string the
	 * getters give. The header has no trailing newline, so the first field follows it on the same
	 * line.
	 */
	@Override
	public String toString()
	{
		String result = ">> C2CCallInfo <<";
		result += (">> Peer ID = " + peerId + "\n");
		result += (">> Local ID = " + localId + "\n");
		result += (">> AuthLevel = " + authLevel + "\n");
		result += (">> Custom Info = " + customInfo + "\n");
		return result;
	}
}
