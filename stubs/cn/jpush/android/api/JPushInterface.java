// Stand-in for JPush's JPushInterface (SDK not served here): constants, and init without a push service.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /**
     * Only logs, whereas JPush's init starts its push service.
     */
    public static void init(Context context) {
        Log.i("JPush", "stand-in, no push service");
    }
}
