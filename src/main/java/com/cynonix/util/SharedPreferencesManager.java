/*
 * Keeps device account records and a few settings in one private SharedPreferences file, which the
 * constructor opens. Records live in numbered slots 0 to 29. Each field key is a prefix plus the
 * slot number, and an ITEM_USED_ flag marks the slot occupied, so deleting only clears the flag
 * and leaves the field values in place until the slot is reused. Methods that take list positions
 * go through TransferTable, which maps the n-th used slot to its slot number. Motion and audio
 * detection keep comma-separated id lists, and the registration account and password are fetched
 * from the service once and then cached.
 */
package com.cynonix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixdalix.aplink.R;
import com.norvevia.app.debug.NtilLog;
import com.norvevia.app.service.NtilService;

public class SharedPreferencesManager {
	private final String TAG = "SharedPreferencesManager";
	
	/**
	 * Every slot loop scans 0 to 29, and SavaData and DeleteAccount reject slot numbers outside
	 * that range.
	 */
	private final int MAX_ACCOUNT_NUM = 30;
	
	/**
	 * The slot number is appended to each prefix; for example, slot 3's password is stored under
	 * ITEM_PASSWORD_3.
	 */
	interface ITEM{
		public String description = "ITEM_DESCRIPTION_";
		public String account = "ITEM_ACCOUNT_";
		public String password = "ITEM_PASSWORD_";
		public String profile = "ITEM_PROFILE_";
		public String loginid = "ITEM_LOGINID_";
		public String isUse = "ITEM_USED_";
		public String ssid = "ITEM_SSID_";
	}
	
	/**
	 * Indices into the record array that CreateDate and SavaData take. They follow the order of
	 * Data_Item, so Arr[ITEM_POSITION.ssid] is stored under the ITEM_SSID_ prefix.
	 */
	public interface ITEM_POSITION{
		public int description = 0;
		public int account = 1;
		public int password = 2;
		public int profile = 3;
		public int loginid = 4;
		public int ssid = 5;
	}
	
	/**
	 * Keys outside the slot scheme, each stored once per file.
	 */
	private interface RegAccount{
		public static final String ENABLE_MOTION_DETECT_LIST = "ENABLE_MOTION_DETECT_LIST";
		public static final String ENABLE_AUDIO_DETECT_LIST = "ENABLE_AUDIO_DETECT_LIST";
		public static final String HAS_REG_ACCOUNT = "HAS_REG_ACCOUNT";
		public static final String HAS_REG_PASSWORD = "HAS_REG_PASSWORD";
		public static final String REG_ACCOUNT = "REG_ACCOUNT";
		public static final String REG_PASSWORD = "REG_PASSWORD";
	}
	
	/**
	 * Field prefixes in the order in which SavaData reads Arr. isUse is not listed because it is a
	 * boolean flag written separately.
	 */
	final String Data_Item[] = {ITEM.description,
								ITEM.account,
								ITEM.password,
								ITEM.profile,
								ITEM.loginid,
								ITEM.ssid};
	
	final String Data_Item_Default_Value[] = {"description", "80004", "admin", "0", "admin", ""};
	
	private SharedPreferences SP;
	
	/**
	 * Constructor
	 * @param Conect : Activity or Service
	 * @param File_Name : SharedPreferences Table's Name  
	 */
	public SharedPreferencesManager(Context Conect, String File_Name){
		// MODE_PRIVATE limits the file to this app. Instances opened with the same file name read
		// and write the same stored data.
		SP = Conect.getSharedPreferences(File_Name, Context.MODE_PRIVATE);
	}
	
	/**
	 * Create DeviceDate in SharedPreferences Table
	 * @param Arr : Date Set
	 * @return true is create success, otherwise fail. 
	 */
	public boolean CreateDate(String[] Arr){
		
		// Takes the lowest unused slot. With slots 0 and 1 used and slot 2 free, the record goes
		// to slot 2, and a slot freed by a delete is reused with its old fields overwritten. When
		// all 30 slots are used, it returns false without writing anything.
		for(int i = 0; i<MAX_ACCOUNT_NUM; i++ ){
			if(SP.getBoolean(ITEM.isUse+String.valueOf(i), false) == false){
				SavaData(i, Arr, true);
				return true;
			}
		}
		return false;
	}
	
	public int getItemCount(){
		return Data_Item.length;
	}
	
