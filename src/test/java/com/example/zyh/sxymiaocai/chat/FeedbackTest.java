/*
 * Robolectric tests that drive the rating and complaint screens against the test server reached
 * through ChatApi, then check what the server kept on the question record. The rating tests start
 * from endedWith, which makes an ended question, and open the screen with the extras built by
 * rating. The complaint tests open the screen through openComplaint, which grants storage
 * permission and waits for the reason list. Screenshots are added by addScreenshot, which answers
 * the screen's image-picker request with a file written by picked. Assertions look at visible
 * texts, view state, toasts, dialogs and the stored question's fields.
 */
package com.example.zyh.sxymiaocai.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.stub.ChatApi;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ComplaintActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.MyZiXunActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.PingjiaConsultActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.PingjiaFinishChatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rating an ended consultation and complaining about the expert.
 */
public class FeedbackTest extends ChatTestBase {

    /**
     * Returns the id of a question that was opened with the given expert and then ended on the
     * server, the state both rating tests begin from.
     */
    int endedWith(int expertId) throws Exception {
        int qid = ongoing("跨年发票能否扣除", expertId);
        ChatApi.end(server, userId, qid);
        return qid;
    }

    /**
     * Both ids go in as strings under spId and qesId; endedRowIsRated in MyConsultsTest checks
     * that the list's rate button sends the same shape.
     */
    static Intent rating(int expertId, int qid) {
        return new Intent().putExtra("spId", String.valueOf(expertId)).putExtra("qesId", String.valueOf(qid));
    }

    @Test
    public void ratingIsKeptAndShownAmongTheExpertsReviews() throws Exception {
        login("13915200001");
        int qid = endedWith(603);
        PingjiaFinishChatActivity rate = rate(rating(603, qid), 5, "回复及时", "非常专业");
        // The expert header, the five-star summary line and its label set must all appear
        // somewhere in the decor view; containsAll ignores their order.
        assertTrue(texts(rate.getWindow().getDecorView()).containsAll(Arrays.asList("郑雪", "专家", "88", "非常满意,无可挑剔", "服务周到")));
        ((TextView) rate.findViewById(R.id.edt_content_pingjia_acti)).setText("解答清楚，依据充分");
        // Submitting goes to the server first, so the test waits for the screen to finish before
        // checking what it started.
        rate.findViewById(R.id.bt_commit_pingjia_acti).performClick();
        waitUntil(rate::isFinishing);
        // After a successful rating the screen moves on to the consultations list.
        next(rate, MyZiXunActivity.class);
        // feedbackState 1 on the stored question marks it as rated; the second test expects a
        // repeat rating of the same question to be turned down.
        assertEquals(1, ChatApi.questionOf(server, userId, qid).getIntValue("feedbackState"));

        // The review list takes the expert id as an int under expertid in the data bundle, unlike
        // the string spId of the rating Intent.
        Bundle expert = new Bundle();
        expert.putInt("expertid", 603);
        ListView reviews = open(PingjiaConsultActivity.class, withData(expert)).findViewById(R.id.swipe_target);
        // The reviews arrive from the server, so the adapter may be null or empty at first.
        waitUntil(() -> reviews.getAdapter() != null && reviews.getAdapter().getCount() > 0);
        // The new review must be the first row and carry both the typed text and the two ticked
        // labels.
        assertTrue(rows(reviews).get(0).containsAll(Arrays.asList("解答清楚，依据充分", "回复及时", "非常专业")));
    }

