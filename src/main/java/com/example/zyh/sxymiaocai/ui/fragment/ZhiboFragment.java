/*
 * Shows one paged course list beneath two drop-down popups. A type popup switches the list between
 * live and replay courses, and a category popup narrows it through a three-level subject tree.
 * Each list has its own HttpRequest, page counters and flags. Every filter or mode change funnels
 * into the same step: reset the page to 1, replace the request's "start" and "subjectId" params,
 * and call doNet. Inner callbacks append to or replace the shared ListView's data, save the latest
 * successful response to a file, and read that file back when the network fails.
 */
package com.example.zyh.sxymiaocai.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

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
import com.example.zyh.sxymiaocai.ui.activity.LiveCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.adapter.DianboListAdapter;
import com.example.zyh.sxymiaocai.ui.adapter.LiveListAdapter;
import com.example.zyh.sxymiaocai.ui.adapter.SecondSubjectAdapter;
import com.example.zyh.sxymiaocai.ui.adapter.SecondSubjectAdapter.OnThirdItemClickListener;
import com.example.zyh.sxymiaocai.ui.adapter.TopCategoryAdapter;
import com.example.zyh.sxymiaocai.ui.entity.DianboListEntity;
import com.example.zyh.sxymiaocai.ui.entity.LiveListEntity;
import com.example.zyh.sxymiaocai.ui.entity.SecondSubjectListEntity;
import com.example.zyh.sxymiaocai.ui.entity.SecondSubjectListEntity.SecondSubject;
import com.example.zyh.sxymiaocai.ui.entity.SecondSubjectListEntity.SecondSubject.ThirdSubject;
import com.example.zyh.sxymiaocai.ui.entity.SubjectListResponse2;
import com.example.zyh.sxymiaocai.ui.entity.SubjectListResponse2.SubjectPageData.SubjectItem;
import com.example.zyh.sxymiaocai.utils.DataStore;
import com.example.zyh.sxymiaocai.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description: $直播，点播 界面
 *
 */

