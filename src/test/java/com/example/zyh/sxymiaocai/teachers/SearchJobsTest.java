/*
 * Robolectric tests cover the two search entry screens, the result screen with its course and
 * teacher fragments, the article result screen and the local search history. A search screen takes
 * a "data" bundle whose "searchCourse" flag chooses course or article search. A result screen
 * takes the query under "topName". SearchResultActivity.clearRequested and
 * RecommendSearchResultActivity.clearOnBack are static flags: a result screen's clear-back sets
 * them, and a search screen reads them when it resumes. Some tests build screens with
 * ActivityController so they can pause and resume them later.
 */
package com.example.zyh.sxymiaocai.teachers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.DianboCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.LiveCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.NewSearchActivity;
import com.example.zyh.sxymiaocai.ui.activity.RecommendSearchResultActivity;
import com.example.zyh.sxymiaocai.ui.activity.SearchActivity;
import com.example.zyh.sxymiaocai.ui.activity.SearchResultActivity;
import com.example.zyh.sxymiaocai.ui.activity.TeacherDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.YueDuListActivity;
import com.example.zyh.sxymiaocai.ui.activity.YueduDetailActivity;
import com.example.zyh.sxymiaocai.ui.fragment.SearchCourseFragment;
import com.example.zyh.sxymiaocai.ui.fragment.SearchTeacherFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search: the search screens, course and teacher results, article results and the local search history. */
public class SearchJobsTest extends TeachersTestBase {

    /**
     * The static flags outlive each test's activities; resetting them keeps one test's clear
     * request from emptying another test's search box.
     */
    @Before
    public void noClearFlags() {
        SearchResultActivity.clearRequested = false;
        RecommendSearchResultActivity.clearOnBack = false;
    }

    /**
     * The bundle a result screen reads its query from.
     */
    private static Bundle topName(String word) {
        Bundle b = new Bundle();
        b.putString("topName", word);
        return b;
    }

    /**
     * true asks for course search, false for article search; articleSearchKeepsHistory shows the
     * article list sending false.
     */
    private static Bundle searchCourse(boolean course) {
        Bundle b = new Bundle();
        b.putBoolean("searchCourse", course);
        return b;
    }

