/*
 * Exercises the invoice screens (select paid orders, apply, submitted, history, detail, bills, an
 * order's invoice) and the company-details screen under Robolectric against the shared stub
 * server. Orders come either from InvoiceApi.paidOrder, which writes a paid order straight into
 * the server, or from bought and payByBalance, which pay through a real buy screen. Results are
 * read back from the server with order(), whose invoiceApply object records what the apply screen
 * submitted. applyScreen waits for the apply screen's two option grids before any click, and apply
 * uses it to submit an electronic invoice for later history, detail and bill checks. Every screen
 * is opened through open() with its Bundle under "data", and asynchronous loads are always awaited
 * with waitUntil.
 */
package com.example.zyh.sxymiaocai.invoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alibaba.fastjson.JSONObject;
import com.example.zyh.sxylibrary.base.BaseApplication;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.AppTestBase;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.stub.InvoiceApi;
import com.example.zyh.sxymiaocai.ui.activity.BuyCourseActivity;
import com.example.zyh.sxymiaocai.ui.activity.EnterpriseInformationActivity;
import com.example.zyh.sxymiaocai.ui.activity.FaPiaoDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.FapiaoBillActivity;
import com.example.zyh.sxymiaocai.ui.activity.FpglActivity;
import com.example.zyh.sxymiaocai.ui.activity.KaiFaPiaoActivity;
import com.example.zyh.sxymiaocai.ui.activity.KaiPiaoDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.KaiPiaoHisActivity;
import com.example.zyh.sxymiaocai.ui.activity.KaipiaoSuccessActivity;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.activity.NewOnlineBuyActivity;
import com.example.zyh.sxymiaocai.ui.activity.OrderDetailActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invoices (select, apply, submitted, history, detail, bills, an order's invoice) and company details. */
public class InvoiceJobsTest extends AppTestBase {

    /**
     * setup runs the whole create-start-resume lifecycle before the activity is returned; a null
     * data still puts the "data" extra, with a null value.
     */
    private static <T extends Activity> T open(Class<T> screen, Bundle data) {
        return Robolectric.buildActivity(screen, new Intent(BaseApplication.appContext, screen).putExtra("data", data))
                .setup().get();
    }

    /**
     * Reads its arguments as key/value pairs, e.g. bundle("id", "7") gives {id="7"}; an odd count
     * throws ArrayIndexOutOfBoundsException at the last key.
     */
    private static Bundle bundle(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return b;
    }

    /**
     * peekNextStartedActivity does not consume, so the wait can poll it; getNextStartedActivity
     * then removes the intent, so a second call sees the next start.
     */
    private static Intent next(Activity a) throws Exception {
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * Row views are inflated fresh with getView(i, null, null); a null adapter yields an empty
     * list, so callers can poll the size before the list has loaded.
     */
    private static List<List<String>> rows(Activity a, int listId) {
        ListAdapter adapter = ((AdapterView<ListAdapter>) a.findViewById(listId)).getAdapter();
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, null)));
        }
        return rows;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the order id as a String, the form the apply screen's "ids" extra takes and order()
     * looks up.
     */
    private static String paid(int user, int course) {
        return InvoiceApi.paidOrder(server, user, course);
    }

    private static JSONObject order(String id) {
        return JSON.parseObject(InvoiceApi.orderOf(server, id));
    }

    /** Pays the screen's order by balance, as the user does, once the balance has loaded. */
    private static void payByBalance(Activity buy) throws Exception {
        // The balance option only works once this label has loaded; the screen finishing is taken
        // as the sign that the payment went through.
        waitUntil(() -> texts(buy).contains("余额支付 ¥1000.0 "));
        buy.findViewById(R.id.rb_pay_account).performClick();
        buy.findViewById(R.id.pay_now).performClick();
        waitUntil(buy::isFinishing);
    }

    /** Buys a course by balance through the app's buy screen. */
    private static void bought(int user, int course) throws Exception {
        // 1000 matches the balance label payByBalance waits for; the course id is sent both as
        // courseid and as vipId.
        server.setBalance(user, 1000);
        Bundle data = new Bundle();
        data.putInt("courseid", course);
        data.putInt("vipId", course);
        payByBalance(open(BuyCourseActivity.class, data));
    }

    /** The id of the user's newest order, from the order list the app asks for. */
    private static int newestOrder(int user) throws Exception {
        // Posts to the order list with the saved token and start 1, then takes the first entry of
        // data.page as the newest order.
        String body = new OkHttpClient().newCall(new Request.Builder().url(ApiUrls.ORDER_LIST).header("miao-token", prefs().getData("token"))
                .post(new FormBody.Builder().add("userid", "" + user).add("start", "1").build()).build()).execute().body().string();
        return JSON.parseObject(body).getJSONObject("data").getJSONArray("page").getJSONObject(0).getIntValue("orderId");
    }

    /** The apply screen as FpglActivity starts it, with its two option grids loaded. */
    private static KaiFaPiaoActivity applyScreen(Bundle data) throws Exception {
        KaiFaPiaoActivity a = open(KaiFaPiaoActivity.class, data);
        // The apply screen loads both grids asynchronously: two invoice types and three content
        // options.
        waitUntil(() -> rows(a, R.id.gv_type_fapiao_acti).size() == 2 && rows(a, R.id.gv_content_fapiao_acti).size() == 3);
        return a;
    }

    /** Applies for an electronic invoice through the apply screen; company title when title is given. */
    private static void apply(String ids, String title, String tax) throws Exception {
        // ids may be several order ids joined by commas, as invoiceBills passes them.
        KaiFaPiaoActivity a = applyScreen(bundle("ids", ids, "price", "0"));
        // A null title keeps the default title type; a given one switches to the company option
        // and fills title and tax number.
        if (title != null) {
            a.findViewById(R.id.rb_gongsi_fapiao_acti).performClick();
            type(a, R.id.edt_fapiao_taitou_tehui_acti, title);
            type(a, R.id.edt_shuihao_tehui_acti, tax);
        }
        type(a, R.id.edt_fapiao_email_shoujian_acti, "cw@example.com");
        a.findViewById(R.id.submit).performClick();
        assertEquals(KaipiaoSuccessActivity.class.getName(), next(a).getComponent().getClassName());
    }

    private static int lastInvoiceId(String orderId) {
        // Orders applied for together share one invoiceId, as invoiceApply checks.
        return order(orderId).getJSONObject("invoiceApply").getIntValue("invoiceId");
    }

    @Test
    public void invoiceSelect() throws Exception {
        int user = loginAs("13913000001");
        // Course 101 (199.0) is bought after 104 (49.0) and is listed first, so row 0 is the 199.0
        // course.
        bought(user, 104);
        bought(user, 101);
        FpglActivity a = open(FpglActivity.class, null);
        waitUntil(() -> rows(a, R.id.swipe_target).size() == 2);
        assertEquals("初级会计实务精讲", rows(a, R.id.swipe_target).get(0).get(0));
        // Next stays disabled until at least one row is selected.
        assertFalse(a.findViewById(R.id.next).isEnabled());

        ListAdapter list = ((AdapterView<ListAdapter>) a.findViewById(R.id.swipe_target)).getAdapter();
        ((AdapterView<?>) a.findViewById(R.id.swipe_target)).performItemClick(list.getView(0, null, null), 0, 0);
        assertTrue(texts(a).contains("1项消费，共199.0元"));
        a.findViewById(R.id.next).performClick();
        Bundle extras = next(a).getBundleExtra("data");
        assertEquals("初级会计实务精讲", order(extras.getString("ids")).getString("name"));
        assertEquals("199.0", extras.getString("price"));

        // Check-all selects both rows: 199.0 + 49.0 = 248.0, and the next intent carries
        // isCheckAll true.
        a.findViewById(R.id.check_all).performClick();
        assertTrue(texts(a).contains("2项消费，共248.0元"));
        a.findViewById(R.id.next).performClick();
        extras = next(a).getBundleExtra("data");
        assertTrue(extras.getBoolean("isCheckAll"));
        assertEquals("248.0", extras.getString("price"));
    }

    @Test
    public void invoiceApply() throws Exception {
        int user = loginAs("13913000002");
        String first = paid(user, 101);
        // Courses 101 and 105 give 199.0 + 159.0 = 358.0, the total the apply screen shows.
        String second = paid(user, 105);
        FpglActivity list = open(FpglActivity.class, null);
        waitUntil(() -> rows(list, R.id.swipe_target).size() == 2);
        list.findViewById(R.id.check_all).performClick();
        list.findViewById(R.id.next).performClick();
        KaiFaPiaoActivity a = applyScreen(next(list).getBundleExtra("data"));
        assertTrue(texts(a).contains("358.0元"));

        a.findViewById(R.id.rb_gongsi_fapiao_acti).performClick();
        type(a, R.id.edt_fapiao_taitou_tehui_acti, "上海某某财务咨询有限公司");
        type(a, R.id.edt_shuihao_tehui_acti, "91310000123456789X");
        type(a, R.id.edt_fapiao_email_shoujian_acti, "cw@example.com");
        a.findViewById(R.id.submit).performClick();
        assertEquals(KaipiaoSuccessActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());

        JSONObject applied = order(first).getJSONObject("invoiceApply");
        // An electronic invoice is stored as type 19 (paper is 20 further down), and the company
        // title is stored as titleType 0.
        assertEquals(19, applied.getIntValue("type"));
        assertEquals("培训费", applied.getString("typeName"));
        assertEquals(0, applied.getIntValue("titleType"));
        assertEquals(applied.get("invoiceId"), order(second).getJSONObject("invoiceApply").get("invoiceId"));
        // the list behind reloads on the "invoice applied" event: nothing is left to invoice
        waitUntil(() -> texts(list).contains("亲,暂无可开票的订单~"));
    }

    @Test
    public void invoiceSubmitted() throws Exception {
        // Opened without data, the success screen needs no order; going home sends tuichu "yes",
        // and the history link also finishes this screen.
        KaipiaoSuccessActivity a = open(KaipiaoSuccessActivity.class, null);
        a.findViewById(R.id.go_back_home).performClick();
        Intent home = next(a);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("yes", home.getStringExtra("tuichu"));
        a.findViewById(R.id.kaipiao_his).performClick();
        assertEquals(KaiPiaoHisActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void invoiceHistory() throws Exception {
        int user = loginAs("13913000003");
        // Course 104 gives the 49.0 amount; a fresh application is listed with the in-progress
        // status.
        String order = paid(user, 104);
        apply(order, null, null);
        KaiPiaoHisActivity a = open(KaiPiaoHisActivity.class, null);
        waitUntil(() -> rows(a, R.id.swipe_target).size() == 1);
        List<String> row = rows(a, R.id.swipe_target).get(0);
        assertTrue(row.toString(), row.contains("49.0") && row.contains("受理中"));
        ((AdapterView<?>) a.findViewById(R.id.swipe_target)).performItemClick(null, 0, 0);
        Intent detail = next(a);
        assertEquals(KaiPiaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the invoice id as a String in its bundle, not an int.
        assertEquals("" + lastInvoiceId(order), detail.getBundleExtra("data").getString("id"));
    }

    @Test
    public void invoiceDetail() throws Exception {
        int user = loginAs("13913000004");
        String order = paid(user, 105);
        // Course 105 gives the 159.0 amount; the company title and tax number show up in the
        // detail.
        apply(order, "某某科技有限公司", "91440300MA5ABCDE1X");
        String id = "" + lastInvoiceId(order);
        KaiPiaoDetailActivity a = open(KaiPiaoDetailActivity.class, bundle("id", id));
        waitUntil(() -> texts(a).contains("159.0元"));
        assertTrue(texts(a).toString(), texts(a).containsAll(List.of("受理中", "电子发票", "公司", "某某科技有限公司",
                "91440300MA5ABCDE1X", "培训费", "cw@example.com")));
        a.findViewById(R.id.tv_fapiao_bill).performClick();
        Intent bills = next(a);
        assertEquals(FapiaoBillActivity.class.getName(), bills.getComponent().getClassName());
        assertEquals(id, bills.getBundleExtra("data").getString("id"));
    }

    @Test
    public void invoiceBills() throws Exception {
        int user = loginAs("13913000005");
        String first = paid(user, 101);
        String second = paid(user, 202);
        // Both orders (199.0 and 29.0) go into one application, so its bill list has two rows in
        // that order.
        apply(first + "," + second, null, null);
        FapiaoBillActivity a = open(FapiaoBillActivity.class, bundle("id", "" + lastInvoiceId(first)));
        waitUntil(() -> rows(a, R.id.swipe_target).size() == 2);
        List<List<String>> rows = rows(a, R.id.swipe_target);
        assertTrue(rows.toString(), rows.get(0).contains("初级会计实务精讲") && rows.get(0).contains("199.0"));
        assertTrue(rows.toString(), rows.get(1).contains("直播回放：金税四期下的税务风险") && rows.get(1).contains("29.0"));
    }

    @Test
    public void orderInvoiceView() throws Exception {
        int user = loginAs("13913000006");
        server.setBalance(user, 1000);
        NewOnlineBuyActivity buy = open(NewOnlineBuyActivity.class, null);
        // After this click the content grid is awaited with three options, and option 1 is picked
        // before paying by balance.
        buy.findViewById(R.id.yes).performClick();
        waitUntil(() -> rows(buy, R.id.gv_content_fapiao_acti).size() == 3);
        ((AdapterView<?>) buy.findViewById(R.id.gv_content_fapiao_acti)).performItemClick(null, 1, 1);
        type(buy, R.id.edt_fapiao_email_shoujian_acti, "cw@example.com");
        payByBalance(buy);

        Bundle data = new Bundle();
        data.putInt("orderid", newestOrder(user));
        OrderDetailActivity detail = open(OrderDetailActivity.class, data);
        // The order detail shows the invoice link only once the order has loaded.
        waitUntil(() -> detail.findViewById(R.id.tv_fapiao).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_fapiao).performClick();
        FaPiaoDetailActivity a = open(FaPiaoDetailActivity.class, next(detail).getBundleExtra("data"));
        // The chosen content option and the personal title submitted during the purchase appear in
        // the order's invoice view.
        assertTrue(texts(a).toString(), texts(a).containsAll(List.of("电子发票", "咨询服务费", "cw@example.com", "个人")));
    }

    @Test
    public void companyInfo() throws Exception {
        loginAs("13913000007");
        EnterpriseInformationActivity a = open(EnterpriseInformationActivity.class, null);
        waitUntil(() -> texts(a).containsAll(List.of("请填写与营业执照一致的企业信息", "企业信息审核通过后用于开具公司抬头的发票")));
        // Submit stays disabled until all four fields are valid; after the dialog's button the
        // screen finishes, and reopening shows the saved details with submit enabled.
        assertFalse(a.findViewById(R.id.tv_submit).isEnabled());
        type(a, R.id.edt_input_name, "某某财务咨询有限公司");
        type(a, R.id.edt_input_code, "91310000123456789X");
        type(a, R.id.edt_input_pname, "张三");
        type(a, R.id.edt_input_phone, "13800001111");
        a.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("提交成功，我们将在1-3个工作日内完成审核"));
        dialog.findViewById(R.id.tv_iknow).performClick();
        assertTrue(a.isFinishing());

        EnterpriseInformationActivity again = open(EnterpriseInformationActivity.class, null);
        waitUntil(() -> texts(again).contains("某某财务咨询有限公司"));
        assertTrue(texts(again).containsAll(List.of("91310000123456789X", "张三", "13800001111",
                "企业信息审核通过后用于开具公司抬头的发票")));
        assertTrue(again.findViewById(R.id.tv_submit).isEnabled());
    }

    // ---- input checks and error paths, per screen ----

    @Test
    public void selectScreenPagesEmptiesAndChecks() throws Exception {
        loginAs("13913000011");
        FpglActivity none = open(FpglActivity.class, null);
        // A user with no paid orders sees the empty text and no bottom bar.
        waitUntil(() -> texts(none).contains("亲,暂无可开票的订单~"));
        assertEquals(View.GONE, none.findViewById(R.id.bottom_layout).getVisibility());

        int user = loginAs("13913000012");
        // Twelve orders of course 104: the first page shows 10 and load-more brings the other 2,
        // so page select-all covers 12 × 49.0 = 588.0 and also checks check_all.
        for (int i = 0; i < 12; i++) {
            paid(user, 104);
        }
        FpglActivity a = open(FpglActivity.class, null);
        waitUntil(() -> rows(a, R.id.swipe_target).size() == 10);
        ((SwipeToLoadLayout) a.findViewById(R.id.swipe_layout)).setLoadingMore(true);
        waitUntil(() -> rows(a, R.id.swipe_target).size() == 12);
        a.findViewById(R.id.check_all_page).performClick();
        assertTrue(texts(a).contains("12项消费，共588.0元"));
        assertTrue(((CheckBox) a.findViewById(R.id.check_all)).isChecked());
        // A second click clears the selection, which disables next again.
        a.findViewById(R.id.check_all_page).performClick();
        assertFalse(a.findViewById(R.id.next).isEnabled());

        // An expired token makes the list request end in the login dialog.
        prefs().saveData("token", "expired");
        open(FpglActivity.class, null);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void applyScreenChecks() throws Exception {
        int user = loginAs("13913000013");
        String id = paid(user, 101);
        KaiFaPiaoActivity a = applyScreen(bundle("ids", id, "price", "199.0"));
        View submit = a.findViewById(R.id.submit);
        // Submit only needs a non-empty email to enable; the email format is checked on click.
        assertFalse(submit.isEnabled());
        type(a, R.id.edt_fapiao_email_shoujian_acti, "not-an-email");
        assertTrue(submit.isEnabled());
        a.findViewById(R.id.rb_gongsi_fapiao_acti).performClick();
        // The company option needs a title of at least 3 characters and a tax number of at least
        // 15: a 2-character title keeps submit disabled, 3 enables it.
        assertFalse(submit.isEnabled());
        type(a, R.id.edt_fapiao_taitou_tehui_acti, "某某");
        type(a, R.id.edt_shuihao_tehui_acti, "913100001234567");
        assertFalse(submit.isEnabled());
        type(a, R.id.edt_fapiao_taitou_tehui_acti, "某某某");
        assertTrue(submit.isEnabled());

        // Overlong input is cut at 50 title characters and 20 tax digits, each with its own toast.
        type(a, R.id.edt_fapiao_taitou_tehui_acti, "某".repeat(53));
        assertEquals(50, ((EditText) a.findViewById(R.id.edt_fapiao_taitou_tehui_acti)).length());
        assertEquals("发票抬头最多50个汉字~", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edt_shuihao_tehui_acti, "1".repeat(22));
        assertEquals(20, ((EditText) a.findViewById(R.id.edt_shuihao_tehui_acti)).length());
        assertEquals("纳税人识别号最多20位~", ShadowToast.getTextOfLatestToast());

        // An invalid email blocks the submit: a toast, no started screen and no invoiceApply on
        // the server.
        submit.performClick();
        assertEquals("电子邮箱地址有误~", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(order(id).get("invoiceApply"));

        ((AdapterView<?>) a.findViewById(R.id.gv_type_fapiao_acti)).performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_email_adress_fapiao_acti).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_zhizhi_adress_fapiao_acti).getVisibility());
        assertEquals("13913000013", ((EditText) a.findViewById(R.id.edt_fapiao_phone_shoujian_acti)).getText().toString());
        // a paper invoice is mailed to the address typed in
        type(a, R.id.edt_fapiao_name_shoujian_acti, "张三");
        type(a, R.id.edt_fapiao_diqu_shoujian_acti, "上海市浦东新区");
        type(a, R.id.edt_fapiao_adress_shoujian_acti, "世纪大道100号");
        type(a, R.id.edt_fapiao_email_shoujian_acti, "cw@example.com");
        submit.performClick();
        // The paper application is stored as type 20, with region and street joined without a
        // separator into the address.
        waitUntil(() -> order(id).get("invoiceApply") != null);
        JSONObject mailed = order(id).getJSONObject("invoiceApply");
        assertEquals(20, mailed.getIntValue("type"));
        assertEquals(List.of("张三", "13913000013", "上海市浦东新区世纪大道100号"),
                List.of("" + mailed.get("receiver"), "" + mailed.get("telephone"), "" + mailed.get("address")));
    }

    @Test
    public void historyScreenEmptyAndExpiredLogin() throws Exception {
        loginAs("13913000014");
        KaiPiaoHisActivity a = open(KaiPiaoHisActivity.class, null);
        // An empty history shows its no-data text; an expired token then brings up the login
        // dialog.
        waitUntil(() -> texts(a).contains("亲，暂无相关数据~"));
        prefs().saveData("token", "expired");
        open(KaiPiaoHisActivity.class, null);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void companyScreenChecks() throws Exception {
        loginAs("13913000015");
        EnterpriseInformationActivity a = open(EnterpriseInformationActivity.class, null);
        View submit = a.findViewById(R.id.tv_submit);
        // Each row holds a field id as text, a value just below that field's minimum and one that
        // meets it: name 3 characters, code 15, contact 2, phone 11 digits.
        String[][] fields = {{"" + R.id.edt_input_name, "某某", "某某某"}, {"" + R.id.edt_input_code, "1".repeat(14), "1".repeat(15)},
                {"" + R.id.edt_input_pname, "张", "张三"}, {"" + R.id.edt_input_phone, "1380000111", "13800001111"}};
        for (String[] f : fields) {
            type(a, Integer.parseInt(f[0]), f[2]);
        }
        assertTrue(submit.isEnabled());
        // Only one field at a time is made invalid, so a disabled submit is due to that field; the
        // invalid value is the failure message.
        for (String[] f : fields) {
            type(a, Integer.parseInt(f[0]), f[1]);
            assertFalse(f[1], submit.isEnabled());
            type(a, Integer.parseInt(f[0]), f[2]);
        }
        type(a, R.id.edt_input_name, "某".repeat(51));
        assertEquals(50, ((EditText) a.findViewById(R.id.edt_input_name)).length());
        assertEquals("企业名称最多50位~", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edt_input_code, "1".repeat(21));
        assertEquals(20, ((EditText) a.findViewById(R.id.edt_input_code)).length());
        assertEquals("纳税人识别号最多20位~", ShadowToast.getTextOfLatestToast());
        // The contact name is cut at 10 with no toast checked, and the cut values all stay valid,
        // so submit remains enabled.
        type(a, R.id.edt_input_pname, "张".repeat(11));
        assertEquals(10, ((EditText) a.findViewById(R.id.edt_input_pname)).length());
        assertTrue(submit.isEnabled());
    }
}
