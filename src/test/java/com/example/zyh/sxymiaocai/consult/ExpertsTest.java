/*
 * Exercises the expert-finding screens under Robolectric and supplies helpers that the other
 * consult tests import. withData wraps a Bundle under the extra key "data", which is how the list,
 * detail, recommend and result screens here receive their arguments. rowNames and rowTexts read a
 * ListView by building each row through its adapter, and waitForRows waits for an exact, ordered
 * list of names. openFindTeacher logs in and saves the city before it builds FindTeacherActivity.
 * Each test then presses views, takes popups from the application shadow, and checks the started
 * intents by class name and extras.
 */
package com.example.zyh.sxymiaocai.consult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.AppTestBase;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ExpertDetailActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ExpertSarchResultActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.FindTeacherActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.QuestionActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.RecomendActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.SearchExpertActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ConsultingSearchActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.MyZixunSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding experts: the expert list with its type, service and sort filters, the recommended list, the search
 * and its results.
 */
public class ExpertsTest extends AppTestBase {

    static Intent withData(Class<?> screen, Bundle data) {
        // The intent targets the given activity class in the Robolectric application, and the
        // bundle becomes the single extra "data".
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("data", data);
    }

    /** The expert names of the list's rows, as the rows show them. */
    static List<String> rowNames(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A missing adapter gives an empty list instead of an exception, so a wait can start
        // before the list is bound. Each row is built anew with a null convertView, so the names
        // are those the adapter renders for the current data.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.teacher_name)).getText().toString());
        }
        return names;
    }

    /** The texts of every row of the list, as the rows show them. */
    static List<String> rowTexts(ListView list) {
        List<String> all = new ArrayList<>();
        // The adapter is fetched again on each pass. Every text of each row is collected, not just
        // the name, which suits rows such as reviews, history entries or attachments.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            all.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return all;
    }

    static void waitForRows(ListView list, String... names) throws Exception {
        // The comparison is exact and ordered: missing rows, extra rows or a different order all
        // keep the condition false.
        waitUntil(() -> rowNames(list).equals(Arrays.asList(names)));
    }

    static FindTeacherActivity openFindTeacher(String phone, Bundle data) throws Exception {
        loginAs(phone);
        // The city is saved after login and before the screen is built, so each list test starts
        // from the same city setting; the recommended-list test saves a single city instead.
        prefs().saveData("city", "全国");
        return Robolectric.buildActivity(FindTeacherActivity.class, withData(FindTeacherActivity.class, data)).setup().get();
    }

    static void tapTag(ViewGroup tags, int index) {
        // Clicks the child at the index within the flow layout, which is how the filter tags are
        // chosen.
        tags.getChildAt(index).performClick();
    }

    @Test
    public void findExpertsOfAHotTypeAndOpenOne() throws Exception {
        Bundle type = new Bundle();
        // With typeid 1 and its name passed in, the list opens already filtered to two rows, and
        // the type appears as a tag in tagflow_layout.
        type.putInt("typeid", 1);
        type.putString("typeName", "税务问题");
        FindTeacherActivity find = openFindTeacher("13940100001", type);
        ListView list = find.findViewById(R.id.swipe_target);
        waitForRows(list, "孙立", "冯远");
        View root = find.getWindow().getDecorView();
        // The expected notice is read from the server's consult data instead of being written out,
        // so this check follows the fixture's notice text.
        waitUntil(() -> texts(root).contains(server.data().getJSONObject("consult").getString("expertNotice")));
        assertTrue(texts(find.findViewById(R.id.tagflow_layout)).contains("税务问题"));

        // Position 1 is the second row, whose expert id 604 must reach the detail screen inside
        // the data bundle.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals(ExpertDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(604, next.getBundleExtra("data").getInt("expertid"));
        find.findViewById(R.id.more).performClick();
        assertEquals(RecomendActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
        find.findViewById(R.id.search).performClick();
        Intent search = shadowOf(find).getNextStartedActivity();
        // The list's search button passes flag 100 to the search screen; the other flags are
        // covered by searchFromOtherScreensGoesToTheirResults.
        assertEquals(100, search.getIntExtra("flag", 0));

        // 立即咨询 on a row opens the question screen for that expert and price
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.consult_now).performClick();
        Intent ask = shadowOf(find).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(601, ask.getIntExtra("serviceId", 0));
        assertEquals(99.0, ask.getDoubleExtra("serverPrice", 0), 0.001);
    }

    @Test
    public void typeFilterTogglesTagsAndReloads() throws Exception {
        FindTeacherActivity find = openFindTeacher("13940100002", new Bundle());
        ListView list = find.findViewById(R.id.swipe_target);
        waitForRows(list, "孙立", "吴桐", "郑雪", "冯远");
        find.findViewById(R.id.ll_type_zixun_acti).performClick();
        // The type popup is found as the application's latest PopupWindow; its group list must
        // hold 3 groups before a group row is built.
        ListView groups = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_type);
        waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 3);
        View accounting = groups.getAdapter().getView(1, null, groups);
        ViewGroup childTags = accounting.findViewById(R.id.flow_layout_tag);
        // A tag's selected flag flips on each click, so after three clicks the first child tag of
        // the second group is left selected.
        tapTag(childTags, 0);
        assertTrue(childTags.getChildAt(0).findViewById(R.id.tv_flowlayout).isSelected());
        tapTag(childTags, 0);
        assertTrue(!childTags.getChildAt(0).findViewById(R.id.tv_flowlayout).isSelected());
        tapTag(childTags, 0);
        // complete is found through the popup's root view; it closes the filter and reloads the
        // list with only that type, which leaves one row.
        groups.getRootView().findViewById(R.id.complete).performClick();
        waitForRows(list, "吴桐");
        ViewGroup shown = find.findViewById(R.id.tagflow_layout);
        assertEquals(Arrays.asList("收入确认"), texts(shown));
        // The shown tag's cancel icon drops the filter, and all four rows come back in their first
        // order.
        shown.getChildAt(0).findViewById(R.id.imgv_cancle).performClick();
        waitForRows(list, "孙立", "吴桐", "郑雪", "冯远");
    }

    @Test
    public void serverFilterAndSortNarrowTheList() throws Exception {
        FindTeacherActivity find = openFindTeacher("13940100003", new Bundle());
        ListView list = find.findViewById(R.id.swipe_target);
        waitForRows(list, "孙立", "吴桐", "郑雪", "冯远");
        find.findViewById(R.id.ll_sort_zixun_acti).performClick();
        // The low-to-top sort reorders the same four rows, with the first expert moving to the
        // end.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_low_top_pop).performClick();
        waitForRows(list, "郑雪", "冯远", "吴桐", "孙立");

        find.findViewById(R.id.ll_server_zixun_acti).performClick();
        // The popup content is read once and reused after the filter is opened again below, so the
        // area and price choices made here are still set when the level tag is added.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup areas = popup.findViewById(R.id.flowlayout_one);
        // The wait is for the six area tags to load, and the first of them must be 北京.
        waitUntil(() -> areas.getChildCount() == 6);
        assertEquals("北京", texts(areas).get(0));
        tapTag(areas, 0);
        tapTag(popup.findViewById(R.id.flowlayout_three), 0);
        popup.findViewById(R.id.complete).performClick();
        // The first area combined with the first tag of the third group leaves one expert.
        waitForRows(list, "冯远");
        // a level nobody in Beijing under 50 has: the empty panel with the service phone
        find.findViewById(R.id.ll_server_zixun_acti).performClick();
        tapTag(popup.findViewById(R.id.flowlayout_two), 2);
        popup.findViewById(R.id.complete).performClick();
        waitUntil(() -> find.findViewById(R.id.no_expert).getVisibility() == View.VISIBLE);
        // The empty panel shows the service phone, and its online button opens the host's online
        // service page as an ACTION_VIEW intent.
        assertEquals("400-000-0000", ((TextView) find.findViewById(R.id.tv_phone)).getText().toString());
        find.findViewById(R.id.online_connect).performClick();
        Intent online = shadowOf(find).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, online.getAction());
        assertEquals(ApiUrls.HOST + "h5/online_service.html", online.getDataString());
    }

    @Test
    public void recommendedExpertsOfTheCity() throws Exception {
        loginAs("13940100004");
        prefs().saveData("city", "北京");
        Bundle qid = new Bundle();
        // qid -1 is passed under the data bundle; with the city saved as 北京 the recommended list
        // holds one expert.
        qid.putInt("qid", -1);
        RecomendActivity recommend = Robolectric.buildActivity(RecomendActivity.class, withData(RecomendActivity.class, qid)).setup().get();
        ListView list = recommend.findViewById(R.id.swipe_target);
        waitForRows(list, "孙立");
        list.performItemClick(null, 0, 0);
        assertEquals(601, shadowOf(recommend).getNextStartedActivity().getBundleExtra("data").getInt("expertid"));
        recommend.findViewById(R.id.search_recomend).performClick();
        // The recommended screen's search passes flag 110, which the flag table below maps to the
        // expert results screen.
        assertEquals(110, shadowOf(recommend).getNextStartedActivity().getIntExtra("flag", 0));
    }

    @Test
    public void searchOpensResultsAndKeepsHistory() throws Exception {
        loginAs("13940100005");
        // The controller is kept, not just the activity, so the screen can later be paused and
        // resumed as when returning from the results.
        ActivityController<SearchExpertActivity> searchScreen = Robolectric.buildActivity(SearchExpertActivity.class,
                new Intent().putExtra("flag", 100)).setup();
        SearchExpertActivity search = searchScreen.get();
        TextView noHistory = search.findViewById(R.id.tv_wuremen_search_acti);
        // A fresh login has no search history, so the empty-history text is visible.
        assertEquals(View.VISIBLE, noHistory.getVisibility());
        assertEquals("亲，搜索记录为空哦~", noHistory.getText().toString());
        ViewGroup hot = search.findViewById(R.id.flow_layout);
        waitUntil(() -> hot.getChildCount() > 0);
        assertTrue(texts(hot).contains("增值税"));
        // An empty query only shows a toast, before any input is given.
        search.findViewById(R.id.tv_search_acti).performClick();
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());

        ((TextView) search.findViewById(R.id.edt_search_acti)).setText("吴");
        search.findViewById(R.id.tv_search_acti).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ExpertSarchResultActivity.class.getName(), next.getComponent().getClassName());
        // The results screen gets the query as topName and isRecommend 0 in its data bundle.
        assertEquals("吴", next.getBundleExtra("data").getString("topName"));
        assertEquals(0, next.getBundleExtra("data").getInt("isRecommend"));

        // The results screen is built from the exact intent the search produced, so the query
        // reaches it unchanged.
        ExpertSarchResultActivity results = Robolectric.buildActivity(ExpertSarchResultActivity.class, next).setup().get();
        ListView list = results.findViewById(R.id.swipe_target);
        waitForRows(list, "吴桐");
        list.performItemClick(null, 0, 0);
        assertEquals(602, shadowOf(results).getNextStartedActivity().getBundleExtra("data").getInt("expertid"));
        // clearing on the results screen empties the search box on return
        results.findViewById(R.id.imgv_clear_search).performClick();
        // Clearing on the results screen finishes it at once.
        assertTrue(results.isFinishing());
        // Pausing and resuming the kept controller stands in for returning to the search screen;
        // after it the box is empty, and the earlier query 吴 is listed in the history.
        searchScreen.pause().resume();
        assertEquals("", ((TextView) search.findViewById(R.id.edt_search_acti)).getText().toString());
        assertTrue(rowTexts(search.findViewById(R.id.lv_search_remen_acti)).contains("吴"));
    }

    @Test
    public void searchFromOtherScreensGoesToTheirResults() throws Exception {
        loginAs("13940100006");
        // Each row pairs a flag value with the results screen that a search started with that flag
        // must open.
        Object[][] flags = {{110, ExpertSarchResultActivity.class}, {120, ConsultingSearchActivity.class},
                {140, MyZixunSearchActivity.class}};
        for (Object[] flag : flags) {
            Activity search = Robolectric.buildActivity(SearchExpertActivity.class,
                    new Intent().putExtra("flag", (Integer) flag[0])).setup().get();
            ((TextView) search.findViewById(R.id.edt_search_acti)).setText("税");
            search.findViewById(R.id.tv_search_acti).performClick();
            Intent next = shadowOf(search).getNextStartedActivity();
            assertEquals(((Class<?>) flag[1]).getName(), next.getComponent().getClassName());
            assertEquals("税", next.getBundleExtra("data").getString("topName"));
        }
    }

    @Test
    public void searchWithoutMatchesShowsTheEmptyPanel() throws Exception {
        loginAs("13940100007");
        Bundle query = new Bundle();
        query.putString("topName", "不存在的专家");
        // isRecommend 1 is sent with a name no expert has; the results list becomes INVISIBLE, not
        // GONE, while the empty panel shows.
        query.putInt("isRecommend", 1);
        ExpertSarchResultActivity results = Robolectric.buildActivity(ExpertSarchResultActivity.class,
                withData(ExpertSarchResultActivity.class, query)).setup().get();
        waitUntil(() -> results.findViewById(R.id.no_expert).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, results.findViewById(R.id.swipe_target).getVisibility());
    }
}
