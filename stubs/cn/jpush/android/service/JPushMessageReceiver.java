// Stand-in for JPush's Android SDK: turns a delivered push broadcast into onMessage.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast becomes onMessage here, whatever its action; JPush itself dispatches by
        // action.
        CustomMessage msg = new CustomMessage();
        msg.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        msg.extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        onMessage(context, msg);
    }

    public void onMessage(Context context, CustomMessage msg) {
    }
}
