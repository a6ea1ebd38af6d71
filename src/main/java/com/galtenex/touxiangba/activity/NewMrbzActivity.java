/*
 * Runs the daily task screen: a server-fed task list and a progress bar with three gift milestones
 * that the user claims once their received count reaches each one's condition. onResume sends the
 * daily-data request, and onSuccess rebuilds the task list, the three activity entries and
 * countReceive before updateShow and updateGoldShow redraw the bar and the gift icons. Tapping a
 * reachable gift sends request 23, which claims that activity's reward, records the claim in a
 * local table keyed by user, condition and date, and opens a reward dialog. Each request code
 * passed to request is handled in doInBackground, and its result in onSuccess or onFailure. The
 * optional doubling call uses the order id from the last claim; with ads on it is sent only after
 * a rewarded video's reward is verified.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.galtenex.touxiangba.adapter.TaskRecyclerViewAdapter;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.StatusBarCompat;
import com.galtenex.touxiangba.util.TTAdManagerHolder;
import com.galtenex.touxiangba.util.TToast;
import com.galtenex.touxiangba.util.TimeUtils;
import com.galtenex.touxiangba.util.ad.toutiaoAd;
import com.galtenex.touxiangba.util.entity.ActivityEntity;
import com.galtenex.touxiangba.util.entity.MrbzItem;
import com.galtenex.touxiangba.util.local.DBMRBZHelper;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.DialogMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen activity that is also the click listener for the three gift images; onClick tells them
 * apart by view id.
 */
