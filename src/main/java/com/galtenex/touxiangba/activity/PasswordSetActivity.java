/*
 * Lets a user set a new password by phone: first request an SMS code, then submit phone, code and
 * a password typed twice. onClick checks the input, stores trimmed values in fields, opens a
 * progress dialog and calls request with a request code; doInBackground switches on that code and
 * reads the stored fields for action.sendSms or action.forgotPasswordWithoutLogin. onSuccess
 * parses the JSON reply, keeping the send-SMS "data" value in smsNo for the later set call and
 * closing the screen after a successful set. It shares the layout, request codes and action calls
 * with PasswordForgotFirstActivity and differs in its literal title and success text.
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
 * 设置新密码
 */
public class PasswordSetActivity extends BaseActivity implements View.OnClickListener {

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
        // findViewById returns the layout's widgets only after setContentView, so initView must
        // run after it in onCreate.
        iv_left = findViewById(R.id.iv_left);

        tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.GONE);

        tv_base_title = findViewById(R.id.tv_base_title);
        // The title is a literal here rather than a string resource.
        tv_base_title.setText("设置新密码");

        btn_getsms = findViewById(R.id.btn_getsms);

        et_phone = findViewById(R.id.et_phone);
        et_sms = findViewById(R.id.et_sms);

        btn_next = findViewById(R.id.btn_next);

    }

    /**
     * 设置控件事件
     */
    private void initListener() {
        // Uses views assigned in initView; calling this first would dereference null fields.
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
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23 (M); below that the method leaves the bar
        // as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                // The current flags are read and only the light-status-bar bit changes: dark true
                // ORs it in, dark false masks it out with its complement, and all other bits are
                // written back unchanged.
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
     * From API 21 on, gives the status bar a solid white background; earlier versions return
     * because setStatusBarColor is missing there.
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
        // Window.setStatusBarColor is ignored unless this flag is set and FLAG_TRANSLUCENT_STATUS
        // is cleared, so these steps precede the colour.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
    }

    /**
     * 界面启动入口
     *
     * @param ctx
     */
    public static void start(Context ctx) {
        Intent starter = new Intent(ctx, PasswordSetActivity.class);
        // If an instance is already in the task, the activities above it are cleared and it
        // receives onNewIntent instead of a fresh copy being created. ctx is expected to be an
        // Activity, as FLAG_ACTIVITY_NEW_TASK is not added.
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ctx.startActivity(starter);
    }

    /**
     * Filled by onClick and read by doInBackground; each button press re-reads phone, so a later
     * set call uses the field's current content.
     */
    private String phone;
    private String sms;
    /**
     * Holds the "data" value of the last successful send-SMS reply and is null before one arrives.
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
        // Same layout as PasswordForgotFirstActivity, holding the phone, SMS and password widgets.
        setContentView(R.layout.activity_password_change_first);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);

        ImmersionBar.with(this)
                .titleBar(R.id.ll_title)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true).transparentStatusBar().init();

        // Found here after setContentView instead of in initView; onClick reads both when btn_next
        // is pressed.
        et_password = findViewById(R.id.et_password);
        et_password_comfirm = findViewById(R.id.et_password_comfirm);

        initView();
        initListener();
    }

    @Override
    public Object doInBackground(int what, String id) throws HttpException {
        switch (what) {
            case SealHttpAction.REQUEST_CODE_SEND_SMS:// 发送短信验证码
                try {
                    // An HttpException from the send is caught and turned into a null result; if
                    // that null reaches onSuccess, the message != null guard skips all parsing.
                    return action.sendSms(phone, 4);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                return null;
            case SealHttpAction.REQUEST_CODE_FORGOT_FIRST:// 设置密码
                // Combines the latest btn_next input with smsNo from the last successful send.
                return action.forgotPasswordWithoutLogin(phone, password, sms, smsNo);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onFailure(int what, int status, Object message) {
        // Dismisses the progress dialog and shows nothing; the entered values stay for another
        // attempt.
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
                        // Any non-String message, malformed JSON or missing key throws into the
                        // catch below, which prints the trace and shows no toast.
                        JSONObject obj = new JSONObject((String) message);
                        if (obj.getString("code").equals("200")) {
                            // Kept for the set request; if "data" is missing, getString throws and
                            // neither the countdown nor a toast follows.
                            smsNo = obj.getString("data");
                            // Runs only on a "200" reply, passing btn_getsms and the two numbers
                            // as they stand to CountDownTimerUtils.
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
                        // Only the string "200" is success, which shows the literal message and
                        // closes the screen; other codes show the server's "message" and stay
                        // open.
                        if (obj.getString("code").equals("200")) {
                            //成功
                            Toast.makeText(this, "设置密码成功！", Toast.LENGTH_SHORT).show();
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
                // This path checks only the phone field; the code and passwords are validated on
                // btn_next.
                phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, R.string.please_input_phone_limit_pwd, Toast.LENGTH_SHORT).show();
                    return;
                }
                // When CommonUtil.isMobile rejects the number, the method returns with no toast
                // from here and no request.
                if (!CommonUtil.isMobile(phone)) {
                    return;
                }
                DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
                request(SealHttpAction.REQUEST_CODE_SEND_SMS);
                break;
            case R.id.btn_next://设置密码
                // Checks run in a fixed order and stop at the first failure, so each click shows
                // at most one toast; for example an empty phone field is reported even if the
                // passwords also differ.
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
                // Both values were trimmed above, so spaces at the ends are ignored while
                // differences in letter case still fail.
                if (!password.equals(password_comfirm)) {
                    Toast.makeText(this, R.string.double_password_limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(sms)) {
                    Toast.makeText(this, R.string.sms_limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Opened before request and closed in onSuccess or onFailure.
                DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
                request(SealHttpAction.REQUEST_CODE_FORGOT_FIRST);
                break;
            default:
                break;
        }
    }
}
