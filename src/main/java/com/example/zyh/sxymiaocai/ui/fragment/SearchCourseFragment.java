/*
 * Runs a paged course search for one term in a pull-to-refresh list, and opens a detail screen
 * when a course is tapped. initDatas builds a single HttpRequest with the term and page 1 and
 * sends it. onRefresh and onLoadMore then only replace the "start" parameter on that same request
 * and resend it. Through the shared fields currentPage, lastPage, refreshing and empty, the
 * callback decides whether a reply replaces or extends courses, and whether the list or the
 * message view is visible.
 */
package com.example.zyh.sxymiaocai.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.base.BaseFragment;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.DianboCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.LiveCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.adapter.CourseListAdapter;
import com.example.zyh.sxymiaocai.ui.entity.CourseListResponse;
import com.example.zyh.sxymiaocai.ui.entity.CourseSearchResponse;

import java.util.ArrayList;
import java.util.List;

public class SearchCourseFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    /**
     * Last page that returned courses. An empty or failed reply copies it back into currentPage,
     * so the next load-more asks for the same page again. Example: lastPage 2, load-more sends 3,
     * the reply is empty, currentPage becomes 2, and the next load-more sends 3 again.
     */
    private int lastPage = 1;
    private int currentPage = 1;
    /**
     * Handed to the adapter and read by position in the click handler, so ListView positions index
     * straight into it.
     */
    private List<CourseListResponse.CoursePage.CourseItem> courses = new ArrayList<>();
    private ListView courseList;
    private HttpRequest courseRequest;
    /**
     * Stays true until a page with items arrives and is set back by an empty refresh; it decides
     * what an empty or failed load-more shows.
     */
    private boolean empty = true;
    /**
     * True for the first load and for pull-to-refresh, false for load-more; it tells the reply
     * whether to replace courses or append to them.
     */
    private boolean refreshing = true;
    private CourseListAdapter adapter;
    private PreferenceUtil prefs;
    private TextView emptyText;
    private SwipeToLoadLayout swipeLayout;
    /**
     * Read only when initDatas builds the request, so setTopName must be called before that to
     * have any effect.
     */
    private String topName="";

    @Override
    public int setRootView() {
        return R.layout.fragment_searchcourse;
    }

    @Override
    public void initViews() {
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipe_searchcourse);
        courseList = (ListView) rootView.findViewById(R.id.swipe_target);
        emptyText = (TextView) rootView.findViewById(R.id.tv_wucourse_search_frag);
        prefs=new PreferenceUtil(activity);
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        courseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item's sellType picks the target screen; a sell type not listed here
                // opens nothing.
                int courseId = courses.get(position).getId();
                String sellType = courses.get(position).getSellType();
                // Both on-demand sell types open the same screen and differ only in the
                // course_wangqi value written first, "no" here and "yes" for LECTURECOURSE.
                if ("COURSE".equals(sellType)) {
                    prefs.saveData("course_wangqi","no");
                    Bundle bundle = new Bundle();
                    bundle.putInt("course_id", courseId);
                    // is_free_course becomes "yes" only when getIsPay returns 1, and it is written
                    // before the activity starts.
                    if (1 == courses.get(position).getIsPay()) {
                        prefs.saveData("is_free_course", "yes");
                    } else {
                        prefs.saveData("is_free_course", "no");
                    }
                    startActvity(DianboCourseDetailActivity.class, bundle);
                } else if ("LECTURECOURSE".equals(sellType)) {
                    prefs.saveData("course_wangqi","yes");
                    Bundle bundle = new Bundle();
                    bundle.putInt("course_id", courseId);
                    if (1 == courses.get(position).getIsPay()) {
                        prefs.saveData("is_free_course", "yes");
                    } else {
                        prefs.saveData("is_free_course", "no");
                    }
                    startActvity(DianboCourseDetailActivity.class, bundle);
                } else if ("LECTURELIVE".equals(sellType) || "LIVE".equals(sellType)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("course_id", courseId);
                    startActvity(LiveCourseDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void initDatas() {
        // loadCourses must come first because it creates courseRequest, which onRefresh and
        // onLoadMore reuse; neither can run before initDatas.
        loadCourses(topName);
        courseRequest.doNet();
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        currentPage=1;
        courseRequest.replaceParam("start",currentPage);
        courseRequest.doNet();
    }

    @Override
    public void onLoadMore() {
        refreshing = false;
        // Advances ahead of the reply; the callbacks undo this by copying lastPage back when the
        // page is empty or the request fails.
        currentPage++;
        courseRequest.replaceParam("start",currentPage);
        courseRequest.doNet();
    }

    private void loadCourses(String data) {
        RequestParams2 params=new RequestParams2();
        params.addParam("topName",data);
        params.addParam("start",currentPage);
        // This callback serves every later doNet on the request and reads the fields when the
        // reply arrives, not when it is built.
        courseRequest=new HttpRequest(true, ApiUrls.searchCourseUrl, params, new ResponseCallback<CourseSearchResponse>() {
            @Override
            public void onSuccess(CourseSearchResponse response) {
                if ("true".equals(response.getResult())) {
                    if (response.getData().getPage().size()==0){
                        currentPage = lastPage;
                        // An empty refresh means the term has no results: both counters go back to
                        // 1, the list is cleared, an existing adapter is told, and the no-results
                        // message replaces the list.
                        if (refreshing) {
                            lastPage = 1;
                            currentPage = 1;
                            courses.clear();
                            if (adapter != null) {
                                adapter.setDatas(courses);
                            }
                            empty=true;
                            emptyText.setText("亲，目前还没有相关课程哦，请耐心等待");
                            emptyText.setVisibility(View.VISIBLE);
                            courseList.setVisibility(View.GONE);
                        } else if(empty){
                            emptyText.setText("亲，目前还没有相关课程哦，请耐心等待");
                            emptyText.setVisibility(View.VISIBLE);
                            courseList.setVisibility(View.GONE);
                        }else {
                            emptyText.setVisibility(View.GONE);
                            courseList.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // A non-empty page becomes the new rollback point.
                        lastPage = currentPage;
                        empty=false;
                        emptyText.setVisibility(View.GONE);
                        courseList.setVisibility(View.VISIBLE);
                        if (refreshing) {
                            courses.clear();
                        }
                        for(int i=0;i<response.getData().getPage().size();i++){
                            courses.add(response.getData().getPage().get(i));
                        }
                        // The adapter is built once, on the first non-empty page; later pages pass
                        // the same list to setDatas.
                        if (adapter == null) {
                            adapter = new CourseListAdapter(courses, activity);
                            courseList.setAdapter(adapter);
                        } else {
                            adapter.setDatas(courses);
                        }
                    }
                } else {
                    // A result other than the string "true" only rolls the page back and leaves
                    // the views as they are.
                    currentPage = lastPage;
                }

            }

            @Override
            public void onError() {
                // Any failure rolls the page back. A failed load-more keeps the courses already
                // shown; otherwise the network message replaces the list.
                currentPage = lastPage;
                if (!refreshing && !empty) {
                    return;
                }
                courseList.setVisibility(View.GONE);
                emptyText.setText("您的网络开小差了，请检查网络");
                emptyText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                // Both indicators are cleared because one callback serves both refresh and
                // load-more.
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
            }
        });
    }

    public void setTopName(String topName) {
        this.topName = topName;
    }
}