    @Test
    public void ratingLabelsFollowTheStarsAndARatingIsGivenOnce() throws Exception {
        login("13915200002");
        int qid = endedWith(602);
        // Four stars falls in the 3-4 band, whose summary line differs from the five-star one
        // checked in the first test.
        PingjiaFinishChatActivity rate = rate(rating(602, qid), 4, "讲解清楚");
        assertEquals("比较满意,仍可改善", ((TextView) rate.findViewById(R.id.reason_pingjia)).getText().toString());
        // the band of 3-4 stars has no third label: its slot can't be ticked
        assertEquals(View.INVISIBLE, rate.findViewById(R.id.tv_professional).getVisibility());
        // Clicking the container of the hidden slot must not select it, while tv_good_service
        // stays selected.
        rate.findViewById(R.id.layout_professional).performClick();
        assertFalse(rate.findViewById(R.id.tv_professional).isSelected());
        assertTrue(rate.findViewById(R.id.tv_good_service).isSelected());
        // fewer stars bring other labels and drop the ticks
        RatingBar bar = rate.findViewById(R.id.ratingbar_pingjia);
        // Calling the listener directly with fromUser true acts as if the user had dragged the bar
        // to one star.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 1, true);
        assertTrue(texts(rate.findViewById(R.id.layout_select_reason)).containsAll(Arrays.asList("回复慢", "不专业", "态度差")));
        assertFalse(rate.findViewById(R.id.tv_good_service).isSelected());
        // Submitting at one star still finishes the screen, so a low rating is accepted.
        rate.findViewById(R.id.bt_commit_pingjia_acti).performClick();
        waitUntil(rate::isFinishing);

        // a consultation is rated once: the second rating stays on its screen
        PingjiaFinishChatActivity again = rate(rating(602, qid), 5);
        again.findViewById(R.id.bt_commit_pingjia_acti).performClick();
        // The dialog is captured right after the click, while the request is in flight; it closes
        // once the server answers.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
        // The screen staying open after the answer shows the second rating of the same question
        // was refused.
        assertFalse(again.isFinishing());

        again.findViewById(R.id.tousu_pingjia).performClick();
        // The complaint link passes the expert and question ids as strings in the data bundle,
        // under the same sid and qid keys that openComplaint builds by hand.
        Bundle complaint = next(again, ComplaintActivity.class).getBundleExtra("data");
        assertEquals("602", complaint.getString("sid"));
        assertEquals(String.valueOf(qid), complaint.getString("qid"));
    }

