/*
 * Base for the app's activities. Each onCreate stores the new activity in the static context and
 * gives it a fresh ProgressDialog, which also becomes the static progress_dialog. As a result, the
 * static toast and dialog helpers act on the most recently created activity. The dialog helpers
 * lock on and use that shared dialog, so at least one BaseActivity must have run onCreate first.
 * Back presses go to an exit confirmation, and deleteAll removes a file tree recursively.
 */
package com.ixdalix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.ixdalix.aplink.R;

import java.io.File;

public class BaseActivity extends Activity  {

	/**
	 * Shared by all instances and replaced by each onCreate, so it holds the latest activity's
	 * dialog even after that activity is destroyed.
	 */
	static ProgressDialog progress_dialog = null;
	/**
	 * Latest activity to run onCreate. The static helpers read strings through it, and the cancel
	 * button finishes it.
	 */
	static Context context = null;
	/**
	 * Created when the class is initialised, so it is bound to the Looper of the thread that first
	 * loads this class.
	 */
	static Handler handler = new Handler();
	public Handler myHandler = new Handler();
	/** The dialog this activity made; onDestroy closes it, not the shared one. */
	private ProgressDialog own_dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Both fields get the same new dialog. own_dialog keeps it for onDestroy even after a
		// later activity replaces the shared one.
		progress_dialog = own_dialog = new ProgressDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Throws NullPointerException if onCreate did not run first, since own_dialog starts null.
		own_dialog.dismiss();
		own_dialog.cancel();
	}

	public static void showMessageToast(Context context, 
			final String message, int toast_type) {
		
		// Posting lets callers on any thread ask for a toast. Inside run, context is the
		// parameter, which shadows the static field.
		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, message, toast_type).show();
			}
		});
	}

	public static void showMessageToast(Context context, int id, int toast_type) {
		
		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, context.getString(id), toast_type).show();
			}
		});
	}
	
	public void showProcessDialog(String ititle,int msg){
		// this.context resolves to the static field, so the string comes from the latest created
		// activity, which need not be this one.
		showProcessDialog(ititle,this.context.getString(msg));
	}
	
	public static void showProcessDialog(String title, String msg) {
		// Locking on the shared dialog serialises the helpers. If progress_dialog is still null,
		// as before any onCreate, the synchronized statement throws NullPointerException.
		synchronized (progress_dialog) {
			if(title!=null&&title.length()>0)
				progress_dialog.setTitle(title);
			progress_dialog.setMessage(msg);
			progress_dialog.setCancelable(false);
			progress_dialog.show();
		}
	}
	
	public static void showProcessDialog(String title, String msg, boolean bCancel) {
		synchronized (progress_dialog) {
			if(title!=null&&title.length()>0)
			progress_dialog.setTitle(title);
			progress_dialog.setMessage(msg);
			
			// With bCancel, the dialog gets a button labelled txtCancel that finishes whichever
			// activity context holds at click time. In both branches the dialog is non-cancelable,
			// so the back key cannot close it.
			if(bCancel){
				String strMsg = ((Activity)context).getString(R.string.txtCancel);
				progress_dialog.setCancelable(false);				
				progress_dialog.setButton(strMsg, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
							((Activity)context).finish();
						
					}
				});
			}
			else
				progress_dialog.setCancelable(false);
			progress_dialog.show();
		}
	}

	public static void closeProcessDialog() {
		synchronized (progress_dialog) {
			progress_dialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// Back never leaves the activity directly; the user must confirm in ShowCheckLeave.
		ShowCheckLeave();
	}
	
	void ShowCheckLeave() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so only the two buttons close this dialog.
		builder.setCancelable(false);
		// Yes sits on the negative button and No on the positive one. Yes finishes the activity
		// and then ends the whole process with System.exit(0); No only closes the dialog.
		builder.setNegativeButton(R.string.btnYes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						finish();
						System.exit(0);
					}
				});
		builder.setPositiveButton(R.string.btnNo,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		AlertDialog alert = builder.create();
		alert.setTitle(R.string.msg_system);
		alert.setMessage(getString(R.string.msg_exit));
		alert.show();
	}
	/* 刪除檔案目錄，輸入檔案目錄*/
	public void deleteAll(File path) {
		// A missing path does nothing. A directory's children are deleted depth-first before the
		// directory itself, because File.delete fails on a non-empty directory. Delete results are
		// ignored.
		if(path.exists()){
			if (!path.isFile()) {
				File[] files = path.listFiles();			
				for (int i = 0; i < files.length; i++) {
					 
					deleteAll(files[i]);
				}
			
				path.delete();
				
			} else {
				path.delete();
			}
		}
		
	}
}
