/*
 * Shows the signed-in user's consultations as a paged list that can be narrowed by category, time
 * range, status or a search keyword. One shared HttpRequest, consultRequest, carries every filter
 * as a parameter; each filter handler swaps a parameter and calls swipeLayout.setRefreshing(true),
 * which the layout reports back through onRefresh to reload from page 1. ConsultListCallback
 * replaces or extends consultList depending on pageNum and feeds ZixunListAdapter, while
 * filterLabel decides which empty-list message is shown. applyBundle must run after the views are
 * bound, because it writes to statusText and creates consultRequest, which onRefresh, onLoadMore
 * and the filters all use.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.TypeSelectAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.ZixunListAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsultListEntity;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.QuestionSelectEntity;
import com.example.zyh.sxymiaocai.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MyZiXunActivity extends SXYBaseActivity implements View.OnClickListener,OnRefreshListener,OnLoadMoreListener {
    private ImageView backImage,searchImage;
    private LinearLayout categoryLayout,timeLayout,statusLayout;
    private TextView titleView,categoryText,timeText,statusText,emptyView;
    private SwipeToLoadLayout swipeLayout;
    private ListView consultListView;
    private View anchorView;
    /**
     * 1-based page index of the last requested page; onLoadMore raises it before sending, and
     * ConsultListCallback lowers it again when that page fails.
     */
    private int pageNum = 1;
    private PopupWindow categoryPopup,statusPopup,timePopup;
    private float screenHeight;//屏幕高度
    private ListView categoryList;
    private HttpRequest consultRequest,typeRequest;
    private List<ConsultListEntity.ConsultItem> consultList;
    private TextView allTimeView,threeDayView,sevenDayView,monthView,underwayView,queuingView,completedView,
            cancelledView,allStatusView,payView,evaluateView,refusedView;
    private List<QuestionSelectEntity.QuestionItem> typeList = new ArrayList<>();//分类数据
    private TypeSelectAdapter typeAdapter;
    private ZixunListAdapter consultAdapter;
    /**
     * Status code taken from the launching bundle's "parameter" key; -1 means the key was absent.
     */
    private int parameter = -1;
    /**
     * Label of the most recently chosen filter; a non-empty value makes the empty list show the
     * "no related consultations" text instead of the "no consultations yet" text.
     */
    private String filterLabel;
    /**
     * Status code from the bundle's "status" key; it keeps its last value when a later bundle is
     * null.
     */
    private int status = -1;

    @Override
    public int setRootView() {
        return R.layout.activity_my_zixun;
    }

    @Override
    public void initViews() {
        anchorView = findViewById(R.id.line);
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleView = (TextView) findViewById(R.id.tv_name_title_layout);
        searchImage = (ImageView) findViewById(R.id.imgv_search_zixun_acti);
        categoryLayout = (LinearLayout) findViewById(R.id.ll_fenlei_zixun_acti);
        categoryText = (TextView) findViewById(R.id.tv_fenlei_zixun_acti);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time_zixun_acti);
        timeText = (TextView) findViewById(R.id.tv_time_zixun_acti);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_layout);
        consultListView = (ListView) findViewById(R.id.swipe_target);
        emptyView = (TextView) findViewById(R.id.tv_no_net_zixun_acti);
        statusLayout = (LinearLayout) findViewById(R.id.ll_status_zixun_acti);
        statusText = (TextView) findViewById(R.id.tv_status_zixun_acti);

        titleView.setText("我的咨询");
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        backImage.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        statusLayout.setOnClickListener(this);

        consultListView.setItemsCanFocus(false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initDatas() {
        // The code below calls applyBundle, which relies on statusText from initViews already
        // being bound.
        super.initDatas();
        screenHeight = this.activity.getResources().getDisplayMetrics().heightPixels; //获取屏幕高度
        // Popup height fills the screen below the filter bar: screen height minus status bar minus
        // 91dp in pixels. For example, 1920 - 72 - 273 = 1575 px when 91dp converts to 273 px.
        int height = (int) (screenHeight - getStatusBarHeight() - DensityUtils.dip2px(this.activity, 91.0F));
        // Creates consultRequest with any status filter from the launching bundle; this must
        // happen before the first onRefresh.
        applyBundle(getData());

        /**
         * 分类弹出框
         */
        categoryPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        categoryPopup.setFocusable(true);
        categoryPopup.setTouchable(true);
        // A non-null background lets the popup close on an outside touch or the back key on older
        // Android versions.
        categoryPopup.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null)); //传入null即可
        LinearLayout layout = (LinearLayout) this.activity.getLayoutInflater().inflate(R.layout.pop_listview_zixun_leixing,null);
        categoryPopup.setContentView(layout);
        categoryPopup.setHeight(height);
        // Clears the header's selected state however the popup closes, whether by the background
        // view, an item pick or an outside touch.
        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                categoryText.setSelected(false);
            }
        });

        categoryList = (ListView) layout.findViewById(R.id.lv_leixing_zixun_pop);
        // This view fills the popup's space below the list; tapping it closes the popup without
        // changing the filter.
        TextView backView = (TextView) layout.findViewById(R.id.tv_bg_leixing_zixun);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryPopup.dismiss();
            }
        });

        /**
         * 状态筛选弹出框
         */
        statusPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        statusPopup.setFocusable(true);
        statusPopup.setTouchable(true);
        statusPopup.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null)); //传入null即可
        // This local shadows the statusLayout field; inside this method the name refers to the
        // popup content, not the header bar.
        LinearLayout statusLayout = (LinearLayout) this.activity.getLayoutInflater().
                inflate(R.layout.pop_status_zixun_shaixuan,null);
        statusPopup.setContentView(statusLayout);
        statusPopup.setHeight(height);
        statusPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                statusText.setSelected(false);
            }
        });

        underwayView = (TextView) statusLayout.findViewById(R.id.tv_underway_zixun_pop);
        queuingView = (TextView) statusLayout.findViewById(R.id.tv_queuing_zixun_pop);
        completedView = (TextView) statusLayout.findViewById(R.id.tv_completed_day_zixun_pop);
        cancelledView = (TextView) statusLayout.findViewById(R.id.tv_cancled_zixun_pop);
        evaluateView = (TextView) statusLayout.findViewById(R.id.tv_pingjia_zixun_pop);
        refusedView = (TextView) statusLayout.findViewById(R.id.tv_refused_zixun_pop);
        allStatusView = (TextView) statusLayout.findViewById(R.id.tv_all_zixun_pop);
        payView = (TextView) statusLayout.findViewById(R.id.tv_pay_zixun_pop);
        TextView statuBackView = (TextView) statusLayout.findViewById(R.id.tv_type_zb_bg);

        underwayView.setOnClickListener(this);
        queuingView.setOnClickListener(this);
        completedView.setOnClickListener(this);
        cancelledView.setOnClickListener(this);
        evaluateView.setOnClickListener(this);
        refusedView.setOnClickListener(this);
        allStatusView.setOnClickListener(this);
        payView.setOnClickListener(this);
        statuBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusPopup.dismiss();
            }
        });

        /**
         * 时间筛选弹出框
         */
        timePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        timePopup.setFocusable(true);
        timePopup.setTouchable(true);
        timePopup.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null)); //传入null即可
        // Also shadows a field: timeLayout here is the time popup's content, not the header's time
        // layout.
        LinearLayout timeLayout = (LinearLayout) this.activity.getLayoutInflater().
                inflate(R.layout.pop_time_zixun_shaixuan,null);
        timePopup.setContentView(timeLayout);
        timePopup.setHeight(height);
        timePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                timeText.setSelected(false);
            }
        });

        allTimeView = (TextView) timeLayout.findViewById(R.id.tv_all_time_zixun_pop);
        threeDayView = (TextView) timeLayout.findViewById(R.id.tv_three_day_zixun_pop);
        sevenDayView = (TextView) timeLayout.findViewById(R.id.tv_seven_day_zixun_pop);
        monthView = (TextView) timeLayout.findViewById(R.id.tv_month_zixun_pop);
        TextView timeBackView = (TextView) timeLayout.findViewById(R.id.tv_type_zb_bg);
        timeBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePopup.dismiss();
            }
        });
        allTimeView.setOnClickListener(this);
        threeDayView.setOnClickListener(this);
        sevenDayView.setOnClickListener(this);
        monthView.setOnClickListener(this);

        // Loads the category list once at startup; a tap on the category header retries the
        // request while typeList is still empty.
        RequestParams2 typeParams = new RequestParams2();
        typeParams.addParam("userId", prefs.getData("uid"));
        typeRequest = new HttpRequest(true, ApiUrls.typeListUrl,typeParams,new TypeListCallback());
        typeRequest.doNet();
    }

    /**
     * Turns launch extras into status filters. "parameter" 2 shows 待确认 and any other value shows
     * 待评价; "status" 6 or 2 then overrides the label. For example, parameter=5 with no status sends
     * status 5 and shows 待评价.
     */
    private void applyBundle(Bundle bundle){
        if(null != bundle){
            parameter = bundle.getInt("parameter",-1);
            status = bundle.getInt("status", -1);
        }

        RequestParams2 consultParams = new RequestParams2();
        if(parameter != -1){
            consultParams.addParam("status", parameter);
            statusText.setTextColor(Color.rgb(0xff, 0x82, 0x56));
            if(parameter == 2){
                statusText.setText("待确认");
                filterLabel = "待确认";
            }else{
                statusText.setText("待评价");
                filterLabel = "待评价";
            }
        }
        if(status == 6){
            consultParams.addParam("status", status);
            statusText.setTextColor(Color.rgb(0xff, 0x82, 0x56));
            statusText.setText("待支付");
            filterLabel = "待支付";
        }else if(status == 2){
            consultParams.addParam("status", status);
            statusText.setTextColor(Color.rgb(0xff, 0x82, 0x56));
            statusText.setText("排队中");
            filterLabel = "排队中";
        }

        // Only the first call builds the request with these params. Later calls from onNewIntent
        // only replace "status" when it is not -1, so a later "parameter" changes the header text
        // but not the request.
        if(consultRequest == null){
            consultRequest = new HttpRequest(true, ApiUrls.consultListUrl,consultParams,new ConsultListCallback());
        }else {
            if(status != -1){
                consultRequest.replaceParam("status",status);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle data = intent.getBundleExtra("data");
        applyBundle(data);
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        String uid = prefs.getData("uid");
        consultRequest.replaceParam("userId", uid);
        consultRequest.replaceParam("pageNum",pageNum);
        consultRequest.doNet();
    }

    @Override
    public void onLoadMore() {
        ++pageNum;
        consultRequest.replaceParam("pageNum",pageNum);
        consultRequest.doNet();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 140 matches the search launch in onClick; the returned keyword stays on
        // consultRequest as "queryStr" for every later refresh and page.
        if(requestCode == 140){//查询混合查询返回查询关键字
            if(null != data){
                String topName = data.getStringExtra("topName");
                consultRequest.replaceParam("queryStr", topName);
                filterLabel = topName;
                swipeLayout.setRefreshing(true);
            }else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgv_back_title_layout:
                startActvity(MainActivity.class,null);
                killSelf();
                break;
            case R.id.imgv_search_zixun_acti:
                Intent intent = new Intent(this.activity,SearchExpertActivity.class);
                intent.putExtra("flag", 140);
                startActivityForResult(intent,140);
                break;
            case R.id.ll_fenlei_zixun_acti:
                // The category popup would be empty if the startup type request failed, so it is
                // sent again here.
                if(typeList.size() == 0){
                    typeRequest.doNet();
                }
                categoryText.setSelected(true);
                timeText.setSelected(false);
                statusText.setSelected(false);
                categoryText.setTextColor(Color.rgb(255,130,86));
                timeText.setTextColor(Color.rgb(78,78,78));
                statusText.setTextColor(Color.rgb(78, 78, 78));
                categoryPopup.showAsDropDown(anchorView);
                break;
            case R.id.ll_time_zixun_acti:
                categoryText.setSelected(false);
                timeText.setSelected(true);
                statusText.setSelected(false);
                statusText.setTextColor(Color.rgb(78,78,78));
                categoryText.setTextColor(Color.rgb(78, 78, 78));
                timeText.setTextColor(Color.rgb(255, 130, 86));
                timePopup.showAsDropDown(anchorView);
                break;
            case R.id.ll_status_zixun_acti:
                categoryText.setSelected(false);
                timeText.setSelected(false);
                statusText.setSelected(true);
                timeText.setTextColor(Color.rgb(78,78,78));
                categoryText.setTextColor(Color.rgb(78, 78, 78));
                statusText.setTextColor(Color.rgb(255, 130, 86));
                statusPopup.showAsDropDown(anchorView);
                break;
            case R.id.tv_underway_zixun_pop:
                statusSelect(1);
                break;
            // Highlights the chosen range and greys the other three. setDateFilter then replaces
            // timeText with its own fixed label.
            case R.id.tv_all_time_zixun_pop:
                allTimeView.setTextColor(Color.rgb(255,130,86));
                threeDayView.setTextColor(Color.rgb(78,78,78));
                sevenDayView.setTextColor(Color.rgb(78, 78, 78));
                monthView.setTextColor(Color.rgb(78,78,78));
                timeText.setTextColor(Color.rgb(255, 130, 86));
                timeText.setText(allTimeView.getText());
                setDateFilter(0);
                break;
            case R.id.tv_three_day_zixun_pop:
                threeDayView.setTextColor(Color.rgb(255, 130, 86));
                allTimeView.setTextColor(Color.rgb(78, 78, 78));
                sevenDayView.setTextColor(Color.rgb(78, 78, 78));
                monthView.setTextColor(Color.rgb(78, 78, 78));
                timeText.setTextColor(Color.rgb(255, 130, 86));
                timeText.setText(threeDayView.getText());
                setDateFilter(3);
                break;
            case R.id.tv_seven_day_zixun_pop:
                sevenDayView.setTextColor(Color.rgb(255, 130, 86));
                allTimeView.setTextColor(Color.rgb(78, 78, 78));
                threeDayView.setTextColor(Color.rgb(78, 78, 78));
                monthView.setTextColor(Color.rgb(78, 78, 78));
                timeText.setTextColor(Color.rgb(255, 130, 86));
                timeText.setText(sevenDayView.getText());
                setDateFilter(7);
                break;
            case R.id.tv_month_zixun_pop:
                monthView.setTextColor(Color.rgb(255, 130, 86));
                allTimeView.setTextColor(Color.rgb(78, 78, 78));
                threeDayView.setTextColor(Color.rgb(78, 78, 78));
                sevenDayView.setTextColor(Color.rgb(78, 78, 78));
                timeText.setTextColor(Color.rgb(255, 130, 86));
                timeText.setText(monthView.getText());
                setDateFilter(30);
                break;
            case R.id.tv_all_zixun_pop:
                statusSelect(-1);
                break;
            case R.id.tv_completed_day_zixun_pop:
                statusSelect(0);
                break;
            case R.id.tv_queuing_zixun_pop:
                statusSelect(2);
                break;
            case R.id.tv_cancled_zixun_pop:
                statusSelect(4);
                break;
            case R.id.tv_pingjia_zixun_pop:
                statusSelect(5);
                break;
            case R.id.tv_pay_zixun_pop:
                statusSelect(6);
                break;
            case R.id.tv_refused_zixun_pop:
                statusSelect(3);
                break;
        }
    }

    /**
     * dayinterval is sent as "dateNums"; 0 means no time limit. The refresh it starts reloads page
     * 1 with all other filters still on the request.
     */
    private void setDateFilter(int dayinterval){
        consultRequest.replaceParam("dateNums",dayinterval);
        swipeLayout.setRefreshing(true);
        timePopup.dismiss();

        switch (dayinterval){
            case 0:
                timeText.setText("全部");
                // Clears filterLabel even if a category or status filter is still active, because
                // filterLabel only tracks the last filter touched.
                filterLabel = "";
                break;
            case 3:
                timeText.setText("最近三天");
                filterLabel = "最近三天";
                break;
            case 7:
                timeText.setText("最近七天");
                filterLabel = "最近七天";
                break;
            case 30:
                timeText.setText("最近一个月");
                filterLabel = "最近一个月";
                break;
        }

        timeText.setTextColor(Color.rgb(255, 130, 86));
        categoryText.setTextColor(Color.rgb(78, 78, 78));
        statusText.setTextColor(Color.rgb(78, 78, 78));
    }

    /**
     * 根据状态筛选咨询
     * @param status -1:全部,1:进行中,0:已结束,2:排队中,3:已拒绝,4:已取消,5:待评价,6:待支付
     */
    public void statusSelect(int status){
        if(status != -1){
            consultRequest.replaceParam("status",status);
        }else {
            consultRequest.removeParam("status");
        }
        swipeLayout.setRefreshing(true);
        statusPopup.dismiss();

        switch (status){
            case -1:
                statusText.setText("全部");
                filterLabel = "";
                break;
            case 6:
                statusText.setText("待支付");
                filterLabel = "待支付";
                break;
            case 5:
                statusText.setText("待评价");
                filterLabel = "待评价";
                break;
            case 0:
                statusText.setText("已结束");
                filterLabel = "已结束";
                break;
            case 1:
                statusText.setText("进行中");
                filterLabel = "进行中";
                break;
            case 2:
                statusText.setText("排队中");
                filterLabel = "排队中";
                break;
            case 4:
                statusText.setText("已取消");
                filterLabel = "已取消";
                break;
            case 3:
                statusText.setText("已拒绝");
                filterLabel = "已拒绝";
                break;
        }
        statusText.setTextColor(Color.rgb(255, 130, 86));
        categoryText.setTextColor(Color.rgb(78, 78, 78));
        timeText.setTextColor(Color.rgb(78, 78, 78));
    }

    /**
     * Fills the category popup from the type list response, with a synthetic "全部" item at index 0.
     */
    class TypeListCallback extends ResponseCallback<QuestionSelectEntity>{
        @Override
        public void onError() {
            Toast.makeText(activity, R.string.netErr,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(QuestionSelectEntity response) {
            // On any result other than "true", nothing changes, and typeList stays empty so the
            // next header tap requests it again.
            if ("true".equals(response.getResult())){
                QuestionSelectEntity.QuestionItem type = new QuestionSelectEntity.QuestionItem();
                type.setId(0);
                type.setTypeName("全部");
                // Clearing first keeps a repeated success from stacking duplicates after the "全部"
                // entry; null items from the server are skipped.
                typeList.clear();
                typeList.add(0,type);
                for (int i = 0; i < response.getData().size(); i++) {
                    QuestionSelectEntity.QuestionItem item = response.getData().get(i);
                    if(item != null){
                        typeList.add(item);
                    }
                }
                typeAdapter = new TypeSelectAdapter(activity, typeList);
                categoryList.setAdapter(typeAdapter);
                // Item clicks keep a single checked entry. Position 0 removes the "typeId" filter,
                // any other position sends that item's id, and the popup closes before the
                // refresh.
                categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        for (QuestionSelectEntity.QuestionItem item : typeList) {
                            item.setChecked(false);
                        }
                        typeList.get(position).setChecked(true);

                        typeAdapter.notifyDataSetChanged();
                        if(position == 0){
                            consultRequest.removeParam("typeId");
                            filterLabel = "";
                        }
                        else{
                            int typeId = typeList.get(position).getId();
                            consultRequest.replaceParam("typeId",typeId);
                            filterLabel = typeList.get(position).getTypeName();
                        }
                        categoryText.setText(typeList.get(position).getTypeName());
                        categoryText.setTextColor(Color.rgb(255,130,86));
                        categoryPopup.dismiss();
                        swipeLayout.setRefreshing(true);
                    }
                });
            }
        }

        @Override
        public void onFinish() {}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 whenever the screen comes to the foreground, including the first display,
        // so the initial list load happens here rather than in initDatas.
        swipeLayout.setRefreshing(true);
    }

    /**
     * Handles every consultation list response, both refreshes and load-more pages, against the
     * shared pageNum.
     */
    class ConsultListCallback extends ResponseCallback<ConsultListEntity>{
        @Override
        public void onError() {
            // Undoes onLoadMore's increment so a failed page is requested again; page 1 is never
            // lowered.
            if(pageNum > 1){
                pageNum--;
            }
            Toast.makeText(activity, "连接服务器失败!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(ConsultListEntity response) {
            // A rejected page also rolls the counter back, and this runs before the token check so
            // the counter stays in step either way.
            if(!"true".equals(response.getResult()) && pageNum > 1){
                pageNum--;
            }
            // The server signals an expired session through this exact message, which opens the
            // login dialog instead of touching the list.
            if("token无效或已过期".equals(response.getMessage())){
                LoginDialog.popDialog(MyZiXunActivity.this.activity);
            }else {
                if("true".equals(response.getResult())){

                    // Page 1 replaces the list with the response's own list object, and later
                    // pages append into that same object; a null list on a later page is adopted
                    // as is.
                    if(pageNum == 1){
                        consultList = response.getData();
                    }else if(consultList == null){
                        consultList = response.getData();
                    }else {
                        consultList.addAll(response.getData());
                    }
                    // Empty text depends on filterLabel: with an active filter label it says there
                    // are no matching consultations, otherwise that the user has none.
                    if(consultList != null && consultList.size() != 0){
                        emptyView.setVisibility(View.GONE);
                    }else {
                        emptyView.setVisibility(View.VISIBLE);
                        if(filterLabel != null && !"".equals(filterLabel)){
                            emptyView.setText("亲，暂时没有相关的咨询哦!");
                        }else {
                            emptyView.setText("亲，您还没有任何咨询哦!");
                        }
                    }
                    // The adapter and its cancel listener are created once; later responses only
                    // hand it the current list through setData.
                    if(consultAdapter == null){
                        consultAdapter = new ZixunListAdapter(consultList,activity);
                        consultListView.setAdapter(consultAdapter);
                        consultAdapter.setOnCancleListener(new ZixunListAdapter.OnCancelListener() {
                            @Override
                            public void onCancle(int position) {
                                // Passes the tapped row's position, as a string, to
                                // showDeleteDialog as the question id.
                                showDeleteDialog(position + "");
                            }
                        });
                    }else {
                        consultAdapter.setData(consultList);
                    }
                }
            }

        }

        @Override
        public void onFinish() {
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
    }

    /**
     * 删除咨询弹出框
     * @param questionId
     */
    private void showDeleteDialog(final String questionId){
        // The dialog ignores back and outside touches, so only its two buttons close it.
        final Dialog dialog = new Dialog(activity,R.style.dialog);
        dialog.setContentView(R.layout.dialog_delete);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        View ok = dialog.findViewById(R.id.confirm);
        View cancle = dialog.findViewById(R.id.cancle);
        dialog.show();
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the delete request, then closes the dialog without waiting for the result.
                deleteQuestion(questionId);
                dialog.cancel();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * 删除自己的咨询
     */
    private void deleteQuestion(String questionId) {
        // Sends a separate one-off request; the shared consultRequest and its filters stay
        // untouched.
        RequestParams2 params = new RequestParams2();
        params.addParam("questionId", questionId);
        HttpRequest request = new HttpRequest(true, ApiUrls.deleteQuestionUrl, params,
                new ResponseCallback<BaseResponse>() {
            @Override
            public void onError() {
                Toast.makeText(activity,"网络错误!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(BaseResponse response) {
                if("true".equals(response.getResult())){
                    // A successful delete reloads from page 1 through onRefresh.
                    swipeLayout.setRefreshing(true);
                }else{
                    // Shows the server's message and then re-sends the list request with its
                    // current params, including the current pageNum.
                    Toast.makeText(activity,response.getMessage(),Toast.LENGTH_SHORT).show();
                    consultRequest.doNet();//刷新咨询列表
                }
            }

            @Override
            public void onFinish() {
            }
        });
        request.doNet();
    }

    // 获取 statusbar 高度：
    private int getStatusBarHeight() {
        // Stays 0 when the system has no "status_bar_height" dimen, because getIdentifier returns
        // 0 for a missing resource; the popup height then only subtracts the 91dp bar.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back goes to MainActivity and closes this screen, the same as the title bar's back icon.
        startActvity(MainActivity.class,null);
        killSelf();
    }
}
