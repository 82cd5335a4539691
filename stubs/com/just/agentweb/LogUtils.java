// Stand-in for AgentWeb's LogUtils.
package com.just.agentweb;

public class LogUtils {
    public static void i(String t, String m) { if (AgentWebConfig.DEBUG) android.util.Log.i(t, m); }
}
