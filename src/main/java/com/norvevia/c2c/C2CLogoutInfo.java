/*
 * Holds the ID, message and integer code of a logout notice; only code in this package can create
 * or change it, while the public getters read it.
 */
package com.norvevia.c2c;

import java.io.Serializable;

/**
 * The information for {@link C2CEvent#C2C_RECV_LOGOUT_ID}
 * 
 * @see C2CEvent#C2C_RECV_LOGOUT_ID
 * 
 *
 */
public final class C2CLogoutInfo implements Serializable {
	private static final long serialVersionUID = -6830062582826085575L;
	private String id;
	private String message;
	private int code;
	
	
	C2CLogoutInfo(String id, String message, int code) {
		this.id = id;
		this.message = message;
		this.code = code;
	}

	/**
	 * Returns an empty string instead of null, as getMessage does; toString prints the raw field,
	 * so a null shows there as "null".
	 */
	public String getId() {
		return id == null ? "" : id;
	}

	void setId(String id) {
		this.id = id;
	}

	public String getMessage() {
		return message == null ? "" : message;
	}

	void setMessage(String message) {
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	void setCode(int code) {
		this.code = code;
	}
	
	public String toString() {
		String text = ">> C2CLogoutInfo <<";
		text += ">> ID = " + this.id + "\n";
		text += ">> Message = " + this.message + "\n";
		text += ">> Code = " + this.code + "\n";
		return text;
	}

}
