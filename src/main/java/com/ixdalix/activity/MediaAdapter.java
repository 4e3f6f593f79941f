/*
 * Lists the media files in one camera's folder on external storage as ListView rows, each showing
 * a name and a checkbox. A constructor scans the folder for names ending in one or two given
 * suffixes. It stores each name in the static data list and puts a false entry per row in the
 * static isSelected map, so both are keyed by row position from 0. Because these and checkboxState
 * are static, the hosting screen reads and writes them directly, and each new adapter resets them.
 */
package com.ixdalix.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalix.aplink.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaAdapter extends BaseAdapter {
	
	/**
	 * These values go straight to View.setVisibility, so they must keep the same numbers as the
	 * platform's VISIBLE, INVISIBLE and GONE.
	 */
	public static final int	VISIBLE	 = 0 ;
	public static final int	INVISIBLE = 4 ;
	public static final int	GONE 	 = 8 ;

    private LayoutInflater mInflater;
    Context mContext;
    private String cameraID;
    private List<String> meidaList;
    private String mediaPath = "";
    
    /**
     * Shared by all instances and read by MediaList when deleting. Each constructor replaces it
     * with a new list before filling it, so rows from an earlier scan do not carry over.
     */
    public static List<Map<String, String>> data;
    /**
     * Maps row position to its checked flag. It needs a key for every position below getCount,
     * since getView unboxes the value and a missing key would throw.
     */
    public static Map<Integer, Boolean> isSelected;  
    /**
     * Starts hidden in every new adapter, so rebuilding the list always ends selection mode.
     */
    public static int checkboxState = INVISIBLE;

	public MediaAdapter(Context context, String deviceID, String type,
			String fileFrom) {
		this.mInflater = LayoutInflater.from(context);
		mContext = context;
		cameraID = deviceID;
		
		MediaAdapter.checkboxState = INVISIBLE;
		MediaAdapter.data = new ArrayList<Map<String, String>>();
		meidaList = GetLocalMediaList(type, fileFrom);
		
		// Order matters: the scan fills meidaList, getdata copies it into data, and only then can
		// initCheckBox size isSelected from data.
		getdata(meidaList);
		initCheckBox();
	}
	
	public MediaAdapter(Context context, String deviceID, String type_mp4,
			String type_avi, String fileFrom) {
		this.mInflater = LayoutInflater.from(context);
		mContext = context;
		cameraID = deviceID;
		
		MediaAdapter.checkboxState = INVISIBLE;
		MediaAdapter.data = new ArrayList<Map<String, String>>();
		meidaList = GetLocalMediaList(type_mp4, type_avi, fileFrom);
		
		getdata(meidaList);
		initCheckBox();
	}
	
	/**
	 * Creates a fresh map so selections from an earlier list are dropped; for 3 files it holds
	 * keys 0, 1 and 2, all false.
	 */
	private void initCheckBox(){
		MediaAdapter.isSelected = new HashMap<Integer, Boolean>();  
		for(int i = 0; i < data.size(); i++){
			MediaAdapter.isSelected.put(Integer.valueOf(i), Boolean.valueOf(false));			
		}
	}
	 
	/**
	 * Builds the storage root from the application label text, giving <external storage>/<label>/;
	 * callers append the camera ID and sub-folder.
	 */
	private String getLocalMediaPath(){
		String localMediaSDCard = mContext.getString(mContext.getApplicationInfo().labelRes);
    	return Environment.getExternalStorageDirectory().toString() + "/" + localMediaSDCard + "/";
	}
	
	/**
	 * Keeps names whose last type.length() characters equal type, ignoring case, so with type .mp4
	 * both a.MP4 and b.mp4 match. The length test stops substring from failing on shorter names,
	 * so a file named mp4 is skipped rather than throwing.
	 */
	private List<String> GetLocalMediaList(String type, String fileFrom) {
		String mediaName = "";
		List<String> tmp = new ArrayList<String>();
		// Also records the scanned folder in mediaPath; an empty fileFrom gives a path ending in a
		// doubled slash, which File reduces to the camera folder itself.
		mediaPath = getLocalMediaPath() + cameraID + "/" + fileFrom + "/";
		File f = new File(mediaPath);
		// list() returns null when the folder is missing or unreadable, which leaves the result
		// empty.
		if(f.list() != null){
    		for (String s : f.list()) {
    			mediaName = s;
    			if (mediaName.length() >= type.length() && mediaName
    					.substring(mediaName.length() - type.length(),
    							mediaName.length())
    					.equalsIgnoreCase(type)) {
    				tmp.add(mediaName);
    			}
    		}
	    	return tmp;
    	}
		else
			return tmp;
	}

	/**
	 * Same suffix test against two types; a name that matches the first is not tested again, so
	 * each file is added at most once.
	 */
	private List<String> GetLocalMediaList(String type_mp4, String type_avi, String fileFrom) {
		String mediaName = "";
		List<String> tmp = new ArrayList<String>();
    	mediaPath = getLocalMediaPath() + cameraID + "/" + fileFrom + "/";
    	File f = new File(mediaPath);
    	if(f.list() != null){
    		for (String s : f.list()) {
    			mediaName = s;
				if (mediaName.length() >= type_mp4.length() && mediaName
						.substring(mediaName.length() - type_mp4.length(),
								mediaName.length())
						.equalsIgnoreCase(type_mp4)) {
					tmp.add(mediaName);
				}else{
					if (mediaName.length() >= type_avi.length() && mediaName
							.substring(mediaName.length() - type_avi.length(),
									mediaName.length())
							.equalsIgnoreCase(type_avi)) {
						tmp.add(mediaName);
					}
				}
			}
    	}
    	return tmp;
	}

	/**
	 * Wraps each name in a one-entry map under the key mediaName, which getView and MediaList read
	 * back; a null list adds nothing and returns null.
	 */
	private List<Map<String, String>> getdata(List<String> tmpList){
		if(tmpList != null){
			for (String mediaName : tmpList) {
    			HashMap<String, String> map = new HashMap<String, String>();
    			map.put("mediaName", mediaName);
    			data.add(map);
    		}
			return data;
		}
		else{
			return null;
		}
	}
	
	/**
	 * Flips between hidden and shown: |4 - 4| = 0 (VISIBLE) and |0 - 4| = 4 (INVISIBLE). The new
	 * value only appears after the list redraws.
	 */
	public void switchCheckBoxVisible(){
		checkboxState = Math.abs(checkboxState - INVISIBLE);		
	}
	

    public int getCount() {
        return data.size();//return the number of the records
    }

    /**
     * getItem and getItemId return fixed values; row content is read from data by position
     * instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }
    
    /**
     * Holds a row's child views so a recycled row skips the findViewById lookups; it is stored as
     * the row view's tag.
     */
    public final class MediaViewHolder {
        public ImageView img;
        public TextView title;
        public CheckBox cBox;
    }

    //When the app is getting all of the records to show on the lists
    public View getView(final int position, View convertView, ViewGroup parent) {
    	MediaViewHolder holder;
       	// Only a new row is inflated and given a holder; a recycled convertView already carries
       	// one in its tag.
       	if (convertView == null) {
            holder=new MediaViewHolder();            
            convertView = mInflater.inflate(R.layout.vlist, null);
            holder.img = (ImageView)convertView.findViewById(R.id.img);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.cBox = (CheckBox) convertView.findViewById(R.id.cb);

            convertView.setTag(holder);
        }else {
        	holder = (MediaViewHolder)convertView.getTag();
        } 
        holder.title.setText(MediaAdapter.data.get(position).get("mediaName").toString());
        holder.img.setImageResource(R.drawable.row_cam_icon);
        	
        // The icon is set but hidden, so rows show only the name and checkbox.
        holder.img.setVisibility(MediaAdapter.INVISIBLE);
        
        // Checked state and visibility are reapplied on every call because a recycled row keeps
        // the values of the file it showed before.
        holder.cBox.setChecked(MediaAdapter.isSelected.get(position));
		holder.cBox.setVisibility(MediaAdapter.checkboxState);

 
        return convertView;
    }
	
	/**
	 * Scales the width by scale; the height follows the rule below. A 640x480 bitmap has rs 0.75,
	 * so at 0.5 it becomes 320x240. A 640x360 bitmap has rs 0.5625, so its height becomes
	 * 360*0.5/0.5625 = 320, giving 320x320.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, float scale) {		  
		int w = bitmap.getWidth();   
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float rs = (float) h / w;
		if (rs != 0.75f) // other aspect ratios: height is scaled to match the scaled width
			matrix.postScale(scale, scale/rs);
		else
			matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}
}
