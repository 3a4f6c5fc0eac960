/*
 * Builds log tags from a class's simple name and writes debug lines only when
 * Config.IS_DOGFOOD_BUILD is true.
 */
package com.sollefen.util;

import android.util.Log;

import com.sollefen.Config;

/**
 * Debug logging, on in dogfood builds.
 */
public class LogUtils {

    public static String makeLogTag(Class cls) {
        return cls.getSimpleName();
    }

    public static void LOGD(final String tag, String message) {
        if (Config.IS_DOGFOOD_BUILD) {
            Log.d(tag, message);
        }
    }
}
