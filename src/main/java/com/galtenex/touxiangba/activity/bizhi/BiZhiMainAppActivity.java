/*
 * Two-column grid of video wallpapers, fetched batch by batch from a random starting offset, with
 * pull-to-refresh and load-more. onCreate picks the offset, registers binders for the header,
 * video, loading and end rows, and calls getData, which issues REQUEST_CODE_VIDEO. doInBackground
 * turns that request into getHotVideos(page, pagesize), and the reply arrives in onSuccess or
 * onFailure. Those callbacks share items, itemUrls, page and two flags with the scroll listener
 * and onRefresh: canLoadMore gates the next load-more, and isLoadingData blocks refresh and
 * load-more while a request they started is pending. The search icon opens the search screen
 * through onClick.
 */
package com.galtenex.touxiangba.activity.bizhi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.activity.BaseActivity;
import com.galtenex.touxiangba.activity.VideowpSearchActivity;
import com.galtenex.touxiangba.adapter.multitype.MultiTypeAdapter;
import com.galtenex.touxiangba.adapter.multitype.OnLoadMoreListener;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.entity.BiZhiViewBinder;
import com.galtenex.touxiangba.util.entity.BizhiBean;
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

public class BiZhiMainAppActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

    private ImageView iv_search;
    private SharedPreferencesSettings sps;

    public static void start(Context context) {
        Intent starter = new Intent(context, BiZhiMainAppActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ZZApplication.getInstance().finishAll();
        context.startActivity(starter);
    }

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected boolean canLoadMore = false;
    protected boolean isLoadingData = false;
    protected MultiTypeAdapter adapter;
    List<Object> items = new ArrayList<>();
    List<String> itemUrls = new ArrayList<>();
    /**
     * page is an item offset, not a page number: each load-more adds 40 while each request asks
     * for pagesize 30 entries. With a start of 1200, the requests are (1200,30), (1240,30),
     * (1280,30).
     */
    private int page = 40;
    /**
     * pageInitValue holds the session's starting offset; onSuccess compares page against it to
     * recognise the first batch of a session.
     */
    private  int pageInitValue=40;
    private int pagesize = 30;

    private static final int SPAN_COUNT = 2;
    /**
     * One VideoWallpaper instance is handed to the video row binder in onCreate.
     */
    private VideoWallpaper mVideoWallpaper = new VideoWallpaper();
    VideowpViewBinder videowpViewBinder;


    /**
     * Returns the raw response for request 3. An HttpException is printed and passed on, so it
     * reaches onFailure.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        Object result = null;
        try {
            // Any other request code yields null, and onSuccess skips a null result.
            if (requestCode == SealHttpAction.REQUEST_CODE_VIDEO) {
                result = action.getHotVideos(page, pagesize);
            }
        } catch (HttpException e) {
            e.printStackTrace();
            throw e;
        }
        return result;
    }

    /**
     * Appends a full-width loading row at once, then after 100 ms on the current thread's looper
     * adds 40 to the offset and requests the next batch. onSuccess removes that row when the batch
     * arrives, onShowNoMore replaces it with the end row, and onFailure drops it and undoes the
     * offset step.
     */
    public void doLoadDataAgain() {
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page += 40;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    /**
     * The single path for fetching; doInBackground reads page and pagesize later, so the offset
     * must be set before this call.
     */
    public void getData() {
        request(SealHttpAction.REQUEST_CODE_VIDEO);
    }

    @Override
    public void onClick(View v) {
        Intent intent=null;
        switch (v.getId()){
            case R.id.iv_search:
                intent = new Intent(this,VideowpSearchActivity.class);
                break;
            case R.id.ll_image:
                intent = new Intent(this,ImageBizhiActivity.class);
                break;
            case R.id.ll_image_category:
                intent = new Intent(this,ImageBizhiCategoryActivity.class);
                break;
            case R.id.ll_horizontal:
                intent = new Intent(this,HorizontalBizhiActivity.class);
                break;
            case R.id.ll_video:
                intent = new Intent(this,VideoBizhiActivity.class);
                break;
            case R.id.ll_video_category:
                intent = new Intent(this,VideoBiZhiCategoryActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_search);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        sps = new SharedPreferencesSettings(this);
        iv_search = findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);


        // 随机起始位置，范围是从0到2999
        int res = new Random().nextInt(3000);
        // Each session gets a new random start from 0 to 2999. Setting both fields equal marks the
        // coming reply as a first batch, which clears the list and adds the header row.
        page=res;
        pageInitValue=res;

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        videowpViewBinder=new VideowpViewBinder(mVideoWallpaper);
        adapter.register(BizhiBean.class, new BiZhiViewBinder());
        adapter.register(VideowpBean.class, videowpViewBinder);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        videowpViewBinder.setOnItemClick(new VideowpViewBinder.OnItemClick() {
            @Override
            public void onItemClick() {
                // Each tap on a video row hands the live items list to ZZApplication, with header
                // and loading rows included, so other code can read every entry loaded so far.
                ZZApplication.setItems(items);
            }
        });

        GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);

        // The header, loading and end rows span both columns; each video takes one column, so
        // videos sit two to a row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object object = items.get(position);
                if (object instanceof LoadingBean || object instanceof LoadingEndBean ||object instanceof BizhiBean) {
                    return SPAN_COUNT;
                }else {
                    return 1;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // canLoadMore is cleared before loading, so repeated scroll callbacks start only one
        // request. onSuccess sets it again only after a non-empty batch, onFailure after a failed
        // load-more.
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }

        });

        //第一次进入页面直接加载数据
        getData();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            // The flags are reset before parsing, so a refresh is possible again even if the reply
            // fails to parse. canLoadMore stays false unless a non-empty batch is handled below.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null) {
            // doInBackground returns the raw response string, hence the cast.
            String s = (String) result;
            try {
                if (requestCode == SealHttpAction.REQUEST_CODE_VIDEO) {
                    JSONObject json = new JSONObject(s);
                    String msg = json.getString("msg");
                    JSONObject res = json.getJSONObject("res");

                    // On a first batch the old list and its set of seen image URLs are emptied
                    // before msg is checked, so a refresh whose reply is not ok leaves an empty
                    // grid.
                    if ( page == pageInitValue) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                        itemUrls.clear();
                    }

                    if ("ok".equals(msg)) {
                        JSONArray videowpArray = res.getJSONArray("videowp");
                        // An empty batch means nothing more comes from this offset; onShowNoMore
                        // turns the trailing loading row into the end row and keeps load-more off.
                        if (videowpArray.length() == 0) {
                            onShowNoMore();
                        } else {
                            // The loading row is removed only when the list holds at least two
                            // items.
                            if (items.size() > 1) {
                                if (items.get(items.size() - 1) instanceof LoadingBean) {
                                    items.remove(items.size() - 1);
                                }
                            }
                            // The header BizhiBean is added once per session, on the first batch,
                            // at position 0 ahead of the videos.
                            if ( page == pageInitValue) {
                                items.add(new BizhiBean());
                            }

                            for (int i = 0; i < videowpArray.length(); i++) {

                                try {
                                    JSONObject item = videowpArray.getJSONObject(i);
                                    VideowpBean videowpBean=new VideowpBean();

                                    String tag=item.getString("tag");
                                    videowpBean.setTag(tag);

                                    String videoUrl = item.getString("video");
                                    videowpBean.setVideo(videoUrl);

                                    String duration=item.getString("duration");
                                    videowpBean.setDuration(duration);

                                    String favnum = item.getString("favnum");
                                    videowpBean.setFavnum(favnum);

                                    String category=item.getString("category");
                                    videowpBean.setCategory(category);

                                    String img = item.getString("img");

                                    videowpBean.setImg(img);

                                    JSONObject userObj=item.getJSONObject("user");
                                    videowpBean.setUser(userObj.toString());

                                    String id=item.getString("id");
                                    videowpBean.setId(id);

                                    String viewVideo=item.getString("view_video");
                                    videowpBean.setViewVideo(viewVideo);

                                    String name=item.getString("name");
                                    videowpBean.setNickname(name);

                                    // Entries are deduplicated by cover image URL across every
                                    // batch of the session, because itemUrls is cleared only on a
                                    // first batch.
                                    if (!itemUrls.contains(img)) {

                                        // When isShowAd is true, every new entry is listed;
                                        // otherwise the keyword test below decides.
                                        if (ZZApplication.isShowAd){
                                            items.add(videowpBean);
                                            itemUrls.add(img);
                                        }else {
                                            // 不显示广告时，跳过含有这些标签或名称关键字的条目
                                            if (tag.contains("车模") || tag.contains("女") ||
                                                    tag.contains("网红")|| tag.contains("性感") || name.contains("颜")
                                                    || name.contains("女") || name.contains("千与千寻") || name.contains("爱")
                                                    || name.contains("清纯") || name.contains("喵") || name.contains("娘")
                                                    || name.contains("停") || name.contains("婷") || name.contains("模")
                                                    || name.contains("少") || name.contains("妇") || name.contains("姐")
                                                    || name.contains("玉") || name.contains("性") || name.contains("夏美酱")
                                                    || name.contains("兔") || name.contains("1080") || name.contains("大")
                                                    || name.contains("美人")){

                                            }
                                            else {
                                                items.add(videowpBean);
                                                itemUrls.add(img);
                                            }
                                        }

                                    }
                                } catch (Exception e) {
                                    // A field missing from one entry throws here, and only that
                                    // entry is skipped; the rest of the batch is still added.
                                    e.printStackTrace();
                                }
                            }

                            // The whole list is rebound and redrawn. canLoadMore below is set even
                            // if every entry was filtered out or was a duplicate, as long as the
                            // raw array was not empty.
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            // Here load-more is re-armed only after a non-empty batch has been
                            // appended.
                            canLoadMore = true;
                        }

                    }
                }
            } catch (Exception e) {
                // A malformed reply, or a reply without a msg or res key, ends parsing here with
                // the flags already reset at the top.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
            // A failed load-more drops its loading row and steps the offset back, so the next
            // scroll to the end asks for the same batch again.
            if (!items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                adapter.notifyDataSetChanged();
                canLoadMore = true;
                // Worked: with a start of 1200, a failed request for 1240 sets page back to 1200,
                // and the next load-more adds 40 to retry 1240.
                page -= 40;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void onHideLoading() {
        // The change is posted to the refresh layout so the spinner is updated on the UI thread.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Ignored while a refresh or load-more is pending. Otherwise a new random start is chosen,
        // so each pull begins at a different offset and its reply replaces the list.
        if (!isLoadingData) {
            onShowLoading();

            // 随机起始位置，范围是从0到2999
            int res = new Random().nextInt(3000);
            page=res;
            pageInitValue=res;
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
        // The end row replaces a trailing loading row only when the list has at least two items.
        // canLoadMore is cleared in every case, so no further load-more starts until a refresh
        // brings in a non-empty first batch.
        if (items.size() > 1) {
            if (items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                items.add(new LoadingEndBean());
                adapter.notifyDataSetChanged();
            }
        }
        canLoadMore = false;
    }
}
