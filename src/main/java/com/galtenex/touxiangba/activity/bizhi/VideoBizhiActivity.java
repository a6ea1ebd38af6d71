/*
 * Shows a two-column grid of video wallpapers, fetched 30 at a time from a random starting offset.
 * onCreate picks page from 0 to 2999 and copies it to pageInitValue. doInBackground sends page and
 * pagesize to action.getHotVideos, and onSuccess parses the reply into VideowpBean items, skipping
 * image urls already in itemUrls. Scrolling to the end, gated by canLoadMore, adds a footer and
 * moves page on by 40, while pull-to-refresh draws a new random offset. A reply whose page equals
 * pageInitValue replaces the list; the same items list feeds the adapter, the span lookup and
 * ZZApplication on item click.
 */
package com.galtenex.touxiangba.activity.bizhi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.galtenex.touxiangba.util.entity.VideowpBean;
import com.galtenex.touxiangba.util.entity.VideowpViewBinder;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.RecyclerViewNoBugGridLayoutManager;
import com.ls.videowallpaper.VideoWallpaper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoBizhiActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private static final int SPAN_COUNT = 2;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MultiTypeAdapter adapter;
    protected boolean canLoadMore = false;
    protected boolean isLoadingData = false;
    List<Object> items = new ArrayList<>();
    /**
     * Image urls of the items currently shown, checked before each add to drop duplicates; cleared
     * together with items.
     */
    List<String> itemUrls = new ArrayList<>();
    /**
     * Offset passed as the first argument to getHotVideos; the initial 40 is replaced in onCreate
     * before any request.
     */
    private int page = 40;
    /**
     * The page of the current run's first request; onSuccess treats a reply for this page as a
     * fresh list.
     */
    private int pageInitValue = 40;
    private int pagesize = 30;
    private ImageView mBack;
    private TextView tvTitle;
    private Random random;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private static final int LIST_ITEM_COUNT = 30;
    private static final int AD_POSITION = 3;
    /**
     * Created with the activity and handed to the VideowpViewBinder in onCreate.
     */
    private VideoWallpaper mVideoWallpaper = new VideoWallpaper();

    /**
     * Kept as a field so onCreate can attach the item-click callback after registering the binder.
     */
    VideowpViewBinder videowpViewBinder;

    /**
     * Asks ZZApplication to finish every activity it tracks, then starts this screen with CLEAR_TOP
     * and SINGLE_TOP. The new instance registers itself later, in onCreate.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, VideoBizhiActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ZZApplication.getInstance().finishAll();
        context.startActivity(starter);
    }


    /**
     * Only request type 3 does any work, fetching with the current page and pagesize 30. An
     * HttpException is passed on to onFailure. Any other type returns null, which onSuccess
     * ignores.
     */
    @Override
    public Object doInBackground(int requestType, String extraData) throws HttpException {
        Object result = null;
        switch (requestType) {
            case SealHttpAction.REQUEST_CODE_VIDEO:
                try {
                    result = action.getHotVideos(page, pagesize);
                } catch (HttpException e) {
                    e.printStackTrace();
                    throw e;
                }
                break;

        }
        return result;
    }


    /**
     * Appends a LoadingBean footer, then after 100 ms moves page on by 40 and requests. Example: a
     * run starting at 1234 asks for 1234, then 1274, then 1314; none of the later pages equals
     * pageInitValue, so each of their replies appends.
     */
    public void doLoadDataAgain() {
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page = page + 40;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }



    /**
     * REQUEST_CODE_VIDEO is the only case that doInBackground and onSuccess handle.
     */
    public void getData() {
        request(SealHttpAction.REQUEST_CODE_VIDEO);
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
        // Registers with ZZApplication so that a later finishAll from either start method also
        // closes this screen.
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        StatusBarCompat.changeToLightStatusBar(this);

        mBack = findViewById(R.id.mBack);
        mBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("视频壁纸");

        random = new Random();

        // nextInt(3000) gives 0 to 2999; with 1234 the first request is getHotVideos(1234, 30).
        page = random.nextInt(3000);

        // Recorded so onSuccess can tell the reply to this first request from later load-more
        // replies.
        pageInitValue = page;

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();

        videowpViewBinder = new VideowpViewBinder(mVideoWallpaper);
        adapter.register(VideowpBean.class, videowpViewBinder);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        // On each item click, the current items list is handed to ZZApplication.setItems.
        videowpViewBinder.setOnItemClick(new VideowpViewBinder.OnItemClick() {
            @Override
            public void onItemClick() {
                ZZApplication.setItems(items);
            }
        });

        final GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // Wallpapers take one of the 2 columns; LoadingBean and LoadingEndBean rows take both.
        // Positions index items directly, so items must match what the adapter holds.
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
        // canLoadMore is cleared before loading so that repeated scroll callbacks start only one
        // load. It turns true again only after a non-empty "ok" reply or a failed load-more.
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });


        // First request, for the random page chosen above.
        getData();
    }


    /**
     * Always clears isLoadingData and hides the spinner. If the first load fails there is no
     * footer, so canLoadMore stays false and only pull-to-refresh can retry.
     */
    @Override
    public void onFailure(int requestType, int statusCode, Object result) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
            // A failed load-more drops its loading footer and steps page back, so the next scroll
            // to the end asks for the same page again.
            if (!items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                adapter.notifyDataSetChanged();
                canLoadMore = true;
                // Example: a load-more for 1274 that fails returns page to 1234, and the next
                // scroll raises it to 1274 again.
                page = page - 40;
            }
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

            page = new Random().nextInt(3000);

            pageInitValue = page;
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
     * Swaps a trailing LoadingBean for a LoadingEndBean only when another item precedes it, and
     * stops further scroll loads.
     */
    public void onShowNoMore() {
        if (items.size() > 1 && (items.get(items.size() - 1) instanceof LoadingBean)) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }

    /**
     * List size just before a batch is appended; set in onSuccess.
     */
    int beforeItemsLength = 0;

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
                case SealHttpAction.REQUEST_CODE_VIDEO:
                    String string = (String) result;
                    try {
                        JSONObject json = new JSONObject(string);
                        String msg = json.getString("msg");
                        JSONObject res = json.getJSONObject("res");
                        // The clear happens before msg is checked, so a first-page reply with a
                        // msg other than "ok" leaves the grid empty; a reply missing "msg" or
                        // "res" throws first and changes nothing.
                        if (page == pageInitValue) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                            itemUrls.clear();
                        }
                        if ("ok".equals(msg)) {
                            JSONArray jsonArray = res.getJSONArray("videowp");
                            // An empty array turns the footer into the end marker and stops
                            // paging.
                            if (jsonArray.length() == 0) {
                                onShowNoMore();
                            } else {
                                // Drops the load-more footer so new items follow the last
                                // wallpaper; a lone footer, with nothing before it, is left in
                                // place.
                                if (items.size() > 1 && (items.get(items.size() - 1) instanceof LoadingBean)) {
                                    items.remove(items.size() - 1);
                                }
                                beforeItemsLength = items.size();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // All fields, including the "user" object, are read before the
                                    // item is added, so an entry missing any of them is skipped
                                    // whole and the rest of the batch still loads.
                                    try {
                                        JSONObject obj = jsonArray.getJSONObject(i);

                                        VideowpBean item = new VideowpBean();
                                        String tag = obj.getString("tag");
                                        item.setTag(tag);
                                        item.setVideo(obj.getString("video"));
                                        item.setDuration(obj.getString("duration"));
                                        item.setFavnum(obj.getString("favnum"));
                                        item.setCategory(obj.getString("category"));
                                        String photo = obj.getString("img");
                                        item.setImg(photo);
                                        item.setUser(obj.getJSONObject("user").toString());
                                        item.setId(obj.getString("id"));
                                        item.setViewVideo(obj.getString("view_video"));
                                        String nickname = obj.getString("name");
                                        item.setNickname(nickname);


                                        // skip duplicates by image url
                                        if (!itemUrls.contains(photo)) {
                                            // A url is recorded only when its item is added, so an
                                            // entry dropped by the filter below does not block a
                                            // later entry with the same image.
                                            if (ZZApplication.isShowAd) {
                                                items.add(item);
                                                itemUrls.add(photo);
                                            } else {
                                                if (tag.contains("车模") || tag.contains("女") || tag.contains("网红") || tag.contains("性感") || nickname.contains("颜") || nickname.contains("女") || nickname.contains("千与千寻") || nickname.contains("爱") || nickname.contains("清纯") || nickname.contains("喵") || nickname.contains("娘") || nickname.contains("停") || nickname.contains("婷") || nickname.contains("模") || nickname.contains("少") || nickname.contains("妇") || nickname.contains("姐") || nickname.contains("玉") || nickname.contains("性") || nickname.contains("夏美酱") || nickname.contains("兔") || nickname.contains("1080") || nickname.contains("大") || nickname.contains("美人")) {
                                                    // filtered out when ads are off
                                                } else {
                                                    items.add(item);
                                                    itemUrls.add(photo);
                                                }
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The same list is handed back and fully redrawn after the
                                // in-place additions.
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                // Set here only after a non-empty "ok" reply. This is what lets the
                                // scroll listener trigger the next load.
                                canLoadMore = true;
                            }
                        }
                    } catch (Exception e) {
                        // Parsing errors outside a single entry, such as a missing "videowp"
                        // array, land here; if the page matched pageInitValue, the list has
                        // already been cleared by then.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

}
