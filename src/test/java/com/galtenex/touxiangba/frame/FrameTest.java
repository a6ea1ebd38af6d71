/*
 * Drives the app's entry and main frame against the shared stub server, whose state the tests
 * switch with admin calls. Each test builds screens, clicks or sends keys, waits for the
 * background requests, and follows started intents with next to reach the following screen. After
 * every test, the stub is set back to up and version 1 and ads are turned off, because that state
 * is shared across tests.
 */
package com.galtenex.touxiangba.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.activity.HeadHomeActivity;
import com.galtenex.touxiangba.activity.MainTabNewActivity;
import com.galtenex.touxiangba.activity.NewMineFirstActivity;
import com.galtenex.touxiangba.activity.ProgressWebActivity;
import com.galtenex.touxiangba.activity.SplashActivity;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.network.async.AsyncWait;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Enter through the privacy terms, retry the start, tabs, leaving, update, promotion. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    @BeforeClass
    public static void server() {
        // Runs once before this class's tests, all of which send requests to the stub server.
        StubServerRule.await();
    }

    @After
    public void reset() throws Exception {
        // down=0 and version=1 undo what retryAfterAFailedStart and
        // anOfferedUpdateDownloadsAndIsChecked switch on.
        StubServerRule.admin("set?down=0&version=1");
        // isShowAd is static, so a test that turns it on would otherwise leave it on for the next
        // test.
        ZZApplication.isShowAd = false;
    }

    /** Brings up the screen that from started last, as the system would. */
    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The activity is rebuilt from the intent itself, so its extras reach the new screen
        // through setup.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Screens start requests during setup, and callers assert on their results right away.
        AsyncWait.requests();
        return activity;
    }

    private static TabHost tabs(Activity main) {
        return main.findViewById(android.R.id.tabhost);
    }

    @Test
    public void agreeingEntersTheTabsAndDecliningCloses() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The first link in the terms dialog opens the user agreement page, passing its address as
        // the url extra.
        privacy.findViewById(R.id.privacy_protocol_content1).performClick();
        assertEquals(ZZApplication.YhXieYi, shadowOf(splash).getNextStartedActivity().getStringExtra("url"));
        // Agreeing must store the preference and, once the start request finishes, go on to the
        // main tabs.
        privacy.findViewById(R.id.yes).performClick();
        AsyncWait.requests();
        assertTrue(new SharedPreferencesSettings(splash).getPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", false));
        Activity main = next(splash);
        assertTrue(main instanceof MainTabNewActivity);
        assertEquals(3, tabs(main).getTabWidget().getTabCount());
        assertTrue(((MainTabNewActivity) main).getLocalActivityManager().getActivity("tab1") instanceof HeadHomeActivity);

        SplashActivity second = Robolectric.setupActivity(SplashActivity.class);
        // Clears the stored agreement so the next splash shows the dialog again.
        new SharedPreferencesSettings(second).setPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", false);
        SplashActivity third = Robolectric.setupActivity(SplashActivity.class);
        // Declining must finish the splash instead of going on.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(third.isFinishing());
    }

    @Test
    public void retryAfterAFailedStart() throws Exception {
        // With the agreement already stored, no dialog blocks the splash's start request.
        new SharedPreferencesSettings(RuntimeEnvironment.getApplication()).setPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", true);
        // down=1 makes the stub fail, so the start request fails.
        StubServerRule.admin("set?down=1");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        AsyncWait.requests();
        // On failure, the network hint shows and no screen is started.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.text_network).getVisibility());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        StubServerRule.admin("set?down=0");
        // The refresh button retries the start request, which now succeeds.
        splash.findViewById(R.id.btn_refresh).performClick();
        AsyncWait.requests();
        assertTrue(next(splash) instanceof MainTabNewActivity);
    }

    @Test
    public void tabsSwitchAndADoubleBackLeaves() {
        MainTabNewActivity main = Robolectric.setupActivity(MainTabNewActivity.class);
        AsyncWait.requests();
        // Child 2 is the third tab, tagged tab3.
        tabs(main).getTabWidget().getChildAt(2).performClick();
        assertEquals("tab3", tabs(main).getCurrentTabTag());
        assertTrue(main.getLocalActivityManager().getActivity("tab3") instanceof NewMineFirstActivity);

        // The same event is sent twice. The first only shows the exit hint toast, and the second
        // finishes the screen.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void anOfferedUpdateDownloadsAndIsChecked() throws Exception {
        // version=2 makes the stub report a newer version, which the main screen offers in an
        // alert.
        StubServerRule.admin("set?version=2");
        Robolectric.setupActivity(MainTabNewActivity.class);
        AsyncWait.requests();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting downloads the package. The stub's package must fail the check and show the
        // verification-failed toast, which is polled because the download is asynchronous.
        AsyncWait.until(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void promotionOpensItsTargetOrCloses() throws Exception {
        // Set before setup so the main screen is built with the promotion shown.
        ZZApplication.isShowAd = true;
        MainTabNewActivity main = Robolectric.setupActivity(MainTabNewActivity.class);
        AsyncWait.requests();
        assertEquals(View.VISIBLE, main.findViewById(R.id.adViewContainer).getVisibility());
        main.findViewById(R.id.iv_ad).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProgressWebActivity.class.getName(), web.getComponent().getClassName());
        main.findViewById(R.id.img_close).performClick();
        // Closing must remove the container from layout (GONE), not just hide it.
        assertEquals(View.GONE, main.findViewById(R.id.adViewContainer).getVisibility());
    }
}
