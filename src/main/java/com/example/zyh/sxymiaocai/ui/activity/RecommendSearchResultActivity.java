/*
 * Shows paged search results for the topic name passed in the launch bundle, with pull-to-refresh
 * and pull-up to load more. initDatas builds one search request, and onRefresh and onLoadMore
 * change its start and userid parameters in place and send it again. SearchResultCallback then
 * fills the list or shows the empty text. The triggers and the callback share page, lastPage,
 * refreshing and showingEmpty, so each trigger must set refreshing before it sends. The back
 * buttons finish the screen and record in the static clearOnBack whether the search text was
 * cleared.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.example.zyh.sxymiaocai.ui.adapter.RecommendSearchAdapter;
import com.example.zyh.sxymiaocai.ui.entity.ArticleListResponse;

import java.util.ArrayList;
import java.util.List;

public class RecommendSearchResultActivity extends SXYBaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private View backClearView, backUnClearView, backUnClearSearchView;//返回按钮

    private EditText searchEdit;//搜索框
    private SwipeToLoadLayout swipeLayout;//下拉刷新、上拉加载更多
    private ListView resultList;//搜索结果列表
    private TextView emptyText;//没有找到结果时的显示文字

    private HttpRequest searchRequest;//主题搜索请求
    /**
     * page is sent as the start parameter, one step per page of results. It is rolled back to
     * lastPage when a load returns nothing or fails, so the next pull-up asks for the same page
     * again.
     */
    private int lastPage = 1, page = 1;//上次成功加载的页码，当前页码
    /**
     * Stays true until a page with items arrives, so an empty load-more after an empty first page
     * keeps the empty text instead of showing a blank list.
     */
    private boolean showingEmpty = true;//当前是否显示空布局（没有找到结果时）
    private boolean refreshing = true;//当前是否在刷新（和显示空布局一起判断）

    private List<ArticleListResponse.ArticleListData.ArticleItem> results = new ArrayList<>();//搜索结果列表
    private RecommendSearchAdapter resultAdapter;//主题列表适配器

    /**
     * Static, so its value outlives this activity; it is set only by the back buttons in onClick.
     */
    public static boolean clearOnBack = false;//返回时是否清空了搜索内容

    @Override
    public int setRootView() {
        return R.layout.activity_recommend_search;
    }

    @Override
    public void initViews() {
        searchEdit = (EditText) findViewById(R.id.edt_recomm_search_result_acti);
        backUnClearView = findViewById(R.id.view_recomm_back_un_clear_acti);
        backClearView = findViewById(R.id.view_recomm_back_clear_acti);
        backUnClearSearchView = findViewById(R.id.view_recomm_back_un_clear_search_acti);

        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.recommend_search_swipe);
        resultList = (ListView) findViewById(R.id.swipe_target);
        emptyText = (TextView) findViewById(R.id.tv_wuyuedu_search_frag);

        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        backClearView.setOnClickListener(this);
        backUnClearView.setOnClickListener(this);
        backUnClearSearchView.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();

        // The topName extra is both shown in the search box and sent as the title filter.
        String topName = getData().getString("topName");
        searchEdit.setText(topName);

        RequestParams2 requestParams2 = new RequestParams2();
        requestParams2.addParam("title", topName);
        requestParams2.addParam("start", page);
        // Eight items are requested per page.
        requestParams2.addParam("size", 8);
        // userid is added only when a non-empty uid is stored, so a logged-out search carries no
        // user id.
        if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))) {
            requestParams2.addParam("userid", prefs.getData("uid"));
        }
        // This single request object is reused by onRefresh and onLoadMore, which change its
        // parameters in place.
        searchRequest = new HttpRequest(true, ApiUrls.RECOMMEND_SEARCH_URL, requestParams2, new SearchResultCallback());
        searchRequest.doNet();
    }

    @Override
    public void onRefresh() {
        // Set before doNet so the callback knows to replace the results rather than append to
        // them.
        refreshing = true;
        page = 1;
        searchRequest.replaceParam("start", page);
        if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))) {
            searchRequest.replaceParam("userid", prefs.getData("uid"));
        } else {
            // Removed rather than left alone, so a user who logged out since the last request is
            // not sent with the old id.
            searchRequest.removeParam("userid");
        }
        searchRequest.doNet();
    }

    @Override
    public void onLoadMore() {
        refreshing = false;
        // Advanced before the response arrives. For example, with page 3 loaded, page 4 is
        // requested, and an empty or failed reply resets page to 3.
        page++;
        searchRequest.replaceParam("start", page);
        if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))) {
            searchRequest.replaceParam("userid", prefs.getData("uid"));
        } else {
            searchRequest.removeParam("userid");
        }
        searchRequest.doNet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns on the refresh indicator on every resume; onFinish turns it off after each
        // request.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_recomm_back_clear_acti:
                // Unlike the other back buttons, this one also empties the search box before
                // finishing.
                clearOnBack=true;
                searchEdit.setText("");
                killSelf();
                break;
            case R.id.view_recomm_back_un_clear_acti:
            case R.id.view_recomm_back_un_clear_search_acti:
                clearOnBack = false;
                killSelf();
                break;
            default:
                break;
        }
    }

    class SearchResultCallback extends ResponseCallback<ArticleListResponse> {

        @Override
        public void onSuccess(ArticleListResponse data) {
            if (data.getData().getPage().size() == 0) {
                // Only a refresh moves lastPage on an empty reply, so an empty first page leaves
                // both values at 1, while an empty load-more restores the last good page.
                if (refreshing) {
                    lastPage = page;
                }
                page = lastPage;
                if (refreshing) {//第一页没有结果
                    showingEmpty = true;
                    emptyText.setText("亲，目前还没有相关文章哦，请耐心等待");
                    emptyText.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                } else if (showingEmpty) {//继续加载但是仍然没有结果
                    emptyText.setText("亲，目前还没有相关文章哦，请耐心等待");
                    emptyText.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                } else {//加载到最后一页
                    emptyText.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                }

            } else {
                lastPage = page;
                showingEmpty = false;
                emptyText.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                // A refresh replaces the list; a load-more appends the new page to what is already
                // shown.
                if (refreshing) {
                    results.clear();
                }
                for (int i = 0; i < data.getData().getPage().size(); i++) {
                    results.add(data.getData().getPage().get(i));
                }

                // The adapter is created on the first non-empty reply and handed the same list
                // afterwards.
                if (resultAdapter == null) {
                    resultAdapter = new RecommendSearchAdapter(activity, results);
                    resultList.setAdapter(resultAdapter);
                } else {
                    resultAdapter.setData(results);
                }

                // Reset on each successful page; it reads results by position, so appended items
                // open correctly.
                resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Bundle data = new Bundle();
                        data.putInt("id_yuedu", results.get(position).getId());
                        data.putInt("status_yuedu", results.get(position).getIsNotFavorites());
                        data.putString("url_yuedu", results.get(position).getLinkUrl().toString().trim());
                        startActvity(YueduDetailActivity.class, data);
                    }
                });
            }
        }

        @Override
        public void onError() {
            page = lastPage;
            // A failed load-more leaves the existing list visible; the network message replaces
            // the list only on a refresh or while nothing has been shown.
            if (refreshing || showingEmpty) {
                resultList.setVisibility(View.GONE);
                emptyText.setText("您的网络开小差了，请检查网络");
                emptyText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            // Both indicators are stopped whatever started the request, after success or error.
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
    }
}
