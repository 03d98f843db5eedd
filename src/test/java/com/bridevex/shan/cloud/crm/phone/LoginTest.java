/*
 * Tests scan-to-login through MainActivity, ScanActivity and LoginSuccessActivity against a local
 * MockWebServer. scan clicks the button and runs ScanActivity on the intent MainActivity started
 * for a result. It feeds in a decoded QR text and hands the result back, and MainActivity then
 * calls that URL with the JPush registration id. On a good reply, the tests check the saved URL
 * prefix, the token and the success page. They also check the toast for each failure: text that is
 * not a URL, no registration id, an HTTP error, a non-JSON body and an unreachable server.
 */
package com.bridevex.shan.cloud.crm.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import cn.jpush.android.api.JPushInterface;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final MockWebServer server = new MockWebServer();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // setup runs create, start and resume, so the scan button is wired before each test.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Clicks the scan button, has ScanActivity decode url, and hands its result back. */
    private void scan(String url) {
        main.findViewById(R.id.btn_scan_login).performClick();
        // The intent MainActivity launched for a result, which also keys the result handed back
        // below.
        Intent scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        // Calls the scanner callback directly with a QR result instead of a camera decode.
        scan.barcodeResult(new BarcodeResult(new Result(url, null, null, BarcodeFormat.QR_CODE), null));
        ShadowActivity shadowScan = shadowOf(scan);
        assertTrue(scan.isFinishing());
        // receiveResult routes the scanner's result code and intent into MainActivity's result
        // handling.
        shadowOf(main).receiveResult(scanIntent, shadowScan.getResultCode(), shadowScan.getResultIntent());
    }

    @Test
    public void scanLoginSavesPrefixAndTokenAndOpensSuccessPage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"token\":\"tk-1\"}"));
        // server.url gives an absolute URL on the mock server's host and port. The request must
        // keep the code query and add registrationId.
        scan(server.url("/crm/branching/app/login?code=abc").toString());

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(JPushInterface.getRegistrationID(main),
                request.getRequestUrl().queryParameter("registrationId"));
        assertEquals("abc", request.getRequestUrl().queryParameter("code"));
        // The reply is handled off the main looper and posted back, so the looper is idled until
        // MainActivity finishes. idleUntil gives up after about five seconds (500 rounds of 10 ms)
        // without failing on its own.
        TestSupport.idleUntil(main::isFinishing);

        SharedPreferences sp = main.getSharedPreferences(MainActivity.PREFS_NAME, 0);
        assertEquals("http://" + server.getHostName() + ":" + server.getPort() + "/crm", sp.getString(MainActivity.PREFS_URL_PREFIX, null));
        assertEquals("tk-1", sp.getString("token", null));
        assertEquals(LoginSuccessActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanLoginErrorsShowToastAndStay() throws Exception {
        // Scanned text is not a web address: nothing is sent.
        scan("not a url");
        assertEquals("二维码无效", ShadowToast.getTextOfLatestToast());
        // No request reached the server, so the text was rejected before any network call.
        assertEquals(0, server.getRequestCount());

        // No registration id yet: nothing is sent.
        main.getSharedPreferences("jpush", 0).edit().clear().commit();
        scan(server.url("/crm/login").toString());
        assertEquals("RegistrationID 未就绪", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
        // Re-registers so the remaining cases have a registration id.
        JPushInterface.init(main);

        server.enqueue(new MockResponse().setResponseCode(500));
        // Resetting toasts lets idleUntil wait for this case's toast rather than stopping on an
        // earlier one.
        ShadowToast.reset();
        scan(server.url("/crm/login").toString());
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录失败 500", ShadowToast.getTextOfLatestToast());

        // Success status with a body that is not JSON: a login error, no token.
        server.enqueue(new MockResponse().setBody("<html></html>"));
        ShadowToast.reset();
        scan(server.url("/crm/login").toString());
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // No token is stored when the body cannot be parsed.
        assertNull(main.getSharedPreferences(MainActivity.PREFS_NAME, 0).getString("token", null));

        String deadUrl = server.url("/crm/login").toString();
        // Shutting the server before scanning makes the connection fail.
        server.shutdown();
        ShadowToast.reset();
        scan(deadUrl);
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        // After a failure, MainActivity stays open instead of moving on to the success page.
        assertFalse(main.isFinishing());
    }

    @Test
    public void successPageShowsWelcomeAndMainMenuHoldsSettings() {
        LoginSuccessActivity success = Robolectric.buildActivity(LoginSuccessActivity.class).setup().get();
        TextView welcome = success.findViewById(R.id.tv_welcome);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        // A PopupMenu supplies an empty Menu for onCreateOptionsMenu to fill; the anchor view is
        // needed only by its constructor.
        Menu menu = new PopupMenu(main, welcome).getMenu();
        main.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.action_settings));
    }
}
