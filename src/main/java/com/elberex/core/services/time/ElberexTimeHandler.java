/*
 * Most methods take a timestamp in seconds and multiply it by 1000. They pass the result either to
 * a new SimpleDateFormat with a fixed pattern, or to Android's DateUtils and DateFormat, which
 * follow the user's locale and settings. The Today/Yesterday variants all go through relativeDay,
 * which compares local days with isSameDay. The remaining methods read Calendar for the current
 * weekday or part of the day, or divide millisecond durations, truncating toward zero.
 */
package com.elberex.core.services.time;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * The app's clock and date formatting. Dates are passed as Unix time in seconds, the unit the
 * server sends; durations and the day counters take milliseconds, as their callers pass them.
 * Formats follow the device's default locale and time zone.
 */
public class ElberexTimeHandler implements TimeHandler {

    /**
     * 86,400,000 ms, a fixed length, so a 23-hour day of a daylight-saving change counts as 0
     * whole days.
     */
    private static final long DAY_MS = TimeUnit.DAYS.toMillis(1);
    private static final long HOUR_MS = TimeUnit.HOURS.toMillis(1);
    private static final long MINUTE_MS = TimeUnit.MINUTES.toMillis(1);

    @Inject
    public ElberexTimeHandler() {
    }

    /**
     * Current Unix time in seconds.
     */
    @Override
    public long getTime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Numeric date, e.g. 05.03.2024.
     */
    @Override
    public String getFormattedDate(long timeStamp) {
        return format("dd.MM.yyyy", timeStamp);
    }

    /**
     * "Today" or "Yesterday" in the device language for those days, otherwise the date with the
     * month name and year.
     */
    @Override
    public String getRelativeDate(Context context, long timeStamp) {
        String relative = relativeDay(timeStamp);
        // Falls back to the date with the month name and year, not the numeric date that
        // getRelativeDateWithoutDay uses.
        return relative != null ? relative : getDateWithYear(context, timeStamp);
    }

    /**
     * "Today" or "Yesterday" for those days, otherwise the numeric date, without the weekday.
     */
    @Override
    public String getRelativeDateWithoutDay(long timeStamp) {
        String relative = relativeDay(timeStamp);
        return relative != null ? relative : getFormattedDate(timeStamp);
    }

    public String getRelativeDateWithoutDay(Context context, long timeStamp) {
        // The context is not needed; this gives the same result as the one-argument form.
        return getRelativeDateWithoutDay(timeStamp);
    }

    /**
     * "Today" or "Yesterday" for those days, otherwise the weekday with the date.
     */
    public String getRelativeDateWithDay(Context context, long timeStamp) {
        String relative = relativeDay(timeStamp);
        return relative != null ? relative : DateUtils.formatDateTime(context, timeStamp * 1000,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE);
    }

    /**
     * Relative day (or the date with year) followed by the time of day.
     */
    public String getRelativeDateWithTime(Context context, long timeStamp) {
        // Both parts read the same timestamp, and the time follows the device's 12/24-hour
        // setting, e.g. Yesterday, 9:30 PM.
        return getRelativeDate(context, timeStamp) + ", " + getTime(context, timeStamp);
    }

    /**
     * Time of day in the device's 12 or 24 hour setting.
     */
    @Override
    public String getTime(Context context, long timeStamp) {
        return DateFormat.getTimeFormat(context).format(new Date(timeStamp * 1000));
    }

    /**
     * 24-hour time of day, e.g. 14:05.
     */
    @Override
    public String getFormattedTime(long timeStamp) {
        return format("HH:mm", timeStamp);
    }

    /**
     * Numeric date with a two-digit year, e.g. 05.03.24.
     */
    @Override
    public String getDateWithYY(long timeStamp) {
        return format("dd.MM.yy", timeStamp);
    }

    /**
     * Numeric date with a four-digit year, e.g. 05.03.2024.
     */
    public String getDateWithYYYY(long timeStamp) {
        // Same pattern as getFormattedDate, so the two always agree.
        return format("dd.MM.yyyy", timeStamp);
    }

