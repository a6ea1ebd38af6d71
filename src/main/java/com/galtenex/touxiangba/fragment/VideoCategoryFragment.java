/*
 * Shows the video categories as a two-column grid, fetched in one request under code 2 on first
 * load and on pull-to-refresh. The scroll listener is empty, so scrolling never calls
 * doLoadDataAgain; while nothing else calls it, page stays 0 and every parsed reply replaces the
 * whole list. onSuccess turns the reply into VideoCategoryBean rows, leaving out some named
 * categories when ZZApplication.isShowAd is false. onFailure only resets the flags and spinner.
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
import com.galtenex.touxiangba.util.entity.VideoCategoryBean;
import com.galtenex.touxiangba.util.entity.VideoCategoryViewBinder;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class VideoCategoryFragment extends BaseAsyncLazyFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	protected MultiTypeAdapter adapter;
	protected boolean canLoadMore = false;
	private static final int SPAN_COUNT = 2;
	protected boolean isLoadingData = false;
	protected RecyclerView recyclerView;
	protected SwipeRefreshLayout swipeRefreshLayout;
	public static Fragment newInstance() {
		return new VideoCategoryFragment();
	}

	List<Object> items = new ArrayList<>();
	private int page = 0;
	private int pagesize = 21;
	@Override
	public Object doInBackground(int what, String url)  {
		Object stringObject = null;

		// 获取列表
		if (what == 2) {
			try {
				stringObject = action.getVideosCategory();
			} catch (HttpException e) {
				e.printStackTrace();
			}

		}
		return stringObject;
	}

	/**
	 * Adds a loading row and after 100 ms bumps page and requests again; getVideosCategory takes
	 * no page argument, so page only decides whether onSuccess clears the list.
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
				// 加载分类下一页
				page++;
				getData();
				isLoadingData = true;
			}
		}, 100);

	}

	public void getData() {
		request(2);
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

		adapter.register(VideoCategoryBean.class, new VideoCategoryViewBinder());
		adapter.register(LoadingBean.class, new LoadingViewBinder());
		adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
		GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(
				this.getActivity(), SPAN_COUNT);
		gridLayoutManager
				.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						// Category cards take one of the two columns; loading and end markers fill
						// a whole row.
						Object object = items.get(position);
						if (object instanceof LoadingBean
								|| object instanceof LoadingEndBean)
							return SPAN_COUNT;
						return 1;
					}
				});
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setAdapter(adapter);
		// 分类列表不分页，加载更多不做处理
		recyclerView.addOnScrollListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
			}
		});
	}

	@Override
	public void onFailure(int what, int errorCode, Object message) {
		try {
			isLoadingData = false;
			canLoadMore = false;
			onHideLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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
		// Ignored while a request is pending; otherwise shows the spinner and sets page to 0 so
		// the reply replaces the list.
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
	 * Reached when the category array is empty. At page 0 the list was just cleared, so size is 0,
	 * the size > 1 check fails and no end row is added.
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
		if (what == 2) {
			String json = (String) message;
			try {
				// Success means msg equals "ok", with the categories under res.category; a missing
				// msg or res throws, and the outer catch drops the whole reply.
				JSONObject rootJson = new JSONObject(json);

				// 结果描述
				String msg = rootJson.getString("msg");
				// 结果数据
				JSONObject dataObject = rootJson.getJSONObject("res");

				// 判断 如果是首页第1页，先清空数据；如果是分页，就在后面追加数据
				if (page == 0) {
					// The clear happens before the msg check, so a page-0 reply whose msg is not
					// "ok" leaves an empty grid.
					items.clear();
					adapter.notifyDataSetChanged();
				}
				if ("ok".equals(msg)) {
					JSONArray infos = dataObject.getJSONArray("category");
					if (infos.length() == 0) {
						onShowNoMore();
					} else {
						// 删除加载更多标识
						if (items.size() > 1
								&& items.get(items.size() - 1) instanceof LoadingBean) {
							items.remove(items.size() - 1);
						}
						String name = null;
						// 解析数据列表
						for (int i = 0; i < infos.length(); i++) {
							try {
								JSONObject jsonObject = infos.getJSONObject(i);

								// name is kept outside the builder calls because the filter below
								// compares it.
								name = jsonObject.getString("name");
								// 缺少这些字段的条目会被跳过
								jsonObject.getString("img");
								jsonObject.getString("clickurl");
								String cover = jsonObject.getString("cover");
								String type = jsonObject.getString("type");
								String id = jsonObject.getString("id");

								VideoCategoryBean bean = new VideoCategoryBean();
								bean.setName(name);
								bean.setCover(cover);
								bean.setType(type);
								bean.setId(id);
								// With isShowAd true every parsed category is shown; otherwise
								// four categories, matched by exact name, are left out.
								if (ZZApplication.isShowAd ) {
									items.add(bean);
								}else if(!name.equals("网络红人") && !name.equals("歌曲热舞") && !name.equals("游戏专区") && !name.equals("动漫新番")) {
									items.add(bean);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						adapter.setItems(items);
						adapter.notifyDataSetChanged();
						// Nothing in this class reads canLoadMore, since the scroll listener's
						// onLoadMore is empty.
						canLoadMore = true;

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
