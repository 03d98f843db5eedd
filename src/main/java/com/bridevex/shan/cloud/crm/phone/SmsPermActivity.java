/*
 * Sends an SMS for the "mobile" and "body" extras, asking for SEND_SMS first if needed. If the
 * permission is held or granted, it sends through SmsUtil.realSendSms. If the permission is
 * denied, it hands the number and text to SmsUtil.gotoSms instead. The activity finishes on every
 * path, including an empty mobile. The extras are copied into fields so the permission callback
 * can use them.
 */
package com.bridevex.shan.cloud.crm.phone;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.bridevex.shan.cloud.crm.phone.utils.SmsUtil;

/**
 * 短信权限检查与请求页面。
 * 如果拥有 SEND_SMS 权限，则调用 realSendSms() 发送短信；
 * 否则请求权限，被拒时使用系统短信应用作为后备方案。
 */
public class SmsPermActivity extends Activity {

    /**
     * This code only has to be unique within this activity; CallBridgeActivity's use of 102 does
     * not clash, because each activity receives its own results.
     */
    private static final int REQ_SMS = 102;
    private String mobile;
    private String body;

    public static void start(Context ctx, String mobile, String body) {
        Intent i = new Intent(ctx, SmsPermActivity.class)
                .putExtra("mobile", mobile)
                .putExtra("body", body)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobile = getIntent().getStringExtra("mobile");
        body = getIntent().getStringExtra("body");
        if (TextUtils.isEmpty(mobile)) {
            finish();
            return;
        }
        if (checkSelfPermission(Manifest.permission.SEND_SMS)
                == PackageManager.PERMISSION_GRANTED) {
            // With SEND_SMS already held, the message is sent and the screen closes without a
            // prompt.
            realSendSms();   // 有权限直接发
            finish();
        } else {
            ActivityCompat.requestPermissions(
                    this, new String[]{Manifest.permission.SEND_SMS}, REQ_SMS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty grantResults, as after an interrupted request, goes to the else branch and
        // opens the SMS fallback.
        if (requestCode == REQ_SMS) {
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                realSendSms();
            } else {
                SmsUtil.gotoSms(this, mobile, body);  // 委托工具类
            }
        }
        // finish runs for every request code, so the activity never stays open after any
        // permission result.
        finish();
    }

    /* ========== 真正发送 ========== */
    private void realSendSms() {
        SmsUtil.realSendSms(this, mobile, body);
    }
}
