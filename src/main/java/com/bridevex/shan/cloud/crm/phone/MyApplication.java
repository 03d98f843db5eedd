/*
 * At process start, initializes JPush with debug logging, creates the "my_channel_id" notification
 * channel, then tries to start MyForegroundService. The channel is created before the service
 * start, so it already exists when the service runs.
 */
package com.bridevex.shan.cloud.crm.phone;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.bridevex.shan.cloud.crm.phone.service.MyForegroundService;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("JPush", "Application onCreate");
        JPushInterface.setDebugMode(true);// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);
        createNotificationChannel();
        // 启动前台服务
        Intent serviceIntent = new Intent(this, MyForegroundService.class);
        // When the process starts in the background, the start can throw IllegalStateException; it
        // is caught and logged, so startup still finishes and the JPush log lines below still run.
        try {
            ContextCompat.startForegroundService(this, serviceIntent);
        } catch (IllegalStateException e) { // Android 12+ 后台启动的进程不允许启动前台服务
            Log.w("JPush", "前台服务未启动", e);
        }
        // The ID is only logged here. MainActivity reads it again at login and stops if it is null
        // or empty.
        String rid = JPushInterface.getRegistrationID(this);
        Log.i("JPush", "RegistrationID = " + rid);
        Log.d("JPush", "JPushInterface.init() done");
    }

    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel("my_channel_id", "My Channel", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }
}
