/*
 * Resets a forgotten password by phone in two steps: request an SMS code, then submit the phone
 * number, that code and a new password typed twice. onClick checks the input, stores trimmed
 * values in fields, opens a progress dialog and calls request with REQUEST_CODE_SEND_SMS or
 * REQUEST_CODE_FORGOT_FIRST. doInBackground switches on the same code and reads those fields for
 * the matching action call, and onSuccess parses the JSON reply. The send-SMS reply's "data" value
 * is kept in smsNo and passed with the reset call, so smsNo stays null until a send has succeeded.
 */
package com.galtenex.touxiangba.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.util.CommonUtil;
import com.galtenex.touxiangba.util.CountDownTimerUtils;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.DialogMaker;
import com.gyf.immersionbar.ImmersionBar;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class PasswordForgotFirstActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 返回按钮
     **/
    private ImageView iv_left;
    /**
     * 右侧功能大按钮
     **/
    private TextView tv_right;
    /**
     * 标题
     **/
    private TextView tv_base_title;
    /**
     * 获取短信验证码的按钮
     **/
    private TextView btn_getsms;
    /**
     * 下一步骤
     **/
    private Button btn_next;
    /**
     * 手机号
     **/
    private EditText et_phone;
    /**
     * 短信验证码
     **/
    private EditText et_sms;

    /**
     * 初始化View对象
     */
    private void initView() {
        // These lookups need setContentView to have run; the two password fields are looked up
        // separately in onCreate.
        iv_left = findViewById(R.id.iv_left);

        tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.GONE);

        tv_base_title = findViewById(R.id.tv_base_title);
        tv_base_title.setText(R.string.my_forgot_password);

        btn_getsms = findViewById(R.id.btn_getsms);

        et_phone = findViewById(R.id.et_phone);
        et_sms = findViewById(R.id.et_sms);

        btn_next = findViewById(R.id.btn_next);

    }

    /**
     * 设置控件事件
     */
    private void initListener() {
        // Every view used here is assigned in initView, so this method must run after it.
        iv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        btn_getsms.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    /***
     * 以可视化的方式修改顶部状态栏
     *
     * @param activity
     * @param dark     true-黑色模式，false-白色模式
     */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        // The light-status-bar flag is available from API 23 (M) on; older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                // Only one bit is changed: OR sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark, AND
                // with its complement clears it otherwise, and every other flag in vis is written
                // back as read.
                int vis = decorView.getSystemUiVisibility();
                if (dark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    /**
     * Gives the status bar a solid white background from API 21 on, returning early below that
     * where setStatusBarColor does not exist.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleMaterialStatusBar() {
        // Not supported in that version
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        //为获取系统的通知栏颜色
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The colour set next only applies while this flag is on and FLAG_TRANSLUCENT_STATUS is
        // off, hence both flag calls first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
    }

    /**
     * 界面启动入口
     *
     * @param ctx
     */
    public static void start(Context ctx) {
        Intent starter = new Intent(ctx, PasswordForgotFirstActivity.class);
        // Reuses an instance already in the task (activities above it are closed and it gets
        // onNewIntent) instead of stacking a new one; without FLAG_ACTIVITY_NEW_TASK, ctx is
        // expected to be an Activity.
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ctx.startActivity(starter);
    }

    /**
     * Written by onClick and read by doInBackground. phone is read again on each click, so the
     * reset call sends whatever the field holds at that moment.
     */
    private String phone;
    private String sms;
    /**
     * Set from the "data" value of a successful send-SMS reply and replaced by each later
     * successful send.
     */
    private String smsNo;
    private String password;
    private String password_comfirm;
    /**
     * 两次输入密码
     **/
    private EditText et_password;
    private EditText et_password_comfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout holds both the phone and SMS widgets and the password pair.
        setContentView(R.layout.activity_password_change_first);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);

        ImmersionBar.with(this)
                .titleBar(R.id.ll_title)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true).transparentStatusBar().init();

        // Looked up here, after setContentView, rather than in initView; onClick reads both on the
        // reset path.
        et_password = findViewById(R.id.et_password);
        et_password_comfirm = findViewById(R.id.et_password_comfirm);

        // initView must come before initListener, which uses the views it assigns.
        initView();
        initListener();
    }

    @Override
    public Object doInBackground(int what, String id) throws HttpException {
        switch (what) {
            case SealHttpAction.REQUEST_CODE_SEND_SMS:// 发送短信验证码
                try {
                    // A failed send is caught and becomes a null result instead of an
                    // HttpException. If that null reaches onSuccess, the message != null guard
                    // leaves only the dialog dismissal.
                    return action.sendSms(phone, 4);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                return null;
            case SealHttpAction.REQUEST_CODE_FORGOT_FIRST:// 找回密码
                // Sends phone, password and sms from the latest btn_next click together with smsNo
                // from the last successful send.
                return action.forgotPasswordWithoutLogin(phone, password, sms, smsNo);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onFailure(int what, int status, Object message) {
        // Closes the dialog only; inputs stay so the user can retry.
        DialogMaker.dismissProgressDialog();
    }

    @Override
    public void onSuccess(int what, Object message) {
        DialogMaker.dismissProgressDialog();
        switch (what) {
            case SealHttpAction.REQUEST_CODE_SEND_SMS:
                if (message != null) {
                    try {
                        Toast toast;
                        // One Toast variable serves both branches so a single show call follows. A
                        // non-String message, bad JSON or a missing key ends in the catch, which
                        // prints the trace and shows nothing.
                        JSONObject obj = new JSONObject((String) message);
                        if (obj.getString("code").equals("200")) {
                            // Saved for the reset request; if "data" is missing, getString throws
                            // before the countdown starts or any toast appears.
                            smsNo = obj.getString("data");
                            // The countdown starts only after a successful send, with btn_getsms
                            // as its target and the two numbers passed as they stand to
                            // CountDownTimerUtils.
                            new CountDownTimerUtils(btn_getsms, 120000, 1000).start();
                            toast = Toast.makeText(this, getString(R.string.sms_ok), Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(this, obj.getString("message"), Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
                break;
            case SealHttpAction.REQUEST_CODE_FORGOT_FIRST:
                if (message != null) {
                    try {
                        JSONObject obj = new JSONObject((String) message);
                        // Only the string "200" counts as success, closing the screen; any other
                        // code shows the server's "message" and stays open.
                        if (obj.getString("code").equals("200")) {
                            //成功
                            Toast.makeText(this, getString(R.string.user_change_password_success), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:// 返回
                finish();
                break;
            case R.id.btn_getsms://获取短信验证码
                // Only the phone number is checked for this button; the other fields are first
                // read on btn_next.
                phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, R.string.please_input_phone_limit_pwd, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A number that fails CommonUtil.isMobile returns here with no toast from this
                // method and no request sent.
                if (!CommonUtil.isMobile(phone)) {
                    return;
                }
                DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
                request(SealHttpAction.REQUEST_CODE_SEND_SMS);
                break;
            case R.id.btn_next://找回密码
                // The checks run in order and the first failure shows its toast and returns, so
                // each click gives at most one message: with an empty SMS field and mismatched
                // passwords, only sms_limit appears.
                phone = et_phone.getText().toString().trim();
                sms = et_sms.getText().toString().trim();
                password = et_password.getText().toString().trim();
                password_comfirm = et_password_comfirm.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, R.string.nickname_limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(sms)) {
                    Toast.makeText(this, R.string.sms_limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, R.string.password_limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password_comfirm)) {
                    Toast.makeText(this, R.string.password_again_limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Compares the already trimmed values, so trailing spaces do not cause a mismatch,
                // but letter case does.
                if (!password.equals(password_comfirm)) {
                    Toast.makeText(this, R.string.double_password_limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(sms)) {
                    Toast.makeText(this, R.string.sms_limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog opened here is dismissed in onSuccess or onFailure.
                DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
                request(SealHttpAction.REQUEST_CODE_FORGOT_FIRST);
                break;
            default:
                break;
        }
    }
}
