/*
 * Checks push handling by sending a JPush custom-message broadcast with given extras and
 * inspecting the activity it opens. Call extras open CallBridgeActivity with the mobile and record
 * id. SMS extras open SmsPermActivity with the message as "body". Extras without a mobile, or that
 * are not JSON, open nothing. A separate case feeds a message to MyForegroundService and follows
 * it through ForwardActivity to CallBridgeActivity.
 */
package com.bridevex.shan.cloud.crm.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bridevex.shan.cloud.crm.phone.service.MyForegroundService;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared so getNextStartedActivity returns only what this test's push started.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Sends a push as JPush delivers it, and returns the activity it opened, or null. */
    private Intent push(String extras) {
        app.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVER_MESSAGE")
                .addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "msg")
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        // The receiver runs on the main looper, so it is idled before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void callPushOpensCallBridgeWithMobileAndRecordId() {
        Intent opened = push("{\"mobile\":\"13800000001\",\"recordId\":42}");
        assertEquals(CallBridgeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("13800000001", opened.getStringExtra("mobile"));
        // The JSON number 42 must arrive as a long extra.
        assertEquals(42L, opened.getLongExtra("recordId", -1L));
    }

    @Test
    public void smsPushOpensSmsPermActivityWithMessage() {
        Intent opened = push("{\"mobile\":\"13800000002\",\"action\":\"sms\",\"message\":\"你好\"}");
        assertEquals(SmsPermActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("13800000002", opened.getStringExtra("mobile"));
        // The SMS text travels under the "body" extra, not "message".
        assertEquals("你好", opened.getStringExtra("body"));
    }

    @Test
    public void pushWithoutMobileOrJsonOpensNothing() {
        // A missing mobile and unparsable JSON both leave no started activity.
        assertNull(push("{\"recordId\":42}"));
        assertNull(push("not json"));
    }

    @Test
    public void foregroundServiceForwardsMessageToCallBridge() {
        Intent message = new Intent(app, MyForegroundService.class)
                .setAction(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"mobile\":\"13800000003\"}");
        // The service is expected to hand the extras to ForwardActivity rather than open the
        // bridge itself.
        Robolectric.buildService(MyForegroundService.class, message).create().startCommand(0, 1);
        Intent forward = shadowOf(app).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());

        // Creating ForwardActivity from that intent opens the bridge. No recordId was sent, so
        // only the mobile is checked.
        Robolectric.buildActivity(ForwardActivity.class, forward).create();
        Intent bridge = shadowOf(app).getNextStartedActivity();
        assertEquals(CallBridgeActivity.class.getName(), bridge.getComponent().getClassName());
        assertEquals("13800000003", bridge.getStringExtra("mobile"));
    }
}