public class ZhiboFragment extends BaseFragment implements OnClickListener,
        OnRefreshListener, OnLoadMoreListener {

    /**
     * Wraps listView; its pull-down and pull-up gestures call onRefresh and onLoadMore, and both
     * list callbacks stop its refreshing and loading states in onFinish.
     */
    private SwipeToLoadLayout swipeLayout;
    private ListView listView;
    /**
     * Shown in place of listView for empty results and network failures; every callback branch
     * sets one of the two views visible and the other hidden.
     */
    private TextView emptyText;
    private LinearLayout categoryLayout;
    private LinearLayout typeLayout;
    private TextView categoryText;
    private TextView typeText;
    /**
     * Overlay shown while either popup is open; its selected flag is false for the category popup
     * and true for the type popup.
     */
    private View shadowView;
    /**
     * Anchor for both popups; it is hidden while a popup is open and shown again by both dismiss
     * listeners.
     */
    private View lineView;
    private PopupWindow categoryPopup;
    private PopupWindow typePopup;
    private ListView topCategoryList;
    private ListView secondCategoryList;
    private TextView liveTypeUpcoming;
    private TextView liveTypeReplay;
    private TopCategoryAdapter topSubjectAdapter;
    private SecondSubjectAdapter secondSubjectAdapter;
    private DianboListAdapter replayAdapter;
    private LiveListAdapter liveAdapter;
    /**
     * The four requests are built once in initDatas and reused; later code only changes their
     * params through replaceParam before calling doNet.
     */
    private HttpRequest liveRequest;
    private HttpRequest topSubjectRequest;
    private HttpRequest secondSubjectRequest;
    private HttpRequest replayRequest;
    /**
     * Used twice: as liveRequest's constructor argument in the slot where the other requests take
     * ApiUrls constants, and as the file name under which LiveListCallback saves and reads back
     * the last response.
     */
    private String liveCacheKey = ApiUrls.LIVE_COURSE_LIST;
    /**
     * Display height in pixels, used once to size both popups.
     */
    private float screenHeight;
    private PreferenceUtil prefs;
    /**
     * Set from the fragment's activity in initDatas; it serves the adapters, toasts and
     * preferences, and its inflater builds the popups.
     */
    private com.example.zyh.sxylibrary.base.BaseActivity mContext;
    /**
     * Selects which list the shared handlers act on: true for live courses, false for replays.
     * Only the two entries of the type popup change it.
     */
    private boolean isLiveMode = true;
    /**
     * Page last requested for replays. lastReplayPage is the last page that came back with
     * courses, so an empty or failed page rolls replayPage back to it.
     */
    private int replayPage = 1;
    private int lastReplayPage = 1;
    /**
     * The same pair of counters for live courses, handled the same way by LiveListCallback.
     */
    private int livePage = 1;
    private int lastLivePage = 1;
    /**
     * True when the next replay response should replace the list instead of appending to it; every
     * page-1 request sets it, and only onLoadMore clears it.
     */
    private boolean isReplayRefresh = true;
    /**
     * True while the replay list holds nothing, so an empty load-more page keeps the empty message
     * instead of revealing the list.
     */
    private boolean isReplayEmpty = true;
    /**
     * Live counterparts of the two replay flags above.
     */
    private boolean isLiveRefresh = true;
    private boolean isLiveEmpty = true;
    /**
     * Top-level subjects, led by a synthetic "全部" entry at index 0; while this list is empty,
     * tapping the category button fetches it again.
     */
    private List<SubjectItem> topSubjects = new ArrayList<SubjectItem>();
    /**
     * Second-level subjects of the chosen top subject, again led by a "全部" entry; each may carry
     * third-level subjects through getThirdSub().
     */
    private List<SecondSubject> secondSubjects = new ArrayList<SecondSubject>();
    private List<DianboListEntity.DataBean.PageBean> replayCourses = new ArrayList<DianboListEntity.DataBean.PageBean>();
    private List<LiveListEntity.DataBean.PageBean> liveCourses = new ArrayList<LiveListEntity.DataBean.PageBean>();
    /**
     * Trimmed name of the last top-level subject picked. It stays empty until the first pick, and
     * while empty the category popup's dismiss listener sends no request.
     */
    private String categoryName = "";
    /**
     * Value sent as "subjectId"; empty means no subject filter. It holds, as a string, the id of
     * the deepest subject level picked.
     */
    private String subjectId = "";

    @Override
    public int setRootView() {
        return R.layout.fragment_zhibo;
    }

    @Override
    public void initViews() {
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.refresh_zbcourse_frag);
        listView = (ListView) rootView.findViewById(R.id.swipe_target);
        emptyText = (TextView) rootView.findViewById(R.id.tv_wujpzb_zhibo_frag);
        typeLayout = (LinearLayout) rootView.findViewById(R.id.ll_type_zhibo_frag);
        categoryLayout = (LinearLayout) rootView.findViewById(R.id.ll_fenlei_zhibo_frag);
        categoryText = (TextView) rootView.findViewById(R.id.tv_fenlei_zhibo_frag);
        typeText = (TextView) rootView.findViewById(R.id.tv_type_zhibo_frag);
        shadowView = rootView.findViewById(R.id.view_zhibo_frag);
        lineView = rootView.findViewById(R.id.view_zhibo_frag_line);

        // Both gestures route back to this fragment's onRefresh and onLoadMore.
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        categoryLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        mContext = activity;
        prefs = new PreferenceUtil(mContext);
        screenHeight = (float) mContext.getResources().getDisplayMetrics().heightPixels;
        // Popup height is the screen height minus the status bar and two fixed dp amounts
        // converted to pixels. For example, 1920 px, a 72 px status bar and conversions of 333 and
        // 150 px give 1920 - 72 - 333 - 150 = 1365. The cast truncates before the second
        // subtraction.
        int currPopUpHeight = (int) (screenHeight - getStatusBarHeight()
                - DensityUtils.dip2px(mContext, 108 + 3)) - DensityUtils.dip2px(mContext, 50);

        //初始请求直播课程列表
        RequestParams2 params = new RequestParams2();
        // The first live request goes out at once for page 1, with no subject filter and the
        // stored "uid".
        params.addParam("start", livePage);
        params.addParam("subjectId", "");
        params.addParam("user_id", prefs.getData("uid"));
        liveRequest = new HttpRequest(true, liveCacheKey, params, new LiveListCallback());
        liveRequest.doNet();
        //回放课程列表请求
        RequestParams2 replayParams = new RequestParams2();
        // Replay requests also carry a fixed "selectPage" of "0" and a "courseType" of
        // "LECTURECOURSE"; only "start", "subjectId" and "user_id" are replaced later.
        replayParams.addParam("start", replayPage);
        replayParams.addParam("selectPage", "0");
        replayParams.addParam("subjectId", "");
        replayParams.addParam("user_id", prefs.getData("uid"));
        replayParams.addParam("courseType", "LECTURECOURSE");
        // The replay request is only built here. It is first sent when the user picks the replay
        // entry of the type popup, the only place isLiveMode becomes false.
        replayRequest = new HttpRequest(true, ApiUrls.REPLAY_COURSE_LIST, replayParams, new ReplayListCallback());
        //初始化分类popUpWindow
        categoryPopup = new PopupWindow(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        categoryPopup.setFocusable(true);
        categoryPopup.setTouchable(true);
        // A background drawable, even one wrapping a null bitmap, lets a focusable PopupWindow
        // dismiss on outside touches and the back key.
        categoryPopup.setBackgroundDrawable(new BitmapDrawable(
                getResources(), (Bitmap) null));
        LinearLayout categoryPopUpView = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.fenlei_pop_multi_listview, null);
        categoryPopup.setContentView(categoryPopUpView);
        // Both popups use the same height computed above.
        categoryPopup.setHeight(currPopUpHeight);
        // Runs on every dismissal, including the dismissals called from the item handlers below.
        // Once a top-level subject has been picked, it reloads page 1 of the current mode with
        // subjectId. This is also how picking a top-level subject and then tapping outside applies
        // that subject as the filter.
        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                if ("".equals(categoryName)) {
                } else {
                    if (isLiveMode) {
                        isLiveRefresh = true;
                        livePage = 1;
                        liveRequest.replaceParam("start", livePage);
                        liveRequest.replaceParam("subjectId", subjectId);
                        liveRequest.doNet();
                    } else {
                        isReplayRefresh = true;
                        replayPage = 1;
                        replayRequest.replaceParam("start", replayPage);
                        replayRequest.replaceParam("subjectId", subjectId);
                        replayRequest.doNet();
                    }
                }
                // Restores the header from the open-popup look that onClick sets.
                lineView.setVisibility(View.VISIBLE);
                shadowView.setVisibility(View.INVISIBLE);
                categoryText.setSelected(false);
            }
        });
        topCategoryList = (ListView) categoryPopUpView
                .findViewById(R.id.lv_top_fenlei_live);
        secondCategoryList = (ListView) categoryPopUpView
                .findViewById(R.id.lv_second_fenlei_live);
        TextView categoryBg = (TextView) categoryPopUpView
                .findViewById(R.id.tv_bg_fenlei_zb);
        // Tapping this view closes the popup, which then runs the dismiss listener above.
        categoryBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryPopup.dismiss();
            }
        });
        typePopup = new PopupWindow(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        typePopup.setFocusable(true);
        typePopup.setTouchable(true);
        typePopup.setBackgroundDrawable(new BitmapDrawable(
                getResources(), (Bitmap) null));
        LinearLayout typePopUpView = (LinearLayout) mContext
                .getLayoutInflater().inflate(R.layout.type_pop_listview_zb, null);
        typePopup.setContentView(typePopUpView);
        typePopup.setHeight(currPopUpHeight);
        // The type popup's dismiss only restores the header; mode changes send their requests in
        // onClick.
        typePopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                lineView.setVisibility(View.VISIBLE);
                shadowView.setVisibility(View.INVISIBLE);
                typeText.setSelected(false);
            }
        });
        liveTypeUpcoming = (TextView) typePopUpView
                .findViewById(R.id.tv_jijiang_type_live);
        liveTypeReplay = (TextView) typePopUpView
                .findViewById(R.id.tv_wangqi_type_live);
        TextView typeBg = (TextView) typePopUpView
                .findViewById(R.id.tv_type_zb_bg);
        typeBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typePopup.dismiss();
            }
        });
        // Both type entries route to this fragment's onClick, which switches isLiveMode.
        liveTypeUpcoming.setOnClickListener(this);
        liveTypeReplay.setOnClickListener(this);
        // Top-level subjects are fetched once at start; onClick fetches them again if topSubjects
        // is still empty when the category button is tapped.
        topSubjectRequest = new HttpRequest(true, ApiUrls.TOP_SUBJECT_LIST,
                new TopSubjectCallback());
        topSubjectRequest.doNet();
        RequestParams2 params2 = new RequestParams2();
        // Built with empty params; the top-level item handler sets "queryTwoSubId" before each
        // send.
        secondSubjectRequest = new HttpRequest(true, ApiUrls.SECOND_SUBJECT_LIST, params2, new SecondSubjectCallback());
    }

    /**
     * Fills the left list of the category popup and installs its item handler. A failure only
     * shows a toast, so after a failed first load topSubjects stays empty and the category button
     * retries.
     */
    class TopSubjectCallback extends ResponseCallback<SubjectListResponse2> {

        @Override
        public void onError() {
            Toast.makeText(mContext, R.string.netErr, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(final SubjectListResponse2 bean) {
            // Any result other than "true" leaves the list and adapter untouched.
            if ("true".equals(bean.getResult())) {
                // A synthetic entry with id 0 and name "全部" goes first; the item handler
                // recognises it by name, not by id.
                SubjectItem Qb = new SubjectItem();
                Qb.setSubjectId(0);
                Qb.setSubjectName("全部");
                topSubjects.clear();
                topSubjects.add(0, Qb);
                for (int i = 0; i < bean.getData().getPage().size(); i++) {
                    topSubjects.add(bean.getData().getPage().get(i));
                }
                // A new adapter is set on each successful response, wrapping the same topSubjects
                // list that the handler below reads.
                topSubjectAdapter = new TopCategoryAdapter(
                        mContext, topSubjects);
                topCategoryList.setAdapter(topSubjectAdapter);
                topCategoryList
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                // Single selection: clear every flag, then mark the tapped row.
                                for (SubjectItem bean_item : topSubjects) {
                                    bean_item.setSelect(false);
                                }
                                topSubjects.get(position).setSelect(true);
                                topSubjectAdapter.notifyDataSetChanged();
                                // Picking "全部" drops the filter, reloads page 1 at once, empties
                                // the second-level list and closes the popup. On the very first
                                // pick, categoryName is still empty when dismiss runs, so the
                                // listener sends nothing more; on later picks it holds the
                                // previous name, so the listener reloads as well.
                                if ("全部".equals(topSubjects.get(position)
                                        .getSubjectName())) {
                                    subjectId = "";
                                    if (isLiveMode) {
                                        isLiveRefresh = true;
                                        livePage = 1;
                                        liveRequest.replaceParam("start", livePage);
                                        liveRequest.replaceParam("subjectId", subjectId);
                                        liveRequest.doNet();
                                    } else {
                                        isReplayRefresh = true;
                                        replayPage = 1;
                                        replayRequest.replaceParam("start", replayPage);
                                        replayRequest.replaceParam("subjectId", subjectId);
                                        replayRequest.doNet();
                                    }
                                    // secondSubjectAdapter exists only after a second-level
                                    // response, so the clear is skipped before then.
                                    if (secondSubjectAdapter != null) {
                                        secondSubjects.clear();
                                        secondSubjectAdapter.notifyDataSetChanged();
                                    }
                                    categoryPopup.dismiss();
                                } else {
                                    // Any other top subject becomes the filter, and its children
                                    // are requested while the popup stays open so a child can be
                                    // picked. If the user dismisses the popup instead, the dismiss
                                    // listener reloads with this id.
                                    subjectId = "" + topSubjects.get(position).getSubjectId();
                                    secondSubjectRequest.replaceParam("queryTwoSubId", subjectId);
                                    secondSubjectRequest.doNet();
                                }
                                // The name is stored after the branches, so a dismiss triggered
                                // above still saw the previous name.
                                categoryName = topSubjects.get(position).getSubjectName().toString().trim();
                                categoryText.setText(categoryName);
                                categoryText.setTextColor(Color.rgb(255, 130, 86));
                            }
                        });
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Fills the right list of the category popup and installs handlers for second- and third-level
     * picks. Errors are ignored, so the right list keeps whatever it showed before.
     */
    class SecondSubjectCallback extends ResponseCallback<SecondSubjectListEntity> {

        @Override
        public void onError() {
        }

        @Override
        public void onSuccess(SecondSubjectListEntity bean) {
            // Same pattern as the top list: only a "true" result is used, and a synthetic "全部"
            // entry with id 0 leads the list.
            if ("true".equals(bean.getResult())) {
                SecondSubject sQB = new SecondSubject();
                sQB.setSubjectId(0);
                sQB.setSubjectName("全部");
                secondSubjects.clear();
                secondSubjects.add(0, sQB);

                for (int i = 0; i < bean.getData().size(); i++) {
                    secondSubjects.add(bean.getData().get(i));
                }
                // Each response gets a new adapter, so its third-level listener is set again
                // further down.
                secondSubjectAdapter = new SecondSubjectAdapter(
                        mContext, secondSubjects);
                secondCategoryList.setAdapter(secondSubjectAdapter);
                secondCategoryList.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            final int position, long id) {
                        // Clears second- and third-level selections across the whole tree, so only
                        // one row at any level stays marked.
                        for (SecondSubject item_data : secondSubjects) {
                            item_data.setSecond_selected(false);
                            List<ThirdSubject> thirdsub = item_data.getThirdSub();
                            if (thirdsub != null && thirdsub.size() != 0) {
                                for (ThirdSubject img_data : thirdsub) {
                                    img_data.setThird_selected(false);
                                }
                            }
                        }
                        secondSubjects.get(position).setSecond_selected(true);
                        secondSubjectAdapter.notifyDataSetChanged();
                        // "全部" keeps subjectId as the top-level id chosen earlier and shows that
                        // top-level name again; any other row switches the filter to its own id.
                        // Both branches reload page 1 and then dismiss.
                        if ("全部".equals(secondSubjects.get(position).getSubjectName())) {
                            categoryText.setText(categoryName);
                            if (isLiveMode) {
                                isLiveRefresh = true;
                                livePage = 1;
                                liveRequest.replaceParam("start", livePage);
                                liveRequest.replaceParam("subjectId", subjectId);
                                liveRequest.doNet();
                            } else {
                                isReplayRefresh = true;
                                replayPage = 1;
                                replayRequest.replaceParam("start", replayPage);
                                replayRequest.replaceParam("subjectId", subjectId);
                                replayRequest.doNet();
                            }
                        } else {
                            categoryText.setText(secondSubjects.get(position).getSubjectName().toString().trim());
                            subjectId = "" + secondSubjects.get(position).getSubjectId();
                            if (isLiveMode) {
                                isLiveRefresh = true;
                                livePage = 1;
                                liveRequest.replaceParam("start", livePage);
                                liveRequest.replaceParam("subjectId", subjectId);
                                liveRequest.doNet();
                            } else {
                                isReplayRefresh = true;
                                replayPage = 1;
                                replayRequest.replaceParam("start", replayPage);
                                replayRequest.replaceParam("subjectId", subjectId);
                                replayRequest.doNet();
                            }
                        }
                        categoryText.setTextColor(Color.rgb(255, 130, 86));
                        categoryPopup.dismiss();
                    }
                });

                // firPos indexes secondSubjects and secPos indexes that entry's getThirdSub()
                // list, as the adapter reports them.
                secondSubjectAdapter
                        .setOnThirdItemClickListener(new OnThirdItemClickListener() {
                            @Override
                            public void onThirdItemClick(int firPos, int secPos) {
                                // Same tree-wide clear as for second-level rows; then only the
                                // tapped third-level row is marked, and its id becomes subjectId.
                                for (final SecondSubject item_data : secondSubjects) {
                                    item_data.setSecond_selected(false);
                                    if (item_data != null) {
                                        List<ThirdSubject> thirdsub = item_data.getThirdSub();
                                        if (thirdsub != null && thirdsub.size() > 0) {
                                            for (ThirdSubject third_data : thirdsub) {
                                                third_data.setThird_selected(false);
                                            }
                                        }
                                    }
                                }
                                secondSubjects.get(firPos).getThirdSub().get(secPos).setThird_selected(true);
                                secondSubjectAdapter.notifyDataSetChanged();
                                categoryText.setText(secondSubjects.get(firPos).getThirdSub().get(secPos).getSubjectName().toString().trim());
                                subjectId = "" + secondSubjects.get(firPos).getThirdSub().get(secPos).getSubjectId();
                                if (isLiveMode) {
                                    isLiveRefresh = true;
                                    livePage = 1;
                                    liveRequest.replaceParam("start", livePage);
                                    liveRequest.replaceParam("subjectId", subjectId);
                                    liveRequest.doNet();
                                } else {
                                    isReplayRefresh = true;
                                    replayPage = 1;
                                    replayRequest.replaceParam("start", replayPage);
                                    replayRequest.replaceParam("subjectId", subjectId);
                                    replayRequest.doNet();
                                }
                                categoryText.setTextColor(Color.rgb(255, 130, 86));
                                categoryPopup.dismiss();
                            }
                        });
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Handles replay list responses. Successful pages update the list and overwrite the cache
     * file; failures restore the page counter and fall back to that file.
     */
    class ReplayListCallback extends ResponseCallback<DianboListEntity> {
        @Override
        public void onError() {
            // Undoes the increment made by onLoadMore, so the next load-more asks for the same
            // page again.
            replayPage = lastReplayPage;
            // With a cache file, the list is cleared and rebuilt from the last saved response.
            // Only one response is saved, so this can be a single later page rather than the whole
            // list.
            if (DataStore.isFileExits(SXYApplication.miaoCaiDir, ApiUrls.REPLAY_COURSE_CACHE)) {
                emptyText.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                replayCourses.clear();
                String strJson = DataStore.getData(SXYApplication.miaoCaiDir,
                        ApiUrls.REPLAY_COURSE_CACHE);
                // A cache that fails to parse is handled like having no cache.
                try {
                    DianboListEntity bean = JSON.parseObject(strJson,
                            DianboListEntity.class);
                    showOnView_wangqi(bean);
                } catch (Exception e) {
                    listView.setVisibility(View.GONE);
                    emptyText.setText("您的网络开小差了，请检查网络");
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else {
                listView.setVisibility(View.GONE);
                emptyText.setText("您的网络开小差了，请检查网络");
                emptyText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess(final DianboListEntity bean) {
            if ("true".equals(bean.getResult())) {
                // An empty page: roll replayPage back, then choose the view by why the page was
                // asked for.
                if (bean.getData().getPage().size() == 0) {
                    replayPage = lastReplayPage;
                    // A page-1 request came back empty: reset both counters to 1, clear the list
                    // through showOnView_wangqi (isReplayRefresh is true, so it clears), and show
                    // the no-courses message.
                    if (isReplayRefresh) {
                        replayPage = lastReplayPage = 1;
                        showOnView_wangqi(bean);
                        isReplayEmpty = true;
                        emptyText.setText("亲，目前还没有相关课程哦，您可以先观看其它课程");
                        emptyText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else if (isReplayEmpty) {
                        emptyText.setText("亲，目前还没有相关课程哦，您可以先观看其它课程");
                        emptyText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        // A load-more ran past the end of a non-empty list, so the courses already
                        // shown stay visible.
                        emptyText.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The page is confirmed as the last good one. Example: pages 1 and 2 are
                    // loaded, load-more sets replayPage to 3, page 3 comes back empty, replayPage
                    // returns to lastReplayPage 2, and the next load-more asks for 3 again.
                    lastReplayPage = replayPage;
                    isReplayEmpty = false;
                    emptyText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    showOnView_wangqi(bean);
                }
                // Every "true" response, empty ones included, overwrites the cache file with this
                // response alone.
                String bean_string = JSON.toJSONString(bean);
                DataStore.saveData(SXYApplication.miaoCaiDir,
                        ApiUrls.REPLAY_COURSE_CACHE, bean_string);
            }
        }

        @Override
        public void onFinish() {
            // Stops both indicators, since the same callback serves refresh and load-more
            // requests.
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
    }

    /**
     * Mirrors ReplayListCallback for live courses, using liveCacheKey as the cache file,
     * showOnView as the renderer, and the live page counters and flags.
     */
    class LiveListCallback extends ResponseCallback<LiveListEntity> {
        @Override
        public void onError() {
            // Rolls back a failed load-more, as for replays.
            livePage = lastLivePage;
            // Falls back to the cached response when one exists; a parse failure shows the network
            // message instead.
            if (DataStore.isFileExits(SXYApplication.miaoCaiDir, liveCacheKey)) {
                emptyText.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                liveCourses.clear();
                String strJson = DataStore.getData(SXYApplication.miaoCaiDir, liveCacheKey);
                try {
                    LiveListEntity bean = JSON.parseObject(strJson, LiveListEntity.class);
                    showOnView(bean);
                } catch (Exception e) {
                    listView.setVisibility(View.GONE);
                    emptyText.setText("您的网络开小差了，请检查网络");
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else {
                listView.setVisibility(View.GONE);
                emptyText.setText("您的网络开小差了，请检查网络");
                emptyText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess(final LiveListEntity bean) {
            if ("true".equals(bean.getResult())) {
                // Empty pages are handled as in the replay callback: a page-1 request resets both
                // counters and shows the message, and a load-more keeps the message only while
                // isLiveEmpty is true.
                if (bean.getData().getPage().size() == 0) {
                    livePage = lastLivePage;
                    if (isLiveRefresh) {
                        livePage = lastLivePage = 1;
                        showOnView(bean);
                        isLiveEmpty = true;
                        emptyText.setText("亲，目前还没有直播课程哦，您可以先观看其它课程");
                        emptyText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else if (isLiveEmpty) {
                        emptyText.setText("亲，目前还没有直播课程哦，您可以先观看其它课程");
                        emptyText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        emptyText.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Example: livePage 2 returning courses sets lastLivePage to 2.
                    lastLivePage = livePage;
                    isLiveEmpty = false;
                    emptyText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    showOnView(bean);
                }
                String bean_string = JSON.toJSONString(bean);
                // Overwrites the cache with this response whether or not it had courses.
                DataStore.saveData(SXYApplication.miaoCaiDir, liveCacheKey, bean_string);
            }
        }

        @Override
        public void onFinish() {
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
    }

    /**
     * Reloads page 1 of the current mode and replaces "user_id" with the stored "uid" read again,
     * so a changed stored uid takes effect; subjectId stays as the current filter.
     */
    @Override
    public void onRefresh() {
        if (isLiveMode) {
            isLiveRefresh = true;
            livePage = 1;
            liveRequest.replaceParam("start", livePage);
            liveRequest.replaceParam("user_id", prefs.getData("uid"));
            liveRequest.doNet();
        } else {
            isReplayRefresh = true;
            replayPage = 1;
            replayRequest.replaceParam("start", replayPage);
            replayRequest.replaceParam("user_id", prefs.getData("uid"));
            replayRequest.doNet();
        }
    }

    /**
     * Asks for the next page; clearing the refresh flag makes the renderer append instead of
     * replace. The callback undoes the increment if the page is empty or the request fails.
     */
    @Override
    public void onLoadMore() {
        if (isLiveMode) {
            isLiveRefresh = false;
            livePage++;
            liveRequest.replaceParam("start", livePage);
            liveRequest.doNet();
        } else {
            isReplayRefresh = false;
            replayPage++;
            replayRequest.replaceParam("start", replayPage);
            replayRequest.doNet();
        }
    }

    /**
     * Renders replay courses into the shared ListView. On a refresh the list is cleared first;
     * otherwise the page is appended. The adapter is created and attached on first use and given
     * the list afterwards.
     */
    public void showOnView_wangqi(DianboListEntity replayList) {
        if (isReplayRefresh) {
            replayCourses.clear();
        }
        for (int i = 0; i < replayList.getData().getPage().size(); i++) {
            replayCourses.add(replayList.getData().getPage().get(i));
        }
        // Once created, the adapter is kept; onClick re-attaches it when the user switches back to
        // replays.
        if (replayAdapter == null) {
            replayAdapter = new DianboListAdapter(mContext, replayCourses);
            listView.setAdapter(replayAdapter);
        } else {
            replayAdapter.setData(replayCourses);
        }
        // The item listener is set again on each render because the ListView is shared with the
        // live list; it reads whichever list was rendered last.
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Before the detail screen opens, "course_wangqi" is saved as "yes", and
                // "is_free_course" is saved as "yes" only when getIsPay() returns 1, "no"
                // otherwise.
                prefs.saveData("course_wangqi", "yes");
                Bundle bundle = new Bundle();
                bundle.putInt("course_id", replayCourses.get(position).getId());
                if (1 == replayCourses.get(position).getIsPay()) {
                    prefs.saveData("is_free_course", "yes");
                } else {
                    prefs.saveData("is_free_course", "no");
                }
                startActvity(DianboCourseDetailActivity.class, bundle);
            }
        });
        replayAdapter.notifyDataSetChanged();
    }

    /**
     * Live counterpart of showOnView_wangqi, with the same clear-or-append rule driven by
     * isLiveRefresh; a tap opens LiveCourseDetailActivity with only the course id.
     */
    public void showOnView(LiveListEntity liveList) {
        if (isLiveRefresh) {
            liveCourses.clear();
        }
        for (int i = 0; i < liveList.getData().getPage().size(); i++) {
            liveCourses.add(liveList.getData().getPage().get(i));
        }
        if (liveAdapter == null) {
            liveAdapter = new LiveListAdapter(mContext, liveCourses);
            listView.setAdapter(liveAdapter);
        } else {
            liveAdapter.setData(liveCourses);
        }
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("course_id", liveCourses.get(position).getId());
                startActvity(LiveCourseDetailActivity.class, bundle);
            }
        });
        liveAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the two header buttons, which open their popups, and the two type entries, which
     * switch isLiveMode and reload page 1 with the current subjectId.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fenlei_zhibo_frag:
                // Fetches the top-level subjects again if none are held yet, for example after a
                // failed first request.
                if (topSubjects.size() == 0) {
                    topSubjectRequest.doNet();
                }
                // Open-popup look: shadow shown, anchor line hidden, the tapped label selected and
                // given the accent colour, the other label grey.
                shadowView.setSelected(false);
                shadowView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.INVISIBLE);
                categoryText.setSelected(true);
                typeText.setSelected(false);
                categoryText.setTextColor(Color.rgb(255, 130, 86));
                typeText.setTextColor(Color.rgb(78, 78, 78));
                // Drops down below the divider line, the same anchor both popups use.
                categoryPopup.showAsDropDown(lineView);
                break;
            case R.id.ll_type_zhibo_frag:
                shadowView.setSelected(true);
                shadowView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.INVISIBLE);
                categoryText.setSelected(false);
                typeText.setSelected(true);
                typeText.setTextColor(Color.rgb(255, 130, 86));
                categoryText.setTextColor(Color.rgb(78, 78, 78));
                typePopup.showAsDropDown(lineView);
                break;
            // Switching to live re-attaches the existing live adapter at once, if there is one,
            // then reloads page 1 with the current filter.
            case R.id.tv_jijiang_type_live:
                isLiveMode = true;
                if (liveAdapter != null) {
                    listView.setAdapter(liveAdapter);
                }
                liveTypeUpcoming.setTextColor(Color.rgb(255, 130, 86));
                liveTypeReplay.setTextColor(Color.rgb(78, 78, 78));
                typeText.setTextColor(Color.rgb(255, 130, 86));
                // The header label takes the picked entry's own text.
                typeText.setText(liveTypeUpcoming.getText());
                typePopup.dismiss();
                isLiveRefresh = true;
                livePage = 1;
                liveRequest.replaceParam("start", livePage);
                liveRequest.replaceParam("subjectId", subjectId);
                liveRequest.doNet();
                break;
            // Same steps for replays; the first time the user picks replays, this is the first
            // send of replayRequest.
            case R.id.tv_wangqi_type_live:
                isLiveMode = false;
                if (replayAdapter != null) {
                    listView.setAdapter(replayAdapter);
                }
                liveTypeReplay.setTextColor(Color.rgb(255, 130, 86));
                liveTypeUpcoming.setTextColor(Color.rgb(78, 78, 78));
                typeText.setTextColor(Color.rgb(255, 130, 86));
                typeText.setText(liveTypeReplay.getText());
                typePopup.dismiss();
                isReplayRefresh = true;
                replayPage = 1;
                replayRequest.replaceParam("start", replayPage);
                replayRequest.replaceParam("subjectId", subjectId);
                replayRequest.doNet();
                break;
        }

    }

    /**
     * Puts the layout into its refreshing state on every resume. When the "dian_baoming"
     * preference is "yes", it is reset to "no" here, so that case is acted on once.
     */
    @Override
    public void onResume() {
        super.onResume();
        swipeLayout.setRefreshing(true);
        if ("yes".equals(prefs.getData("dian_baoming"))) {
            swipeLayout.setRefreshing(true);
            prefs.saveData("dian_baoming", "no");
        }
    }

    // 获取状态栏的高度
    private int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when no such resource exists; the height then stays 0, which only makes the popups
        // taller.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;

    }
}
