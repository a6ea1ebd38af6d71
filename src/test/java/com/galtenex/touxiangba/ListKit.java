package com.galtenex.touxiangba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.adapter.multitype.MultiTypeAdapter;
import com.galtenex.touxiangba.util.entity.LoadingBean;
import com.galtenex.touxiangba.util.network.async.AsyncWait;
import com.galtenex.touxiangba.util.network.async.OnDataListener;
import com.galtenex.touxiangba.util.network.download.DownloadManager;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper for the list screens: their rows, scrolling, taps, downloads, the gallery and its photo picker. */
public final class ListKit {
    private ListKit() {
    }

    /** Runs the main looper 200 ms on: posted layout passes and the lists' 100 ms load delay. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The rows of class type the list shows. */
    public static <T> List<T> rows(RecyclerView rv, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Object o : ((MultiTypeAdapter) rv.getAdapter()).getItems()) {
            if (type.isInstance(o)) {
                list.add(type.cast(o));
            }
        }
        return list;
    }

    /** Scrolls to the end, which asks for the next page, and waits for it. */
    public static void scrollToEnd(RecyclerView rv) {
        settle();
        rv.scrollBy(0, 1_000_000);
        settle();
        AsyncWait.requests();
        settle();
    }

    /** Hands screen a failed reply for the start page of rv: no row of the old list may stay laid out. */
    public static void failedStartPageEmpties(OnDataListener screen, int requestCode, String reply, RecyclerView rv) throws Exception {
        settle();
        assertTrue(rv.getChildCount() > 0);
        screen.onSuccess(requestCode, reply);
        settle();
        assertEquals(0, rv.getChildCount());
    }

    /** Runs step while every connection is refused, as when the network is lost. */
    public static void offline(Runnable step) {
        ProxySelector network = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                throw new IllegalArgumentException("offline");
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            step.run();
        } finally {
            ProxySelector.setDefault(network);
        }
    }

    /** A next page the network refuses leaves no loading row, and the next scroll to the end adds rows. */
    public static void failedNextPageIsAskedAgain(RecyclerView rv) {
        int shown = rv.getAdapter().getItemCount();
        offline(() -> scrollToEnd(rv));
        assertTrue(rows(rv, LoadingBean.class).isEmpty());
        rv.scrollBy(0, -1000); // back up a little, so the end can be reached again
        scrollToEnd(rv);
        assertTrue(rv.getAdapter().getItemCount() > shown);
    }

    /** Taps the tile at position (its itemView, or its child view id when not 0). */
    public static void tap(RecyclerView rv, int position, int id) {
        settle();
        rv.scrollToPosition(position);
        settle();
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    /** Lays out the list and clicks the view with the given id in row `row` (0: the row itself; -1: none). */
    public static void clickRow(RecyclerView list, int row, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        if (id >= 0) {
            (id == 0 ? item : item.findViewById(id)).performClick();
        }
    }

    /** How many rows were put into the given MediaStore collection through resolver so far. */
    public static int galleryInserts(ContentResolver resolver, Uri collection) {
        int n = 0;
        for (ShadowContentResolver.InsertStatement s : shadowOf(resolver).getInsertStatements()) {
            if (s.getUri().toString().startsWith(collection.toString())) {
                n++;
            }
        }
        return n;
    }

    /** The newest file whose name starts with prefix in the app's download folder. */
    public static File lastDownload(Context context, String prefix) {
        File last = null;
        for (File f : DownloadManager.getDownloadDir(context).listFiles()) {
            if (f.getName().startsWith(prefix) && (last == null || f.lastModified() >= last.lastModified())) {
                last = f;
            }
        }
        return last;
    }

    /** What the newest row of the given MediaStore collection holds, read back through resolver. */
    public static byte[] lastGalleryContent(ContentResolver resolver, Uri collection) throws IOException {
        try (Cursor row = resolver.query(collection, new String[] {BaseColumns._ID}, null, null, BaseColumns._ID + " DESC")) {
            if (!row.moveToFirst()) {
                throw new AssertionError("nothing saved in " + collection);
            }
            try (InputStream in = resolver.openInputStream(ContentUris.withAppendedId(collection, row.getLong(0)))) {
                return in.readAllBytes();
            }
        }
    }

    /** Installs an activity that answers the system photo picker's intent (Android 13 and later). */
    public static void installPhotoPicker(Context context) throws IntentFilter.MalformedMimeTypeException {
        ComponentName picker = new ComponentName("com.android.photopicker", "com.android.photopicker.MainActivity");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_PICK_IMAGES);
        filter.addDataType("image/*");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(picker, filter);
    }
}
