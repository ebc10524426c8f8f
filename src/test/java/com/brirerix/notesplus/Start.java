package com.brirerix.notesplus;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brirerix.notesplus.adapter.NotesDbAdapter;

/**
 * The app's start: stores two example notes, opens the manifest's launcher activity the way a
 * launcher does, lays the screen out at a phone's size and saves a picture of it under target/.
 * Run it by name (mvn test -Dtest=Start); the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotesDbAdapter notes = new NotesDbAdapter(app).open();
		// Stored through the app's adapter, so their dates are the time of the run.
		notes.createNote("Shopping list", "Milk, bread, apples");
		notes.createNote("call the plumber", "Before Friday");

		// Taken from the manifest, so a change of launcher activity needs no edit here.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		View screen = activity.getWindow().getDecorView();
		// w360dp-h640dp at xhdpi, density 2, gives 720 by 1280 pixels.
		int width = app.getResources().getDisplayMetrics().widthPixels;
		int height = app.getResources().getDisplayMetrics().heightPixels;
		// Exact specs fix the picture at the full screen size.
		screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, width, height);
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Real pixels come from the NATIVE graphics mode set on the class.
		screen.draw(new Canvas(picture));

		// Relative to the working directory; FileOutputStream does not create a missing target
		// folder.
		File file = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + file);
	}
}