public class NewMrbzActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its maximum is the third activity's condition and its progress is countReceive, both set in
     * updateShow.
     */
    ProgressBar mProgress ;
    /**
     * Gift images 1 to 3 stand for activityEntityList entries 0 to 2; their icon is chosen in
     * updateGoldShow.
     */
    ImageView mProgressGift1;
    ImageView mProgressGift2;
    ImageView mProgressGift3;
    /**
     * Show each gift's condition number; the Tv1 views below show its reward followed by the gold
     * suffix.
     */
    TextView mProgressGift1Tv;
    TextView mProgressGift2Tv;
    TextView mProgressGift3Tv;
    TextView mProgressGift1Tv1;
    TextView mProgressGift2Tv1;
    TextView mProgressGift3Tv1;

    private RecyclerView mTaskList;

    private TaskRecyclerViewAdapter taskRecyclerViewAdapter;
    /**
     * The same list instance is handed to the adapter and to setNewData, and the item click
     * listener reads it by position, so it must stay in the adapter's display order.
     */
    private List<MrbzItem> mrbzItemList = new ArrayList<>();
    /**
     * Entries 0 to 2 feed gifts 1 to 3, and the third entry's condition becomes the bar's maximum;
     * fewer than three entries leaves the gifts inert.
     */
    private List<ActivityEntity> activityEntityList = new ArrayList<>();
    /**
     * Local record of claimed gifts; a row for the current user, condition and date marks that
     * gift as taken today.
     */
    private DBMRBZHelper dbmrbzHelper;
    private SharedPreferencesSettings sps;
    /**
     * Written by onClick before request 23 is sent, and read by doInBackground to pick the
     * activity being claimed.
     */
    private int clickGoldIndex = 0;
    /**
     * Stays -1 until request 23 runs; doInBackground stores the claimed condition here so
     * onSuccess can key the local claim record with it.
     */
    private int activityCondition = -1;
    /**
     * Taken from the server's countReceive and compared with each gift's condition to decide
     * whether it can be claimed.
     */
    private int countReceive;

    /**
     * Set in doInBackground for request 23; onSuccess shows price in the reward dialog and stores
     * it in the local record.
     */
    private String price;
    private String taskId;
    /**
     * Null until a claim succeeds; goldDoubling sends whatever value the last successful claim
     * left here.
     */
    private String orderId;
    // Set by the dialog's play button, so only that video's verified reward doubles the gold.
    private boolean isDoubling;

    /**
     * Closes the activities tracked by the application through finishAll, then launches this
     * screen with CLEAR_TOP and SINGLE_TOP so an existing instance is reused rather than stacked.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NewMrbzActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ZZApplication.getInstance().finishAll();
        context.startActivity(intent);
    }

    /**
     * One pooled stream is enough because only the single gold sound is ever played.
     */
    private SoundPool mSoundPool;
    /**
     * Holds the id returned by load, which each later play call passes back to the pool.
     */
    private int streamID;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mrzd);

        // Registering here is what lets finishAll close this screen later.
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        StatusBarCompat.cancelLightStatusBar(this);
        dbmrbzHelper = new DBMRBZHelper(this);
        sps = new SharedPreferencesSettings(this);

        mProgress = findViewById(R.id.mProgress) ;
        mProgressGift1 = findViewById(R.id.mProgressGift1) ;
        mProgressGift2 = findViewById(R.id.mProgressGift2) ;
        mProgressGift3 = findViewById(R.id.mProgressGift3) ;

        mProgressGift1.setOnClickListener(this);
        mProgressGift2.setOnClickListener(this);
        mProgressGift3.setOnClickListener(this);

        mProgressGift1Tv = findViewById(R.id.mProgressGift1Tv) ;
        mProgressGift2Tv = findViewById(R.id.mProgressGift2Tv) ;
        mProgressGift3Tv = findViewById(R.id.mProgressGift3Tv) ;

        mProgressGift1Tv1 = findViewById(R.id.mProgressGift1Tv1);
        mProgressGift2Tv1 = findViewById(R.id.mProgressGift2Tv1);
        mProgressGift3Tv1 = findViewById(R.id.mProgressGift3Tv1);

        mTaskList = findViewById(R.id.mTaskList);

        // The adapter is built on the shared list, so clearing and refilling it in onSuccess
        // changes what the adapter holds.
        taskRecyclerViewAdapter = new TaskRecyclerViewAdapter(mrbzItemList);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mTaskList.setLayoutManager(layoutmanager);
        mTaskList.setAdapter(taskRecyclerViewAdapter);

        // Maps an item's taskType to the screen that performs it: 1 to 7 each open one activity,
        // and any other type does nothing. Every branch sends the title, gold count, total and
        // task id as strings.
        taskRecyclerViewAdapter.setItemClickListener(new BaseRecAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecAdapter adapter, View view, int position) {
                Intent intent = null ;
                // For example, an item with taskType 6 and taskGoldCount 10 opens RunActivity with
                // "runprice" set to "10", because that branch uses a different extra key.
                switch (mrbzItemList.get(position).getTaskType()) {
                    case 1:
                        intent = new Intent(NewMrbzActivity.this, EatActivity.class);
                        intent.putExtra("title", "" + mrbzItemList.get(position).getTaskName());
                        intent.putExtra("price", "" + mrbzItemList.get(position).getTaskGoldCount());
                        intent.putExtra("total", "" + mrbzItemList.get(position).getTaskGoldTotal());
                        intent.putExtra("tasktypeid", mrbzItemList.get(position).getTaskId() + "");
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(NewMrbzActivity.this, SleepActivity.class);
                        intent.putExtra("title", "" + mrbzItemList.get(position).getTaskName());
                        intent.putExtra("price", "" + mrbzItemList.get(position).getTaskGoldCount());
                        intent.putExtra("total", "" + mrbzItemList.get(position).getTaskGoldTotal());
                        intent.putExtra("tasktypeid", mrbzItemList.get(position).getTaskId() + "");
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(NewMrbzActivity.this, VideoActivity.class);
                        intent.putExtra("title", "" + mrbzItemList.get(position).getTaskName());
                        intent.putExtra("price", "" + mrbzItemList.get(position).getTaskGoldCount());
                        intent.putExtra("total", "" + mrbzItemList.get(position).getTaskGoldTotal());
                        intent.putExtra("tasktypeid", mrbzItemList.get(position).getTaskId() + "");
                        startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(NewMrbzActivity.this, HomeActivity.class);
                        intent.putExtra("title", "" + mrbzItemList.get(position).getTaskName());
                        intent.putExtra("price", "" + mrbzItemList.get(position).getTaskGoldCount());
                        intent.putExtra("total", "" + mrbzItemList.get(position).getTaskGoldTotal());
                        intent.putExtra("tasktypeid", mrbzItemList.get(position).getTaskId() + "");
                        startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(NewMrbzActivity.this, DownloadActivity.class);
                        intent.putExtra("title", "" + mrbzItemList.get(position).getTaskName());
                        intent.putExtra("price", "" + mrbzItemList.get(position).getTaskGoldCount());
                        intent.putExtra("total", "" + mrbzItemList.get(position).getTaskGoldTotal());
                        intent.putExtra("tasktypeid", mrbzItemList.get(position).getTaskId() + "");
                        startActivity(intent);
                        break;
                    case 6:
                        intent = new Intent(NewMrbzActivity.this, RunActivity.class);
                        intent.putExtra("title", "" + mrbzItemList.get(position).getTaskName());
                        // The run screen receives the per-task gold under "runprice", whereas the
                        // other screens read it under "price".
                        intent.putExtra("runprice", "" + mrbzItemList.get(position).getTaskGoldCount());
                        intent.putExtra("total", "" + mrbzItemList.get(position).getTaskGoldTotal());
                        intent.putExtra("tasktypeid", mrbzItemList.get(position).getTaskId() + "");
                        startActivity(intent);
                        break;
                    case 7:
                        intent = new Intent(NewMrbzActivity.this, GameListActivity.class);
                        intent.putExtra("title", "" + mrbzItemList.get(position).getTaskName());
                        intent.putExtra("price", "" + mrbzItemList.get(position).getTaskGoldCount());
                        intent.putExtra("total", "" + mrbzItemList.get(position).getTaskGoldTotal());
                        intent.putExtra("tasktypeid", mrbzItemList.get(position).getTaskId() + "");
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        // SoundPool(int maxStreams,int streamType,int srcQuality)
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        try {
            // If the asset cannot be opened, the exception is printed and streamID keeps its
            // default of 0.
            AssetFileDescriptor afd = this.getApplicationContext().getAssets().openFd("gift2.mp3");
            streamID = mSoundPool.load(afd, 1);
            // The descriptor is closed once load has been handed the file.
            afd.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        // The ad client is created only when ads are on; mTTAdNative stays null otherwise, and
        // each call to loadAd in this class sits behind the same isShowAd check.
        if(ZZApplication.isShowAd) {
            //Step1: get TTAdManager object
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            //Step2: set request permission when necessary
            TTAdManagerHolder.get().requestPermissionIfNecessary(this);
            //Step3：create TTAdNative object。
            mTTAdNative = ttAdManager.createAdNative(getApplicationContext());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            mSoundPool.release();
            mSoundPool = null;
        }catch (Exception e){
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        request(SealHttpAction.REQUEST_CODE_getVeryDayData);
    }

    /**
     * Shows the reward dialog for a successful claim, with moneyStr as the gained amount; the gold
     * has already been granted before this is called.
     */
    private void dialogShow(final String moneyStr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_feed_get_gold, null);

        final TextView mGold = contentView.findViewById(R.id.mGold);
        final TextView mPlay = contentView.findViewById(R.id.mPlay);
        final TextView mPush = contentView.findViewById(R.id.mPush);
        final Dialog dialog = builder.create();
        // The content view is set on the dialog's window after show, replacing the dialog's
        // default layout with the inflated one.
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        mGold.setText("+" + moneyStr);
        // The play button starts hidden, so its doubling listener runs only if the button is made
        // visible.
        mPlay.setVisibility(View.GONE);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Tapping play doubles the last order id: with ads on once the video's reward is
                // verified, with ads off at once. Then the dialog closes.
                if (ZZApplication.isShowAd) {
                    isDoubling = true;
                    loadAd("945569892", TTAdConstant.VERTICAL);
                } else {
                    request(SealHttpAction.REQUEST_CODE_goldDoubling);
                }
                dialog.dismiss();
            }
        });
        // Closing the dialog only dismisses it, and the claim already made stands.
        mPush.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // User code and today's date, together with a gift's condition, form the key of the local
        // claim record.
        String usercode = sps.getPreferenceValue("userCode", "");
        String currentDate = TimeUtils.getCurrDate();
        // The gifts have no data until request 19 has delivered all three activities.
        if (activityEntityList.size() < 3) return;
        switch (view.getId()){
            case R.id.mProgressGift1 :
                // The index is stored before any early return, so it always names the gift tapped
                // last.
                clickGoldIndex = 0;
                // A gift already recorded for this user, condition and date ignores further taps.
                if (dbmrbzHelper.isExists(usercode,activityEntityList.get(0).getActivityCondition(),currentDate)){
                    return;
                }
                // The condition must be an integer string for parseInt to succeed.
                int activityCondition1 = Integer.parseInt(activityEntityList.get(clickGoldIndex).getActivityCondition());
                // For example, with countReceive 120, a condition of 100 sends the claim, while a
                // condition of 200 shows the not-enough-gold toast.
                if(countReceive >= activityCondition1) {
                    if(ZZApplication.isShowAd) {
                        // With ads on, a getRundomInt value that is not a multiple of 4 jumps to a
                        // separate ad screen, and otherwise a rewarded video is loaded here;
                        // isDoubling stays false, so that video's reward does not double anything.
                        if (toutiaoAd.getRundomInt() % 4 != 0)
                            toutiaoAd.startJumpResumeAdActivity(this);
                        else
                            loadAd("945569892", TTAdConstant.VERTICAL);
                    }
                    // The progress dialog is not cancelable and is dismissed in onSuccess or
                    // onFailure.
                    DialogMaker.showProgressDialog(this, "请稍后..", false);
                    // The claim is sent whichever ad branch ran, so it does not wait for the ad to
                    // finish.
                    request(23);
                }else {
                    Toast.makeText(this, "您今日赚取的金币还不够哦", Toast.LENGTH_SHORT).show();
                }
                break ;
            case R.id.mProgressGift2 :
                // Same steps as gift 1, using activity entry 1.
                clickGoldIndex = 1;
                if (dbmrbzHelper.isExists(usercode,activityEntityList.get(1).getActivityCondition(),currentDate)){
                    return;
                }
                int activityCondition2 = Integer.parseInt(activityEntityList.get(clickGoldIndex).getActivityCondition());
                if(countReceive >= activityCondition2) {
                    if(ZZApplication.isShowAd) {
                        if (toutiaoAd.getRundomInt() % 4 != 0)
                            toutiaoAd.startJumpResumeAdActivity(this);
                        else
                            loadAd("945569892", TTAdConstant.VERTICAL);
                    }
                    DialogMaker.showProgressDialog(this, "请稍后..", false);
                    request(23);
                }else {
                    Toast.makeText(this, "您今日赚取的金币还不够哦", Toast.LENGTH_SHORT).show();
                }
                break ;
            case R.id.mProgressGift3 :
                // Same steps as gift 1, using activity entry 2.
                clickGoldIndex = 2;
                if (dbmrbzHelper.isExists(usercode,activityEntityList.get(2).getActivityCondition(),currentDate)){
                    return;
                }
                int activityCondition3 = Integer.parseInt(activityEntityList.get(clickGoldIndex).getActivityCondition());
                if(countReceive >= activityCondition3) {
                    if(ZZApplication.isShowAd) {
                        if (toutiaoAd.getRundomInt() % 4 != 0)
                            toutiaoAd.startJumpResumeAdActivity(this);
                        else
                            loadAd("945569892", TTAdConstant.VERTICAL);
                    }
                    DialogMaker.showProgressDialog(this, "请稍后..", false);
                    request(23);
                }else {
                    Toast.makeText(this, "您今日赚取的金币还不够哦", Toast.LENGTH_SHORT).show();
                }
                break ;
            default:break ;
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_getVeryDayData:
                // Daily data always asks with the argument "1".
                return action.getVeryDayData(String.valueOf(1));
            case SealHttpAction.REQUEST_CODE_goldDoubling:
                // Sends the order id left by the last successful claim.
                return action.goldDoubling(orderId);
            case 23:
                // Copies the chosen activity's reward, id and condition into fields, so onSuccess
                // can reuse them after the response even if clickGoldIndex changes.
                price = activityEntityList.get(clickGoldIndex).getActivityReward() ;
                taskId = activityEntityList.get(clickGoldIndex).getActivityId() ;
                activityCondition = Integer.parseInt(activityEntityList.get(clickGoldIndex).getActivityCondition()) ;
                return action.getReceiveGold("",price,"2",taskId);
        }
        // Any other code returns null, and onSuccess then returns early.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Dismissed for every response, including a null result, so the progress dialog from a
        // gift tap always closes.
        DialogMaker.dismissProgressDialog();
        if (result == null) {
            return;
        }
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_getVeryDayData:
                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    // Only code 200 updates the screen; other codes leave the list and gifts as
                    // they were, with no message.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = data.getJSONArray("allList");
                        // The task list is cleared before it is rebuilt. A missing or
                        // mistyped key throws partway through the loop, which leaves a partial
                        // list and skips setNewData.
                        mrbzItemList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            MrbzItem mrbzItem = new MrbzItem();
                            mrbzItem.setTaskId(obj.getString("taskId"));
                            mrbzItem.setTaskName(obj.getString("taskName"));
                            mrbzItem.setTaskLogo(obj.getString("taskLogo"));
                            mrbzItem.setTaskType(obj.getInt("taskType"));
                            mrbzItem.setTaskShowType(obj.getInt("taskShowType"));
                            mrbzItem.setIsEnable(obj.getInt("isEnable"));
                            mrbzItem.setCreateTime(obj.getString("createTime"));
                            mrbzItem.setTaskDesc(obj.getString("taskDesc"));
                            mrbzItem.setTaskCount(obj.getInt("taskCount"));
                            mrbzItem.setTaskGoldCount(obj.getInt("taskGoldCount"));
                            mrbzItem.setTaskGoldTotal(obj.getInt("taskGoldTotal"));
                            mrbzItem.setTaskCompleted(obj.getInt("taskCompleted"));
                            // getString on a numeric value returns its text form, so a taskType
                            // sent as the number 3 still compares equal to "3".
                            String taskType = obj.getString("taskType");
                            // Types other than 3, 4 and 7 are always listed, and with ads on so
                            // are those three. With ads off, type 7 is dropped, and types 3 and 4
                            // stay only for the two channel values checked below. For example,
                            // under the second channel, type 3 is listed with its name and
                            // description replaced.
                            if (!"3".equals(taskType) && !"4".equals(taskType) && !"7".equals(taskType)){
                                mrbzItemList.add(mrbzItem);
                            }else{
                                if (ZZApplication.isShowAd) {
                                    mrbzItemList.add(mrbzItem);
                                }else {
                                    if (ZZApplication.qudao.equals("xiaomi")) {
                                        if ("3".equals(taskType) || "4".equals(taskType)) {
                                            mrbzItemList.add(mrbzItem);
                                        }
                                    }
                                    if (ZZApplication.qudao.equals("huawei")) {
                                        if ("3".equals(taskType)){
                                            mrbzItem.setTaskName("热度任务");
                                            mrbzItem.setTaskDesc("观看热度统计");
                                            mrbzItemList.add(mrbzItem);
                                        }
                                        if ("4".equals(taskType)){
                                            mrbzItem.setTaskName("点击任务");
                                            mrbzItem.setTaskDesc("统计图片点击数");
                                            mrbzItemList.add(mrbzItem);
                                        }
                                    }
                                }
                            }
                        }

                        // Passes the same list instance the adapter was built with, after the loop
                        // has refilled it.
                        taskRecyclerViewAdapter.setNewData(mrbzItemList);

                        // The activity list is rebuilt only after the task list, so a missing
                        // activity key leaves countReceive and the gift display unchanged.
                        JSONArray jsonArray1 = data.getJSONArray("activityList") ;
                        activityEntityList.clear();
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject obj = jsonArray1.getJSONObject(i);
                            String activityId = obj.getString("activityId");
                            String activityCondition = obj.getString("activityCondition");
                            String activityReward = obj.getString("activityReward");
                            ActivityEntity activityEntity = new ActivityEntity() ;
                            activityEntity.setActivityId(activityId);
                            activityEntity.setActivityCondition(activityCondition);
                            activityEntity.setActivityReward(activityReward);
                            activityEntityList.add(activityEntity);
                        }

                        // countReceive is set before updateShow, because both the bar and the gift
                        // icons read it.
                        countReceive = data.getInt("countReceive");
                        updateShow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A successful doubling plays the gold sound unless the goldVoice setting (default on)
            // is off; any other code shows the server's message.
            case SealHttpAction.REQUEST_CODE_goldDoubling:
                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    if (jsonObject.getInt("code") == 200) {
                        if (sps.getPreferenceValue("goldVoice", true)) {
                            //金币音效播放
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
            // A successful claim stores the returned order id, shows the dialog, records the claim
            // locally, refreshes the icons and plays the sound.
            case 23:
                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    if (jsonObject.getInt("code") == 200) {
                        // The order id returned here is what request(SealHttpAction.REQUEST_CODE_goldDoubling) sends to goldDoubling.
                        orderId = jsonObject.getString("data");
                        // The dialog shows price, the reward text stored in doInBackground.
                        dialogShow(price);
                        String usercode = sps.getPreferenceValue("userCode", "");
                        String currentDate = TimeUtils.getCurrDate();
                        // The isExists check means a repeated success does not insert a second
                        // row. The key uses the parsed condition's text while onClick looks up the
                        // raw condition string, and the two match when the server sends plain
                        // integers such as "100".
                        if (!dbmrbzHelper.isExists(usercode,String.valueOf(activityCondition),currentDate)){
                            dbmrbzHelper.insert(usercode,currentDate,String.valueOf(price),String.valueOf(activityCondition));
                        }
                        // Redraws the gift icons so the claimed gift shows as taken; countReceive
                        // itself is not refreshed here.
                        updateGoldShow();
                        if (sps.getPreferenceValue("goldVoice", true)) {
                            //金币音效播放
                            mSoundPool.play(streamID, 0.6f, 0.6f, 1, 0, 1f);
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

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        DialogMaker.dismissProgressDialog();
    }

    /**
     * Picks one of three icons per gift: taken if today's record exists, claimable if its
     * condition is at most countReceive, and locked otherwise. For example, with conditions 100,
     * 300 and 500, countReceive 320 and only gift 1 recorded, the icons are taken, claimable and
     * locked. Nothing changes unless the list has at least three entries.
     */
    public void updateGoldShow(){
        String usercode = sps.getPreferenceValue("userCode", "");
        String currentDate = TimeUtils.getCurrDate();

        if (activityEntityList.size() > 2) {
            ActivityEntity activityEntity0 = activityEntityList.get(0);
            ActivityEntity activityEntity1 = activityEntityList.get(1);
            ActivityEntity activityEntity2 = activityEntityList.get(2);

            int activityCondition1 = Integer.parseInt(activityEntity0.getActivityCondition());
            int activityCondition2 = Integer.parseInt(activityEntity1.getActivityCondition());
            int activityCondition3 = Integer.parseInt(activityEntity2.getActivityCondition());

            if (dbmrbzHelper.isExists(usercode,String.valueOf(activityCondition1),currentDate)){
                mProgressGift1.setImageResource(R.drawable.today_task_gift_success_icon);
            }else {
                if(activityCondition1 <= countReceive){
                    mProgressGift1.setImageResource(R.drawable.today_task_gift_push_icon);
                }else {
                    mProgressGift1.setImageResource(R.drawable.today_task_gift_un_push_icon);
                }
            }

            if (dbmrbzHelper.isExists(usercode,String.valueOf(activityCondition2),currentDate)){
                mProgressGift2.setImageResource(R.drawable.today_task_gift_success_icon);
            }else {
                if(activityCondition2 <= countReceive){
                    mProgressGift2.setImageResource(R.drawable.today_task_gift_push_icon);
                }else {
                    mProgressGift2.setImageResource(R.drawable.today_task_gift_un_push_icon);
                }
            }

            if (dbmrbzHelper.isExists(usercode,String.valueOf(activityCondition3),currentDate)){
                mProgressGift3.setImageResource(R.drawable.today_task_gift_success_icon);
            }else {
                if(activityCondition3 <= countReceive){
                    mProgressGift3.setImageResource(R.drawable.today_task_gift_push_icon);
                }else {
                    mProgressGift3.setImageResource(R.drawable.today_task_gift_un_push_icon);
                }
            }

        }
    }

    /**
     * Fills each gift's condition and reward labels, sizes the bar to the third condition and
     * moves it to countReceive. For example, conditions 100, 300 and 500 with countReceive 320
     * give a bar at 320 out of 500.
     */
    public void updateShow() {

        if (activityEntityList.size() > 2) {
            ActivityEntity activityEntity0 = activityEntityList.get(0);
            mProgressGift1Tv.setText(activityEntity0.getActivityCondition());
            mProgressGift1Tv1.setText(activityEntity0.getActivityReward()+"金币");

            ActivityEntity activityEntity1 = activityEntityList.get(1);
            mProgressGift2Tv.setText(activityEntity1.getActivityCondition());
            mProgressGift2Tv1.setText(activityEntity1.getActivityReward()+"金币");

            ActivityEntity activityEntity2 = activityEntityList.get(2);
            mProgressGift3Tv.setText(activityEntity2.getActivityCondition());
            mProgressGift3Tv1.setText(activityEntity2.getActivityReward()+"金币");

            // The bar's maximum is the third entry's condition, so the entries are expected to
            // have that condition as the largest.
            mProgress.setMax(Integer.parseInt(activityEntity2.getActivityCondition()));
        }

        // Progress is set even when the list has fewer than three entries, in which case the bar
        // keeps its previous maximum.
        mProgress.setProgress(countReceive);

        updateGoldShow();
    }

    //-----------------看视频赚金币---------------------------------

    // 私有参数
    private TTRewardVideoAd mttRewardVideoAd;
    // 是否为Express广告
    private boolean mIsExpress = true;
    //广告加载完毕
    private boolean mIsLoaded = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     *  横向广告id
     **/
    private String mHorizontalCodeId ;

    /**
     * 纵向广告id
     **/
    private String mVerticalCodeId ;

    /**
     * 下载中,点击下载区域暂停
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Null unless ads were on when onCreate ran.
     */
    private TTAdNative mTTAdNative;

    /**
     * Requests a rewarded video for codeId. The load callback stores the ad and attaches its
     * listeners, and the cached callback then shows it once and drops the reference.
     */
    private void loadAd(String codeId, int orientation) {
        // The stored user name becomes the ad request's user id, or "" if none is stored.
        final String userId = sps.getPreferenceValue("userName","") ;
        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = null;
        // mIsExpress starts true and is not reassigned in this class, so the branch that also sets
        // the 500 by 500 accepted size is the one taken.
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp，请传入实际需要的大小，
            //比如：广告下方拼接logo、适配刘海屏等，需要考虑实际广告大小
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50)   //奖励的数量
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
                    .setRewardAmount(50)   //奖励的数量
                    .setUserID(userId)
                    .setMediaExtra("media_extra")
                    .setOrientation(orientation)
                    .build();
        }
        //step5:请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error only shows the SDK's message; nothing is shown or credited.
                TToast.show(NewMrbzActivity.this, message);
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
                // If the cached callback arrives before the load callback has stored the ad, the
                // reference is still null and the load-first toast is shown instead.
                mIsLoaded = true;
                if (mttRewardVideoAd != null && mIsLoaded) {
                    //step6:在获取到广告后展示,强烈建议在onRewardVideoCached回调后，展示广告，提升播放体验
                    //该方法直接展示广告
                    mttRewardVideoAd.showRewardVideoAd(NewMrbzActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");

                    // Clearing the reference means a later cached callback cannot show the same ad
                    // again.
                    mttRewardVideoAd = null;
                } else {
                    TToast.show(NewMrbzActivity.this, "请先加载广告");
                }
                TToast.show(NewMrbzActivity.this, "Callback --> " + "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // getAdType turns the ad's type code into the label shown in this toast.
                TToast.show(NewMrbzActivity.this, "rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
                // Reset here so that only the following cached callback marks this ad as ready.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        TToast.show(NewMrbzActivity.this, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        TToast.show(NewMrbzActivity.this, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        TToast.show(NewMrbzActivity.this, "rewardVideoAd close");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        TToast.show(NewMrbzActivity.this, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        TToast.show(NewMrbzActivity.this, "rewardVideoAd error");
                    }

                    //奖励校验回调，带奖励是否有效、奖励数量和奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName;
                        TToast.show(NewMrbzActivity.this, logString);
                        // The doubling request goes out only when the SDK verifies the reward and
                        // the dialog's play button started this video; the flag is cleared after
                        // any verify callback, so one verification doubles at most once.
                        if (rewardVerify && isDoubling) {
                            request(SealHttpAction.REQUEST_CODE_goldDoubling);
                        }
                        isDoubling = false;
                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.show(NewMrbzActivity.this, "rewardVideoAd has onSkippedVideo");
                    }
                });

                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // The idle state resets the flag, so the next active download shows its
                        // toast again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // The flag keeps the download-in-progress toast to once per download,
                        // since this callback may fire repeatedly as bytes arrive.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(NewMrbzActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(NewMrbzActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(NewMrbzActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TToast.show(NewMrbzActivity.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(NewMrbzActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }

        });
    }

    /**
     * Builds a readable label for an ad type code; codes other than the three listed fall through
     * to the unknown-type label, which still includes the number.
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
