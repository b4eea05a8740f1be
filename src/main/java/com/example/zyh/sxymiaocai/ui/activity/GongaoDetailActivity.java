/*
 * Shows one notice: initDatas reads the id that the list screen stored under gg and requests that
 * notice. NoticeDetailCallback then fills the title, the shortened time and the HTML body in a
 * WebView. When the response lacks a first entry or is not true, or the request fails, emptyText
 * shows the matching message instead.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.entity.GonggaoListEntity;

public class GongaoDetailActivity extends SXYBaseActivity {

    private ImageView backIcon;//返回按钮
    private TextView titleText;//标题
    private TextView noticeTitleText;//公告的标题
    private TextView noticeTimeText;//公告的发布时间
    private TextView emptyText;//获取数据状态提示文字控件
    private WebView contentWebView;//html5页面
    private HttpRequest netRequest;

    @Override
    public void initViews() {
        contentWebView = (WebView) findViewById(R.id.webview_gonggao);
        backIcon = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        noticeTitleText = (TextView) findViewById(R.id.tv_title_gongao_detail_acti);
        noticeTimeText = (TextView) findViewById(R.id.tv_time_gonggao_detail_acti);
        emptyText = (TextView) findViewById(R.id.tv_wuggdetail_acti);

        titleText.setText("公告详情");
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
        Bundle data = getData();
        // Bundle.getInt returns 0 when gg is absent, so the request then asks for id 0.
        int id = data.getInt("gg");
        RequestParams2 params = new RequestParams2();
        params.addParam("id",id);
        netRequest = new HttpRequest(true,ApiUrls.NOTICE_DETAIL_URL,params,new NoticeDetailCallback());
        netRequest.doNet();
    }

    class NoticeDetailCallback extends ResponseCallback<GonggaoListEntity> {

        @Override
        public void onSuccess(GonggaoListEntity data) {
            if ("true".equals(data.getResult())) {
                emptyText.setVisibility(View.GONE);
                //通过id来拉取公告详情，如果拉取不到内容，取值操作会抛出异常，
                //由此可以判断出该条公告的具体内容已失效
                String updateTime;
                // Reading the first entry throws when the page list is empty or missing, and any
                // exception here is taken to mean the notice was removed; the catch returns before
                // any field is filled.
                try {
                    updateTime = data.getData().getPage().get(0).getUpdateTime();
                }catch (Exception e){
                    emptyText.setText("亲，当前公告出问题或被删除了哦，请查看其它公告");
                    emptyText.setVisibility(View.VISIBLE);
                    return;
                }
                // Keeps the first 16 characters of the update time; for text shaped like
                // yyyy-MM-dd HH:mm:ss that drops the seconds.
                noticeTimeText.setText(updateTime.substring(0,16));
                noticeTitleText.setText(data.getData().getPage().get(0).getTitle().trim());
                String content = data.getData().getPage().get(0).getContent();

                //设置WebView加载Html代码
                contentWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  //滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
                contentWebView.setHorizontalScrollBarEnabled(false); //水平不显示小方块
                contentWebView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
                // Both interfaces are removed before the HTML is loaded below, so the content runs
                // without them.
                contentWebView.removeJavascriptInterface("accessibility");
                contentWebView.removeJavascriptInterface("accessibilityTraversal");
                // The body is loaded as an HTML string with no base URL and UTF-8 encoding, rather
                // than fetched from an address.
                contentWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8",null);
            } else {
                // A non-true result shows the server's own message, trimmed.
                emptyText.setText(data.getMessage().trim());
                emptyText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError() {
            // Only this one request is made, so after a failure the title, time and body stay
            // unfilled.
            emptyText.setText("您的网络开小差了，请检查网络");
            emptyText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {

        }
    }

    @Override
    public int setRootView() {
        return R.layout.activity_gonggao_detail;
    }
}
