package com.galtenex.touxiangba.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.activity.GameListActivity;
import com.galtenex.touxiangba.activity.ProgressWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Each mini game tile opens its bundled page in the web view; with ads off no video prompt. */
@RunWith(RobolectricTestRunner.class)
public class GameMiniGamesTest {

    @After
    public void adsOff() {
        // isShowAd is static, so it is reset to keep one test's ads from reaching the other.
        ZZApplication.isShowAd = false;
    }

    @Test
    public void eachTileOpensItsPage() throws Exception {
        // tiles and dirs are paired by index, so a new game goes into both arrays at the same
        // position.
        int[] tiles = {R.id.rl_yigebunengshao, R.id.ll_i2048, R.id.ll_tanchishe, R.id.ll_zhaonimei, R.id.ll_xiangsuxiaoniao,
                R.id.ll_tankedazhan, R.id.ll_mingxuanyixian, R.id.ll_chihuodatiaozhan, R.id.ll_xiaoxiaole};
        String[] dirs = {"bunengsi", "2048", "snake", "zhaonimei", "xiaoniaofeifei", "tank", "mingxuanyixian", "chdtz", "xxl"};
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class).setup().get();
        Intent web = null;
        for (int i = 0; i < tiles.length; i++) {
            String path = "game/free/" + dirs[i] + "/index.html";
            list.findViewById(tiles[i]).performClick();
            // Taking the intent removes it, so each turn of the loop sees only its own click's
            // launch.
            web = shadowOf(list).getNextStartedActivity();
            assertEquals(ProgressWebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("file:///android_asset/" + path, web.getStringExtra("url"));
            // open throws if the page is not bundled, which fails the test.
            try (InputStream in = list.getAssets().open(path)) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<script>"));
            }
        }
        // Only the last intent, for xxl, is opened, to check that the page screen loads the URL it
        // was given.
        WebView view = Robolectric.buildActivity(ProgressWebActivity.class, web).setup().get().findViewById(R.id.web_view);
        assertEquals("file:///android_asset/game/free/xxl/index.html", shadowOf(view).getLastLoadedUrl());
        // a second launch opens at once: with ads off there is no video to watch first
        list.findViewById(R.id.ll_xiaoxiaole).performClick();
        assertEquals("file:///android_asset/game/free/xxl/index.html", shadowOf(list).getNextStartedActivity().getStringExtra("url"));
    }

    /** With ads on, the banner leaves the tiles room; every second launch first plays a rewarded video. */
    @Test
    public void secondLaunchWithAdsPlaysARewardedVideoFirst() {
        ZZApplication.isShowAd = true;
        // visible attaches the window, so the visible-rect check below reflects the laid-out
        // screen.
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) list.findViewById(R.id.banner_container)).getChildCount());
        // The fly tile must keep some visible area with the banner in place.
        assertTrue(list.findViewById(R.id.ll_fly).getGlobalVisibleRect(new Rect()));
        list.findViewById(R.id.ll_fly).performClick();
        assertEquals(MainGameActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // The first launch opens the page directly.
        list.findViewById(R.id.ll_i2048).performClick();
        assertEquals("file:///android_asset/game/free/2048/index.html", shadowOf(list).getNextStartedActivity().getStringExtra("url"));
        // The second launch starts nothing and shows the video dialog instead.
        list.findViewById(R.id.ll_i2048).performClick();
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.mLook).performClick();
        // Idling runs the rewarded video's callback, which shows the verification toast checked
        // next.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("verify:true amount:50 name:金币"));
        // After the video, the next launch opens the page directly again.
        list.findViewById(R.id.ll_i2048).performClick();
        assertEquals("file:///android_asset/game/free/2048/index.html", shadowOf(list).getNextStartedActivity().getStringExtra("url"));
    }
}
