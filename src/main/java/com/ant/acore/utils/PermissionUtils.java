/*
 * Small helpers for permission arrays: join makes a comma-separated list and returns an empty
 * string for null, and isGranted checks each permission in turn.
 */
package com.ant.acore.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

public class PermissionUtils {
    //以逗号连接权限名
    public static String join(String[] permissions) {
        return permissions == null ? "" : TextUtils.join(",", permissions);
    }

    //是否已授予全部权限
    public static boolean isGranted(Context context, String... permissions) {
        // Stops at the first permission not granted; an empty list counts as all granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
