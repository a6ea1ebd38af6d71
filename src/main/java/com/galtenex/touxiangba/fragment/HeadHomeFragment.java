/*
 * Shows a two-column grid of recommended head images, grouped under full-width title rows with an
 * optional category banner, and pages through it with pull-to-refresh and scroll-to-end loading.
 * initView picks a random starting page and builds the grid. initData, onRefresh and
 * doLoadDataAgain all go through getData, and doInBackground turns that request code into a
 * getHeadHome call with the current type, page and pagesize. onSuccess or onFailure then resets
 * the two flags and either rebuilds items, when page still equals pageInitValue, or appends to
 * them. The fields items, page, pageInitValue, canLoadMore and isLoadingData are shared by all
 * these callbacks, so a change to one must keep the others consistent.
 */
package com.galtenex.touxiangba.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.adapter.multitype.MultiTypeAdapter;
import com.galtenex.touxiangba.adapter.multitype.OnLoadMoreListener;
import com.galtenex.touxiangba.util.entity.BannerEntity;
import com.galtenex.touxiangba.util.entity.BannerItemViewBinder;
import com.galtenex.touxiangba.util.entity.HeadCategoryBean;
import com.galtenex.touxiangba.util.entity.HeadImageBean;
import com.galtenex.touxiangba.util.entity.HeadImageViewBinder;
import com.galtenex.touxiangba.util.entity.HeadRecommendImageBean;
import com.galtenex.touxiangba.util.entity.HeadRecommendImageViewBinder;
import com.galtenex.touxiangba.util.entity.LoadingBean;
import com.galtenex.touxiangba.util.entity.LoadingEndBean;
import com.galtenex.touxiangba.util.entity.LoadingEndViewBinder;
import com.galtenex.touxiangba.util.entity.LoadingViewBinder;
import com.galtenex.touxiangba.util.entity.UserEntity;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HeadHomeFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Number of grid columns; full-width rows return this value from the span lookup so they fill
     * a whole row.
     */
    private static final int SPAN_COUNT = 2;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    protected boolean canLoadMore = false;// 是否可以加载更多
    /**
     * Set before each request and cleared by onSuccess and onFailure; onRefresh and
     * doLoadDataAgain do nothing while it is true.
     */
    protected boolean isLoadingData = false;// 正在加载数据
    /**
     * Rows in display order: banner, title rows, image rows and a trailing loading or end row. The
     * span lookup reads this list by adapter position, so its order must match what the adapter
     * shows.
     */
    List<Object> items = new ArrayList<>();// 存放所有的数据
    int beforeItemsLength = 0;// 当前添加以前的数据

    /**
     * Offset sent to getHeadHome. initView and onRefresh replace this starting value with a random
     * one, and each load-more adds 30, e.g. 57, 87, 117.
     */
    private int page = 40;//页码
    /**
     * Page the current list started from; onSuccess compares page with it to tell a first load or
     * refresh, which clears items, from a load-more, which appends.
     */
    private int pageInitValue = 40;//初始化页码

    private int pagesize = 20;//数量
    /**
     * Category sent with every request; the value 4 narrows the random starting page to 0-49
     * instead of 0-199.
     */
    private int type = 0;//分类

    Random random;//随机数生成

    /**
     * Passes type as a string argument, which initView parses back with Integer.parseInt; a
     * fragment that has no argument bundle keeps type 0.
     */
    public static Fragment newInstance(int type) {
        Fragment fragment = new HeadHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", String.valueOf(type));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object doInBackground(int what, String url) throws HttpException {
        switch (what) {
            case SealHttpAction.REQUEST_CODE_HEAD_HOME:
                return action.getHeadHome(type, page, pagesize);
        }
        return null;
    }

    // 加载下一页数据
    public void doLoadDataAgain() {
        // isLoadingData is set at once, not when the runnable runs 100 ms later, so a refresh in
        // that gap is skipped instead of sending a second request.
        if (!isLoadingData) {
            isLoadingData = true;
            //显示加载中条目
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The step is applied when the runnable fires, right before the request;
                    // onFailure takes the same 30 back.
                    page += 30;
                    getData();
                }
            }, 100);

        }
    }

    public void getData() {
        request(SealHttpAction.REQUEST_CODE_HEAD_HOME);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi_notitle;
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument holds the type as the decimal string written by newInstance.
            type = Integer.parseInt(bundle.getString("type"));// 获取传过来的参数值

        }
        random = new Random();//初始化随机数生成
        // A random offset gives each visit a different slice of recommendations: nextInt(200)
        // yields 0-199, and for type 4 nextInt(50) yields 0-49.
        page = random.nextInt(200);
        if (type == 4) {
            page = random.nextInt(50);
        }
        // Recorded so the first onSuccess sees page == pageInitValue and clears items before
        // filling them.
        pageInitValue = page;
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        adapter.register(BannerEntity.class, new BannerItemViewBinder());
        adapter.register(HeadImageBean.class, new HeadImageViewBinder());
        adapter.register(HeadRecommendImageBean.class, new HeadRecommendImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //每一个Item项占几格，根据类型调节
                Object item = items.get(position);
                // Loading, end, title and banner rows take both columns and image rows take one,
                // so images sit two per row under each title.
                if (item instanceof LoadingBean || item instanceof LoadingEndBean || item instanceof HeadRecommendImageBean || item instanceof BannerEntity) {
                    return SPAN_COUNT; //整行显示
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        //上拉加载更多
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    // Cleared first so repeated bottom callbacks start only one load. onSuccess
                    // sets it true again only after a non-empty page, onFailure after a failed
                    // load-more.
                    canLoadMore = false;//先假设滑到底部只加载一次,所以赋值为false
                    doLoadDataAgain();//滑到底部，加载下一页
                }
            }
        });
    }

    @Override
    public void onFailure(int what, int errorCode, Object msg) {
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
                page -= 30;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHideLoading() {
        // setRefreshing(false) is queued on the view with post rather than called directly.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // 停止刷新
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Ignored while a request is pending, so a pull cannot overlap a load-more; the spinner is
        // posted before the request goes out.
        if (!isLoadingData) {
            onShowLoading();
            // The new random page also becomes pageInitValue, so the reply is treated as a first
            // page and replaces items instead of appending to them.
            page = random.nextInt(200);
            if (type == 4) {
                page = random.nextInt(50);
            }
            pageInitValue = page;
            getData();
            isLoadingData = true;
        }
    }

    /**
     * 显示刷新动画
     */
    public void onShowLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // 显示刷新
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * 没有更多数据，
     */
    public void onShowNoMore() {
        // Acts only when a loading row is last and at least one other row sits before it, swapping
        // it for an end marker. canLoadMore is cleared in every case, so scrolling starts no
        // further requests.
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);//移除LoadingBean项
            items.add(new LoadingEndBean());//添加到底标记项
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }

    @Override
    public void onSuccess(int what, Object content) {
        //请求成功后就隐藏刷新动画
        try {
            // Flags are reset before content is checked, so even a null or unparseable reply ends
            // the pending state and stops the spinner.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (content == null) {
            return;
        }
        switch (what) {
            case SealHttpAction.REQUEST_CODE_HEAD_HOME:
                String resp = (String) content;
                try {
                    JSONObject jsonResult = new JSONObject(resp);
                    String msg = jsonResult.getString("msg");
                    JSONObject res = jsonResult.getJSONObject("res");
                    // Example: with pageInitValue 57 the first reply (page 57) clears items; after
                    // one load-more page is 87, so the new rows are appended to the old ones.
                    if (page == pageInitValue) {//刷新以及第一次加载时清空数据
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // For any other msg nothing is added and canLoadMore stays false, so scrolling
                    // will not request another page.
                    if ("success".equals(msg)) {
                        JSONArray recommend = res.getJSONArray("recommend");
                        if (recommend.length() == 0) {
                            onShowNoMore();//如果当前页数据为空，显示到底标记
                        } else {
                            //加载新数据前移除最后一个Loading条目
                            if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
                                items.remove(items.size() - 1);//移除LoadingBean项
                            }
                            beforeItemsLength = items.size();//记录当前数据的长度
                            JSONArray category = res.getJSONArray("category");
                            // Category entries become the slides of one banner, which is added at
                            // most once, on the first page.
                            List<HeadCategoryBean> bannerList = new ArrayList<>();
                            for (int i = 0; i < category.length(); i++) {
                                JSONObject banner = category.getJSONObject(i);
                                HeadCategoryBean bannerCategory = new HeadCategoryBean();
                                bannerCategory.setImg(banner.getString("img"));
                                bannerCategory.setName(banner.getString("name"));
                                bannerCategory.set_id(banner.getString("_id"));
                                bannerList.add(bannerCategory);
                            }
                            BannerEntity bannerEntity = new BannerEntity();
                            bannerEntity.setBanners(bannerList);
                            // The banner is added only when ZZApplication.qudao equals the literal
                            // checked, isShowAd is false, this is the first page and at least one
                            // category came back.
                            if ("oppo".equals(ZZApplication.qudao)) {
                                if (!ZZApplication.isShowAd && page == pageInitValue && bannerList.size() > 0) {//添加分类横幅
                                    items.add(bannerEntity);
                                }
                            }
                            for (int i = 0; i < recommend.length(); i++) {
                                // A group that fails to parse stops where it failed: its title and
                                // any images already added stay in items, and the next group is
                                // still read.
                                try {
                                    JSONObject group = recommend.getJSONObject(i);
                                    String title = group.getString("title");
                                    String titleId = group.getString("_id");
                                    HeadRecommendImageBean rimage = new HeadRecommendImageBean();
                                    rimage.set_id(titleId);
                                    rimage.setTitle(title);
                                    items.add(rimage);// 添加推荐标题
                                    JSONArray itemArray = group.getJSONArray("items");
                                    for (int j = 0; j < itemArray.length(); j++) {
                                        JSONObject item = itemArray.getJSONObject(j);
                                        String thumb = item.getString("thumb");
                                        // The tag array is kept as its JSON text.
                                        String tag = item.getJSONArray("tag").toString();
                                        String id = item.getString("id");
                                        HeadImageBean imageBean = new HeadImageBean();
                                        imageBean.setId(id);
                                        imageBean.setTag(tag);
                                        imageBean.setThumb(thumb);
                                        JSONObject user = item.getJSONObject("user");
                                        String name = user.getString("name");
                                        String viptime = user.getString("viptime");
                                        String auth = user.getString("auth");
                                        String follower = user.getString("follower");
                                        String avatar = user.getString("avatar");
                                        boolean isvip = user.getBoolean("isvip");
                                        String userId = user.getString("id");
                                        UserEntity userEntity = new UserEntity();
                                        userEntity.setName(name);
                                        userEntity.setViptime(viptime);
                                        userEntity.setAuth(auth);
                                        userEntity.setFollower(follower);
                                        userEntity.setAvatar(avatar);
                                        userEntity.setIsvip(isvip);
                                        userEntity.setId(userId);
                                        imageBean.setUserEntity(userEntity);
                                        items.add(imageBean);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // setItems and the notify run once for the whole page, not once per
                            // added row.
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            // Here more pages are allowed only after a non-empty recommend array
                            // was processed.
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
