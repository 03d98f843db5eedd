/*
 * Acts as a pass-through screen that either sends an SMS or places a call for the number in the
 * "mobile" extra, then closes itself. For action "sms" it checks SEND_SMS and sends through
 * SmsUtil. For any other action it asks for permissions one at a time:
 * FOREGROUND_SERVICE_PHONE_CALL (Android 14+ only), then READ_PHONE_STATE, then CALL_PHONE. Each
 * grant in onRequestPermissionsResult moves to the next step, and a denial falls back to
 * DialerUtil.gotoDial. When every permission is held, proceed dials the number and starts
 * CallListenService with the number and record id. Only action is kept in a field; mobile and
 * recordId are read again from the intent in every callback.
 */
package com.bridevex.shan.cloud.crm.phone;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bridevex.shan.cloud.crm.phone.service.CallListenService;
import com.bridevex.shan.cloud.crm.phone.utils.DialerUtil;
import com.bridevex.shan.cloud.crm.phone.utils.SmsUtil;

/**
 * 拨打电话 / 发短信的中转页，实际调用交给 Util。
 */
public class CallBridgeActivity extends Activity {

    /* ================= 权限请求码 ================= */
    private static final int PERMISSION_REQUEST_READ_PHONE_STATE = 101;
    /**
     * These request codes tell onRequestPermissionsResult which single permission a result
     * answers, so the four values must stay distinct within this activity.
     */
    private static final int PERMISSION_REQUEST_CALL_PHONE = 102;
    private static final int PERMISSION_REQUEST_FOREGROUND_SERVICE_PHONE_CALL = 103;
    private static final int PERMISSION_SEND_SMS = 104;          // 发短信权限码

