/*
 * Shows a flat two-column grid of avatar images for one category, with pull-to-refresh and
 * scroll-to-end paging, and drops any image whose thumb URL is already shown. initView picks a
 * random starting page and builds the grid. initData, onRefresh and doLoadDataAgain go through
 * getData, and doInBackground turns that request code into getHeadHome with type, page and
 * pagesize. onSuccess parses the avatar array into rows, first clearing items and headUrls when
 * page still equals pageInitValue, while onFailure undoes a failed load-more. The flags
 * canLoadMore and isLoadingData, the page fields and the two lists are shared by these callbacks
 * and must change together.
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
import com.galtenex.touxiangba.adapter.multitype.MultiTypeAdapter;
import com.galtenex.touxiangba.adapter.multitype.OnLoadMoreListener;
import com.galtenex.touxiangba.util.entity.HeadImageBean;
import com.galtenex.touxiangba.util.entity.HeadImageViewBinder;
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
public class HeadNormalFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener {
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
    List<Object> items = new ArrayList<>();// 存放所有的数据
    /**
     * Thumb URLs of every image row now in items, cleared together with items so a refresh can
     * show the same images again. contains scans the whole list, so each check costs more as more
     * rows load.
     */
    List<String> headUrls = new ArrayList<>();// 已添加的头像地址，用于去重
    int beforeItemsLength = 0;// 当前添加以前的数据

    /**
     * Offset sent with each request; replaced by a random start in initView and onRefresh and
     * raised by 100 per load-more, e.g. 120, 220, 320.
     */
    private int page = 40;//页码
    /**
     * Start of the current list; while page equals it, a reply replaces items instead of appending
     * to them.
     */
    private int pageInitValue = 40;//初始化页码

    /**
     * Items asked for per request; the load-more step and the amount onFailure takes back are both
     * 100 as well.
     */
    private int pagesize = 100;//数量
    /**
     * Category sent with every request; stays 1 when no argument bundle is present, and the value
     * 4 narrows the random start to 0-49.
     */
    private int type = 1;//分类

    Random random;//随机数生成

    /**
     * type travels as a string and is parsed back with Integer.parseInt in initView.
     */
    public static Fragment newInstance(int type) {
        Fragment fragment = new HeadNormalFragment();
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
        // isLoadingData is set at once, not after 100 ms, so a refresh in that gap is skipped
        // instead of sending a second request.
        if (!isLoadingData) {
            isLoadingData = true;
            //显示加载中条目
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Raised when the runnable fires, right before the request; onFailure
                    // subtracts 100 so a retry asks for the same offset.
                    page += 100;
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
            type = Integer.parseInt(bundle.getString("type"));// 获取传过来的参数值

        }
        random = new Random();//初始化随机数生成
        // nextInt(200) yields 0-199, and for type 4 nextInt(50) yields 0-49, so each visit starts
        // at a random offset.
        page = random.nextInt(200);
        if (type == 4) {
            page = random.nextInt(50);
        }
        // Recorded so the first reply sees page == pageInitValue and clears both lists before
        // filling them.
        pageInitValue = page;
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        adapter.register(HeadImageBean.class, new HeadImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //每一个Item项占几格，根据类型调节
                Object item = items.get(position);
                // Only the loading and end rows span both columns; every avatar takes one cell,
                // two per row.
                if (item instanceof LoadingBean || item instanceof LoadingEndBean) {
                    return SPAN_COUNT; //底部加载条占2格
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
                page -= 100;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHideLoading() {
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
        // Ignored while a request is pending, so a pull cannot overlap a load-more.
        if (!isLoadingData) {
            onShowLoading();
            // The new random start also becomes pageInitValue, so the reply is treated as a first
            // page and replaces the grid.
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
        // Runs only when a loading row is last behind at least one other row, swapping it for an
        // end marker; canLoadMore is cleared in every case.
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
            // Reset before content is checked, so a null or unparseable reply still ends the
            // pending state and stops the spinner.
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
                    // Example: with pageInitValue 120 the first reply clears items and headUrls;
                    // after a load-more page is 220, so rows are appended and earlier thumbs still
                    // count as seen.
                    if (page == pageInitValue) {//刷新以及第一次加载时清空数据
                        items.clear();
                        adapter.notifyDataSetChanged();
                        headUrls.clear();
                    }
                    // Any other msg adds nothing and leaves canLoadMore false.
                    if ("success".equals(msg)) {
                        JSONArray avatar = res.getJSONArray("avatar");
                        if (avatar.length() == 0) {
                            onShowNoMore();//如果当前页数据为空，显示到底标记
                        } else {
                            //加载新数据前移除最后一个Loading条目
                            if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
                                items.remove(items.size() - 1);//移除LoadingBean项
                            }
                            beforeItemsLength = items.size();//记录当前数据的长度
                            for (int i = 0; i < avatar.length(); i++) {
                                // An entry missing a field is skipped on its own; the entries
                                // before and after it are still added.
                                try {
                                    JSONObject avatarObject = avatar.getJSONObject(i);
                                    String thumb = avatarObject.getString("thumb");
                                    // The tag array is stored as its JSON text.
                                    String tag = avatarObject.getJSONArray("tag").toString();
                                    String id = avatarObject.getString("id");
                                    HeadImageBean imageBean = new HeadImageBean();
                                    imageBean.setId(id);
                                    imageBean.setTag(tag);
                                    imageBean.setThumb(thumb);
                                    JSONObject user = avatarObject.getJSONObject("user");
                                    String name = user.getString("name");
                                    String viptime = user.getString("viptime");
                                    String auth = user.getString("auth");
                                    String follower = user.getString("follower");
                                    String userAvatar = user.getString("avatar");
                                    boolean isvip = user.getBoolean("isvip");
                                    String userId = user.getString("id");
                                    UserEntity userEntity = new UserEntity();
                                    userEntity.setName(name);
                                    userEntity.setViptime(viptime);
                                    userEntity.setAuth(auth);
                                    userEntity.setFollower(follower);
                                    userEntity.setAvatar(userAvatar);
                                    userEntity.setIsvip(isvip);
                                    userEntity.setId(userId);
                                    imageBean.setUserEntity(userEntity);
                                    // The check runs after the bean is built, so a duplicate is
                                    // parsed but not shown and the first row with a given thumb
                                    // wins; a thumb first seen at page 120 that comes back at page
                                    // 220 is dropped.
                                    if (!headUrls.contains(thumb)) {
                                        headUrls.add(thumb);
                                        items.add(imageBean);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // One setItems and notify per page. canLoadMore is set even when every
                            // entry was a duplicate, so scrolling can still fetch the next page.
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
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
