/*
 * Puts the service in the foreground with a low-importance notification on every start. Then, for
 * start intents whose action is a received custom push message, it reads the mobile field from the
 * message's JSON extras and opens ForwardActivity with it in a new task. If going foreground
 * fails, the service stops and returns START_NOT_STICKY. Otherwise it returns START_STICKY, so the
 * system may recreate it later with a null intent.
 */
package com.bridevex.shan.cloud.crm.phone.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.bridevex.shan.cloud.crm.phone.ForwardActivity;

import org.json.JSONObject;

public class MyForegroundService extends Service {
    private static final String TAG = "MyFGS";
    private static final String FGS_CHANNEL = "call_helper_channel";

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 1️⃣ 马上前台化
        try {
            createFgChannel();
            Notification fgNote = new NotificationCompat.Builder(this, FGS_CHANNEL)
                    .setSmallIcon(android.R.drawable.ic_menu_call)
                    .setContentTitle("来电助手")
                    .setContentText("后台守护中…")
                    .build();
            startForeground(1, fgNote);

        } catch (Exception e) {
            Log.e(TAG, "前台化失败", e);
            stopSelf();
            return START_NOT_STICKY;
        }

        // 2️⃣ 处理极光消息
        // a) Service 被系统重启时 intent == null
        if (intent != null && JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            // An unparsable extras string makes the JSONObject constructor throw into the catch
            // below, so no activity is started.
            String extrasStr = extras.getString(JPushInterface.EXTRA_EXTRA);
            Log.d(TAG, "【自定义消息】extras=" + extrasStr);

            try {
                JSONObject obj = new JSONObject(extrasStr);
                // optString returns an empty string when mobile is absent, so ForwardActivity can
                // receive an empty number.
                String mobile = obj.optString("mobile");

                Intent fwd = new Intent(this, ForwardActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("mobile", mobile);

                startActivity(fwd);
            } catch (Exception e) {
                Log.e(TAG, "parse error", e);
            }

        }
        return START_STICKY; // 被杀后尝试拉起
    }

    private void createFgChannel() {
        NotificationManager nm = getSystemService(NotificationManager.class);
        // Returning early when the channel exists skips recreating it on every start.
        if (nm.getNotificationChannel(FGS_CHANNEL) != null) return;
        NotificationChannel c = new NotificationChannel(
                FGS_CHANNEL, "来电助手",
                NotificationManager.IMPORTANCE_LOW);
        nm.createNotificationChannel(c);
    }
}
