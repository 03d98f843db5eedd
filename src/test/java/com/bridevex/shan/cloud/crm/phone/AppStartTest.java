/*
 * Checks app startup under Robolectric. The Application must register with JPush, create the
 * "my_channel_id" notification channel, and start MyForegroundService, which then posts a
 * foreground notification. A second case swaps in an Application whose startForegroundService
 * throws, as Android 12+ does for background starts. It checks that registration still happens and
 * that no service is recorded.
 */
package com.bridevex.shan.cloud.crm.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ForegroundServiceStartNotAllowedException;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;

import com.bridevex.shan.cloud.crm.phone.service.MyForegroundService;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startRegistersCreatesChannelAndStartsForegroundService() {
        Application app = RuntimeEnvironment.getApplication();
        // A non-empty registration id shows that JPush init ran while the Application was created.
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("my_channel_id"));

        // The service intent the app sent at startup is reused below to drive a real service
        // lifecycle.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyForegroundService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and startId 1 and runs onStartCommand, where the
        // foreground notification is expected.
        MyForegroundService service = Robolectric.buildService(MyForegroundService.class, started)
                .create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    /** Android 12+ refuses a foreground service to a process started in the background. */
    public static class BackgroundStartApp extends MyApplication {
        @Override
        public ComponentName startForegroundService(Intent service) {
            throw new ForegroundServiceStartNotAllowedException("started in the background");
        }
    }

    @Test
    @Config(application = BackgroundStartApp.class)
    public void backgroundStartStillRegistersWithoutForegroundService() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
        // Because the override throws, no started-service intent is recorded.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
