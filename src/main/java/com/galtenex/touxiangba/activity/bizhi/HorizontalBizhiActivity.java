/*
 * Two-column grid of landscape wallpapers, fetched page by page with pull-to-refresh and
 * load-more. getData issues REQUEST_CODE_IMAGE_HORIZONTAL, and doInBackground turns it into
 * getHorizontalImage(page, pagesize). onSuccess then parses the reply into PicassoImageBean rows,
 * while onFailure rolls back a failed load-more. page, items, canLoadMore and isLoadingData are
 * shared by the scroll listener, onRefresh and both callbacks: a load-more appends a loading row
 * and adds one to page. A refresh resets page to 0, which onSuccess treats as a first page and
 * clears the list for.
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
import com.galtenex.touxiangba.util.entity.PicassoImageBean;
import com.galtenex.touxiangba.util.entity.PicassoImageViewBinder;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HorizontalBizhiActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private ImageView mBack;
    private TextView tvTitle;
    Random random;

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected boolean canLoadMore = false;
    protected boolean isLoadingData = false;
    protected MultiTypeAdapter adapter;
    List<Object> items = new ArrayList<>();
    /**
     * page is a zero-based page number that rises by one per load-more, with pagesize 20 entries
     * per page. Replies are shown for pages 0 to 3 only, because onSuccess ends the list at page
     * 4.
     */
    private int page = 0;
    private int pagesize = 20;

    private static final int SPAN_COUNT = 2;
    private static final int AD_POSITION = 3;
    private static final int LIST_ITEM_COUNT = 30;
    int beforeItemsLength = 0;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static void start(Context context) {
        Intent starter = new Intent(context, HorizontalBizhiActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ZZApplication.getInstance().finishAll();
        context.startActivity(starter);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        Object result = null;
        // Any other request code yields null, and onSuccess skips a null result.
        if (requestCode == SealHttpAction.REQUEST_CODE_IMAGE_HORIZONTAL) {
            result = action.getHorizontalImage(page, pagesize);
        }
        return result;
    }

    /**
     * Adds a full-width loading row at once, then after 100 ms increments page and requests it.
     * onSuccess removes or onShowNoMore replaces that row; onFailure drops it and undoes the
     * increment.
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

    public void getData() {
        request(SealHttpAction.REQUEST_CODE_IMAGE_HORIZONTAL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back icon is handled; tapping it finishes this screen.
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
        // White status bar with dark status icons, so the icons stay visible on the white
        // background.
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white));
        StatusBarCompat.changeToLightStatusBar(this);

        mBack = findViewById(R.id.mBack);
        mBack.setOnClickListener(this);

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("横屏壁纸");

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);


        adapter = new MultiTypeAdapter();
        adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());


        GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);

        // Loading and end rows span both columns; image rows take one column each.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object object = items.get(position);
                if (object instanceof LoadingBean || object instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                }else {
                    return 1;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);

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

        //第一次进入页面直接加载数据
        getData();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            // The flags are reset before parsing; load-more is turned back on only if a page is
            // appended below.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null) {
            String s = (String) result;
            try {
                if (requestCode == SealHttpAction.REQUEST_CODE_IMAGE_HORIZONTAL) {
                    JSONObject json = new JSONObject(s);
                    String code = json.getString("code");
                    JSONObject res = json.getJSONObject("data");
                    // page 0 means a fresh start, either the first open or a refresh, so the old
                    // list is cleared even before code is checked.
                    if (page == 0) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }

                    if ("0".equals(code)) {
                        JSONArray imageArray = res.getJSONArray("list");
                        // Traced: opening loads page 0, and three load-mores load pages 1 to 3.
                        // The fourth load-more requests page 4, whose reply is not shown, and its
                        // loading row becomes the end row. The grid thus holds at most 4 × 20 = 80
                        // images.
                        if (page == 4) {
                            onShowNoMore();
                        } else {
                            // The loading row is removed only when the list holds at least two
                            // items.
                            if (items.size() > 1) {
                                if (items.get(items.size() - 1) instanceof LoadingBean) {
                                    items.remove(items.size() - 1);
                                }
                            }

                            beforeItemsLength = items.size();

                            // A bad entry is skipped by the inner catch; the rest of the page is
                            // still added.
                            for (int i = 0; i < imageArray.length(); i++) {

                                try {
                                    JSONObject item = imageArray.getJSONObject(i);
                                    String id = item.getString("id");
                                    String img = item.getString("sourceUrl");
                                    PicassoImageBean imageBean = new PicassoImageBean();
                                    imageBean.setId(id);
                                    imageBean.setImg(img);
                                    items.add(imageBean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            // Here load-more is re-armed only after a batch has been appended.
                            canLoadMore = true;

                        }
                    }
                }
            } catch (Exception e) {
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
            // A failed load-more drops its loading row and steps page back, so the next scroll to
            // the end asks for the same page again.
            if (!items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                adapter.notifyDataSetChanged();
                canLoadMore = true;
                // Worked: if the request for page 2 fails, page goes back to 1, and the next
                // load-more increments it to 2 again.
                page--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted so the spinner is updated on the UI thread.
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
        // Ignored while a refresh or load-more is pending. Otherwise page returns to 0, so
        // onSuccess clears the list and fills it from the first page.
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

    public void onShowNoMore() {
        // The end row replaces a trailing loading row only when the list has at least two items.
        // Load-more stays off until a refresh brings page back to 0 and onSuccess re-arms it.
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
