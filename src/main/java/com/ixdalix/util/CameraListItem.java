/*
 * Plain holder for one camera row. The id accessors map to Device_ID and the title accessors to
 * Device_Name, while User_ID and Device_Password are reachable only as public fields.
 */
package com.ixdalix.util;

public class CameraListItem {
	public String Device_ID;
	public String User_ID;
	public String Device_Password;
	public String Device_Name;
	public String newsSource;

	public String getId() {
		return Device_ID;
	}

	public void setId(String id) {
		this.Device_ID = id;
	}
	
	public String getTitle() {
		return Device_Name;
	}

	public void setTitle(String title) {
		this.Device_Name = title;
	}

	public String getNewsSource() {
		return newsSource;
	}

	public void setNewsSource(String newsSource) {
		this.newsSource = newsSource;
	}	
}
