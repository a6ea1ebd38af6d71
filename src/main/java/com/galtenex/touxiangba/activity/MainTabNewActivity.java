/*
 * Hosts the app's three-tab main screen and runs its background work: the tabs, where the second
 * tab depends on ZZApplication.qudao and ZZApplication.isJiaMi; an optional ad banner; a refresh
 * of the signed-in user's profile into preferences; and a version check that can download and
 * install a newer APK. Each request code passed to request has a branch in doInBackground, which
 * calls the SealHttpAction method, and a branch in onSuccess, which parses the JSON string reply.
 * The ad reply fills goType, goContent and remark, which onClick reads when the banner is tapped.
 * The update path runs from showUpdateDialog through the DownloadManager callbacks to
 * startInstall.
 */
package com.galtenex.touxiangba.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.util.ScreenUtil;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.download.DownLoadCallback;
import com.galtenex.touxiangba.util.network.download.DownloadManager;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainTabNewActivity extends BaseTabActivity implements View.OnClickListener {

    private TabHost mTabHost;
    /**
     * Time of the last Back press that showed the exit toast; it starts at 0, so the first press
     * never exits.
     */
    private long mExitTime;
    private SharedPreferencesSettings sps;
    /**
     * Set true by each download progress report and false on success or failure; while true,
     * onResume skips the version check. It is still false between tapping the update button and
     * the first progress report.
     */
    private boolean isLoading = false;
    /**
     * Path of the finished APK download, handed from the download success callback to
     * startInstall.
     */
    private String apkFilePath;
    private ImageView iv_ad;
    /**
     * goContent, remark and goType are filled from the first ad entry in onSuccess and read by
     * onClick; with the defaults (goType 0) a banner tap does nothing.
     */
    private String goContent = "";
    private String remark = "";
    private int goType = 0;
    private RelativeLayout adViewContainer;
    private ImageView img_close;

    /**
     * iconResId is used as a drawable resource id (the selector passed by setupView), not as a
     * position.
     */
    private View createTabView(Context context, String title, int iconResId) {
        // Inflated with a null parent; the TabHost attaches it when it becomes the tab indicator.
        final View view = LayoutInflater.from(context).inflate(R.layout.activity_tab_view, null);
        ImageView icon = view.findViewById(R.id.tab_widget_icon);
        icon.setImageResource(iconResId);
        TextView titleView = view.findViewById(R.id.tab_widget_content);
        titleView.setText(title);
        return view;
    }

    private int getVersionCode() {
        PackageManager pm = this.getPackageManager();
        PackageInfo pi;
        try {
            // Flag 0 asks for no extra package data, since only versionCode is read. A lookup
            // failure yields 0, so any positive server version then counts as newer.
            pi = pm.getPackageInfo(this.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }


    private void setupView() {

        adViewContainer = findViewById(R.id.adViewContainer);
        iv_ad = findViewById(R.id.iv_ad);
        img_close = findViewById(R.id.img_close);
        iv_ad.setOnClickListener(this);
        img_close.setOnClickListener(this);
        mTabHost = findViewById(android.R.id.tabhost);
        // setup() runs before any addTab, which a TabHost found with findViewById needs.
        mTabHost.setup();
        // Each tab's content is a whole activity started from an Intent; the tags tab1 to tab3
        // equal tab position plus one, which the click listeners below depend on.
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(createTabView(this, getString(R.string.tab1), R.drawable.selector_tab_1)).setContent(new Intent(this, HeadHomeActivity.class)));
        // The second tab varies: when ZZApplication.qudao equals the channel literal checked here
        // and ZZApplication.isJiaMi is true, it shows HeadCategoryActivity under the tab2 label;
        // every other case shows VideowpHomeActivity under the tab22 label.
        if ("oppo".equals(ZZApplication.qudao)) {
            if (ZZApplication.isJiaMi) {
                mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(createTabView(this, getString(R.string.tab2), R.drawable.selector_tab_3)).setContent(new Intent(this, HeadCategoryActivity.class)));
            } else {
                mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(createTabView(this, getString(R.string.tab22), R.drawable.selector_tab_3)).setContent(new Intent(this, VideowpHomeActivity.class)));
            }
        } else {

                mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(createTabView(this, getString(R.string.tab22), R.drawable.selector_tab_3)).setContent(new Intent(this, VideowpHomeActivity.class)));

        }
        mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator(createTabView(this, getString(R.string.tab4), R.drawable.selector_tab_4)).setContent(new Intent(this, NewMineFirstActivity.class)));
        // Setting a listener on each tab child replaces the widget's own tab switching, so the
        // listener plays the scale animation and then selects the tab itself. Example: child 1
        // gives index 2 and selects tag "tab2", whichever token branch runs.
        for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
            final int index = i + 1;
            mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(MainTabNewActivity.this, R.anim.small_big_scale));
                    if (!TextUtils.isEmpty(sps.getPreferenceValue("tokenid", ""))) {
                        mTabHost.setCurrentTabByTag("tab" + index);
                    } else {
                        mTabHost.setCurrentTabByTag("tab" + index);
                    }
                }
            });
        }
    }

    /**
     * The prompt can't be cancelled, so its single button is the only way to close it, and that
     * button starts the download. The message falls back to fixed text when content is empty.
     */
    private void showUpdateDialog(final String downloadUrl, String version, final String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(TextUtils.isEmpty(content) ? "发现新版本，请更新" : content);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog is created here but only shown by the first onLoading call,
                // so nothing appears until the download reports progress.
                final ProgressDialog mProgressDialog = new ProgressDialog(MainTabNewActivity.this);
                mProgressDialog.setTitle("提示");
                mProgressDialog.setMessage("下载中, 请稍后...");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                // The callback is set on the instance from getInstance before addHandler starts
                // the download, so progress and results reach this dialog.
                DownloadManager downloadManager = DownloadManager.getInstance(MainTabNewActivity.this);
                downloadManager.setDownLoadCallback(new DownLoadCallback() {
                    @Override
                    public void onFailure(String url, String msg) {
                        super.onFailure(url, msg);
                        isLoading = false;
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onLoading(String url, int current, int total) {
                        super.onLoading(url, current, total);
                        // Max and progress are reset on every report, and show() on a dialog
                        // already showing leaves it up. Example: current 512000 of total 2048000
                        // shows a quarter-filled bar.
                        mProgressDialog.setMax(total);
                        mProgressDialog.show();
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.setProgress(current);
                        isLoading = true;

                    }

                    @Override
                    public void onSuccess(String url, String filePath) {
                        super.onSuccess(url, filePath);
                        isLoading = false;
                        mProgressDialog.dismiss();
                        apkFilePath = filePath;
                        startInstall();
                    }

                });
                downloadManager.addHandler(downloadUrl);
            }
        });
        builder.show();
    }

    /**
     * Reads the downloaded archive's package name and signatures. It returns true only when the
     * name equals this app's package and the signature array equals the installed one element by
     * element; a missing archive, missing signatures or any exception gives false.
     */
    private boolean isSignedAsThisApp(String path) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void startInstall() {
        // Installation is refused with a toast when no path was stored or the archive fails the
        // package and signature match.
        if (TextUtils.isEmpty(apkFilePath) || !isSignedAsThisApp(apkFilePath)) {
            Toast.makeText(getApplicationContext(), "安装包校验失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {            //判读版本是否在7.0以上
            data = FileProvider.getUriForFile(MainTabNewActivity.this, "com.galtenex.touxiangba.provider", new File(apkFilePath));
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        } else {
            // Older versions take a plain file URI, and NEW_TASK is added only on this branch.
            data = Uri.fromFile(new File(apkFilePath));
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        install.setDataAndType(data, "application/vnd.android.package-archive");
        startActivity(install);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        // 将所有activity管理起来，并添加当前activity
        ZZApplication.getInstance().addActivity(this);
        // Status and navigation bars are painted white with automatic dark-icon mode; init applies
        // these settings.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.navigationBarColor(R.color.white);
        mImmersionBar.autoDarkModeEnable(true);
        mImmersionBar.init();
        // sps must exist before setupView, because the tab listeners and later callbacks read it.
        sps = new SharedPreferencesSettings(this);
        setupView();
        // The banner is requested only when ZZApplication.isShowAd is set; otherwise the container
        // keeps its layout visibility.
        if (ZZApplication.isShowAd) {
            request(SealHttpAction.REQUEST_CODE_CUSTOMER_AD);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back presses are consumed, and two within 2000 ms are needed to exit. Example: a press
        // at 10000 ms shows the toast and records 10000; a press at 11500 (gap 1500) calls
        // finishAll, while one at 12500 (gap 2500) shows the toast again.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT)
                        .show();
                mExitTime = System.currentTimeMillis();
            } else {
                ZZApplication.getInstance().finishAll();
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Profile data is re-fetched on every resume while a non-empty tokenid is stored, so the
        // values onSuccess writes are refreshed after returning from other screens.
        if (!TextUtils.isEmpty(sps.getPreferenceValue("tokenid", ""))) {
            request(SealHttpAction.REQUEST_CODE_GetUserData);
        }
        // Every resume also issues a fresh version check unless isLoading is set, so the update
        // prompt can appear again before a download reports progress.
        if (!isLoading) {
            doUpdateVersion();
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Maps each request code to its network call. The update and user-data calls let
        // HttpException propagate, while the ad call catches it and returns null; unknown codes
        // also give null.
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_GetUserData: {
                return action.getUserData();
            }
            case SealHttpAction.REQUEST_CODE_CUSTOMER_AD: {
                try {
                    return action.getBannerList();
                } catch (HttpException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            case SealHttpAction.REQUEST_CODE_UPDATE: {
                return action.updateAppVersion();
            }
        }
        return null;
    }

    public void doUpdateVersion() {
        request(SealHttpAction.REQUEST_CODE_UPDATE);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Every result is treated as a JSON string; a wrong type, malformed JSON or a missing key
        // throws inside the try and is only printed.
        if (result == null)
            return;
        try {
            String resultStr = (String) result;
            JSONObject jsonObject = null;
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_UPDATE: {
                    jsonObject = new JSONObject(resultStr);
                    int respond_code = jsonObject.getInt("code");
                    int oldVersion;
                    // Only the first element of data is read. Its versionCode is parsed to int and
                    // compared with the installed code: server 12 against installed 11 opens the
                    // dialog, while 11 or lower does nothing. A non-numeric value throws
                    // NumberFormatException, which is caught below.
                    if (respond_code == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            JSONObject dataObj = jsonArray.getJSONObject(0);
                            String newApkVersion = "" + dataObj.getString("versionCode");
                            oldVersion = getVersionCode();
                            if (Integer.parseInt(newApkVersion) > oldVersion) {
                                String apkUrl = "" + dataObj.getString("downloadUrl");
                                String updateContent = "" + dataObj.getString("updateContent");
                                showUpdateDialog(apkUrl, newApkVersion, updateContent);
                            }
                        }
                    }
                    break;
                }
                case SealHttpAction.REQUEST_CODE_CUSTOMER_AD: {
                    jsonObject = new JSONObject(resultStr);
                    // The code is compared as text through optString, so both the number 200 and
                    // the string "200" pass; any other code leaves the banner's visibility
                    // unchanged.
                    if ("200".equals(jsonObject.optString("code"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() == 0) {
                            adViewContainer.setVisibility(View.GONE);
                        } else {
                            adViewContainer.setVisibility(View.VISIBLE);
                            // Only the first ad is used. The container is made visible before
                            // these reads, so a missing key leaves the banner shown with no image
                            // loaded.
                            JSONObject adObj = jsonArray.getJSONObject(0);
                            String imgUrl = adObj.getString("imgUrl");
                            remark = adObj.getString("remarks");
                            goContent = adObj.getString("goContent");
                            goType = adObj.getInt("goType");
                            // A blank or whitespace-only imgUrl hides the banner; otherwise Glide
                            // loads the image into iv_ad.
                            if (!TextUtils.isEmpty(imgUrl.trim())) {
                                Glide.with(MainTabNewActivity.this).load(imgUrl).into(iv_ad);
                            } else {
                                adViewContainer.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                }
                case SealHttpAction.REQUEST_CODE_GetUserData: {
                    jsonObject = new JSONObject(resultStr);
                    // Nine profile fields are copied into preferences as strings, and the numeric
                    // ones are read with getInt and turned into text, so userGold 35 is stored as
                    // "35". All reads come before any write, so a missing or non-numeric field
                    // leaves every stored value unchanged.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject userData = jsonObject.getJSONObject("data");
                        String userCode = userData.getInt("userCode") + "";
                        String userPhone = userData.getString("userPhone");
                        String userName = userData.getString("userName");
                        String userPlat = userData.getString("userPlat");
                        String openId = userData.getString("openId");
                        String pId = userData.getInt("pId") + "";
                        String userGold = userData.getInt("userGold") + "";
                        String userBalance = userData.getInt("userBalance") + "";
                        String userPushNo = userData.getString("userPushNo");
                        sps.setPreferenceValue("userCode", userCode);
                        sps.setPreferenceValue("userPhone", userPhone);
                        sps.setPreferenceValue("userName", userName);
                        sps.setPreferenceValue("userPlat", userPlat);
                        sps.setPreferenceValue("openId", openId);
                        sps.setPreferenceValue("pId", pId);
                        sps.setPreferenceValue("userGold", userGold);
                        sps.setPreferenceValue("userBalance", userBalance);
                        sps.setPreferenceValue("userPushNo", userPushNo);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
    }

    /**
     * Opens the store details page for appPkg. An empty appPkg returns at once; an empty marketPkg
     * leaves the intent unrestricted, so any app that handles market URIs may open it. A missing
     * handler's exception is printed rather than crashing.
     */
    public void launchAppDetail(String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) return;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断是否安装了应用市场
     *
     * @param context 上下文
     * @return true {安装了应用市场}; false {没有安装应用市场}
     */
    public boolean hasAnyMarketInstalled(Context context) {
        // The intent carries only the market URI for this app's own package; the result is true
        // when at least one activity resolves it under MATCH_DEFAULT_ONLY.
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() != 0;
    }


    public void showStar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.star_title)).setMessage(getString(R.string.star_content));
        builder.setPositiveButton(getString(R.string.star_rate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The market is opened and the rate flag saved only when some activity can handle
                // the URI; without one, the button just closes the dialog.
                if (hasAnyMarketInstalled(MainTabNewActivity.this)) {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(goToMarket);
                    sps.setPreferenceValue("rate", true);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.star_thanks), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    private Dialog mDialog;

    public void showPrivacyProtocolDialog() {
        try {
            // Returns early while the dialog is showing, so repeated calls never stack two copies.
            if (mDialog != null && mDialog.isShowing())
                return;
            mDialog = new Dialog(this, R.style.dialog_default_style);
            View dialogView = LayoutInflater.from(this).inflate(
                    R.layout.customview_privacy_protocol, null);
            mDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(
                            R.color.transparent)));
            mDialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // requestWindowFeature comes before setContentView, because a window feature can't be
            // requested after content is added.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(dialogView);

            mDialog.getWindow().setWindowAnimations(R.style.AppBaseTheme);
            mDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);

            LinearLayout ll_layout = mDialog
                    .findViewById(R.id.ll_layout);
            ViewGroup.LayoutParams params = ll_layout.getLayoutParams();
            // ScreenUtil.init runs before getDialogWidth, which supplies the width applied to
            // ll_layout.
            ScreenUtil.init(this);
            params.width = ScreenUtil.getDialogWidth();
            ll_layout.setLayoutParams(params);

            TextView content = mDialog.findViewById(R.id.content);
            // The two prefix characters are painted transparent (span 0 to 2), which leaves an
            // invisible two-character indent on the first line; the scrolling movement method lets
            // long text scroll inside the TextView.
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    "缩进" + getText(R.string.privacy_protocol_content));
            builder.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            content.setText(builder);
            content.setMovementMethod(ScrollingMovementMethod.getInstance());

            TextView content1 = mDialog
                    .findViewById(R.id.privacy_protocol_content1);
            // setFlags replaces all the paint's flags with the underline flag alone.
            content1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            content1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressWebActivity.start(MainTabNewActivity.this, getString(R.string.privacy_protocol_content1),
                            ZZApplication.YhXieYi);
                }
            });
            TextView content2 = mDialog
                    .findViewById(R.id.privacy_protocol_content2);
            content2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            content2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressWebActivity.start(MainTabNewActivity.this, getString(R.string.privacy_protocol_content2),
                            ZZApplication.YsXieYi);
                }

            });
            TextView yes = mDialog.findViewById(R.id.yes);
            yes.setText(getString(R.string.privacy_protocol_agree));
            mDialog.findViewById(R.id.yes).setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Agreement is saved under IS_AGREE_PRIVACY_PROTOCOL before the dialog
                            // closes; the refuse button saves nothing.
                            sps.setPreferenceValue(
                                    "IS_AGREE_PRIVACY_PROTOCOL", true);
                            mDialog.dismiss();
                        }
                    });

            mDialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
            TextView cancel = mDialog.findViewById(R.id.cancel);
            cancel.setText(getString(R.string.privacy_protocol_unagree));
            mDialog.findViewById(R.id.cancel).setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Only this activity is finished, unlike the Back-key exit, which
                            // calls ZZApplication.finishAll.
                            mDialog.dismiss();
                            finish();// 不同意则返回首页，退出程序
                        }
                    });

            mDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_close:
                // The banner is hidden only in this activity instance; an ad request in a later
                // onCreate can show it again.
                adViewContainer.setVisibility(View.GONE);
                break;
            case R.id.iv_ad:
                // goType picks the tap action: 0 does nothing; 1 opens goContent in
                // ProgressWebActivity titled with remark; 2 views goContent as a URI and ignores
                // any failure; 3 opens the store page for package goContent; 6 opens
                // VideowpSearchActivity. Any other value does nothing.
                if (goType == 0) {

                } else if (goType == 1) {
                    ProgressWebActivity.start(MainTabNewActivity.this, remark, goContent);
                } else if (goType == 2) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(goContent)));
                    } catch (Exception e) {
                    }
                } else if (goType == 3) {
                    // The market package depends on ZZApplication.qudao; a channel not listed here
                    // keeps the empty string, which launchAppDetail treats as no market
                    // restriction.
                    String pkg = "";
                    if ("yingyongbao".equals(ZZApplication.qudao)) {
                        pkg = "com.tencent.android.qqdownloader";
                    } else if ("huawei".equals(ZZApplication.qudao)) {
                        pkg = "com.huawei.appmarket";
                    } else if ("vivo".equals(ZZApplication.qudao)) {
                        pkg = "com.bbk.appstore";
                    } else if ("xiaomi".equals(ZZApplication.qudao)) {
                        pkg = "com.xiaomi.market";
                    } else if ("app360".equals(ZZApplication.qudao)) {
                        pkg = "com.qihoo.appstore";
                    }
                    launchAppDetail(goContent, pkg);
                } else if (goType == 6) {
                    startActivity(new Intent(MainTabNewActivity.this, VideowpSearchActivity.class));
                }
                break;
            default:
        }
    }
}
