/*
 * Starts the phone app for a number through one shared helper that builds a tel: URI. It either
 * places the call at once with ACTION_CALL or opens the dial pad with the number filled in with
 * ACTION_DIAL.
 */
package com.bridevex.shan.cloud.crm.phone.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨号工具：可在非 Activity 的 Context 中调用
 */
public class DialerUtil {

    /** 直接拨打（需要 CALL_PHONE 权限） */
    public static void callNow(Context ctx, String mobile) {
        start(ctx, Intent.ACTION_CALL, mobile);
    }

    /** 打开系统拨号盘并填好号码 */
    public static void gotoDial(Context ctx, String mobile) {
        start(ctx, Intent.ACTION_DIAL, mobile);
    }

    private static void start(Context ctx, String action, String mobile) {
        // NEW_TASK is required when ctx is not an Activity. The number is appended unescaped, so
        // "13800000009" becomes tel:13800000009.
        ctx.startActivity(new Intent(action, Uri.parse("tel:" + mobile))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
