/*
 * Static holder shared by the module's utilities: App.onCreate sets isDebug and calls init, then
 * ToastUtils and PermissionAspect read the stored context, which stays null until init runs.
 */
package com.ant.acore.base;

import android.content.Context;

import com.ant.acore.utils.ToastUtils;

/**
 * 库的全局配置，由 Application 设置
 */
public class AppConfig {
    //是否调试模式
    public static boolean isDebug;
    //Application 上下文，供工具类使用
    private static Context context;

    public static void init(Context context) {
        AppConfig.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    //权限被拒绝
    public static void onPermissionDenied() {
        ToastUtils.show("权限被拒绝");
    }
}