    /**
     * Holds the "action" extra. Only the exact string "sms" selects the SMS path; null or any
     * other value selects the call path.
     */
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("CallBridge", "onCreate fired");
        String mobile = getIntent().getStringExtra("mobile");
        // Falls back to -1 when the extra is absent. ForwardActivity, for example, sends no
        // recordId, so that -1 is what reaches CallListenService.
        long recordId = getIntent().getLongExtra("recordId", -1L);
        // The number is checked before the action is read, so both the SMS path and the call path
        // need a non-empty mobile.
        if (mobile == null || mobile.isEmpty()) {
            finish();
            return;
        }
        action = getIntent().getStringExtra("action");
        // Calling equals on the literal keeps a null action safe; a null action falls through to
        // the call path.
        if ("sms".equals(action)) {
            handleSmsFlow();
            return;
        }
        /* ---- 1. FOREGROUND_SERVICE_PHONE_CALL（仅 Android 14+）---- */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // This step runs only on API 34 and higher; older devices start the chain at
            // READ_PHONE_STATE.
            if (checkSelfPermission(Manifest.permission.FOREGROUND_SERVICE_PHONE_CALL)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.e("CallBridgeActivity", "Requesting FOREGROUND_SERVICE_PHONE_CALL permission");
                requestPermissions(new String[]{Manifest.permission.FOREGROUND_SERVICE_PHONE_CALL},
                        PERMISSION_REQUEST_FOREGROUND_SERVICE_PHONE_CALL);
                // The request is asynchronous, so onCreate stops here and the chain resumes in
                // onRequestPermissionsResult under code 103.
                return;
            } else {
                Log.e("CallBridgeActivity", "FOREGROUND_SERVICE_PHONE_CALL permission already granted");
            }
        }
        /* ---- 2. READ_PHONE_STATE ---- */
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e("CallBridgeActivity", "Requesting READ_PHONE_STATE permission");
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                    PERMISSION_REQUEST_READ_PHONE_STATE);
        } else {
            Log.e("CallBridgeActivity", "READ_PHONE_STATE permission already granted");
            // READ_PHONE_STATE is already held, so the chain goes straight to the CALL_PHONE step.
            requestCallPhonePermission(mobile, recordId);
        }
    }

    /**
     * 请求 CALL_PHONE 权限
     */
    private void requestCallPhonePermission(String mobile, Long recordId) {
        // This is the last permission step. It is reached from onCreate and from the callbacks for
        // codes 103 and 101, so it must not assume which step came before it.
        if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e("CallBridgeActivity", "Requesting CALL_PHONE permission");
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                    PERMISSION_REQUEST_CALL_PHONE);
        } else {
            Log.e("CallBridgeActivity", "CALL_PHONE permission already granted");
            proceed(mobile, recordId);
        }
    }

    /**
     * 所有权限就绪后，使用工具类直接拨号
     */
    private void proceed(String mobile, Long recordId) {
        // Runs only after every permission in the chain is held. It dials first, then starts the
        // listening service with the same number and recordId, then closes the screen.
        Log.e("CallBridgeActivity", "All permissions granted, proceeding with call");
        // ① 拨号
        DialerUtil.callNow(this, mobile);
        // ② 启前台服务
        ContextCompat.startForegroundService(this, CallListenService.newIntent(this, mobile, recordId));
        // Closing here keeps this pass-through screen from staying in the back stack once the call
        // has started.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // CallBridgeActivity 保留通话权限流程
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both values are read again from the intent because only action is stored. recordId is
        // boxed to Long and defaults to -1, the same as in onCreate.
        String mobile = getIntent().getStringExtra("mobile");
        Long recordId = getIntent().getLongExtra("recordId", -1);
        if (requestCode == PERMISSION_SEND_SMS) {
            // If the request was interrupted, grantResults is empty; the length check treats that
            // the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handleSmsFlow();      // 权限通过，继续发
            } else {
                Toast.makeText(this, "需要短信权限才能发送", Toast.LENGTH_SHORT).show();
                finish();             // 直接结束，不再执行任何通话逻辑
            }
            return;                     // 必须直接 return，避免进入下面 if-else 造成调用
        }
        // On a grant, the READ_PHONE_STATE request is skipped when that permission is already
        // held, and the chain moves straight to CALL_PHONE.
        if (requestCode == PERMISSION_REQUEST_FOREGROUND_SERVICE_PHONE_CALL) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("CallBridgeActivity", "FOREGROUND_SERVICE_PHONE_CALL permission granted");
                // 申请下一个权限
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                            PERMISSION_REQUEST_READ_PHONE_STATE);
                } else {
                    requestCallPhonePermission(mobile, recordId);
                }
            } else {
                // Any denial in the call chain, here or under codes 101 and 102, hands the number
                // to DialerUtil.gotoDial and closes the activity, so no call is placed directly.
                Log.e("CallBridgeActivity", "FOREGROUND_SERVICE_PHONE_CALL permission denied");
                Toast.makeText(this, "需要前台服务权限才能继续", Toast.LENGTH_SHORT).show();
                DialerUtil.gotoDial(this, mobile);
                finish();
            }
        } else if (requestCode == PERMISSION_REQUEST_READ_PHONE_STATE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("CallBridgeActivity", "READ_PHONE_STATE permission granted");
                requestCallPhonePermission(mobile, recordId);
            } else {
                Log.e("CallBridgeActivity", "READ_PHONE_STATE permission denied");
                Toast.makeText(this, "需要监听通话状态权限才能继续", Toast.LENGTH_SHORT).show();
                DialerUtil.gotoDial(this, mobile);
                finish();
            }
        } else if (requestCode == PERMISSION_REQUEST_CALL_PHONE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("CallBridgeActivity", "CALL_PHONE permission granted");
                proceed(mobile, recordId);
            } else {
                Log.e("CallBridgeActivity", "CALL_PHONE permission denied -> goto dial page");
                DialerUtil.gotoDial(this, mobile); // 跳转系统拨号盘
                finish();
            }
        }
    }

    /* ===== 自动发短信 =====*/
    private void handleSmsFlow() {
        // The extras are read again because this method also runs from the SEND_SMS callback.
        // message may be null and is passed to SmsUtil unchanged.
        String mobile = getIntent().getStringExtra("mobile");
        String message = getIntent().getStringExtra("message");
        if (TextUtils.isEmpty(mobile)) {
            finish();
            return;
        }
        if (checkSelfPermission(Manifest.permission.SEND_SMS)
                == PackageManager.PERMISSION_GRANTED) {
            // With the permission held, the message is sent and the screen closes at once;
            // otherwise the activity stays open until the code 104 callback arrives.
            SmsUtil.sendSmsDirectly(this, mobile, message);
            finish();
        } else {
            requestPermissions(new String[]{Manifest.permission.SEND_SMS}, PERMISSION_SEND_SMS);
        }
    }
}
