package com.ixdalix.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalix.aplink.R;

import java.util.ArrayList;

/**
 * Rows of the remote files of one hour; the owner fills recFileList with the file names.
 */
public class Rec4HourAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * This list is public so the owner can clear and refill it. The adapter never calls
	 * notifyDataSetChanged itself.
	 */
	public ArrayList<String> recFileList;

	public Rec4HourAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		recFileList = new ArrayList<String>();
	}

	public int getCount() {
		return recFileList.size();
	}

	public Object getItem(int position) {
		return recFileList.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they change whenever recFileList changes.
		return position;
	}

	public final class RecViewHolder {
		public ImageView img;
		public TextView title;
		public CheckBox cBox;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RecViewHolder holder;
		// A recycled row already carries its holder as the tag, which is set only when the row is
		// first inflated.
		if (convertView == null) {
			holder = new RecViewHolder();
			convertView = mInflater.inflate(R.layout.vlist, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.cBox = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (RecViewHolder) convertView.getTag();
		}
		// The title is the remote file name, which the row click reads back.
		holder.title.setText(recFileList.get(position));
		// Like MediaAdapter's video rows: the icon keeps its place but is not shown.
		holder.img.setImageResource(R.drawable.row_cam_icon);
		// INVISIBLE keeps the icon's space, so titles line up with the other lists.
		holder.img.setVisibility(View.INVISIBLE);
		// Nothing is selected here.
		holder.cBox.setVisibility(View.GONE);
		return convertView;
	}
}
