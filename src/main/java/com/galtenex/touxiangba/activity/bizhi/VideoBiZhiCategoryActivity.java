/*
 * Shows video-wallpaper categories in a two-column grid filled from one category request. onCreate
 * builds the views and a MultiTypeAdapter, then getData issues request 2. doInBackground answers
 * that request with action.getVideosCategory, and onSuccess parses the JSON string into
 * VideoCategoryBean entries in the shared items list, which both the adapter and the span lookup
 * read. Pull-to-refresh sets page back to 0 so the next reply replaces the list. isLoadingData is
 * set after a refresh or delayed load issues its request and is cleared in onSuccess or onFailure,
 * which keeps those loads from overlapping.
 */
package com.galtenex.touxiangba.activity.bizhi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.activity.BaseActivity;
import com.galtenex.touxiangba.adapter.multitype.MultiTypeAdapter;
import com.galtenex.touxiangba.adapter.multitype.OnLoadMoreListener;
import com.galtenex.touxiangba.util.StatusBarCompat;
import com.galtenex.touxiangba.util.entity.LoadingBean;
import com.galtenex.touxiangba.util.entity.LoadingEndBean;
import com.galtenex.touxiangba.util.entity.LoadingEndViewBinder;
import com.galtenex.touxiangba.util.entity.LoadingViewBinder;
import com.galtenex.touxiangba.util.entity.VideoCategoryBean;
import com.galtenex.touxiangba.util.entity.VideoCategoryViewBinder;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoBiZhiCategoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Number of grid columns; the span lookup gives each category one column and gives the loading
     * and end rows the full width of 2.
     */
    private static final int SPAN_COUNT = 2;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MultiTypeAdapter adapter;
    protected boolean canLoadMore = false;
    /**
     * True from the moment a refresh or delayed load issues its request until onSuccess or
     * onFailure runs; onRefresh and doLoadDataAgain do nothing while it is set.
     */
    protected boolean isLoadingData = false;
    /**
     * The one list behind the grid: the adapter gets this same list through setItems and the span
     * lookup indexes it directly, so every change is followed by notifyDataSetChanged to keep the
     * two in step.
     */
    List<Object> items = new ArrayList<>();
    /**
     * 0 marks a first-page load, which onSuccess answers by clearing the list; doLoadDataAgain
     * raises it so later replies append. getVideosCategory takes no page argument, so this value
     * only chooses between replace and append.
     */
    private int page = 0;
    private int pagesize = 21;
    private ImageView mBack;
    private TextView tvTitle;


    /**
     * Asks ZZApplication to finish every activity it tracks, then starts this screen with CLEAR_TOP
     * and SINGLE_TOP. The new instance registers itself later, in onCreate.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, VideoBiZhiCategoryActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ZZApplication.getInstance().finishAll();
        context.startActivity(starter);
    }


    /**
     * Runs request 2 through action.getVideosCategory; an HttpException is printed and null is
     * returned in its place. Any other request type also returns null.
     */
    @Override
    public Object doInBackground(int requestType, String extraData) {
        Object result = null;
        switch (requestType) {
            case 2:
                try {
                    result = action.getVideosCategory();
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                break;

        }
        return result;
    }


    /**
     * Appends a LoadingBean footer and redraws, then after 100 ms raises page and requests again.
     * Because page is then above 0, onSuccess removes the footer and appends the reply instead of
     * clearing the list.
     */
    public void doLoadDataAgain() {
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page++;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }



    public void getData(){
        request(2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBack:
                finish();
                break;
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi);
        // Registers with ZZApplication so that a later finishAll, called from either start method,
        // also closes this screen.
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        StatusBarCompat.changeToLightStatusBar(this);

        mBack = findViewById(R.id.mBack);
        mBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("视频壁纸分类");

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        adapter.register(VideoCategoryBean.class, new VideoCategoryViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        final GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // Reads items by adapter position. Example with 2 columns: items [category, category,
        // LoadingBean] puts the two categories side by side and the footer alone on the next row
        // at span 2.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object object = items.get(position);
                if (object instanceof LoadingBean) {
                    return SPAN_COUNT;
                } else if (object instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
        getData();
    }


    @Override
    public void onFailure(int requestType, int statusCode, Object result) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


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
     * Swaps a trailing LoadingBean for a LoadingEndBean, but only when another item precedes it:
     * [category, LoadingBean] becomes [category, LoadingEndBean], while a lone [LoadingBean] stays
     * as it is.
     */
    public void onShowNoMore() {
        if (items.size() > 1 && (items.get(items.size() - 1) instanceof LoadingBean)) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }

    @Override
    public void onSuccess(int requestType, Object result) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null) {
            switch (requestType) {
                case 2:
                    String string = (String) result;
                    try {
                        JSONObject json = new JSONObject(string);
                        String msg = json.getString("msg");
                        JSONObject res = json.getJSONObject("res");
                        // The clear comes after "msg" and "res" are read but before msg is
                        // checked. A page-0 reply lacking either key therefore changes nothing,
                        // while one with a msg other than "ok" empties the list.
                        if (page == 0) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if ("ok".equals(msg)) {
                            JSONArray jsonArray = res.getJSONArray("category");
                            // An empty array ends paging through onShowNoMore and leaves existing
                            // items in place.
                            if (jsonArray.length() == 0) {
                                onShowNoMore();
                            } else {
                                // Removes the load-more footer before appending, under the same
                                // more-than-one-item rule as onShowNoMore.
                                if (items.size() > 1 && (items.get(items.size() - 1) instanceof LoadingBean)) {
                                    items.remove(items.size() - 1);
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each entry has its own try, so an entry lacking a required
                                    // field is skipped and the rest still load; for example, with
                                    // three entries and the second missing "id", two categories
                                    // are added.
                                    try {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        String name = obj.getString("name");
                                        // read but unused; a missing field still skips the entry
                                        obj.getString("img");
                                        obj.getString("clickurl");
                                        String cover = obj.getString("cover");
                                        String type = obj.getString("type");
                                        String id = obj.getString("id");
                                        VideoCategoryBean itemBean = new VideoCategoryBean();
                                        itemBean.setName(name);
                                        itemBean.setCover(cover);
                                        itemBean.setType(type);
                                        itemBean.setId(id);
                                        if (ZZApplication.isShowAd) {
                                            items.add(itemBean);
                                        } else {
                                            if (name.equals("网络红人") || name.equals("歌曲热舞")) {
                                                // these categories are hidden when ads are off
                                            } else {
                                                items.add(itemBean);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                canLoadMore = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

}
