/*
 * Writes a string to the default shared preferences of App's instance, so App.onCreate must have
 * run; apply saves in the background.
 */
package com.landarel.shipping.util;

import android.preference.PreferenceManager;

import com.landarel.shipping.App;

public class PrefUtils {
    public static void putString(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putString(key, value).apply();
    }
}
