/*
 * Robolectric tests cover the teacher list, a teacher's page, the 我的关注 screen with its teacher and
 * expert tabs, and the login checks in front of every follow action, against the stub server.
 * followBox waits for a named row and returns its follow checkbox. Tests fetch that box again
 * after changes, so they act on the current row view. Tests set up server state with post or
 * TeacherApi before opening screens, then confirm changes by opening fresh screens or asking the
 * server. An expired token is made by overwriting the stored token after login, which makes the
 * app show LoginDialog.
 */
package com.example.zyh.sxymiaocai.teachers;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.stub.TeacherApi;
import com.example.zyh.sxymiaocai.ui.activity.DianboCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.GuanzhuActivity;
import com.example.zyh.sxymiaocai.ui.activity.LiveCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.LoginActivity;
import com.example.zyh.sxymiaocai.ui.activity.TeacherDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.TeacherListActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ExpertDetailActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.FindTeacherActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Teachers and follows: the teacher list, a teacher's page, followed teachers and experts. */
public class TeacherJobsTest extends TeachersTestBase {

    /**
     * row returns null until the list has loaded, so this wait must come first.
     */
    private static CheckBox followBox(ListView list, String teacher) throws Exception {
        waitUntil(() -> row(list, teacher) != null);
        return (CheckBox) row(list, teacher).findViewById(R.id.imgv_jiaguanzhu_item);
    }

    /** teacher-list: the home tab's 名师 "更多" opens the list; a row opens the teacher's page. */
    @Test
    public void teacherListShowsTeachersAndOpensOne() throws Exception {
        // The home tab's 名师 "更多" opens the teacher list.
        TeacherListActivity a = fromMain(R.id.tv_home_main, R.id.tv_more_mingshi_frag_home, TeacherListActivity.class);
        ListView list = a.findViewById(R.id.swipe_target);
        waitUntil(() -> texts(list).containsAll(Arrays.asList("王明远", "李清", "陈晓", "赵婷")));
        // A teacher's title line is among the row texts.
        assertTrue(texts(list).contains("注册税务师 · 税务咨询合伙人"));
        tapRow(list, "陈晓");
        // A row passes the teacher's id under "teacher_id".
        assertEquals(3, next(a, TeacherDetailActivity.class).getBundleExtra("data").getInt("teacher_id"));
    }

    /** follow-toggle: ticking the box follows, ticking again unfollows; a new list shows the state. */
    @Test
    public void followBoxFollowsAndUnfollows() throws Exception {
        loginAs("13911000001");
        TeacherListActivity a = open(TeacherListActivity.class, null);
        ListView list = a.findViewById(R.id.swipe_target);
        CheckBox box = followBox(list, "赵婷");
        // This account starts out following nobody in the list.
        assertFalse(box.isChecked());
        box.performClick();
        waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh list reads the follow state from the server.
        ListView again = open(TeacherListActivity.class, null).findViewById(R.id.swipe_target);
        waitUntil(() -> followBox(again, "赵婷").isChecked());

        // Fetches the box from the first list again, so the click goes to the current row view.
        followBox(list, "赵婷").performClick();
        waitUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(followBox(list, "赵婷").isChecked());
    }

