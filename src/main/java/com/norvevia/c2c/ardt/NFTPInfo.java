package com.norvevia.c2c.ardt;

/**
 * One NFTP event, built by the native library and handed to ARDTHandle.NFTPEvent.
 * command: 1 list, 2/9 select, 3 move, 5 delete, 6 make dir, 7 download, 8 upload.
 * state: 1 working (one listed entry or a progress step), 2 finished, 3 rejected.
 */
public class NFTPInfo {
	/**
	 * There are no setters, so every value is fixed once the native library builds the event.
	 */
	private int command;
	private int state;
	private int count;
	private String path;
	private String name;
	private int type;
	private long size;
	private long mTime;
	private int step;
	private double percent;
	private int warning;

	/**
	 * @param count   the entry's order in a listing (1 for the first), or the entry total at its end
	 * @param type    1 a file, any other value a folder
	 * @param size    in bytes
	 * @param mTime   modification time in seconds
	 * @param percent transfer progress from 0 to 100
	 * @param warning 0 when a finished transfer had no fault
	 */
	public NFTPInfo(int command, int state, int count, String path, String name, int type,
			long size, long mTime, int step, double percent, int warning) {
		this.command = command;
		this.state = state;
		this.count = count;
		this.path = path;
		this.name = name;
		this.type = type;
		this.size = size;
		this.mTime = mTime;
		this.step = step;
		this.percent = percent;
		this.warning = warning;
	}

	public int getCommand() {
		return command;
	}

	public int getState() {
		return state;
	}

	/**
	 * In a listing, a state 1 event carries the entry's position and the state 2 event carries the
	 * total.
	 */
	public int getCount() {
		return count;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	/**
	 * Only 1 means a file; every other value, 0 included, means a folder.
	 */
	public int getType() {
		return type;
	}

	public long getSize() {
		return size;
	}

	/**
	 * In seconds; multiply by 1000 before building a java.util.Date.
	 */
	public long getmTime() {
		return mTime;
	}

	public int getStep() {
		return step;
	}

	/**
	 * The range is 0 to 100, not 0 to 1.
	 */
	public double getPercent() {
		return percent;
	}

	public int getWarning() {
		return warning;
	}
}
