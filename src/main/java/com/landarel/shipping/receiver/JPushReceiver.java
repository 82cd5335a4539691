/*
 * Opens MainActivity on the page named by a tapped push notification. onReceive ignores every
 * action except notification-opened and passes the extras on to openNotification.
 */
package com.landarel.shipping.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.landarel.shipping.activity.MainActivity;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private void openNotification(Context context, Bundle bundle) {
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);

        Log.d("JPushReceiver", "openNotification: " + extra);
        try {
            // The notification's extra JSON supplies "url", and optString yields an empty string
            // when it is absent, which MainActivity replaces with its default page. Parse errors
            // are logged and nothing opens.
            JSONObject jsonObject = new JSONObject(extra);
            String url = jsonObject.optString("url");
            context.startActivity(new Intent(context, MainActivity.class)
                    .putExtra("url", url)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Log.e("JPushReceiver", "openNotification: ", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            openNotification(context, bundle);
        }
    }
}
