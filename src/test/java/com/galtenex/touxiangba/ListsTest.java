/*
 * Exercises the list building blocks under Robolectric on a bare Activity whose only content is a
 * new RecyclerView. Each test wires an adapter and a two-span RecyclerViewNoBugGridLayoutManager.
 * It then forces a 480×800 layout and reads the laid-out children to check three things: binding
 * through registered binders, OnLoadMoreListener's end-of-list callback, and BaseRecAdapter's
 * click and refresh path.
 */
package com.galtenex.touxiangba;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.adapter.BaseRecAdapter;
import com.galtenex.touxiangba.adapter.HomeListRecyclerViewAdapter;
import com.galtenex.touxiangba.adapter.multitype.MultiTypeAdapter;
import com.galtenex.touxiangba.adapter.multitype.OnLoadMoreListener;
import com.galtenex.touxiangba.util.entity.HeadRecommendImageBean;
import com.galtenex.touxiangba.util.entity.HeadRecommendImageViewBinder;
import com.galtenex.touxiangba.util.entity.HomeHeadBean;
import com.galtenex.touxiangba.util.entity.LoadingBean;
import com.galtenex.touxiangba.util.entity.LoadingViewBinder;
import com.galtenex.touxiangba.widget.RecyclerViewNoBugGridLayoutManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The list machinery the Std list / PAGED screens and the BaseRecAdapter screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private Activity activity;
    private RecyclerView recyclerView;

    @Before
    public void setUp() {
        // The test's own RecyclerView becomes the content view, so it is attached to a window
        // before it is measured.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        activity.setContentView(recyclerView);
    }

    private void layout() {
        // Measures and lays out by hand at a fixed size, then drains the main looper so work
        // posted during layout runs before the assertions. Child indexes in the tests assume this
        // unscrolled, two-span grid.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a row with only the title set, which the binder shows in msg_title.
     */
    private static HeadRecommendImageBean title(String text) {
        HeadRecommendImageBean bean = new HeadRecommendImageBean();
        bean.setTitle(text);
        return bean;
    }

    @Test
    public void multiTypeAdapterBindsEachItemThroughItsBinder() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(HeadRecommendImageBean.class, new HeadRecommendImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        List<Object> items = new ArrayList<>();
        items.add(title("A"));
        items.add(new LoadingBean());
        adapter.setItems(items);
        recyclerView.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(activity, 2));
        recyclerView.setAdapter(adapter);
        layout();

        // Nothing is scrolled, so child index equals adapter position: child 0 is "A" and child 1
        // is the loading row, whose progress_footer is visible.
        assertEquals("A", ((TextView) recyclerView.getChildAt(0).findViewById(R.id.msg_title)).getText().toString());
        assertEquals(View.VISIBLE, recyclerView.getChildAt(1).findViewById(R.id.progress_footer).getVisibility());
        // The adapter shows the caller's list: items added to it appear after notifyDataSetChanged.
        items.add(1, title("B"));
        // The adapter is not told about direct edits to the list. After this notify, "B" sits at
        // position 1 and the loading row moves to 2.
        adapter.notifyDataSetChanged();
        layout();
        assertEquals("B", ((TextView) recyclerView.getChildAt(1).findViewById(R.id.msg_title)).getText().toString());
    }

    @Test
    public void onLoadMoreFiresOnlyWhenScrolledToTheEnd() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(HeadRecommendImageBean.class, new HeadRecommendImageViewBinder());
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            items.add(title("t" + i));
        }
        adapter.setItems(items);
        recyclerView.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(activity, 2));
        recyclerView.setAdapter(adapter);
        // A one-element array lets the anonymous listener count calls, because captured locals
        // must be effectively final.
        final int[] calls = {0};
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                calls[0]++;
            }
        });
        layout();
        // 60 titles in two spans make 30 rows. A 100 px scroll stays far from the end, so no call
        // is made.
        recyclerView.scrollBy(0, 100);
        assertEquals(0, calls[0]);
        // RecyclerView clamps the huge scroll at the last row, which must trigger exactly one
        // call.
        recyclerView.scrollBy(0, 100000);
        assertEquals(1, calls[0]);
    }

    @Test
    public void baseRecAdapterReportsTappedRowAndShowsNewData() {
        List<HomeHeadBean> beans = new ArrayList<>();
        HomeListRecyclerViewAdapter adapter = new HomeListRecyclerViewAdapter(beans);
        recyclerView.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(activity, 2));
        recyclerView.setAdapter(adapter);
        // -1 marks that no row has been tapped yet.
        final int[] clicked = {-1};
        adapter.setItemClickListener(new BaseRecAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecAdapter a, View view, int position) {
                clicked[0] = position;
            }
        });
        // Screens refill the list they gave the constructor and hand it back to setNewData.
        for (String name : new String[]{"eat", "sleep", "run"}) {
            HomeHeadBean bean = new HomeHeadBean();
            bean.setTaskName(name);
            bean.setTaskDesc(name + " desc");
            beans.add(bean);
        }
        // The same list object the constructor got is handed back, now holding three beans.
        adapter.setNewData(beans);
        layout();

        // Three beans fill two grid rows and all of them are laid out. Child 2 is "run", the first
        // cell of the second row, so the tap must report position 2.
        assertEquals(3, recyclerView.getChildCount());
        View row = recyclerView.getChildAt(2);
        assertEquals("run desc", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        row.performClick();
        assertEquals(2, clicked[0]);
    }
}
