/*
 * Shows short toasts with the application context from AppConfig, so AppConfig.init must have run;
 * the id overload resolves the string and then delegates.
 */
package com.ant.acore.utils;

import android.widget.Toast;

import androidx.annotation.StringRes;

import com.ant.acore.base.AppConfig;

public class ToastUtils {
    public static void show(@StringRes int strId) {
        show(AppConfig.getContext().getString(strId));
    }

    public static void show(String message) {
        Toast.makeText(AppConfig.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
