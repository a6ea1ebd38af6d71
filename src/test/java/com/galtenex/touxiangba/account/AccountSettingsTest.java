/*
 * Robolectric tests of the Settings screen against the stub server. Asking for account deletion
 * goes through the logged-in account info screen, whose quit dialog copies the service number. The
 * agreement entry starts ProgressWebActivity with ZZApplication.YhXieYi as its url extra, and
 * needs no login.
 */
package com.galtenex.touxiangba.account;

import static com.galtenex.touxiangba.account.AccountFlow.click;
import static com.galtenex.touxiangba.account.AccountFlow.login;
import static com.galtenex.touxiangba.account.AccountFlow.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.activity.MyInfoMainActivity;
import com.galtenex.touxiangba.activity.ProgressWebActivity;
import com.galtenex.touxiangba.activity.SettingsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: asking for account deletion and reading the agreements. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * Waits once for the stub server before the tests send any request.
     */
    @BeforeClass
    public static void server() {
        StubServerRule.await();
    }

    @Test
    public void accountDeletionDialogCopiesTheServiceNumber() throws Exception {
        // Logs in first, because the deletion entry is checked to open MyInfoMainActivity.
        login();
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        click(settings, R.id.tv_remove_account);
        Activity info = next();
        assertEquals(MyInfoMainActivity.class, info.getClass());
        click(info, R.id.ll_quit);
        // The negative button of the quit dialog copies the number, and idling the looper runs the
        // copy and the toast before the asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager cm = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // This screen's toast has no trailing ！, unlike the one for the Mine screen's customer
        // service copy.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementOpensInTheWebPage() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        click(settings, R.id.tv_agreement);
        // Only the started intent is checked: its target class and its url extra.
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(ProgressWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ZZApplication.YhXieYi, web.getStringExtra("url"));
    }
}
