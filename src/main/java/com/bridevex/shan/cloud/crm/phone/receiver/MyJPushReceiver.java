/*
 * Receives custom push messages and hands their extras string to PushDispatcher.dispatch; the
 * message body itself is only logged.
 */
package com.bridevex.shan.cloud.crm.phone.receiver;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.bridevex.shan.cloud.crm.phone.utils.PushDispatcher;

public class MyJPushReceiver extends JPushMessageReceiver {

    private static final String TAG = "JPushDemo";

    /* 自定义消息（透传/自定义 extras） */
    @Override
    public void onMessage(Context context, CustomMessage msg) {
        Log.d(TAG, "【自定义消息】msg=" + msg.message + "  extras=" + msg.extra);
        PushDispatcher.dispatch(context, msg.extra);
    }
}
