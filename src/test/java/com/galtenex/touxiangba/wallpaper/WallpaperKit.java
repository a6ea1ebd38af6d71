package com.galtenex.touxiangba.wallpaper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galtenex.touxiangba.ListKit;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.network.async.AsyncWait;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/** Test helper for the wallpaper screens: their lists, scrolling, login and the gallery. */
final class WallpaperKit {
    private WallpaperKit() {
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    /** Shows page index of a pager of list pages, waits for its first load and returns its list. */
    static RecyclerView page(Activity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        ListKit.settle();
        AsyncWait.requests();
        return list(((FragmentPagerAdapter) pager.getAdapter()).getItem(index));
    }

    /** Scrolls to the end and checks the next page only added rows of type not listed before. */
    static <T> void nextPageAddsNew(RecyclerView rv, Class<T> type, Function<T, String> id) {
        List<T> before = ListKit.rows(rv, type);
        assertFalse(before.isEmpty());
        Set<String> ids = new HashSet<>();
        for (T t : before) {
            ids.add(id.apply(t));
        }
        ListKit.scrollToEnd(rv);
        List<T> after = ListKit.rows(rv, type);
        assertTrue(after.size() > before.size());
        for (T t : after.subList(before.size(), after.size())) {
            assertTrue(id.apply(t) + " shown twice", ids.add(id.apply(t)));
        }
    }

    /** Starts the screen the given activity asked for last, as Robolectric's next activity. */
    static <A extends Activity> A follow(Activity from, Class<A> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void login(boolean vip) {
        SharedPreferencesSettings s = new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
        s.setPreferenceValue("tokenid", "wallpaper-token");
        s.setPreferenceValue("userPhone", "13900000000");
        s.setPreferenceValue("vipState", vip ? "1" : "0");
    }
}
