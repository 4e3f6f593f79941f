/*
 * Builds and edits a static list of file entries shared by every instance, one map per entry, for
 * a file listing. InsertArrayList turns each reported file into a map holding its name, path, icon
 * name, type code, detail text and a delete-check flag. Filter_File_List picks entries by type
 * code. The update and delete methods set or clear the FileDeleteCheck flags on a given list and
 * remove the checked entries.
 */
package ps.ntil.ui.tool;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceMdf {

	private String DATE_FORMATE = "yyyy/MM/dd";
	/**
	 * Uses the default locale and time zone, so the same timestamp can print as a different day on
	 * different devices.
	 */
	private SimpleDateFormat Date = new SimpleDateFormat(DATE_FORMATE);
	public static ArrayList<Map<String, Object>> fileEntries = new ArrayList<Map<String, Object>>();
	public static String currentPath = "./home/";

	public DeviceMdf() {
		;
	}

	public void InsertArrayList(String File_Path, String File_Parent,
			String File_Name, int File_Type, int File_Size, int File_Time) {
		// A path of exactly "." starts a new listing: the list is emptied before this entry is
		// added, so the "." entry stays as the first item. A null path throws
		// NullPointerException.
		if (File_Path.equals(".")) {
			fileEntries.clear();
		}
		Log.e("BK", "getPath = " + File_Path);
		Log.e("BK", "getFileName = " + File_Name);
		Log.e("BK", "File_Time = " + File_Time);
		Log.e("BK", "getFileType = " + File_Type);
		Log.e("BK", "getFileSize = " + File_Size);

		HashMap<String, Object> map = new HashMap<String, Object>();

		// File_Time is in seconds. Multiplying by 1000L makes the product a long, so large values
		// don't overflow int. For example, 86400 becomes 86400000 ms, which prints as 1970/01/02
		// in a UTC zone.
		String File_Date = Date.format(Long.valueOf(File_Time * 1000L));

		map.put("FileName", File_Name);
		map.put("FilePath", File_Path);
		map.put("FileDeleteCheck", false);
		// Device types 0 to 5 are stored shifted up by one as FileType 1 to 6; any other type is
		// stored as other (FileType 6).
		switch (File_Type) {

		case 0:
			// Folders get only the date as detail, with no size.
			map.put("FileImage", "R.drawable.xml_list_folder");
			map.put("FileType", 1);
			map.put("FileDetail", File_Date);
			break;
		case 1:
			map.put("FileImage", "R.drawable.xml_list_music");
			map.put("FileType", 2);
			map.put("FileDetail", File_Date + " \ufffdE " + File_Size);
			break;
		case 2:
			map.put("FileImage", "R.drawable.xml_list_video");
			map.put("FileType", 3);
			map.put("FileDetail", File_Date + " \ufffdE " + File_Size);
			break;
		case 3:
			map.put("FileImage", "R.drawable.xml_list_image");
			map.put("FileDetail", File_Date + " \ufffdE " + File_Size);
			map.put("FileType", 4);
			break;
		case 4:
			map.put("FileImage", "R.drawable.xml_list_txt");
			map.put("FileType", 5);
			map.put("FileDetail", File_Date + " \ufffdE " + File_Size);
			break;
		case 5:
		default:
			map.put("FileImage", "R.drawable.xml_list_other");
			map.put("FileType", 6);
			map.put("FileDetail", File_Date + " \ufffdE " + File_Size);
			break;
		}
		fileEntries.add(map);
	}

	public void cleanArrayList() {
		fileEntries.clear();
	}

	// 檔案過濾，輸入欲過濾檔案類別，回傳List
	public ArrayList<Map<String, Object>> Filter_File_List(Context context,
			int select) {

		ArrayList<Map<String, Object>> filteredList = new ArrayList<Map<String, Object>>();

		filteredList.clear();

		if (select == 0) {
			// Select 0 returns the shared static list itself, not a copy, so removals done through
			// the returned list also change fileEntries.
			filteredList = fileEntries;

		} else {
			for (int i = 0; i < fileEntries.size(); i++) {

				// Select 1 collects FileType 5 and 6 rather than 1. Any other value must match
				// FileType exactly, so select 3 returns only video entries.
				if (select == 1) {
					if ((((Integer) fileEntries.get(i).get("FileType")).intValue()) == 5
							|| (((Integer) fileEntries.get(i).get("FileType"))
									.intValue() == 6)) {
						filteredList.add(fileEntries.get(i));
					}
				} else {
					if ((((Integer) fileEntries.get(i).get("FileType"))
							.intValue() == select)) {
						filteredList.add(fileEntries.get(i));
					}
				}
			}
		}
		return filteredList;
	}

	/**
	 * @param index
	 * @param mListArray
	 *            傳入該分頁List
	 * @param mContext
	 */
	// OnCheckBox特寫框更動時
	public void updateSelectDelFile(int index,
			ArrayList<Map<String, Object>> mListArray, Context mContext) {

		// A missing flag counts as unchecked and becomes true. An index outside the list throws
		// IndexOutOfBoundsException.
		if (mListArray.get(index).get("FileDeleteCheck") == null) {
			mListArray.get(index).put("FileDeleteCheck", true);
		} else {
			if ((((Boolean) mListArray.get(index).get("FileDeleteCheck"))) == true) {
				mListArray.get(index).put("FileDeleteCheck", false);
			} else {
				mListArray.get(index).put("FileDeleteCheck", true);
			}

		}

	}

	/**
	 * @param mListArray
	 *            傳入該分頁List
	 * @param mContext
	 * @param selectAll
	 *            : true or false
	 */
	// 全選或全不選
	public void updateAllDelFile(ArrayList<Map<String, Object>> mListArray,
			Context mContext, boolean selectAll) {

		for (int i = 0; i < mListArray.size(); i++) {
			mListArray.get(i).put("FileDeleteCheck", selectAll);
		}

	}

	/**
	 * @param mListArray
	 *            傳入該分頁List
	 * @param mContext
	 */
	// 將所選中List值刪除，條件為已打勾的
	public void deleteSelectDelFile(ArrayList<Map<String, Object>> mListArray,
			Context mContext) {

		int count = mListArray.size();
		// Walking from the end keeps the indexes of the entries not yet visited valid after each
		// removal. A forward loop would skip the entry that follows each removed one.
		for (int i = count - 1; i >= 0; i--) {

			// Entries with no flag are kept.
			if (mListArray.get(i).get("FileDeleteCheck") != null) {
				if ((((Boolean) mListArray.get(i).get("FileDeleteCheck"))) == true) {
					mListArray.remove(i);
				}
			}
		}
	}

	// 將List值全部刪除
	public void deleteAllDelFile(ArrayList<Map<String, Object>> mListArray,
			Context mContext) {

		int count = mListArray.size();
		// If this is given the list returned for select 0, it empties the shared fileEntries as
		// well.
		for (int i = count - 1; i >= 0; i--) {
			mListArray.remove(i);
		}
	}
}
