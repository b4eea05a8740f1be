/*
 * Tests the member centre, card activation, the bill list and the coin screens, each with a fresh
 * user from loginAs and its own phone. Server state is set first, through the test server for
 * balances and card codes or by direct posts for sign-in, VIP purchases and shop exchanges. A
 * screen is then opened and polled until its data has bound. The coin screen's tabs are fragments,
 * so list searches the fragment manager until the wanted tab's list has an adapter.
 */
package com.example.zyh.sxymiaocai.orders;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.HuiyuanActivity;
import com.example.zyh.sxymiaocai.ui.activity.JihuoCardActivity;
import com.example.zyh.sxymiaocai.ui.activity.LoginActivity;
import com.example.zyh.sxymiaocai.ui.activity.MiaoBiShopActivity;
import com.example.zyh.sxymiaocai.ui.activity.MyMiaobiActivity;
import com.example.zyh.sxymiaocai.ui.activity.NewOnlineBuyActivity;
import com.example.zyh.sxymiaocai.ui.activity.ZichanzxActivity;
import com.example.zyh.sxymiaocai.ui.fragment.GetMiaoBiFragment;
import com.example.zyh.sxymiaocai.ui.fragment.MiaoBiExchangeFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Member centre, card activation, the bill list, and the coins (balance, income, exchanges). */
public class MemberCoinJobsTest extends OrderTestBase {
    /**
     * The view must be a TextView, or the cast throws.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView list(MyMiaobiActivity screen, Class<? extends Fragment> tab) throws Exception {
        // A one-element array lets the lambda store the found list, since lambdas capture only
        // effectively final locals.
        ListView[] list = new ListView[1];
        waitUntil(() -> {
            // Each poll scans all fragments again, because the tab's view may not exist yet.
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.swipe_target);
                }
            }
            return list[0] != null && list[0].getAdapter() != null;
        });
        return list[0];
    }

    private static JihuoCardActivity activate(String code, String password) {
        // Fills in the code and password and taps activate, returning at once; callers wait for
        // the outcome.
        JihuoCardActivity screen = open(JihuoCardActivity.class, null);
        ((EditText) screen.findViewById(R.id.edt_zhongzhikahao_acti)).setText(code);
        ((EditText) screen.findViewById(R.id.edt_chongzhimima_acti)).setText(password);
        screen.findViewById(R.id.tv_jihuocard_acti).performClick();
        return screen;
    }

    @Test
    public void memberCentreShowsStateAndEntries() throws Exception {
        String phone = "13912000301";
        loginAs(phone);
        HuiyuanActivity centre = open(HuiyuanActivity.class, null);
        waitUntil(() -> centre.findViewById(R.id.layout_user_msg).getVisibility() == View.VISIBLE);
        assertEquals(phone, text(centre, R.id.tv_name_huiyuan_acti));
        assertEquals(centre.getString(R.string.ishuiyuan), text(centre, R.id.tv_flag_huiyuan_acti));
        // The two arrays are parallel: each entry's click must start the screen at the same index.
        int[] entries = {R.id.fl_jihuocard_huiyuan_acti, R.id.bill_details, R.id.fl_onlinebuy_huiyuan_acti};
        Class<?>[] screens = {JihuoCardActivity.class, ZichanzxActivity.class, NewOnlineBuyActivity.class};
        for (int i = 0; i < entries.length; i++) {
            centre.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next(centre).getComponent().getClassName());
        }

        // Clearing the uid makes the centre treat the user as a guest: the user info hides and
        // entries lead to login with isNormal true.
        prefs().saveData("uid", "");
        HuiyuanActivity guest = open(HuiyuanActivity.class, null);
        assertEquals(View.GONE, guest.findViewById(R.id.layout_user_msg).getVisibility());
        guest.findViewById(R.id.fl_jihuocard_huiyuan_acti).performClick();
        Intent login = next(guest);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isNormal", false));
    }

    @Test
    public void activateCardMakesMember() throws Exception {
        loginAs("13912000302");
        // Registers the card code and password on the server; activation makes the user a member
        // with an end date.
        server.addCardCode("SXY0302", "778899");
        JihuoCardActivity screen = activate("SXY0302", "778899");
        waitUntil(screen::isFinishing);
        assertEquals("激活成功", toast());
        assertEquals("2", prefs().getData("vip"));
        String end = prefs().getData("vipdate");
        HuiyuanActivity centre = open(HuiyuanActivity.class, null);
        // The centre shows only the date part of the saved end, the text before the first space.
        waitText(centre, "有效期至：" + end.split(" ")[0]);
    }

    @Test
    public void activateCardChecks() throws Exception {
        loginAs("13912000303");
        server.addCardCode("SXY0303", "112233");
        JihuoCardActivity wrong = activate("SXY0303", "000000");
        // A wrong password gives an error, keeps the screen open and leaves vip at "1".
        waitToast("卡号或密码错误");
        assertFalse(wrong.isFinishing());
        assertEquals("1", prefs().getData("vip"));
        activate("SXY0303", "112233");
        waitToast("激活成功");
        // A code already used fails a second time with the same error.
        activate("SXY0303", "112233");
        waitToast("卡号或密码错误");
        // Toasts are reset so an empty password is seen to give no toast while the button stays
        // enabled.
        org.robolectric.shadows.ShadowToast.reset();
        JihuoCardActivity empty = activate("SXY0303", "");
        idleFor(100);
        assertNull(toast());
        assertTrue(empty.findViewById(R.id.tv_jihuocard_acti).isEnabled());
    }

    @Test
    public void billListShowsCardPurchases() throws Exception {
        int uid = loginAs("13912000304");
        ZichanzxActivity none = open(ZichanzxActivity.class, null);
        waitText(none, none.getString(R.string.wuxiaofeijilu));
        // Balance 110 pays VIP 1 and VIP 2 from balance (payType 0), which the bill sums as
        // 110.00.
        server.setBalance(uid, 110);
        post(ApiUrls.BUY_VIP, "vipId", 1, "isOpen", 0, "userId", uid, "payType", 0);
        post(ApiUrls.BUY_VIP, "vipId", 2, "isOpen", 0, "userId", uid, "payType", 0);
        ZichanzxActivity bills = open(ZichanzxActivity.class, null);
        waitText(bills, "消费：110.00元");
        ListView rows = bills.findViewById(R.id.swipe_target);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 0 is the quarterly card at 80.00.
        String first = texts(rows.getAdapter().getView(0, null, rows)).toString();
        assertTrue(first, first.contains("在线购买季度会员卡") && first.contains("￥ 80.00"));
    }

    @Test
    public void myCoinsShowsBalanceHelpAndShop() throws Exception {
        int uid = loginAs("13912000305");
        // A sign-in gives 5 coins, which the screen shows, with 100 coins worth 1 yuan.
        post(ApiUrls.SIGN_IN_URL, "userId", uid);
        MyMiaobiActivity coins = open(MyMiaobiActivity.class, null);
        waitUntil(() -> "5".equals(text(coins, R.id.miaobi_number)));
        assertEquals("100瞄币可抵1元", text(coins, R.id.miaobi_value));
        coins.findViewById(R.id.use_help).performClick();
        // Waits for the help dialog with its list; its confirm button closes it.
        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.listview) != null);
        ListView help = dialog().findViewById(R.id.listview);
        assertTrue(texts(help.getAdapter().getView(0, null, help)).contains("什么是瞄币？"));
        dialog().findViewById(R.id.confirm).performClick();
        coins.findViewById(R.id.tv_go_exchange).performClick();
        Intent[] shop = new Intent[1];
        // The intent is stored inside the poll because each started intent is handed out once.
        waitUntil(() -> (shop[0] = next(coins)) != null);
        assertEquals(MiaoBiShopActivity.class.getName(), shop[0].getComponent().getClassName());
        // The shop page URL carries the user's id.
        assertEquals(ApiUrls.HOST + "h5/member_shop.html?userId=" + uid, shop[0].getBundleExtra("data").getString("url"));
        assertEquals("会员商城", shop[0].getBundleExtra("data").getString("title"));
    }

    @Test
    public void signInFromCoinIncome() throws Exception {
        loginAs("13912000306");
        MyMiaobiActivity coins = open(MyMiaobiActivity.class, null);
        ListView income = list(coins, GetMiaoBiFragment.class);
        View signIn = coins.findViewById(R.id.tv_sign_in);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        signIn.performClick();
        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.introduce) != null);
        Dialog reward = dialog();
        assertEquals("本次获得5瞄币", ((TextView) reward.findViewById(R.id.introduce)).getText().toString());
        // After the reward dialog the income list gains its sign-in row and the balance reaches 5;
        // the sign-in button hides.
        waitUntil(() -> income.getAdapter().getCount() == 1 && "5".equals(text(coins, R.id.miaobi_number)));
        String row = texts(income.getAdapter().getView(0, null, income)).toString();
        assertTrue(row, row.contains("每日签到") && row.contains("+5"));
        assertEquals(View.GONE, signIn.getVisibility());
    }

    @Test
    public void exchangeRecordOpensItsOrder() throws Exception {
        int uid = loginAs("13912000307");
        post(ApiUrls.SIGN_IN_URL, "userId", uid);
        // Goods 1 costs the 5 coins from the sign-in, so the first exchange succeeds and the
        // second fails at a balance of 0.
        assertEquals("true", post(ApiUrls.HOST + "api/shop/exchange", "userId", uid, "goodsId", 1).getString("result"));
        assertEquals("false", post(ApiUrls.HOST + "api/shop/exchange", "userId", uid, "goodsId", 1).getString("result"));
        // The exchange made an order; its number is the one the exchange row must open.
        String orderNo = post(ApiUrls.ORDER_LIST, "userid", uid).getJSONObject("data").getJSONArray("page")
                .getJSONObject(0).getString("orderNo");
        MyMiaobiActivity coins = open(MyMiaobiActivity.class, null);
        waitUntil(() -> "0".equals(text(coins, R.id.miaobi_number)));
        coins.findViewById(R.id.layout_exchange).performClick();
        ListView exchanges = list(coins, MiaoBiExchangeFragment.class);
        assertEquals(1, exchanges.getAdapter().getCount());
        String row = texts(exchanges.getAdapter().getView(0, null, exchanges)).toString();
        assertTrue(row, row.contains("学习笔记本") && row.contains("-5"));
        // Tapping the exchange row opens the order page with that order number.
        tapRow(exchanges, 0);
        Intent[] page = new Intent[1];
        waitUntil(() -> (page[0] = next(coins)) != null);
        assertEquals(MiaoBiShopActivity.class.getName(), page[0].getComponent().getClassName());
        assertEquals(ApiUrls.HOST + "h5/order.html?orderNo=" + orderNo, page[0].getBundleExtra("data").getString("url"));
        assertEquals("订单详情", page[0].getBundleExtra("data").getString("title"));
    }
}
