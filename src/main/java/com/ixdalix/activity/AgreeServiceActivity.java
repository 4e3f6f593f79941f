package com.ixdalix.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixdalix.aplink.R;

/**
 * Shows the service terms; opened from the Info tab, Back returns to it.
 */
public class AgreeServiceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing else is set up, so Back uses the platform's default finish.
		setContentView(R.layout.activity_serviceagree);
	}
}
