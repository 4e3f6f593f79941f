/*
 * Shows one camera's saved photos in a list and deletes the ones the user checks. The action-bar
 * item toggles a selection mode by flipping the adapter's shared checkbox visibility and the
 * delete button's visibility together, so the two stay in step. Outside selection mode, tapping a
 * row opens the photo in a viewer picked by its MIME type. Inside it, the tap toggles the row's
 * checkbox and records the result in the adapter's static isSelected map. Deleting reads that map
 * and the static data list, removes the files, then rebuilds the adapter from the folder.
 */
package com.ixdalix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdalix.aplink.R;
import com.ixdalix.db.SQLiteAgent;

import java.io.File;

public class PhotoList extends Activity{
	private final String TAG = PhotoList.class.getSimpleName();
	SQLiteAgent dbAgent;
	ListView listView;
	Button btnDelete;
	String cameraID;
	Bundle cameraInfo;
	PhotoAdapter adapter;
	LinearLayout loadingLayout;
	/**
	 * Starts hidden, like the adapter's checkboxes, and is flipped with the same formula, so the
	 * button and the checkboxes always share one visibility.
	 */
	private int BtnState = PhotoAdapter.INVISIBLE;
	private Context mContext;
	private ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{ 
		super.onCreate (savedInstanceState);
		setContentView (R.layout.photo_list);
		mContext = this;
		dbAgent = new SQLiteAgent(this);
		cameraInfo = getIntent().getExtras(); 
		// The launching intent must carry extras with "Account", which sets the title through the
		// database agent, and "CameraID", which picks the photo folder.
		this.setTitle(dbAgent.getCameraName(cameraInfo.getString("Account")));
		cameraID = cameraInfo.getString("CameraID");
		listView = (ListView) findViewById(R.id.photo_listView);
		btnDelete = (Button)findViewById(R.id.btDeletePhoto);
		
		adapter = new PhotoAdapter(this, cameraInfo.getString("CameraID"));
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout,mLayoutParams);
		// The empty-view layout is shown in place of the list while the adapter reports zero rows.
		listView.setEmptyView(findViewById(R.id.empty_photo));
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(false);
        listView.setOnItemClickListener(ListClickListener); 
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}
	 @SuppressLint("NewApi")
	@Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);

	    // Item id 0 is the id onOptionsItemSelected handles. SHOW_AS_ACTION_IF_ROOM needs API 11,
	    // which is why the NewApi lint check is suppressed above.
	    MenuItem item = menu.add(0, 0, 0, "DEL");
	    item.setIcon(R.drawable.ic_action_discard);
	    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	    return true;
	  }

	@Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    boolean returnValue;
	    switch (item.getItemId()) {
	    case 0:  
	    	// The adapter state is flipped and the list redrawn before the button is flipped, so
	    	// checkboxes and the delete button appear or hide together.
	    	adapter.switchCheckBoxVisible();
	    	adapter.notifyDataSetChanged();
			this.switchBtnVisible();
			btnDelete.setVisibility(BtnState);
			returnValue = true;
			break;
	    default:
	      returnValue = super.onOptionsItemSelected(item);
	      break;
	    }
	    return returnValue;
  	}
	public void switchBtnVisible(){
		// Flips between 4 and 0 like the adapter's switch: |4-4| = 0 and |0-4| = 4.
		BtnState = (Math.abs(BtnState-PhotoAdapter.INVISIBLE));
	}
	private String getLocalMediaPath(){
		Context c = getApplicationContext(); 
		String app_name = c.getString(c.getApplicationInfo().labelRes);
		return Environment.getExternalStorageDirectory().toString() + "/" + app_name + "/";
	}
	public void onDeleteClick(View cvView){
		// Indices run over isSelected, which the adapter built with one entry per row of data, so
		// each checked index names a row of data.
		int tmpCount=PhotoAdapter.isSelected.size();
		for (int i=0;i<tmpCount;i++){
			if(PhotoAdapter.isSelected.get(i)){
				delFile(PhotoAdapter.data.get(i).get("photoName").toString());
			}
		}
		// The new adapter rescans the folder and replaces the static data and isSelected, so
		// deleted files drop out and all checks clear. This must follow the loop, which still
		// reads the old rows. The constructor also hides the checkboxes, so the button is flipped
		// to match.
		adapter = new PhotoAdapter(this ,cameraID);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		this.switchBtnVisible();
		btnDelete.setVisibility(BtnState);
	}
	// delete file
	private void delFile(String fileName){
		try{
			// Files sit in the same <external storage>/<application label>/<camera id> folder the
			// adapter scans.
			String path = getLocalMediaPath() + cameraID;
			File file= new File(path, fileName);
			if (file.exists()) {
				file.delete();
			}
		} 
		catch (Exception ex) {
			ex.printStackTrace();
			Log.d(TAG, "Delete Error");
		} 
	}
	// to open picture
	private AdapterView.OnItemClickListener ListClickListener = new AdapterView.OnItemClickListener()
    { 
		
    	@Override 
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
    	{
    		String pName;    
    		// Hidden checkboxes mean browse mode; visible ones mean selection mode.
    		if(PhotoAdapter.checkboxState==PhotoAdapter.INVISIBLE)
    		{
	    		// The file name is read from the row's title, which getView sets to the photo
	    		// name.
	    		pName = ((TextView)view.findViewById(R.id.title)).getText().toString(); 
	   
	    		if (pName != null)
	    		{ 
	    			File pdir = new File(getLocalMediaPath() + cameraID);
	    			File f = new File(pdir, pName);
	    			Intent intent = new Intent(Intent.ACTION_VIEW);
	    			// The extension is read from the file URI, so "snap.jpg" yields "jpg" and the
	    			// image/jpeg type. No intent is sent when the name has no extension.
	    			String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(f).toString());  
	    			Log.d("AAA","Uri: "+Uri.fromFile(f).toString()+" ext: "+ext);
	    			if(ext != null && !"".equals(ext))
	    			{	        						
	    				String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
	    				intent.setDataAndType(Uri.fromFile(f), type);
	    				// No viewer is started either when no installed app opens this type.
	    				try {
	    					startActivity(intent);
	    				} catch (ActivityNotFoundException e) {
	    				}
	    			
	    			}
	    		}
    		}
    		else{
    			// The tag is the holder getView stored on this row, so its checkbox is the one
    			// shown at this position.
    			PhotoAdapter.PhotoViewHolder vHollder=(PhotoAdapter.PhotoViewHolder)view.getTag(); 
	    		vHollder.cBox.toggle();//改变CheckBox的状态
	    		//将CheckBox的选中状况记录下来
	    		PhotoAdapter.isSelected.put(position, vHollder.cBox.isChecked());   
    			
    		}
        }
    }; 
}
