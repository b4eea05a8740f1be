/*
 * Shows the user's recorded-course watch history as a paged list with pull-to-refresh, load-more
 * and an edit mode for selecting and deleting rows. initDatas builds one HttpRequest for page 1,
 * and onRefresh and onLoadMore reuse it by replacing its "start" parameter, so initDatas has to
 * run before either listener fires. WatchRecordCallback replaces or appends to pages, then
 * shownotices switches between the list and the empty text, and the adapter is given the same
 * list. Several views are static fields so other classes can reach them; onDestroy nulls them, and
 * the callbacks return early when they find them null.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.adapter.WatchRecordAdapter;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.GuankanjlEntity;

import java.util.ArrayList;
import java.util.List;

public class GuankanjlActivity extends SXYBaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private ImageView backButton;
    private TextView titleView;
    public static TextView editButton;
    public static ListView listView;
    public static LinearLayout editBar;
    public static TextView selectAllButton;
    private static TextView deleteButton;
    public static SwipeToLoadLayout swipeLayout;
    private WatchRecordAdapter adapter;
    /**
     * Rows loaded so far across all pages; it is handed to the adapter after every successful
     * load.
     */
    private List<GuankanjlEntity.DataBean.PageBean> pages = new ArrayList<>();
    public static TextView emptyView;
    /**
     * One-based page number sent as "start"; onRefresh resets it to 1, onLoadMore advances it and
     * a failed load-more steps it back.
     */
    private int pageIndex = 1;
    private HttpRequest request;

    @Override
    public int setRootView() {
        return R.layout.activity_guankanjl;
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleView = (TextView) findViewById(R.id.tv_name_title_layout);
        editButton = (TextView) findViewById(R.id.tv_bianji_gkjl_acti);
        listView = (ListView) findViewById(R.id.swipe_target);
        editBar = (LinearLayout) findViewById(R.id.ll_bianji);
        selectAllButton = (TextView) findViewById(R.id.tv_allselect);
        deleteButton = (TextView) findViewById(R.id.tv_alldel);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_layout);
        titleView.setText("录播观看记录");
        emptyView = (TextView) findViewById(R.id.ll_wuguankanjilu);
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);

        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Course facts go to prefs rather than the bundle: course_wangqi is "no" only for
                // sell type COURSE and "yes" for any other value, including a null sell type.
                if ("COURSE".equals(pages.get(position).getEduCourse().getSellType())) {
                    prefs.saveData("course_wangqi", "no");
                } else {
                    prefs.saveData("course_wangqi", "yes");
                }
                Bundle bundle = new Bundle();
                GuankanjlEntity.DataBean.PageBean pageBean = pages.get(position);
                bundle.putInt("course_id", pageBean.getCourseId());
                //判断该课程是否是收费课程
                if (1 == pageBean.getEduCourse().getIsPay()) {
                    prefs.saveData("is_free_course", "yes");
                } else {
                    prefs.saveData("is_free_course", "no");
                }
                startActvity(DianboCourseDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // Starts from an empty list; the first successful response replaces it because pageIndex
        // is still 1 here.
        pages = new ArrayList<>();
        RequestParams2 params = new RequestParams2();
        params.addParam("user_id", prefs.getData("uid"));
        params.addParam("start", pageIndex);
        request = new HttpRequest(true, ApiUrls.WATCH_RECORD_URL, params, new WatchRecordCallback());
        request.doNet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.tv_bianji_gkjl_acti:
                // Edit mode is tracked by the button's own text: "编辑" enters edit mode, relabels
                // the button "取消" and tells the adapter to show its edit state; any other text
                // leaves edit mode.
                if ("编辑".equals(editButton.getText())) {
                    editButton.setText("取消");
                    editBar.setVisibility(View.VISIBLE);
                    // Entering edit mode always resets the select-all label, so it never starts as
                    // "取消全选" left over from an earlier session.
                    selectAllButton.setText("全选");
                    if (adapter != null) {
                        adapter.setIsShow(true);
                    }
                } else {
                    editButton.setText("编辑");
                    editBar.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.setIsShow(false);
                    }
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_allselect:
                if (adapter != null) {
                    TextView tv_allselect = (TextView) v;
                    // Select-all also toggles by label: "全选" calls selectAll(true) and relabels to
                    // "取消全选", the other label calls selectAll(false).
                    if ("全选".equals(tv_allselect.getText().toString())) {
                        tv_allselect.setText("取消全选");
                        adapter.selectAll(true);
                    } else {
                        tv_allselect.setText("全选");
                        adapter.selectAll(false);
                    }
                }
                break;
            case R.id.tv_alldel:
                if (adapter != null) {
                    adapter.removeData();
                }
                break;
        }
        // Runs after every click, so the list redraws after a selection or deletion changed the
        // adapter's data.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    class WatchRecordCallback extends ResponseCallback<GuankanjlEntity> {
        @Override
        public void onSuccess(GuankanjlEntity entity) {
            if (listView == null) {
                return;
            }
            // An expired-token message opens the login dialog and leaves the list untouched; a
            // result other than "true" is ignored.
            if ("token无效或已过期".equals(entity.getMessage())) {
                LoginDialog.popDialog(activity);
            } else if("true".equals(entity.getResult())) {
                // Page 1 replaces the list and later pages append: if a refresh returns 10 rows
                // and load-more returns 10 more, pages holds 20. The null branch covers a later
                // page arriving when pages is null.
                if (pageIndex == 1) {
                    pages = entity.getData().getPage();
                } else if (pages == null) {
                    pages = entity.getData().getPage();
                } else {
                    pages.addAll(entity.getData().getPage());
                }

                // Visibility is decided from the merged list, so an empty later page still keeps
                // earlier rows on screen.
                shownotices(pages);
                // The adapter is created on the first successful load only; after that only its
                // data is swapped.
                if (adapter == null) {
                    adapter = new WatchRecordAdapter(activity, pages);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setDatas(pages);
                }
            }
        }

        /**
         * A failed load-more rolls the page back and keeps the rows shown. Any other network
         * error hides the list and the edit button and shows the no-network text.
         */
        @Override
        public void onError() {
            if (listView == null) {
                return;
            }
            // Example: load-more for page 3 fails, pageIndex drops back to 2, so the next
            // load-more asks for page 3 again.
            if (pageIndex > 1) {
                pageIndex -= 1;
                return;
            }
            listView.setVisibility(View.GONE);
            emptyView.setText(R.string.wuwangluo);
            emptyView.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
        }

        @Override
        public void onFinish() {
            if (swipeLayout == null) {
                return;
            }
            // Both states are cleared because either gesture may have started this request.
            swipeLayout.setLoadingMore(false);
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        // Increments before sending; if the request fails, onError undoes the increment.
        pageIndex += 1;
        request.replaceParam("start", pageIndex);
        request.doNet();
    }

    @Override
    public void onRefresh() {
        // A refresh also leaves edit mode and resets both labels, because the rows and any
        // selection are about to be replaced.
        editButton.setText("编辑");
        selectAllButton.setText("全选");
        editBar.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.setIsShow(false);
        }
        pageIndex = 1;
        request.replaceParam("start", pageIndex);
        request.doNet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (swipeLayout != null) {
            // Puts the layout into its refreshing state on every resume; onFinish clears it when a
            // request ends.
            swipeLayout.setRefreshing(true);
        }
    }

    public void shownotices(List<GuankanjlEntity.DataBean.PageBean> pageBean) {
        // A null or empty list shows the no-records text and hides both the list and the edit
        // button, so edit mode cannot be entered with nothing to select.
        if (pageBean == null || pageBean.size() == 0) {
            emptyView.setText(R.string.wuguankanjl);
            emptyView.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static view fields makes the callbacks' null checks stop them from touching
        // views of a destroyed screen.
        editButton = null;
        listView = null;
        editBar = null;
        selectAllButton = null;
        deleteButton = null;
        swipeLayout = null;
        emptyView = null;
    }
}
