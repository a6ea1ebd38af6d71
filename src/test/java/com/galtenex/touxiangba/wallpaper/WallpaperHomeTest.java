package com.galtenex.touxiangba.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.ListKit;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.activity.ImageCategoryListActivity;
import com.galtenex.touxiangba.activity.VideowpCategoryListActivity;
import com.galtenex.touxiangba.activity.VideowpHomeActivity;
import com.galtenex.touxiangba.util.entity.PicassoCategoryBean;
import com.galtenex.touxiangba.util.entity.PicassoImageBean;
import com.galtenex.touxiangba.util.entity.VideoCategoryBean;
import com.galtenex.touxiangba.util.entity.VideowpBean;
import com.galtenex.touxiangba.util.network.async.AsyncWait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The wallpaper tab: hot videos, video categories, images, image categories. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHomeTest {

    @BeforeClass
    public static void server() {
        StubServerRule.await();
    }

    /** Job a16: hot videos list and grow; a video category opens its own videos, which grow too. */
    @Test
    public void hotVideosAndVideoCategories() {
        VideowpHomeActivity home = Robolectric.buildActivity(VideowpHomeActivity.class).setup().get();
        WallpaperKit.nextPageAddsNew(WallpaperKit.page(home, 0), VideowpBean.class, VideowpBean::getId);

        RecyclerView categories = WallpaperKit.page(home, 1);
        List<VideoCategoryBean> shown = ListKit.rows(categories, VideoCategoryBean.class);
        assertFalse(shown.isEmpty());
        int city = -1;
        for (int i = 0; i < shown.size(); i++) {
            if ("城市".equals(shown.get(i).getName())) {
                city = i;
            }
        }
        ListKit.tap(categories, city, R.id.iv_image);
        VideowpCategoryListActivity list = WallpaperKit.follow(home, VideowpCategoryListActivity.class);
        AsyncWait.requests();
        RecyclerView videos = WallpaperKit.list(list);
        for (VideowpBean v : ListKit.rows(videos, VideowpBean.class)) {
            assertEquals("城市", v.getCategory());
        }
        WallpaperKit.nextPageAddsNew(videos, VideowpBean.class, VideowpBean::getId);
    }

    /** Job a22: images list and grow; an image category opens its own images, which grow too. */
    @Test
    public void imagesAndImageCategories() {
        VideowpHomeActivity home = Robolectric.buildActivity(VideowpHomeActivity.class).setup().get();
        WallpaperKit.nextPageAddsNew(WallpaperKit.page(home, 2), PicassoImageBean.class, PicassoImageBean::getId);

        RecyclerView categories = WallpaperKit.page(home, 3);
        List<PicassoCategoryBean> shown = ListKit.rows(categories, PicassoCategoryBean.class);
        assertFalse(shown.isEmpty());
        ListKit.tap(categories, 0, 0);
        ImageCategoryListActivity list = WallpaperKit.follow(home, ImageCategoryListActivity.class);
        AsyncWait.requests();
        assertEquals(shown.get(0).getName(), ((TextView) list.findViewById(R.id.tv_titleNew)).getText().toString());
        RecyclerView images = WallpaperKit.list(list);
        WallpaperKit.nextPageAddsNew(images, PicassoImageBean.class, PicassoImageBean::getId);
    }
}
