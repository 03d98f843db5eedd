/*
 * Runs a foreground service that keeps a CallReceiver registered for phone-state changes. onCreate
 * checks permissions, registers the receiver and goes foreground with the phone-call type.
 * onStartCommand stores each start intent's record id in the "call_temp" preferences, which
 * CallReceiver reads when a call ends. onDestroy unregisters the receiver only if it was
 * registered.
 */
package com.bridevex.shan.cloud.crm.phone.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import com.bridevex.shan.cloud.crm.phone.R;
import com.bridevex.shan.cloud.crm.phone.receiver.CallReceiver;

public class CallListenService extends Service {

  private CallReceiver callReceiver;

  @Override
  public void onCreate() {
    super.onCreate();
    // 检查Android 14+的FOREGROUND_SERVICE_PHONE_CALL权限
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
        checkSelfPermission(Manifest.permission.FOREGROUND_SERVICE_PHONE_CALL)
            != PackageManager.PERMISSION_GRANTED) {
      Log.e(
          "CallListenService",
          "FOREGROUND_SERVICE_PHONE_CALL permission not granted"
      );
      stopSelf(); // 无权限时终止服务
      return;
    }

    // 检查READ_PHONE_STATE权限
    if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
        != PackageManager.PERMISSION_GRANTED) {
      Log.e(
          "CallListenService",
          "READ_PHONE_STATE permission not granted"
      );
      stopSelf();
      return;
    }


    Log.e("CallListenService", "All permissions granted, starting service");
    // callReceiver is only set here, so it stays null on both early-return paths above, which
    // onDestroy checks.
    registerCallReceiver();
    // The type passed here must match the permission checked above. Id 1 is MyForegroundService's.
    ServiceCompat.startForeground(this,/* notificationId */2, buildNotification(),
        ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
  }

  private void registerCallReceiver() {
    callReceiver = new CallReceiver();
    IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
    registerReceiver(callReceiver, filter);
  }

  // 构建前台服务通知（必须有效，否则系统会自动终止服务）
  private Notification buildNotification() {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "call_listen")
        .setSmallIcon(R.drawable.ic_launcher_foreground)
        .setContentTitle("通话监听中")
        .setPriority(NotificationCompat.PRIORITY_LOW)
        .setOngoing(true);

    // 创建通知渠道（Android 8.0+）
    NotificationChannel channel = new NotificationChannel(
        "call_listen", "通话监听",
        NotificationManager.IMPORTANCE_LOW // 静音通知，减少干扰
    );
    // Creating a channel whose id already exists does not duplicate it, so repeating this on each
    // onCreate keeps a single channel.
    NotificationManager manager = getSystemService(NotificationManager.class);
    manager.createNotificationChannel(channel);
    return builder.build();
  }


  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent, which the system sends when it restarts the service, leaves the stored record
    // id unchanged. A start intent without the extra stores -1.
    if (intent != null) {
      getSharedPreferences("call_temp", MODE_PRIVATE).edit()
          .putLong("recordId", intent.getLongExtra("recordId", -1L)).apply();
    }
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Packs mobile and recordId as extras; onStartCommand keeps recordId in "call_temp" for
   * CallReceiver.
   */
  public static Intent newIntent(Context ctx, String mobile, Long recordId) {
    // The mobile extra is attached, but onStartCommand reads only recordId.
    return new Intent(ctx, CallListenService.class)
        .putExtra("mobile", mobile)
        .putExtra("recordId", recordId);
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Null when onCreate stopped early for a missing permission, in which case nothing was
    // registered.
    if (callReceiver != null) {
      unregisterReceiver(callReceiver);
    }
  }
}
