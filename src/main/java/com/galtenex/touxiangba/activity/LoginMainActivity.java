/*
 * Signs a user in by one of two paths, chosen with pwdLogin. The SMS path first requests a code
 * and keeps the smsNo the server returns, then sends the phone, the code and smsNo; the password
 * path sends the phone and password. Both run through request and doInBackground on a background
 * thread, with the inputs copied to fields first, and onSuccess checks the reply's code before
 * acting on the request code. Links open the set-password and forgot-password screens.
 */
package com.galtenex.touxiangba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.util.CommonUtil;
import com.galtenex.touxiangba.util.CountDownTimerUtils;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.DialogMaker;
import com.gyf.immersionbar.ImmersionBar;

import org.json.JSONObject;

/**
 * 登录: by phone and SMS code, or by phone and password. A successful login stores the token under
 * "tokenid" and the user's data under the keys NewMineFirstActivity reads, then closes the screen.
 */
public class LoginMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each key is read from the login reply's userInfo and stored under the same preference name,
     * so adding a user field means adding its name here.
     */
    private static final String[] USER_KEYS = {"userCode", "userPhone", "userName", "userUrl",
            "vipState", "vipTime", "vipDay", "gender", "birthDay"};

    private SharedPreferencesSettings sps;
    private TextView tv_base_title, btn_getsms, tv_login_type;
    private EditText et_phone, et_sms, et_password;
    private View ll_sms;
    /**
     * true: phone and password (login2); false: phone and SMS code (login).
     */
    private boolean pwdLogin = false;
    /**
     * Copied from the inputs on the main thread so doInBackground can read them; smsNo is the
     * value returned in the send-SMS reply.
     */
    private String phone, sms, smsNo, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        ImmersionBar.with(this).titleBar(R.id.ll_title).statusBarColor(R.color.white)
                .statusBarDarkFont(true).transparentStatusBar().init();
        sps = new SharedPreferencesSettings(this);

        tv_base_title = findViewById(R.id.tv_base_title);
        et_phone = findViewById(R.id.et_phone);
        ll_sms = findViewById(R.id.ll_sms);
        et_sms = findViewById(R.id.et_sms);
        btn_getsms = findViewById(R.id.btn_getsms);
        et_password = findViewById(R.id.et_password);
        tv_login_type = findViewById(R.id.tv_login_type);
        for (int id : new int[]{R.id.iv_left, R.id.btn_getsms, R.id.btn_login, R.id.tv_login_type,
                R.id.tv_set_password, R.id.tv_forgot_password}) {
            findViewById(id).setOnClickListener(this);
        }
        showLoginType();
    }

    /**
     * Only one credential row shows at a time, and the switch link names the other mode: in SMS
     * mode it offers the password option, and the reverse.
     */
    private void showLoginType() {
        ll_sms.setVisibility(pwdLogin ? View.GONE : View.VISIBLE);
        et_password.setVisibility(pwdLogin ? View.VISIBLE : View.GONE);
        tv_base_title.setText(pwdLogin ? R.string.login_password : R.string.login_sms);
        tv_login_type.setText(pwdLogin ? R.string.login_sms : R.string.login_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_login_type:
                // Toggling keeps what was typed in both fields; only their visibility changes.
                pwdLogin = !pwdLogin;
                showLoginType();
                break;
            case R.id.tv_set_password:
                startActivity(new Intent(this, PasswordSetActivity.class));
                break;
            case R.id.tv_forgot_password:
                startActivity(new Intent(this, PasswordForgotFirstActivity.class));
                break;
            case R.id.btn_getsms:
                phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, R.string.please_input_phone_limit_pwd, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A number that CommonUtil.isMobile rejects stops here, with no request and no
                // toast from this method.
                if (!CommonUtil.isMobile(phone)) {
                    return;
                }
                DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
                request(SealHttpAction.REQUEST_CODE_SENDSMS);
                break;
            case R.id.btn_login:
                phone = et_phone.getText().toString().trim();
                sms = et_sms.getText().toString().trim();
                password = et_password.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, R.string.please_input_phone_limit_pwd, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The required second field depends on the mode: the password in password mode,
                // the SMS code otherwise. The other field is ignored.
                if (pwdLogin ? TextUtils.isEmpty(password) : TextUtils.isEmpty(sms)) {
                    Toast.makeText(this, pwdLogin ? R.string.password_limit : R.string.sms_limit,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
                request(SealHttpAction.REQUEST_CODE_LOGIN);
                break;
            default:
                break;
        }
    }

    @Override
    public Object doInBackground(int what, String id) throws HttpException {
        switch (what) {
            case SealHttpAction.REQUEST_CODE_SENDSMS:
                return action.sendSms(phone);
            case SealHttpAction.REQUEST_CODE_LOGIN:
                // login takes the code, the phone and smsNo in that order, while login2 takes the
                // phone and then the password.
                return pwdLogin ? action.login2(phone, password) : action.login(sms, phone, smsNo);
            default:
                return null;
        }
    }

    @Override
    public void onFailure(int what, int status, Object message) {
        // Failure only closes the dialog; this method shows no message.
        DialogMaker.dismissProgressDialog();
    }

    @Override
    public void onSuccess(int what, Object message) {
        DialogMaker.dismissProgressDialog();
        if (message == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject((String) message);
            // optString returns "200" for a numeric 200 as well. A missing code gives "" and is
            // treated as a failure, which shows the reply's message.
            if (!"200".equals(obj.optString("code"))) {
                Toast.makeText(this, obj.optString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
            switch (what) {
                case SealHttpAction.REQUEST_CODE_SENDSMS:
                    // getString throws if data is missing, which skips the countdown and the toast
                    // and leaves smsNo unchanged.
                    smsNo = obj.getString("data");
                    // The countdown is given btn_getsms, a 120,000 ms total and a 1,000 ms step,
                    // which is 120 ticks of one second.
                    new CountDownTimerUtils(btn_getsms, 120000, 1000).start();
                    Toast.makeText(this, R.string.sms_ok, Toast.LENGTH_SHORT).show();
                    break;
                case SealHttpAction.REQUEST_CODE_LOGIN:
                    // All reads finish before any preference is written.
                    JSONObject data = obj.getJSONObject("data");
                    // A missing token or userInfo throws here and lands in the catch, so nothing
                    // is stored and the screen stays open.
                    String token = data.getString("token");
                    JSONObject userInfo = data.getJSONObject("userInfo");
                    sps.setPreferenceValue("tokenid", token);
                    for (String key : USER_KEYS) {
                        // optString stores "" for any key absent from userInfo, so every listed
                        // key gets a value on each login, even if that value is empty.
                        sps.setPreferenceValue(key, userInfo.optString(key));
                    }
                    Toast.makeText(this, R.string.login_ok, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
