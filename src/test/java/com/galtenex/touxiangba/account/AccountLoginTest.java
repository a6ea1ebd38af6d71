/*
 * Covers logging in by SMS code and by password, changing a password and resetting it by SMS, all
 * against the stub server through AccountFlow. Each test that needs an account starts with
 * AccountFlow.login, which uses a fresh random phone, so tests share no user. Results are read
 * from toasts, from whether a screen is finishing and from the stored preferences.
 */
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.activity.LoginMainActivity;
import com.galtenex.touxiangba.activity.PasswordChangeActivity;
import com.galtenex.touxiangba.activity.PasswordForgotFirstActivity;
import com.galtenex.touxiangba.activity.PasswordSetActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

/** Logging in, changing the password, resetting a password by SMS. */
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
        // The default user name is 用户 plus the last four digits: substring(7) of an 11-digit phone
        // such as 13712345678 gives 5678.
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
        // Picks a code that surely differs from the real one: 111111 when the real code happens to
        // be 000000, otherwise 000000.
        type(login, R.id.et_sms, smsCode(phone).equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_login);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A refused login stores no token.
        assertEquals("", prefs().getPreferenceValue("tokenid", ""));
    }

    /** Logs in with phone and password on LoginMainActivity; true when the login screen closed. */
    private static boolean passwordLogin(String phone, String password) {
        LoginMainActivity login = start(LoginMainActivity.class);
        // Clicked before typing, so the screen takes a password instead of an SMS code.
        click(login, R.id.tv_login_type);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return login.isFinishing();
    }

    private static void changePassword(String password) {
        PasswordChangeActivity change = start(PasswordChangeActivity.class);
        // Both the current and the new field get the same text; the toast and the screen finishing
        // show that the change was accepted.
        type(change, R.id.et_password, password);
        type(change, R.id.et_password_new, password);
        click(change, R.id.btn_password_forget);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneIsRefused() throws Exception {
        String phone = login();
        // After the two changes, only the last password, new456, must log in.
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
        // The screen finishing and the later password login together show that the reset reached
        // the server.
        click(reset, R.id.btn_next);
        assertTrue(reset.isFinishing());
        assertTrue(passwordLogin(phone, "reset789"));
    }

    /** Password reset on both screens: a code send that cannot reach the server sends no reset after it. */
    @Test
    public void failedCodeSendSendsNoReset() {
        // Kept for the finally block, because the default proxy selector is shared by the whole
        // JVM and would otherwise affect every later request.
        ProxySelector direct = ProxySelector.getDefault();
        // The code send alone goes through a closed port, as when the server is out of reach.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only URIs ending in /sendSms are diverted; every other request still goes
                // straight to the server.
                return uri.getPath().endsWith("/sendSms")
                        ? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)))
                        : direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            for (Class<? extends Activity> screen : List.of(PasswordForgotFirstActivity.class, PasswordSetActivity.class)) {
                Activity reset = start(screen);
                type(reset, R.id.et_phone, newPhone());
                click(reset, R.id.btn_getsms);
                // No toast at all, neither a code-sent message nor any reset result, so no reset
                // followed the failed send.
                assertNull(ShadowToast.getLatestToast());
            }
        } finally {
            ProxySelector.setDefault(direct);
        }
    }
}
