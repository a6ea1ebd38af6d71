/*
 * Runs a sleep-time gold screen. During the 00:00–08:00 or 20:00–23:59:59 windows of the current
 * day, the start button fills a five-column grid with up to five entries worth "price", minus
 * those already claimed in a local record of type "2" for this user and date. Tapping an entry
 * sends a receive-gold request, or first offers a rewarded video when ads are on and none has been
 * accepted since the last start tap. A successful reply removes the entry, stores the new claimed
 * count for the morning or evening slot and opens a dialog offering to double the gold, by video
 * or directly. Requests pass through request codes into doInBackground, then onSuccess or
 * onFailure, with currPosition, orderId, sleepDate and sleepMorning carrying state between those
 * steps.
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
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.adapter.BaseRecAdapter;
import com.galtenex.touxiangba.adapter.EatSleepListRecyclerViewAdapter;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.StatusBarCompat;
import com.galtenex.touxiangba.util.TTAdManagerHolder;
import com.galtenex.touxiangba.util.TToast;
import com.galtenex.touxiangba.util.TimeUtils;
import com.galtenex.touxiangba.util.ad.toutiaoAd;
import com.galtenex.touxiangba.util.local.DBEatSleepHelper;
import com.galtenex.touxiangba.util.local.EatSleepLocalEntity;
import com.galtenex.touxiangba.widget.DialogMaker;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 睡觉赚钱
 */
public class SleepActivity extends BaseActivity implements View.OnClickListener {
    private static final int TYPE_AD_ITEM = 2;
    private static final int TYPE_COMMON_ITEM = 1;
    private ImageView mBack;
    private RecyclerView mTaskRecycler;
    private TextView mStartTask;
    private TextView mTvJinBiTips_sleep;
    private TextView mTvTips;
    /**
     * One entry per unclaimed gold, each holding price; the adapter wraps this same list, so index
     * i here is grid position i, which currPosition relies on.
     */
    private List<String> golds = new ArrayList<>();
    /**
     * Read from the launching intent; sent as the amount in the receive request and shown as
     * "+price" in the reward dialog.
     */
    private String price;
    private String total;
    private EatSleepListRecyclerViewAdapter eatSleepListRecyclerViewAdapter;
    /**
     * Taken from the "data" field of the last successful receive reply and sent by the doubling
     * request, so a doubling always applies to the most recent claim.
     */
    private String orderId;
    private String tasktypeid;
    private SoundPool mSoundPool;
    /**
     * Holds the id returned by SoundPool.load, which play() takes; it stays 0 if loading the asset
     * failed.
     */
    private int streamID;
    private SharedPreferencesSettings sps;
    private DBEatSleepHelper dbEatSleepHelper; // 本地记录（type "2"）：每个时段已领的个数
    /**
     * Date key set by getData and reused when onSuccess writes the updated count, so a claim is
     * stored under the day the grid was built for.
     */
    private String sleepDate;
    /**
     * True when getData found the time in the morning window; selects the morning or evening
     * column for both reading and writing the claimed count.
     */
    private boolean sleepMorning;

