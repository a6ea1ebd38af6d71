/*
 * Shows the user's account page with a profile header, balance figures and a list of rows. On
 * every resume it checks the stored token and phone. It then either resets the header to a
 * logged-out look or requests the user's profile; onSuccess saves the returned fields to
 * preferences and fills in the name, phone, avatar and VIP expiry line. All clicks go through one
 * onClick switch that builds at most one Intent and starts it at the end, while some rows open
 * dialogs instead. The two collect rows are gated on the vipState value that the profile response
 * writes, and which rows appear depends on the channel and isJiaMi flags read in onCreate.
 */
package com.galtenex.touxiangba.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.util.AmountUtil;
import com.galtenex.touxiangba.util.ConstantUtil;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.TimeUtils;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.CircleImageView;
import com.gyf.immersionbar.ImmersionBar;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * Every clickable row found in onCreate registers this activity as its listener, so all clicks end
 * up in the single onClick switch.
 */
public class NewMineFirstActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView circleImageView_my_img;
    private TextView textView_my_name;
    private TextView textView_phone;
    private TextView textView_vip_time;
    private View ll_collect;
    private View ll_collect_head;
    private View ll_huifu;
    private View ll_changpwd;
    private View ll_haoping;
    private View ll_zuoping;
    private View v_line_zp;
    private View ll_set_voice;
    private ImageView iv_voice_set;
    private LinearLayout ll_login;

    private ImageView mAvatar;
    private TextView mName;
    private LinearLayout mWithdrawRoot;

    /**
     * These three views are written only by updateShow.
     */
    private TextView mGoldTv;
    private TextView mMoneyTv;
    private TextView mGoldToMoneyTips;

    private View mWithdrawRecordRoot, mSonListRoot;

    private View mMoneyRecordRoot, mHzRoot, mShare, mFeedbackRoot, mKfRoot;

    private TextView mYhxy, mYszc;

    /**
     * The preference store is shared by the login check, the click gating and onSuccess. It is
     * created in onCreate, so nothing that reads it may run before then.
     */
    private SharedPreferencesSettings sps;

    private ImageView mSetting;

    /**
     * Counts the user as logged in only when both tokenid and userPhone are non-empty. Otherwise
     * it shows the not-logged-in text, clears and hides the phone, sets the default avatar and
     * hides the VIP line, and sends no request. When logged in, the header keeps its current
     * content until onSuccess for the user-info request updates it.
     */
    private void doCheckLoginOrNot() {
        String tokenid = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
            // 用户可能未登陆
            textView_my_name.setText(R.string.un_login);
            textView_phone.setText("");
            textView_phone.setVisibility(View.GONE);
            circleImageView_my_img.setImageResource(R.drawable.mine_image_defaul_n);
            updateVipShow(false);
            return;
        }
        // doInBackground maps this code to the user-data call, and onSuccess parses its String
        // result.
        request(SealHttpAction.REQUEST_CODE_USER_INFO);
    }

    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mine_first_setting);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        ImmersionBar.with(this).titleBar(R.id.ll_title)
                .init();
        // This must exist before onResume runs, because onResume reads it through
        // doCheckLoginOrNot.
        sps = new SharedPreferencesSettings(this);
        mWithdrawRoot = findViewById(R.id.mWithdrawRoot);
        mWithdrawRoot.setOnClickListener(this);

        mAvatar = findViewById(R.id.mAvatar);
        mName = findViewById(R.id.mName);
        mGoldTv = findViewById(R.id.mGoldTv);
        mMoneyTv = findViewById(R.id.mMoneyTv);
        mGoldToMoneyTips = findViewById(R.id.mGoldToMoneyTips);

        mWithdrawRecordRoot = findViewById(R.id.mWithdrawRecordRoot);
        mWithdrawRecordRoot.setOnClickListener(this);
        mSonListRoot = findViewById(R.id.mSonListRoot);
        mSonListRoot.setOnClickListener(this);
        mMoneyRecordRoot = findViewById(R.id.mMoneyRecordRoot);
        mMoneyRecordRoot.setOnClickListener(this);
        mHzRoot = findViewById(R.id.mHzRoot);
        mHzRoot.setOnClickListener(this);
        mShare = findViewById(R.id.mShare);
        mShare.setOnClickListener(this);
        mFeedbackRoot = findViewById(R.id.mFeedbackRoot);
        mFeedbackRoot.setOnClickListener(this);
        mKfRoot = findViewById(R.id.mKfRoot);
        mKfRoot.setOnClickListener(this);

        mYhxy = findViewById(R.id.mYhxy);
        mYhxy.setOnClickListener(this);
        mYszc = findViewById(R.id.mYszc);
        mYszc.setOnClickListener(this);

        mSetting = findViewById(R.id.mSetting);
        mSetting.setOnClickListener(this);

        ll_collect = findViewById(R.id.ll_collect);
        ll_huifu = findViewById(R.id.ll_huifu);
        ll_set_voice = findViewById(R.id.ll_set_voice);
        // 调节声音
        iv_voice_set = findViewById(R.id.iv_voice_set);
        ll_zuoping = findViewById(R.id.ll_zuoping);
        v_line_zp = findViewById(R.id.v_line_zp);
        ll_haoping = findViewById(R.id.ll_haoping);
        ll_collect_head = findViewById(R.id.ll_collect_head);
        ll_changpwd = findViewById(R.id.ll_changpwd);
        ll_huifu.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_set_voice.setOnClickListener(this);
        ll_zuoping.setOnClickListener(this);
        ll_haoping.setOnClickListener(this);
        ll_collect_head.setOnClickListener(this);
        ll_changpwd.setOnClickListener(this);

        ll_login = findViewById(R.id.ll_login);
        circleImageView_my_img = findViewById(R.id.circleImageView_my_img);
        textView_my_name = findViewById(R.id.textView_my_name);
        textView_phone = findViewById(R.id.textView_phone);
        textView_vip_time = findViewById(R.id.textView_vip_time);
        ll_login.setOnClickListener(this);

        // For one channel value these rows and their divider lines are made visible only when
        // isJiaMi is false. For every other channel they are made visible, and for one further
        // channel the sound row is hidden again. Anything not set here keeps the visibility the
        // layout gives it.
        if ("oppo".equals(ZZApplication.qudao)) {
            if (!ZZApplication.isJiaMi) {
                findViewById(R.id.v_collect_line).setVisibility(View.VISIBLE);
                ll_collect.setVisibility(View.VISIBLE);
                findViewById(R.id.v_collect_head_line).setVisibility(View.VISIBLE);
                ll_huifu.setVisibility(View.VISIBLE);
                findViewById(R.id.v_clear_line).setVisibility(View.VISIBLE);
                ll_set_voice.setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.v_collect_line).setVisibility(View.VISIBLE);
            ll_collect.setVisibility(View.VISIBLE);
            findViewById(R.id.v_collect_head_line).setVisibility(View.VISIBLE);
            ll_huifu.setVisibility(View.VISIBLE);
            findViewById(R.id.v_clear_line).setVisibility(View.VISIBLE);
            ll_set_voice.setVisibility(View.VISIBLE);
            if ("huawei".equals(ZZApplication.qudao)) {
                ll_set_voice.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_AD:
                return action.getAppAd();
            case SealHttpAction.REQUEST_CODE_USER_INFO:
                return action.getUserData();
        }
        return null;
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }

    /**
     * Returns true when at least one activity can handle a market details link for this package.
     * showStar checks this before starting that link, because startActivity throws when no
     * activity matches. MATCH_DEFAULT_ONLY limits the query to activities that accept the default
     * category, which is what startActivity requires.
     */
    public boolean hasAnyMarketInstalled(Context ctx) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        List<ResolveInfo> list = ctx.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() != 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking again on every resume refreshes the header after the user comes back from the
        // login, profile or recharge screens started from this page.
        doCheckLoginOrNot();
    }

    @Override
    public void onClick(View view) {
        // At most one Intent is built per click and started after the switch. Branches that only
        // show a dialog leave it null, and the VIP-dialog branches return early.
        Intent intent = null;
        // Both values are read once per click; the login row and the two collect rows use them.
        String tokenid = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        String url;
        String content;
        switch (view.getId()) {
            case R.id.mKfRoot:
                showKefuDialog();
                break;
            case R.id.mYhxy:
                // Both agreement rows open ProgressWebActivity with a title string and a URL kept
                // on the application class.
                url = ZZApplication.YhXieYi;
                content = getString(R.string.privacy_protocol_content1);
                ProgressWebActivity.start(this, content, url);
                break;
            case R.id.mYszc:
                url = ZZApplication.YsXieYi;
                content = getString(R.string.privacy_protocol_content2);
                ProgressWebActivity.start(this, content, url);
                break;
            case R.id.mShare:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT,
                        "选款头像、壁纸，个性如你。https://sj.qq.com/myapp/detail.htm?apkName=" + getPackageName());
                // createChooser wraps the send intent so the system list of share targets is
                // shown.
                intent = Intent.createChooser(intent, "分享到");
                break;
            case R.id.mFeedbackRoot:
                intent = new Intent(this, FeedBackActivity.class);
                break;
            case R.id.mHzRoot:
                intent = new Intent(this, GoldListActivity.class);
                break;
            case R.id.ll_login:
                // Uses the same both-non-empty rule as doCheckLoginOrNot to choose between the
                // login screen and the profile screen.
                if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                    intent = new Intent(this, LoginMainActivity.class);
                } else {
                    intent = new Intent(this, MyInfoMainActivity.class);
                }
                break;
            case R.id.mSetting:
                intent = new Intent(this, SettingsActivity.class);
                break;
            case R.id.ll_huifu:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("您要清除壁纸吗？");

                builder.setPositiveButton("清除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            // If clearWallpaper throws IOException, the stack trace is printed and
                            // the success toast is skipped.
                            clearWallpaper();
                            Toast.makeText(NewMineFirstActivity.this, "壁纸清除成功", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton("不清除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.show();
                break;
            case R.id.ll_collect:
                // With ads enabled, opening the collection needs vipState "1". A logged-in non-VIP
                // user gets the VIP dialog, and a logged-out user is sent to login. With ads off,
                // the collection opens directly.
                if (ZZApplication.isShowAd) {
                    // vipState comes from the same preference key that onSuccess writes from the
                    // profile response.
                    SharedPreferencesSettings sharedPreferencesSettings = new SharedPreferencesSettings(this);
                    String vipState = sharedPreferencesSettings
                            .getPreferenceValue("vipState", "");
                    if ("1".equals(vipState)) {
                        intent = new Intent(this, CollectActivity.class);
                    } else {
                        if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(userPhone)) {
                            showAdTipsDownloadDialog();
                            return;
                        } else {
                            intent = new Intent(this, LoginMainActivity.class);
                        }
                    }
                } else {
                    intent = new Intent(this, CollectActivity.class);
                }
                break;
            case R.id.ll_collect_head:
                // Uses the same VIP and login gating as ll_collect, but leads to the head
                // collection screen.
                if (ZZApplication.isShowAd) {
                    SharedPreferencesSettings sharedPreferencesSettings = new SharedPreferencesSettings(this);
                    String vipState = sharedPreferencesSettings
                            .getPreferenceValue("vipState", "");
                    if ("1".equals(vipState)) {
                        intent = new Intent(this, HeadCollectActivity.class);
                    } else {
                        if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(userPhone)) {
                            showAdTipsDownloadDialog();
                            return;
                        } else {
                            intent = new Intent(this, LoginMainActivity.class);
                        }
                    }
                } else {
                    intent = new Intent(this, HeadCollectActivity.class);
                }
                break;
            case R.id.ll_set_voice:
                AudioManager audioManager = (AudioManager) getSystemService(
                        Context.AUDIO_SERVICE);
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // The icon is chosen from the level read before the toggle. A non-zero level is
                // taken to mean the toggle will mute, so the off icon is shown: curVolume 7 gives
                // icon_off_, and curVolume 0 gives icon_on_.
                if (curVolume > 0) {
                    iv_voice_set.setBackgroundResource(R.drawable.icon_off_);
                } else {
                    iv_voice_set.setBackgroundResource(R.drawable.icon_on_);
                }
                // Passing flags as 0 asks for no volume panel or sound with the change.
                audioManager
                        .adjustSuggestedStreamVolume(AudioManager.ADJUST_TOGGLE_MUTE, AudioManager.STREAM_MUSIC,
                                0);
                break;
            case R.id.ll_changpwd:
                // 修改密码
                intent = new Intent(this, SettingsActivity.class);
                break;
            case R.id.ll_haoping:
                // 好评
                showStar();
                break;
            default:
                break;

        }
        // Only reached with an intent from a branch that built one; dialog-only branches fall
        // through here with null.
        if (null != intent) {
            startActivity(intent);
        }
    }


    /**
     * Shows the service hours dialog. The negative button copies a fixed contact number to the
     * clipboard as plain text and confirms with a toast, while the positive button only closes the
     * dialog.
     */
    private void showKefuDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("客服上班时间：周一至周五早上9:00-下午5:00")
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton("复制客服QQ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("Label", "123456789"));
                Toast.makeText(NewMineFirstActivity.this, "复制成功！", Toast.LENGTH_SHORT).show();
            }
        }).show();
    }


    /**
     * Closes every activity registered with the application, then opens this page.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NewMineFirstActivity.class);
        // finishAll runs first, so an instance on the stack is closed rather than reused and then
        // closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ZZApplication.getInstance().finishAll();
        context.startActivity(intent);
    }

    /**
     * The dialog cannot be cancelled, so the user must press one of its two buttons. The recharge
     * button starts RechargeActivity without finishing this page, so onResume fetches the profile
     * again when the user returns.
     */
    private void showAdTipsDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("VIP用户才可使用");
        builder.setCancelable(false);
        builder.setNegativeButton("去开通vip", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(NewMineFirstActivity.this, RechargeActivity.class);
                startActivity(intent);
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        String result;
        JSONObject object;
        if (obj != null) {
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_AD:
                    try {
                        result = (String) obj;
                        object = new JSONObject(result);
                        if (object.getInt("code") == 200) {
                            object.getJSONArray("data");
                        }
                    } catch (Exception e) {
                    }
                    break;
                case SealHttpAction.REQUEST_CODE_USER_INFO:
                    try {
                        result = (String) obj;
                        object = new JSONObject(result);
                        // Success is the code compared as a string. optString turns a numeric 200
                        // into "200", so numeric and string codes both pass.
                        if ("200".equals(object.optString("code"))) {
                            // getJSONObject and getString throw when data, token or userInfo is
                            // missing, which jumps to the outer catch before anything is saved.
                            // The userInfo fields use optString, so a missing field becomes an
                            // empty string.
                            JSONObject jobj = object.getJSONObject("data");
                            String token = jobj.getString("token");
                            JSONObject userInfo = jobj.getJSONObject("userInfo");
                            String userCode = userInfo.optString("userCode");
                            String userPhone = userInfo.optString("userPhone");
                            String userName = userInfo.optString("userName");
                            String userUrl = userInfo.optString("userUrl");
                            String vipState = userInfo.optString("vipState");
                            String vipTime = userInfo.optString("vipTime");
                            String vipDay = userInfo.optString("vipDay");
                            String gender = userInfo.optString("gender");
                            String bithDay = userInfo.optString("birthDay");
                            // Every profile field, including the token from the response, is
                            // written back so later clicks and the next login check read the
                            // server's values.
                            sps.setPreferenceValue("tokenid", token);
                            sps.setPreferenceValue("userCode", userCode);
                            sps.setPreferenceValue("userPhone", userPhone);
                            sps.setPreferenceValue("userName", userName);
                            sps.setPreferenceValue("userUrl", userUrl);
                            sps.setPreferenceValue("vipState", vipState);
                            sps.setPreferenceValue("vipTime", vipTime);
                            sps.setPreferenceValue("vipDay", vipDay);
                            sps.setPreferenceValue("gender", gender);
                            sps.setPreferenceValue("birthDay", bithDay);
                            // trim lets a padded "1" still count as VIP. updateVipShow shows the
                            // expiry line only when ads are also enabled.
                            if ("1".equals(vipState.trim())) {
                                updateVipShow(true);
                            } else {
                                updateVipShow(false);
                            }
                            // optString turns a JSON null into the text "null", so that text is
                            // treated as no name. With no name the header shows the app name
                            // followed by userCode; for example, userCode "1024" gives the app
                            // name with "1024" appended.
                            if (TextUtils.isEmpty(userName) || "null".equals(userName)) {
                                userName = "";
                            }
                            if (TextUtils.isEmpty(userName)) {
                                textView_my_name.setText(getString(R.string.app_name) + userCode);
                            } else {
                                textView_my_name.setText(userName);
                            }
                            textView_phone.setText(userPhone);
                            textView_phone.setVisibility(View.VISIBLE);
                            textView_vip_time.setText(
                                    "会员到期时间: " + TimeUtils.timeStamp2Date2(vipTime, null));
                            try {
                                // The avatar loads center-cropped with the default image as
                                // placeholder, and DiskCacheStrategy.ALL keeps both the source and
                                // the transformed image on disk. A failure here is caught locally,
                                // so the text already set stays.
                                RequestOptions options = new RequestOptions().centerCrop()
                                        .placeholder(R.drawable.mine_image_defaul_n)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                                com.bumptech.glide.Glide.with(NewMineFirstActivity.this).load(userUrl).apply(options)
                                        .into(circleImageView_my_img);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // 清理缓存
                            sps.setPreferenceValue("tokenid", "");
                            sps.setPreferenceValue("userCode", "");
                            sps.setPreferenceValue("userPhone", "");
                            sps.setPreferenceValue("userName", "");
                            sps.setPreferenceValue("userUrl", "");
                            sps.setPreferenceValue("vipState", "");
                            sps.setPreferenceValue("vipTime", "");
                            sps.setPreferenceValue("vipDay", "");
                            sps.setPreferenceValue("gender", "");
                            sps.setPreferenceValue("birthDay", "");
                            // tokenid and userPhone are now empty, so doCheckLoginOrNot takes its
                            // logged-out path and sends no further request. After that the
                            // server's message is shown.
                            doCheckLoginOrNot();
                            Toast.makeText(NewMineFirstActivity.this, object.optString("message"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    }

    /**
     * Shows a rating prompt that cannot be cancelled. The rate button opens the store page and
     * stores rate=true, but only when hasAnyMarketInstalled finds a handler. The already-rated
     * button stores rate=true without opening anything, and the thanks button does nothing.
     */
    public void showStar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.star_title))
                .setMessage(getString(R.string.star_content));
        builder.setPositiveButton(getString(R.string.star_rate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (hasAnyMarketInstalled(NewMineFirstActivity.this)) {
                    Uri uri = Uri.parse(
                            "market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK starts the store page in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    sps.setPreferenceValue("rate", true);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.star_thanks), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNeutralButton(getString(R.string.star_readly), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sps.setPreferenceValue("rate", true);
            }
        });
        builder.show();
    }

    /**
     * Fills the phone, gold and balance views from preferences, with gold and balance defaulting
     * to "0"; the phone is formatted by ConstantUtil.mobile. Gold is divided by 10000 for the yuan
     * hint: userGold "25000" gives div 2.5, so the hint reads 约, the formatted 2.5, then 元.
     * parseDouble throws NumberFormatException when the stored gold is not numeric.
     */
    public void updateShow() {
        String userGold = sps.getPreferenceValue("userGold", "0");
        String userBalance = sps.getPreferenceValue("userBalance", "0");
        sps.getPreferenceValue("userName", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        mName.setText(ConstantUtil.mobile(userPhone));
        mGoldTv.setText(userGold);
        mMoneyTv.setText(AmountUtil.changeF2YWithFormat(this, userBalance));
        double goldToMoney = Double.parseDouble(userGold);
        double div = ConstantUtil.div(goldToMoney, 10000.0);
        mGoldToMoneyTips.setText("约" + AmountUtil.getNumberFormat(div) + "元");
    }

    /**
     * The expiry line is visible only for a VIP user while ads are enabled. With ads off it stays
     * hidden even for VIP users.
     */
    public void updateVipShow(boolean vip) {
        if (vip && ZZApplication.isShowAd) {
            textView_vip_time.setVisibility(View.VISIBLE);
        } else {
            textView_vip_time.setVisibility(View.GONE);
        }
    }
}
