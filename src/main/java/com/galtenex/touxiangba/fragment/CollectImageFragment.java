/*
 * Shows the locally stored image favorites in a two-column grid, with an empty-state view when
 * there are none. initView builds the adapter and grid; the base class's lazy load then calls
 * initData, which reads the images through DBHelper into items. onResume repeats that read on
 * later resumes so the grid reflects changes made to the store while the fragment was paused.
 */
package com.galtenex.touxiangba.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.adapter.multitype.MultiTypeAdapter;
import com.galtenex.touxiangba.adapter.multitype.OnLoadMoreListener;
import com.galtenex.touxiangba.util.entity.LoadingBean;
import com.galtenex.touxiangba.util.entity.LoadingEndBean;
import com.galtenex.touxiangba.util.entity.LoadingEndViewBinder;
import com.galtenex.touxiangba.util.entity.LoadingViewBinder;
import com.galtenex.touxiangba.util.entity.PicassoCollectImageViewBinder;
import com.galtenex.touxiangba.util.entity.PicassoImageBean;
import com.galtenex.touxiangba.util.local.DBHelper;
import com.galtenex.touxiangba.widget.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏 多布局
 */

@SuppressLint("ValidFragment")
public class CollectImageFragment extends BaseAsyncLazyFragment {

    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    private static final int SPAN_COUNT = 2;

    private View ll_no_data_show;

    /**
     * Backing list given to the adapter and read by the span lookup; getData puts only image beans
     * in it.
     */
    List<Object> items = new ArrayList<>();

    private DBHelper dbHelper;

    /**
     * The type is stored as a string under the "type" argument key.
     */
    public static Fragment newInstance(int type) {
        CollectImageFragment fragment = new CollectImageFragment();

        Bundle b = new Bundle();
        b.putString("type", String.valueOf(type));
        fragment.setArguments(b);

        return fragment;
    }

    /**
     * Reads the stored list afresh: through initData, and again on each resume after that.
     */
    public void getData() {
        dbHelper = new DBHelper(getActivity());
        List<PicassoImageBean> images = dbHelper.getImages();
        // Clearing first makes each read replace the list rather than append; when the store is
        // empty the list stays empty and only the empty-state view changes.
        items.clear();
        adapter.notifyDataSetChanged();
        if (images.size() > 0) {
            for (PicassoImageBean image : images) {
                items.add(image);
            }
            adapter.setItems(items);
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
        adapter.register(PicassoImageBean.class, new PicassoCollectImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        // Loading and end footers fill both columns and every other item takes one, so three
        // images fill rows [0, 1] and [2], and a footer after them gets a row of its own.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Indexes the fragment's own list, so positions line up only because the adapter
                // was given this same list.
                Object item = CollectImageFragment.this.items.get(position);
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
    public void onResume() {
        super.onResume();
        // isFirstLoad is false only after initData has run, so resumes before the lazy first load
        // are skipped and a page the user has not yet seen is not read early.
        if (!isFirstLoad) {
            getData();
        }
    }
}
