/*
 * Exchanges gold for balance on ConversionGoldActivity and applies for a withdrawal on
 * WithdrawalActivity, checking each result on the server replacement through TasksUser. Gold is
 * granted with SealHttpAction calls before a screen opens. AsyncWait.requests then lets the
 * screen's loads and submissions finish before anything is asserted.
 */
package com.galtenex.touxiangba.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.ListKit;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.activity.ConversionGoldActivity;
import com.galtenex.touxiangba.activity.WithdrawalActivity;
import com.galtenex.touxiangba.util.network.async.AsyncWait;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Exchanging gold for balance, and withdrawing it: ConversionGoldActivity, WithdrawalActivity. */
@RunWith(RobolectricTestRunner.class)
public class TasksExchangeTest {

    @Test
    public void exchangeLowersGoldRaisesBalanceAndShowsInRecords() throws Exception {
        TasksUser user = new TasksUser();
        // 2500 gold covers the 1000-gold exchange and leaves 1500.
        user.action.getReceiveGold("", "2500", "1", "welcome");

        ConversionGoldActivity screen = Robolectric.setupActivity(ConversionGoldActivity.class);
        AsyncWait.requests();
        // Row 0 is the option that costs 1000 gold for 0.1 yuan, as the confirm dialog's message
        // shows.
        ListKit.clickRow(screen.findViewById(R.id.mList), 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否消耗1000金币兑换0.1元",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AsyncWait.requests();

        assertEquals("兑换成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        JSONObject data = user.data();
        assertEquals(1500, data.getInt("userGold"));
        // Balance is kept in hundredths of a yuan: 0.1 yuan is stored as 10.
        assertEquals(10, data.getInt("userBalance"));

        // A fresh activity loads the records again, and the list must hold exactly one entry, for
        // this exchange.
        ConversionGoldActivity again = Robolectric.setupActivity(ConversionGoldActivity.class);
        AsyncWait.requests();
        RecyclerView records = again.findViewById(R.id.mRecordList);
        ListKit.clickRow(records, 0, 0);
        assertEquals(1, records.getAdapter().getItemCount());
        assertEquals("兑换1000金币", ((TextView) records.getChildAt(0).findViewById(R.id.item_content)).getText().toString());
    }

    @Test
    public void withdrawalApplicationIsRecorded() throws Exception {
        TasksUser user = new TasksUser();
        user.action.getReceiveGold("", "1000", "1", "welcome");
        // Exchanging the 1000 gold with spec gs1 puts 10 into the balance, which the withdrawal
        // then takes back down to 0.
        user.action.goldSpecsExchange("gs1");

        WithdrawalActivity screen = Robolectric.setupActivity(WithdrawalActivity.class);
        AsyncWait.requests();
        ListKit.clickRow(screen.findViewById(R.id.mList), 0, 0);
        ((TextView) screen.findViewById(R.id.mAccountNumberEt)).setText("13700000000");
        ((TextView) screen.findViewById(R.id.mAccountNameEt)).setText("张三");
        screen.findViewById(R.id.mApplyBtn).performClick();
        AsyncWait.requests();

        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // The newest record comes from page 1 of the server's withdrawal list, 10 to a page.
        JSONObject record = new JSONObject(user.action.getWithdrawalList(1, 10))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals(10, record.getInt("withdrawaMoney"));
        assertEquals("13700000000", record.getString("withdralPayAccount"));
        assertEquals(0, user.data().getInt("userBalance"));
    }
}
