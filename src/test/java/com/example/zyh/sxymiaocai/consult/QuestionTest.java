/*
 * Walks the question flow under Robolectric: choosing a type, writing the title and content,
 * attaching files, submitting, and checking which screen the submit opens. The helpers chain
 * together. openQuestion builds QuestionActivity from any intent, pickType runs
 * QuestionTypeActivity and feeds its result back, and attach answers the file-picker request with
 * a file written to the cache, then waits for the upload dialog to close. askExpertWithFiles joins
 * them into a paid question that ends on the pay screen. Later tests take the question id from
 * that pay intent to reopen or cancel the question, and each test logs in with its own phone
 * number.
 */
package com.example.zyh.sxymiaocai.consult;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.AppTestBase;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.activity.NewOnlineBuyActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ConsultingActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.JieShaoZixunActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.MyZiXunActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.PayConsultActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.QuestionActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.QuestionTypeActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.NewSubmitQsEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static com.example.zyh.sxymiaocai.consult.ExpertsTest.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Asking a question: its type, title, content and attachments, and where the submit leads.
 */
public class QuestionTest extends AppTestBase {

    /** A file of the given size in the app's cache, as a file picker would hand it back. */
    static Intent pickedFile(String name, int size) throws Exception {
        // The file holds size zero bytes in the app's cache dir; the tests vary only its name and
        // length, and the returned intent carries just its file Uri, as a picker result would.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    static QuestionActivity openQuestion(Intent intent) {
        // setClass retargets whatever intent is given, so callers pass only extras such as
        // serviceId, serverPrice, qid or status.
        return Robolectric.buildActivity(QuestionActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), QuestionActivity.class)).setup().get();
    }

    /** Picks the type through QuestionTypeActivity: the child tag at (group, child). */
    static void pickType(QuestionActivity question, int group, int child) throws Exception {
        question.findViewById(R.id.tv_tishi).performClick();
        // The recorded request is used twice: its intent builds the type screen, and it is echoed
        // back in receiveResult so the question screen can match the result to its request.
        ShadowActivity.IntentForResult request = shadowOf(question).getNextStartedActivityForResult();
        Activity types = Robolectric.buildActivity(QuestionTypeActivity.class, request.intent).setup().get();
        ListView groups = types.findViewById(R.id.lv_question_type);
        // Waits until the group list is long enough to hold the requested group index.
        waitUntil(() -> groups.getAdapter().getCount() > group);
        ViewGroup tags = groups.getAdapter().getView(group, null, groups).findViewById(R.id.tagflow_layout);
        tags.getChildAt(child).performClick();
        types.findViewById(R.id.submit_question_type).performClick();
        // Submitting finishes the type screen; its result code and intent are delivered by hand,
        // because separately built activities do not pass results to each other under Robolectric.
        assertTrue(types.isFinishing());
        shadowOf(question).receiveResult(request.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
    }

    /** Picks a file and waits for its upload to end. */
    static void attach(QuestionActivity question, String name, int size) throws Exception {
        question.findViewById(R.id.add_upfile).performClick();
        ShadowActivity.IntentForResult request = shadowOf(question).getNextStartedActivityForResult();
        // The add button must start an ACTION_GET_CONTENT request; the picked file comes back as
        // RESULT_OK on that same request.
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(question).receiveResult(request.intent, Activity.RESULT_OK, pickedFile(name, size));
        // The latest dialog is taken right after the result arrives, and the wait is for it to
        // close; a row reading 上传失败 then fails the attach.
        Dialog uploading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !uploading.isShowing());
        assertTrue(!rowTexts(question.findViewById(R.id.lv_upfile)).contains("上传失败"));
    }

    static void write(Activity screen, String title, String content) {
        ((TextView) screen.findViewById(R.id.edt_title_zixun)).setText(title);
        ((TextView) screen.findViewById(R.id.edt_content_zixun)).setText(content);
    }

    /**
     * Asks expert 601 (99 元) a question with a pdf and a png attached, as the expert's page starts it;
     * returns the intent of the pay screen it leads to.
     */
    static Intent askExpertWithFiles(String phone) throws Exception {
        loginAs(phone);
        // These extras match what the expert's consult button sends, and the submit label echoes
        // the 99.0 price.
        QuestionActivity question = openQuestion(new Intent().putExtra("serviceId", 601).putExtra("serverPrice", 99.0));
        assertEquals("提交(99.0元/次)", ((TextView) question.findViewById(R.id.bt_zixun_submit)).getText().toString());
        // Group 0, child 1 selects 企业所得税, which then appears as the first tag in tabflowlayout.
        pickType(question, 0, 1);
        assertEquals("企业所得税", texts(question.findViewById(R.id.tabflowlayout)).get(0));
        attach(question, "资产负债表.pdf", 2048);
        attach(question, "发票.png", 1024);
        // Both uploaded rows must read 上传完成 before the question is written and submitted.
        assertEquals(2, Collections.frequency(rowTexts(question.findViewById(R.id.lv_upfile)), "上传完成"));
        write(question, "研发费用能否加计扣除", "我公司今年研发投入较大，想确认哪些费用可以加计扣除。");
        question.findViewById(R.id.bt_zixun_submit).performClick();
        // A paid question finishes the question screen and starts PayConsultActivity.
        waitUntil(() -> question.isFinishing());
        Intent pay = shadowOf(question).getNextStartedActivity();
        assertEquals(PayConsultActivity.class.getName(), pay.getComponent().getClassName());
        return pay;
    }

    @Test
    public void askExpertUploadsFilesAndGoesToPay() throws Exception {
        Intent pay = askExpertWithFiles("13940300001");
        // The submitted question comes back as a serializable DataBean under "data" inside the
        // data bundle. Its price is the string 99.00, formatted from the 99.0 that was passed in.
        NewSubmitQsEntity.DataBean data = (NewSubmitQsEntity.DataBean) pay.getBundleExtra("data").getSerializable("data");
        assertTrue(pay.getBundleExtra("data").getBoolean("isQsPage"));
        assertEquals("孙立", data.getUsername());
        assertEquals("研发费用能否加计扣除", data.getQuestionTitle());
        assertEquals("企业所得税", data.getQsTypeName());
        assertEquals("99.00", data.getPrice());
        assertEquals(false, data.isZfFlag());
    }

    @Test
    public void freeQuestionJoinsTheQueue() throws Exception {
        loginAs("13940300002");
        // Without serviceId or serverPrice the question is a free one, and its submit leads to
        // MyZiXunActivity instead of the pay screen.
        QuestionActivity question = openQuestion(new Intent());
        pickType(question, 1, 0);
        write(question, "收入确认的时点问题", "预收款什么时候确认收入？");
        question.findViewById(R.id.bt_zixun_submit).performClick();
        waitUntil(() -> question.isFinishing());
        assertEquals(MyZiXunActivity.class.getName(), shadowOf(question).getNextStartedActivity().getComponent().getClassName());

        // the consult tab counts it as under way, and the consulting list opens
        prefs().saveData("city", "全国");
        // The city is saved before MainActivity is built; the consult badge must then read 1 for
        // the one question just submitted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        TextView badge = main.findViewById(R.id.unread_count_consult);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        main.findViewById(R.id.beging_consult).performClick();
        assertEquals(ConsultingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void attachmentsCanBeRemovedAndAreCounted() throws Exception {
        loginAs("13940300003");
        QuestionActivity question = openQuestion(new Intent().putExtra("serviceId", 602).putExtra("serverPrice", 69.0));
        TextView count = question.findViewById(R.id.upNumber);
        attach(question, "合同.docx", 4096);
        attach(question, "凭证.jpg", 1024);
        // The count line gives the attachments added and those left, out of five: 2 and 3 after
        // two uploads.
        assertEquals("(共2个附件，还可上传3个附件)", count.getText().toString());
        ListView files = question.findViewById(R.id.lv_upfile);
        assertTrue(rowTexts(files).contains("凭证.jpg"));
        // Row 0 is the first file attached, the docx, so removing it leaves the jpg and changes
        // the counts to 1 and 4.
        files.getAdapter().getView(0, null, files).findViewById(R.id.remove_file).performClick();
        assertEquals("(共1个附件，还可上传4个附件)", count.getText().toString());
        assertTrue(!rowTexts(files).contains("合同.docx"));
    }

    @Test
    public void questionChecksItsInputs() throws Exception {
        loginAs("13940300004");
        QuestionActivity question = openQuestion(new Intent());
        View submit = question.findViewById(R.id.bt_zixun_submit);
        // The checks run in order, one toast per click: type first, then an empty title, then the
        // title length.
        submit.performClick();
        assertEquals("问题类型不可为空", ShadowToast.getTextOfLatestToast());
        pickType(question, 0, 0);
        submit.performClick();
        assertEquals("标题不可为空", ShadowToast.getTextOfLatestToast());
        write(question, "增值税", "");
        submit.performClick();
        // A three-character title fails the 5 to 20 character rule.
        assertEquals("请输入5~20个字符的标题", ShadowToast.getTextOfLatestToast());
        // A title of the right length with blank content fails the content check, so content made
        // only of a space counts as empty.
        write(question, "增值税专票丢失怎么办", " ");
        submit.performClick();
        assertEquals("问题描述不可为空", ShadowToast.getTextOfLatestToast());

        question.findViewById(R.id.add_upfile).performClick();
        // One picker request is reused for several results, and each returned file is checked as
        // it arrives.
        Intent picker = shadowOf(question).getNextStartedActivityForResult().intent;
        shadowOf(question).receiveResult(picker, Activity.RESULT_OK, pickedFile("说明.txt", 10));
        // A .txt file is refused by type, and a 600 KB png by the 500K image limit; neither is
        // added.
        assertEquals("亲,只能上传图片、word文档、pdf文件哦~", ShadowToast.getTextOfLatestToast());
        shadowOf(question).receiveResult(picker, Activity.RESULT_OK, pickedFile("大图.png", 600 * 1024));
        assertEquals("亲,最多只能上传500K的图片哦~", ShadowToast.getTextOfLatestToast());
        attach(question, "a.pdf", 10);
        // Returning the same a.pdf again after it has been uploaded is refused as already added.
        shadowOf(question).receiveResult(picker, Activity.RESULT_OK, pickedFile("a.pdf", 10));
        assertEquals("亲，您已上传过当前文件了哦", ShadowToast.getTextOfLatestToast());
        for (String name : new String[]{"b.pdf", "c.pdf", "d.pdf", "e.pdf"}) {
            // The four further files bring the total to five, the limit, so the next press of the
            // add button only shows the limit toast.
            attach(question, name, 10);
        }
        question.findViewById(R.id.add_upfile).performClick();
        assertEquals("亲，最多可上传5个附件哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typeMustBeChosen() throws Exception {
        loginAs("13940300005");
        Activity types = Robolectric.buildActivity(QuestionTypeActivity.class, new Intent().putExtra("serviceId", 603)).setup().get();
        ListView groups = types.findViewById(R.id.lv_question_type);
        // Service 603 offers a single group, whose first tag is 预算与成本; submitting with no tag
        // chosen gives the toast.
        waitUntil(() -> groups.getAdapter().getCount() == 1);
        assertEquals("预算与成本", texts(groups.getAdapter().getView(0, null, groups).findViewById(R.id.tagflow_layout)).get(0));
        types.findViewById(R.id.submit_question_type).performClick();
        assertEquals("请选择一种问题类型", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consultIntroCountsFreeQuestions() throws Exception {
        loginAs("13940300006");
        Bundle left = new Bundle();
        // imnum is the number of free questions left and sum_imnum the total; with 2 and 3 the
        // hint reads that 3 are allowed and 2 remain.
        left.putInt("imnum", 2);
        left.putInt("sum_imnum", 3);
        Activity intro = Robolectric.buildActivity(JieShaoZixunActivity.class, ExpertsTest.withData(JieShaoZixunActivity.class, left)).setup().get();
        assertEquals("温馨提示：亲爱的用户，非咨询会员可享受3次免费咨询服务哦！您还有2次免费咨询服务。",
                ((TextView) intro.findViewById(R.id.tv_num_zixun_free_acti)).getText().toString());
        intro.findViewById(R.id.bt_tiyan_zixun_acti).performClick();
        assertTrue(intro.isFinishing());
        assertEquals(QuestionActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        Bundle none = new Bundle();
        // An empty bundle gives no free questions, so the trial button only toasts, and the open
        // button leads to the purchase screen.
        Activity used = Robolectric.buildActivity(JieShaoZixunActivity.class, ExpertsTest.withData(JieShaoZixunActivity.class, none)).setup().get();
        used.findViewById(R.id.bt_tiyan_zixun_acti).performClick();
        assertEquals("您已没有免费咨询次数了", ShadowToast.getTextOfLatestToast());
        used.findViewById(R.id.bt_kaitong_zixun_acti).performClick();
        assertEquals(NewOnlineBuyActivity.class.getName(), shadowOf(used).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void askedQuestionReopensFilledAndIsResubmitted() throws Exception {
        Intent pay = askExpertWithFiles("13940300007");
        int id = ((NewSubmitQsEntity.DataBean) pay.getBundleExtra("data").getSerializable("data")).getQuestionId();
        // Reopening with the question's qid loads the stored title, type and two uploaded files,
        // and the counts show 2 added and 3 left.
        QuestionActivity again = openQuestion(new Intent().putExtra("qid", id).putExtra("serviceId", 601).putExtra("serverPrice", 99.0));
        TextView title = again.findViewById(R.id.edt_title_zixun);
        waitUntil(() -> "研发费用能否加计扣除".equals(title.getText().toString()));
        assertEquals("企业所得税", texts(again.findViewById(R.id.tabflowlayout)).get(0));
        assertEquals(2, rowTexts(again.findViewById(R.id.lv_upfile)).stream().filter("上传完成"::equals).count());
        assertEquals("(共2个附件，还可上传3个附件)", ((TextView) again.findViewById(R.id.upNumber)).getText().toString());
        title.setText("研发费用加计扣除的范围");
        again.findViewById(R.id.bt_zixun_submit).performClick();
        waitUntil(() -> again.isFinishing());
        NewSubmitQsEntity.DataBean resubmitted = (NewSubmitQsEntity.DataBean) shadowOf(again).getNextStartedActivity()
                .getBundleExtra("data").getSerializable("data");
        // After editing only the title, the resubmit keeps the same question id and carries the
        // new title.
        assertEquals(id, resubmitted.getQuestionId());
        assertEquals("研发费用加计扣除的范围", resubmitted.getQuestionTitle());
    }

    @Test
    public void queuedQuestionCanBeCancelled() throws Exception {
        Intent pay = askExpertWithFiles("13940300008");
        int id = ((NewSubmitQsEntity.DataBean) pay.getBundleExtra("data").getSerializable("data")).getQuestionId();
        // status 2 opens the question with the submit button GONE, and cancel_q cancels it and
        // finishes the screen.
        QuestionActivity queued = openQuestion(new Intent().putExtra("qid", id).putExtra("status", 2));
        assertEquals(View.GONE, queued.findViewById(R.id.bt_zixun_submit).getVisibility());
        queued.findViewById(R.id.cancle_q).performClick();
        waitUntil(() -> queued.isFinishing());
        // a cancelled question is no longer waiting for payment
        Bundle byId = new Bundle();
        byId.putInt("qId", id);
        // Dialogs are reset so that the dialog found next comes from the pay screen and not from
        // the earlier upload dialogs.
        ShadowDialog.reset();
        // The pay screen here looks the question up by the key qId inside the data bundle; for a
        // cancelled question it shows the no-payment-needed dialog.
        Robolectric.buildActivity(PayConsultActivity.class, ExpertsTest.withData(PayConsultActivity.class, byId)).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该咨询无需支付"));
    }
}
