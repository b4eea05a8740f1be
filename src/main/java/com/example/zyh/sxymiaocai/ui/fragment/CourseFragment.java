/*
 * Shows a paged course list in a pull-to-refresh ListView and lets the user narrow it through four
 * dropdown popups: subject (top, second and third levels), teacher, paid state and sort order.
 * Each filter pick only rewrites a parameter on the single reusable courseRequest. onRefresh and
 * onLoadMore resend that request with a page number, and CourseListCallback merges the rows, rolls
 * the page back on empty or failed answers and falls back to a cached response when a refresh
 * fails. The subject and teacher option lists come from their own requests, whose callbacks
 * rebuild their adapters with a leading "全部" entry. While the "shaixuan_caiwu" preference is
 * "yes", the callbacks pre-select the subject stored in preferences; opening the subject tab or
 * hiding the fragment sets it back to "no". onResume, onRefresh and onLoadMore use the requests
 * and prefs that initDatas creates, without null checks.
 */
package com.example.zyh.sxymiaocai.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.zyh.sxylibrary.base.BaseFragment;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.ui.activity.DianboCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.adapter.SecondSubjectAdapter;
import com.example.zyh.sxymiaocai.ui.adapter.TeacherTagAdapter;
import com.example.zyh.sxymiaocai.ui.adapter.TopCategoryAdapter;
import com.example.zyh.sxymiaocai.ui.adapter.DianboListAdapter;
import com.example.zyh.sxymiaocai.ui.entity.DianboListEntity;
import com.example.zyh.sxymiaocai.ui.entity.SecondSubjectListEntity;
import com.example.zyh.sxymiaocai.ui.entity.TeacherListEntity;
import com.example.zyh.sxymiaocai.ui.entity.SubjectListResponse2;
import com.example.zyh.sxymiaocai.utils.DataStore;
import com.example.zyh.sxymiaocai.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for the tab and popup-option clicks (onClick) and for the
 * SwipeToLoadLayout refresh and load-more gestures.
 */
public class CourseFragment extends BaseFragment implements OnClickListener, OnLoadMoreListener, OnRefreshListener {

    /**
     * courseRequest is built once in initDatas and reused for every list fetch; filters and paging
     * change it through replaceParam, so its parameters carry the current filter state from one
     * send to the next.
     */
    private HttpRequest courseRequest;
    private HttpRequest topSubjectRequest;
    /**
     * secondSubjectRequest is created in initDatas without being sent; it goes out after its
     * queryTwoSubId parameter is set by a top-level pick, by the preference pre-selection in
     * TopSubjectCallback, or by onResume.
     */
    private HttpRequest secondSubjectRequest;
    private HttpRequest teacherRequest;

    /**
     * Kept as a float from heightPixels and used only to derive the common popup height in
     * initDatas.
     */
    private float screenHeight;

    private SwipeToLoadLayout refreshLayout;
    private ListView courseListView;
    private TextView emptyText;
    private LinearLayout layoutSubject, layoutSort, layoutPay, layoutTeacher;
    private TextView textSubject, textSort, textPay, textTeacher;
    private View lineOne, lineTwo;
    /**
     * Made INVISIBLE while any popup is open and set VISIBLE again by every popup's dismiss
     * listener.
     */
    private View maskView;

    private PreferenceUtil prefs;

    private ListView topSubjectListView, secondSubjectListView;
    private PopupWindow subjectPopup, sortPopup, payPopup, teacherPopup;
    /**
     * Empty until the first successful top-subject response, after which index 0 is a locally made
     * "全部" entry with id 0 followed by the server rows; the subject tab refetches while the list
     * is still empty.
     */
    private List<SubjectListResponse2.SubjectPageData.SubjectItem> topSubjects = new ArrayList<>();
    /**
     * Filled the same way as topSubjects for the second level, and cleared when the top-level "全部"
     * is picked so the second column empties.
     */
    private List<SecondSubjectListEntity.SecondSubject> secondSubjects = new ArrayList<SecondSubjectListEntity.SecondSubject>();
    private TopCategoryAdapter topSubjectAdapter;
    private SecondSubjectAdapter secondSubjectAdapter;

    private TextView sortDefaultText, sortNewestText, sortHotText;
    private TextView payAllText, payFreeText, payVipText;

    private GridView teacherGridView;
    /**
     * Same shape as topSubjects: a local "全部" entry with id 0 first, then the server's teachers;
     * the teacher tab refetches while it is empty.
     */
    private List<TeacherListEntity.TeacherListData.GuanzhuTeacherEntity> teachers = new ArrayList<TeacherListEntity.TeacherListData.GuanzhuTeacherEntity>();
    private TeacherTagAdapter teacherAdapter;

    private DianboListAdapter courseAdapter;
    /**
     * Backing list handed to DianboListAdapter; refreshes clear it and load-more appends to it, so
     * item-click positions index straight into it.
     */
    private List<DianboListEntity.DataBean.PageBean> courses = new ArrayList<>();

