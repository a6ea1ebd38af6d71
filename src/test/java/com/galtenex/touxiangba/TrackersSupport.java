package com.galtenex.touxiangba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.galtenex.touxiangba.util.network.async.AsyncWait;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Helper of the Trackers*Test classes: the claims the server recorded for a user, and the local wall clock (the default time zone chosen so that it is hh:mm now).
 */
final class TrackersSupport {
    private static final String API = "http://api.example:8092";
    private static final TimeZone ORIGINAL_ZONE = TimeZone.getDefault();

    private TrackersSupport() {
    }

    /** The claims the server recorded for this user, newest first. */
    static JSONArray receives(String token) throws Exception {
        return call("/own/getRecommendTaskList?pageNum=1&pageSize=50", token).getJSONObject("data").getJSONArray("list");
    }

    private static JSONObject call(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        c.setRequestMethod("POST");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Sets the local clock to hour:minute today (by the default time zone). */
    static void localTime(int hour, int minute) {
        long day = 24 * 3600_000L;
        long offset = (hour * 3600_000L + minute * 60_000L - System.currentTimeMillis() % day + day) % day;
        if (offset >= day / 2) {
            offset -= day;
        }
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "TrackersTest"));
    }

    /** Lets time pass: the main looper's clock and the local wall clock move on together. */
    static void advance(Duration time) {
        TimeZone zone = TimeZone.getDefault();
        int offset = zone.getOffset(System.currentTimeMillis()) + (int) time.toMillis();
        TimeZone.setDefault(new SimpleTimeZone(offset, "TrackersTest"));
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    static void restoreTime() {
        TimeZone.setDefault(ORIGINAL_ZONE);
    }

    /** Runs the main looper until the app's requests are answered. */
    static void settle() {
        AsyncWait.requests();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the claim dialog's "+gold" (R.id.mGold) of the latest dialog, or null. */
    static String claimDialogGold() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView gold = dialog.findViewById(R.id.mGold);
        return gold == null ? null : gold.getText().toString();
    }

    /** Taps the R.id.mPlay or R.id.mPush button of the latest dialog. */
    static void tapDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the coin shows a running countdown (mm:ss of the five minutes). */
    static boolean isCountdown(TextView coin) {
        return coin.getText().toString().matches("0[45]:\\d\\d");
    }
}
