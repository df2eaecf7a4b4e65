/*
 * Runs a sentence-building puzzle. Task lines are read from raw text resources and split on "/"
 * into answer words, with optional distractor words after "|"; the words are shuffled into buttons
 * in FL_2, and each tap moves one into the first empty slot of FL_1. onCreate first parses every
 * file in Menu.testFiles to collect words that keep a capital letter, then parses the file at
 * Menu.testIndex into tasks and Podskazki and shows task 0 through loadTask. Navigation stores the
 * placed words in UsersAnswers and reloads the neighbouring task; checkAnswer compares the slots
 * with otvet and records the outcome in progress, solvedTask and Menu.taskErrors, which
 * updateStatistics turns into the on-screen counters. otvet and currentTask are shared by most
 * methods, so otvet must belong to the shown task before any comparison; finished results are kept
 * as 100 numbered records in the "MyPref" preferences.
 */
package top.torlaza.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Random;

/**
 * All per-test state lives in instance fields and is rebuilt in onCreate; TestAgain restarts the
 * activity, which resets progress, statsFinal and the stored answers together.
 */
public class Konstruktor extends Activity {
	
	/**
	 * Shared by both parsing passes in onCreate; each pass reassigns it and closes it at the end
	 * of its try block.
	 */
	BufferedReader _BufferedReader;
	StringBuffer TextBuffer;
	SharedPreferences sPref;
	SharedPreferences sPref1;
	FlexboxLayout FL_1, FL_2;
	RelativeLayout RL_1;
	LinearLayout LL_PODSKAZKA2;
	Button buttonSaveResult, buttonCheck, buttonRedGreen;
	CheckBox checkBoxPodsvetka;
	String namePref = "";
	/**
	 * Name of the preference file that holds the result table; ClearPref empties it and PutToPref
	 * rewrites it.
	 */
	final String pref = "MyPref";
	final int maxRecord = 100;
	RelativeLayout.LayoutParams relBtnParams;

	/**
	 * Raw resource id of the file most recently opened in onCreate, looked up by file name with
	 * getIdentifier.
	 */
	int resID_textArray;
	/**
	 * Set to true by checkAnswer once the row is full, whatever the verdict; the top-slot handler
	 * clears it when an answer position becomes blank and, while it stays true, recolours the
	 * correct prefix.
	 */
	Boolean allCorrect = false;
	/**
	 * Answer strings of the current test with words joined by "/", indexed from 0 to taskCount -
	 * 1; the 50 entries match the largest task count onCreate accepts.
	 */
	String tasks[] = new String[50];
	/**
	 * 1 once a full row for that task has been checked, right or wrong; countSolvedTasks counts
	 * these for the "Checked" figure.
	 */
	int solvedTask[] = new int[50];
	/**
	 * Per task, [0] becomes 1 after a correct check and [1] after a wrong one; both can be 1, and
	 * nothing in this class sets them back to 0.
	 */
	int progress[][] = new int[50][2];
	/**
	 * 1-based number of the shown task; every array lookup uses currentTask - 1.
	 */
	int currentTask = 1;
	/**
	 * Sums over progress rebuilt by recordAttempt: tasks ever checked correct and tasks ever
	 * checked wrong, so a task fixed after a mistake counts in both.
	 */
	int correctCount = 0;
	int wrongCount = 0;
	int userAttempts = 0;
	/**
	 * Task count of the current file, parsed from the third header line; the first parsing pass
	 * also writes it for every file it reads.
	 */
	int taskCount = 0;
	int solved = 0;
	/**
	 * Per task, the words the user had placed, joined by "/" in slot order; "" means nothing
	 * stored, and loadTask restores the row from it.
	 */
	String UsersAnswers[] = new String[50];
	/**
	 * Answer part of each task line that contains "|", written only by the first parsing pass in
	 * onCreate.
	 */
	String keyWords[] = new String[50];
	/**
	 * Distractor words after "|" for each task, joined by "/"; loadTask appends them to the answer
	 * words when it builds FL_2.
	 */
	String Podskazki[] = new String[50];
	/**
	 * otvet holds the current task's answer words and is reassigned by loadTask, hasMissingWords
	 * and both parsing passes; per_zadanie holds the shuffled words whose indices are the ids of
	 * the FL_2 buttons.
	 */
	String otvet[], Podskazka[], per_zadanie[], keyWordParts[];
	/**
	 * Capitalised words from all test files (excluding the first word of each task), filled from
	 * index 0 without gaps; loadTask stops scanning at the first null.
	 */
	String M_slov_s_bolshoi_bukvy[] = new String[300];
	String strNazvTesta = "", strPodNazvTesta = "", strCol_of_tasks = "";
	int szzDobavka = 18;
	/**
	 * Epoch seconds of the first word tap, 0 until then; getElapsedTime measures from it.
	 */
	long firstTapTime = 0;
	String elapsed_time, elapsed_time1;
	String testLabel, resultHtml;
	boolean statsFinal = false;
	/**
	 * When true, a placed word is coloured at once and a correct full row triggers the check
	 * automatically; saved in onStop.
	 */
	boolean highlightWords = true;
	AppUtils appUtils = new AppUtils();

	/**
	 * Preference keys of the 100 result records, built in onCreate as N, T, O and D plus the index
	 * for name, test label, result markup and date.
	 */
	String playerNameKeys[] = new String[maxRecord];
	String PoliNazvTestov[] = new String[maxRecord];
	String PoliRezultattyTestov[] = new String[maxRecord];
	String PoliVremiaNachala[] = new String[maxRecord];
	/**
	 * Values of the records; PutToPref and GetFromPref reload all 100 from preferences before use,
	 * and an empty name marks a free slot for saveResult.
	 */
	String playerNames[] = new String[maxRecord];
	String NazvTestov[] = new String[maxRecord];
	String RezultattyTestov[] = new String[maxRecord];
	String DatyTestov[] = new String[maxRecord];
	/**
	 * Date taken once in onCreate and stored with a saved result.
	 */
	String vremiaNachala;
	/**
	 * kolSlov is the number of "/" in the current task, one less than its words; kolZapoln is the
	 * number of filled slots; kolSlovSBolshojBukvy is the next free index in
	 * M_slov_s_bolshoi_bukvy.
	 */
	int kolSlov = 0, kolZapoln = 0, kolSlovSBolshojBukvy = 0;
	/**
	 * Set by the first tap on a bottom word; while it is false, BackFromDesigner closes without
	 * asking.
	 */
	boolean kasalis = false;// не касался ни разу интерфейса
	/**
	 * When false, loadTask lower-cases the first letter of bottom words except "I" and the words
	 * listed in M_slov_s_bolshoi_bukvy; the first slot of the row still gets a capital.
	 */
	boolean showCapitals = true;
	int colFNE = 0;
	/**
	 * Previous answer of the loaded task split on "/"; an empty stored answer splits into a single
	 * empty word.
	 */
	String userWords[];
	String All_words[];

	/**
	 * Fisher–Yates shuffle in place: walking down from the last index, each position i swaps with
	 * a random index from 0 to i, so every ordering is equally likely; arrays of length 0 or 1
	 * stay unchanged.
	 */
	static void shuffle(String[] a) {
		Random rnd = new Random();
		for (int i = a.length - 1; i > 0; i--) {
			int index = rnd.nextInt(i + 1);
			// Простой обмен a[index] и a[i].
			String temp = a[index];
			a[index] = a[i];
			a[i] = temp;
		}
	}

	/**
	 * Returns false at the first filled slot whose text differs from the answer word at the same
	 * index, compared exactly with only the answer word trimmed; empty slots are skipped, so a
	 * partial row that is right so far returns true. The bottom-button handler calls it only after
	 * the row is full.
	 */
	boolean esliPravilno() {
		for (int j = 0; j < FL_1.getChildCount(); j++) {
			final View v_f_f = FL_1.getChildAt(j);
			int id_f_f = v_f_f.getId();
			final Button tvTV_f_f = findViewById(id_f_f);

			String buf_St_f_f = tvTV_f_f.getText().toString();

			if (buf_St_f_f.trim().equals("") == true)
				continue;

			String St = otvet[j];
			if (buf_St_f_f.equals(St.trim()) == false) {
				return false;
			}

		}
		return true;
	}

