/*
 * Robolectric tests that drive the Mine screen and the screens it opens against a stub server,
 * which is awaited once for the class. Before each test a fresh NewMineFirstActivity is set up and
 * its first requests are drained. Each test then logs in or changes state through the AccountFlow
 * helpers, clicks views, takes the next started activity with next(), and drains async work before
 * it asserts on views, toasts, the clipboard, preferences or data read back from the server. Mine
 * rereads the account only when it resumes, so backToMine() must run after any change made
 * elsewhere.
 */
package com.galtenex.touxiangba.account;

import static com.galtenex.touxiangba.account.AccountFlow.click;
import static com.galtenex.touxiangba.account.AccountFlow.login;
import static com.galtenex.touxiangba.account.AccountFlow.newPhone;
import static com.galtenex.touxiangba.account.AccountFlow.next;
import static com.galtenex.touxiangba.account.AccountFlow.nextScreen;
import static com.galtenex.touxiangba.account.AccountFlow.prefs;
import static com.galtenex.touxiangba.account.AccountFlow.smsCode;
import static com.galtenex.touxiangba.account.AccountFlow.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.ListKit;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ShadowWallpaperManager;
import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.activity.GoldListActivity;
import com.galtenex.touxiangba.activity.MainTabNewActivity;
import com.galtenex.touxiangba.activity.NewMineFirstActivity;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.async.AsyncWait;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The Mine screen: account state, editing the profile, logging out, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountMineTest {
    /**
     * Rebuilt before every test by openMine, so no test sees another test's Mine instance.
     */
    private ActivityController<NewMineFirstActivity> mine;

    /**
     * Runs once before any test in the class so that every request below reaches a server that is
     * already listening.
     */
    @BeforeClass
    public static void server() {
        StubServerRule.await();
    }

    @Before
    public void openMine() {
        // setup() takes the activity through create, start and resume, and draining the requests
        // afterwards keeps its first loads from racing the assertions.
        mine = Robolectric.buildActivity(NewMineFirstActivity.class).setup();
        AsyncWait.requests();
    }

    /**
     * Pausing and then resuming makes Mine reread login state, name and phone, and the drain waits
     * for any request that this triggers.
     */
    private void backToMine() {
        mine.pause().resume();
        AsyncWait.requests();
    }

    /**
     * Casts the view, so it throws ClassCastException for an id whose view is not a TextView.
     */
    private String text(int id) {
        return ((TextView) mine.get().findViewById(id)).getText().toString();
    }

    @Test
    public void mineTabLogsANewUserInAndOut() throws Exception {
        // Mine is reached here as the third tab (index 2) of the main TabHost, and its activity
        // comes from the tab host's LocalActivityManager rather than from a controller.
        ActivityController<MainTabNewActivity> tabs = Robolectric.buildActivity(MainTabNewActivity.class).setup();
        AsyncWait.requests();
        ((TabHost) tabs.get().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        AsyncWait.requests();
        Activity tab = tabs.get().getLocalActivityManager().getCurrentActivity();
        assertEquals(NewMineFirstActivity.class, tab.getClass());
        // These views are taken once and read again after login and logout, so the assertions show
        // the same tab activity updating its views in place.
        TextView name = tab.findViewById(R.id.textView_my_name), phone = tab.findViewById(R.id.textView_phone);
        // Logged out, the name reads 未登录 and the phone row is hidden.
        assertEquals("未登录", name.getText().toString());
        assertEquals(View.GONE, phone.getVisibility());
        click(tab, R.id.ll_login);
        Activity login = next();
        // newPhone gives a number the server has not seen, so the login creates a new user, and
        // smsCode reads back the code the server issued for that number.
        String number = newPhone();
        type(login, R.id.et_phone, number);
        click(login, R.id.btn_getsms);
        type(login, R.id.et_sms, smsCode(number));
        click(login, R.id.btn_login);
        // The tab host must be paused and resumed so that the Mine tab reloads the account it just
        // logged in.
        tabs.pause().resume();
        AsyncWait.requests();
        // The default name is 用户 followed by the number from index 7 on; for example, 13800001234
        // gives 用户1234.
        assertEquals("用户" + number.substring(7), name.getText().toString());
        assertEquals(number, phone.getText().toString());
        // Once logged in, the same row opens the account info screen instead of the login screen.
        click(tab, R.id.ll_login);
        Activity info = next();
        click(info, R.id.btn_login_out);
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        // A successful logout finishes the info screen and leaves Mine showing the logged-out name
        // again after the next resume.
        assertTrue(info.isFinishing());
        tabs.pause().resume();
        AsyncWait.requests();
        assertEquals("未登录", name.getText().toString());
    }

    /** An avatar picked in the system photo picker is uploaded; name and gender are saved and shown. */
    @Test
    public void editedProfileIsSavedAndShown() throws Exception {
        // Registers a handler for the system photo picker so that the avatar tap has an activity
        // to start for a result.
        ListKit.installPhotoPicker(mine.get());
        login();
        backToMine();
        click(mine.get(), R.id.ll_login);
        Activity info = next();
        click(info, R.id.ll_edit);
        Activity revise = next();
        click(revise, R.id.headerLayout);
        Intent picker = shadowOf(revise).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.getAction());
        // The exact bytes of this file are compared at the end with what the server returns, so
        // the upload has to carry them unchanged.
        File photo = new File(revise.getCacheDir(), "face.jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4});
        // Returns the file as the picker result; idling the main looper runs the result handling,
        // which shows the upload dialog, and the wait ends once that dialog hides.
        shadowOf(revise).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog upload = ShadowDialog.getLatestDialog();
        AsyncWait.until(() -> !upload.isShowing());
        type(revise, R.id.nickname, "小明");
        click(revise, R.id.genderlayout);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()
                .performItemClick(null, 1, 1);
        // Saving finishes the edit screen, and backToMine makes Mine show the new name.
        click(revise, R.id.btn_edit_save);
        assertTrue(revise.isFinishing());
        backToMine();
        assertEquals("小明", text(R.id.textView_my_name));
        assertEquals("2", prefs().getPreferenceValue("gender", ""));
        // userUrl holds the server link to the uploaded avatar, and reading it back proves a full
        // round trip.
        try (InputStream in = new URL(prefs().getPreferenceValue("userUrl", "")).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    /**
     * Clicks a button of the latest AlertDialog, then idles the main looper so that the posted
     * clipboard, toast or intent work has run before the caller asserts.
     */
    private static void tapDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void customerServiceNumberIsCopied() {
        click(mine.get(), R.id.mKfRoot);
        // In the customer service dialog, the negative button is the one that copies the number.
        tapDialog(DialogInterface.BUTTON_NEGATIVE);
        ClipboardManager cm = (ClipboardManager) mine.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheStorePage() {
        // Registers a handler for the market: details URI of this package, so that the rating
        // intent resolves in the shadow package manager.
        Uri market = Uri.parse("market://details?id=" + mine.get().getPackageName());
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.example";
        store.activityInfo.name = "Store";
        shadowOf(mine.get().getPackageManager()).addResolveInfoForIntent(new Intent().setData(market), store);
        click(mine.get(), R.id.ll_haoping);
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(market, shadowOf(mine.get()).getNextStartedActivity().getData());
        // Rating is remembered through the rate preference as true.
        assertTrue(prefs().getPreferenceValue("rate", false));
    }

    @Test
    public void wallpaperIsCleared() {
        // Seeds the shadow wallpaper with a 1×1 bitmap so that the null asserted after clearing
        // proves the clear took place.
        ShadowWallpaperManager.wallpaper = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        click(mine.get(), R.id.ll_huifu);
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(ShadowWallpaperManager.wallpaper);
        assertEquals("壁纸清除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void muteTogglesTheIcon() {
        View icon = mine.get().findViewById(R.id.iv_voice_set);
        ((AudioManager) mine.get().getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        click(mine.get(), R.id.ll_set_voice);
        assertEquals(R.drawable.icon_off_, shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void feedbackOpens() {
        click(mine.get(), R.id.mFeedbackRoot);
        // nextScreen gives the started activity's class name relative to the package.
        assertEquals(".activity.FeedBackActivity", nextScreen());
    }

    /** The empty hint for a new user; a refresh after a reward shows it; a failed refresh leaves no old rows. */
    @Test
    public void goldRecordsShowTheEmptyHintThenTheRecords() throws Exception {
        // A new user has no gold records, so the list first shows the empty layout and its hint
        // text.
        login();
        click(mine.get(), R.id.mHzRoot);
        GoldListActivity gold = (GoldListActivity) next();
        assertEquals(View.VISIBLE, gold.findViewById(R.id.layout_nodate).getVisibility());
        assertEquals("您没有金币记录，赶紧做任务吧~", ((TextView) gold.findViewById(R.id.tv_tips)).getText().toString());
        // Records one gold entry on the server for this user, so that the following refresh has
        // exactly one row to show.
        new SealHttpAction(gold).getReceiveGold("", "20", "1", "welcome");
        gold.onRefresh();
        AsyncWait.requests();
        // Settling lays the RecyclerView out so that getChildCount counts the rows that came back.
        ListKit.settle();
        RecyclerView list = gold.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getChildCount());
        // Then sends a failed reply, code 40 with an error body, for the start page and checks
        // that no earlier row stays laid out.
        ListKit.failedStartPageEmpties(gold, 40, "{\"code\":500,\"message\":\"error\"}", list);
    }

    /** A next page of gold records the network refuses drops its loading row; the next scroll to the end asks again. */
    @Test
    public void failedGoldRecordsPageAsksAgain() throws Exception {
        login();
        click(mine.get(), R.id.mHzRoot);
        GoldListActivity gold = (GoldListActivity) next();
        // 21 entries are one more than the first page of 20 that the assertion below expects, so a
        // second page holds exactly one record.
        for (int i = 0; i < 21; i++) {
            new SealHttpAction(gold).getReceiveGold("", "20", "1", "welcome");
        }
        gold.onRefresh();
        AsyncWait.requests();
        RecyclerView rv = gold.findViewById(R.id.recycler_view);
        assertEquals(20, rv.getAdapter().getItemCount());
        // After the refused next page and the retry, the one record left over is appended, giving
        // 21.
        ListKit.failedNextPageIsAskedAgain(rv);
        assertEquals(21, rv.getAdapter().getItemCount());
    }
}
