/*
 * Settings screen with links to the user agreement, privacy policy, information-collection and
 * third-party-sharing pages, an ICP lookup, password change and the account screen. onClick
 * dispatches each tap by view id. Web pages open in ProgressWebActivity with a title and a URL,
 * most of them held on ZZApplication. Password change and the account entry read the stored token
 * and phone first, and open login when either one is empty.
 */
package com.galtenex.touxiangba.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.gyf.immersionbar.ImmersionBar;

public class SettingsActivity extends Activity implements View.OnClickListener {

    private TextView tv_version;//版本信息
    private ImageView iv_back;//返回键
    private TextView tv_remove_account;//注销账号
    private TextView tv_agreement;//用户协议
    private TextView tv_private;//隐私协议
    private TextView tv_change_password;//修改密码
    private TextView tv_collect;//信息收集清单
    private TextView tv_third_share;//第三方共享清单
    private TextView tv_icp;//ICP查询
    private SharedPreferencesSettings sps;
    private String userPhone;
    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing SettingsActivity in the task. Activities above
     * it are finished, and the existing instance receives onNewIntent instead of being recreated.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SettingsActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Registers this screen in the application's activity list.
        ZZApplication.getInstance().addActivity(this);
        // The title row id_title is padded below the transparent status bar, and dark icons are
        // used on the light bar.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.titleBar(R.id.id_title);
        mImmersionBar.statusBarColor(R.color.main_bg);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.navigationBarDarkIcon(true);
        mImmersionBar.transparentStatusBar();
        mImmersionBar.init();

        sps = new SharedPreferencesSettings(this);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_agreement = findViewById(R.id.tv_agreement);//用户协议
        tv_agreement.setOnClickListener(this);
        tv_private = findViewById(R.id.tv_private);//隐私政策
        tv_private.setOnClickListener(this);
        tv_change_password = findViewById(R.id.tv_change_password);//修改密码
        tv_change_password.setOnClickListener(this);
        tv_collect = findViewById(R.id.tv_collect);//信息收集清单
        tv_collect.setOnClickListener(this);
        tv_third_share = findViewById(R.id.tv_third_share);//第三方共享清单
        tv_third_share.setOnClickListener(this);
        tv_icp = findViewById(R.id.tv_icp);//ICP查询
        tv_icp.setOnClickListener(this);


        tv_version = findViewById(R.id.tv_version);


        tv_remove_account = findViewById(R.id.tv_remove_account);
        tv_remove_account.setOnClickListener(this);

        // Reads this app's own package info. If the lookup fails, the version view keeps its
        // layout text.
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    this.getPackageName(), 0);
            // For example, versionName "1.2" is shown as "v1.2".
            tv_version.setText("v" + packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Both values are read on every tap, so a login or logout after this screen opened is
        // taken into account.
        String userToken = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");

        switch (v.getId()) {
            case R.id.iv_back://返回键
                finish();
                break;
            case R.id.tv_agreement://用户协议
                ProgressWebActivity.start(SettingsActivity.this, getString(R.string.auth_intro), ZZApplication.YhXieYi);
                break;
            case R.id.tv_private://隐私协议
                ProgressWebActivity.start(SettingsActivity.this, getString(R.string.private_intro), ZZApplication.YsXieYi);
                break;
            case R.id.tv_change_password:
                // A missing token or a missing phone is enough to send the user to
                // LoginMainActivity.
                if (TextUtils.isEmpty(userToken)||TextUtils.isEmpty(userPhone)) {
                    Intent intent=new Intent(this,LoginMainActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(this, PasswordChangeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_remove_account:
                // This uses the same login check as password change. A logged-in user is taken to
                // MyInfoMainActivity.
                if (TextUtils.isEmpty(userToken)||TextUtils.isEmpty(userPhone)) {
                    Intent intent=new Intent(this,LoginMainActivity.class);
                    startActivity(intent);
                }

                else{
                    Intent intent = new Intent(this, MyInfoMainActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.tv_collect://信息收集清单
                ProgressWebActivity.start(SettingsActivity.this, getString(R.string.collect_intro), ZZApplication.collectXieYi);
                break;
            case R.id.tv_icp://icp备案查询
                // This entry uses a fixed public URL, not a ZZApplication field.
                ProgressWebActivity.start(SettingsActivity.this, "ICP备案查询", "https://beian.miit.gov.cn");
                break;
            case R.id.tv_third_share://第三方共享清单
                ProgressWebActivity.start(SettingsActivity.this, getString(R.string.tv_third_share), ZZApplication.thirdXieYi);
                break;

        }
    }
}
