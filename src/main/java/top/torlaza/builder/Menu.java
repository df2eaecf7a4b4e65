/*
 * Lists the test files as tappable entries and holds, in static fields, the state that the puzzle
 * screen reads and writes: the chosen file and theme, the tapped title view, the screen size and
 * the progress of each theme. onCreate loads progress from the "Progress" preferences into
 * themeDone and taskErrors, onResume builds the list from those arrays, and saveState writes them
 * back. Because the arrays are static and created only in onCreate, onCreate must run before
 * themeTitle or saveState.
 */
package top.torlaza.builder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** The launcher: one entry per test file; a tap opens Konstruktor on it. */
public class Menu extends Activity {

	static String[] testFiles = { "test1", "test2", "test3" };
	static int testIndex = 0;
	static int themeNumber = 1;// 1-based
	static boolean[] themeDone;
	/**
	 * Each row has room for 50 tasks; the stored string fills a row from the front, so a shorter
	 * string leaves the remaining tasks false.
	 */
	static boolean[][] taskErrors;// a row per theme, 50 tasks
	static TextView themeTitleView;
	static double screenInches;
	static boolean saveAllowed = true;
	static final String progressPref = "Progress";
	LinearLayout themeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		themeList = findViewById(R.id.themeList);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Pixels divided by dots per inch give each side in inches, and hypot gives the diagonal:
		// 1080/420 and 1920/420 are about 2.57 and 4.57, so about 5.25 inches.
		screenInches = Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);

		SharedPreferences sPref = getSharedPreferences(progressPref, MODE_PRIVATE);
		themeDone = new boolean[testFiles.length];
		taskErrors = new boolean[testFiles.length][50];
		for (int i = 0; i < testFiles.length; i++) {
			themeDone[i] = sPref.getBoolean("themeDone" + i, false);
			// With no stored string, the empty default marks no task as wrong.
			String errors = sPref.getString("taskErrors" + i, "");
			for (int j = 0; j < errors.length(); j++)
				taskErrors[i][j] = errors.charAt(j) == '1';
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Built anew each time, so a theme finished in Konstruktor shows as done on return.
		themeList.removeAllViews();
		for (int i = 0; i < testFiles.length; i++) {
			// A final copy of the loop variable, which the listener needs because it runs later.
			final int index = i;
			TextView entry = new TextView(this);
			entry.setText(themeTitle(i));
			entry.setTextSize(18);
			entry.setPadding(0, 12, 0, 12);
			entry.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					testIndex = index;
					themeNumber = index + 1;
					themeTitleView = (TextView) v;
					startActivity(new Intent(Menu.this, Konstruktor.class));
				}
			});
			themeList.addView(entry);
		}
	}

	/**
	 * The file's title and progress on the first line, then its theme with the task count in
	 * brackets: Konstruktor drops the first line and cuts out the brackets.
	 */
	String themeTitle(int index) {
		String title = "", theme = "", count = "";
		try {
			// The raw resource is found by the file's name, so each name in testFiles needs a raw
			// file of that name.
			int resID = getResources().getIdentifier(testFiles[index], "raw", getPackageName());
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(getResources().openRawResource(resID)));
			title = reader.readLine();
			theme = reader.readLine();
			count = reader.readLine();
			reader.close();
		} catch (IOException e) {
			System.out.println(e);
		}

		int wrong = 0;
		for (boolean error : taskErrors[index])
			if (error)
				wrong++;
		// Only the part of the third line from its last "(" is kept: with "Test 1", theme done,
		// one wrong task and a count line ending "(5)", the result is "Test 1 - done - wrong:
		// 1\nPresent Simple (5)".
		return title + (themeDone[index] ? " - done" : "") + (wrong > 0 ? " - wrong: " + wrong : "")
				+ "\n" + theme + " " + count.substring(count.lastIndexOf("("));
	}

	/** Called when Konstruktor stops: keeps which themes are done and which tasks were wrong. */
	static void saveState(Context context) {
		SharedPreferences.Editor ed = context.getSharedPreferences(progressPref, MODE_PRIVATE).edit();
		for (int i = 0; i < themeDone.length; i++) {
			StringBuilder errors = new StringBuilder();
			for (boolean error : taskErrors[i])
				errors.append(error ? '1' : '0');
			ed.putBoolean("themeDone" + i, themeDone[i]);
			// Every row is written as 50 characters of '0' and '1', the format onCreate reads
			// back.
			ed.putString("taskErrors" + i, errors.toString());
		}
		// apply writes in the background, so the values are in memory at once but reach disk
		// later.
		ed.apply();
	}
}
