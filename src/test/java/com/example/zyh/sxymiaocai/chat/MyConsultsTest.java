/*
 * Robolectric tests for the my-consultations list, its search, the question detail, the refusal
 * reason, the chat record and the unagree-reason screen, fed by questions made on the test server
 * through ChatApi. rowsOf waits until a list holds an exact number of rows, and row finds a row by
 * its title text, so a test can click the buttons inside one row. The per-button tests share
 * rowOf, which stores the new question id in qid and the opened list screen in my; each test reads
 * both fields after the call. Assertions check the extras of the started Intent and the question's
 * stored qStatus.
 */
package com.example.zyh.sxymiaocai.chat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.stub.ChatApi;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ExpertDetailActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.FileActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.MyZiXunActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.MyZixunDetailActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.MyZixunSearchActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.PayConsultActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.PingjiaFinishChatActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.QDetailActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.QuestionActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ReasonUnagreeEndActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.RefusedReasonActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ZixunActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My consultations: the list with its filters and search, what each row's buttons open, a question's detail,
 * the refusal reason and the chat record.
 */
public class MyConsultsTest extends ChatTestBase {

    /** The list's rows, once loaded. */
    static ListView rowsOf(android.app.Activity screen, int count) throws Exception {
        ListView list = screen.findViewById(R.id.swipe_target);
        // Waiting for an exact count also covers zero, which the empty search uses.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /** The row of the question with this title. */
    static View row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each position gets a freshly bound view with no convert view, so clicks on it go to
            // the listeners the adapter set on that view.
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(title)) {
                return row;
            }
        }
        // Failing here names the missing title instead of returning null.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void myConsultsListsEveryQuestionAndFiltersThem() throws Exception {
        login("13915100001");
        // Three questions in three states, going by the status texts asserted below: one awaiting
        // payment, one queued and one ended.
        ask("待付款的问题", 101, 601);
        ask("排队的问题", 201);
        ChatApi.end(server, userId, ongoing("已结束的问题", 603));
        MyZiXunActivity my = open(MyZiXunActivity.class, new Intent());
        ListView list = rowsOf(my, 3);
        List<List<String>> rows = rows(list);
        // The question made last is row 0 and the one made first is row 2, so the rows come newest
        // first.
        assertTrue(rows.get(0).containsAll(Arrays.asList("郑雪", "已结束", "已结束的问题", "去评价")));
        assertTrue(rows.get(1).containsAll(Arrays.asList("排队中", "排队的问题", "取消咨询")));
        assertTrue(rows.get(2).containsAll(Arrays.asList("孙立", "待支付", "待付款的问题", "¥99.00", "去支付", "修改咨询")));

        // The status filter opens a popup; choosing queued leaves one row and relabels the filter.
        my.findViewById(R.id.ll_status_zixun_acti).performClick();
        popup().findViewById(R.id.tv_queuing_zixun_pop).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertTrue(rows(list).get(0).contains("排队的问题"));
        assertEquals("排队中", ((TextView) my.findViewById(R.id.tv_status_zixun_acti)).getText().toString());

        // queued tax questions: none
        my.findViewById(R.id.ll_fenlei_zixun_acti).performClick();
        ListView types = popup().findViewById(R.id.lv_leixing_zixun_pop);
        waitUntil(() -> types.getAdapter() != null);
        // Type position 1 is checked by its label before it is picked; together with the queued
        // filter it leaves no rows.
        assertEquals("税务问题", texts(types.getAdapter().getView(1, null, types)).get(0));
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        waitUntil(() -> list.getAdapter().getCount() == 0);
        // With no rows the screen shows the empty-result text in the no-network view.
        assertEquals("亲，暂时没有相关的咨询哦!", ((TextView) my.findViewById(R.id.tv_no_net_zixun_acti)).getText().toString());

        // Back from this list goes to MainActivity and finishes the list.
        my.findViewById(R.id.imgv_back_title_layout).performClick();
        next(my, MainActivity.class);
        assertTrue(my.isFinishing());
    }

    @Test
    public void toBeRatedFromTheConsultTabShowsEndedUnratedOnes() throws Exception {
        login("13915100002");
        ask("排队的问题", 201);
        ChatApi.end(server, userId, ongoing("已结束的问题", 603));
        Bundle toRate = new Bundle();
        // parameter 5 opens the list already filtered to ended, unrated questions, so only one of
        // the two shows and the filter reads to-be-rated.
        toRate.putInt("parameter", 5);
        MyZiXunActivity my = open(MyZiXunActivity.class, withData(toRate));
        ListView list = rowsOf(my, 1);
        assertTrue(rows(list).get(0).containsAll(Arrays.asList("已结束的问题", "去评价")));
        assertEquals("待评价", ((TextView) my.findViewById(R.id.tv_status_zixun_acti)).getText().toString());
    }

    @Test
    public void ongoingAndEndedRowsOpenTheChatQueuedOnesTheDetail() throws Exception {
        login("13915100003");
        int queued = ask("排队的问题", 201);
        ChatApi.end(server, userId, ongoing("已结束的问题", 603));
        ongoing("进行中的问题", 602);
        MyZiXunActivity my = open(MyZiXunActivity.class, new Intent());
        ListView list = rowsOf(my, 3);

        // layout_center is the row body; where it leads depends on the question's state.
        row(list, "进行中的问题").findViewById(R.id.layout_center).performClick();
        Intent chat = next(my, ZixunActivity.class);
        // The chat is addressed by a user id built from the expert id.
        assertEquals("teacher602", chat.getStringExtra("userId"));
        assertEquals("进行中的问题", chat.getStringExtra("question"));
        assertFalse(chat.getBooleanExtra("isover", false));
        row(list, "已结束的问题").findViewById(R.id.layout_center).performClick();
        chat = next(my, ZixunActivity.class);
        // An ended question opens the chat flagged as over and not yet rated.
        assertTrue(chat.getBooleanExtra("isover", false));
        assertFalse(chat.getBooleanExtra("ispingjia", true));
        row(list, "排队的问题").findViewById(R.id.layout_center).performClick();
        Intent detail = next(my, QDetailActivity.class);
        assertEquals(queued, detail.getIntExtra("qid", -1));
        // 2 is the queued state, the same qStatus that queuedRowIsCancelledAfterConfirming reads
        // before cancelling.
        assertEquals(2, detail.getIntExtra("status", -1));
    }

    /** Logs in, lets setup make the questions, opens my consultations and returns the row of the one titled so. */
    View rowOf(String phone, String title, int count, Setup setup) throws Exception {
        login(phone);
        // qid and my are kept in fields so the calling test can compare the next Intent with them
        // after its click.
        qid = setup.make();
        my = open(MyZiXunActivity.class, new Intent());
        return row(rowsOf(my, count), title);
    }

    /**
     * Lets a test pass a lambda or method reference that creates its question and may throw a
     * checked exception, which a plain Supplier cannot.
     */
    interface Setup {
        int make() throws Exception;
    }

    /**
     * Set by rowOf and read by the per-row tests after it returns.
     */
    MyZiXunActivity my;
    int qid;

    /**
     * Makes a question with expert 603 and ends it, for the tests on an ended row.
     */
    int ended() throws Exception {
        int id = ongoing("已结束的问题", 603);
        ChatApi.end(server, userId, id);
        return id;
    }

    @Test
    public void unpaidRowGoesToPay() throws Exception {
        rowOf("13915100004", "待付款的问题", 1, () -> ask("待付款的问题", 101, 601)).findViewById(R.id.tv_go_pay_consult).performClick();
        // The pay screen reads the id under qId inside the data bundle.
        assertEquals(qid, next(my, PayConsultActivity.class).getBundleExtra("data").getInt("qId"));
    }

    @Test
    public void unpaidRowIsModified() throws Exception {
        rowOf("13915100005", "待付款的问题", 1, () -> ask("待付款的问题", 101, 601)).findViewById(R.id.modify_consult).performClick();
        Intent modify = next(my, QuestionActivity.class);
        assertEquals(qid, modify.getIntExtra("qid", -1));
        // The price arrives as the double 99.0, the amount the list shows as ¥99.00.
        assertEquals(99.0, modify.getDoubleExtra("serverPrice", 0), 0);
        // serviceId is the third argument given to ask for the unpaid question.
        assertEquals(601, modify.getIntExtra("serviceId", -1));
    }

    @Test
    public void endedRowIsRated() throws Exception {
        // The rate button sends the expert and question ids as strings, the shape
        // FeedbackTest.rating builds.
        rowOf("13915100006", "已结束的问题", 1, this::ended).findViewById(R.id.go_evaluate).performClick();
        Intent rate = next(my, PingjiaFinishChatActivity.class);
        assertEquals("603", rate.getStringExtra("spId"));
        assertEquals(String.valueOf(qid), rate.getStringExtra("qesId"));
    }

    @Test
    public void rowAsksAgain() throws Exception {
        rowOf("13915100007", "已结束的问题", 1, this::ended).findViewById(R.id.start_new_consult).performClick();
        // Asking again passes the old question's id as the qid extra.
        assertEquals(qid, next(my, QuestionActivity.class).getIntExtra("qid", -1));
    }

    @Test
    public void rowOpensTheExpert() throws Exception {
        rowOf("13915100008", "已结束的问题", 1, this::ended).findViewById(R.id.layout_top).performClick();
        // The row's top part opens the expert, whose id travels as an int in the data bundle.
        assertEquals(603, next(my, ExpertDetailActivity.class).getBundleExtra("data").getInt("expertid"));
    }

    @Test
    public void queuedRowIsCancelledAfterConfirming() throws Exception {
        View row = rowOf("13915100009", "排队的问题", 1, () -> ask("排队的问题", 201));
        row.findViewById(R.id.cancle).performClick();
        // The dialog's cancel button has the same id, cancle, as the row's button; pressing it
        // leaves qStatus at 2.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.cancle).performClick();
        assertEquals(2, ChatApi.questionOf(server, userId, qid).getIntValue("qStatus"));
        row.findViewById(R.id.cancle).performClick();
        // Confirming cancels: the row text changes and qStatus becomes 4.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        ListView list = my.findViewById(R.id.swipe_target);
        waitUntil(() -> rows(list).get(0).contains("已取消"));
        assertEquals(4, ChatApi.questionOf(server, userId, qid).getIntValue("qStatus"));
    }

    @Test
    public void refusedRowShowsTheReason() throws Exception {
        View row = rowOf("13915100010", "被拒绝的问题", 1, () -> {
            int id = ask("被拒绝的问题", 201);
            // The refusal is made on the server before the list opens, with the reason text that
            // the reason screen must then show.
            ChatApi.refuse(server, userId, id, "问题超出本人服务范围");
            return id;
        });
        assertEquals("已拒绝", ((TextView) row.findViewById(R.id.tv_status_zixun_item)).getText().toString());
        row.findViewById(R.id.go_refuse_reason).performClick();
        // next returns the launch Intent, which is then used to open the reason screen for real.
        RefusedReasonActivity reason = open(RefusedReasonActivity.class, next(my, RefusedReasonActivity.class));
        TextView text = reason.findViewById(R.id.tv_reason_refused_reason);
        // The reason is loaded after the screen opens, so the test waits for text to appear.
        waitUntil(() -> text.getText().length() > 0);
        assertEquals("问题超出本人服务范围", text.getText().toString());
        assertEquals("被拒绝的问题", ((TextView) reason.findViewById(R.id.tv_question_refused_reason)).getText().toString());
    }

    @Test
    public void searchFindsQuestionsOfAnyStateAndCancelsOne() throws Exception {
        login("13915100011");
        int queued = ask("发票丢失怎么办", 101);
        ask("发票跨年能否扣除", 101, 601);
        ask("预算怎么编", 301);
        Bundle search = new Bundle();
        // topName is the search word; two of the three titles contain it, whatever their state.
        search.putString("topName", "发票");
        MyZixunSearchActivity found = open(MyZixunSearchActivity.class, withData(search));
        ListView list = rowsOf(found, 2);
        // No confirm dialog is answered in this flow; the row text updates in place and qStatus
        // becomes 4.
        row(list, "发票丢失怎么办").findViewById(R.id.cancle).performClick();
        waitUntil(() -> texts(row(list, "发票丢失怎么办")).contains("已取消"));
        assertEquals(4, ChatApi.questionOf(server, userId, queued).getIntValue("qStatus"));

        // The same bundle is reused with a word no title holds, which gives zero rows and shows
        // the no-result view.
        search.putString("topName", "汇算");
        MyZixunSearchActivity none = open(MyZixunSearchActivity.class, withData(search));
        rowsOf(none, 0);
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_no_result).getVisibility());
    }

    @Test
    public void questionDetailShowsTheQuestionAndCancelsIt() throws Exception {
        login("13915100012");
        int qid = ask("发票丢失怎么办", 101);
        // The state is passed as an extra; with status 2 the cancel button is offered.
        QDetailActivity detail = open(QDetailActivity.class, new Intent().putExtra("qid", qid).putExtra("status", 2));
        TextView title = detail.findViewById(R.id.tv_title);
        waitUntil(() -> title.getText().length() > 0);
        assertEquals("发票丢失怎么办", title.getText().toString());
        assertEquals("发票丢失怎么办，请专家解答。", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        // The question's tag layout holds a single tag.
        assertEquals(Arrays.asList("增值税"), texts(detail.findViewById(R.id.tabflowlayout)));
        detail.findViewById(R.id.start_new_q).performClick();
        assertEquals(qid, next(detail, QuestionActivity.class).getIntExtra("qid", -1));
        detail.findViewById(R.id.cancle_q).performClick();
        waitUntil(detail::isFinishing);
        assertEquals(4, ChatApi.questionOf(server, userId, qid).getIntValue("qStatus"));

        // a refused question can't be cancelled; a cancelled one is refused by the server
        QDetailActivity refused = open(QDetailActivity.class, new Intent().putExtra("qid", qid).putExtra("status", 3));
        assertEquals(View.GONE, refused.findViewById(R.id.cancle_q).getVisibility());
        // Opening with status 2 shows the button again, but the server refuses to cancel an
        // already cancelled question; the screen then hides the button and shows the refusal
        // toast.
        QDetailActivity again = open(QDetailActivity.class, new Intent().putExtra("qid", qid).putExtra("status", 2));
        again.findViewById(R.id.cancle_q).performClick();
        waitUntil(() -> again.findViewById(R.id.cancle_q).getVisibility() == View.GONE);
        assertEquals("当前状态的咨询不能取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatRecordShowsWhoSaidWhat() throws Exception {
        login("13915100013");
        int qid = ongoing("跨年发票能否扣除", 602);
        // The boolean marks who spoke: false is the user, shown under the self label, and true is
        // the expert.
        ChatApi.record(server, userId, qid, false, "发票是去年开的");
        ChatApi.record(server, userId, qid, true, "可以在汇算清缴前扣除");
        Bundle question = new Bundle();
        question.putString("qname", "跨年发票能否扣除");
        question.putInt("qid", qid);
        MyZixunDetailActivity record = open(MyZixunDetailActivity.class, withData(question));
        ListView list = rowsOf(record, 2);
        assertEquals("跨年发票能否扣除", ((TextView) record.findViewById(R.id.tv_name_title_layout)).getText().toString());
        assertTrue(rows(list).get(0).containsAll(Arrays.asList("我", "发票是去年开的")));
        assertTrue(rows(list).get(1).containsAll(Arrays.asList("吴桐", "可以在汇算清缴前扣除")));
        record.findViewById(R.id.imgv_fujian_zixun_acti).performClick();
        // The attachment screen takes the question id as a string.
        assertEquals(String.valueOf(qid), next(record, FileActivity.class).getStringExtra("qid"));

        // A freshly asked question has no messages, so the empty notice shows once the load ends.
        question.putInt("qid", ask("还没聊过的问题", 101));
        MyZixunDetailActivity empty = open(MyZixunDetailActivity.class, withData(question));
        TextView none = empty.findViewById(R.id.tv_no_net_zixun_detail_acti);
        waitUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("亲,当前问题没有聊天记录哦~", none.getText().toString());
    }

    @Test
    public void unagreeReasonCountsTheTextAndCloses() throws Exception {
        ReasonUnagreeEndActivity reason = open(ReasonUnagreeEndActivity.class, new Intent());
        ((TextView) reason.findViewById(R.id.edt_content_unagree_acti)).setText("  专家的答复没有解决问题  ");
        // The counter leaves out the leading and trailing spaces: 11 characters of text against a
        // cap of 200.
        assertEquals("11/200", ((TextView) reason.findViewById(R.id.tv_num_content_unagree_acti)).getText().toString());
        reason.findViewById(R.id.bt_commit_reason_unagree_acti).performClick();
        // Committing closes the screen at once, with no wait.
        assertTrue(reason.isFinishing());
    }

    @Test
    public void expiredSessionAsksToLogInAgain() throws Exception {
        login("13915100014");
        // The saved token is replaced, so the list's first request goes out with it.
        prefs().saveData("token", "expired");
        open(MyZiXunActivity.class, new Intent());
        // The relogin dialog is recognised by its go-login view, since other dialogs may have
        // shown earlier.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_log_dialog) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
