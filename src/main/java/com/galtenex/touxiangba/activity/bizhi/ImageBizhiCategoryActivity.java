/*
 * Shows the wallpaper categories in a two-column grid from a single request for page 0 with
 * pagesize 21. getData sends the request through BaseActivity, doInBackground maps it to
 * getImageCategory, and onSuccess rebuilds the shared items list that the adapter and the span
 * lookup both read. Pull-to-refresh resets page to 0, so each successful reply replaces the grid,
 * and scrolling to the end does not fetch more. Categories are added in reverse order of the
 * server's array.
 */
package com.galtenex.touxiangba.activity.bizhi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.galtenex.touxiangba.activity.BaseActivity;
import com.galtenex.touxiangba.adapter.multitype.MultiTypeAdapter;
import com.galtenex.touxiangba.adapter.multitype.OnLoadMoreListener;
import com.galtenex.touxiangba.util.StatusBarCompat;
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

public class ImageBizhiCategoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	protected RecyclerView recyclerView;
	protected MultiTypeAdapter adapter;
	protected SwipeRefreshLayout swipeRefreshLayout;
	private ImageView mBack;
	private TextView tvTitle;
	
	/**
	 * The same list is given to the adapter with setItems and read by the span lookup, so each
	 * change must be followed by a notify call.
	 */
	List<Object> items = new ArrayList<>();
	
	protected boolean canLoadMore = false;
	
	protected boolean isLoadingData = false;
	
	private static final int SPAN_COUNT = 2;// 一行2个
	
	/**
	 * Sent with each request; onRefresh resets it to 0, and a reply for page 0 replaces the whole
	 * list.
	 */
	private int page = 0;
	/**
	 * Number of categories asked for in each request.
	 */
	private int pagesize = 21;
	
	public static void start(Context context) {
		Intent starter = new Intent(context, ImageBizhiCategoryActivity.class);
		starter.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ZZApplication.getInstance().finishAll();
		context.startActivity(starter);
	}
	
	@Override
	@SuppressLint("WrongViewCast")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi);
		
		ZZApplication.getInstance().addActivity(this);
		
		setHeadVisibility(View.GONE);
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
		StatusBarCompat.changeToLightStatusBar(this);
		
		mBack = findViewById(R.id.mBack);
		mBack.setOnClickListener(this);
		tvTitle = findViewById(R.id.tvTitle);
		tvTitle.setText("图片壁纸分类");
		
		recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);

		swipeRefreshLayout = findViewById(R.id.refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);

		adapter = new MultiTypeAdapter();
		adapter.register(PicassoCategoryBean.class, new PicassoCategoryViewBinder());
		adapter.register(LoadingBean.class, new LoadingViewBinder());
		adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
		GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
		// The loading and end footers take a whole row, while each category takes one of the two
		// cells.
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				Object item = items.get(position);
				return (item instanceof LoadingBean || item instanceof LoadingEndBean)
						? SPAN_COUNT : 1;
			}
		});
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// 分类列表不加载更多
			}
		});
		
		// First fetch for page 0; its onSuccess clears the list and fills the grid.
		getData();
	}

	public void doLoadDataAgain() {
		if (!isLoadingData) {
			items.add(new LoadingBean());
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
			//添加一个延时模拟加载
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
		request(SealHttpAction.REQUEST_CODE_IMAGE_CATEGORY);
	}

	@Override
	public void onRefresh() {
		// Ignored while a request is in flight; otherwise it shows the spinner and asks for page 0
		// again, so the reply replaces the list.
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

	public void onHideLoading() {
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	/**
	 * 显示底部显示没有更多view
	 */
	public void onShowNoMore() {
		// The footer is swapped for the end view only when rows sit above it and it is last in the
		// list.
		if (items.size() > 1) {
			if (items.get(items.size() - 1) instanceof LoadingBean) {
				items.remove(items.size() - 1);
				items.add(new LoadingEndBean());
				adapter.notifyDataSetChanged();
			}
		}

		//且设置为没有更多数据，不可加载更多了
		canLoadMore = false;
	}
	@Override
	public Object doInBackground(int requestCode, String id) throws HttpException {
		switch (requestCode) {
		case SealHttpAction.REQUEST_CODE_IMAGE_CATEGORY:
			// Any other code returns null, which onSuccess treats as nothing to show.
			return action.getImageCategory(page, pagesize);
		default:
			break;
		}
		return null;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// Both flags are reset before the result is checked, so even a null or malformed reply
		// ends the loading state.
		try {
			isLoadingData = false;
			canLoadMore = false;
			onHideLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result == null) {
			return;
		}
		
		switch (requestCode) {
		case SealHttpAction.REQUEST_CODE_IMAGE_CATEGORY:
			String stxt = (String) result;
			try {
				JSONObject jsonObject = new JSONObject(stxt);
				String msg = jsonObject.getString("msg");
				JSONObject resJsonObject = jsonObject.getJSONObject("res");
				
				// The clear runs before the msg check, so a page-0 reply whose msg is not success
				// still empties the grid.
				if (page == 0) {
					items.clear();
					adapter.notifyDataSetChanged();
				}
				
				if (!"success".equals(msg)) {
					return;
				}
				
				JSONArray category = resJsonObject.getJSONArray("category");//分类
				
				// An empty category array shows the end footer if one is in place and leaves the
				// grid with whatever items remain.
				if (category.length() == 0) {
					onShowNoMore();
					return;
				}
				
				if (items.size() > 1) {
					if (items.get(items.size() - 1) instanceof LoadingBean) {
						items.remove(items.size() - 1);
					}
				}
				
				// 倒序添加分类
				for (int i = category.length() - 1; i >= 0 ; i--) {
					try {
						JSONObject row = category.getJSONObject(i); 
						String count = row.getString("count");
						String ename = row.getString("ename");
						String rname = row.getString("rname");
						String cover_temp = row.getString("cover_temp");
						String name = row.getString("name");
						String cover = row.getString("cover");
						String rank = row.getString("rank");
						String icover = row.getString("icover");
						// atime is optional: a row without it gets an empty string. A missing
						// value for any other key read here throws, and only that row is skipped.
						String atime = "";
						if (row.has("atime")) {
							 atime = row.getString("atime");
						}
						String type = row.getString("type");
						String id =  row.getString("id");
						String picasso_cover = row.getString("picasso_cover");
						
						
						PicassoCategoryBean bean = new PicassoCategoryBean();
						bean.setCount(count);
						bean.setEname(ename);
						bean.setRname(rname);
						bean.setCoverTemp(cover_temp);
						bean.setName(name);
						bean.setCover(cover);
						bean.setRank(rank);
						bean.setIcover(icover);
						bean.setAtime(atime);
						bean.setType(type);
						bean.setId(id);
						bean.setPicassoCover(picasso_cover);
						
						items.add(bean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// The whole list is handed over again and redrawn, since rows were both removed
				// and added above.
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
				
				canLoadMore = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(int requestCode, int errorCode, Object result) {
		// A failure only stops the spinner and clears the flags; the categories already shown stay
		// on screen until the user pulls to refresh.
		try {
			isLoadingData = false;
			canLoadMore = false;
			onHideLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The back button closes only this screen.
		switch (v.getId()) {
		case R.id.mBack:
			finish();
			break;

		default:
			break;
		}
	}
}
