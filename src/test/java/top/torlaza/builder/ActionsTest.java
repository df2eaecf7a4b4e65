package top.torlaza.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test for each thing the user does, from choosing a theme in Menu on. */
public class ActionsTest extends AppTestBase {
	/**
	 * The opaque dark green that Konstruktor gives a word in its right place.
	 */
	static final int GREEN = 0xFF007A00;

	@Test
	public void chooseTheme() {
		Menu menu = startMenu();
		assertEquals(3, menu.themeList.getChildCount());
		TextView entry = (TextView) menu.themeList.getChildAt(1);
		// With no progress stored, the first line has no suffixes, and the count line is cut down
		// to "(4)".
		assertEquals("Test 2\nPast Simple (4)", entry.getText().toString());
		entry.performClick();
		assertEquals(1, Menu.testIndex);
		assertEquals(2, Menu.themeNumber);
		assertSame(entry, Menu.themeTitleView);
		assertEquals(Konstruktor.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void openTest() {
		open(0);
		assertEquals("Test: 1", text(R.id.tv_NTesta));
		assertTrue(text(R.id.tvPodskazka2).startsWith("Theme: Present Simple"));
		assertEquals("1/5", text(R.id.tv_NN));
		assertEquals("Checked: 0 Score: 0:0 0 s", text(R.id.tv_Statistika));
		List<String> words = new ArrayList<>();
		for (int i = 0; i < k.FL_2.getChildCount(); i++)
			words.add(((TextView) k.FL_2.getChildAt(i)).getText().toString());
		// Sorted so that the check does not depend on the order in which the words are laid out.
		words.sort(null);
		// The answer's five words plus the hint words "lives" and "on".
		assertEquals(Arrays.asList(".", "I", "London", "in", "live", "lives", "on"), words);
		// Only as many of the 13 slots are visible as the answer has words, five here.
		for (int i = 0; i < 13; i++)
			assertEquals(i < 5 ? View.VISIBLE : View.INVISIBLE, slot(i).getVisibility());

		// A task with no "|" gets no hint words, not those of another file's task.
		Menu.testFiles = new String[] { "test1", "without_hints" };
		open(1);
		assertEquals(5, k.FL_2.getChildCount());
	}

	@Test
	public void placeWord() {
		open(1);
		tap("went");
		// The first slot capitalises the word, and red marks it as out of place.
		assertEquals("Went", slot(0).getText().toString());
		assertEquals(Color.RED, slot(0).getCurrentTextColor());
		// A used word keeps its button in FL_2 with transparent text; tapping the slot gives it
		// back.
		word("went", false);
		slot(0).performClick();
		tap("We", "went", "to", "Paris", "last", "year");
		assertEquals(GREEN, slot(5).getCurrentTextColor());
		assertTrue(text(R.id.tv_Statistika).startsWith("Checked: 0 "));
		tap(".");
		// Placing the last word checks the task by itself and counts it as right.
		assertTrue(text(R.id.tv_Statistika).startsWith("Checked: 1 Score: 1:0"));
	}

	@Test
	public void takeWordBack() {
		open(0);
		tap("I", "live");
		slot(1).performClick();
		assertEquals("", slot(1).getText().toString());
		assertEquals(Color.BLACK, word("live", true).getCurrentTextColor());
		tap("in");
		// The freed slot is the first empty one, so the next tap fills it.
		assertEquals("in", slot(1).getText().toString());

		// "The" placed after the first slot shows as "the"; its button still takes it back.
		Menu.testFiles = new String[] { "without_hints" };
		open(0);
		tap("sun", "The");
		slot(1).performClick();
		assertEquals("", slot(1).getText().toString());
		word("The", true);
	}

	@Test
	public void checkTask() {
		open(0);
		tap("I", "live", "in", "London");
		click(R.id.buttonCheck);
		// A task with a word still missing is not counted when checked.
		assertTrue(text(R.id.tv_Statistika).startsWith("Checked: 0 Score: 0:0"));
		slot(3).performClick();
		tap("on", "London");
		click(R.id.buttonCheck);
		assertEquals(Color.RED, slot(3).getCurrentTextColor());
		assertEquals(Color.RED, statusColour());
		assertTrue(text(R.id.tv_Statistika).startsWith("Checked: 1 Score: 0:1"));

		// solveAll leaves task 1, already counted wrong, as it is, so the other four make the
		// score 4:1.
		solveAll();
		assertTrue(text(R.id.tv_Statistika).startsWith("Checked: All Score: 4:1"));
		assertFalse(k.findViewById(R.id.buttonAgain).isEnabled());
		assertEquals(Color.BLACK, k.buttonSaveResult.getCurrentTextColor());
		assertTrue(Menu.themeDone[0]);
	}

	@Test
	public void nextAndPreviousTask() {
		open(0);
		tap("I", "live", "in", "London", ".");
		click(R.id.buttonNext);
		assertEquals("2/5", text(R.id.tv_NN));
		assertEquals("", slot(0).getText().toString());
		click(R.id.buttonBefore);
		assertEquals("1/5", text(R.id.tv_NN));
		assertEquals("London", slot(3).getText().toString());
		assertEquals(GREEN, slot(3).getCurrentTextColor());
		word("London", false);
		click(R.id.buttonBefore);
		// Navigation wraps: Before on task 1 goes to task 5, and Next on task 5 goes back to task
		// 1.
		assertEquals("5/5", text(R.id.tv_NN));
		click(R.id.buttonNext);
		assertEquals("1/5", text(R.id.tv_NN));

		// A word capitalised in the first slot stays used when its task shows again.
		open(0);
		tap("live");
		click(R.id.buttonNext);
		click(R.id.buttonBefore);
		word("live", false);
	}

	@Test
	public void taskAgain() {
		open(0);
		tap("I", "live");
		click(R.id.buttonNext);
		click(R.id.buttonBefore);
		click(R.id.buttonAgain);
		assertEquals("", k.UsersAnswers[0]);
		assertEquals("", slot(0).getText().toString());
		word("live", true);
		// Again gives every word back, so FL_2 holds all seven buttons again.
		assertEquals(7, k.FL_2.getChildCount());
	}

	@Test
	public void testAgain() {
		open(0);
		tap("I", "live", "in", "London", ".");
		click(R.id.buttonTestAgain);
		assertTrue(k.isFinishing());
		// Test Again finishes this screen and starts a new one, which is built here from the
		// started intent.
		controller = Robolectric.buildActivity(Konstruktor.class, shadowOf(k).getNextStartedActivity()).setup();
		k = controller.get();
		assertEquals("Checked: 0 Score: 0:0 0 s", text(R.id.tv_Statistika));
	}

	@Test
	public void rightAnswer() {
		open(0);
		click(R.id.buttonRightAnswer);
		assertEquals("I live in London .", message(dialog()).trim());
	}

	@Test
	public void saveResult() {
		open(0);
		click(R.id.buttonSaveResult);
		// No dialog appears while tasks remain unchecked.
		assertNull(dialog());
		solveAll();
		click(R.id.buttonSaveResult);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// Confirming with an empty name stores no row.
		assertFalse(results().contains("N0"));

		click(R.id.buttonSaveResult);
		((EditText) shadowOf(dialog()).getView()).setText("Anna");
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Anna", results().getString("N0", null));
		assertEquals("Test1", results().getString("T0", null));
		assertTrue(results().getString("O0", null).contains(" 5</font>:"));
		assertEquals(k.vremiaNachala, results().getString("D0", null));
		// After a save the next row's name key holds an empty string.
		assertEquals("", results().getString("N1", null));
	}

	@Test
	public void resultsTable() {
		results().edit().putString("N0", "Anna").putString("T0", "Test1").putString("O0", "5:0").apply();
		open(0);
		click(R.id.buttonResults);
		TextView message = dialog().findViewById(android.R.id.message);
		assertEquals(Typeface.MONOSPACE, message.getTypeface());
		// The columns are padded to fixed widths and shown in a monospace font so that they line
		// up.
		assertTrue(message(dialog()).startsWith("Anna       Test1  5:0      "));
	}

	@Test
	public void clearResultsTable() {
		results().edit().putString("N0", "Anna").apply();
		open(0);
		click(R.id.buttonClear);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(results().getAll().isEmpty());
		assertEquals("The Olympic Results Table is cleared! :)", message(dialog()));
	}

	@Test
	public void leaveTest() {
		open(0);
		click(R.id.buttonLeave);
		assertTrue(k.isFinishing());

		open(0);
		tap("I");
		click(R.id.buttonLeave);
		// With a word placed, leaving asks for confirmation first.
		assertFalse(k.isFinishing());
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(k.isFinishing());
	}

	@Test
	public void switchesAreKept() {
		open(1);
		click(R.id.checkBoxPodsvetka);
		click(R.id.checkBoxPervayaBukba);
		tap("went");
		assertEquals(Color.BLACK, slot(0).getCurrentTextColor());
		// Pausing and stopping lets Konstruktor store the switches, which the next screen reads
		// back unchecked.
		controller.pause().stop();

		open(1);
		assertFalse(((CheckBox) k.findViewById(R.id.checkBoxPodsvetka)).isChecked());
		assertFalse(((CheckBox) k.findViewById(R.id.checkBoxPervayaBukba)).isChecked());
		// With the first-letter switch off the button reads "we", yet the first slot still shows
		// "We"; with highlighting off the colour stays black.
		tap("we", "Paris");
		assertEquals("We", slot(0).getText().toString());
		assertEquals(Color.BLACK, slot(0).getCurrentTextColor());
	}

	@Test
	public void shuffleButton() {
		open(0);
		click(R.id.buttonShuffle);
		assertEquals("Smeshat!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "w600dp-h960dp")
	public void turnDevice() {
		open(0);
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertSame(k, controller.get());
		assertEquals(k.getString(R.string.checkbox_Podsvetka_), k.checkBoxPodsvetka.getText().toString());
		// The heights are those Konstruktor sets for this screen size in each orientation; the
		// same activity instance survives the change.
		assertEquals(248, k.FL_1.getLayoutParams().height);
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		assertEquals(k.getString(R.string.checkbox_Podsvetka), k.checkBoxPodsvetka.getText().toString());
		assertEquals(536, k.FL_2.getLayoutParams().height);
	}

	@Test
	public void progressKept() {
		open(0);
		tap("I", "live", "in", "London");
		word("on", true).performClick();
		click(R.id.buttonCheck);
		solveAll();
		controller.pause().stop();

		// Clearing the static arrays forces Menu.onCreate to rebuild them from preferences, so the
		// entries show what saveState wrote.
		Menu.themeDone = null;
		Menu.taskErrors = null;
		Menu menu = startMenu();
		assertEquals("Test 1 - done - wrong: 1\nPresent Simple (5)",
				((TextView) menu.themeList.getChildAt(0)).getText().toString());
		assertEquals("Test 2\nPast Simple (4)", ((TextView) menu.themeList.getChildAt(1)).getText().toString());
	}

	@Test
	public void lock() {
		// The lock flag is set directly, since the app never sets it.
		setDefaultPref("locked", true);
		open(0);
		tap("I", "live", "in", "London", ".");
		assertFalse(k.buttonCheck.isEnabled());
		// With the lock on, Check is disabled, yet placing the last word still checks the task,
		// while Again, saving and Test Again do nothing.
		assertTrue(text(R.id.tv_Statistika).startsWith("Checked: 1 Score: 1:0"));
		click(R.id.buttonAgain);
		assertEquals("I", slot(0).getText().toString());
		click(R.id.buttonRightAnswer);
		click(R.id.buttonResults);
		solveAll();
		click(R.id.buttonSaveResult);
		assertNull(dialog());
		click(R.id.buttonTestAgain);
		assertFalse(k.isFinishing());
	}

	@Test
	public void badTestFiles() {
		Menu.testFiles = new String[] { "test1", "wrong_count" };
		open(1);
		// A count line of 51 tasks exceeds the 50 that each row holds, so a toast reports it and
		// no words are laid out.
		assertEquals("Error: Kol_zadanii=51 NazvFaila=wrong_count", ShadowToast.getTextOfLatestToast());
		assertEquals(0, k.FL_2.getChildCount());

		Menu.testFiles = new String[] { "wrong_length" };
		open(0);
		boolean shown = false;
		// Every shown dialog is searched, because the latest one may not be the one with the
		// length report.
		for (Dialog d : ShadowDialog.getShownDialogs())
			shown |= message((AlertDialog) d).contains("Words > 13 in the task = 1");
		assertTrue(shown);
	}
}
