/*
 * Shows the user's favourite courses for the uid stored in preferences, with pull-to-refresh and
 * no load-more. It also has an edit mode with select-all and delete actions, which the hosting
 * activity drives through bianji, hideBianji and isDataNull. Every refresh refetches the whole
 * list and leaves edit mode. A tap opens a course detail screen chosen by sell type. Three views
 * are public static fields, bound by initViews and released in onDestroy.
 */
package com.example.zyh.sxymiaocai.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.example.zyh.sxymiaocai.ui.activity.MyshoucanActivity;
import com.example.zyh.sxymiaocai.ui.adapter.ShoucangAdapter;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.MyShoucangListEntity;

import java.util.List;

public class ShoucangCourseFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {
    /**
     * Public and static, so they can be reached without an instance and hold the views of
     * whichever instance last ran initViews.
     */
    public static TextView emptyView;
    public static LinearLayout editBar;
    public static TextView selectAllView;
    /**
     * Null until the first successful reply, which replaces it wholesale; onItemClick and
     * isDataNull check for that.
     */
    private List<MyShoucangListEntity.DataBean.PageBean> favorites;
    private ListView listView;
    private TextView deleteView;
    private ShoucangAdapter favoritesAdapter;
    private HttpRequest request;
    private SwipeToLoadLayout swipeLayout;
    private PreferenceUtil prefs;

    @Override
    public int setRootView() {
        return R.layout.fragment_shoucang_course;
    }

    @Override
    public void initViews() {
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipe_flush_sc_course);
        listView = (ListView) rootView.findViewById(R.id.swipe_target);
        emptyView = (TextView) rootView.findViewById(R.id.ll_wushoucang);
        editBar = (LinearLayout) rootView.findViewById(R.id.ll_bianji_shoucang_course);
        selectAllView = (TextView) rootView.findViewById(R.id.tv_allselect_shoucang_course);
        deleteView = (TextView) rootView.findViewById(R.id.tv_alldel_shoucang_course);

        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setLoadMoreEnabled(false);
        selectAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        // Builds the request once from the stored uid without sending it; request.doNet is called
        // only from onRefresh. The click listener is attached after prefs exists because
        // onItemClick writes preferences.
        prefs=new PreferenceUtil(activity);
        RequestParams2 params=new RequestParams2();
        params.addParam("user_id",prefs.getData("uid"));
        request=new HttpRequest(true, ApiUrls.favoriteListUrl, params, new FavoriteCoursesCallback());
        listView.setOnItemClickListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        // Each refresh also leaves edit mode: it resets the activity title and the select-all
        // label, hides the edit bar and turns off the adapter's checkboxes.
        request.doNet();
        MyshoucanActivity.setBianjiTitle("编辑");
        selectAllView.setText("全选");
        editBar.setVisibility(View.GONE);
        if (favoritesAdapter != null) {
            favoritesAdapter.setCBshow(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_allselect_shoucang_course:
                // The label text doubles as the selection state: on "全选" a tap selects all and
                // flips the label, and any other text deselects all.
                if ("全选".equals(selectAllView.getText().toString())) {
                    selectAllView.setText("取消全选");
                    if (favoritesAdapter != null) {
                        favoritesAdapter.setSelectAll(true);
                    }
                } else {
                    selectAllView.setText("全选");
                    if (favoritesAdapter != null) {
                        favoritesAdapter.setSelectAll(false);
                    }
                }
                break;
            case R.id.tv_alldel_shoucang_course:
                if (favoritesAdapter != null) {
                    // Deletion is left to the adapter; this fragment does not refetch afterwards.
                    favoritesAdapter.deleSelected();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored until favorites is loaded. The id comes from getCourseId, while the
        // sell type and pay flag come from the nested getEduCourse.
        if (favorites != null) {
            String sellType = favorites.get(position).getEduCourse().getSellType();
            if ("COURSE".equals(sellType)) {
                prefs.saveData("course_wangqi","no");
                Bundle bundle = new Bundle();
                bundle.putInt("course_id", favorites.get(position).getCourseId());
                if (1 == favorites.get(position).getEduCourse().getIsPay()) {
                    prefs.saveData("is_free_course", "yes");
                } else {
                    prefs.saveData("is_free_course", "no");
                }
                startActvity(DianboCourseDetailActivity.class, bundle);
            } else if ("LECTURECOURSE".equals(sellType)) {
                prefs.saveData("course_wangqi","yes");
                Bundle bundle = new Bundle();
                bundle.putInt("course_id", favorites.get(position).getCourseId());
                if (1 == favorites.get(position).getEduCourse().getIsPay()) {
                    prefs.saveData("is_free_course", "yes");
                } else {
                    prefs.saveData("is_free_course", "no");
                }
                startActvity(DianboCourseDetailActivity.class, bundle);
            } else if ("LECTURELIVE".equals(sellType) || "LIVE".equals(sellType)) {
                Bundle bundle = new Bundle();
                bundle.putInt("course_id", favorites.get(position).getCourseId());
                startActvity(LiveCourseDetailActivity.class, bundle);
            }
        }
    }

    public void hideBianji() {
        editBar.setVisibility(View.GONE);
        if (favoritesAdapter != null) {
            favoritesAdapter.setCBshow(false);
        }

    }

    /**
     * True before any reply as well as after an empty one.
     */
    public boolean isDataNull() {
        if (favorites == null || favorites.size() == 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns the label the caller should show next: "编辑" opens edit mode and returns "取消", and
     * any other value closes it and returns "编辑".
     */
    public String bianji(String bianji) {

        if ("编辑".equals(bianji)) {
            editBar.setVisibility(View.VISIBLE);
            selectAllView.setText("全选");
            if (favoritesAdapter != null) {
                favoritesAdapter.setCBshow(true);
            }
            return "取消";
        } else {
            hideBianji();
            return "编辑";
        }
    }

    //课程收藏列表回调
    class FavoriteCoursesCallback extends ResponseCallback<MyShoucangListEntity> {

        @Override
        public void onSuccess(MyShoucangListEntity entity) {
            // This message pops the login dialog before the result check and leaves the list and
            // views unchanged.
            if("token无效或已过期".equals(entity.getMessage())){
                LoginDialog.popDialog(activity);
                return;
            }
            if ("true".equals(entity.getResult())) {
                favorites = entity.getData().getPage();
                // The empty view is updated from the same list, so a null or empty page shows the
                // no-favourites text.
                updateEmptyState(favorites);
                if (favoritesAdapter == null) {
                    favoritesAdapter = new ShoucangAdapter(favorites, activity);
                    listView.setAdapter(favoritesAdapter);
                } else {
                    favoritesAdapter.setData(favorites);
                }
            }
        }

        @Override
        public void onError() {
            // emptyView is static and cleared in onDestroy, so a reply that arrives after that
            // returns here without touching views.
            if (emptyView == null) return;
            emptyView.setText(R.string.wuwangluo);
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        @Override
        public void onFinish() {
            swipeLayout.setRefreshing(false);
        }
    }

    private void updateEmptyState(List<MyShoucangListEntity.DataBean.PageBean> datas) {
        if (datas == null || datas.size() == 0) {
            emptyView.setText(R.string.wushoucang);
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static views only if they still belong to this root view, so views bound by a
        // newer instance are left in place.
        if (rootView != null && emptyView == rootView.findViewById(R.id.ll_wushoucang)) {
            emptyView = null;
            editBar = null;
            selectAllView = null;
        }
    }
}