    /** A picked file of the given size, as the image picker hands it back. */
    static Intent picked(String name, int size) throws Exception {
        // The file goes into the app's cache dir under the given name; its extension and size are
        // what the complaint screen checks.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the length matters: 1024 and 4096 bytes pass, while 600 * 1024 = 614400 bytes
            // is refused with the size toast.
            out.write(new byte[size]);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Taps the last tag (the add button) and hands the picker's result back. */
    static void addScreenshot(Activity complaint, Intent picked) {
        ViewGroup images = complaint.findViewById(R.id.taglayout_img_problem);
        // The add button is taken to be the last child of the image tag layout; each accepted
        // picture adds one tag before it, so it stays last.
        images.getChildAt(images.getChildCount() - 1).findViewById(R.id.imgv_tag_problem).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(complaint).getNextStartedActivityForResult();
        // When the click started no activity for result, nothing is handed back, and the caller
        // checks the toast instead.
        if (pick != null) {
            // The picker request must ask for images by MIME type.
            assertEquals("image/*", pick.intent.getType());
            // receiveResult delivers the picked Intent to the screen's onActivityResult as an OK
            // result.
            shadowOf(complaint).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        }
    }

    ComplaintActivity openComplaint(int qid) throws Exception {
        // The permission is granted before the screen opens, so the tests run without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bundle about = new Bundle();
        // The expert id is fixed at 602, the expert every complaint test consults.
        about.putString("sid", "602");
        about.putString("qid", String.valueOf(qid));
        ComplaintActivity complaint = open(ComplaintActivity.class, withData(about));
        ListView reasons = complaint.findViewById(R.id.lv_problem);
        // The reason list is filled after a load, so callers can index its rows once this returns.
        waitUntil(() -> reasons.getAdapter() != null);
        return complaint;
    }

    @Test
    public void complaintWithAScreenshotIsKept() throws Exception {
        login("13915200003");
        int qid = ongoing("跨年发票能否扣除", 602);
        ComplaintActivity complaint = openComplaint(qid);
        ListView reasons = complaint.findViewById(R.id.lv_problem);
        // The four reasons come in a fixed order, and the first text of each row is its label.
        assertEquals(Arrays.asList("专家长时间未回复", "回答不专业", "服务态度差", "其它原因"), Arrays.asList(
                rows(reasons).get(0).get(0), rows(reasons).get(1).get(0), rows(reasons).get(2).get(0), rows(reasons).get(3).get(0)));
        // The contact field is filled in advance with the logged-in phone number.
        assertEquals("13915200003", ((TextView) complaint.findViewById(R.id.phonenumg_tousu)).getText().toString());

        addScreenshot(complaint, picked("聊天截图.png", 4096));
        ViewGroup images = complaint.findViewById(R.id.taglayout_img_problem);
        // Two children means one thumbnail plus the add button.
        waitUntil(() -> images.getChildCount() == 2);
        // Position 1 picks the second reason, which the stored complaint must then carry.
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        ((TextView) complaint.findViewById(R.id.edt_content_tousu)).setText("回答与问题无关");
        complaint.findViewById(R.id.submit).performClick();
        // Submitting is asynchronous, so the test waits until some dialog is showing before
        // reading it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(texts(done.getWindow().getDecorView()).contains("投诉已提交，我们会尽快处理"));
        // Dismissing the success dialog also finishes the complaint screen.
        done.findViewById(R.id.bt_success_dialog_zixun).performClick();
        assertTrue(complaint.isFinishing());

        JSONObject kept = ChatApi.questionOf(server, userId, qid).getJSONArray("complaints").getJSONObject(0);
        assertEquals("回答不专业", kept.getString("reason"));
        assertEquals("回答与问题无关", kept.getString("describe"));
        // fileIds must be a single run of digits, since exactly one screenshot was attached.
        assertTrue(kept.getString("fileIds").matches("\\d+"));
    }

    @Test
    public void noticesShowFromTheFourthComplaintOnTheExpert() throws Exception {
        login("13915200005");
        int qid = ongoing("跨年发票能否扣除", 602);
        for (int i = 1; i <= 4; i++) {
            ComplaintActivity complaint = openComplaint(qid);
            assertEquals(View.GONE, complaint.findViewById(R.id.top_notice).getVisibility());
            assertEquals(View.GONE, complaint.findViewById(R.id.ll_genghuan_tousu).getVisibility());
            // Submit is pressed with no reason, text or screenshot chosen, and the server is still
            // expected to record a complaint each time.
            complaint.findViewById(R.id.submit).performClick();
            // kept copies i because the lambda needs an effectively final value.
            int kept = i;
            waitUntil(() -> ChatApi.questionOf(server, userId, qid).getJSONArray("complaints").size() == kept);
        }
        ComplaintActivity complaint = openComplaint(qid);
        assertEquals(View.VISIBLE, complaint.findViewById(R.id.top_notice).getVisibility());
        assertEquals(View.VISIBLE, complaint.findViewById(R.id.ll_genghuan_tousu).getVisibility());
    }

    @Test
    public void complaintChecksReasonTextPhoneAndScreenshots() throws Exception {
        login("13915200004");
        ComplaintActivity complaint = openComplaint(ongoing("跨年发票能否扣除", 602));
        ListView reasons = complaint.findViewById(R.id.lv_problem);
        TextView content = complaint.findViewById(R.id.edt_content_tousu);
        // The last reason is chosen before the description checks that follow.
        reasons.performItemClick(reasons.getAdapter().getView(3, null, reasons), 3, 3);
        // Each case pairs a description with the toast expected for it: empty text, then text of
        // fewer than ten characters.
        String[][] cases = {{"", "请填写投诉描述"}, {"太慢了", "请输入10个文字以上的描述"}};
        for (String[] c : cases) {
            content.setText(c[0]);
            complaint.findViewById(R.id.submit).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        content.setText("专家两天没有回复我的追问");
        // The counter shows characters typed over a cap of 500; the sample description has 12
        // characters.
        assertEquals("12/500", ((TextView) complaint.findViewById(R.id.tv_textnum_tousu)).getText().toString());
        ((TextView) complaint.findViewById(R.id.phonenumg_tousu)).setText("1391520");
        complaint.findViewById(R.id.submit).performClick();
        assertEquals("请填写正确手机号码", ShadowToast.getTextOfLatestToast());

        ViewGroup images = complaint.findViewById(R.id.taglayout_img_problem);
        // A pdf is refused by its kind, before its size comes into play.
        addScreenshot(complaint, picked("说明.pdf", 1024));
        assertEquals("请选择图片文件！", ShadowToast.getTextOfLatestToast());
        addScreenshot(complaint, picked("大图.png", 600 * 1024));
        assertEquals("亲,最多只能上传500K的附件哦~", ShadowToast.getTextOfLatestToast());
        // The first accepted picture grows the layout to two children.
        addScreenshot(complaint, picked("截图1.png", 1024));
        waitUntil(() -> images.getChildCount() == 2);
        // Picking the same file a second time is refused as a duplicate and adds no tag.
        addScreenshot(complaint, picked("截图1.png", 1024));
        assertEquals("亲，您已上传过当前截图了哦", ShadowToast.getTextOfLatestToast());
        // Pictures 2 and 3 bring the layout to four children: three thumbnails and the add button.
        for (int i = 2; i <= 3; i++) {
            addScreenshot(complaint, picked("截图" + i + ".png", 1024));
            int count = i + 1;
            waitUntil(() -> images.getChildCount() == count);
        }
        // A fourth picture hits the cap of three screenshots.
        addScreenshot(complaint, picked("截图4.png", 1024));
        assertEquals("亲，最多可上传3张截图哦", ShadowToast.getTextOfLatestToast());
    }
}
