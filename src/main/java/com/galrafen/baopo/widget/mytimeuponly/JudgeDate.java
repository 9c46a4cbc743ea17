package com.galrafen.baopo.widget.mytimeuponly;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Whether a text is a date in the given pattern.
 */
public class JudgeDate {

	public static boolean isDate(String text, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			format.parse(text);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
