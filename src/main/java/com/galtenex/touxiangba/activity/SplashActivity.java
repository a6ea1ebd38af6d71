/*
 * Decides at startup whether to ask for privacy consent, then fetches a remote switch
 * configuration and opens the main tab screen. Without the stored "IS_AGREE_PRIVACY_PROTOCOL" flag
 * it shows a dialog that cannot be cancelled, and only the agree button continues. Once consent
 * exists, stored or just given, it calls initSDK and request(SealHttpAction.REQUEST_CODE_AD),
 * which doInBackground maps to action.getAppAd(). onSuccess parses the first config entry, sets
 * the application-wide isJiaMi and isShowAd flags, and moves on to MainTabNewActivity. Any failed
 * or unusable response shows the no-network text and a refresh button that repeats the initSDK and
 * request pair.
 */
package com.galtenex.touxiangba.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.util.CacheCleanUtil;
import com.galtenex.touxiangba.util.ScreenUtil;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.TToast;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.gyf.immersionbar.ImmersionBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	/**
	 * 无网络状态下显示文本
	 */
	private TextView text_network;
	/**
	 * 无网络状态下显示按钮
	 */
	private Button btn_refresh;

	/**
	 * Holds the consent flag across launches; it is read in onCreate and written by the agree
	 * button.
	 */
	private SharedPreferencesSettings sps;
	/**
	 * Kept as a field so showPrivacyProtocolDialog can tell whether a dialog is already on screen
	 * and avoid stacking a second one.
	 */
	private Dialog mDialog;

	private void showToast(String msg) {
		TToast.show(SplashActivity.this, msg);
	}

	/**
	 * Finishes every activity the application tracks before launching, so the splash screen starts
	 * over as the only screen; CLEAR_TOP with SINGLE_TOP reuses an existing splash instance
	 * instead of adding another.
	 */
	public static void start(Context context) {
		Intent starter = new Intent(context, SplashActivity.class);
		starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ZZApplication.getInstance().finishAll();
		context.startActivity(starter);
	}


	@Override
	public Object doInBackground(int requestCode, String id)
			throws HttpException {
		// Only REQUEST_CODE_AD does any work; any other code returns null, which onSuccess handles
		// as a failed load.
		switch (requestCode) {
			case SealHttpAction.REQUEST_CODE_AD:
				return action.getAppAd();
		}
		return null;
	}

	/**
	 * Returns 1 when the package lookup throws, so start() still has a number to compare against.
	 */
	public int getAppVersionCode(Context context) {
		int versionCode = 1;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	@SuppressLint("WrongViewCast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spalash);
		ZZApplication.getInstance().addActivity(this);
		setHeadVisibility(View.GONE);
		ImmersionBar.with(this)
				.init();

		sps = new SharedPreferencesSettings(this);
		// Old image files are deleted on a separate thread so startup does not wait on file I/O;
		// the catch only covers creating and starting the thread, not errors inside run().
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					CacheCleanUtil.deleteOldImageFiles(SplashActivity.this);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

		btn_refresh = findViewById(R.id.btn_refresh);
		// Retry repeats initSDK before the request, so it may run again after a successful earlier
		// call.
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZZApplication.getInstance().initSDK();
				request(SealHttpAction.REQUEST_CODE_AD);
			}
		});

		text_network = findViewById(R.id.text_network);
		text_network.setVisibility(View.GONE);
		btn_refresh.setVisibility(View.GONE);

		// Defaults to false, so a first launch or cleared preferences always shows the consent
		// dialog.
		boolean isAgreePrivacyProtocol = sps
				.getPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", false);
		if (!isAgreePrivacyProtocol) {
			showPrivacyProtocolDialog();
		} else {
			ZZApplication.getInstance().initSDK();

			request(SealHttpAction.REQUEST_CODE_AD);
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		text_network.setVisibility(View.VISIBLE);
		btn_refresh.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {


		if (result == null) {

			text_network.setVisibility(View.VISIBLE);
			btn_refresh.setVisibility(View.VISIBLE);
			return;
		}

		switch (requestCode) {

			case SealHttpAction.REQUEST_CODE_AD:

				try {
					// Expects {"code":200,"data":[{...}]} and reads only the first array element;
					// a missing key makes getInt, getJSONArray or getString throw, which lands in
					// the catch below and shows the retry controls.
					JSONObject jsonObject = new JSONObject((String) result);

					int code = jsonObject.getInt("code");
					if (code == 200) {
						JSONArray arrayJSON = jsonObject.getJSONArray("data");
						if (arrayJSON.length() > 0) {
							jsonObject = arrayJSON.getJSONObject(0);
							String status = jsonObject.getString("switchStatus");
							String url = "";
							String jiaMi = "";
							if (jsonObject.has("switchUrl")) {
								url = jsonObject.getString("switchUrl");
								// A literal "null" string in any letter case counts as empty, the
								// same as a missing switchUrl.
								if (TextUtils.isEmpty(url) || "null".equals(url.toLowerCase())) {
									url = "";
								}
							}

							// A missing, empty or "null" switchJiami becomes "0"; only "0" clears
							// isJiaMi. For example "1" or "yes" sets it, while "" becomes "0" and
							// clears it.
							if (jsonObject.has("switchJiami")) {
								jiaMi = jsonObject.getString("switchJiami");
								if (jiaMi == null) {
									jiaMi = "";
								}
								if (TextUtils.isEmpty(jiaMi) || "null".equals(jiaMi.toLowerCase())) {
									jiaMi = "0";
								}
							} else {
								jiaMi = "0";
							}


							if ("0".equals(jiaMi)) {
								ZZApplication.isJiaMi = false;
							} else {
								ZZApplication.isJiaMi = true;
							}

							// Only the exact string "1" passes true; "0", "true" or anything else
							// passes false.
							if ("1".equals(status)) {
								start(true, url);
							} else {
								start(false, url);
							}
							// Returning here skips the retry controls that the other paths fall
							// through to.
							return;


						} else {
							text_network.setVisibility(View.VISIBLE);
						}


					} else {
						text_network.setVisibility(View.VISIBLE);
					}

					// Reached for a non-200 code or an empty data array, both of which show retry.
					btn_refresh.setVisibility(View.VISIBLE);
					return;
				} catch (Exception e) {
				}
				text_network.setVisibility(View.VISIBLE);
				btn_refresh.setVisibility(View.VISIBLE);
				break;
		}
	}

	public void showPrivacyProtocolDialog() {
		try {
			if (mDialog != null && mDialog.isShowing()) {
				return;
			}

			mDialog = new Dialog(this, R.style.dialog_default_style);
			View dialogView = LayoutInflater.from(this).inflate(R.layout.customview_privacy_protocol, null);
			mDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(getResources().getColor(R.color.transparent)));
			mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(dialogView);
			mDialog.getWindow().setWindowAnimations(R.style.AppBaseTheme);
			mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			LinearLayout llItem = mDialog.findViewById(R.id.ll_layout);
			ViewGroup.LayoutParams lp = llItem.getLayoutParams();
			// ScreenUtil must be initialised before getDialogWidth is read.
			ScreenUtil.init(this);
			lp.width = ScreenUtil.getDialogWidth();
			llItem.setLayoutParams(lp);


			TextView tvContent = mDialog.findViewById(R.id.content);
			// 前两个字符透明，用作首行缩进
			SpannableStringBuilder ssb = new SpannableStringBuilder("缩进" + getText(R.string.privacy_protocol_content));
			ssb.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tvContent.setText(ssb);
			tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

			TextView yh = mDialog.findViewById(R.id.privacy_protocol_content1);
			// OR-ing the flag keeps the paint's existing flags and adds an underline so the two
			// links look clickable.
			yh.getPaint().setFlags(yh.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
			yh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ProgressWebActivity.start(SplashActivity.this, getString(R.string.privacy_protocol_content1), ZZApplication.YhXieYi);
				}
			});


			TextView ys = mDialog.findViewById(R.id.privacy_protocol_content2);
			ys.getPaint().setFlags(ys.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
			ys.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ProgressWebActivity.start(SplashActivity.this, getString(R.string.privacy_protocol_content2), ZZApplication.YsXieYi);
				}
			});

			((TextView) mDialog.findViewById(R.id.yes)).setText(getString(R.string.privacy_protocol_agree));
			mDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Consent is saved before the SDK starts and the request is sent, so the next
					// launch skips the dialog even if this request fails.
					sps.setPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", true);

					ZZApplication.getInstance().initSDK();

					request(SealHttpAction.REQUEST_CODE_AD);
					mDialog.dismiss();
				}
			});
			mDialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
			((TextView) mDialog.findViewById(R.id.cancel)).setText(getString(R.string.privacy_protocol_unagree));
			mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Declining saves nothing, so the dialog appears again on the next launch.
					mDialog.dismiss();
					SplashActivity.this.finish();
				}
			});
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The version parameter receives switchUrl; text that is not an integer, including "", leaves
	 * codeByVer at 100000000. isShowAd ends up true only when status is true and codeByVer differs
	 * from the installed version code. For example, with status true and an installed code of 57,
	 * "57" gives false while "" or "58" gives true.
	 */
	public void start(boolean status, String version) {
		int code = getAppVersionCode(this);
		int codeByVer = 100000000;
		try {
			codeByVer = Integer.parseInt(version);
		} catch (Exception e) {

		}
		if (!status) {
			ZZApplication.isShowAd = status;
		} else {

			if (codeByVer == code) {
				ZZApplication.isShowAd = false;
			} else {
				ZZApplication.isShowAd = status;
			}
		}
		startJumpActivity();
	}

	public void startJumpActivity() {

		startActivity(new Intent(this, MainTabNewActivity.class));
		// Finishing the splash screen keeps Back from returning to it.
		finish();
	}


}
