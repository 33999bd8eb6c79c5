/*
 * Holds shared learning constants: a string key, and two ints named for opening the next section,
 * 95 (percent) and 1 (second).
 */
package com.elberex.learn.utils;

public class LearnConstants {
    public static final String FIRST_TRAINING_VIDEO = "FIRST_TRAINING_VIDEO";
    public static final int PERCENT_TO_OPEN_NEXT_SECTION = 95;
    public static final int SECONDS_TO_OPEN_NEXT_SECTION = 1;
}
