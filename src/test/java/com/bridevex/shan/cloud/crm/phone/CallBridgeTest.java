/*
 * Drives CallBridgeActivity and SmsPermActivity under Robolectric with permissions granted or
 * refused, and checks what they start. With all three permissions, a call dials via ACTION_CALL
 * and starts CallListenService with the record id. Otherwise each permission is asked in turn, and
 * a refused CALL_PHONE falls back to the dial pad. SMS goes through SmsManager when SEND_SMS is
 * held. When refused, CallBridgeActivity only toasts, while SmsPermActivity opens the composer,
 * which MainActivity confirms once on return.
 */
package com.bridevex.shan.cloud.crm.phone;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.FOREGROUND_SERVICE_PHONE_CALL;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.SEND_SMS;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.SmsManager;

import com.bridevex.shan.cloud.crm.phone.service.CallListenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallBridgeTest {
    /**
     * Every intent built here uses this number, and assertions compare against it.
     */
    private static final String MOBILE = "13800000009";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow application outlives each test, so leftover activity and service intents are
        // cleared. This stops getNext... calls from returning another test's intents.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
    }

    /**
     * Only create runs, which is where the bridge is expected to act or to request its first
     * permission. Record id 7 is checked later on the service intent.
     */
    private CallBridgeActivity bridge(String action, String message) {
        Intent intent = new Intent(app, CallBridgeActivity.class).putExtra("mobile", MOBILE)
                .putExtra("recordId", 7L).putExtra("action", action).putExtra("message", message);
        return Robolectric.buildActivity(CallBridgeActivity.class, intent).create().get();
    }

    private ShadowSmsManager.TextSmsParams lastSms() {
        // Returns the last text recorded by the shadow SmsManager, or null if none was sent.
        return shadowOf(app.getSystemService(SmsManager.class)).getLastSentTextMessageParams();
    }

    /** Answers the activity's pending permission request, after checking what it asked for. */
    private static void answer(Activity activity, String expected, int result) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{expected}, request.requestedPermissions);
        // Replies with the request code the activity itself chose, so the test need not know it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    @Test
    public void callWithPermissionsDialsAndStartsListening() {
        // With all three permissions granted up front, no request is made and the call happens
        // inside create.
        shadowOf(app).grantPermissions(FOREGROUND_SERVICE_PHONE_CALL, READ_PHONE_STATE, CALL_PHONE);
        CallBridgeActivity activity = bridge(null, null);

        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + MOBILE, call.getDataString());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CallListenService.class.getName(), service.getComponent().getClassName());
        assertEquals(7L, service.getLongExtra("recordId", -1L));
        // isFinishing shows the bridge closes itself once it has handed off the call.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callAsksEachPermissionInTurnAndFallsBackToDialPad() {
        // Nothing is granted, so each answer also checks the request order: foreground service,
        // then phone state, then call.
        CallBridgeActivity activity = bridge(null, null);
        answer(activity, FOREGROUND_SERVICE_PHONE_CALL, PERMISSION_GRANTED);
        answer(activity, READ_PHONE_STATE, PERMISSION_GRANTED);
        answer(activity, CALL_PHONE, PERMISSION_DENIED);

        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + MOBILE, dial.getDataString());
        // The dial-pad fallback starts no listening service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void smsActionSendsWhenAllowedAndOnlyToastsWhenRefused() {
        shadowOf(app).grantPermissions(SEND_SMS);
        // With SEND_SMS held, the message is sent during create and the bridge finishes.
        assertTrue(bridge("sms", "会议改到三点").isFinishing());
        assertEquals(MOBILE, lastSms().getDestinationAddress());
        assertEquals("会议改到三点", lastSms().getText());

        // Denying the permission makes the next bridge ask for it instead of sending.
        shadowOf(app).denyPermissions(SEND_SMS);
        CallBridgeActivity activity = bridge("sms", "second");
        answer(activity, SEND_SMS, PERMISSION_DENIED);
        assertEquals("需要短信权限才能发送", ShadowToast.getTextOfLatestToast());
        // The last sent text is still the first message, so the refused send sent nothing.
        assertEquals("会议改到三点", lastSms().getText());
        // Drains every started activity and checks that none has a tel: scheme, so a refused SMS
        // never falls back to a call or the dial pad.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals("tel", started.getScheme());
        }
    }

    @Test
    public void smsPermActivitySendsOrFallsBackToComposer() {
        shadowOf(app).grantPermissions(SEND_SMS);
        // The intent that start launches is captured and then used to build the activity, as the
        // system would.
        SmsPermActivity.start(app, MOBILE, "明天见");
        Intent start = shadowOf(app).getNextStartedActivity();
        // With SEND_SMS granted, create sends at once.
        Robolectric.buildActivity(SmsPermActivity.class, start).create();
        assertEquals("明天见", lastSms().getText());

        shadowOf(app).denyPermissions(SEND_SMS);
        // A copy of the first intent with a new body, so the composer's "sms_body" can be told
        // apart from the earlier send.
        SmsPermActivity activity = Robolectric.buildActivity(SmsPermActivity.class,
                new Intent(start).putExtra("body", "后天见")).create().get();
        answer(activity, SEND_SMS, PERMISSION_DENIED);
        Intent composer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, composer.getAction());
        assertEquals("smsto:" + MOBILE, composer.getDataString());
        assertEquals("后天见", composer.getStringExtra("sms_body"));
        // Still the earlier text: the refused case opened the composer and sent nothing directly.
        assertEquals("明天见", lastSms().getText());

        // Back in the app, the main screen confirms the submission once.
        ShadowToast.reset();
        // setup already resumes once, and pause then resume mimics coming back. A single toast
        // across both resumes shows the confirmation appears only once.
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("短信已提交", ShadowToast.getTextOfLatestToast());
        // The waiting flag must end up cleared after the confirmation.
        assertFalse(MiuiSmsConfirmHelper.isWaitingForConfirm());
    }
}
