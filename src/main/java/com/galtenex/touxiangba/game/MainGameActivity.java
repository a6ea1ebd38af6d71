/*
 * Runs a small game screen that swaps a ready, main and end view inside one container, next to a
 * gold reward button with a five-minute cooldown kept per user code in a local game database.
 * Tapping the button sends request code 23. doInBackground maps request codes to server calls, and
 * onSuccess parses the JSON replies for the same codes. A successful claim saves the order id,
 * restarts the cooldown, plays a sound and opens a dialog that offers to double the gold. Doubling
 * is requested either straight away or, when ads are on, only after a rewarded video reports a
 * verified reward.
 */
package com.galtenex.touxiangba.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.galtenex.touxiangba.activity.BaseActivity;
import com.galtenex.touxiangba.util.Count2DownTimerUtils;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.TTAdManagerHolder;
import com.galtenex.touxiangba.util.TToast;
import com.galtenex.touxiangba.util.TimeUtils;
import com.galtenex.touxiangba.util.local.DBGameHelper;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.DialogMaker;

import org.json.JSONObject;

/**
 * 游戏界面
 */
public class MainGameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the launching intent's extras. Both are sent with the claim request, and price is
     * also shown in the claim dialog; each is null if its extra is absent.
     */
    private String tasktypeid;
    private String price;
    private ReadyView readyView;
    private MainView mainView;
    private EndView endView;
    private RelativeLayout vp_container;
    /**
     * Preference store supplying userCode, userName and the goldVoice sound switch.
     */
    private SharedPreferencesSettings sps;
    private SoundPool mSoundPool; // 使用SoundPool播放声音
    /**
     * Holds the value returned by SoundPool.load, which is passed to play() as the sample to play.
     */
    private int streamID; // 播放声音的id
    private DBGameHelper dbGameHelper;
    private TextView mGold1;
    /**
     * At most one countdown runs at a time: updateGoldShow cancels the previous one before
     * creating another, and onDestroy cancels the last one.
     */
    private Count2DownTimerUtils count2DownTimer; // 金币5分钟倒计时
    /**
     * The "data" string from a successful claim reply, sent with the doubling request; it stays
     * null until a claim succeeds.
     */
    private String orderId;
    private TTAdNative mTTAdNative;
    /**
     * Not reassigned in this class, so loadAd always takes the branch that sets an express view
     * size.
     */
    private boolean mIsExpress = true; // 是否请求模板广告
    private static final int TYPE_COMMON_ITEM = 1;
    private static final int TYPE_AD_ITEM = 2;

    private String mHorizontalCodeId;
    private String mVerticalCodeId;

    /**
     * 穿山甲sdk提供的激励视频对象
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 判断视频是否加载完毕
     */
    private boolean mIsLoaded = false;

    boolean isShowAd = false;

    /**
     * onDownloadActive会调用很多次，这个只提示一次
     */
    private boolean mHasShowDownloadActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_game);

        setHeadVisibility(View.GONE);

        this.sps = new SharedPreferencesSettings(this);
        this.price = getIntent().getStringExtra("price");
        this.tasktypeid = getIntent().getStringExtra("tasktypeid");

        dbGameHelper = new DBGameHelper(this);

        mGold1 = findViewById(R.id.mGold1);
        mGold1.setOnClickListener(this);

        //初始化穿山甲
        if (ZZApplication.isShowAd) {
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            TTAdManagerHolder.get().requestPermissionIfNecessary(this);
            //创建TTAdNative对象
            mTTAdNative = ttAdManager.createAdNative(getApplicationContext());
        }

        // Makes sure a row exists for this user code before updateGoldShow reads its last claim
        // time.
        String userCode = sps.getPreferenceValue("userCode", "");
        if (!dbGameHelper.isExists(userCode)) {
            dbGameHelper.insert(userCode);
        }
        // Pool of at most one stream on the music channel. load() works asynchronously, so a
        // play() call made before loading ends may make no sound.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        try {
            AssetFileDescriptor afd = getApplicationContext().getAssets().openFd("gift2.mp3");
            streamID = mSoundPool.load(afd, 1);
            afd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
    }

    private void initView() {
        // On first creation the container holds only the ready view; later screens replace it
        // through toMainView and toEndView.
        vp_container = findViewById(R.id.vp_container);
        readyView = new ReadyView(this);
        vp_container.removeAllViews();
        vp_container.addView(readyView);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 23:
                return action.getReceiveGold("", price, "1", tasktypeid);
            case SealHttpAction.REQUEST_CODE_goldDoubling:
                return action.goldDoubling(orderId);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mGold1:
                // The progress dialog cannot be cancelled by the user; onSuccess and onFailure
                // both dismiss it.
                DialogMaker.showProgressDialog(MainGameActivity.this, "请稍后..", false);
                request(23);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates mGold1 after the activity is gone.
        if (count2DownTimer != null) {
            count2DownTimer.cancel();
        }
        try {
            // Frees the audio resources. Any exception is swallowed so teardown continues.
            mSoundPool.release();
            mSoundPool = null;
        } catch (Exception e) {

        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object errorInfo) {
        // A failed request only closes the progress dialog; no message is shown.
        DialogMaker.dismissProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the cooldown on every resume, because time has passed while the screen was
        // hidden.
        updateGoldShow();
        //返回界面后重新进入准备界面
        if (readyView == null) {
            readyView = new ReadyView(this);
            vp_container.removeAllViews();
            vp_container.addView(readyView);
            mainView = null;
            endView = null;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        // A null result is ignored once the progress dialog is closed.
        if (result == null) {
            return;
        }
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_goldDoubling:
                try {
                    // The result is treated as a JSON string. The integer "code" is turned into
                    // text and compared with "200"; any other code shows the server's "message". A
                    // parse failure is only printed.
                    final JSONObject jo = new JSONObject((String) result);
                    String code = jo.getInt("code") + "";
                    if ("200".equals(code)) {
                        if (sps.getPreferenceValue("goldVoice", true)) {
                            mSoundPool.play(streamID, (float) 0.6, (float) 0.6, 1, 0, 1.0f);
                        }
                        Toast.makeText(this, "金币已翻倍", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 23:
                try {
                    final JSONObject jo = new JSONObject((String) result);
                    String code = jo.getInt("code") + "";
                    if ("200".equals(code)) {
                        // orderId is stored before the dialog opens, so the doubling request made
                        // from the dialog can use it.
                        orderId = jo.getString("data");
                        // 提示领取成功. 弹出翻倍dialog.
                        dialogShow(price);
                        String userCode = sps.getPreferenceValue("userCode", "");
                        // Records the claim in the local store. updateGoldShow then reads that
                        // time back, so the countdown starts again from the claim.
                        dbGameHelper.updateTime(userCode);
                        updateGoldShow();
                        if (sps.getPreferenceValue("goldVoice", true)) {
                            mSoundPool.play(streamID, (float) 0.6, (float) 0.6, 1, 0, 1.0f);
                        }
                    } else {
                        Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the result screen for the given score. readyView is already null by then, so onResume
     * will go back to the ready screen.
     */
    public void toEndView(int score) {
        endView = new EndView(this, score);
        vp_container.removeAllViews();
        vp_container.addView(endView);
        mainView = null;
    }

    /**
     * Starts play by replacing the ready view. Clearing readyView is what lets onResume later
     * rebuild it.
     */
    public void toMainView() {
        mainView = new MainView(this);
        vp_container.removeAllViews();
        vp_container.addView(mainView);
        readyView = null;
    }

    public void updateGoldShow() {
        String userCode = sps.getPreferenceValue("userCode", "");
        String currTime = TimeUtils.getCurrTime();
        String lastTime = dbGameHelper.getLastTime(userCode);
        // The difference is compared with 5 * 60, so it is counted in seconds. For example, 100
        // seconds since the last claim gives a countdown of (300 - 100) * 1000 = 200000 ms,
        // ticking every second. At 300 seconds or more, the button shows the reward icon with no
        // text and can be claimed.
        int difference = TimeUtils.difference(lastTime, currTime);
        //游戏金币显示 5分钟倒计时
        if (difference >= 5 * 60) {
            mGold1.setText("");
            mGold1.setBackgroundResource(R.drawable.news_reward_icon);
        } else {
            mGold1.setBackgroundResource(R.drawable.run_gold_un_push_bg);
            if (count2DownTimer != null) {
                // Cancelling first keeps two timers from writing to mGold1 at once when this runs
                // again, for example on resume or after a claim.
                count2DownTimer.cancel();
            }
            count2DownTimer = new Count2DownTimerUtils(mGold1, (5 * 60 - difference) * 1000, 1000L);
            count2DownTimer.start();
        }
    }

    /**
     * Builds the claim dialog from a custom layout. Its content view is set after show(), once the
     * dialog window exists, replacing the builder's default content.
     */
    private void dialogShow(final String gold) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_feed_get_gold, null);
        final TextView mGold = view.findViewById(R.id.mGold);
        final TextView mPlay = view.findViewById(R.id.mPlay);
        final TextView mPush = view.findViewById(R.id.mPush);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        mGold.setText("+" + gold);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZZApplication.isShowAd) {
                    // With ads on, doubling waits for a verified rewarded video. Without ads, the
                    // doubling request is sent at once. In both cases the dialog closes.
                    loadAd("YOUR_REWARD_VIDEO_CODE_ID", TTAdConstant.VERTICAL);
                } else {
                    request(SealHttpAction.REQUEST_CODE_goldDoubling);
                }
                dialog.dismiss();
            }
        });
        mPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Turns the SDK's reward video type into a label for the load toast; any unrecognised type
     * falls to the default label with its number.
     */
    private String getAdType(int type) {
        String adType = "";
        switch (type) {
            case TTAdConstant.REWARD_VIDEO_AD_TYPE_DEFAULT:
                adType = "普通激励视频，type=" + type;
                break;
            case TTAdConstant.REWARD_VIDEO_AD_TYPE_PLAYABLE:
                adType = "Playable激励视频，type=" + type;
                break;
            case TTAdConstant.REWARD_VIDEO_AD_TYPE_PURE_PLAYABLE:
                adType = "纯Playable，type=" + type;
                break;
            default:
                adType = "未知类型+type=" + type;
                break;
        }
        return adType;

    }

    /**
     * 加载并播放激励视频广告
     */
    private void loadAd(String codeId, int orientation) {
        // The stored user name is passed to the ad slot as its user id.
        String userName = sps.getPreferenceValue("userName", "");
        AdSlot.Builder adSlotBuilder;
        // The two builders differ only in the express view size of 500 by 500 dp; the reward name
        // and the amount of 50 are the same.
        if (mIsExpress) {
            //模板广告需传入期望广告view的宽、高，单位dp
            adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50)   //奖励的数量
                    .setExpressViewAcceptedSize(500, 500);//期望模板广告view的size,单位dp
        } else {
            adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50);   //奖励的数量
        }
        //请求广告，调用激励视频广告异步请求接口

        mTTAdNative.loadRewardVideoAd(adSlotBuilder.setUserID(userName)
                .setMediaExtra("media_extra") //用户透传的信息
                .setOrientation(orientation)//期望视频的播放方向

                .build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                TToast.show(MainGameActivity.this, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                TToast.show(MainGameActivity.this, "rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
                // Reset on each load; it becomes true only when the cached callback fires.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        TToast.show(MainGameActivity.this, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        TToast.show(MainGameActivity.this, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        TToast.show(MainGameActivity.this, "rewardVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        TToast.show(MainGameActivity.this, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        TToast.show(MainGameActivity.this, "rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName;
                        TToast.show(MainGameActivity.this, logString);
                        if (rewardVerify) {
                            request(SealHttpAction.REQUEST_CODE_goldDoubling);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.show(MainGameActivity.this, "rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Resetting on idle lets the next active download show its toast once
                        // more.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // onDownloadActive fires repeatedly, so this flag limits the toast to one
                        // per download.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(MainGameActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(MainGameActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(MainGameActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TToast.show(MainGameActivity.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(MainGameActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                // The video is shown as soon as it is cached. Clearing mttRewardVideoAd after
                // showing means a later cached callback with no new load reaches the else branch
                // instead of replaying the same ad.
                mIsLoaded = true;
                if (mttRewardVideoAd != null && mIsLoaded) {
                    //在获取到广告后播放
                    mttRewardVideoAd.showRewardVideoAd(MainGameActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                } else {
                    TToast.show(MainGameActivity.this, "请先加载广告");

                }
                // This toast is shown whether or not the ad was played.
                TToast.show(MainGameActivity.this, "Callback --> rewardVideoAd video cached");
            }
        });
    }
}
