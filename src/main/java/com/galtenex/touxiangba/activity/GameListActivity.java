/*
 * Shows a menu of ten mini-games and a gold-reward button, and when ZZApplication.isShowAd is set,
 * it asks the user to watch a rewarded video before every other launch of each game. onCreate
 * binds the views, makes sure a DBGameHelper row exists for the stored user code and loads a
 * reward sound from assets. With ads enabled it also loads a banner express ad and shows a
 * one-time rules dialog. onClick either launches a game or opens dialogVideoTipsShow. The gold
 * button sends request code 23; on success, onSuccess records the claim time, shows the reward
 * dialog, and may lead to a doubling request after a verified rewarded video. updateGoldShow runs
 * on every onResume and after each claim, and switches the button between the reward icon and a
 * five-minute countdown.
 */
package com.galtenex.touxiangba.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.game.MainGameActivity;
import com.galtenex.touxiangba.util.Count2DownTimerUtils;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.StatusBarCompat;
import com.galtenex.touxiangba.util.TTAdManagerHolder;
import com.galtenex.touxiangba.util.TToast;
import com.galtenex.touxiangba.util.TimeUtils;
import com.galtenex.touxiangba.util.ad.toutiaoAd;
import com.galtenex.touxiangba.util.local.DBGameHelper;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.DialogMaker;
import com.galtenex.touxiangba.widget.DislikeDialog;

import java.util.List;

import org.json.JSONObject;

/**
 * 游戏列表
 */
public class GameListActivity extends BaseActivity implements View.OnClickListener{

    private static final int TYPE_AD_ITEM = 2;
    private static final int TYPE_COMMON_ITEM = 1;

    /**
     * Clickable rows, one per game; onCreate registers this activity as their listener and onClick
     * dispatches on their view ids.
     */
    private View ll_fly,rl_yigebunengshao,ll_i2048,ll_tanchishe,ll_zhaonimei,ll_xiangsuxiaoniao,ll_tankedazhan,ll_mingxuanyixian,ll_chihuodatiaozhan,ll_xiaoxiaole;
    private ImageView iv_back;
    /**
     * price, tasktypeid, title and total come unchanged from the launching Intent's extras and are
     * forwarded to the game and to the gold requests; orderId is filled from the data field of a
     * successful code-23 response and is what the doubling request sends.
     */
    private String price,orderId,tasktypeid,title,total;
    /**
     * Holds userCode, userName, goldVoice, the one-time gameTips flag and the per-game gameTips1
     * to gameTips10 launch counters.
     */
    private SharedPreferencesSettings sps;
    private DBGameHelper dbGameHelper;
    private SoundPool mSoundPool;
    /**
     * Despite its name, this holds the sample id returned by SoundPool.load, which play expects;
     * it stays 0 if loading the asset fails.
     */
    private int streamID;
    /**
     * mGold1 is both the claim button and the text target of the countdown timer.
     */
    private TextView mGold1,tv_fly_count,tv_yigebunengshao_count,tv_2048_count,tv_zhaonimei_count,tv_xiangsuxiaoniao_count
            ,tv_tankedazhan_count,tv_mingxuanyixian_count,tv_xiaoxiaole_count;

    private TTAdNative mTTAdNative;

    /**
     * mExpressContainer hosts the rendered banner; mTTAd keeps the first loaded express ad so
     * onDestroy can destroy it.
     */
    private FrameLayout mExpressContainer;
    private TTNativeExpressAd mTTAd;
    /**
     * Never reassigned in this class, so loadAd always takes the template branch with an accepted
     * view size.
     */
    private boolean mIsExpress = true;
    private String mHorizontalCodeId;
    private String mVerticalCodeId;
    /**
     * Holds the loaded rewarded video from onRewardVideoAdLoad until onRewardVideoCached shows it,
     * then is set to null.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private boolean mIsLoaded = false;
    /**
     * Set only by the reward dialog's play button and cleared in onRewardVerify, so only that one
     * video can trigger a doubling request.
     */
    private boolean mIsDoublingVideo = false;//视频是否为金币翻倍播放
    /**
     * Replaced on each updateGoldShow call that starts a countdown; the old timer is cancelled
     * first and the current one is cancelled in onDestroy.
     */
    private Count2DownTimerUtils count2DownTimerUtils;//金币倒计时
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private long startTime = 0;
    private TTAdDislike mTTAdDislike;
    /**
     * Shared by the banner and rewarded-video download listeners so the "downloading" toast
     * appears once per download; the reward listener's onIdle resets it.
     */
    private boolean mHasShowDownloadActive = false;
    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        // Registers this activity in the application-wide activity list.
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        StatusBarCompat.changeToLightStatusBar(this);
        sps = new SharedPreferencesSettings(this);
        dbGameHelper = new DBGameHelper(this);
        // Missing extras come back as null and are passed on as is to MainGameActivity and
        // getReceiveGold.
        price = getIntent().getStringExtra("price");
        tasktypeid = getIntent().getStringExtra("tasktypeid");
        title = getIntent().getStringExtra("title");
        total = getIntent().getStringExtra("total");

