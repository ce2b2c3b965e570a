/*
 * Small stand-in for the maker's private library class com.elnovia.widgt.DateUtil.
 * Not part of the app: written for this build from the app's calls.
 */
package com.elnovia.widgt;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd";

    /**
     * Date layouts the server's date strings come in, longest first.
     */
    private static final String[] INPUT_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMdd"
    };

    private DateUtil() {
    }

    /**
     * Re-formats a server date string with pattern (null or "" means yyyy-MM-dd). The input may
     * be a date in one of the usual layouts or a Unix time in seconds or milliseconds. null gives
     * ""; text that is no date comes back unchanged.
     */
    public static CharSequence formatDate(String pattern, String date) {
        if (date == null) {
            return "";
        }
        String text = date.trim();
        if (text.length() == 0) {
            return "";
        }
        Date parsed = parse(text);
        if (parsed == null) {
            return date;
        }
        String p = TextUtils.isEmpty(pattern) ? DEFAULT_PATTERN : pattern;
        return new SimpleDateFormat(p, Locale.getDefault()).format(parsed);
    }

    /**
     * Number of calendar days from start to end, both counted (the same day gives 1); 0 when end
     * is before start or a date is missing.
     */
    public static int getDays(Date start, Date end) {
        if (start == null || end == null) {
            return 0;
        }
        long days = dayNumber(end) - dayNumber(start) + 1;
        return days < 0 ? 0 : (int) days;
    }

    /**
     * Days since 1970-01-01 of the local calendar date, free of daylight-saving shifts.
     */
    private static long dayNumber(Date date) {
        Calendar local = Calendar.getInstance();
        local.setTime(date);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH),
                local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis() / (24L * 60 * 60 * 1000);
    }

    private static Date parse(String text) {
        if (text.matches("\\d{9,13}")) {
            long value = Long.parseLong(text);
            // Ten digits or fewer are seconds.
            return new Date(text.length() <= 10 ? value * 1000L : value);
        }
        for (String p : INPUT_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(p, Locale.US);
            format.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = format.parse(text, pos);
            if (d != null && pos.getIndex() == text.length()) {
                return d;
            }
        }
        return null;
    }
}
