/*
 * Checks the coin timer on the image and video browsing screens against the server replacement.
 * Each test runs with a freshly logged-in user. Screens are started with an Intent carrying a
 * title, a price and tasktypeid. countdownEndsInAClaim runs the shared path: countdown, a
 * five-minute advance, the tap, the claim dialog and the claim recorded on the server. The other
 * tests cover image-grid paging, failed first and next pages, and reward-video doubling with
 * ZZApplication.isShowAd on. tearDown resets the ad flag and time so no state carries into the
 * next test.
 */
package com.galtenex.touxiangba;

import static com.galtenex.touxiangba.TrackersSupport.claimDialogGold;
import static com.galtenex.touxiangba.TrackersSupport.isCountdown;
import static com.galtenex.touxiangba.TrackersSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.activity.HomeActivity;
import com.galtenex.touxiangba.activity.ImageActivity;
import com.galtenex.touxiangba.activity.VideoActivity;
import com.galtenex.touxiangba.activity.VideowpDetailActivity;
import com.galtenex.touxiangba.adapter.multitype.MultiTypeAdapter;
import com.galtenex.touxiangba.util.entity.PicassoImageBean;
import com.galtenex.touxiangba.util.network.async.AsyncWait;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** A coin every five minutes while browsing images or videos; the image list pages on. */
@RunWith(RobolectricTestRunner.class)
public class TrackersCoinTest {
    /**
     * Token of this test's user, used to read back the claims the server recorded for them.
     */
    private String token;

    @BeforeClass
    public static void server() {
        StubServerRule.await();
    }

    @Before
    public void setUp() throws Exception {
        // Ads are off for the login and by default. Only withAdsTheDoublingWaitsForTheRewardVideo
        // turns them on.
        ZZApplication.isShowAd = false;
        token = StubServerRule.login();
    }

    @After
    public void tearDown() {
        // isShowAd is static and outlives a test. restoreTime pairs with the
        // TrackersSupport.advance calls.
        ZZApplication.isShowAd = false;
        TrackersSupport.restoreTime();
    }

    /** The first visit counts down five minutes; then the coin claims and a new countdown starts. */
    private void countdownEndsInAClaim(Activity screen, String taskId, String gold) throws Exception {
        settle();
        TextView coin = screen.findViewById(R.id.mGold1);
        // Just after launch the coin counts down. After five minutes its text is empty and its
        // background is the reward icon, the claimable state.
        assertTrue(isCountdown(coin));
        TrackersSupport.advance(Duration.ofMinutes(5));
        assertEquals("", coin.getText().toString());
        assertEquals(R.drawable.news_reward_icon, shadowOf(coin.getBackground()).getCreatedFromResId());

        // The tap claims the coin. The dialog shows "+" and the price, e.g. "+10". The newest
        // record for this token carries the task id, and the price as receiveGold.
        coin.performClick();
        settle();
        assertEquals("+" + gold, claimDialogGold());
        JSONObject claim = TrackersSupport.receives(token).getJSONObject(0);
        assertEquals(taskId, claim.getString("taskId"));
        assertEquals(Integer.parseInt(gold), claim.getInt("receiveGold"));
        // One more second on the main looper brings back a countdown and the not-yet-claimable
        // background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(isCountdown(coin));
        assertEquals(R.drawable.run_gold_un_push_bg, shadowOf(coin.getBackground()).getCreatedFromResId());
    }

    private static Intent task(String price, String taskId) {
        // The extras a screen is launched with. The task id given here is the one the claim is
        // recorded under.
        return new Intent().putExtra("title", "看一看").putExtra("price", price).putExtra("tasktypeid", taskId);
    }

    @Test
    public void imageCoinCountdownEndsInAClaimAndANewCountdown() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, task("10", "t4")).setup().get();
        countdownEndsInAClaim(home, "t4", "10");
    }

    @Test
    public void theOlderImageScreenLoadsTheNextPageWithoutRepeats() throws Exception {
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, task("10", "t4")).setup().get();
        settle();
        RecyclerView grid = image.findViewById(R.id.recycler_view);
        // The first page holds 20 images. A scroll far past the end asks for the next page, and
        // the idles let the delayed load and its reply arrive.
        assertEquals(20, imageIds(grid).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        grid.scrollBy(0, 1_000_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        settle();
        List<String> ids = imageIds(grid);
        assertEquals(40, ids.size());
        // 40 ids with 40 distinct values means the second page repeats none of the first.
        assertEquals(40, new HashSet<>(ids).size());
    }

    /** A refused first page empties the grid instead of leaving the old rows laid out over an empty list. */
    @Test
    public void aFailedFirstPageEmptiesTheGrid() throws Exception {
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, task("10", "t4")).setup().get();
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, task("30", "t3")).setup().get();
        // Both start requests must finish so the grids have rows. Each screen then gets its own
        // request code and error reply shape directly as its listener.
        AsyncWait.requests();
        ListKit.failedStartPageEmpties(image, 1, "{\"msg\":\"error\",\"res\":{}}", image.findViewById(R.id.recycler_view));
        ListKit.failedStartPageEmpties(video, 3, "{\"code\":1,\"res\":{}}", video.findViewById(R.id.recycler_view));
    }

    /** With ads on, a claimed coin is doubled once the reward video is verified, not at the tap. */
    @Test
    public void withAdsTheDoublingWaitsForTheRewardVideo() throws Exception {
        // The same check runs on all three screens. The coin tap opens the claim dialog, whose
        // play button doublesOnlyAfterTheVideo then drives.
        ZZApplication.isShowAd = true;
        for (Class<? extends Activity> screen : List.of(HomeActivity.class, ImageActivity.class, VideoActivity.class)) {
            Activity a = Robolectric.buildActivity(screen, task("10", "t4")).setup().get();
            settle();
            a.findViewById(R.id.mGold1).performClick();
            settle();
            StubServerRule.doublesOnlyAfterTheVideo();
        }
    }

    /**
     * Keeps only image rows, in list order, skipping loading rows, so both count and duplicates
     * can be checked.
     */
    private static List<String> imageIds(RecyclerView grid) {
        List<String> ids = new ArrayList<>();
        for (Object item : ((MultiTypeAdapter) grid.getAdapter()).getItems()) {
            if (item instanceof PicassoImageBean) {
                ids.add(((PicassoImageBean) item).getId());
            }
        }
        return ids;
    }

    @Test
    public void videoCoinCountdownEndsInAClaimAndAVideoOpensItsDetail() throws Exception {
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, task("30", "t3")).setup().get();
        countdownEndsInAClaim(video, "t3", "30");

        RecyclerView grid = video.findViewById(R.id.recycler_view);
        // Row 0 with id 0 taps the first tile itself, which must start VideowpDetailActivity.
        ListKit.clickRow(grid, 0, 0);
        Intent opened = shadowOf(video).getNextStartedActivity();
        assertEquals(VideowpDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** A next page the network refuses drops its loading row, and the next scroll to the end asks again. */
    @Test
    public void failedLoadMoreAsksAgain() {
        for (Activity screen : List.of(Robolectric.buildActivity(ImageActivity.class, task("10", "t4")).setup().get(),
                Robolectric.buildActivity(VideoActivity.class, task("30", "t3")).setup().get())) {
            // The start page must be in first, so the item count that failedNextPageIsAskedAgain
            // compares against already includes it.
            AsyncWait.requests();
            RecyclerView rv = screen.findViewById(R.id.recycler_view);
            ListKit.failedNextPageIsAskedAgain(rv);
        }
    }
}
