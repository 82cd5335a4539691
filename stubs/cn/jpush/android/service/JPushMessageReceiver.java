// Stand-in for JPush's JPushMessageReceiver: hands an alias extra to onAliasOperatorResult.
package cn.jpush.android.service;

import android.content.*;
import cn.jpush.android.api.JPushMessage;

public class JPushMessageReceiver extends BroadcastReceiver {
    public static final String EXTRA_ALIAS = "alias";

    public void onReceive(Context c, Intent i) {
        if (i.hasExtra(EXTRA_ALIAS)) onAliasOperatorResult(c, new JPushMessage(i.getStringExtra(EXTRA_ALIAS)));
    }

    public void onAliasOperatorResult(Context c, JPushMessage m) {}
}
