// Stand-in for AgentWeb's AgentWebConfig.
package com.just.agentweb;

import android.webkit.CookieManager;
import android.webkit.WebView;

public class AgentWebConfig {
    public static boolean DEBUG;

    public static void debug() {
        DEBUG = true;
        WebView.setWebContentsDebuggingEnabled(true);
    }

    public static void syncCookie(String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, cookie);
        cookieManager.flush();
    }
}
