/*
 * Turns timestamps, UTC strings and year/month/day values into display text whose layout depends
 * on the device language. Most formatters first call getLocalLanguage to map the configured locale
 * to a language code. The Chinese code gets a numeric layout, and every other code gets a layout
 * built from month and weekday names that TimeTool reads from string resources. Timestamp-based
 * methods format the millis with TimeTool.getFormatDateAnother and split the result with
 * TimeTool.getDateAndTime, using index 0 as the date and index 1 as the HH:mm time. UTCformatTime
 * instead renders a relative age from a UTC string, and no state is kept between calls.
 */
package com.velnovel.singular.mobile.sdk.common.utils;

import android.content.Context;

import com.velnovel.singular.mobile.sdk.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Time formatter
 */
public class TimeDisplayFormat {
	/**
	 * Used only for the language log message in getLocalLanguage.
	 */
	private static final String TAG = "TimeDisplayFormat";
	
	/**
	 * Separator passed to TimeTool when yyyy-MM-dd text is split, and used to join the numeric
	 * Chinese date layouts.
	 */
	public final static String HYPHEN = "-";
	public final static String SPOT = ".";
	
	public final static String TEMPLATE_DATE = "yyyy-MM-dd";

	/**
	 * Day and month values below this get a leading zero in the slash and hyphen layouts, so day 7
	 * becomes "07".
	 */
	private static final int DOUBLE_DIGIT = 10;
	/**
	 * Codes returned by getLocalLanguage; English is the fallback for any language not matched
	 * there.
	 */
	private static final int LANGUAGE_ZH = 0;
	private static final int LANGUAGE_POR = 1;
	private static final int LANGUAGE_EN = 2;
	private static final int LANGUAGE_IT = 3;

	/**
	 * UTC time formatter, relative to the current time
	 */
	public static String UTCformatTime(Context context, String UTCtime) {
		// calendar holds the current local time and createTime holds the input converted to local
		// time.
		Calendar calendar = Calendar.getInstance();
		// The UTC text is reformatted in the default zone and then parsed to millis. utcToLocal
		// returns its input on a parse failure, and getTime returns 0 when parsing fails.
		String formatTime = TimeTool.utcToLocal(UTCtime);
		long time = TimeTool.getTime(formatTime);
		Calendar createTime = Calendar.getInstance();
		Date date = new Date(time);
		createTime.setTime(date);

		// Fields are compared from largest to smallest, and the first field that is larger now
		// than at creation picks the unit. The number shown is the plain difference of that one
		// field. For example, with the creation time in December of last year and now in January,
		// the year field differs by 1, so the result is "1" plus the years text.
		if (calendar.get(Calendar.YEAR) > createTime.get(Calendar.YEAR)) {
			return (calendar.get(Calendar.YEAR) - createTime.get(Calendar.YEAR)
					+ context.getResources().getString(
							R.string.time_format_years) + "");
		} else if (calendar.get(Calendar.MONTH) > createTime.get(Calendar.MONTH)) {
			return (calendar.get(Calendar.MONTH) - createTime.get(Calendar.MONTH)
					+ context.getResources().getString(
							R.string.time_format_months) + "");
		} else if (calendar.get(Calendar.DAY_OF_MONTH) > createTime
				.get(Calendar.DAY_OF_MONTH)) {
			return (calendar.get(Calendar.DAY_OF_MONTH)
					- createTime.get(Calendar.DAY_OF_MONTH)
					+ context.getResources().getString(R.string.time_format_days) + "");
		} else if (calendar.get(Calendar.HOUR_OF_DAY) > createTime.get(Calendar.HOUR_OF_DAY)) {
			return (calendar.get(Calendar.HOUR_OF_DAY) - createTime.get(Calendar.HOUR_OF_DAY)
					+ context.getResources().getString(R.string.time_format_hours) + "");
		} else if (calendar.get(Calendar.MINUTE) > createTime
				.get(Calendar.MINUTE)) {
			return (calendar.get(Calendar.MINUTE)
					- createTime.get(Calendar.MINUTE)
					+ context.getResources().getString(R.string.time_format_minutes) + "");
		} else {
			// Reached when no field from year down to minute is larger now, which includes a
			// creation time later than now.
			return context.getResources().getString(R.string.time_format_just_now);
		}
	}

