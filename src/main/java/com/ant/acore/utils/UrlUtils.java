/*
 * Checks a string against Android's web URL pattern; null gives false.
 */
package com.ant.acore.utils;

import android.util.Patterns;

public class UrlUtils {
    //是否为网址
    public static boolean isUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }
}
