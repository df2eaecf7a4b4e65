/*
 * Static helpers for the screens: conversion of padded text into HTML, fixed-width padding through
 * String.format, a date stamp, a capital-letter test, dialog sizing and a read of the lock flag
 * from the default preferences. No helper keeps state, so each can be called on its own in any
 * order.
 */
package top.torlaza.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

	/**
	 * Keeps tags as they are; outside them spaces become "&nbsp;" and line breaks "<br />", so
	 * Html.fromHtml shows padded rows as they were laid out.
	 */
	public String toHtml(String text) {
		StringBuilder html = new StringBuilder();
		boolean inTag = false;
		for (char c : text.toCharArray()) {
			if (c == '<')
				inTag = true;
			else if (c == '>')
				inTag = false;

			// A space inside a tag stays a space, so a tag such as one with a colour attribute
			// still parses; the '<' and '>' themselves fall through to the last branch and are
			// copied as they are.
			if (!inTag && c == ' ')
				html.append("&nbsp;");
			else if (!inTag && c == '\n')
				html.append("<br />");
			else
				html.append(c);
		}
		return html.toString();
	}

	static String padRight(String s, int length) {
		// Padding only widens: with length 5, "ab" becomes "ab   ", while a string of 5 or more
		// characters comes back unchanged.
		return String.format("%-" + length + "s", s);
	}

	static String padLeft(String s, int length) {
		return String.format("%" + length + "s", s);
	}

	static String currentDate() {
		return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(new Date());
	}

	static boolean startsWithCapital(String word) {
		// The emptiness check comes first, so an empty word gives false rather than an index
		// error.
		return !word.isEmpty() && Character.isUpperCase(word.charAt(0));
	}

	/** Lets a shown dialog take the screen's width, so monospace rows do not wrap. */
	static void styleDialog(AlertDialog dialog) {
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/** The lock is the "locked" flag of the default preferences; nothing in the app sets it. */
	static boolean isLocked(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("locked", false);
	}
}