        ll_fly = findViewById(R.id.ll_fly);
        rl_yigebunengshao = findViewById(R.id.rl_yigebunengshao);
        ll_i2048 = findViewById(R.id.ll_i2048);
        ll_tanchishe = findViewById(R.id.ll_tanchishe);
        ll_zhaonimei = findViewById(R.id.ll_zhaonimei);
        ll_xiangsuxiaoniao = findViewById(R.id.ll_xiangsuxiaoniao);
        ll_tankedazhan = findViewById(R.id.ll_tankedazhan);
        ll_mingxuanyixian = findViewById(R.id.ll_mingxuanyixian);
        ll_chihuodatiaozhan = findViewById(R.id.ll_chihuodatiaozhan);
        ll_xiaoxiaole = findViewById(R.id.ll_xiaoxiaole);
        tv_fly_count = findViewById(R.id.tv_fly_count);
        tv_yigebunengshao_count = findViewById(R.id.tv_yigebunengshao_count);
        tv_2048_count = findViewById(R.id.tv_2048_count);
        tv_zhaonimei_count = findViewById(R.id.tv_zhaonimei_count);
        tv_xiangsuxiaoniao_count = findViewById(R.id.tv_xiangsuxiaoniao_count);
        tv_tankedazhan_count = findViewById(R.id.tv_tankedazhan_count);
        tv_mingxuanyixian_count = findViewById(R.id.tv_mingxuanyixian_count);
        tv_xiaoxiaole_count = findViewById(R.id.tv_xiaoxiaole_count);
        // The "people playing" labels are filled with toutiaoAd.getRand10000() and shown only in
        // ad mode; otherwise all eight are hidden.
        if(ZZApplication.isShowAd){
            tv_fly_count.setText(toutiaoAd.getRand10000()+"人在玩");
            tv_yigebunengshao_count.setText(toutiaoAd.getRand10000()+"人在玩");
            tv_2048_count.setText(toutiaoAd.getRand10000()+"人在玩");
            tv_zhaonimei_count.setText(toutiaoAd.getRand10000()+"人在玩");
            tv_xiangsuxiaoniao_count.setText(toutiaoAd.getRand10000()+"人在玩");
            tv_tankedazhan_count.setText(toutiaoAd.getRand10000()+"人在玩");
            tv_mingxuanyixian_count.setText(toutiaoAd.getRand10000()+"人在玩");
            tv_xiaoxiaole_count.setText(toutiaoAd.getRand10000()+"人在玩");
            tv_fly_count.setVisibility(View.VISIBLE);
            tv_yigebunengshao_count.setVisibility(View.VISIBLE);
            tv_2048_count.setVisibility(View.VISIBLE);
            tv_zhaonimei_count.setVisibility(View.VISIBLE);
            tv_xiangsuxiaoniao_count.setVisibility(View.VISIBLE);
            tv_tankedazhan_count.setVisibility(View.VISIBLE);
            tv_mingxuanyixian_count.setVisibility(View.VISIBLE);
            tv_xiaoxiaole_count.setVisibility(View.VISIBLE);
        }else{
            tv_fly_count.setVisibility(View.GONE);
            tv_yigebunengshao_count.setVisibility(View.GONE);
            tv_2048_count.setVisibility(View.GONE);
            tv_zhaonimei_count.setVisibility(View.GONE);
            tv_xiangsuxiaoniao_count.setVisibility(View.GONE);
            tv_tankedazhan_count.setVisibility(View.GONE);
            tv_mingxuanyixian_count.setVisibility(View.GONE);
            tv_xiaoxiaole_count.setVisibility(View.GONE);
        }

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ll_fly.setOnClickListener(this);
        rl_yigebunengshao.setOnClickListener(this);
        ll_i2048.setOnClickListener(this);
        ll_tanchishe.setOnClickListener(this);
        ll_zhaonimei.setOnClickListener(this);
        ll_xiangsuxiaoniao.setOnClickListener(this);
        ll_tankedazhan.setOnClickListener(this);
        ll_mingxuanyixian.setOnClickListener(this);
        ll_chihuodatiaozhan.setOnClickListener(this);
        ll_xiaoxiaole.setOnClickListener(this);

