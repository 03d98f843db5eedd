/*
 * Routes a push's JSON extras to an action. When action is "sms" it opens SmsPermActivity with the
 * message. Anything else opens CallBridgeActivity with the mobile and record id. Extras that
 * cannot be parsed, or that have an empty or absent mobile, are logged and dropped.
 */
package com.bridevex.shan.cloud.crm.phone.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bridevex.shan.cloud.crm.phone.CallBridgeActivity;
import com.bridevex.shan.cloud.crm.phone.SmsPermActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按推送 extras（JSON：mobile, recordId, action, message）决定拨号还是发短信
 */
public class PushDispatcher {
    private static final String TAG = "PushDispatcher";

    public static void dispatch(Context ctx, String extras) {
        JSONObject obj;
        try {
            obj = new JSONObject(String.valueOf(extras)); // null 也按无法解析处理
        } catch (JSONException e) {
            Log.e(TAG, "extras 无法解析: " + extras, e);
            return;
        }
        // optString gives "" when the key is absent, so a missing mobile and an empty one are both
        // rejected below.
        String mobile = obj.optString("mobile");
        if (mobile.isEmpty()) {
            Log.e(TAG, "extras 缺少 mobile: " + extras);
            return;
        }
        if ("sms".equals(obj.optString("action"))) {
            SmsPermActivity.start(ctx, mobile, obj.optString("message"));
        } else {
            // NEW_TASK lets a receiver or service context start the activity. A missing or
            // non-numeric recordId becomes -1, while {"mobile":"1","recordId":42} passes 42.
            ctx.startActivity(new Intent(ctx, CallBridgeActivity.class)
                    .putExtra("mobile", mobile)
                    .putExtra("recordId", obj.optLong("recordId", -1L))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
