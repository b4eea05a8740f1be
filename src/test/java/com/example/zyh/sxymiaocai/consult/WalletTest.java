/*
 * Drives the consultation payment, bill and recharge screens under Robolectric against the shared
 * stub server, which the tests seed with balances, recharge orders and paid marks; each test then
 * checks rendered text, toasts and the next started activity. Screens load asynchronously, so
 * every read of loaded data sits behind waitUntil. askAndPayFromBalance chains a question asked
 * through QuestionTest into a balance payment of 99 from 200, so a later bill screen shows 101
 * left. paidRecharges fills a user's recharge history for the paging test, which stops and
 * restarts the static server and so has to seed the same user again.
 */
package com.example.zyh.sxymiaocai.consult;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.zyh.sxymiaocai.AppTestBase;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.stub.StubServer;
import com.example.zyh.sxymiaocai.ui.activity.BuyCardResultActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.MyBillActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.MyZiXunActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.PayConsultActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.RechargeActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.RechargeOrderDetailActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.RechargeResultActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.NewSubmitQsEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.example.zyh.sxymiaocai.consult.ConsultTabTest.shownDialog;
import static com.example.zyh.sxymiaocai.consult.ExpertsTest.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying a consultation, the wallet with its bills, and recharging.
 */
public class WalletTest extends AppTestBase {

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Asks expert 601 and pays the 99 元 from a balance of 200, as the pay screen does it. */
    static void askAndPayFromBalance(String phone) throws Exception {
        // The returned intent is the one the app starts the pay screen with, carrying the
        // submitted question.
        Intent payIntent = QuestionTest.askExpertWithFiles(phone);
        // The balance is set after the question exists and before the pay screen opens, so the
        // screen's balance request sees 200 and offers the balance option.
        server.setBalance(server.userIdOf(phone), 200);
        ActivityController<PayConsultActivity> payScreen = Robolectric.buildActivity(PayConsultActivity.class, payIntent).setup();
        PayConsultActivity pay = payScreen.get();
        // Runs the pause and resume steps once more after setup; the balance option is only
        // awaited after that.
        payScreen.pause().resume();
        RadioButton balance = pay.findViewById(R.id.rb_pay_account);
        // The balance option only becomes visible once the balance has loaded, so its label is
        // checked only after this wait.
        waitUntil(() -> balance.getVisibility() == View.VISIBLE);
        assertEquals("余额支付 200.00", balance.getText().toString());
        balance.performClick();
        pay.findViewById(R.id.tv_pay_now).performClick();
        // A successful payment shows a dialog with a tv_iknow button; pressing it starts
        // MyZiXunActivity and finishes the pay screen.
        waitUntil(() -> shownDialog(R.id.tv_iknow) != null);
        shownDialog(R.id.tv_iknow).findViewById(R.id.tv_iknow).performClick();
        assertEquals(MyZiXunActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payConsultWithoutBalanceEndsAtWeChat() throws Exception {
        // No balance is seeded, so the low-balance layout shows and the balance option stays
        // INVISIBLE (not GONE); paying then ends in the notice_no_weixin toast.
        Intent payIntent = QuestionTest.askExpertWithFiles("13940500001");
        PayConsultActivity pay = Robolectric.buildActivity(PayConsultActivity.class, payIntent).setup().get();
        assertEquals("孙立", text(pay, R.id.tv_expert_name));
        assertEquals("¥99.00", text(pay, R.id.tv_pay_price));
        assertEquals("研发费用能否加计扣除", text(pay, R.id.tv_question_name));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.layout_account_low).getVisibility());
        assertEquals(View.INVISIBLE, pay.findViewById(R.id.rb_pay_account).getVisibility());
        pay.findViewById(R.id.tv_pay_now).performClick();
        assertEquals(pay.getString(R.string.notice_no_weixin), ShadowToast.getTextOfLatestToast());
        // The recharge link in the low-balance layout is the way out of this state.
        pay.findViewById(R.id.tv_go_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidConsultIsBilledWithItsDetail() throws Exception {
        askAndPayFromBalance("13940500002");
        // Worked numbers: 200 - 99 = 101 left, one consumption record and no recharge records.
        MyBillActivity bill = Robolectric.buildActivity(MyBillActivity.class, new Intent()).setup().get();
        waitUntil(() -> "101.00".equals(text(bill, R.id.balance_money)));
        assertEquals("已消费99.00元，余额101.00元", text(bill, R.id.describe));
        assertEquals("消费记录(1)", text(bill, R.id.tv_record));
        assertEquals("充值记录(0)", text(bill, R.id.tv_recharge));
        ListView consumed = bill.findViewById(R.id.swipe_target);
        waitUntil(() -> consumed.getAdapter() != null && consumed.getAdapter().getCount() == 1);
        assertTrue(rowTexts(consumed).containsAll(Arrays.asList("专家咨询-孙立", "-99.00")));

        // Row 0 is the only consumption; its click starts the order-detail screen, whose intent is
        // then built into a real activity.
        consumed.performItemClick(null, 0, 0);
        Intent detailIntent = shadowOf(bill).getNextStartedActivity();
        assertEquals(RechargeOrderDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(RechargeOrderDetailActivity.class, detailIntent).setup().get();
        waitUntil(() -> "-99.00".equals(text(detail, R.id.money)));
        assertEquals("研发费用能否加计扣除", text(detail, R.id.tv_qtitle_name));
        assertEquals("孙立", text(detail, R.id.tv_qexpert_name));
        assertEquals("101.00", text(detail, R.id.tv_qbalance));
        // For a consultation bill the goods-name row is GONE, and the question title and expert
        // fields carry the detail instead.
        assertEquals(View.GONE, detail.findViewById(R.id.goods_name_layout).getVisibility());
    }

    @Test
    public void unpaidQuestionOpenedByIdIsPaidOnce() throws Exception {
        Intent asked = QuestionTest.askExpertWithFiles("13940500003");
        // A balance of exactly 99 equals the price, so the balance option still appears and the
        // payment goes through with 0 left.
        server.setBalance(server.userIdOf("13940500003"), 99);
        Bundle byId = new Bundle();
        // Only the question id from the ask step's DataBean goes into the new bundle, so the pay
        // screen has to load the question itself.
        byId.putInt("qId", ((NewSubmitQsEntity.DataBean) asked.getBundleExtra("data").getSerializable("data")).getQuestionId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayConsultActivity.class).putExtra("data", byId);
        PayConsultActivity pay = Robolectric.buildActivity(PayConsultActivity.class, intent).setup().get();
        RadioButton balance = pay.findViewById(R.id.rb_pay_account);
        waitUntil(() -> balance.getVisibility() == View.VISIBLE);
        assertEquals("¥99.00", text(pay, R.id.tv_consult_price));
        balance.performClick();
        pay.findViewById(R.id.tv_pay_now).performClick();
        waitUntil(() -> shownDialog(R.id.tv_iknow) != null);

        // Clears recorded dialogs so getLatestDialog below can only return one from the second
        // screen.
        ShadowDialog.reset();
        // The same question opened again after payment shows a dialog with the no-payment-needed
        // text instead of taking another payment.
        Robolectric.buildActivity(PayConsultActivity.class, intent).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该咨询无需支付"));
    }

    @Test
    public void rechargePicksAPresetOrCustomAmount() throws Exception {
        loginAs("13940500005");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, new Intent()).setup().get();
        GridView grid = recharge.findViewById(R.id.money_grid);
        // Five cells: index 1 is the 100 preset and index 4 is the custom-amount cell.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        assertEquals("¥100.0", texts(grid.getAdapter().getView(1, null, grid)).get(0));
        grid.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.ischeck).getVisibility());
        assertEquals(View.INVISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.ischeck).getVisibility());
        ((TextView) recharge.findViewById(R.id.invitation_code)).setText("ABC123");
        // Confirm starts BuyCardResultActivity with money 100.0, id 2 for cell 1, the invitation
        // text as recommendCode, and isbuycard false; passing true as the default makes a missing
        // key fail the check.
        recharge.findViewById(R.id.recharge_confirm).performClick();
        Intent next = shadowOf(recharge).getNextStartedActivity();
        assertEquals(BuyCardResultActivity.class.getName(), next.getComponent().getClassName());
        Bundle data = next.getBundleExtra("data");
        assertEquals(100.0, data.getDouble("money"), 0.001);
        assertEquals(2, data.getInt("id"));
        assertEquals("ABC123", data.getString("recommendCode"));
        assertFalse(data.getBoolean("isbuycard", true));