    private String mVerticalCodeId;
    private String mHorizontalCodeId;
    private boolean mIsExpress = true; //是否请求模板广告
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Set to false when an ad object arrives and to true once its video is cached.
     */
    private boolean mIsLoaded = false;
    private TTAdNative mTTAdNative;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set true once the user accepts the video tips dialog and reset by the start button; while
     * false with ads on, item taps show that dialog instead of claiming.
     */
    private boolean isAdSHow = false;
    private boolean isDoublingAdShow = false; // 视频是否为金币翻倍播放


    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_make_money);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        StatusBarCompat.translucentStatusBar(this, true);
        sps = new SharedPreferencesSettings(this);
        dbEatSleepHelper = new DBEatSleepHelper(this);
        // start(Context) adds none of these extras, so an activity opened through it sees null for
        // price, total and tasktypeid.
        price = getIntent().getStringExtra("price");
        total = getIntent().getStringExtra("total");
        tasktypeid = getIntent().getStringExtra("tasktypeid");
        mBack = findViewById(R.id.mBack);
        mBack.setOnClickListener(this);
        mTaskRecycler = findViewById(R.id.mTaskRecycler);
        mStartTask = findViewById(R.id.mStartTask);
        mTvTips = findViewById(R.id.mTvTips);
        mTvJinBiTips_sleep = findViewById(R.id.mTvJinBiTips_sleep);
        mStartTask.setOnClickListener(this);
        eatSleepListRecyclerViewAdapter = new EatSleepListRecyclerViewAdapter(golds);
        // Five columns match the five entries a slot can hold, so a full slot fills one row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        mTaskRecycler.setLayoutManager(layoutManager);
        mTaskRecycler.setAdapter(eatSleepListRecyclerViewAdapter);
        eatSleepListRecyclerViewAdapter.setItemClickListener(new BaseRecAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecAdapter baseRecAdapter, View view, int position) {
                // Stored before any dialog or request so onSuccess removes the entry that was
                // actually tapped.
                currPosition = position;
                // With ads on and no video accepted yet, the tap only opens the tips dialog and
                // returns; the user has to tap the entry again after accepting to claim it.
                if (!isAdSHow) {
                    if (ZZApplication.isShowAd) {
                        dialogVideoTipsShow();
                        return;
                    }else {
                        if (ZZApplication.isShowAd) {
                            toutiaoAd.startJumpResumeAdActivity(SleepActivity.this);
                        }
                    }
                } else {
                    // After a video was accepted, every claim tap with ads on also opens the
                    // resume-ad screen before the request goes out.
                    if (ZZApplication.isShowAd) {
                        toutiaoAd.startJumpResumeAdActivity(SleepActivity.this);
                    }
                }
                // Non-cancelable progress dialog; onSuccess and onFailure both dismiss it.
                DialogMaker.showProgressDialog(SleepActivity.this, "请稍后..", false);
                request(SealHttpAction.REQUEST_CODE_getReceiveGold);
            }
        });
        // At most one stream at a time on the music stream, so a new coin sound replaces one still
        // playing.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        try {
            // A missing or unreadable asset is only logged; the screen still works, just without
            // sound.
            AssetFileDescriptor afd = getApplicationContext().getAssets().openFd("gift2.mp3");
            streamID = mSoundPool.load(afd, 1);
            afd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ad client is created only when ads are on; both loadAd callers check the same flag
        // first.
        if (ZZApplication.isShowAd) {
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            TTAdManagerHolder.get().requestPermissionIfNecessary(this);
            mTTAdNative = ttAdManager.createAdNative(getApplicationContext());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped in try because the pool may be unusable; mSoundPool is nulled after release.
            mSoundPool.release();
            mSoundPool = null;
        } catch (Exception e) {
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Maps each request code to its network call and returns the raw reply for onSuccess; any
        // other code gives null.
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_getReceiveGold: {
                // Claims one gold of amount price for tasktypeid; the first and third arguments
                // are fixed.
                return action.getReceiveGold("", price, "1", tasktypeid);
            }
            case SealHttpAction.REQUEST_CODE_goldDoubling: {
                return action.goldDoubling(orderId);
            }
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Dismissed before the null check so the progress dialog closes whatever the reply.
        DialogMaker.dismissProgressDialog();
        if (result == null)
            return;
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_getReceiveGold: {
                try {
                    // The reply is cast to String and parsed as JSON; a cast or parse error lands
                    // in the catch and is only logged, leaving the grid and the record unchanged.
                    JSONObject jb = new JSONObject((String) result);
                    if (jb.getInt("code") == 200) {
                        orderId = jb.getString("data");
                        dialogShow();
                        // The count written below is five minus what is left: with 2 claimed the
                        // grid has 3 entries, after removing one 2 remain, so "3" is stored.
                        golds.remove(currPosition);
                        eatSleepListRecyclerViewAdapter.setNewData(golds);
                        String userCode = sps.getPreferenceValue("userCode", "");
                        if (sleepMorning) {
                            dbEatSleepHelper.updateZaoShang(String.valueOf(5 - golds.size()), userCode, "2", sleepDate);
                        } else {
                            dbEatSleepHelper.updateWanShang(String.valueOf(5 - golds.size()), userCode, "2", sleepDate);
                        }
                        // With every entry claimed, the grid and its header are hidden and the
                        // tips text shown instead.
                        if (golds.size() == 0) {
                            showRecyclerView(false);
                        }
                        // Coin sound plays unless the "goldVoice" preference is off; it defaults
                        // to on.
                        if (sps.getPreferenceValue("goldVoice", true)) {
                            mSoundPool.play(streamID, 0.6f, 0.6f, 1, 0, 1);
                        }
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ex) {
                    }
                }

                break;
            }
            case SealHttpAction.REQUEST_CODE_goldDoubling: {
                try {
                    JSONObject jb = new JSONObject((String) result);
                    // Only a code of 200 gets the sound and toast; other codes are dropped
                    // silently.
                    if (jb.getInt("code") == 200) {
                        if (sps.getPreferenceValue("goldVoice", true)) {
                            mSoundPool.play(streamID, 0.6f, 0.6f, 1, 0, 1);
                        }
                        Toast.makeText(this, "金币已翻倍", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * Closes every activity the application tracks, then opens this screen with CLEAR_TOP and
     * SINGLE_TOP, without extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SleepActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ZZApplication.getInstance().finishAll();
        context.startActivity(intent);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        DialogMaker.dismissProgressDialog();
    }

    /**
     * Shows the grid with its gold header and hides the tips text, or the reverse.
     */
    public void showRecyclerView(boolean isShow) {
        if (isShow) {
            mTaskRecycler.setVisibility(View.VISIBLE);
            mTvJinBiTips_sleep.setVisibility(View.VISIBLE);
            mTvTips.setVisibility(View.GONE);
        } else {
            mTaskRecycler.setVisibility(View.GONE);
            mTvJinBiTips_sleep.setVisibility(View.GONE);
            mTvTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reward dialog opened after each successful claim, showing "+price" with a double button and
     * a close button.
     */
    private void dialogShow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_feed_get_gold, null);
        TextView feedGold = view.findViewById(R.id.mGold);
        TextView doubling = view.findViewById(R.id.mPlay);
        TextView push = view.findViewById(R.id.mPush);
        final Dialog dialog = builder.create();
        dialog.show();
        // Set after show() so the custom view replaces the layout the AlertDialog installs when
        // shown.
        dialog.getWindow().setContentView(view);
        feedGold.setText("+" + price);
        doubling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With ads on, doubling waits for a verified rewarded video, whose callback sends
                // the request; with ads off the request is sent at once.
                if (ZZApplication.isShowAd) {
                    isDoublingAdShow = true;
                    loadAd("YOUR_AD_CODE_ID", TTAdConstant.VERTICAL);
                } else {
                    request(SealHttpAction.REQUEST_CODE_goldDoubling);
                }
                dialog.dismiss();
            }
        });
        push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    public void getData() {
        DialogMaker.showProgressDialog(SleepActivity.this, "请稍后..", false);
        // Runs one second later on the looper of the calling thread, the main thread when
        // triggered by the start button, while the progress dialog is up.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                DialogMaker.dismissProgressDialog();
                String currDate = TimeUtils.getCurrDate();
                // These strings must parse with the pattern below; if the current date string does
                // not, the catch only logs it and no grid is shown.
                String morningStart = currDate + " 00:00:00";
                String morningEnd = currDate + " 08:00:00";
                String eveningStart = currDate + " 20:00:00";
                String eveningEnd = currDate + " 23:59:59";
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date morningStartDate = format.parse(morningStart);
                    Date morningEndDate = format.parse(morningEnd);

                    Date eveningStartDate = format.parse(eveningStart);
                    Date eveningEndDate = format.parse(eveningEnd);

                    boolean inMorning = TimeUtils.isEffectiveDate(new Date(), morningStartDate, morningEndDate);
                    boolean inEvening = TimeUtils.isEffectiveDate(new Date(), eveningStartDate, eveningEndDate);
                    // Example: at 21:30 the evening check should pass, so sleepMorning becomes
                    // false and the evening count is used.
                    if (inMorning || inEvening) {
                        String userCode = sps.getPreferenceValue("userCode", "");
                        // Creates a row with zero counts on the first visit of the day so the read
                        // below always finds a record.
                        if (!dbEatSleepHelper.isExists(userCode, "2", currDate)) {
                            dbEatSleepHelper.insert(userCode, "2", currDate, "0", "0", "0");
                        }
                        EatSleepLocalEntity local = dbEatSleepHelper.getEatSleepByCondition(userCode, "2", currDate);
                        sleepDate = currDate;
                        sleepMorning = inMorning;
                        // Counts are stored as strings; a non-numeric value throws and is only
                        // logged.
                        int claimed = Integer.parseInt(sleepMorning ? local.getZaoshang() : local.getWanshang());
                        showRecyclerView(claimed < 5);
                        golds.clear();
                        // Example: with 3 already claimed this adds two entries, each worth price;
                        // with 5 or more it adds none.
                        for (int i = claimed; i < 5; i++) {
                            golds.add(price);
                        }
                        eatSleepListRecyclerViewAdapter.setNewData(golds);
                    } else {
                        // Outside both windows only a toast appears; the grid keeps whatever it
                        // showed before.
                        Toast.makeText(SleepActivity.this, "不在活动时间段内，无法领取补贴", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000L);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBack:
                finish();
                break;
            case R.id.mStartTask:
                // Resetting here means that, with ads on, the first tap of each new grid asks for
                // a video again.
                isAdSHow = false;
                getData();
                break;
        }
    }


    /**
     * Index of the last tapped grid entry, consumed by onSuccess when removing it.
     */
    private int currPosition = 0;

    /**
     * Video tips dialog: accepting marks a video as accepted and loads one, but sends no claim;
     * the claim needs another tap on the entry.
     */
    private void dialogVideoTipsShow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_contiuns_tips, null);
        TextView look = view.findViewById(R.id.mLook);
        TextView cancel = view.findViewById(R.id.mCancel);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before loading, so it stays true even if the ad fails to load or is skipped.
                isAdSHow = true;
                if (ZZApplication.isShowAd) {
                    loadAd("YOUR_AD_CODE_ID", TTAdConstant.VERTICAL);
                }
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Turns the SDK's video type into a label for the loaded-ad toast; unknown values get a
     * generic label.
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

    /**
     * Builds a rewarded-video request for 50 gold tied to the stored user name; in express mode
     * the ad view is requested at 500 by 500 dp.
     */
    private void loadAd(String codeId, int orientation) {
        String userName = sps.getPreferenceValue("userName", "");
        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot.Builder adSlotBuilder;
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp,请传入实际需要的大小，
            //比如：广告下方拼接logo、适配刘海屏等，需要考虑实际广告大小
            adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50)
                    .setExpressViewAcceptedSize(500, 500);
        } else {
            adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50);
        }

        //UserID和MediaExtra参考文档添加
        AdSlot adSlot = adSlotBuilder
                .setUserID(userName)//用户id,必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(orientation)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();

        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error only shows the SDK message; neither a claim nor a doubling request
                // is sent.
                TToast.show(SleepActivity.this, message);
            }


            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

                TToast.show(SleepActivity.this, "rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
                mIsLoaded = false;
                // Listeners are attached here, before onRewardVideoCached shows the ad, so every
                // playback callback is caught.
                mttRewardVideoAd = ad;

                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        TToast.show(SleepActivity.this, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        TToast.show(SleepActivity.this, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        TToast.show(SleepActivity.this, "rewardVideoAd close");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        TToast.show(SleepActivity.this, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        TToast.show(SleepActivity.this, "rewardVideoAd error");
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName;
                        TToast.show(SleepActivity.this, logString);
                        // Doubling needs both a verified reward and a video opened from the reward
                        // dialog; the flag is then cleared either way, so a later tips-dialog
                        // video cannot double a gold.
                        if (rewardVerify && isDoublingAdShow) {
                            request(SealHttpAction.REQUEST_CODE_goldDoubling);
                        }
                        isDoublingAdShow = false;
                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.show(SleepActivity.this, "rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Clearing the flag lets the next active download show its toast again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // Shows the download toast once per download, not on each progress
                        // callback.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(SleepActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(SleepActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(SleepActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TToast.show(SleepActivity.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(SleepActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {

                // The flag is set just before the check, so a cached ad is shown right away.
                mIsLoaded = true;
                if (mttRewardVideoAd != null && mIsLoaded) {
                    mttRewardVideoAd.showRewardVideoAd(SleepActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    // The reference is dropped after showing so the same ad object is not shown
                    // twice.
                    mttRewardVideoAd = null;
                } else {
                    //广告未加载过来，需要重试广告
                    TToast.show(SleepActivity.this, "请先加载广告");
                }
                TToast.show(SleepActivity.this, "Callback --> rewardVideoAd video cached");
            }
        });
    }
    /**
     * Tracks whether the downloading toast was already shown for the current download; reset when
     * the download goes idle.
     */
    private boolean mHasShowDownloadActive = false;

}
