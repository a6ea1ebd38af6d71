/*
 * Runs a meal-time gold claim screen. During the 08:00–09:00, 12:00–13:00 and 18:00–19:00 windows
 * a user can collect up to five gold items per window each day, and claims are counted per user
 * code and date in local records kept by DBEatSleepHelper. getData picks the current window into
 * timeType and fills the grid with the items still left. Tapping an item sends a grant request,
 * and only a 200 reply lets receiveGold raise the local counter, drop the item and offer to double
 * the reward. Doubling sends the orderId taken from that grant reply, either at once or after a
 * verified reward video when ads are enabled.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class EatActivity extends BaseActivity implements View.OnClickListener{

    private static final int TYPE_AD_ITEM = 2;

    private static final int TYPE_COMMON_ITEM = 1;

    /**
     * Gold amount of one item, read from the "price" Intent extra; every grid slot holds it, the
     * reward dialog shows it and the grant request sends it.
     */
    private String price;

    private String total;

    /**
     * Read from an Intent extra and sent as the last argument of the grant request.
     */
    private String tasktypeid;

    /**
     * Taken from the "data" field of a successful grant reply and sent by the doubling request, so
     * doubling always refers to the latest grant.
     */
    private String orderId;

    private ImageView mBack;

    private RecyclerView mTaskRecycler;

    private TextView mStartEatTask;

    /**
     * Holds one record per user code, record type and date, with three string counters, one per
     * window; this screen always uses record type "1".
     */
    private DBEatSleepHelper dbEatSleepHelper;

    /**
     * One entry per unclaimed item in the current window, each equal to price; the adapter is
     * built on this list and is handed it again after every change.
     */
    private List<String> golds = new ArrayList<>();

    private EatSleepListRecyclerViewAdapter eatSleepListRecyclerViewAdapter;

    /**
     * Grid index of the last tapped item; receiveGold removes this index once the server confirms
     * the grant.
     */
    private int currPosition = 0;

    private SoundPool mSoundPool;

    /**
     * Sound ID returned by SoundPool.load for gift2.mp3, passed to play after each successful
     * grant or doubling.
     */
    private int streamID;

    private TextView mTvTips;

    private TextView mTvJinBiTips;

    /**
     * Window chosen by getData: 0 for 08–09, 1 for 12–13, 2 for 18–19. It selects which counter is
     * read and written, and keeps its last value when getData finds no open window.
     */
    int timeType = 0;

    /**
     * Supplies userCode, userName and the goldVoice switch, which defaults to true.
     */
    private SharedPreferencesSettings sps;

    /**
     * Finishes every activity registered with the application, then opens this screen; CLEAR_TOP
     * with SINGLE_TOP reuses an instance already on top instead of stacking a new one.
     */
    public static void start(Context context){
        Intent it = new Intent(context,EatActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ZZApplication.getInstance().finishAll();
        context.startActivity(it);
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eat_make_money);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        StatusBarCompat.translucentStatusBar(this,true);
        dbEatSleepHelper = new DBEatSleepHelper(this);
        sps = new SharedPreferencesSettings(this);
        // getStringExtra returns null for any of these extras that the launching Intent did not
        // supply.
        price = getIntent().getStringExtra("price");
        total = getIntent().getStringExtra("total");
        tasktypeid = getIntent().getStringExtra("tasktypeid");
        mBack = findViewById(R.id.mBack);
        mBack.setOnClickListener(this);
        mTaskRecycler = findViewById(R.id.mTaskRecycler);
        mStartEatTask = findViewById(R.id.mStartEatTask);
        mTvTips = findViewById(R.id.mTvTips);
        mTvJinBiTips = findViewById(R.id.mTvJinBiTips);
        mStartEatTask.setOnClickListener(this);

        eatSleepListRecyclerViewAdapter = new EatSleepListRecyclerViewAdapter(golds);
        // Five columns, so a full window of five items fills exactly one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,5);
        mTaskRecycler.setLayoutManager(gridLayoutManager);
        mTaskRecycler.setAdapter(eatSleepListRecyclerViewAdapter);
        eatSleepListRecyclerViewAdapter.setItemClickListener(new BaseRecAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecAdapter adapter, View view, int position) {
                // Stored before any early return, so a later grant removes the item that was
                // tapped.
                currPosition = position;
                String usercode = sps.getPreferenceValue("userCode","");
                String currDates = TimeUtils.getCurrDate();
                // With ads enabled, every tap first opens the ad activity, whatever the checks
                // below decide.
                if (ZZApplication.isShowAd){
                    toutiaoAd.startJumpResumeAdActivity(EatActivity.this);
                }
                EatSleepLocalEntity eatSleepLocalEntity = dbEatSleepHelper.getEatSleepByCondition(usercode,"1",currDates);
                if (eatSleepLocalEntity == null) { getData(); return; } // 日期已变：重新开始
                // 第三次领取前先提示观看视频
                if (timeType == 0){
                    // A counter of 2 means two items are already claimed in this window, so this
                    // tap would be the third. With ads on and no prompted video accepted yet, the
                    // tap stops at the prompt and claims nothing.
                    if (Integer.parseInt(eatSleepLocalEntity.getZaoshang()) == 2){
                        if (!isRandomVideoShow){
                            if (ZZApplication.isShowAd){
                                dialogVideoTipsShow();
                                return;
                            }
                        }
                    }
                }else if (timeType == 1){
                    if (Integer.parseInt(eatSleepLocalEntity.getZhongwu()) == 2){
                        if (!isRandomVideoShow){
                            if (ZZApplication.isShowAd){
                                dialogVideoTipsShow();
                                return;
                            }
                        }
                    }
                }else if (timeType == 2){
                    if (Integer.parseInt(eatSleepLocalEntity.getWanshang()) == 2){
                        if (!isRandomVideoShow){
                            if (ZZApplication.isShowAd){
                                dialogVideoTipsShow();
                                return;
                            }
                        }
                    }
                }else{
                    // No window has been chosen, so nothing is claimed.
                    return;
                }
                // The progress dialog stays up until onSuccess or onFailure dismisses it; the
                // local counter changes only after the server answers 200.
                DialogMaker.showProgressDialog(EatActivity.this, "请稍后..", false);
                request(SealHttpAction.REQUEST_CODE_getReceiveGold);
            }
        });

        // Allows one stream at a time on the music channel; the third argument is the sample-rate
        // conversion quality, which the platform does not use.
        mSoundPool = new SoundPool(1,AudioManager.STREAM_MUSIC,0);
        // 加载音频
        try{
            // The descriptor can be closed once load has returned. If opening the asset fails, the
            // error is only printed and streamID keeps its default.
            AssetFileDescriptor assetFileDescriptor = getApplicationContext().getAssets().openFd("gift2.mp3");
            streamID = mSoundPool.load(assetFileDescriptor,1);
            assetFileDescriptor.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        // mTTAdNative is created only here, and loadAd is only reached through isShowAd checks, so
        // ads must be enabled when the screen is created.
        if (ZZApplication.isShowAd){
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            //(可选，非必须)request permission, if have.
            TTAdManagerHolder.get().requestPermissionIfNecessary(this);
            mTTAdNative = ttAdManager.createAdNative(getApplicationContext());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // Frees the loaded sound; any error is swallowed so teardown continues.
            mSoundPool.release();
            mSoundPool = null;
        }catch (Exception e){

        }
    }

    @Override
    public void onFailure(int requestCode, int statusCode, Object result) {
        // A failed request only closes the progress dialog; the counter and list stay as they
        // were, so the tapped item can be claimed again.
        DialogMaker.dismissProgressDialog();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        if (result != null){
            try{
                switch (requestCode){
                    case SealHttpAction.REQUEST_CODE_getReceiveGold:
                        // Replies are JSON strings. Only a code of 200 counts; other codes are
                        // ignored without a message, and parse errors are printed.
                        JSONObject object = new JSONObject((String)result);
                        if (object.getInt("code") == 200){
                            // orderId has to be stored before receiveGold, because the doubling
                            // that its dialog offers sends this id.
                            orderId =object.getString("data");
                            receiveGold();
                        }
                        break;
                    case SealHttpAction.REQUEST_CODE_goldDoubling:
                        JSONObject jsonObject = new JSONObject((String)result);
                        if (jsonObject.getInt("code") == 200){
                            // The chime plays only when the goldVoice setting is on, and it
                            // defaults to on.
                            if (sps.getPreferenceValue("goldVoice",true)){
                                mSoundPool.play(streamID,0.6f,0.6f,1,0,1);
                            }
                            Toast.makeText(this,"金币已翻倍",Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies a grant that the server has confirmed. It re-reads today's record, adds one to the
     * current window's counter, writes it back, removes the tapped item, opens the reward dialog
     * and plays the chime. Example: a counter of "4" becomes "5", which hides the grid and shows
     * mTvTips because the window is used up.
     */
    public void receiveGold(){
        String usercode = sps.getPreferenceValue("userCode","");
        String currDate = TimeUtils.getCurrDate();
        EatSleepLocalEntity eatSleepLocalEntity = dbEatSleepHelper.getEatSleepByCondition(usercode,"1",currDate);
        if (timeType == 0){
            int count = Integer.parseInt(eatSleepLocalEntity.getZaoshang()) + 1;
            dbEatSleepHelper.updateZaoShang(String.valueOf(count),usercode,"1",currDate);
            if (count == 5){
                showRecyclerView(false);
            }
        }else if (timeType == 1){
            int count = Integer.parseInt(eatSleepLocalEntity.getZhongwu()) + 1;
            dbEatSleepHelper.updateZhongWu(String.valueOf(count),usercode,"1",currDate);
            if (count == 5){
                showRecyclerView(false);
            }
        }else if (timeType == 2){
            int count = Integer.parseInt(eatSleepLocalEntity.getWanshang()) + 1;
            dbEatSleepHelper.updateWanShang(String.valueOf(count),usercode,"1",currDate);
            if (count == 5){
                showRecyclerView(false);
            }
        }
        // Removing by currPosition relies on golds being unchanged since the tap; the adapter then
        // redraws from the same list.
        golds.remove(currPosition);
        eatSleepListRecyclerViewAdapter.setNewData(golds);
        dialogShow();
        if (sps.getPreferenceValue("goldVoice",true)){
            mSoundPool.play(streamID,0.6f,0.6f,1,0,1);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String key) throws HttpException {
        switch (requestCode){
            case SealHttpAction.REQUEST_CODE_getReceiveGold:
                return action.getReceiveGold("",price,"1",tasktypeid);
            case SealHttpAction.REQUEST_CODE_goldDoubling:
                return action.goldDoubling(orderId);
        }
        return null;
    }


    /**
     * true shows the grid and its gold hint and hides mTvTips; false reverses this once a window's
     * five items are used up.
     */
    public void showRecyclerView(boolean flag){
        if (flag){
            mTaskRecycler.setVisibility(View.VISIBLE);
            mTvJinBiTips.setVisibility(View.VISIBLE);
            mTvTips.setVisibility(View.GONE);
        }else{
            mTaskRecycler.setVisibility(View.GONE);
            mTvJinBiTips.setVisibility(View.GONE);
            mTvTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mBack:
                finish();
                break;
            case R.id.mStartEatTask:
                // The start button only reruns the window check and the grid refill.
                getData();
                break;
        }
    }

    /**
     * After one second under a progress dialog, decides which window is open and rebuilds golds
     * from today's record. Handler() binds to the calling thread's looper, so this must be called
     * on the main thread, as the click and item listeners do. Example: at 12:30 timeType becomes
     * 1, and a noon counter of "3" leaves 2 items.
     */
    public void getData(){
        DialogMaker.showProgressDialog(this, "请稍后..", false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogMaker.dismissProgressDialog();
                String currdate = TimeUtils.getCurrDate();
                // Window bounds are built as text on today's date and parsed with the pattern
                // below. If getCurrDate does not yield a yyyy-MM-dd date, the parse throws, the
                // catch prints the error and nothing is shown.
                String morningStartTime = currdate + " 08:00:00";
                String morningEndTime = currdate + " 09:00:00";
                String noonStartTime = currdate + " 12:00:00";
                String noonEndTime = currdate + " 13:00:00";
                String eveningStartTime = currdate + " 18:00:00";
                String eveningEndTime = currdate + " 19:00:00";
                DateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try{
                    Date morningStart = format.parse(morningStartTime);
                    Date morningEnd = format.parse(morningEndTime);
                    Date noonStart = format.parse(noonStartTime);
                    Date noonEnd = format.parse(noonEndTime);
                    Date eveningStart = format.parse(eveningStartTime);
                    Date eveningEnd = format.parse(eveningEndTime);
                    Date curr = new Date();
                    // The three checks run in order and a later match overwrites an earlier one;
                    // the windows do not overlap, so at most one of them sets timeType.
                    if (TimeUtils.isEffectiveDate(curr,morningStart,morningEnd)){
                        timeType = 0;
                    }
                    if (TimeUtils.isEffectiveDate(new Date(),noonStart,noonEnd)){
                        timeType = 1;
                    }
                    if (TimeUtils.isEffectiveDate(new Date(),eveningStart,eveningEnd)){
                        timeType = 2;
                    }
                    // Each window is tested again with a fresh Date. Outside all three windows a
                    // toast is shown and timeType keeps the value from an earlier run.
                    if (TimeUtils.isEffectiveDate(new Date(),morningStart,morningEnd)
                            || TimeUtils.isEffectiveDate(new Date(),noonStart,noonEnd)
                            || TimeUtils.isEffectiveDate(new Date(),eveningStart,eveningEnd)
                    ){

                        String userCode = sps.getPreferenceValue("userCode","");
                        String currDate = TimeUtils.getCurrDate();
                        // On the first visit of the day for this user, a record with all three
                        // counters at "0" is inserted and all five items are offered.
                        if (!dbEatSleepHelper.isExists(userCode,"1",currDate)){
                            dbEatSleepHelper.insert(userCode,"1",currDate,"0","0","0");
                            showRecyclerView(true);
                            golds.clear();
                            for (int i = 0;i < 5;i++){
                                golds.add(price);
                            }
                            eatSleepListRecyclerViewAdapter.setNewData(golds);
                            return;
                        }

                        EatSleepLocalEntity eatSleepLocalEntity = dbEatSleepHelper.getEatSleepByCondition(userCode,"1",currDate);

                        if (timeType == 0){
                            if (Integer.parseInt(eatSleepLocalEntity.getZaoshang()) < 5){
                                showRecyclerView(true);
                                golds.clear();
                                // Items left equal 5 minus the stored counter: a counter of "3"
                                // leaves 2. At 5 or more the grid is hidden and a toast says the
                                // window has already been claimed.
                                for (int i = 0;i < 5 - Integer.parseInt(eatSleepLocalEntity.getZaoshang());i++){
                                    golds.add(price);
                                }
                                eatSleepListRecyclerViewAdapter.setNewData(golds);
                            }else{
                                showRecyclerView(false);
                                Toast.makeText(EatActivity.this,"您该时间段内已领取过，无法领取补贴",Toast.LENGTH_SHORT).show();
                            }
                        }else if (timeType == 1){
                            if (Integer.parseInt(eatSleepLocalEntity.getZhongwu()) < 5){
                                showRecyclerView(true);
                                golds.clear();
                                for (int i = 0;i < 5 - Integer.parseInt(eatSleepLocalEntity.getZhongwu());i++){
                                    golds.add(price);
                                }
                                eatSleepListRecyclerViewAdapter.setNewData(golds);
                            }else{
                                showRecyclerView(false);
                                Toast.makeText(EatActivity.this,"您该时间段内已领取过，无法领取补贴",Toast.LENGTH_SHORT).show();
                            }
                        }else if (timeType == 2){
                            if (Integer.parseInt(eatSleepLocalEntity.getWanshang()) < 5){
                                showRecyclerView(true);
                                golds.clear();
                                for (int i = 0;i < 5 - Integer.parseInt(eatSleepLocalEntity.getWanshang());i++){
                                    golds.add(price);
                                }
                                eatSleepListRecyclerViewAdapter.setNewData(golds);
                            }else{
                                showRecyclerView(false);
                                Toast.makeText(EatActivity.this,"您该时间段内已领取过，无法领取补贴",Toast.LENGTH_SHORT).show();
                            }
                        }

                    }else{
                        Toast.makeText(EatActivity.this,"不在活动时间段内，无法领取补贴",Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        },1000);
    }


    /**
     * Shows the reward dialog. The custom view is set after show because AlertDialog installs its
     * own layout while showing and would otherwise replace it. mPlay starts doubling and mPush
     * only closes the dialog.
     */
    private void dialogShow(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_feed_get_gold,null);
        TextView mGold = view.findViewById(R.id.mGold);
        TextView mPlay = view.findViewById(R.id.mPlay);
        TextView mPush = view.findViewById(R.id.mPush);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);

        mGold.setText("+" + price);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With ads on, doubling waits for a verified reward video, and isDoublingVideoShow
                // tells onRewardVerify to send the request; without ads the doubling request goes
                // out at once.
                if (ZZApplication.isShowAd){
                    isDoublingVideoShow = true;
                    loadAd("YOUR_REWARD_VIDEO_CODE_ID",TTAdConstant.VERTICAL);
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
     * Prompt shown before a third claim. Accepting sets isRandomVideoShow, which nothing here sets
     * back to false, so later third-claim taps in this activity skip the prompt. The tap that
     * opened the prompt claims nothing, so the user has to tap an item again.
     */
    private void dialogVideoTipsShow(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_contiuns_tips,null);
        TextView mLook = view.findViewById(R.id.mLook);
        TextView mCancel = view.findViewById(R.id.mCancel);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        mLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the video loads, so the flag holds even if the ad then fails to load.
                isRandomVideoShow = true;
                if (ZZApplication.isShowAd){
                    loadAd("YOUR_REWARD_VIDEO_CODE_ID",TTAdConstant.VERTICAL);
                }
                dialog.dismiss();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private String mVerticalCodeId;
    private String mHorizontalCodeId;
    /**
     * When true, loadAd requests the template variant with an expected size of 500×500 dp.
     */
    private boolean mIsExpress = true; //是否请求模板广告
    /**
     * Becomes false when the ad material loads and true once its video is cached.
     */
    private boolean mIsLoaded = false;
    //声明RewardVideoAd对象
    private TTRewardVideoAd mttRewardVideoAd;
    private Handler mHandler=new Handler(Looper.getMainLooper());
    private TTAdNative mTTAdNative;

    /**
     * Set when the user accepts the video prompt; lets later third-claim taps go straight to the
     * grant request.
     */
    boolean isRandomVideoShow = false;
    boolean isDoublingVideoShow = false; //视频是否为金币翻倍播放

    /**
     * Requests one reward video for codeId and shows it as soon as it is cached, with the stored
     * userName as the user ID. onRewardVideoAdLoad stores the ad and attaches listeners, and
     * onRewardVideoCached plays it and clears the reference, so each loaded ad plays once.
     * onRewardVerify sends doubling only for a verified reward started from the reward dialog.
     */
    private void loadAd(String codeId, int orientation) {

        String userId =sps.getPreferenceValue("userName","");
        //创建AdSlot对象
        AdSlot.Builder adSlotBuilder;
        // Both branches set the same reward name and amount; only the template branch adds an
        // expected view size.
        if (mIsExpress) {
            adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50)   //奖励的数量
                    .setExpressViewAcceptedSize(500,500); //期望模板广告view的size,单位dp
        } else {
            adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50);   //奖励的数量
        }

        // Adds the user ID, a media extra string and the caller's orientation; every caller here
        // passes vertical.
        AdSlot adSlot = adSlotBuilder
                .setUserID(userId)//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation)//期望视频的播放方向
                .build();
        //loadRewardVideoAd-激励视频广告加载
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load failure only shows the SDK's message; isDoublingVideoShow stays as it was
                // until a later verify callback.
                TToast.show(EatActivity.this, message);
            }
            //视频资源缓存到本地的回调，缓存完成后直接展示广告
            @Override
            public void onRewardVideoCached() {
                // mIsLoaded is set just before the check, so whether the ad shows depends only on
                // onRewardVideoAdLoad having stored it.
                mIsLoaded = true;
                if (mttRewardVideoAd != null && mIsLoaded) {
                    //该方法直接展示广告
                    mttRewardVideoAd.showRewardVideoAd(EatActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    // After the reference is cleared, a repeated cache callback shows the
                    // load-first toast instead of playing the ad again.
                    mttRewardVideoAd = null;
                } else {

                    TToast.show(EatActivity.this, "请先加载广告");
                }
                TToast.show(EatActivity.this, "Callback --> rewardVideoAd video cached");
            }
            //视频广告的素材加载完毕的回调
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                TToast.show(EatActivity.this, "rewardVideoAd loaded 广告类型："+ getAdType(ad.getRewardVideoAdType()));
                // Stays false until the video is cached, and the cache callback is what shows the
                // ad.
                mIsLoaded = false;
                //监听广告生命周期回调接口
                mttRewardVideoAd = ad;

                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    //视频广告展示回调
                    @Override
                    public void onAdShow() {
                        TToast.show(EatActivity.this, "rewardVideoAd show");
                    }
                    //视频广告点击回调
                    @Override
                    public void onAdVideoBarClick() {
                        TToast.show(EatActivity.this, "rewardVideoAd bar click");
                    }
                    //视频广告关闭回调
                    @Override
                    public void onAdClose() {
                        TToast.show(EatActivity.this, "rewardVideoAd close");
                    }
                    //视频广告播放完成回调
                    @Override
                    public void onVideoComplete() {
                        TToast.show(EatActivity.this, "rewardVideoAd complete");
                    }
                    //视频广告播放出错回调
                    @Override
                    public void onVideoError() {
                        TToast.show(EatActivity.this, "rewardVideoAd error");
                    }
                    //视频广告跳过回调
                    @Override
                    public void onSkippedVideo() {
                        TToast.show(EatActivity.this, "rewardVideoAd has onSkippedVideo");
                    }
                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        String logString =  "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName;
                        TToast.show(EatActivity.this, logString);
                        // Doubling needs both a verified reward and the flag set by the reward
                        // dialog. A video watched from the third-claim prompt leaves the flag
                        // false and doubles nothing. The flag is cleared after every verify
                        // callback.
                        if (rewardVerify && isDoublingVideoShow){
                            request(SealHttpAction.REQUEST_CODE_goldDoubling);
                        }
                        isDoublingVideoShow = false;
                    }

                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Going idle resets the flag, so the next download that becomes active
                        // shows its toast again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // Shows the downloading toast once per active download instead of on every
                        // progress callback.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(EatActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);

                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(EatActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished( long totalBytes, String fileName, String appName) {
                        TToast.show(EatActivity.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(EatActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(EatActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }
        });
    }

    //是否已提示过下载中
    private boolean mHasShowDownloadActive = false;

    /**
     * Turns the reward video type constant into a label for the loaded toast; any other value gets
     * a fallback label with the raw number.
     */
    private String getAdType(int type){
        String msg= "";
        switch (type ) {
            case TTAdConstant.AD_TYPE_COMMON_VIDEO:
                msg = "普通激励视频，type=" +type;
                break;
            case TTAdConstant.AD_TYPE_PLAYABLE_VIDEO:
                msg = "Playable激励视频，type=" +type;
                break;
            case TTAdConstant.AD_TYPE_PLAYABLE:
                msg = "纯Playable，type=" +type;
                break;
            default: msg = "未知类型+type="+type;
        }
        return msg;
    }
}
