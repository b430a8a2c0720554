/*
 * Formats dates by reading day, month and year from a Calendar and mapping them through the digit
 * and month tables. timeAgo steps from minutes to hours to days with truncating division and hands
 * anything a week or older to formatDate; in Bangla mode every number goes through
 * toBengaliDigits. All text is built fresh on each call, with no shared mutable state.
 */
package app.util;

import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates, elapsed times and numbers in Bangla (Unicode Bengali digits and month names) or English.
 * Callers pass the Bangla output through BanglaTextHelper.convert. A null date gives "".
 */
public class BengaliDateFormatter {

    /**
     * Indexed by digit value, so entry 0 is the Bengali zero and entry 9 the Bengali nine.
     */
    private static final char[] BENGALI_DIGITS = {
            '\u09e6', '\u09e7', '\u09e8', '\u09e9', '\u09ea', '\u09eb', '\u09ec', '\u09ed', '\u09ee', '\u09ef'};

    /**
     * Indexed by Calendar.MONTH, which runs from 0 for January to 11 for December, the same order
     * as ENGLISH_MONTHS.
     */
    private static final String[] BENGALI_MONTHS = {
            "\u099c\u09be\u09a8\u09c1\u09df\u09be\u09b0\u09bf", // January
            "\u09ab\u09c7\u09ac\u09cd\u09b0\u09c1\u09df\u09be\u09b0\u09bf", // February
            "\u09ae\u09be\u09b0\u09cd\u099a", // March
            "\u098f\u09aa\u09cd\u09b0\u09bf\u09b2", // April
            "\u09ae\u09c7", // May
            "\u099c\u09c1\u09a8", // June
            "\u099c\u09c1\u09b2\u09be\u0987", // July
            "\u0986\u0997\u09b8\u09cd\u099f", // August
            "\u09b8\u09c7\u09aa\u09cd\u099f\u09c7\u09ae\u09cd\u09ac\u09b0", // September
            "\u0985\u0995\u09cd\u099f\u09cb\u09ac\u09b0", // October
            "\u09a8\u09ad\u09c7\u09ae\u09cd\u09ac\u09b0", // November
            "\u09a1\u09bf\u09b8\u09c7\u09ae\u09cd\u09ac\u09b0"}; // December

    private static final String[] ENGLISH_MONTHS = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    private static final String BN_MINUTE = "\u09ae\u09bf\u09a8\u09bf\u099f";
    private static final String BN_HOUR = "\u0998\u09a8\u09cd\u099f\u09be";
    private static final String BN_DAY = "\u09a6\u09bf\u09a8";
    private static final String BN_AGO = "\u0986\u0997\u09c7";
    private static final String BN_JUST_NOW = "\u098f\u0987\u09ae\u09be\u09a4\u09cd\u09b0";

    /** "15 December 2026" or the same in Bangla digits and month names. */
    public static String formatDate(Date date, boolean bangla) {
        if (date == null) return "";
        // Uses the device's default time zone, so the day shown can differ from the day in another
        // time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        if (bangla) {
            return toBengaliDigits(day) + " " + BENGALI_MONTHS[month] + " " + toBengaliDigits(year);
        }
        return day + " " + ENGLISH_MONTHS[month] + " " + year;
    }

    /** Time since the date: minutes, hours, days; older than a week gives the date itself. */
    public static String timeAgo(Date date, boolean bangla) {
        if (date == null) return "";
        // Integer division truncates, so 119 seconds counts as 1 minute; a date in the future
        // gives a negative count and so "just now".
        long minutes = (System.currentTimeMillis() - date.getTime()) / DateUtils.MINUTE_IN_MILLIS;
        if (minutes < 1) {
            return bangla ? BN_JUST_NOW : "just now";
        }
        if (minutes < 60) {
            // English uses the singular only for exactly 1; Bangla uses the same words for any
            // count.
            return bangla ? toBengaliDigits((int) minutes) + " " + BN_MINUTE + " " + BN_AGO
                    : minutes + (minutes == 1 ? " minute ago" : " minutes ago");
        }
        // 150 minutes gives 2 hours, and 47 hours later gives 1 day, each truncated.
        long hours = minutes / 60;
        if (hours < 24) {
            return bangla ? toBengaliDigits((int) hours) + " " + BN_HOUR + " " + BN_AGO
                    : hours + (hours == 1 ? " hour ago" : " hours ago");
        }
        long days = hours / 24;
        if (days < 7) {
            return bangla ? toBengaliDigits((int) days) + " " + BN_DAY + " " + BN_AGO
                    : days + (days == 1 ? " day ago" : " days ago");
        }
        // Seven days or more shows the calendar date instead of a count.
        return formatDate(date, bangla);
    }

    public static String toBengaliDigits(int number) {
        String digits = String.valueOf(number);
        StringBuilder sb = new StringBuilder(digits.length());
        for (char c : digits.toCharArray()) {
            // Characters other than digits, such as the minus sign, pass through unchanged, so -12
            // becomes a minus followed by the Bengali one and two.
            sb.append(c >= '0' && c <= '9' ? BENGALI_DIGITS[c - '0'] : c);
        }
        return sb.toString();
    }
}
