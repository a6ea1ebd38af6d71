/*
 * Shows a two-column grid of images loaded from the server and lets the user claim a timed coin
 * reward, which can then be doubled, after a rewarded video ad when ads are on. Every network call
 * goes through a request code: request picks one, doInBackground makes the matching call, and
 * onSuccess or onFailure parse the JSON string and update the shared items list that the adapter
 * shows. The flags canLoadMore and isLoadingData, together with comparing page against
 * pageInitValue, decide whether a response replaces the list or is appended to it. The claim
 * button sends request 23; on success its order id is stored for the later doubling request, and
 * the claim time is saved per user code to drive a 300-second countdown.
 */
package com.galtenex.touxiangba.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.adapter.multitype.MultiTypeAdapter;
import com.galtenex.touxiangba.adapter.multitype.OnLoadMoreListener;
import com.galtenex.touxiangba.util.Count2DownTimerUtils;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.StatusBarCompat;
import com.galtenex.touxiangba.util.TTAdManagerHolder;
import com.galtenex.touxiangba.util.TToast;
import com.galtenex.touxiangba.util.TimeUtils;
import com.galtenex.touxiangba.util.entity.LoadingBean;
import com.galtenex.touxiangba.util.entity.LoadingEndBean;
import com.galtenex.touxiangba.util.entity.LoadingEndViewBinder;
import com.galtenex.touxiangba.util.entity.LoadingViewBinder;
import com.galtenex.touxiangba.util.entity.NativeFeedViewBinder;
import com.galtenex.touxiangba.util.entity.PicassoImageBean;
import com.galtenex.touxiangba.util.entity.PicassoImageViewBinder;
import com.galtenex.touxiangba.util.local.DBVideoImageHelper;
import com.galtenex.touxiangba.widget.DialogMaker;
import com.galtenex.touxiangba.widget.RecyclerViewNoBugGridLayoutManager;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Gate for the scroll listener. It is set true only after a batch of images has been parsed,
     * and it is cleared when a load starts, so one scroll to the end starts at most one load-more.
     */
    protected boolean canLoadMore = false;
    /**
     * True while a refresh or load-more request is in flight. onRefresh and doLoadDataAgain do
     * nothing while it is set, and every success or failure clears it.
     */
    protected boolean isLoadingData = false;

    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    private static final int TYPE_COMMON_ITEM = 1;
    private static final int TYPE_AD_ITEM = 2;
    private static final int SPAN_COUNT = 2;
    /**
     * Backing list shared by the adapter and the span lookup. It holds image beans, and at its end
     * there may be one LoadingBean or LoadingEndBean row.
     */
    List<Object> items = new ArrayList<>();
    int beforeItemsLength = 0;

    private ImageView mBack;
    private TextView tvTitle;
    private String tasktypeid;
    private String price;
    Random random;
    /**
     * Request offset. onCreate and onRefresh set it to a random start, and each load-more adds
     * pagesize to it, so a start of 73 is followed by 93, then 113.
     */
    private int page = 40;
    /**
     * Start value of the current sequence. onSuccess compares page with it to tell a first batch,
     * which replaces items, from a load-more, which is appended.
     */
    private int pageInitValue = 40;
    private int pagesize = 20;
    private int type = 0;

    private TextView mGold1;
    /**
     * Id returned by a successful claim (request 23) and sent with the doubling request. It stays
     * null until a claim succeeds.
     */
    private String orderId;
    private DBVideoImageHelper dbVideoImageHelper;

    private SharedPreferencesSettings sps;
    private SoundPool mSoundPool;
    /**
     * Holds the sample id returned by SoundPool.load, which play takes as its first argument. It
     * stays 0 if loading the asset throws.
     */
    private int streamID;
    private Count2DownTimerUtils count2DownTimerUtils;


    private boolean mIsExpress = true;

    private boolean mIsLoaded = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    private String mHorizontalCodeId;
    private String mVerticalCodeId;

    /**
     * Keeps the download-in-progress toast to one per download; it is reset when the SDK reports
     * idle.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Calls the application's finishAll, then starts this screen with clear-top and single-top
     * flags, so an existing instance is brought to the front instead of a new one being stacked.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ZZApplication.getInstance().finishAll();
        context.startActivity(intent);
    }

    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_gold);
        ZZApplication.getInstance().addActivity(this);

        setHeadVisibility(View.GONE);
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarCompat.cancelLightStatusBar(this);
        // Both values come from the launching intent and are sent with the claim request. start()
        // puts neither extra, so both are null when the screen is opened through it.
        price = getIntent().getStringExtra("price");
        tasktypeid = getIntent().getStringExtra("tasktypeid");

        sps = new SharedPreferencesSettings(this);
        dbVideoImageHelper = new DBVideoImageHelper(this);
        mGold1 = findViewById(R.id.mGold1);
        mGold1.setOnClickListener(this);

        mBack = findViewById(R.id.mBack);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("图片赚");
        random = new Random();
        // Random start in 0..199, or 0..49 when type is 4. pageInitValue records it so that
        // onSuccess can recognise the first batch.
        page = random.nextInt(200);
        if (type == 4) {
            page = random.nextInt(50);
        }
        pageInitValue = page;
        // mTTAdNative exists only when ads were enabled at creation; loadAd returns at once when
        // it is null.
        if (ZZApplication.isShowAd) {
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            //TODO 在合适的地方申请动态权限（如read_phone_state权限）。也可以不申请，但是会影响部分广告的转化。
            TTAdManagerHolder.get().requestPermissionIfNecessary(this);
            //创建TTAdNative对象,用于调用广告请求接口
            mTTAdNative = ttAdManager.createAdNative(getApplicationContext());
        }
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        adapter.register(TTNativeExpressAd.class, new NativeFeedViewBinder());
        adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // Loading and end rows fill both columns (span 2), and every other item takes one of the
        // two cells. The lookup reads items directly, so items must always match the list handed
        // to the adapter.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                Object item = items.get(i);
                if (item instanceof LoadingBean || item instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    // Cleared before loading so that repeated scroll callbacks near the end start
                    // only one load.
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
        // This first request leaves isLoadingData false, unlike the requests started by onRefresh
        // and doLoadDataAgain.
        getData();

        final String userCode = sps.getPreferenceValue("userCode", "");

        // Makes sure a row exists for this user code, because updateGoldShow reads its last claim
        // time in onResume to size the countdown.
        if (!dbVideoImageHelper.isExistsImage(userCode)) {
            dbVideoImageHelper.insertImage(userCode);
        }

        // Plays one stream at a time. The coin sound is loaded from the assets, and any failure is
        // printed and ignored.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        try {
            AssetFileDescriptor afd = this.getApplicationContext().getAssets().openFd("gift2.mp3");
            streamID = mSoundPool.load(afd, 1);
            afd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer ticks against mGold1 once the activity is gone.
        if (count2DownTimerUtils != null) {
            count2DownTimerUtils.cancel();
        }
        // Exceptions from release are swallowed, and mSoundPool is set to null afterwards.
        try {
            mSoundPool.release();
            mSoundPool = null;
        } catch (Exception e) {
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_IMAGE_HOME:
                // Reads the current page and pagesize, so page must already be updated when
                // getData is called.
                return action.getImageHome(type, page, pagesize);
            case 23:
                 // Claims the timed reward with the price and tasktypeid taken from the intent.
                 return action.getReceiveGold("", price, "1", tasktypeid);
            case SealHttpAction.REQUEST_CODE_goldDoubling:
                // Doubles the reward of the claim identified by orderId.
                return action.goldDoubling(orderId);
            default:
                return null;
        }
    }

    /**
     * Appends a full-width LoadingBean row, then after 100 ms advances page by pagesize and
     * requests the next batch. onSuccess removes that row; onFailure removes it and steps page
     * back.
     */
    public void doLoadDataAgain() {
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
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

    public void getData() {
        request(SealHttpAction.REQUEST_CODE_IMAGE_HOME);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mGold1:
                // The progress dialog is dismissed by whichever of onSuccess or onFailure answers
                // request 23.
                DialogMaker.showProgressDialog(this, "请稍后..", false);
                request(23);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        DialogMaker.dismissProgressDialog();
        try {
            // Any failure ends loading and disables load-more. Only a failed load-more whose
            // LoadingBean is still last turns load-more back on.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
            // A failed load-more drops its loading row and steps page back, so the next scroll to
            // the end asks for the same page again.
            if (requestCode == 1 && !items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                adapter.notifyDataSetChanged();
                canLoadMore = true;
                page -= pagesize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        DialogMaker.dismissProgressDialog();
        try {
            // These resets run for every request code, claim and doubling included. A claim
            // response therefore also clears isLoadingData and disables load-more until the next
            // image batch is parsed.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_IMAGE_HOME: {
                try {
                    JSONObject jsObj = new JSONObject((String) data);
                    final String msg = jsObj.getString("msg");
                    JSONObject res = jsObj.getJSONObject("res");
                    // The two are equal only for the first response of a sequence: onCreate or
                    // onRefresh set both to the same random value, e.g. 73, while a load-more has
                    // already moved page to 93. The list is cleared before msg is checked, so a
                    // first batch without "success" leaves the grid empty.
                    if (page == pageInitValue) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (!"success".equals(msg)) {
                        return;
                    }
                    JSONArray xiaopian = res.getJSONArray("vertical");
                    // An empty batch means no more images. The trailing loading row becomes an end
                    // row, and canLoadMore stays false.
                    if (xiaopian.length() == 0) {
                        onShowNoMore();
                        return;
                    }
                    // The LoadingBean added by doLoadDataAgain is removed before the new images
                    // are appended, so it does not end up mid-grid. With a single item, or none,
                    // it is left in place.
                    if (items.size() > 1) {
                        if (items.get(items.size() - 1) instanceof LoadingBean) {
                            items.remove(items.size() - 1);
                        }
                    }
                    beforeItemsLength = items.size();
                    // Each entry needs every key read below, with tag, cid and url as arrays. A
                    // missing key throws, and that entry alone is skipped while the rest are still
                    // added.
                    for (int i = 0; i < xiaopian.length(); i++) {
                        try {
                            JSONObject jObj = xiaopian.getJSONObject(i);

                            String views = jObj.getString("views");//浏览量
                            String ncos = jObj.getString("ncos");
                            String rank = jObj.getString("rank");//排行
                            String source_type = jObj.getString("source_type");//类型
                            String tag = jObj.getJSONArray("tag").toString();//标签
                            String wp = jObj.getString("wp");
                            String xr = jObj.getString("xr");
                            String cr = jObj.getString("cr");
                            String favs = jObj.getString("favs");//收藏量
                            String atime = jObj.getString("atime");//发布时间戳
                            String id = jObj.getString("id");//唯一id
                            String desc = jObj.getString("desc");
                            String thumb_url = jObj.getString("thumb");
                            String default_url = jObj.getString("img");
                            String categoryID = jObj.getJSONArray("cid").toString();
                            String picUrl = jObj.getJSONArray("url").toString();
                            String rule = jObj.getString("rule");
                            String preview = jObj.getString("preview");
                            String store = jObj.getString("store");

                            PicassoImageBean item = new PicassoImageBean();
                            item.setViews(views);
                            item.setNcos(ncos);
                            item.setRank(rank);
                            item.setSourceType(source_type);
                            item.setWp(wp);
                            item.setFavs(favs);
                            item.setAtime(atime);
                            item.setId(id);
                            item.setThumb(thumb_url);
                            item.setImg(default_url);
                            item.setCid(categoryID);
                            item.setRule(rule);
                            item.setPreview(preview);
                            items.add(item);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    // Turned back on only after a batch is parsed, so the next scroll to the end
                    // can load more.
                    canLoadMore = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 23: {
                try {
                    JSONObject jsObj = new JSONObject((String) data);
                    int code = jsObj.getInt("code");
                    // On success the order id is kept for doubling, the reward dialog shows the
                    // price, the claim time is stored for this user, and updateGoldShow restarts
                    // the countdown.
                    if (code == 200) {
                        orderId = jsObj.getString("data");
                        dialogShow(price);

                        final String userCode = sps.getPreferenceValue("userCode", "");
                        dbVideoImageHelper.updateImageTime(userCode);
                        updateGoldShow();
                        // The goldVoice preference defaults to true, so the sound plays unless the
                        // user has turned it off.
                        if (sps.getPreferenceValue("goldVoice", true)) {
                            mSoundPool.play(streamID, 0.6f, 0.6f, 1, 0, 1f);
                        }
                    } else if (code != 200) {
                        String message = jsObj.getString("message");
                        // Any other code shows the server's message field. A missing field throws,
                        // and the exception is only printed.
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case SealHttpAction.REQUEST_CODE_goldDoubling: {
                try {
                    JSONObject jsObj = new JSONObject((String) data);
                    int code = jsObj.getInt("code");
                    // A successful doubling plays the same coin sound as a claim, under the same
                    // preference, before showing its toast.
                    if (code == 200) {
                        if (sps.getPreferenceValue("goldVoice", true)) {
                            mSoundPool.play(streamID, 0.6f, 0.6f, 1, 0, 1f);
                        }
                        Toast.makeText(this, "金币已翻倍", Toast.LENGTH_SHORT).show();
                    } else if (code != 200) {
                        String message = jsObj.getString("message");
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Only swaps a trailing LoadingBean for a LoadingEndBean, so a one-item list or an empty first
     * batch gets no end row. Load-more is disabled either way.
     */
    public void onShowNoMore() {
        if (items.size() > 1) {
            if (items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                items.add(new LoadingEndBean());
                adapter.notifyDataSetChanged();
            }
        }
        canLoadMore = false;
    }

    public void onHideLoading() {
        // post queues setRefreshing on the view's UI-thread message queue, so callers need not be
        // on the main thread.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void onShowLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Ignored while a request is in flight. Otherwise it picks a new random start and sets
        // pageInitValue to it, so onSuccess replaces the list instead of appending.
        if (!isLoadingData) {
            onShowLoading();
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
     * Builds the reward dialog from a custom layout. The view is set on the window after show(),
     * replacing the builder's default content. The play button doubles the claim, through a
     * rewarded ad when ads are on and otherwise directly with orderId.
     */
    private void dialogShow(String gold) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_feed_get_gold, null);
        TextView mGold = view.findViewById(R.id.mGold);
        TextView mPlay = view.findViewById(R.id.mPlay);
        TextView mPush = view.findViewById(R.id.mPush);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        mGold.setText("+" + gold);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZZApplication.isShowAd) {
                    // When ads are on, the doubling request is sent from onRewardVerify, and only
                    // for a verified reward.
                    loadAd("YOUR_REWARD_CODE_ID", TTAdConstant.VERTICAL);
                } else {
                    request(SealHttpAction.REQUEST_CODE_goldDoubling);
                }
                dialog.dismiss();
            }
        });

        mPush.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the countdown each time the screen comes back, since time has passed while it
        // was hidden.
        updateGoldShow();
    }

    public void updateGoldShow() {
        final String userCode = sps.getPreferenceValue("userCode", "");
        String currTime = TimeUtils.getCurrTime();
        String lastTime = dbVideoImageHelper.getImageLastTime(userCode);

        // The timer below treats difference as seconds since the last claim. At 300 or more the
        // button reads as claimable. Otherwise, e.g. with 120 seconds elapsed, it runs a 180000 ms
        // countdown that ticks every 1000 ms.
        int difference = TimeUtils.difference(lastTime, currTime);

        if (difference >= 300) {
            mGold1.setText("可领取");
        } else {
            // The previous timer is cancelled first, so only one timer writes to mGold1.
            if (count2DownTimerUtils != null) {
                count2DownTimerUtils.cancel();
            }
            count2DownTimerUtils = new Count2DownTimerUtils(mGold1, (300 - difference) * 1000, 1000);
            count2DownTimerUtils.start();
        }
    }


    /**
     * Builds a label from the loaded ad's type for the load toast; unrecognised types fall through
     * to the default label.
     */
    private String getAdType(int type){
        String label = "";
        switch (type) {
            case TTAdConstant.AD_TYPE_COMMON_VIDEO:
                //激励视频广告
                label = "普通激励视频，type=" + type;
                break;
            case TTAdConstant.AD_TYPE_PLAYABLE_VIDEO:
                //试玩视频
                label = "Playable激励视频，type=" + type;
                break;
            case TTAdConstant.AD_TYPE_PLAYABLE:
                //纯试玩
                label = "纯Playable，type=" + type;
                break;
            default:
                label = "未知类型+type=" + type;
                break;
        }
        return label;
    }

    /**
     * Requests a rewarded video for codeId with a reward amount of 50, sending the userName
     * preference as the user id. It returns at once when ads were not enabled at creation.
     */
    private void loadAd(String codeId, int orientation) {
        if (mTTAdNative == null) {
            return;
        }
        String username = sps.getPreferenceValue("userName", "");

        AdSlot adSlot;
        // The express slot differs from the other branch only by the accepted view size of 500 by
        // 500.
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp,请传入实际需要的大小，
            //比如：广告下方拼接logo与适配间距logo期望的是20，那么此处传入的就应该是320x60,而不是320*50
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币")
                    .setRewardAmount(50)
                    .setExpressViewAcceptedSize(500, 500)
                    .setUserID(username)
                    .setMediaExtra("media_extra")
                    .setOrientation(orientation)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币")
                    .setRewardAmount(50)
                    .setUserID(username)
                    .setMediaExtra("media_extra")
                    .setOrientation(orientation)
                    .build();
        }

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                TToast.show(ImageActivity.this, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                //建议每次拉到广告后，需要给广告绑定各种交互回调的监听
                TToast.show(ImageActivity.this,"rewardVideoAd loaded 广告类型："+getAdType(ad.getRewardVideoAdType()));

                // mIsLoaded stays false until the video is cached. The ad is kept in
                // mttRewardVideoAd so onRewardVideoCached can show it.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        TToast.show(ImageActivity.this,"rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        TToast.show(ImageActivity.this,"rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        TToast.show(ImageActivity.this,"rewardVideoAd close");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        TToast.show(ImageActivity.this,"rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        TToast.show(ImageActivity.this,"rewardVideoAd error");
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName;
                        TToast.show(ImageActivity.this, logString);
                        // Only a verified reward sends the doubling request, which reuses the
                        // orderId from the last successful claim.
                        if (rewardVerify) {
                            request(SealHttpAction.REQUEST_CODE_goldDoubling);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.show(ImageActivity.this,"rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // The first active callback of a download shows the toast; later ones do
                        // nothing until onIdle resets the flag.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(ImageActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(ImageActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(ImageActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TToast.show(ImageActivity.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(ImageActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                // The video is shown as soon as it is cached, and the reference is then cleared so
                // the same ad is not shown twice. Because mIsLoaded has just been set, the else
                // toast appears only when the ad reference was already null.
                mIsLoaded = true;
                if (mttRewardVideoAd != null && mIsLoaded) {
                    mttRewardVideoAd.showRewardVideoAd(ImageActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                } else {
                    TToast.show(ImageActivity.this, "请先加载广告");
                }

                TToast.show(ImageActivity.this, "Callback --> rewardVideoAd video cached");
            }
        });
    }

}
