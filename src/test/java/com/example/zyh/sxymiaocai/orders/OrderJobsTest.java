/*
 * Drives the my-orders screen under Robolectric against the test server, seeding each user's
 * orders with direct form posts before the screen opens. Most tests call paidCourseAndOpenCard to
 * get one paid course order and one newer unpaid card order. They then open MyOrderActivity on a
 * tab with tab(), wait for that tab's fragment list with rows(), and read rendered rows with
 * row(). Assertions check row texts, the Intent a tapped row starts, toasts, dialogs and pay
 * popups, and then confirm the outcome by querying the server again through post(). Each test logs
 * in with its own phone number.
 */
package com.example.zyh.sxymiaocai.orders;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.example.zyh.sxylibrary.base.BaseFragment;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.DianboCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.FaPiaoDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.MiaoBiShopActivity;
import com.example.zyh.sxymiaocai.ui.activity.MyOrderActivity;
import com.example.zyh.sxymiaocai.ui.activity.OrderDetailActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.OrderDetailEntity;
import com.example.zyh.sxymiaocai.ui.fragment.AllOrderFragment;
import com.example.zyh.sxymiaocai.ui.fragment.CancleOrderFragment;
import com.example.zyh.sxymiaocai.ui.fragment.InitOrderFragment;
import com.example.zyh.sxymiaocai.ui.fragment.SuccessOrderFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My orders: the four tabs, opening, cancelling and paying orders, and the order detail. */
public class OrderJobsTest extends OrderTestBase {
    /** A user with a course bought from the balance (older) and an unpaid WeChat card order (newer). */
    private static int paidCourseAndOpenCard(String phone) throws Exception {
        int uid = loginAs(phone);
        // The balance of 49 pays for the course bought with payType 0 on the next line; the detail
        // bundle later shows price 49.0 for that order.
        server.setBalance(uid, 49);
        // Course 104 is paid from the balance, so it appears as the paid order that other tests
        // expect to hold courseId 104 and type COURSE.
        post(ApiUrls.PAY_URL, "vipId", 104, "isOpen", 0, "userId", uid, "payType", 0);
        // Card 1 is ordered with payType 1 and left unpaid, so row 0 of the all tab is this order
        // and row 1 is the course order.
        weixinOrder(uid, 1);
        return uid;
    }

