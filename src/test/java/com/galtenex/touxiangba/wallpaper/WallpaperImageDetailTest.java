/*
 * Drives the static-image detail screen under Robolectric and checks what its buttons lead to: the
 * wallpaper that gets set, the gallery, dialogs, started activities and the collection screen.
 * Every test reaches the detail through openDetail, which builds the category list, waits for its
 * requests, taps the first row and starts the activity that tap requested. Static state is shared
 * between tests: ZZApplication.isShowAd is reset after each one, and
 * ShadowWallpaperManager.wallpaper is cleared before the wallpaper is set.
 */
package com.galtenex.touxiangba.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.ListKit;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ShadowWallpaperManager;
import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.activity.CollectActivity;
import com.galtenex.touxiangba.activity.ImageCategoryListActivity;
import com.galtenex.touxiangba.activity.ImageDetailActivity;
import com.galtenex.touxiangba.activity.LoginMainActivity;
import com.galtenex.touxiangba.activity.NewMineFirstActivity;
import com.galtenex.touxiangba.util.entity.PicassoImageBean;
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

import java.util.List;

/** A static wallpaper's detail: set as wallpaper, save, favourite. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperImageDetailTest {

    /**
     * Runs once for the class, before any activity of these tests sends a request.
     */
    @BeforeClass
    public static void server() {
        StubServerRule.await();
    }

    @After
    public void adsOff() {
        // isShowAd is a static flag, so without this reset the ad mode turned on by
        // adModeSaveNeedsVip would change how later tests save.
        ZZApplication.isShowAd = false;
    }

    /** Opens the 风景 category's images and taps the first one. */
    private static ImageDetailActivity openDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCategoryListActivity.class)
                .putExtra("type", "4e4d610cdf714d2966000002").putExtra("typeName", "风景");
        ImageCategoryListActivity list = Robolectric.buildActivity(ImageCategoryListActivity.class, intent).setup().get();
        // The list fills asynchronously; until its requests finish there is no row 0 to tap.
        AsyncWait.requests();
        ListKit.tap(WallpaperKit.list(list), 0, 0);
        // follow fails with an AssertionError unless the tap started ImageDetailActivity, so a
        // wrong screen fails here rather than on a later findViewById.
        return WallpaperKit.follow(list, ImageDetailActivity.class);
    }

    /** Opens the collection from the Mine screen. */
    private static ActivityController<CollectActivity> openCollection() {
        NewMineFirstActivity mine = Robolectric.buildActivity(NewMineFirstActivity.class).setup().get();
        mine.findViewById(R.id.ll_collect).performClick();
        // The click only records an intent on the shadow; the collection runs only once it is
        // built from that intent.
        return Robolectric.buildActivity(CollectActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
    }

    /** 设为壁纸 downloads the image and makes it the wallpaper. */
    @Test
    public void setsTheWallpaper() {
        // Cleared first so the size checks below can only pass on a bitmap set during this test.
        ShadowWallpaperManager.wallpaper = null;
        ImageDetailActivity detail = openDetail();
        detail.findViewById(R.id.iv_live).performClick();
        // Setting the wallpaper finishes asynchronously; the success toast is the signal, and the
        // bitmap is read only after it appears.
        AsyncWait.until(() -> "壁纸设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The bitmap given to the wallpaper manager is expected to be 360 wide and 640 high.
        assertEquals(360, ShadowWallpaperManager.wallpaper.getWidth());
        assertEquals(640, ShadowWallpaperManager.wallpaper.getHeight());
    }

    /** Save puts the image into the gallery and says so. */
    @Test
    public void savesImageToGallery() {
        // The count is taken before the screen opens, so the check below is a difference of one
        // and inserts from earlier tests do not matter.
        int before = ListKit.galleryInserts(RuntimeEnvironment.getApplication().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ImageDetailActivity detail = openDetail();
        detail.findViewById(R.id.ll_download).performClick();
        // Polls until the latest dialog carries exactly this message; the helper is shared with
        // the video detail test.
        WallpaperVideoDetailTest.dialogAfterDownload("图片下载完成，已保存到手机相册");
        assertEquals(before + 1, ListKit.galleryInserts(RuntimeEnvironment.getApplication().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    /** With ads on, save asks a logged-in non-VIP to become VIP, and sends a logged-out user to login. */
    @Test
    public void adModeSaveNeedsVip() {
        // Ad mode is set before the screen is built and before any click, so both the first and
        // the second save see it.
        ZZApplication.isShowAd = true;
        ImageDetailActivity detail = openDetail();
        detail.findViewById(R.id.ll_download).performClick();
        // Logged out, the first save does not download but starts the login screen, which follow
        // checks and consumes.
        WallpaperKit.follow(detail, LoginMainActivity.class);
        // Logs in as a non-VIP user; the same detail instance then clicks save again and must read
        // the new login state.
        WallpaperKit.login(false);
        detail.findViewById(R.id.ll_download).performClick();
        assertEquals("VIP用户才可使用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The static start opens the detail of the image it is given. */
    @Test
    public void startOpensTheGivenImage() {
        ImageDetailActivity first = openDetail();
        // The intent that opened this detail carries its image under "obj", which gives start a
        // real bean to pass on.
        PicassoImageBean obj = (PicassoImageBean) first.getIntent().getSerializableExtra("obj");
        ImageDetailActivity.start(first, obj);
        // start only records an intent; building an activity from it shows what the new detail
        // actually receives.
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        // The beans are compared by getImg, not by identity.
        assertEquals(obj.getImg(), ((PicassoImageBean) detail.getIntent().getSerializableExtra("obj")).getImg());
    }

    /** A liked image is listed in the collection; unliked from there, it is gone on return. */
    @Test
    public void favouriteShowsInCollectionUntilRemoved() {
        ImageDetailActivity detail = openDetail();
        PicassoImageBean obj = (PicassoImageBean) detail.getIntent().getSerializableExtra("obj");
        detail.findViewById(R.id.ll_like).performClick();
        ActivityController<CollectActivity> collect = openCollection();
        // Page 0 of the collection's pager is the image list; page waits for its first load before
        // returning it.
        RecyclerView rv = WallpaperKit.page(collect.get(), 0);
        List<PicassoImageBean> saved = ListKit.rows(rv, PicassoImageBean.class);
        // Exactly one row means the like added one entry and nothing else is listed.
        assertEquals(1, saved.size());
        assertEquals(obj.getId(), saved.get(0).getId());
        assertEquals(obj.getImg(), saved.get(0).getImg());

        // Tapping the saved row opens a second detail, and its like button removes the favourite
        // again.
        ListKit.tap(rv, 0, 0);
        WallpaperKit.follow(collect.get(), ImageDetailActivity.class).findViewById(R.id.ll_like).performClick();
        // pause().resume() drives the lifecycle of the same collection screen, so rv is still the
        // list on screen when it is checked again.
        collect.pause().resume();
        assertTrue(ListKit.rows(rv, PicassoImageBean.class).isEmpty());
        // With no rows left, the ll_no_data_show view in the list's parent must be visible.
        assertEquals(View.VISIBLE, ((View) rv.getParent()).findViewById(R.id.ll_no_data_show).getVisibility());
    }
}
