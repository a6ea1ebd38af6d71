/*
 * Robolectric tests of the avatar tab and category lists against the stub server. The page helper
 * swipes the ViewPager of HeadHomeActivity to the recommended (0), latest (1) or category (2) page
 * and returns that page's RecyclerView once its first load is laid out. ListKit then reads rows,
 * taps items, scrolls to the end or injects failed replies. Tests that change the static channel
 * or the ad flag of ZZApplication rely on the @After method to restore them, since those values
 * outlive a single test.
 */
package com.galtenex.touxiangba.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galtenex.touxiangba.ListKit;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.activity.HeadCategoryActivity;
import com.galtenex.touxiangba.activity.HeadCategoryListActivity;
import com.galtenex.touxiangba.activity.HeadHomeActivity;
import com.galtenex.touxiangba.activity.LoginMainActivity;
import com.galtenex.touxiangba.activity.RechargeActivity;
import com.galtenex.touxiangba.adapter.multitype.MultiTypeAdapter;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.entity.BannerEntity;
import com.galtenex.touxiangba.util.entity.HeadImageBean;
import com.galtenex.touxiangba.util.entity.HeadRecommendImageBean;
import com.galtenex.touxiangba.util.network.async.AsyncWait;
import com.galtenex.touxiangba.util.network.async.OnDataListener;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The avatar tab: recommended, latest and category pages, and a category's own list. */
@RunWith(RobolectricTestRunner.class)
public class AvatarBrowseTest {
    /**
     * Keeps the channel value from class load so that adsOff can put it back after a test sets it
     * to oppo.
     */
    private static final String CHANNEL = ZZApplication.qudao;

    @BeforeClass
    public static void server() {
        StubServerRule.await();
    }

    @After
    public void adsOff() {
        // Resets the static flags after every test, so that a test which sets ad mode or the oppo
        // channel does not affect the next one.
        ZZApplication.isShowAd = false;
        ZZApplication.qudao = CHANNEL;
    }

