// Stand-in for AgentWeb's AgentWebConfig.
package com.just.agentweb;

import android.webkit.*;

public class AgentWebConfig {
    public static boolean DEBUG;

    public static void debug() { DEBUG = true; WebView.setWebContentsDebuggingEnabled(true); }

    public static void syncCookie(String url, String cookie) {
        CookieManager m = CookieManager.getInstance();
        m.setCookie(url, cookie);
        m.flush();
    }
}
