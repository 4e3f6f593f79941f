/*
 * Lets the user tick cameras in a list and delete them. onCreate fills a multi-choice ListView
 * from MyAdapter; tapping a row toggles its CheckBox and stores the state in MyAdapter.isSelected
 * by position. onDeleteClick walks those selections, removes each ticked camera from the database,
 * its motion-detection preference, its notification setting and CameraListInfo.camInfo, then
 * brings MainActivity to the front. The C2C listener only logs setup events.
 */
package com.ixdalix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdalix.aplink.MainActivity;
import com.ixdalix.aplink.R;
import com.ixdalix.db.SQLiteAgent;
import com.ixdalix.util.BaseActivity;
import com.ixdalix.util.CameraListInfo;
import com.norvevia.c2c.C2CEvent;
import com.norvevia.c2c.C2CHandle;
import com.norvevia.c2c.C2CListener;
import com.norvevia.gcm.GcmUtils;
import com.norvevia.ipcam.EnvConfig;
import com.cynonix.util.SharedPreferencesManager;

/*
 * 在listview中實現checkbox可以選擇項目
 */
public class DeleteCamera extends BaseActivity {
	private final String TAG = DeleteCamera.class.getSimpleName();
	private SharedPreferencesManager ntilManager;

	private ListView mListView;
	private Context mContext;
	MyAdapter adapter;

	SQLiteAgent db_agent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_camera);
		// The title is set on the parent activity, so this screen expects to run embedded in one.
		getParent().setTitle(getString(R.string.title_activity_del_camera));
		mContext = this;
		db_agent = new SQLiteAgent(this);

		c2chandle = C2CHandle.getInstance();
		c2chandle.addListener(c2cListener);

		ntilManager = new SharedPreferencesManager(DeleteCamera.this,
				getResources().getString(R.string.name_sharepreferences));
		mListView = (ListView) findViewById(R.id.lv);
		adapter = new MyAdapter(this);

		mListView.setEmptyView(findViewById(R.id.empty_cam));
		mListView.setAdapter(adapter);

		mListView.setItemsCanFocus(false);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 改变CheckBox的状态
				MyAdapter.ViewHolder vHollder = (MyAdapter.ViewHolder) view
						.getTag();
				vHollder.cBox.toggle();
				// 将CheckBox的选中状况记录下来
				MyAdapter.isSelected.put(position, vHollder.cBox.isChecked());
			}
		});
	}

	private C2CListener c2cListener = new C2CListener() {
		@Override
		protected void receiveMessage(C2CEvent event) {
			super.receiveMessage(event);

			if (C2CEvent.C2C_SETUP_DONE == event) {
				Log.d(TAG, "C2C_SETUP_DONE");

			} else if (C2CEvent.C2C_SETUP_ERROR == event) {
				Log.d(TAG, "C2C_SETUP_ERROR");
			}
		}
	};

	private C2CHandle c2chandle;

	public void onDeleteClick(View v) {
		// idx walks the list as it shrinks while cnt walks the original positions in isSelected.
		// With {0:true, 1:false}: idx 0, cnt 0 is ticked, so entry 0 is removed, count drops to 1
		// and idx returns to 0; then idx 0, cnt 1 is unticked; cnt ends at 2.
		int count = MyAdapter.isSelected.size();
		int cnt = 0;
		for (int idx = 0; idx < count; idx++) {
			if (MyAdapter.isSelected.get(cnt)) {// 判斷改參數存在，而且是否為true
				// The ID and UID are read at idx before the entry is removed below, while idx
				// still points to this camera.
				db_agent.delCamera(CameraListInfo.getDelDeviceID(idx));
				String UserID = CameraListInfo.getDelUID(idx);
				String ServerURL = getResources().getString(
						R.string.sip_server_name);
				String WebAccount = EnvConfig.getC2CAccount(this);
				String WebPassword = EnvConfig.getC2CPassword(this);

				// Registration is started again for each deleted camera before its notification
				// setting is sent.
				C2CHandle.getInstance().startRegisterProcess(ServerURL,
						WebAccount, WebPassword);
				ntilManager.setMotionDetectionState(UserID, false);

				String regID = GcmUtils.getGcmRegId(mContext);

				C2CHandle.getInstance().setNotification(regID, UserID, 0);

				// the list shrinks, so the same position is checked again
				CameraListInfo.camInfo.remove(idx);
				count--;
				idx--;
			}
			cnt++;
		}
		// MainActivity is restarted with CLEAR_TOP once, whenever the list had a camera, even if
		// none was deleted.
		if (cnt > 0) {
			Intent delInfo = new Intent(this, MainActivity.class);

			delInfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(delInfo);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is on the shared handle, so it is removed with this activity.
		c2chandle.removeListener(c2cListener);
	}
}
