package com.galtenex.touxiangba.account;

import static com.galtenex.touxiangba.account.AccountFlow.click;
import static com.galtenex.touxiangba.account.AccountFlow.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.ListKit;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.activity.MessageListActivity;
import com.galtenex.touxiangba.activity.MsgActivity;
import com.galtenex.touxiangba.activity.OurWorkActivity;
import com.galtenex.touxiangba.util.network.async.AsyncWait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Reading my messages, and opening sibling apps in the store. */
@RunWith(RobolectricTestRunner.class)
public class AccountListsTest {

    @BeforeClass
    public static void server() {
        StubServerRule.await();
    }

    @Test
    public void messagesAreListed() {
        MessageListActivity messages = start(MessageListActivity.class);
        RecyclerView list = messages.findViewById(R.id.recycler_view);
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, messages.findViewById(R.id.layout_nodate).getVisibility());
    }

    /** A failed first-page reply leaves no old rows; after an empty first page a refresh shows the list again. */
    @Test
    public void refreshReplacesTheShownRows() throws Exception {
        MessageListActivity messages = start(MessageListActivity.class);
        RecyclerView list = messages.findViewById(R.id.recycler_view);
        ListKit.failedStartPageEmpties(messages, 41, "{\"code\":500,\"message\":\"error\"}", list);
        messages.onSuccess(41, "{\"code\":200,\"data\":{\"list\":[]}}");
        messages.onRefresh();
        AsyncWait.requests();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, messages.findViewById(R.id.layout_nodate).getVisibility());
        // MsgActivity (titled "消息", an image grid): a start-page reply whose msg is not success.
        MsgActivity images = start(MsgActivity.class);
        ListKit.failedStartPageEmpties(images, 1, "{\"msg\":\"error\",\"res\":{}}", images.findViewById(R.id.recycler_view));
    }

    @Test
    public void siblingAppOpensInTheStore() {
        OurWorkActivity work = start(OurWorkActivity.class);
        click(work, R.id.btn_usebizhi);
        assertEquals("market://details?id=com.ls.sjdtbz",
                shadowOf(work).getNextStartedActivity().getDataString());
    }

    /** A next page the network refuses drops its loading row, and the next scroll to the end asks again. */
    @Test
    public void failedLoadMoreAsksAgain() {
        for (Class<? extends Activity> screen : List.of(MessageListActivity.class, MsgActivity.class)) {
            RecyclerView rv = start(screen).findViewById(R.id.recycler_view);
            ListKit.failedNextPageIsAskedAgain(rv);
        }
    }
}