        mGold1 = findViewById(R.id.mGold1);
        mGold1.setOnClickListener(this);


        // The user code defaults to "" when none is stored; a row is inserted for it here so that
        // updateGoldShow, which runs in onResume after onCreate, has a last-claim time to read.
        String userCode = sps.getPreferenceValue("userCode", "");
        TimeUtils.getCurrDate();
        if(!dbGameHelper.isExists(userCode)){
            dbGameHelper.insert(userCode);
        }
        // The pool allows one stream at a time on the music channel; if the asset cannot be
        // opened, the exception is only printed and later play calls use sample id 0.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        try {
            AssetManager am = getApplicationContext().getAssets();
            AssetFileDescriptor afd = am.openFd("gift2.mp3");
            streamID = mSoundPool.load(afd, 1);
            afd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // mTTAdNative is created only in ad mode, and every loadAd call in this class sits behind
        // the same isShowAd check.
        mExpressContainer = findViewById(R.id.banner_container);
        if(ZZApplication.isShowAd){
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
            TTAdManagerHolder.get().requestPermissionIfNecessary(this);
            loadExpressAd("945586426");
        }

        // The flag is stored before the dialog is built, so the rules appear on the first visit
        // only; the dialog cannot be cancelled and closes only through its single button.
        if(ZZApplication.isShowAd){//首次进入时展示玩法介绍
            boolean gameTips = sps.getPreferenceValue("gameTips", false);
            if(!gameTips){
                sps.setPreferenceValue("gameTips", true);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("玩法介绍");
                builder.setMessage("1.每隔5分钟可以领取一次金币奖励；\n" +
                        "2.边玩游戏，边赚钱！\n" +
                        "3.金币可以提现，轻松赚取生活费~\n" +
                        "4.如果您想双倍获取金币，可以在每次领取金币时，选择阅读广告，就能领取双倍金币");
                builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setCancelable(false);//用户无法取消
                builder.show();
            }
        }
    }

    /**
     * 动态创建广告view，完全由广告方控制广告样式
     * 此方法支持程序化渲染（调用过render方法）
     * @param codeId
     */
    private void loadExpressAd(String codeId) {
        // Clears any previous banner before a new request, so a failed or empty load leaves the
        // area blank.
        mExpressContainer.removeAllViews();
        //desired ad dimensions in dp.
        float expressViewWidth = 720;
        float expressViewHeight = 0;
        //step1:create AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .build();

        //step2:load ad
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                //广告加载失败，清空广告容器
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list returns early; three ads are requested but only the first
                // is used.
                if (ads == null || ads.size() == 0){
                    return;
                }
                // Listeners are bound before render() so the render result reaches
                // onRenderSuccess, which inserts the view.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        // Of these callbacks only onRenderSuccess acts: it replaces the container's contents with
        // the rendered banner view.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // Download-type ads get an extra listener whose only effect is setting the shared download
        // flag once.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }

    /**
     * With customStyle true, a DislikeDialog is built from the ad's filter words and is skipped
     * when there are none; this class always passes false, so the SDK's default dislike popup is
     * used.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(this, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    // 屏蔽广告
                    mExpressContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(GameListActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                // Choosing any dislike reason removes the banner until the next loadExpressAd
                // call.
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // These locals shadow the title field, which is why the fly game reads this.title while
        // the web games pass their own titles.
        String title = "";
        String url = "";
        int preferenceValue = 0;
        switch (v.getId()){
            case R.id.iv_back://返回
                this.finish();
                break;
            case R.id.ll_fly:
                // Gate pattern shared by all ten games: the counter starts at 1. Odd means launch
                // and store n+1. Even means show the video prompt. Trace: tap with 1 launches and
                // stores 2; the next tap sees 2 and opens dialogVideoTipsShow(1, 2); pressing its
                // watch button stores 3, so the tap after that launches again. With ads off, every
                // tap launches and the counter still grows.
                preferenceValue = sps.getPreferenceValue("gameTips1", 1);
                if(preferenceValue % 2 != 0 || !ZZApplication.isShowAd){
                    sps.setPreferenceValue("gameTips1", preferenceValue + 1);
                    // This is the only game that opens MainGameActivity, and it receives the four
                    // Intent values this screen was started with.
                    Intent intent = new Intent(GameListActivity.this, MainGameActivity.class);
                    intent.putExtra("title", this.title);
                    intent.putExtra("price", price);
                    intent.putExtra("total", this.total);
                    intent.putExtra("tasktypeid", this.tasktypeid);
                    startActivity(intent);
                }else{
                    dialogVideoTipsShow(1, preferenceValue);
                }
                break;
            // Same gate as above with key gameTips2; each web game opens a bundled HTML page in
            // ProgressWebActivity, and its key number matches the type passed to
            // dialogVideoTipsShow.
            case R.id.rl_yigebunengshao://一个不能死
                preferenceValue = sps.getPreferenceValue("gameTips2", 1);
                if(preferenceValue % 2 != 0 || !ZZApplication.isShowAd){
                    sps.setPreferenceValue("gameTips2", preferenceValue + 1);
                    title = "一个不能死";
                    url = "file:///android_asset/game/free/bunengsi/index.html";
                    ProgressWebActivity.start(this, title, url);
                }else{
                    dialogVideoTipsShow(2, preferenceValue);
                }
                break;
            case R.id.ll_i2048://2048
                preferenceValue = sps.getPreferenceValue("gameTips3", 1);
                if(preferenceValue % 2 != 0 || !ZZApplication.isShowAd){
                    sps.setPreferenceValue("gameTips3", preferenceValue + 1);
                    title = "2048";
                    url = "file:///android_asset/game/free/2048/index.html";
                    ProgressWebActivity.start(this, title, url);
                }else{
                    dialogVideoTipsShow(3, preferenceValue);
                }
                break;
            case R.id.ll_tanchishe://贪吃蛇
                preferenceValue = sps.getPreferenceValue("gameTips4", 1);
                if(preferenceValue % 2 != 0 || !ZZApplication.isShowAd){
                    sps.setPreferenceValue("gameTips4", preferenceValue + 1);
                    title = "贪吃蛇";
                    url = "file:///android_asset/game/free/snake/index.html";
                    ProgressWebActivity.start(this, title, url);
                }else{
                    dialogVideoTipsShow(4, preferenceValue);
                }
                break;
            case R.id.ll_zhaonimei://找你妹
                preferenceValue = sps.getPreferenceValue("gameTips5", 1);
                if(preferenceValue % 2 != 0 || !ZZApplication.isShowAd){
                    sps.setPreferenceValue("gameTips5", preferenceValue + 1);
                    title = "找你妹";
                    url = "file:///android_asset/game/free/zhaonimei/index.html";
                    ProgressWebActivity.start(this, title, url);
                }else{
                    dialogVideoTipsShow(5, preferenceValue);
                }
                break;
            case R.id.ll_xiangsuxiaoniao://像素小鸟
                preferenceValue = sps.getPreferenceValue("gameTips6", 1);
                if(preferenceValue % 2 != 0 || !ZZApplication.isShowAd){
                    sps.setPreferenceValue("gameTips6", preferenceValue + 1);
                    title = "像素小鸟";
                    url = "file:///android_asset/game/free/xiaoniaofeifei/index.html";
                    ProgressWebActivity.start(this, title, url);
                }else{
                    dialogVideoTipsShow(6, preferenceValue);
                }
                break;
            case R.id.ll_tankedazhan://坦克大战
                preferenceValue = sps.getPreferenceValue("gameTips7", 1);
                if(preferenceValue % 2 != 0 || !ZZApplication.isShowAd){
                    sps.setPreferenceValue("gameTips7", preferenceValue + 1);
                    title = "坦克大战";
                    url = "file:///android_asset/game/free/tank/index.html";
                    ProgressWebActivity.start(this, title, url);
                }else{
                    dialogVideoTipsShow(7, preferenceValue);
                }
                break;
            case R.id.ll_mingxuanyixian://命悬一线
                preferenceValue = sps.getPreferenceValue("gameTips8", 1);
                if(preferenceValue % 2 != 0 || !ZZApplication.isShowAd){
                    sps.setPreferenceValue("gameTips8", preferenceValue + 1);
                    title = "命悬一线";
                    url = "file:///android_asset/game/free/mingxuanyixian/index.html";
                    ProgressWebActivity.start(this, title, url);
                }else{
                    dialogVideoTipsShow(8, preferenceValue);
                }
                break;
            case R.id.ll_chihuodatiaozhan://吃货大挑战
                preferenceValue = sps.getPreferenceValue("gameTips9", 1);
                if(preferenceValue % 2 != 0 || !ZZApplication.isShowAd){
                    sps.setPreferenceValue("gameTips9", preferenceValue + 1);
                    title = "吃货大挑战";
                    url = "file:///android_asset/game/free/chdtz/index.html";
                    ProgressWebActivity.start(this, title, url);
                }else{
                    dialogVideoTipsShow(9, preferenceValue);
                }
                break;
            // Last gated game, using key gameTips10 and type 10.
            case R.id.ll_xiaoxiaole://消消乐
                preferenceValue = sps.getPreferenceValue("gameTips10", 1);
                if(preferenceValue % 2 != 0 || !ZZApplication.isShowAd){
                    sps.setPreferenceValue("gameTips10", preferenceValue + 1);
                    title = "消消乐";
                    url = "file:///android_asset/game/free/xxl/index.html";
                    ProgressWebActivity.start(this, title, url);
                }else{
                    dialogVideoTipsShow(10, preferenceValue);
                }
                break;

            // In ad mode, a random int divisible by 4 loads a rewarded video and any other value
            // calls startJumpResumeAdActivity. mIsDoublingVideo stays false on this path, so this
            // video never doubles gold.
            case R.id.mGold1://打开金币领取奖励
                if(ZZApplication.isShowAd){//展示头条激励视频广告
                    int random = toutiaoAd.getRundomInt();
                    if(random % 4 == 0){
                        loadAd("945582805", TTAdConstant.VERTICAL);
                    }else{
                        toutiaoAd.startJumpResumeAdActivity(this);
                    }
                }
                // The progress dialog and claim request run in both modes; onSuccess and onFailure
                // each dismiss the dialog.
                DialogMaker.showProgressDialog(GameListActivity.this, "请稍后..", false);
                request(23);

                break;
            default:
                break;
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_goldDoubling:
                return action.goldDoubling(orderId);
            case 23:
                return action.getReceiveGold("",price,"1",tasktypeid);
            default:
                break;
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // Releases the banner ad, stops the countdown and frees the sound pool; mSoundPool is
        // always created in onCreate, so it is non-null here.
        super.onDestroy();
        //销毁banner广告
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if (count2DownTimerUtils != null) {
            count2DownTimerUtils.cancel();
        }
        mSoundPool.release();
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // A failed request only closes the progress dialog and shows no message.
        DialogMaker.dismissProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume makes the button reflect time spent in a game or ad screen.
        updateGoldShow();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        // The result is parsed as a JSON string; cast or parse errors are only printed. A code
        // other than 200 shows the server's message.
        if (result != null) {
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_goldDoubling:
                    try {
                        JSONObject json = new JSONObject((String) result);
                        if(json.getInt("code")==200){
                            // The sound plays unless goldVoice has been stored as false.
                            if (sps.getPreferenceValue("goldVoice", true)) {
                                mSoundPool.play(streamID, 0.6f, 0.6f, 1, 0, 1.0f);
                            }
                            Toast.makeText(this, "金币已翻倍", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 23:
                    try {
                        JSONObject json = new JSONObject((String) result);
                        if(json.getInt("code")==200){
                            // orderId must be saved before the dialog appears, because its play
                            // button can start the doubling request that sends it.
                            orderId = json.getString("data");
                            dialogShow(price);
                            String userCode = sps.getPreferenceValue("userCode", "");
                            // Storing the claim time and then calling updateGoldShow restarts the
                            // countdown from the full five minutes.
                            dbGameHelper.updateTime(userCode);
                            updateGoldShow();

                            if (sps.getPreferenceValue("goldVoice", true)) {
                                mSoundPool.play(streamID, 0.6f, 0.6f, 1, 0, 1.0f);
                            }
                        }else {
                            Toast.makeText(this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * 金币领取成功后弹窗
     */
    private void dialogShow(String count){
        // Reward dialog showing "+count"; its play button leads to doubling and its other button
        // only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(GameListActivity.this);
        View inflate = LayoutInflater.from(GameListActivity.this).inflate(R.layout.dialog_feed_get_gold, null);
        TextView mGold = inflate.findViewById(R.id.mGold);
        TextView mPlay = inflate.findViewById(R.id.mPlay);
        TextView mPush = inflate.findViewById(R.id.mPush);
        final Dialog dialog = builder.create();
        dialog.show();
        // The custom view is set after show() because the AlertDialog installs its own layout when
        // first shown, which would otherwise replace it.
        dialog.getWindow().setContentView(inflate);
        mGold.setText("+"+count);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In ad mode the doubling waits for a verified rewarded video, through
                // mIsDoublingVideo and onRewardVerify; without ads it is requested at once.
                if(ZZApplication.isShowAd){//展示头条广告
                    mIsDoublingVideo = true;
                    loadAd("945582805", TTAdConstant.VERTICAL);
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
     * 金币游戏观看视频说明弹窗
     * @param type 游戏序号，对应 gameTips1 ~ gameTips10
     * @param preference 该游戏当前的计数
     */
    private void dialogVideoTipsShow(int type, int preference){
        // mContext is used here rather than this; the layout is applied after show() for the same
        // reason as in dialogShow.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_contiuns_tips, null);
        TextView mLook = inflate.findViewById(R.id.mLook);
        TextView mCancel = inflate.findViewById(R.id.mCancel);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(inflate);

        mLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores preference+1 under the key matching the game, turning an even counter odd
                // so the next tap launches; for example preference 4 becomes 5. A type outside 1
                // to 10 writes nothing. The counter advances when the button is pressed, before
                // and regardless of the video's outcome.
                if(type == 1){
                    sps.setPreferenceValue("gameTips1", preference+1);
                }else if(type == 2){
                    sps.setPreferenceValue("gameTips2", preference+1);
                }else if(type == 3){
                    sps.setPreferenceValue("gameTips3", preference+1);
                }else if(type == 4){
                    sps.setPreferenceValue("gameTips4", preference+1);
                }else if(type == 5){
                    sps.setPreferenceValue("gameTips5", preference+1);
                }else if(type == 6){
                    sps.setPreferenceValue("gameTips6", preference+1);
                }else if(type == 7){
                    sps.setPreferenceValue("gameTips7", preference+1);
                }else if(type == 8){
                    sps.setPreferenceValue("gameTips8", preference+1);
                }else if(type == 9){
                    sps.setPreferenceValue("gameTips9", preference+1);
                }else if(type == 10){
                    sps.setPreferenceValue("gameTips10", preference+1);
                }
                // This video leaves mIsDoublingVideo untouched, so a verified reward here does not
                // double gold.
                if(ZZApplication.isShowAd){//展示头条广告
                    loadAd("945582805", TTAdConstant.VERTICAL);
                }
                dialog.dismiss();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves the counter even, so the next tap on that game opens this
                // prompt again.
                dialog.dismiss();
            }
        });
    }

    public void updateGoldShow(){
        // Compares the stored last-claim time with now. At 300 or more the button shows the reward
        // icon with no text. Otherwise it counts down the remainder in milliseconds; for example,
        // a difference of 120 starts a 180000 ms timer ticking every 1000 ms.
        String userCode = sps.getPreferenceValue("userCode", "");
        String currTime = TimeUtils.getCurrTime();
        String lastTime = dbGameHelper.getLastTime(userCode);
        int difference = TimeUtils.difference(lastTime, currTime);

        if (difference >= 60 * 5) {// 5分钟
            mGold1.setText("");
            mGold1.setBackgroundResource(R.drawable.news_reward_icon);
        } else {
            mGold1.setBackgroundResource(R.drawable.run_gold_un_push_bg);
            // The earlier timer is cancelled first so two timers never write to mGold1 at once.
            if(count2DownTimerUtils != null){
                count2DownTimerUtils.cancel();
            }
            count2DownTimerUtils = new Count2DownTimerUtils(mGold1, (60*5-difference)*1000, 1000);
            count2DownTimerUtils.start();
        }
    }

    /***********************激励视频************************************/

    /*
    mCodeId         广告位id
    mSupportDeepLink  是否支持DeepLink
    mRewardName     奖励名称，可选
    mRewardAmount   奖励数量，可选
    mOrientation    期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL*/
    private void loadAd(String codeId, int orientation) {
        //配置用户信息
        String userID = sps.getPreferenceValue("userName", "");

        // Both branches name the reward "金币" with amount 50; since mIsExpress is always true, the
        // 500 by 500 accepted size is always set. The user id comes from the stored userName,
        // defaulting to "".
        AdSlot.Builder adSlotBuilder;
        if (mIsExpress) {//个性化模板广告需要传入期望广告view的宽、高，单位dp，请传入实际需要的大小，
            adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //激励奖励的名称
                    .setRewardAmount(50)  //激励奖励的数量
                    .setExpressViewAcceptedSize(500f, 500f);
        } else {//非模板广告无需设置广告view的大小
            adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //激励奖励的名称
                    .setRewardAmount(50);  //激励奖励的数量
        }
        AdSlot adSlot = adSlotBuilder
                .setUserID(userID)//用户id, 必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(orientation) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load failure only shows the SDK's message in a toast, and no retry is made.
                TToast.show(GameListActivity.this, message);
            }

            /**
             * 注意！广告数据返回不意味着广告素材下载完成，如需判断广告素材是否下载完成，
             * 请参考 {@link #onRewardVideoCached}
             */
            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                // The toast uses getAdType to name the video type; mIsLoaded is reset until the
                // media is cached.
                TToast.show(GameListActivity.this, "rewardVideoAd loaded 广告类型："+getAdType(ad.getRewardVideoAdType()));
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                //需要自己在onRewardVideoCached回调方法中主动调用  showRewardVideoAd 展示广告。
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        TToast.show(GameListActivity.this, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        TToast.show(GameListActivity.this, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        TToast.show(GameListActivity.this, "rewardVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        TToast.show(GameListActivity.this, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        TToast.show(GameListActivity.this, "rewardVideoAd error");
                    }

                    /**
                     * 视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                     */
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Only a verified reward while mIsDoublingVideo is set sends the doubling
                        // request; the flag is cleared either way, so later videos cannot double
                        // by accident.
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName;
                        TToast.show(GameListActivity.this, logString);
                        if(rewardVerify && mIsDoublingVideo){
                            request(SealHttpAction.REQUEST_CODE_goldDoubling);
                        }
                        mIsDoublingVideo = false;
                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.show(GameListActivity.this, "rewardVideoAd has onSkippedVideo");
                    }
                });
                //设置下载监听
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Resetting the flag on idle lets the next download show its "downloading"
                        // toast again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(GameListActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(GameListActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(GameListActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TToast.show(GameListActivity.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(GameListActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }

            /**
             * 视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现加载缓冲，影响体验。
             */
            @Override
            public void onRewardVideoCached() {
                // Playback starts as soon as the media is cached, and the reference is cleared
                // after showing, so a repeated cached callback falls into the else branch instead
                // of showing the same video twice.
                mIsLoaded = true;
                if (mttRewardVideoAd != null && mIsLoaded) {
                    //在onRewardVideoCached()回调中展示广告
                    mttRewardVideoAd.showRewardVideoAd(GameListActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                } else {
                    TToast.show(GameListActivity.this, "请先加载广告");
                }
                TToast.show(GameListActivity.this, "Callback --> rewardVideoAd video cached");
            }
        });

    }

    /**
     * Turns the SDK's reward-video type constant into a label for the load toast; unknown values
     * still include the raw number.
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
}
