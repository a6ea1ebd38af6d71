/*
 * Shows a two-column grid of images fetched one page at a time, with pull-to-refresh restarting at
 * page 0 and scrolling near the end fetching the next page. initData issues the first request. The
 * request code is matched by doInBackground, which fetches the reply, and by onSuccess, which
 * parses it into the items list and redraws the adapter. isLoadingData blocks a second request
 * while one is pending. canLoadMore is set only after a page is parsed, so scrolling starts one
 * load per reply. A trailing LoadingBean row marks a pending load-more and is swapped for a
 * LoadingEndBean when no pages remain.
 */
package com.galtenex.touxiangba.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtenex.touxiangba.R;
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

@SuppressLint("ValidFragment")
public class ImageHorizontalFragment extends BaseAsyncLazyFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	protected MultiTypeAdapter adapter;

	/**
	 * Set true only after a page is parsed; the scroll listener clears it before loading, so a
	 * burst of scroll events starts one load.
	 */
	protected boolean canLoadMore = false;
	private static final int SPAN_COUNT = 2;
	/**
	 * Raised when a request is issued and lowered in onSuccess or onFailure; doLoadDataAgain and
	 * onRefresh return early while it is set.
	 */
	protected boolean isLoadingData = false;
	protected RecyclerView recyclerView;
	protected SwipeRefreshLayout swipeRefreshLayout;
	public static Fragment newInstance() {
		return new ImageHorizontalFragment();
	}

	/**
	 * Backing list for both the adapter and the span lookup: image rows plus a trailing
	 * LoadingBean or LoadingEndBean marker.
	 */
	List<Object> items = new ArrayList<>();
	/**
	 * Zero-based page number sent with each request; a reply for page 0 replaces the list, later
	 * pages append.
	 */
	private int page = 0;
	private int pagesize = 20;

	@Override
	public Object doInBackground(int what, String url) throws HttpException {
		Object stringObject = null;

		// 获取列表
		if (what == SealHttpAction.REQUEST_CODE_IMAGE_HORIZONTAL) {
			stringObject = action.getHorizontalImage(page, pagesize);

		}
		return stringObject;
	}

	Random random;

	/**
	 * Adds the loading row at once, then after 100 ms advances page and requests it. isLoadingData
	 * is raised only inside the delayed runnable, so in that window it is the scroll listener
	 * clearing canLoadMore that keeps a second call out.
	 */
	public void doLoadDataAgain() {
		if (isLoadingData)
			return;
		// 加载中
		items.add(new LoadingBean());
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 加载下一页
				page++;
				getData();
				isLoadingData = true;
			}
		}, 100);

	}

	public void getData() {
		request(SealHttpAction.REQUEST_CODE_IMAGE_HORIZONTAL);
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
		recyclerView = findView(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		swipeRefreshLayout = findView(R.id.refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);
		adapter = new MultiTypeAdapter();

		adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
		adapter.register(LoadingBean.class, new LoadingViewBinder());
		adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
		// Loading and end markers take both columns so they get a row of their own; each image
		// takes one cell, e.g. [img, img, img, LoadingBean] lays out as two image rows then one
		// full-width marker row.
		GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(
				this.getActivity(), SPAN_COUNT);
		gridLayoutManager
				.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						Object object = items.get(position);
						if (object instanceof LoadingBean
								|| object instanceof LoadingEndBean)
							return SPAN_COUNT;
						return 1;
					}
				});
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setAdapter(adapter);
		// 此处实现加载更多
		recyclerView.addOnScrollListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// 可以加载更多下一页
				if (canLoadMore) {
					canLoadMore = false;
					doLoadDataAgain();
				}
			}
		});
	}

	@Override
	public void onFailure(int what, int errorCode, Object message) {
		try {
			isLoadingData = false;
			canLoadMore = false;
			onHideLoading();
			// A failed load-more drops its loading row; the next scroll asks for the same page again.
			if (!items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
				items.remove(items.size() - 1);
				adapter.notifyDataSetChanged();
				canLoadMore = true;
				page--;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * View.post runs setRefreshing on the UI thread after pending work in the view's queue.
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
		if (isLoadingData) return;
		// 正在获取数据...
		onShowLoading();
		// 加载第一页
		page = 0;
		getData();
		isLoadingData = true;
	}

	public void onShowLoading() {
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
			}
		});
	}

	/**
	 * Turns a trailing loading row into the end row; the size > 1 check leaves a list holding only
	 * the loading row unchanged. canLoadMore stays false, so scrolling starts nothing more.
	 */
	public void onShowNoMore() {
		if (items.size() > 1
				&& items.get(items.size() - 1) instanceof LoadingBean) {
			items.remove(items.size() - 1);
			items.add(new LoadingEndBean());
			adapter.notifyDataSetChanged();
		}
		// 不可以加载更多
		canLoadMore = false;
	}

	@Override
	public void onSuccess(int what, Object message) {
		// 隐藏“刷新”
		try {
			isLoadingData = false;
			canLoadMore = false;
			onHideLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (message == null)
			return;
		// 获取列表


		if (what == SealHttpAction.REQUEST_CODE_IMAGE_HORIZONTAL) {
			String json = (String) message;
			try {
				JSONObject rootJson = new JSONObject(json);
				// 结果代码
				String code = rootJson.getString("code");
				// 结果数据

				JSONObject dataObject =rootJson.getJSONObject("data");


				// 判断 如果是首页第1页，先清空数据；如果是分页，就在后面追加数据
				if (page == 0) {
					items.clear();
					adapter.notifyDataSetChanged();
				}
				// The page-0 clear happens before this check, so a page-0 reply with a code other
				// than "0" leaves an empty grid.
				if ("0".equals(code)) {
					// Page 4 counts as the end: its list is not parsed and the loading row becomes
					// the end row, so pages 0 to 3 are the ones shown.
					JSONArray infos = dataObject.getJSONArray("list");
					// 没有分页了（已经到了尽头）
					if (page == 4) {
						onShowNoMore();
					} else {
						// 删除加载更多标识
						if (items.size() > 1
								&& items.get(items.size() - 1) instanceof LoadingBean) {
							items.remove(items.size() - 1);
						}

						// 解析数据列表
						for (int i = 0; i < infos.length(); i++) {
							try {
								JSONObject jsonObject = infos.getJSONObject(i);

								// getString throws if id or sourceUrl is missing, and the inner
								// catch then skips only that entry.
								String id = jsonObject.getString("id");
								String sourceUrl = jsonObject.getString("sourceUrl");

								PicassoImageBean bean = new PicassoImageBean();
								bean.setId(id);
								bean.setImg(sourceUrl);
									items.add(bean);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						adapter.setItems(items);
						adapter.notifyDataSetChanged();
						// Set only after a page is parsed, so the next scroll can fetch page + 1.
						canLoadMore = true;

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
