// Stand-in for JPush's JPushInterface (SDK not served here): constants, and init without a push service.
package cn.jpush.android.api;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED", EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void init(android.content.Context c) { android.util.Log.i("JPush", "stand-in, no push service"); }
}