    /** Swipes the avatar tab to page index and waits for its first load. */
    private static RecyclerView page(HeadHomeActivity home, int index) {
        // Switches pages without animation; settling before and after the drain lets the page's
        // fragment send its request and then lays out the rows the reply brings.
        ViewPager pager = home.findViewById(R.id.view_pager);
        pager.setCurrentItem(index, false);
        ListKit.settle();
        AsyncWait.requests();
        ListKit.settle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.recycler_view);
    }

    /**
     * Collects the ids into a set; a set the same size as the list means that no avatar appears
     * twice.
     */
    private static Set<String> ids(List<HeadImageBean> avatars) {
        Set<String> ids = new HashSet<>();
        for (HeadImageBean b : avatars) {
            ids.add(b.getId());
        }
        return ids;
    }

    /** Titled groups of avatars show, and scrolling to the end appends new ones. */
    @Test
    public void recommendedGroupsShowAndScrollingAppends() {
        RecyclerView rv = page(Robolectric.setupActivity(HeadHomeActivity.class), 0);
        // The first adapter item of the recommended page is a titled group,
        // HeadRecommendImageBean, and the avatars follow as HeadImageBean rows.
        assertTrue(((MultiTypeAdapter) rv.getAdapter()).getItems().get(0) instanceof HeadRecommendImageBean);
        List<HeadImageBean> first = ListKit.rows(rv, HeadImageBean.class);
        assertTrue(first.size() > 0);
        ListKit.scrollToEnd(rv);
        List<HeadImageBean> all = ListKit.rows(rv, HeadImageBean.class);
        assertTrue(all.size() > first.size());
        // The appended page must bring only new ids, not repeat the first ones.
        assertEquals(all.size(), ids(all).size());
    }

    /** The latest avatars fill the grid, and it grows with new ones. */
    @Test
    public void latestGridGrows() {
        RecyclerView rv = page(Robolectric.setupActivity(HeadHomeActivity.class), 1);
        int first = ListKit.rows(rv, HeadImageBean.class).size();
        assertTrue(first > 0);
        ListKit.scrollToEnd(rv);
        List<HeadImageBean> all = ListKit.rows(rv, HeadImageBean.class);
        assertTrue(all.size() > first);
        assertEquals(all.size(), ids(all).size());
    }

    /** A category tile opens that category's avatars, paged on without gaps. */
    @Test
    public void categoryOpensItsOwnAvatars() {
        HeadHomeActivity home = Robolectric.setupActivity(HeadHomeActivity.class);
        // Taps the image of the first category tile on page 2.
        ListKit.tap(page(home, 2), 0, R.id.iv_image);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(HeadCategoryListActivity.class.getName(), intent.getComponent().getClassName());
        // The category name passed on is used below to check every loaded avatar's tag.
        String name = intent.getStringExtra("typeName");

        HeadCategoryListActivity list = Robolectric.buildActivity(HeadCategoryListActivity.class, intent).setup().get();
        AsyncWait.requests();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        int first = ListKit.rows(rv, HeadImageBean.class).size();
        ListKit.scrollToEnd(rv);
        List<HeadImageBean> all = ListKit.rows(rv, HeadImageBean.class);
        assertTrue(all.size() > first);
        for (HeadImageBean b : all) {
            // Each tag must contain the name in double quotes, so that a name occurring only
            // inside another name does not match.
            assertTrue(b.getTag(), b.getTag().contains("\"" + name + "\""));
        }
        // the next page starts right after the last one shown (ids run on within a category)
        int last = Integer.parseInt(all.get(first - 1).getId().substring(1));
        assertEquals("a" + (last + 1), all.get(first).getId());
    }

    /** On the oppo channel without ads the recommended page starts with a category banner that opens one. */
    @Test
    public void bannerOpensCategory() {
        // The oppo channel makes the recommended page begin with a banner; adsOff restores the
        // channel afterwards.
        ZZApplication.qudao = "oppo";
        HeadHomeActivity home = Robolectric.setupActivity(HeadHomeActivity.class);
        RecyclerView rv = page(home, 0);
        BannerEntity banner = (BannerEntity) ((MultiTypeAdapter) rv.getAdapter()).getItems().get(0);
        // The clickable image sits inside the first child of the banner view, so the tap goes two
        // levels down.
        ViewGroup view = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.banner);
        ((ViewGroup) view.getChildAt(0)).getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(HeadCategoryListActivity.class.getName(), intent.getComponent().getClassName());
        // The id of the first banner entry is passed to the category list as its type extra.
        assertEquals(banner.getBanners().get(0).get_id(), intent.getStringExtra("type"));
    }

    /** In ad mode a category needs VIP: logged out it asks for login, logged in the VIP dialog. */
    @Test
    public void adModeGatesCategoriesBehindVip() {
        // Ad mode is turned on for this test only, and adsOff turns it off again.
        ZZApplication.isShowAd = true;
        HeadHomeActivity home = Robolectric.setupActivity(HeadHomeActivity.class);
        RecyclerView rv = page(home, 2);
        ListKit.tap(rv, 0, R.id.iv_image);
        // Logged out, tapping a category starts the login screen.
        assertEquals(LoginMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Logs in by writing the token and phone preferences directly, without calling the server.
        SharedPreferencesSettings sps = new SharedPreferencesSettings(home);
        sps.setPreferenceValue("tokenid", "t1");
        sps.setPreferenceValue("userPhone", "13800000000");
        ListKit.tap(rv, 0, R.id.iv_image);
        // Logged in but not VIP, no screen is started; an alert dialog asks for VIP instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("VIP用户才可使用", shadowOf(dialog).getMessage().toString());
        // The negative button of the VIP dialog leads to RechargeActivity once the main looper has
        // run.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ListKit.settle();
        assertEquals(RechargeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A failed reply for a list's start page leaves none of its old rows laid out. */
    @Test
    public void failedStartPageEmptiesEachList() throws Exception {
        HeadHomeActivity home = Robolectric.setupActivity(HeadHomeActivity.class);
        List<RecyclerView> lists = new ArrayList<>();
        // Loads all three pager pages first, so that each page's fragment exists and holds rows
        // before the failures.
        for (int i = 0; i < 3; i++) {
            lists.add(page(home, i));
        }
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter();
        HeadCategoryActivity categories = Robolectric.setupActivity(HeadCategoryActivity.class);
        // Opens the 情侣 category (type avc02) directly, without going through a tile.
        Intent intent = new Intent(home, HeadCategoryListActivity.class).putExtra("type", "avc02").putExtra("typeName", "情侣");
        HeadCategoryListActivity list = Robolectric.buildActivity(HeadCategoryListActivity.class, intent).setup().get();
        AsyncWait.requests();
        ListKit.settle();
        lists.add(categories.findViewById(R.id.recycler_view));
        lists.add(list.findViewById(R.id.recycler_view));
        // screens, codes and lists are matched by index: entry i of each belongs to the same
        // screen, with the pager pages first, then the category grid, then the category list.
        OnDataListener[] screens = {(OnDataListener) pages.getItem(0), (OnDataListener) pages.getItem(1),
                (OnDataListener) pages.getItem(2), categories, list};
        int[] codes = {50, 50, 51, 51, 4};
        for (int i = 0; i < codes.length; i++) {
            // Each screen gets its own code with the same error body, and afterwards its list must
            // show none of its earlier rows.
            ListKit.failedStartPageEmpties(screens[i], codes[i], "{\"msg\":\"error\",\"res\":{}}", lists.get(i));
        }
    }

    /** A load-more the network refuses drops its loading row, and the next scroll to the end asks again. */
    @Test
    public void failedLoadMoreAsksAgain() {
        HeadHomeActivity home = Robolectric.setupActivity(HeadHomeActivity.class);
        Intent intent = new Intent(home, HeadCategoryListActivity.class).putExtra("type", "avc02").putExtra("typeName", "情侣");
        HeadCategoryListActivity list = Robolectric.buildActivity(HeadCategoryListActivity.class, intent).setup().get();
        AsyncWait.requests();
        for (int i = 0; i < 3; i++) {
            // Indexes 0 and 1 are the recommended and latest pages; index 2 is the category list
            // opened above.
            RecyclerView rv = i < 2 ? page(home, i) : list.findViewById(R.id.recycler_view);
            ListKit.failedNextPageIsAskedAgain(rv);
        }
    }
}
