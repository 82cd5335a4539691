// Stand-in for JPush's JPushMessageReceiver: hands an alias extra to onAliasOperatorResult.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import cn.jpush.android.api.JPushMessage;

public class JPushMessageReceiver extends BroadcastReceiver {
    public static final String EXTRA_ALIAS = "alias";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast with an alias extra gets the callback, whereas JPush reports alias results
        // from its own service.
        if (intent.hasExtra(EXTRA_ALIAS)) {
            onAliasOperatorResult(context, new JPushMessage(intent.getStringExtra(EXTRA_ALIAS)));
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {}
}
