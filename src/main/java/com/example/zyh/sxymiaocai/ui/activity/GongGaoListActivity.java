/*
 * Shows the notice list page by page: pull-to-refresh reloads page 1 and load-more asks for the
 * next page. initDatas builds one HttpRequest with start set to 1, and onRefresh and onLoadMore
 * only swap its start parameter and resend, so they depend on initDatas having run. pageIndex,
 * lastPageIndex, isRefreshing and isEmpty are shared with NoticeListCallback. The callback rolls
 * the page back when a page is empty or fails, replaces or appends the list, and stops both
 * spinners when a call ends. Tapping an item opens the detail screen with its id under gg.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.example.zyh.sxymiaocai.ui.adapter.GonggaoListAdapter;
import com.example.zyh.sxymiaocai.ui.entity.GonggaoListEntity;

import java.util.ArrayList;
import java.util.List;

public class GongGaoListActivity extends SXYBaseActivity implements OnRefreshListener,OnLoadMoreListener {

    private ImageView backIcon;
    private TextView titleText;
    private SwipeToLoadLayout swipeLayout;
    private ListView listView;
    private TextView emptyText;
    /**
     * The adapter is always given this list object; refreshes clear it and new pages are appended
     * to it in place.
     */
    private List<GonggaoListEntity.DataBean.PageBean> noticeList = new ArrayList();//公告列表
    private GonggaoListAdapter noticeAdapter = null;
    /**
     * The page last requested; it can run ahead of lastPageIndex until the response arrives.
     */
    private int pageIndex = 1;
    private HttpRequest netRequest;
    /**
     * True for the first load and for pull-to-refresh, false for load-more; the callback uses it
     * to choose between replacing and appending.
     */
    private boolean isRefreshing = true;//是否是刷新
    /**
     * Stays true until some page returns items, and goes back to true when a refresh returns
     * nothing.
     */
    private boolean isEmpty = true;//是否是空数据状态
    private int lastPageIndex = 1;//上一次成功加载到数据的页码


    @Override
    public void initViews() {
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.refresh_gonggao_list_acti);
        backIcon = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        listView = (ListView) findViewById(R.id.swipe_target);
        emptyText = (TextView) findViewById(R.id.tv_wugg_acti);

        titleText.setText("公告");
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
            }
        });

        //设置SwipeToLoadLayout
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        RequestParams2 params = new RequestParams2();
        params.addParam("start",pageIndex);
        netRequest = new HttpRequest(true,ApiUrls.NOTICE_LIST_URL,params,new NoticeListCallback());
        netRequest.doNet();
    }

    @Override
    public void onRefresh() {
        isRefreshing = true;
        pageIndex = 1;
        netRequest.replaceParam("start",pageIndex);
        netRequest.doNet();
    }

    @Override
    public void onLoadMore() {
        isRefreshing = false;
        // Advances the page before sending; if that page is empty or the call fails, the callback
        // restores lastPageIndex, so with page 3 loaded a failed load-more for 4 resets to 3 and
        // the next attempt asks for 4 again.
        pageIndex++;
        netRequest.replaceParam("start",pageIndex);
        netRequest.doNet();
    }

    class NoticeListCallback extends ResponseCallback<GonggaoListEntity> {
        @Override
        public void onSuccess(GonggaoListEntity data) {
            if ("true".equals(data.getResult())) {
                // An empty page rolls pageIndex back first; a refresh then also resets both
                // indexes to 1 and clears the list, while an empty load-more keeps any shown list
                // and shows the empty text only if nothing was ever loaded.
                if(data.getData().getPage().size() == 0){
                    pageIndex = lastPageIndex;
                    if (isRefreshing) {
                        isEmpty = true;
                        pageIndex = lastPageIndex = 1;
                        noticeList.clear();
                        if (noticeAdapter != null) {
                            noticeAdapter.setData(noticeList);
                        }
                        emptyText.setText("亲，目前还没有相关公告哦，请耐心等待");
                        emptyText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        if (isEmpty) {
                            emptyText.setText("亲，目前还没有相关公告哦，请耐心等待");
                            emptyText.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    lastPageIndex = pageIndex;
                    isEmpty = false;
                    emptyText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    // A refresh replaces the old items; load-more keeps them and appends this
                    // page.
                    if (isRefreshing) {
                        noticeList.clear();
                    }
                    for (int i = 0; i < data.getData().getPage().size(); i++) {
                        noticeList.add(data.getData().getPage().get(i));
                    }
                    if (noticeAdapter == null) {
                        noticeAdapter = new GonggaoListAdapter(activity, noticeList);
                        listView.setAdapter(noticeAdapter);
                    }else{
                        noticeAdapter.setData(noticeList);
                    }

                    // The listener is set again on every successful page; it reads noticeList at
                    // tap time, so positions match the current contents.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("gg",noticeList.get(position).getId());
                            startActvity(GongaoDetailActivity.class,bundle);
                        }
                    });
                }
            }
        }

        @Override
        public void onError() {
            pageIndex = lastPageIndex;
            // A failed load-more over a non-empty list keeps the list on screen; otherwise the
            // network message replaces it.
            if (!isRefreshing && !isEmpty) {
                return;
            }
            listView.setVisibility(View.GONE);
            emptyText.setText("您的网络开小差了，请检查网络");
            emptyText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            // Both indicators are cleared after every outcome, whichever gesture started the
            // request.
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
    }
    @Override
    public int setRootView() {
        return R.layout.activity_gonggaolist;
    }
}
