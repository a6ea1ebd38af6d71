package com.galtenex.touxiangba;

import static org.junit.Assert.assertEquals;

import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.async.AsyncWait;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Waits for the server replacement (stubs/server, started by `mvn test` through exec-maven-plugin)
 * to accept connections. Call StubServerRule.await() in @BeforeClass. Also its admin answers and a
 * fresh user logged in by SMS code, for tests whose job is not the login itself.
 */
public final class StubServerRule {
    private static final AtomicInteger USERS = new AtomicInteger();

    private StubServerRule() {
    }

    /** Returns once 127.0.0.1:8092 accepts connections; throws after 20 s. */
    public static void await() {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", 8092), 500);
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("server replacement not reachable on 127.0.0.1:8092; see target/stub-server.log", e);
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(ie);
                }
            }
        }
    }

    /** The data of an admin answer, e.g. admin("sms?userPhone=P"), admin("set?down=0"). */
    public static JSONObject admin(String path) throws Exception {
        try (InputStream in = new URL("http://api.example:8092/admin/" + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    /** The server replacement's log line of the last request to path ("/x " or "/x? "): its port first. */
    public static String lastRequest(String path) throws IOException {
        String last = "";
        for (String line : Files.readAllLines(Paths.get("target/stub-server.log"))) {
            last = line.contains(" " + path) ? line : last;
        }
        return last;
    }

    /** Taps the latest dialog's play button with ads on: the newest claim is doubled only once the reward video has played. */
    public static void doublesOnlyAfterTheVideo() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.mPlay).performClick();
        AsyncWait.sent();
        assertEquals(0, newestClaim().getInt("isTurn"));
        AsyncWait.requests();
        assertEquals(1, newestClaim().getInt("isTurn"));
    }

    private static JSONObject newestClaim() throws Exception {
        String list = new SealHttpAction(RuntimeEnvironment.getApplication()).getRecommendTaskList(1, 1);
        return new JSONObject(list).getJSONObject("data").getJSONArray("list").getJSONObject(0);
    }

    /** Logs a new user in by SMS code and keeps tokenid, userPhone, userCode as the app does; returns the token. */
    public static String login() throws Exception {
        await();
        SealHttpAction action = new SealHttpAction(RuntimeEnvironment.getApplication());
        String phone = String.format("137%08d", (System.nanoTime() / 1000 + USERS.incrementAndGet()) % 100000000);
        String smsLsh = new JSONObject(action.sendSms(phone, 4)).getString("data");
        String code = admin("sms?userPhone=" + phone).getString("code");
        JSONObject data = new JSONObject(action.login(code, phone, smsLsh)).getJSONObject("data");
        SharedPreferencesSettings sps = new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
        sps.setPreferenceValue("tokenid", data.getString("token"));
        sps.setPreferenceValue("userPhone", phone);
        sps.setPreferenceValue("userCode", data.getString("userCode"));
        return data.getString("token");
    }
}
