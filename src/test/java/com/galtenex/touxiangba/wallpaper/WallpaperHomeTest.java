/*
 * Exercises the wallpaper tab. VideowpHomeActivity's ViewPager holds four pages: hot videos, video
 * categories, images and image categories. The category lists they open are checked as well.
 * WallpaperKit finds each page's list and checks that loading a next page adds only new ids, while
 * ListKit reads typed rows, taps rows and feeds failed replies. The failure tests hand an error
 * reply to each list's OnDataListener and expect the list to empty; a refused next page must be
 * asked for again. The last test feeds a built page straight into onSuccess to see which URL an
 * image row keeps.
 */
package com.galtenex.touxiangba.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galtenex.touxiangba.ListKit;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.activity.ImageCategoryListActivity;
import com.galtenex.touxiangba.activity.VideowpCategoryListActivity;
import com.galtenex.touxiangba.activity.VideowpHomeActivity;
import com.galtenex.touxiangba.fragment.ImageHorizontalFragment;
import com.galtenex.touxiangba.util.entity.PicassoCategoryBean;
import com.galtenex.touxiangba.util.entity.PicassoImageBean;
import com.galtenex.touxiangba.util.entity.VideoCategoryBean;
import com.galtenex.touxiangba.util.entity.VideowpBean;
import com.galtenex.touxiangba.util.network.async.AsyncWait;
import com.galtenex.touxiangba.util.network.async.OnDataListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The wallpaper tab: hot videos, video categories, images, image categories. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHomeTest {
    /**
     * Code 1 with empty res and data; the same failed reply is used for every list.
     */
    private static final String ERROR = "{\"msg\":\"error\",\"code\":1,\"res\":{},\"data\":{}}";

    @BeforeClass
    public static void server() {
        // Waits once, before any test runs, for the server replacement to be ready.
        StubServerRule.await();
    }

    /** Hot videos list and grow; a video category opens its own videos, which grow too. */
    @Test
    public void hotVideosAndVideoCategories() {
        VideowpHomeActivity home = Robolectric.buildActivity(VideowpHomeActivity.class).setup().get();
        WallpaperKit.nextPageAddsNew(WallpaperKit.page(home, 0), VideowpBean.class, VideowpBean::getId);

        RecyclerView categories = WallpaperKit.page(home, 1);
        List<VideoCategoryBean> shown = ListKit.rows(categories, VideoCategoryBean.class);
        assertFalse(shown.isEmpty());
        // Finds the row named 城市; if several match, the last one wins, and city stays -1 if none
        // does.
        int city = -1;
        for (int i = 0; i < shown.size(); i++) {
            if ("城市".equals(shown.get(i).getName())) {
                city = i;
            }
        }
        ListKit.tap(categories, city, R.id.iv_image);
        VideowpCategoryListActivity list = WallpaperKit.follow(home, VideowpCategoryListActivity.class);
        // The category list's first page has to land before its rows are read.
        AsyncWait.requests();
        RecyclerView videos = WallpaperKit.list(list);
        for (VideowpBean v : ListKit.rows(videos, VideowpBean.class)) {
            // Every video the category list shows must belong to 城市.
            assertEquals("城市", v.getCategory());
        }
        WallpaperKit.nextPageAddsNew(videos, VideowpBean.class, VideowpBean::getId);
    }

    /** Images list and grow; an image category opens its own images, which grow too. */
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
        // The opened list's title must be the name of the category that was tapped.
        assertEquals(shown.get(0).getName(), ((TextView) list.findViewById(R.id.tv_titleNew)).getText().toString());
        RecyclerView images = WallpaperKit.list(list);
        WallpaperKit.nextPageAddsNew(images, PicassoImageBean.class, PicassoImageBean::getId);
    }

    /** A start page whose reply is no success empties each list, on screen too. */
    @Test
    public void failedStartPageEmptiesTheLists() throws Exception {
        VideowpHomeActivity home = Robolectric.buildActivity(VideowpHomeActivity.class).setup().get();
        // codes[i] goes with pager page i, and each is handed to that page's listener together
        // with ERROR.
        int[] codes = {3, 2, 1, 2};
        for (int i = 0; i < codes.length; i++) {
            ListKit.failedStartPageEmpties(fragment(home, i), codes[i], ERROR, WallpaperKit.page(home, i));
        }
        ImageCategoryListActivity list = imageList();
        ListKit.failedStartPageEmpties(list, 4, ERROR, WallpaperKit.list(list));
        // ImageHorizontalFragment is not one of the pager pages, so it gets a bare
        // FragmentActivity of its own and fills its content view.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageHorizontalFragment horizontal = new ImageHorizontalFragment();
        horizontal.setUserVisibleHint(true);
        // commitNow adds the fragment at once, so its views exist when its requests are drained
        // below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, horizontal).commitNow();
        AsyncWait.requests();
        ListKit.failedStartPageEmpties(horizontal, 6, ERROR, WallpaperKit.list(horizontal));
    }

    /** A next page of videos that fails drops its loading row, and the next scroll asks for it again. */
    @Test
    public void failedNextPageIsAskedAgain() throws Exception {
        VideowpHomeActivity home = Robolectric.buildActivity(VideowpHomeActivity.class).setup().get();
        ListKit.failedNextPageIsAskedAgain(WallpaperKit.page(home, 0));
        // The video category list is opened directly with its typeName, not through a tap.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideowpCategoryListActivity.class).putExtra("typeName", "城市");
        VideowpCategoryListActivity videos = Robolectric.buildActivity(VideowpCategoryListActivity.class, intent).setup().get();
        AsyncWait.requests();
        ListKit.failedNextPageIsAskedAgain(WallpaperKit.list(videos));
    }

    /** An image keeps the row's img (not its wp) as the picture its detail shows and saves. */
    @Test
    public void imageRowsKeepTheirImg() throws Exception {
        // The array fields are empty arrays; every other key gets its own URL named after the key,
        // so the kept URL shows which field the bean took.
        JSONObject row = new JSONObject().put("tag", new JSONArray()).put("cid", new JSONArray()).put("url", new JSONArray());
        for (String key : "views ncos rank source_type wp xr cr favs atime id desc thumb img rule preview store".split(" ")) {
            row.put(key, "http://service.picasso.adesk.com/" + key + ".png");
        }
        // A successful page whose res.vertical holds the single row; it goes to the category list
        // with 4 and to the home's image page with 1.
        String page = new JSONObject().put("msg", "success")
                .put("res", new JSONObject().put("vertical", new JSONArray().put(row))).toString();
        ImageCategoryListActivity list = imageList();
        list.onSuccess(4, page);
        // The bean's image must be the img URL, not the wp URL.
        assertEquals(row.getString("img"), ListKit.rows(WallpaperKit.list(list), PicassoImageBean.class).get(0).getImg());
        VideowpHomeActivity home = Robolectric.buildActivity(VideowpHomeActivity.class).setup().get();
        RecyclerView images = WallpaperKit.page(home, 2);
        fragment(home, 2).onSuccess(1, page);
        assertEquals(row.getString("img"), ListKit.rows(images, PicassoImageBean.class).get(0).getImg());
    }

    private static OnDataListener fragment(VideowpHomeActivity home, int index) {
        ViewPager pager = home.findViewById(R.id.view_pager);
        // The adapter's item at index is cast to OnDataListener so a test can hand it replies
        // directly.
        return (OnDataListener) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** The 风景 images, first page loaded. */
    private static ImageCategoryListActivity imageList() {
        // The 风景 category is opened by its type id and its name, with no tap needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCategoryListActivity.class)
                .putExtra("type", "4e4d610cdf714d2966000002").putExtra("typeName", "风景");
        ImageCategoryListActivity list = Robolectric.buildActivity(ImageCategoryListActivity.class, intent).setup().get();
        AsyncWait.requests();
        return list;
    }
}
