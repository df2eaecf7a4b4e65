/*
 * Tests the rules behind Konstruktor's actions rather than single taps: a task scores at most once
 * as right and once as wrong, the two switches read from the default preferences, a table of 100
 * rows counts as full, and the 13th slot still works. Each test sets preferences or test files
 * before open, because Konstruktor reads them when it starts.
 */
package top.torlaza.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;

/** The rules under the puzzle screen's actions: scoring, the switches, the full table, the 13 slots. */
public class RulesTest extends AppTestBase {

	@Test
	public void aTaskCountsAtMostOnceEachWay() {
		open(0);
		tap("I", "live", "in", "on", "lives");
		click(R.id.buttonCheck);
		click(R.id.buttonCheck);
		// Checking the same wrong answer twice still counts one wrong.
		assertTrue(text(R.id.tv_Statistika).startsWith("Checked: 1 Score: 0:1"));
		click(R.id.buttonAgain);
		tap("I", "live", "in", "London", ".");
		click(R.id.buttonCheck);
		// Redoing the task correctly adds a right without removing the wrong, giving 1:1.
		assertTrue(text(R.id.tv_Statistika).startsWith("Checked: 1 Score: 1:1"));
		click(R.id.buttonNext);
		click(R.id.buttonBefore);
		assertEquals(k.getResources().getColor(R.color.brown7), statusColour());
		// On returning, the status shows brown, and the task's wrong mark in Menu.taskErrors is
		// cleared.
		assertFalse(Menu.taskErrors[0][0]);
	}

	@Test
	public void withFirstLetterOffOnlyNamesAndIKeepTheirCapital() {
		setDefaultPref("CheckBox_Pervaya_Bukba", false);
		open(1);
		tap("we", "went", "to", "Paris");
		assertEquals("We", slot(0).getText().toString());
		open(0);
		// Here "I" and "London" are found only as capitalised buttons, since names and "I" keep
		// their capital.
		tap("I", "live", "in", "London");
	}

	@Test
	public void withHighlightingOffTheLastWordDoesNotCheck() {
		setDefaultPref("CheckBox_Podsvetka", false);
		open(0);
		tap("I", "live", "in", "London", ".");
		// With highlighting off, placing the last word does not check the task.
		assertTrue(text(R.id.tv_Statistika).startsWith("Checked: 0 Score: 0:0"));
	}

	@Test
	public void aFullTableSaysSoAndKeepsItsRows() {
		SharedPreferences.Editor ed = results().edit();
		// One hundred rows, N0 to N99, fill the table.
		for (int i = 0; i < 100; i++)
			ed.putString("N" + i, "Name" + i);
		ed.apply();
		open(0);
		solveAll();
		click(R.id.buttonSaveResult);
		((EditText) shadowOf(dialog()).getView()).setText("Anna");
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("The table is full! You can clear it.", message(dialog()));
		assertEquals("Name99", results().getString("N99", null));
		assertFalse(results().getAll().containsValue("Anna"));
	}

	@Test
	public void theLastOfThe13SlotsGivesItsWordBack() {
		Menu.testFiles = new String[] { "wrong_length" };
		open(0);
		// Thirteen words fill every slot, and the last slot can still give its word back.
		tap("I", "think", "that", "my", "old", "friend", "from", "the", "small", "town", "will", "come",
				"back");
		slot(12).performClick();
		assertEquals("", slot(12).getText().toString());
		word("back", true);
	}
}
