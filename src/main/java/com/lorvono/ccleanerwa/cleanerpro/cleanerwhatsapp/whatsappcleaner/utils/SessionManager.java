/*
 * Reads and writes int values in one private preferences file; a missing key reads as 0.
 */
package com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.utils;

import android.content.Context;

/**
 * Small values kept across starts in the app's SharedPreferences.
 */
public class SessionManager {

    private static final String PREFERENCES = "session";

    public static int getIntFromPreferences(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void putIntInPreferences(Context context, int value, String key) {
        // apply() saves in the background, while readers see the new value at once.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
