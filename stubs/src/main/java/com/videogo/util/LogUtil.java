// Stand-in for the EZVIZ open SDK (com.videogo): its log helper, writing to android.util.Log.
package com.videogo.util;

import android.util.Log;

public class LogUtil {

    public static void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
