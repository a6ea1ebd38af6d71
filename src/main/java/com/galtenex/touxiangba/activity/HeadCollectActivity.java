/*
 * Lists the avatars saved as favourites in a local database, as a two-column grid. Each onResume
 * calls getData, which builds a DBHelper, reads getHeads, and refills the shared items list that
 * the adapter shows and the span lookup reads. An empty result shows the no-data view instead.
 * Nothing here pages or fetches from the network, and items only ever hold HeadImageBean rows.
 */
package com.galtenex.touxiangba.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.galtenex.touxiangba.util.local.DBHelper;
import com.galtenex.touxiangba.widget.RecyclerViewNoBugGridLayoutManager;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class HeadCollectActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Shared by the adapter, through setItems, and the span lookup, which indexes it by position.
     */
    List<Object> items = new ArrayList<>();
    private ImageView iv_back;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    private View ll_no_data_show;
    /**
     * Replaced with a new DBHelper on each getData.
     */
    private DBHelper dbHelper;
    private static final int SPAN_COUNT = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_multi_title);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE); //隐藏头部
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.rl_title);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.transparentStatusBar();
        immersionBar.init();
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        // Empty-state view, shown when the database has no saved heads.
        ll_no_data_show = findViewById(R.id.ll_no_data_show);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        adapter = new MultiTypeAdapter();
        adapter.register(HeadImageBean.class, new HeadImageViewBinder());
        adapter.register(LoadingBean.class,new LoadingViewBinder());
        adapter.register(LoadingEndBean.class,new LoadingEndViewBinder());


        GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every item here is a HeadImageBean, so this always returns 1.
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

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate does not load, so this call also makes the first load, since onResume follows
        // onCreate.
        getData();
    }
    /**
     * Reloads the list on every resume, so a favourite removed in the detail screen disappears.
     */
    public void getData(){
        dbHelper = new DBHelper(this);
        List<HeadImageBean> list = dbHelper.getHeads();
        // Cleared and notified first, so a reload never duplicates rows and removed favourites
        // drop out.
        items.clear();
        adapter.notifyDataSetChanged();
        // When the list is empty, setItems is skipped; the adapter keeps the now-empty items list
        // only if an earlier load gave it.
        if(list.size()>0){
            for(HeadImageBean bean:list){
                items.add(bean);
            }
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // Hidden again when favourites return, e.g. after one is added in the detail screen
            // and the user comes back.
            ll_no_data_show.setVisibility(View.GONE);
        }else{
            ll_no_data_show.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button uses this listener.
        if(v.getId() == R.id.iv_back){
            finish();
        }
    }
}
