/*
 * Default calendar click listener that only logs the clicked date under its class name.
 */
package com.ixdalix.activity;

import android.util.Log;

import java.util.Date;

public class calendarItemClickListener implements CalendarView.OnItemClickListener {

	@Override
	public void OnItemClick(Date date) {
		Log.d("calendarItemClickListener", "" + date);
	}

}