    /**
     * Returns the list of the first attached fragment of the given type; that fragment must
     * already have a view, so call this only after setup.
     */
    private static ListView listOf(SearchResultActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView().findViewById(R.id.swipe_target);
            }
        }
        // Fails the test with the class name when the result screen holds no fragment of that
        // type.
        throw new AssertionError(cls + " not shown");
    }

    /** search-entry (course mode, from its manifest entry): hot searches; a row and the box start the course search. */
    @Test
    public void searchScreenShowsHotSearchesAndStartsCourseSearch() throws Exception {
        SearchActivity a = open(SearchActivity.class, searchCourse(true));
        ListView hot = a.findViewById(R.id.lv_search_remen_acti);
        // containsAll, because the list may hold more words; the search below adds one.
        waitUntil(() -> texts(hot).containsAll(Arrays.asList("初级会计", "汇算清缴", "个税", "预算管理")));
        tapRow(hot, "汇算清缴");
        // A hot-search row passes its word as topName.
        assertEquals("汇算清缴", next(a, SearchResultActivity.class).getBundleExtra("data").getString("topName"));

        ((EditText) a.findViewById(R.id.edt_search_acti)).setText("  长期股权投资 ");
        // The query was typed with spaces around it, and the bundle checked below holds it
        // trimmed.
        a.findViewById(R.id.tv_search_acti).performClick();
        Bundle data = next(a, SearchResultActivity.class).getBundleExtra("data");
        assertEquals("长期股权投资", data.getString("topName"));
        // Builds the result screen from the same bundle so its course fragment queries the server.
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(a, SearchResultActivity.class).putExtra("data", data)).setup().get();
        waitUntil(() -> row(listOf(result, SearchCourseFragment.class), "中级会计实务：长期股权投资") != null);
        // A fresh search screen shows the searched word among the hot searches, so the server
        // recorded it.
        ListView hot2 = open(SearchActivity.class, searchCourse(true)).findViewById(R.id.lv_search_remen_acti);
        waitUntil(() -> texts(hot2).contains("长期股权投资"));
    }

    /** course search from the main screen: its search icon opens the course search; my own word finds courses and teachers. */
    @Test
    public void mainScreenSearchFindsCoursesAndTeachers() throws Exception {
        // fromMain taps the course tab, then its search icon.
        NewSearchActivity search = fromMain(R.id.tv_course_main, R.id.imgv_search_main, NewSearchActivity.class);
        assertTrue(search.getIntent().getBundleExtra("data").getBoolean("searchCourse"));
        ((EditText) search.findViewById(R.id.edt_search_acti)).setText("会计");
        search.findViewById(R.id.tv_search_acti).performClick();
        // The recorded intent itself is used to build the result screen.
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class,
                next(search, SearchResultActivity.class)).setup().get();
        // Each fragment loads on its own, so the wait needs a match in both.
        waitUntil(() -> row(listOf(result, SearchCourseFragment.class), "初级会计实务精讲") != null
                && row(listOf(result, SearchTeacherFragment.class), "王明远") != null);
    }

    /** course-search-results, search-courses, search-teachers: both tabs fill; rows open course, live and teacher pages. */
    @Test
    public void searchResultsListCoursesAndTeachers() throws Exception {
        ActivityController<SearchResultActivity> c = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("data", topName("汇算清缴"))).setup();
        SearchResultActivity a = c.get();
        // The query is shown in the result screen's own box.
        assertEquals("汇算清缴", ((EditText) a.findViewById(R.id.edt_search_result_acti)).getText().toString());
        ListView courses = listOf(a, SearchCourseFragment.class);
        tapRow(courses, "企业所得税汇算清缴实操");
        // A recorded course opens DianboCourseDetailActivity with id 103 and sets "course_wangqi"
        // to "no"; the live row below opens LiveCourseDetailActivity.
        assertEquals(103, next(a, DianboCourseDetailActivity.class).getBundleExtra("data").getInt("course_id"));
        assertEquals("no", prefs().getData("course_wangqi"));
        tapRow(courses, "年度汇算清缴要点直播");
        assertEquals(301, next(a, LiveCourseDetailActivity.class).getBundleExtra("data").getInt("course_id"));
        // The live row's texts include 免费.
        assertTrue(texts(row(courses, "年度汇算清缴要点直播")).contains("免费"));

        SearchResultActivity b = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("data", topName("税务"))).setup().get();
        ListView teachers = listOf(b, SearchTeacherFragment.class);
        tapRow(teachers, "李清");
        assertEquals(2, next(b, TeacherDetailActivity.class).getBundleExtra("data").getInt("teacher_id"));
        assertTrue(texts(row(teachers, "李清")).contains("权威导师"));
        // Only one teacher matches "税务".
        assertEquals(1, teachers.getCount());

        // The clear-back view sets the static flag and finishes the screen.
        a.findViewById(R.id.view_back_clear_acti).performClick();
        assertTrue(SearchResultActivity.clearRequested && a.isFinishing());
    }

    /** Result checks: nothing found shows the empty texts of both tabs. */
    @Test
    public void searchResultsWithNothingFound() throws Exception {
        SearchResultActivity a = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("data", topName("无此内容"))).setup().get();
        View root = root(a);
        // With no matches, both fragments' empty texts appear under the root view.
        waitUntil(() -> texts(root).containsAll(Arrays.asList("亲，目前还没有相关课程哦，请耐心等待", "亲，目前还没有相关名师哦，请耐心等待")));
    }

    /** article-search-results: matching articles; a row opens the article; "clear" back asks the search box to clear. */
    @Test
    public void articleSearchListsArticlesAndOpensOne() throws Exception {
        RecommendSearchResultActivity a = open(RecommendSearchResultActivity.class, topName("加计扣除"));
        ListView list = a.findViewById(R.id.swipe_target);
        tapRow(list, "一文看懂研发费用加计扣除");
        Bundle data = next(a, YueduDetailActivity.class).getBundleExtra("data");
        // The row's bundle carries id 402, status 0 and a page URL ending in that id.
        assertEquals(402, data.getInt("id_yuedu"));
        assertEquals(0, data.getInt("status_yuedu"));
        assertTrue(data.getString("url_yuedu").endsWith("h5/article/402.html"));
        // Only one article matches the query.
        assertEquals(1, list.getCount());

        RecommendSearchResultActivity none = open(RecommendSearchResultActivity.class, topName("无此内容"));
        waitUntil(() -> texts(root(none)).contains("亲，目前还没有相关文章哦，请耐心等待"));
        // Clear-back on the article results sets clearOnBack and finishes the screen.
        none.findViewById(R.id.view_recomm_back_clear_acti).performClick();
        assertTrue(RecommendSearchResultActivity.clearOnBack && none.isFinishing());
    }

    /** search, search-history, search-his-delete: the article list's search icon; a search is kept in the history,
     * a history row searches again, its delete icon removes it, 清空 removes all. */
    @Test
    public void articleSearchKeepsHistory() throws Exception {
        loginAs("13911000101");
        YueDuListActivity list = open(YueDuListActivity.class, null);
        list.findViewById(R.id.imgv_search_yuedu_acti).performClick();
        Bundle mode = next(list, NewSearchActivity.class).getBundleExtra("data");
        // The article list's search icon asks for article search.
        assertFalse(mode.getBoolean("searchCourse"));
        ActivityController<NewSearchActivity> c = Robolectric.buildActivity(NewSearchActivity.class,
                new Intent().putExtra("data", mode)).setup();
        NewSearchActivity a = c.get();
        // Before any search the history section is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.layout_history).getVisibility());
        // The repeated word is kept once and moved to the front: after 结账, 发票, 结账 the history
        // reads 结账, 发票.
        for (String word : new String[]{"结账", "发票", "结账"}) {
            ((EditText) a.findViewById(R.id.edt_search_acti)).setText(word);
            a.findViewById(R.id.tv_search_acti).performClick();
            assertEquals(word, next(a, RecommendSearchResultActivity.class).getBundleExtra("data").getString("topName"));
        }
        // The history shows up only after the screen resumes, so the controller is paused and
        // resumed first.
        c.pause().resume();
        ListView history = a.findViewById(R.id.lv_search_remen_acti);
        waitUntil(() -> texts(history).equals(Arrays.asList("结账", "发票")));

        tapRow(history, "发票");
        assertEquals("发票", next(a, RecommendSearchResultActivity.class).getBundleExtra("data").getString("topName"));
        c.pause().resume();
        // Searching from a history row moves that word to the front.
        waitUntil(() -> texts(history).equals(Arrays.asList("发票", "结账")));
        // The row's delete icon removes just that entry.
        row(history, "结账").findViewById(R.id.imgv_delete_his).performClick();
        waitUntil(() -> texts(history).equals(Arrays.asList("发票")));
        a.findViewById(R.id.clear_his_acti).performClick();
        // 清空 removes every entry, and the section is hidden again.
        waitUntil(() -> a.findViewById(R.id.layout_history).getVisibility() == View.GONE);
    }

    /** Search box checks on both search screens: a blank query is refused; a result screen's "clear" back empties the box. */
    @Test
    public void blankQueryIsRefusedAndClearBackEmptiesTheBox() throws Exception {
        loginAs("13911000102");
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("data", searchCourse(false))).setup();
        SearchActivity a = c.get();
        // With no history, the screen shows its empty-history text.
        assertTrue(texts(root(a)).contains("亲，搜索记录为空哦~"));
        EditText box = a.findViewById(R.id.edt_search_acti);
        // A query of only spaces is blank: a toast shows and nothing is started.
        box.setText("   ");
        a.findViewById(R.id.tv_search_acti).performClick();
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        box.setText("增值税");
        a.findViewById(R.id.tv_search_acti).performClick();
        next(a, RecommendSearchResultActivity.class);
        // Sets the flag directly, as a result screen's clear-back would, so that the resume below
        // empties the box.
        RecommendSearchResultActivity.clearOnBack = true;
        c.pause().resume();
        assertEquals("", box.getText().toString());
        // The word searched above is still in the history list after the box is cleared.
        waitUntil(() -> texts(a.findViewById(R.id.lv_search_remen_acti)).contains("增值税"));

        // The same blank check on the other search screen.
        NewSearchActivity b = open(NewSearchActivity.class, searchCourse(false));
        ((EditText) b.findViewById(R.id.edt_search_acti)).setText(" ");
        b.findViewById(R.id.tv_search_acti).performClick();
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(b).getNextStartedActivity());
    }
}
