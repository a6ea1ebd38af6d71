/*
 * Shows a two-column grid of wallpaper images fetched from the server page by page, starting at a
 * random offset. getData sends a request through BaseActivity, doInBackground turns it into
 * getImageHome with the current type, page and pagesize, and onSuccess or onFailure then update
 * the shared items list that both the adapter and the span lookup read. Pull-to-refresh draws a
 * new random start and replaces the list, while scrolling to the end adds a loading footer and
 * fetches the next pagesize rows. The flags isLoadingData and canLoadMore decide when a refresh or
 * a load-more may start.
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

public class ImageBizhiActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	protected RecyclerView recyclerView;
	protected MultiTypeAdapter adapter;
	protected SwipeRefreshLayout swipeRefreshLayout;
	private ImageView mBack;
	private TextView tvTitle;
	
	// 创建一个Handler对象
	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * The same list instance is handed to the adapter with setItems and is read by the span
	 * lookup, so every change to it must be followed by a notify call before the grid next lays
	 * out.
	 */
	List<Object> items = new ArrayList<>();
	
	/**
	 * The scroll listener reads this to decide whether to fetch more; it is true only after a
	 * non-empty page has been appended or a failed load-more has been rolled back.
	 */
	protected boolean canLoadMore = false;
	
	/**
	 * Set once refresh or load-more sends a request, and cleared by onSuccess and onFailure; both
	 * entry points do nothing while it is true.
	 */
	protected boolean isLoadingData = false;
	
	int beforeItemsLength = 0;
	
	private static final int SPAN_COUNT = 2;
	
	private static final int LIST_ITEM_COUNT = 30;
	private static final int AD_POSITION = 3;//开始广告插入位置
	/**
	 * Overwritten in onCreate with a random start, and each load-more adds pagesize, so a start of
	 * 37 gives requests at 37, 57, 77 and so on.
	 */
	private int page = 40;
	/**
	 * Start value of the current batch; onSuccess treats a response whose page equals it as the
	 * first page and clears the list before adding rows.
	 */
	private int pageInitValue = 40;
	/**
	 * Sent as the count for each request, and also the step by which page moves forward on
	 * load-more and back on a failed load-more.
	 */
	private int pagesize = 20;
	private int type = 0;
	
	Random random;
	
	/**
	 * finishAll runs before the new activity is started. It registers itself through addActivity
	 * in onCreate.
	 */
	public static void start(Context context) {
		Intent starter = new Intent(context, ImageBizhiActivity.class);
		starter.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ZZApplication.getInstance().finishAll();
		context.startActivity(starter);
	}
	
	@SuppressLint("WrongViewCast")
	@Override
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
		tvTitle.setText("图片壁纸");
		
		random = new Random();
		// nextInt(200) gives a start in 0..199, so each opening of the screen begins at a
		// different place in the server's list.
		page = random.nextInt(200);
		if (type == 4) {
    	    //类型4使用更小的随机页码范围
    	    page = random.nextInt(50);
        }
		pageInitValue = page;

		recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);

		swipeRefreshLayout = findViewById(R.id.refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);


		adapter = new MultiTypeAdapter();
		adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
		adapter.register(LoadingBean.class, new LoadingViewBinder());
		adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
		// The span lookup below gives the loading and end footers a whole row, while each image
		// takes one of the SPAN_COUNT cells.
		GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Reads the same items list the adapter shows, so position is in range only while
				// list changes and adapter notifications stay together.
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
				if (canLoadMore) {
					// Cleared before loading so repeated callbacks queue only one load. Only a
					// non-empty page in onSuccess, or a failed load-more, sets it true again.
					canLoadMore = false;
					doLoadDataAgain();
				}
			}
		});
		
		getData();
	}

	/**
	 * Adds a LoadingBean footer at once so progress shows at the bottom, then after 100 ms moves
	 * page forward by pagesize and sends the request.
	 */
	public void doLoadDataAgain() {
		if (!isLoadingData) {
			items.add(new LoadingBean());
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
			//添加一个延时模拟加载
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					page += pagesize;
					getData();
					isLoadingData = true;
				}
			}, 100);
		}
	}

	/**
	 * Only the request code is sent; doInBackground reads type, page and pagesize when it runs, so
	 * page must already hold the wanted value.
	 */
	public void getData() {
		request(SealHttpAction.REQUEST_CODE_IMAGE_HOME);
	}

	@Override
	public void onRefresh() {
		// Ignored while a request is in flight; otherwise it shows the spinner, draws a new random
		// start and records it in pageInitValue so the response replaces the list rather than
		// extending it.
		if (!isLoadingData) {
			onShowLoading();
			page = random.nextInt(200);
			if (type == 4) {
	    	    //类型4使用更小的随机页码范围
	    	    page = random.nextInt(50);
	        }
			pageInitValue = page;
			getData();
			isLoadingData = true;
		}
	}

	public void onShowLoading() {
		// Posting runs the spinner change on the UI thread through the view's message queue,
		// whichever path calls this.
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
	 * 显示底部显示没有了view
	 */
	public void onShowNoMore() {
		// The swap needs more than one item with a LoadingBean last, so a list holding only the
		// footer is left as it is.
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
		case SealHttpAction.REQUEST_CODE_IMAGE_HOME:
			// Any other code returns null, which onSuccess treats as nothing to show.
			return action.getImageHome(type, page, pagesize);
		default:
			break;
		}
		return null;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// Both flags are reset before the result is checked, so even a null or malformed response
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
		case SealHttpAction.REQUEST_CODE_IMAGE_HOME:
			String stxt = (String) result;
			try {
				JSONObject jsonObject = new JSONObject(stxt);
				String msg = jsonObject.getString("msg");
				JSONObject resJsonObject = jsonObject.getJSONObject("res");
				
				// This runs before the msg check, so a first-page reply whose msg is not success
				// still empties the grid. Example: refresh draws 37; the reply for page 37 clears
				// the list, while a later reply for page 57 is appended.
				if (page == pageInitValue) {
					items.clear();
					adapter.notifyDataSetChanged();
				}
				
				if (!"success".equals(msg)) {
					return;
				}
				
				JSONArray vertical = resJsonObject.getJSONArray("vertical");//竖图
				
				// An empty page ends paging: the footer becomes the end view and canLoadMore stays
				// false, so scrolling no longer fetches.
				if (vertical.length() == 0) {
					onShowNoMore();
					return;
				}
				
				if (items.size() > 1) {
					if (items.get(items.size() - 1) instanceof LoadingBean) {
						items.remove(items.size() - 1);
					}
				}
				
				beforeItemsLength = items.size();
				
				// Each row is parsed in its own try, so a row missing any key read here is skipped
				// and the rest are still added. This includes keys whose values are not copied
				// into the bean, because getString and getJSONArray throw on a missing key.
				for (int i = 0; i < vertical.length(); i++) {
					try {
						JSONObject row = vertical.getJSONObject(i);
						
						String views = row.getString("views");
						String ncos = row.getString("ncos");
						String rank = row.getString("rank");
						String source_type = row.getString("source_type");
						String tag = row.getJSONArray("tag").toString();
						String wp = row.getString("wp");
						String xr = row.getString("xr");
						String cr = row.getString("cr");
						String favs = row.getString("favs");
						String atime = row.getString("atime");
						String id = row.getString("id");
						String desc = row.getString("desc");
						String thumb = row.getString("thumb");
						String img = row.getString("img");
						String cid = row.getJSONArray("cid").toString();
						String url = row.getJSONArray("url").toString();
						String rule = row.getString("rule");
						String preview = row.getString("preview");
						String store = row.getString("store");
						
						PicassoImageBean bean = new PicassoImageBean();
						bean.setViews(views);
						bean.setNcos(ncos);
						bean.setRank(rank);
						bean.setSourceType(source_type);
						bean.setWp(wp);
						bean.setFavs(favs);
						bean.setAtime(atime);
						bean.setId(id);
						bean.setThumb(thumb);
						bean.setImg(img);
						bean.setCid(cid);
						bean.setRule(rule);
						bean.setPreview(preview);
						
						items.add(bean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
				
				// Here paging is re-enabled only after a non-empty page has been appended.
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
		try {
			isLoadingData = false;
			canLoadMore = false;
			onHideLoading();
			// A failed load-more drops its LoadingBean footer and steps page back, so the next
			// scroll to the end asks for the same page again.
			if (!items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
				items.remove(items.size() - 1);
				adapter.notifyDataSetChanged();
				canLoadMore = true;
				page -= pagesize;
			}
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
