/*
 * Keeps typed values in one HashMap, so any key holds at most one value and a later set of any
 * type replaces it. Getters cast the stored object to the requested type and fall back to a
 * default when the key is missing or holds null.
 */
package com.elberex.keyvaluestore;

import java.util.HashMap;

public class InMemoryKeyValueStore
        implements KeyValueStore {

    /**
     * Values are boxed and mixed in one map, so reading a key with a getter of another type throws
     * ClassCastException, e.g. getInt on a key set by setLong.
     */
    private final HashMap<String, Object> mStore = new HashMap<String, Object>();

    @Override
    public void setString(String key, String newValue) {
        mStore.put(key, newValue);
    }


    @Override
    public void setInt(String key, int newValue) {
        mStore.put(key, newValue);
    }

    @Override
    public void setBoolean(String key, boolean newValue) {
        mStore.put(key, newValue);
    }

    @Override
    public void setLong(String key, long newValue) {
        mStore.put(key, newValue);
    }

    @Override
    public String getString(String key) {
        return (String) mStore.get(key);
    }

    @Override
    public String getString(String key, String defValue) {
        // A stored null and a missing key both give defValue.
        return getString(key) != null ? getString(key) : defValue;
    }

    @Override
    public int getInt(String key) {
        // A missing key reads as 0, as the default overload would with defValue 0.
        return mStore.get(key) == null ? 0 : (int) mStore.get(key);
    }

    @Override
    public int getInt(String key, int defValue) {
        return mStore.get(key) == null ? defValue : (int) mStore.get(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return mStore.get(key) == null ? false : (boolean) mStore.get(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return mStore.get(key) == null ? defValue : (boolean) mStore.get(key);
    }

    @Override
    public long getLong(String key) {
        return mStore.get(key) == null ? 0 : (long) mStore.get(key);
    }

    @Override
    public long getLong(String key, long defValue) {
        return mStore.get(key) == null ? defValue : (long) mStore.get(key);
    }
}
