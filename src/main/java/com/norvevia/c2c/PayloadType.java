package com.norvevia.c2c;

/**
 * The media payload types, with the codes of {@link C2CConstant}.
 */
public enum PayloadType {
	/**
	 * UNKNOWN has code -1; every other constant takes its code from C2CConstant.
	 */
	UNKNOWN(-1),
	PCM_8K(C2CConstant.PCM_8K),
	PCM_11K(C2CConstant.PCM_11K),
	PCM_16K(C2CConstant.PCM_16K),
	AAC(C2CConstant.AAC),
	MPEG4(C2CConstant.MPEG4),
	H264(C2CConstant.H264),
	JPEG(C2CConstant.JPEG);

	final int code;

	PayloadType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