    /**
     * Date with the month name and year in the device language.
     */
    public String getDateWithYear(Context context, long timeStamp) {
        return DateUtils.formatDateTime(context, timeStamp * 1000,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * Date with the month name, the year only when it is not the current one.
     */
    public String getDate(Context context, long timeStamp) {
        return DateUtils.formatDateTime(context, timeStamp * 1000, DateUtils.FORMAT_SHOW_DATE);
    }

    /**
     * Day and month name, e.g. 5 March.
     */
    public String getDayAndMonth(long timeStamp) {
        // With the default locale, MMMM gives the full month name in the device language, and d
        // has no leading zero.
        return format("d MMMM", timeStamp);
    }

    /**
     * Date with the month name followed by the time of day.
     */
    public String getDateWithInTime(Context context, long timeStamp) {
        return DateUtils.formatDateTime(context, timeStamp * 1000,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * Numeric date and time joined by a comma, e.g. 05.03.2024, 14:05.
     */
    public String getDateWithInTimeAndSeparator(long timeStamp) {
        return format("dd.MM.yyyy, HH:mm", timeStamp);
    }

    /**
     * Time of day first, then the date with the month name, e.g. 14:05, 5 March 2024.
     */
    public String getDateWithTimeFirst(Context context, long timeStamp) {
        return getTime(context, timeStamp) + ", " + getDateWithYear(context, timeStamp);
    }

    /**
     * Start of the local day holding the time, in seconds; equal for all times of one day.
     */
    public long getDay(long timeStamp) {
        // Calendar.getInstance uses the default time zone, so the start of the day is local. For
        // example, 23:30 and 00:10 of the next day give different values.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Whether two times in milliseconds fall on the same local day.
     */
    @Override
    public boolean isSameDay(long time0, long time1) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(time0);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(time1);
        // Day of year alone repeats every year, so the year is compared too; 31 December and 1
        // January are different days.
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Day of the week now, Monday 0 to Sunday 6.
     */
    @Override
    public int getWeekTimeIndex() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, and adding 5 mod 7 shifts it: Monday 2
        // gives 0, Saturday 7 gives 5 and Sunday 1 gives 6.
        return (day + 5) % 7;
    }

    /**
     * Part of the day now: 0 morning (6-12), 1 day (12-18), 2 evening (18-24), 3 night (0-6).
     */
    @Override
    public int getDayTimeIndex() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The checks run from the earliest hour, so each branch covers the hours up to its bound:
        // 5 gives 3, 6 gives 0 and 17 gives 1.
        if (hour < 6) return 3;
        if (hour < 12) return 0;
        if (hour < 18) return 1;
        return 2;
    }

    /**
     * Duration in seconds as minutes and seconds, e.g. 125 gives 02:05.
     */
    public String getFormattedTimeInMinutes(long seconds) {
        // Negative input is clamped to 0, and minutes are not wrapped into hours, so 3725 gives
        // 62:05.
        long value = Math.max(0, seconds);
        return String.format(Locale.getDefault(), "%02d:%02d", value / 60, value % 60);
    }

    /**
     * Duration in milliseconds as m:ss, or h:mm:ss from one hour on.
     */
    public String getDuration(long millis) {
        // Negatives are clamped to 0, then the value is truncated to whole seconds. For example,
        // 3,725,000 ms is 3725 s, which is 1 h, 2 min and 5 s, giving 1:02:05; 125,000 ms gives
        // 2:05.
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%d:%02d", minutes, seconds);
    }

    /**
     * Whole days from the given time in milliseconds until now.
     */
    public int getCountDays(long timeMillis) {
        // Truncates toward zero: a time 47 hours ago gives 1, a time up to one day ahead gives 0,
        // and a time further ahead gives a negative count.
        return (int) ((System.currentTimeMillis() - timeMillis) / DAY_MS);
    }

    /**
     * Whole days in a duration in milliseconds.
     */
    public long countDays(long durationMillis) {
        // Truncates: 36 hours gives 1, and negative durations give zero or negative counts.
        return durationMillis / DAY_MS;
    }

    /**
     * Whole hours in a duration in milliseconds.
     */
    public long countHours(long durationMillis) {
        return durationMillis / HOUR_MS;
    }

    /**
     * Whole minutes in a duration in milliseconds.
     */
    public long countMinutes(long durationMillis) {
        return durationMillis / MINUTE_MS;
    }

    private String format(String pattern, long timeStamp) {
        // A new SimpleDateFormat on every call, because instances keep mutable state and may not
        // be shared between threads. The default locale and time zone are read each time.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeStamp * 1000));
    }

    /**
     * "Today" or "Yesterday" for those local days, null for any other day.
     */
    private String relativeDay(long timeStamp) {
        long now = System.currentTimeMillis();
        long millis = timeStamp * 1000;
        // now - DAY_MS lands on the previous local day, so the second check matches yesterday; a
        // future day such as tomorrow returns null.
        if (isSameDay(millis, now) || isSameDay(millis, now - DAY_MS)) {
            // A minimum resolution of DAY_IN_MILLIS makes DateUtils count whole days, giving Today
            // or Yesterday rather than a count of hours.
            return DateUtils.getRelativeTimeSpanString(millis, now, DateUtils.DAY_IN_MILLIS).toString();
        }
        return null;
    }
}
