package com.ant.acore.utils;

import android.text.TextUtils;

public class PermissionUtils {
    //以逗号连接权限名
    public static String join(String[] permissions) {
        return permissions == null ? "" : TextUtils.join(",", permissions);
    }
}
