package com.bridevex.shan.cloud.crm.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.bridevex.shan.cloud.crm.phone.service.MyForegroundService;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startRegistersCreatesChannelAndStartsForegroundService() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("my_channel_id"));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyForegroundService.class.getName(), started.getComponent().getClassName());
        MyForegroundService service = Robolectric.buildService(MyForegroundService.class, started)
                .create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }
}
