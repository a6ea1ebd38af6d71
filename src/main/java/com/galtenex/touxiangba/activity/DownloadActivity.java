/*
 * Shows a two-column, paged grid of app-download tasks fetched from the server and lets the user
 * download a task's APK, install it and claim gold for it. A claimed reward can then be doubled,
 * either straight away or after a verified reward-video ad when ads are on. Requests go through
 * request(code); doInBackground maps each code to a server call, and onSuccess or onFailure handle
 * the answer under the same code. Those handlers share page, items, canLoadMore and isLoadingData
 * with the refresh and scroll paths. A claim stores downloadBean and currentPackageName first,
 * because the later callbacks read those fields.
 */
package com.galtenex.touxiangba.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.core.content.FileProvider;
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
import com.galtenex.touxiangba.util.PermissionsUtils;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.StatusBarCompat;
import com.galtenex.touxiangba.util.TTAdManagerHolder;
import com.galtenex.touxiangba.util.TToast;
import com.galtenex.touxiangba.util.entity.DownloadBean;
import com.galtenex.touxiangba.util.entity.DownloadViewBinder;
import com.galtenex.touxiangba.util.entity.LoadingBean;
import com.galtenex.touxiangba.util.entity.LoadingEndBean;
import com.galtenex.touxiangba.util.entity.LoadingEndViewBinder;
import com.galtenex.touxiangba.util.entity.LoadingViewBinder;
import com.galtenex.touxiangba.util.entity.NativeFeedViewBinder;
import com.galtenex.touxiangba.util.local.DBDownloadHelper;
import com.galtenex.touxiangba.util.log.Logger;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.download.DownLoadCallback;
import com.galtenex.touxiangba.util.network.download.DownloadManager;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.DialogMaker;
import com.galtenex.touxiangba.widget.RecyclerViewNoBugGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Refresh, load-more, claim and doubling all feed into the shared items list, which the adapter
 * and the span lookup both read.
 */
public class DownloadActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {

    /**
     * Column count of the grid; full-width rows take both columns.
     */
    private static final int SPAN_COUNT = 2;
    private static final int TYPE_AD_ITEM = 2;
    private static final int TYPE_COMMON_ITEM = 1;

