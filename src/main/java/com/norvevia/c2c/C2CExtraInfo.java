/*
 * Carries the string and integer error code returned when a command is sent as custom data. Only
 * package code creates or changes it, and getString returns an empty string instead of null.
 */
package com.norvevia.c2c;

import java.io.Serializable;

/**
 * * Substance. 获取自定义数据方式发送命令的返回的信息，包括字符串与错误码
 */

public final class C2CExtraInfo implements Serializable
{
	private static final long serialVersionUID = 44780660661321531L;

	private String string;
	private int code;

	C2CExtraInfo(String string, int code)
	{
		this.string = string;
		this.code = code;
	}

	public String getString()
	{
		return null == string ? "" : string;
	}

	void setString(String string)
	{
		this.string = string;
	}

	public int getCode()
	{
		return code;
	}

	void setCode(int code)
	{
		this.code = code;
	}

	/**
	 * Uses the raw string field, so a null string prints as null here.
	 */
	@Override
	public String toString()
	{
		String result = ">> C2CExtraInfo <<";
		result += (">> String = " + string + "\n");
		result += (">> Code = " + code + "\n");
		return result;
	}
}
