/*
 * Converts between java.util.Date, Joda-Time DateTime and text, using a fixed long pattern
 * (yyyy-MM-dd HH:mm:ss), a fixed short pattern (yyyy-MM-dd) or one the caller supplies. It also
 * builds Chinese-style date labels by slicing the formatted text. The parse and format helpers
 * catch every exception and return null instead, and ShowHourDate and ShowDayDate build on
 * toLongDateString.
 */
package com.galrafen.baopo.util;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils {
	private static final String DATE_LONG_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_SHORT_FORMAT = "yyyy-MM-dd";

	/**
	 * Joda DateTimeFormatter is immutable and thread-safe, so these two shared formatters can
	 * serve concurrent callers.
	 */
	private static final DateTimeFormatter LONG_FORMATER = DateTimeFormat
			.forPattern(DATE_LONG_FORMAT);
	private static final DateTimeFormatter SHORT_FORMATER = DateTimeFormat
			.forPattern(DATE_SHORT_FORMAT);

	/**
	 * 获取当前时间。
	 * 
	 * @return Date
	 */
	public static Date now() {
		return DateTime.now().toDate();
	}

	/**
	 * 将Date转换为DateTime。
	 * 
	 * @return DateTime
	 */
	public static DateTime getDateTime(Date date) {
		return new DateTime(date);
	}

	/**
	 * 将日期字符串（如：1999-10-10 22:22:22）转化成Date类型的日期。
	 * 
	 * @param dateString
	 *            日期字符串。
	 * @return Date
	 */
	public static Date toLongDate(String dateString) {
		// Any parse failure returns null, including input that lacks the time part, such as
		// 1999-10-10.
		Date result = null;
		try {
			result = DateTime.parse(dateString, LONG_FORMATER).toDate();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 将日期字符串（如：1999-10-10）转化成Date类型的日期。
	 * 
	 * @param dateString
	 *            日期字符串。
	 * @return Date
	 */
	public static Date toShortDate(String dateString) {
		Date result = null;
		try {
			result = DateTime.parse(dateString, SHORT_FORMATER).toDate();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 将日期字符串转化成Date类型的日期。
	 * 
	 * @param dateString
	 *            日期字符串。
	 * @param dateFormat
	 *            日期格式。
	 * @return Date
	 */
	public static Date toDate(String dateString, String dateFormat) {
		Date result = null;
		try {
			// An invalid pattern throws from forPattern and, like a parse failure, is caught and
			// turned into null.
			DateTimeFormatter dtf = DateTimeFormat.forPattern(dateFormat);
			result = DateTime.parse(dateString, dtf).toDate();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 将Date类型的日期转化成字符串型（ 如：2001-10-10 22:22:22）。
	 * 
	 * @param date
	 *            Date类型的日期。
	 * @return String
	 */
	public static String toLongDateString(Date date) {
		String result = null;
		try {
			// Joda treats a null instant as the current moment, so a null date is formatted as now
			// rather than returning null.
			result = new DateTime(date).toString(LONG_FORMATER);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 将Date类型的日期转化成字符串型（ 如：2001-10-10）。
	 * 
	 * @param date
	 *            Date类型的日期。
	 * @return String
	 */
	public static String toShortDateString(Date date) {
		String result = null;
		try {
			result = new DateTime(date).toString(SHORT_FORMATER);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 将Date类型的日期转化成字符串型（ 如：2001年10月10日）。
	 * 
	 * @param date
	 *            Date类型的日期。
	 * @return String
	 */
	public static String toChineseShortDateString(Date date) {
		String result = null;
		try {
			// Slices the short form by position: 2001-10-10 gives 2001, 10 and 10, so the result
			// is 2001年10月10日, with the month and day zero-padded.
			String shortDate = new DateTime(date).toString(SHORT_FORMATER);
			result = shortDate.substring(0, 4) + "年" + shortDate.substring(5, 7)
					+ "月" + shortDate.substring(8) + "日";
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 将Date类型的日期转化成定制字符串型。
	 * 
	 * @param date
	 *            Date类型的日期。
	 * @param dateFormat
	 *            日期格式。
	 * @return String
	 */
	public static String toDateString(Date date, String dateFormat) {
		String result = null;
		try {
			DateTimeFormatter dtf = DateTimeFormat.forPattern(dateFormat);
			result = new DateTime(date).toString(dtf);

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 计算两个日期之间的分钟差。
	 * 
	 * @param dateStart
	 *            开始时间。
	 * @param dateEnd
	 *            结束时间。
	 * @return int
	 */
	public static int diffByminutes(Date dateStart, Date dateEnd) {
		// Counts whole minutes and drops any partial minute. The result is negative when dateEnd
		// comes before dateStart, and a null date means now.
		return Minutes.minutesBetween(getDateTime(dateStart),
				getDateTime(dateEnd)).getMinutes();
	}

	public static String ShowHourDate(String longtime) {
		// longtime must be epoch milliseconds written as decimal text, and non-numeric text throws
		// NumberFormatException, which is not caught here.
		String longDate = toLongDateString(new Date(Long.valueOf(longtime)));
		String[] dateAndTime = longDate.split(" ");
		// For 2001-10-10 22:22:22, the split yields a date part and a time part, giving
		// 2001年10月10日22时22分 with no separator before the hour.
		return dateAndTime[0].substring(0, 4) + "年"
				+ dateAndTime[0].substring(5, 7) + "月"
				+ dateAndTime[0].substring(8, 10) + "日"
				+ dateAndTime[1].substring(0,2)+ "时" +dateAndTime[1].substring(3,5)+ "分";
	}

	public static String ShowDayDate(String longtime) {
		// Parses the same way as ShowHourDate but keeps only the date part.
		String longDate = toLongDateString(new Date(Long.valueOf(longtime)));
		String[] dateAndTime = longDate.split(" ");
		return dateAndTime[0].substring(0, 4) + "年"
				+ dateAndTime[0].substring(5, 7) + "月"
				+ dateAndTime[0].substring(8, 10) + "日";
	}

}
