package com.galtenex.touxiangba.tasks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.network.SealHttpAction;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Test helper: a new user of the server replacement, logged in (SMS login, prefs as the app keeps them). */
final class TasksUser {
    final SealHttpAction action = new SealHttpAction(RuntimeEnvironment.getApplication());

    TasksUser() throws Exception {
        StubServerRule.await();
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        String smsLsh = new JSONObject(action.sendSms(phone, 4)).getString("data");
        String code;
        try (InputStream in = new URL("http://api.example:8092/admin/sms?userPhone=" + phone).openStream()) {
            code = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data").getString("code");
        }
        JSONObject data = new JSONObject(action.login(code, phone, smsLsh)).getJSONObject("data");
        SharedPreferencesSettings sps = new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
        sps.setPreferenceValue("tokenid", data.getString("token"));
        sps.setPreferenceValue("userPhone", phone);
        sps.setPreferenceValue("userCode", data.getString("userCode"));
    }

    /** The user's data on the server (userGold, userBalance, ...). */
    JSONObject data() throws Exception {
        return new JSONObject(action.getUserData()).getJSONObject("data");
    }

    /** Lays out the list and clicks the view with the given id in row `row` (0: the row itself; -1: none). */
    static void clickRow(RecyclerView list, int row, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        if (id >= 0) {
            (id == 0 ? item : item.findViewById(id)).performClick();
        }
    }
}
