/*
 * Tests the payment screens: buying a course or VIP card from balance, recharging, buying a card
 * or special offer online with invoice checks, the WeChat result screens and the UnionPay demo.
 * Balance payments complete on the test server and are checked through the balance and the order
 * list. WeChat payments end in the no-WeChat notice in these runs. The result screens are reached
 * by marking the order paid on the server and feeding a PayResp to WXPayEntryActivity. The base
 * class helpers open screens with a Bundle, post and return JSON, poll for text, and fetch the
 * shown popup or dialog.
 */
package com.example.zyh.sxymiaocai.orders;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.test.JARActivity;
import com.example.zyh.sxymiaocai.ui.activity.BuyCardResultActivity;
import com.example.zyh.sxymiaocai.ui.activity.BuyCourseActivity;
import com.example.zyh.sxymiaocai.ui.activity.NewOnlineBuyActivity;
import com.example.zyh.sxymiaocai.ui.activity.PayResultWxActivity;
import com.example.zyh.sxymiaocai.ui.activity.PayTeHuiCourseActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.PayConsultActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.RechargeActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.RechargeResultActivity;
import com.example.zyh.sxymiaocai.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Buying courses, cards, special offers and recharges; the WeChat result screens; UnionPay. */
public class BuyJobsTest extends OrderTestBase {
    /**
     * The notice the screens show in a toast when WeChat is missing; tests compare toasts with it.
     */
    private static String noWeixin() {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.notice_no_weixin);
    }

    /**
     * Puts the same id under both the course and the VIP key, with a logo path relative to the
     * host.
     */
    private static Bundle course(int id, double price, String name) {
        Bundle b = new Bundle();
        b.putInt("courseid", id);
        b.putInt("vipId", id);
        b.putDouble("courseprice", price);
        b.putString("coursename", name);
        b.putString("courselogo", "images/course/" + id + ".png");
        return b;
    }

    /**
     * Extras of a quarterly card at 80.0; the keys are spelt as the screen reads them.
     */
    private static Bundle card() {
        Bundle b = new Bundle();
        b.putBoolean("isbuycard", true);
        b.putInt("card_id_dd", 2);
        b.putString("card_img_dd", ApiUrls.HOST + "images/card/2.png");
        b.putDouble("card_pirce_dd", 80.0);
        b.putString("card_name_dd", "季度会员卡");
        b.putString("card_date_dd", "2031-01-01");
        return b;
    }

    /** Answers a WeChat payment as the WeChat app does, and opens the screen that the entry screen starts. */
    private static <T extends android.app.Activity> T weixinAnswers(int errCode) throws Exception {
        // A fresh entry screen receives the response directly through onResp, as if the WeChat app
        // had answered.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        // Lets the work the entry screen posts run, so it has started its next screen before that
        // intent is taken.
        idleFor(1000);
        // The started intent is opened as whatever screen the entry chose; the caller's T must
        // match it.
        return open(next(entry));
    }

    @Test
    public void buyCourseFromBalance() throws Exception {
        int uid = loginAs("13912000101");
        // Worked example: a balance of 300 and a price of 199 leave 101 after the purchase.
        server.setBalance(uid, 300);
        BuyCourseActivity buy = open(BuyCourseActivity.class, course(101, 199, "初级会计实务精讲"));
        // Waits until the balance line shows the 300 from the server before choosing balance
        // payment.
        waitText(buy, "余额支付 ¥300.0 ");
        buy.findViewById(R.id.rb_pay_account).performClick();
        buy.findViewById(R.id.pay_now).performClick();
        waitUntil(buy::isFinishing);
        assertEquals("课程购买成功！", toast());
        assertEquals(101.0, balanceOf(uid), 0.001);
        // The first row of the first page of the order list is this purchase.
        JSONObject order = post(ApiUrls.ORDER_LIST, "userid", uid, "start", 1).getJSONObject("data").getJSONArray("page").getJSONObject(0);
        assertEquals("SUCCESS", order.getString("payState"));
        assertEquals(101, order.getIntValue("courseId"));
    }

    @Test
    public void buyCourseChecks() throws Exception {
        loginAs("13912000102");
        BuyCourseActivity buy = open(BuyCourseActivity.class, course(104, 49, "个税专项附加扣除详解"));
        // A new user has no balance, so the low-balance notice shows, the balance option is hidden
        // and ¥0.0 is displayed.
        waitUntil(() -> buy.findViewById(R.id.layout_account_low).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, buy.findViewById(R.id.rb_pay_account).getVisibility());
        assertTrue(shown(buy).contains("¥0.0"));
        // Paying without the balance option ends in the no-WeChat notice.
        buy.findViewById(R.id.pay_now).performClick();
        assertEquals(noWeixin(), toast());
        buy.findViewById(R.id.tv_go_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(), next(buy).getComponent().getClassName());
    }

    @Test
    public void rechargePresetAmount() throws Exception {
        loginAs("13912000103");
        RechargeActivity recharge = open(RechargeActivity.class, null);
        GridView grid = recharge.findViewById(R.id.money_grid);
        waitUntil(() -> grid.getAdapter() != null);
        // The second preset tile gives a bonus of 10; the intent below carries its amount 100 and
        // its id 2.
        tapRow(grid, 1);
        assertEquals("送10元", ((TextView) recharge.findViewById(R.id.send_cash)).getText().toString());
        ((EditText) recharge.findViewById(R.id.invitation_code)).setText("ABC123");
        recharge.findViewById(R.id.recharge_confirm).performClick();
        Intent started = next(recharge);
        Bundle data = started.getBundleExtra("data");
        assertEquals(100.0, data.getDouble("money"), 0.001);
        assertEquals(2, data.getInt("id"));
        assertEquals("ABC123", data.getString("recommendCode"));

        // Opens the started intent directly, showing the card payment screen in recharge mode.
        BuyCardResultActivity pay = open(started);
        assertTrue(shown(pay).contains("充值支付"));
        assertTrue(shown(pay).contains("¥100.0"));
        pay.findViewById(R.id.bt_recharge).performClick();
        assertEquals(noWeixin(), toast());
        // The saved "recharge" flag, as weixinPaidRechargeAddsBalance shows, sends a later WeChat
        // answer to the recharge result.
        assertEquals("true", prefs().getData("recharge"));
    }

    @Test
    public void rechargeCustomAmountChecks() throws Exception {
        loginAs("13912000114");
        RechargeActivity recharge = open(RechargeActivity.class, null);
        GridView grid = recharge.findViewById(R.id.money_grid);
        waitUntil(() -> grid.getAdapter() != null);
        // The last tile is the custom amount; its field is fetched through the adapter's getView
        // for that position.
        int last = grid.getAdapter().getCount() - 1;
        tapRow(grid, last);
        EditText custom = grid.getAdapter().getView(last, null, grid).findViewById(R.id.edt_money);
        recharge.findViewById(R.id.recharge_confirm).performClick();
        // Order of checks: an empty field gives the minimum toast, 5 starts nothing, and 120 gets
        // the bonus of 10 and is passed on.
        assertEquals("自定义最小金额为 10~", toast());
        custom.setText("5");
        recharge.findViewById(R.id.recharge_confirm).performClick();
        assertNull(next(recharge));
        custom.setText("120");
        assertEquals("送10元", ((TextView) recharge.findViewById(R.id.send_cash)).getText().toString());
        recharge.findViewById(R.id.recharge_confirm).performClick();
        Bundle data = next(recharge).getBundleExtra("data");
        assertEquals(120.0, data.getDouble("money"), 0.001);
        // A custom amount carries no preset id.
        assertFalse(data.containsKey("id"));
    }

    @Test
    public void buyCardOnline() throws Exception {
        loginAs("13912000104");
        BuyCardResultActivity pay = open(BuyCardResultActivity.class, card());
        String screen = shown(pay);
        assertTrue(screen, screen.contains("在线支付会员卡") && screen.contains("季度会员卡")
                && screen.contains("有效期限至2031-01-01") && screen.contains("￥80.0"));
        pay.findViewById(R.id.bt_zhifu_onlinebuy_acti).performClick();
        assertEquals(noWeixin(), toast());
    }

    @Test
    public void paperInvoiceWithCardPurchase() throws Exception {
        String phone = "13912000105";
        loginAs(phone);
        BuyCardResultActivity pay = open(BuyCardResultActivity.class, card());
        // Turning the invoice switch on loads the two invoice types; type 1 shows the postal
        // address block.
        pay.findViewById(R.id.switch_kaiguan_onlinebuy_acti).performClick();
        GridView types = pay.findViewById(R.id.gv_type_fapiao_acti);
        waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
        tapRow(types, 1);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_zhizhi_adress_fapiao_acti).getVisibility());
        // The recipient phone is filled in with the login phone.
        assertEquals(phone, ((EditText) pay.findViewById(R.id.edt_fapiao_phone_shoujian_acti)).getText().toString());
        ((EditText) pay.findViewById(R.id.edt_fapiao_name_shoujian_acti)).setText("张三");
        EditText region = pay.findViewById(R.id.edt_fapiao_diqu_shoujian_acti);
        // The region field opens a picker popup; confirming it fills the region.
        region.performClick();
        popup().getContentView().findViewById(R.id.tv_confirm_diqu_liandong_pop).performClick();
        assertFalse(region.getText().toString().isEmpty());
        ((EditText) pay.findViewById(R.id.edt_fapiao_adress_shoujian_acti)).setText("人民路1号");
        pay.findViewById(R.id.bt_zhifu_onlinebuy_acti).performClick();
        Dialog confirm = dialog();
        // The confirm dialog shows the address as the region text followed by the street.
        assertEquals("收件地址：" + region.getText() + "人民路1号",
                ((TextView) confirm.findViewById(R.id.tv_email_adress_fapiao)).getText().toString());
        confirm.findViewById(R.id.tv_confirm_dialog_fapiao_email).performClick();
        assertEquals(noWeixin(), toast());
    }

    @Test
    public void cardInvoiceChecks() throws Exception {
        loginAs("13912000106");
        BuyCardResultActivity pay = open(BuyCardResultActivity.class, card());
        pay.findViewById(R.id.switch_kaiguan_onlinebuy_acti).performClick();
        GridView types = pay.findViewById(R.id.gv_type_fapiao_acti);
        waitUntil(() -> types.getAdapter() != null);
        View payButton = pay.findViewById(R.id.bt_zhifu_onlinebuy_acti);
        // Company invoice checks come in order: company name, then an empty email, then the email
        // format.
        pay.findViewById(R.id.rb_gongsi_fapiao_acti).performClick();
        payButton.performClick();
        assertEquals(pay.getString(R.string.company_name), toast());
        ((EditText) pay.findViewById(R.id.edt_fapiao_taitou_tehui_acti)).setText("某某公司");
        ((EditText) pay.findViewById(R.id.edt_shuihao_tehui_acti)).setText("91310000123456789X");
        payButton.performClick();
        assertEquals(pay.getString(R.string.email_not_null), toast());
        ((EditText) pay.findViewById(R.id.edt_fapiao_email_shoujian_acti)).setText("not-an-email");
        payButton.performClick();
        assertEquals(pay.getString(R.string.hint_fapiao_email), toast());
        // With the paper type chosen, a missing recipient name is reported, and the confirm dialog
        // never appears.
        tapRow(types, 1);
        payButton.performClick();
        assertEquals(pay.getString(R.string.name_not_null), toast());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.tv_email_adress_fapiao) != null));
    }

    @Test
    public void buyVipFromBalance() throws Exception {
        int uid = loginAs("13912000107");
        server.setBalance(uid, 100);
        NewOnlineBuyActivity buy = open(NewOnlineBuyActivity.class, null);
        // Before a card is chosen the screen shows 238.4 due and, with a balance of 100, the
        // low-balance notice.
        waitText(buy, "应付金额: ¥238.4");
        assertEquals(View.VISIBLE, buy.findViewById(R.id.layout_account_low).getVisibility());
        tapRow((ListView) buy.findViewById(R.id.lv_vip_card), 0);
        // Choosing row 0 brings the amount due to 30.0; paying from 100 leaves 70.
        assertTrue(shown(buy).contains("应付金额: ¥30.0"));
        buy.findViewById(R.id.rb_pay_account).performClick();
        buy.findViewById(R.id.pay_now).performClick();
        waitUntil(buy::isFinishing);
        assertEquals("支付成功！", toast());
        // A vip value of "2" marks a member, and the end date is saved with it.
        assertEquals("2", prefs().getData("vip"));
        assertFalse(prefs().getData("vipdate").isEmpty());
        assertEquals(70.0, balanceOf(uid), 0.001);
    }

    @Test
    public void buyVipChecks() throws Exception {
        loginAs("13912000108");
        NewOnlineBuyActivity buy = open(NewOnlineBuyActivity.class, null);
        waitText(buy, "应付金额");
        buy.findViewById(R.id.pay_now).performClick();
        assertEquals(noWeixin(), toast());
        // Answering yes to an invoice loads its two types; the email, then the paper recipient
        // name, are checked on pay.
        buy.findViewById(R.id.yes).performClick();
        GridView types = buy.findViewById(R.id.gv_type_fapiao_acti);
        waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
        buy.findViewById(R.id.pay_now).performClick();
        assertEquals(buy.getString(R.string.email_not_null), toast());
        tapRow(types, 1);
        buy.findViewById(R.id.pay_now).performClick();
        assertEquals(buy.getString(R.string.name_not_null), toast());
    }

    @Test
    public void buySpecialOffer() throws Exception {
        loginAs("13912000109");
        Bundle b = new Bundle();
        // The price string picks the offer: 19.9 shows the month card here, and 99.9 the year card
        // below.
        b.putString("price_tehui", "19.9");
        PayTeHuiCourseActivity buy = open(PayTeHuiCourseActivity.class, b);
        waitText(buy, "特惠课程月卡");
        assertTrue(shown(buy).matches(".*有效期至：\\d{4}年\\d{2}月\\d{2}日.*"));
        assertTrue(shown(buy).contains("￥19.9"));
        buy.findViewById(R.id.bt_zhifu_onlinebuy_acti).performClick();
        // Paying opens a sheet with the price; choosing WeChat gives the notice and closes the
        // sheet.
        assertTrue(popup().isShowing());
        View sheet = popup().getContentView();
        assertEquals("￥19.9元", ((TextView) sheet.findViewById(R.id.tv_zhifu_price)).getText().toString());
        sheet.findViewById(R.id.tv_pay_weixin).performClick();
        assertEquals(noWeixin(), toast());
        assertFalse(popup().isShowing());
    }

    @Test
    public void specialOfferInvoiceChecks() throws Exception {
        loginAs("13912000110");
        Bundle b = new Bundle();
        b.putString("price_tehui", "99.9");
        PayTeHuiCourseActivity buy = open(PayTeHuiCourseActivity.class, b);
        waitText(buy, "特惠课程年卡");
        buy.findViewById(R.id.switch_kaiguan_onlinebuy_acti).performClick();
        buy.findViewById(R.id.rb_gongsi_fapiao_acti).performClick();
        buy.findViewById(R.id.bt_zhifu_onlinebuy_acti).performClick();
        assertEquals(buy.getString(R.string.company_name), toast());
        // The company name check fails before any payment sheet is shown, so no popup exists.
        assertNull(popup());
    }

    @Test
    public void weixinPaidOrderShowsResult() throws Exception {
        int uid = loginAs("13912000111");
        // Creates a WeChat order for VIP item 1, saves its prepay id as the entry screen reads it,
        // and marks that order paid.
        String prepay = weixinOrder(uid, 1);
        prefs().saveData("wx_prepayid", prepay);
        prefs().saveData("kt_dianbo", "no");
        server.markPaid(server.orderIdOfPrepay(prepay));
        PayResultWxActivity result = weixinAnswers(0);
        waitText(result, "支付成功");
        // The result screen shows the paid order: the month card at ￥30.00, and the user becomes a
        // member.
        assertTrue(shown(result).contains("￥30.00"));
        assertTrue(shown(result).contains("月度会员卡"));
        assertEquals("2", prefs().getData("vip"));
    }

    @Test
    public void weixinResultChecks() throws Exception {
        int uid = loginAs("13912000112");
        // Error code -1 shows a failure and -2 a cancellation.
        assertTrue(shown(weixinAnswers(-1)).contains("支付失败"));
        assertTrue(shown(weixinAnswers(-2)).contains("支付已取消"));
        // With pay_consult set, a success answer starts PayConsultActivity with isPaySuccess true
        // and resets the flag to "false".
        prefs().saveData("pay_consult", "true");
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp consultPaid = new PayResp();
        // A new PayResp has errCode 0, the success code.
        entry.onResp(consultPaid);
        idleFor(1000);
        Intent consult = next(entry);
        assertEquals(PayConsultActivity.class.getName(), consult.getComponent().getClassName());
        assertTrue(consult.getBooleanExtra("isPaySuccess", false));
        assertEquals("false", prefs().getData("pay_consult"));
        // An order that is never marked paid keeps the result screen polling until it finishes
        // with the failure toast.
        prefs().saveData("wx_prepayid", weixinOrder(uid, 1));
        PayResultWxActivity unpaid = weixinAnswers(0);
        // Bounded to 12 rounds of advancing the clock so the test ends even if the screen never
        // finishes.
        for (int i = 0; i < 12 && !unpaid.isFinishing(); i++) {
            waitUntil(() -> true);
            idleFor(1000);
        }
        assertTrue(unpaid.isFinishing());
        assertEquals("请求结果失败！", toast());
        // The unpaid order leaves the user a non-member, "1".
        assertEquals("1", prefs().getData("vip"));
    }

    @Test
    public void weixinPaidRechargeAddsBalance() throws Exception {
        int uid = loginAs("13912000113");
        // Recharge item 2 is the 100 tile with a bonus of 10, so after payment the balance is 100
        // + 10 = 110.
        String prepay = post(ApiUrls.RECHARGE_PAY_URL, "id", 2, "isOpen", 0, "userId", uid)
                .getJSONObject("data").getString("prepayid");
        prefs().saveData("wx_prepayid", prepay);
        prefs().saveData("recharge", "true");
        server.markPaid(server.orderIdOfPrepay(prepay));
        RechargeResultActivity result = weixinAnswers(0);
        waitText(result, "恭喜您, 您已支付成功！");
        assertEquals(110.0, balanceOf(uid), 0.001);
        assertEquals("false", prefs().getData("recharge"));
    }

    @Test
    public void unionPayDemoGetsTradeNumber() throws Exception {
        JARActivity demo = Robolectric.buildActivity(JARActivity.class).setup().get();
        assertTrue(shown(demo).contains("接入指南"));
        java.util.ArrayList<View> buttons = new java.util.ArrayList<>();
        demo.getWindow().getDecorView().findViewsWithText(buttons, "开始支付", View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view labelled "开始支付" in the demo.
        buttons.get(0).performClick();
        Dialog loading = dialog();
        waitUntil(() -> !loading.isShowing());
        // The loading dialog hides once the trade number request ends, and no other dialog has
        // appeared since.
        assertSame(loading, dialog());
    }
}
