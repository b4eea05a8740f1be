/*
 * Lists the user's live courses that have not started yet, with pull-to-refresh and paging.
 * initDatas builds a request with the stored uid and start page and sends it at once. onRefresh
 * resets to page 1 and calls initDatas again, building a new request, while onLoadMore reuses the
 * last request with a higher start. UnstartedCoursesCallback replaces items on page 1, appends on
 * later pages, then creates or refills the adapter. Tapping a course saves its id in preferences
 * and opens one of two activities by course type.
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
import com.example.zyh.sxymiaocai.ui.activity.LoginActivity;
import com.example.zyh.sxymiaocai.ui.activity.SuccessOnlineActivity;
import com.example.zyh.sxymiaocai.ui.adapter.MyLiveAdapter;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.MyLiveCourseEntity;

import java.util.ArrayList;
import java.util.List;

public class WeikaiboFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    private SwipeToLoadLayout swipeLayout;
    /**
     * Static, so it can be reached from outside; onDestroy clears it only while it still belongs
     * to this instance's layout.
     */
    public static ListView listView;
    /**
     * Starts empty. Page 1 swaps in the server's list, and later pages are appended into it.
     */
    private List<MyLiveCourseEntity.DataBean.PageBean> items;
    public static TextView emptyText;
    private int pageIndex = 1;
    private PreferenceUtil prefs;
    private MyLiveAdapter adapter;
    private HttpRequest request;

    @Override
    public int setRootView() {
        return R.layout.fragment_weikaibo;
    }

    @Override
    public void initViews() {
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipe_weibo);
        listView = (ListView) rootView.findViewById(R.id.swipe_target);
        emptyText = (TextView) rootView.findViewById(R.id.ll_wuweibo);
        // Created here because initDatas reads the uid from it.
        prefs = new PreferenceUtil(activity);
        items = new ArrayList<>();
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MyLiveCourseEntity.DataBean.PageBean item = items.get(position);
                if (item == null) return;
                // The id is saved under "live_courseId" before navigating; neither destination
                // gets it through its Intent or Bundle.
                prefs.saveData("live_courseId", item.getCourseId() + "");
                // Type 0 opens SuccessOnlineActivity flagged "fromMyLive"; any other type opens
                // FenyuanResultActivity.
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
        request = new HttpRequest(true, ApiUrls.MY_LIVE_UNSTARTED, params2, new UnstartedCoursesCallback());
        // Sends at once, so a load can start here as well as from the refresh that onResume
        // triggers.
        request.doNet();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a logged-in user the list cannot be loaded
        if (prefs.getData("uid") == null || "".equals(prefs.getData("uid"))) {
            startActvity(LoginActivity.class, null);
            return;
        }
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // Rebuilding the request re-reads the uid, whereas onLoadMore reuses the uid stored in the
        // existing request.
        initDatas();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        request.replaceParam("start", pageIndex);
        request.doNet();
    }

    private class UnstartedCoursesCallback extends ResponseCallback<MyLiveCourseEntity> {
        @Override
        public void onSuccess(MyLiveCourseEntity myLiveCourseEntity) {
            if ("token无效或已过期".equals(myLiveCourseEntity.getMessage())) {
                LoginDialog.popDialog(activity);
                return;
            }
            if ("true".equals(myLiveCourseEntity.getResult())) {
                List<MyLiveCourseEntity.DataBean.PageBean> pageBeanList = myLiveCourseEntity.getData().getPage();
                // A null page leaves items and the adapter unchanged, and pageIndex is not stepped
                // back.
                if (pageBeanList == null) return;
                if (pageIndex == 1) items = pageBeanList;
                else items.addAll(pageBeanList);
                // The views may have been nulled by onDestroy. Items are still updated, but the
                // adapter is not touched.
                if (listView == null || emptyText == null) return;
                if (adapter == null) {
                    adapter = new MyLiveAdapter(activity, items);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setData(items);
                }
            }
        }

        @Override
        public void onError() {
            // Stepped back before the view check, so the next load-more asks for the same page
            // again.
            if (pageIndex > 1) pageIndex--;
            if (listView == null || emptyText == null) return;
            emptyText.setText(R.string.wuwangluo);
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        @Override
        public void onFinish() {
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
        if (rootView != null && emptyText == rootView.findViewById(R.id.ll_wuweibo)) emptyText = null;
    }
}
