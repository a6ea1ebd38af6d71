package com.galtenex.touxiangba.account;

import static com.galtenex.touxiangba.account.AccountFlow.click;
import static com.galtenex.touxiangba.account.AccountFlow.login;
import static com.galtenex.touxiangba.account.AccountFlow.newPhone;
import static com.galtenex.touxiangba.account.AccountFlow.prefs;
import static com.galtenex.touxiangba.account.AccountFlow.smsCode;
import static com.galtenex.touxiangba.account.AccountFlow.start;
import static com.galtenex.touxiangba.account.AccountFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.activity.LoginMainActivity;
import com.galtenex.touxiangba.activity.PasswordChangeActivity;
import com.galtenex.touxiangba.activity.PasswordForgotFirstActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 27 (log in), 31 (change password), 32 (reset a password by SMS). */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @BeforeClass
    public static void server() {
        StubServerRule.await();
    }

    @Test
    public void smsLoginStoresTheSession() throws Exception {
        String phone = login();
        assertEquals(phone, prefs().getPreferenceValue("userPhone", ""));
        assertFalse(prefs().getPreferenceValue("tokenid", "").isEmpty());
        assertEquals("用户" + phone.substring(7), prefs().getPreferenceValue("userName", ""));
    }

    @Test
    public void wrongCodeAndEmptyPhoneAreRefused() throws Exception {
        LoginMainActivity login = start(LoginMainActivity.class);
        click(login, R.id.btn_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        type(login, R.id.et_phone, phone);
        click(login, R.id.btn_getsms);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_sms, smsCode(phone).equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_login);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", prefs().getPreferenceValue("tokenid", ""));
    }

    /** Logs in with phone and password on LoginMainActivity; true when the login screen closed. */
    private static boolean passwordLogin(String phone, String password) {
        LoginMainActivity login = start(LoginMainActivity.class);
        click(login, R.id.tv_login_type);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return login.isFinishing();
    }

    private static void changePassword(String password) {
        PasswordChangeActivity change = start(PasswordChangeActivity.class);
        type(change, R.id.et_password, password);
        type(change, R.id.et_password_new, password);
        click(change, R.id.btn_password_forget);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneIsRefused() throws Exception {
        String phone = login();
        changePassword("old123");
        changePassword("new456");
        assertFalse(passwordLogin(phone, "old123"));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(passwordLogin(phone, "new456"));
    }

    @Test
    public void passwordResetBySmsCode() throws Exception {
        String phone = login();
        PasswordForgotFirstActivity reset = start(PasswordForgotFirstActivity.class);
        type(reset, R.id.et_phone, phone);
        click(reset, R.id.btn_getsms);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_sms, smsCode(phone));
        type(reset, R.id.et_password, "reset789");
        type(reset, R.id.et_password_comfirm, "reset789");
        click(reset, R.id.btn_next);
        assertTrue(reset.isFinishing());
        assertTrue(passwordLogin(phone, "reset789"));
    }
}
