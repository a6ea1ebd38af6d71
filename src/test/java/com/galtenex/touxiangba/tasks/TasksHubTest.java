/*
 * Checks NewHomeActivity, the task hub, against the server replacement. The tests cover which
 * tasks fill its grid and its list, where a task tap and the withdraw button lead, how gold and
 * balance are shown, and that the message icon leads to login until a user is logged in. hub()
 * sets the activity up and drains its requests. The last test switches the static qudao channel to
 * huawei and puts vivo back in finally, so later tests see the usual channel.
 */
package com.galtenex.touxiangba.tasks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.ListKit;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.activity.DownloadActivity;
import com.galtenex.touxiangba.activity.LoginMainActivity;
import com.galtenex.touxiangba.activity.MessageListActivity;
import com.galtenex.touxiangba.activity.NewHomeActivity;
import com.galtenex.touxiangba.activity.WithdrawalActivity;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.network.async.AsyncWait;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The task hub NewHomeActivity: tasks, balance and withdraw, messages. */
@RunWith(RobolectricTestRunner.class)
public class TasksHubTest {

    private static NewHomeActivity hub() {
        NewHomeActivity hub = Robolectric.setupActivity(NewHomeActivity.class);
        // Lists are read right after this, so the hub's requests must already have landed.
        AsyncWait.requests();
        return hub;
    }

    @Test
    public void hubListsTheServersTasksAndATapOpensOne() throws Exception {
        new TasksUser();
        NewHomeActivity hub = hub();
        RecyclerView grid = hub.findViewById(R.id.mRootList), list = hub.findViewById(R.id.mTaskList);
        // With the vivo channel, the grid and the list each show two of the server's tasks.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, list.getAdapter().getItemCount());

        ListKit.clickRow(list, 0, 0);
        Intent task = shadowOf(hub).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), task.getComponent().getClassName());
        // The extras are the same price and task type that TasksDownloadTest's open() passes by
        // hand.
        assertEquals("50", task.getStringExtra("price"));
        assertEquals("t5", task.getStringExtra("tasktypeid"));
    }

    @Test
    public void balanceCountsGoldAndWithdrawOpensWithdrawal() throws Exception {
        TasksUser user = new TasksUser();
        user.action.getReceiveGold("", "1000", "1", "welcome");
        JSONObject data = user.data();
        SharedPreferencesSettings sps = new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
        // Gold and balance are copied from the server into preferences as strings before the hub
        // opens, and the hub's text is read from them.
        sps.setPreferenceValue("userGold", data.getString("userGold"));
        sps.setPreferenceValue("userBalance", data.getString("userBalance"));

        NewHomeActivity hub = hub();
        // 0.10 and the 1000 in the gold tip both come from the 1000 gold granted above.
        assertEquals("0.10", ((TextView) hub.findViewById(R.id.mBalanceTv)).getText().toString());
        assertEquals("(含1000金币兑换)", ((TextView) hub.findViewById(R.id.mGoldTips)).getText().toString());
        hub.findViewById(R.id.mWithdrawTv).performClick();
        assertEquals(WithdrawalActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messagesOpenForAUserAndLoginOtherwise() throws Exception {
        // No TasksUser has been made yet, so no one is logged in and the balance shows the
        // logged-out text.
        NewHomeActivity hub = hub();
        assertEquals("您还未登录", ((TextView) hub.findViewById(R.id.mBalanceTv)).getText().toString());
        hub.findViewById(R.id.mMessageIv).performClick();
        assertEquals(LoginMainActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        // The login happens while the same hub stays open, so the message icon has to check for a
        // user at tap time.
        new TasksUser();
        hub.findViewById(R.id.mMessageIv).performClick();
        assertEquals(MessageListActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void huaweiWithAdsOffKeepsVideoAndImageTasksInTheGridRenamed() throws Exception {
        new TasksUser();
        ZZApplication.qudao = "huawei";
        try {
            NewHomeActivity hub = hub();
            RecyclerView grid = hub.findViewById(R.id.mRootList), list = hub.findViewById(R.id.mTaskList);
            // On the huawei channel the grid grows from two tasks to four, while the list keeps
            // its two.
            assertEquals(4, grid.getAdapter().getItemCount());
            assertEquals(2, list.getAdapter().getItemCount());
            ListKit.clickRow(grid, 2, -1);
            // The grid row at position 2 is shown under the name 热度任务.
            assertEquals("热度任务", ((TextView) grid.findViewHolderForAdapterPosition(2).itemView
                    .findViewById(R.id.tv_title)).getText().toString());
        } finally {
            ZZApplication.qudao = "vivo";
        }
    }
}
