/*
 * Fetches the user's messages from the server and shows them page by page in a RecyclerView.
 * getData sends the request, doInBackground turns it into a getUserNewsList call for the current
 * page and pagesize, and onSuccess or onFailure updates items, the adapter, the empty-state view
 * and the two flags. items is shared by the adapter and the span lookup, and a LoadingBean or
 * LoadingEndBean at its tail marks a pending load-more or the end of paging. page changes only in
 * onRefresh, in the delayed load-more runnable, and in onFailure when a load-more is undone.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.adapter.multitype.MultiTypeAdapter;
import com.galtenex.touxiangba.adapter.multitype.OnLoadMoreListener;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.entity.LoadingBean;
import com.galtenex.touxiangba.util.entity.LoadingEndBean;
import com.galtenex.touxiangba.util.entity.LoadingEndViewBinder;
import com.galtenex.touxiangba.util.entity.LoadingViewBinder;
import com.galtenex.touxiangba.util.entity.MessageBean;
import com.galtenex.touxiangba.util.entity.MsgViewBinder;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.DialogMaker;
import com.galtenex.touxiangba.widget.RecycleViewDivider;
import com.galtenex.touxiangba.widget.RecyclerViewNoBugGridLayoutManager;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user's messages one page at a time, with pull-to-refresh and a loading footer while
 * further pages load. isLoadingData keeps requests from overlapping, and canLoadMore allows one
 * load-more for each appended page or failed load-more.
 */
public class MessageListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {
    /**
     * Stays false after an empty later page has gone through onShowNoMore, so paging stops until a
     * refresh brings back a non-empty first page.
     */
    protected boolean canLoadMore = false;
    /**
     * True from the moment a refresh or load-more starts until onSuccess or onFailure clears it;
     * the first load from onCreate does not set it.
     */
    protected boolean isLoadingData = false;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    List<Object> items = new ArrayList<>();

    private static final int SPAN_COUNT = 2;

    private int page = 1;
    /**
     * Sent with every request; a page shorter than this still turns load-more back on, and only an
     * empty page ends paging.
     */
    private int pagesize = 10;
    private View layout_nodate;
    private TextView tv_tips;

    private ImageView mBack;
    private TextView tvTitle;
    private SharedPreferencesSettings sps;

    public static void start(Context context) {
        Intent intent = new Intent(context, MessageListActivity.class);
        // finishAll runs first, so an instance on the stack is closed rather than reused and then
        // closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ZZApplication.getInstance().finishAll();
        context.startActivity(intent);
    }

    /**
     * Maps the request code to the server call; page and pagesize are read when the call runs, so
     * whatever onRefresh or the load-more runnable last set decides which page is fetched.
     */
    @Override
    public Object doInBackground(int what, String url) throws HttpException {
        switch (what) {
            case SealHttpAction.REQUEST_CODE_getUserNewsList:
                return action.getUserNewsList(page, pagesize);
        }
        return null;
    }

    /**
     * Adds the footer row at once but increments page only inside the delayed runnable, so
     * onFailure's page-- undoes exactly this step: with page 2 shown, this asks for page 3, and a
     * failure puts page back to 2.
     */
    public void doLoadDataAgain(){
        if (!isLoadingData) {
            // isLoadingData is set at once, so a refresh during the 100 ms delay is ignored like
            // one during a request.
            isLoadingData = true;
            // onSuccess removes this footer when entries arrive, onShowNoMore swaps it for a
            // LoadingEndBean, and onFailure drops it.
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
        request(SealHttpAction.REQUEST_CODE_getUserNewsList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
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
        mBack.setOnClickListener(this);
        tvTitle=findViewById(R.id.tvTitle);
        tvTitle.setText("消息记录");

        layout_nodate=findViewById(R.id.layout_nodate);
        tv_tips=findViewById(R.id.tv_tips);
        tv_tips.setText("您没有消息记录~");
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        adapter.register(MessageBean.class, new MsgViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // All three registered row classes span every SPAN_COUNT column, so although the manager
        // is a two-column grid, each row is full width; the single-span fallback covers only other
        // classes.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                if (item instanceof MessageBean || item instanceof LoadingBean || item instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(adapter);

        // canLoadMore is cleared before doLoadDataAgain, so further end-of-list events do nothing
        // until a response sets it again.
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();

                }
            }
        });

        // page starts at 1 from its initializer, so this first response replaces the list.
        getData();

    }

    @Override
    public void onFailure(int what, int rspCode, Object result) {
        DialogMaker.dismissProgressDialog();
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
                page--;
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

    /**
     * Resetting page to 1 makes onSuccess clear items, footer row included, before refilling them;
     * a refresh while a request or load-more is pending is ignored.
     */
    @Override
    public void onRefresh() {
        if (!isLoadingData) {
            onShowLoading();
            page = 1;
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
     * in every case.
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
        DialogMaker.dismissProgressDialog();
        try {
            // Both flags are cleared before parsing, so every response ends the loading state.
            // Here canLoadMore turns true again only after a non-empty page is appended.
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
            case SealHttpAction.REQUEST_CODE_getUserNewsList:
                try {
                    JSONObject json = new JSONObject((String) response);
                    int code = json.getInt("code");
                    if (page == 1) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (code==200) {
                        JSONObject obj=json.getJSONObject("data");
                        JSONArray jArr = obj.getJSONArray("list");
                        // An empty list on page 1 means there are no messages and shows the
                        // empty-state view; on a later page it ends paging.
                        if(jArr.length()==0){
                            if (page == 1) {
                                layout_nodate.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }else{
                                layout_nodate.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                onShowNoMore();
                            }

                        }else{
                            if (items.size() > 1) {
                                if ((items.get(items.size() - 1)) instanceof LoadingBean) {
                                    items.remove(items.size() - 1);
                                }
                            }

                            for (int i = 0; i < jArr.length(); i++) {
                                // Each entry has its own try, so one with a missing key or a wrong
                                // type makes getString or getInt throw and is skipped while the
                                // rest are still added.
                                try {
                                    JSONObject entry = jArr.getJSONObject(i);
                                    String  newId    = entry.getString("newId");
                                    String newName = entry.getString("newName");
                                    String newContent    = entry.getString("newContent");
                                    String createTime    = entry.getString("createTime");
                                    int newType= entry.getInt("newType");
                                    MessageBean messageBean=new MessageBean();
                                    messageBean.setNewId(newId);
                                    messageBean.setNewName(newName);
                                    messageBean.setNewContent(newContent);
                                    messageBean.setCreateTime(createTime);
                                    messageBean.setNewType(newType);
                                    items.add(messageBean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();

                            layout_nodate.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Set after any non-empty page whatever its length; for example, a
                            // first page of 7 entries still allows a load-more, and the empty page
                            // 2 that follows ends paging through onShowNoMore.
                            canLoadMore = true;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

        }
    }
}
