/*
 * Shows a two-column grid of images for one category, named by the "type" and "typeName" extras,
 * with pull-to-refresh and load-more paging. getData sends the inherited request() with the
 * category-list code. doInBackground answers that code with the network call, and onSuccess or
 * onFailure handle the reply. The items list feeds MultiTypeAdapter and holds image beans plus a
 * trailing LoadingBean or LoadingEndBean row. canLoadMore and isLoadingData gate the scroll
 * listener and refresh. page starts at 40 and moves in steps of 20.
 */
package com.galtenex.touxiangba.activity;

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
import com.galtenex.touxiangba.adapter.multitype.MultiTypeAdapter;
import com.galtenex.touxiangba.adapter.multitype.OnLoadMoreListener;
import com.galtenex.touxiangba.util.entity.LoadingBean;
import com.galtenex.touxiangba.util.entity.LoadingEndBean;
import com.galtenex.touxiangba.util.entity.LoadingEndViewBinder;
import com.galtenex.touxiangba.util.entity.LoadingViewBinder;
import com.galtenex.touxiangba.util.entity.PicassoImageBean;
import com.galtenex.touxiangba.util.entity.PicassoImageViewBinder;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.RecyclerViewNoBugGridLayoutManager;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageCategoryListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Column count of the grid; loading and end rows span all of it.
     */
    private static final int SPAN_COUNT = 2;
    //是否还有更多
    protected boolean canLoadMore = false;
    //是否在加载数据
    protected boolean isLoadingData = false;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected MultiTypeAdapter adapter;
    List<Object> items = new ArrayList<>();
    private ImageView iv_back;
    private TextView tv_title;
    private String type;
    /**
     * 40 marks the first page: onSuccess clears the list when page is 40, and onRefresh resets
     * page to it. Each load-more adds 20, and a failed load-more subtracts 20.
     */
    private int page = 40;
    /**
     * Sent with every request as the requested count.
     */
    private int pagesize = 20;
    private ImageView iv_search;

    @Override
    public Object doInBackground(int what, String id)
            throws HttpException {
        // Only the category-list code makes a call; any other code returns null.
        switch (what) {

            case SealHttpAction.REQUEST_CODE_IMAGE_CATEGORY_IMAGE_LIST:
                // Reads the current page, so page has to be set before getData() is called.
                return action.getImageCategoryImageList(type, page, pagesize);

            default:
                break;
        }
        return null;
    }

    /**
     * Appends a full-width LoadingBean row at once. After 100 ms it raises page by 20 and requests
     * it. isLoadingData is only checked here; it becomes true inside the delayed runnable, after
     * the request has started.
     */
    public void doLoadDataAgain() {
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: from the first page at 40 this asks for 60, and the next load-more
                    // asks for 80.
                    page = page + 20;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    public void getData() {
        request(SealHttpAction.REQUEST_CODE_IMAGE_CATEGORY_IMAGE_LIST);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_category_image_list_multi);
        setHeadVisibility(View.GONE);
        ZZApplication.getInstance().addActivity(ImageCategoryListActivity.this);
        //沉浸式状态栏
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.rl_title);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.transparentStatusBar();
        immersionBar.init();
        type = getIntent().getStringExtra("type");
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title = findViewById(R.id.tv_titleNew);
        tv_title.setText(getIntent().getStringExtra("typeName"));

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);

        // Loading and end rows take both columns and image cells take one. Items [image, image,
        // image, LoadingBean] lay out as two images, then one image, then the loading row across
        // the full width.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                // Indexes the activity's own items list, the same list given to the adapter
                // through setItems.
                Object object = items.get(position);
                return (object instanceof LoadingBean || object instanceof LoadingEndBean) ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setAdapter(adapter);

        // canLoadMore is cleared before loading, so repeated scroll callbacks start only one load.
        // It becomes true again after a non-empty page is appended or a load-more fails.
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });

        // The first load runs with page at 40, so onSuccess clears items before adding rows.
        getData();
    }

    /**
     * A failed load-more drops its loading row and steps page back, so the next scroll to the end
     * asks for the same page again.
     */
    @Override
    public void onFailure(int what, int statusCode, Object response) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
            // The empty check covers a failure with no rows yet. A failed first load has no
            // trailing LoadingBean, so canLoadMore stays false and page is left as it is.
            if (!items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                adapter.notifyDataSetChanged();
                canLoadMore = true;
                page = page - 20;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHideLoading() {
        // Posted through the view so the change runs on its UI thread, whichever thread calls
        // this.
        swipeRefreshLayout.post(new Runnable(){
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onRefresh() {
        // Ignored while a load is marked running. Otherwise page goes back to 40 so onSuccess
        // replaces the list instead of appending to it.
        if (!isLoadingData) {
            onShowLoading();
            page = 40;
            getData();
            isLoadingData = true;
        }
    }

    public void onShowLoading() {
        swipeRefreshLayout.post(new Runnable(){
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    public void onShowNoMore() {
        // Needs more than one item, so a list holding only a loading row keeps it. Otherwise the
        // trailing LoadingBean is swapped for a LoadingEndBean; canLoadMore is cleared either way.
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
            // Both flags are cleared before parsing, and canLoadMore is set again only when a
            // non-empty page is appended. A parse error, a non-success msg or an empty page
            // therefore stops load-more until a refresh.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null response ends here, after the refresh indicator has been hidden.
        if (response == null)
            return;
        switch (what) {

            case SealHttpAction.REQUEST_CODE_IMAGE_CATEGORY_IMAGE_LIST:
                String result = (String) response;
                try {
                    JSONObject json = new JSONObject(result);
                    String msg = json.getString("msg");
                    JSONObject res = json.getJSONObject("res");
                    // Clearing on page 40 covers both the first load and a refresh; during a
                    // refresh the old rows stay on screen until its reply arrives.
                    if (page == 40) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if ("success".equals(msg)) {
                        JSONArray rows = res.getJSONArray("vertical");
                        // An empty page means the end, so the loading row becomes an end row.
                        if (rows.length() == 0) {
                            onShowNoMore();
                        }else {
                            // Drops the loading row added by doLoadDataAgain before the new images
                            // are appended, so it never sits between pages.
                            if (items.size() > 1) {
                                if (items.get(items.size() - 1) instanceof LoadingBean) {
                                    items.remove(items.size() - 1);
                                }
                            }
                            for (int i = 0; i < rows.length(); i++) {
                                // Each row has its own try, so a row missing a field is skipped
                                // and the rest of the page is still added.
                                try {
                                    JSONObject row = rows.getJSONObject(i);
                                    // getString and getJSONArray throw if a key is absent. tag and
                                    // cid are kept as the text of their JSON arrays.
                                    String views = row.getString("views");
                                    String ncos = row.getString("ncos");
                                    String rank = row.getString("rank");
                                    String source_type = row.getString("source_type");
                                    String tag = row.getJSONArray("tag").toString();
                                    String wp = row.getString("wp");
                                    String xr = row.getString("xr");
                                    String cr = row.getString("cr");
                                    String favs = row.getString("favs");
                                    String atime = row.getString("atime");
                                    String id = row.getString("id");
                                    String desc = row.getString("desc");
                                    String thumb = row.getString("thumb");
                                    String img = row.getString("img");
                                    String cid = row.getJSONArray("cid").toString();
                                    String rule = row.getString("rule");
                                    String preview = row.getString("preview");
                                    PicassoImageBean picassoImageBean = new PicassoImageBean();
                                    picassoImageBean.setViews(views);
                                    picassoImageBean.setNcos(ncos);
                                    picassoImageBean.setRank(rank);
                                    picassoImageBean.setSourceType(source_type);
                                    picassoImageBean.setWp(wp);
                                    picassoImageBean.setFavs(favs);
                                    picassoImageBean.setAtime(atime);
                                    picassoImageBean.setId(id);
                                    picassoImageBean.setThumb(thumb);
                                    picassoImageBean.setImg(img);
                                    picassoImageBean.setCid(cid);
                                    picassoImageBean.setRule(rule);
                                    picassoImageBean.setPreview(preview);
                                    items.add(picassoImageBean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            // Only a non-empty page turns load-more back on for the scroll
                            // listener.
                            canLoadMore = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }
}
