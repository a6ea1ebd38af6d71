/*
 * Exercises the app's network layer against an HTTP server started fresh for each test on a free
 * loopback port. The single handler stores the method, raw query, token header and body of the
 * latest request in fields that the tests assert on. It picks the reply by path: .png paths get
 * the 20000-byte file, /fail gets status 500, and any other path gets a small JSON body. The tests
 * cover the synchronous client, the activity request frame, downloads, the AES and time helpers,
 * the web page screen and the coin countdown.
 */
package com.galtenex.touxiangba.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;



import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.activity.BaseActivity;
import com.galtenex.touxiangba.activity.ProgressWebActivity;
import com.galtenex.touxiangba.util.Count2DownTimerUtils;
import com.galtenex.touxiangba.util.AES;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.TimeUtils;
import com.galtenex.touxiangba.util.network.async.AsyncTaskManager;
import com.galtenex.touxiangba.util.network.async.AsyncWait;
import com.galtenex.touxiangba.util.network.download.DownLoadCallback;
import com.galtenex.touxiangba.util.network.download.DownloadManager;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.util.network.http.RequestParams;
import com.galtenex.touxiangba.util.network.http.SyncHttpClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The network client and the request frame every screen goes through, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class CoreNetworkTest {

    /**
     * Created in startServer and stopped in stopServer, so each test gets its own port and no
     * recorded request carries over.
     */
    private HttpServer server;
    private String base;
    /**
     * Volatile because the handler writes these on the server's thread while the test reads them
     * on its own. Each request overwrites all four.
     */
    private volatile String seenQuery, seenToken, seenMethod, seenBody;
    /**
     * Download payload: filled with the byte 7 before each test and compared byte for byte with
     * the saved file.
     */
    private final byte[] file = new byte[20000];

    @Before
    public void startServer() throws Exception {
        Arrays.fill(file, (byte) 7);
        // Port 0 lets the system choose a free port, which is read back below through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            seenMethod = ex.getRequestMethod();
            seenQuery = ex.getRequestURI().getRawQuery();
            seenToken = ex.getRequestHeaders().getFirst("token");
            // The body is drained before replying, so a POST with no body records the empty
            // string.
            seenBody = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            byte[] out = path.endsWith(".png") ? file : "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            // The length is fixed here, and the download test expects this same 20000 as the
            // reported total size.
            ex.sendResponseHeaders(path.equals("/fail") ? 500 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        // api.example maps to 127.0.0.1 through the hosts file in surefire's argLine
        base = "http://api.example:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void getSendsQueryAndLoginToken() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The stored tokenid preference is what the client sends as the token header, checked
        // below as tok-1.
        new SharedPreferencesSettings(ctx).setPreferenceValue("tokenid", "tok-1");
        RequestParams params = new RequestParams();
        params.put("skip", "40");
        params.put("adult", false);
        // Non-ASCII text, a space and an ampersand show the encoding rules: UTF-8 percent escapes,
        // the space as + and & as %26, so the value cannot split into a second parameter.
        params.put("key", "热门 a&b");
        // The URL already ends in ?, and the expected query shows the parameters appended right
        // after it in insertion order, with the boolean written as false.
        String body = SyncHttpClient.getInstance(ctx).get(ctx, base + "/v1/search?", null, params);
        assertEquals("{\"code\":200}", body);
        assertEquals("GET", seenMethod);
        assertEquals("skip=40&adult=false&key=%E7%83%AD%E9%97%A8+a%26b", seenQuery);
        assertEquals("tok-1", seenToken);

        SyncHttpClient.getInstance(ctx).post(base + "/user/getUserData");
        assertEquals("POST", seenMethod);
        assertEquals("", seenBody);
        try {
            // The server answers 500, and the client must throw HttpException instead of returning
            // the body.
            SyncHttpClient.getInstance(ctx).post(base + "/fail");
            fail("non-2xx must throw");
        } catch (HttpException expected) {
        }
    }

    @Test
    public void requestDeliversOnMainThreadAndHttpErrorAsFailure() {
        // setup takes the activity through create, start and resume, so the request frame is ready
        // before request is called.
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        probe.url = base + "/task";
        probe.request(7);
        AsyncWait.requests();
        assertEquals("{\"code\":200}", probe.result);
        // Whatever thread doInBackground ran on, the result must reach onSuccess on the main
        // looper's thread.
        assertSame(Looper.getMainLooper().getThread(), probe.deliveredOn);

        probe.url = base + "/fail";
        probe.request(8);
        AsyncWait.requests();
        // The 500 from /fail must arrive in onFailure, with HTTP_ERROR_CODE as the state and the
        // HttpException itself as the result.
        assertEquals(AsyncTaskManager.HTTP_ERROR_CODE, probe.failureState);
        assertTrue(probe.failure instanceof HttpException);
    }

    @Test
    public void downloadSavesFileAndReportsProgress() throws Exception {
        // Arrays let the anonymous callback write the values. Index 0 holds the last bytesWritten
        // and index 1 the last totalSize.
        final int[] progress = {0, 0};
        final String[] saved = {null};
        DownloadManager dm = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        dm.setDownLoadCallback(new DownLoadCallback() {
            @Override
            public void onLoading(String url, int bytesWritten, int totalSize) {
                progress[0] = bytesWritten;
                progress[1] = totalSize;
            }

            @Override
            public void onSuccess(String url, String filePath) {
                saved[0] = filePath;
            }
        });
        // The file name comes from this URL's last segment, as the endsWith check below shows.
        dm.addHandler(base + "/img/a1.png");
        // The download finishes asynchronously, so the test polls until onSuccess has stored a
        // path.
        AsyncWait.until(() -> saved[0] != null);
        assertTrue(saved[0].endsWith("/a1.png"));
        assertArrayEquals(file, Files.readAllBytes(Paths.get(saved[0])));
        assertEquals(20000, progress[0]);
        assertEquals(20000, progress[1]);
    }

    @Test
    public void aesAndTimeRulesTheServerAndCoinButtonsRelyOn() throws Exception {
        String enc = AES.encryptToBase64("{\"userPhone\":\"138\"}", "k1");
        // Decrypts independently with AES in ECB mode and PKCS5 padding, using the UTF-8 bytes of
        // k1 zero-padded to 16 as the key. encryptToBase64 must therefore derive its key and mode
        // the same way and return standard Base64.
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("k1".getBytes(StandardCharsets.UTF_8), 16), "AES"));
        assertEquals("{\"userPhone\":\"138\"}", new String(c.doFinal(Base64.decode(enc, Base64.DEFAULT)), StandardCharsets.UTF_8));
        // Two timestamps 90 seconds apart give 90, so difference counts seconds from its first
        // argument to its second.
        assertEquals(90, TimeUtils.difference("2024-01-01 10:00:00", "2024-01-01 10:01:30"));
        assertTrue(TimeUtils.difference("", TimeUtils.getCurrTime()) >= 300);
    }

    @Test
    public void webPageShowsTitleAndLoadsUrl() {
        // start only fires an intent. The test takes that intent from the application's shadow and
        // builds the page from it.
        ProgressWebActivity.start(RuntimeEnvironment.getApplication(), "用户协议", ZZApplication.YhXieYi);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ProgressWebActivity page = Robolectric.buildActivity(ProgressWebActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.base_head).getVisibility());
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.base_head_title)).getText().toString());
        assertEquals(ZZApplication.YhXieYi, ((WebView) page.findViewById(R.id.web_view)).getUrl());
    }

    @Test
    public void coinCountdownShowsMinutesThenTheClaimableCoin() {
        TextView gold = new TextView(RuntimeEnvironment.getApplication());
        new Count2DownTimerUtils(gold, 65 * 1000, 1000).start();
        shadowOf(Looper.getMainLooper()).idle();
        // After one idle, the first tick shows 65 seconds as minutes and seconds: 01:05.
        assertEquals("01:05", gold.getText().toString());
        // 66 seconds of fake clock passes the 65-second total. The finish step must then have
        // cleared the text and set the reward icon as the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(66));
        assertEquals("", gold.getText().toString());
        assertEquals(R.drawable.news_reward_icon, shadowOf(gold.getBackground()).getCreatedFromResId());
    }

    /** A screen on the app's frame: fetches url in the background. */
    public static class Probe extends BaseActivity {
        String url;
        Object result, failure;
        int failureState;
        Thread deliveredOn;

        @Override
        public Object doInBackground(int requestCode, String id) throws HttpException {
            // An HttpException from a non-2xx reply propagates out of here, and the test expects
            // it in onFailure.
            return SyncHttpClient.getInstance(this).get(this, url, null, null);
        }

        @Override
        public void onSuccess(int requestCode, Object result) {
            this.result = result;
            deliveredOn = Thread.currentThread();
        }

        @Override
        public void onFailure(int requestCode, int state, Object result) {
            failureState = state;
            failure = result;
        }
    }

    /**
     * Reads in 8192-byte chunks until read returns -1, so a body of any length is collected. An
     * empty body gives an empty array.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
