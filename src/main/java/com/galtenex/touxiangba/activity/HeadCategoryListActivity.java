/*
 * Shows a two-column grid of avatar images for one category, named by the "type" and "typeName"
 * intent extras, and pages through it as the user scrolls. getData calls request(4), which leads
 * to doInBackground for the fetch and then to onSuccess or onFailure with the raw JSON string.
 * Paging state lives in page, pageInitValue, canLoadMore and isLoadingData. A load starts at a
 * random offset, and each load-more adds pagesize. A response whose page still equals
 * pageInitValue replaces the list instead of appending to it. items is the one list that the
 * adapter shows and the span lookup reads, so both always see the same rows.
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
import com.galtenex.touxiangba.util.entity.HeadImageBean;
import com.galtenex.touxiangba.util.entity.HeadImageViewBinder;
import com.galtenex.touxiangba.util.entity.LoadingBean;
import com.galtenex.touxiangba.util.entity.LoadingEndBean;
import com.galtenex.touxiangba.util.entity.LoadingEndViewBinder;
import com.galtenex.touxiangba.util.entity.LoadingViewBinder;
import com.galtenex.touxiangba.util.entity.UserEntity;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.RecyclerViewNoBugGridLayoutManager;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadCategoryListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Gate for the scroll listener: false until a page with results succeeds, and false again
     * while a load-more is queued.
     */
    protected boolean canLoadMore = false;
    /**
     * True from the start of a load-more or refresh until onSuccess or onFailure clears it;
     * doLoadDataAgain and onRefresh both do nothing while it is set.
     */
    protected boolean isLoadingData = false;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    /**
     * Backing list of HeadImageBean rows plus trailing LoadingBean or LoadingEndBean marker rows.
     */
    List<Object> items = new ArrayList<>();
    /**
     * Offset sent with each request; the 40 here is replaced in onCreate before the first request.
     */
    private int page = 40;
    private int pagesize = 20;
    /**
     * Offset of the first page of the current list; a response for this offset means the list is
     * being rebuilt.
     */
    private int pageInitValue = 40;
    private ImageView iv_back;
    private ImageView iv_search;
    private String type;
    private TextView tv_title;
    Random random;
    /**
     * Grid columns; marker rows take all of them, so they span the full width.
     */
    private static final int SPAN_COUNT = 2;

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Only request code 4, the one getData uses, fetches anything; any other code returns
        // null, which onSuccess ignores.
        switch (requestCode) {
            case 4://获取分类对应数据

                // Reads type, page and pagesize at call time, so callers must set them before
                // request(4).
                return action.getHeadCategoryHeadList(type,page,pagesize);
            default:
                return null;
        }
    }

    /**
     * 加载更多
     */
    public void doLoadDataAgain() {
        // Shows a full-width loading row at the end of the grid, then after 100 ms advances page
        // and fetches.
        if (!isLoadingData) {
            // Set at once, not in the delayed run, so it also blocks onRefresh during the 100 ms;
            // onSuccess or onFailure clears it.
            isLoadingData = true;
            // The marker must be the last item, because onSuccess, onFailure and onShowNoMore look
            // only at the last position to find and remove it.
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();

            // The no-argument Handler posts to the looper of the calling thread, here the main
            // thread that delivers scroll events.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each load-more step moves the skip offset on by one page, e.g. 7, 27, 47.
                    page = page + pagesize;
                    getData();

                }

            }, 100);
        }

    }


    /**
     * Starts the fetch for request code 4 with whatever page currently holds, so callers move page
     * first.
     */
    public void getData() {
        request(4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_category_image_list_multi);
        setHeadVisibility(View.GONE); //隐藏头部
        ZZApplication.getInstance().addActivity(this);
        // Fits the title bar under a transparent white status bar with dark icons; init applies
        // the settings, so it comes after them.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.rl_title);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.transparentStatusBar();
        immersionBar.init();
        // Read before the first getData, since doInBackground sends type with every request.
        type = getIntent().getStringExtra("type");
        random = new Random();
        // The start offset is random in 0..19, so each visit can begin at a different point in the
        // category; e.g. 7 also sets pageInitValue to 7.
        page = random.nextInt(20);
        pageInitValue = page;
        iv_back = findViewById(R.id.iv_back);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        adapter.register(HeadImageBean.class, new HeadImageViewBinder());
        adapter.register(LoadingBean.class,new LoadingViewBinder());
        adapter.register(LoadingEndBean.class,new LoadingEndViewBinder());


        GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
       // Marker rows span both columns, and each image takes one.
       layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Indexes items directly, which lines up with the adapter only because setItems is
                // always given this same list.
                Object item = items.get(position);
                return ((item instanceof LoadingBean) || (item instanceof LoadingEndBean))
                        ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The flag is cleared before loading, so repeated scroll callbacks start only one
                // load. It is set back only after a successful, non-empty page or a failed
                // load-more.
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });

        // First load; it runs with page == pageInitValue, so onSuccess clears items before adding
        // rows.
        getData();
    }


    @Override
    public void onFailure(int requestCode, int errorCode, Object errorMsg) {
        try {
            // Both flags are cleared, so after a failed first load or refresh, load-more stays off
            // and a new pull-to-refresh is accepted.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
            // A failed load-more drops its loading row and steps page back, so the next scroll to
            // the end asks for the same page again.
            if (!items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                adapter.notifyDataSetChanged();
                canLoadMore = true;
                // E.g. a failed step from 7 to 27 drops page back to 7, and the next load-more
                // adds 20 and asks for 27 again.
                page = page - pagesize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHideLoading() {
        // View.post runs the spinner change on the UI thread, whichever thread calls this.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh picks a new random start offset and refetches; because page then equals
        // pageInitValue, onSuccess replaces the list.
        if (!isLoadingData) {
            onShowLoading();
            page = random.nextInt(20);
            pageInitValue = page;
            getData();
            isLoadingData = true;
        }

    }

    public void onShowLoading() {
        // Posted like onHideLoading, so the spinner starts on the UI thread.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

    }

    public void onShowNoMore() {
        /**
         *  没数据了的时候，加载更多时items末尾有一个loadingBean，
         *  需要把loadingBean清除掉，换成加载结束的提示。
         */
        if (items.size() > 1) {
            if (items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);//取消loading
                items.add(new LoadingEndBean());
                adapter.notifyDataSetChanged();
            }
        }
        // Set in every case, so no load-more starts again until a later page succeeds.
        canLoadMore = false;

    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        try {
            // Flags and the spinner are reset before parsing, so a parse error still hides the
            // spinner. Here canLoadMore turns true again only when msg is "success" and the
            // avatar array is non-empty.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != object) {
            switch (requestCode) {
                case 4:
                    try {
                        // A non-String result throws ClassCastException, which the outer catch
                        // takes, leaving the list unchanged.
                        String result = (String) object;
                        JSONObject jsonObject = new JSONObject(result);
                        // msg and res are read before the success check, so a response that lacks
                        // either throws JSONException and adds nothing.
                        String msg = jsonObject.getString("msg");
                        JSONObject dataObject  = jsonObject.getJSONObject("res");
                        // First page or refresh: e.g. page 7 with pageInitValue 7 clears the old
                        // rows, while a load-more at 27 appends.
                        if(page == pageInitValue){
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if ("success".equals(msg)) {
                            JSONArray jsonArray = dataObject.getJSONArray("avatar");
                            // An empty array ends paging: onShowNoMore swaps the loading row for
                            // the end row, and the return skips setItems.
                            if (jsonArray.length() == 0) {
                                onShowNoMore();
                                return;
                            }else{
                                // Drops the loading row added by doLoadDataAgain, so new images
                                // follow the last image directly.
                                if(items.size()>1){
                                    if(items.get(items.size()-1) instanceof LoadingBean){
                                        items.remove(items.size()-1);
                                    }
                                }
                            }


                            // Each element needs thumb, tag, id and a user object with all seven
                            // fields; a missing or mistyped one skips only that element, through
                            // the inner catch.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                try {
                                    JSONObject imageObject = jsonArray.getJSONObject(i);
                                    String thumb = imageObject.getString("thumb");
                                    // The tag array is kept as its JSON text, e.g. ["a","b"], not
                                    // split into values.
                                    String tag = imageObject.getJSONArray("tag").toString();
                                    String id = imageObject.getString("id");

                                    HeadImageBean bean = new HeadImageBean();
                                    bean.setId(id);
                                    bean.setTag(tag);
                                    bean.setThumb(thumb);

                                    //获取用户信息
                                    JSONObject userObject = imageObject.getJSONObject("user");
                                    String name = userObject.getString("name");
                                    String viptime = userObject.getString("viptime");
                                    String auth = userObject.getString("auth");
                                    String follower = userObject.getString("follower");
                                    String avatar = userObject.getString("avatar");
                                    boolean isvip = userObject.getBoolean("isvip");
                                    String userid = userObject.getString("id");

                                    UserEntity userEntity = new UserEntity();
                                    userEntity.setName(name);
                                    userEntity.setViptime(viptime);
                                    userEntity.setAuth(auth);
                                    userEntity.setFollower(follower);
                                    userEntity.setAvatar(avatar);
                                    userEntity.setIsvip(isvip);
                                    userEntity.setId(userid);
                                    bean.setUserEntity(userEntity);


                                    items.add(bean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            // The adapter gets this same list, and one full notify redraws every
                            // row.
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();

                            canLoadMore = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;

            }
        }
    }


}
