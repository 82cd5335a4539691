/*
 * Application entry point. It keeps itself as a static instance, hands the debug flag and context
 * to the core module, and then starts ARouter and JPush.
 */
package com.landarel.shipping;

import android.app.Application;
import android.provider.Settings;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ant.acore.base.AppConfig;

import cn.jpush.android.api.JPushInterface;

public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so PrefUtils and other callers of getInstance work from here on.
        instance = this;
        AppConfig.isDebug = BuildConfig.DEBUG;
        AppConfig.init(this);
        // ARouter's log and debug modes are switched on before init, and only in debug builds.
        if (BuildConfig.DEBUG) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
        JPushInterface.init(this);
    }

    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
