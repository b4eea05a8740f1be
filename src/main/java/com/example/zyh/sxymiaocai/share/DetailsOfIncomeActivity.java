/*
 * Shows the user's income records as a paged list with pull-to-refresh and load-more, plus an
 * optional filter by income type and grade. confirmExit builds incomeRequest once. Refresh,
 * load-more and filter changes all reuse that same request object and only replace its userId,
 * pageNum, type and gradeId params before sending it again. The filter popup is filled by a
 * separate types request, and its complete and dismiss callbacks both show the chosen types as
 * removable tags. Every change to the tags feeds applyFilter, which rewrites the params and starts
 * a refresh that goes back to page 1.
 */
package com.example.zyh.sxymiaocai.share;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.example.zyh.sxymiaocai.ui.activity.NewIncomeDetailActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.TypeFilterEntity;
import com.example.zyh.sxymiaocai.ui.views.ShareIncomeFilterPopup;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

//收益详情

public class DetailsOfIncomeActivity extends SXYBaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    private ImageView filterButton;
    private ImageView backImage;
    private TextView titleView;
    private ListView incomeList;
    private TextView emptyView;
    private List<IncomeResponse.IncomeItem> incomes;
    private IncomeDetailsAdapter incomeAdapter;
    private ImageView arrowView;
    private HttpRequest incomeRequest;
    private SwipeToLoadLayout swipeLayout;
    /**
     * This is the page being requested. It is bumped before a load-more is sent and rolled back if
     * that load fails, so it always names the last page that actually loaded.
     */
    private int pageNum = 1;
    private TagFlowLayout tagFlow;
    private ShareIncomeFilterPopup filterPopup;
    private List<TypeFilterEntity.DataBean> filterTypes;
    private HttpRequest typeRequest;

    @Override
    public void initViews() {
        filterButton = (ImageView) findViewById(R.id.shaixuan);
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleView = (TextView) findViewById(R.id.tv_name_title);
        incomeList = (ListView) findViewById(R.id.swipe_target);
        emptyView = (TextView) findViewById(R.id.tv_no_income);
        arrowView = (ImageView) findViewById(R.id.jiantou);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_layout);
        tagFlow = (TagFlowLayout) findViewById(R.id.tagflow_layout);

        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        filterButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        filterButton.setOnClickListener(this);//筛选按钮

        //listview添加一个高度为1的脚部视图
        TextView footerView = new TextView(activity);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,1));
        incomeList.addFooterView(footerView);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // This call must come first because it creates incomeRequest. applyFilter, onRefresh and
        // onLoadMore all dereference that request.
        confirmExit();
        incomeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The id and earn type come from the tapped row of incomes and are passed to
                // NewIncomeDetailActivity in a Bundle.
                bundle.putInt("incomeId",incomes.get(position).getId());
                bundle.putInt("type",incomes.get(position).getEarnType());
                startActvity(NewIncomeDetailActivity.class, bundle);

            }
        });
        //初始化Popup
        filterPopup = new ShareIncomeFilterPopup(activity);
        filterPopup.setOnCompleteListener((types)->{//设置筛选完成监听
            onPopupComplete(types);
        });
        filterPopup.setOnDissMissListener((types)->{//设置弹窗消失监听
            onPopupDismiss(types);
        });
        //加载过滤类型
        loadFilterTypes();
    }
    //类型筛选完成
    private void onPopupComplete(List<TypeFilterEntity.DataBean.ChildTypesBean> types) {
        //显示标签
        showFilterTags(types,true);
    }
    //类型筛选取消
    private void onPopupDismiss(List<TypeFilterEntity.DataBean.ChildTypesBean> types) {
        // Both closing paths reapply the current selection: dismissing here and completing above.
        // Either one therefore triggers a refresh with the filter the popup holds.
        arrowView.setRotation(0);//箭头复位
        showFilterTags(types,true);

    }

    //加载收益列表
    private void confirmExit() {
        // These initial params, userId and pageNum, are what onRefresh and onLoadMore later
        // replace. Filter params are added only by applyFilter.
        RequestParams2 params = new RequestParams2();
        params.addParam("userId",prefs.getData("uid"));
        params.addParam("pageNum",pageNum);
        incomeRequest = new HttpRequest(true, ApiUrls.INCOME_DETAILS, params, new ResponseCallback<IncomeResponse>() {
            @Override
            public void onSuccess(IncomeResponse incomeResponse) {
                // A failed page after the first rolls pageNum back. For example, if page 3 fails,
                // pageNum drops back to 2 and the next load-more asks for 3 again. This runs
                // before the token check, so the rollback also happens when the login dialog is
                // shown.
                if (!"true".equals(incomeResponse.getResult()) && pageNum > 1){
                    pageNum--;
                }
                // An expired token is detected by this exact message text. It opens the login
                // dialog and leaves the list and empty view as they were.
                if ("token无效或已过期".equals(incomeResponse.getMessage())){
                    LoginDialog.popDialog(activity);
                    return;
                }
                if ("true".equals(incomeResponse.getResult())){
                    // Page 1 replaces the list outright, even with null. Later pages append,
                    // starting a new list if none exists yet. A later page with null data adds
                    // nothing.
                    if (pageNum == 1){
                        incomes = incomeResponse.getData();
                    }else {
                        List<IncomeResponse.IncomeItem> data = incomeResponse.getData();
                        if (data!=null){
                            if (incomes == null){
                                incomes = new ArrayList<>();
                            }
                            incomes.addAll(data);
                        }
                    }
                    // The empty text appears when the list is null or has no items. That covers a
                    // page-1 response with no data.
                    if (incomes == null || incomes.size() == 0){
                        emptyView.setVisibility(View.VISIBLE);
                        incomeList.setVisibility(View.GONE);
                        emptyView.setText("亲,暂无相关收益哦~");
                    }else {
                        emptyView.setVisibility(View.GONE);
                        incomeList.setVisibility(View.VISIBLE);
                    }

                    if (incomeAdapter == null){
                        incomeAdapter = new IncomeDetailsAdapter(activity, incomes);
                        incomeList.setAdapter(incomeAdapter);
                    }else {
                        incomeAdapter.setDatas(incomes);
                    }

                }else {
                    Toast.makeText(activity,incomeResponse.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                // A network error on a load-more undoes its increment, just as a failed result
                // does above. A failed page 1 stays at 1.
                if (pageNum > 1){
                    pageNum--;
                }
                Toast.makeText(activity,"获取数据失败!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Both indicators are cleared after every response. That covers both the pull-down
                // refresh and the refresh started by applyFilter.
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
            }
        });
      incomeRequest.doNet();
    }

    @Override
    public int setRootView() {
        return R.layout.activity_details_of_income;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.shaixuan:
                // The filter button toggles the popup. The arrow is turned 180 degrees only when
                // the popup opens, and the dismiss callback turns it back.
                if (filterPopup.isShowing()){
                    filterPopup.dismiss();
                }else {
                    filterPopup.showAsDropDown(titleView);//显示在控件下,popwindow的显示
                    arrowView.setRotation(180);//箭头旋转180°
                }
                break;
        }
    }
    //为了显示筛选类型
    private void showFilterTags(List<TypeFilterEntity.DataBean.ChildTypesBean> types,boolean requestData) {
        // When requestData is true, the list is refetched before the tags are rebuilt. Both
        // callers pass true.
        if (requestData){
            applyFilter(types);
        }

        tagFlow.removeAllViews();//清除已有标签
        tagFlow.setAdapter(new TagAdapter<TypeFilterEntity.DataBean.ChildTypesBean>(types) {
            @Override
            public View getView(FlowLayout parent, int position, TypeFilterEntity.DataBean.ChildTypesBean bean) {
                View view = getLayoutInflater().inflate(R.layout.item_flow_show, null);
                TextView infoView = (TextView) view.findViewById(R.id.tv_select_show);
                ImageView cancelView = (ImageView) view.findViewById(R.id.imgv_cancle);
                infoView.setText(bean.getTypeName());//展示名字
                //点击标签删除
                infoView.setOnClickListener((v)->{
                    removeTagOnSelect(types,position,v);
                });
                cancelView.setOnClickListener((v)->{
                    removeTagOnCancel(types,position,v);
                });
                return view;
            }

            // The tag and its cancel icon do the same thing. Each clears the item's selected flag
            // and removes it from the list, which is the same list object the popup passed in. The
            // remaining tags are then reapplied as the filter.
            private void removeTagOnSelect(List list, int position, View v) {
                ((TypeFilterEntity.DataBean.ChildTypesBean)list.get(position)).setSelected(false);//获取标签,设置状态
                list.remove(position);//移出列表标签
                applyFilter(list);//刷新页面
                notifyDataChanged();//刷新标签

            }

            private void removeTagOnCancel(List list, int position, View v) {
                ((TypeFilterEntity.DataBean.ChildTypesBean)list.get(position)).setSelected(false);//获取标签,设置状态
                list.remove(position);//移出列表标签
                applyFilter(list);//刷新页面
                notifyDataChanged();

            }
        });

    }
    //请求服务器：通过标签的itemtype共同筛选
    private void applyFilter(List<TypeFilterEntity.DataBean.ChildTypesBean> types) {
        // -1 means no filter of that kind. Items with getType() == 1 set type, and every other
        // item sets gradeId. If two items of the same kind are present, the last one wins. For
        // example, [type 1 id 5, type 2 id 9] sends type=5 and gradeId=9, while an empty list
        // drops both params.
        int type = -1;
        int gradeId = -1;
        for (TypeFilterEntity.DataBean.ChildTypesBean item : types) {
            if (item.getType() == 1){
                type = item.getId();
            }else {
                gradeId = item.getId();
            }
        }
        //移出或替换param中的type
        if (type == -1){
            incomeRequest.removeParam("type");
        }else {
            incomeRequest.replaceParam("type",type);
        }
        //移出或替换param中的gradeId
        if (gradeId == -1){
            incomeRequest.removeParam("gradeId");
        }else {
            incomeRequest.replaceParam("gradeId",gradeId);
        }
        // The new params take effect through onRefresh, which resets pageNum to 1 before sending.
        // A filter change therefore always starts over at page 1.
        swipeLayout.setRefreshing(true);//界面顶部显示刷新,同时自动调用onRefresh
    }

    //加载分类(在popupwindow中显示)
    private void loadFilterTypes() {
        RequestParams2 params = new RequestParams2();
        params.addParam("userId",prefs.getData("uid"));
        typeRequest = new HttpRequest(true, ApiUrls.INCOME_TYPES, params, new ResponseCallback<TypeFilterEntity>() {
            @Override
            public void onSuccess(TypeFilterEntity entity) {
                if ("true".equals(entity.getResult())){
                    filterTypes = entity.getData();
                    // With no types the filter button is hidden. A result other than "true" leaves
                    // the button as the layout set it.
                    if (filterTypes == null || filterTypes.size()==0){
                        filterButton.setVisibility(View.GONE);
                    }else {
                        filterButton.setVisibility(View.VISIBLE);
                        filterPopup.setDatas(filterTypes);//更新数据代码
                    }

                }
            }

            @Override
            public void onError() {
                Toast.makeText(activity,"分类加载失败!",Toast.LENGTH_SHORT).show();
                filterPopup.dismiss();
            }

            @Override
            public void onFinish() {

            }
        });
        typeRequest.doNet();
    }

    @Override
    public void onRefresh() {
        // The request keeps whatever type and gradeId params applyFilter last set. userId is read
        // again from prefs on every send.
        pageNum = 1;
        incomeRequest.replaceParam("userId",prefs.getData("uid"));
        incomeRequest.replaceParam("pageNum",pageNum);
        incomeRequest.doNet();

    }

    @Override
    public void onLoadMore() {
        // The increment happens before the request goes out. The callbacks in confirmExit undo it
        // if the page does not load.
        pageNum++;
        incomeRequest.replaceParam("userId",prefs.getData("uid"));
        incomeRequest.replaceParam("pageNum",pageNum);
        incomeRequest.doNet();
    }
}
