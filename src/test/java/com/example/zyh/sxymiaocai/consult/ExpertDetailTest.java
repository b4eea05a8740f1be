/*
 * Drives the expert detail screen and its review list under Robolectric. openExpert builds
 * ExpertDetailActivity with the expert id inside a "data" bundle made by ExpertsTest.withData, and
 * returns it once the consult button shows a per-time price. Each test therefore starts from a
 * loaded page. The tests act by clicking views, then check the next started intent, the latest
 * toast or dialog, or the texts of list rows, and never call the activity's own methods.
 */
package com.example.zyh.sxymiaocai.consult;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.AppTestBase;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ExpertDetailActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.PingjiaConsultActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.QuestionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.example.zyh.sxymiaocai.consult.ExpertsTest.rowTexts;
import static com.example.zyh.sxymiaocai.consult.ExpertsTest.withData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An expert's page: details, follow, share, consult, and the reviews.
 */
public class ExpertDetailTest extends AppTestBase {

    static ExpertDetailActivity openExpert(int id) throws Exception {
        Bundle data = new Bundle();
        data.putInt("expertid", id);
        ExpertDetailActivity detail = Robolectric.buildActivity(ExpertDetailActivity.class,
                withData(ExpertDetailActivity.class, data)).setup().get();
        // The wait keys on the consult button text containing 元/次, so the caller gets the page
        // only after the price part has been filled in; the id goes under the key expertid.
        waitUntil(() -> ((TextView) detail.findViewById(R.id.consult_now_expertdetail)).getText().toString().contains("元/次"));
        return detail;
    }

    @Test
    public void expertDetailShowsProfileReviewsAndConsults() throws Exception {
        loginAs("13940200001");
        ExpertDetailActivity detail = openExpert(601);
        View root = detail.getWindow().getDecorView();
        assertTrue(texts(root).contains("孙立"));
        assertTrue(texts(root).contains("资深专家"));
        assertEquals("立即咨询 (99.0元/次)", ((TextView) detail.findViewById(R.id.consult_now_expertdetail)).getText().toString());
        String intro = ((TextView) detail.findViewById(R.id.jianjie_content)).getText().toString();
        // Both the area line and the field line must appear in the same intro text; the intro
        // itself is the assertion message, so a failure prints what was actually shown.
        assertTrue(intro, intro.contains("服务区域: 北京、天津。") && intro.contains("擅长领域: 增值税、企业所得税。"));
        assertTrue(rowTexts(detail.findViewById(R.id.lv_pingjia)).contains("小规模纳税人免税额度"));

        // The consult button carries the page's expert and price on: with 99.0 shown, the question
        // intent has serviceId 601 and serverPrice 99.0 as plain extras, while the see-all link
        // passes the id inside a data bundle.
        detail.findViewById(R.id.consult_now_expertdetail).performClick();
        Intent ask = shadowOf(detail).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(601, ask.getIntExtra("serviceId", 0));
        assertEquals(99.0, ask.getDoubleExtra("serverPrice", 0), 0.001);
        detail.findViewById(R.id.see_all).performClick();
        Intent reviews = shadowOf(detail).getNextStartedActivity();
        assertEquals(PingjiaConsultActivity.class.getName(), reviews.getComponent().getClassName());
        assertEquals(601, reviews.getBundleExtra("data").getInt("expertid"));
    }

    @Test
    public void followIsKeptAndCanBeUndone() throws Exception {
        loginAs("13940200002");
        ExpertDetailActivity detail = openExpert(602);
        View follow = detail.findViewById(R.id.tv_teacher_attention);
        assertFalse(follow.isSelected());
        follow.performClick();
        waitUntil(() -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // The follow state is read from the view's selected flag, which is set only after the
        // success toast.
        assertTrue(follow.isSelected());
        // A second detail page for the same expert also opens selected, which shows the follow was
        // stored and not only toggled on the first view.
        assertTrue(openExpert(602).findViewById(R.id.tv_teacher_attention).isSelected());
        // The first page's button is clicked again, so unfollowing goes through the same view that
        // followed.
        follow.performClick();
        waitUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(follow.isSelected());
    }

    @Test
    public void shareEndsAtTheShareService() throws Exception {
        loginAs("13940200003");
        ExpertDetailActivity detail = openExpert(603);
        detail.findViewById(R.id.imgv_share_expert).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // Position 2 of the share board's list is clicked; the test passes once the share ends in
        // the failure toast for that target.
        board.getListView().performItemClick(null, 2, 2);
        waitUntil(() -> "新浪微博分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reviewsAreCountedAndFilteredByLevel() throws Exception {
        loginAs("13940200004");
        Bundle data = new Bundle();
        data.putInt("expertid", 601);
        PingjiaConsultActivity reviews = Robolectric.buildActivity(PingjiaConsultActivity.class,
                withData(PingjiaConsultActivity.class, data)).setup().get();
        ListView list = reviews.findViewById(R.id.swipe_target);
        // Loading is detected by the all tab reading 3; the three level tabs then show one review
        // each, and the list holds all three rows.
        waitUntil(() -> "全部(3)".equals(((TextView) reviews.findViewById(R.id.tv_all)).getText().toString()));
        View root = reviews.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(java.util.Arrays.asList("好评(1)", "中评(1)", "差评(1)")));
        assertEquals(3, list.getAdapter().getCount());
        reviews.findViewById(R.id.praise_low).performClick();
        // The low-rating tab narrows the list to its single review, whose text is then looked up
        // among the row texts.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertTrue(rowTexts(list).contains("回复有点慢。"));

        // The same bundle is reused with expertid overwritten to 604; that expert has no reviews,
        // so the empty panel shows and the total tab reads 全部(0).
        data.putInt("expertid", 604);
        PingjiaConsultActivity none = Robolectric.buildActivity(PingjiaConsultActivity.class,
                withData(PingjiaConsultActivity.class, data)).setup().get();
        waitUntil(() -> none.findViewById(R.id.no_pingjia).getVisibility() == View.VISIBLE);
        assertEquals("全部(0)", ((TextView) none.findViewById(R.id.tv_all)).getText().toString());
    }
}
