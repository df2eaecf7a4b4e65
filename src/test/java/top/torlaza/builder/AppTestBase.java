/*
 * Base for the Robolectric tests: holds the controller and Konstruktor of the last opened screen
 * and offers helpers that open a theme through Menu, tap words and buttons, read texts and
 * dialogs, and set preferences. open must come first, since most helpers read k. click and press
 * run the main looper afterwards so that posted work is done before the assertions.
 */
package top.torlaza.builder;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app as a user would: Menu starts Konstruktor, taps go through the click handlers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	ActivityController<Konstruktor> controller;
	Konstruktor k;

	@After
	public void restoreTestFiles() {
		// Menu.testFiles is static and outlives a test, so it is reset so that one test's files do
		// not carry into the next.
		Menu.testFiles = new String[] { "test1", "test2", "test3" };
	}

	/** Sets a flag in the default preferences, where the switches and the lock are kept. */
	static void setDefaultPref(String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(key, value).apply();
	}

	/** The results table, kept in the "MyPref" preferences. */
	static SharedPreferences results() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
	}

	Menu startMenu() {
		return Robolectric.buildActivity(Menu.class).setup().get();
	}

	/** Taps the theme's entry on a new Menu and opens the Konstruktor that it starts. */
	Konstruktor open(int theme) {
		Menu menu = startMenu();
		menu.themeList.getChildAt(theme).performClick();
		// Konstruktor is built from the intent that Menu started, as the system would do it.
		controller = Robolectric.buildActivity(Konstruktor.class, shadowOf(menu).getNextStartedActivity())
				.setup();
		return k = controller.get();
	}

	/** A view's text with HTML spaces folded, as a person reads it. */
	String text(int id) {
		return ((TextView) k.findViewById(id)).getText().toString().replace('\u00a0', ' ')
				.replaceAll(" +", " ").trim();
	}

	/** The colour of the status button, buttonRedGreen. */
	int statusColour() {
		return ((ColorDrawable) k.buttonRedGreen.getBackground()).getColor();
	}

	Button slot(int i) {
		return (Button) k.FL_1.getChildAt(i);
	}

	/** The word's button in FL_2; a used one has transparent text. */
	Button word(String w, boolean shown) {
		for (int i = 0; i < k.FL_2.getChildCount(); i++) {
			Button b = (Button) k.FL_2.getChildAt(i);
			// A text colour of 0 is fully transparent and marks a used word, so the same word can
			// be found in either state; the first matching button wins.
			if (b.getText().toString().equals(w) && (b.getCurrentTextColor() != 0) == shown)
				return b;
		}
		// fail throws, so the null return is never reached.
		fail("no word " + w);
		return null;
	}

	void tap(String... words) {
		for (String w : words)
			word(w, true).performClick();
	}

	void click(int id) {
		k.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Places the right words of every unchecked task (each checks itself), from the next one on. */
	void solveAll() {
		for (int t = 0; t < k.taskCount; t++) {
			click(R.id.buttonNext);
			// currentTask is 1-based and a solvedTask of 0 means unchecked; each task's
			// "/"-separated words are in answer order, so tapping them fills the slots correctly.
			// Starting with Next, five tasks from task 1 are visited as 2, 3, 4, 5, 1.
			if (k.solvedTask[k.currentTask - 1] == 0)
				tap(k.tasks[k.currentTask - 1].split("/"));
		}
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
				.replace('\u00a0', ' ');
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}
}
