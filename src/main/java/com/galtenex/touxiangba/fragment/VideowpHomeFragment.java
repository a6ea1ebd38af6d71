/*
 * Shows video wallpapers as a two-column grid loaded in slices of 30 from a random starting
 * offset, with load-more on scroll and a new random start on pull-to-refresh. Here page is an item
 * offset, not a page number: each load-more adds pagesize, and pageInitValue keeps the start so
 * onSuccess knows which reply replaces the list. When ZZApplication.isShowAd is false, parsed
 * VideowpBean rows are filtered by tag and name. The items list goes to ZZApplication.setItems
 * after each parse, on resume while visible, and whenever the fragment is reported visible.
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
import com.galtenex.touxiangba.util.entity.VideowpBean;
import com.galtenex.touxiangba.util.entity.VideowpViewBinder;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.RecyclerViewNoBugGridLayoutManager;
import com.ls.videowallpaper.VideoWallpaper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class VideowpHomeFragment extends BaseAsyncLazyFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	protected MultiTypeAdapter adapter;
	
	protected boolean canLoadMore = false;
	private static final int SPAN_COUNT = 2;
	protected boolean isLoadingData = false;
	protected RecyclerView recyclerView;
	protected SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * The int type is stored as a string argument under "type"; nothing in this class reads it
	 * back.
	 */
	public static Fragment newInstance(int type) {
		Fragment fragment = new VideowpHomeFragment();
		Bundle args = new Bundle();
		args.putString("type", String.valueOf(type));
		fragment.setArguments(args);
		return fragment;
	}

	List<Object> items = new ArrayList<>();
	/**
	 * Offset passed to getVideos; initView replaces this default and pageInitValue's with a random
	 * start.
	 */
	protected int page = 40;
	/**
	 * Start offset of the current list; a reply whose page equals it clears items before
	 * appending.
	 */
	private int pageInitValue = 40;
	protected int pagesize = 30;
	/**
	 * Passed to VideowpViewBinder in initView, so every row bound by that binder gets this one
	 * instance.
	 */
	private VideoWallpaper mVideoWallpaper = new VideoWallpaper();


	@Override
	public Object doInBackground(int what, String url) throws HttpException {
		Object stringObject = null;
		// 获取列表
		if (what == SealHttpAction.REQUEST_CODE_VIDEO) {
			stringObject = action.getVideos( page, pagesize);
		}
		return stringObject;
	}
	private Random random;
	/**
	 * Adds the loading row now, and after 100 ms moves page forward by one slice of 30 before
	 * requesting; onFailure undoes that step.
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
				// 加载首页下一页
				page += pagesize;
				getData();
				isLoadingData = true;
			}
		}, 100);

	}
	public void getData() {
		request(SealHttpAction.REQUEST_CODE_VIDEO);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_multi;
	}

	@Override
	protected void initData() {
		getData();
	}

	@Override
	protected void initView() {
		random = new Random();
		// The start offset is in 0..299, for example 57. Later loads fetch 87, 117 and so on, and
		// only the reply for 57 clears the list.
		pageInitValue = page = random.nextInt(300);
		recyclerView = findView(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		swipeRefreshLayout = findView(R.id.refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);
		adapter = new MultiTypeAdapter();

		adapter.register(VideowpBean.class, new VideowpViewBinder(mVideoWallpaper));
		adapter.register(LoadingBean.class, new LoadingViewBinder());
		adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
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
				page -= pagesize;
			}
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
		// The new start is drawn from 0 to 199, a smaller range than the 0 to 299 used in
		// initView; pageInitValue is set to the same value so the reply clears the list.
		if (isLoadingData) return;
		// 正在获取数据...
		onShowLoading();
		// 随机选取起始页
		pageInitValue = page = new Random().nextInt(200);
		getData();
		isLoadingData = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isVisible()) {
			ZZApplication.setItems(items);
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

	/**
	 * Called when a reply's videowp array is empty; after a load-more the trailing loading row
	 * becomes the end row, and canLoadMore stays false so scrolling stops loading.
	 */
	public void onShowNoMore() {
		if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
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
		if (what == SealHttpAction.REQUEST_CODE_VIDEO) {
			String json = (String) message;
			try {
				// code is read as an int and the items sit under res.videowp; a missing key throws
				// and the outer catch drops the whole reply.
				JSONObject rootJson = new JSONObject(json);
				// 结果代码
				int code = rootJson.getInt("code");
				// 结果数据
				JSONObject dataObject = rootJson.getJSONObject("res");

				// Only the reply for the start offset clears; e.g. start 120 clears on 120 and
				// appends on 150 and 180.
				if (page == pageInitValue) {
					items.clear();
					adapter.notifyDataSetChanged();
				}
				if (code == 0) {
					JSONArray infos = dataObject.getJSONArray("videowp");
					if (infos.length() == 0) {
						onShowNoMore();
					} else {
						// 删除加载更多标识
						if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
							items.remove(items.size() - 1);
						}

						// 解析数据列表
						for (int i = 0; i < infos.length(); i++) {
							try {
								// Every field read below must be present, or getString or
								// getJSONObject throws and only this entry is skipped; the user
								// object is kept as its JSON text.
								JSONObject jsonObject = infos.getJSONObject(i);

								VideowpBean bean = new VideowpBean();
								String tag = jsonObject.getString("tag");
								bean.setTag(tag);
								bean.setVideo(jsonObject.getString("video"));
								bean.setDuration(jsonObject.getString("duration"));
								bean.setFavnum(jsonObject.getString("favnum"));
								bean.setCategory(jsonObject.getString("category"));
								bean.setImg(jsonObject.getString("img"));
								bean.setUser(jsonObject.getJSONObject("user").toString());
								bean.setId(jsonObject.getString("id"));
								bean.setViewVideo(jsonObject.getString("view_video"));
								String name = jsonObject.getString("name");
								bean.setNickname(name);

								// With isShowAd true every entry is kept; otherwise an entry is
								// dropped if its tag or name contains any of the listed
								// substrings.
								if (ZZApplication.isShowAd ) {
									items.add(bean);
								}else if(!tag.contains("车模") && !tag.contains("女") && !tag.contains("网红") && !tag.contains("性感")
										&& !name.contains("颜") && !name.contains("女")  && !name.contains("千与千寻")
										&& !name.contains("爱") && !name.contains("清纯") && !name.contains("喵") && !name.contains("娘")
										&& !name.contains("停") && !name.contains("婷")
										&& !name.contains("模") && !name.contains("少") && !name.contains("妇")
										&& !name.contains("姐") && !name.contains("玉") && !name.contains("性")
										&& !name.contains("夏美酱") && !name.contains("兔") && !name.contains("1080") && !name.contains("大")
										&& !name.contains("美人")) {
									items.add(bean);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Published after every parse, so ZZApplication gets the appended rows
						// along with the adapter.
						ZZApplication.setItems(items);
						adapter.setItems(items);
						adapter.notifyDataSetChanged();
						canLoadMore = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			ZZApplication.setItems(items);
		}
	}
}
