/*
 * Tests the share-income features: the account summary, the invite QR code, choosing months and
 * submitting a withdrawal with an SMS code, withdrawal records, bank card selection and adding,
 * and the income list, filter and detail screens. Data is seeded either on the server through
 * ShareApi.addIncome or through api() posts with the session token. Screens are built under
 * Robolectric with their bundle under "data", and assertions run on the flattened texts of their
 * views. When one screen starts another, next() captures the Intent; where a result matters, the
 * target is built and its result is fed back with receiveResult. Income months are computed by
 * month() relative to the current date.
 */
package com.example.zyh.sxymiaocai.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.zyh.sxylibrary.base.BaseApplication;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.AppTestBase;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.stub.ShareApi;
import com.example.zyh.sxymiaocai.ui.activity.NewIncomeDetailActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share income, invite, withdrawals (months, SMS code, records) and bank cards. */
public class ShareJobsTest extends AppTestBase {

    private static <T extends Activity> ActivityController<T> build(Class<T> screen, Bundle data) {
        // The "data" extra is always put, null included, and the controller is returned so that
        // tests can pause and resume a screen to make it reload.
        return Robolectric.buildActivity(screen, new Intent(BaseApplication.appContext, screen).putExtra("data", data)).setup();
    }

    private static <T extends Activity> T open(Class<T> screen, Bundle data) {
        return build(screen, data).get();
    }

    private static Intent next(Activity a) throws Exception {
        // Peeks first and consumes only once a start has happened, so starts made after
        // asynchronous work are still caught.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Without a dialog the list is empty, so contains() checks fail instead of throwing.
        return d == null ? new ArrayList<>() : texts(d.getWindow().getDecorView());
    }

    private static List<List<String>> rows(Activity a, int listId) {
        ListAdapter adapter = ((AdapterView<ListAdapter>) a.findViewById(listId)).getAdapter();
        List<List<String>> rows = new ArrayList<>();
        // A null adapter gives no rows, and rows without any text are skipped, so indexes count
        // only rows that have text.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            List<String> row = texts(adapter.getView(i, null, null));
            if (!row.isEmpty()) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static void tapRow(Activity a, int listId, int position) {
        AdapterView<ListAdapter> list = (AdapterView<ListAdapter>) a.findViewById(listId);
        // As in the order tests, a fresh row view is passed with its position also used as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void toast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A call to the stand-in with the session's token, as the app's requests send it. */
    private static JSONObject api(String url, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        // try-with-resources closes the response once its body has been read.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url)
                .header("miao-token", prefs().getData("token")).post(form.build()).build()).execute()) {
            return JSON.parseObject(r.body().string());
        }
    }

    private static int income(int user, int type, int grade, String friend, String item, double price, double reward,
                              int monthsAgo) {
        // Returns the id of the new income, which later tests pass on as incomeId.
        return ShareApi.addIncome(server, user, type, grade, friend, item, price, reward, monthsAgo);
    }

