/*
 * Formats dates and times according to the app's language. Every method calls getLocalLanguage
 * first; Chinese gets numeric date forms, while every other language takes the same branch through
 * TimeTool helpers that spell out month or weekday names. Portuguese, Italian and English return
 * distinct codes, but no method here treats them differently. One shared instance is reached
 * through getInstance.
 */
package com.velnovel.singular.mobile.common.utils;

import android.app.Application;
import android.content.res.Configuration;

import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.Date;
import java.util.Locale;

/**
 * Languages Instructions
 */

public class TimeDisplayFormat {
    private static final String TAG = "TimeDisplayFormat";

    /**
     * Of these codes, only LANGUAGE_ZH is compared anywhere in this class.
     */
    private final static int LANGUAGE_ZH = 0;
    private final static int LANGUAGE_POR = 1;
    private final static int LANGUAGE_EN = 2;
    private final static int LANGUAGE_IT = 3;

    private static final String HYPHEN = "-";
    /**
     * Days and months below this value get a leading zero in getDateString.
     */
    private static final int DOUBLE_DIGIT = 10;

    private static final String TEMPLATE_DATE = "yyyy-MM-dd";

    private TimeDisplayFormat() {
    }

    /**
     * Lazy holder for the singleton instance
     */
    private static class TimeHolder {
        /**
         * Built when getInstance first touches the holder, relying on the JVM's one-time class
         * initialization.
         */
        public static TimeDisplayFormat timeDisplayFormat = new TimeDisplayFormat();
    }

    /**
     * return instance
     */
    public static TimeDisplayFormat getInstance() {
        return TimeHolder.timeDisplayFormat;
    }

    /**
     * @param utcString utc time
     * @return array,index 0:data,index 1:time
     */
    public String[] getDateAndTime(String utcString) {
        // Converts the UTC string to local time, parses it to milliseconds and reformats it, and
        // only then splits it into date and time.
        String localTime = TimeTool.utcToLocal(utcString);
        long utc = TimeTool.getTimeAnother(localTime);
        String time;
        time = TimeTool.getFormatDateAnother(utc);
        return TimeTool.getDateAndTime(time);

    }


    public String getDateWeekFormat(Application application, long utcTime) {
        int lang = getLocalLanguage(application);
        String dateAndWeek;
        if (lang == LANGUAGE_ZH) {
            String time = TimeTool.getFormatDateAnother(utcTime);
            String[] date = TimeTool.getDateAndTime(time);
            // Chinese puts the weekday first, followed by the date part.
            dateAndWeek = TimeTool.getWeekZH(new Date(utcTime)) + ", " + date[0];
        } else {
            dateAndWeek = TimeTool.getDateAndWeek(application, utcTime, HYPHEN);
        }
        return dateAndWeek;
    }

    public String getDateTimeFormat(Application application, long utcTime) {
        int lang = getLocalLanguage(application);
        String time = TimeTool.getFormatDateAnother(utcTime);
        String[] date = TimeTool.getDateAndTime(time);
        String formatDate;
        if (lang == LANGUAGE_ZH) {
            // Chinese gives "date time"; other languages give the named date with year, then "; "
            // and the time.
            formatDate = date[0] + " " + date[1];
        } else {
            String dateTimeAndYear = TimeTool.getDateTimeYear(application, utcTime, HYPHEN);
            formatDate = dateTimeAndYear + "; " + date[1];
        }
        return formatDate;
    }

    public String getDateNoYearFormat(Application application, long utcTime) {
        int lang = getLocalLanguage(application);
        String time = TimeTool.getFormatDateAnother(utcTime);
        String[] date = TimeTool.getDateAndTime(time);
        time = TimeTool.getFormatDate(utcTime, TEMPLATE_DATE);
        String[] resultDate = time.split(HYPHEN);
        String result;
        if (lang == LANGUAGE_ZH) {
            // Integer.valueOf drops the month's leading zero but the day keeps its own:
            // "2024-03-07" becomes "3-07" followed by the time.
            result = Integer.valueOf(resultDate[1]) + HYPHEN + resultDate[2] + " " + date[1];
        } else {
            String monthAnd = TimeTool.getMonthAndDate(application, utcTime);
            // Other languages put the time first, then the month and day from TimeTool.
            result = date[1] + ", " + monthAnd;
        }
        return result;
    }

    public String getBirthDateString(Application application, int year, int month, int day) {
        int lang = getLocalLanguage(application);
        if (lang == LANGUAGE_ZH) {
            // No zero padding here: 2024, 3, 7 gives "2024-3-7"; other languages give the month
            // name from TimeTool, then " 7, 2024".
            return year + HYPHEN + month + HYPHEN + day;
        } else {
            String monthName = TimeTool.getMonth(application, String.valueOf(month));
            return monthName + " " + day + ", " + year;
        }
    }

    public String getMonthAndYear(Application application, long utcTime) {
        int lang = getLocalLanguage(application);
        String time = TimeTool.getFormatDateAnother(utcTime);
        String[] date = TimeTool.getDateAndTime(time);
        time = TimeTool.getFormatDate(utcTime, TEMPLATE_DATE);
        String[] resultDate = time.split(HYPHEN);
        String result = "";
        if (lang == LANGUAGE_ZH) {
            result = date[0];
        } else {
            String monthAnd = TimeTool.getMonthAndDate(application, utcTime);
            // resultDate[0] is the four-digit year from the yyyy-MM-dd template.
            result = monthAnd + ", " + resultDate[0];
        }
        return result;
    }

    public String getDateString(Application application, int year, int month, int day) {
        int lang = getLocalLanguage(application);
        StringBuilder builder = new StringBuilder();
        if (lang == LANGUAGE_ZH) {
            return year + HYPHEN + month + HYPHEN + day;
        } else {
            // Other languages get day/month/year padded to two digits: 2024, 3, 7 becomes
            // "07/03/2024".
            if (day < DOUBLE_DIGIT) {
                builder.append(0);
            }
            builder.append(day);
            builder.append("/");
            if (month < DOUBLE_DIGIT) {
                builder.append(0);
            }
            builder.append(month).append("/").append(year);
            return builder.toString();
        }
    }

    public int getLocalLanguage(Application application) {
        Configuration config = application.getResources().getConfiguration(); // 获取设置对象
        Locale locale = config.locale; // 取得选择语言的标志
        // Compared without regard to case; any language not listed, including an empty code, falls
        // back to LANGUAGE_EN.
        String currentLanguage = locale.getLanguage();
        Loglog.d(TAG, "Current language is：" + currentLanguage);
        if (currentLanguage.equalsIgnoreCase("zh")) { // 中文 zh
            return LANGUAGE_ZH;
        } else if (currentLanguage.equalsIgnoreCase("pt")) {
            return LANGUAGE_POR;
        } else if (currentLanguage.equalsIgnoreCase("it")) {
            return LANGUAGE_IT;
        } else {
            return LANGUAGE_EN;
        }
    }
}
