/*
 * Drives the watch-record screen and the two favourites tabs (courses and reads) under
 * Robolectric, against the test server from VodTestBase. Each test logs a fresh phone number in
 * and seeds data through the HTTP endpoints the app itself posts to. It then builds the screen and
 * polls until the list adapter reaches the expected row count, because rows arrive asynchronously.
 * Taps go through ListView.performItemClick, and the test checks the next started Intent, its
 * "data" bundle and the prefs written before it starts. Delete flows enter edit mode, try deleting
 * nothing, then select rows, delete them and confirm the result against the server.
 */
package com.example.zyh.sxymiaocai.vod;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.DianboCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.GuankanjlActivity;
import com.example.zyh.sxymiaocai.ui.activity.LiveCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.MyshoucanActivity;
import com.example.zyh.sxymiaocai.ui.activity.YueduDetailActivity;
import com.example.zyh.sxymiaocai.ui.fragment.ShoucangCourseFragment;
import com.example.zyh.sxymiaocai.ui.fragment.ShoucangYueduFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watch records and favourites (courses and articles), with their edit modes. */
public class VodListsTest extends VodTestBase {

    /**
     * Course 102 is watched after 101, so it comes first in the list. 62 s shows as 1分2秒 and 95 s
     * as 1分35秒 (95 = 60 + 35).
     */
    @Test
    public void watchRecordsListNewestFirstAndOpenTheCourse() throws Exception {
        int uid = loginAs("13990000031");
        watched(uid, 101, 10112, 95);
        watched(uid, 102, 10211, 62);
        GuankanjlActivity a = Robolectric.buildActivity(GuankanjlActivity.class).setup().get();
        ListView list = a.findViewById(R.id.swipe_target);
        waitRows(list, 2);
        // Waiting for the older row's label ensures both rows are bound. The next check needs the
        // four texts to be adjacent, in this order, in the list's toString, joined by ", ".
        waitText(root(a), "已观看1分35秒");
        assertTrue(texts(root(a)).toString().contains("经济法基础入门, 已观看1分2秒, 初级会计实务精讲, 已观看1分35秒"));

        // Position 1 is the older record, course 101. Before starting the detail page the screen
        // writes is_free_course and course_wangqi, and both are "no" for this course.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DianboCourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getBundleExtra("data").getInt("course_id"));
        assertEquals("no", prefs().getData("is_free_course"));
        assertEquals("no", prefs().getData("course_wangqi"));
    }

    /**
     * Course 104 is watched last, so it is row 0 and the one deleted below, which leaves 101
     * (初级会计实务精讲).
     */
    @Test
    public void watchRecordsDelete() throws Exception {
        int uid = loginAs("13990000032");
        watched(uid, 101, 10111, 30);
        watched(uid, 104, 10411, 40);
        GuankanjlActivity a = Robolectric.buildActivity(GuankanjlActivity.class).setup().get();
        ListView list = a.findViewById(R.id.swipe_target);
        waitRows(list, 2);
        a.findViewById(R.id.tv_bianji_gkjl_acti).performClick();
        a.findViewById(R.id.tv_alldel).performClick();
        assertEquals("请选择要删除的课程!", ShadowToast.getTextOfLatestToast());
        // Runs the queued main-looper work from entering edit mode before row 0's checkbox is
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.cb_check_gkjl_acti).performClick();
        a.findViewById(R.id.tv_alldel).performClick();
        waitRows(list, 1);
        assertEquals("删除观看记录成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(root(a)).contains("初级会计实务精讲"));

        // Edit is tapped again before select-all. Deleting the last record shows the empty
        // message, and "编辑" is no longer among the screen's texts.
        a.findViewById(R.id.tv_bianji_gkjl_acti).performClick();
        a.findViewById(R.id.tv_allselect).performClick();
        a.findViewById(R.id.tv_alldel).performClick();
        waitText(root(a), "暂无观看记录");
        assertFalse(texts(root(a)).contains("编辑"));
    }

