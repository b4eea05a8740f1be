/*
 * Runs a paged teacher search for one term in a pull-to-refresh list, and opens a teacher's detail
 * screen when an item is tapped. initDatas builds one request with the term and page 1 and sends
 * it. Refresh and load-more swap only the "start" parameter on that request and resend it. The
 * callback uses currentPage, lastPage, refreshing and empty to decide whether a reply replaces or
 * extends teachers and which view is shown.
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
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.TeacherDetailActivity;
import com.example.zyh.sxymiaocai.ui.adapter.TeacherAdapter;
import com.example.zyh.sxymiaocai.ui.entity.CourseListResponse;

import java.util.ArrayList;
import java.util.List;

public class SearchTeacherFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    /**
     * Last page that returned items; empty or failed replies copy it back into currentPage so the
     * same next page is asked for again.
     */
    private int lastPage = 1;
    private int currentPage = 1;
    private List<CourseListResponse.CoursePage.CourseItem> teachers = new ArrayList<>();
    private ListView teacherList;
    private HttpRequest request;
    private boolean empty = true;
    /**
     * True for the first load and for refresh, false for load-more; a true value makes a non-empty
     * reply replace teachers instead of appending.
     */
    private boolean refreshing = true;
    private TeacherAdapter adapter;
    private SwipeToLoadLayout swipeLayout;
    private TextView emptyText;
    /**
     * Read only when initDatas builds the request, so setTopName has to be called before that.
     */
    private String topName="";

    @Override
    public int setRootView() {
        return R.layout.fragment_searchteacher;
    }

    @Override
    public void initViews() {
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipe_searchteacher);
        teacherList = (ListView) rootView.findViewById(R.id.swipe_target);
        emptyText = (TextView) rootView.findViewById(R.id.tv_wuteacher_search_frag);
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        teacherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped item's id is passed on, under the key "teacher_id".
                int teacherId = teachers.get(position).getId();
                Bundle bundle = new Bundle();
                bundle.putInt("teacher_id", teacherId);
                startActvity(TeacherDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void initDatas() {
        // Creates the request that onRefresh and onLoadMore reuse, so both depend on this having
        // run.
        loadTeachers(topName);
        request.doNet();
    }

    private void loadTeachers(String data) {
        RequestParams2 params=new RequestParams2();
        params.addParam("topName",data);
        params.addParam("start",currentPage);
        request=new HttpRequest(true, ApiUrls.searchTeacherUrl, params, new ResponseCallback<CourseListResponse>() {
            @Override
            public void onSuccess(CourseListResponse response) {
                if ("true".equals(response.getResult())) {
                    // An empty page rolls the page back. After a refresh it shows the no-results
                    // message; on load-more it keeps the list if items were loaded before.
                    if (response.getData().getPage().size()==0){
                        currentPage = lastPage;
                        if (refreshing) {
                            empty=true;
                            teachers.clear();
                            emptyText.setText("亲，目前还没有相关名师哦，请耐心等待");
                            emptyText.setVisibility(View.VISIBLE);
                            teacherList.setVisibility(View.GONE);
                        } else if(empty){
                            emptyText.setText("亲，目前还没有相关名师哦，请耐心等待");
                            emptyText.setVisibility(View.VISIBLE);
                            teacherList.setVisibility(View.GONE);
                        }else {
                            emptyText.setVisibility(View.GONE);
                            teacherList.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // A non-empty page becomes the rollback point and hides the message view.
                        lastPage = currentPage;
                        empty=false;
                        emptyText.setVisibility(View.GONE);
                        teacherList.setVisibility(View.VISIBLE);
                        if (refreshing) {
                            teachers.clear();
                        }
                        for(int i=0;i<response.getData().getPage().size();i++){
                            teachers.add(response.getData().getPage().get(i));
                        }
                        // The adapter is created on the first non-empty page; later pages pass the
                        // same list to setDataBean.
                        if (adapter == null) {
                            adapter = new TeacherAdapter(teachers, activity);
                            teacherList.setAdapter(adapter);
                        } else {
                            adapter.setDataBean(teachers);
                        }
                    }
                } else {
                    // A result other than the string "true" only rolls the page back.
                    currentPage = lastPage;
                }
            }

            @Override
            public void onError() {
                // Rolls the page back. A failed load-more keeps the items already shown.
                currentPage = lastPage;
                if (!refreshing && !empty) {
                    return;
                }
                teacherList.setVisibility(View.GONE);
                emptyText.setText("您的网络开小差了，请检查网络");
                emptyText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        // Both counters return to 1, so a refresh that fails or comes back empty rolls back to
        // page 1 as well.
        currentPage = 1;
        lastPage = 1;
        request.replaceParam("start",currentPage);
        request.doNet();
    }

    @Override
    public void onLoadMore() {
        refreshing = false;
        // Advances ahead of the reply; the callbacks restore lastPage if the page is empty or the
        // request fails.
        currentPage++;
        request.replaceParam("start",currentPage);
        request.doNet();
    }

    public void setTopName(String topName) {
        this.topName = topName;
    }
}
