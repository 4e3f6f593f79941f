package ps.ntil.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the remote file listing: NtilService writes one row per listed entry and
 * Rec4HourActivity reads them back. Every instance opens the same database file, so the
 * service and the activity see the same rows.
 */
public class PSSQLiteOpenHelper extends SQLiteOpenHelper {
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "nftp_file.db";
	public static final String TABLE_FILE = "FileList";

	/**
	 * The column order of every returned cursor: column 1 is the file name.
	 */
	private static final String[] FILE_COLUMNS = new String[] { "_id", "FileName", "FilePath",
			"FileParent", "FileSize", "FileType", "FileTime" };

	public PSSQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// FileType: 0 folder, 1 audio, 2 video, 3 image, 4 text, 5 other; FileTime in seconds.
		db.execSQL("CREATE TABLE IF NOT EXISTS FileList(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "FileName TEXT,FilePath TEXT,FileParent TEXT,FileSize TEXT,FileType int,FileTime INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the listing; the next listing writes the rows again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILE);
		onCreate(db);
	}

	/**
	 * Empties the file table before a new listing.
	 */
	public void deleteAllFile() {
		// This removes the rows but keeps the AUTOINCREMENT counter. _id keeps rising across
		// listings, so ordering by _id still gives listing order.
		getWritableDatabase().delete(TABLE_FILE, null, null);
	}

	/**
	 * Stores one listed entry; sizeText is the readable size such as "5 MB".
	 */
	public long insertFile(String name, String path, String parent, String sizeText,
			int fileType, long time) {
		ContentValues values = new ContentValues();
		values.put("FileName", name);
		values.put("FilePath", path);
		values.put("FileParent", parent);
		// Stored as text, so FileSize can be neither sorted nor summed as a number.
		values.put("FileSize", sizeText);
		values.put("FileType", fileType);
		values.put("FileTime", time);
		// Returns the new row's _id, or -1 if the insert fails.
		return getWritableDatabase().insert(TABLE_FILE, null, values);
	}

	/**
	 * Rows whose path or name contains text (for example ".mp4"), in listing order. The cursor
	 * stays open for the caller.
	 */
	public Cursor getFileCursorByPathName(String text) {
		// The text matches anywhere in the value: ".mp4" matches both "a.mp4" and "dir.mp4/b.jpg".
		String pattern = "%" + text + "%";
		return getReadableDatabase().query(TABLE_FILE, FILE_COLUMNS,
				"FilePath LIKE ? OR FileName LIKE ?", new String[] { pattern, pattern },
				null, null, "_id ASC");
	}
}
