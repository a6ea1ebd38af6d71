/*
 * Drives the video search screen by typing a key and firing the keyboard's search action, then
 * reads the rows of VideowpBean it lists. search waits for the requests the action sends, so the
 * rows it returns answer that key; each test also waits for the screen's own start-up requests
 * first. A row matches when its nickname, tag and category joined together contain the key.
 */
package com.galtenex.touxiangba.wallpaper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.ListKit;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.activity.VideowpSearchActivity;
import com.galtenex.touxiangba.activity.bizhi.BiZhiMainActivity;
import com.galtenex.touxiangba.util.entity.VideowpBean;
import com.galtenex.touxiangba.util.network.async.AsyncWait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Video search: a typed key from the keyboard's search action. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSearchTest {

    @BeforeClass
    public static void server() {
        // Runs once for the class, before any screen sends a request.
        StubServerRule.await();
    }

    private static List<VideowpBean> search(VideowpSearchActivity activity, String key) {
        EditText et = activity.findViewById(R.id.et_search);
        et.setText(key);
        // Setting the text alone does not search; the IME_ACTION_SEARCH editor action starts it.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AsyncWait.requests();
        return ListKit.rows(WallpaperKit.list(activity), VideowpBean.class);
    }

    /** The keyboard's search action lists only videos of the typed key; more load on scroll. */
    @Test
    public void typedKeyListsOnlyMatchingVideos() {
        VideowpSearchActivity activity = Robolectric.buildActivity(VideowpSearchActivity.class).setup().get();
        AsyncWait.requests();
        // The key is padded with spaces, yet every row must still contain "汽车", so the padding
        // must not break the match.
        List<VideowpBean> first = search(activity, " 汽车 ");
        assertFalse(first.isEmpty());
        for (VideowpBean v : first) {
            // On failure the message shows the row's nickname and tag.
            assertTrue(v.getNickname() + v.getTag(), (v.getNickname() + v.getTag() + v.getCategory()).contains("汽车"));
        }
        RecyclerView rv = WallpaperKit.list(activity);
        Set<String> ids = new HashSet<>();
        for (VideowpBean v : first) {
            ids.add(v.getId());
        }
        ListKit.scrollToEnd(rv);
        List<VideowpBean> all = ListKit.rows(rv, VideowpBean.class);
        // The scroll must add rows, and each new one must have an unseen id and still match the
        // key.
        assertTrue(all.size() > first.size());
        for (VideowpBean v : all.subList(first.size(), all.size())) {
            assertTrue(v.getId(), ids.add(v.getId()));
            assertTrue((v.getNickname() + v.getTag() + v.getCategory()).contains("汽车"));
        }
    }

    /** A blank key is not refused by the screen: it searches for "" and lists that unfiltered answer. */
    @Test
    public void blankKeySearchesUnfiltered() {
        VideowpSearchActivity activity = Robolectric.buildActivity(VideowpSearchActivity.class).setup().get();
        AsyncWait.requests();
        // The first search lists only 汽车 rows, so a single non-matching row after the blank search
        // shows the list was replaced by a different answer.
        search(activity, "汽车");
        boolean other = false;
        for (VideowpBean v : search(activity, "  ")) {
            other |= !(v.getNickname() + v.getTag() + v.getCategory()).contains("汽车");
        }
        assertTrue(other);
    }

    /** The search icon of the wallpaper menu opens the video search. */
    @Test
    public void menuSearchIconOpensSearch() {
        BiZhiMainActivity menu = Robolectric.buildActivity(BiZhiMainActivity.class).setup().get();
        menu.findViewById(R.id.iv_search).performClick();
        // The icon's click only records an intent; follow fails unless it targets
        // VideowpSearchActivity.
        WallpaperKit.follow(menu, VideowpSearchActivity.class);
    }
}