        // the custom cell: at least 10
        grid.performItemClick(null, 4, 4);
        // The custom cell's own view holds the amount field the confirm step reads.
        View custom = grid.getAdapter().getView(4, null, grid);
        recharge.findViewById(R.id.recharge_confirm).performClick();
        // An empty custom amount is rejected with the same minimum-10 toast as 5 is below.
        assertEquals("自定义最小金额为 10~", ShadowToast.getTextOfLatestToast());
        ((TextView) custom.findViewById(R.id.edt_money)).setText("5");
        recharge.findViewById(R.id.recharge_confirm).performClick();
        assertEquals("自定义最小金额为 10~", ShadowToast.getTextOfLatestToast());
        ((TextView) custom.findViewById(R.id.edt_money)).setText("20000");
        // The field caps the typed 20000 at 10000 as soon as it is set, so confirm carries
        // 10000.0.
        assertEquals("10000", ((TextView) custom.findViewById(R.id.edt_money)).getText().toString());
        recharge.findViewById(R.id.recharge_confirm).performClick();
        assertEquals(10000.0, shadowOf(recharge).getNextStartedActivity().getBundleExtra("data").getDouble("money"), 0.001);
    }

    @Test
    public void rechargeResultWaitsForThePaymentThenShowsIt() throws Exception {
        int user = loginAs("13940500006");
        // order[0] is the id markPaid takes and order[1] is saved under wx_prepayid, the key the
        // result screen looks the payment up by.
        String[] order = server.openRecharge(user, 100);
        prefs().saveData("wx_prepayid", order[1]);
        // The recharge screen is built first so the result screen's success can finish it, as
        // checked further down.
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, new Intent()).setup().get();
        RechargeResultActivity result = Robolectric.buildActivity(RechargeResultActivity.class,
                new Intent().putExtra("err_code", 0)).setup().get();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // Running the queued main-looper work before markPaid makes the result screen see the
        // order unpaid first, so the wait dialog has to survive at least one check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(server.markPaid(order[0]));
        waitUntil(() -> "恭喜您, 您已支付成功！".equals(text(result, R.id.result)));
        assertFalse(waiting.isShowing());
        assertTrue(recharge.isFinishing());

        // From the result screen the bill opens with the 100 recharge as the only record.
        result.findViewById(R.id.bill_detail).performClick();
        Intent billIntent = shadowOf(result).getNextStartedActivity();
        assertEquals(MyBillActivity.class.getName(), billIntent.getComponent().getClassName());
        MyBillActivity bill = Robolectric.buildActivity(MyBillActivity.class, billIntent).setup().get();
        waitUntil(() -> "100.00".equals(text(bill, R.id.balance_money)));
        assertEquals("充值记录(1)", text(bill, R.id.tv_recharge));
        bill.findViewById(R.id.layout_recharge).performClick();
        waitUntil(() -> texts(bill.getWindow().getDecorView()).contains("+100.00"));
    }

    /** Logs the user in and gives them n paid recharges of 10 元. */
    private static void paidRecharges(String phone, int n) throws Exception {
        int user = loginAs(phone);
        for (int i = 0; i < n; i++) {
            // Each pass opens a 10 元 recharge and marks it paid by its id; a false return fails
            // the test right here.
            assertTrue(server.markPaid(server.openRecharge(user, 10)[0]));
        }
    }

    @Test
    public void rechargeBillsLoadTheFailedPageAgain() throws Exception {
        // Eleven recharges: the first page holds 10, so exactly one row is left for load-more.
        paidRecharges("13940500009", 11);
        MyBillActivity bill = Robolectric.buildActivity(MyBillActivity.class, new Intent()).setup().get();
        bill.findViewById(R.id.layout_recharge).performClick();
        // Lets the tab switch's queued work run before the list is awaited.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SwipeToLoadLayout swipe = bill.findViewById(R.id.swipe_layout_income);
        ListView recharges = swipe.findViewById(R.id.swipe_target);
        waitUntil(() -> recharges.getAdapter() != null && recharges.getAdapter().getCount() == 10);
        // With the server stopped, the load-more request fails and shows the network-error toast;
        // the finally block restarts the server even if that wait times out, because other tests
        // share it.
        server.stop();
        try {
            swipe.setLoadingMore(true);
            waitUntil(() -> "网络错误!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server = StubServer.start();
        }
        // the restarted stand-in starts empty: the same user and recharges again
        paidRecharges("13940500009", 11);
        // The second load-more asks for the page that failed and brings the list to 11, so the
        // failed page was not skipped.
        swipe.setLoadingMore(true);
        waitUntil(() -> recharges.getAdapter().getCount() == 11);
    }

    @Test
    public void rechargeResultReportsFailureAndCancel() throws Exception {
        loginAs("13940500007");
        // A prepay id the server does not know makes even err_code 0 end in the failure text,
        // which carries a trailing space.
        prefs().saveData("wx_prepayid", "wx-unknown");
        RechargeResultActivity unknown = Robolectric.buildActivity(RechargeResultActivity.class,
                new Intent().putExtra("err_code", 0)).setup().get();
        waitUntil(() -> "支付失败! ".equals(text(unknown, R.id.result)));
        RechargeResultActivity failed = Robolectric.buildActivity(RechargeResultActivity.class,
                new Intent().putExtra("err_code", -1)).setup().get();
        // err_code -1 and -2 toast and finish during setup, with no wait.
        assertEquals("支付失败!", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());
        RechargeResultActivity cancelled = Robolectric.buildActivity(RechargeResultActivity.class,
                new Intent().putExtra("err_code", -2)).setup().get();
        assertEquals("支付已取消!", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void emptyBillsSaySo() throws Exception {
        loginAs("13940500008");
        MyBillActivity bill = Robolectric.buildActivity(MyBillActivity.class, new Intent()).setup().get();
        // A fresh user has no records, so both tabs show their empty texts and the empty state
        // offers a link to recharge.
        waitUntil(() -> texts(bill.getWindow().getDecorView()).contains("亲,你还没有消费记录哦~"));
        bill.findViewById(R.id.layout_recharge).performClick();
        waitUntil(() -> texts(bill.getWindow().getDecorView()).contains("亲,你还没有充值记录哦~"));
        bill.findViewById(R.id.tv_go_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(bill).getNextStartedActivity().getComponent().getClassName());
    }
}
