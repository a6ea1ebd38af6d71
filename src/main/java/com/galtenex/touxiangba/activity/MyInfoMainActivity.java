/*
 * Activity for a personal-center screen that gives the user a back arrow, logout, an
 * account-deletion notice and a profile-edit entry. onCreate inflates the layout, styles the
 * status bar, creates the preferences helper and wires every click to onClick. Logout and a
 * successful account removal both clear the same stored session keys. Profile editing picks the
 * login or revise screen from the stored token and phone. Account removal runs through
 * doInBackground, and its response comes back to onSuccess or onFailure, which always close the
 * progress dialog first.
 */
package com.galtenex.touxiangba.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.widget.DialogMaker;
import com.gyf.immersionbar.ImmersionBar;

import org.json.JSONObject;

public class MyInfoMainActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_left;
	private Button btn_login_out;
	private LinearLayout ll_quit;
	private SharedPreferencesSettings sps;
	private String userPhone;
	private TextView tv_base_title;
	private LinearLayout ll_edit;

	/**
	 * Clears the translucent flag and adds FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS so the window paints
	 * the white status bar itself; the early return is needed because setStatusBarColor exists
	 * only from Lollipop on.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void handleMaterialStatusBar() {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.WHITE);
	}

	private void initListener() {
		iv_left.setOnClickListener(this);

	}

	/**
	 * Must run after setContentView, or findViewById returns null and the listener calls throw.
	 */
	private void initView() {
		iv_left = findViewById(R.id.iv_left);
		btn_login_out = findViewById(R.id.btn_login_out);
		ll_quit = findViewById(R.id.ll_quit);
		ll_edit = findViewById(R.id.ll_edit);
		btn_login_out.setOnClickListener(this);
		ll_quit.setOnClickListener(this);
		ll_edit.setOnClickListener(this);

	}

	/**
	 * Flips only the light-status-bar bit and keeps the other visibility flags; passing true gives
	 * dark icons on a light bar. Below Android M nothing changes.
	 */
	public static void setStatusBarMode(Activity activity, boolean bDark) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = activity.getWindow().getDecorView();

			if (decor != null) {
				int ui = decor.getSystemUiVisibility();
				if (bDark) {
					ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				} else {
					ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				}
				decor.setSystemUiVisibility(ui);
			}
		}
	}

	/**
	 * Any exception while closing the other activities or starting this one is printed and
	 * swallowed, so callers get no error.
	 */
	public static void start(Context context) {
		try {
			Intent intent = new Intent(context, MyInfoMainActivity.class);
			// finishAll runs first, so an instance on the stack is closed rather than reused.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ZZApplication.getInstance().finishAll();
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the account-removal request is handled here; any other code returns null, which
	 * onSuccess then ignores.
	 */
	@Override
	public Object doInBackground(int requestCode, String id) {
		switch (requestCode) {
		case SealHttpAction.REQUEST_CODE_REMOVE_ACCOUNT:
			return action.removeAccount(userPhone);
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		// Logout blanks every session key, resets vipState to "0", closes the screen and then
		// shows the success toast.
		case R.id.btn_login_out:
			sps.setPreferenceValue("tokenid", "");
			sps.setPreferenceValue("userCode", "");
			sps.setPreferenceValue("userPhone", "");
			sps.setPreferenceValue("userName", "");
			sps.setPreferenceValue("userUrl", "");
			sps.setPreferenceValue("vipState", "0");
			sps.setPreferenceValue("vipTime", "");
			sps.setPreferenceValue("gender", "");
			sps.setPreferenceValue("birthDay", "");
			finish();
			Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show();
			break;
		// Both dialog buttons dismiss the dialog on their own; the negative button also copies a
		// customer-service contact to the clipboard and confirms with a toast.
		case R.id.ll_quit:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("注销账号的行为是不可逆的行为，一旦您注销账号，"
					+ "我们将停止为您提供相关服务，并依照您的要求删除有关您账号的一切信息或对相关信息进行匿名化处理，"
					+ "但法律法规另有规定的除外。一旦您通过联系客服的方式，向我们提交注销账号申请，我们将在3个工作日之内，完成账号注销工作，并给您回复回应！");

			builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// 监听点击事件为了弹窗隐藏
				}
			});

			builder.setNegativeButton("复制客服QQ", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {// 监听点击事件为了弹窗隐藏
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					// 将文本内容放到系统剪贴板里。
					cm.setPrimaryClip(ClipData.newPlainText("Label", "123456789"));
					Toast.makeText(MyInfoMainActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
				}
			});
			builder.show();
			break;
		case R.id.ll_edit:
			// Token and phone are read fresh from preferences, so a logout done on another screen
			// sends the user to login instead of the revise screen.
			String tokenid = sps.getPreferenceValue("tokenid", "");
			String userPhone = sps.getPreferenceValue("userPhone", "");
			Intent intent;
			if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {// 没登陆
				intent = new Intent(this, LoginMainActivity.class);
			} else {
				intent = new Intent(this, ReviseInfoActivity.class);
			}
			startActivity(intent);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_info_main);


		// Registration lets ZZApplication.finishAll close this screen later.
		ZZApplication.getInstance().addActivity(this);


		handleMaterialStatusBar();
		//导航栏
		ImmersionBar mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.titleBar(R.id.id_title);
		mImmersionBar.statusBarColor(R.color.white);
		mImmersionBar.statusBarDarkFont(true);
		mImmersionBar.navigationBarDarkIcon(true);
		mImmersionBar.transparentStatusBar();
		mImmersionBar.init();

		// sps must exist before any click or network callback runs, since onClick and onSuccess
		// both read and write through it.
		sps = new SharedPreferencesSettings(this);
		tv_base_title = findViewById(R.id.tv_base_title);
		tv_base_title.setText("个人中心");
		initView();


		findViewById(R.id.iv_left).setOnClickListener(this);
		initListener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * infos is parsed as a JSON string. For example, {"code":"200"} blanks the session keys,
	 * closes every registered activity, opens login and finishes this one. Any other code only
	 * shows a toast, and a parse error is printed.
	 */
	@Override
	public void onSuccess(int requestCode, Object infos) {
		DialogMaker.dismissProgressDialog();
		if (null == infos)
			return;
		switch (requestCode) {
		case SealHttpAction.REQUEST_CODE_REMOVE_ACCOUNT:
			try {
				JSONObject obj = new JSONObject((String) infos);
				String code = obj.getString("code");
				if (code.equals("200")) {
					sps.setPreferenceValue("tokenid", "");
					sps.setPreferenceValue("userCode", "");
					sps.setPreferenceValue("userPhone", "");
					sps.setPreferenceValue("userName", "");
					sps.setPreferenceValue("userUrl", "");
					sps.setPreferenceValue("vipState", "");
					sps.setPreferenceValue("vipTime", "");
					sps.setPreferenceValue("gender", "");
					sps.setPreferenceValue("birthDay", "");
					Toast.makeText(this, "您的账号已注销成功", Toast.LENGTH_SHORT).show();
					ZZApplication.getInstance().finishAll();
					startActivity(new Intent(this, LoginMainActivity.class));
					finish();
				} else {
					Toast.makeText(this, "注销账号时碰到问题，您可以通过联系客服进行注销", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * A failed request only dismisses the progress dialog, with no message to the user.
	 */
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		DialogMaker.dismissProgressDialog();
	}
}
