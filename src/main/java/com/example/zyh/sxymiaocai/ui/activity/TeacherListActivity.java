/*
 * Shows a paged list of teachers from the teacher-list endpoint. Pull-to-refresh reloads from page
 * 1, and load-more fetches the next page. One HttpRequest built in initDatas is reused by
 * onRefresh and onLoadMore, which only swap its "start" and "user_id" params, so initDatas must
 * run before either listener fires. Both listeners set the shared page, lastPage and refreshing
 * fields before sending, and TeacherListCallback reads them to decide whether to replace or append
 * rows and whether to roll the page back. Each row's follow button toggles that teacher's follow
 * state through a separate request.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.adapter.GuanzhuTeacherAdapter;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.TeacherListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 名师风采Activity
 */
public class TeacherListActivity extends SXYBaseActivity implements OnLoadMoreListener, OnRefreshListener {

    /**
     * Backing list handed to the adapter. It is cleared on refresh and appended to on load-more,
     * and item clicks index into it at click time.
     */
    private List<TeacherListEntity.TeacherListData.GuanzhuTeacherEntity> teachers = new ArrayList<>();
    /**
     * Page number sent as "start". It is advanced before a load-more request is sent and reset to
     * 1 on refresh.
     */
    private int page = 1;
    /**
     * True when the request in flight is a refresh, so the callback replaces rows instead of
     * appending them.
     */
    private boolean refreshing = true;
    /**
     * Last page that returned rows. The callback copies it back into page when a request fails or
     * comes back empty, so page never stays past the data. For example, after page 2 loads, a
     * load-more asks for 3 and gets nothing, so page returns to 2 and the next load-more asks for
     * 3 again.
     */
    private int lastPage = 1;
    /**
     * True while the empty or error message is shown instead of the list. An empty refresh sets
     * it, and the first page with rows clears it.
     */
    private boolean emptyShown = true;
    private HttpRequest netRequest;

    private GuanzhuTeacherAdapter teacherAdapter;
    private SwipeToLoadLayout swipeLayout;
    private ListView teacherListView;
    private ImageView backImage;
    private TextView titleText, emptyText;

