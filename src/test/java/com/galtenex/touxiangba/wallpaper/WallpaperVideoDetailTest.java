/*
 * Tests the full-screen video pager: playing and swiping between videos, setting a live wallpaper,
 * saving to the gallery and favouriting. openDetail searches 星空 and taps the first result, so
 * ZZApplication.items holds the search results and video(i) is the video at page i. Tests move the
 * RecyclerView by scrolling and idling the main looper, read the active player through
 * Jzvd.CURRENT_JZVD, and check dialogs, started intents, the "video_wallpaper" preferences, the
 * media store and the collection. dialogAfterDownload is also used by the image detail test.
 */
package com.galtenex.touxiangba.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.ListKit;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.activity.CollectActivity;
import com.galtenex.touxiangba.activity.LoginMainActivity;
import com.galtenex.touxiangba.activity.VideowpDetailActivity;
import com.galtenex.touxiangba.activity.VideowpSearchActivity;
import com.galtenex.touxiangba.util.entity.VideowpBean;
import com.galtenex.touxiangba.util.network.async.AsyncWait;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import cn.jzvd.Jzvd;

/** The full-screen video pages: play and swipe, live wallpaper, save, favourite. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperVideoDetailTest {

    @BeforeClass
    public static void server() {
        // Runs once for the class, before any screen sends a request.
        StubServerRule.await();
    }

    @After
    public void adsOff() {
        // Resets the static ad flag so adModeSaveNeedsVip cannot change later tests.
        ZZApplication.isShowAd = false;
    }

    /** Searches 星空 and taps the first video: its detail pages through the search results. */
    private static VideowpDetailActivity openDetail() {
        VideowpSearchActivity search = Robolectric.buildActivity(VideowpSearchActivity.class).setup().get();
        AsyncWait.requests();
        EditText et = search.findViewById(R.id.et_search);
        et.setText("星空");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AsyncWait.requests();
        ListKit.tap(WallpaperKit.list(search), 0, 0);
        VideowpDetailActivity detail = WallpaperKit.follow(search, VideowpDetailActivity.class);
        // Settling lays out the detail's first page, so page(detail, 0) finds a holder.
        ListKit.settle();
        return detail;
    }

    private static VideowpDetailActivity.VideoViewHolder page(VideowpDetailActivity detail, int position) {
        RecyclerView rv = detail.findViewById(R.id.rv_RecyclerView);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out; the
        // cast exposes the page's views.
        return (VideowpDetailActivity.VideoViewHolder) rv.findViewHolderForAdapterPosition(position);
    }

    private static VideowpBean video(int index) {
        // items holds the videos the pager shows, so index matches the adapter position.
        return (VideowpBean) ZZApplication.items.get(index);
    }

    /** Waits for the download and returns the dialog with that message it leads to. */
    static AlertDialog dialogAfterDownload(String message) {
        // Both conditions are polled together; String.valueOf turns a null message into "null" so
        // equals never throws.
        AsyncWait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The tapped video plays full screen, and a swipe up plays the next one. */
    @Test
    public void playsAndSwipesToNext() {
        VideowpDetailActivity detail = openDetail();
        // The first page's player must be loaded with the first video's URL.
        assertEquals(video(0).getViewVideo(), Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl());
        assertEquals(video(0).getNickname(), page(detail, 0).tv_title.getText().toString());

        RecyclerView rv = detail.findViewById(R.id.rv_RecyclerView);
        rv.smoothScrollBy(0, rv.getHeight());
        // A full page-height scroll plus two seconds of idle time lets the scroll and snapping
        // finish and the next page bind its player.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(video(1).getViewVideo(), Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl());
        // The player now active is the second page's, in STATE_PREPARING.
        assertEquals(Jzvd.STATE_PREPARING, Jzvd.CURRENT_JZVD.state);
    }

    /** A drag that settles back on the same page leaves its video playing (the neighbour bound meanwhile waits). */
    @Test
    public void partialDragKeepsTheVideo() {
        VideowpDetailActivity detail = openDetail();
        RecyclerView rv = detail.findViewById(R.id.rv_RecyclerView);
        // A quarter of a page is less than half, so the pager is expected to snap back to page 0.
        rv.smoothScrollBy(0, rv.getHeight() / 4);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first laid-out child is still adapter position 0.
        assertEquals(0, rv.getChildAdapterPosition(rv.getChildAt(0)));
        assertEquals(video(0).getViewVideo(), Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl());
        assertEquals(Jzvd.STATE_PREPARING, Jzvd.CURRENT_JZVD.state);
    }

    /** A logged-in user downloads the video, picks 无声设置, and the live wallpaper is set. */
    @Test
    public void setsLiveWallpaperWithoutSound() {
        // Logged in, the live button downloads instead of opening login.
        WallpaperKit.login(false);
        VideowpDetailActivity detail = openDetail();
        page(detail, 0).iv_live.performClick();
        // The download ends in the "壁纸设置" dialog; its negative button is the choice this test
        // takes.
        dialogAfterDownload("壁纸设置").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ListKit.settle();

        // The live wallpaper is set by starting the system's ACTION_CHANGE_LIVE_WALLPAPER screen.
        Intent live = shadowOf(detail).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, live.getAction());
        SharedPreferences wallpaper = RuntimeEnvironment.getApplication()
                .getSharedPreferences("video_wallpaper", 0);
        // The default passed is true, so reading false shows sound was stored as off.
        assertFalse(wallpaper.getBoolean("sound", true));
        // The stored path must name a non-empty file, so the downloaded video is really where the
        // wallpaper reads it.
        assertTrue(new File(wallpaper.getString("path", "")).length() > 0);
    }

    /** Logged out, the live wallpaper and favourite buttons open the login screen. */
    @Test
    public void loggedOutGoesToLogin() {
        VideowpDetailActivity detail = openDetail();
        page(detail, 0).iv_live.performClick();
        // No login has been stored here; follow also consumes this intent, so the next follow sees
        // only the like button's.
        WallpaperKit.follow(detail, LoginMainActivity.class);
        page(detail, 0).ll_like.performClick();
        WallpaperKit.follow(detail, LoginMainActivity.class);
    }

    /** Save puts the video into the gallery and says so. */
    @Test
    public void savesVideoToGallery() throws IOException {
        VideowpDetailActivity detail = openDetail();
        page(detail, 0).ll_download.performClick();
        dialogAfterDownload("视频下载完成，已保存到手机相册");
        // The bytes of the last download must equal the content of the latest gallery video, so
        // the save copies the file unchanged.
        assertArrayEquals(Files.readAllBytes(ListKit.lastDownload(detail, "").toPath()),
                ListKit.lastGalleryContent(detail.getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
    }

    /** With ads on, a logged-in user who is not VIP gets the VIP dialog instead of the save. */
    @Test
    public void adModeSaveNeedsVip() {
        // Ad mode and a non-VIP login are set before the screen is built.
        ZZApplication.isShowAd = true;
        WallpaperKit.login(false);
        VideowpDetailActivity detail = openDetail();
        page(detail, 0).ll_download.performClick();
        assertEquals("VIP用户才可使用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A liked video says 收藏成功 and is listed in the collection; unliked from there, it is gone on return. */
    @Test
    public void favouriteShowsInCollection() {
        WallpaperKit.login(false);
        VideowpDetailActivity detail = openDetail();
        page(detail, 0).ll_like.performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // The collection is built directly here, and its page 1 is the video list.
        ActivityController<CollectActivity> collect = Robolectric.buildActivity(CollectActivity.class).setup();
        RecyclerView rv = WallpaperKit.page(collect.get(), 1);
        List<VideowpBean> saved = ListKit.rows(rv, VideowpBean.class);
        assertEquals(1, saved.size());
        assertEquals(video(0).getId(), saved.get(0).getId());

        ListKit.tap(rv, 0, 0);
        VideowpDetailActivity fromCollection = WallpaperKit.follow(collect.get(), VideowpDetailActivity.class);
        // Settling lays out the new detail's first page before its like button is used to remove
        // the favourite.
        ListKit.settle();
        page(fromCollection, 0).ll_like.performClick();
        // pause().resume() keeps the same collection screen, so rv is still its list when rows are
        // read again.
        collect.pause().resume();
        assertTrue(ListKit.rows(rv, VideowpBean.class).isEmpty());
        // With no rows left, the empty-state view in the list's parent must be visible.
        assertEquals(View.VISIBLE, ((View) rv.getParent()).findViewById(R.id.ll_no_data_show).getVisibility());
    }
}
