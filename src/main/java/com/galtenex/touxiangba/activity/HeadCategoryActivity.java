/*
 * Loads category entries (id, name and image) into a two-column grid, 21 per request, with
 * zero-based page numbers. onCreate and pull-to-refresh both fetch page 0, whose response replaces
 * the list. The scroll listener's onLoadMore is empty, so reaching the end fetches nothing.
 * isLoadingData blocks a refresh while a request is pending, and onSuccess and onFailure clear it.
 */
package com.galtenex.touxiangba.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.adapter.multitype.MultiTypeAdapter;
import com.galtenex.touxiangba.adapter.multitype.OnLoadMoreListener;
import com.galtenex.touxiangba.util.entity.HeadCategoryBean;
import com.galtenex.touxiangba.util.entity.HeadCategoryViewBinder;
import com.galtenex.touxiangba.util.entity.LoadingBean;
import com.galtenex.touxiangba.util.entity.LoadingEndBean;
import com.galtenex.touxiangba.util.entity.LoadingEndViewBinder;
import com.galtenex.touxiangba.util.entity.LoadingViewBinder;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.RecyclerViewNoBugGridLayoutManager;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadCategoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener  {
    protected MultiTypeAdapter adapter;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected boolean canLoadMore = false;
    protected boolean isLoadingData = false;
    private static final int SPAN_COUNT = 2;//列表展示的每行个数
    List<Object> items = new ArrayList<>();
    /**
     * Zero-based; page 0 is the page whose response clears the list and that onRefresh resets to.
     */
    private int page = 0;
    private int pagesize = 21;

    @Override
    public Object doInBackground(int what, String url)
            throws HttpException {
        switch (what) {
            case SealHttpAction.REQUEST_CODE_HEAD_CATEGORY:// 分类
                // Reads page and pagesize when it runs; any other request code yields null.
                return action.getHeadCategory(page, pagesize);
            default:
                break;
        }
        return null;
    }

    /**
     * Adds a loading row at once and increments page before the delayed request, because
     * doInBackground reads page. isLoadingData is set immediately, so a refresh within the 100 ms
     * is ignored.
     */
    public void doLoadDataAgain() {
        if (!isLoadingData) {
            isLoadingData = true;
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page++;
                    getData();
                }
            }, 100);
        }
    }

    public void getData() {
        request(SealHttpAction.REQUEST_CODE_HEAD_CATEGORY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi);
        setHeadVisibility(View.GONE);
        ZZApplication.getInstance().addActivity(this);
        ImmersionBar.with(this).titleBar(R.id.id_title).init();
        findViewById(R.id.mBack).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvTitle)).setText("分类");
        recyclerView = findViewById(R.id.recycler_view);//列表
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // 注册列表Binder
        adapter = new MultiTypeAdapter();
        adapter.register(HeadCategoryBean.class, new HeadCategoryViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        RecyclerViewNoBugGridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);//GridLayoutManager，每行SPAN_COUNT个
        // Category entries take one column each, two per row; the loading and end markers span the
        // full row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                if (item instanceof LoadingBean || item instanceof LoadingEndBean)
                    return SPAN_COUNT;
                return 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // 不自动加载更多
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });

        // The first load of page 0; unlike onRefresh, it does not set isLoadingData.
        getData();
    }

    /**
     * Only clears the flags and the spinner. A trailing loading row stays, and page is not stepped
     * back.
     */
    @Override
    public void onFailure(int what, int statusCode, Object response) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted so the spinner change runs on the UI thread after work already queued on the view.
     */
    public void onHideLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resets to page 0, so the response clears the grid before the new categories are added.
        if (!isLoadingData) {
            onShowLoading();
            page = 0;
            getData();
            isLoadingData = true;
        }
    }

    public void onShowLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * On page 0 the list is empty after the clear, so the size check fails and only canLoadMore
     * changes.
     */
    public void onShowNoMore() {
        if (items.size() > 1) {
            if (items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                items.add(new LoadingEndBean());
                adapter.notifyDataSetChanged();
            }
        }
        canLoadMore = false;
    }

    @Override
    public void onSuccess(int what, Object response) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (response != null && what == SealHttpAction.REQUEST_CODE_HEAD_CATEGORY) {// 分类
            String result = (String) response;
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Both "msg" and "res" must be present even for a failed response. A missing key
                // throws before the page-0 clear, so the old grid stays.
                String msg = jsonObject.getString("msg");
                JSONObject res = jsonObject.getJSONObject("res");

                if (page == 0) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                }
                // Any msg other than "success" on page 0 leaves the grid empty, because it was
                // already cleared above.
                if ("success".equals(msg)) {
                    JSONArray jsonArray = res.getJSONArray("category");

                    // An empty category array shows no placeholder view; an empty page 0 simply
                    // leaves an empty grid.
                    if (jsonArray.length() == 0) {
                        onShowNoMore();
                    } else {
                        if (items.size() > 1) {
                            if (items.get(items.size() - 1) instanceof LoadingBean) {
                                items.remove(items.size() - 1);
                            }
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                // A record missing _id, name or img throws here and is skipped
                                // without affecting the others.
                                JSONObject json = jsonArray.getJSONObject(i);
                                String _id = json.getString("_id");
                                String name = json.getString("name");
                                String img = json.getString("img");
                                HeadCategoryBean categoryBean = new HeadCategoryBean();
                                categoryBean.set_id(_id);
                                categoryBean.setName(name);
                                categoryBean.setImg(img);
                                items.add(categoryBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        // Set after any non-empty result, although the empty onLoadMore never
                        // reads it.
                        canLoadMore = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