    /** teacher-profile: name, fans, field, courses; follow; a course and a live open their pages. */
    @Test
    public void teacherProfileShowsCoursesFollowsAndOpensCourses() throws Exception {
        loginAs("13911000002");
        TeacherDetailActivity a = open(TeacherDetailActivity.class, bundle("teacher_id", 2));
        TextView follow = a.findViewById(R.id.imgv_guanzhu_teacher_detail_acti);
        ListView courses = a.findViewById(R.id.lv_teacher_detail_acti);
        // Waits for both the header and the course list, which may load separately.
        waitUntil(() -> texts(root(a)).contains("李清") && row(courses, "新个税政策解读直播") != null);
        assertEquals("加关注", follow.getText().toString());
        assertTrue(texts(root(a)).contains("汇算清缴、专项附加扣除、企业所得税"));
        assertTrue(texts(courses).contains("企业所得税汇算清缴实操"));
        View replay = row(courses, "直播回放：金税四期下的税务风险");
        // The replay row shows two prices in separate views, ¥29.00 and ¥59.00.
        assertEquals("¥29.00", ((TextView) replay.findViewById(R.id.tv_laoshi_anli_acti)).getText().toString());
        assertEquals("¥59.00", ((TextView) replay.findViewById(R.id.course_price)).getText().toString());

        // Following changes the button text from 加关注 to 已关注.
        follow.performClick();
        waitUntil(() -> "已关注".equals(follow.getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        TeacherDetailActivity reopened = open(TeacherDetailActivity.class, bundle("teacher_id", 2));
        waitUntil(() -> "已关注".equals(((TextView) reopened.findViewById(R.id.imgv_guanzhu_teacher_detail_acti)).getText().toString()));
        // The fans line reads "粉丝 " plus a count that is no longer zero after the follow.
        assertTrue(texts(root(reopened)).stream().anyMatch(t -> t.startsWith("粉丝 ") && !t.equals("粉丝 0")));

        tapRow(courses, "个税专项附加扣除详解");
        // An ordinary course sets "course_wangqi" to "no"; the replay below opens the same screen
        // with "yes"; the live course opens LiveCourseDetailActivity.
        assertEquals(104, next(a, DianboCourseDetailActivity.class).getBundleExtra("data").getInt("course_id"));
        assertEquals("no", prefs().getData("course_wangqi"));
        tapRow(courses, "直播回放：金税四期下的税务风险");
        next(a, DianboCourseDetailActivity.class);
        assertEquals("yes", prefs().getData("course_wangqi"));
        tapRow(courses, "新个税政策解读直播");
        assertEquals(304, next(a, LiveCourseDetailActivity.class).getBundleExtra("data").getInt("course_id"));
    }

    /** teacher-profile share: the board's pick ends at the share service (which reaches no platform). */
    @Test
    public void teacherShareEndsAtTheShareService() throws Exception {
        TeacherDetailActivity a = open(TeacherDetailActivity.class, bundle("teacher_id", 3));
        waitUntil(() -> texts(root(a)).contains("陈晓"));
        a.findViewById(R.id.imgv_share_teacher_detail_acti).performClick();
        // Picks position 2 in the share dialog's list; the test waits for the failure toast naming
        // that choice.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 0);
        waitUntil(() -> "新浪微博分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** follows, follow-teachers, unfollow-teacher: 我的 → 我的关注 lists followed teachers; a row's button unfollows. */
    @Test
    public void followedTeachersListOpensAndUnfollows() throws Exception {
        loginAs("13911000003");
        // Creates a follow of teacher 1 on the server, with the parameters shown, before the
        // screen loads.
        post(ApiUrls.ATTENTION_TEACHER, "userid", uid(), "teacherid", "1", "type", "1", "cancel", "1");
        // The 我的 tab's 我的关注 entry opens the followed list.
        GuanzhuActivity a = fromMain(R.id.tv_my_main, R.id.tv_guanzhu_frag_my, GuanzhuActivity.class);
        ListView list = a.findViewById(R.id.swipe_target);
        tapRow(list, "王明远");
        assertEquals(1, next(a, TeacherDetailActivity.class).getBundleExtra("data").getInt("teacher_id"));
        assertTrue(texts(row(list, "王明远")).contains("权威导师"));

        // The row's button opens a dialog, and its tv_cancle_dialog view goes on with the
        // unfollow.
        row(list, "王明远").findViewById(R.id.tv_guanzhu_myguanzhu_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancle_dialog).performClick();
        waitUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // With no followed teacher left, the empty hint shows.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_wuguanzhu_acti).getVisibility());
        // The server's followed list is now an empty array.
        assertTrue(post(ApiUrls.FOCUSED_TEACHER_LIST, "userid", uid()).contains("\"page\":[]"));
    }

    /** follow-experts: the 专家 tab lists followed experts; a row opens one; long press unfollows. */
    @Test
    public void followedExpertsListOpensAndUnfollows() throws Exception {
        // loginAs returns a value that followExpert needs to make this user follow expert 602 on
        // the server.
        TeacherApi.followExpert(server, loginAs("13911000004"), 602);
        GuanzhuActivity a = open(GuanzhuActivity.class, null);
        // After switching to the expert tab, the second fragment is the expert list.
        a.findViewById(R.id.frag_expert).performClick();
        ListView list = (ListView) a.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.swipe_target);
        // The name comes from the second entry of the stub's experts array; the tap below must
        // open expert 602.
        String name = server.data().getJSONArray("experts").getJSONObject(1).getString("username");
        tapRow(list, name);
        assertEquals(602, next(a, ExpertDetailActivity.class).getBundleExtra("data").getInt("expertid"));

        View row = row(list, name);
        // Calls the list's long-click listener directly with the row's position.
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        // The long press opens a popup whose cancel_attention item unfollows.
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancle_attention).performClick();
        waitUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        View fragment = a.getSupportFragmentManager().getFragments().get(1).getView();
        // With nothing followed, the expert tab shows its empty text, and its 去关注 opens
        // FindTeacherActivity.
        assertEquals("亲,您还没有关注任何专家哦~", ((TextView) fragment.findViewById(R.id.netnone)).getText().toString());
        fragment.findViewById(R.id.tv_goguanzhu_acti).performClick();
        next(a, FindTeacherActivity.class);
    }

    /** Input checks of the follow buttons: logged out → login screen; expired token → login dialog. */
    @Test
    public void followNeedsALoginAndAValidToken() throws Exception {
        // Logged out, both the list's box and the page's button start LoginActivity.
        TeacherListActivity list = open(TeacherListActivity.class, null);
        followBox(list.findViewById(R.id.swipe_target), "李清").performClick();
        next(list, LoginActivity.class);
        TeacherDetailActivity detail = open(TeacherDetailActivity.class, bundle("teacher_id", 1));
        waitUntil(() -> texts(root(detail)).contains("王明远"));
        detail.findViewById(R.id.imgv_guanzhu_teacher_detail_acti).performClick();
        next(detail, LoginActivity.class);

        loginAs("13911000005");
        TeacherListActivity list2 = open(TeacherListActivity.class, null);
        CheckBox box = followBox(list2.findViewById(R.id.swipe_target), "李清");
        // The token is spoiled after the list has loaded, so only the follow call meets it.
        prefs().saveData("token", "expired");
        box.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        // Dismissed, so that the check below passes only when a new dialog is showing.
        ShadowDialog.getLatestDialog().dismiss();

        // Logs in again to get a valid token before the second expired-token check.
        loginAs("13911000005");
        TeacherDetailActivity detail2 = open(TeacherDetailActivity.class, bundle("teacher_id", 1));
        waitUntil(() -> texts(root(detail2)).contains("王明远"));
        prefs().saveData("token", "expired");
        detail2.findViewById(R.id.imgv_guanzhu_teacher_detail_acti).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** 我的关注 checks: nothing followed → the empty hint, whose 去关注 opens the teacher list; expired token → login dialog. */
    @Test
    public void followedTeachersEmptyAndExpired() throws Exception {
        loginAs("13911000006");
        GuanzhuActivity a = open(GuanzhuActivity.class, null);
        // With nothing followed, the empty hint shows, and its 去关注 opens the teacher list.
        waitUntil(() -> a.findViewById(R.id.ll_wuguanzhu_acti).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tv_goguanzhu_acti).performClick();
        next(a, TeacherListActivity.class);

        // With the token spoiled, opening 我的关注 again shows LoginDialog as the list loads.
        prefs().saveData("token", "expired");
        open(GuanzhuActivity.class, null);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }
}
