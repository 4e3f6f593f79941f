/*
 * Shows one camera's video files in a list and lets the user open a file in another app, or select
 * files and delete them. onCreate reads the camera's Account and CameraID from the launching
 * intent and fills the list through MediaAdapter. The DEL menu item enters selection mode by
 * flipping MediaAdapter's shared checkbox state and this screen's delete button together. Row
 * clicks then toggle entries in MediaAdapter.isSelected instead of opening files. Deleting walks
 * that map, removes the chosen files and rebuilds the adapter from disk.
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

public class MediaList extends Activity {

	private final String TAG = MediaList.class.getSimpleName();
	String cameraID;
	SQLiteAgent dbAgent;
	Bundle cameraInfo;
	ListView listView;
	MediaAdapter adapter;
	LinearLayout loadingLayout;
	Button btnDelete;
	/**
	 * Starts equal to the adapter's initial checkbox state, so toggling both together keeps the
	 * delete button shown exactly when the checkboxes are.
	 */
	private int BtnState = MediaAdapter.INVISIBLE;
	private Context mContext;
    private ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
    );
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_list);
		mContext = MediaList.this;
		dbAgent = new SQLiteAgent(this);		
		cameraInfo = getIntent().getExtras();
		// Expects the launching intent to carry extras with the Account and CameraID keys: the
		// title comes from the database by Account, and the files are found by CameraID.
		setTitle(dbAgent.getCameraName(cameraInfo.getString("Account")));
		cameraID = cameraInfo.getString("CameraID");
		listView = (ListView)findViewById(R.id.media_listView);
	    btnDelete = (Button) findViewById(R.id.btDeletePhoto);
		// An empty fileFrom makes the adapter scan the camera folder itself, the same folder the
		// click and delete handlers build from cameraID.
		adapter = new MediaAdapter(MediaList.this, cameraInfo.getString("CameraID"), 
				getResources().getString(R.string.type_mp4), 
				getResources().getString(R.string.type_avi), "");
		
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        loadingLayout = new LinearLayout(this);
        loadingLayout.addView(layout, mLayoutParams);

		// The empty_media view is shown in place of the list when the adapter has no rows.
		listView.setEmptyView(findViewById(R.id.empty_media));
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(false);
		listView.setOnItemClickListener(ListClickListener);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 0 is the value onOptionsItemSelected switches on.
		MenuItem item = menu.add(0, 0, 0, "DEL");  //menu.add(groupId, itemId, order, title)
		item.setIcon(R.drawable.ic_action_discard);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean isSelected = false;
        switch (item.getItemId()) {
            case 0:
            	// The refresh is needed because getView is what applies the new checkbox
            	// visibility; the button state is flipped right after so both stay in step.
            	adapter.switchCheckBoxVisible();
            	adapter.notifyDataSetChanged();
            	switchBtnVisible();
                btnDelete.setVisibility(BtnState);
                isSelected = true;
                break;
            default:
            	isSelected = super.onOptionsItemSelected(item);
            	break;
        }
        return isSelected;
    }
	
	/**
	 * 4 - 4 = 0 shows the button and 4 - 0 = 4 hides it, so the state alternates only while it
	 * starts at one of those two values.
	 */
	public void switchBtnVisible(){
		BtnState = MediaAdapter.INVISIBLE - BtnState;		
	}
        
    private AdapterView.OnItemClickListener ListClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Outside selection mode a tap opens the file; the name is read back from the row's
			// title view, which getView filled from data.
			if(MediaAdapter.checkboxState == MediaAdapter.INVISIBLE){
				String mediaName = ((TextView) v.findViewById(R.id.title)).getText().toString();
				if (mediaName!= null) {
					String mediaLocalPath = getLocalMediaPath() + cameraID;
	    			File openFile = new File(mediaLocalPath , mediaName);
	    			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			 				 		
			 		String type = "";
			 		String fileName = Uri.fromFile(openFile).toString();
			 		// The MIME type comes from the extension in the file URI: clip.mp4 gives mp4
			 		// and then video/mp4. A name with no extension ends the click with nothing
			 		// opened.
			 		String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
			 		if (extension != null && !"".equals(extension)){
			 			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			 		}
			 		else{
			 			return;
			 		}
			 		intent.setDataAndType(Uri.fromFile(openFile),type);

			 		// No viewer is started either when no installed app opens this type.
			 		try {
			 			startActivity(intent);
			 		} catch (ActivityNotFoundException e) {
			 		}
			    }
			}
			else{
				// In selection mode the row's holder, set by MediaAdapter.getView, supplies the
				// checkbox. Its new state is stored under the clicked position so onDeleteClick
				// can find it.
				MediaAdapter.MediaViewHolder vHollder = (MediaAdapter.MediaViewHolder) v.getTag();
                vHollder.cBox.toggle();
                MediaAdapter.isSelected.put(Integer.valueOf(position), Boolean.valueOf(vHollder.cBox.isChecked()));
			}	
        }
    };
	
	/**
	 * Must match MediaAdapter's root so that opened and deleted files resolve to the folder that
	 * was scanned.
	 */
	private String getLocalMediaPath(){
		Context appContext = getApplicationContext();
		String localMediaSDCard = appContext.getString(appContext.getApplicationInfo().labelRes);
    	return Environment.getExternalStorageDirectory().toString() + "/" + localMediaSDCard + "/";
	}
	
	public void onDeleteClick(View cvView){	
		
		 // Walks positions 0 to count-1, which initCheckBox created for every row, and maps each
		 // checked position to its file name in data by the same index.
		 int count = MediaAdapter.isSelected.size();
	     for (int i = 0; i < count; i++) {  
	            if(MediaAdapter.isSelected.get(i)){
	            	delFile(MediaAdapter.data.get(i).get("mediaName").toString());
	            }
	     }
	     // Files are deleted before this rescan, so the new adapter lists only what remains. Its
	     // constructor also resets data, isSelected and checkboxState to hidden, which ends
	     // selection mode.
	     adapter = new MediaAdapter(MediaList.this, cameraID, 
	    		 	getResources().getString(R.string.type_mp4), 
					getResources().getString(R.string.type_avi), ""); 
	     listView.setAdapter(adapter);
		 adapter.notifyDataSetChanged();
       	 // Flips the button back so it matches the now hidden checkboxes.
       	 switchBtnVisible();
         btnDelete.setVisibility(BtnState);
	}
	
	/**
	 * Any exception while building the path or deleting is printed and not rethrown; a missing
	 * file is skipped.
	 */
	private void delFile(String fileName){
		try{
			File deleteFile = new File(getLocalMediaPath()+cameraID, fileName);
			if(deleteFile.exists())
				deleteFile.delete();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
