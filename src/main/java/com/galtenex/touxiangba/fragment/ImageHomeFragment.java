/*
 * Fetches image entries of one type and shows them in a two-column grid that grows as the user
 * scrolls, with pull-to-refresh choosing a new random start. newInstance stores the type as a
 * string argument that initView parses before drawing the start offset. initData issues the first
 * request, doInBackground calls the HTTP action with type, page and pagesize, and onSuccess parses
 * the JSON string into PicassoImageBean rows. The scroll listener's onLoadMore hands off to
 * doLoadDataAgain when canLoadMore allows. onSuccess and onFailure reset the flags that guard
 * these paths, and the items list is shared by the adapter and the span lookup.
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

/**
 * Shows images of one type in a two-column grid, starting from a random page so each open or
 * refresh shows different results. Every fetch uses request code 1. isLoadingData blocks a second
 * request while one is pending. canLoadMore is true only after a page that returned entries or a
 * failed load-more.
 */
@SuppressLint("ValidFragment")
public class ImageHomeFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final int SPAN_COUNT = 2;
    protected MultiTypeAdapter adapter;
    Random random;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected boolean isLoadingData = false;
    List<Object> items = new ArrayList();
    int beforeItemsLength = 0;
    protected boolean canLoadMore = false;
    /**
     * Skip offset sent with each request; initView overwrites the initial 40 with a random start.
     */
    private int page = 40;
    /**
     * Offset of the first page since the last initView or refresh; onSuccess compares page to it
     * to decide whether a response replaces the list or appends to it.
     */
    private int pageInitValue = this.page;
    /**
     * Step added to page per load-more and subtracted again after a failed load-more.
     */
    private int pagesize = 20;
    /**
     * Parsed from the "type" argument and left at 0 when no arguments are set; type 4 draws its
     * start from a smaller range.
     */
    private int type = 0;

    /**
     * type travels as a string in the Bundle and is turned back into an int by Integer.parseInt in
     * initView.
     */
    public static Fragment newInstance(int type) {
        Fragment fragment = new ImageHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", String.valueOf(type));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object doInBackground(int requesetCode, String ex_type) throws HttpException {
        // Any other request code yields null, which onSuccess skips.
        if (requesetCode == SealHttpAction.REQUEST_CODE_IMAGE_HOME) {
            return this.action.getImageHome(this.type, this.page, this.pagesize);
        }
        return null;
    }

    /**
     * Appends a loading row, then after 100 ms on the calling thread's looper moves the offset
     * forward by pagesize and fetches. Does nothing while a fetch is pending.
     */
    public void doLoadDataAgain() {
        if (!this.isLoadingData) {
            this.items.add(new LoadingBean());
            this.adapter.setItems(this.items);
            this.adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {

                @Override // java.lang.Runnable
                public void run() {
                    // page is a skip offset: a start of 37 is followed by 57, then 77.
                    ImageHomeFragment.this.page += ImageHomeFragment.this.pagesize;
                    ImageHomeFragment.this.getData();
                    ImageHomeFragment.this.isLoadingData = true;
                }
            }, 100);
        }
    }

    public void getData() {
        request(SealHttpAction.REQUEST_CODE_IMAGE_HOME);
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
        // Without arguments type stays 0; a "type" value that is not a number makes parseInt throw
        // here.
        Bundle b = getArguments();
        if (b != null) {
            this.type = Integer.parseInt(b.getString("type"));
        }
        // Start at a random page
        this.random = new Random();
        // nextInt(200) gives 0 to 199 and type 4 gets 0 to 49; e.g. a draw of 120 makes the
        // requested offsets 120, 140, 160 and so on.
        this.page = this.random.nextInt(200);
        if (this.type == 4) {
            this.page = this.random.nextInt(50);
        }
        // Stored after the draw so the first response, for offset 120 in that example, clears the
        // list instead of appending.
        this.pageInitValue = this.page;
        this.recyclerView = findView(R.id.recycler_view);
        this.recyclerView.setHasFixedSize(true);
        this.swipeRefreshLayout = findView(R.id.refresh_layout);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.adapter = new MultiTypeAdapter();
        this.adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
        this.adapter.register(LoadingBean.class, new LoadingViewBinder());
        this.adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        RecyclerViewNoBugGridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Reads the fragment's list, so it must be the same list the adapter was given;
                // e.g. with 40 images and a loading row, position 40 spans 2 columns.
                Object item = ImageHomeFragment.this.items.get(position);
                // Loading rows span the whole width
                return ((item instanceof LoadingBean) || (item instanceof LoadingEndBean)) ? SPAN_COUNT : 1;
            }
        });
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // canLoadMore is cleared before the call, so scroll events during the 100 ms delay
                // and the fetch do not start another page.
                if (ImageHomeFragment.this.canLoadMore) {
                    ImageHomeFragment.this.canLoadMore = false;
                    ImageHomeFragment.this.doLoadDataAgain();
                }
            }
        });
    }

    @Override
    public void onFailure(int requesetCode, int errorType, Object errorObj) {
        // Clears both flags so pull-to-refresh can start again. A failed load-more drops its
        // loading row and steps page back, so the next scroll asks for the same page again.
        try {
            this.isLoadingData = false;
            this.canLoadMore = false;
            onHideLoading();
            // Only a load-more leaves a loading row at the end, so a failed first load or refresh
            // keeps page as it was; e.g. a failed fetch at 140 steps back to 120, and the next
            // scroll asks for 140 again.
            if (!this.items.isEmpty() && this.items.get(this.items.size() - 1) instanceof LoadingBean) {
                this.items.remove(this.items.size() - 1);
                this.adapter.notifyDataSetChanged();
                this.canLoadMore = true;
                this.page -= this.pagesize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHideLoading() {
        this.swipeRefreshLayout.post(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                ImageHomeFragment.this.swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        if (!this.isLoadingData) {
            onShowLoading();
            // A new start is drawn and stored as pageInitValue, so the response replaces the whole
            // list.
            this.page = this.random.nextInt(200);
            if (this.type == 4) {
                this.page = this.random.nextInt(50);
            }
            this.pageInitValue = this.page;
            getData();
            this.isLoadingData = true;
        }
    }

    public void onShowLoading() {
        this.swipeRefreshLayout.post(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                ImageHomeFragment.this.swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Swaps a trailing loading row for an end row only when the list holds more than one item.
     * canLoadMore stays false until a later successful page or a failed load-more sets it again.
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
            // Flags and spinner are reset before parsing, so they are cleared even when the body
            // is malformed or msg is not success.
            this.isLoadingData = false;
            this.canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (obj != null && requesetCode == SealHttpAction.REQUEST_CODE_IMAGE_HOME) {
            String res = (String) obj;
            try {
                JSONObject mainJson = new JSONObject(res);
                String message = mainJson.getString("msg");
                JSONObject jsonObject = mainJson.getJSONObject("res");
                // With a start of 37, the response for 37 replaces the list and the one for 57
                // appends.
                if (this.page == this.pageInitValue) {
                    this.items.clear();
                    this.adapter.notifyDataSetChanged();
                }
                // For a first page the list is already cleared at this point, whatever msg holds.
                if ("success".equals(message)) {
                    JSONArray jsonArray = jsonObject.getJSONArray("vertical");
                    // An offset past the end gives an empty array: for a later page the loading
                    // row becomes an end row, and a first page leaves the grid empty.
                    if (jsonArray.length() == 0) {
                        onShowNoMore();
                        return;
                    }
                    // The loading row is removed only when the list has more than one item, so
                    // this page's images go where it stood.
                    if (this.items.size() > 1) {
                        if (this.items.get(this.items.size() - 1) instanceof LoadingBean) {
                            this.items.remove(this.items.size() - 1);
                        }
                    }
                    int i = 0;
                    // Size before this page's entries are added; e.g. 40 images and a removed
                    // loading row give 40.
                    this.beforeItemsLength = this.items.size();
                    while (i < jsonArray.length()) {
                        try {
                            // Unused keys are still read so that entries lacking them are skipped
                            JSONObject mainJsonitem = jsonArray.getJSONObject(i);
                            String views = mainJsonitem.getString("views");
                            String ncos = mainJsonitem.getString("ncos");
                            String rank = mainJsonitem.getString("rank");
                            String source_type = mainJsonitem.getString("source_type");
                            mainJsonitem.getJSONArray("tag").toString();
                            String wp = mainJsonitem.getString("wp");
                            mainJsonitem.getString("xr");
                            mainJsonitem.getString("cr");
                            String favs = mainJsonitem.getString("favs");
                            String atime = mainJsonitem.getString("atime");
                            String id = mainJsonitem.getString("id");
                            mainJsonitem.getString("desc");
                            String thumb = mainJsonitem.getString("thumb");
                            String img = mainJsonitem.getString("img");
                            // cid is kept as the array's JSON text, so the category check below is
                            // a substring match on that text.
                            String cid = mainJsonitem.getJSONArray("cid").toString();
                            mainJsonitem.getJSONArray("url").toString();
                            String rule = mainJsonitem.getString("rule");
                            String preview = mainJsonitem.getString("preview");
                            mainJsonitem.getString("store");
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
                            // Without ads, images of some categories are hidden
                            if (ZZApplication.isShowAd) {
                                this.items.add(picassoImageBean);
                            } else if (cid.contains("4e4d610cdf714d2966000000") || cid.contains("4e4d610cdf714d2966000003")) {
                            } else {
                                // Entries whose cid text includes either listed id are left out;
                                // the rest are added in server order, one grid cell each.
                                this.items.add(picassoImageBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        i++;
                    }
                    // The same list is passed again and the whole set redrawn.
                    this.adapter.setItems(this.items);
                    this.adapter.notifyDataSetChanged();
                    // Paging is re-enabled here, after a success with at least one entry.
                    this.canLoadMore = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
