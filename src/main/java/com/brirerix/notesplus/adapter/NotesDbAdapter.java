package com.brirerix.notesplus.adapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The notes database: one table of notes with a title, a body and the date of the last save.
 */
public class NotesDbAdapter {

	public static final String KEY_ROWID = "_id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_BODY = "body";
	public static final String KEY_DATE = "date";

	private static final String DATABASE_NAME = "data";
	private static final String DATABASE_TABLE = "notes";
	/**
	 * onUpgrade does nothing, so raising this version leaves the existing table untouched.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Dates are kept as text in this form, so ordering by date is ordering by time.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Every column is not null, so a null title or body makes the insert or update fail.
	 */
	private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE + " ("
			+ KEY_ROWID + " integer primary key autoincrement, "
			+ KEY_TITLE + " text not null, "
			+ KEY_BODY + " text not null, "
			+ KEY_DATE + " text not null);";

	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public NotesDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Must run before any query or change; each call makes a new helper.
	 */
	public NotesDbAdapter open() {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closing the helper also closes mDb.
	 */
	public void close() {
		mDbHelper.close();
	}

	public long createNote(String title, String body) {
		// Returns the new row id, or -1 if the insert failed.
		return mDb.insert(DATABASE_TABLE, null, noteValues(title, body));
	}

	/**
	 * Also sets the date to now. False when no row has that id.
	 */
	public boolean updateNote(long rowId, String title, String body) {
		return mDb.update(DATABASE_TABLE, noteValues(title, body), KEY_ROWID + "=?",
				new String[] { String.valueOf(rowId) }) > 0;
	}

	public boolean deleteNote(long rowId) {
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[] { String.valueOf(rowId) }) > 0;
	}

	/**
	 * All notes without their bodies (the list shows titles and dates), sorted by the given column
	 * expression, ascending or descending.
	 */
	public Cursor fetchAllNotesOrderBy(String orderField, boolean ascending) {
		// orderField goes into the SQL as it is, so it must be a column name or expression.
		return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_TITLE, KEY_DATE },
				null, null, null, null, orderField + (ascending ? " ASC" : " DESC"));
	}

	/**
	 * The note with the given id, the cursor already on its row.
	 */
	public Cursor fetchNote(long rowId) {
		Cursor cursor = mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_TITLE, KEY_BODY, KEY_DATE },
				KEY_ROWID + "=?", new String[] { String.valueOf(rowId) }, null, null, null);
		// When no row matches, moveToFirst returns false and the cursor stays before any row.
		cursor.moveToFirst();
		return cursor;
	}

	private ContentValues noteValues(String title, String body) {
		ContentValues values = new ContentValues();
		values.put(KEY_TITLE, title);
		values.put(KEY_BODY, body);
		// Fixed-width, zero-padded fields make text order equal time order; Locale.US keeps ASCII
		// digits whatever the device locale. The time is in the device's time zone.
		values.put(KEY_DATE, new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date()));
		return values;
	}
}