	/**
	 * Save DeviceDate in SharedPreferences Table
	 * @param ID : ID Number of Account
	 * @param Arr : Date Set
	 * @param isSelect : true if ID is already a slot index, false if it is a position among used accounts
	 * @return true is Save success
	 */
	public boolean SavaData(int ID, String[] Arr, boolean isSelect){
		// When isSelect is false, ID is a position in the list of used slots and must lie in 0 to
		// Count()-1.
		if(isSelect == false){
			ID = TransferTable(ID);
		}
		// Arr must hold exactly six values; otherwise nothing is written.
		if( Arr.length == Data_Item.length && ID>=0 && ID<MAX_ACCOUNT_NUM){
		
				int j = 0;
				SharedPreferences.Editor SPE = SP.edit();
				// Count() runs before this edit is committed, so a new record stores the count
				// from before it: with two slots used, creating the third stores 2. Rewriting an
				// existing record stores the unchanged count.
				SPE.putInt("ITEM_ID", Count());
				SPE.putBoolean(ITEM.isUse+String.valueOf(ID), true);
				
				for(String i : Data_Item){
					SPE.putString(i+String.valueOf(ID), Arr[j]);
					j++;
				}
				// The flag and all fields are applied together in this one commit.
				SPE.commit();
				
				return true;
			
			
		}
		return false;
	}
	
	/**
	 * Delete One Data in SharedPreferences Table
	 * @param ID
	 * @return true is Delete Success
	 */
	public boolean DeleteAccount(int ID){
		// ID is a list position, not a slot number. Because only the flag is cleared, every later
		// account's position drops by one afterwards.
		ID = TransferTable(ID);
		if( ID>=0 && ID<MAX_ACCOUNT_NUM){
			if(SP.getBoolean(ITEM.isUse+String.valueOf(ID), false) == true){
				SharedPreferences.Editor SPE = SP.edit();
				SPE.putBoolean(ITEM.isUse+String.valueOf(ID), false);
				SPE.commit();
				return true;
			}
		}	
		return false;
	}
	
	/**
	 * 
	 * @return Account Count in SharedPreferences Table
	 */
	public int Count(){
		int tmp =0; 
		for(int i = 0; i<MAX_ACCOUNT_NUM; i++ ){
			if(SP.getBoolean(ITEM.isUse+String.valueOf(i), false) == true){
				tmp++;
			}
		}
		return tmp;
	}
	
	/**
	 * Collects the used slot numbers in ascending order and returns the one at the given position.
	 * With slots 0, 4 and 7 used, position 1 gives 4. The position must lie in 0 to Count()-1.
	 */
	private int TransferTable(int postition){
		int[] table = new int[MAX_ACCOUNT_NUM];
		int index = 0;
		for(int i = 0; i<MAX_ACCOUNT_NUM; i++ ){
			if(SP.getBoolean(ITEM.isUse+String.valueOf(i), false) == true){
				table[index] = i;
				index++;
			}
		}
		return table[postition];
	}
	
	public boolean DeleteAccount2(int[] postition, int count){
		// One snapshot is taken before any flag is cleared, so every position refers to the list
		// as it was on entry. Deleting positions 0 and 1 when slots 2, 5 and 9 are used clears
		// slots 2 and 5, not 2 and 9.
		int[] table = TransferTable2();
		// Changes gather in one editor and are written by the single commit after the loop, so
		// returning false inside the loop commits nothing.
		SharedPreferences.Editor SPE = SP.edit();
			// Only the first count entries of postition are read, so count must not exceed
			// postition.length.
			for(int i = 0; i<count; i++){
				int index = table[postition[i]];

				if( index>=0 && index<MAX_ACCOUNT_NUM){
					if(SP.getBoolean(ITEM.isUse+String.valueOf(index), false) == true){
						SPE.putBoolean(ITEM.isUse+String.valueOf(index), false);
					}
				}
				else{
					return false;
				}
			}
			SPE.commit();
			
		
		return true;
	}
	
	private int[] TransferTable2(){
		int[] table = new int[MAX_ACCOUNT_NUM];
		int index = 0;
		for(int i = 0; i<MAX_ACCOUNT_NUM; i++ ){
			if(SP.getBoolean(ITEM.isUse+String.valueOf(i), false) == true){
				table[index] = i;
				index++;
			}
		}
		return table;
	}
	
	
	/**
	 * Uses an exact, case-sensitive match and returns the first matching index, or -1 if there is
	 * none.
	 */
	private int findId(String ids, String[] id_list)
	{
		int pos = -1;
		for (int i=0;i<id_list.length;i++) {
			if (id_list[i].equals(ids) ) {
				pos = i;
				break;
			}
		}
		return pos;
	}
	
	/**
	 * Appends ids only when it is absent: addId("b", "a") gives "a,b", and addId("a", "a,b")
	 * returns the list unchanged. A null or empty list yields ids alone.
	 */
	private String addId(String ids, String old_id_list)
	{
		String out;
		if (old_id_list != null && old_id_list.length() > 0) {
			String[] id_list = old_id_list.split(",");
			int pos = findId(ids, id_list);
			if (pos >= 0) {
				out = old_id_list;
			} else {
				out = old_id_list + "," + ids;
			}
		} else {
			out = ids;
		}
		return out;
	}

