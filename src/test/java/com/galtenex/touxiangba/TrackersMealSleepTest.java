/*
 * Drives the meal and sleep subsidy screens under Robolectric against the stub server.
 * TrackersSupport.localTime fixes the local clock so that each test lands inside or outside a
 * claim window. Each test opens a screen with a 20-gold price through open and presses Start
 * through start. It then claims coins from the list and reads the claims back from the server with
 * the login token. The static ZZApplication.isShowAd flag is shared by every test, so setUp and
 * tearDown both clear it, and tearDown also restores the default time zone that localTime
 * replaced.
 */
package com.galtenex.touxiangba;

import static com.galtenex.touxiangba.TrackersSupport.claimDialogGold;
import static com.galtenex.touxiangba.TrackersSupport.localTime;
import static com.galtenex.touxiangba.TrackersSupport.settle;
import static com.galtenex.touxiangba.TrackersSupport.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.activity.EatActivity;
import com.galtenex.touxiangba.activity.SleepActivity;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.TimeUtils;
import com.galtenex.touxiangba.util.local.DBEatSleepHelper;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Meal and sleep subsidies in their hours, and doubling a claim. */
@RunWith(RobolectricTestRunner.class)
public class TrackersMealSleepTest {
    /**
     * Session token from the stub server's login; receives uses it to list only this user's
     * claims.
     */
    private String token;

    /**
     * Waits once per class for the stub server before any test logs in.
     */
    @BeforeClass
    public static void server() {
        StubServerRule.await();
    }

    @Before
    public void setUp() throws Exception {
        ZZApplication.isShowAd = false;
        token = StubServerRule.login();
    }

    @After
    public void tearDown() {
        ZZApplication.isShowAd = false;
        TrackersSupport.restoreTime();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Both screens read the same extras, and only the task type differs: t1 for meals and t2
        // for sleep, which is the taskId the server later records for a claim.
        Intent intent = new Intent().putExtra("price", "20").putExtra("total", "300").putExtra("tasktypeid", screen == EatActivity.class ? "t1" : "t2");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps Start and lets its one-second wait pass. */
    private static void start(Activity screen, int startId) {
        screen.findViewById(startId).performClick();
        // Advancing the main looper's clock by 1000 ms runs whatever Start posted with that delay,
        // so the coin list or the refusal toast is in place when the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void mealCoinsInTheirHourGiveThePriceUpToFiveThenTheListHides() throws Exception {
        localTime(12, 30);
        // Three of lunch's five coins were claimed earlier today.
        String userCode = new SharedPreferencesSettings(RuntimeEnvironment.getApplication()).getPreferenceValue("userCode", "");
        // The local store gets a row for this user and today saying three coins are taken, so only
        // two of five remain; the server has no claims for them, which is why its count later
        // reaches just 2.
        new DBEatSleepHelper(RuntimeEnvironment.getApplication()).insert(userCode, "1", TimeUtils.getCurrDate(), "0", "3", "0");
        EatActivity eat = open(EatActivity.class);
        start(eat, R.id.mStartEatTask);
        RecyclerView coins = eat.findViewById(R.id.mTaskRecycler);
        assertEquals(2, coins.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            // Always row 0, because a claimed coin leaves the list and the next unclaimed one
            // moves to the front.
            ListKit.clickRow(coins, 0, 0);
            settle();
            // +20 is the price extra passed by open, paid once per coin.
            assertEquals("+20", claimDialogGold());
            tapDialog(R.id.mPush);
        }
        // With all five of the slot's coins taken, the list hides and the tips text shows in its
        // place.
        assertEquals(View.GONE, coins.getVisibility());
        assertEquals(View.VISIBLE, eat.findViewById(R.id.mTvTips).getVisibility());
        assertEquals(2, TrackersSupport.receives(token).length());

        // Pressing Start again in the same window is refused by toast rather than reopening an
        // empty list.
        start(eat, R.id.mStartEatTask);
        assertEquals("您该时间段内已领取过，无法领取补贴", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMealCoinOutsideItsHoursIsRefused() {
        // 10:30 falls outside every meal window, so Start shows the refusal toast and leaves the
        // list empty.
        localTime(10, 30);
        EatActivity eat = open(EatActivity.class);
        start(eat, R.id.mStartEatTask);
        assertEquals("不在活动时间段内，无法领取补贴", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) eat.findViewById(R.id.mTaskRecycler)).getAdapter().getItemCount());
    }

    @Test
    public void sleepCoinsInTheNightGiveThePriceAndStayClaimedOnTheNextStart() throws Exception {
        localTime(22, 0);
        SleepActivity sleep = open(SleepActivity.class);
        start(sleep, R.id.mStartTask);
        RecyclerView coins = sleep.findViewById(R.id.mTaskRecycler);
        assertEquals(5, coins.getAdapter().getItemCount());
        // Clicking the middle row shows that any coin can be claimed, not only the first; the
        // count then drops from 5 to 4.
        ListKit.clickRow(coins, 2, 0);
        settle();
        assertEquals("+20", claimDialogGold());
        assertEquals(4, coins.getAdapter().getItemCount());
        JSONArray claims = TrackersSupport.receives(token);
        assertEquals(1, claims.length());
        // The claim carries the t2 task type that open passed for the sleep screen.
        assertEquals("t2", claims.getJSONObject(0).getString("taskId"));

        // A second Start rebuilds the list and still leaves the claimed coin out.
        start(sleep, R.id.mStartTask);
        assertEquals(4, coins.getAdapter().getItemCount());
    }

    @Test
    public void theClaimDialogDoublesTheReward() throws Exception {
        // 8:30 lies in a meal window with none of its coins claimed, so all five show.
        localTime(8, 30);
        EatActivity eat = open(EatActivity.class);
        start(eat, R.id.mStartEatTask);
        RecyclerView coins = eat.findViewById(R.id.mTaskRecycler);
        assertEquals(5, coins.getAdapter().getItemCount());
        ListKit.clickRow(coins, 0, 0);
        settle();
        // mPlay is the dialog's doubling button; with ads off the doubling happens at once, and
        // the server marks the claim with isTurn 1.
        tapDialog(R.id.mPlay);
        settle();
        assertEquals("金币已翻倍", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TrackersSupport.receives(token).getJSONObject(0).getInt("isTurn"));
    }

    /** With ads on, a meal or sleep coin is doubled once the reward video is verified, not at the tap. */
    @Test
    public void withAdsTheDoublingWaitsForTheRewardVideo() throws Exception {
        // With ads on, the claim dialog must wait for the reward video before doubling.
        ZZApplication.isShowAd = true;
        localTime(8, 30);
        EatActivity eat = open(EatActivity.class);
        start(eat, R.id.mStartEatTask);
        doublesAfterTheVideo(eat.findViewById(R.id.mTaskRecycler));
        // The clock moves to the night window before the sleep screen opens, so its coins show
        // too.
        localTime(22, 0);
        SleepActivity sleep = open(SleepActivity.class);
        start(sleep, R.id.mStartTask);
        ListKit.clickRow(sleep.findViewById(R.id.mTaskRecycler), 0, 0);
        tapDialog(R.id.mLook); // the night's first coin asks for a video first
        doublesAfterTheVideo(sleep.findViewById(R.id.mTaskRecycler));
    }

    /**
     * Opens the claim dialog for the first coin, then lets StubServerRule check that the doubling
     * reaches the server only after the video is verified.
     */
    private void doublesAfterTheVideo(RecyclerView coins) throws Exception {
        ListKit.clickRow(coins, 0, 0);
        settle();
        StubServerRule.doublesOnlyAfterTheVideo();
    }
}