    private SharedPreferencesSettings sps;
    private ImageView mBack;
    private TextView tvTitle;
    /**
     * Sound id returned by SoundPool.load for the gift sound, played after a successful claim or
     * doubling.
     */
    private int streamID;
    /**
     * price comes from the launching intent and is sent with the claim and shown in the reward
     * dialog; orderId is the "data" field of a successful claim and is the only input of the
     * doubling request.
     */
    private String price, orderId, currentPackageName, tasktypeid;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    /**
     * True only after a non-empty page has been added (or a failed load-more has been rolled
     * back); every response clears it first, so at most one load-more is pending.
     */
    protected boolean canLoadMore = false;
    protected boolean isLoadingData = false;
    protected MultiTypeAdapter adapter;
    private SoundPool mSoundPool;
    /**
     * One list holds task rows, loading and end markers, and feed-ad rows; the adapter gets this
     * same list through setItems, so positions in getSpanSize match the adapter.
     */
    List<Object> items = new ArrayList<>();
    private DownloadBean downloadBean;
    int beforeItemsLength = 0;
    private DownloadViewBinder downloadViewBinder;
    private DBDownloadHelper dbDownloadHelper;
    /**
     * page is 1-based: 1 means a fresh list, and each load-more asks for the next block of
     * pagesize entries.
     */
    private int page = 1, pagesize = 10;
    /**
     * 是否是模板渲染（ture表示模板渲染，false表示自渲染）
     */
    private boolean mIsExpress = true;
    /**
     * 广告是否加载完毕（调用原生接口系统会自动回调，代表加载完成，之后需要显示广告内容）
     */
    private boolean mIsLoaded = false;
    private TTRewardVideoAd mttRewardVideoAd;
    private String mVerticalCodeId;
    private String mHorizontalCodeId;
    private TTAdNative mTTAdNative;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Limits the "downloading" toast to once per active download; onIdle resets it so a later
     * download shows it again.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Finishes every activity tracked by the application before starting this one, and the
     * SINGLE_TOP/CLEAR_TOP flags reuse an instance already on top. No extras are added here, so
     * price, tasktypeid and title read null when opened this way.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ZZApplication.getInstance().finishAll();
        context.startActivity(intent);
    }


    /**
     * Builds the list, its binders and paging, requests page 1, and loads the gift sound.
     */
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_download);
        // Registers with the application's activity list, so a later finishAll also closes this
        // screen.
        ZZApplication.getInstance().addActivity(this);

        setHeadVisibility(View.GONE);
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarCompat.cancelLightStatusBar(this);

        price = getIntent().getStringExtra("price");
        tasktypeid = getIntent().getStringExtra("tasktypeid");
        sps = new SharedPreferencesSettings(this);
        dbDownloadHelper = new DBDownloadHelper(this);
        mBack = findViewById(R.id.mBack);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getIntent().getStringExtra("title"));
        // The ad client is created only when ads are on; otherwise mTTAdNative stays null, and
        // loadAd is reached only from the branch that checks the same flag.
        if (ZZApplication.isShowAd) {
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            TTAdManagerHolder.get().requestPermissionIfNecessary(this);
            mTTAdNative = ttAdManager.createAdNative(getApplicationContext());
        }

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        downloadViewBinder = new DownloadViewBinder();
        downloadViewBinder.setItemClickListener(new DownloadViewBinder.onItemClickListener() {
            // Claiming stores the tapped bean and its package before request(23), because
            // doInBackground reads downloadBean's task id and the claim success path records
            // currentPackageName.
            @Override
            public void onGetGold(DownloadBean bean) {
                downloadBean = bean;
                currentPackageName = bean.getAppPackage();
                DialogMaker.showProgressDialog(DownloadActivity.this, "请稍后..", false);
                request(23);
            }

            @Override
            public void onStartDownload(DownloadBean bean) {
                downloadBean = bean;
                currentPackageName = bean.getAppPackage();
                String[] permissions = {
                                "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                };
                PermissionsUtils.getInstance().chekPermissions(DownloadActivity.this, permissions, permissionsResult);
            }
        });
        // Each row class maps to its own binder, so the adapter picks the layout from the type of
        // the object in items.
        adapter.register(TTNativeExpressAd.class, new NativeFeedViewBinder());
        adapter.register(DownloadBean.class, downloadViewBinder);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Task rows, the loading row and the end row span both columns (SPAN_COUNT is 2);
            // anything else, such as a feed-ad row, takes one column, so two of them sit side by
            // side.
            @Override
            public int getSpanSize(int position) {
                Object o = items.get(position);
                if (o instanceof DownloadBean) {
                    return 2;
                } else if (o instanceof LoadingBean) {
                    return 2;
                } else if (o instanceof LoadingEndBean) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            // canLoadMore is cleared before loading, so the repeated scroll events near the end
            // trigger only one fetch until a response sets it again.
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
        getData();
        // One stream at a time; a newer play of the gift sound takes the only slot.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        try {
            // openFd works only on assets stored uncompressed in the APK; any failure is only
            // logged and leaves the sound unloaded.
            AssetFileDescriptor asset = getApplicationContext().getAssets().openFd("gift2.mp3");
            streamID = mSoundPool.load(asset, 1);
            asset.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the rows, so an app installed meanwhile now offers its reward.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // The pool is released and cleared here; a claim answer arriving after this point would
        // find mSoundPool null.
        super.onDestroy();
        try {
            mSoundPool.release();
            mSoundPool = null;
        } catch (Exception e) {
        }
    }

    /**
     * Created with the activity, so every permission check shares this one callback and reads the
     * downloadBean current at grant time.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {

        @Override
        public void passPermissons() {
            mProgressDialog = new ProgressDialog(DownloadActivity.this);
            mProgressDialog.setTitle("提示");
            mProgressDialog.setMessage("下载中, 请稍后...");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            //初始化下载管理类
            DownloadManager downloadManager = DownloadManager.getInstance();
            downloadManager.setDownLoadCallback(new DownLoadCallback() {
                @Override
                public void onFailure(String url, String message) {
                    super.onFailure(url, message);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    Logger.e("xxx", "onFailure=" + url + "/" + message);
                    mProgressDialog.dismiss();
                }

                @Override
                public void onLoading(String url, int bytesWritten, int totalSize) {
                    super.onLoading(url, bytesWritten, totalSize);
                    Logger.e("xxx", "bytesWritten/totalSize=" + bytesWritten + "/" + totalSize);
                    mProgressDialog.setMax(totalSize);
                    mProgressDialog.show();
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.setProgress(bytesWritten);
                }

                @Override
                public void onSuccess(String url, String filePath) {
                    super.onSuccess(url, filePath);
                    Logger.e("xxx", "onSuccess=" + url + "/" + filePath);
                    mProgressDialog.dismiss();
                    apkFilePath = filePath;
                    startInstall();
                }
            });
            downloadManager.addHandler(downloadBean.getAppUrl());
        }

        @Override
        public void forbitPermissons() {
        }
    };

    private String apkFilePath;
    private ProgressDialog mProgressDialog;

    private void startInstall() {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        int flag = Intent.FLAG_ACTIVITY_NEW_TASK;
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //authority 须与 FileProvider 的声明一致
            uri = FileProvider.getUriForFile(this, "com.galtenex.touxiangba.provider", new File(apkFilePath));
            flag = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        } else {
            uri = Uri.fromFile(new File(apkFilePath));
        }
        installIntent.addFlags(flag);
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(installIntent);
    }


    /**
     * Maps each request code to its server call: the task list for the current page, the claim
     * (code 23) for the stored downloadBean and price, or doubling for the orderId of the last
     * claim.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        Object result = null;
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_download:
                result = action.getDownloadTaskList(page, pagesize);
                break;
            case 23:
                result = action.getReceiveGold("", price, "1", downloadBean.getTaskId());
                break;
            case SealHttpAction.REQUEST_CODE_goldDoubling:
                result = action.goldDoubling(orderId);
                break;
        }
        return result;
    }

    /**
     * Closes any wait dialog and clears the loading flags for every failed request, so the user
     * can refresh again.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        DialogMaker.dismissProgressDialog();
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
            // A failed load-more drops its loading row and steps page back, so the next scroll to
            // the end asks for the same page again.
            if (requestCode == 49 && !items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                adapter.notifyDataSetChanged();
                canLoadMore = true;
                page--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loading flags and the spinner are reset before the result is looked at, so even an
     * unparsable answer unblocks refresh.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null) {
            String ret = null;
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_download:
                    ret = (String) result;
                    try {
                        JSONObject mResultJson = new JSONObject(ret);
                        int code = mResultJson.getInt("code");
                        // An answer for page 1 empties the list before its code is checked, so a
                        // refresh replaces rows rather than appending, and a page-1 answer with a
                        // code other than 200 leaves the list empty.
                        if (page == 1) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                        switch (code) {
                            case 200:
                                JSONArray myJson = mResultJson.getJSONArray("data");
                                // An empty page ends paging: onShowNoMore swaps the loading row
                                // for the end row. For example, 10 entries on page 1 and 3 on page
                                // 2 still allow a third request; its empty data shows the end row.
                                if (myJson.length() == 0) {
                                    onShowNoMore();
                                } else {
                                    //移除加载更多空间
                                    if (items.size() > 1) {
                                        if (items.get(items.size() - 1) instanceof LoadingBean) {
                                            items.remove(items.size() - 1);
                                        }
                                    }
                                    for (int i = 0; i < myJson.length(); i++) {
                                        // Each entry is parsed on its own; getString throws when a
                                        // field is missing, which skips only that entry.
                                        try {
                                            JSONObject appJson = myJson.getJSONObject(i);
                                            String appId = appJson.getString("appId");
                                            String taskId = appJson.getString("taskId");
                                            String appName = appJson.getString("appName");
                                            String appLogo = appJson.getString("appLogo");
                                            String appDesc = appJson.getString("appDesc");
                                            String appPackage = appJson.getString("appPackage");
                                            String appUrl = appJson.getString("appUrl");

                                            DownloadBean downloadBean = new DownloadBean();
                                            downloadBean.setAppId(appId);
                                            downloadBean.setTaskId(taskId);
                                            downloadBean.setAppName(appName);
                                            downloadBean.setAppLogo(appLogo);
                                            downloadBean.setAppDesc(appDesc);
                                            downloadBean.setAppPackage(appPackage);
                                            downloadBean.setAppUrl(appUrl);

                                            items.add(downloadBean);

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    adapter.setItems(items);
                                    adapter.notifyDataSetChanged();
                                    // Any non-empty page re-enables load-more, even one shorter
                                    // than pagesize; only an empty page stops it.
                                    canLoadMore = true;
                                }
                                break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 23:
                    ret = (String) result;
                    try {
                        JSONObject mResultJson = new JSONObject(ret);
                        int code = mResultJson.getInt("code");
                        // On success the user code and package are stored once in the local table
                        // (isExists avoids duplicates), and the rows are rebound. The sound plays
                        // at 0.6 volume with no loop at normal rate, and orderId is kept for a
                        // possible doubling.
                        if (code == 200) {
                            String userCode = sps.getPreferenceValue( "userCode","");
                            if (!dbDownloadHelper.isExists(userCode, currentPackageName)) {
                                dbDownloadHelper.insert(userCode, currentPackageName);
                            }
                            adapter.notifyDataSetChanged();
                            boolean canPlay = sps.getPreferenceValue( "goldVoice", true);
                            if (canPlay) {
                                mSoundPool.play(streamID, 0.6f, 0.6f, 1, 0, 1);
                            }
                            orderId = mResultJson.getString("data");
                            dialogShow(price);
                        } else {
                            String message = mResultJson.getString("message");
                            Toast.makeText(DownloadActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // Doubling repeats the claim's sound and shows a fixed toast; a failure code shows
                // the server's message instead.
                case SealHttpAction.REQUEST_CODE_goldDoubling:
                    ret = (String) result;
                    try {
                        JSONObject mResultJson = new JSONObject(ret);
                        int code = mResultJson.getInt("code");
                        if (code == 200) {
                            boolean canPlay = sps.getPreferenceValue("goldVoice", true);
                            if (canPlay) {
                                mSoundPool.play(streamID, 0.6f, 0.6f, 1, 0, 1);
                            }
                            Toast.makeText(DownloadActivity.this, "金币已翻倍", Toast.LENGTH_SHORT).show();
                        } else {
                            String message = mResultJson.getString("message");
                            Toast.makeText(DownloadActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    }


    /**
     * Ignored while a load is running. page is reset to 1 before getData, so onSuccess clears the
     * list; isLoadingData is set after the call and cleared by either response handler.
     */
    public void onRefresh() {
        if (!isLoadingData) {
            onShowLoading();
            page = 1;
            getData();
            isLoadingData = true;
        }
    }

    public void onShowLoading() {
        // post defers the change to the view's queue, so it also applies when called before the
        // layout has been laid out.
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

    /**
     * The loading row appears at once, and the page is advanced only inside the delayed task, just
     * before getData, so a rollback in onFailure undoes exactly that step. The Handler is bound to
     * the current thread's looper, here the main thread.
     */
    public void doLoadDataAgain() {
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    page++;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    /**
     * The end row replaces the trailing loading row only when the list has more than one item and
     * ends with a loading row; canLoadMore is cleared in every case.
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


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the grant result so PermissionsUtils can call passPermissons or
        // forbitPermissons.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void getData() {
        request(SealHttpAction.REQUEST_CODE_download);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Claims gold for whatever downloadBean was last stored by a row tap.
            case R.id.mGold1:
                DialogMaker.showProgressDialog(this, "请稍后..", false);
                request(23);
                break;
        }
    }

    /**
     * Shows the earned amount. The dialog is shown before its window gets the custom view, so the
     * inflated layout replaces the window's default content. Play starts the reward-video path
     * when ads are on, or requests doubling directly otherwise; either way the dialog closes.
     */
    private void dialogShow(String price) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_feed_get_gold, null);
        TextView mGold = view.findViewById(R.id.mGold);
        TextView mPlay = view.findViewById(R.id.mPlay);
        TextView mPush = view.findViewById(R.id.mPush);
        Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        mGold.setText("+" + price);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZZApplication.isShowAd) {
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
     * Turns the SDK's reward-video type into a label used only in the load toast; unknown values
     * fall to the default label.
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
     * 加载广告
     *
     * @param codeId      广告位id
     * @param orientation 横竖屏
     */
    private void loadAd(String codeId, int orientation) {
        // The user id given to the SDK is the stored "userName" preference, empty when unset.
        // mIsExpress is never changed in this class, so the express branch with a 500×500 dp view
        // size is the one taken.
        String userCode = sps.getPreferenceValue( "userName","");
        AdSlot adSlot;
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp，
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50)  //奖励的数量
                    .setExpressViewAcceptedSize(500, 500)
                    .setUserID(userCode)//用户id,必传参数
                    .setMediaExtra("media_extra") //附加参数，可选
                    .setOrientation(orientation) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50)  //奖励的数量
                    .setUserID(userCode)//用户id,必传参数
                    .setMediaExtra("media_extra") //附加参数，可选
                    .setOrientation(orientation) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .build();
        }
        // Load and show are split: onRewardVideoAdLoad keeps the ad and attaches listeners, and
        // onRewardVideoCached shows it once the video is cached.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                TToast.show(DownloadActivity.this, message);
            }

            /**
             * 视频广告加载到素材后，会回调此方法，表示视频广告物料准备完成，下一步需要展示广告。
             * @param ad
             */
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // mIsLoaded stays false until the cache callback, so the ad is not shown before
                // its video is ready.
                TToast.show(DownloadActivity.this, "rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        TToast.show(DownloadActivity.this, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        TToast.show(DownloadActivity.this, "rewardVideoAd bar click");
                    }

                    /**
                     * 激励校验结果回调
                     * @param rewardVerify
                     * @param rewardAmount
                     * @param rewardName
                     */
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Doubling is requested only when the SDK reports the reward as verified;
                        // a skipped or failed view sends nothing.
                        String msg = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName;
                        TToast.show(DownloadActivity.this, msg);
                        if (rewardVerify) {
                            request(SealHttpAction.REQUEST_CODE_goldDoubling);
                        }
                    }

                    /**
                     * 视频播放完成回调
                     */
                    @Override
                    public void onVideoComplete() {
                        TToast.show(DownloadActivity.this, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        TToast.show(DownloadActivity.this, "rewardVideoAd error");
                    }

                    @Override
                    public void onAdClose() {
                        TToast.show(DownloadActivity.this, "rewardVideoAd close");
                    }

                    /**
                     * 跳过视频时回调
                     */
                    @Override
                    public void onSkippedVideo() {
                        TToast.show(DownloadActivity.this, "rewardVideoAd has onSkippedVideo");
                    }
                });
                //设置下载监听 监听下载进度
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // Only the first active event after idle shows the toast; later progress
                        // events are ignored.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(DownloadActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(DownloadActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(DownloadActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TToast.show(DownloadActivity.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(DownloadActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                // The ad is shown once and the reference cleared, so a repeated cache callback
                // finds it null and shows the "load first" toast instead of replaying.
                mIsLoaded = true;
                if (mttRewardVideoAd != null && mIsLoaded) {
                    mttRewardVideoAd.showRewardVideoAd(DownloadActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                } else {
                    TToast.show(DownloadActivity.this, "请先加载广告");
                }
                TToast.show(DownloadActivity.this, "Callback --> rewardVideoAd video cached");
            }
        });
    }

}
