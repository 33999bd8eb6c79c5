/*
 * Contract for a string-keyed store of four value types, where each getter has an overload that
 * takes a fallback value.
 */
package com.elberex.keyvaluestore;

public interface KeyValueStore {
    void setString(String key, String newValue);

    void setInt(String key, int newValue);

    void setBoolean(String key, boolean newValue);

    void setLong(String key, long newValue);

    String getString(String key);

    String getString(String key, String defaultValue);

    /**
     * The one-argument getters leave the missing-key result to the implementation; the in-memory
     * one returns null, 0 or false.
     */
    int getInt(String key);

    int getInt(String key, int defaultValue);

    boolean getBoolean(String key);

    boolean getBoolean(String key, boolean defaultValue);

    long getLong(String key);

    long getLong(String key, long defaultValue);
}
