/*
 * Records the alias the push SDK reports after an alias operation, overwriting the "alias"
 * preference each time a result arrives.
 */
package com.landarel.shipping.receiver;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.landarel.shipping.util.PrefUtils;

public class JPushResultReceiver extends JPushMessageReceiver {
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Log.d("JPushResultReceiver", "onAliasOperatorResult: alias = " + jPushMessage.getAlias());
        PrefUtils.putString("alias", jPushMessage.getAlias());
    }
}
