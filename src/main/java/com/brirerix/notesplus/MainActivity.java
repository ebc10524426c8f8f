package com.brirerix.notesplus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.brirerix.notesplus.adapter.NotesDbAdapter;

/**
 * The launcher activity: hosts the note list and answers its callbacks.
 */
public class MainActivity extends FragmentActivity implements NotesActivityInterface {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Only on a fresh start: on recreation the fragment manager restores the list fragment
		// itself, and adding here too would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frame_container, new NoteListFragment()).commit();
		}
	}

	/**
	 * Back from the editor, the list is reloaded so that a new or changed note shows.
	 */
	@Override
	protected void onRestart() {
		// The cast below holds because onCreate puts a NoteListFragment in frame_container.
		super.onRestart();
		((NoteListFragment) getSupportFragmentManager().findFragmentById(R.id.frame_container)).fillData();
	}

	@Override
	public void createNote() {
		startActivity(new Intent(this, NoteEdit.class));
	}

	@Override
	public void editNote(long noteId) {
		// The row id extra is what makes NoteEdit load and update that note instead of inserting a
		// new one.
		startActivity(new Intent(this, NoteEdit.class).putExtra(NotesDbAdapter.KEY_ROWID, noteId));
	}

	@Override
	public void addShortcut() {
		sendBroadcast(shortcutIntent("com.android.launcher.action.INSTALL_SHORTCUT"));
	}

	@Override
	public void removeShortcut() {
		sendBroadcast(shortcutIntent("com.android.launcher.action.UNINSTALL_SHORTCUT"));
	}

	@Override
	public void toastit(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The launcher's shortcut broadcast for the app's main screen, named by app_name.
	 */
	private Intent shortcutIntent(String action) {
		// Install and uninstall build the same name and target intent, so the uninstall matches
		// the shortcut the install made.
		Intent launch = new Intent(getApplicationContext(), MainActivity.class);
		launch.setAction(Intent.ACTION_MAIN);
		return new Intent(action)
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch)
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
	}
}
