/*
 * Shows a two-column grid of video wallpapers for one category and fetches pages through
 * request(5). doInBackground maps that request to action.getCategoryVideos using categoryId, the
 * trimmed type name as key, the current page, and a page size of 20. The starting page is random,
 * 0–19 on create and 0–199 on pull-to-refresh, and each load-more adds 30. onSuccess treats a
 * response for page == pageInitValue as a fresh list. items backs the adapter, holding VideowpBean
 * rows plus at most one trailing LoadingBean or LoadingEndBean, while itemUrls records accepted
 * image URLs to drop duplicates. canLoadMore and isLoadingData together keep scrolling and
 * refreshing from firing overlapping requests.
 */
package com.galtenex.touxiangba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.RecyclerViewNoBugGridLayoutManager;
import com.gyf.immersionbar.ImmersionBar;
import com.ls.videowallpaper.VideoWallpaper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideowpCategoryListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Becomes true only after a non-empty page has been processed or a failed load-more has been
     * rolled back; onLoadMore clears it first, so each scroll-triggered load starts at most one
     * request.
     */
    protected boolean canLoadMore = false;
    protected boolean isLoadingData = false;
    /**
     * Shared with the adapter through setItems, and handed to ZZApplication.setItems whenever an
     * item is clicked.
     */
    List<Object> items = new ArrayList<>();
    /**
     * Image URLs of accepted rows, used to skip entries already shown across pages; it is cleared
     * together with items.
     */
    List<String> itemUrls = new ArrayList<>();
    protected MultiTypeAdapter adapter;
    private static final int SPAN_COUNT = 2;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    VideowpViewBinder videowpViewBinder;
    private TextView tv_titlename;
    private ImageView iv_back;
    /**
     * page is the offset sent to the server; pageInitValue remembers where the current sequence
     * began, so onSuccess can recognise its first response.
     */
    private int page = 1;
    private int pageInitValue = 1;
    private int pagesize = 20;
    private VideoWallpaper mVideoWallpaper;


    @Override
    public Object doInBackground(int requestCode, String itemId) throws HttpException {
        // Exceptions are printed and rethrown, so the caller still sees the failure; unknown codes
        // return null, and onSuccess ignores null.
        switch (requestCode) {
            case 5:
                try {
                    return action
                            .getCategoryVideos(categoryId, key, page, pagesize);
                } catch (HttpException e) {
                    e.printStackTrace();
                    throw e;
                }
        }
        return null;
    }

    /**
     * Appends a full-width LoadingBean at once, then after 100 ms moves page forward by 30 and
     * requests it. For example, a start of 7 fetches 37, then 67.
     */
    public void doLoadDataAgain() {
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    page = page + 30;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    private String key = "";
    private String categoryId = "";

    public void getData() {
        request(5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videowp_category_multi);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.rl_title);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.transparentStatusBar();
        immersionBar.init();


        Intent it = getIntent();
        String typeName = it.getStringExtra("typeName");
        categoryId = it.getStringExtra("type");


        // The trimmed type name serves both as the title and as the search key; a missing extra
        // becomes "".
        key = TextUtils.isEmpty(typeName) ? "" : typeName.trim();
        // The first page is random in 0–19, and pageInitValue copies it so the first response
        // replaces rather than appends.
        page = new Random().nextInt(20);
        pageInitValue = page;
        mVideoWallpaper = new VideoWallpaper();
        tv_titlename = findViewById(R.id.tv_titlename);
        tv_titlename.setText(key);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        videowpViewBinder = new VideowpViewBinder(mVideoWallpaper);
        adapter.register(VideowpBean.class, videowpViewBinder);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        videowpViewBinder.setOnItemClick(new VideowpViewBinder.OnItemClick() {
            @Override
            public void onItemClick() {
                ZZApplication.setItems(items);
            }
        });

        GridLayoutManager manager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // Loading and end rows span both columns, while wallpaper rows take one each.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                return item instanceof LoadingBean || item instanceof LoadingEndBean ? SPAN_COUNT : 1;
            }
        });

        recyclerView.setLayoutManager(manager);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });

        // The initial load sets neither isLoadingData nor the spinner; only onRefresh and
        // doLoadDataAgain mark a load in progress.
        getData();
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        try {
            // Every failure stops the spinner and disables load-more; a failed first load or
            // refresh leaves the list as it was, and only a pull-to-refresh can retry it.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
            // A failed load-more drops its loading row; the next scroll asks for the same page again.
            if (!items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                adapter.notifyDataSetChanged();
                canLoadMore = true;
                // This undoes the +30 from doLoadDataAgain; for example page 37 goes back to 7, so
                // the next load-more asks for 37 again.
                page = page - 30;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHideLoading() {
        // Posting to the view's queue lets these calls change the refresh indicator from any
        // callback.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Ignored while a load is flagged. The new random page, 0–199, becomes pageInitValue, and
        // both lists are cleared so duplicate detection starts afresh.
        if (!isLoadingData) {
            onShowLoading();
            page = new Random().nextInt(200);
            pageInitValue = page;

            itemUrls.clear();
            items.clear();
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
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

    public void onShowNoMore() {
        // The loading row is swapped for the end marker only when the list holds more than one
        // item; load-more is disabled in every case.
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }



    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            // Flags are reset before parsing, so a null or malformed result leaves load-more off
            // until a refresh.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            return;
        }
        switch (requestCode) {
            case 5:
                String resultStr = (String) result;
                try {
                    JSONObject resultObj = new JSONObject(resultStr);

                    String msg = resultObj.getString("msg");
                    // A response for the sequence's first page replaces the list. For example, if
                    // a refresh picks 42, page and pageInitValue are both 42 and the list is
                    // cleared, while the following load-more at 72 is appended.
                    if (page == pageInitValue) {
                        items.clear();
                        itemUrls.clear();
                    }
                    if ("ok".equals(msg)) {
                        JSONArray resultList = resultObj.getJSONArray("res");
                        int resultListSize = resultList.length();
                        // An empty page ends paging by showing the end marker instead of the
                        // loading row.
                        if (resultListSize == 0) {
                            onShowNoMore();
                        } else {
                            // The trailing loading row is removed before new rows are appended, so
                            // it never stays in the middle of the grid.
                            if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
                                items.remove(items.size() - 1);
                            }
                            for (int i = 0; i < resultListSize; i++) {
                                // Each entry has its own try block; a missing field makes
                                // getString throw, which skips only that entry, and its
                                // half-filled bean is never added.
                                try {
                                    JSONObject object = resultList.getJSONObject(i);
                                    VideowpBean videowpBean = new VideowpBean();
                                    String tag = object.getString("tag");
                                    videowpBean.setTag(tag);
                                    videowpBean.setVideo(object.getString("video"));
                                    videowpBean.setDuration(object.getString("duration"));
                                    videowpBean.setFavnum(object.getString("favnum"));
                                    videowpBean.setCategory(object.getString("category"));
                                    String img = object.getString("img");
                                    videowpBean.setImg(img);
                                    // The nested user object is stored as JSON text.
                                    videowpBean.setUser(object.getJSONObject("user").toString());
                                    videowpBean.setId(object.getString("id"));
                                    videowpBean.setViewVideo(object.getString("view_video"));
                                    String name = object.getString("name");
                                    videowpBean.setNickname(name);
                                    // Duplicates are detected by image URL across all pages since
                                    // the last clear.
                                    if (!itemUrls.contains(img)) {
                                        // isShowAd is read as each row is parsed, so rows already
                                        // in items are not filtered again if the flag changes
                                        // later. Matching uses case-sensitive String.contains on
                                        // substrings, so short keys such as "q", "22" or "大"
                                        // reject any name containing them.
                                        if (ZZApplication.isShowAd) {
                                            items.add(videowpBean);
                                            itemUrls.add(img);
                                        } else {
                                            // 未开启广告时跳过含以下关键词的条目
                                            if (
                                                    tag.contains("车模") ||
                                                            tag.contains("女") ||

                                                            tag.contains("网红") ||

                                                            tag.contains("性感") ||
                                                            name.contains("颜") ||
                                                            name.contains("女") ||
                                                            name.contains("千与千寻") ||
                                                            name.contains("爱") ||

                                                            name.contains("清纯") ||
                                                            name.contains("喵") ||
                                                            name.contains("娘") ||

                                                            name.contains("停") ||
                                                            name.contains("婷") ||

                                                            name.contains("模") ||

                                                            name.contains("少") ||
                                                            name.contains("妇") ||
                                                            name.contains("姐") ||
                                                            name.contains("玉") ||
                                                            name.contains("性") ||
                                                            name.contains("夏美酱") ||

                                                            name.contains("兔") ||
                                                            name.contains("1080") ||
                                                            name.contains("大") ||

                                                            name.contains("美人") ||
                                                            name.contains("动漫") ||

                                                            name.contains("明日方舟") ||
                                                            name.contains("崩坏") ||
                                                            name.contains("火舞") ||
                                                            name.contains("八重樱") ||


                                                            name.contains("美") ||
                                                            name.contains("。") ||

                                                            name.contains("你呢") ||
                                                            name.contains("一只猫") ||
                                                            name.contains("q") ||

                                                            name.contains("妖梦") ||
                                                            name.contains("鬼") ||
                                                            name.contains("1.23") ||
                                                            name.contains("甘雨") ||
                                                            name.contains("vvv") ||

                                                            name.contains("嘿") ||
                                                            name.contains("是") ||

                                                            name.contains("豆子") ||
                                                            name.contains("初音") ||
                                                            name.contains("碧蓝航线") ||
                                                            name.contains("金克斯") ||
                                                            name.contains("特莉丝") ||
                                                            name.contains("22") ||
                                                            name.contains("好看") ||
                                                            name.contains("缺她") ||

                                                            name.contains("眉眼里") ||
                                                            name.contains("文姬") ||
                                                            name.contains("蝴蝶") ||
                                                            name.contains("贞德") ||
                                                            name.contains("猜一下") ||
                                                            name.contains("血红色") ||
                                                            name.contains("吾王") ||
                                                            name.contains("血手") ||

                                                            name.contains("啊") ||
                                                            name.contains("莉") ||
                                                            name.contains("秀身材") ||
                                                            name.contains("超火高清手机壁纸")

                                            ) {

                                            } else {
                                                items.add(videowpBean);
                                                itemUrls.add(img);
                                            }
                                        }

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // load-more is re-enabled even when every entry was filtered out or
                            // already shown, so scrolling can go past a page that added no rows.
                            adapter.setItems(items);

                            adapter.notifyDataSetChanged();

                            canLoadMore = true;
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON, or a missing msg or res, lands here with load-more still
                    // off, and a non-"ok" msg leaves it off as well; in both cases only a refresh
                    // resumes loading.
                    e.printStackTrace();
                }

                break;
        }
    }
}