	/**
	 * Formatting UTC time to local time
	 * 
	 * @param time
	 *            UTC time (2012-02-24 12:23:34)
	 * @return The date and the time (HH:mm) parts
	 */
	public static String[] getDateAndTime(String time) {
		// UTC text becomes local yyyy-MM-dd HH:mm:ss. Parsing it with the minute template reads
		// only the leading part, so the seconds are dropped before the text is reformatted as
		// yyyy-MM-dd HH:mm.
		time = TimeTool.utcToLocal(time);
		long times = TimeTool.getTimeAnother(time);
		time = TimeTool.getFormatDateAnother(times);

		// Split on the space into the date and the HH:mm parts.
		return TimeTool.getDateAndTime(time);
	}

	/*
	 * get the date and the week; Return format
	 */
	public static String getDateWeekFormat(Context context, boolean bChineseFlag,
			long time) {
		// Check the language
		int iCurrentLanguage = getLocalLanguage(context);

		// The caller's flag, not the device language, chooses the layout here.
		String dateWeekFormat = null;
		if (bChineseFlag) {
			String[] dateTime = TimeTool.getDateAndTime(TimeTool
					.getFormatDateAnother(time));
			// Gives the Chinese weekday name, a comma and a space, then the yyyy-MM-dd date part.
			dateWeekFormat = TimeTool.getWeekZH(new Date(time)) + ", " + dateTime[0];
		} else {
			// Gives "Weekday,Month dd,yyyy", with names taken from resources.
			String dateStr = TimeTool.getDateAndWeek(context, time, HYPHEN);
			dateWeekFormat = dateStr;
		}
		return dateWeekFormat;
	}

	/*
	 * get the date and the date time; Return format
	 */
	public static String getDateTimeFormat(Context context, long time) {
		// Check the language
		int iCurrentLanguage = getLocalLanguage(context);

		String[] sDateTime =null;

		// Index 0 holds the date and index 1 holds HH:mm.
		sDateTime = TimeTool.getDateAndTime(TimeTool.getFormatDateAnother(time));
		String sDateTimeFormat = null;
		// Chinese gives "yyyy-MM-dd HH:mm"; other languages give "Month dd,yyyy; HH:mm".
		if (iCurrentLanguage == LANGUAGE_ZH) {
			sDateTimeFormat = sDateTime[0] + " "
					+ sDateTime[1];
		} else {
			String dateStr = TimeTool.getDateTimeYear(context, time,
					HYPHEN);
			sDateTimeFormat = dateStr +"; "+ sDateTime[1];
		}
		return sDateTimeFormat;
	}

	/*
	 * get the date and the date time; Return format
	 */
	public static String getDateTimeFormatSecond(Context context, long time) {
		// Check the language
		int iCurrentLanguage = getLocalLanguage(context);

		String[] sDateTime =null;

		sDateTime = TimeTool.getDateAndTime(TimeTool.getFormatDateAnother(time));
		String sDateTimeFormat = null;
		if (iCurrentLanguage == LANGUAGE_ZH) {
			sDateTimeFormat = sDateTime[0] + " "
					+ sDateTime[1];
		} else {
			String dateStr = TimeTool.getDateTimeYear(context, time,
					HYPHEN);
			// Puts the time first, as "HH:mm Month dd,yyyy".
			sDateTimeFormat = sDateTime[1] + " "
					+ dateStr;
		}
		return sDateTimeFormat;
	}

	/*
	 * get the date and the date time; Return format
	 */
	public static String getDateTimeFormatOther(Context context, long time) {
		// Check the language
		int iCurrentLanguage = getLocalLanguage(context);

		String[] sDateTime =null;

		sDateTime = TimeTool.getDateAndTime(TimeTool.getFormatDateAnother(time));
		String sDateTimeFormat = null;
		if (iCurrentLanguage == LANGUAGE_ZH) {
			sDateTimeFormat = sDateTime[0] + " "
					+ sDateTime[1];
		} else {
			String dateStr = TimeTool.getDateTimeYear(context, time,
					HYPHEN);
			// Same as getDateTimeFormat, but with " | " between the date and the time.
			sDateTimeFormat = dateStr +" | "+ sDateTime[1];
		}
		return sDateTimeFormat;
	}

