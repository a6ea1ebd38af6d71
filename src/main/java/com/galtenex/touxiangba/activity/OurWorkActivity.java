/*
 * Shows a screen with a back button and two buttons, each opening an app store details page for a
 * fixed package. launchAppDetail builds the market link and targets a given store app only when
 * one is named. It catches any launch failure, so a device where the link cannot open just prints
 * the exception.
 */
package com.galtenex.touxiangba.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.gyf.immersionbar.ImmersionBar;

public class OurWorkActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mBack;
    private Button btn_usebizhi, btn_zouluzhuanqian;

	/**
	 * Closes every activity registered with the application, then opens this screen with CLEAR_TOP
	 * and SINGLE_TOP set on the intent.
	 */
	public static void start(Context context) {
        Intent intent = new Intent(context, OurWorkActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ZZApplication.getInstance().finishAll();
        context.startActivity(intent);
    }

	@Override
	@SuppressLint("WrongViewCast")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_our_work);
		ZZApplication.getInstance().addActivity(this);
		setHeadVisibility(View.GONE);
		// 沉浸式状态栏
		ImmersionBar.with(this).titleBar(R.id.id_title)
				.statusBarColor(R.color.white)
				.statusBarDarkFont(true)
				.navigationBarDarkIcon(true)
				.transparentStatusBar()
				.init();
		mBack = findViewById(R.id.mBack);
		mBack.setOnClickListener(this);

		btn_usebizhi = findViewById(R.id.btn_usebizhi);
		btn_usebizhi.setOnClickListener(this);
		btn_zouluzhuanqian = findViewById(R.id.btn_zouluzhuanqian);
		btn_zouluzhuanqian.setOnClickListener(this);
	}

	/**
	 * An empty appPkg returns without doing anything. An empty marketPkg leaves the choice of
	 * store to the system.
	 */
	public void launchAppDetail(String appPkg, String marketPkg) {
		try {
			if (TextUtils.isEmpty(appPkg)) {
				return;
			}

			Uri uri = Uri.parse("market://details?id=" + appPkg);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if (!TextUtils.isEmpty(marketPkg)) {
				intent.setPackage(marketPkg);
			}

			// NEW_TASK opens the store page in its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.mBack:
				finish();
				break;
            case R.id.btn_usebizhi:
                // Both buttons pass an empty marketPkg, so any installed app that accepts the link
                // may open it.
                launchAppDetail("com.ls.sjdtbz", "");
                break;
            case R.id.btn_zouluzhuanqian:
                launchAppDetail("com.ls.androdi.walk", "");
                break;
		}
	}

}
