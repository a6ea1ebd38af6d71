package com.galtenex.touxiangba.wallpaper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.adapter.multitype.MultiTypeAdapter;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.network.async.AsyncWait;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/** Test helper for the wallpaper screens: their lists, scrolling, login and the gallery. */
final class WallpaperKit {
    private WallpaperKit() {
    }

    /** Runs the main looper 200 ms on: posted layout passes and the lists' 100 ms load delay. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    /** The rows of class type the list shows. */
    static <T> List<T> rows(RecyclerView rv, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Object o : ((MultiTypeAdapter) rv.getAdapter()).getItems()) {
            if (type.isInstance(o)) {
                list.add(type.cast(o));
            }
        }
        return list;
    }

    /** Scrolls to the end, which asks for the next page, and waits for it. */
    static void scrollToEnd(RecyclerView rv) {
        settle();
        rv.scrollBy(0, 1_000_000);
        settle();
        AsyncWait.requests();
        settle();
    }

    /** Shows page index of a pager of list pages, waits for its first load and returns its list. */
    static RecyclerView page(Activity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        settle();
        AsyncWait.requests();
        return list(((FragmentPagerAdapter) pager.getAdapter()).getItem(index));
    }

    /** Scrolls to the end and checks the next page only added rows of type not listed before. */
    static <T> void nextPageAddsNew(RecyclerView rv, Class<T> type, Function<T, String> id) {
        List<T> before = rows(rv, type);
        assertFalse(before.isEmpty());
        Set<String> ids = new HashSet<>();
        for (T t : before) {
            ids.add(id.apply(t));
        }
        scrollToEnd(rv);
        List<T> after = rows(rv, type);
        assertTrue(after.size() > before.size());
        for (T t : after.subList(before.size(), after.size())) {
            assertTrue(id.apply(t) + " shown twice", ids.add(id.apply(t)));
        }
    }

    /** Taps the tile at position (its itemView, or its child view id when not 0). */
    static void tap(RecyclerView rv, int position, int id) {
        settle();
        rv.scrollToPosition(position);
        settle();
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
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

    /** How many rows were put into the given MediaStore collection so far. */
    static int galleryInserts(Uri collection) {
        int n = 0;
        for (ShadowContentResolver.InsertStatement s
                : shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements()) {
            if (s.getUri().toString().startsWith(collection.toString())) {
                n++;
            }
        }
        return n;
    }
}
