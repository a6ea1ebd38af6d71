/*
 * Shows the stored video wallpaper favorites in a two-column grid, with an empty-state view when
 * none are stored. Loading follows the base class's lazy pattern: initData on first visibility,
 * then a fresh DBHelper read on each later resume. Whenever the fragment becomes visible, resumes
 * while visible, or reads a non-empty list, it hands its item list to ZZApplication through
 * setItems, so the application-wide list matches this page. A single VideoWallpaper instance is
 * created with the fragment and given to the row binder.
 */
package com.galtenex.touxiangba.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.adapter.multitype.MultiTypeAdapter;
import com.galtenex.touxiangba.adapter.multitype.OnLoadMoreListener;
import com.galtenex.touxiangba.util.entity.LoadingBean;
import com.galtenex.touxiangba.util.entity.LoadingEndBean;
import com.galtenex.touxiangba.util.entity.LoadingEndViewBinder;
import com.galtenex.touxiangba.util.entity.LoadingViewBinder;
import com.galtenex.touxiangba.util.entity.VideowpBean;
import com.galtenex.touxiangba.util.entity.VideowpViewBinder;
import com.galtenex.touxiangba.util.local.DBHelper;
import com.galtenex.touxiangba.widget.RecyclerViewNoBugGridLayoutManager;
import com.ls.videowallpaper.VideoWallpaper;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏 多布局
 */

@SuppressLint("ValidFragment")
public class CollectVideowpFragment extends BaseAsyncLazyFragment {

    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    private static final int SPAN_COUNT = 2;

    private View ll_no_data_show;

    List<Object> items = new ArrayList<>();

    private DBHelper dbHelper;

    /**
     * One instance shared by every row the binder creates.
     */
    private VideoWallpaper mVideoWallpaper = new VideoWallpaper();


    public static Fragment newInstance() {
        return new CollectVideowpFragment();
    }

    /**
     * Reads the stored list afresh: through the lazy initData, and again on each resume after that.
     */
    public void getData() {
        dbHelper = new DBHelper(getActivity());
        List<VideowpBean> videos = dbHelper.getVideos();
        // Cleared before reloading so the read replaces earlier rows; on an empty read the cleared
        // list is not passed to ZZApplication here, which onResume does instead when the page is
        // visible.
        items.clear();
        adapter.notifyDataSetChanged();
        if (videos.size() > 0) {
            for (VideowpBean video : videos) {
                items.add(video);
            }
            adapter.setItems(items);
            ZZApplication.setItems(items);
            adapter.notifyDataSetChanged();
            ll_no_data_show.setVisibility(View.GONE);
        } else {
            ll_no_data_show.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.collect_multi;
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void initView() {
        ll_no_data_show = findView(R.id.ll_no_data_show);

        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        adapter = new MultiTypeAdapter();
        adapter.register(VideowpBean.class, new VideowpViewBinder(mVideoWallpaper));
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        // Footer beans take both columns and each video takes one, so four videos fill two full
        // rows.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = CollectVideowpFragment.this.items.get(position);
                if (item instanceof LoadingBean || item instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs first so the base class can perform the first load before the list is
        // published.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            ZZApplication.setItems(items);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstLoad) {
            getData();
        }
        // isVisible() here is the Fragment method, not the base class's private flag; publishing
        // on resume points ZZApplication back at this list when the user returns to this page.
        if (isVisible()) {
            ZZApplication.setItems(items);
        }
    }

}
