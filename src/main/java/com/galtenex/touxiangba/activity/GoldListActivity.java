/*
 * Shows the user's gold reward records as a paged list, 20 records per request, using the
 * inherited request, doInBackground, onSuccess and onFailure cycle. onCreate and pull-to-refresh
 * fetch page 1, which replaces the list; scrolling to the end adds a loading row and fetches the
 * next page, which is appended. The fields isLoadingData and canLoadMore are shared by these paths
 * to gate refreshes and load-more. An empty first page shows the no-data view, and an empty later
 * page turns the loading row into an end marker.
 */
package com.galtenex.touxiangba.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.galtenex.touxiangba.util.entity.GoldRewardBean;
import com.galtenex.touxiangba.util.entity.GoldRewardViewBinder;
import com.galtenex.touxiangba.util.entity.LoadingBean;
import com.galtenex.touxiangba.util.entity.LoadingEndBean;
import com.galtenex.touxiangba.util.entity.LoadingEndViewBinder;
import com.galtenex.touxiangba.util.entity.LoadingViewBinder;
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

public class GoldListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener ,View.OnClickListener  {
    protected MultiTypeAdapter adapter;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True only after a non-empty page was appended or a load-more failed; onLoadMore reads it to
     * decide whether to fetch.
     */
    protected boolean canLoadMore = false;
    /**
     * Set while a refresh or load-more is pending and cleared by onSuccess and onFailure; the
     * first load from onCreate does not set it.
     */
    protected boolean isLoadingData = false;
    private static final int SPAN_COUNT = 2;//列表展示的每行个数
    /**
     * Backing list shared by the adapter and the span lookup; it may end with a LoadingBean or
     * LoadingEndBean marker row.
     */
    List<Object> items = new ArrayList<>();
    /**
     * One-based page number that doInBackground sends; page 1 is the page whose response clears
     * the list.
     */
    private int page = 1;
    private int pagesize = 20;
    private SharedPreferencesSettings sps;

    private ImageView mBack;
    private TextView tvTitle;

    private View layout_nodate;

    private TextView tv_tips;

    /**
     * Calls the application's finishAll before starting this screen with CLEAR_TOP and SINGLE_TOP,
     * so the new screen starts after that call.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GoldListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ZZApplication.getInstance().finishAll();
        context.startActivity(intent);
    }

    /**
     * Builds the request for the code passed to request(); it reads page and pagesize when it
     * runs, so page must already hold the wanted page. Any other code returns null.
     */
    @Override
    public Object doInBackground(int what, String url)
            throws HttpException {
        switch (what) {
            case SealHttpAction.REQUEST_CODE_getRecommendTaskList:// 金币记录
                return action.getRecommendTaskList(page, pagesize);
            default:
                break;
        }
        return null;
    }

