/*
 * Holds one camera's connection settings and alert flags as a Serializable value. The icon is
 * wrapped in SerialBitmap because Bitmap itself is not serializable, so serializing the profile
 * stores the icon as PNG bytes.
 */
package com.norvevia.ipcam;

import android.graphics.Bitmap;

import java.io.Serializable;

public class RemoteProfile implements Serializable {

	/**
	 * The fixed id keeps streams written by earlier builds readable, as long as field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = 3109990310481736712L;
	private String remoteId;
	private String account;
	private String password;
	private String description;
	private String ssid;
	private SerialBitmap icon;
	private boolean motionAlertEnabled;
	private boolean audioAlertEnabled;

	public RemoteProfile(String remoteId, String account, String password,
			String description, Bitmap icon) {
		super();
		this.remoteId = remoteId;
		this.account = account;
		this.password = password;
		this.description = description;
		// Both alert flags start false, and ssid stays null until setSsid is called.
		this.icon = new SerialBitmap(icon);
	}

	public String getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * After deserialization, this is the bitmap decoded from the stored PNG bytes.
	 */
	public Bitmap getIcon() {
		return this.icon.getBitmap();
	}

	public void setIcon(Bitmap icon) {
		this.icon = new SerialBitmap(icon);
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public boolean getMotionAlertEnabled() {
		return motionAlertEnabled;
	}

	public void setMotionAlertEnabled(boolean alert) {
		this.motionAlertEnabled = alert;
	}

	public boolean getAudioAlertEnabled() {
		return audioAlertEnabled;
	}

	public void setAudioAlertEnabled(boolean enabled) {
		this.audioAlertEnabled = enabled;
	}

	@Override
	public String toString() {
		// Lists every field except the icon, password included.
		String str = "";
		str += "Remote ID : " + remoteId;
		str += "\nAccount : " + account;
		str += "\nPassword : " + password;
		str += "\nDescription : " + description;
		str += "\nSSID : " + ssid;
		str += "\nMotion Alert Enabled : " + motionAlertEnabled;
		str += "\nAudio Alert Enabled : " + audioAlertEnabled;
		return str;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality compares only account, so profiles for different remote ids with the same
		// account are equal. A null account on the other profile throws NullPointerException.
		if (obj instanceof RemoteProfile) {
			return ((RemoteProfile) obj).account.equals(account);
		}
		return false;
	}

}
