/*
 * Holds one process-wide boolean on the Application object, false until it is set.
 */
package com.norvevia.application;

import android.app.Application;

public class NtilApplication extends Application {

	private boolean logoShown = false;

	public boolean isLogoShown() {
		return logoShown;
	}

	public void setLogoShown(boolean logoShown) {
		this.logoShown = logoShown;
	}
}
