/*
 * Lists the stored playback media files for one camera and lets the user open them or delete
 * several at once. onCreate reads the "Account" and "CameraID" extras, takes the title from
 * SQLiteAgent and binds a MediaAdapter to a multiple-choice list. The "DEL" menu item flips the
 * adapter's checkbox mode and the delete button's visibility together. While checkboxes show, taps
 * mark rows in MediaAdapter's static isSelected map; otherwise a tap opens the file with a viewer
 * picked from its extension. onDeleteClick removes the marked files from the same storage folder,
 * then rebuilds the adapter and flips the button state again.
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

public class DownloadMediaActivity extends Activity {
	private final String TAG = DownloadMediaActivity.class.getSimpleName();
	private Context mContext;
	SQLiteAgent dbAgent;
	/** The adapter that binds our data to the ListView */
	MediaAdapter adapter;
	LinearLayout loadingLayout;
	private ViewGroup.LayoutParams mLayoutParams;
	/** The list of stored playback media files */
	ListView listView;
	String cameraID;
	Bundle cameraInfo;
	Button btnDelete;
	/**
	 * Holds the delete button's visibility; it starts as INVISIBLE and only switchBtnVisible
	 * changes it, so it must be flipped whenever the adapter's checkbox mode is flipped.
	 */
	private int BtnState = View.INVISIBLE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_list);
		mContext = this;
		mLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dbAgent = new SQLiteAgent(this);
		cameraInfo = getIntent().getExtras();
		setTitle(dbAgent.getCameraName(cameraInfo.getString("Account")));
		cameraID = cameraInfo.getString("CameraID");
		listView = (ListView) findViewById(R.id.media_listView);
		btnDelete = (Button) findViewById(R.id.btDeletePhoto);

		// The "playback" folder name given here is also joined into the paths built in the click
		// listener and in delFile, so all three must stay the same.
		adapter = new MediaAdapter(this, cameraInfo.getString("CameraID"),
				getResources().getString(R.string.type_mp4),
				"playback");
		LinearLayout line = new LinearLayout(this);
		line.setOrientation(LinearLayout.HORIZONTAL);

		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(line, mLayoutParams);
		// The list shows R.id.empty_media whenever the adapter has no rows.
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
		// Item ID 0 is the value onOptionsItemSelected switches on.
		final MenuItem item = menu.add(0, 0, Menu.NONE, "DEL");
		item.setIcon(R.drawable.ic_action_discard);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case 0:
			// The checkbox mode and BtnState are toggled together so the delete button follows the
			// checkboxes; notifyDataSetChanged redraws the rows with the new checkbox state.
			adapter.switchCheckBoxVisible();
			adapter.notifyDataSetChanged();
			switchBtnVisible();
			btnDelete.setVisibility(BtnState);
			break;
		default:
			result = super.onOptionsItemSelected(item);

		}
		return result;
	}

	// Toggles between VISIBLE (0) and INVISIBLE (4)
	public void switchBtnVisible() {
		// Subtracting 4 and taking the absolute value maps 4 to 0 and 0 to 4; any other start
		// value, such as GONE (8), would also give 4.
		BtnState = Math.abs(BtnState - View.INVISIBLE);

	}

	/**
	 * Builds "<external storage root>/<app label>/"; callers then append the camera ID,
	 * "/playback" and the file name.
	 */
	private String getLocalMediaPath() {
		Context context = this.getApplicationContext();

		String applicationName = context.getString(context
				.getApplicationInfo().labelRes);

		String sRootPath = Environment.getExternalStorageDirectory().toString();

		return sRootPath + "/" + applicationName + "/";

	}

	private ListView.OnItemClickListener ListClickListener = new ListView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			// In selection mode a tap flips the row's checkbox and stores its state under the row
			// position in the shared static map, which onDeleteClick reads by index.
			if (MediaAdapter.checkboxState != View.INVISIBLE) {
				MediaAdapter.MediaViewHolder MVH = (MediaAdapter.MediaViewHolder) v.getTag();
				MVH.cBox.toggle();
				MediaAdapter.isSelected.put(position, MVH.cBox.isChecked());
			} else {
				// The file name comes from the row's title text, not from the adapter's data.
				String csName = ((TextView) v.findViewById(R.id.title))
						.getText().toString();
				if (csName != null) {
					File mediaFile = new File(getLocalMediaPath() + cameraID
							+ "/" + "playback", csName);
					Uri mediaUri = Uri.fromFile(mediaFile);
					Intent myIntent = new Intent(Intent.ACTION_VIEW);
					String url = mediaUri.toString();
					String extension = MimeTypeMap
							.getFileExtensionFromUrl(url);
					if (extension != null && !"".equals(extension)) {
						String mimeType = MimeTypeMap.getSingleton()
								.getMimeTypeFromExtension(extension);
						myIntent.setDataAndType(mediaUri, mimeType);
						// No viewer is started either when no installed app opens this type.
						try {
							startActivity(myIntent);
						} catch (ActivityNotFoundException e) {
						}
					}
				}

			}

		}

	};

	public void onDeleteClick(View cvView) {
		// Entries are read by index from 0 to the map's size minus one, and each checked index
		// picks the "mediaName" of the row at the same index in MediaAdapter.data.
		int maxCount = MediaAdapter.isSelected.size();

		for (int i = 0; i < maxCount; i++) {
			if (MediaAdapter.isSelected.get(i)) {
				String mediaName = MediaAdapter.data.get(i).get("mediaName")
						.toString();
				delFile(mediaName);
			}
		}

		// A new MediaAdapter with the same arguments replaces the old one, and BtnState is flipped
		// once more so the delete button toggles along with the new adapter.
		adapter = new MediaAdapter(this, cameraID, getResources().getString(
				R.string.type_mp4), "playback");
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		switchBtnVisible();
		btnDelete.setVisibility(BtnState);
	}

	/**
	 * Removes the file only if it exists under the camera's playback folder; any exception is
	 * printed and logged under TAG rather than thrown.
	 */
	private void delFile(String csFileName) {
		try {

			File mfFile = new File(getLocalMediaPath() + cameraID + "/"
					+ "playback", csFileName);
			if (mfFile.exists()) {
				mfFile.delete();

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "Delete Error");
		}
	}
}
