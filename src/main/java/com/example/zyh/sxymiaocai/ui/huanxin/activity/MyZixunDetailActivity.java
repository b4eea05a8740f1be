/*
 * Shows the chat history of one consultation question: the qid and title come from the launch
 * bundle, and ChatCallback fills a ListView through ChatAdapter. A single HttpRequest, built in
 * initDatas, is re-sent by pull-to-refresh and load-more with its pageNum parameter replaced. The
 * field pagenum is shared between those listeners and the callback, which uses it to decide
 * between replacing and appending rows. When the list is empty or the first page fails, a TextView
 * takes the list's place with a message.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.ChatAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ChatDetailEntity;

import java.util.List;

/**
 * description: 咨询详情页面
 */

public class MyZixunDetailActivity extends SXYBaseActivity implements View.OnClickListener,
        OnRefreshListener, OnLoadMoreListener {

    private ImageView back;
    private TextView tvTitle;
    private ImageView imgvFujian;
    private ListView lvCatInfo;
    private TextView tvNet;
    private SwipeToLoadLayout refresh;
    private HttpRequest request;
    private ChatAdapter chatAdapter;
    private List<ChatDetailEntity.ChatContent.ChatMessage> chatMessages;
    /**
     * Question id from the launch bundle; it is sent as qId and passed on to FileActivity.
     */
    private int qid;
    /**
     * Page last requested. ChatCallback reads it on reply, so it must already hold the page that
     * the in-flight request asked for.
     */
    private int pagenum = 1;

    @Override
    public void initViews() {
        back = (ImageView) findViewById(R.id.imgv_back_title_layout);
        tvTitle = (TextView) findViewById(R.id.tv_name_title_layout);
        imgvFujian = (ImageView) findViewById(R.id.imgv_fujian_zixun_acti);
        lvCatInfo = (ListView) findViewById(R.id.swipe_target);
        tvNet = (TextView) findViewById(R.id.tv_no_net_zixun_detail_acti);
        refresh = (SwipeToLoadLayout) findViewById(R.id.refresh_zixun_detail_acti);

        back.setOnClickListener(this);
        imgvFujian.setOnClickListener(this);
        refresh.useDefaultHeaderAndFooter();
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
    }

    class ChatCallback extends ResponseCallback<ChatDetailEntity> {
        @Override
        public void onSuccess(ChatDetailEntity response) {
            if ("true".equals(response.getResult())) {
                ChatDetailEntity.ChatContent data = response.getData();
                ChatDetailEntity.ChatContent.SpInfo spinfo = data.getSp();
                ChatDetailEntity.ChatContent.UserInfo userInfo = data.getUser();

                // Page 1 replaces the list reference with the server's list, which may be null.
                // Later pages append, and a null page is ignored.
                if (pagenum == 1) {
                    // 第一次刷新, 发送请求时
                    chatMessages = data.getChatRecords();
                } else {
                    // 继续加载
                    List<ChatDetailEntity.ChatContent.ChatMessage> temp = data.getChatRecords();
                    if (temp != null) {
                        if (chatMessages == null) {
                            chatMessages = temp;
                        } else {
                            chatMessages.addAll(temp);
                        }
                    }
                }

                if (chatMessages == null || chatMessages.size() == 0) {
                    lvCatInfo.setVisibility(View.GONE);
                    tvNet.setVisibility(View.VISIBLE);
                    tvNet.setText("亲,当前问题没有聊天记录哦~");
                } else {
                    lvCatInfo.setVisibility(View.VISIBLE);
                    tvNet.setVisibility(View.GONE);
                }

                // The adapter is built once, with the sp and user info from the first successful
                // reply. Later replies only hand it the message list, so their sp and user info
                // are not used.
                if (chatAdapter == null) {
                    chatAdapter = new ChatAdapter(activity, chatMessages, spinfo, userInfo);
                    lvCatInfo.setAdapter(chatAdapter);
                } else {
                    chatAdapter.setData(chatMessages);
                }

            }
        }

        @Override
        public void onError() {
            // A failed load-more steps the page back and keeps the rows shown.
            if (pagenum > 1) {
                // For example, if page 3 fails, pagenum goes back to 2 and the next load-more asks
                // for page 3 again.
                pagenum--;
                return;
            }
            lvCatInfo.setVisibility(View.GONE);
            tvNet.setText("您的网络开小差了，请检查网络");
            tvNet.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {

            // Both spinners are stopped after any reply, so a failed or non-"true" reply does not
            // leave the layout stuck loading.
            refresh.setRefreshing(false);
            refresh.setLoadingMore(false);

        }
    }

    @Override
    public void initDatas() {
        super.initDatas();

        Bundle intentData = getData();
        String qName = intentData.getString("qname");
        qid = intentData.getInt("qid");

        tvTitle.setText(qName);

        RequestParams2 params = new RequestParams2();
        params.addParam("qId", qid);
        // The first request is sent without a pageNum parameter; onRefresh and onLoadMore set it
        // on this same request object later.
        request = new HttpRequest(true, ApiUrls.CHAT_RECORDS, params, new ChatCallback());
        request.doNet();

    }

    @Override
    public int setRootView() {
        return R.layout.activity_myzixun_detail;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.imgv_fujian_zixun_acti:
                Intent intent = new Intent(activity, FileActivity.class);
                // The id is passed as a String extra, for example 42 becomes "42".
                intent.putExtra("qid", qid + "");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 before sending makes ChatCallback replace the list instead of appending.
        pagenum = 1;
        request.replaceParam("pageNum", pagenum);
        request.doNet();
    }

    @Override
    public void onLoadMore() {
        // Incremented before sending; ChatCallback.onError undoes this if the page fails.
        pagenum++;
        request.replaceParam("pageNum", pagenum);
        request.doNet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the layout into its refreshing state on every resume; ChatCallback.onFinish clears
        // it.
        refresh.setRefreshing(true);
    }
}