	/*
	 * get the date without year and the date time; Return format
	 */
	public static String getDateNoYearFormat(Context context, long time) {
		// Check the language
		int iCurrentLanguage = getLocalLanguage(context);

		String[] sDateTime =null;

		sDateTime = TimeTool.getDateAndTime(TimeTool.getFormatDateAnother(time));
		String sDateTimeFormat = null;
		// sTemp holds the year, month and day strings of the local date.
		String[] sTemp = TimeTool.getFormatDate(time,
				TimeTool.TEMPLATE_DATE).split(
				HYPHEN);
 		if (iCurrentLanguage == LANGUAGE_ZH) {
 			// Integer.valueOf drops the month's leading zero while the day keeps its own, so month
 			// "03" and day "09" give "3-09 HH:mm".
 			sDateTimeFormat = Integer.valueOf(sTemp[1]) + HYPHEN + sTemp[2] + " "
					+ sDateTime[1];
 		} else {
 			String dateStr = TimeTool.getMonthAndDate(context, time);
 			// Non-Chinese layout is "HH:mm, Month dd".
 			sDateTimeFormat = sDateTime[1] + ", " + dateStr;
 		}
		return sDateTimeFormat;
	}
	/*
	 * get the date and the date; 
	 */
	public static String getBirthDateString(Context context, int year, int month,
			int day) {
		// Check the language
		int iCurrentLanguage = getLocalLanguage(context);
		String sTime = "";
		if (iCurrentLanguage == LANGUAGE_ZH) {
			// No zero padding, so month 3 and day 7 give year-3-7.
			sTime = year + HYPHEN + month + HYPHEN + day;
		} else {
			// The month is passed as 1-based text; "1" reads the first month resource.
			String dateStr = TimeTool.getMonth(context,month+"");
			sTime = dateStr + " " + day + ", " + year ;
		}
		return sTime;
	}

	/*
	 * get the Month and the year; Return format
	 */
	public static String getMonthAndYear(Context context, long time) {
		// Check the language
		int iCurrentLanguage = getLocalLanguage(context);

		String[] sDateTime =null;

		sDateTime = TimeTool.getDateAndTime(TimeTool.getFormatDateAnother(time));
		String sDateTimeFormat = null;
		String[] sTemp = TimeTool.getFormatDate(time,
				TimeTool.TEMPLATE_DATE).split(
				HYPHEN);
		if (iCurrentLanguage == LANGUAGE_ZH) {
			// The Chinese layout returns the whole yyyy-MM-dd date part.
			sDateTimeFormat = sDateTime[0];
		} else {
			String dateStr = TimeTool.getMonthAndDate(context, time);
			// Gives "Month dd, yyyy", with the year taken from sTemp.
			sDateTimeFormat = dateStr + ", " + sTemp[0];
		}
		return sDateTimeFormat;
	}

	/*
	 * get the Month and the date; Return format
	 */
	public static String getMonthDate(Context context, long time) {
		// Check the language
		int iCurrentLanguage = getLocalLanguage(context);

		String sDateTimeFormat = null;
		String[] sTemp = TimeTool.getFormatDate(time,
				TimeTool.TEMPLATE_DATE).split(
				HYPHEN);
		if (iCurrentLanguage == LANGUAGE_ZH) {
			// Gives "M-dd", with only the month losing its leading zero.
			sDateTimeFormat = Integer.valueOf(sTemp[1]) + HYPHEN + sTemp[2];
		} else {
			sDateTimeFormat = TimeTool.getMonthAndDate(context, time);
		}
		return sDateTimeFormat;
	}

	/*
	 * get the date and the time; Return format
	 */
	public static String getTimeFormat(long time) {

		String[] sDateTime = null;

		sDateTime = TimeTool.getDateAndTime(TimeTool.getFormatDateAnother(time));
		String sDateTimeFormat = null;

		// Only the HH:mm part is returned.
		sDateTimeFormat = sDateTime[1];
		return sDateTimeFormat;
	}