    /**
     * Polls until a fragment of the given class has a view whose swipe_target list has an adapter.
     * The one-element array carries the list out of the lambda, which can only capture effectively
     * final locals. If several fragments match, the last one in the manager's list wins.
     */
    private static ListView rows(MyOrderActivity screen, Class<? extends Fragment> tab) throws Exception {
        ListView[] list = new ListView[1];
        waitUntil(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.swipe_target);
                }
            }
            return list[0] != null && list[0].getAdapter() != null;
        });
        return list[0];
    }

    private static String row(ListView list, int position) {
        // The row is built fresh through getView with a null convertView, and its texts are joined
        // with List.toString, so contains() matches text from any view in the row.
        return texts(list.getAdapter().getView(position, null, list)).toString();
    }

    private static MyOrderActivity tab(int tabId) throws Exception {
        MyOrderActivity screen = open(MyOrderActivity.class, null);
        // The all tab counts as the one shown on open, so only the other tab ids get a click.
        if (tabId != R.id.all_order) {
            screen.findViewById(tabId).performClick();
        }
        return screen;
    }

    @Test
    public void myOrdersSwitchesTabs() throws Exception {
        paidCourseAndOpenCard("13912000201");
        MyOrderActivity screen = tab(R.id.all_order);
        // With one paid and one unpaid order, the all tab lists 2 rows and the unpaid tab lists 1.
        assertEquals(2, rows(screen, AllOrderFragment.class).getAdapter().getCount());
        screen.findViewById(R.id.init_order).performClick();
        assertEquals(1, rows(screen, InitOrderFragment.class).getAdapter().getCount());
        assertEquals(screen.getResources().getColor(R.color.org),
                ((ColorDrawable) screen.findViewById(R.id.init_order_line).getBackground()).getColor());
        // Only InitOrderFragment may be visible among the BaseFragments; the fragment's simple
        // class name serves as the failure message.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment) {
                assertEquals(f.getClass().getSimpleName(), f instanceof InitOrderFragment, !f.isHidden());
            }
        }
    }

    @Test
    public void allOrdersOpenPaidCourseOrder() throws Exception {
        paidCourseAndOpenCard("13912000202");
        MyOrderActivity screen = tab(R.id.all_order);
        ListView list = rows(screen, AllOrderFragment.class);
        // Newest first: row 0 is the unpaid card order and row 1 is the paid course order.
        assertTrue(row(list, 0), row(list, 0).contains("月度会员卡") && row(list, 0).contains("待付款"));
        assertTrue(row(list, 1), row(list, 1).contains("个税专项附加扣除详解") && row(list, 1).contains("已付款"));
        tapRow(list, 0);
        // Tapping an unpaid row starts no screen, so next() returns null.
        assertNull(next(screen));
        tapRow(list, 1);
        Intent detail = next(screen);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the order in the "data" bundle: price 49.0, course 104, type
        // COURSE and courseState 0.
        Bundle data = detail.getBundleExtra("data");
        assertEquals(49.0, data.getDouble("price"), 0.001);
        assertEquals(104, data.getInt("courseId"));
        assertEquals("COURSE", data.getString("type"));
        assertEquals(0, data.getInt("courseState"));
    }

    @Test
    public void unpaidTabListsOnlyUnpaidOrders() throws Exception {
        paidCourseAndOpenCard("13912000203");
        MyOrderActivity screen = tab(R.id.init_order);
        ListView list = rows(screen, InitOrderFragment.class);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(row(list, 0).contains("待付款"));
        tapRow(list, 0);
        // Here too, an unpaid row leads nowhere when tapped.
        assertNull(next(screen));
    }

    @Test
    public void paidTabOpensOrderDetail() throws Exception {
        paidCourseAndOpenCard("13912000204");
        MyOrderActivity screen = tab(R.id.success_order);
        ListView list = rows(screen, SuccessOrderFragment.class);
        assertEquals(1, list.getAdapter().getCount());
        tapRow(list, 0);
        Intent detail = next(screen);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("个税专项附加扣除详解", detail.getBundleExtra("data").getString("name"));
    }

    @Test
    public void refundedTabOpensShopOrderPage() throws Exception {
        int uid = loginAs("13912000205");
        server.setBalance(uid, 49);
        post(ApiUrls.PAY_URL, "vipId", 104, "isOpen", 0, "userId", uid, "payType", 0);
        // The sign-in post comes before the exchange of goods 1, which gives the user a second,
        // shop order next to the course.
        post(ApiUrls.SIGN_IN_URL, "userId", uid);
        post(ApiUrls.HOST + "api/shop/exchange", "userId", uid, "goodsId", 1);
        JSONArray orders = post(ApiUrls.ORDER_LIST, "userid", uid, "start", 1).getJSONObject("data").getJSONArray("page");
        // Every order on page 1 is refunded, and each refund must report true.
        for (int i = 0; i < orders.size(); i++) {
            assertTrue(server.refund(orders.getJSONObject(i).getString("orderId")));
        }
        // Element 0 of the server list is taken to be the shop order; its orderNo must appear in
        // the page url checked below.
        String shopOrderNo = orders.getJSONObject(0).getString("orderNo");
        MyOrderActivity screen = tab(R.id.cancle_order);
        ListView list = rows(screen, CancleOrderFragment.class);
        // After the refunds the cancelled tab holds both orders; row 1, the refunded course,
        // starts nothing when tapped.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 1).contains("已退款"));
        tapRow(list, 1);
        assertNull(next(screen));
        tapRow(list, 0);
        Intent[] started = new Intent[1];
        // The started intent is polled for here instead of read once, and the result is kept in a
        // one-element array for use after the lambda.
        waitUntil(() -> (started[0] = next(screen)) != null);
        Bundle page = started[0].getBundleExtra("data");
        assertEquals(MiaoBiShopActivity.class.getName(), started[0].getComponent().getClassName());
        // A shop order opens as an h5 page: the url is HOST plus h5/order.html with the orderNo,
        // shown with a fixed title.
        assertEquals(ApiUrls.HOST + "h5/order.html?orderNo=" + shopOrderNo, page.getString("url"));
        assertEquals("订单详情", page.getString("title"));
    }

    @Test
    public void cancelUnpaidOrder() throws Exception {
        int uid = paidCourseAndOpenCard("13912000206");
        MyOrderActivity screen = tab(R.id.all_order);
        ListView list = rows(screen, AllOrderFragment.class);
        // The cancel button is clicked on a freshly rendered row view, because the adapter's
        // listener is attached inside getView.
        list.getAdapter().getView(0, null, list).findViewById(R.id.cancle_order).performClick();
        dialog().findViewById(R.id.ok).performClick();
        waitToast("订单已取消");
        // The confirmed cancel shows a toast, then the list reloads and row 0 shows the cancelled
        // state; the server then lists no INIT order for the user.
        waitUntil(() -> list.getAdapter().getCount() > 0 && row(list, 0).contains("已取消"));
        assertEquals(0, post(ApiUrls.ORDER_LIST, "userid", uid, "status", "INIT").getJSONObject("data").getJSONArray("page").size());
    }

    /** Opens the pay sheet of the first row and picks the balance (¥30.00). */
    private static View balanceSheet(ListView list) throws Exception {
        // Opens the sheet from a freshly rendered row 0 and waits for the popup to show; the
        // ¥30.00 check ties row 0 to the card order's price.
        list.getAdapter().getView(0, null, list).findViewById(R.id.go_pay).performClick();
        waitUntil(() -> popup() != null && popup().isShowing());
        View sheet = popup().getContentView();
        assertTrue(texts(sheet).contains("¥30.00"));
        // Ticking rb_pay_account picks the balance instead of the default payment way.
        sheet.findViewById(R.id.rb_pay_account).performClick();
        return sheet;
    }

    @Test
    public void payUnpaidOrderFromBalance() throws Exception {
        int uid = paidCourseAndOpenCard("13912000207");
        // A balance of 30 matches the card price, so the balance option is offered on the sheet.
        server.setBalance(uid, 30);
        MyOrderActivity screen = tab(R.id.all_order);
        ListView list = rows(screen, AllOrderFragment.class);
        // the balance is spent elsewhere while the sheet is open: the server's refusal is shown
        View refused = balanceSheet(list);
        server.setBalance(uid, 0);
        refused.findViewById(R.id.pay_now).performClick();
        waitToast("余额不足，请先充值");
        assertTrue(row(list, 0).contains("待付款"));
        // With the balance restored, a new sheet pays the order. Afterwards the balance is 30 − 30
        // = 0 and the user's vip level reads 2.
        server.setBalance(uid, 30);
        balanceSheet(list).findViewById(R.id.pay_now).performClick();
        waitToast("支付成功");
        waitUntil(() -> list.getAdapter().getCount() > 0 && row(list, 0).contains("已付款"));
        assertEquals(0.0, balanceOf(uid), 0.001);
        assertEquals(2, post(ApiUrls.USER_INFO_URL, "user_id", uid).getJSONObject("data").getIntValue("vip"));
    }

    @Test
    public void unpaidTabRowButtonsPayAndCancel() throws Exception {
        paidCourseAndOpenCard("13912000208");
        MyOrderActivity screen = tab(R.id.init_order);
        ListView list = rows(screen, InitOrderFragment.class);
        View unpaid = list.getAdapter().getView(0, null, list);
        // Only unpaid rows show the bottom_layout with the pay and cancel buttons; the paid row
        // checked at the end has it GONE.
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.bottom_layout).getVisibility());
        unpaid.findViewById(R.id.go_pay).performClick();
        waitUntil(() -> popup() != null && popup().isShowing());
        PopupWindow sheet = popup();
        // The balance is not picked, so pay_now takes the WeChat way. That way ends in the
        // expected toast and a closed sheet, but still leaves a non-empty wx_prepayid in prefs.
        sheet.getContentView().findViewById(R.id.pay_now).performClick();
        waitToast("生成订单失败!");
        assertFalse(sheet.isShowing());
        assertFalse(prefs().getData("wx_prepayid").isEmpty());
        unpaid.findViewById(R.id.cancle_order).performClick();
        dialog().findViewById(R.id.ok).performClick();
        waitToast("订单已取消");
        // Once the only unpaid order is cancelled, the unpaid tab empties while the all tab still
        // lists both orders.
        waitUntil(() -> list.getAdapter().getCount() == 0);
        ListView all = rows(screen, AllOrderFragment.class);
        waitUntil(() -> all.getAdapter().getCount() == 2);
        assertEquals(View.GONE, all.getAdapter().getView(1, null, all).findViewById(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void payMethodIsChosenAgainForEachOrder() throws Exception {
        int uid = loginAs("13912000209");
        // Two WeChat orders, card 2 first and then card 1, with a balance of 40. Each tab in the
        // loop gets its own freshly opened screen.
        weixinOrder(uid, 2);
        weixinOrder(uid, 1);
        server.setBalance(uid, 40);
        for (int tabId : new int[]{R.id.all_order, R.id.init_order}) {
            MyOrderActivity screen = tab(tabId);
            ListView list = rows(screen, tabId == R.id.all_order ? AllOrderFragment.class : InitOrderFragment.class);
            list.getAdapter().getView(0, null, list).findViewById(R.id.go_pay).performClick();
            waitUntil(() -> popup() != null && popup().isShowing());
            PopupWindow first = popup();
            // The balance is picked on the first order's sheet, and the sheet is then closed with
            // imgv_cancle without paying.
            first.getContentView().findViewById(R.id.rb_pay_account).performClick();
            first.getContentView().findViewById(R.id.imgv_cancle).performClick();
            list.getAdapter().getView(1, null, list).findViewById(R.id.go_pay).performClick();
            // popup() returns the latest popup window, so the wait compares identity with the
            // first sheet to make sure a new sheet is showing.
            waitUntil(() -> popup() != first && popup().isShowing());
            View second = popup().getContentView();
            // The second order's sheet hides the balance option, so the earlier pick is not
            // carried over and pay_now again takes the WeChat way.
            assertEquals(View.GONE, second.findViewById(R.id.rb_pay_account).getVisibility());
            second.findViewById(R.id.pay_now).performClick();
            waitToast("生成订单失败!");
            // The toast is reset so that the next loop round waits for a new toast, not this one.
            ShadowToast.reset();
        }
        // Neither attempt paid anything: both orders are still INIT on the server.
        assertEquals(2, post(ApiUrls.ORDER_LIST, "userid", uid, "status", "INIT").getJSONObject("data").getJSONArray("page").size());
    }

    @Test
    public void orderDetailShowsOrderAndOpensCourseAndInvoice() throws Exception {
        int uid = paidCourseAndOpenCard("13912000210");
        server.setBalance(uid, 30);
        // Card 1 is bought again from the balance of 30, this time with isOpen 1 and invoice
        // fields. This gives the paid tab two rows: row 0 the card with an invoice, row 1 the
        // course.
        post(ApiUrls.BUY_VIP, "vipId", 1, "isOpen", 1, "type", 19, "titleType", 1, "applytype", 1,
                "email", "a@b.cn", "userId", uid, "payType", 0);
        MyOrderActivity screen = tab(R.id.success_order);
        ListView list = rows(screen, SuccessOrderFragment.class);
        tapRow(list, 1);
        OrderDetailActivity course = open(next(screen));
        // Waiting for the creation-time label means the detail has loaded; a paid order also shows
        // a pay time, and a course order without an invoice hides tv_fapiao.
        waitText(course, "创建时间: ");
        assertTrue(shown(course).contains("支付时间: "));
        assertEquals(View.GONE, course.findViewById(R.id.tv_fapiao).getVisibility());
        course.findViewById(R.id.course_layout).performClick();
        Intent play = next(course);
        assertEquals(DianboCourseDetailActivity.class.getName(), play.getComponent().getClassName());
        // Tapping the course layout opens the course screen with course_id 104 and stores "no"
        // under course_wangqi in prefs.
        assertEquals(104, play.getBundleExtra("data").getInt("course_id"));
        assertEquals("no", prefs().getData("course_wangqi"));

        tapRow(list, 0);
        OrderDetailActivity card = open(next(screen));
        // tv_fapiao becomes visible only after the card order's detail with its invoice has
        // loaded.
        waitUntil(() -> card.findViewById(R.id.tv_fapiao).getVisibility() == View.VISIBLE);
        card.findViewById(R.id.tv_fapiao).performClick();
        Intent invoice = next(card);
        assertEquals(FaPiaoDetailActivity.class.getName(), invoice.getComponent().getClassName());
        // The invoice entity is passed as a Serializable under "invoice"; its email echoes the
        // value posted with the purchase.
        OrderDetailEntity.DataBean.InvoiceApplyBean apply =
                (OrderDetailEntity.DataBean.InvoiceApplyBean) invoice.getBundleExtra("data").getSerializable("invoice");
        assertEquals("培训费", apply.getTypeName());
        assertEquals("a@b.cn", apply.getEmail());
        // The order number shown on the screen must equal the orderNo handed to the invoice
        // screen.
        assertTrue(shown(card).contains("订单号: " + invoice.getBundleExtra("data").getString("orderNo")));
    }

    @Test
    public void orderListChecks() throws Exception {
        loginAs("13912000211");
        MyOrderActivity screen = tab(R.id.all_order);
        ListView list = rows(screen, AllOrderFragment.class);
        assertEquals(0, list.getAdapter().getCount());
        // A user with no orders gets an empty adapter and the visible ll_no_order placeholder.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_order).getVisibility());
        // Saving a token the server rejects makes the next list request answer as expired, which
        // must bring up a LoginDialog.
        prefs().saveData("token", "expired");
        MyOrderActivity expired = open(MyOrderActivity.class, null);
        waitUntil(() -> dialog() instanceof LoginDialog && dialog().isShowing());
        // another expired reply on the same screen keeps its one dialog; another screen gets its own
        LoginDialog.popDialog(expired);
        assertEquals(1, loginDialogsShowing());
        LoginDialog.popDialog(open(MyOrderActivity.class, null));
        assertEquals(2, loginDialogsShowing());
    }

    private static long loginDialogsShowing() {
        // Counts the LoginDialogs still showing among every dialog that Robolectric has recorded
        // as shown.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoginDialog && d.isShowing()).count();
    }
}
