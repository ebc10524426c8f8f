/*
 * Drives the app end to end under Robolectric: each test seeds notes through NotesDbAdapter,
 * starts MainActivity, and checks what the list, dialogs, editor and broadcasts show. Helpers read
 * each row's views through the list adapter, click or long-press rows, and press dialog buttons.
 * Editor tests walk the Android lifecycle by hand: MainActivity is paused and stopped while
 * NoteEdit runs, then restarted, so its onRestart reloads the list.
 */
package com.brirerix.notesplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirerix.notesplus.adapter.NotesDbAdapter;

/**
 * The app's features, each driven through MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void listShowsNewestFirstSortsAndKeepsTheOrder() {
		// Stored out of date order, so the newest-first list below proves the sort is applied
		// rather than insertion order.
		store("apple", "2024-01-01 10:00:00");
		store("Banana", "2024-01-03 10:00:00");
		store("cherry", "2024-01-02 10:00:00");
		MainActivity activity = start().get();
		assertEquals(Arrays.asList("Banana", "cherry", "apple"), column(activity, R.id.text1));
		assertEquals("2024-01-03 10:00:00", column(activity, R.id.date_row).get(0));
		assertNotNull(activity.findViewById(R.id.addnotebutton));

		// A-Z puts "Banana" between "apple" and "cherry", so the title sort must ignore case;
		// plain byte order would put the uppercase B first.
		sort(activity, R.id.orderAZ, "apple", "Banana", "cherry");
		sort(activity, R.id.orderOldest, "apple", "cherry", "Banana");
		sort(activity, R.id.orderNewest, "Banana", "cherry", "apple");
		sort(activity, R.id.orderZA, "cherry", "Banana", "apple");

		// A fresh activity still lists Z-A with that button disabled, so the last chosen order
		// outlives the activity.
		MainActivity again = start().get();
		assertEquals(Arrays.asList("cherry", "Banana", "apple"), column(again, R.id.text1));
		assertFalse(again.findViewById(R.id.orderZA).isEnabled());
		assertTrue(again.findViewById(R.id.orderAZ).isEnabled());
	}

	@Test
	public void adBannerLoadsUnpaidAndLeavesWhenPaidOrRemoved() {
		MainActivity activity = start().get();
		TextView adView = activity.findViewById(R.id.adView);
		// The AdView here sets "Ad" once loadAd is called, so this text shows a request was made.
		assertEquals("Ad", adView.getText().toString());
		((NoteListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container)).removeAds();
		assertNull(activity.findViewById(R.id.adView));

		// Written to the same preferences file that prefs() reads, under the key from
		// R.string.paid.
		prefs().edit().putBoolean(app.getString(R.string.paid), true).commit();
		assertNull(start().get().findViewById(R.id.adView));
	}

	@Test
	public void addButtonOpensEmptyEditorAndSavedNoteShowsWithItsTime() throws Exception {
		ActivityController<MainActivity> main = start();
		main.get().findViewById(R.id.addnotebutton).performClick();
		NoteEdit editor = editor(main);
		// The editor was started without a row id, so it opens empty.
		assertEquals("", text(editor, R.id.title));
		((EditText) editor.findViewById(R.id.title)).setText("Groceries");
		((EditText) editor.findViewById(R.id.body)).setText("Eggs");
		save(main, editor);

		assertEquals(Arrays.asList("Groceries"), column(main.get(), R.id.text1));
		// Parsed with the adapter's own date format; a gap under 60000 ms shows the date is the
		// save time, not a seeded one.
		long saved = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.parse(column(main.get(), R.id.date_row).get(0)).getTime();
		assertTrue(Math.abs(System.currentTimeMillis() - saved) < 60000);
	}

	@Test
	public void tapOpensEditorOnTheNoteAndSavedChangeShows() {
		store("Plan", "2024-01-01 10:00:00");
		ActivityController<MainActivity> main = start();
		click(main.get(), 0);
		NoteEdit editor = editor(main);
		assertEquals("Plan", text(editor, R.id.title));
		assertEquals("body of Plan", text(editor, R.id.body));
		((EditText) editor.findViewById(R.id.title)).setText("Plan B");
		((EditText) editor.findViewById(R.id.body)).setText("New plan");
		save(main, editor);

		assertEquals(Arrays.asList("Plan B"), column(main.get(), R.id.text1));
		// The preview dialog shows the body read back from the database, so this proves the body
		// update was stored, not only the title.
		assertEquals("New plan", shadowOf(longPress(main.get(), 0)).getMessage().toString());
	}

	@Test
	public void longPressPreviewsTheNoteWithEditCloseAndDelete() {
		// Dated later than "Second", so under newest-first it sits at position 0, the row every
		// press below targets.
		long first = store("First", "2024-01-02 10:00:00");
		store("Second", "2024-01-01 10:00:00");
		MainActivity activity = start().get();

		AlertDialog dialog = longPress(activity, 0);
		assertEquals(app.getString(R.string.note_preview), shadowOf(dialog).getTitle().toString());
		assertEquals("body of First", shadowOf(dialog).getMessage().toString());
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());

		press(longPress(activity, 0), AlertDialog.BUTTON_POSITIVE);
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(NoteEdit.class.getName(), edit.getComponent().getClassName());
		// -1 as the default makes a missing extra fail the check, since row ids start at 1.
		assertEquals(first, edit.getLongExtra(NotesDbAdapter.KEY_ROWID, -1));

		press(longPress(activity, 0), AlertDialog.BUTTON_NEUTRAL);
		// The list reloads at once after the delete, with no activity restart.
		assertEquals(Arrays.asList("Second"), column(activity, R.id.text1));
	}

	@Test
	public void securedModeHidesTitlesAndIgnoresTapsUnlessPassed() {
		store("Secret", "2024-01-01 10:00:00");
		prefs().edit().putBoolean("PREFERENCES_SECURED", true).commit();
		MainActivity locked = start().get();
		// column gives null for a row whose title view is not VISIBLE.
		assertEquals(Arrays.asList((String) null), column(locked, R.id.text1));
		assertEquals(Arrays.asList("2024-01-01 10:00:00"), column(locked, R.id.date_row));
		click(locked, 0);
		assertNull(shadowOf(locked).getNextStartedActivity());
		longPress(locked, 0);
		// No dialog was shown earlier in this test, so null means the long press opened none.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The pass preference alone, with secured still set, lifts the hiding and the blocked
		// taps.
		prefs().edit().putBoolean("PREFERENCES_PASS", true).commit();
		MainActivity passed = start().get();
		assertEquals(Arrays.asList("Secret"), column(passed, R.id.text1));
		click(passed, 0);
		assertNotNull(shadowOf(passed).getNextStartedActivity());
		assertNotNull(longPress(passed, 0));
	}

	@Test
	public void hostCallbacksToastAndSendShortcutBroadcasts() {
		MainActivity activity = start().get();
		activity.toastit("Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		activity.addShortcut();
		activity.removeShortcut();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Broadcasts are recorded in send order, so index 0 is the install and index 1 the
		// removal.
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
		assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", sent.get(1).getAction());
		for (Intent shortcut : sent) {
			assertEquals(app.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
			Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
		}
	}

	private ActivityController<MainActivity> start() {
		// setup() runs create, start, resume and makes the activity visible, so the list is filled
		// before any check.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	private SharedPreferences prefs() {
		// The app is expected to keep its settings in a private file named "MainActivity".
		return app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
	}

	/** Stores a note through the app's adapter, then gives it the date the test needs. */
	private long store(String title, String date) {
		// The adapter stamps the current time, so the date is overwritten with raw SQL on the
		// "data" database the adapter uses.
		long id = new NotesDbAdapter(app).open().createNote(title, "body of " + title);
		SQLiteDatabase db = app.openOrCreateDatabase("data", Context.MODE_PRIVATE, null);
		db.execSQL("update notes set date = ? where _id = ?", new Object[] { date, id });
		db.close();
		return id;
	}

	/** The text of the given view in each row, null where the row does not show it. */
	private static List<String> column(MainActivity activity, int viewId) {
		ListView list = activity.findViewById(R.id.list);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with no convertView, so it goes through the same getView,
			// hiding included, that the list uses.
			TextView view = list.getAdapter().getView(i, null, list).findViewById(viewId);
			texts.add(view.getVisibility() == View.VISIBLE ? view.getText().toString() : null);
		}
		return texts;
	}

	private static void sort(MainActivity activity, int buttonId, String... titles) {
		activity.findViewById(buttonId).performClick();
		assertEquals(Arrays.asList(titles), column(activity, R.id.text1));
		// After each sort click only the clicked button is disabled; e.g. clicking orderAZ expects
		// false for orderAZ and true for the other three.
		for (int id : new int[] { R.id.orderAZ, R.id.orderZA, R.id.orderNewest, R.id.orderOldest }) {
			assertEquals(id != buttonId, activity.findViewById(id).isEnabled());
		}
	}

	private static void click(MainActivity activity, int position) {
		ListView list = activity.findViewById(R.id.list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
	}

	private static AlertDialog longPress(MainActivity activity, int position) {
		ListView list = activity.findViewById(R.id.list);
		// The listener is called directly, with the row view and id the adapter gives for that
		// position.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list),
				position, list.getAdapter().getItemId(position));
		// Returns the last dialog Robolectric recorded, or null if none has been shown.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Runs the main looper's pending work so the button's effects, such as dismissing or
		// reloading, land before the caller's asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The editor that MainActivity started, with MainActivity stopped behind it as Android does. */
	private static NoteEdit editor(ActivityController<MainActivity> main) {
		// Reading the started intent also removes it from the queue, so a later check sees only
		// newer starts.
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		// Stopping MainActivity first makes the later restart() a valid lifecycle step, which is
		// what runs its onRestart.
		main.pause().stop();
		return Robolectric.buildActivity(NoteEdit.class, intent).setup().get();
	}

	/** Saves from the editor's menu, then brings MainActivity back to the front. */
	private static void save(ActivityController<MainActivity> main, NoteEdit editor) {
		// clickMenuItem is true only when the item was handled, which NoteEdit does for menu_save.
		assertTrue(shadowOf(editor).clickMenuItem(R.id.menu_save));
		assertTrue(editor.isFinishing());
		// restart() fires MainActivity.onRestart, which reloads the list so the saved note can be
		// read back.
		main.restart().resume();
	}

	private static String text(NoteEdit editor, int id) {
		return ((EditText) editor.findViewById(id)).getText().toString();
	}
}