	/*
	 * get the date; Return format
	 */
	public static String getDateString(Context context, int year, int month,
			int day) {
		// Check the language
		int iCurrentLanguage = getLocalLanguage(context);
		String sTime = "";
		if (iCurrentLanguage == LANGUAGE_ZH) {
			sTime = year + HYPHEN + month + HYPHEN + day;
		} else {
			StringBuilder builder = new StringBuilder();
			// Builds dd/MM/yyyy with zero-padded day and month, so day 5 and month 11 give
			// "05/11/" followed by the year.
			if (day < DOUBLE_DIGIT)
				builder.append(0);
			builder.append(day);
			builder.append("/");
			if (month < DOUBLE_DIGIT)
				builder.append(0);
			builder.append(month);
			builder.append("/");
			builder.append(year);
			sTime = builder.toString();
		}
		return sTime;
	}

	/*
	 * get the date; Return format
	 */
	public static String getDateAnOtherString(Context context, int year,
			int month, int day) {
		// Check the language
		int iCurrentLanguage = getLocalLanguage(context);
		String sTime = "";
		if (iCurrentLanguage == LANGUAGE_ZH) {
			sTime = year + HYPHEN + month + HYPHEN + day;
		} else {
			StringBuilder builder = new StringBuilder();
			if (day < DOUBLE_DIGIT)
				builder.append(0);
			builder.append(day);
			// Same layout as getDateString, but joined with hyphens: dd-MM-yyyy.
			builder.append(HYPHEN);
			if (month < DOUBLE_DIGIT)
				builder.append(0);
			builder.append(month);
			builder.append(HYPHEN);
			builder.append(year);
			sTime = builder.toString();
		}
		return sTime;
	}

	public static String getDateSecondString(Context context, int year,
			int month, int day) {
		// Check the language
		int iCurrentLanguage = getLocalLanguage(context);
		String sTime = "";
		if (iCurrentLanguage == LANGUAGE_ZH) {
			sTime = year + HYPHEN + month + HYPHEN + day;
		} else {
			StringBuilder builder = new StringBuilder();
			if (day < DOUBLE_DIGIT)
				builder.append(0);
			builder.append(day);
			builder.append("/");
			if (month < DOUBLE_DIGIT)
				builder.append(0);
			builder.append(month);
			// Month and year are joined with a dot, giving dd/MM.yyyy.
			builder.append(".");
			builder.append(year);
			sTime = builder.toString();
		}
		return sTime;
	}

		/*
	 * get the date and time; Return format
	 */
	public String getDateTimeString(Context context, int year, int month,
			int day, long time) {
		// Check the language
		int iCurrentLanguage = getLocalLanguage(context);

		String[] sDateTime =null;

		sDateTime = TimeTool.getDateAndTime(TimeTool.getFormatDateAnother(time));
		String sTime = "";
		if (iCurrentLanguage == LANGUAGE_ZH) {
			// The date comes from the year, month and day arguments, while the time comes from the
			// millis; the two are not checked against each other.
			sTime = year + HYPHEN + month + HYPHEN + day + TimeTool.TIME_SPACE
					+ sDateTime[1];
		} else {
			StringBuilder builder = new StringBuilder();
			if (day < DOUBLE_DIGIT)
				builder.append(0);
			builder.append(day);
			builder.append("/");
			if (month < DOUBLE_DIGIT)
				builder.append(0);
			builder.append(month);
			builder.append("/");
			builder.append(year);
			sTime = builder.toString() + ", " + sDateTime[1];
		}
		return sTime;
	}

	/*
	 * Get local language; Return value defined before
	 */
	public static int getLocalLanguage(Context context) {
		// The language comes from the resources' configuration locale. The check ignores case and
		// looks only at the language code, so any zh variant counts as Chinese.
		int iCurrentLanguage = LANGUAGE_EN;
		String sCurrentLanguage = context
				.getResources().getConfiguration().locale
				.getLanguage();
		Loglog.d(TAG, "Current language is\uff1a"+sCurrentLanguage);
		
		if(sCurrentLanguage.equalsIgnoreCase("zh")){
			iCurrentLanguage = LANGUAGE_ZH;
		}else if(sCurrentLanguage.equalsIgnoreCase("pt")){
			iCurrentLanguage = LANGUAGE_POR;
		}else if(sCurrentLanguage.equalsIgnoreCase("it")){
			iCurrentLanguage = LANGUAGE_IT;
		}else{
			iCurrentLanguage = LANGUAGE_EN;
		}
		
		return iCurrentLanguage;
	}
}
