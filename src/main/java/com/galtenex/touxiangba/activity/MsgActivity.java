/*
 * Shows a two-column grid of images from the image-home request, adding more as the user scrolls
 * and restarting from a random start on pull-to-refresh. getData sends the request, doInBackground
 * calls getImageHome with type, page and pagesize, and onSuccess turns each entry of res.vertical
 * into a PicassoImageBean in items. page moves by pagesize for each load-more, and pageInitValue
 * records where the current run began, so onSuccess can tell a response that replaces the list
 * from one that appends. isLoadingData blocks overlapping refreshes and load-mores, and
 * canLoadMore lets each appended page or failed load-more start one further load.
 */
package com.galtenex.touxiangba.activity;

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
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Cleared by the scroll listener before each load-more and by every response; only a non-empty
     * page or a failed load-more sets it again.
     */
    protected boolean canLoadMore = false;
    /**
     * True while a refresh or load-more is pending; onRefresh and doLoadDataAgain do nothing while
     * it is set, and the first load from onCreate does not set it.
     */
    protected boolean isLoadingData = false;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    Random random = new Random();

    List<Object> items = new ArrayList<>();

    private static final int SPAN_COUNT = 2;

    int beforeItemsLength = 0;
    /**
     * Sent as the page argument; it starts at 40 and moves in steps of pagesize, so with the
     * defaults the requests ask for 40, 60, 80.
     */
    private int page = 40;
    /**
     * Compared with page in onSuccess; it must equal page's initial value so that the response to
     * the first load from onCreate replaces the list.
     */
    private int pageInitValue = 40;
    /**
     * Both the requested count and the step added to page for each load-more.
     */
    private int pagesize = 20;
    /**
     * Passed to getImageHome; when it is 4, onRefresh narrows the random start range.
     */
    private int type=0;
    private ImageView mBack;
    private TextView tvTitle;

    public static void start(Context context) {
        Intent intent = new Intent(context, MsgActivity.class);
        // finishAll runs first, so an instance on the stack is closed rather than reused and then
        // closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ZZApplication.getInstance().finishAll();
        context.startActivity(intent);
    }

    @Override
    public Object doInBackground(int what, String url) throws HttpException {
        switch (what) {
            case SealHttpAction.REQUEST_CODE_IMAGE_HOME:
                return action.getImageHome(type,page,pagesize);
        }
        return null;
    }

    /**
     * Adds the footer row now and advances page by pagesize 100 ms later, just before the request;
     * onFailure subtracts pagesize again, so from page 60 a failed load of 80 leaves page at 60
     * and the next load-more retries 80.
     */
    public void doLoadDataAgain(){
        if (!isLoadingData) {
            // isLoadingData is set at once, so a refresh during the 100 ms delay is ignored like
            // one during a request.
            isLoadingData = true;
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page += pagesize;
                    getData();
                }
            }, 100);
        }
    }

    public void getData() {
        request(SealHttpAction.REQUEST_CODE_IMAGE_HOME);
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.titleBar(R.id.id_title);
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.navigationBarDarkIcon(true);
        mImmersionBar.transparentStatusBar();
        mImmersionBar.init();
        mBack=findViewById(R.id.mBack);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle=findViewById(R.id.tvTitle);
        tvTitle.setText("消息");
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // Image cells take one of the two spans, so two sit side by side, while the loading and
        // end rows take both and fill a whole row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                if ( item instanceof LoadingBean || item instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // Clearing canLoadMore first keeps repeated end-of-list events from starting more than one
        // load.
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();

                }
            }
        });

        // The first load uses page 40, which equals pageInitValue, so its response replaces the
        // list.
        getData();

    }

    @Override
    public void onFailure(int what, int rspCode, Object result) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
            // A failed load-more drops its loading row and steps page back, so the next scroll to
            // the end asks for the same page again.
            if (!items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                adapter.notifyDataSetChanged();
                canLoadMore = true;
                page -= pagesize;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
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
            // start from a random page so each refresh shows a different set
            page = random.nextInt(200);
            if(type==4){
                page = random.nextInt(50);
            }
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
     * The swap needs more than one item and a LoadingBean at the tail, but load-more is turned off
     * in every case, so paging stops until a refresh appends a non-empty page.
     */
    public void onShowNoMore() {

        if (items.size() > 1) {
            if ((items.get(items.size() - 1)) instanceof LoadingBean) {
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
            // Both flags are cleared before parsing, so any response ends the loading state.
            // Here canLoadMore becomes true again only after a non-empty page is appended.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (response == null) {
            return;
        }
        switch (what) {
            case SealHttpAction.REQUEST_CODE_IMAGE_HOME:
                try {
                    JSONObject json = new JSONObject((String) response);
                    String msg = json.getString("msg");
                    JSONObject obj = json.getJSONObject("res");
                    // The list is cleared only for the first page of the current run. With a start
                    // of 117, the response for 117 clears it and those for 137 and 157 append. The
                    // comparison uses page as it stands when the response arrives.
                    if (page == pageInitValue) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (!"success".equals(msg)) {
                        return;
                    }
                    JSONArray jArr = obj.getJSONArray("vertical");
                    // An empty vertical array ends paging through onShowNoMore, whether or not
                    // this was the first response of the run.
                    if(jArr.length()==0){
                        onShowNoMore();
                        return;
                    }
                    if (items.size() > 1) {
                        if ((items.get(items.size() - 1)) instanceof LoadingBean) {
                            items.remove(items.size() - 1);
                        }
                    }
                    beforeItemsLength = items.size();

                    // Each entry has its own try: every key read below must be present with the
                    // expected type, or getString or getJSONArray throws and that entry is skipped
                    // while the others are still added. cid is stored as the string form of its
                    // JSON array.
                    for (int i = 0; i < jArr.length(); i++) {
                        try {
                            JSONObject entry = jArr.getJSONObject(i);
                            String views = entry.getString("views");
                            String  ncos    = entry.getString("ncos");
                            String rank = entry.getString("rank");
                            String source_type    = entry.getString("source_type");
                            String tagStr    = entry.getJSONArray("tag").toString();
                            String wp    = entry.getString("wp");
                            String xr    = entry.getString("xr");
                            String cr    = entry.getString("cr");
                            String favs    = entry.getString("favs");
                            String atime    = entry.getString("atime");
                            String id    = entry.getString("id");
                            String desc    = entry.getString("desc");
                            String thumb    = entry.getString("thumb");
                            String img    = entry.getString("img");
                            String cid    = entry.getJSONArray("cid").toString();
                            String url = entry.getJSONArray("url").toString();
                            String rule    = entry.getString("rule");
                            String preview    = entry.getString("preview");
                            String store    = entry.getString("store");
                            PicassoImageBean picassoImageBean=new PicassoImageBean();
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

                    // Set after any non-empty page whatever its length; only an empty page on a
                    // later load-more ends paging.
                    canLoadMore = true;

                } catch (Exception e) {
                    e.printStackTrace();

                }
        }
    }
}
