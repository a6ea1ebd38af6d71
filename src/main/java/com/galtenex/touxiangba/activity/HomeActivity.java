/*
 * Runs a home screen of image tabs alongside a gold reward that can be claimed every five minutes.
 * onCreate builds six pages: five ImageHomeFragment pages indexed 0 to 4 and a final
 * ImageCategoryFragment. It also prepares the ad SDK when ZZApplication.isShowAd is set, makes
 * sure a database row exists for the user, and loads a reward sound. Tapping mGold1 sends request
 * 23; a successful reply stores orderId, records the claim time and opens a dialog that offers to
 * double the gold, either directly or after a verified reward video. updateGoldShow compares the
 * last claim time with now and shows either the claimable icon or a countdown.
 */
package com.galtenex.touxiangba.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.galtenex.touxiangba.adapter.MyFragmentAdapter;
import com.galtenex.touxiangba.fragment.ImageCategoryFragment;
import com.galtenex.touxiangba.fragment.ImageHomeFragment;
import com.galtenex.touxiangba.util.Count2DownTimerUtils;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.StatusBarCompat;
import com.galtenex.touxiangba.util.TTAdManagerHolder;
import com.galtenex.touxiangba.util.TToast;
import com.galtenex.touxiangba.util.TimeUtils;
import com.galtenex.touxiangba.util.ad.toutiaoAd;
import com.galtenex.touxiangba.util.local.DBVideoImageHelper;
import com.galtenex.touxiangba.widget.DialogMaker;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeActivity extends BaseFramentActivity implements View.OnClickListener {
    private static final int TYPE_AD_ITEM = 2;
    private static final int TYPE_COMMON_ITEM = 1;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private ImageView iv_search;

    /**
     * Filled in onCreate from sTitle in the same order as the fragment list, so the adapter can
     * pair each page with its title by position.
     */
    public List<String> titleLists = new ArrayList<>();

    /**
     * Six tab labels; the last belongs to the category page and the first five to
     * ImageHomeFragment pages built with indexes 0 to 4.
     */
    public static final int[] sTitle = {R.string.home_tab1, R.string.home_tab2, R.string.home_tab3, R.string.home_tab4, R.string.home_tab5, R.string.home_tab6};

    private TextView mGold1;

    private SharedPreferencesSettings sps;
    private DBVideoImageHelper dbVideoImageHelper;

    /**
     * Stays null until a claim (request 23) succeeds; it is then set from that reply's "data"
     * field and sent with the goldDoubling request.
     */
    private String orderId;

    /**
     * Read from the launching Intent's "price" extra, sent with the claim request and shown in the
     * reward dialog.
     */
    private String price;
    /**
     * Read from the launching Intent's "tasktypeid" extra and sent only with the claim request.
     */
    private String tasktypeid;

    private String categoryStr = "";

    private SoundPool mSoundPool;
    /**
     * Holds the value returned by SoundPool.load, which play later takes as its sound ID.
     */
    private int streamID;

    private TTAdNative mTTAdNative;

    private boolean mIsExpress = true; //是否请求模板广告
    private boolean mIsLoaded = false; //视频是否加载完成
    private boolean mIsDoublingVideo = false; //视频是否为金币翻倍播放
    private Count2DownTimerUtils count2DownTimerUtils; //金币倒计时

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * onDownloadActive fires repeatedly while a download runs; this flag limits its toast to one
     * per download until onIdle clears it.
     */
    private boolean mHasShowDownloadActive = false;

    private String mVerticalCodeId;
    private String mHorizontalCodeId;
    /**
     * Holds a loaded ad from onRewardVideoAdLoad until onRewardVideoCached shows it and sets it
     * back to null.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    /**
     * Called only after a successful claim; gold is the claimed price shown as "+price". The play
     * button either starts a doubling reward video or requests doubling straight away, and both
     * buttons close the dialog.
     */
    private void dialogShow(String gold) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_feed_get_gold, null);
        TextView mGold = contentView.findViewById(R.id.mGold);
        TextView mPlay = contentView.findViewById(R.id.mPlay);
        TextView mPush = contentView.findViewById(R.id.mPush);
        final Dialog dialog = builder.create();
        dialog.show();
        // The content is put on the window after show(), so it replaces the layout the AlertDialog
        // would otherwise display.
        dialog.getWindow().setContentView(contentView);
        mGold.setText("+" + gold);

        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(ZZApplication.isShowAd){
                   // Set before loading so that onRewardVerify can tell this video is meant to
                   // double the gold; videos loaded from mGold1 leave it false.
                   mIsDoublingVideo = true;
                   loadAd("945570011",TTAdConstant.VERTICAL);
               }else{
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
     * Turns the SDK's ad type into a label; it is used only in the "loaded" toast.
     */
    private String getAdType(int type) {
        String msg;
        switch (type) {
            case TTAdConstant.AD_TYPE_COMMON_VIDEO:
                msg = "普通激励视频，type=" + type;
                break;
            case TTAdConstant.AD_TYPE_PLAYABLE_VIDEO:
                msg = "Playable激励视频，type=" + type;
                break;
            case TTAdConstant.AD_TYPE_PLAYABLE:
                msg = "纯Playable，type=" + type;
                break;
            default:
                msg = "未知类型+type=" + type;
                break;
        }
        return msg;
    }

    /**
     * 加载广告
     */
    private void loadAd(String codeId, int orientation) {
        // The user ID is the "userName" preference, or an empty string if it was never saved.
        String userId = sps.getPreferenceValue("userName","");
        // mTTAdNative is created in onCreate only when ZZApplication.isShowAd is true, and both
        // callers of loadAd check that flag first.
        AdSlot adSlot = null;
        // mIsExpress starts true; the express slot adds a 500 by 500 dp expected view size, and
        // everything else matches the other branch.
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50)  //奖励的数量
                    .setExpressViewAcceptedSize(500, 500)
                    .setUserID(userId)
                    .setMediaExtra("media_extra")
                    .setOrientation(orientation)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50)  //奖励的数量
                    .setUserID(userId)
                    .setMediaExtra("media_extra")
                    .setOrientation(orientation)
                    .build();
        }
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                TToast.show(HomeActivity.this,message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                TToast.show(HomeActivity.this,"rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
                // The ad is stored and its listeners attached now, but it is shown only after
                // onRewardVideoCached fires.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        TToast.show(HomeActivity.this,"rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        TToast.show(HomeActivity.this,"rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        TToast.show(HomeActivity.this,"rewardVideoAd close");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        TToast.show(HomeActivity.this,"rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        TToast.show(HomeActivity.this,"rewardVideoAd error");
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName;
                        TToast.show(HomeActivity.this, logString);
                        // Doubling is requested only when the reward verifies and this video was
                        // started from the dialog. The flag is cleared on every verify, so the
                        // next video does not double unless the dialog sets it again.
                        if (rewardVerify && mIsDoublingVideo) {
                            request(SealHttpAction.REQUEST_CODE_goldDoubling);
                        }
                        mIsDoublingVideo = false;
                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.show(HomeActivity.this,"rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(HomeActivity.this,"下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(HomeActivity.this,"下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(HomeActivity.this,"下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TToast.show(HomeActivity.this,"下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(HomeActivity.this,"安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });

            }

            @Override
            public void onRewardVideoCached() {
                // mIsLoaded is set just before the check, so the branch depends only on whether an
                // ad is stored. Setting it to null after showing means a later cache callback
                // shows the "load first" toast instead of replaying the ad.
                mIsLoaded = true;
                if (mttRewardVideoAd != null && mIsLoaded) {
                    mttRewardVideoAd.showRewardVideoAd(HomeActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                } else {
                    TToast.show(HomeActivity.this,"请先加载广告");
                }
                TToast.show(HomeActivity.this,"Callback --> rewardVideoAd video cached");
            }
        });
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_goldDoubling://双倍金币
                return action.goldDoubling(orderId);
            case 23:
                // Request 23 claims the gold: an empty first argument, the price from the Intent,
                // the literal "1" and tasktypeid.
                return action.getReceiveGold("",price, "1", tasktypeid);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                Intent intent = new Intent(this, VideowpSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.mBack:
                finish();
                break;
            case R.id.mGold1:
                if(ZZApplication.isShowAd){
                    // The ad is picked before the claim. A random value divisible by 4 (for
                    // example 8) loads a reward video, and any other value (for example 9,
                    // remainder 1) opens the resume ad activity. mIsDoublingVideo stays false on
                    // this path, so this video never triggers doubling.
                    if((toutiaoAd.getRundomInt()%4==0)){
                        loadAd("945570011",TTAdConstant.VERTICAL);
                    }else{
                        toutiaoAd.startJumpResumeAdActivity(this);
                    }
                }
                // The claim is sent whether or not ads are enabled. onSuccess or onFailure closes
                // this progress dialog.
                DialogMaker.showProgressDialog(this, "请稍后..", false);
                request(23);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        StatusBarCompat.changeToLightStatusBar(this);

        sps = new SharedPreferencesSettings(this);
        //	获取积分
        price = getIntent().getStringExtra("price");
        tasktypeid = getIntent().getStringExtra("tasktypeid");

        dbVideoImageHelper = new DBVideoImageHelper(this);

        mGold1 = findViewById(R.id.mGold1);
        mGold1.setOnClickListener(this);

        iv_search = findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        findViewById(R.id.mBack).setOnClickListener(this);
        findViewById(R.id.mBack).setVisibility(View.VISIBLE); // activity_home is shared with VideowpHomeActivity, which has no back

        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tabLayout);
        // Posted so it runs after layout, once the tab views exist; it gives each tab a 10 dp
        // margin on both sides.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(mTabLayout, 10, 10);
            }
        });
        //初始化tabLayout
        for (int i = 0; i < sTitle.length; i++) {
            //添加tabLayout选项卡
            titleLists.add(getString(sTitle[i]));
            mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[i]));
        }
        //设置TabLayout 关联ViewPager
        mTabLayout.setupWithViewPager(mViewPager);

        List<Fragment> list = new ArrayList<>();
        // Stops one short of sTitle.length, so five home pages (indexes 0 to 4) plus the category
        // page give exactly one fragment per title.
        for (int i = 0; i < sTitle.length - 1; i++) {
            list.add(ImageHomeFragment.newInstance(i));
        }
        list.add(ImageCategoryFragment.newInstance());
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), list, titleLists);
        mViewPager.setAdapter(adapter);
        // The limit equals the page count, so every page stays alive and none is rebuilt when the
        // user swipes.
        mViewPager.setOffscreenPageLimit(list.size());

        if(ZZApplication.isShowAd){
            //step1:初始化sdk
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            //step2:申请部分权限
            TTAdManagerHolder.get().requestPermissionIfNecessary(this);
            //step3:创建TTAdNative对象,用于调用广告请求接口
            mTTAdNative = ttAdManager.createAdNative(getApplicationContext());
        }

        String userCode = sps.getPreferenceValue("userCode", "");
        // Makes sure a record exists for this user code (empty if the preference is unset), so
        // that updateGoldShow in onResume can read a last claim time.
        if (!dbVideoImageHelper.isExistsImage(userCode)) {
            dbVideoImageHelper.insertImage(userCode);
        }

        // 加载领取金币的音效
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);// 第一个参数代表会允许最多多少个音频流同时播放；第二个参数为流类型；第三个参数为音质
        try {
            AssetManager am = getApplicationContext().getAssets();
            AssetFileDescriptor afd = am.openFd("gift2.mp3");
            streamID = mSoundPool.load(afd, 1);// 后一参数为优先级，只参考值
            afd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shown once per install, and only when ads are on: the "imageTips" flag is saved before
        // the dialog opens, and the dialog cannot be cancelled without pressing the button.
        if (ZZApplication.isShowAd && !sps.getPreferenceValue("imageTips", false)) {
            sps.setPreferenceValue("imageTips", true);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("玩法介绍");
            builder.setMessage("1.每隔5分钟可以领取一次金币奖励；\n" +
                    "2.海量高清美图，可以设置为手机壁纸哦，每天换壁纸，体验不同心情！\n" +
                    "3.金币可以提现，轻松赚取生活费~\n" +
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops it from writing to mGold1 after the activity is gone.
        if (count2DownTimerUtils != null) {
            count2DownTimerUtils.cancel();
        }
        // Any exception from releasing the sound pool is ignored so that destruction always
        // finishes.
        try {
            mSoundPool.release();
            mSoundPool = null;
        }catch (Exception e){

        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object error) {
        DialogMaker.dismissProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateGoldShow();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        // The progress dialog is closed before the null check, so it also goes away on an empty
        // result.
        if (result == null) {
            return;
        }
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_goldDoubling:
                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    // The reply is JSON; code 200 means the gold was doubled and plays the sound
                    // if the "goldVoice" preference (default true) allows. Any other code shows
                    // the server's message, and parse errors are only printed.
                    if (jsonObject.getInt("code") == 200) {
                        if (sps.getPreferenceValue("goldVoice", true)) {
                            mSoundPool.play(streamID, 0.6f, 0.6f, 1, 0, 1.0F);
                        }
                        Toast.makeText(this, "金币已翻倍", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 23:
                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    if (jsonObject.getInt("code") == 200) {
                        // The "data" field is the order that a later goldDoubling request refers
                        // to.
                        orderId = jsonObject.getString("data");
                        dialogShow(price);
                        String userCode = sps.getPreferenceValue("userCode", "");
                        // The claim time is saved before updateGoldShow runs, so the button
                        // switches at once to a full five-minute countdown.
                        dbVideoImageHelper.updateImageTime(userCode);

                        updateGoldShow();
                        if (sps.getPreferenceValue("goldVoice", true)) {
                            mSoundPool.play(streamID, 0.6f, 0.6f, 1, 0, 1.0F);
                        }
                    } else {
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Uses reflection to reach TabLayout's private tab strip. The field name is chosen by Android
     * version ("slidingTabIndicator" on P and above, "mTabStrip" below), and the method returns
     * quietly if the field is not found. Each tab then gets weight 1 with zero width, so the tabs
     * share the width equally, plus side margins converted from dip using the system display
     * metrics. For example, 10 dip at density 2.0 gives 20 px.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            String name;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                name = "slidingTabIndicator";
            } else {
                name = "mTabStrip";
            }
            tabStrip = tabLayout.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (tabStrip == null) return;

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so the margins alone set the gap between tabs.
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * difference is compared against 5 * 60, so it is treated as seconds between the last claim
     * and now. For example, a claim 100 seconds ago gives a countdown of (300 - 100) * 1000 =
     * 200000 ms, ticking every 1000 ms. At 300 seconds or more the text is cleared and the reward
     * icon is shown.
     */
    public void updateGoldShow() {
        String userCode = sps.getPreferenceValue("userCode", "");
        String currTime = TimeUtils.getCurrTime();
        String lastTime = dbVideoImageHelper.getImageLastTime(userCode);
        int difference = TimeUtils.difference(lastTime, currTime);
        if (difference >= 5 * 60) {
            mGold1.setText("");
            mGold1.setBackgroundResource(R.drawable.news_reward_icon);
        } else {
            mGold1.setBackgroundResource(R.drawable.run_gold_un_push_bg);
            // Any earlier timer is cancelled first so two countdowns never write to mGold1 at
            // once, for example when onResume follows a claim.
            if (count2DownTimerUtils != null) {
                count2DownTimerUtils.cancel();
            }
            count2DownTimerUtils = new Count2DownTimerUtils(mGold1, (5 * 60 - difference) * 1000, 1000);
            count2DownTimerUtils.start();
        }
    }
}
