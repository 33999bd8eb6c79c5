/*
 * Implements the app's key-value store on one private SharedPreferences file. Each setter writes a
 * single key and commits at once. Each getter reads one key; its one-argument form falls back to
 * null, 0 or false when the key is absent.
 */
package com.elberex.core.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.elberex.keyvaluestore.KeyValueStore;

public class AndroidKeyValueStore implements KeyValueStore {

    /**
     * Every instance reads and writes this same preferences file, so a value set through one
     * instance is seen by the others.
     */
    private static final String SP_NAME = "sp_main";

    private SharedPreferences sharedPreferences;

    public AndroidKeyValueStore(Context context) {
        // Taking the application context keeps the store from holding on to the context that was
        // passed, such as an activity.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void setString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes to storage synchronously, so the value is saved by the time the setter
        // returns, and the calling thread waits for it.
        editor.commit();
    }

    @Override
    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    @Override
    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    @Override
    public void setLong(String key, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    @Override
    public String getString(String key) {
        // A missing key reads as null.
        return sharedPreferences.getString(key, null);
    }

    @Override
    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    @Override
    public int getInt(String key) {
        // A missing key reads as 0, the same as a stored 0; the two-argument form tells them
        // apart.
        return sharedPreferences.getInt(key, 0);
    }

    @Override
    public int getInt(String key, int defValue) {
        // SharedPreferences throws ClassCastException when the key holds a value of another type,
        // such as a string.
        return sharedPreferences.getInt(key, defValue);
    }

    @Override
    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    @Override
    public long getLong(String key) {
        // A missing key reads as 0L, the same as a stored zero.
        return sharedPreferences.getLong(key, 0);
    }

    @Override
    public long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

}
