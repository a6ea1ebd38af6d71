package com.galtenex.touxiangba.avatar;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.adapter.multitype.MultiTypeAdapter;
import com.galtenex.touxiangba.util.entity.HeadImageBean;
import com.galtenex.touxiangba.util.network.async.AsyncWait;

import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper for the avatar screens: their lists, scrolling and the gallery. */
final class AvatarLists {
    private AvatarLists() {
    }

    /** Runs the main looper 200 ms on: posted layout passes and short delays. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The avatar tiles the list shows. */
    static List<HeadImageBean> avatars(RecyclerView rv) {
        List<HeadImageBean> list = new ArrayList<>();
        for (Object o : ((MultiTypeAdapter) rv.getAdapter()).getItems()) {
            if (o instanceof HeadImageBean) {
                list.add((HeadImageBean) o);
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

    /** Taps the image of the tile at position. */
    static void tap(RecyclerView rv, int position) {
        settle();
        rv.scrollToPosition(position);
        settle();
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_image).performClick();
    }

    /** How many images were put into the gallery (MediaStore) so far. */
    static int galleryInserts(ContentResolver resolver) {
        int n = 0;
        for (ShadowContentResolver.InsertStatement s : shadowOf(resolver).getInsertStatements()) {
            if (s.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                n++;
            }
        }
        return n;
    }
}
