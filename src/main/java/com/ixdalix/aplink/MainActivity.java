/*
 * Hosts the app's main tab screen. On creation it either opens LoginActivity first (while
 * isFirstStart is set) or schedules the four-tab setup 300 ms later on mHandler, and in both cases
 * it starts NtilService. The nested ServiceConnection holds the binder cast to
 * NtilService.ServiceApi and forwards registration-status calls to it, answering false while no
 * binder is held.
 */
package com.ixdalix.aplink;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.ixdalix.activity.AddCamera;
import com.ixdalix.activity.CameraList;
import com.ixdalix.activity.DeleteCamera;
import com.ixdalix.activity.InfoActivity;
import com.ixdalix.activity.LoginActivity;
import com.ixdalix.util.BaseTabActivity;
import com.norvevia.app.service.NtilService;

import java.util.List;
import java.util.Map;

public class MainActivity extends BaseTabActivity {

	/**
	 * Assigned in initialTab. It is static and public, so other classes can reach the tab host
	 * through MainActivity without holding the activity.
	 */
	public static TabHost mTabHost;
	public static boolean isFirstStart = true; // show the login screen before building the tabs

	List<Map<String, String>> data;
	//handler
	public Handler mHandler = new Handler();
	//service
	public ServiceConnection serviceConnection = new ServiceConnection();
	/**
	 * Keeps the service binder between the connect and disconnect callbacks. Both query methods
	 * test api for null, so they can be called before binding or after the service drops.
	 */
	public class ServiceConnection implements android.content.ServiceConnection{
    	private NtilService.ServiceApi api;
    	
    	public void onServiceConnected(ComponentName name, IBinder service){
    		// The cast assumes the bound service hands back a NtilService.ServiceApi. Any other
    		// IBinder throws ClassCastException here.
    		api = (NtilService.ServiceApi)service;
    	}
    	
    	public void onServiceDisconnected(ComponentName name){
    		api = null;    		
    	}
    	
    	public boolean getRegStatus(){
    		return api != null ? api.getRegStatus() : false;
    	}
    	
    	public void defaultRegStatus(){
    		if(api != null)
    			api.defaultRegStatus();
    	}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		if(isFirstStart){
			Intent mIntent = new Intent();
        	mIntent.setClass(this,LoginActivity.class);
        	// Request code 0 tags the login result; on this branch onCreate does not build the
        	// tabs.
        	startActivityForResult(mIntent, 0);
		}else{
			// Runs initialTab on the main thread after 300 ms instead of inline.
			mHandler.postDelayed(mRunnableSetup, 300);
		}		
		
	    //start the notification service
		startService(new Intent(MainActivity.this, NtilService.class));
	}

	
	public Runnable mRunnableSetup = new Runnable(){

		@Override
		public void run() {
			initialTab();
		}
	};
    	
	
	public void initialTab(){
		mTabHost = getTabHost();	
		
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int iScreenWidth = dm.widthPixels;
		
		//add tab 
		TabHost.TabSpec mTab_CameraList  = this.CreatTab(mTabHost, "tabCam", R.drawable.tab_cam_seletor, R.string.title_activity_camera_list, CameraList.class);		
		TabHost.TabSpec mTab_AddCamera = this.CreatTab(mTabHost, "tabAdd", R.drawable.tab_add_seletor, R.string.title_activity_add_camera, AddCamera.class);
		TabHost.TabSpec mTab_DelCamera = this.CreatTab(mTabHost, "tabDel", R.drawable.tab_del_camara_normal, R.string.title_activity_del_camera, DeleteCamera.class);
		TabHost.TabSpec mTab_Info = this.CreatTab(mTabHost, "tabInfo",R.drawable.tab_info_seletor, R.string.title_activity_info, InfoActivity.class);
		
		//add tab to the host
		mTabHost.addTab(mTab_CameraList);
		mTabHost.addTab(mTab_AddCamera);
		mTabHost.addTab(mTab_DelCamera);		
		mTabHost.addTab(mTab_Info);
		
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			// Gives each tab a minimum of a quarter of the screen width. For example, 1080 px
			// gives 270 px per tab, and integer division drops any remainder, so 1078 px gives
			// 269.
			mTabHost.getTabWidget().getChildTabViewAt(i).setMinimumWidth(iScreenWidth / 4 );
		}
		
		mTabHost.setCurrentTab(0);
		mTabHost.requestFocus();
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {		
		switch (keyCode) 
		{		
			case KeyEvent.KEYCODE_MENU:
			// Returning true consumes the menu key, so the superclass never handles it.
			return true;		
		}
		return super.onKeyDown(keyCode, e);
	}
		
}
