/*
 * Checks CallListenService's call-duration upload end to end against a local MockWebServer. The
 * service stores the record id and registers for phone-state broadcasts. When a call goes off-hook
 * and then idle, it POSTs JSON with the id, the elapsed durationMs and the JPush registration id
 * to the saved URL prefix plus /branching/app/log. Without READ_PHONE_STATE it stops itself and
 * registers nothing.
 */
package com.bridevex.shan.cloud.crm.phone;

import static android.Manifest.permission.FOREGROUND_SERVICE_PHONE_CALL;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bridevex.shan.cloud.crm.phone.service.CallListenService;

import cn.jpush.android.api.JPushInterface;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallDurationTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private CallListenService startListening(long recordId) {
        // newIntent builds the start intent, and create plus startCommand run the service
        // lifecycle as the system would.
        return Robolectric.buildService(CallListenService.class,
                CallListenService.newIntent(app, "13800000010", recordId)).create().startCommand(0, 1).get();
    }

    private void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        // Broadcasts are delivered on the main looper, so it is idled to run the receiver before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void endedCallUploadsDurationForStoredRecord() throws Exception {
        shadowOf(app).grantPermissions(FOREGROUND_SERVICE_PHONE_CALL, READ_PHONE_STATE);
        app.getSharedPreferences(MainActivity.PREFS_NAME, 0).edit()
                .putString(MainActivity.PREFS_URL_PREFIX, "http://127.0.0.1:" + server.getPort() + "/crm").commit();
        // One empty 200 response serves the single upload.
        server.enqueue(new MockResponse());
        startListening(55L);
        // The record id is persisted in the "call_temp" preferences; -1 here would mean it was
        // never stored.
        assertEquals(55L, app.getSharedPreferences("call_temp", 0).getLong("recordId", -1L));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)));

        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        // A 20 ms gap between off-hook and idle gives the lower bound that durationMs is checked
        // against below.
        Thread.sleep(20);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);

        // Waits up to five seconds for the upload. takeRequest returns null if none arrives, and
        // the next line then fails.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/crm/branching/app/log", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals(55L, body.getLong("id"));
        assertTrue(body.getLong("durationMs") >= 20);
        assertEquals(JPushInterface.getRegistrationID(app), body.getString("registrationId"));
    }

    @Test
    public void serviceStopsItselfWithoutPhoneStatePermission() {
        shadowOf(app).grantPermissions(FOREGROUND_SERVICE_PHONE_CALL);
        // Only the foreground-service permission is granted, leaving READ_PHONE_STATE missing.
        assertTrue(shadowOf(startListening(1L)).isStoppedBySelf());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)));
    }
}
