// Stand-in for AgentWeb's LogUtils.
package com.just.agentweb;

import android.util.Log;

public class LogUtils {
    public static void i(String tag, String msg) {
        if (AgentWebConfig.DEBUG) {
            Log.i(tag, msg);
        }
    }
}
