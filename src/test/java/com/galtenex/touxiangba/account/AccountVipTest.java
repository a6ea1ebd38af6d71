/*
 * A Robolectric test of buying VIP through RechargeActivity against the stub server. It logs in,
 * counts the server's orders, picks the first plan and the first payment way, and checks that
 * exactly one order was made and that PayWebActivity opened. Backing out of the payment page makes
 * the app report the order as unpaid, and the saved vipState never becomes "1".
 */
package com.galtenex.touxiangba.account;

import static com.galtenex.touxiangba.account.AccountFlow.click;
import static com.galtenex.touxiangba.account.AccountFlow.login;
import static com.galtenex.touxiangba.account.AccountFlow.next;
import static com.galtenex.touxiangba.account.AccountFlow.prefs;
import static com.galtenex.touxiangba.account.AccountFlow.serverCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.StubServerRule;
import com.galtenex.touxiangba.activity.PayWebActivity;
import com.galtenex.touxiangba.activity.RechargeActivity;
import com.galtenex.touxiangba.util.network.async.AsyncWait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Buying VIP. The billing stand-in never reports an order paid, so the user stays non-VIP. */
@RunWith(RobolectricTestRunner.class)
public class AccountVipTest {

    /**
     * Waits once for the stub server, since the plans and orders come from it.
     */
    @BeforeClass
    public static void server() {
        StubServerRule.await();
    }

    @Test
    public void vipOrderIsMadeAndStaysUnpaid() throws Exception {
        login();
        // The order count is taken before buying so that a difference of exactly one can be
        // asserted, whatever earlier tests left on the server.
        int orders = serverCount("orders");
        RechargeActivity recharge = Robolectric.setupActivity(RechargeActivity.class);
        AsyncWait.requests();
        // The first plan shows 月度会员 at 18元 once the plan request has been drained.
        assertEquals("月度会员", ((TextView) recharge.findViewById(R.id.tv_txt1)).getText().toString());
        assertEquals("18元", ((TextView) recharge.findViewById(R.id.tv_txt2)).getText().toString());
        click(recharge, R.id.tv_pay1);
        // Paying opens a dialog listing the payment ways, and the first one, 支付宝, is chosen.
        Dialog ways = ShadowDialog.getLatestDialog();
        ViewGroup list = ways.findViewById(R.id.ll_payways);
        assertEquals("支付宝", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();
        AsyncWait.requests();
        assertEquals(orders + 1, serverCount("orders"));
        Activity pay = next();
        assertEquals(PayWebActivity.class, pay.getClass());
        // Backing out of the payment page makes the app check the order, and the latest dialog
        // reports it as not paid.
        pay.onBackPressed();
        AsyncWait.requests();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("订单未完成支付！", message.getText().toString());
        // assertNotEquals is used because the preference may be empty or hold any other value, as
        // long as it is not "1".
        assertNotEquals("1", prefs().getPreferenceValue("vipState", ""));
    }
}
