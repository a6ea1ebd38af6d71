/*
 * Drives the Account*Test screens the way a user would. start builds and resumes a screen and
 * click taps a view, and both then block in AsyncWait.requests until the app's requests are
 * answered, so callers can assert on toasts and prefs at once. SMS codes and counters come from
 * StubServerRule's admin answers. login chains these steps into a full SMS login of a fresh phone
 * number.
 */
package com.galtenex.touxiangba.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.activity.LoginMainActivity;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.network.async.AsyncWait;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

/**
 * Helper of the Account*Test classes: screens started and clicked as a user would, waiting for
 * their requests; the server replacement's admin answers (SMS codes, counts); a login by SMS code.
 */
final class AccountFlow {
    private static final Random RANDOM = new Random();

    private AccountFlow() {
    }

    static String newPhone() {
        // 10000000 plus a number below 90000000 keeps the suffix at eight digits, 10000000 to
        // 99999999, giving an 11-digit number such as 13710000000; each call draws a new random
        // user.
        return "137" + (10000000 + RANDOM.nextInt(90000000));
    }

    static String smsCode(String phone) throws Exception {
        return StubServerRule.admin("sms?userPhone=" + phone).getString("code");
    }

    static int serverCount(String what) throws Exception {
        // One admin reply holds all counters, and the named field is read from it, for example
        // feedback.
        return StubServerRule.admin("set").getInt(what);
    }

    static SharedPreferencesSettings prefs() {
        return new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        AsyncWait.requests();
        return activity;
    }

    /** The screen the app started last, created and resumed. */
    static Activity next() throws Exception {
        // getNextStartedActivity takes the intent off the queue, so each started screen is
        // returned once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        AsyncWait.requests();
        return activity;
    }

    static String nextScreen() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Null when nothing was started or the intent names no component; otherwise the class name
        // relative to the package.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AsyncWait.requests();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs a new user in by SMS code on LoginMainActivity; returns the phone. */
    static String login() throws Exception {
        String phone = newPhone();
        LoginMainActivity login = start(LoginMainActivity.class);
        type(login, R.id.et_phone, phone);
        click(login, R.id.btn_getsms);
        // The code is fetched after btn_getsms, so the server has already issued one for this
        // phone.
        type(login, R.id.et_sms, smsCode(phone));
        click(login, R.id.btn_login);
        // The login screen finishing is the sign that the login succeeded.
        assertTrue(login.isFinishing());
        return phone;
    }
}
