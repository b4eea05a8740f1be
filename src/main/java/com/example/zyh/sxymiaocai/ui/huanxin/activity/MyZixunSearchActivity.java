/*
 * Shows the search results for a query passed in the launch bundle as "topName", which is also
 * placed in the edit box. The results are loaded in pages by a single reusable searchRequest into
 * a ZixunListAdapter. Pull-to-refresh and load-more set its pageNum, and SearchCallback uses the
 * shared pagenum to replace or append rows. Cancelling a row in the adapter deletes that question
 * on the server, then reloads page 1. Every clickable view ends this page, and the clear icon also
 * sets the public static cleared flag for code outside this class to read.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.ZixunListAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsultListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 我的咨询搜索结果页面
 */

public class MyZixunSearchActivity extends SXYBaseActivity implements View.OnClickListener,
        OnRefreshListener, OnLoadMoreListener {

    private LinearLayout ll;
    private ImageView backImgv;
    private EditText edSearch;
    private TextView search;
    private ImageView clear;
    private SwipeToLoadLayout refresh;
    private ListView lv;
    private TextView noResultTv;
    /**
     * Current result rows. Page 1 always leaves this non-null, so later load-more replies can
     * append to it.
     */
    private List<ConsultListEntity.ConsultItem> listData;
    private HttpRequest searchRequest;
    private int pagenum = 1;
    private ZixunListAdapter questionAdapter;
    /**
     * Static, so it outlives this activity. This class only ever sets it to true.
     */
    public static boolean cleared;

    @Override
    public void initViews() {
        ll = (LinearLayout) findViewById(R.id.ll_search_acti);
        backImgv = (ImageView) findViewById(R.id.imgv_back_search_acti);
        edSearch = (EditText) findViewById(R.id.edt_search_acti);
        search = (TextView) findViewById(R.id.tv_search_acti);
        clear = (ImageView) findViewById(R.id.imgv_clear_search);
        refresh = (SwipeToLoadLayout) findViewById(R.id.swipe_layout);
        lv = (ListView) findViewById(R.id.swipe_target);
        noResultTv = (TextView) findViewById(R.id.tv_no_result);

        backImgv.setOnClickListener(this);
        edSearch.setOnClickListener(this);
        search.setOnClickListener(this);
        clear.setOnClickListener(this);
        refresh.useDefaultHeaderAndFooter();
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);

    }

    @Override
    public void initDatas() {
        super.initDatas();

        Bundle intentData = getData();
        String topName = intentData.getString("topName");

        RequestParams2 params = new RequestParams2();
        params.addParam("userId", prefs.getData("uid"));
        // Unlike the detail page, the first request already carries pageNum 1 together with the
        // query string.
        params.addParam("pageNum", pagenum);
        params.addParam("queryStr", topName);
        searchRequest = new HttpRequest(true, ApiUrls.SEARCH_QUESTIONS, params, new SearchCallback());
        searchRequest.doNet();


        // 设置输入框的内容
        edSearch.setText(topName);

    }

    @Override
    public int setRootView() {
        return R.layout.activity_my_zixun_search;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The edit box, the back icon and the search label all just end this page.
            case R.id.edt_search_acti:
            case R.id.imgv_back_search_acti:
            case R.id.tv_search_acti:
                killSelf();
                break;
            case R.id.imgv_clear_search:
                // The flag is set before ending the page, so it is already true by the time the
                // page closes.
                cleared = true;
                killSelf();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes SearchCallback replace listData instead of appending.
        pagenum = 1;
        searchRequest.replaceParam("pageNum", pagenum);
        searchRequest.doNet();
    }

    @Override
    public void onLoadMore() {
        // Incremented before sending; SearchCallback.onError steps it back if the request fails.
        pagenum++;
        searchRequest.replaceParam("pageNum", pagenum);
        searchRequest.doNet();
    }

    /**
     * Deletes one question. Only after the server confirms does it re-send searchRequest from
     * page 1.
     */
    private void deleteQuestion(String id) {
        RequestParams2 params = new RequestParams2();
        params.addParam("questionId", id);
        new HttpRequest(true, ApiUrls.DELETE_QUESTION, params, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if ("true".equals(response.getResult())) {
                    pagenum = 1;
                    searchRequest.replaceParam("pageNum", pagenum);
                    searchRequest.doNet();
                }
            }

            @Override
            public void onError() {
                // A failed delete only toasts; the list stays as it was.
                Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        }).doNet();

    }

    class SearchCallback extends ResponseCallback<ConsultListEntity> {

        @Override
        public void onSuccess(ConsultListEntity response) {
            // An expired-token message opens the login dialog and changes nothing else, though
            // onFinish still stops the spinners.
            if ("token无效或已过期".equals(response.getMessage())) {
                LoginDialog.popDialog(activity);
                return;
            }
            if ("true".equals(response.getResult())) {
                if (pagenum == 1) {
                    listData = response.getData();
                    // A null first page becomes an empty list, so the no-result text shows and a
                    // later addAll has a list to append to.
                    if (listData == null) {
                        listData = new ArrayList<ConsultListEntity.ConsultItem>();
                    }
                } else if (response.getData() != null) {
                    // 加载更多
                    listData.addAll(response.getData());
                }

                if (listData == null || listData.size() == 0) {
                    noResultTv.setVisibility(View.VISIBLE);
                } else {
                    noResultTv.setVisibility(View.GONE);
                }

                // The adapter and its cancel listener are set up once; later replies only replace
                // the adapter's data.
                if (questionAdapter == null) {
                    questionAdapter = new ZixunListAdapter(listData, activity);
                    lv.setAdapter(questionAdapter);
                    questionAdapter.setOnCancleListener(new ZixunListAdapter.OnCancelListener() {
                        @Override
                        public void onCancle(int qid) {
                            // The adapter reports an int id, which is sent to deleteQuestion as
                            // its decimal string.
                            deleteQuestion(qid + "");
                        }
                    });
                } else {
                    questionAdapter.setData(listData);
                }

            }
        }

        @Override
        public void onError() {
            Toast.makeText(activity, "连接服务器失败!", Toast.LENGTH_SHORT).show();
            // For example, if page 4 fails, pagenum returns to 3, so the next load-more asks for
            // page 4 again. A failure on page 1 keeps pagenum at 1.
            if (pagenum > 1) {
                pagenum--;
            }
        }

        @Override
        public void onFinish() {
            refresh.setRefreshing(false);
            refresh.setLoadingMore(false);
        }
    }

}
