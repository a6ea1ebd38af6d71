package com.galtenex.touxiangba.account;

import static com.galtenex.touxiangba.account.AccountFlow.click;
import static com.galtenex.touxiangba.account.AccountFlow.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.activity.MessageListActivity;
import com.galtenex.touxiangba.activity.OurWorkActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 41 (read my messages) and 42 (open sibling apps in the store). */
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

    @Test
    public void siblingAppOpensInTheStore() {
        OurWorkActivity work = start(OurWorkActivity.class);
        click(work, R.id.btn_usebizhi);
        assertEquals("market://details?id=com.ls.sjdtbz",
                shadowOf(work).getNextStartedActivity().getDataString());
    }
}
