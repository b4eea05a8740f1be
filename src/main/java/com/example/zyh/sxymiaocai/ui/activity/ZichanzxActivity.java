/*
 * Shows the user's paged billing records with a spending total, refreshed on pull and on each
 * resume and extended on load-more. initDatas builds one HttpRequest with the stored uid and page
 * 1. onRefresh and onLoadMore change only its start parameter and resend it, so they depend on
 * initDatas having run. ItemsCallback replaces the rows for page 1, appends for later pages and
 * updates the total; the list, message text and total layout sit in static fields that onDestroy
 * clears.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.adapter.AssetRecordAdapter;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.AssetListResponse;

import java.util.ArrayList;
import java.util.List;

public class ZichanzxActivity extends SXYBaseActivity implements
        OnRefreshListener, OnLoadMoreListener {
    /**
     * Static along with emptyText and totalLayout; onDestroy clears all three, and onError checks
     * emptyText for null before touching any of them.
     */
    public static ListView listView;
    private TextView totalText;
    private AssetRecordAdapter adapter;
    /**
     * Empty until the first reply; for page 1 it is replaced by the server's own list, and later
     * pages are appended to it.
     */
    private List<AssetListResponse.AssetListData.AssetItem> items;
    public static TextView emptyText;
    private SwipeToLoadLayout refreshLayout;
    private HttpRequest dataRequest;
    private int page = 1;
    private ImageView backButton;
    private TextView titleText;
    public static FrameLayout totalLayout;

    @Override
    public int setRootView() {
        return R.layout.activity_zichanzx;
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        listView = (ListView) findViewById(R.id.swipe_target);
        totalText = (TextView) findViewById(R.id.tv_sum_xiaofei_zichan);
        refreshLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_flush);
        titleText.setText("账单明细");
        emptyText = (TextView) findViewById(R.id.ll_wuxiaofei);
        totalLayout = (FrameLayout) findViewById(R.id.tongji);
        refreshLayout.useDefaultHeaderAndFooter();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
        items = new ArrayList<>();
        RequestParams2 params = new RequestParams2();
        // user_id is added from the stored uid as read, with no empty check.
        params.addParam("user_id", prefs.getData("uid"));
        params.addParam("start", page);
        dataRequest = new HttpRequest(true,
                ApiUrls.ASSET_LIST_URL,
                params,
                new ItemsCallback());
        dataRequest.doNet();
    }

    @Override
    protected void onDestroy() {
        // Clears the static views only while they still belong to this instance, so views set by a
        // newer instance are left in place.
        if (listView != null && listView == findViewById(R.id.swipe_target)) {
            listView = null;
            emptyText = null;
            totalLayout = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        page++;
        // Only start changes; user_id keeps the value read in initDatas.
        dataRequest.replaceParam("start", page);
        dataRequest.doNet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the layout into its refreshing state on every resume; ItemsCallback.onFinish clears
        // it.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        page = 1;
        dataRequest.replaceParam("start", page);
        dataRequest.doNet();
    }

    class ItemsCallback extends ResponseCallback<AssetListResponse> {

        @Override
        public void onFinish() {
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadingMore(false);
        }

        @Override
        public void onSuccess(AssetListResponse assetListResponse) {
            // This exact message is taken as an expired login: the dialog opens and the list and
            // total stay as they were.
            if ("token无效或已过期".equals(assetListResponse.getMessage())) {
                LoginDialog.popDialog(activity);
            } else {
                // Example: page 1 returns rows A and B, which become items; load-more on page 2
                // returns C, giving A, B, C. The null branch covers a later page arriving while
                // items is still null.
                if (page == 1){
                    items = assetListResponse.getData().getPage();
                }else if (items == null){
                    items = assetListResponse.getData().getPage();
                }else {
                    items.addAll(assetListResponse.getData().getPage());
                }
                if (adapter == null){
                    adapter = new AssetRecordAdapter(activity, items);
                    listView.setAdapter(adapter);
                }else {
                    adapter.setData(items);
                }
                // The total comes from expSum on every successful reply, so each load sets it
                // again.
                totalText.setText("消费："+assetListResponse.getExpSum()+"元");
            }
        }

        @Override
        public void onError() {
            // Stepping back means the next load-more asks for the failed page again; page 1 is
            // never decremented.
            if (page > 1) {
                page--;
            }
            // emptyText is null once onDestroy has cleared the static views, so an error arriving
            // after that leaves the screen untouched.
            if (emptyText == null) {
                return;
            }
            emptyText.setText(R.string.wuwangluo);
            emptyText.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.GONE);
            listView.setVisibility(View.INVISIBLE);
        }
    }
}
