/*
 * Shows the signed-in user's ongoing consultations as a paged list with pull-to-refresh and
 * load-more, plus a marquee of notices about consultations that have ended. confirmExit builds two
 * reusable requests once, one for the list and one for the notices; later code only changes their
 * parameters and calls doNet again. onResume clears the query and starts a refresh, while
 * onRefresh and onLoadMore set pageNum before sending. ConsultingListCallback then replaces or
 * extends consultings and hands it to the adapter. A BindingEvent with action 37, handled on the
 * main thread, reloads page 1, and the callback posts that same action when it clears unread chat
 * messages.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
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
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.ConsultingAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsultListEntity;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.StringDataResponse;
import com.example.zyh.sxymiaocai.ui.views.MyMarqueeView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.d;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConsultingActivity extends SXYBaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    private ImageView backButton;
    private TextView titleView;
    private ImageView searchButton;
    private TextView noResultView;
    private SwipeToLoadLayout swipeLayout;
    private ListView listView;
    private LinearLayout noticeLayout;
    private MyMarqueeView marqueeView;
    private ConsultingAdapter adapter;
    /**
     * Shared by the callback, which fills it, and the item click handler, which indexes it by list
     * position, so it must stay the list the adapter was last given.
     */
    private List<ConsultListEntity.ConsultItem> consultings;//会话列表数据源
    private HttpRequest consultingRequest;
    /**
     * One-based page number; onLoadMore raises it and ConsultingListCallback.onError lowers it
     * again when a later page fails.
     */
    private int pageNum = 1;
    private TextView myConsultingButton;
    private HttpRequest noticeRequest;
    /**
     * Reused for each notice response and cleared before refilling, so repeated resumes do not
     * pile up duplicate lines.
     */
    private List<String> noticeList = new ArrayList<>();

    @Override
    public int setRootView() {
        return R.layout.activity_consulting;
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleView = (TextView) findViewById(R.id.tv_name_title_layout);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_layout);
        listView = (ListView) findViewById(R.id.swipe_target);
        noResultView = (TextView) findViewById(R.id.tv_wuremen_search_acti);
        searchButton = (ImageView) findViewById(R.id.imgv_search);
        noticeLayout = (LinearLayout) findViewById(R.id.notice_layout);
        marqueeView = (MyMarqueeView) findViewById(R.id.marqueeView);
        myConsultingButton = (TextView) findViewById(R.id.check);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        myConsultingButton.setOnClickListener(this);
        titleView.setText("正在咨询");
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        confirmExit();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes straight from the ListView, which relies on consultings
                // holding the same items in the same order as the adapter.
                ConsultListEntity.ConsultItem item = consultings.get(position);
                String username = item.getUsername();
                String phone = item.getMobile();
                String questionTitle = item.getQuestionTitle();
                String avatar = item.getAvatar();
                d.getInstance().setQuestion(questionTitle).setServicePhone(phone)
                        .setQuestionId("" + item.getQuestionId())
                        .setServiceId("" + item.getUserId())
                        .setServiceNick(username)
                        .setServiceHead(avatar);
                int uid = item.getUserId();
                Intent intent = new Intent(activity, ZixunActivity.class);
                intent.putExtra("userId", d.getInstance().getTeacher() + uid);
                intent.putExtra("question", questionTitle);
                intent.putExtra("first", item.getFirstUnRead());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The marquee stops while paused and restarts through start() in onResume.
        marqueeView.stopFlipping();
    }

    private void confirmExit() {
        RequestParams2 requestParams2 = new RequestParams2();
        requestParams2.addParam("userId", prefs.getData("uid"));
        requestParams2.addParam("pageNum", pageNum);
        requestParams2.addParam("status", 1);
        // The list request is only built here, not sent; the refresh started in onResume sends it,
        // so initDatas must run before the first onResume.
        consultingRequest = new HttpRequest(true, ApiUrls.CONSULTING_LIST, requestParams2, new ConsultingListCallback());
        //2.返回咨询提示列表
        RequestParams2 requestParams22 = new RequestParams2();
        requestParams22.addParam("uId", prefs.getData("uid"));
        noticeRequest = new HttpRequest(true, ApiUrls.ENDED_CONSULTING_NOTICE, requestParams22, new ResponseCallback<StringDataResponse>() {
            @Override
            public void onSuccess(StringDataResponse data) {
                // The result is compared with the string "true". Any other result, a null list or
                // an empty list hides the notice bar rather than leaving old notices showing.
                if ("true".equals(data.getResult())) {
                    if (data.getData() == null || data.getData().size() == 0) {
                        noticeLayout.setVisibility(View.GONE);
                    } else {
                        noticeLayout.setVisibility(View.VISIBLE);
                        noticeList.clear();
                        for (String title :
                                data.getData()) {
                            // Each ended consultation title becomes one marquee line, with the
                            // title wrapped in a red font tag.
                            noticeList.add("亲，您咨询的<font color='#FF4D4D'>" + title + "</font>已结束~");
                        }
                        marqueeView.startWithList(noticeList);
                    }
                } else {
                    noticeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                noticeLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    class ConsultingListCallback extends ResponseCallback<ConsultListEntity> {

        @Override
        public void onSuccess(ConsultListEntity data) {
            // The expired-token message is checked before the result, so the login dialog opens
            // and the list stays as it was.
            if ("token无效或已过期".equals(data.getMessage())) {
                LoginDialog.popDialog(activity);
                return;
            }
            if ("true".equals(data.getResult())) {
                // Page 1, or a list that was never loaded, replaces the data. Later pages are
                // appended, but an empty later page returns here and leaves the list and adapter
                // untouched. Example: page 1 gives 10 items, page 2 gives 5 for a total of 15, and
                // an empty page 3 keeps the 15.
                if (pageNum == 1 || consultings == null) {
                    consultings = data.getData();
                } else {
                    List<ConsultListEntity.ConsultItem> group = data.getData();
                    if (group == null || group.size() == 0) {
                        return;
                    }
                    consultings.addAll(group);
                }
                // An empty list shows the no-result text and marks every chat conversation read.
                // Posting action 37 brings receiveNewMsg back here through onRefresh, but by then
                // the unread count is 0, so the loop stops after one extra reload.
                if (consultings == null || consultings.size() == 0) {
                    noResultView.setVisibility(View.VISIBLE);
                    //列表为空,清除未读数;
                    int allUnreadMsgCount = EMClient.getInstance().chatManager().getUnreadMessageCount();
                    if (allUnreadMsgCount > 0) {
                        EMClient.getInstance().chatManager().markAllConversationsAsRead();
                        //通知自动更新
                        EventBus.getDefault().post(new BindingEvent(37));
                    }
                } else {
                    noResultView.setVisibility(View.GONE);
                }
                // The adapter is created on the first successful response; later responses pass
                // the merged list to the existing adapter.
                if (adapter == null) {
                    adapter = new ConsultingAdapter(activity, consultings);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setDatas(consultings);
                }
            }
        }

        @Override
        public void onError() {
            // This undoes the increment from onLoadMore so the next load-more asks for the same
            // page again. Example: a failure on page 3 resets pageNum to 2, and the next load-more
            // requests 3 again. Page 1 is never lowered.
            if (pageNum > 1) {
                pageNum--;
            }
            Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            // Both indicators are cleared because the same callback serves refreshes and
            // load-mores.
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.imgv_search:
                Intent intent = new Intent(activity, SearchExpertActivity.class);
                // The value 120 is used both as the flag extra and as the request code that
                // onActivityResult checks.
                intent.putExtra("flag", 120);
                startActivityForResult(intent, 120);
                break;
            case R.id.check:
                startActvity(MyZiXunActivity.class, null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 120 with a returned Intent changes the query; every other case goes to
        // the base handler.
        if (requestCode == 120) {
            if (data != null) {
                String topName = data.getStringExtra("topName");
                consultingRequest.replaceParam("queryStr", topName);
                //进行网络请求
                swipeLayout.setRefreshing(true);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any query left over from a search is dropped, and setRefreshing(true) makes the layout
        // call onRefresh, which sends the list request for page 1.
        consultingRequest.removeParam("queryStr");
        swipeLayout.setRefreshing(true);
        marqueeView.start();
        // The notice bar is fetched again on each resume.
        noticeRequest.doNet();
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1, so the callback replaces the list instead of
        // appending to it.
        pageNum = 1;
        consultingRequest.replaceParam("pageNum", pageNum);
        consultingRequest.doNet();
    }

    @Override
    public void onLoadMore() {
        pageNum++;
        consultingRequest.replaceParam("pageNum", pageNum);
        consultingRequest.doNet();
    }

    /**
     * Runs on the main thread and reacts only to action 37. It reloads from page 1 with the current
     * parameters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveNewMsg(BindingEvent msg) {
        //收到咨询聊天的推送,刷新
        if (msg.getAction() != 37) {
            return;
        }
        // The request is built in confirmExit, so an event that arrives before that is ignored.
        if (consultingRequest != null) {
            onRefresh();
        }
    }
}