    /** The month id (yyyyMM) of a month some months back. */
    private static int month(int monthsAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -monthsAgo);
        // Calendar.MONTH is zero-based, hence the +1. Going back 2 months from January gives MONTH
        // 10 of the previous year, so the id is (year−1)·100 + 11.
        return c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1;
    }

    /** Binds a card through the stand-in; returns its id. */
    private static int card(int bankId, String number) throws Exception {
        api(ApiUrls.ADD_BANK_CARD, "bankId", "" + bankId, "cardholder", "张三", "idcard", "110101199001011234",
                "bankName", "北京分行", "bankCard", number);
        // The last card in the list is taken as the card just bound.
        List<JSONObject> cards = api(ApiUrls.BANK_CARD_LIST).getJSONArray("data").toJavaList(JSONObject.class);
        return cards.get(cards.size() - 1).getIntValue("id");
    }

    private static JSONObject withdraw(String phone, int cardId, int month) throws Exception {
        // The code is requested first so that lastSmsCode has a value for this phone; incomeIds
        // carries the yyyyMM month id.
        api(ApiUrls.TIXIAN_CODE, "mobile", phone);
        return api(ApiUrls.APPLY_TIXIAN, "incomeIds", "" + month, "bankId", "" + cardId, "mobile", phone,
                "verifyCode", server.lastSmsCode(phone));
    }

    /** Runs the month selection with everything ticked and returns the intent of the submit screen. */
    private static Intent selectAll() throws Exception {
        TixianActivity t = open(TixianActivity.class, null);
        // next_tip becomes enabled only once the screen has loaded a card and the months.
        waitUntil(() -> t.findViewById(R.id.next_tip).isEnabled());
        t.findViewById(R.id.next_tip).performClick();
        return next(t);
    }

    @Test
    public void shareAccount() throws Exception {
        int user = loginAs("13916000001");
        // The incomes are 19.9 from two months back, 5 from one month back and 15 this month. The
        // total is 39.90, 19.9 + 5 = 24.90 can be withdrawn, and the current month's 15.00 is
        // still to be settled.
        income(user, 2, 1, "13816000001", "初级会计实务精讲", 199, 19.9, 2);
        income(user, 1, 1, "13816000002", "", 0, 5, 1);
        income(user, 3, 2, "13816000003", "会员年卡", 300, 15, 0);
        ShareMoneyMainActivity a = open(ShareMoneyMainActivity.class, null);
        waitUntil(() -> texts(a).contains("39.90"));
        List<String> t = texts(a);
        // The withdrawable amount sits two text views after its label.
        assertEquals("24.90", t.get(t.indexOf("可提现金额(元)") + 2));
        assertEquals(Arrays.asList("39.90", "总收益(元)", "0.00", "已提现(元)", "15.00", "待结算(元)"),
                t.subList(t.indexOf("39.90"), t.indexOf("待结算(元)") + 1));

        a.findViewById(R.id.presentation).performClick();
        assertTrue(dialogTexts().contains("规则说明"));
        assertTrue(dialogTexts().get(1).startsWith("1. 好友通过你的分享注册"));

        // Buttons and target screens are paired by index.
        int[] buttons = {R.id.shenqing_tixian, R.id.share_money, R.id.tv_tixian_jilu, R.id.tv_card_manager, R.id.tv_shouyi_xiangqing};
        Class<?>[] screens = {TixianActivity.class, SharePageActivity.class, WithDrawRecordActivity.class,
                SelectCardActivity.class, DetailsOfIncomeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(a).getComponent().getClassName());
        }
    }

    @Test
    public void shareAccountTokenExpired() throws Exception {
        loginAs("13916000002");
        prefs().saveData("token", "expired");
        open(ShareMoneyMainActivity.class, null);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void shareInvite() throws Exception {
        int user = loginAs("13916000003");
        // The cached QR file is deleted first so that the wait sees a newly written file.
        File qr = new File(SXYApplication.miaoCaiDir, user + "qrImage.png");
        qr.delete();
        SharePageActivity a = open(SharePageActivity.class, null);
        waitUntil(() -> qr.length() > 0);
        Bitmap b = BitmapFactory.decodeFile(qr.getPath());
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // ZXing decodes the saved image, and the result must be the invite url with the server's
        // share code.
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        assertEquals(ApiUrls.HOST + "h5/invite.html?code=" + api(ApiUrls.SHARE_CODE_URL).getString("data"), url);

        waitUntil(() -> ((ImageView) a.findViewById(R.id.imgv_code)).getDrawable() != null);
        a.findViewById(R.id.share_wechat).performClick();
        // The WeChat share button only ends in the share-failed toast here.
        toast("微信好友分享失败");
    }

    @Test
    public void withdrawSelect() throws Exception {
        int user = loginAs("13916000004");
        income(user, 2, 1, "13816000004", "经济法基础入门", 1200, 120, 2);
        income(user, 1, 1, "13816000005", "", 0, 30.5, 1);
        income(user, 1, 1, "13816000006", "", 0, 10, 0);
        card(1, "6222020200112233445");
        TixianActivity a = open(TixianActivity.class, null);
        // The current month's 10 is not listed: two months add up to 120 + 30.5 = 150.50. The card
        // number is shown masked down to its last four digits.
        waitUntil(() -> texts(a).contains("2个月, ¥150.50") && texts(a).contains("中国工商银行"));
        assertTrue(texts(a).contains("**** **** **** **** 3445"));
        // Months are listed oldest first: row 0 is 120.00 and row 1 is 30.50.
        assertEquals(Arrays.asList("120.00", "30.50"), Arrays.asList(rows(a, R.id.lv_month).get(0).get(1),
                rows(a, R.id.lv_month).get(1).get(1)));

        // Unticking row 1 leaves one month at 120.00 and clears select-all.
        tapRow(a, R.id.lv_month, 1);
        assertTrue(texts(a).contains("1个月, ¥120.00"));
        assertFalse(((CheckBox) a.findViewById(R.id.cb_select_all)).isChecked());
        a.findViewById(R.id.next_tip).performClick();
        Intent submit = next(a);
        assertEquals(StartTiXianActivity.class.getName(), submit.getComponent().getClassName());
        Bundle extras = submit.getBundleExtra("data");
        // The submit screen receives the total, the ticked month ids and the chosen card with its
        // full number.
        assertEquals(120.0, extras.getDouble("totalmoney"), 0.001);
        assertEquals(Arrays.asList(month(2)), extras.getIntegerArrayList("checkids"));
        assertEquals("6222020200112233445", ((GetCheckedBankEntity.DataBean) extras.getSerializable("cardinfo")).getBankCard());
    }

    @Test
    public void withdrawSelectChecks() throws Exception {
        String phone = "13916000005";
        int user = loginAs(phone);
        // Months three, two and one back hold 70, 150 and 60, which add up to 280.00.
        income(user, 1, 1, "13816000007", "", 0, 70, 3);
        income(user, 1, 1, "13816000008", "", 0, 150, 2);
        income(user, 1, 1, "13816000009", "", 0, 60, 1);
        ActivityController<TixianActivity> c = build(TixianActivity.class, null);
        TixianActivity a = c.get();
        waitUntil(() -> texts(a).contains("点击添加银行卡") && texts(a).contains("3个月, ¥280.00"));
        // Without a card, next_tip stays disabled and the card area leads to AddCardActivity.
        assertFalse(a.findViewById(R.id.next_tip).isEnabled());
        a.findViewById(R.id.card_info_layout).performClick();
        assertEquals(AddCardActivity.class.getName(), next(a).getComponent().getClassName());

        int cardId = card(1, "6222020200112233446");
        // Pausing and resuming makes the screen reload and pick up the card just bound.
        c.pause().resume();
        waitUntil(() -> a.findViewById(R.id.next_tip).isEnabled());
        // Unticking 70 and 150 leaves 60, which is under the minimum named in the toast.
        tapRow(a, R.id.lv_month, 0);
        tapRow(a, R.id.lv_month, 1);
        a.findViewById(R.id.next_tip).performClick();
        toast("亲，最低提现金额为100.0哦~");

        // Once the 150 month is withdrawn on the server, 70 + 60 = 130 remain over two months, and
        // a further request is refused while the first one is pending.
        assertEquals("true", withdraw(phone, cardId, month(2)).getString("result"));
        c.pause().resume();
        waitUntil(() -> texts(a).contains("2个月, ¥130.00"));
        a.findViewById(R.id.next_tip).performClick();
        toast("您有一笔提现正在受理中，请耐心等待");
    }

    @Test
    public void withdrawSubmit() throws Exception {
        String phone = "13916000006";
        int user = loginAs(phone);
        income(user, 5, 1, "13816000010", "", 500, 120, 2);
        card(1, "6222020200112233447");
        StartTiXianActivity a = Robolectric.buildActivity(StartTiXianActivity.class, selectAll()).setup().get();
        // The screen shows the bank, the masked card number, the amount, and the phone with its
        // middle digits masked.
        assertTrue(texts(a).containsAll(Arrays.asList("中国工商银行", "**** **** **** **** 3447", "120.00", "139*****006")));

        a.findViewById(R.id.get_code).performClick();
        toast("验证码已发送，请注意查收");
        type(a, R.id.edt_code, server.lastSmsCode(phone));
        a.findViewById(R.id.bt_tixian).performClick();
        waitUntil(() -> dialogTexts().contains("提现申请已提交"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(a.isFinishing());
        JSONObject account = api(ApiUrls.SHARE_ACCOUNT_INFO).getJSONObject("data");
        // After submitting, the 120 moves from ready to already withdrawn on the server.
        assertEquals(120.0, account.getDoubleValue("alreadyWithdraw"), 0.001);
        assertEquals(0.0, account.getDoubleValue("readyWithdraw"), 0.001);
    }

    @Test
    public void withdrawSubmitChecks() throws Exception {
        String phone = "13916000007";
        int user = loginAs(phone);
        income(user, 5, 1, "13816000011", "", 500, 120, 2);
        card(1, "6222020200112233448");
        Intent intent = selectAll();
        StartTiXianActivity a = Robolectric.buildActivity(StartTiXianActivity.class, intent).setup().get();
        // An empty code and then a code that was never sent are each refused with their own toast
        // before a real code goes through.
        a.findViewById(R.id.bt_tixian).performClick();
        toast("验证码不可为空!");
        type(a, R.id.edt_code, "12345a");
        a.findViewById(R.id.bt_tixian).performClick();
        toast("验证码错误或已过期");

        a.findViewById(R.id.get_code).performClick();
        toast("验证码已发送，请注意查收");
        type(a, R.id.edt_code, server.lastSmsCode(phone));
        a.findViewById(R.id.bt_tixian).performClick();
        waitUntil(() -> dialogTexts().contains("提现申请已提交"));

        // A second screen built from the same intent and given a valid code must get the
        // pending-withdrawal dialog, and confirming it closes the screen.
        StartTiXianActivity again = Robolectric.buildActivity(StartTiXianActivity.class, intent).setup().get();
        again.findViewById(R.id.get_code).performClick();
        waitUntil(() -> server.lastSmsCode(phone) != null);
        type(again, R.id.edt_code, server.lastSmsCode(phone));
        again.findViewById(R.id.bt_tixian).performClick();
        waitUntil(() -> dialogTexts().contains("您有一笔提现正在受理中，请耐心等待"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void withdrawRecords() throws Exception {
        String phone = "13916000008";
        int user = loginAs(phone);
        WithDrawRecordActivity empty = open(WithDrawRecordActivity.class, null);
        // With no withdrawals yet, the no_record view is shown.
        waitUntil(() -> empty.findViewById(R.id.no_record).getVisibility() == View.VISIBLE);

        income(user, 2, 1, "13816000012", "初级会计实务精讲", 1990, 199, 1);
        withdraw(phone, card(3, "6225880112233449"), month(1));
        WithDrawRecordActivity a = open(WithDrawRecordActivity.class, null);
        waitUntil(() -> rows(a, R.id.swipe_target).size() == 1);
        List<String> row = rows(a, R.id.swipe_target).get(0);
        // A record row starts with the bank name, the masked card number and the amount; its
        // status is at index 4.
        assertEquals(Arrays.asList("招商银行", "**** **** **** **** 3449", "¥199.00"), row.subList(0, 3));
        assertEquals("受理中", row.get(4));
    }

    @Test
    public void cardManage() throws Exception {
        loginAs("13916000009");
        card(1, "6222020200112233450");
        int second = card(3, "6225880112233451");
        SelectCardActivity a = open(SelectCardActivity.class, null);
        waitUntil(() -> rows(a, R.id.lv_bank_card).size() == 2);
        assertEquals(Arrays.asList("中国工商银行", "**** **** **** **** 3450"), rows(a, R.id.lv_bank_card).get(0));
        ListAdapter cards = ((AdapterView<ListAdapter>) a.findViewById(R.id.lv_bank_card)).getAdapter();
        // The first bound card is listed first and comes checked.
        assertTrue(((CheckBox) cards.getView(0, null, null).findViewById(R.id.cb_checked_bank_card)).isChecked());
        // Tapping the second card makes it the checked card on the server and closes the screen.
        tapRow(a, R.id.lv_bank_card, 1);
        waitUntil(a::isFinishing);
        assertEquals(second, api(ApiUrls.checkedBankUrl).getJSONObject("data").getIntValue("id"));

        SelectCardActivity b = open(SelectCardActivity.class, null);
        waitUntil(() -> rows(b, R.id.lv_bank_card).size() == 2);
        AdapterView<?> list = (AdapterView<?>) b.findViewById(R.id.lv_bank_card);
        // The long click is sent to the listener directly with a null view; confirming deletes
        // card 0, so only the second bank remains both on the screen and on the server.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertTrue(dialogTexts().toString().contains("是否删除?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitUntil(() -> rows(b, R.id.lv_bank_card).size() == 1);
        assertEquals("招商银行", rows(b, R.id.lv_bank_card).get(0).get(0));
        assertEquals(1, api(ApiUrls.BANK_CARD_LIST).getJSONArray("data").size());
        b.findViewById(R.id.add_layout).performClick();
        assertEquals(AddCardActivity.class.getName(), next(b).getComponent().getClassName());
    }

    /** Picks a bank on the bank screen the add-card screen starts, and hands its result back. */
    private static void pickBank(ActivityController<AddCardActivity> c, int position) throws Exception {
        c.get().findViewById(R.id.tv_check_bank).performClick();
        Intent start = next(c.get());
        CheckBankActivity banks = Robolectric.buildActivity(CheckBankActivity.class, start).setup().get();
        // The bank screen lists three banks, and tapping one finishes it with a result.
        waitUntil(() -> rows(banks, R.id.lv_bank).size() == 3);
        tapRow(banks, R.id.lv_bank, position);
        assertTrue(banks.isFinishing());
        // Without a launcher, the bank screen's result code and intent are handed to the add
        // screen against the request that started it.
        shadowOf(c.get()).receiveResult(start, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
    }

    @Test
    public void cardAdd() throws Exception {
        loginAs("13916000010");
        ActivityController<AddCardActivity> c = build(AddCardActivity.class, null);
        AddCardActivity a = c.get();
        pickBank(c, 2);
        assertEquals("招商银行", ((TextView) a.findViewById(R.id.tv_check_bank)).getText().toString());

        // complete stays disabled until the terms screen returns its agree result and the
        // agreement box is ticked.
        assertFalse(a.findViewById(R.id.complete).isEnabled());
        a.findViewById(R.id.argreement).performClick();
        Intent start = next(a);
        CardArgeementActivity terms = Robolectric.buildActivity(CardArgeementActivity.class, start).setup().get();
        waitUntil(() -> texts(terms.findViewById(R.id.tv_xieyi)).get(0).startsWith("银行卡绑定及解绑服务协定：绑定的"));
        terms.findViewById(R.id.agree).performClick();
        shadowOf(a).receiveResult(start, shadowOf(terms).getResultCode(), null);
        assertTrue(((CheckBox) a.findViewById(R.id.cb_argreement)).isChecked());
        assertTrue(a.findViewById(R.id.complete).isEnabled());

        type(a, R.id.edt_name, "李四");
        type(a, R.id.edt_id_number, "11010119900101123X");
        type(a, R.id.edt_branch, "上海分行");
        // The number is typed with spaces and stored without them, and the new card becomes the
        // checked card.
        type(a, R.id.edt_card_number, "6225 8801 1223 3452");
        a.findViewById(R.id.complete).performClick();
        waitUntil(a::isFinishing);
        JSONObject card = api(ApiUrls.checkedBankUrl).getJSONObject("data");
        assertEquals(Arrays.asList("招商银行", "上海分行", "6225880112233452", "李四", "11010119900101123X"),
                Arrays.asList(card.getString("bank"), card.getString("bankName"), card.getString("bankCard"),
                        card.getString("cardholder"), card.getString("idcard")));
    }

    @Test
    public void cardAddChecks() throws Exception {
        loginAs("13916000011");
        card(2, "6217000011223344");
        ActivityController<AddCardActivity> c = build(AddCardActivity.class, null);
        AddCardActivity a = c.get();
        // The agreement is ticked directly, so only the field checks remain.
        a.findViewById(R.id.cb_argreement).performClick();
        String[][] steps = {{"edt_name", "", "持卡人姓名不能为空!"}, {"edt_name", "王", "姓名输入有误!"},
                {"edt_name", "王五", "身份证号不能为空!"}, {"edt_id_number", "1101011990", "身份证号输入有误!"},
                {"edt_id_number", "110101199001011234", "选择银行不能为空!"}};
        // Each step sets one field, looked up by resource name, and submits; the toast names the
        // first failing check. The checks run in this order: empty name, one-character name, empty
        // ID, short ID, no bank. After that come the branch and the card number.
        for (String[] s : steps) {
            type(a, a.getResources().getIdentifier(s[0], "id", a.getPackageName()), s[1]);
            a.findViewById(R.id.complete).performClick();
            assertEquals(s[2], ShadowToast.getTextOfLatestToast());
        }
        pickBank(c, 1);
        a.findViewById(R.id.complete).performClick();
        assertEquals("开户支行不能为空!", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edt_branch, "广州分行");
        a.findViewById(R.id.complete).performClick();
        assertEquals("银行卡号不能为空!", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edt_card_number, "6217000011223344");
        a.findViewById(R.id.complete).performClick();
        // The number already bound at the start is refused, and the screen stays open.
        toast("该银行卡已绑定");
        assertFalse(a.isFinishing());
    }

    @Test
    public void incomeList() throws Exception {
        int user = loginAs("13916000012");
        int first = income(user, 2, 1, "13816000013", "经济法基础入门", 99, 9.9, 1);
        for (int i = 0; i < 11; i++) {
            // Eleven invite incomes this month follow the course income from one month back.
            income(user, 1, 2, "138160001" + (20 + i), "", 0, 2, 0);
        }
        DetailsOfIncomeActivity a = open(DetailsOfIncomeActivity.class, null);
        // The first page holds 10 rows, newest first. Loading more brings the total to 12, with
        // the course income last.
        waitUntil(() -> rows(a, R.id.swipe_target).size() == 10);
        assertEquals(Arrays.asList("用户0130", "+¥", "2.00", "138*****130", "邀请奖励"), rows(a, R.id.swipe_target).get(0).subList(0, 5));
        ((SwipeToLoadLayout) a.findViewById(R.id.swipe_layout)).setLoadingMore(true);
        waitUntil(() -> rows(a, R.id.swipe_target).size() == 12);
        List<String> last = rows(a, R.id.swipe_target).get(11);
        assertEquals(Arrays.asList("用户0013", "9.90", "课程收益", "一级好友"),
                Arrays.asList(last.get(0), last.get(2), last.get(4), last.get(6)));

        tapRow(a, R.id.swipe_target, 11);
        Intent detail = next(a);
        assertEquals(NewIncomeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A tapped row passes its income id and type in the "data" bundle.
        assertEquals(first, detail.getBundleExtra("data").getInt("incomeId"));
        assertEquals(2, detail.getBundleExtra("data").getInt("type"));
    }

    @Test
    public void incomeListChecks() throws Exception {
        loginAs("13916000013");
        DetailsOfIncomeActivity a = open(DetailsOfIncomeActivity.class, null);
        waitUntil(() -> texts(a).contains("亲,暂无相关收益哦~"));
        // The expired token makes the refresh answer as expired, which must open a LoginDialog.
        prefs().saveData("token", "expired");
        ((SwipeToLoadLayout) a.findViewById(R.id.swipe_layout)).setRefreshing(true);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void incomeFilter() throws Exception {
        int user = loginAs("13916000014");
        income(user, 2, 1, "13816000040", "初级会计实务精讲", 199, 19.9, 1);
        income(user, 2, 2, "13816000041", "初级会计实务精讲", 199, 9.95, 1);
        income(user, 3, 2, "13816000042", "会员年卡", 300, 15, 0);
        income(user, 1, 1, "13816000043", "", 0, 5, 0);
        DetailsOfIncomeActivity a = open(DetailsOfIncomeActivity.class, null);
        // The filter button is only waited on together with the four rows.
        waitUntil(() -> rows(a, R.id.swipe_target).size() == 4 && a.findViewById(R.id.shaixuan).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.shaixuan).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        AdapterView<ListAdapter> types = (AdapterView<ListAdapter>) popup.getContentView().findViewById(R.id.lv_type);
        // Tag 1 is picked in both the income-type row and the friend-level row.
        for (int row = 0; row < 2; row++) {
            View item = types.getAdapter().getView(row, null, types);
            ViewGroup tags = (ViewGroup) item.findViewById(R.id.flow_layout_tag);
            assertEquals(row == 0 ? "收益类型:" : "好友级别:", texts(item).get(0));
            tags.getChildAt(1).performClick();
        }
        popup.getContentView().findViewById(R.id.complete).performClick();
        waitUntil(() -> rows(a, R.id.swipe_target).size() == 1);
        // Course income from a second-level friend leaves only the 9.95 row, and both chosen tags
        // appear in tagflow_layout.
        assertEquals("9.95", rows(a, R.id.swipe_target).get(0).get(2));
        assertEquals(Arrays.asList("课程收益", "二级好友"), texts(a.findViewById(R.id.tagflow_layout)));

        ((ViewGroup) a.findViewById(R.id.tagflow_layout)).getChildAt(0).findViewById(R.id.imgv_cancle).performClick();
        // Removing the type tag keeps only the level filter, which matches the 9.95 and 15
        // incomes.
        waitUntil(() -> rows(a, R.id.swipe_target).size() == 2);
        assertEquals(Arrays.asList("二级好友"), texts(a.findViewById(R.id.tagflow_layout)));
    }

    @Test
    public void incomeDetail() throws Exception {
        int user = loginAs("13916000015");
        Bundle b = new Bundle();
        b.putInt("incomeId", income(user, 2, 1, "13816000050", "初级会计实务精讲", 199, 19.9, 1));
        b.putInt("type", 2);
        NewIncomeDetailActivity a = open(NewIncomeDetailActivity.class, b);
        waitUntil(() -> texts(a).contains("19.90"));
        // The ratio row shows 19.9 / 199 = 10%.
        assertEquals(Arrays.asList(Arrays.asList("收益类型", "课程收益"), Arrays.asList("好友", "用户0050（一级好友）"),
                Arrays.asList("项目", "初级会计实务精讲"), Arrays.asList("订单金额", "¥199.00"), Arrays.asList("收益比例", "10%")),
                rows(a, R.id.lv_income_details).subList(0, 5));
    }

    @Test
    public void incomeDetailOrphan() throws Exception {
        int user = loginAs("13916000016");
        Bundle b = new Bundle();
        b.putInt("incomeId", income(user, 3, 2, "13816000060", "会员年卡", 300, 15, 1));
        b.putInt("type", 3);
        IncomeDetailActivity a = open(IncomeDetailActivity.class, b);
        waitUntil(() -> texts(a).contains("15.00"));
        // This screen shows 15 / 300 = 5% and hides the course-name layout for a membership
        // income.
        assertTrue(texts(a).containsAll(Arrays.asList("会员收益", "¥300.00", "5%", "会员收益：会员年卡")));
        assertEquals(View.GONE, a.findViewById(R.id.layout_course_name).getVisibility());
    }
}