	/**
	 * Closes at once if no bottom word was ever tapped; otherwise it asks for confirmation first.
	 */
	public void BackFromDesigner(View v) {
		if (kasalis == false) {
			finish();
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to exit?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * When AppUtils.isLocked reports true the tapped view is disabled, but the check below still
	 * runs.
	 */
	public void Check(View v) {
		if (AppUtils.isLocked(this)) {
			v.setEnabled(false);
		}

		checkAnswer();
	}

	/**
	 * After confirmation, every key in the "MyPref" file is removed, which empties all 100 result
	 * records; a second dialog reports it.
	 */
	public void ClearPref(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to clear the " + "Olympic Results Table? :)")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								sPref = getSharedPreferences(pref, MODE_PRIVATE);
								SharedPreferences.Editor ed = sPref.edit();
								ed.clear();
								ed.apply();

								AlertDialog.Builder builder = new AlertDialog.Builder(
										Konstruktor.this);
								builder.setTitle("\"English Puzzle\"")
										.setIcon(R.drawable.virgo)
										.setCancelable(false)
										.setMessage("The Olympic Results Table is cleared! :)")
										.setNegativeButton("ОК",
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,
															int id) {
														dialog.cancel();
													}
												});
								AlertDialog alert = builder.create();
								alert.show();
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Builds one line per record from all 100 stored slots, padded to widths 11, 7 and 9 with
	 * AppUtils.padRight so the monospace font lines up the columns; empty records still add a
	 * line.
	 */
	public void GetFromPref(View v) {// Olympic Results Table
		if (AppUtils.isLocked(this) == true)
			return;

		sPref = getSharedPreferences(pref, MODE_PRIVATE);

		String stroka_vyvoda = "";

		for (int col = 0; col < maxRecord; col++) {
			playerNames[col] = sPref.getString(playerNameKeys[col], "");
			NazvTestov[col] = sPref.getString(PoliNazvTestov[col], "");
			RezultattyTestov[col] = sPref.getString(PoliRezultattyTestov[col], "");
			DatyTestov[col] = sPref.getString(PoliVremiaNachala[col], "");

			stroka_vyvoda = stroka_vyvoda + AppUtils.padRight(playerNames[col], 11)
					+ AppUtils.padRight(NazvTestov[col], 7)
					+ AppUtils.padRight(RezultattyTestov[col], 9) + " &nbsp;" + DatyTestov[col] + "<br />";

		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("\"English Puzzle\"")
				.setMessage(stroka_vyvoda)
				.setIcon(R.drawable.virgo)
				.setCancelable(false)
				.setNegativeButton("OK, \"English Puzzle\"! :)",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
		AppUtils.styleDialog(alert);
		// The message and title views are looked up after show(), once the dialog has built them;
		// the title id is the platform's own "alertTitle" resource.
		TextView textView = alert.findViewById(android.R.id.message);
		textView.setTextSize(12);
		textView.setTypeface(Typeface.MONOSPACE);
		// The shown text is run through appUtils.toHtml and then Html.fromHtml before being set
		// back, so the message ends up as parsed HTML.
		stroka_vyvoda = appUtils.toHtml(textView.getText().toString());
		textView.setText(Html.fromHtml(stroka_vyvoda));
		int alertTitleId = getResources().getIdentifier("alertTitle", "id", "android");
		TextView alertTitle = alert.findViewById(alertTitleId);
		alertTitle.setTextSize(12);
	}

	/**
	 * Saves the finished test to the result table. When Menu.saveAllowed is false it leaves the
	 * activity instead, and it does nothing while the save button's text is gray, which
	 * updateStatistics keeps until every task has been checked.
	 */
	public void PutToPref(View v) {
		if (Menu.saveAllowed == false) {
			finish();
			return;
		}

		if (AppUtils.isLocked(this))
			return;

		if (buttonSaveResult.getCurrentTextColor() == Color.GRAY)
			return;

		sPref = getSharedPreferences(pref, MODE_PRIVATE);

		// All 100 records are reloaded first, because the dialog handler clears the file and
		// writes the whole table back.
		for (int col = 0; col < maxRecord; col++) {
			playerNames[col] = sPref.getString(playerNameKeys[col], "");
			NazvTestov[col] = sPref.getString(PoliNazvTestov[col], "");
			RezultattyTestov[col] = sPref.getString(PoliRezultattyTestov[col], "");
			DatyTestov[col] = sPref.getString(PoliVremiaNachala[col], "");
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("English Puzzle. To save Test result...");
		alert.setMessage("What is your name? \n(from 3 to 10 alphanumeric characters)");

		// здесь вы создаете EditText объект, для использования его в поле
		// ответа
		final EditText input = new EditText(this);
		alert.setView(input);

		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// если нажали OK, то, получаем введенное значение.
				namePref = input.getText().toString() + "          ";

				// A name made only of spaces saves nothing.
				if (namePref.trim().equals("")) {
					return;
				}

				// The ten spaces appended above keep substring(0, 10) in range for short input:
				// "Ann" gives "Ann", while "Alexandrina" gives "Alexandrin". This cut and the
				// blank test are the only checks applied to the name.
				namePref = namePref.substring(0, 10).trim();
				// Uses the 1-based test number, so testIndex 2 gives "Test3".
				testLabel = "Test" + (Menu.testIndex + 1);

				// Здесь формируем строку с результатом
				String s1 = (wrongCount > 0) ? "<font color='red'>"
						: "<font color='#00ac00'>";

				// Result markup: the correct count left-padded to width 2 in green, a colon, the
				// wrong count right-padded to 2 in red when nonzero and green otherwise, then the
				// elapsed seconds left-padded to 4 in blue.
				resultHtml = "<font color='#00ac00'><b>"
						+ AppUtils.padLeft(correctCount + "", 2)
						+ "</font>:" + s1
						+ AppUtils.padRight(wrongCount + "", 2) + "</b></font>"
						+ "<font color='blue'>" + AppUtils.padLeft(elapsed_time, 4)
						+ "</font>";

				// Получаем доступ к редактору
				// SharedPreferences
				SharedPreferences.Editor ed = sPref.edit();
				// The file is cleared and every record is put back, so one apply rewrites the
				// whole table. saveResult must run first to place the new record in the first
				// empty slot; when the table is full it only shows a dialog and the old records
				// are written back unchanged.
				ed.clear();

				saveResult(namePref, testLabel, resultHtml,
						vremiaNachala);

				for (int col = 0; col < maxRecord; col++) {
					// Записываем значения
					ed.putString(playerNameKeys[col], playerNames[col]);
					ed.putString(PoliNazvTestov[col], NazvTestov[col]);
					ed.putString(PoliRezultattyTestov[col], RezultattyTestov[col]);
					ed.putString(PoliVremiaNachala[col], DatyTestov[col]);
				}

				ed.apply();
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		alert.show();
	}

	/**
	 * Shows the current answer words separated by spaces; nothing is shown when otvet has no
	 * words.
	 */
	public void RightAnswer(View v) {
		if (AppUtils.isLocked(this) == true)
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		String stroka_vyvoda = "";
		for (int col = 0; col < otvet.length; col++) {
			stroka_vyvoda = stroka_vyvoda + otvet[col] + " ";
		}

		if (stroka_vyvoda.equals(""))
			return;

		// Установка заголовка диалогового окна
		builder.setTitle("English Puzzle")
				.setMessage(stroka_vyvoda)
				.setIcon(R.drawable.virgo)
				.setCancelable(false)
				.setNegativeButton("OK, English Puzzle! :)",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
		// The message view exists only after show(); its text is converted to HTML and set back at
		// size 16.
		TextView messageText = alert.findViewById(android.R.id.message);
		messageText.setTextSize(16);
		stroka_vyvoda = appUtils.toHtml(messageText.getText().toString().trim());
		messageText.setText(Html.fromHtml(stroka_vyvoda));
		int alertTitleId = getResources().getIdentifier("alertTitle", "id", "android");
		TextView alertTitle = alert.findViewById(alertTitleId);
		alertTitle.setTextSize(13);
	}

	/**
	 * Only shows a toast; nothing is reordered here.
	 */
	public void SmeshatVoprosy(View v) {
		Toast.makeText(getApplicationContext(), "Smeshat!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The stored answer is forgotten and every slot emptied before loadTask, so the reload sees
	 * one empty word and shows all bottom words as unused. The progress flags are kept; the
	 * indicator is reset to gray after updateStatistics, which may have coloured it.
	 */
	public void TaskAgain(View v) {
		if (AppUtils.isLocked(this))
			return;

		UsersAnswers[currentTask - 1] = "";

		for (int i = 0; i < FL_1.getChildCount(); i++) {
			final View v_left = FL_1.getChildAt(i);
			int id_left = v_left.getId();
			Button tvTW_left = findViewById(id_left);
			tvTW_left.setText("");
			tvTW_left.setBackgroundResource(R.drawable.selector_pusto_ot_knopki);
		}

		loadTask(currentTask - 1);

		updateStatistics();
		updateHintVisibility();
		buttonRedGreen.setBackgroundResource(R.color.gray84);
	}

	public void TestAgain(View v) {
		if (AppUtils.isLocked(this))
			return;

		// Starting a fresh Intent for this class and finishing the current instance rebuilds every
		// field, which resets progress, statsFinal and the stored answers.
		Intent i = new Intent(this, getClass()); // Такой код позволяет рестартануть текущую активность с
									// начала
		this.finish();
		this.startActivity(i);
	}
	
	/**
	 * True if any of the first taskCount tasks has ever been checked wrong; updateStatistics uses
	 * it to colour the wrong count.
	 */
	public boolean hasWrongAnswer() {
		for (int i = 0; i < taskCount; i++) {
			if (progress[i][1] == 1) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sets each slot's background from whether it holds text and shows only the first otvet.length
	 * slots; INVISIBLE keeps the space of the hidden slots. For a 4-word answer, slots 0 to 3 are
	 * shown. otvet must already belong to the shown task.
	 */
	public void updateButtonVisibility(FlexboxLayout layout) {
		int answersCount = otvet.length;
		for (int i = 0; i < layout.getChildCount(); i++) {
			Button btn = findViewById(layout.getChildAt(i).getId());
			// Пустая кнопка — пустой фон, заполненная — обычный
			if (btn.getText().toString().trim().isEmpty()) {
				btn.setBackgroundResource(R.drawable.selector_pusto_ot_knopki);
			} else {
				btn.setBackgroundResource(R.drawable.selector_for_b1);
			}
			// Показываем только нужное количество кнопок
			if (i < answersCount) {
				btn.setVisibility(View.VISIBLE);
			} else {
				btn.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Counts "/" characters in the current task, which is one less than its word count:
	 * "I/am/here/." gives 3 for 4 words. Callers compare filled slots with this value and allow
	 * for that offset.
	 */
	int countWords() {
		kolSlov = 0;
		for (int i = 0; i < tasks[currentTask - 1].length(); i++) {
			if (tasks[currentTask - 1].substring(i, i + 1).equals("/")) {
				++kolSlov;
			}
		}
		return kolSlov;
	}

	
	/**
	 * Only the flag changes; loadTask reads it the next time it builds the bottom buttons, and
	 * onStop saves it.
	 */
	public void checkbox_Pervaya_Bukba(View view) {
	    CheckBox checkBoxTemp = (CheckBox) view;
	    showCapitals = checkBoxTemp.isChecked();
	}

	/**
	 * Read on each later word tap and saved in onStop.
	 */
	public void checkbox_Podsvetka_Click(View view) {
	    CheckBox checkBoxTemp = (CheckBox) view;
	    highlightWords = checkBoxTemp.isChecked();
	}
	
	/**
	 * Number of slots in FL_1 with non-blank text; gaps left by removed words are not counted.
	 */
	int countFilledButtons() {
		int tempCount = 0;
		for (int i = 0; i < FL_1.getChildCount(); i++) {
			final View child = FL_1.getChildAt(i);
			Button b = findViewById(child.getId());
			if (!b.getText().toString().trim().isEmpty()) {
				tempCount++;
			}
		}
		return tempCount;
	}

	/**
	 * Applies only when Menu.screenInches is over 4.2; the heights are layout-parameter values in
	 * pixels.
	 */
	void setLandscapeLayout() {
		if (Menu.screenInches > 4.2) {
			checkBoxPodsvetka.setText(R.string.checkbox_Podsvetka_);
			FL_1.getLayoutParams().height = 248;
			FL_2.getLayoutParams().height = 264;
		}
	}
	
	/**
	 * Restores the normal weight and DarkBrown colour that mark the Check button as not ready.
	 */
	void resetCheckButton() {
	    buttonCheck.setTypeface(null, Typeface.NORMAL);
	    buttonCheck.setTextColor(getResources().getColor(R.color.DarkBrown));
	}
	
	public void markCorrectWords(FlexboxLayout layout) {
	    boolean prefixCorrect = true;
	    
	    for (int i = 0; i < layout.getChildCount(); i++) {
	        Button b = findViewById(layout.getChildAt(i).getId());
	        String text = b.getText().toString().trim();

	        if (i < otvet.length) {
	            if (otvet[i].trim().equals(text) && prefixCorrect) {
	                b.setTextColor(getResources().getColor(R.color.darkGreen));
	            } else {
	                prefixCorrect = false;
	                b.setTextColor(Color.BLACK);
	            }
	        }
	    }
	}
	
	/**
	 * Counts entries equal to 1 across all 50 entries; entries beyond taskCount stay 0, so the
	 * result never exceeds taskCount.
	 */
	public int countSolvedTasks() {
	    int count = 0;
	    for (int s : solvedTask) {
	        if (s == 1) count++;
	    }
	    return count;
	}
	
	/**
	 * Same size threshold as setLandscapeLayout, with the taller portrait heights.
	 */
	void setPortraitLayout() {
		if (Menu.screenInches > 4.2) {
			checkBoxPodsvetka.setText(R.string.checkbox_Podsvetka);
			FL_1.getLayoutParams().height = 427;
			FL_2.getLayoutParams().height = 536;
		}
	}
	
	/**
	 * As a side effect it reloads otvet for currentTask, then reports whether a blank slot sits at
	 * an index whose answer word is not empty.
	 */
	public boolean hasMissingWords(FlexboxLayout layout) {
	    otvet = tasks[currentTask - 1].split("/");
	    for (int i = 0; i < layout.getChildCount(); i++) {
	        final View v = layout.getChildAt(i);
	        Button btn = findViewById(v.getId());
	        if (btn.getText().toString().trim().isEmpty() && !otvet[i].equals("")) {
	            return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * True when every slot is blank, including when FL_1 has no children.
	 */
	public boolean isLayoutEmpty(FlexboxLayout layout) {
	    for (int i = 0; i < layout.getChildCount(); i++) {
	        final View v = layout.getChildAt(i);
	        Button tvTV = findViewById(v.getId());
	        String buf_St = tvTV.getText().toString();
	        if (!buf_St.trim().equals("")) {
	            return false;
	        }
	    }
	    return true;
	}
	
	/**
	 * Same background rule as updateButtonVisibility, without changing visibility.
	 */
	public void refreshBackgrounds(FlexboxLayout layout) {
	    for (int i = 0; i < layout.getChildCount(); i++) {
	        final View v = layout.getChildAt(i);
	        Button btn = findViewById(v.getId());
	        if (btn.getText().toString().trim().isEmpty()) {
	            btn.setBackgroundResource(R.drawable.selector_pusto_ot_knopki);
	        } else {
	            btn.setBackgroundResource(R.drawable.selector_for_b1);
	        }
	    }
	}
	
	void updateCheckButton() {
	    // With a 4-word answer kolSlov is 3, so the bold green style appears once 3 slots are
	    // filled, just before the last tap places the fourth word.
	    kolZapoln = countFilledButtons();
	    kolSlov = countWords();
	    // Reached both before a tap places its word and after navigation. The bold green style is
	    // applied only while buttonRedGreen shows the neutral gray84 background. The cast assumes
	    // that background is a ColorDrawable; every background this class sets on buttonRedGreen
	    // comes from a colour resource.
	    if (kolZapoln >= kolSlov) {
	        ColorDrawable activityDrawable = (ColorDrawable) buttonRedGreen.getBackground();
	        int activityColor = activityDrawable.getColor();
	        if (activityColor != getResources().getColor(R.color.gray84)) return;
	        buttonCheck.setTypeface(null, Typeface.BOLD);
	        buttonCheck.setTextColor(getResources().getColor(R.color.darkGreen));
	    } else {
	        buttonCheck.setTypeface(null, Typeface.NORMAL);
	        buttonCheck.setTextColor(getResources().getColor(R.color.DarkBrown));
	    }
	}
	
	/**
	 * Per-slot verdict with no prefix rule: green where the trimmed text equals the answer word
	 * exactly, red otherwise, including empty slots within the answer length.
	 */
	public void markWordColors(FlexboxLayout layout) {
	    for (int i = 0; i < layout.getChildCount(); i++) {
	        Button b = findViewById(layout.getChildAt(i).getId());
	        String text = b.getText().toString().trim();
	        
	        if (i < otvet.length) {
	            int color = otvet[i].trim().equals(text) ? getResources().getColor(R.color.darkGreen) : Color.RED;
	            b.setTextColor(color);
	        }
	    }
	}
	
	public void setTextColorAll(FlexboxLayout layout, int color) {
	    for (int i = 0; i < layout.getChildCount(); i++) {
	        Button b = findViewById(layout.getChildAt(i).getId());
	        b.setTextColor(color);
	    }
	}

	/**
	 * Resizes the two layouts when the orientation changes while the activity stays alive; any
	 * other orientation value changes nothing.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		int orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setLandscapeLayout();
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setPortraitLayout();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.konstruktor);
		FL_1 = findViewById(R.id.FL_1);
		FL_2 = findViewById(R.id.FL_2);
		LL_PODSKAZKA2 = findViewById(R.id.LL_PODSKAZKA2);
		RL_1 = findViewById(R.id.RL_1);
		buttonSaveResult = findViewById(R.id.buttonSaveResult);

		// Читаем значение параметров по их ID:
		sPref1 = PreferenceManager.getDefaultSharedPreferences(this);
		// These flags come from the default preferences that onStop writes, with true when nothing
		// is stored.
		highlightWords = sPref1.getBoolean("CheckBox_Podsvetka", true);
		showCapitals = sPref1.getBoolean("CheckBox_Pervaya_Bukba", true);
		CheckBox cb_Podsvetka = findViewById(R.id.checkBoxPodsvetka);
		if (highlightWords == true)
			cb_Podsvetka.setChecked(true);
		else
			cb_Podsvetka.setChecked(false);

		CheckBox cb_Pervaya_Bukba = findViewById(R.id.checkBoxPervayaBukba);
		if (showCapitals == true)
			cb_Pervaya_Bukba.setChecked(true);
		else
			cb_Pervaya_Bukba.setChecked(false);

		checkBoxPodsvetka = findViewById(R.id.checkBoxPodsvetka);

		vremiaNachala = AppUtils.currentDate();

		// Each record starts empty and gets its keys; slot 7, for example, uses N7, T7, O7 and D7.
		for (int h = 0; h < maxRecord; h++) {
			playerNames[h] = "";
			NazvTestov[h] = "";
			RezultattyTestov[h] = "";
			DatyTestov[h] = "";

			playerNameKeys[h] = "N" + h;
			PoliNazvTestov[h] = "T" + h;
			PoliRezultattyTestov[h] = "O" + h;
			PoliVremiaNachala[h] = "D" + h;
		}

		relBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		buttonCheck = findViewById(R.id.buttonCheck);
		buttonRedGreen = findViewById(R.id.buttonRedGreen);
		// The indicator starts at gray84; updateCheckButton styles the Check button only while the
		// indicator keeps that colour.
		buttonRedGreen.setBackgroundResource(R.color.gray84);
		TextView tv_Nagl = findViewById(R.id.tv_Click_here_first);
		tv_Nagl.setText(Html.fromHtml(tv_Nagl.getText().toString()));

		TextView tv_Click_here = findViewById(R.id.tv_Click_here_then);
		tv_Click_here.setText(Html.fromHtml(tv_Click_here.getText().toString()));

		TextView tvPodskazka2 = findViewById(R.id.tvPodskazka2);
		// Drops the first line of the menu's theme title, joins the rest with spaces and cuts out
		// the first "(...)" part, so "Theme 3\nPresent\nSimple (12)" gives "Theme: Present Simple"
		// followed by spaces and the hint line. The title must contain "(" and ")" for the cut.
		String buf_Nazv_Tem = Menu.themeTitleView.getText().toString();
		buf_Nazv_Tem = buf_Nazv_Tem.substring(buf_Nazv_Tem.indexOf("\n") + 1);// Название темы без первой строки
		buf_Nazv_Tem = buf_Nazv_Tem.replaceAll("\n", " ") + " ";
		buf_Nazv_Tem = buf_Nazv_Tem.substring(0, buf_Nazv_Tem.indexOf("(")) + buf_Nazv_Tem.substring(buf_Nazv_Tem.indexOf(")") + 1);
		buf_Nazv_Tem = "Theme: " + buf_Nazv_Tem;
		buf_Nazv_Tem = buf_Nazv_Tem + "\n(If necessary, please click on the button with the error…)";
		tvPodskazka2.setText(buf_Nazv_Tem.trim());
		
		// Определяем количество заданий в файле со словами (min = 1, max = 50)
		for (int i_f = 0; i_f < Menu.testFiles.length; i_f++) {

			int j = 0;
			// This pass reads every test file so that M_slov_s_bolshoi_bukvy covers all of them,
			// and reports bad task or word counts with a toast or dialog. It also writes tasks,
			// Podskazki, keyWords and taskCount; the second pass overwrites tasks, Podskazki and
			// taskCount for the current file.
			try {
				String NazvFaila_f2 = Menu.testFiles[i_f];
				resID_textArray = getResources().getIdentifier(NazvFaila_f2, "raw", getPackageName());
				InputStream is = getResources().openRawResource(resID_textArray);
				_BufferedReader = new BufferedReader(new InputStreamReader(is));

				strNazvTesta = _BufferedReader.readLine();
				strPodNazvTesta = _BufferedReader.readLine();
				strCol_of_tasks = _BufferedReader.readLine();

				// The task count is the number inside the last "(...)" of the third header line;
				// for example, "... (12)" gives 12. If the value is out of range, this pass shows
				// a toast and skips the file's tasks.
				int nachalo = strCol_of_tasks.lastIndexOf("(");
				int konec = strCol_of_tasks.indexOf(")", nachalo);
				if (nachalo != 0) {
					taskCount = Integer.parseInt(strCol_of_tasks.substring(nachalo + 1, konec));
				}

				if (taskCount <= 0 || taskCount > 50) {
					Toast.makeText(getApplicationContext(), "Error 1: " + 
							"NazvFaila=" + NazvFaila_f2 + " " + "Kol_zadanii=" + taskCount, 
							Toast.LENGTH_SHORT).show();
					// Zeroing skips the task loop for this file only; the outer loop goes on with
					// the next file.
					taskCount = 0;
				}

				for (j = 0; j < taskCount; j++) {

					// A blank line does not use up a task index: j is stepped back and the next
					// line is read.
					String tbuf = _BufferedReader.readLine().trim();

					if (tbuf.equals("") == true) {
						j--;// пустые строки не считаем заданиями
						continue;
					}
					// Обозначать ".", "/" и пробел между " / " одним символом /
					tbuf = tbuf.replaceAll("^\\d{1,2}\\.", ""); // удаляем номер задания
					// Together with the number removal above, these steps turn "3. I / am / here /
					// ." into "I/am/here/.": spaces around "/" and before "." are removed and runs
					// of spaces become one.
					tbuf = tbuf.trim();
					tbuf = tbuf.replaceAll("[ ]*[/][ ]*", "/");// "/"
					tbuf = tbuf.replaceAll("[ ]*[.]", ".");// "."
					tbuf = tbuf.replaceAll("[ ]{2,}", " ");

					// Text after the first "|" holds the distractor words; a "|" at index 0 is not
					// treated as a separator and stays in the task string.
					int nTXT = tbuf.indexOf("|");
					if (nTXT > 0) {
						keyWords[j] = tbuf.substring(0, nTXT).trim();// Ключевые слова

						Podskazki[j] = tbuf.substring(nTXT + 1);// Подсказки
						Podskazki[j] = Podskazki[j].trim();
						
						// Находим слова с Большой Буквы
						keyWordParts = keyWords[j].split("/");

						// The scan starts at index 1 because the first word is capitalised by its
						// position; "I" and "What" are skipped too. The 300-entry array is shared
						// by all files.
						for (int h = 1; h < keyWordParts.length; h++) {
							String word = keyWordParts[h];
							if (word.equals("I") == true)
								continue;
							if (word.equals("What") == true)
								continue;

							if (AppUtils.startsWithCapital(word)) {
								M_slov_s_bolshoi_bukvy[kolSlovSBolshojBukvy] = word;
								kolSlovSBolshojBukvy++;
							}
						}
						
						Podskazka = Podskazki[j].split("/");
						
						// From here tbuf holds only the answer words.
						tbuf = tbuf.substring(0, nTXT).trim();
					}

					tasks[j] = tbuf;
					otvet = tbuf.split("/");

					// Only the answer words count toward this limit; the task is kept even when
					// the dialog reports more than 13. loadTask separately checks answer plus
					// distractor words.
					if (otvet.length > 13) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						String buf_msg = "Error 2: " + "NazvFaila=" + NazvFaila_f2 + 
								" " + "Words > 13 in the task = " + (j + 1);

						builder.setTitle("English Puzzle").setMessage(buf_msg)
							.setIcon(R.drawable.virgo)
							.setCancelable(false)
							.setNegativeButton("English Tenses. Konstruktor",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
						AlertDialog alert = builder.create();
						alert.show();
						// Message and title views are read after show() so their sizes can be set.
						TextView messageText = alert.findViewById(android.R.id.message);
						messageText.setTextSize(12);
						buf_msg = messageText.getText().toString();
						buf_msg = appUtils.toHtml(buf_msg);
						messageText.setText(Html.fromHtml(buf_msg));
						int alertTitleId = getResources().getIdentifier("alertTitle", "id", "android");
						TextView alertTitle = alert.findViewById(alertTitleId);
						alertTitle.setTextSize(13);

					}

				}
				_BufferedReader.close();
			} catch (FileNotFoundException e) {
				System.out.println(e);
			} catch (IOException e) {
				System.out.println(e);
			}
		}
		// Logs the collected capital words, skipping unused null entries.
		for (int i = 0; i < M_slov_s_bolshoi_bukvy.length; i++) {
			if (M_slov_s_bolshoi_bukvy[i] != null)
				Log.v("Konstruktor", "9999 M_slov_s_bolshoi_bukvy[" + i + "]=" + 
						M_slov_s_bolshoi_bukvy[i]);
		}

		// Очищаем ответы пользователя
		for (int i0 = 0; i0 < UsersAnswers.length; i0++) {
			// Every stored answer starts empty, so on a first visit loadTask shows all bottom
			// words as unused.
			UsersAnswers[i0] = "";
		}

		// Определяем количество заданий в текущем файле
		// + заполняем масив заданий
		
		TextBuffer = new StringBuffer();

		try {
			// Second pass: only the file at Menu.testIndex is read into tasks and Podskazki, using
			// the same header and line rules as the first pass.
			String NazvFaila_f = Menu.testFiles[Menu.testIndex];

			resID_textArray = getResources().getIdentifier(NazvFaila_f, "raw", getPackageName());
			InputStream is = getResources().openRawResource(resID_textArray);

			_BufferedReader = new BufferedReader(new InputStreamReader(is));

			strNazvTesta = _BufferedReader.readLine();
			strPodNazvTesta = _BufferedReader.readLine();
			strCol_of_tasks = _BufferedReader.readLine();

			int nachalo = strCol_of_tasks.lastIndexOf("(");
			int konec = strCol_of_tasks.indexOf(")", nachalo);
			if (nachalo != 0) {
				taskCount = Integer.parseInt(strCol_of_tasks.substring(nachalo + 1, konec));
			}

			if (taskCount <= 0 || taskCount > 50) {
				Toast.makeText(getApplicationContext(), 
						"Error: " + "Kol_zadanii=" + taskCount + " " + "NazvFaila=" + NazvFaila_f, 
						Toast.LENGTH_SHORT).show();
				// Returning here leaves the navigation listeners unset and no task loaded.
				return;
			}
			
			for (int j = 0; j < taskCount; j++) {
				String s = _BufferedReader.readLine().trim();
				
				if (s.equals("") == true) {
					j--;// пустые строки не считаем заданиями
					continue;
				}
				
				// Обозначать ".", "/" и пробел между " / " одним символом /
		
				s = s.replaceAll("^\\d{1,2}\\.", "");// удаляем номер задания
				// Same normalisation as the first pass, after the task number is removed above.
				s = s.trim();
				s = s.replaceAll("[ ]*[/][ ]*", "/");// "/"
				s = s.replaceAll("[ ]*[.]", ".");// "."
				s = s.replaceAll("[ ]{2,}", " ");
				// Defaulting to no distractors means loadTask's split of the task plus "/" and ""
				// yields only the answer words, because String.split drops trailing empty strings.
				Podskazki[j] = "";// задание без подсказок
				int nTXT = s.indexOf("|");
				if (nTXT > 0) {
					Podskazki[j] = s.substring(nTXT + 1).trim();
					keyWordParts = keyWords[j].split("/");
					Podskazka = Podskazki[j].split("/");
					s = s.substring(0, nTXT).trim();
				}
				tasks[j] = s;
			}
			
			_BufferedReader.close();
		} catch (FileNotFoundException e) {
			System.out.println(e);
		} catch (IOException e) {
			System.out.println(e);
		}

		 Button buttonNext = findViewById(R.id.buttonNext);
		 buttonNext.setOnClickListener(new View.OnClickListener() {
		
		 @Override
		 public void onClick(View v) {
		// Indicator and Check button go back to neutral before moving, so updateCheckButton can
		// judge the new task afresh.
		buttonRedGreen.setBackgroundResource(R.color.gray84);
		resetCheckButton();

		// Collects filled slots in order into a "/"-joined answer, skipping gaps and clearing each
		// slot: slots I, empty, here give "I/here". Only a non-empty row is stored, under the task
		// being left.
		StringBuilder sb_tasks = new StringBuilder();
		for(int n = 0; n<FL_1.getChildCount(); n++){
			int i_f_f = FL_1.getChildAt(n).getId();
			Button but_f_f = findViewById(i_f_f);
			String buf_for = but_f_f.getText().toString();
			if (!buf_for.trim().equals("")) {
				sb_tasks.append(but_f_f.getText().toString().trim()).append("/");
				but_f_f.setText("");
			}
		}
		if (!(sb_tasks.toString()).trim().equals("")) {
			sb_tasks = new StringBuilder(sb_tasks.substring(0, sb_tasks.length() - 1));
			UsersAnswers[currentTask - 1] = sb_tasks.toString();
		}

		// Wraps around from the last task to task 1.
		if (currentTask < taskCount) {
			currentTask++;
		} else {
			currentTask = 1;
		}
		
		loadTask(currentTask - 1);
		updateStatistics();
		updateHintVisibility();
		
		// A task checked at least once shows its right and wrong colours again; an unchecked one
		// shows black words.
		if ((progress[currentTask - 1][0] == 1)
				|| (progress[currentTask - 1][1] == 1)) {
			markWordColors(FL_1);
		} else {
			setTextColorAll(FL_1, Color.BLACK);
		}
		updateButtonVisibility(FL_1);
		updateCheckButton();
			
		 }
		 });
		
		 Button buttonBefore = findViewById(R.id.buttonBefore);
		 buttonBefore.setOnClickListener(new View.OnClickListener() {
		
		 @Override
		 public void onClick(View v) {
		buttonRedGreen.setBackgroundResource(R.color.gray84);
		resetCheckButton();

		// Same save step as the Next handler, for the task being left.
		StringBuilder sb_tasks = new StringBuilder();
		for(int n = 0; n<FL_1.getChildCount(); n++){
			int i_f_f = FL_1.getChildAt(n).getId();
			Button but_f_f = findViewById(i_f_f);
			String buf_for = but_f_f.getText().toString();
			if (!buf_for.trim().equals("")) {
				sb_tasks.append(but_f_f.getText().toString().trim()).append("/");
				but_f_f.setText("");
			}
		}
		if (!(sb_tasks.toString()).trim().equals("")) {
			sb_tasks = new StringBuilder(sb_tasks.substring(0, sb_tasks.length() - 1));
			UsersAnswers[currentTask - 1] = sb_tasks.toString();
		}
		
		// Wraps around from task 1 to the last task.
		if (currentTask > 1) {
			currentTask--;
		} else {
			currentTask = taskCount;
		}
		
		loadTask(currentTask - 1);
		updateStatistics();
		updateHintVisibility();
		
		if ((progress[currentTask - 1][0] == 1)
				|| (progress[currentTask - 1][1] == 1)) {
			markWordColors(FL_1);
		} else {
			setTextColorAll(FL_1, Color.BLACK);
		}
		updateButtonVisibility(FL_1);
		updateCheckButton();
			
		 }
		 });

		// Task 0 is shown first; its slots start empty because UsersAnswers was cleared above.
		loadTask(0);
		updateButtonVisibility(FL_1);
		showTestNumber();
		updateStatistics();
	}

	@Override
	protected void onStop() {
		// The checkbox flags are written to the default preferences that onCreate reads next time.
		SharedPreferences.Editor ed1 = sPref1.edit();
		ed1.putBoolean("CheckBox_Podsvetka", highlightWords);
		ed1.putBoolean("CheckBox_Pervaya_Bukba", showCapitals);
		ed1.apply();

		super.onStop();

		Menu.saveState(getApplicationContext());

	}

	/**
	 * Sets the correct or wrong flag of currentTask in progress, mirrors it into Menu.taskErrors
	 * for the 1-based Menu.themeNumber, then recounts both totals over all 50 rows. With one task
	 * answered wrong and then right, the score reads 1:1 while its taskErrors entry ends false.
	 */
	public void recordAttempt(boolean isCorrect) {
		correctCount = 0;
		wrongCount = 0;
		userAttempts++;
		
		if (isCorrect) {
			progress[currentTask - 1][0] = 1;// инициируем
			Menu.taskErrors[Menu.themeNumber - 1][currentTask - 1] = false;// сброс
		} else {
			progress[currentTask - 1][1] = 1;// инициируем
			Menu.taskErrors[Menu.themeNumber - 1][currentTask - 1] = true;// отметка
		}

		for (int row = 0; row < progress.length; row++) {
			correctCount += progress[row][0];
			wrongCount += progress[row][1];
		}
	}

	/**
	 * Whole seconds since the first word tap, as text; "0" before any tap. Both times are cut to
	 * whole seconds, so a first tap at 100.9 s and now at 102.1 s give "2".
	 */
	public String getElapsedTime() {
		long currentSeconds = System.currentTimeMillis() / 1000L;
		if (firstTapTime == 0) {
			return "0";
		} else {
			long elapsedSeconds = currentSeconds - firstTapTime;
			return elapsedSeconds + "";
		}
	}

	/**
	 * Returns 0 and records nothing if fewer slots are filled than the answer has words. Otherwise
	 * the task is marked checked and slots are compared in order, exactly after trimming: the
	 * first mismatch records a wrong attempt, turns the indicator red and returns -1; a full match
	 * turns every word green, records a correct attempt and returns 1.
	 */
	public int checkAnswer() {
		resetCheckButton();
		int answersCount = 0;
		for (int i = 0; i < FL_1.getChildCount(); i++) {
			int id = FL_1.getChildAt(i).getId();
			Button btn = findViewById(id);
			String text = btn.getText().toString().trim();
			if (!text.isEmpty()) {
				answersCount++;
			}
		}

		if (otvet.length > answersCount) return 0;
		solvedTask[currentTask - 1] = 1;

		allCorrect = true;
		for (int i = 0; i < FL_1.getChildCount(); i++) {
			int leftId = FL_1.getChildAt(i).getId();
			Button leftBtn = findViewById(leftId);
			String text = leftBtn.getText().toString().trim();
			if (i < otvet.length && !otvet[i].trim().equals(text)) {
				// The mismatched slot is set red, then markWordColors recolours the whole row with
				// its own per-slot verdict.
				leftBtn.setTextColor(Color.RED);
				markWordColors(FL_1);
				recordAttempt(false);
				updateStatistics();
				buttonRedGreen.setBackgroundResource(R.color.red);
				return -1;
			}
		}

		setTextColorAll(FL_1, getResources().getColor(R.color.darkGreen));
		recordAttempt(true);
		updateStatistics();
		buttonRedGreen.setBackgroundResource(R.color.middleGreen1);
		return 1;
	}

	/**
	 * The follow-up prompt is visible exactly when at least one slot holds text.
	 */
	public void updateHintVisibility() {
		TextView tvClickPrompt = findViewById(R.id.tv_Click_here_then);

		for (int i = 0; i < FL_1.getChildCount(); i++) {
			final View v_f_f = FL_1.getChildAt(i);
			int id_f_f = v_f_f.getId();
			final Button tvTV_f_f = findViewById(id_f_f);
			String buf_St_f_f = tvTV_f_f.getText().toString();
	
			if (!buf_St_f_f.trim().equals("")) {
				tvClickPrompt.setVisibility(View.VISIBLE);
				return;
			}
		}

		tvClickPrompt.setVisibility(View.INVISIBLE);
	}

	/**
	 * Writes into the first record with an empty name; records are filled only this way and
	 * cleared all at once, so used entries stay packed from index 0. When all 100 are used it
	 * shows a "table is full" dialog and stores nothing.
	 */
	public void saveResult(String name, String testName, String result, String date) {
		for (int i = 0; i < playerNames.length; i++) {
			if (playerNames[i].equals("")) {
				playerNames[i] = name;
				NazvTestov[i] = testName;
				RezultattyTestov[i] = result;
				DatyTestov[i] = date;
				return;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("\"English Puzzle\"")
				.setMessage("The table is full!" + " You can clear it.")
				.setIcon(R.drawable.virgo)
				.setCancelable(false)
				.setNegativeButton("OK, \"English Puzzle\"! :)",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
		TextView textView = alert.findViewById(android.R.id.message);
		textView.setTextSize(12);
		textView.setTypeface(Typeface.MONOSPACE);
		String buf_msg = textView.getText().toString();
		buf_msg = appUtils.toHtml(buf_msg);
		textView.setText(Html.fromHtml(buf_msg));
		int alertTitleId = getResources().getIdentifier("alertTitle", "id", "android");
		TextView alertTitle = alert.findViewById(alertTitleId);
		alertTitle.setTextSize(12);
	}

	/**
	 * Colours the "current/total" text by the task's history: both flags give orange and the
	 * brown7 indicator, only correct gives green, only wrong gives red, and neither gives black
	 * without touching the indicator. Task 5 of 12, checked correct only, reads 5/12 with the 5 in
	 * green.
	 */
	public void updateTaskCounter() {

		String designation = "";
		if ((progress[currentTask - 1][0] == 1)
				&& (progress[currentTask - 1][1] == 1)) {
			buttonRedGreen.setBackgroundResource(R.color.brown7);
			designation = "<font color='#f5be5e'>";
		} else if (progress[currentTask - 1][0] == 1) {
			buttonRedGreen.setBackgroundResource(R.color.middleGreen1);
			designation = "<font color='#00ac00'>";
		} else if (progress[currentTask - 1][1] == 1) {
			buttonRedGreen.setBackgroundResource(R.color.red);
			designation = "<font color='RED'>";
		} else {
			designation = "<font color='BLACK'>";
		}

		TextView tv_NN = findViewById(R.id.tv_NN);
		solved = countSolvedTasks();

		tv_NN.setText(Html.fromHtml(" " + designation + currentTask + "</font>/" + taskCount));
	}

	/**
	 * Shows the 1-based test number.
	 */
	public void showTestNumber() {
		TextView tv_test = findViewById(R.id.tv_NTesta);
		int num_of_test = Menu.testIndex + 1;
		tv_test.setText(Html.fromHtml("Test: " + num_of_test + " "));
	}

	public void updateStatistics() {
		updateTaskCounter();
	
		// statsFinal latches once every task has been checked. After that only the task counter is
		// refreshed, so the score and the time stay frozen at their values when the test was
		// completed.
		if (statsFinal)
			return;// статистика уже итоговая
	
		TextView tv_St = findViewById(R.id.tv_Statistika);
		solved = countSolvedTasks();
		
		String s1 = "" + solved;
		String designation1;
		String designation2;
		Button buttonAgain = findViewById(R.id.buttonAgain);
		// Once every task has been checked, the Again button is disabled and dimmed, the save
		// button's text turns black, which lets PutToPref proceed, and the theme is marked done in
		// Menu.themeDone.
		if (solved == taskCount) {
			statsFinal = true;
			buttonAgain.setEnabled(false);
			buttonAgain.setAlpha(0.5f);
			buttonSaveResult.setTextColor(Color.BLACK);
			Menu.themeDone[Menu.themeNumber - 1] = true;
			designation1 = "<big>";
			designation2 = "</big>";
			s1 = "<font color='blue'>All</font>";
		} else {
			buttonAgain.setEnabled(true);
			buttonAgain.setAlpha(1.0f);
			buttonSaveResult.setTextColor(Color.GRAY);
			designation1 = "";
			designation2 = "";
		}
		
		elapsed_time = getElapsedTime();
	
		String wrongColor;
		if (!hasWrongAnswer()) {
			wrongColor = "<font color='#00ac00'>";
		} else {
			wrongColor = "<font color='RED'>";
		}
		
		// The time is enlarged, bold and blue only when every task has been checked.
		elapsed_time1 = elapsed_time;
		if (countSolvedTasks() == taskCount)
			elapsed_time1 = "<big><b>" + "<font color='blue'>" + elapsed_time + "</font></b></big>";
		
		// For 12 tasks with 7 checked, 5 correct, 2 wrong and 83 s elapsed, this reads "Checked: 7
		// Score: 5:2 83 s" with the 2 in red.
		tv_St.setText(Html.fromHtml(" &nbsp;Checked:" + "<small>&nbsp;</small>" + designation1 + s1
				+ designation2 + " &nbsp;Score:" + "<small>&nbsp;</small>" + 
				"<font color='#00ac00'>" + designation1 + correctCount + "</font>"
				+ ":" + wrongColor + wrongCount + designation2 + "</font>" + " &nbsp;" + elapsed_time1
				+ "<small> </small>s"));
	}

	/**
	 * Rebuilds the task at index task_nn: restores the placed words into the top slots, attaches
	 * the handlers that return a word, and recreates FL_2 from the answer plus distractor words in
	 * shuffled order. Slots at or beyond the stored words are not cleared here, so callers empty
	 * them first, as the navigation handlers and TaskAgain do.
	 */
	public void loadTask(int task_nn) {
	    userWords = UsersAnswers[task_nn].split("/");//Разбиваем прошлый ответ
	    otvet = tasks[task_nn].split("/");//Текущий Ответ (правильный) 
	    
			// Все слова задания вместе с подсказками (не более 13)
			All_words = (tasks[task_nn] + "/" + Podskazki[task_nn]).split("/");
			
			// More than 13 words in total is reported with a dialog, and loading still goes on.
			if (All_words.length > 13) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				String buf_msg = "ERROR! There are many words in the task =" + All_words.length;

				builder.setTitle("English Puzzle").setMessage(buf_msg)
					.setIcon(R.drawable.virgo)
					.setCancelable(false)
					.setNegativeButton("English Puzzle",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

				AlertDialog alert = builder.create();
				alert.show();
				TextView messageText = alert
						.findViewById(android.R.id.message);
				messageText.setTextSize(12);
				buf_msg = messageText.getText().toString();
				buf_msg = appUtils.toHtml(buf_msg);
				messageText.setText(Html.fromHtml(buf_msg));
				int alertTitleId = getResources().getIdentifier(
						"alertTitle", "id", "android");
				TextView alertTitle = alert
						.findViewById(alertTitleId);
				alertTitle.setTextSize(13);

			}
	
			// Слова для нижних кнопок (порядок будет перемешан)
			per_zadanie = (tasks[task_nn] + "/" + Podskazki[task_nn]).split("/");

			// per_zadanie was split from the same string as All_words, so this copy writes equal
			// values; the shuffle below changes only per_zadanie's order.
			System.arraycopy(All_words, 0, per_zadanie, 0, All_words.length);

			// Выставляем по счету верхние кнопки
			for (int i = 0; i < FL_1.getChildCount(); i++) {
				final View v = FL_1.getChildAt(i);
				
				int id = v.getId();
				Button tvTV = findViewById(id);
	
				// An empty stored answer splits into one empty word, which puts "" into slot 0.
				if (i < userWords.length) {
					tvTV.setText(userWords[i]);
				}
	
				v.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						int id = v.getId();
						Button btnFL1 = findViewById(id);
						String buf_text = btnFL1.getText().toString().trim();
						// Tapping an empty slot does nothing.
						if (buf_text.trim().equals("")) return;

						resetCheckButton();
	
						for (int j = 0; j < FL_2.getChildCount(); j++) {
							final View v_g = FL_2.getChildAt(j);
							
							int id_g = v_g.getId();
							Button btnFL2 = findViewById(id_g);
							String buf_text_g = btnFL2.getText().toString();
		
							int col = btnFL2.getCurrentTextColor();
	
							// Делаем первую букву строчной
							String buf_text_cap = buf_text.substring(0, 1)
									.toLowerCase()
									+ buf_text.substring(1);
	
							// A word placed in the first slot had its first letter upper-cased, and
							// "The" placed elsewhere was lower-cased, so the bottom button may hold
							// the other form. Only a button that is marked used (transparent text)
							// can take the word back; the first such match gets opaque black text
							// and a normal background again.
							if (((buf_text_g.equals(buf_text)) || (buf_text_g
									.equalsIgnoreCase(buf_text_cap)))
									&& (col == Color.TRANSPARENT)) {
								btnFL2.setTextColor(Color.BLACK);
								btnFL2.setBackgroundResource(R.drawable.selector_for_b2);
								buttonRedGreen.setBackgroundResource(R.color.gray84); 
								
								// The slot is cleared where it is; words to its right do not move
								// left, so a gap stays.
								removeMatchingWord(FL_1, btnFL1);
	
								// allCorrect, left true by an earlier check, survives only when no
								// answer position is blank; then markCorrectWords recolours the
								// row.
								if (hasMissingWords(FL_1)) {
									allCorrect = false;
								}
	
								if (allCorrect)
									markCorrectWords(FL_1);
	
								if (isLayoutEmpty(FL_1)) {
									allCorrect = false;
								}
	
								// ЗАКРАШИВАЕМ кнопку если они ЕСТЬ;обнуляем если их НЕТ
								refreshBackgrounds(FL_1);
		
								updateHintVisibility();
								
								// Only the first matching used button is restored, so of two equal
								// words only one returns per tap.
								break;
							}
						}
					}
				});
			}
			
			// The shuffle does not affect the top row set up above; the button ids below are
			// indices into this shuffled order.
			shuffle(per_zadanie);
			
			FL_2.removeAllViews();
	
			// An empty word stops the loop, so every word after it in the shuffled order gets no
			// button.
			for (int i = 0; i < per_zadanie.length; i++) {
				String buf_for_FL2 = per_zadanie[i].trim();
				if (buf_for_FL2.trim().equals(""))
					break;// !!!
	
				Button btn = new Button(this);

				btn.setBackgroundResource(R.drawable.selector_for_b2);
	
				// Words already present in the restored answer start out hidden and marked as
				// used, whatever case their slot gave them.
				for (int n = 0; n < userWords.length; n++) {
					if (buf_for_FL2.equalsIgnoreCase(userWords[n]) == true) {
						// Скрываем слова, уже попавшие в ответ
						btn.setTextColor(Color.TRANSPARENT);
						btn.setBackgroundResource(R.drawable.selector_pusto_ot_knopki);
					}
				}
	
				// A lone period is wrapped in BIG tags so Html.fromHtml below shows it larger; the
				// button's text is still ".".
				if (buf_for_FL2.equals(".") == true) {
					buf_for_FL2 = "<BIG>.</BIG>";
				}
	
				// With capitals off, the scan stops at the first null entry, since that array is
				// filled from index 0 without gaps; a word found there, such as "Monday", keeps
				// its capital.
				if ((showCapitals == false)
						&& (buf_for_FL2.equals("I") == false)) {
					boolean makeLowerCase = true;
					for (int g = 0; g < M_slov_s_bolshoi_bukvy.length; g++) {
						if (M_slov_s_bolshoi_bukvy[g] != null) {
							if (M_slov_s_bolshoi_bukvy[g].trim().equals(buf_for_FL2) == true) {// слово пишется с большой буквы
								Log.v("Konstruktor", "99999 buf_for_FL2 = " + buf_for_FL2
										+ " M_slov_s_bolshoi_bukvy[" + g + "]="
										+ M_slov_s_bolshoi_bukvy[g]);
								makeLowerCase = false;
								break;
							}
						} else {
							makeLowerCase = true;
							break;
						}
					}
					if (makeLowerCase == true) {
						// Делаем первую букву маленькой
						buf_for_FL2 = buf_for_FL2.substring(0, 1).toLowerCase() + buf_for_FL2.substring(1);
					}
				}
				btn.setText(Html.fromHtml(buf_for_FL2));
				btn.setAllCaps(false);
				// The id is the word's index in per_zadanie, so the click handler reads the
				// original spelling rather than the displayed, possibly lower-cased, text.
				btn.setId(i);// индекс слова в per_zadanie
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						kasalis = true;
						kolZapoln = countFilledButtons();
						kolSlov = countWords();
						updateCheckButton();
						// kolZapoln was counted before this tap, and kolSlov is one less than the
						// words, so a value above kolSlov means every slot is already filled: for
						// 4 words, 4 filled slots exceed 3 and the tap is ignored.
						if (kolZapoln > kolSlov) return;
	
						// The timer starts on the first tap that gets here, even if the tapped
						// button turns out to be used.
						if (firstTapTime == 0) {
							firstTapTime = System.currentTimeMillis() / 1000L;
						}
						
						int id = v.getId();// id selector in FL2;
						Button btn = findViewById(id);// нажатой кнопки в FL2;
						int col = btn.getCurrentTextColor();// нажатой кнопки в FL2;
	
						// A transparent text colour (Color.TRANSPARENT) marks a bottom button whose
						// word is already in the answer row. The top-row click handler in loadTask
						// looks for this same value when it returns a word, so both places must
						// use the same colour.
						if (col == Color.TRANSPARENT) return;// кнопка уже использована
		
						btn.setTextColor(Color.TRANSPARENT);// Скрываем выбранные селекторы
						btn.setBackgroundResource(R.drawable.selector_pusto_ot_knopki);// Скрываем выбранные кнопки
							
						// The word goes into the leftmost blank slot, so a gap left by a removed
						// word is filled before the end of the row.
						for (int j = 0; j < FL_1.getChildCount(); j++) {// Ищем первую пустую кнопку
							final View v_g = FL_1.getChildAt(j);
							int id_g = v_g.getId();
							Button tvTV_g = findViewById(id_g);
					
							String buf_text = tvTV_g.getText().toString().trim();
							if (buf_text.trim().equals("") == true) {
								tvTV_g.setVisibility(View.VISIBLE);
								tvTV_g.setBackgroundResource(R.drawable.selector_for_b1);
	
								String selector_text_from_FL2 = per_zadanie[id];
								// Первое слово — с большой буквы
								selector_text_from_FL2 = (j == 0)
										? (selector_text_from_FL2.substring(0, 1)
												.toUpperCase() + selector_text_from_FL2.substring(1))
										: ((selector_text_from_FL2.equals("The")) 
												? "the" : selector_text_from_FL2);
								tvTV_g.setText(Html.fromHtml(selector_text_from_FL2));
								tvTV_g.setTextColor(Color.BLACK);
								if (highlightWords == true) {
									Log.v("Konstruktor", 
										"6666 M_slov_iz_Zadaniya_per[" + id + "]=" + per_zadanie[id]
										+ " " + "M_slov_iz_Zadaniya[" + j + "]" + otvet[j]);
									
									// Highlighting compares case-insensitively with Locale.ROOT,
									// so "the" in a later slot matches an answer "The"; the
									// automatic check below relies on esliPravilno's exact
									// comparison instead.
									int color = (per_zadanie[id].trim()
											.toUpperCase(Locale.ROOT).equals(
													otvet[j]
															.trim()
															.toUpperCase(
																	Locale.ROOT))) ? getResources()
											.getColor(R.color.darkGreen) : Color.RED;
	
									tvTV_g.setTextColor(color);
									// kolZapoln equal to kolSlov here means this tap filled the
									// last slot; a correct row then clicks the Check button
									// programmatically, which only happens while highlighting is
									// on.
									if ((kolZapoln == kolSlov)
											&& (esliPravilno() == true))
										buttonCheck.callOnClick();
								}
								
								updateHintVisibility();
								break;
							}
						}
					}
				});
				FL_2.addView(btn);
			}
	}

//Вспомогательный метод для удаления слова из FL_1
	public void removeMatchingWord(FlexboxLayout layout, Button btnFL1) {
	    // Clears the first slot whose text equals the tapped slot's text; with repeated words this
	    // can be an earlier slot than the one tapped.
	    for (int i = 0; i < layout.getChildCount(); i++) {
	        Button btn = findViewById(layout.getChildAt(i).getId());
	        if (btn.getText().toString().equals(btnFL1.getText().toString())) {
	            btn.setText("");
	            break;
	        }
	    }
	}

}
