/*
 * Sends SMS either directly through SmsManager or by opening the system compose screen.
 * realSendSms only delegates to sendSmsDirectly. gotoSms raises MiuiSmsConfirmHelper's waiting
 * flag before leaving the app, so the main screen can confirm the submission on return.
 */
package com.bridevex.shan.cloud.crm.phone.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.bridevex.shan.cloud.crm.phone.MiuiSmsConfirmHelper;

/**
 * 短信工具：直接发送（需要 SEND_SMS 权限），或打开系统短信编辑页
 */
public class SmsUtil {

    /** 通过 SmsManager 直接发送，长短信自动拆分 */
    public static void sendSmsDirectly(Context ctx, String mobile, String message) {
        SmsManager sms = ctx.getSystemService(SmsManager.class);
        // Index 0 of calculateLength is the number of SMS segments the text needs. More than one
        // means divideMessage must split it and it goes out as a multipart message.
        if (SmsMessage.calculateLength(message, false)[0] > 1) {
            sms.sendMultipartTextMessage(mobile, null, sms.divideMessage(message), null, null);
        } else {
            sms.sendTextMessage(mobile, null, message, null, null);
        }
    }

    public static void realSendSms(Context ctx, String mobile, String body) {
        sendSmsDirectly(ctx, mobile, body);
    }

    /** 打开系统短信编辑页，返回 MainActivity 时提示“短信已提交” */
    public static void gotoSms(Context ctx, String mobile, String body) {
        // The flag is set before startActivity, so it is already raised when the user comes back.
        MiuiSmsConfirmHelper.setWaitingFlag();
        ctx.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile))
                .putExtra("sms_body", body)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