    @Override
    public void initViews() {
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.refresh_zhuanjia_acti_all);
        teacherListView = (ListView) findViewById(R.id.swipe_target);
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        emptyText = (TextView) findViewById(R.id.tv_wulist_teacher_acti);
        titleText.setText("名师风采");

        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);

        // The list takes focus itself and blocks its rows' children from taking it, so focusable
        // views inside a row, such as the follow button, do not stop the list from delivering item
        // clicks.
        teacherListView.setFocusable(true);
        teacherListView.setFocusableInTouchMode(true);
        teacherListView.requestFocus();
        teacherListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
            }
        });

    }

    @Override
    public void initDatas() {
        super.initDatas();
        RequestParams2 params = new RequestParams2();
        params.addParam("start", page);
        // user_id is sent only when a non-empty uid is stored, so a logged-out user gets the list
        // without it.
        if(prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))){
            params.addParam("user_id", prefs.getData("uid"));
        }
        netRequest = new HttpRequest(true, ApiUrls.TEACHER_LIST, params, new TeacherListCallback());
        netRequest.doNet();
    }

    @Override
    public void onRefresh() {
        // Resets paging before resending, so the callback clears the list and counting starts over
        // from page 1.
        refreshing = true;
        lastPage = 1;
        page = 1;
        netRequest.replaceParam("start", page);
        // replaceParam on the shared request only updates user_id when a uid is present; otherwise
        // user_id is removed.
        if(prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))){
            netRequest.replaceParam("user_id",prefs.getData("uid"));
        } else {
            netRequest.removeParam("user_id");
        }
        netRequest.doNet();
    }

    @Override
    public void onLoadMore() {
        refreshing = false;
        // The page is advanced before the answer arrives. The callback rolls it back to lastPage
        // if this page is empty or the request fails.
        page++;
        if(prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))){
            netRequest.replaceParam("user_id",prefs.getData("uid"));
        } else {
            netRequest.removeParam("user_id");
        }
        netRequest.replaceParam("start", page);
        netRequest.doNet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Putting the layout into its refreshing state makes it call onRefresh, so each return to
        // this screen reloads from page 1.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public int setRootView() {
        return R.layout.activity_teacherlist;
    }

    class TeacherListCallback extends ResponseCallback<TeacherListEntity> {

        @Override
        public void onSuccess(final TeacherListEntity entity) {
            if ("true".equals(entity.getResult())) {
                // An empty page ends paging and the counter falls back to lastPage. On a refresh
                // this means there are no teachers, so the list is cleared and the empty message
                // shown. On a load-more the message shows only if nothing was ever loaded;
                // otherwise the existing rows stay.
                if (entity.getData().getPage().size() == 0) {
                    page = lastPage;
                    if (refreshing) {
                        emptyShown = true;
                        teachers.clear();
                        emptyText.setText("亲，目前还没有相关名师哦，请耐心等待");
                        emptyText.setVisibility(View.VISIBLE);
                        teacherListView.setVisibility(View.GONE);
                    } else {
                        if (emptyShown) {
                            emptyText.setText("亲，目前还没有相关名师哦，请耐心等待");
                            emptyText.setVisibility(View.VISIBLE);
                            teacherListView.setVisibility(View.GONE);
                        }else{
                            emptyText.setVisibility(View.GONE);
                            teacherListView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A page with rows becomes the new rollback point and hides the empty message.
                    // On a refresh the old rows are dropped before the new ones are appended.
                    lastPage = page;
                    emptyShown = false;
                    emptyText.setVisibility(View.GONE);
                    teacherListView.setVisibility(View.VISIBLE);
                    if (refreshing) {
                        teachers.clear();
                    }
                    for (int i = 0; i < entity.getData().getPage().size(); i++) {
                        teachers.add(entity.getData().getPage().get(i));
                    }
                    // The adapter is created once around the backing list and afterwards only
                    // given the updated list.
                    if (teacherAdapter == null) {
                        teacherAdapter = new GuanzhuTeacherAdapter(activity, teachers);
                        teacherListView.setAdapter(teacherAdapter);
                    } else {
                        teacherAdapter.setData(teachers);
                    }
                    // Both listeners are reattached after every page with rows. They look up
                    // teachers by position when clicked, so they always see the current list.
                    teacherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("teacher_id", teachers.get(position).getId());
                            startActvity(TeacherDetailActivity.class, bundle);
                        }
                    });

                    teacherAdapter.setOnGuanzhuClickListener(new GuanzhuTeacherAdapter.OnGuanzhuClickListener() {
                        @Override
                        public void onGuanzhuClick(View v, final int position) {
                            // A logged-out user is sent to the login screen instead of making a
                            // request.
                            if(prefs.getData("uid") == null || "".equals(prefs.getData("uid"))){
                                startActivity(new Intent(activity, LoginActivity.class));
                            }else{
                                // When isNotAttention is "false", this sends the follow request
                                // with cancel 1 and sets the flag to "true" on success. Any other
                                // value sends the cancel request with cancel 0 and sets the flag
                                // back to "false". The row changes only once the server answers
                                // "true".
                                if("false".equals(teachers.get(position).getIsNotAttention())){
                                    RequestParams2 params = new RequestParams2();
                                    params.addParam("userid", prefs.getData("uid"));
                                    params.addParam("teacherid", teachers.get(position).getId());
                                    params.addParam("type", 1);
                                    params.addParam("cancel", 1);
                                    new HttpRequest(true, ApiUrls.ATTENTION_TEACHER, params, new ResponseCallback<BaseResponse>() {
                                        @Override
                                        public void onSuccess(BaseResponse h1) {
                                            // The expired-token message opens the login dialog and
                                            // leaves the follow flag unchanged.
                                            if("token无效或已过期".equals(h1.getMessage())){
                                                LoginDialog.popDialog(activity);
                                            }else{
                                                if("true".equals(h1.getResult())){
                                                    teachers.get(position).setIsNotAttention("true");
                                                    teacherAdapter.notifyDataSetChanged();
                                                    Toast.makeText(TeacherListActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError() {

                                        }

                                        @Override
                                        public void onFinish() {

                                        }
                                    }).doNet();
                                }else{
                                    RequestParams2 params = new RequestParams2();
                                    params.addParam("userid", prefs.getData("uid"));
                                    params.addParam("teacherid", teachers.get(position).getId());
                                    params.addParam("type", 1);
                                    params.addParam("cancel", 0);
                                    new HttpRequest(true, ApiUrls.CANCEL_ATTENTION_TEACHER, params, new ResponseCallback<BaseResponse>() {
                                        @Override
                                        public void onSuccess(BaseResponse h1) {
                                            if("token无效或已过期".equals(h1.getMessage())){
                                                LoginDialog.popDialog(activity);
                                            }else{
                                                if("true".equals(h1.getResult())){
                                                    teachers.get(position).setIsNotAttention("false");
                                                    teacherAdapter.notifyDataSetChanged();
                                                    Toast.makeText(TeacherListActivity.this.activity, "取消关注成功", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError() {

                                        }

                                        @Override
                                        public void onFinish() {

                                        }
                                    }).doNet();
                                }
                            }
                            // Redraws the rows at once. The follow state itself changes later, in
                            // the request's onSuccess, which redraws again.
                            teacherAdapter.notifyDataSetChanged();
                        }
                    });
                }
            } else {
                // A response whose result is not "true" keeps the rows shown and only undoes the
                // page advance.
                page = lastPage;
            }
        }

        /**
         * The page rolls back so the next load-more retries the same page; a failed load-more
         * keeps the rows already loaded.
         */
        @Override
        public void onError() {
            page = lastPage;
            // A failed refresh, or a failure while the empty message is already up, replaces the
            // list with the network-error message.
            if (!refreshing && !emptyShown) {
                return;
            }
            teacherListView.setVisibility(View.GONE);
            emptyText.setText("您的网络开小差了，请检查网络");
            emptyText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            // Both indicators are cleared whatever the outcome, since the same callback serves
            // refresh and load-more.
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
    }
}
