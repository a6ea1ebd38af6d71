/*
 * Shows the user's stored gold and balance, lists gold exchange options in a three-column grid and
 * past exchanges in a vertical list, and lets the user exchange gold for one option. onCreate
 * wires the views and issues two load requests. Each request code picks the server call in
 * doInBackground and the JSON handling in onSuccess, which fills the lists the adapters were built
 * with. Tapping an option records its index and asks for confirmation, then sends the exchange
 * request, which reads that index. When ZZApplication.isShowAd is set, a rewarded video ad is also
 * loaded and shown as soon as it is cached.
 */
package com.galtenex.touxiangba.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import com.galtenex.touxiangba.adapter.GoldConvertRecyclerViewAdapter;
import com.galtenex.touxiangba.adapter.WithdrawableRecyclerViewAdapter;
import com.galtenex.touxiangba.util.AmountUtil;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.StatusBarCompat;
import com.galtenex.touxiangba.util.TTAdManagerHolder;
import com.galtenex.touxiangba.util.TToast;
import com.galtenex.touxiangba.util.ad.toutiaoAd;
import com.galtenex.touxiangba.util.entity.TblGoldConvertEntity;
import com.galtenex.touxiangba.util.entity.WithdrawalSpaceEntity;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.DialogMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversionGoldActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecordList, mList;
    private Group mEmptyGroup;
    private TextView mEmptyTv;
    private WithdrawableRecyclerViewAdapter withdrawableRecyclerViewAdapter;
    private GoldConvertRecyclerViewAdapter goldConvertRecyclerViewAdapter;
    private ImageView mBackIv;
    private String mHorizontalCodeId;
    private String mVerticalCodeId;
    private TextView mGold;
    private TextView mBalance;


    /**
     * finishAll runs before startActivity, so an instance on the stack is not reused and then
     * closed. onCreate registers this activity through addActivity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ConversionGoldActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ZZApplication.getInstance().finishAll();
        context.startActivity(intent);
    }
    //是否使用个性化模板广告
    private boolean mIsExpress = true;
    //视频资源是否加载成功
    private boolean mIsLoaded = false;
    //穿山甲sdk提供的入口类，用于加载不同形式的广告
    private TTAdNative mTTAdNative;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    //展示激励视频广告
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Builds a rewarded-video request and shows the ad as soon as it is cached. mTTAdNative is
     * created in onCreate only when ZZApplication.isShowAd is true, and the only caller also
     * checks that flag, so the two must stay in step. It reads sps, so onCreate must have run
     * first.
     */
    private void loadAd(String codeId, int orientation) {
        // The stored user name goes into the slot as the user ID; it is an empty string if none
        // was saved.
        String userName = sps.getPreferenceValue("userName", "");
        //创建广告请求参数
        AdSlot.Builder adSlotBuilder;
        // Both branches request the same reward (50 of "金币"). Only the template-ad branch adds an
        // accepted view size of 500 by 500 dp.
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp
            adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50)  //奖励的数量
                    .setExpressViewAcceptedSize(500, 500);
        } else {
            adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50);  //奖励的数量
        }
        AdSlot adSlot = adSlotBuilder
                .setUserID(userName)
                .setMediaExtra("media_extra")
                .setOrientation(orientation)
                .build();
        //调用广告请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String messaging) {
                TToast.show(ConversionGoldActivity.this, messaging);
            }

            @Override
            public void onRewardVideoCached() {
                // The stored ad is cleared right after it is shown, so a later cache callback
                // finds it null and shows the "请先加载广告" toast instead of replaying the ad. The same
                // toast appears if the cache callback comes before any ad was stored.
                mIsLoaded = true;
                //显示广告
                if (mttRewardVideoAd == null || !mIsLoaded) {
                    TToast.show(ConversionGoldActivity.this, "请先加载广告");
                } else {
                    mttRewardVideoAd.showRewardVideoAd(ConversionGoldActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                }
                TToast.show(ConversionGoldActivity.this, "Callback --> " + "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                TToast.show(ConversionGoldActivity.this, "rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
                // The loaded flag is reset here and set again only in onRewardVideoCached, so a
                // freshly loaded ad counts as not loaded until it is cached.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        TToast.show(ConversionGoldActivity.this, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        TToast.show(ConversionGoldActivity.this, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        TToast.show(ConversionGoldActivity.this, "rewardVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        TToast.show(ConversionGoldActivity.this, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        TToast.show(ConversionGoldActivity.this, "rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName;

                        TToast.show(ConversionGoldActivity.this, logString);
                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.show(ConversionGoldActivity.this, "rewardVideoAd has onSkippedVideo");
                    }
                });
                // The download listener only reports progress as toasts; it does not affect the
                // exchange flow.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Resetting the flag on idle lets the next download show its "下载中" toast
                        // once more.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // The flag limits the long "downloading" toast to the first progress
                        // callback instead of one toast per progress update.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(ConversionGoldActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(ConversionGoldActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(ConversionGoldActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TToast.show(ConversionGoldActivity.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(ConversionGoldActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });

            }
        });
    }
    /**
     * Shared by every ad this activity loads; only the download listener reads or writes it.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * 获取广告的类型
     */
    private String getAdType(int type) {
        // Turns the SDK's ad type code into a readable label for the load toast. Any other code
        // falls to the default, e.g. 99 gives "未知类型+type=99".
        switch (type) {
            case TTAdConstant.AD_TYPE_COMMON_VIDEO:
                return "普通激励视频，type=" + type;
            case TTAdConstant.AD_TYPE_PLAYABLE_VIDEO:
                return "Playable激励视频，type="+type;
            case TTAdConstant.AD_TYPE_PLAYABLE:
                return "纯Playable，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, and sps must be created
        // before onResume calls updateGoldBalanceShow and before loadAd reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_to_money);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarCompat.cancelLightStatusBar(this);
        sps = new SharedPreferencesSettings(this);
        mBackIv = findViewById(R.id.mBackIv);
        mBackIv.setOnClickListener(this);
        mGold = findViewById(R.id.mGold);
        mBalance = findViewById(R.id.mBalance);
        mRecordList = findViewById(R.id.mRecordList);
        // Each adapter is built around the field list that onSuccess later appends to, so both
        // refer to the same records.
        goldConvertRecyclerViewAdapter = new GoldConvertRecyclerViewAdapter(tblGoldConvertEntities);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecordList.setLayoutManager(manager);
        mRecordList.setAdapter(goldConvertRecyclerViewAdapter);
        mList = findViewById(R.id.mList);
        withdrawableRecyclerViewAdapter = new WithdrawableRecyclerViewAdapter(withdrawalEntityList);
        // Exchange options are laid out three per row.
        GridLayoutManager mManager = new GridLayoutManager(this, 3);
        mList.setLayoutManager(mManager);
        mList.setAdapter(withdrawableRecyclerViewAdapter);
        withdrawableRecyclerViewAdapter.setItemClickListener(new BaseRecAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecAdapter adapter, View view, int position) {
                // The chosen position is stored before the request is sent, because doInBackground
                // reads currentSelectIndex to pick the specsId to exchange.
                currentSelectIndex = position;
                AlertDialog.Builder builder = new AlertDialog.Builder(ConversionGoldActivity.this);
                // Not cancelable, so the dialog closes only through its two buttons. The message
                // reads both values from the tapped entry, e.g. specsGold 1000 and specsName "1元"
                // give "是否消耗1000金币兑换1元".
                builder.setCancelable(false);
                builder.setTitle("提示");
                builder.setMessage("是否消耗" + withdrawalEntityList.get(position).getSpecsGold() + "金币兑换" + withdrawalEntityList.get(position).getSpecsName());
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            // The ad is only an extra step. The progress dialog and exchange
                            // request below run whether or not ads are enabled.
                            if (ZZApplication.isShowAd) {
                                loadAd("YOUR_AD_CODE_ID", TTAdConstant.VERTICAL);
                                toutiaoAd.startJumpResumeAdActivity(ConversionGoldActivity.this);
                            }
                            // This is the only place a progress dialog is shown. onSuccess and
                            // onFailure dismiss it for every request code.
                            DialogMaker.showProgressDialog(ConversionGoldActivity.this, getString(R.string.text_load)).show();
                            request(SealHttpAction.REQUEST_CODE_goldSpecsExchange);
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });
        mEmptyGroup = findViewById(R.id.mEmptyGroup);
        mEmptyTv = findViewById(R.id.mEmptyTv);
        mEmptyTv.setOnClickListener(this);
        // Both loads are sent after the adapters are attached, so onSuccess can hand results to
        // setNewData. Their replies are handled independently and may arrive in either order.
        request(SealHttpAction.REQUEST_CODE_getGoldSpecs);
        request(SealHttpAction.REQUEST_CODE_getGoldSpecsExchangeList);
        if (ZZApplication.isShowAd) {
            // 获取全局的单例对象
            TTAdManager mTTAdManager = TTAdManagerHolder.get();
            // 申请必要权限，并获取用于请求广告的TTAdNative
            TTAdManagerHolder.get().requestPermissionIfNecessary(this);
            mTTAdNative = mTTAdManager.createAdNative(getApplicationContext());
        }

    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // The same request codes are matched again in onSuccess to parse each reply. An unknown
        // code returns null, which onSuccess ignores.
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_getGoldSpecs:
                return action.getGoldSpecs();
            case SealHttpAction.REQUEST_CODE_getGoldSpecsExchangeList:
                return action.getGoldSpecsExchangeList();
            case SealHttpAction.REQUEST_CODE_goldSpecsExchange:
                // Relies on currentSelectIndex still pointing into withdrawalEntityList, which is
                // set in onItemClick just before this request.
                return action.goldSpecsExchange(withdrawalEntityList.get(currentSelectIndex).getSpecsId());
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // The back icon and the empty-state text both just close the screen.
        switch (v.getId()) {
            case R.id.mBackIv:
                finish();
                break;
            case R.id.mEmptyTv:
                finish();
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Failures only close the progress dialog. Nothing else on screen changes.
        DialogMaker.dismissProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the shown amounts each time the screen returns to the front, from values
        // stored in preferences rather than from the server.
        updateGoldBalanceShow();
    }
    private SharedPreferencesSettings sps;
    public void updateGoldBalanceShow() {
        // Missing values fall back to an empty string. The balance is passed through
        // AmountUtil.changeF2YWithFormat before display, while gold is shown as stored.
        String userGold = sps.getPreferenceValue("userGold", "");
        mGold.setText(userGold);
        String userBalance = sps.getPreferenceValue("userBalance", "");
        mBalance.setText(AmountUtil.changeF2YWithFormat(ConversionGoldActivity.this, userBalance));
    }
    private List<WithdrawalSpaceEntity> withdrawalEntityList = new ArrayList<>();
    private int currentSelectIndex = 0;
    private List<TblGoldConvertEntity> tblGoldConvertEntities = new ArrayList<>();

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        // A null result, such as from an unmatched request code, is dropped after the dialog is
        // dismissed.
        if (result == null) {
            return;
        }
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_getGoldSpecs:
                try {
                    // Every branch casts the result to a String of JSON and treats "code" 200 as
                    // success. For any other code it shows the server's "message" as a toast.
                    // Parse or cast errors are caught and only printed.
                    JSONObject jsonObject = new JSONObject((String) result);
                    if (jsonObject.getInt("code") == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            WithdrawalSpaceEntity withdrawalEntity = WithdrawalSpaceEntity.fromJson(obj);
                            withdrawalEntity.setSelected(false);
                            // Options are appended without clearing the list first, and each
                            // starts unselected. onCreate sends this request once.
                            withdrawalEntityList.add(withdrawalEntity);
                        }
                        withdrawableRecyclerViewAdapter.setNewData(withdrawalEntityList);
                    } else {
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SealHttpAction.REQUEST_CODE_getGoldSpecsExchangeList:
                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    if (jsonObject.getInt("code") == 200) {
                        // Records sit under data.list, not directly under data as the options do.
                        // Each record's four fields are copied into a new entity.
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            TblGoldConvertEntity tblGoldConvertEntity = new TblGoldConvertEntity();
                            tblGoldConvertEntity.setConvertGold(obj.getInt("convertGold"));
                            tblGoldConvertEntity.setConvertMoney(obj.getInt("convertMoney"));
                            tblGoldConvertEntity.setConvertTime(obj.getString("convertTime"));
                            tblGoldConvertEntity.setConvertId(obj.getString("convertId"));
                            tblGoldConvertEntities.add(tblGoldConvertEntity);
                        }
                        goldConvertRecyclerViewAdapter.setNewData(tblGoldConvertEntities);
                        // The group and the four individual empty-state views are always given the
                        // same visibility: hidden when any record exists, shown when the list is
                        // empty.
                        if (tblGoldConvertEntities.size() > 0) {
                            mEmptyGroup.setVisibility(View.GONE);
                            findViewById(R.id.id_empty_tv).setVisibility(View.GONE);
                            findViewById(R.id.mEmptyTv).setVisibility(View.GONE);
                            findViewById(R.id.id_empty_line).setVisibility(View.GONE);
                            findViewById(R.id.id_gold_record_empty_icon).setVisibility(View.GONE);
                        } else {
                            mEmptyGroup.setVisibility(View.VISIBLE);
                            findViewById(R.id.id_empty_tv).setVisibility(View.VISIBLE);
                            findViewById(R.id.mEmptyTv).setVisibility(View.VISIBLE);
                            findViewById(R.id.id_empty_line).setVisibility(View.VISIBLE);
                            findViewById(R.id.id_gold_record_empty_icon).setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SealHttpAction.REQUEST_CODE_goldSpecsExchange:
                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    if (jsonObject.getInt("code") == 200) {
                        Toast.makeText(this, "兑换成功！", Toast.LENGTH_SHORT).show();
                        // A successful exchange closes the screen. The lists and amounts here are
                        // not refreshed first.
                        finish();
                    } else {
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private static final int TYPE_AD_ITEM = 2;
    private static final int TYPE_COMMON_ITEM = 1;
}
