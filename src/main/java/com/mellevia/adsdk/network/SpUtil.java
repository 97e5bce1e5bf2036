/*
 * Stores strings in one private preferences file, fjd_ad_sdk, always opened through the
 * application context so any Context reaches the same file.
 */
package com.mellevia.adsdk.network;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad layer's SharedPreferences.
 */
public class SpUtil {
    private static final String NAME = "fjd_ad_sdk";

    private static SharedPreferences sp(Context con) {
        return con.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context con, String key, String defValue) {
        return sp(con).getString(key, defValue);
    }

    public static void putString(Context con, String key, String value) {
        // apply updates memory at once and writes to disk later, so getString sees the value
        // immediately.
        sp(con).edit().putString(key, value).apply();
    }
}