	/**
	 * Removes the first match and rebuilds the list without empty entries, so delId("a", "a,,b")
	 * gives "b". If ids is absent, the list is returned as is; a null or empty list gives "".
	 */
	private String delId(String ids, String org_id_list)
	{
		String out;
		if (org_id_list != null && org_id_list.length() > 0) {
			String[] id_list = org_id_list.split(",");
			int pos = findId(ids, id_list);
			if (pos >= 0) {
				out = "";
				for (int i = 0; i < id_list.length; i++) {
					if (pos != i && id_list[i].length()>0 ) {
						if ( out.length() > 0) out += ",";
						out += id_list[i];
					}
				}
			} else {
				out = org_id_list;
			}
		} else {
			out = "";
		}
		return out;
	}

	/**
	 * Enabling adds the device id to the stored list and disabling removes it. The list is written
	 * back even when nothing changed.
	 */
	public void setMotionDetectionState(String did, boolean enable)
	{
		SharedPreferences.Editor SPE = SP.edit();
		String s = SP.getString(RegAccount.ENABLE_MOTION_DETECT_LIST, "");
		if (enable) {
			s = addId(did, s);
		} else {
			s = delId(did, s);
		}
		Log.d("DevLog", "setMotionDetectionState() " + (enable?"add":"del") + "(" + did + ") -> list:" + s);
		
		SPE.putString(RegAccount.ENABLE_MOTION_DETECT_LIST, s);
		SPE.commit();
	}

	/**
	 * Returns true only if did appears as a whole entry, so a device that was never set reads
	 * false.
	 */
	public boolean getMotionDetectionState(String did)
	{
		boolean e = false;
		String s = SP.getString(RegAccount.ENABLE_MOTION_DETECT_LIST, "");
		if (s.length() > 0) {
			String[] id_list = s.split(",");
			int pos = findId(did, id_list);
			if (pos >= 0) {
				e = true;
			}
		}
		return e;
	}

	/**
	 * Works the same way as setMotionDetectionState, on its own list key.
	 */
	public void setAudioDetectionState(String did, boolean enable)
	{
		SharedPreferences.Editor SPE = SP.edit();
		String s = SP.getString(RegAccount.ENABLE_AUDIO_DETECT_LIST, "");
		if (enable) {
			s = addId(did, s);
		} else {
			s = delId(did, s);
		}
		Log.d("DevLog", "setAudioDetectionState() " + (enable?"add":"del") + "(" + did + ") -> list:" + s);
		
		SPE.putString(RegAccount.ENABLE_AUDIO_DETECT_LIST, s);
		SPE.commit();
	}

	public boolean getAudioDetectionState(String did)
	{
		boolean e = false;
		String s = SP.getString(RegAccount.ENABLE_AUDIO_DETECT_LIST, "");
		if (s.length() > 0) {
			String[] id_list = s.split(",");
			int pos = findId(did, id_list);
			if (pos >= 0) {
				e = true;
			}
		}
		return e;
	}

	
	private boolean hasRegAccount(){
		return SP.getBoolean(RegAccount.HAS_REG_ACCOUNT, false);
	}
	
	private boolean hasRegPassword(){
		return SP.getBoolean(RegAccount.HAS_REG_PASSWORD, false);
	}
	
	/**
	 * Once an account has been stored, returns the cached value. Otherwise it asks the service for
	 * an id built from the app name with spaces replaced by underscores, appends "@" and the
	 * server name, and caches the result. An empty reply is returned without caching, so the next
	 * call asks again.
	 */
	public String getRegAccount(NtilService service){
		String regAccount = null;
		String DeviceName = service.getResources().getString(R.string.app_name);
		String Server = service.getResources().getString(R.string.sip_server_name);
		
		if(hasRegAccount()){
			regAccount = SP.getString(RegAccount.REG_ACCOUNT, "unknown");
		}
		else{
			DeviceName = DeviceName.replace(" ", "_");
			regAccount = service.CPlatformGetRegistrationId(DeviceName);
			if(regAccount.length() != 0){
				regAccount = regAccount+"@"+Server;
				SharedPreferences.Editor SPE = SP.edit();
				SPE.putBoolean(RegAccount.HAS_REG_ACCOUNT, true);
				SPE.putString(RegAccount.REG_ACCOUNT, regAccount);
				SPE.commit();
			}
		}
		NtilLog.d(TAG, "getRegAccount = "+regAccount);
		return regAccount;
	}
	
	/**
	 * Cached the same way as getRegAccount: an empty reply is not stored, so the next call asks
	 * the service again. The log line does not include the value.
	 */
	public String getRegPassword(NtilService service, String regAccount){
		String RegPassword = null;
		if(hasRegPassword()){
			RegPassword = SP.getString(RegAccount.REG_PASSWORD, "unknown");
		}
		else{
			RegPassword = service.CPlatformGetRegistrationPassword(regAccount);
			if(RegPassword.length() != 0){
				SharedPreferences.Editor SPE = SP.edit();
				SPE.putBoolean(RegAccount.HAS_REG_PASSWORD, true);
				SPE.putString(RegAccount.REG_PASSWORD, RegPassword);
				SPE.commit();
			}
		}
		NtilLog.d(TAG, "getRegPassword = <hidden>");
		return RegPassword;
	}

}