    /**
     * Adds a LoadingBean footer at once and asks for the next page 100 ms later. page is
     * incremented before getData because doInBackground reads it. onSuccess later removes the
     * footer or turns it into the end marker; onFailure removes it. isLoadingData is set at once,
     * so a refresh within those 100 ms is ignored like one during a request.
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

    /**
     * Results arrive in onSuccess or onFailure under REQUEST_CODE_getRecommendTaskList.
     */
    public void getData() {
        request(SealHttpAction.REQUEST_CODE_getRecommendTaskList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
        ZZApplication.getInstance().addActivity(GoldListActivity.this);
        setHeadVisibility(View.GONE);
        ImmersionBar.with(this).titleBar(R.id.id_title).statusBarColor(R.color.white)
                .statusBarDarkFont(true).navigationBarDarkIcon(true).transparentStatusBar().init();
        mBack = findViewById(R.id.mBack);
        mBack.setOnClickListener(this);

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("金币奖励记录");

        layout_nodate = findViewById(R.id.layout_nodate);
        tv_tips = findViewById(R.id.tv_tips);
        tv_tips.setText("您没有金币记录，赶紧做任务吧~");

        recyclerView = findViewById(R.id.recycler_view);//列表
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // 注册列表Binder
        adapter = new MultiTypeAdapter();
        adapter.register(GoldRewardBean.class, new GoldRewardViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        RecyclerViewNoBugGridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);//GridLayoutManager，每行SPAN_COUNT个
        // All three registered types return SPAN_COUNT, so every row spans both columns and the
        // grid shows one item per row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                if (item instanceof GoldRewardBean || item instanceof LoadingBean || item instanceof LoadingEndBean)
                    return SPAN_COUNT;
                return 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);//增加一个自带的分割线
        recyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // canLoadMore is cleared before loading so that repeated scroll callbacks start
                // only one request. It becomes true again only after a non-empty page or a failed
                // load-more.
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });

        // The initial load of page 1; unlike onRefresh, it leaves isLoadingData false.
        getData();
    }

    @Override
    public void onFailure(int what, int statusCode, Object response) {
        DialogMaker.dismissProgressDialog();
        try {
            isLoadingData = false;
            // canLoadMore stays false unless the failed request was a load-more, as detected below
            // by a trailing LoadingBean.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted through the view so the spinner change runs on the UI thread after work already
     * queued on it.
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
        // Ignored while a request is pending; otherwise it resets to page 1 so that onSuccess
        // clears the old rows before adding new ones.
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
     * Replaces a trailing LoadingBean with the end marker only when the list holds more than one
     * item. canLoadMore ends false either way, so scrolling stops fetching pages.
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
        DialogMaker.dismissProgressDialog();
        try {
            isLoadingData = false;
            // Both flags are cleared before parsing; canLoadMore becomes true again only when a
            // non-empty page is appended below.
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The response is cast to String and expected to have the shape {"code":…,
        // "data":{"list":[…]}}.
        if (response != null && what == SealHttpAction.REQUEST_CODE_getRecommendTaskList) {// 金币记录
            try {
                JSONObject mineObject = new JSONObject((String) response);
                int code = mineObject.getInt("code");

                // This runs after "code" is parsed, so an unparsable body keeps the old list. A
                // page-1 response with a non-200 code still clears the shown list.
                if (page == 1) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                }
                if (code == 200) {
                    JSONObject jsonObject = mineObject.getJSONObject("data");
                    JSONArray jsonArray = jsonObject.getJSONArray("list");

                    // Example: if page 3 returns [], the trailing LoadingBean becomes a
                    // LoadingEndBean and canLoadMore stays false. If page 1 returns [], the
                    // no-data view replaces the list.
                    if (jsonArray.length() == 0) {
                        if (page == 1) {
                            layout_nodate.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            layout_nodate.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            onShowNoMore();
                        }
                    } else {
                        // Drops the load-more row before appending. The size > 1 guard leaves a
                        // lone loading row in place.
                        if (items.size() > 1) {
                            if (items.get(items.size() - 1) instanceof LoadingBean) {
                                items.remove(items.size() - 1);
                            }
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject json = jsonArray.getJSONObject(i);
                                String receiveTime = json.getString("receiveTime");
                                int receiveGold = json.getInt("receiveGold");
                                int isTurn = json.getInt("isTurn");
                                int receiveType = json.getInt("receiveType");
                                String taskType = json.getString("taskType");
                                // A missing value, or one that getString yields as "null", maps to
                                // -1. A non-numeric taskType makes parseInt throw, and the inner
                                // catch skips only that record.
                                if (TextUtils.isEmpty(taskType) ||"null".equals(taskType)){
                                    taskType = "-1";
                                }
                                int type=Integer.parseInt(taskType);
                                GoldRewardBean rewardBean = new GoldRewardBean();
                                rewardBean.setReceiveTime(receiveTime);
                                rewardBean.setReceiveGold(receiveGold);
                                rewardBean.setIsTurn(isTurn);
                                rewardBean.setReceiveType(receiveType);
                                rewardBean.setTaskType(type);
                                items.add(rewardBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        layout_nodate.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // This is set after any non-empty page, even one shorter than pagesize.
                        // The next scroll then asks for another page, and if that page is empty
                        // the end marker is shown.
                        canLoadMore = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
