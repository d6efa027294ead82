/*
 * Reads and writes single booleans in a private preferences file chosen by name.
 */
package com.bravafen.yatapp.utils;

import android.content.Context;

//本地参数的读写（SharedPreferences）
public class SharedPreferencesUtils {

    public boolean getBoolean(Context context, String name, String key, boolean defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public void saveBoolean(Context context, String name, String key, boolean value) {
        // apply() saves in the background, and getBoolean sees the new value at once.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
