/*
 * Shows the user's favourite reading articles in a pull-to-refresh list, with an edit mode for
 * selecting and deleting entries. initDatas builds one request holding the stored uid but does not
 * send it. The setRefreshing(true) call in onResume leads to onRefresh, which resets edit mode and
 * sends the request. FavoritesCallback then replaces the item list, switches between the list and
 * the empty text, and creates or refills the adapter. Edit mode is toggled from outside through
 * bianji and hideBianji. The empty text, edit bar and select-all label are static fields shared
 * across instances, and onDestroy clears them only when they still belong to this fragment's
 * layout.
 */
package com.example.zyh.sxymiaocai.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.base.BaseFragment;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.MyshoucanActivity;
import com.example.zyh.sxymiaocai.ui.activity.YueduDetailActivity;
import com.example.zyh.sxymiaocai.ui.adapter.FavoriteReadAdapter;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.ArticleListResponse;

import java.util.List;

public class ShoucangYueduFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener {
    private SwipeToLoadLayout swipeLayout;
    private ListView listView;
    /**
     * Null until the first successful load, and replaced as a whole on each later one, which is
     * why isDataNull and refreshEmptyView accept null.
     */
    private List<ArticleListResponse.ArticleListData.ArticleItem> items;
    /**
     * Static, so each new instance's initViews overwrites it; onDestroy only nulls it when it is
     * still this instance's view.
     */
    public static TextView emptyText;
    public static LinearLayout editBar;
    public static TextView selectAllText;
    private TextView deleteAllText;
    /**
     * Created on the first successful load, so every use before that is guarded by a null check.
     */
    private FavoriteReadAdapter adapter;
    private PreferenceUtil prefs;
    /**
     * Built once in initDatas with the uid read at that moment; every refresh resends the same
     * parameters.
     */
    private HttpRequest request;

    @Override
    public int setRootView() {
        return R.layout.fragmeng_shoucang_yuedu;
    }

    @Override
    public void initViews() {
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipe_layout_shoucang_yuedu);
        listView = (ListView) rootView.findViewById(R.id.swipe_target);

        emptyText = (TextView) rootView.findViewById(R.id.ll_wushoucang);

        editBar = (LinearLayout) rootView.findViewById(R.id.ll_bianji_shoucang_yuedu);

        selectAllText = (TextView) rootView.findViewById(R.id.tv_allselect_shoucang_yuedu);

        deleteAllText = (TextView) rootView.findViewById(R.id.tv_alldel_shoucang_yuedu);

        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is enabled, because the request carries no page parameter.
        swipeLayout.setLoadMoreEnabled(false);

        selectAllText.setOnClickListener(this);
        deleteAllText.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The click position indexes items directly, so items must be the list the adapter
                // shows, in the same order.
                ArticleListResponse.ArticleListData.ArticleItem item = items.get(position);
                // Status 2 and status 0 stop here with a toast; the texts report the article as
                // deleted and as withdrawn. Any other status opens the detail page.
                if (item.getStatus() == 2) {
                    Toast.makeText(activity, "该文章已被删除！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (item.getStatus() == 0) {
                    Toast.makeText(activity, "该文章已取消发布！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("url_yuedu", item.getLinkUrl());
                bundle.putInt("id_yuedu", item.getId());
                // The detail page always gets status 1 here, whatever the item's own status was.
                bundle.putInt("status_yuedu", 1);
                startActvity(YueduDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void initDatas() {
        prefs = new PreferenceUtil(activity);
        RequestParams2 params2 = new RequestParams2();
        params2.addParam("userid", prefs.getData("uid"));
        request = new HttpRequest(true, ApiUrls.FAVORITE_READ_LIST, params2, new FavoritesCallback());
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is the only trigger of a load in this fragment, since initDatas builds the request
        // without calling doNet.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        // Edit mode, the host title and the select-all label are reset before reloading, so a new
        // list never opens with checkboxes shown or a stale label.
        hideBianji();
        MyshoucanActivity.setBianjiTitle("编辑");
        selectAllText.setText("全选");
        request.doNet();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_allselect_shoucang_yuedu:
                // The label's text is the toggle state: "全选" means the next click selects all and
                // flips the label to "取消全选"; any other text deselects and flips it back.
                if ("全选".equals(selectAllText.getText().toString())) {
                    selectAllText.setText("取消全选");
                    if (adapter != null) {
                        adapter.setSelectAll(true);
                    }
                } else {
                    selectAllText.setText("全选");
                    if (adapter != null) {
                        adapter.setSelectAll(false);
                    }
                }
                break;
            case R.id.tv_alldel_shoucang_yuedu:
                if (adapter != null) {
                    // The adapter removes the checked entries; the fragment's items reference is
                    // not changed here.
                    adapter.deleSelected();
                }
                break;
        }
    }

    public void hideBianji() {
        editBar.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.setCBshow(false);
        }
    }

    /**
     * Returns true both before the first load (null) and for an empty page.
     */
    public boolean isDataNull() {
        if (items == null || items.size() == 0) {
            return true;
        }
        return false;
    }

    // Toggles edit mode and returns the title the edit button should show next.
    public String bianji(String status) {
        // Any status other than "编辑" counts as leaving edit mode; for example, "取消" hides the bar
        // and returns "编辑".
        if ("编辑".equals(status)) {
            editBar.setVisibility(View.VISIBLE);
            // Resets the label on entry, so the first select-all click selects rather than
            // deselects.
            selectAllText.setText("全选");
            if (adapter != null) {
                adapter.setCBshow(true);
            }
            return "取消";
        } else {
            hideBianji();
            return "编辑";
        }
    }

    /**
     * A null or empty list shows the no-favourites text in place of the list.
     */
    private void refreshEmptyView(List<ArticleListResponse.ArticleListData.ArticleItem> orders) {
        if (orders == null || orders.size() == 0) {
            emptyText.setText(R.string.wushoucangread);
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    class FavoritesCallback extends ResponseCallback<ArticleListResponse> {
        @Override
        public void onSuccess(ArticleListResponse response) {
            // The expired-token message is checked before the result, so it opens the login dialog
            // and leaves the current list on screen.
            if ("token无效或已过期".equals(response.getMessage())) {
                LoginDialog.popDialog(activity);
                return;
            }
            // The result is compared ignoring case, so "TRUE" also passes; any other result shows
            // the server's message as a toast.
            if ("true".equalsIgnoreCase(response.getResult())) {
                items = response.getData().getPage();
                refreshEmptyView(items);
                // The adapter is built once and later refilled through setDatas, so the ListView
                // keeps the same adapter instance.
                if (adapter == null) {
                    adapter = new FavoriteReadAdapter(activity, items);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setDatas(items);
                }
            } else {
                Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError() {
            // The static field may already have been nulled by onDestroy when a late error
            // arrives, so the view updates are skipped then.
            if (emptyText == null) return;
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.wuwangluo);
            listView.setVisibility(View.GONE);
        }

        @Override
        public void onFinish() {
            // Stops the spinner that onResume started.
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static fields are cleared only if emptyText still points at this layout's view. If a
        // newer instance has reassigned them, its references stay intact.
        if (rootView != null && emptyText == rootView.findViewById(R.id.ll_wushoucang)) {
            emptyText = null;
            editBar = null;
            selectAllText = null;
        }
    }
}
