/*
 * Checks the daily gifts on NewMrbzActivity against the server replacement. A logged-in TasksUser
 * is first given 20 gold. A gift tap before the day's data arrives does nothing; once the data is
 * loaded, the first gift pays 10 gold; and after the local database is deleted, a repeat tap is
 * refused. AsyncWait.requests lets each round of background requests finish before anything is
 * checked.
 */
package com.galtenex.touxiangba.tasks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.activity.NewMrbzActivity;
import com.galtenex.touxiangba.util.network.async.AsyncWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Today's tasks and the three daily gifts on NewMrbzActivity. */
@RunWith(RobolectricTestRunner.class)
public class TasksDailyTest {

    @Test
    public void aReachedGiftAddsTheServersGoldOnceADay() throws Exception {
        TasksUser user = new TasksUser();
        // The 20 gold granted here is the base for the later total: 20 plus the gift's 10 gives
        // 30.
        user.action.getReceiveGold("", "20", "1", "t1");

        NewMrbzActivity screen = Robolectric.setupActivity(NewMrbzActivity.class);
        ImageView gift1 = screen.findViewById(R.id.mProgressGift1);
        gift1.performClick(); // before the day's data has arrived: nothing happens
        AsyncWait.requests();
        // The day's data must have filled the task list with four rows, a progress bar at 1 of 5
        // and the first gift's 10金币 label.
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.mTaskList)).getAdapter().getItemCount());
        ProgressBar bar = screen.findViewById(R.id.mProgress);
        assertEquals(1, bar.getProgress());
        assertEquals(5, bar.getMax());
        assertEquals("10金币", ((TextView) screen.findViewById(R.id.mProgressGift1Tv1)).getText().toString());

        gift1.performClick();
        AsyncWait.requests();
        assertEquals("+10", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mGold)).getText().toString());
        assertEquals(R.drawable.today_task_gift_success_icon, shadowOf(gift1.getDrawable()).getCreatedFromResId());
        // The server total is 20 granted earlier plus the 10 shown in the dialog.
        assertEquals(30, user.data().getInt("userGold"));

        RuntimeEnvironment.getApplication().deleteDatabase("mrbz_local.db"); // the local record gone, as after a reinstall
        gift1.performClick();
        AsyncWait.requests();
        // With the local record gone, the refusal has to rest on the server's record, and the gold
        // stays at 30.
        assertEquals("今日已领取该礼包", ShadowToast.getTextOfLatestToast());
        assertEquals(30, user.data().getInt("userGold"));
    }
}
