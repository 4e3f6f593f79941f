package com.norvevia.c2c;

import java.io.Serializable;

/**
 * The initialization information for {@link C2CHandle#initialize(C2CInitInfo)}.
 * 
 * @see C2CHandle#initialize(C2CInitInfo)
 * 
 *
 */
public final class C2CInitInfo implements Serializable {
	
	private static final long serialVersionUID = 1016067302901942063L;
	
	/**
	 * maxLine is clamped into [MIN_LINE, MAX_LINE] = [1, 8]; the short constructor uses 4.
	 */
	public static final int MAX_LINE = 8;
	
	public static final int MIN_LINE = 1;
	
	public static final int DEFAULT_LINE = 4; 
	
	int maxLine;
	
	String serverAddr;
	
	String regAccount;
	
	String regPassword;
	
	C2CAVBufferSetup avBufferSetup;
	
	public C2CInitInfo(String serverAddr, String regAccount,
			String regPassword) {
		// A null buffer setup here is replaced with a default C2CAVBufferSetup by
		// setAVBufferSetup.
		this(DEFAULT_LINE, serverAddr, regAccount, regPassword, null);
	}
	
	public C2CInitInfo(int maxLine, String serverAddr, String regAccount,
			String regPassword, C2CAVBufferSetup avBufferSetup) {
		this.setMaxLine(maxLine);
		this.setServerAddr(serverAddr);
		this.setRegAccount(regAccount);
		this.setRegPassword(regPassword);
		this.setAVBufferSetup(avBufferSetup);
	}

	/**
	 * @return the maxLine
	 */
	public int getMaxLine() {
		return maxLine;
	}

	/**
	 * @param maxLine the maxLine to set
	 */
	public void setMaxLine(int maxLine) {
		// Clamps out-of-range values rather than rejecting them: 12 becomes 8, and 0 or a negative
		// value becomes 1.
		if(maxLine > MAX_LINE) {
			this.maxLine = MAX_LINE;
		} else if(maxLine < MIN_LINE){
			this.maxLine = MIN_LINE;
		} else {
			this.maxLine = maxLine;
		}
	}

	/**
	 * @return the serverAddr
	 */
	public String getServerAddr() {
		// The getters return "" for a null field, but the fields themselves keep null, and
		// initialize's log reads the fields directly.
		return this.serverAddr == null ? "" : this.serverAddr;
	}

	/**
	 * @param serverAddr the serverAddr to set
	 */
	public void setServerAddr(String serverAddr) {
		this.serverAddr = serverAddr;
	}

	/**
	 * @return the regAccount
	 */
	public String getRegAccount() {
		return this.regAccount == null ? "" : regAccount;
	}

	/**
	 * @param regAccount the regAccount to set
	 */
	public void setRegAccount(String regAccount) {
		this.regAccount = regAccount;
	}

	/**
	 * @return the regPassword
	 */
	public String getRegPassword() {
		return this.regPassword == null ? "" : this.regPassword;
	}

	/**
	 * @param regPassword the regPassword to set
	 */
	public void setRegPassword(String regPassword) {
		this.regPassword = regPassword;
	}

	/**
	 * @return the avBufferSetup
	 */
	public C2CAVBufferSetup getAVBufferSetup() {
		return this.avBufferSetup == null ? new C2CAVBufferSetup() : this.avBufferSetup;
	}

	/**
	 * @param avBufferSetup the avBufferSetup to set
	 */
	public void setAVBufferSetup(C2CAVBufferSetup avBufferSetup) {
		// Null is replaced with a default, so after the setters have run avBufferSetup is
		// non-null.
		if(avBufferSetup == null) {
			this.avBufferSetup = new C2CAVBufferSetup();
		} else {
			this.avBufferSetup = avBufferSetup;
		}
	}
	
	public String toString() {
		String text = ">> C2CInitInfo <<";
		text += ">> Server Address = " + serverAddr + "\n";
		text += ">> Account = " + regAccount + "\n";
		text += ">> Password = ***\n";
		text += avBufferSetup.toString();
		return text;
	}
	
}
