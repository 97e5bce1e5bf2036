/*
 * Writes a debug-level line to the Android log under the given tag.
 */
package com.mellevia.adsdk.network;

import android.util.Log;

public class LogUtil {
    public static void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}
