/*
 * Edits one note in a title field and a body field backed by NotesDbAdapter, which is opened in
 * onCreate and closed in onDestroy. When started with a row id extra it loads that note first; the
 * save menu item then updates that row, or inserts a new one if no id came, and finishes so the
 * calling screen comes back.
 */
package com.brirerix.notesplus;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.brirerix.notesplus.adapter.NotesDbAdapter;

/**
 * The note editor: empty for a new note, or on the note whose id it is started with. Save stores
 * the note and closes the editor.
 */
public class NoteEdit extends Activity {

	private EditText mTitleText;
	private EditText mBodyText;
	/**
	 * Null means a new note; it is set only from the intent's row id extra and decides between
	 * update and insert on save.
	 */
	private Long mRowId;
	private NotesDbAdapter mDbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_edit);
		mTitleText = findViewById(R.id.title);
		mBodyText = findViewById(R.id.body);

		mDbHelper = new NotesDbAdapter(this);
		mDbHelper.open();

		if (getIntent().hasExtra(NotesDbAdapter.KEY_ROWID)) {
			mRowId = getIntent().getLongExtra(NotesDbAdapter.KEY_ROWID, 0);
			// fetchNote returns its cursor already on the row, so the columns are read at once and
			// the cursor is closed right after.
			Cursor note = mDbHelper.fetchNote(mRowId);
			mTitleText.setText(note.getString(note.getColumnIndexOrThrow(NotesDbAdapter.KEY_TITLE)));
			mBodyText.setText(note.getString(note.getColumnIndexOrThrow(NotesDbAdapter.KEY_BODY)));
			note.close();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.noteedit_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_save) {
			String title = mTitleText.getText().toString();
			String body = mBodyText.getText().toString();
			// Both paths stamp the current time as the note's date, so a newest-first list follows
			// the last save.
			if (mRowId == null) {
				mDbHelper.createNote(title, body);
			} else {
				mDbHelper.updateNote(mRowId, title, body);
			}
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
