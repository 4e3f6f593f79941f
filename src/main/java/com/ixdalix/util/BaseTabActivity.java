/*
 * Gives tab activities a helper that builds one TabHost tab: a spec tagged strName, an indicator
 * inflated from custom_tab_widget with an icon and a label, and content that starts mClass with
 * FLAG_ACTIVITY_CLEAR_TOP. The spec is only returned, so callers add it to the host themselves.
 */
package com.ixdalix.util;

import android.app.TabActivity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixdalix.aplink.R;

public class BaseTabActivity extends TabActivity {
	protected TabHost.TabSpec CreatTab(TabHost mTabHost, String strName,
			int iDrawable, int iStrID, Class<?> mClass) {
		TabHost.TabSpec mTabSpec = mTabHost.newTabSpec(strName);
		// Inflated with the tab widget as parent but not attached, so the view gets fitting layout
		// params while the spec supplies it to the host.
		View mView = LayoutInflater.from(this).inflate(
				R.layout.custom_tab_widget, getTabWidget(), false);
		ImageView mImageView = (ImageView) mView.findViewById(R.id.icon);
		TextView mTextView = (TextView) mView.findViewById(R.id.title);

		// Passing -1 keeps whatever icon the layout already defines.
		if (iDrawable != -1) {
			mImageView.setImageResource(iDrawable);
		}
		mTextView.setText(iStrID);

		mTabSpec.setIndicator(mView);
		mTabSpec.setContent(new Intent(this, mClass)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		return mTabSpec;
	}
}
