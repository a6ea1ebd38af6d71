package com.galtenex.touxiangba.tasks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.util.network.SealHttpAction;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Test helper: a new user of the server replacement, logged in (SMS login, prefs as the app keeps them). */
final class TasksUser {
    final SealHttpAction action = new SealHttpAction(RuntimeEnvironment.getApplication());

    TasksUser() throws Exception {
        StubServerRule.login();
    }

    /** The user's data on the server (userGold, userBalance, ...). */
    JSONObject data() throws Exception {
        return new JSONObject(action.getUserData()).getJSONObject("data");
    }

    /** Lays out the list and clicks the view with the given id in row `row` (0: the row itself; -1: none). */
    static void clickRow(RecyclerView list, int row, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        if (id >= 0) {
            (id == 0 ? item : item.findViewById(id)).performClick();
        }
    }
}
