/*
 * Covers DownloadActivity, opened with a price of 50 and task type t5, which lists the server
 * replacement's promoted apps. One test goes the whole way: storage permission, the APK written to
 * the download directory, the install intent through the file provider, then the app marked
 * installed in the shadow package manager so its row turns into a claim worth 50 gold. Others
 * check that the claim dialog doubles the reward, with ads off and with ads on. The rest page the
 * list: a failed first page, the end marker after the last page, and a refused next page that is
 * asked for again. open, button and installed are the shared setup.
 */
package com.galtenex.touxiangba.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.ListKit;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.activity.DownloadActivity;
import com.galtenex.touxiangba.adapter.multitype.MultiTypeAdapter;
import com.galtenex.touxiangba.util.entity.LoadingBean;
import com.galtenex.touxiangba.util.entity.LoadingEndBean;
import com.galtenex.touxiangba.util.network.async.AsyncWait;
import com.galtenex.touxiangba.util.network.download.DownloadManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Installing a promoted app and claiming its reward, and doubling a just-claimed reward. */
@RunWith(RobolectricTestRunner.class)
public class TasksDownloadTest {

    @After
    public void adsOff() {
        // isShowAd is static, so a test that turns ads on would leave them on for later tests in
        // the same run without this reset.
        ZZApplication.isShowAd = false;
    }

    private static ActivityController<DownloadActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
                .putExtra("title", "下载应用").putExtra("price", "50").putExtra("tasktypeid", "t5");
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class, intent).setup();
        // The first page of apps has to land before any test reads the list.
        AsyncWait.requests();
        return controller;
    }

    private static String button(RecyclerView list, int row) {
        ListKit.clickRow(list, row, -1);
        // The row is looked up by adapter position; its item_btn text tells the row's state, such
        // as 下载APP, 领取金币 or 已完成.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_btn)).getText().toString();
    }

    private static void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering a PackageInfo with the shadow package manager is what makes the app count as
        // installed on the device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void appDownloadsInstallsAndItsRewardIsClaimedOnce() throws Exception {
        TasksUser user = new TasksUser();
        ActivityController<DownloadActivity> controller = open();
        DownloadActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("下载APP", button(list, 0));

        ListKit.clickRow(list, 0, R.id.item_btn);
        // the storage permission is asked for first; the download starts once it is granted
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Takes any activity started so far off the queue, so the wait below can only see the
        // install intent.
        shadowOf(screen).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A zero-filled result array reports every permission as granted, since PERMISSION_GRANTED
        // is 0.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        // The download runs off the main thread, so the main looper is run until an activity start
        // shows up.
        AsyncWait.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.galtenex.touxiangba.provider", install.getData().getAuthority());
        // The file named by the URI's last segment must exist in the download directory and hold
        // at least one byte.
        assertTrue(new File(DownloadManager.getDownloadDir(screen), install.getData().getLastPathSegment()).length() > 0);

        installed("com.example.weather");
        // Pause and resume make the screen look at the installed packages again, so row 0 now
        // offers its claim.
        controller.pause().resume();
        assertEquals("领取金币", button(list, 0));
        ListKit.clickRow(list, 0, R.id.item_btn);
        AsyncWait.requests();
        assertEquals("+50", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mGold)).getText().toString());
        assertEquals("已完成", button(list, 0));
        // Claimed once, the server's gold equals the price of 50.
        assertEquals(50, user.data().getInt("userGold"));
    }

    @Test
    public void claimDialogDoublesTheReward() throws Exception {
        TasksUser user = new TasksUser();
        installed("com.example.ledger");
        RecyclerView list = open().get().findViewById(R.id.recycler_view);
        // Row 1's app was installed before the screen opened, so its button claims straight away.
        ListKit.clickRow(list, 1, R.id.item_btn);
        AsyncWait.requests();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // mPlay in the claim dialog asks for the doubling, and the server's gold goes from 50 to
        // 100.
        dialog.findViewById(R.id.mPlay).performClick();
        AsyncWait.requests();

        assertEquals("金币已翻倍", ShadowToast.getTextOfLatestToast());
        assertEquals(100, user.data().getInt("userGold"));
    }

    @Test
    public void withAdsTheRewardDoublesOnlyOnceTheVideoIsWatched() throws Exception {
        ZZApplication.isShowAd = true;
        TasksUser user = new TasksUser();
        installed("com.example.ledger");
        RecyclerView list = open().get().findViewById(R.id.recycler_view);
        ListKit.clickRow(list, 1, R.id.item_btn);
        AsyncWait.requests();
        // With ads on, the doubling is driven through StubServerRule.doublesOnlyAfterTheVideo;
        // afterwards the gold is again twice the price.
        StubServerRule.doublesOnlyAfterTheVideo();
        assertEquals(100, user.data().getInt("userGold"));
    }

    @Test
    public void failedFirstPageEmptiesTheList() throws Exception {
        new TasksUser();
        DownloadActivity screen = open().get();
        // The activity is passed as the listener, together with 49 and a reply whose code is 500,
        // and the list must end up empty.
        ListKit.failedStartPageEmpties(screen, 49, "{\"code\":500,\"message\":\"error\"}", screen.findViewById(R.id.recycler_view));
    }

    @Test
    public void loadMoreEndsAfterTheLastPageWithoutRepeatingIt() throws Exception {
        new TasksUser();
        RecyclerView list = open().get().findViewById(R.id.recycler_view);
        scrollToEnd(list);

        // Four app rows plus the end marker at index 4; a repeated last page would have made the
        // list longer.
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(((MultiTypeAdapter) list.getAdapter()).getItems().get(4) instanceof LoadingEndBean);
    }

    /** A next page the network refuses drops its loading row, and the next scroll to the end asks again. */
    @Test
    public void failedLoadMoreAsksAgain() throws Exception {
        new TasksUser();
        RecyclerView list = open().get().findViewById(R.id.recycler_view);
        // ListKit.offline runs the scroll while the network refuses, and afterwards no loading row
        // may be left.
        ListKit.offline(() -> scrollToEnd(list));
        assertTrue(ListKit.rows(list, LoadingBean.class).isEmpty());
        list.scrollBy(0, -1000); // back up a little, so the end can be reached again
        scrollToEnd(list);
        // The second try succeeds and leaves the end marker at index 4, just as when nothing
        // failed.
        assertTrue(((MultiTypeAdapter) list.getAdapter()).getItems().get(4) instanceof LoadingEndBean);
    }

    /** Lays the four apps out 300 px high, so the list scrolls, and scrolls to its end. */
    private static void scrollToEnd(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        // 5000 px overshoots any end, and RecyclerView stops the scroll at its last row.
        list.scrollBy(0, 5000);
        // 200 ms of looper time lets the work posted by the scroll run before the requests are
        // drained.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AsyncWait.requests();
    }
}