    /**
     * Favourites are added in the order 102, then 301. The live course 301 ends up at row 0 and
     * shows its start time, while the recorded course 102 shows a viewer count.
     */
    @Test
    public void favouriteCoursesOpenTheirPages() throws Exception {
        String uid = "" + loginAs("13990000033");
        post(ApiUrls.ADD_FAVORITE, "user_id", uid, "course_id", "102");
        post(ApiUrls.ADD_FAVORITE, "user_id", uid, "course_id", "301");
        MyshoucanActivity a = Robolectric.buildActivity(MyshoucanActivity.class).setup().get();
        ListView list = fragment(a, ShoucangCourseFragment.class).getView().findViewById(R.id.swipe_target);
        waitRows(list, 2);
        assertTrue(texts(list).containsAll(Arrays.asList("年度汇算清缴要点直播", "2030-03-15 19:30:00 开播", "经济法基础入门", "8640人观看")));

        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DianboCourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102, next.getBundleExtra("data").getInt("course_id"));
        // Course 102 is free, so this pref is "yes", unlike course 101 in the watch-record test.
        assertEquals("yes", prefs().getData("is_free_course"));
        list.performItemClick(null, 0, 0);
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveCourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(301, next.getBundleExtra("data").getInt("course_id"));
    }

    @Test
    public void favouriteCoursesDelete() throws Exception {
        String uid = "" + loginAs("13990000034");
        post(ApiUrls.ADD_FAVORITE, "user_id", uid, "course_id", "101");
        post(ApiUrls.ADD_FAVORITE, "user_id", uid, "course_id", "105");
        MyshoucanActivity a = Robolectric.buildActivity(MyshoucanActivity.class).setup().get();
        View page = fragment(a, ShoucangCourseFragment.class).getView();
        ListView list = page.findViewById(R.id.swipe_target);
        waitRows(list, 2);
        TextView edit = a.findViewById(R.id.tv_bianji_shocuang);
        // The edit label reads "取消" while in edit mode and returns to "编辑" after a successful
        // delete.
        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        page.findViewById(R.id.tv_alldel_shoucang_course).performClick();
        // This toast has no trailing "!", unlike the one on the watch-record screen.
        assertEquals("请选择要删除的课程", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.tv_allselect_shoucang_course).performClick();
        page.findViewById(R.id.tv_alldel_shoucang_course).performClick();
        // The delete reply arrives asynchronously, so the test polls for the success toast before
        // checking the label, the empty message and the server's own favourites list.
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("编辑", edit.getText().toString());
        assertTrue(texts(page).contains("暂无收藏的课程"));
        assertTrue(post(ApiUrls.favoriteListUrl, "user_id", uid).getJSONObject("data").getJSONArray("page").isEmpty());

        edit.performClick();
        // With no favourites left, tapping edit only toasts that the list is empty.
        assertEquals("当前列表为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteReadsOpenAndDelete() throws Exception {
        String uid = "" + loginAs("13990000035");
        // Status "1" on COLLECT_URL collects a read. Reads 401 and 402 are collected in that
        // order, and 402 is listed first.
        post(ApiUrls.COLLECT_URL, "commendid", "401", "userid", uid, "status", "1");
        post(ApiUrls.COLLECT_URL, "commendid", "402", "userid", uid, "status", "1");
        MyshoucanActivity a = Robolectric.buildActivity(MyshoucanActivity.class).setup().get();
        ((ViewPager) a.findViewById(R.id.viewpager_myshoucang_fragment)).setCurrentItem(1);
        View page = fragment(a, ShoucangYueduFragment.class).getView();
        ListView list = page.findViewById(R.id.swipe_target);
        waitRows(list, 2);
        assertEquals(Arrays.asList("一文看懂研发费用加计扣除", "小规模纳税人增值税优惠政策汇总"), texts(list));

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(YueduDetailActivity.class.getName(), next.getComponent().getClassName());
        Bundle d = next.getBundleExtra("data");
        // The detail page receives the article URL built as HOST + "h5/article/" + id + ".html",
        // here for 402, together with the read's id and status.
        assertEquals(ApiUrls.HOST + "h5/article/402.html", d.getString("url_yuedu"));
        assertEquals(402, d.getInt("id_yuedu"));
        assertEquals(1, d.getInt("status_yuedu"));

        a.findViewById(R.id.tv_bianji_shocuang).performClick();
        page.findViewById(R.id.tv_alldel_shoucang_yuedu).performClick();
        assertEquals("请选择要删除的阅读", ShadowToast.getTextOfLatestToast());
        // Lets queued main-looper work run before the checkbox of row 0 (read 402) is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.cb_lv_shoucang_yuedu).performClick();
        page.findViewById(R.id.tv_alldel_shoucang_yuedu).performClick();
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("小规模纳税人增值税优惠政策汇总"), texts(list));
        // The server's list now holds read 401 at index 0, matching the single row on screen.
        assertEquals(401, post(ApiUrls.FAVORITE_READ_LIST, "userid", uid).getJSONObject("data").getJSONArray("page")
                .getJSONObject(0).getIntValue("id"));
    }

    /**
     * Returns the first fragment in the activity's support FragmentManager that is an instance of
     * type, cast to that type. If none is attached it throws AssertionError naming the type, which
     * fails the calling test.
     */
    private static <T extends Fragment> T fragment(MyshoucanActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
