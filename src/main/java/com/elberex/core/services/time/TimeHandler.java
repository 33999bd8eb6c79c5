/*
 * Declares time services: the current time, formatting timestamps into date, relative-date and
 * time strings, same-day comparison, and week and day index values.
 */
package com.elberex.core.services.time;

import android.content.Context;

public interface TimeHandler {
    long getTime();

    String getFormattedDate(long timeStamp);

    String getRelativeDate(Context context, long timeStamp);

    String getRelativeDateWithoutDay(long timeStamp);

    String getTime(Context context, long timeStamp);

    String getFormattedTime(long timeStamp);

    String getDateWithYY(long timeStamp);

    boolean isSameDay(long time0, long time1);

    int getWeekTimeIndex();

    int getDayTimeIndex();
}
