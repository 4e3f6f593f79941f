/*
 * Lists the .jpg photos saved for one camera in a folder on external storage and shows each as a
 * row with a thumbnail, its file name and a checkbox. The constructor scans the folder, fills the
 * static data list with one "photoName" map per file, then sizes the static isSelected map to
 * match, so each new adapter replaces both for the whole process. Another class reads those
 * statics to act on checked rows and toggles the shared checkboxState, which getView applies to
 * every row it binds.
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoAdapter extends BaseAdapter {
	private LayoutInflater mInflater; 
	private String cameraID;
	private List<String> photoList;
	
	Context mContext; 
	/**
	 * Keyed by row position, from 0 to data.size()-1; init sets every key to false, and getView
	 * unboxes the entry for its position.
	 */
	public static Map<Integer,Boolean> isSelected;//是否选中 
	public static List<Map<String, String>> data; 
	/**
	 * Holds one of the View visibility values; the constructor resets it to hidden, so each new
	 * adapter starts with its checkboxes hidden.
	 */
	public static int checkboxState=View.INVISIBLE;
	/**
	 * These equal View.VISIBLE, View.INVISIBLE and View.GONE, so they can be passed straight to
	 * setVisibility.
	 */
	public static final int VISIBLE = 0x0000;
	public static final int INVISIBLE = 0x0004;
	public static final int GONE = 0x0008;
	public PhotoAdapter(Context context, String id) 
	{
		mInflater = LayoutInflater.from(context);
		mContext = context;
		cameraID = id;
		checkboxState = INVISIBLE;
		data = new ArrayList<Map<String, String>>();
		// Order matters: data is filled before init runs, because init creates one isSelected
		// entry per data row.
		photoList = GetLocalMediaList();
		getdata(photoList);
		init();  
	}

	private void init() {
        isSelected = new HashMap<Integer, Boolean>();  
        for (int i = 0; i <data.size(); i++) { 
        	isSelected.put(i, false); 
         } 
    }   
	
	private String getLocalMediaPath(){
		String app_name = mContext.getString(mContext.getApplicationInfo().labelRes);
		return Environment.getExternalStorageDirectory().toString() + "/" + app_name + "/";
	}
	private List<String> GetLocalMediaList(){
		List<String> NameList =null;
		// The folder is <external storage>/<application label>/<camera id>/.
		String path = getLocalMediaPath() + cameraID + "/";
		File file = new File(path);
		File[] subFile = file.listFiles();
		String tmp="";
		// A null folder listing returns null. Otherwise names are joined with "<>" and split
		// again; if no name contains ".jpg", tmp stays empty and the split yields a list holding
		// one empty string.
		if (subFile != null && subFile.length > 0){
			for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
				if(subFile[iFileLength].getName().contains(".jpg"))
					tmp += subFile[iFileLength].getName() + "<>";
			}
			String [] tmpArray= tmp.split("<>");
			NameList = Arrays.asList(tmpArray);
		}
		return NameList;
	}
	private List<Map<String, String>> getdata(List<String> mList){
		
		Map<String, String> map = null;
		if (mList == null)
			return null;
			
		// Handles the one-empty-name case from GetLocalMediaList: "a.jpg<>b.jpg<>" splits into
		// ["a.jpg","b.jpg"] and adds two rows, while "" adds none.
		if(mList.get(0).length()>0){
			for (String pList : mList) {
				map = new HashMap<String, String>();	
				map.put("photoName", pList);
				data.add(map);
			}
		}
		return data;
	}
	public void switchCheckBoxVisible(){
		// Flips between 4 and 0: |4-4| = 0 (visible) and |0-4| = 4 (invisible). Rows show the
		// change only after notifyDataSetChanged.
		checkboxState = (Math.abs(checkboxState-INVISIBLE));
	}
	@Override
	public int getCount() {
		
		return data.size();
	}
    
	@Override
	public Object getItem(int i) {
		
		return null;
	}

	@Override
	public long getItemId(int i) {
		
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{	
		PhotoViewHolder holder;
		// Rows are recycled: a new row is inflated and its views are cached in a PhotoViewHolder
		// tag; otherwise the cached holder is reused and every field is rebound below.
		if (convertView == null) 
		{
			holder = new PhotoViewHolder();
			convertView = mInflater.inflate(R.layout.vlist, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.cBox = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} 
		else 
		{
			holder =(PhotoViewHolder) convertView.getTag();
		}
		
		String fname = Environment.getExternalStorageDirectory().toString()+ "/" +
		mContext.getResources().getString(R.string.app_name) + "/" + cameraID + "/"+data.get(position).get("photoName");
		File myFilePath=new File(fname);
		if(myFilePath.exists()){
			Bitmap bm = BitmapFactory.decodeFile(fname);
			if( bm != null){
				Log.i("Kenneth","layout= " + holder.img.getLayoutParams().width+ " bitmap" + bm.getWidth());
				// The zoom is 100 divided by the bitmap width, so the thumbnail comes out 100
				// pixels wide; a 640-pixel-wide photo gets 2/640*50 = 0.15625.
				Bitmap tbm = zoomBitmap(bm,(2f/bm.getWidth())*50f);
				holder.img.setImageBitmap(tbm);
			}
			else{
				// A placeholder icon is set when the file is missing or fails to decode, so a
				// recycled row never keeps an older image.
				holder.img.setImageResource(R.drawable.tab_camara_normal);
			}
			
		}
		else{
			holder.img.setImageResource(R.drawable.tab_camara_normal);
		}
		holder.title.setText(data.get(position).get("photoName").toString());
	   
	    // Rebinding the checked state from isSelected stops a recycled row from showing another
	    // row's check.
	    holder.cBox.setChecked(isSelected.get(position));
	    
	    holder.cBox.setVisibility(checkboxState);
		return convertView;
	}

	public final class PhotoViewHolder 
	{
        
		public ImageView img;
		public TextView title;	
		public CheckBox cBox;
    }
	/**
	 * Scales the width by zoom and, unless height/width is exactly 0.75, scales the height by
	 * zoom/f, which makes the result square. With zoom = 100/w, a 640x480 photo (f = 0.75) becomes
	 * 100x75, and a 480x640 photo (f ≈ 1.333) becomes 100x100.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, float zoom) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float f=(float)h/w;
        if(f!=0.75){
        	matrix.postScale(zoom, zoom/f);
        }
        else {
        	matrix.postScale(zoom, zoom);
        }
        
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,true);
    }
}
