/*
 * Lists the user's live courses that have already started, with pull-to-refresh and paging.
 * initDatas builds a request with the stored uid and start page and sends it at once. Later
 * refreshes and load-mores reuse that request and change only start, so the uid stays fixed from
 * creation. StartedCoursesCallback shows the list on a true result, replaces items on page 1 and
 * appends on later pages. Tapping a course saves its id and opens one of two activities by type.
 */
package com.example.zyh.sxymiaocai.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.base.BaseFragment;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.FenyuanResultActivity;
import com.example.zyh.sxymiaocai.ui.activity.SuccessOnlineActivity;
import com.example.zyh.sxymiaocai.ui.adapter.LiveCourseAdapter;
import com.example.zyh.sxymiaocai.ui.entity.MyLiveCourseEntity;

import java.util.ArrayList;
import java.util.List;

public class YikaiboFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    private SwipeToLoadLayout swipeLayout;
    /**
     * Static, so it can be reached from outside; onDestroy clears it only while it still belongs
     * to this instance's layout.
     */
    public static ListView listView;
    private List<MyLiveCourseEntity.DataBean.PageBean> items;
    public static TextView emptyText;
    private int pageIndex = 1;
    private LiveCourseAdapter adapter;
    private PreferenceUtil prefs;
    private HttpRequest request;

    @Override
    public int setRootView() {
        return R.layout.fragment_yikaibo;
    }

    @Override
    public void initViews() {
        prefs = new PreferenceUtil(activity);
        // Starts empty. Page 1 swaps in the server's list, and later pages are appended into it.
        items = new ArrayList<>();
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipe_yibo);
        listView = (ListView) rootView.findViewById(R.id.swipe_target);
        emptyText = (TextView) rootView.findViewById(R.id.ll_wuyibo);

        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes items directly, and null entries are ignored.
                MyLiveCourseEntity.DataBean.PageBean item = items.get(position);
                if (item == null) return;
                prefs.saveData("live_courseId", item.getCourseId() + "");
                // Type 0 opens SuccessOnlineActivity flagged "fromMyLive"; any other type opens
                // FenyuanResultActivity. The course id reaches neither through its Intent or
                // Bundle.
                if (item.getType() == 0) {
                    Intent intent = new Intent(activity, SuccessOnlineActivity.class);
                    intent.putExtra("flag", "fromMyLive");
                    activity.startActivity(intent);
                } else {
                    startActvity(FenyuanResultActivity.class, null);
                }
            }
        });
    }

    @Override
    public void initDatas() {
        RequestParams2 params2 = new RequestParams2();
        params2.addParam("user_id", prefs.getData("uid"));
        params2.addParam("start", pageIndex);
        request = new HttpRequest(true, ApiUrls.MY_LIVE_STARTED, params2, new StartedCoursesCallback());
        request.doNet();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the refresh spinner without checking for a stored uid first.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        // Only the page is reset; the userid sent stays as initDatas set it.
        pageIndex = 1;
        request.replaceParam("start", pageIndex);
        request.doNet();
    }

    @Override
    public void onLoadMore() {
        // For example, from page 3 this sends start=4; a non-true response or a network error puts
        // it back to 3.
        pageIndex++;
        request.replaceParam("start", pageIndex);
        request.doNet();
    }

    private class StartedCoursesCallback extends ResponseCallback<MyLiveCourseEntity> {
        @Override
        public void onSuccess(MyLiveCourseEntity MyLiveCourseEntity) {
            if ("true".equals(MyLiveCourseEntity.getResult())) {
                // The list is shown before the page is checked, so a true result with a null page
                // still hides the empty text.
                listView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                List<MyLiveCourseEntity.DataBean.PageBean> pageBeanList = MyLiveCourseEntity.getData().getPage();
                if (pageBeanList == null) return;
                if (pageIndex == 1) items = pageBeanList;
                else items.addAll(pageBeanList);
                if (adapter == null) {
                    adapter = new LiveCourseAdapter(activity, items);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setData(items);
                }
            } else if (pageIndex > 1) {
                pageIndex--;
            }
        }

        @Override
        public void onError() {
            // A failed load-more only steps the page back. Other network errors replace the list
            // with the no-network text.
            if (pageIndex > 1) {
                pageIndex--;
                return;
            }
            // The static views may have been nulled by onDestroy, so the error text is skipped
            // then.
            if (listView == null || emptyText == null) return;
            emptyText.setText(R.string.wuwangluo);
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        @Override
        public void onFinish() {
            // Both spinners are stopped, since one callback serves both refresh and load-more.
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each static is cleared only when it still points at a view in this layout, so a newer
        // instance's views are kept.
        if (rootView != null && listView == rootView.findViewById(R.id.swipe_target)) listView = null;
        if (rootView != null && emptyText == rootView.findViewById(R.id.ll_wuyibo)) emptyText = null;
    }
}