    /**
     * Besides being the course endpoint, url is the key under which DataStore caches the last
     * successful list response.
     */
    private String url = ApiUrls.courseUrl;//课程网络请求的url
    /**
     * True when the pending course response belongs to a refresh or the first load, false for
     * load-more; it decides whether rows are replaced or appended and whether a failure falls back
     * to the cache.
     */
    private boolean isRefresh = true;
    /**
     * page is the value sent as "start"; lastPage is the last page that returned rows. Example:
     * pages 1–3 loaded, load-more sends 4, an empty answer sets page back to 3, so the next
     * load-more asks for 4 again.
     */
    private int page = 1;
    private int lastPage = 1;
    /**
     * topSubjectName and topSubjectId remember the current top-level pick so the second-level "全部"
     * entry can fall back to it.
     */
    private String topSubjectName = "";
    private String topSubjectId = "";
    /** 排序方式 0 默认 1最新 2热度 */
    private String sortType = "0";
    /** 课程子分类id */
    private String twoSubId = "";
    /** 免费or收费课程 (全部 空 免费课程 1 VIP课程 2) */
    private String isPay = "";

    @Override public int setRootView() {
        return R.layout.fragment_course;
    }

    /**
     * Binds the views and registers this fragment for the refresh, load-more and the four tab
     * clicks; the option clicks inside the popups are wired later in initDatas.
     */
    @Override public void initViews() {
        courseListView = (ListView) rootView.findViewById(R.id.swipe_target);
        refreshLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.refresh_course_frag);
        emptyText = (TextView) rootView.findViewById(R.id.tv_wusp_course_frag);
        layoutSubject = (LinearLayout) rootView.findViewById(R.id.ll_fenlei_course_frag);
        textSubject = (TextView) rootView.findViewById(R.id.tv_fenlei_course_frag);
        layoutTeacher = (LinearLayout) rootView.findViewById(R.id.ll_fenlei_teacher_frag);
        textTeacher = (TextView) rootView.findViewById(R.id.tv_fenlei_teacher_frag);
        layoutPay = (LinearLayout) rootView.findViewById(R.id.ll_fenlei_pay_frag);
        textPay = (TextView) rootView.findViewById(R.id.tv_fenlei_pay_frag);
        layoutSort = (LinearLayout) rootView.findViewById(R.id.ll_fenlei_paixu_frag);
        textSort = (TextView) rootView.findViewById(R.id.tv_fenlei_paixu_frag);
        lineOne = rootView.findViewById(R.id.view_course_frag_line_one);
        lineTwo = rootView.findViewById(R.id.view_course_frag_line_two);
        maskView = rootView.findViewById(R.id.view_course_frag);

