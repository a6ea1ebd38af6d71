/*
 * Shows a two-column grid of video wallpapers fetched page by page from the server, with
 * pull-to-refresh, load-more on scroll and a coin reward button with a five-minute cooldown. Every
 * server call goes through request(code), which leads to doInBackground choosing the HTTP action
 * and then to onSuccess or onFailure handling the reply. The fields items, page, pageInitValue,
 * isLoadingData and canLoadMore are shared by the scroll listener, the refresh handler and the
 * reply handlers, and they keep loads from overlapping and decide whether a reply replaces or
 * extends the list. A coin claim (code 23) stores an order id that a later doubling request needs,
 * and the doubling request is sent either directly or after a verified reward video when ads are
 * enabled.
 */
package com.galtenex.touxiangba.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.galtenex.touxiangba.util.ad.toutiaoAd;
import com.galtenex.touxiangba.util.entity.LoadingBean;
import com.galtenex.touxiangba.util.entity.LoadingEndBean;
import com.galtenex.touxiangba.util.entity.LoadingEndViewBinder;
import com.galtenex.touxiangba.util.entity.LoadingViewBinder;
import com.galtenex.touxiangba.util.entity.NativeFeedViewBinder;
import com.galtenex.touxiangba.util.entity.VideowpBean;
import com.galtenex.touxiangba.util.entity.VideowpViewBinder;
import com.galtenex.touxiangba.util.local.DBVideoImageHelper;
import com.galtenex.touxiangba.widget.DialogMaker;
import com.galtenex.touxiangba.widget.RecyclerViewNoBugGridLayoutManager;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.ls.videowallpaper.VideoWallpaper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * item的类型，一般分两种，普通item
     */
    private static final int TYPE_COMMON_ITEM = 1;

    /**
     * 广告类型item
     */
    private static final int TYPE_AD_ITEM = 2;

    /**
     * The grid has two columns; loading and end-of-list rows span both of them.
     */
    private static final int SPAN_COUNT = 2;

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MultiTypeAdapter adapter;
    /**
     * Set only after a successful page arrives, and cleared by the scroll listener before each
     * load-more, so one scroll to the end starts only one load.
     */
    protected boolean canLoadMore = false;
    /**
     * True while a list request is in flight; onRefresh and doLoadDataAgain do nothing while it is
     * set, and both reply handlers clear it.
     */
    protected boolean isLoadingData = false;

    List<Object> items = new ArrayList<>();
   /**
    * Offset passed as the first argument of getVideos. The starting value is replaced in onCreate
    * by a random value, onRefresh picks a new one, each load-more adds pagesize, and a failed
    * load-more takes it back.
    */
   private int page = 40;
    /**
     * Holds the offset of the first page of the current list; a reply whose page equals it
     * replaces the list instead of extending it.
     */
    private int pageInitValue = 40;
    private int pagesize = 30;
    private ImageView mBack,iv_search;
    private TextView tvTitle,mGold1;
    private String price,tasktypeid,orderId;
    private VideoWallpaper mVideoWallpaper = new VideoWallpaper();
    //记录增加广告之前集合中存在几条数据
    int beforeItemsLength = 0;
    private SharedPreferencesSettings sps;
    private DBVideoImageHelper dbVideoImageHelper;
    private SoundPool mSoundPool;private Random random;
    /**
     * Holds the sound id returned by SoundPool.load for the coin sound, and play uses it to pick
     * that sound.
     */
    private int streamID;
    /**
     * Finishes every activity tracked by ZZApplication before starting this one, and CLEAR_TOP
     * with SINGLE_TOP reuses an instance already on top instead of stacking a new one.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, VideoActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ZZApplication.getInstance().finishAll();
        context.startActivity(starter);
    }
    // 下面是穿山甲广告添加
    private TTAdNative mTTAdNative; //视频
    private TTRewardVideoAd mttRewardVideoAd; //视频广告对象
    private String mVerticalCodeId;
    private String mHorizontalCodeId;
    private boolean mIsExpress = true; //是否请求模板广告
    private boolean mIsLoaded = false;  //视频是否加载完成
    private boolean mIsDoublingVideo = false; //视频是否为金币翻倍播放
    private Count2DownTimerUtils count2DownTimerUtils; //金币倒计时
    private Handler mHandler = new Handler(Looper.getMainLooper());
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity registers itself with ZZApplication so that finishAll, used by start, can
        // close it later.
        setContentView(R.layout.activity_multi_gold);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        StatusBarCompat.translucentStatusBar(this,true);
        StatusBarCompat.cancelLightStatusBar(this);
        sps = new SharedPreferencesSettings(this);
        dbVideoImageHelper = new DBVideoImageHelper(this);

        price = getIntent().getStringExtra("price");
        tasktypeid = getIntent().getStringExtra("tasktypeid");

        iv_search = findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);

        mGold1 = findViewById(R.id.mGold1);
        mGold1.setOnClickListener(this);

        mBack = findViewById(R.id.mBack);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getIntent().getStringExtra("title"));
        random = new Random();
        // The first offset is random in 0–299, so each launch starts at a different place in the
        // server's list; pageInitValue records it so the first reply clears the list.
        page = random.nextInt(300);
        pageInitValue = page;

        // 以下是穿山甲视频广告添加
        if (ZZApplication.isShowAd) {
        // The ad client is only created when ads are enabled, and loadAd depends on mTTAdNative,
        // which is why every shown call to loadAd sits behind the same isShowAd check.
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //必要调用，获取读写权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        //step3:创建TTAdNative对象，用于调用广告请求接口
        mTTAdNative = ttAdManager.createAdNative(getApplicationContext());
        }

        // 以上是穿山甲视频广告添加

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();


        // Each item class maps to its own view binder, so an item's Java type alone decides how
        // its row is drawn, including native express ads.
        adapter.register(TTNativeExpressAd.class, new NativeFeedViewBinder());
        adapter.register(VideowpBean.class, new VideowpViewBinder(mVideoWallpaper));
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        final GridLayoutManager manager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // Loading and end-of-list markers take both spans, so they show as full-width footers;
        // every other item takes one of the two columns.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items.get(position) instanceof LoadingBean)
                    return SPAN_COUNT;
                if (items.get(position) instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(manager);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The flag is cleared before loading, so further scroll callbacks arriving before
                // the reply trigger nothing.
                if (canLoadMore) {
                    canLoadMore = false;

                    doLoadDataAgain();
                }

            }
        });
        // Starts the first list request; its reply clears items because page still equals
        // pageInitValue.
        getData();
        String userCode = sps.getPreferenceValue("userCode", "");
        // Makes sure the user has a row in the local database, because updateGoldShow reads the
        // last claim time from it for the countdown.
        if (!dbVideoImageHelper.isExistsVideo(userCode)) {
            dbVideoImageHelper.insertVideo(userCode);
        }
        // One stream is enough because only the coin sound is played. The sound is loaded once
        // here and played in onSuccess after a claim or a doubling succeeds.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);//第一个参数最多能容纳的流数，第二个参数流的类型，第三个参数：音频质量。
        try {
            AssetFileDescriptor afd = this.getApplicationContext().getAssets().openFd("gift2.mp3");
            // The descriptor can be closed right after load returns; if the asset can't be opened
            // the exception is printed and streamID stays 0.
            streamID = mSoundPool.load(afd, 1);
            afd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //视频页面弹窗提示
        if (ZZApplication.isShowAd) {
        // The flag is written before the dialog is shown, so the game rules dialog appears only
        // once per install even if the user leaves without pressing the button.
        if (!sps.getPreferenceValue("videoTips", false)) {
            sps.setPreferenceValue("videoTips", true);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("玩法介绍");
            builder.setMessage("1.每隔5分钟可以领取一次金币奖励；\n" +
                    "2.海量视频，可以设置为手机壁纸哦，每天换壁纸，体验不同心情！\n" +
                    "3.金币可以提现，轻松赚取生活费~\n"+
                    "4.如果您想双倍获取金币，可以在每次领取金币时，选择阅读广告，就能领取双倍金币");
            builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops it from updating mGold1 after the activity is gone.
        if (count2DownTimerUtils != null) {
            count2DownTimerUtils.cancel();
        }
        try {
            // Exceptions from release are ignored, so teardown carries on even if the pool is
            // already unusable.
            mSoundPool.release();
            mSoundPool = null;
        } catch (Exception e) {
        }
    }

    /**
     * The offset and page size are read from the fields inside doInBackground, so callers must set
     * page before calling this.
     */
    public void getData() {
        // 请求视频列表
        request(SealHttpAction.REQUEST_CODE_VIDEO);
    }

    /**
     * 滑到底部加载更多时，先加入LoadingView，再请求下一页数据
     */
    public void doLoadDataAgain() {
        if (!isLoadingData) {
            // The loading row is appended right away so it shows as a footer; onSuccess removes it
            // again when the next page arrives.
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // After 100 ms the offset moves on by pagesize (for example 120 becomes 150) and the
            // request is sent; isLoadingData only becomes true inside this delayed runnable.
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

    @Override
    public void onFailure(int requestType, int errorCode, Object error) {
        // Flags and the refresh spinner are reset first, so a failed request never leaves the
        // screen marked as loading.
        DialogMaker.dismissProgressDialog();
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
            // A failed load-more drops its loading row and steps page back, so the next scroll to
            // the end asks for the same page again.
            if (requestType == 3 && !items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                adapter.notifyDataSetChanged();
                canLoadMore = true;
                page -= pagesize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 当加载全部的时候，如果还有数据进行加载，移除加载中布局，显示加载全部的布局
     */
    public void onShowNoMore() {
        // The trailing loading row is replaced by the end-of-list row only when the list holds
        // more than one item; canLoadMore is cleared in every case, so scrolling stops asking for
        // pages.
        if (items.size() > 1 && (items.get(items.size() - 1) instanceof LoadingBean)) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }

    @Override
    public void onSuccess(int requestType, Object response) {
        // The flags are reset before the request type is checked, so every reply, including a null
        // one, ends the current load.
        DialogMaker.dismissProgressDialog();
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null ==  response) {
            return;
        }
        switch (requestType) {
            case SealHttpAction.REQUEST_CODE_VIDEO: // 视频列表
                // A video list reply has a code and a res object; code 0 means success for this
                // endpoint, while the coin endpoints below use 200.
                String resultStr = (String) response;
                JSONObject result=null;
                try {
                    result = new JSONObject(resultStr);
                    int length = 0;
                    int code = result.getInt("code");
                    JSONObject res = result.getJSONObject("res");
                    //如果是初始化数据先清空
                    if (page == pageInitValue) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (code == 0) {
                        JSONArray videowp = res.getJSONArray("videowp");
                        length = videowp.length();
                        if (length == 0) {
                            onShowNoMore();
                            return;
                        }
                        // The loading footer added by doLoadDataAgain is dropped before the new
                        // rows are appended, so the rows follow the last video directly.
                        if ((items.size() > 1) && (items.get(items.size() - 1) instanceof LoadingBean)) {
                            items.remove(items.size() - 1);
                        }
                        // Records where the new rows begin, so bindAdListener places ads only
                        // among rows from this reply.
                        beforeItemsLength = items.size();

                        for (int i = 0; i < length; i++) {
                            // Each element is parsed inside its own try, so an element missing any
                            // field is skipped without losing the rest of the page.
                            try {
                                JSONObject videoImage = videowp.getJSONObject(i);
                                VideowpBean videowpImageBean = new VideowpBean();
                                videowpImageBean.setTag(videoImage.getString("tag"));
                                videowpImageBean.setVideo(videoImage.getString("video"));
                                videowpImageBean.setDuration(videoImage.getString("duration"));
                                videowpImageBean.setFavnum(videoImage.getString("favnum"));
                                videowpImageBean.setCategory(videoImage.getString("category"));
                                videowpImageBean.setImg(videoImage.getString("img"));
                                videowpImageBean.setUser(videoImage.getJSONObject("user").toString());
                                videowpImageBean.setId(videoImage.getString("id"));
                                videowpImageBean.setViewVideo(videoImage.getString("view_video"));
                                videowpImageBean.setNickname(videoImage.getString("name"));
                                items.add(videowpImageBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The updated list is handed to ZZApplication, and onResume hands it over
                        // again when the user comes back.
                        ZZApplication.setItems(items);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        // Load-more is switched back on only after a page with code 0 that held at
                        // least one video.
                        canLoadMore = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SealHttpAction.REQUEST_CODE_goldDoubling: // 金币翻倍
                try {
                    JSONObject jsonObject = new JSONObject((String) response);
                    // A successful doubling plays the coin sound unless the goldVoice setting,
                    // which defaults to true, is off; otherwise the server's message is shown.
                    if (jsonObject.getInt("code")==200) {
                        if (sps.getPreferenceValue("goldVoice", true)) {
                            //第一个参数soundID
                            //第二个参数leftVolume为左侧音量值（范围= 0.0到1.0）
                            //第三个参数rightVolume为右侧的音量值（范围= 0.0到1.0）
                            //第四个参数priority 为流的优先级，值越大优先级高，影响当前播放音频
                            //第五个参数loop 为音频重复播放次数，0为值播放一次，-1为无限循环，其他值为播放loop+1次
                            //第六个参数 rate为播放的数率，范围0.5-2.0(0.5为一半速率，1.0为正常速率，2.0为两倍速率)
                            mSoundPool.play(streamID, 0.6f, 0.6f, 1, 0, 1f);
                        }
                        Toast.makeText(this, "金币已翻倍", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 23: // 领取金币
                try {
                    JSONObject jsonObject = new JSONObject((String) response);
                    //2、判断code码
                    if (jsonObject.getInt("code") == 200) {
                        //3、获取data里面的订单id
                        orderId = jsonObject.getString("data");
                        dialogShow(price);
                        //弹窗后更新本地数据库中的领取时间
                        String userCode = sps.getPreferenceValue("userCode", "");
                        // The claim time is saved before updateGoldShow runs, so the button
                        // switches straight to a full five-minute countdown.
                        dbVideoImageHelper.updateVideoTime(userCode);
                        updateGoldShow();
                        if (sps.getPreferenceValue("goldVoice", true)) {
                            //第一个参数soundID
                            //第二个参数leftVolume为左侧音量值（范围= 0.0到1.0）
                            //第三个参数rightVolume为右侧的音量值（范围= 0.0到1.0）
                            //第四个参数priority 为流的优先级，值越大优先级高，影响当前播放音频
                            //第五个参数loop 为音频重复播放次数，0为值播放一次，-1为无限循环，其他值为播放loop+1次
                            //第六个参数 rate为播放的数率，范围0.5-2.0(0.5为一半速率，1.0为正常速率，2.0为两倍速率)
                            mSoundPool.play(streamID, 0.6f, 0.6f, 1, 0, 1f);
                        }
                    } else {
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Object doInBackground(int requestType, String parameter) throws HttpException {
        switch (requestType) {
            case SealHttpAction.REQUEST_CODE_VIDEO:
                // Uses the current page offset and pagesize 30, so the request asks for that slice
                // of the list.
                return action.getVideos(this.page, this.pagesize);
            case 23:
                // The claim amount and task type come from the intent extras read in onCreate.
                return action.getReceiveGold("", price, "1", tasktypeid);
            case SealHttpAction.REQUEST_CODE_goldDoubling:
                return action.goldDoubling(orderId);
        }
        return null;
    }

    public void onShowLoading() {
        // The spinner change is posted to the view's queue and runs there, not in the calling
        // stack.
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

    @Override
    public void onRefresh() {
        // A refresh is ignored while a list load is running. Otherwise it picks a new random
        // offset in 0–199 and marks it as the first page, so the reply replaces the whole list.
        if (!isLoadingData) {
            onShowLoading();
            page = new Random().nextInt(200);
            pageInitValue = page;
            getData();
            isLoadingData = true;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Hands the list to ZZApplication again and recomputes the coin button, since time has
        // passed while the activity was in the background.
        ZZApplication.setItems(items);
        updateGoldShow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mGold1:
                if (ZZApplication.isShowAd) {
                // With ads enabled, one click in four (when getRundomInt() % 4 == 0) loads a
                // reward video and the rest open the jump ad screen. The claim request is sent
                // either way, whatever the countdown shows, and the server's reply decides the
                // result.
                if (toutiaoAd.getRundomInt() % 4 == 0) {
                    loadAd("YOUR_REWARD_VIDEO_CODE_ID", TTAdConstant.VERTICAL);
                } else {
                    toutiaoAd.startJumpResumeAdActivity(this);
                }
                }
                DialogMaker.showProgressDialog(this, "请稍后..",false);
                request(23);
                break;
            case R.id.iv_search:
                startActivity(new Intent(VideoActivity.this, VideowpSearchActivity.class));
                break;
        }
    }

    private void dialogShow(String goldCount) {
        // mContext is inherited from BaseActivity.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_feed_get_gold, null);
        final TextView mGold = view.findViewById(R.id.mGold);
        final TextView mPlay = view.findViewById(R.id.mPlay);
        final TextView mPush = view.findViewById(R.id.mPush);
        final Dialog dialog = builder.create();
        dialog.show();
        // The custom layout is put into the window after show(), because the dialog sets up its
        // own content while being shown.
        dialog.getWindow().setContentView(view);
        mGold.setText("+" + goldCount);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //激励视频广告
                if (ZZApplication.isShowAd) {
                    // The flag tells onRewardVerify that this video is meant to double coins;
                    // without ads the doubling request goes out at once, using the orderId saved
                    // by the claim reply.
                    mIsDoublingVideo = true;
                    loadAd("YOUR_REWARD_VIDEO_CODE_ID", TTAdConstant.VERTICAL);
                } else {
                    request(SealHttpAction.REQUEST_CODE_goldDoubling);
                }
                dialog.dismiss();
            }
        });
        mPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 根据传入的代码位加载相应广告
     */
    private void loadAd(String codeId, int orientation) {
        String userName = sps.getPreferenceValue("userName", "");
// step5:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = null;
        // mIsExpress is always true here, so only the template branch runs; template ads need an
        // accepted size above zero, and 500×500 dp meets that.
        if (mIsExpress) {
//个性化模板广告需要传入期望广告view的宽、高，单位dp，
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50)  //奖励的数量
                    //模板广告需要设置期望个性化模板广告的大小,单位dp,激励视频场景，只要设置的值大于0即可
                    .setExpressViewAcceptedSize(500, 500)
                    .setUserID(userName)
                    .setMediaExtra("media_extra")
                    .setOrientation(orientation)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50)  //奖励的数量
                    .setUserID(userName)
                    .setMediaExtra("media_extra")
                    .setOrientation(orientation)
                    .build();
        }
        //step6:调用loadRewardVideoAd请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                TToast.show(VideoActivity.this, message);
            }

            //视频广告加载后，视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
                // The ad is shown only once its video is cached and an ad object is held. The
                // reference is then cleared, so a later cache callback can't show the same ad
                // again.
                mIsLoaded = true;
                if (mttRewardVideoAd != null && mIsLoaded) {
                    //在获取到广告后展示,强烈建议在onRewardVideoCached回调后，展示广告，提升播放体验
                    mttRewardVideoAd.showRewardVideoAd(VideoActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                } else {
                    TToast.show(VideoActivity.this, "请先加载广告");
                }
                TToast.show(VideoActivity.this, "Callback --> " + "rewardVideoAd video cached");
            }

            //视频广告素材加载到，如title,视频url等，不包括视频文件
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                TToast.show(VideoActivity.this, "rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
                // The loaded flag is cleared here and set again only by onRewardVideoCached, so
                // the ad is not shown before its video is stored locally.
                mIsLoaded = false;
                //视频广告素材加载到
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        TToast.show(VideoActivity.this, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        TToast.show(VideoActivity.this, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        TToast.show(VideoActivity.this, "rewardVideoAd close");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        TToast.show(VideoActivity.this, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        TToast.show(VideoActivity.this, "rewardVideoAd error");
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName;
                        TToast.show(VideoActivity.this, logString);
                        // Doubling is requested only for a verified reward on a doubling video;
                        // the flag is reset whatever the outcome, so the next video doesn't double
                        // by mistake.
                        if (rewardVerify && mIsDoublingVideo) {
                            request(SealHttpAction.REQUEST_CODE_goldDoubling);
                        }
                        mIsDoublingVideo = false;
                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.show(VideoActivity.this, "rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // The downloading toast shows once per download; onIdle clears the flag so
                        // the next download shows it again.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(VideoActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(VideoActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(VideoActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TToast.show(VideoActivity.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(VideoActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }

        });
    }

    private boolean mHasShowDownloadActive = false;

    /**
     * Builds a readable label for the ad type, used only in the load toast.
     */
    private String getAdType(int type) {
        switch (type) {
            case TTAdConstant.AD_TYPE_COMMON_VIDEO:
                return "普通激励视频，type=" + type;
            case TTAdConstant.AD_TYPE_PLAYABLE_VIDEO:
                return "Playable激励视频，type=" + type;
            case TTAdConstant.AD_TYPE_PLAYABLE:
                return "纯Playable，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }

    private void bindAdListener(List<TTNativeExpressAd> ads) {
        for (TTNativeExpressAd ad : ads) {
            // Picks a random index among the rows added by the last reply, then lowers it by one
            // when above 1. For example, with beforeItemsLength 30 and 60 items, num falls in
            // 30–59 and becomes 29–58. The ad replaces the item at that index instead of being
            // inserted.
            int num = (int) (Math.random() * (items.size() - beforeItemsLength) + beforeItemsLength);
            if (num > 1) {
                num = num - 1;
            }
            items.set(num, ad);
            ad.render();
        }
    }

    public void updateGoldShow() {
        String userCode = sps.getPreferenceValue("userCode", "");
        String currTime = TimeUtils.getCurrTime();
        // The last claim time stored for this user is compared with the current time; the
        // threshold of 300 matches the five-minute rule.
        int difference = TimeUtils.difference(dbVideoImageHelper.getVideoLastTime(userCode), currTime);
        //距上次领取满5分钟可再次领取，否则显示倒计时
        if (difference >= 300) {
            mGold1.setText("");
            mGold1.setBackgroundResource(R.drawable.news_reward_icon);
        } else {
            mGold1.setBackgroundResource(R.drawable.run_gold_un_push_bg);
            // Any running countdown is cancelled first, so only one timer writes to mGold1.
            if (count2DownTimerUtils != null) {
                count2DownTimerUtils.cancel();
            }
            // The remaining time becomes milliseconds with one tick per second; for example, a
            // difference of 120 gives (300 − 120) × 1000 = 180000 ms.
            count2DownTimerUtils = new Count2DownTimerUtils(mGold1, (300 - difference) * 1000, 1000L);
            count2DownTimerUtils.start();
        }
    }
}
