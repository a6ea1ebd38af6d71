/*
 * Searches video wallpapers and shows them in a two-column grid that refreshes on pull and loads
 * more on scroll. The shared items list holds result rows plus an optional trailing loading or end
 * marker row, and the adapter renders it. page advances by pagesize from a random start, and
 * pageInitValue marks that start so the first response of a run replaces the list while later ones
 * append. The flags isLoadingData and canLoadMore coordinate refresh, scroll-triggered loads and
 * the two response handlers. onSuccess parses the JSON reply into VideowpBean rows.
 */
package com.galtenex.touxiangba.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.galtenex.touxiangba.util.entity.VideowpBean;
import com.galtenex.touxiangba.util.entity.VideowpViewBinder;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.RecyclerViewNoBugGridLayoutManager;
import com.gyf.immersionbar.ImmersionBar;
import com.ls.videowallpaper.VideoWallpaper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideowpSearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    /**
     * Gates the scroll listener. Every response first clears it, and it becomes true again only
     * after a page with results or a failed load-more.
     */
    protected boolean canLoadMore = false;
    /**
     * Blocks a second refresh or load-more while a request is outstanding. Both response handlers
     * clear it.
     */
    protected boolean isLoadingData = false;
    protected MultiTypeAdapter adapter ;
    List<Object> items = new ArrayList<>();
    private static final int SPAN_COUNT = 2;
    /**
     * Advances by pagesize per load rather than by one. pageInitValue holds the start of the
     * current run.
     */
    private int page = 40;
    private int pageInitValue = 40;
    private int pagesize = 20;
    private VideoWallpaper mVideoWallpaper = new VideoWallpaper();
    private EditText et_search;
    private ImageView iv_back;
    /**
     * Replaced in onCreate before the first request, and later by the trimmed search text.
     */
    private String key = "美女";
    @Override
    public Object doInBackground(int requstCode, String id) throws HttpException {
        Object res = null;
        switch (requstCode){
            case SealHttpAction.REQUEST_CODE_VIDEO_SEARCH:
                res = action.searchVideos(key,page,pagesize);
                break;
        }
        return res;
    }
    public void doLoadDataAgain() {
        if (isLoadingData) {return;}
        // The loading row is appended at once so the grid shows progress, and the request follows
        // 100 ms later.
        items.add(new LoadingBean());
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                // For example, a run starting at 37 requests 37 first, then 57, then 77.
                page = page + pagesize  ;
                getData();isLoadingData = true;
            }
        }, 100);
    }
    public void getData() {
        request(SealHttpAction.REQUEST_CODE_VIDEO_SEARCH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videowp_search_multi);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.rl_title);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.transparentStatusBar();
        immersionBar.init();

        // Random start in 0 to 199, so each visit begins at a different point in the results.
        // pageInitValue records it so onSuccess can recognise the first response.
        page = new Random().nextInt(200);
        pageInitValue = page ;
        key = "风景";
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_search = findViewById(R.id.et_search);
        et_search.setInputType(InputType.TYPE_CLASS_TEXT);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // A search runs on the keyboard action (no KeyEvent) or an Enter key press. Returning false
                // leaves the rest of the handling to the editor.
                if (actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        ) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            View focusView = new View(VideowpSearchActivity.this);
                            ViewGroup rootViewGroup =  (ViewGroup) getWindow().getDecorView();
                            ViewGroup linearLayout = (ViewGroup) rootViewGroup.getChildAt(0);
                            linearLayout.addView(focusView);
                            imm.hideSoftInputFromWindow(
                                    v.getWindowToken(), 0);

                        }
                        // The trimmed text becomes the key. onRefresh then restarts from a new
                        // random offset, but it does nothing while a load is in flight.
                        key = et_search.getText().toString().trim();
                        onRefresh();
                    }
                    return false;
                }

                return false;
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();

        adapter.register(VideowpBean.class, new VideowpViewBinder(mVideoWallpaper));
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager lm = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Result rows take one of the two columns, and loading and end rows span both. A
                // position outside items falls into the catch and gets one column.
                int type = 1;
                try {
                    Object obj = items.get(position);
                    type = 1;
                    // loading rows take the full width
                    if (obj instanceof LoadingBean || obj instanceof LoadingEndBean) {
                        type = SPAN_COUNT;
                    }
                } catch (Exception e) {
                }
                return type;
            }
        });

        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(this.adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The flag is cleared first, so repeated scroll callbacks start only one load. It
                // becomes true again after a page with results or a failed load-more.
                if (canLoadMore) {
                    canLoadMore=false;
                    doLoadDataAgain();
                }
            }
        });
        // Initial search with the key set above. The first response clears the list because page
        // still equals pageInitValue.
        getData();
    }

    @Override
    public void onFailure(int requstCode, int httpCode, Object result) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
            // A failed load-more drops its loading row; the next scroll asks for the same page again.
            if (!items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                adapter.notifyDataSetChanged();
                canLoadMore = true;
                // For example, with a start of 37, a failed load at 57 sets page back to 37, and
                // the next load-more adds 20 and requests 57 again.
                page = page - pagesize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onHideLoading(){
        // Posted to the view, so the spinner change runs on the UI thread after the current work.
        this.swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Ignored while a request is outstanding, so a pull during a load-more does not start a
        // second request.
        if (isLoadingData) { return;}
        onShowLoading();
        page = new Random().nextInt(200);
        pageInitValue = page ;
        // Emptying the list removes any loading or end row too. The first response of the new run
        // fills it again.
        items.clear();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        getData();
        isLoadingData = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hands the current list to ZZApplication each time the screen returns to the foreground,
        // as onSuccess does after every page with results.
        ZZApplication.setItems(items);
    }

    public void onShowLoading(){
        this.swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    public void onShowNoMore(){
        // Requires more than one row, so a lone loading row is left in place. Otherwise the end
        // row replaces the loading row, and canLoadMore stays false so scrolling starts no further
        // loads.
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }

    @Override
    public void onSuccess(int requstCode, Object result) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == result) {
            return;
        }
        switch (requstCode){
            case SealHttpAction.REQUEST_CODE_VIDEO_SEARCH:
                String jsonStr = (String)result;
                try {
                    JSONObject obj = new JSONObject(jsonStr);
                    int code = obj.getInt("code");
                    // Only the first response of a run (initial load or refresh) clears the list,
                    // and load-more responses append. This runs before the code check, so a first
                    // page with a non-zero code still empties the list.
                    if ( page == pageInitValue ) {
                        items.clear();
                    }

                    if (code ==0) {
                        JSONArray datas = obj.getJSONArray("res");
                        // An empty array means the results are exhausted for this key.
                        if (datas.length() ==0 ) {
                            onShowNoMore();
                        }else{
                        // Drops the trailing loading row before appending, so the new rows follow
                        // the earlier results directly.
                        if (items.size() > 1 &&
                                items.get(items.size() - 1) instanceof LoadingBean) {
                            items.remove(items.size() - 1);
                        }
                        for (int i = 0; i < datas.length(); i++) {
                            // Each row is parsed in its own try. A row missing any field makes
                            // getString throw, so only that row is skipped and the rest still
                            // load.
                            try {
                                JSONObject row = datas.getJSONObject(i);
                                VideowpBean itemData = new VideowpBean();
                                itemData.setTag(row.getString("tag"));
                                itemData.setVideo(row.getString("video"));
                                itemData.setDuration(row.getString("duration"));
                                itemData.setFavnum(row.getString("favnum"));
                                itemData.setCategory(row.getString("category"));
                                itemData.setImg(row.getString("img"));
                                // The nested user object is stored as its JSON text.
                                itemData.setUser(row.getJSONObject("user").toString());

                                itemData.setId(row.getString("id"));
                                itemData.setViewVideo(row.getString("view_video"));
                                itemData.setNickname(row.getString("name"));
                                items.add(itemData);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        ZZApplication.setItems(items);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        // Only a page with results re-enables load-more. An empty page or a
                        // non-zero code leaves it off.
                        canLoadMore = true;
                    }
                }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

        }
    }
}
