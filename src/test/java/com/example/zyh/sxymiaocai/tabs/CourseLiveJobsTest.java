/*
 * Drives the course and live tabs of the main screen under Robolectric. Each test opens a tab
 * through tab() and waits for its list to fill. It then taps the filter bars and the popup windows
 * they open. It checks the rows, the filter label, the empty notice and the detail screen a row
 * tap starts. popup() reads from the latest popup window, so each call must follow the tap that
 * opened that popup.
 */
package com.example.zyh.sxymiaocai.tabs;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.DianboCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.LiveCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course and live tabs: browsing with their filters, the subject picker's third level, and opening a course.
 */
public class CourseLiveJobsTest extends TabsTestBase {

    /** Opens the main screen on the tab with the given id and returns the tab's view. */
    private View tab(int tabId) {
        // The click replaces MainActivity.currentFragment, so the fragment's view is read only
        // after it.
        MainActivity main = startMain().get();
        main.findViewById(tabId).performClick();
        return MainActivity.currentFragment.getView();
    }

    /**
     * Searches only the most recently shown popup window, so this works only after the tap that
     * opened the wanted popup.
     */
    private static View popup(int id) {
        return shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /**
     * Joins the first cell of each row, each followed by ';'. For example, rows [A, x] and [B, y]
     * give "A;B;", and an empty list gives an empty string.
     */
    private static String firstTexts(AdapterView<?> list) {
        StringBuilder names = new StringBuilder();
        for (List<String> row : rows(list)) {
            names.append(row.get(0)).append(';');
        }
        return names.toString();
    }

    /**
     * Needs both a set adapter and an exact row count. The exact count tells a filtered reply from
     * the earlier load, for example 6 rows before the free filter and 2 after it.
     */
    private static void waitForRows(AdapterView<?> list, int count) throws Exception {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    @Test
    public void courseTabFiltersFreeCoursesAndOpensOne() throws Exception {
        View course = tab(R.id.tv_course_main);
        ListView list = (ListView) course.findViewById(R.id.swipe_target);
        // Six rows is the unfiltered first load, so the filters below start from a known list.
        waitForRows(list, 6);
        tap(course, R.id.ll_fenlei_pay_frag);
        popup(R.id.tv_free_pay_course_pop).performClick();
        waitForRows(list, 2);
        assertEquals("经济法基础入门;全面预算管理落地;", firstTexts(list));
        assertEquals("免费", ((TextView) course.findViewById(R.id.tv_fenlei_pay_frag)).getText());

        // Clearing earlier starts makes nextStarted return the intent caused by this row click.
        shadowOf(app()).clearNextStartedActivities();
        // Row 0 is the first free course, id 102, and the click also writes the two preference
        // flags checked below.
        list.performItemClick(null, 0, 0);
        Intent detail = nextStarted();
        assertEquals(DianboCourseDetailActivity.class.getName(), classOf(detail));
        assertEquals(102, detail.getBundleExtra("data").getInt("course_id"));
        assertEquals("yes", prefs().getData("is_free_course"));
        assertEquals("no", prefs().getData("course_wangqi"));

        // no free course of this teacher: the empty notice replaces the list
        tap(course, R.id.ll_fenlei_teacher_frag);
        AdapterView<?> teachers = (AdapterView<?>) popup(R.id.gv_teacher_fenlei_course_pop);
        waitForRows(teachers, 5);
        // Position 1 is the second of the five teachers, and the reply for it under the free
        // filter has no rows.
        teachers.performItemClick(null, 1, 0);
        TextView empty = (TextView) course.findViewById(R.id.tv_wusp_course_frag);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("亲，目前还没有相关课程哦，您可以先观看其它课程", empty.getText());
        // The notice does not sit over an empty list; the list itself is GONE.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aThirdLevelSubjectFiltersTheCourses() throws Exception {
        View course = tab(R.id.tv_course_main);
        ListView list = (ListView) course.findViewById(R.id.swipe_target);
        waitForRows(list, 6);
        tap(course, R.id.ll_fenlei_course_frag);
        ListView top = (ListView) popup(R.id.lv_top_fenlei_live);
        waitForRows(top, 4);
        // Position 1 of the four top-level subjects loads that subject's three second-level rows.
        top.performItemClick(null, 1, 0);
        ListView second = (ListView) popup(R.id.lv_second_fenlei_live);
        waitForRows(second, 3);
        assertEquals("全部;初级会计;中级会计;", firstTexts(second));
        // Builds row 1 through the adapter to reach its TagFlowLayout of third-level tags; child 1
        // is the second tag.
        View row = second.getAdapter().getView(1, null, second);
        ((TagFlowLayout) row.findViewById(R.id.tagflowlayout)).getChildAt(1).performClick();
        waitForRows(list, 1);
        // Only the first cell of the single remaining row is compared.
        assertEquals(Arrays.asList("经济法基础入门"), rows(list).get(0).subList(0, 1));
        // After the tag tap, the filter bar label shows the picked third-level name.
        assertEquals("经济法基础", ((TextView) course.findViewById(R.id.tv_fenlei_course_frag)).getText());
    }

    @Test
    public void liveTabListsUpcomingLivesAndReplays() throws Exception {
        View live = tab(R.id.tv_zhibo_main);
        ListView list = (ListView) live.findViewById(R.id.swipe_target);
        waitForRows(list, 3);
        // Only the first of the three rows is checked by name.
        assertTrue(firstTexts(list).startsWith("年度汇算清缴要点直播;"));
        shadowOf(app()).clearNextStartedActivities();
        list.performItemClick(null, 0, 0);
        Intent detail = nextStarted();
        assertEquals(LiveCourseDetailActivity.class.getName(), classOf(detail));
        assertEquals(301, detail.getBundleExtra("data").getInt("course_id"));

        tap(live, R.id.ll_type_zhibo_frag);
        // The type choice narrows the list to two rows, and row 1 then opens
        // DianboCourseDetailActivity rather than the live screen, with the two flags the other way
        // round from the free-course case.
        popup(R.id.tv_wangqi_type_live).performClick();
        waitForRows(list, 2);
        list.performItemClick(null, 1, 0);
        Intent replay = nextStarted();
        assertEquals(DianboCourseDetailActivity.class.getName(), classOf(replay));
        assertEquals(202, replay.getBundleExtra("data").getInt("course_id"));
        assertEquals("yes", prefs().getData("course_wangqi"));
        assertEquals("no", prefs().getData("is_free_course"));
    }

    @Test
    public void liveTabShowsTheEmptyNoticeForASubjectWithoutLives() throws Exception {
        View live = tab(R.id.tv_zhibo_main);
        ListView list = (ListView) live.findViewById(R.id.swipe_target);
        waitForRows(list, 3);
        tap(live, R.id.ll_fenlei_zhibo_frag);
        ListView top = (ListView) popup(R.id.lv_top_fenlei_live);
        waitForRows(top, 4);
        top.performItemClick(null, 2, 0);
        ListView second = (ListView) popup(R.id.lv_second_fenlei_live);
        waitForRows(second, 3);
        // Top position 2, then second position 2, picks a subject with no lives; the label shows
        // that subject's name.
        second.performItemClick(null, 2, 0);
        TextView empty = (TextView) live.findViewById(R.id.tv_wujpzb_zhibo_frag);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("亲，目前还没有直播课程哦，您可以先观看其它课程", empty.getText());
        assertEquals("个人所得税", ((TextView) live.findViewById(R.id.tv_fenlei_zhibo_frag)).getText());
    }
}
