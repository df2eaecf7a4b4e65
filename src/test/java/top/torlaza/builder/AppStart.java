/*
 * Runs the app end to end under Robolectric with native graphics, so that views really draw. Menu
 * is built and set up, its text is printed and its screen saved as an image; then its first entry
 * is tapped, and the Konstruktor it starts is built from the recorded intent and handled in the
 * same way. print walks the view tree depth first, and save renders the root view into a bitmap.
 */
package top.torlaza.builder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here, where Robolectric is its host: creates Menu as Android would, prints what
 * it shows, taps the first theme and prints what Konstruktor shows. Each screen is saved as a PNG
 * under target/. Not part of the test suite: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws IOException {
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		System.out.println("== Menu");
		print(menu.getWindow().getDecorView());
		save(menu, "target/menu.png");

		menu.themeList.getChildAt(0).performClick();
		Konstruktor konstruktor = Robolectric
				.buildActivity(Konstruktor.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		System.out.println("== Konstruktor");
		print(konstruktor.getWindow().getDecorView());
		save(konstruktor, "target/konstruktor.png");
	}

	/** Prints the text of every shown TextView (buttons included), one a line. */
	static void print(View view) {
		// A view that is not visible is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " / "));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}

	static void save(Activity activity, String file) throws IOException {
		View root = activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so the activity must already be laid out,
		// which setup does.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream creates no folders, so target/ must already exist.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + file);
	}
}
