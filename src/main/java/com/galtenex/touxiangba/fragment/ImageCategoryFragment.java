/*
 * Loads image categories from the server one page at a time and shows them in a two-column grid
 * with pull-to-refresh. initData makes the first request. doInBackground calls the HTTP action
 * with the current page and pagesize, and onSuccess parses a JSON string result for the same
 * request code into PicassoCategoryBean rows. The items list is shared by the adapter and the span
 * lookup. isLoadingData and canLoadMore are reset by onSuccess and onFailure and checked before
 * new fetches. Page 0 replaces the list; later pages, started by doLoadDataAgain, append to it.
 */
package com.galtenex.touxiangba.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;

import androidx.fragment.app.Fragment;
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
import com.galtenex.touxiangba.util.entity.PicassoCategoryBean;
import com.galtenex.touxiangba.util.entity.PicassoCategoryViewBinder;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ImageCategoryFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Column count of the grid; loading and end rows use all of it as their span, so each takes a
     * full row.
     */
    private static final int SPAN_COUNT = 2;
    protected MultiTypeAdapter adapter;
    /**
     * Set once a fetch has been started and cleared by both onSuccess and onFailure; onRefresh and
     * doLoadDataAgain do nothing while it is true.
     */
    protected boolean isLoadingData = false;
    /**
     * Backing list handed to the adapter by setItems and also read directly by the span lookup, so
     * both must refer to this same list. It holds category beans plus, while paging, a trailing
     * loading or end row.
     */
    List<Object> items = new ArrayList();
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected boolean canLoadMore = false;
    protected RecyclerView recyclerView;
    /**
     * Page index rather than an offset: doLoadDataAgain raises it by one and onRefresh resets it
     * to 0, and onSuccess treats 0 as the page that replaces the list.
     */
    private int page = 0;
    private int pagesize = 21;

    public static Fragment newInstance() {
        return new ImageCategoryFragment();
    }

    @Override
    public Object doInBackground(int requesetCode, String ex_type) throws HttpException {
        if (requesetCode == SealHttpAction.REQUEST_CODE_IMAGE_CATEGORY) {
            return this.action.getImageCategory(this.page, this.pagesize);
        }
        return null;
    }

    /**
     * Appends a loading row at once so the grid shows progress, then after a 100 ms delay on the
     * calling thread's looper advances the page by one and starts the fetch.
     */
    public void doLoadDataAgain() {
        if (!this.isLoadingData) {
            this.items.add(new LoadingBean());
            this.adapter.setItems(this.items);
            this.adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {

                @Override // java.lang.Runnable
                public void run() {
                    ImageCategoryFragment.this.page++;
                    ImageCategoryFragment.this.getData();
                    ImageCategoryFragment.this.isLoadingData = true;
                }
            }, 100);
        }
    }

    public void getData() {
        request(SealHttpAction.REQUEST_CODE_IMAGE_CATEGORY);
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
        this.recyclerView = findView(R.id.recycler_view);
        this.recyclerView.setHasFixedSize(true);
        this.swipeRefreshLayout = findView(R.id.refresh_layout);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        // Registers a binder for each row class that onSuccess and the paging methods put into
        // items.
        this.adapter = new MultiTypeAdapter();
        this.adapter.register(PicassoCategoryBean.class, new PicassoCategoryViewBinder());
        this.adapter.register(LoadingBean.class, new LoadingViewBinder());
        this.adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        RecyclerViewNoBugGridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Reads the fragment's list rather than the adapter's, so position must be valid
                // in items; e.g. with 21 categories and one loading row, position 21 spans 2
                // columns and positions 0 to 20 span 1 each.
                Object item = ImageCategoryFragment.this.items.get(position);
                // Loading rows span the whole width
                return ((item instanceof LoadingBean) || (item instanceof LoadingEndBean)) ? SPAN_COUNT : 1;
            }
        });
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    public void onFailure(int requesetCode, int errorType, Object errorobj) {
        try {
            this.isLoadingData = false;
            this.canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHideLoading() {
        // Posting to the view's queue applies the spinner change on the UI thread, whichever
        // callback calls this.
        this.swipeRefreshLayout.post(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                ImageCategoryFragment.this.swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        if (!this.isLoadingData) {
            onShowLoading();
            // Resetting page to 0 makes onSuccess clear the list before adding the fresh results.
            this.page = 0;
            getData();
            this.isLoadingData = true;
        }
    }

    public void onShowLoading() {
        this.swipeRefreshLayout.post(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                ImageCategoryFragment.this.swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Swaps a trailing loading row for an end row only when the list holds more than one item, so
     * a lone loading row stays as it is. canLoadMore is cleared in every case.
     */
    public void onShowNoMore() {
        if (this.items.size() > 1) {
            if (this.items.get(this.items.size() - 1) instanceof LoadingBean) {
                this.items.remove(this.items.size() - 1);
                this.items.add(new LoadingEndBean());
                this.adapter.notifyDataSetChanged();
            }
        }
        this.canLoadMore = false;
    }

    @Override
    public void onSuccess(int requesetCode, Object obj) {
        try {
            // Flags and spinner are reset before any parsing, so they are cleared even when the
            // body is malformed or msg is not success.
            this.isLoadingData = false;
            this.canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (obj != null && requesetCode == SealHttpAction.REQUEST_CODE_IMAGE_CATEGORY) {
            String res = (String) obj;
            try {
                JSONObject mainJson = new JSONObject(res);
                String message = mainJson.getString("msg");
                JSONObject jsonObject = mainJson.getJSONObject("res");
                // The clear happens before msg is checked, so a first-page response with any msg
                // empties the grid.
                if (this.page == 0) {
                    this.items.clear();
                    this.adapter.notifyDataSetChanged();
                }
                if ("success".equals(message)) {
                    JSONArray jsonArray = jsonObject.getJSONArray("category");
                    // On page 0 the list is already empty and stays so; on a later page
                    // onShowNoMore replaces the loading row with the end row.
                    if (jsonArray.length() == 0) {
                        onShowNoMore();
                        return;
                    }
                    // The loading row is removed only when the list has more than one item, so new
                    // categories go where it stood.
                    if (this.items.size() > 1) {
                        if (this.items.get(this.items.size() - 1) instanceof LoadingBean) {
                            this.items.remove(this.items.size() - 1);
                        }
                    }
                    // Categories are added in reverse order
                    for (int i = jsonArray.length() - 1; i >= 0; i--) {
                        // Each entry is parsed on its own: a missing key other than atime throws,
                        // skipping that entry while the rest are still added.
                        try {
                            JSONObject mainJsonitem = jsonArray.getJSONObject(i);
                            String count = mainJsonitem.getString("count");
                            String ename = mainJsonitem.getString("ename");
                            String rname = mainJsonitem.getString("rname");
                            String cover_temp = mainJsonitem.getString("cover_temp");
                            String name = mainJsonitem.getString("name");
                            String cover = mainJsonitem.getString("cover");
                            String rank = mainJsonitem.getString("rank");
                            String icover = mainJsonitem.getString("icover");
                            // atime is optional and defaults to an empty string.
                            String atime = "";
                            if (mainJsonitem.has("atime")) {
                                atime = mainJsonitem.getString("atime");
                            }
                            String type = mainJsonitem.getString("type");
                            String id = mainJsonitem.getString("id");
                            String picasso_cover = mainJsonitem.getString("picasso_cover");
                            PicassoCategoryBean picassoCategoryBean = new PicassoCategoryBean();
                            picassoCategoryBean.setCount(count);
                            picassoCategoryBean.setEname(ename);
                            picassoCategoryBean.setRname(rname);
                            picassoCategoryBean.setCoverTemp(cover_temp);
                            picassoCategoryBean.setName(name);
                            picassoCategoryBean.setCover(cover);
                            picassoCategoryBean.setRank(rank);
                            picassoCategoryBean.setIcover(icover);
                            picassoCategoryBean.setAtime(atime);
                            picassoCategoryBean.setType(type);
                            picassoCategoryBean.setId(id);
                            picassoCategoryBean.setPicassoCover(picasso_cover);
                            // Without ads, some categories are hidden
                            if (ZZApplication.isShowAd) {
                                this.items.add(picassoCategoryBean);
                            } else if (!name.contains("美女") && !name.contains("动漫") && !name.contains("游戏")) {
                                this.items.add(picassoCategoryBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The whole set is redrawn from the same list; canLoadMore becomes true only
                    // on this success path.
                    this.adapter.setItems(this.items);
                    this.adapter.notifyDataSetChanged();
                    this.canLoadMore = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
