/*
 * Shows a paged, filterable list of experts and a horizontal strip of recommended experts; tapping
 * a row in either opens the expert detail screen with the current question id. Two long-lived
 * requests are built once in initNetWork. Filter popups, sort options, search results and type
 * tags then change the expert request's parameters in place and start a pull-to-refresh, whose
 * onRefresh resets to page 1 and sends both requests. Load-more bumps the shared pageNum, and the
 * list callback uses that counter to either replace or extend the list. Type and server filter
 * data and a notice banner are fetched once at start, and the type popup's selection flags are
 * kept in step with the tags shown in the flow layout.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.AvatarListAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.ExpertListAdapter2;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsultResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ExpertListResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.TypeFilterEntity;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.TypeFilterEntity.DataBean.ChildTypesBean;
import com.example.zyh.sxymiaocai.ui.views.CascadeFilterPopup;
import com.example.zyh.sxymiaocai.ui.views.HorizontalListView;
import com.example.zyh.sxymiaocai.ui.views.TypeFilterPopup2;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.utils.ContactLoader;
import com.example.zyh.sxymiaocai.utils.DensityUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own listener for clicks, popup dismissals, refresh and load-more gestures,
 * and both filter popups' completion buttons, so every user action ends up in the methods below.
 */
public class FindTeacherActivity extends SXYBaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, com.aspsine.swipetoloadlayout.OnRefreshListener, com.aspsine.swipetoloadlayout.OnLoadMoreListener, TypeFilterPopup2.OnCompleteListener, CascadeFilterPopup.OnServerCompleteListener {
    private ImageView backImage;
    private TextView titleText;
    private ImageView searchImage;
    private LinearLayout searchLayout;
    /**
     * Static, so the anonymous item listeners and the "more" button read it as
     * FindTeacherActivity.questionId. It holds the "qid" extra, or -1 when the intent lacks it.
     */
    public static int questionId;
    private LinearLayout typeLayout;
    private TextView typeText;
    private LinearLayout serverLayout;
    private TextView statusText;
    private LinearLayout sortLayout;
    private TextView sortText;
    private RelativeLayout moreLayout;
    private TextView recommendText;
    private TextView moreText;
    private HorizontalListView horizontalList;
    private SwipeToLoadLayout swipeLayout;
    private ListView expertListView;
    private TextView typeZbText;
    private TextView praiseText;
    private TextView countText;
    private TextView topLowText;
    private TextView lowTopText;
    private int screenHeight;
    private TypeFilterPopup2 typePopup;
    private CascadeFilterPopup serverPopup;
    private PopupWindow sortPopup;
    /**
     * Height used for the sort popup: screen height minus the status bar and 90dp. For example,
     * 1920 px minus 72 px minus 270 px (90dp at density 3) gives 1578 px.
     */
    private int popupHeight;
    /**
     * Built once and reused. Every filter, sort and page change is applied to this object's
     * parameters, so earlier filters stay in effect until explicitly removed.
     */
    private HttpRequest expertListRequest;
    private ExpertListAdapter2 expertAdapter;
    private List<ExpertListResponse.ExpertProfile> expertList;
    private String topName;
    private RelativeLayout noticeLayoutRelative;
    private TextView onlineConnectText;
    private TextView onlineNoUseText;
    private TextView phoneText;
    private TextView noticeText;
    private ImageView closeImage;
    private LinearLayout noticeLayout;
    private View lineView;
    /**
     * One-based page counter shared by onRefresh, onLoadMore and ExpertListCallback. The callback
     * treats page 1 as "replace the list" and any later page as "append".
     */
    private int pageNum = 1;
    private HttpRequest recommendRequest;
    private List<ExpertListResponse.ExpertProfile> recommendList;
    private TagFlowLayout tagFlowLayout;
    /**
     * Category id from the launch data. -1 means none was given, -2 asks for the type popup to
     * open on entry, and any other value is used as an initial qesTypeId filter.
     */
    private int typeId;
    private String typeName;
    /**
     * Null until loadTypeFilter succeeds. Its child entries carry the selected flags that the tag
     * views clear when a tag is removed.
     */
    private List<TypeFilterEntity.DataBean> typeFilterData;
    private ConsultResponse.ConsultOptions serverFilterData;

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        searchImage = (ImageView) findViewById(R.id.search);
        searchLayout = (LinearLayout) findViewById(R.id.layout_search);
        typeLayout = (LinearLayout) findViewById(R.id.ll_type_zixun_acti);
        typeText = (TextView) findViewById(R.id.tv_fenlei_zixun_acti);
        serverLayout = (LinearLayout) findViewById(R.id.ll_server_zixun_acti);
        statusText = (TextView) findViewById(R.id.tv_status_zixun_acti);
        sortLayout = (LinearLayout) findViewById(R.id.ll_sort_zixun_acti);
        sortText = (TextView) findViewById(R.id.tv_sort_zixun_acti);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tagflow_layout);
        moreLayout = (RelativeLayout) findViewById(R.id.layout_more);
        recommendText = (TextView) findViewById(R.id.recomend_teacher);
        moreText = (TextView) findViewById(R.id.more);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_layout);
        horizontalList = (HorizontalListView) findViewById(R.id.horizontal_listview);
        expertListView = (ListView) findViewById(R.id.swipe_target);
        noticeLayoutRelative = (RelativeLayout) findViewById(R.id.no_expert);
        lineView = findViewById(R.id.line);
        onlineConnectText = (TextView) findViewById(R.id.online_connect);
        onlineNoUseText = (TextView) findViewById(R.id.tv_online_nouse);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        noticeText = (TextView) findViewById(R.id.tv_notice);
        closeImage = (ImageView) findViewById(R.id.image_close);
        noticeLayout = (LinearLayout) findViewById(R.id.layout_notice);
        // This runs before initDatas so that every view referenced there, such as lineView,
        // typeText and the swipe layout, is already bound.
        titleText.setText("找专家");
        // Registering this activity for both gestures routes a pull-down to onRefresh and a
        // pull-up to onLoadMore.
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        typeLayout.setOnClickListener(this);
        serverLayout.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        moreText.setOnClickListener(this);
        onlineConnectText.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        Intent intent = getIntent();
        questionId = intent.getIntExtra("qid", -1);
        topName = intent.getStringExtra("topName");
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Fixed once here; later used as the height of the sort popup.
        popupHeight = screenHeight - getStatusBarHeight() - DensityUtils.dip2px(activity, 90.0F);
        typePopup = new TypeFilterPopup2(activity);
        typePopup.setOnCompleteListener(this);
        typePopup.setOnDismissListener(this);
        serverPopup = new CascadeFilterPopup(activity);
        serverPopup.setOnCompleteListener(this);
        serverPopup.setOnDismissListener(this);
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout constants. The height is replaced
        // by popupHeight a few lines below.
        sortPopup = new PopupWindow(-1, -2);
        sortPopup.setFocusable(true);
        sortPopup.setTouchable(true);
        // A background drawable, even one wrapping a null bitmap, is set so that the focusable
        // popup can be dismissed by an outside touch or back press.
        sortPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        LinearLayout sortLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.layout_pop_sort, null);
        sortPopup.setContentView(sortLayout);
        sortPopup.setHeight(popupHeight);
        sortPopup.setOnDismissListener(this);
        //初始化排序弹窗
        typeZbText = (TextView) sortLayout.findViewById(R.id.tv_type_zb_bg);
        praiseText = (TextView) sortLayout.findViewById(R.id.tv_praise_pop);
        countText = (TextView) sortLayout.findViewById(R.id.tv_count_pop);
        topLowText = (TextView) sortLayout.findViewById(R.id.tv_top_low_pop);
        lowTopText = (TextView) sortLayout.findViewById(R.id.tv_low_top_pop);
        // Must run before the refresh that onResume starts, because onRefresh calls into
        // expertListRequest and recommendRequest, which are created here.
        initNetWork();
        // The type and server filter data and the notice are requested in parallel with no
        // ordering between them. The popups are filled whenever each response arrives.
        loadTypeFilter();
        loadServerFilter();
        loadNotice();
        praiseText.setOnClickListener(this);
        countText.setOnClickListener(this);
        topLowText.setOnClickListener(this);
        lowTopText.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        typeZbText.setOnClickListener(this);
        horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes recommendList directly, which assumes the strip's adapter
                // was built from that same list in RecommendListCallback.
                bundle.putInt("expertid", recommendList.get(position).getId());
                bundle.putInt("qid", FindTeacherActivity.questionId);
                startActvity(ExpertDetailActivity.class, bundle);
            }
        });
        expertListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes expertList, the same list last handed to expertAdapter, so
                // the two must not be swapped out independently.
                bundle.putInt("expertid", expertList.get(position).getId());
                bundle.putInt("qid", FindTeacherActivity.questionId);
                startActvity(ExpertDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting the refresh state makes the swipe layout call onRefresh, so the list reloads
        // each time the screen comes to the foreground, including after returning from search with
        // new parameters.
        swipeLayout.setRefreshing(true);
    }

    /**
     * Delivered on the main thread. It closes this screen only for action code 36 and ignores
     * every other code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFinlish(BindingEvent bindingEvent) {
        if (bindingEvent.getAction() == 36) {
            killSelf();
            // Removing the sticky copy keeps the same event from being delivered again to a later
            // subscriber and closing that screen too.
            EventBus.getDefault().removeStickyEvent(bindingEvent);
        }
    }

    /**
     * Builds the two requests without sending them. The expert request starts with recommend 0,
     * the current page, an optional qesTypeId and an optional queryStr; the recommend request
     * always asks page 1 with recommend 1.
     */
    public void initNetWork() {
        RequestParams2 requestParams = new RequestParams2();
        requestParams.addParam("recommend", 0);
        requestParams.addParam("pageNum", pageNum);
        Bundle data = getData();
        if (data != null) {
            typeId = data.getInt("typeid", -1);
            typeName = data.getString("typeName");
            // A real category id becomes the request filter and also a single tag. reload is false
            // because the first refresh will already use this parameter.
            if (typeId != -1 && typeId != -2) {
                requestParams.addParam("qesTypeId", typeId);
                List<ChildTypesBean> tempList = new ArrayList<>();
                ChildTypesBean childTypesBean = new ChildTypesBean();
                childTypesBean.setId(typeId);
                childTypesBean.setTypeName(typeName);
                tempList.add(childTypesBean);
                addTypeTags(tempList, false);
            }
            if (typeId == -2){
                // Posting defers showing the popup until the anchor view has been laid out, since
                // showAsDropDown needs an attached anchor.
                lineView.post(new Runnable() {
                    @Override
                    public void run() {
                        typePopup.showAsDropDown(lineView);
                        typeText.setSelected(true);
                        statusText.setSelected(false);
                        sortText.setSelected(false);
                    }
                });

            }
        }
        // topName comes from the launching intent and becomes a text query only when it is
        // non-empty.
        if (topName != null && !"".equals(topName)) {
            requestParams.addParam("queryStr", topName);
        }
        expertListRequest = new HttpRequest(true, ApiUrls.EXPERT_LIST_URL, requestParams, new ExpertListCallback());
        RequestParams2 requestParams2 = new RequestParams2();
        requestParams2.addParam("recommend", 1);
        requestParams2.addParam("pageNum", 1);
        recommendRequest = new HttpRequest(true, ApiUrls.EXPERT_LIST_URL, requestParams2, new RecommendListCallback());
    }

    @Override
    public void onRefresh() {
        // A refresh always goes back to page 1, so ExpertListCallback replaces the list instead of
        // appending to it.
        pageNum = 1;
        expertListRequest.replaceParam("pageNum", pageNum);
        // The saved city, when present, narrows both requests by areaName. When it is missing, any
        // earlier areaName is removed, so a cleared city stops filtering.
        String locateCity = prefs.getData("city");
        if (locateCity != null && !"".equals(locateCity)) {
            expertListRequest.replaceParam("areaName", locateCity);
            recommendRequest.replaceParam("areaName", locateCity);
        } else {
            expertListRequest.removeParam("areaName");
            recommendRequest.removeParam("areaName");
        }
        expertListRequest.doNet();
        recommendRequest.doNet();
        String onlineUrl = prefs.getData("online");
        String onlinePhone = prefs.getData("phoneStr");
        // If either the online-contact URL or the phone string is missing from prefs,
        // ContactLoader is asked to fill them. They are read later by the contact button and by
        // the empty-list view.
        if (onlineUrl == null || onlinePhone == null || "".equals(onlineUrl) || "".equals(onlinePhone)) {
            ContactLoader.getContactData(prefs);
        }
    }

    @Override
    public void onLoadMore() {
        // Only the expert list pages; the recommend strip stays at page 1. If this page fails,
        // ExpertListCallback.onError rolls the counter back.
        pageNum++;
        expertListRequest.replaceParam("pageNum", pageNum);
        expertListRequest.doNet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_close:
                noticeLayout.setVisibility(View.GONE);
                break;
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.search:
                Intent intent = new Intent(activity, SearchExpertActivity.class);
                intent.putExtra("flag", 100);
                // Request code 100 is matched in onActivityResult to read the chosen query text.
                startActivityForResult(intent, 100);
                break;
            case R.id.ll_type_zixun_acti:
                // If the filter data has not arrived yet, it is requested again. The popup is
                // still shown at once and gets its data when setDatas runs in the callback.
                if (typeFilterData == null) loadTypeFilter();
                typePopup.showAsDropDown(lineView);
                typeText.setSelected(true);
                statusText.setSelected(false);
                sortText.setSelected(false);
                break;
            case R.id.ll_server_zixun_acti:
                if (serverFilterData == null) loadServerFilter();
                serverPopup.showAsDropDown(lineView);
                typeText.setSelected(false);
                statusText.setSelected(true);
                sortText.setSelected(false);
                break;
            case R.id.ll_sort_zixun_acti:
                typeText.setSelected(false);
                statusText.setSelected(false);
                sortText.setSelected(true);
                sortPopup.showAsDropDown(lineView);
                break;
            // This view in the sort popup only closes it; no sort is changed.
            case R.id.tv_type_zb_bg:
                sortPopup.dismiss();
                break;
            case R.id.more:
                Bundle extras = new Bundle();
                extras.putInt("qid", FindTeacherActivity.questionId);
                startActvity(RecomendActivity.class, extras);
                break;
            // Each sort option passes a fixed sortType code: 0, 1, 2 or 3 for these four views in
            // order.
            case R.id.tv_praise_pop:
                applySort(0);
                break;
            case R.id.tv_count_pop:
                applySort(1);
                break;
            case R.id.tv_top_low_pop:
                applySort(2);
                break;
            case R.id.tv_low_top_pop:
                applySort(3);
                break;
            case R.id.online_connect:
                String onlineUrl = prefs.getData("online");
                // Opens the saved contact URL with a view intent. Without one, a short toast is
                // shown instead.
                if (onlineUrl != null && !"".equals(onlineUrl)) {
                    Uri uri = Uri.parse(onlineUrl);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } else {
                    Toast.makeText(activity, "客服正忙,请稍后再联系...", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only search results are handled here; any other request code, or a search that returned
        // no data, goes to the base class.
        if (requestCode == 100) {
            if (data == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            // The search text replaces the filters: area, level, price and type parameters are
            // removed and the type tags are cleared. The reload comes from onResume, which runs
            // after this callback.
            String queryStr = data.getStringExtra("topName");
            expertListRequest.addParam("queryStr", queryStr);
            expertListRequest.removeParam("areaId");
            expertListRequest.removeParam("levelId");
            expertListRequest.removeParam("startPrice");
            expertListRequest.removeParam("endPrice");
            expertListRequest.removeParam("qesTypeId");
            tagFlowLayout.removeAllViews();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stores the chosen code as sortType, then starts a refresh, which resets to page 1 and sends
     * the request with the new order.
     */
    private void applySort(int sort) {
        expertListRequest.replaceParam("sortType", sort);
        swipeLayout.setRefreshing(true);
        sortPopup.dismiss();
    }

    private void loadTypeFilter() {
        HttpRequest httpRequest = new HttpRequest(true, ApiUrls.TYPE_FILTER_URL, new ResponseCallback<TypeFilterEntity>() {
            @Override
            public void onSuccess(TypeFilterEntity response) {
                if ("true".equals(response.getResult())) {
                    typeFilterData = response.getData();
                    // With a null list or fewer than two groups, the popup is not given data, even
                    // though typeFilterData itself is already stored.
                    if (typeFilterData == null || typeFilterData.size() < 2) return;
                    for (TypeFilterEntity.DataBean bean : typeFilterData) {
                        List<TypeFilterEntity.DataBean.ChildTypesBean> childTypes = bean.getChildTypes();
                        if (childTypes == null || childTypes.size() <= 0) continue;
                        for (ChildTypesBean childType : childTypes) {
                            // Pre-selects the child whose id equals the launch typeId, at most one
                            // per group thanks to the inner break, so the popup matches the
                            // initial tag.
                            if (typeId == childType.getId()) {
                                childType.setSelected(true);
                                break;
                            }
                        }
                    }
                    typePopup.setDatas(typeFilterData);
                }
            }

            @Override
            public void onError() {
                Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
                // On failure the popup is closed so it is not left showing with no data.
                typePopup.dismiss();
            }

            @Override
            public void onFinish() {

            }
        });
        httpRequest.doNet();
    }

    private void loadNotice() {
        HttpRequest httpRequest = new HttpRequest(true, ApiUrls.NOTICE_URL, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // The banner is shown only when the result is "true" and data is non-null. The
                // text is the data's string form; every other case hides the banner.
                if ("true".equals(response.getResult())) {
                    if (response.getData() != null) {
                        noticeLayout.setVisibility(View.VISIBLE);
                        noticeText.setText(response.getData() + "");
                        noticeText.requestFocus();
                    } else {
                        noticeLayout.setVisibility(View.GONE);
                    }
                } else {
                    noticeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onFinish() {

            }
        });
        httpRequest.doNet();
    }

    private void loadServerFilter() {
        HttpRequest httpRequest = new HttpRequest(true, ApiUrls.SERVER_FILTER_URL, new ResponseCallback<ConsultResponse>() {
            @Override
            public void onSuccess(ConsultResponse response) {
                if ("true".equals(response.getResult())) {
                    serverFilterData = response.getData();
                    // The popup is reset before its three columns are filled, so a repeated load
                    // does not stack old entries. Each column is filled from the areas, levels and
                    // price ranges in the response.
                    serverPopup.resetPopWindow();
                    serverPopup.initFirst("服务区域", serverFilterData.getDicAreas());
                    serverPopup.initSecond("专家级别", serverFilterData.getSPlLevels());
                    serverPopup.initThird("价格区间", serverFilterData.getPriceRanges());
                }
            }

            @Override
            public void onError() {
                Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
                serverPopup.dismiss();
            }

            @Override
            public void onFinish() {

            }
        });
        httpRequest.doNet();
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the resource
     * is not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public int setRootView() {
        return R.layout.activity_find_teacher;
    }

    @Override
    public void onCompleteClick(List<ChildTypesBean> list) {
        addTypeTags(list, true);
    }

    /**
     * Shows one removable tag per type. ids is a parallel list of the same types' ids, and both
     * are captured by the tag listeners. With reload true, qesTypeId is rewritten and a refresh
     * starts.
     */
    private void addTypeTags(final List<ChildTypesBean> list, boolean reload) {
        final List<Integer> ids = new ArrayList<>();
        for (ChildTypesBean childTypesBean : list) {
            ids.add(childTypesBean.getId());
        }
        if (reload) reloadDatas(ids);
        tagFlowLayout.removeAllViews();
        tagFlowLayout.setAdapter(new TagAdapter<ChildTypesBean>(list) {
            @Override
            public View getView(FlowLayout parent, final int position, ChildTypesBean childTypesBean) {
                // Each tag view has two listeners, one on the text and one on the close icon, and
                // both do the same removal.
                View inflate = getLayoutInflater().inflate(R.layout.item_flow_show, null);
                final TextView selectText = (TextView) inflate.findViewById(R.id.tv_select_show);
                ImageView closeImage = (ImageView) inflate.findViewById(R.id.imgv_cancle);
                selectText.setText(childTypesBean.getTypeName());
                selectText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without loaded filter data the tap does nothing, so the tag stays and no
                        // reload happens.
                        if (typeFilterData == null || typeFilterData.size() == 0) return;
                        for (TypeFilterEntity.DataBean bean : typeFilterData) {
                            List<TypeFilterEntity.DataBean.ChildTypesBean> childTypes = bean.getChildTypes();
                            if (childTypes == null || childTypes.size() <= 0) continue;
                            for (ChildTypesBean childType : childTypes) {
                                // Clears the popup's selected flag for the removed id, so
                                // reopening the type popup no longer shows it as chosen.
                                if (ids.get(position) == childType.getId()) {
                                    childType.setSelected(false);
                                    break;
                                }
                            }
                        }
                        // ids and list must be shrunk at the same index to stay parallel. For
                        // example, with tags [A,B,C], removing position 1 leaves [A,C] and ids for
                        // A and C.
                        ids.remove(position);
                        list.remove(position);
                        // Rewrites qesTypeId from the remaining ids, or removes it when none
                        // remain, then starts a refresh. notifyDataChanged redraws the tags.
                        reloadDatas(ids);
                        notifyDataChanged();
                    }
                });
                closeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (typeFilterData == null || typeFilterData.size() == 0) return;
                        for (TypeFilterEntity.DataBean bean : typeFilterData) {
                            List<TypeFilterEntity.DataBean.ChildTypesBean> childTypes = bean.getChildTypes();
                            if (childTypes == null || childTypes.size() <= 0) continue;
                            for (ChildTypesBean childType : childTypes) {
                                if (ids.get(position) == childType.getId()) {
                                    childType.setSelected(false);
                                    break;
                                }
                            }
                        }
                        ids.remove(position);
                        list.remove(position);
                        reloadDatas(ids);
                        notifyDataChanged();
                    }
                });
                return inflate;
            }
        });
    }

    /**
     * Handles every page of the expert list. The shared pageNum decides whether the response
     * replaces or extends expertList.
     */
    class ExpertListCallback extends ResponseCallback<ExpertListResponse> {
        @Override
        public void onSuccess(ExpertListResponse response) {
            if ("true".equals(response.getResult())) {
                List<ExpertListResponse.ExpertProfile> data = response.getData();
                // On page 1 the response replaces the list, even when it is null. On later pages a
                // non-null response is appended; for example, 10 items already loaded plus 10 from
                // page 2 gives 20.
                if (pageNum == 1) {
                    expertList = data;
                } else if (data != null) {
                    if (expertList == null) expertList = new ArrayList<>();
                    expertList.addAll(data);
                }
                // An empty result shows the no-expert panel and hides the list. The saved phone
                // string is shown there only when it is non-empty.
                if (expertList == null || expertList.size() == 0) {
                    String onlineUrl = prefs.getData("phoneStr");
                    if (onlineUrl == null || "".equals(onlineUrl)) {
                        phoneText.setVisibility(View.INVISIBLE);
                        onlineNoUseText.setVisibility(View.INVISIBLE);
                    } else {
                        phoneText.setVisibility(View.VISIBLE);
                        onlineNoUseText.setVisibility(View.VISIBLE);
                        phoneText.setText(onlineUrl);
                    }
                    noticeLayoutRelative.setVisibility(View.VISIBLE);
                    expertListView.setVisibility(View.INVISIBLE);
                } else {
                    noticeLayoutRelative.setVisibility(View.GONE);
                    expertListView.setVisibility(View.VISIBLE);
                }
                // The adapter is created on the first response and afterwards just given the
                // current list.
                if (expertAdapter == null) {
                    expertAdapter = new ExpertListAdapter2(activity, expertList);
                    expertListView.setAdapter(expertAdapter);
                } else {
                    expertAdapter.setDatas(expertList);
                }
            }
        }

        @Override
        public void onError() {
            // Rolls back the increment from onLoadMore so the next pull requests the same page
            // again. For example, a failed page 3 leaves pageNum at 2, and the next load-more asks
            // for 3 again.
            if (pageNum > 1) pageNum--;
        }

        @Override
        public void onFinish() {
            // Runs after success or failure and stops both indicators, whichever gesture started
            // the request.
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
    }

    class RecommendListCallback extends ResponseCallback<ExpertListResponse> {
        @Override
        public void onSuccess(ExpertListResponse response) {
            // When the server message matches the expired-token text, a login dialog is shown and
            // the strip is left unchanged.
            if ("token无效或已过期".equals(response.getMessage())) {
                LoginDialog.popDialog(activity);
                return;
            }
            if ("true".equals(response.getResult())) {
                // A new adapter is created on every successful response. The strip's click
                // listener reads recommendList, so both must always refer to the same list.
                recommendList = response.getData();
                AvatarListAdapter avatarListAdapter = new AvatarListAdapter(activity, recommendList);
                horizontalList.setAdapter(avatarListAdapter);
            }
        }

        @Override
        public void onError() {
        }

        @Override
        public void onFinish() {
        }
    }

    @Override
    public void onServerCompleteClick(List<ConsultResponse.ConsultOptions.DicArea> dicAreas, ConsultResponse.ConsultOptions.ServiceLevel serviceLevel, ConsultResponse.ConsultOptions.PriceRange priceRange) {
        // Nothing chosen in any of the three columns: all four server-filter parameters are
        // dropped and the list reloads. dicAreas is expected to be non-null.
        if (dicAreas.size() == 0 && serviceLevel == null && priceRange == null) {
            expertListRequest.removeParam("areaId");
            expertListRequest.removeParam("levelId");
            expertListRequest.removeParam("startPrice");
            expertListRequest.removeParam("endPrice");
            swipeLayout.setRefreshing(true);
            return;
        }
        List<String> tagList = new ArrayList<>();
        StringBuilder areaIds = new StringBuilder();
        // Area ids are joined with commas and the trailing comma is dropped. For example, areas 3
        // and 7 build "3,7," and send "3,7".
        if (dicAreas.size() != 0) {
            for (ConsultResponse.ConsultOptions.DicArea dicArea : dicAreas) {
                tagList.add(dicArea.getAreaName());
                areaIds.append(dicArea.getId() + ",");
            }
            String substring = areaIds.substring(0, areaIds.length() - 1);
            expertListRequest.replaceParam("areaId", substring);
        } else {
            expertListRequest.removeParam("areaId");
        }
        if (serviceLevel != null) {
            tagList.add(serviceLevel.getName());
            expertListRequest.addParam("levelId", serviceLevel.getId());
        } else {
            expertListRequest.removeParam("levelId");
        }
        // A price range sets both bounds together, and no range removes both, so startPrice and
        // endPrice are always sent as a pair.
        if (priceRange != null) {
            tagList.add(priceRange.getStartPrice() + "-" + priceRange.getEndPrice());
            expertListRequest.replaceParam("startPrice", priceRange.getStartPrice());
            expertListRequest.replaceParam("endPrice", priceRange.getEndPrice());
        } else {
            expertListRequest.removeParam("startPrice");
            expertListRequest.removeParam("endPrice");
        }
        // The refresh applies every parameter change above in one request, starting again from
        // page 1.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onDismiss() {
        typeText.setSelected(false);
        statusText.setSelected(false);
        sortText.setSelected(false);
    }

    /**
     * Turns the remaining type ids into a comma-joined qesTypeId, for example [4,9] becomes "4,9",
     * or removes the parameter when the list is empty. A refresh then starts.
     */
    public void reloadDatas(List<Integer> list) {
        if (list.size() == 0) {
            expertListRequest.removeParam("qesTypeId");
        } else {
            StringBuilder tids = new StringBuilder();
            for (Integer integer : list) {
                tids.append(integer + ",");
            }
            String s = tids.toString();
            String substring = s.substring(0, s.length() - 1);
            expertListRequest.replaceParam("qesTypeId", substring);
        }
        swipeLayout.setRefreshing(true);
    }
}
