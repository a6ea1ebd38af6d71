/*
 * Checks the game coin claim end to end against the stub server, after logging in a fresh user
 * through the app's own SMS and login calls. The claim is observed three ways: the price in the
 * claim dialog, the per-user last time in the local game database, and the countdown on the other
 * game screen. The ads case repeats the tap on both game screens and leaves the check to the stub
 * server.
 */
package com.galtenex.touxiangba.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.activity.GameListActivity;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.local.DBGameHelper;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.async.AsyncWait;
import com.galtenex.touxiangba.util.network.http.RequestParams;
import com.galtenex.touxiangba.util.network.http.SyncHttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The game coin is claimed from the server and restarts the countdown both game screens share. */
@RunWith(RobolectricTestRunner.class)
public class GameCoinTest {

    @BeforeClass
    public static void server() {
        StubServerRule.await();
    }

    @After
    public void adsOff() {
        // The static flag is reset so ads stay off in later tests.
        ZZApplication.isShowAd = false;
    }

    @Test
    public void claimShowsPriceAndRestartsSharedCountdown() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String userCode = login(ctx);
        // price 30 is what the claim dialog must show as +30.
        Intent intent = new Intent(ctx, GameListActivity.class).putExtra("title", "玩游戏").putExtra("price", "30")
                .putExtra("total", "90").putExtra("tasktypeid", "t7");
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class, intent).setup().get();
        // Read right after the list opens, as the baseline the claim must replace.
        String firstVisit = new DBGameHelper(ctx).getLastTime(userCode);
        // Sleeps just over a second so the claim's stored time can differ from the baseline even
        // at whole-second resolution.
        Thread.sleep(1100);

        list.findViewById(R.id.mGold1).performClick();
        AsyncWait.requests();
        assertEquals("+30", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mGold)).getText().toString());
        String claimed = new DBGameHelper(ctx).getLastTime(userCode);
        assertNotEquals(firstVisit, claimed);

        // Same extras on the other game screen. It must pick up the new claim time and count down
        // from it.
        MainGameActivity game = Robolectric.buildActivity(MainGameActivity.class, intent.setClass(ctx, MainGameActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The regex accepts 04:00 to 05:59, which leaves slack for the time between the claim and
        // this check.
        assertTrue(((TextView) game.findViewById(R.id.mGold1)).getText().toString().matches("0[45]:\\d\\d"));
    }

    /** With ads on, a claimed game coin is doubled once the reward video is verified, not at the tap. */
    @Test
    public void withAdsTheDoublingWaitsForTheRewardVideo() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        login(ctx);
        ZZApplication.isShowAd = true;
        // Both screens run the same steps, and the stub is checked after each tap.
        for (Class<? extends Activity> screen : List.of(GameListActivity.class, MainGameActivity.class)) {
            Intent intent = new Intent(ctx, screen).putExtra("price", "30").putExtra("tasktypeid", "t7");
            Activity a = Robolectric.buildActivity(screen, intent).setup().get();
            a.findViewById(R.id.mGold1).performClick();
            AsyncWait.requests();
            // Runs after the tap's requests have finished, so a doubling sent at the tap itself
            // would already show.
            StubServerRule.doublesOnlyAfterTheVideo();
        }
    }

    /** Logs a new user in through the app's own calls; the code comes from the server's /admin/sms. */
    private static String login(Context ctx) throws Exception {
        // 10000000 + random * 89999999 gives eight digits, from 10000000 to 99999998, so each run
        // uses a new eleven-digit phone.
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        SealHttpAction action = new SealHttpAction(ctx);
        // The data field of the SMS reply is kept as lsh and passed to login together with the
        // code.
        String lsh = new JSONObject(action.sendSms(phone, 1)).getString("data");
        RequestParams p = new RequestParams();
        p.put("userPhone", phone);
        String code = new JSONObject(SyncHttpClient.getInstance(ctx).get(ctx, "http://api.example:8092/admin/sms?", null, p))
                .getJSONObject("data").getString("code");
        JSONObject data = new JSONObject(action.login(code, phone, lsh)).getJSONObject("data");
        SharedPreferencesSettings sps = new SharedPreferencesSettings(ctx);
        // tokenid is the preference the HTTP client sends as the token header, and userCode keys
        // the local game database.
        sps.setPreferenceValue("tokenid", data.getString("token"));
        sps.setPreferenceValue("userCode", data.getString("userCode"));
        return data.getString("userCode");
    }
}
