/*
 * Shows one row per entry of CameraListInfo.camInfo, titled with the name the database returns for
 * that entry's device ID, plus a thumbnail. The thumbnail is the last file listed in a temp folder
 * under the entry's UID, scaled to 100 pixels wide. A stock icon is used when no image can be
 * decoded. isSelected gets an unchecked flag per camInfo index at construction, and getView reads
 * it for each row's checkbox.
 */
package com.ixdalix.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalix.aplink.R;
import com.ixdalix.db.SQLiteAgent;
import com.ixdalix.util.CameraListInfo;
import com.ixdalix.util.CameraListItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAdapter extends BaseAdapter
{
	
    private LayoutInflater mInflater;
    Context mContext;
    private List<CameraListItem> cameraList;
	SQLiteAgent db_agent;
    private static List<Map<String, String>> data;
    /**
     * Keyed by camInfo position and unboxed in getView, so camInfo needs an entry here for every
     * row it shows.
     */
    public static Map<Integer, Boolean> isSelected;  
    
    public MyAdapter(Context context)
    {
        this.mInflater = LayoutInflater.from(context);
        mContext = context;
        new SQLiteAgent(mContext);
        init();
    }
        
    private void init()
    {
        isSelected = new HashMap<Integer, Boolean>();  
        for(int i = 0; i < CameraListInfo.camInfo.size(); i++){
        	isSelected.put(Integer.valueOf(i), Boolean.valueOf(false));  
        }
    }
    
	private List<CameraListItem> loadCameraList() {
		db_agent = new SQLiteAgent(mContext);
		return db_agent.getCameraList();
	}
	
	/**
	 * Turns each camera item into a row map whose camlist_ keys match those getView reads from
	 * camInfo; a null list returns null.
	 */
	private List<Map<String, String>> getdata(List<CameraListItem> tmpList){
		if(tmpList != null){
			for (CameraListItem cam_info : tmpList) {
	            HashMap map = new HashMap();
    			map.put("camName", cam_info.Device_Name);
    			map.put("img", R.drawable.mic_focus);
    			map.put("camlist_UID", cam_info.User_ID);
    			map.put("camlist_DeviceID", cam_info.Device_ID);
    			map.put("camlist_DevicePWD", cam_info.Device_Password);
    			map.put("line", 0);
    			data.add(map);
    		}
			return data;
		}
		else{
			return null;
		}
	}
	

    /**
     * Row count follows camInfo, not data, so it changes as soon as that shared list does.
     */
    public int getCount() {
        return CameraListInfo.camInfo.size();//return the number of the records
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }
    

    //When the app is getting all of the records to show on the lists
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;  
        SQLiteAgent db_agent = new SQLiteAgent(mContext);
       	if (convertView == null) {
            holder=new ViewHolder();            
            convertView = mInflater.inflate(R.layout.vlist, null);
            
            holder.img = (ImageView)convertView.findViewById(R.id.img);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.cBox = (CheckBox) convertView.findViewById(R.id.cb);
            
            convertView.setTag(holder);
        }else {
        	holder = (ViewHolder)convertView.getTag();
        } 
        // The device ID stored for the row is passed to the database to get the displayed name.
        String camTitle = CameraListInfo.camInfo.get(position).get("camlist_DeviceID");
        camTitle = db_agent.getCameraName(camTitle);
        // Thumbnails are looked up under <external storage>/<app_name>/<UID>/temp.
        String localCapturePath = Environment.getExternalStorageDirectory().toString() + "/" 
								+ mContext.getResources().getString(R.string.app_name) + "/" 
								+ CameraListInfo.camInfo.get(position).get("camlist_UID") + "/"
								+ "temp";
    	File f = new File(localCapturePath);  
    	// listFiles returns null when the folder is missing or unreadable; that case, an empty
    	// folder and an undecodable file all fall back to row_cam_icon.
    	File[] aFile = f.listFiles();
    	if(aFile != null){
    		if(aFile.length > 0){
	    		String imagePath = localCapturePath + "/" + aFile[aFile.length-1].getName();
	    		Bitmap bm_raw = BitmapFactory.decodeFile(imagePath);
	    		if (bm_raw != null) {
					Log.i("ThumbDebug", "layout= " + holder.img.getLayoutParams().width + " bitmap" + bm_raw.getWidth());
		            // a = 2/width, so the scale a*50 equals 100/width: a 640-pixel-wide image gets
		            // 0.15625, comes out 100 wide, and is 100x75 when it is 4:3.
		            float a = (float) 2 / (float) bm_raw.getWidth();
		            Bitmap bm = zoomBitmap(bm_raw, a * 50);  //按比例縮放圖片
		            holder.img.setImageBitmap(bm);	
				} else {
					holder.img.setImageResource(R.drawable.row_cam_icon);
				}
    		}else{
    			holder.img.setImageResource(R.drawable.row_cam_icon);
    		}
    	}else{
    		holder.img.setImageResource(R.drawable.row_cam_icon);
    	}
		
        holder.title.setText(camTitle);
        // Recycled rows keep their old check state, so it is reset from isSelected on every call.
        holder.cBox.setChecked(isSelected.get(position));

        return convertView;
    }
    
    /**
     * Caches a row's child views in its tag so a recycled row skips repeated lookups.
     */
    public final class ViewHolder {
        public ImageView img;
        public TextView title;
        public CheckBox cBox;
    }

	/**
	 * Scales uniformly when height/width is exactly 0.75; otherwise the output height equals the
	 * scaled width, so 200x100 at scale 0.5 gives rs 0.5, a height factor of 1 and a 100x100
	 * result.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, float scale) {		  
		int w = bitmap.getWidth();   
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float rs = (float) h / (float) w;
		if (rs != 0.75) // other aspect ratios: height is scaled to match the scaled width
			matrix.postScale(scale, scale/rs);
		else
			matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}
}
