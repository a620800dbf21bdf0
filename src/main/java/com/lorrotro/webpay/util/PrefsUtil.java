/*
 * Stores one value in a private SharedPreferences file whose name is decoded when the class loads.
 * The editor method is picked by the value's simple class name, and commit writes the change
 * synchronously.
 */
package com.lorrotro.webpay.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.pelderix.meetoftuhao.StringDecrypter;

public class PrefsUtil {

    private static final String prefsName = StringDecrypter.decrypt("");

    // Stores the value under the editor method matching its runtime type
    public static void putPreference(Context context, String key, Object value) {
        // A null value throws NullPointerException here. A type matching none of the five names
        // leaves the editor unchanged, but commit still runs.
        String simpleName = value.getClass().getSimpleName();
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        if (StringDecrypter.decrypt("").equals(simpleName)) {
            editor.putString(key, (String) value);
        } else if (StringDecrypter.decrypt("").equals(simpleName)) {
            editor.putInt(key, (Integer) value);
        } else if (StringDecrypter.decrypt("").equals(simpleName)) {
            editor.putBoolean(key, (Boolean) value);
        } else if (StringDecrypter.decrypt("").equals(simpleName)) {
            editor.putFloat(key, (Float) value);
        } else if (StringDecrypter.decrypt("").equals(simpleName)) {
            editor.putLong(key, (Long) value);
        }
        editor.commit();
    }


}
