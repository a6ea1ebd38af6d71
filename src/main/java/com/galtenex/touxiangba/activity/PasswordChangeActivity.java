/*
 * Lets a signed-in user change their password by typing the new value twice. onCreate sets the
 * layout and styles the status bar, then initView looks up the widgets and initListener wires the
 * clicks; initListener must run second because it uses fields that initView fills. A click on
 * btn_password_forget checks both entries, stores the trimmed value in the password field, opens a
 * progress dialog and calls request with REQUEST_CODE_FORGOT. doInBackground matches that same
 * code and reads the stored field for action.updatePwd, and onSuccess or onFailure closes the
 * dialog and reports the JSON reply.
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
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.DialogMaker;
import com.gyf.immersionbar.ImmersionBar;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class PasswordChangeActivity extends BaseActivity implements View.OnClickListener {

    private SharedPreferencesSettings sps;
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
     * 修改密码按钮
     **/
    private Button btn_password_forget;
    /**
     * 新密码
     **/
    private EditText et_password;
    /**
     * 再次输入的新密码
     **/
    private EditText et_password_new;

    /**
     * 初始化View对象
     */
    private void initView() {
        // findViewById only finds widgets after setContentView has run, so this lookup depends on
        // onCreate calling initView after the layout is set.
        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);

        tv_right = findViewById(R.id.tv_right);
        // Hidden, so the only way to submit is btn_password_forget.
        tv_right.setVisibility(View.GONE);

        tv_base_title = findViewById(R.id.tv_base_title);
        tv_base_title.setText(R.string.my_change_password);

        et_password = findViewById(R.id.et_password);
        et_password_new = findViewById(R.id.et_password_new);

        btn_password_forget = findViewById(R.id.btn_password_forget);

    }

    /**
     * 设置控件事件
     */
    private void initListener() {
        tv_right.setOnClickListener(this);
        btn_password_forget.setOnClickListener(this);
    }

    /***
     * 以可视化的方式修改顶部状态栏
     *
     * @param activity
     * @param dark     true-黑色模式，false-白色模式
     */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 (M) on; on older versions the method
        // changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                // Reads the current flags and touches only the light-status-bar bit, so other
                // system UI flags stay as they were: OR sets the bit when dark is true, AND with
                // its complement clears it when dark is false.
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
     * Paints the status bar solid white on API 21 and up; earlier versions return at once because
     * Window.setStatusBarColor does not exist there.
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
        // setStatusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // FLAG_TRANSLUCENT_STATUS is clear, so both flag changes come before the colour.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
    }

    /**
     * 界面启动入口
     *
     * @param ctx
     */
    public static void start(Context ctx) {
        Intent starter = new Intent(ctx, PasswordChangeActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an instance already in the task is reused: activities
        // above it are closed and it receives onNewIntent instead of being created again. No
        // FLAG_ACTIVITY_NEW_TASK is added, so ctx is expected to be an Activity.
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ctx.startActivity(starter);
    }

    /**
     * Written by onClick and read by doInBackground, so password must be stored before request is
     * called.
     */
    private String password;
    private String password_new;
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_forget);
        ZZApplication.getInstance().addActivity(this);
        sps = new SharedPreferencesSettings(this);
        // The base header is hidden because this layout carries its own title row (ll_title with
        // iv_left and tv_base_title).
        setHeadVisibility(View.GONE);

        // titleBar pads ll_title so it sits below the status bar, and the dark font and icons stay
        // readable on the white bar; init applies the whole chain.
        ImmersionBar.with(this)
                .titleBar(R.id.ll_title)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true).transparentStatusBar().init();

        // Must follow setContentView so the lookups succeed, and precede initListener, which would
        // otherwise dereference null fields.
        initView();
        initListener();
    }

    @Override
    public Object doInBackground(int what, String id) throws HttpException {
        switch (what) {
            case SealHttpAction.REQUEST_CODE_FORGOT:// 修改密码
                // Only password is sent; onClick has already rejected any input where password and
                // password_new differ. Any other request code falls through to null.
                return action.updatePwd(password);

        }
        return null;
    }

    @Override
    public void onFailure(int what, int status, Object message) {
        // Closes the dialog opened in onClick; no message is shown and the typed values stay, so
        // the user can press the button again.
        DialogMaker.dismissProgressDialog();
    }

    @Override
    public void onSuccess(int what, Object message) {
        DialogMaker.dismissProgressDialog();
        switch (what) {
            case SealHttpAction.REQUEST_CODE_FORGOT:
                if (message != null) {
                    try {
                        // The reply is read as a JSON string whose "code" is the string "200" on
                        // success: {"code":"200"} closes the screen, while
                        // {"code":"500","message":"..."} shows the server text and stays. A
                        // non-String message, malformed JSON or a missing key (getString throws
                        // JSONException) ends in the catch, which only prints the trace.
                        JSONObject obj = new JSONObject((String) message);
                        if (obj.getString("code").equals("200")) {
                            Toast.makeText(this, getString(R.string.change_password_ok), Toast.LENGTH_SHORT).show();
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
            case R.id.btn_password_forget:
                // Both entries are trimmed first, so "abc " and " abc" compare equal and an entry
                // of only spaces counts as empty.
                password = et_password.getText().toString().trim();
                password_new = et_password_new.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, R.string.password_limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password_new)) {
                    Toast.makeText(this, R.string.password_again_limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                // String.equals is case-sensitive, so "Abc" and "abc" are rejected as different.
                if (!password.equals(password_new)) {
                    Toast.makeText(this, R.string.double_password_limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog opened here is closed only in onSuccess and onFailure, so both
                // callbacks must keep their dismiss call.
                DialogMaker.showProgressDialog(PasswordChangeActivity.this, getString(R.string.text_load), false);
                request(SealHttpAction.REQUEST_CODE_FORGOT);
                break;

            default:
                break;
        }
    }
}
