/*
 * Times a call from off-hook to idle using phone-state broadcasts, then posts the elapsed
 * milliseconds to the server as JSON on a background thread. The record id comes from the
 * "call_temp" preferences and the server base from "url_prefix" in the "sp" preferences, so both
 * must be stored before a call ends. The start time is a static field shared by every receiver
 * instance.
 */
package com.bridevex.shan.cloud.crm.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class CallReceiver extends BroadcastReceiver {
    /**
     * Zero means no call is being timed; only a positive value lets the idle branch upload.
     */
    private static long callStartTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }

        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        SharedPreferences spTemp = context.getSharedPreferences("call_temp", Context.MODE_PRIVATE);
        // Defaults to -1 when no record id was saved, and that value is still uploaded.
        long recordId = spTemp.getLong("recordId", -1);

        // Example: off-hook at 10000 ms and idle at 75000 ms gives a duration of 65000 ms. Ringing
        // matches neither branch, so an unanswered incoming call never sets the start time.
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            // 通话开始，记录开始时间
            callStartTime = System.currentTimeMillis();
            Log.d("CallReceiver", "通话开始");
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && callStartTime > 0) {
            // 通话结束，计算通话时长
            long duration = System.currentTimeMillis() - callStartTime;
            Log.d("CallReceiver", "通话时长（ms）:" + duration);

            // 上传通话时长
            saveCallDuration(context, duration, recordId);
            // Resetting after the upload is queued keeps a second idle broadcast from uploading
            // the same call again.
            callStartTime = 0;
        }
    }

    private void saveCallDuration(Context ctx, long durationMs, long recordId) {
        SharedPreferences sp = ctx.getSharedPreferences("sp", Context.MODE_PRIVATE);
        String urlPrefix = sp.getString("url_prefix", null);
        if (urlPrefix == null) {
            Log.e("CallReceiver", "URL 前缀未设置");
            return;
        }
        // The path is appended with no separator check, so a prefix ending in a slash yields a
        // double slash.
        String url = urlPrefix + "/branching/app/log";
        String rid = JPushInterface.getRegistrationID(ctx);

        uploadCallLog(url, recordId, durationMs, rid);
    }

    private static void uploadCallLog(String url, long recordId, long durationMs, String rid) {
        // A new thread is needed because network I/O is not allowed on the main thread where
        // onReceive runs. Nothing waits for the result.
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setDoOutput(true);

                JSONObject body = new JSONObject();
                body.put("id", recordId);
                body.put("durationMs", durationMs);
                body.put("registrationId", rid);

                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }

                // Only status 200 counts as success, so other 2xx codes are logged as failures.
                // Nothing is retried.
                int code = conn.getResponseCode();
                if (code == 200) {
                    Log.i("CallReceiver", "上传成功 recordId=" + recordId);
                } else {
                    Log.e("CallReceiver", "上传失败 code=" + code);
                }
            } catch (Exception e) {
                Log.e("CallReceiver", "上传异常", e);
            } finally {
                // Runs after success, an error status or an exception alike.
                if (conn != null) conn.disconnect();
            }
        }).start();
    }
}
