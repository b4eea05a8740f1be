/*
 * Shows consultations that match a query passed in as topName, using the same list endpoint,
 * paging and item click flow as the main consulting list. initDatas builds one search request with
 * that query and sends it right away, and onRefresh and onLoadMore change only its pageNum before
 * resending. SearchListCallback replaces or extends searchResults and hands the list to the
 * adapter. Every control in the search bar closes the screen. The clear button also sets the
 * static searchCleared flag, which stays readable after the activity finishes.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.ConsultingAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsultListEntity;
import com.hyphenate.easeui.d;

import java.util.List;

public class ConsultingSearchActivity extends SXYBaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    private LinearLayout searchLayout;
    private ImageView backButton;
    private EditText searchEdit;
    private TextView searchButton;
    private ImageView clearButton;
    private TextView noResultView;
    private SwipeToLoadLayout swipeLayout;
    private ListView listView;
    private ConsultingAdapter adapter;
    /**
     * Item clicks index this list by position, so it has to match what the adapter shows.
     */
    private List<ConsultListEntity.ConsultItem> searchResults;//查找列表数据源
    private HttpRequest searchRequest;
    private int pageNum = 1;
    /**
     * Static and public so it outlives this screen; this file only ever sets it to true and never
     * resets it.
     */
    public static boolean searchCleared;

    @Override
    public int setRootView() {
        return R.layout.activity_consulting_search;
    }

    @Override
    public void initViews() {
        searchLayout = (LinearLayout) findViewById(R.id.ll_search_acti);
        backButton = (ImageView) findViewById(R.id.imgv_back_search_acti);
        searchEdit = (EditText) findViewById(R.id.edt_search_acti);
        searchButton = (TextView) findViewById(R.id.tv_search_acti);
        clearButton = (ImageView) findViewById(R.id.imgv_clear_search);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_layout);
        listView = (ListView) findViewById(R.id.swipe_target);
        noResultView = (TextView) findViewById(R.id.tv_no_result);
        backButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        String topName = getData().getString("topName");
        //进行网络请求
        RequestParams2 requestParams2 = new RequestParams2();
        requestParams2.addParam("userId", prefs.getData("uid"));
        requestParams2.addParam("pageNum", pageNum);
        requestParams2.addParam("status", 1);
        requestParams2.addParam("queryStr", topName);
        searchRequest = new HttpRequest(true, ApiUrls.CONSULTING_LIST, requestParams2, new SearchListCallback());
        // Unlike the main list screen, the search request is sent at once instead of waiting for a
        // refresh.
        searchRequest.doNet();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConsultListEntity.ConsultItem item = searchResults.get(position);
                String username = item.getUsername();
                String phone = item.getMobile();
                String questionTitle = item.getQuestionTitle();
                d.getInstance()
                        .setQuestion(questionTitle)
                        .setServicePhone(phone)
                        .setQuestionId("" + item.getQuestionId())
                        .setServiceId("" + item.getUserId())
                        .setServiceNick(username)
                        .setServiceHead(item.getAvatar());
                int uid = item.getUserId();
                Intent intent = new Intent(activity, ZixunActivity.class);
                intent.putExtra("userId", d.getInstance().getTeacher() + uid);
                intent.putExtra("question", questionTitle);
                intent.putExtra("first", item.getFirstUnRead());
                startActivity(intent);
            }
        });
        // Filling in the box does not start a search, because a click on the box only closes this
        // screen.
        searchEdit.setText(topName);
    }

    class SearchListCallback extends ResponseCallback<ConsultListEntity> {

        @Override
        public void onSuccess(ConsultListEntity data) {
            // The expired-token message opens the login dialog before the result is checked, and
            // the current results stay as they are.
            if ("token无效或已过期".equals(data.getMessage())) {
                LoginDialog.popDialog(activity);
                return;
            }
            if ("true".equals(data.getResult())) {
                // Page 1 replaces the results even when the server sends null, which then shows
                // the no-result text.
                if (pageNum == 1) {
                    searchResults = data.getData();
                } else {
                    List<ConsultListEntity.ConsultItem> group = data.getData();
                    // A null later page changes nothing. An empty one appends nothing but still
                    // refreshes the adapter. If nothing was loaded before, the page becomes the
                    // list. Example: 8 results followed by a page of 4 gives 12.
                    if (group != null) {
                        if (searchResults == null) {
                            searchResults = group;
                        } else {
                            searchResults.addAll(group);
                        }
                    }
                }
                if (searchResults == null || searchResults.size() == 0) {
                    noResultView.setVisibility(View.VISIBLE);
                } else {
                    noResultView.setVisibility(View.GONE);
                }
                if (adapter == null) {
                    // The adapter is built on the first response that carries result "true"; after
                    // that it only receives the updated list.
                    adapter = new ConsultingAdapter(activity, searchResults);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setDatas(searchResults);
                }
            }
        }

        @Override
        public void onError() {
            // This undoes the load-more increment so the failed page is asked for again next time.
            // Example: page 2 fails, pageNum goes back to 1, and the next load-more requests 2
            // again.
            if (pageNum > 1) {
                pageNum--;
            }
            Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            // Both indicators are stopped because refreshes and load-mores share this callback.
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Editing the query, going back and pressing search all just finish, returning control
            // to the screen that opened this one.
            case R.id.edt_search_acti://修改搜索内容
            case R.id.imgv_back_search_acti:
            case R.id.tv_search_acti:
                killSelf();
                break;
            case R.id.imgv_clear_search:
                // The flag is set before finishing so that whoever reads it after this screen
                // closes sees the clear request.
                searchCleared = true;
                killSelf();
                break;
        }
    }



    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 and keeps the original query.
        pageNum = 1;
        searchRequest.replaceParam("pageNum", pageNum);
        searchRequest.doNet();
    }

    @Override
    public void onLoadMore() {
        pageNum++;
        searchRequest.replaceParam("pageNum", pageNum);
        searchRequest.doNet();
    }
}
