/*
 * Sentinel values that count as unset for primitive int, float and long fields.
 */
package com.elberex.core.services.synchronization.synchronizer.validation;

public class Values {

    public static int DEFAULT_INT = -1;
    public static float DEFAULT_FLOAT = -1;
    public static long DEFAULT_LONG = -1;

}
