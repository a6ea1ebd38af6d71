/*
 * Exercises the older wallpaper screens reached from BiZhiMainActivity's tiles. fromMenu builds a
 * new menu each time, clicks a tile, starts the screen that click requested and waits for its
 * requests, so every screen is returned already loaded and several can be open at once. The tests
 * check that lists grow without repeated ids, that taps open the right detail or category list,
 * that ad mode blocks a non-VIP user at the video categories, and that failed first pages or
 * load-mores leave the grids in the expected state. isShowAd is reset after each test.
 */
package com.galtenex.touxiangba.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.ListKit;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.activity.BaseActivity;
import com.galtenex.touxiangba.activity.ImageCategoryListActivity;
import com.galtenex.touxiangba.activity.ImageDetailActivity;
import com.galtenex.touxiangba.activity.VideowpDetailActivity;
import com.galtenex.touxiangba.activity.bizhi.BiZhiMainActivity;
import com.galtenex.touxiangba.activity.bizhi.BiZhiMainAppActivity;
import com.galtenex.touxiangba.activity.bizhi.HorizontalBizhiActivity;
import com.galtenex.touxiangba.activity.bizhi.ImageBizhiActivity;
import com.galtenex.touxiangba.activity.bizhi.ImageBizhiCategoryActivity;
import com.galtenex.touxiangba.activity.bizhi.VideoBiZhiCategoryActivity;
import com.galtenex.touxiangba.activity.bizhi.VideoBizhiActivity;
import com.galtenex.touxiangba.util.entity.BizhiBean;
import com.galtenex.touxiangba.util.entity.PicassoCategoryBean;
import com.galtenex.touxiangba.util.entity.PicassoImageBean;
import com.galtenex.touxiangba.util.entity.VideoCategoryBean;
import com.galtenex.touxiangba.util.entity.VideowpBean;
import com.galtenex.touxiangba.util.network.async.AsyncWait;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The older wallpaper screens of activity/bizhi, reached from their menu. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperMenuTest {

    @BeforeClass
    public static void server() {
        // Runs once for the class, before any screen sends a request.
        StubServerRule.await();
    }

    @After
    public void adsOff() {
        ZZApplication.isShowAd = false;
    }

    /** Opens the menu and the screen behind the tile with the given id. */
    private static <A extends android.app.Activity> A fromMenu(int tile, Class<A> type) {
        BiZhiMainActivity menu = Robolectric.buildActivity(BiZhiMainActivity.class).setup().get();
        menu.findViewById(tile).performClick();
        // follow fails unless the tile's click started exactly this activity class.
        A screen = WallpaperKit.follow(menu, type);
        // Waits for the screen's first requests so its list is filled when it is returned.
        AsyncWait.requests();
        return screen;
    }

    /** Image wallpapers grow with new ones and open their detail; horizontal ones page 1-4. */
    @Test
    public void imageAndHorizontalWallpapers() {
        ImageBizhiActivity images = fromMenu(R.id.ll_image, ImageBizhiActivity.class);
        RecyclerView rv = WallpaperKit.list(images);
        // Rows are told apart by getId; the next page must add rows and none of them may repeat an
        // id already shown.
        WallpaperKit.nextPageAddsNew(rv, PicassoImageBean.class, PicassoImageBean::getId);
        ListKit.tap(rv, 0, 0);
        WallpaperKit.follow(images, ImageDetailActivity.class);

        HorizontalBizhiActivity horizontal = fromMenu(R.id.ll_horizontal, HorizontalBizhiActivity.class);
        RecyclerView hv = WallpaperKit.list(horizontal);
        // its items have no thumbnail: the tile shows the image itself
        assertNull(ListKit.rows(hv, PicassoImageBean.class).get(0).getThumb());
        // The holder exists only because the list has been laid out after fromMenu waited for the
        // requests.
        ImageView tile = hv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image);
        // The image goes into the tile asynchronously; waiting for a drawable shows the tile is
        // filled even without a thumbnail.
        AsyncWait.until(() -> tile.getDrawable() != null);
        ListKit.tap(hv, 0, 0);
        // The detail must open on the tapped row: the id of its "obj" extra equals row 0's id.
        assertEquals(ListKit.rows(hv, PicassoImageBean.class).get(0).getId(),
                ((PicassoImageBean) WallpaperKit.follow(horizontal, ImageDetailActivity.class).getIntent().getSerializableExtra("obj")).getId());
        // Each scroll to the end asks for one more page.
        for (int load = 0; load < 4; load++) {
            ListKit.scrollToEnd(hv);
        }
        Set<String> ids = new HashSet<>();
        for (PicassoImageBean p : ListKit.rows(hv, PicassoImageBean.class)) {
            // Set.add returns false on a repeat, so the message names the id shown twice.
            assertTrue(p.getId() + " shown twice", ids.add(p.getId()));
        }
        // With every id distinct, the set size is the total number of rows loaded, expected to be
        // 400.
        assertEquals(400, ids.size());
    }

    /** Image categories open their list; with ads on a video category asks a non-VIP for VIP. */
    @Test
    public void categoriesOpenTheirLists() {
        ImageBizhiCategoryActivity images = fromMenu(R.id.ll_image_category, ImageBizhiCategoryActivity.class);
        RecyclerView rv = WallpaperKit.list(images);
        // The first category is read before the tap so the list it opens can be compared with it.
        PicassoCategoryBean first = ListKit.rows(rv, PicassoCategoryBean.class).get(0);
        ListKit.tap(rv, 0, 0);
        ImageCategoryListActivity list = WallpaperKit.follow(images, ImageCategoryListActivity.class);
        // The category's id travels as the "type" extra and its name becomes the list's title.
        assertEquals(first.getId(), list.getIntent().getStringExtra("type"));
        assertEquals(first.getName(), ((TextView) list.findViewById(R.id.tv_titleNew)).getText().toString());

        ZZApplication.isShowAd = true;
        // Ad mode and a non-VIP login are both set before the video category screen is built.
        WallpaperKit.login(false);
        VideoBiZhiCategoryActivity videos = fromMenu(R.id.ll_video_category, VideoBiZhiCategoryActivity.class);
        RecyclerView vv = WallpaperKit.list(videos);
        assertFalse(ListKit.rows(vv, VideoCategoryBean.class).isEmpty());
        // This tap goes to the row's iv_image view.
        ListKit.tap(vv, 0, R.id.iv_image);
        assertEquals("VIP用户才可使用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The dialog replaces navigation: no activity was started by the tap.
        assertNull(shadowOf(videos).getNextStartedActivity());
    }

    /** Hot videos grow without repeats; a tap opens the detail at that video. */
    @Test
    public void hotVideosOpenTheDetail() {
        VideoBizhiActivity videos = fromMenu(R.id.ll_video, VideoBizhiActivity.class);
        RecyclerView rv = WallpaperKit.list(videos);
        WallpaperKit.nextPageAddsNew(rv, VideowpBean.class, VideowpBean::getId);
        List<VideowpBean> shown = ListKit.rows(rv, VideowpBean.class);
        // Row 3 is tapped so a detail that opened at position 0 would fail the check below.
        ListKit.tap(rv, 3, 0);
        WallpaperKit.follow(videos, VideowpDetailActivity.class);
        // The tapped video is handed over in ZZApplication.VideowpBean, and the list the detail
        // pages through, ZZApplication.items, must hold every row that was shown.
        assertEquals(shown.get(3).getId(), ZZApplication.VideowpBean.getId());
        assertTrue(ZZApplication.items.containsAll(shown));

        // This screen is not opened from a menu tile here, so it is built directly and its
        // requests are awaited.
        BiZhiMainAppActivity app = Robolectric.buildActivity(BiZhiMainAppActivity.class).setup().get();
        AsyncWait.requests();
        RecyclerView av = WallpaperKit.list(app);
        // Before any scroll the list holds one BizhiBean row; the next page adds VideowpBean rows,
        // which is why rows are read by type.
        assertEquals(1, ListKit.rows(av, BizhiBean.class).size());
        WallpaperKit.nextPageAddsNew(av, VideowpBean.class, VideowpBean::getId);
    }

    /** A start page answered with an error empties the grid on screen too. */
    @Test
    public void failedStartPageEmptiesTheGrid() throws Exception {
        BaseActivity[] screens = {fromMenu(R.id.ll_image, ImageBizhiActivity.class),
                fromMenu(R.id.ll_image_category, ImageBizhiCategoryActivity.class),
                fromMenu(R.id.ll_horizontal, HorizontalBizhiActivity.class),
                fromMenu(R.id.ll_video, VideoBizhiActivity.class),
                fromMenu(R.id.ll_video_category, VideoBiZhiCategoryActivity.class),
                Robolectric.buildActivity(BiZhiMainAppActivity.class).setup().get()};
        // requests[i] goes to the screen at screens[i], so both arrays must keep the same order
        // and length.
        int[] requests = {1, 2, 6, 3, 2, 3};
        String error = "{\"msg\":\"error\",\"res\":{}}";
        // Every screen's start-up requests are finished and the lists settled before failures are
        // simulated, so a late first answer cannot refill a grid.
        AsyncWait.requests();
        ListKit.settle();
        for (int i = 0; i < screens.length; i++) {
            // The horizontal screen at index 2 gets an error body with "code" and "data" keys; the
            // others get the "msg" and "res" form.
            ListKit.failedStartPageEmpties(screens[i], requests[i], i == 2 ? "{\"code\":\"1\",\"data\":{}}" : error, WallpaperKit.list(screens[i]));
        }
    }

    /** A load-more without network drops its loading row; the next scroll asks again. */
    @Test
    public void failedLoadMoreAsksAgain() {
        // Only these three screens are checked for retrying a failed load-more.
        for (BaseActivity screen : new BaseActivity[] {fromMenu(R.id.ll_image, ImageBizhiActivity.class),
                fromMenu(R.id.ll_horizontal, HorizontalBizhiActivity.class),
                fromMenu(R.id.ll_video, VideoBizhiActivity.class)}) {
            ListKit.failedNextPageIsAskedAgain(WallpaperKit.list(screen));
        }
    }
}