        refreshLayout.useDefaultHeaderAndFooter();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        layoutSubject.setOnClickListener(this);
        layoutSort.setOnClickListener(this);
        layoutPay.setOnClickListener(this);
        layoutTeacher.setOnClickListener(this);
    }

    /**
     * Sends the first course request, fetches the top-subject and teacher lists, and builds the
     * four popups, all given the same height.
     */
    @Override public void initDatas() {
        prefs = new PreferenceUtil(activity);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The popup height is the screen height minus the status bar and 161dp. Example: 1920px
        // screen, 72px status bar, 161dp converted to 483px at density 3 gives 1920 - 72 - 483 =
        // 1365px.
        int pop_height = (int) (screenHeight - getStatusBarHeight() - DensityUtils.dip2px(activity,
                161.0F));

        //课程list
        RequestParams2 params = new RequestParams2();
        // The first request uses page 1, sortType "0", isPay "" and teacherId "", which match the
        // fields' starting values, so the popups' default labels agree with what was sent.
        params.addParam("start", page);
        params.addParam("selectPage", sortType);
        // With the preference at "yes", the stored "leixing_course" id becomes the subject filter,
        // and twoSubId mirrors it so SubjectCallback can later find and highlight the matching
        // entry.
        if ("yes".equals(prefs.getData("shaixuan_caiwu"))) {
            params.addParam("subjectId", prefs.getData("leixing_course"));
            twoSubId = prefs.getData("leixing_course");
        } else {
            params.addParam("subjectId", twoSubId);
        }
        params.addParam("is_pay", isPay);
        params.addParam("courseType", "COURSE");
        params.addParam("teacherId", "");
        // user_id is read here for the first page; onRefresh and onLoadMore read it again, so a
        // change to "uid" reaches later requests.
        params.addParam("user_id", prefs.getData("uid"));
        courseRequest = new HttpRequest(true, url, params, new CourseListCallback());
        courseRequest.doNet();

        //分类一级list
        subjectPopup = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        subjectPopup.setFocusable(true);
        subjectPopup.setTouchable(true);
        // Giving a focusable PopupWindow a background drawable, even one with no bitmap, is the
        // usual way to let it close on an outside touch or the back key on older Android versions.
        subjectPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        LinearLayout linearLayout = (LinearLayout) (LayoutInflater.from(activity)).inflate(
                R.layout.fenlei_pop_multi_listview, null);
        subjectPopup.setContentView(linearLayout);
        // Fixing the height makes the popup fill the space down to the screen bottom, so its
        // backdrop view covers the list underneath.
        subjectPopup.setHeight(pop_height);
        //外部区域点击事件
        subjectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Unlike the teacher, pay and sort popups, this listener also sets the layout
            // refreshing, on every dismissal; subject picks inside the popup only replace the
            // subjectId parameter, so they reach the list through this closing step.
            @Override public void onDismiss() {
                refreshLayout.setRefreshing(true);
                maskView.setVisibility(View.VISIBLE);
                lineOne.setVisibility(View.INVISIBLE);
                lineTwo.setVisibility(View.INVISIBLE);
                textSubject.setSelected(false);
            }
        });

        topSubjectListView = (ListView) linearLayout.findViewById(R.id.lv_top_fenlei_live);
        secondSubjectListView = (ListView) linearLayout.findViewById(R.id.lv_second_fenlei_live);
        TextView margin_bg = (TextView) linearLayout.findViewById(R.id.tv_bg_fenlei_zb);
        // The margin view fills the popup area below the lists and acts as a backdrop: tapping it
        // closes the popup, which runs the dismiss listener above.
        margin_bg.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                subjectPopup.dismiss();
            }
        });
        // The top-subject list request carries no parameters and is sent at once, so the subject
        // popup usually has data before it is first opened.
        topSubjectRequest = new HttpRequest(true, ApiUrls.topSubjectUrl, new TopSubjectCallback());
        topSubjectRequest.doNet();
        // Starts with no parameters; queryTwoSubId is supplied through replaceParam before each
        // send.
        RequestParams2 secondParams = new RequestParams2();
        secondSubjectRequest = new HttpRequest(true, ApiUrls.secondSubjectUrl, secondParams,
                new SubjectCallback());

        //讲师分类list
        teacherPopup = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        teacherPopup.setFocusable(true);
        teacherPopup.setTouchable(true);
        teacherPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        LinearLayout teacherlayout = (LinearLayout) (LayoutInflater.from(activity)).inflate(
                R.layout.teacher_fenlei_pop_course, null);
        teacherPopup.setContentView(teacherlayout);
        teacherPopup.setHeight(pop_height);
        teacherGridView = (GridView) teacherlayout.findViewById(
                R.id.gv_teacher_fenlei_course_pop);
        TextView teacher_margin_bg = (TextView) teacherlayout.findViewById(
                R.id.tv_teacher_bg_course);
        teacher_margin_bg.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                teacherPopup.dismiss();
            }
        });
        // The teacher popup's dismissal does not start a refresh; a teacher pick starts one itself
        // in TeacherCallback's click listener.
        teacherPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                maskView.setVisibility(View.VISIBLE);
                lineOne.setVisibility(View.INVISIBLE);
                lineTwo.setVisibility(View.INVISIBLE);
                textTeacher.setSelected(false);
            }
        });
        teacherRequest = new HttpRequest(true, ApiUrls.teacherUrl, new TeacherCallback());
        teacherRequest.doNet();

        //付费方式list
        payPopup = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        payPopup.setFocusable(true);
        payPopup.setTouchable(true);
        payPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        LinearLayout paylayout = (LinearLayout) (LayoutInflater.from(activity)).inflate(
                R.layout.pay_fenlei_pop_course, null);
        payPopup.setContentView(paylayout);
        payPopup.setHeight(pop_height);
        payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                maskView.setVisibility(View.VISIBLE);
                lineOne.setVisibility(View.INVISIBLE);
                lineTwo.setVisibility(View.INVISIBLE);
                textPay.setSelected(false);
            }
        });
        payAllText = (TextView) paylayout.findViewById(R.id.tv_all_pay_course_pop);
        payFreeText = (TextView) paylayout.findViewById(R.id.tv_free_pay_course_pop);
        payVipText = (TextView) paylayout.findViewById(R.id.tv_vip_pay_course_pop);
        TextView pay_margin_bg = (TextView) paylayout.findViewById(R.id.tv_pay_bg_course);
        pay_margin_bg.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                payPopup.dismiss();
            }
        });
        // The three pay options and the three sort options below are dispatched by view id in
        // onClick, next to the tab handlers.
        payAllText.setOnClickListener(this);
        payFreeText.setOnClickListener(this);
        payVipText.setOnClickListener(this);

        //排序方式list
        sortPopup = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        sortPopup.setFocusable(true);
        sortPopup.setTouchable(true);
        sortPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        LinearLayout sortlayout = (LinearLayout) (LayoutInflater.from(
                activity)).inflate(R.layout.paixu_fenlei_pop_course, null);
        sortPopup.setContentView(sortlayout);
        sortPopup.setHeight(pop_height);
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                maskView.setVisibility(View.VISIBLE);
                lineOne.setVisibility(View.INVISIBLE);
                lineTwo.setVisibility(View.INVISIBLE);
                textSort.setSelected(false);
            }
        });
        sortDefaultText = (TextView) sortlayout.findViewById(R.id.tv_moren_paixu_course_pop);
        sortNewestText = (TextView) sortlayout.findViewById(R.id.tv_zuixin_paixu_course_pop);
        sortHotText = (TextView) sortlayout.findViewById(R.id.tv_renqi_paixu_course_pop);
        TextView sort_margin_bg = (TextView) sortlayout.findViewById(R.id.tv_paixu_bg_course);
        sort_margin_bg.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                sortPopup.dismiss();
            }
        });
        sortDefaultText.setOnClickListener(this);
        sortHotText.setOnClickListener(this);
        sortNewestText.setOnClickListener(this);
    }

    /**
     * A refresh restarts paging at 1 for both page and lastPage and sets isRefresh, so
     * CourseListCallback replaces the list rather than appending to it.
     */
    @Override public void onRefresh() {
        isRefresh = true;
        page = 1;
        lastPage = 1;
        courseRequest.replaceParam("start", page);
        courseRequest.replaceParam("user_id", prefs.getData("uid"));
        courseRequest.doNet();
    }

    /**
     * The page is advanced before the answer is known; CourseListCallback puts it back to lastPage
     * if the page comes back empty, the result is not "true", or the request fails.
     */
    @Override public void onLoadMore() {
        isRefresh = false;
        page++;
        courseRequest.replaceParam("start", page);
        courseRequest.replaceParam("user_id", prefs.getData("uid"));
        courseRequest.doNet();
    }

    /**
     * Sets the layout refreshing on every resume; when the preference is "yes", it first points
     * subjectId at the stored "leixing_course" id and reloads both subject levels so the popup
     * shows that pre-selection.
     */
    @Override public void onResume() {
        super.onResume();
        refreshLayout.setRefreshing(true);
        if ("yes".equals(prefs.getData("shaixuan_caiwu"))) {
            courseRequest.replaceParam("subjectId", prefs.getData("leixing_course"));
            refreshLayout.setRefreshing(true);
            // Reloading the top list lets TopSubjectCallback re-mark the entry matching "topId"
            // and issue its own second-level request for that top id.
            topSubjectRequest.doNet();
            twoSubId = prefs.getData("leixing_course");
            // The second-level query here uses the stored "leixing_course" id, while
            // TopSubjectCallback queries with "topId", so with the preset on two second-level
            // requests may be in flight; SubjectCallback rebuilds from whichever answers last.
            secondSubjectRequest.replaceParam("queryTwoSubId", twoSubId);
            secondSubjectRequest.doNet();
        }
    }

    /**
     * Hiding the fragment turns the preset off, so the stored subject is applied only while the
     * fragment stays visible after the preference was set.
     */
    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            prefs.saveData("shaixuan_caiwu", "no");
        }
    }

    /**
     * Tab clicks highlight one tab label in orange (255,130,86), grey out the others (78,78,78)
     * and open that tab's popup; option clicks update the matching label and courseRequest
     * parameter.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fenlei_course_frag:
                // An empty list means no top-subject response has succeeded yet (a success always
                // adds "全部"), so the tab retries the fetch.
                if (topSubjects.size() == 0) {
                    topSubjectRequest.doNet();
                }
                // Opening the subject tab turns the preset off, so later top- and second-level
                // responses stop overriding the user's own choice.
                prefs.saveData("shaixuan_caiwu", "no");
                maskView.setVisibility(View.INVISIBLE);
                lineTwo.setVisibility(View.INVISIBLE);
                lineOne.setVisibility(View.VISIBLE);
                lineOne.setSelected(false);
                textSubject.setSelected(true);
                textSort.setSelected(false);
                textPay.setSelected(false);
                textTeacher.setSelected(false);
                textSubject.setTextColor(Color.rgb(255, 130, 86));
                textTeacher.setTextColor(Color.rgb(78, 78, 78));
                textSort.setTextColor(Color.rgb(78, 78, 78));
                textPay.setTextColor(Color.rgb(78, 78, 78));
                // Subject and teacher popups hang below lineOne, pay and sort below lineTwo, so
                // each tab makes its anchor visible and hides the other line first.
                subjectPopup.showAsDropDown(lineOne);
                break;
            case R.id.ll_fenlei_teacher_frag:
                if (teachers.size() == 0) {
                    teacherRequest.doNet();
                }
                maskView.setVisibility(View.INVISIBLE);
                lineTwo.setVisibility(View.INVISIBLE);
                lineOne.setVisibility(View.VISIBLE);
                lineOne.setSelected(true);
                textSubject.setSelected(false);
                textSort.setSelected(false);
                textPay.setSelected(false);
                textTeacher.setSelected(true);
                textTeacher.setTextColor(Color.rgb(255, 130, 86));
                textSubject.setTextColor(Color.rgb(78, 78, 78));
                textSort.setTextColor(Color.rgb(78, 78, 78));
                textPay.setTextColor(Color.rgb(78, 78, 78));
                teacherPopup.showAsDropDown(lineOne);
                break;
            case R.id.ll_fenlei_pay_frag:
                maskView.setVisibility(View.INVISIBLE);
                lineOne.setVisibility(View.INVISIBLE);
                lineTwo.setVisibility(View.VISIBLE);
                lineTwo.setSelected(false);
                textSubject.setSelected(false);
                textSort.setSelected(false);
                textPay.setSelected(true);
                textTeacher.setSelected(false);
                textPay.setTextColor(Color.rgb(255, 130, 86));
                textSubject.setTextColor(Color.rgb(78, 78, 78));
                textSort.setTextColor(Color.rgb(78, 78, 78));
                textTeacher.setTextColor(Color.rgb(78, 78, 78));
                payPopup.showAsDropDown(lineTwo);
                break;
            case R.id.ll_fenlei_paixu_frag:
                maskView.setVisibility(View.INVISIBLE);
                lineOne.setVisibility(View.INVISIBLE);
                lineTwo.setVisibility(View.VISIBLE);
                lineTwo.setSelected(true);
                textSubject.setSelected(false);
                textSort.setSelected(true);
                textPay.setSelected(false);
                textTeacher.setSelected(false);
                textSort.setTextColor(Color.rgb(255, 130, 86));
                textSubject.setTextColor(Color.rgb(78, 78, 78));
                textPay.setTextColor(Color.rgb(78, 78, 78));
                textTeacher.setTextColor(Color.rgb(78, 78, 78));
                sortPopup.showAsDropDown(lineTwo);
                break;

            // Each pay option highlights itself, copies its text into the tab label, closes the
            // popup and stores the matching isPay value; the course request itself is not sent
            // here, so the new value goes out with the next doNet on courseRequest.
            case R.id.tv_all_pay_course_pop:
                payAllText.setTextColor(Color.rgb(255, 130, 86));
                payFreeText.setTextColor(Color.rgb(78, 78, 78));
                payVipText.setTextColor(Color.rgb(78, 78, 78));
                textPay.setTextColor(Color.rgb(255, 130, 86));
                textPay.setText(payAllText.getText());
                payPopup.dismiss();
                isPay = "";
                courseRequest.replaceParam("is_pay", isPay);
                refreshLayout.setRefreshing(true);
                break;
            case R.id.tv_free_pay_course_pop:
                payFreeText.setTextColor(Color.rgb(255, 130, 86));
                payAllText.setTextColor(Color.rgb(78, 78, 78));
                payVipText.setTextColor(Color.rgb(78, 78, 78));
                textPay.setTextColor(Color.rgb(255, 130, 86));
                textPay.setText(payFreeText.getText());
                payPopup.dismiss();
                isPay = "1";
                courseRequest.replaceParam("is_pay", isPay);
                refreshLayout.setRefreshing(true);
                break;
            case R.id.tv_vip_pay_course_pop:
                payVipText.setTextColor(Color.rgb(255, 130, 86));
                payAllText.setTextColor(Color.rgb(78, 78, 78));
                payFreeText.setTextColor(Color.rgb(78, 78, 78));
                textPay.setTextColor(Color.rgb(255, 130, 86));
                textPay.setText(payVipText.getText());
                payPopup.dismiss();
                isPay = "2";
                courseRequest.replaceParam("is_pay", isPay);
                refreshLayout.setRefreshing(true);
                break;
            // The sort options mirror the pay options, storing sortType "0", "1" or "2" into the
            // "selectPage" parameter.
            case R.id.tv_moren_paixu_course_pop:
                sortDefaultText.setTextColor(Color.rgb(255, 130, 86));
                sortNewestText.setTextColor(Color.rgb(78, 78, 78));
                sortHotText.setTextColor(Color.rgb(78, 78, 78));
                textSort.setTextColor(Color.rgb(255, 130, 86));
                textSort.setText(sortDefaultText.getText());
                sortPopup.dismiss();
                sortType = "0";
                courseRequest.replaceParam("selectPage", sortType);
                refreshLayout.setRefreshing(true);
                break;
            case R.id.tv_zuixin_paixu_course_pop:
                sortNewestText.setTextColor(Color.rgb(255, 130, 86));
                sortDefaultText.setTextColor(Color.rgb(78, 78, 78));
                sortHotText.setTextColor(Color.rgb(78, 78, 78));
                textSort.setTextColor(Color.rgb(255, 130, 86));
                textSort.setText(sortNewestText.getText());
                sortPopup.dismiss();
                sortType = "1";
                courseRequest.replaceParam("selectPage", sortType);
                refreshLayout.setRefreshing(true);
                break;
            case R.id.tv_renqi_paixu_course_pop:
                sortHotText.setTextColor(Color.rgb(255, 130, 86));
                sortNewestText.setTextColor(Color.rgb(78, 78, 78));
                sortDefaultText.setTextColor(Color.rgb(78, 78, 78));
                textSort.setTextColor(Color.rgb(255, 130, 86));
                textSort.setText(sortHotText.getText());
                sortPopup.dismiss();
                sortType = "2";
                courseRequest.replaceParam("selectPage", sortType);
                refreshLayout.setRefreshing(true);
                break;

            default:
                break;
        }
    }

    /**
     * True while the empty-list notice is the latest thing shown since a refresh; a non-empty page
     * clears it, and a later empty load-more page then keeps the existing rows visible.
     */
    private boolean emptyShown = true;

    /**
     * Replaces the rows on a refresh and appends on load-more, then creates the adapter on first
     * use or hands it the same list again.
     */
    private void showCourses(DianboListEntity courseListEntity) {
        if (isRefresh) {
            courses.clear();
        }
        for (int i = 0; i < courseListEntity.getData().getPage().size(); i++) {
            courses.add(courseListEntity.getData().getPage().get(i));
        }

        if (courseAdapter == null) {
            courseAdapter = new DianboListAdapter(activity, courses);
            courseListView.setAdapter(courseAdapter);
        } else {
            courseAdapter.setData(courses);
        }

        // The click listener is reassigned on every call and reads the shared courses list, so
        // positions stay valid after appends.
        courseListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Before opening the detail screen it records "no" under "course_wangqi", and
                // "yes" under "is_free_course" for a course whose isPay is 1, "no" for any other
                // value.
                prefs.saveData("course_wangqi", "no");
                Bundle bundle = new Bundle();
                bundle.putInt("course_id", courses.get(position).getId());
                if (1 == courses.get(position).getIsPay()) {
                    //是免费课程
                    prefs.saveData("is_free_course", "yes");
                } else {
                    prefs.saveData("is_free_course", "no");
                }
                startActvity(DianboCourseDetailActivity.class, bundle);
            }
        });
    }

    class CourseListCallback extends ResponseCallback<DianboListEntity> {

        @Override
        public void onSuccess(DianboListEntity courseListEntity) {
            // A result other than "true" leaves the views untouched and only rolls the page back.
            if ("true".equals(courseListEntity.getResult())) {
                // An empty page restores the page number; on a refresh it always shows the empty
                // notice, while on load-more it shows the notice only if emptyShown says nothing
                // has been listed since the refresh.
                if (courseListEntity.getData().getPage().size() == 0) {
                    page = lastPage;
                    if (isRefresh) {
                        emptyShown = true;
                        emptyText.setText("亲，目前还没有相关课程哦，您可以先观看其它课程");
                        emptyText.setVisibility(View.VISIBLE);
                        courseListView.setVisibility(View.GONE);
                    } else {
                        if (emptyShown) {
                            emptyText.setText("亲，目前还没有相关课程哦，您可以先观看其它课程");
                            emptyText.setVisibility(View.VISIBLE);
                            courseListView.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            courseListView.setVisibility(View.VISIBLE);
                        }
                    }
                    // showCourses still runs on an empty page so that a refresh clears any rows
                    // left from the previous filter.
                    showCourses(courseListEntity);
                } else {
                    // A page with rows becomes the new lastPage and switches the list back on.
                    lastPage = page;
                    emptyShown = false;
                    emptyText.setVisibility(View.GONE);
                    courseListView.setVisibility(View.VISIBLE);
                    showCourses(courseListEntity);
                }

                // Each successful response, empty or not, overwrites the cache under url, so the
                // cache holds whichever page and filter combination last succeeded.
                String json_str = JSON.toJSONString(courseListEntity);
                // json_str --> 就是json格式的缓存数据
                DataStore.saveData(SXYApplication.miaoCaiDir, url, json_str);
            } else {
                page = lastPage;
            }
        }

        @Override
        public void onError() {
            // A failed load-more only restores the page number and keeps the rows already shown.
            page = lastPage;
            if (!isRefresh) {
                return;
            }
            // A failed refresh shows the cached response if one exists, otherwise the network
            // notice.
            if (DataStore.isFileExits(SXYApplication.miaoCaiDir, url)) {
                emptyText.setVisibility(View.GONE);
                courseListView.setVisibility(View.VISIBLE);
                courses.clear();
                String cacheData = DataStore.getData(SXYApplication.miaoCaiDir, url);
                try {
                    DianboListEntity entity = JSON.parseObject(
                            cacheData, DianboListEntity.class);
                    showCourses(entity);
                } catch (Exception e) {
                    // A cache file that cannot be parsed shows the network notice instead.
                    courseListView.setVisibility(View.GONE);
                    emptyText.setText("您的网络开小差了，请检查网络");
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else {
                courseListView.setVisibility(View.GONE);
                emptyText.setText("您的网络开小差了，请检查网络");
                emptyText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            // Both indicators are stopped because this one callback serves refreshes and load-more
            // alike.
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadingMore(false);
        }
    }

    class TopSubjectCallback extends ResponseCallback<SubjectListResponse2> {

        /**
         * On success it rebuilds topSubjects with "全部" first, attaches a new adapter, applies the
         * stored preset if it is on, and installs the click handling for the top column.
         */
        @Override public void onSuccess(SubjectListResponse2 topSubjectListEntity) {
            if ("true".equals(topSubjectListEntity.getResult())) {
                SubjectListResponse2.SubjectPageData.SubjectItem topSubject = new SubjectListResponse2.SubjectPageData.SubjectItem();
                topSubject.setSubjectId(0);
                topSubject.setSubjectName("全部");
                topSubjects.clear();
                topSubjects.add(0, topSubject);
                for (int i = 0; i < topSubjectListEntity.getData().getPage().size(); i++) {
                    topSubjects.add(topSubjectListEntity.getData().getPage().get(i));
                }
                topSubjectAdapter = new TopCategoryAdapter(activity,topSubjects);
                topSubjectListView.setAdapter(topSubjectAdapter);

                if ("yes".equals(prefs.getData("shaixuan_caiwu"))) {
                    // The stored "topId" is compared as a string with each subject id; the
                    // matching entry is highlighted, recorded as the current top pick, and its
                    // second-level list is requested.
                    String ding_leixing = prefs.getData("topId");
                    for (SubjectListResponse2.SubjectPageData.SubjectItem subject : topSubjects
                    ) {
                        if (ding_leixing.equals(subject.getSubjectId() + "")) {
                            subject.setSelect(true);
                            topSubjectName = subject.getSubjectName().trim();
                            topSubjectId = ding_leixing;
                            textSubject.setText(subject.getSubjectName().trim());
                            textSubject.setTextColor(Color.rgb(255, 130, 86));
                            secondSubjectRequest.replaceParam("queryTwoSubId", ding_leixing + "");
                            secondSubjectRequest.doNet();
                        } else {
                            subject.setSelect(false);
                        }
                    }
                    topSubjectAdapter.notifyDataSetChanged();
                }

                // A top-level pick clears every other top highlight before marking the tapped row.
                topSubjectListView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        for (SubjectListResponse2.SubjectPageData.SubjectItem topSubject : topSubjects) {
                            topSubject.setSelect(false);
                        }
                        topSubjects.get(position).setSelect(true);
                        topSubjectAdapter.notifyDataSetChanged();
                        // "全部" is recognised by its display name: it drops the subject filter,
                        // empties the second column and closes the popup, whose dismissal
                        // refreshes the list.
                        if ("全部".equals(topSubjects.get(position).getSubjectName())) {
                            twoSubId = "";
                            courseRequest.replaceParam("subjectId", twoSubId);
                            refreshLayout.setRefreshing(true);
                            if (secondSubjectAdapter!=null) {
                                secondSubjects.clear();
                                secondSubjectAdapter.notifyDataSetChanged();
                            }
                            subjectPopup.dismiss();
                        } else {
                            twoSubId = topSubjects.get(position).getSubjectId() + "";
                            courseRequest.replaceParam("subjectId", twoSubId);
                            secondSubjectRequest.replaceParam("queryTwoSubId", twoSubId);
                            secondSubjectRequest.doNet();
                        }
                        topSubjectName = topSubjects.get(position).getSubjectName().toString().trim();
                        topSubjectId = topSubjects.get(position).getSubjectId() + "";
                        textSubject.setText(topSubjectName);
                        textSubject.setTextColor(Color.rgb(255, 130, 86));
                    }
                });
            }
        }

        /**
         * A failed top-level fetch leaves the list as it was, so the subject tab retries it while
         * the list is still empty.
         */
        @Override public void onError() {

        }

        @Override public void onFinish() {

        }
    }

    class SubjectCallback extends ResponseCallback<SecondSubjectListEntity> {

        @Override
        public void onSuccess(SecondSubjectListEntity secondSubjectListEntity) {
            // On success it rebuilds secondSubjects with "全部" first, attaches a new adapter, marks
            // the preset entry if the preference is on, and installs the second- and third-level
            // click handling.
            if ("true".equals(secondSubjectListEntity.getResult())) {
                SecondSubjectListEntity.SecondSubject secondSubject = new SecondSubjectListEntity.SecondSubject();
                secondSubject.setSubjectId(0);
                secondSubject.setSubjectName("全部");
                secondSubjects.clear();
                secondSubjects.add(0, secondSubject);
                for (int i = 0; i < secondSubjectListEntity.getData().size(); i++) {
                    secondSubjects.add(secondSubjectListEntity.getData().get(i));
                }

                secondSubjectAdapter = new SecondSubjectAdapter(activity, secondSubjects);
                secondSubjectListView.setAdapter(secondSubjectAdapter);

                if ("yes".equals(prefs.getData("shaixuan_caiwu"))) {
                    for (SecondSubjectListEntity.SecondSubject subject : secondSubjects) {
                        // The preset entry is the one whose id string equals twoSubId, which
                        // initDatas and onResume copy from "leixing_course".
                        if (twoSubId.equals(subject.getSubjectId() + "")) {
                            subject.setSecond_selected(true);

                            textSubject.setText(subject.getSubjectName().trim());
                            textSubject.setTextColor(Color.rgb(255, 130, 86));
                        } else {
                            subject.setSecond_selected(false);
                        }
                        secondSubjectAdapter.notifyDataSetChanged();
                    }

                }

                secondSubjectListView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Clearing both second- and third-level flags across the whole tree leaves
                        // exactly one highlighted item after the pick below.
                        for (SecondSubjectListEntity.SecondSubject secondSubject : secondSubjects) {
                            secondSubject.setSecond_selected(false);
                            List<SecondSubjectListEntity.SecondSubject.ThirdSubject> thirdSubs = secondSubject.getThirdSub();
                            if (thirdSubs != null && thirdSubs.size() != 0) {
                                for (SecondSubjectListEntity.SecondSubject.ThirdSubject thirdSubject : thirdSubs) {
                                    thirdSubject.setThird_selected(false);
                                }
                            }
                        }
                        secondSubjects.get(position).setSecond_selected(true);
                        secondSubjectAdapter.notifyDataSetChanged();
                        // The second-level "全部" keeps the chosen top subject as the filter
                        // instead of clearing it.
                        if ("全部".equals(secondSubjects.get(position).getSubjectName())) {
                            textSubject.setText(topSubjectName);
                            courseRequest.replaceParam("subjectId", topSubjectId);
                        } else {
                            textSubject.setText(secondSubjects.get(position).getSubjectName().toString().trim());
                            String subjectId = secondSubjects.get(position).getSubjectId() + "";
                            courseRequest.replaceParam("subjectId", subjectId);
                        }
                        textSubject.setTextColor(Color.rgb(255, 130, 86));
                        // Closing the popup runs its dismiss listener, which starts the refresh
                        // that sends the new subjectId.
                        subjectPopup.dismiss();
                    }
                });

                // Third-level rows are reported by the adapter as a pair of positions: secondPos
                // into secondSubjects and thirdPos into that entry's third-level list.
                secondSubjectAdapter.setOnThirdItemClickListener(new SecondSubjectAdapter.OnThirdItemClickListener() {
                    @Override
                    public void onThirdItemClick(int secondPos, int thirdPos) {
                        for (SecondSubjectListEntity.SecondSubject secondSubject : secondSubjects) {
                            secondSubject.setSecond_selected(false);
                            if (secondSubject != null) {
                                List<SecondSubjectListEntity.SecondSubject.ThirdSubject> thirdSubs = secondSubject.getThirdSub();
                                if (thirdSubs != null && thirdSubs.size() > 0) {
                                    for (SecondSubjectListEntity.SecondSubject.ThirdSubject thirdSubject : thirdSubs) {
                                        thirdSubject.setThird_selected(false);
                                    }
                                }
                            }
                        }
                        // The picked third-level subject's id becomes the filter, overriding any
                        // top- or second-level choice.
                        secondSubjects.get(secondPos).getThirdSub().get(thirdPos).setThird_selected(true);
                        secondSubjectAdapter.notifyDataSetChanged();
                        textSubject.setText(secondSubjects.get(secondPos).getThirdSub().get(thirdPos).getSubjectName().toString().trim());
                        String id = secondSubjects.get(secondPos).getThirdSub().get(thirdPos).getSubjectId() + "";
                        courseRequest.replaceParam("subjectId", id);
                        textSubject.setTextColor(Color.rgb(255, 130, 86));
                        subjectPopup.dismiss();
                    }
                });

            }
        }

        @Override public void onError() {

        }

        @Override public void onFinish() {

        }
    }

    class TeacherCallback extends ResponseCallback<TeacherListEntity> {

        @Override
        public void onSuccess(TeacherListEntity teacherListEntity) {
            // On success it rebuilds teachers with a local "全部" entry at index 0 and attaches a
            // new adapter; failures leave the grid as it was.
            if ("true".equals(teacherListEntity.getResult())) {
                TeacherListEntity.TeacherListData.GuanzhuTeacherEntity teacher = new TeacherListEntity.TeacherListData.GuanzhuTeacherEntity();
                teacher.setId(0);
                teacher.setTeacherName("全部");
                teachers.clear();
                teachers.add(0, teacher);
                for (int i = 0; i < teacherListEntity.getData().getPage().size(); i++) {
                    teachers.add(teacherListEntity.getData().getPage().get(i));
                }
                teacherAdapter = new TeacherTagAdapter(activity, teachers);
                teacherGridView.setAdapter(teacherAdapter);

                teacherGridView.setOnItemClickListener(new OnItemClickListener() {
                    @Override public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long id) {
                        for (TeacherListEntity.TeacherListData.GuanzhuTeacherEntity teacher : teachers) {
                            teacher.setSelect_teacher(false);
                        }
                        teachers.get(position).setSelect_teacher(true);
                        teacherAdapter.notifyDataSetChanged();
                        // "全部" is recognised by name and clears the filter with an empty
                        // teacherId; any other pick sends that teacher's id, and both cases start
                        // a refresh before closing the popup.
                        if ("全部".equals(teachers.get(position).getTeacherName())) {
                            courseRequest.replaceParam("teacherId", "");
                            refreshLayout.setRefreshing(true);
                        } else {
                            courseRequest.replaceParam("teacherId",
                                    teachers.get(position).getId());
                            refreshLayout.setRefreshing(true);
                        }
                        textTeacher.setTextColor(Color.rgb(255, 130, 86));
                        textTeacher.setText(teachers.get(position).getTeacherName());
                        teacherPopup.dismiss();
                    }
                });
            }
        }

        @Override public void onError() {

        }

        @Override public void onFinish() {

        }
    }

    /**
     * Looks up the platform's "status_bar_height" dimension by name and returns its pixel size, or
     * 0 when the platform does not define it, which makes the popup height larger by that amount.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
