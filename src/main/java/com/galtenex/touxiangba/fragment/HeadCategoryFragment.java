/*
 * Loads avatar categories from the server page by page and shows them in a two-column grid with
 * pull-to-refresh. getData hands this fragment to the request manager under
 * REQUEST_CODE_HEAD_CATEGORY; doInBackground answers that code by fetching page and pagesize
 * through action, and the JSON string comes back to onSuccess, or onFailure is called. The page
 * counter, the isLoadingData guard and the items list are shared by refresh, load-more and both
 * callbacks: refresh resets page to 0, doLoadDataAgain advances it, and onSuccess replaces the
 * list on page 0 and appends on later pages.
 */
package com.galtenex.touxiangba.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtenex.touxiangba.R;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 头像图片集
 */

@SuppressLint("ValidFragment")
public class HeadCategoryFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;

    private static final int SPAN_COUNT = 2;
    protected boolean canLoadMore = false;
    /**
     * Guards refresh and load-more so only one page request is in flight at a time; both result
     * callbacks clear it.
     */
    protected boolean isLoadingData = false;
    protected SwipeRefreshLayout swipeRefreshLayout;
    List<Object> items = new ArrayList<>();

    /**
     * Zero-based page index sent with each request, with 21 items asked for per page.
     */
    private int page = 0;
    private int pagesize = 21;

    public static Fragment newInstance() {
        return new HeadCategoryFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi_notitle;
    }

    /**
     * Other codes return null, which onSuccess ignores apart from resetting its flags.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            // 头像分类请求
            case SealHttpAction.REQUEST_CODE_HEAD_CATEGORY:
                return action.getHeadCategory(page, pagesize);
        }
        return null;
    }


    @Override
    protected void initData() {
        getData();//获取数据
    }


    @Override
    protected void initView() {
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        adapter.register(HeadCategoryBean.class, new HeadCategoryViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Footers span both columns so they sit on a row of their own under the last
                // category.
                Object item = HeadCategoryFragment.this.items.get(position);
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

    /**
     * Adds a LoadingBean footer, then requests the next page after 100 ms. isLoadingData is set at
     * once, so a second call or a refresh within those 100 ms is skipped.
     */
    public void doLoadDataAgain() {
        // The footer is added at once so it shows immediately, while the page is advanced only
        // inside the delayed runnable; new Handler() posts to the calling thread's looper.
        if (!isLoadingData) {//是否在加载数据
            isLoadingData = true;
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page++;
                    getData();//获取数据
                }
            }, 100);
        }
    }

    public void getData() {
        request(SealHttpAction.REQUEST_CODE_HEAD_CATEGORY);
    }

    /**
     * Clears the guard and spinner but keeps the items and any LoadingBean footer; page keeps the
     * value it had when the request was made.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        try {
            isLoadingData = false;
            canLoadMore = false;

            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting queues the change on the view's message queue, so it runs on the UI thread after
     * work already pending there.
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
        if (!isLoadingData) {//是否在加载数据
            onShowLoading();
            // Resetting page to 0 makes onSuccess clear the list and refill it with the first
            // page.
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
     * 增加加载末尾
     */
    public void onShowNoMore() {
        // The swap needs at least one other item before the footer; no end footer is added when
        // the last item is not a LoadingBean.
        if (items.size() > 1) {
            Object o = items.get(items.size() - 1);
            if (o instanceof LoadingBean) {
                items.remove(items.size() - 1);

                items.add(new LoadingEndBean());
                adapter.notifyDataSetChanged();
            }
        }
        canLoadMore = false;
    }


    @Override
    public void onSuccess(int requestCode, Object result) {
        // Flags and spinner are reset before parsing, so a malformed response still lets the next
        // refresh or load proceed.
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result != null) {
            if (requestCode == SealHttpAction.REQUEST_CODE_HEAD_CATEGORY) {
                String jsonStr = (String) result;
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // Both msg and res are read before the page 0 clear, so a response missing
                    // either throws to the outer catch and leaves the current list on screen.
                    String msg = jsonObject.getString("msg");
                    JSONObject jsonObjectRes = jsonObject.getJSONObject("res");

                    // On page 0 the old rows are dropped first, so a refresh replaces the list
                    // instead of appending to it.
                    if (page == 0) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }

                    if ("success".equals(msg)) {
                        JSONArray jsonArray = jsonObjectRes.getJSONArray("category");
                        // An empty category array means no further pages; onShowNoMore turns the
                        // pending footer into the end footer.
                        if (jsonArray.length() == 0) {
                            onShowNoMore();
                        } else {
                            // The pending footer is removed before appending, but only when
                            // another item precedes it.
                            if (items.size() > 1) {
                                Object o = items.get(items.size() - 1);
                                if (o instanceof LoadingBean) {
                                    items.remove(items.size() - 1);
                                }
                            }
                            // 倒序加入列表
                            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                // An entry missing _id, name or img is skipped on its own; the
                                // rest of the page still loads.
                                try {
                                    JSONObject categoryObject = jsonArray.getJSONObject(i);
                                    String id = categoryObject.getString("_id");
                                    String name = categoryObject.getString("name");
                                    String img = categoryObject.getString("img");

                                    HeadCategoryBean item = new HeadCategoryBean();
                                    item.set_id(id);
                                    item.setName(name);
                                    item.setImg(img);

                                    items.add(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            // Only a non-empty page sets canLoadMore again.
                            canLoadMore = true;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
