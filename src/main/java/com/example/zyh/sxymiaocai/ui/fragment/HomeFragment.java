/*
 * Builds the home tab: a looping banner pager with dots, a scrolling notice marquee, a grid of
 * server-configured quick buttons, and lists of teachers, live courses, video courses and
 * recommended reading, all filled from one home-data reply. initViews binds and sizes the views.
 * initDatas builds the reusable home request and fires the discount-course request. onResume and
 * pull-to-refresh re-send the home request with the current uid, so initDatas must run before the
 * first onResume. HomeDataCallback renders through showOnView and writes the reply to a file
 * cache, which it reads back when the network fails. TeHuiCallback records an isTeHui flag and may
 * show a one-time promotion dialog.
 */
package com.example.zyh.sxymiaocai.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.example.zyh.sxylibrary.base.BaseFragment;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.ui.activity.DianboCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.GongGaoListActivity;
import com.example.zyh.sxymiaocai.ui.activity.GongaoDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.HuiyuanActivity;
import com.example.zyh.sxymiaocai.ui.activity.LiveCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.LoginActivity;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.activity.MiaoBiShopActivity;
import com.example.zyh.sxymiaocai.ui.activity.SharedSpaceActivity;
import com.example.zyh.sxymiaocai.ui.activity.TeHuiCourseActivity;
import com.example.zyh.sxymiaocai.ui.activity.TeacherDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.TeacherListActivity;
import com.example.zyh.sxymiaocai.ui.activity.WebViewActivity;
import com.example.zyh.sxymiaocai.ui.activity.WebViewActivity2;
import com.example.zyh.sxymiaocai.ui.activity.YueDuListActivity;
import com.example.zyh.sxymiaocai.ui.activity.YueduDetailActivity;
import com.example.zyh.sxymiaocai.ui.adapter.AdapterVpBannerDataHomeFrag;
import com.example.zyh.sxymiaocai.ui.adapter.LiveHomeAdapter;
import com.example.zyh.sxymiaocai.ui.adapter.RecommendCourseAdapter;
import com.example.zyh.sxymiaocai.ui.adapter.SelectAdapter;
import com.example.zyh.sxymiaocai.ui.adapter.TeacherAdapter2;
import com.example.zyh.sxymiaocai.ui.adapter.YueduHomeAdapter;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.HomeData;
import com.example.zyh.sxymiaocai.ui.entity.PreCourseResult;
import com.example.zyh.sxymiaocai.ui.entity.SelectEntity;
import com.example.zyh.sxymiaocai.ui.views.MeasureGridView;
import com.example.zyh.sxymiaocai.ui.views.MeasureListView;
import com.example.zyh.sxymiaocai.utils.DataStore;
import com.example.zyh.sxymiaocai.utils.DensityUtils;
import com.example.zyh.sxymiaocai.utils.DeviceInfo;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the five "more" links and as the item listener for both
 * quick-button grids, which share one entity list.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ViewPager bannerPager;
    private LinearLayout dotGroup;
    private View dotView;
    private SwipeToLoadLayout swipeLayout;
    /**
     * Each of these "more" links is routed by view id in onClick.
     */
    private TextView moreCourseText, moreNoticeText, moreLiveText, moreTeacherText;
    private MeasureGridView liveGrid;
    private MeasureGridView videoGrid;
    private MeasureListView teacherList;
    private MarqueeView marqueeView;
    private RelativeLayout topBanner, noticeLayout;

    /**
     * Index of the lit dot among dotGroup's children; onPageSelected moves it and showBanners
     * resets it.
     */
    private int currentDot = 0;
    /**
     * Screen width in pixels, read once in initViews and reused to size the banner, reading
     * header, dots and promotion image.
     */
    private float screenWidth;
    private TeacherAdapter2 teacherAdapter;
    private LiveHomeAdapter liveAdapter;
    private RecommendCourseAdapter videoAdapter;
    private AdapterVpBannerDataHomeFrag bannerAdapter;
    /**
     * homeRequest is built once and reused; its userid parameter is removed and re-added before
     * each send so it follows login state. teHuiRequest has no parameters.
     */
    private HttpRequest homeRequest, teHuiRequest;
    /**
     * Advances the banner one page and re-posts itself every 3000 ms, so scrolling continues until
     * something removes message 0. onPause, a drag and every banner reload cancel it with
     * removeMessages(0), and it stops when it fires while the tab is not resumed (a reply that
     * lands after onPause).
     */
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isResumed()) {
                return;
            }
            // The pager position only ever grows; onPageSelected maps any position back to a dot
            // with position modulo the banner count.
            bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
            autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
        }
    };
    private PreferenceUtil cacheStore;
    /**
     * One string serves as both the home request URL and the cache file name under
     * SXYApplication.miaoCaiDir.
     */
    private String homeCacheKey = ApiUrls.HOME_URL;
    /**
     * Kept as a field so the button listeners and onDestroy can dismiss the dialog that is
     * showing.
     */
    private Dialog teHuiDialog;
    //选取四五项布局
    private MeasureGridView selectorGrid, selectorGrid2;
    //选择器的adapter
    private SelectAdapter selectorAdapter;
    //选择的数据
    private List<SelectEntity.SEntity> selectorEntities;
    /**
     * Wraps both quick-button grids; initSelector hides it when the server sends no buttons.
     */
    private LinearLayout selectorParent;
    //阅读布局
    private TextView moreReadText;
    private MeasureListView readList;
    /**
     * Reused across renders; showNotices clears and refills it before handing it to the marquee.
     */
    private List<String> noticeTitles = new ArrayList<>();
    private YueduHomeAdapter readAdapter;
    private FrameLayout readContainer;
    private View readHeader;
    private ImageView readHeaderImage;
    private TextView readHeaderTitle;
    /**
     * Holds every recommended reading item except the first, which goes into the list header
     * instead. The same list instance is passed to the adapter, so it is cleared and refilled in
     * place.
     */
    private List<HomeData.CommendReadData.CommendReadItem> readItems = new ArrayList<>();

    @Override
    public int setRootView() {
        return R.layout.fragment_home;
    }

    @Override
    public void initViews() {
        bannerPager = (ViewPager) rootView.findViewById(R.id.vp_frag_home);
        dotGroup = (LinearLayout) rootView.findViewById(R.id.ll_dot_group);
        liveGrid = (MeasureGridView) rootView.findViewById(R.id.gv_frag_home_anli);
        videoGrid = (MeasureGridView) rootView.findViewById(R.id.gv_frag_home_dianbo);
        teacherList = (MeasureListView) rootView.findViewById(R.id.lv_frag_home_teacher);
        moreCourseText = (TextView) rootView.findViewById(R.id.tv_more_anli_frag_home);
        moreTeacherText = (TextView) rootView.findViewById(R.id.tv_more_mingshi_frag_home);
        marqueeView = (MarqueeView) rootView.findViewById(R.id.marqueeView);
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.refresh_home_frag);
        moreLiveText = (TextView) rootView.findViewById(R.id.tv_more_lubo_frag_home);
        moreNoticeText = (TextView) rootView.findViewById(R.id.tv_more_gg_frag_home);
        topBanner = (RelativeLayout) rootView.findViewById(R.id.rl_home_frag);
        noticeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_gg_frag_home);
        //四五个选项
        selectorGrid = (MeasureGridView) rootView.findViewById(R.id.gv_home_sel);
        selectorGrid2 = (MeasureGridView) rootView.findViewById(R.id.gv_home_sel2);
        selectorParent = (LinearLayout) rootView.findViewById(R.id.gv_home_sel_parent);
        //阅读布局
        moreReadText = (TextView) rootView.findViewById(R.id.tv_more_yuedu_frag_home);
        readList = (MeasureListView) rootView.findViewById(R.id.lv_yuedu_frag_home);
        readContainer = (FrameLayout) rootView.findViewById(R.id.fl_yuedu_home_frag);
        // Inflated with no parent and added as a list header, so the header takes list position 0
        // and the adapter rows start at position 1.
        readHeader = LayoutInflater.from(activity).inflate(R.layout.yuedu_title_home, null);
        readHeaderImage = (ImageView) readHeader.findViewById(R.id.imgv_yuedu_head_home);
        readHeaderTitle = (TextView) readHeader.findViewById(R.id.tv_name_yuedu_head_home);
        // The header is added here, before showOnView sets an adapter; on older ListView versions
        // addHeaderView must precede setAdapter.
        readList.addHeaderView(readHeader);

        // Preference store read for "uid" (an empty or missing value means logged out) and written
        // for course and promotion flags.
        cacheStore = new PreferenceUtil(activity);

        moreCourseText.setOnClickListener(this);
        moreTeacherText.setOnClickListener(this);
        moreLiveText.setOnClickListener(this);
        moreNoticeText.setOnClickListener(this);
        moreReadText.setOnClickListener(this);

        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // userid is dropped first and added back only when a uid is stored, so a logout
                // since the last send also clears it from the request.
                homeRequest.removeParam("userid");
                if (cacheStore.getData("uid") != null && !"".equals(cacheStore.getData("uid"))) {
                    homeRequest.replaceParam("userid", cacheStore.getData("uid"));
                }
                homeRequest.doNet();

                // The promotion request runs again on every refresh, but shouldShowTeHui still
                // limits the dialog to one showing.
                teHuiRequest.doNet();
            }
        });

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = topBanner.getLayoutParams();
        // Banner height is five twelfths of the width, e.g. 1080 px wide gives 450 px tall.
        params.height = (int) (screenWidth * 5f / 12);
        topBanner.setLayoutParams(params);

        ViewGroup.LayoutParams headerParams = readHeaderImage.getLayoutParams();
        // The header image spans the width less 20 dp at a 125:48 ratio; at 1080 px with 20 dp =
        // 60 px this gives 1020 × 48 / 125 = 391 px.
        headerParams.height = (int) ((screenWidth - DensityUtils.dip2px(activity, 20)) * 48f / 125);
        readHeaderImage.setLayoutParams(headerParams);

        // Focus goes to the banner while the measured grids and lists are made non-focusable.
        bannerPager.requestFocus();
        bannerPager.setFocusable(true);
        //需要取消其他布局getfocus
        teacherList.setFocusable(false);
        videoGrid.setFocusable(false);
        liveGrid.setFocusable(false);
        selectorGrid.setFocusable(false);
        selectorGrid2.setFocusable(false);
        readList.setFocusable(false);
        //设置四五项目的点击事件
        selectorGrid.setOnItemClickListener(this);
        selectorGrid2.setOnItemClickListener(this);
    }

    @Override
    public void initDatas() {
        // versionid is always sent; userid only when a uid is stored.
        RequestParams2 params = new RequestParams2();
        params.addParam("versionid", DeviceInfo.getVersion());
        if (cacheStore.getData("uid") != null && !"".equals(cacheStore.getData("uid"))) {
            params.addParam("userid", cacheStore.getData("uid"));
        }
        // The home request is only built here, not sent; onResume sends it.
        homeRequest = new HttpRequest(true, homeCacheKey, params, new HomeDataCallback());

        // Unlike the home request, this one is sent at once and again only on pull-to-refresh.
        teHuiRequest = new HttpRequest(true, ApiUrls.PRE_COURSE_URL, new TeHuiCallback());
        teHuiRequest.doNet();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids show the same selectorEntities through one adapter, so the click position
        // indexes that list directly.
        SelectEntity.SEntity entity = selectorEntities.get(position);
        if (entity == null || "".equals(entity.getName())) {
            return;
        }
        // The trimmed name picks the branch. The member-shop name is tested before pagePath, and
        // the preset names further down are reached only when pagePath does not start with the app
        // package.
        String name = entity.getName().toString().trim();
        String pagePath = entity.getPagePath();
        // The member shop needs a login; without one LoginActivity gets the entity with isGoWvActi
        // set to false.
        if ("会员商城".equals(name)) {
            if ("".equals(cacheStore.getData("uid")) || cacheStore.getData("uid") == null) {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("isGoWvActi", false);
                intent.putExtra("entity", entity);
                startActivity(intent);
                return;
            }

            //获取会员商城地址
            HttpRequest huiyuanReq = new HttpRequest(true, ApiUrls.MEMBER_SHOP_URL, new ResponseCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    if ("true".equals(response.getResult())) {
                        String huiyuanUrl = response.getData();
                        if (huiyuanUrl == null || "".equals(huiyuanUrl)) {
                            Toast.makeText(activity, "兑换页面打开失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", huiyuanUrl);
                            bundle.putString("title", "会员商城");
                            startActvity(MiaoBiShopActivity.class, bundle);
                        }

                    }
                }

                @Override
                public void onError() {

                }

                @Override
                public void onFinish() {

                }
            });
            huiyuanReq.doNet();
        } else if (pagePath != null && pagePath.startsWith("com.example.zyh.sxymiaocai")) {
            if (entity.getIsMustLog() && ("".equals(cacheStore.getData("uid")) || cacheStore.getData("uid") == null)) {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("isGoWvActi", true);
                intent.putExtra("entity", entity);
                startActivity(intent);
                return;
            }
            // Web URLs containing this marker open in WebViewActivity2 instead of the activity
            // named by pagePath.
            if (entity.getWebUrl().contains("fgcx.miaocaiwang")) {
                Intent intent = new Intent(activity, WebViewActivity2.class);
                intent.putExtra("entity", entity);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClassName(activity, entity.getPagePath());
                intent.putExtra("isGoWvActi", true);
                intent.putExtra("entity", entity);
                startActivity(intent);
            }

        } else if ("会员中心".equals(name)) { //预置的模块
            startActvity(HuiyuanActivity.class, null);
        } else if ("特惠课程".equals(name)) {
            startActvity(TeHuiCourseActivity.class, null);
        } else if ("共享空间".equals(name)) {
            startActvity(SharedSpaceActivity.class, null);
        } else if ("政策法规".equals(name)) {
            if ("".equals(cacheStore.getData("uid")) || cacheStore.getData("uid") == null) {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("isGoWvActi", true);
                intent.putExtra("entity", entity);
                startActivity(intent);
            } else {
                Intent intent = new Intent(activity, WebViewActivity2.class);
                intent.putExtra("entity", entity);
                startActivity(intent);
            }
        } else {
            // Any other entry opens its page in WebViewActivity.
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("entity", entity);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_more_anli_frag_home:
                // The course links open MainActivity again with a marker extra instead of opening
                // a list activity directly.
                intent = new Intent(activity, MainActivity.class);
                intent.putExtra("zbcourse", "go_zbcourse");
                startActivity(intent);
                break;
            case R.id.tv_more_mingshi_frag_home:
                startActivity(new Intent(activity, TeacherListActivity.class));
                break;
            case R.id.tv_more_lubo_frag_home:
                intent = new Intent(activity, MainActivity.class);
                intent.putExtra("course", "go_course");
                startActivity(intent);
                break;
            case R.id.tv_more_gg_frag_home:
                startActivity(new Intent(activity, GongGaoListActivity.class));
                break;
            case R.id.tv_more_yuedu_frag_home:
                startActivity(new Intent(activity, YueDuListActivity.class));
                break;
        }
    }

    private void showTeHuiDialog(PreCourseResult data) {
        try {
            // shouldShowTeHui flips its stored flag on the first call, so the dialog appears at
            // most once per preference store and never again after refreshes.
            if (shouldShowTeHui()) {
                teHuiDialog = new Dialog(activity, R.style.dialog_tehui);
                teHuiDialog.setContentView(R.layout.tehui_dialog_home);
                // The dialog cannot be dismissed by back or outside touches, only by its two image
                // buttons.
                teHuiDialog.setCancelable(false);
                teHuiDialog.setCanceledOnTouchOutside(false);
                teHuiDialog.show();
                ImageView teHuiImage = (ImageView) teHuiDialog.findViewById(R.id.imgv_tehui_dialog);
                ImageView cancle = (ImageView) teHuiDialog.findViewById(R.id.imgv_cancle_tehui_dialog);
                ImageView look = (ImageView) teHuiDialog.findViewById(R.id.imgv_look_tehui_dialog);

                ViewGroup.LayoutParams params = teHuiImage.getLayoutParams();
                // The image spans the width less 40 dp at a 675:482 ratio; at 1080 px with 40 dp =
                // 120 px that is 960 × 482 / 675 = 685 px tall.
                params.width = (int) (screenWidth - DensityUtils.dip2px(activity, 40));
                params.height = (int) (params.width * 482f / 675);
                teHuiImage.setLayoutParams(params);

                // A timestamp signature gives Glide a new cache key on every load, so both images
                // are fetched fresh each time the dialog opens.
                Glide.with(activity).load(data.getData().getCoverUrl()).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(teHuiImage);
                Glide.with(activity).load(data.getData().getOnclickUrl()).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(look);

                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        teHuiDialog.dismiss();
                    }
                });

                look.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        teHuiDialog.dismiss();
                        startActivity(new Intent(activity, TeHuiCourseActivity.class));
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each section has its own try block, so a section that throws on missing data is skipped and
     * the rest still render. homeData is final because the click listeners read item ids from it.
     */
    public void showOnView(final HomeData homeData) {
        //广告条布局
        try {
            showBanners(homeData);
        } catch (Exception e) {
        }
        try {
            //公告的展示
            showNotices(homeData);
        } catch (Exception e) {
        }
        //中间的四五个可配置项目
        try {
            initSelector(homeData);
        } catch (Exception e) {
        }

        //明师
        try {
            // The adapter is created on the first render and fed new pages after that, so the list
            // keeps the same adapter across refreshes.
            if (teacherAdapter == null) {
                teacherAdapter = new TeacherAdapter2(activity, homeData.getTeacherData().getPage());
                teacherList.setAdapter(teacherAdapter);
            } else {
                teacherAdapter.setData(homeData.getTeacherData().getPage());
            }
            // The listener is replaced on every render, so it always indexes the latest reply's
            // teacher page.
            teacherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("teacher_id", homeData.getTeacherData().getPage().get(position).getId());
                    startActvity(TeacherDetailActivity.class, bundle);
                }
            });
        } catch (Exception e) {
        }

        //直播课
        try {
            if (liveAdapter == null) {
                liveAdapter = new LiveHomeAdapter(activity, homeData.getLiveData().getPage());
                liveGrid.setAdapter(liveAdapter);
            } else {
                liveAdapter.setData(homeData.getLiveData().getPage());
            }
            liveGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("course_id", homeData.getLiveData().getPage().get(position).getId());
                    startActvity(LiveCourseDetailActivity.class, bundle);
                }
            });
        } catch (Exception e) {
        }
        //点播课程
        try {
            if (videoAdapter == null) {
                videoAdapter = new RecommendCourseAdapter(activity, homeData.getVideoData().getPage());
                videoGrid.setAdapter(videoAdapter);
            } else {
                videoAdapter.setData(homeData.getVideoData().getPage());
            }
            videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Both preference flags are written before the detail activity starts;
                    // is_free_course is "yes" exactly when the item's getIsPay() is 1.
                    cacheStore.saveData("course_wangqi", "no");
                    Bundle bundle = new Bundle();
                    bundle.putInt("course_id", homeData.getVideoData().getPage().get(position).getId());
                    if (1 == homeData.getVideoData().getPage().get(position).getIsPay()) {
                        cacheStore.saveData("is_free_course", "yes");
                    } else {
                        cacheStore.saveData("is_free_course", "no");
                    }
                    startActvity(DianboCourseDetailActivity.class, bundle);
                }
            });
        } catch (Exception e) {
        }
        //显示阅读
        try {
            // A null or empty reading page hides both the frame and the list.
            if (homeData.getCommendReadData().getPage() == null || homeData.getCommendReadData().getPage().size() == 0) {
                readContainer.setVisibility(View.GONE);
                readList.setVisibility(View.GONE);
            } else {//不为空
                readItems.clear();
                readContainer.setVisibility(View.VISIBLE);
                readList.setVisibility(View.VISIBLE);
                // The first reading item fills the list header: its trimmed title here and its
                // image below.
                readHeaderTitle.setText(homeData.getCommendReadData().getPage().get(0).getTitle().toString().trim());
                //加载图片
                String picUrl = ApiUrls.IMAGE_BASE_URL + homeData.getCommendReadData().getPage().get(0).getPicUrl().toString().trim();
                Glide.with(activity).load(picUrl).placeholder(R.drawable.img_logo).error(R.drawable.load_failed).into(readHeaderImage);
                //不包含第一个
                for (int i = 1; i < homeData.getCommendReadData().getPage().size(); i++) {
                    readItems.add(homeData.getCommendReadData().getPage().get(i));
                }
                if (readAdapter == null) {
                    readAdapter = new YueduHomeAdapter(activity, readItems);
                    readList.setAdapter(readAdapter);
                } else {
                    readAdapter.setData(readItems);
                }
                readList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Bundle bundle = new Bundle();
                        // Because the header takes position 0, list positions line up with the
                        // full page: tapping the header opens page 0, and the first row (position
                        // 1) opens page 1, which is readItems[0].
                        bundle.putInt("id_yuedu", homeData.getCommendReadData().getPage().get(position).getId());
                        bundle.putInt("status_yuedu", homeData.getCommendReadData().getPage().get(position).getIsNotFavorites());
                        bundle.putString("url_yuedu", homeData.getCommendReadData().getPage().get(position).getLinkUrl().trim());
                        startActvity(YueduDetailActivity.class, bundle);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    //初始化选择器
    public void initSelector(HomeData homeData) {
        // The list is rebuilt from the reply's quick-button data on each render and replaces the
        // one onItemClick indexes.
        selectorEntities = new SelectEntity(homeData.getQuickButtonData()).getsEntities();
        if (selectorEntities.size() == 0) {
            selectorParent.setVisibility(View.GONE);
            return;
        }
        selectorParent.setVisibility(View.VISIBLE);

        // One or two entries go in the second grid with one column per entry, so they fill a
        // single row.
        if (selectorEntities.size() < 3) { //不多于两个的话，用第二个列表
            selectorGrid2.setVisibility(View.VISIBLE);
            selectorGrid.setVisibility(View.GONE);
            //设置列数
            selectorGrid2.setNumColumns(selectorEntities.size());
            if (selectorAdapter == null) {
                selectorAdapter = new SelectAdapter(selectorEntities, activity);
                selectorGrid2.setAdapter(selectorAdapter);
            } else {
                // The shared adapter may last have been attached to the other grid, so it is set
                // again on this grid before its data is swapped.
                selectorGrid2.setAdapter(selectorAdapter);
                selectorAdapter.setDatas(selectorEntities);
            }
        } else {
            selectorGrid2.setVisibility(View.GONE);
            selectorGrid.setVisibility(View.VISIBLE);

            // 4 entries or 7 and up use 4 columns, and 3, 5 or 6 use 3; for example 5 entries lay
            // out as 3 + 2 and 7 entries as 4 + 3.
            if (selectorEntities.size() == 4 || selectorEntities.size() >= 7) { //4个或7个以上，每行4列
                selectorGrid.setNumColumns(4);
            } else {
                selectorGrid.setNumColumns(3);
            }
            if (selectorAdapter == null) {
                selectorAdapter = new SelectAdapter(selectorEntities, activity);
                selectorGrid.setAdapter(selectorAdapter);
            } else {
                selectorGrid.setAdapter(selectorAdapter);
                selectorAdapter.setDatas(selectorEntities);
            }
        }
    }

    //处理公告栏的显示
    private void showNotices(final HomeData homeData) {
        noticeTitles.clear();
        final List<HomeData.NoticeData.NoticeItem> page = homeData.getNoticeData().getPage();
        // With titles the marquee restarts on the new list; with none the notice row is hidden and
        // flipping stops.
        if (page.size() != 0) {
            noticeLayout.setVisibility(View.VISIBLE);
            marqueeView.setVisibility(View.VISIBLE);
            for (int i = 0; i < page.size(); i++) {
                noticeTitles.add(page.get(i).getTitle());
            }
            marqueeView.startWithList(noticeTitles);

            marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, TextView textView) {
                    Bundle bundle = new Bundle();
                    // The marquee position indexes the same page the titles were built from, so it
                    // maps straight to a notice id.
                    bundle.putInt("gg", homeData.getNoticeData().getPage().get(position).getId());
                    startActvity(GongaoDetailActivity.class, bundle);
                }

            });
        } else {
            noticeLayout.setVisibility(View.GONE);
            marqueeView.setVisibility(View.GONE);
            marqueeView.stopFlipping();
        }
    }

    /*处理广告条*/
    private void showBanners(HomeData homeData) {
        //清空指示点
        dotGroup.removeAllViews();
        // The dots are built anew, so the lit one is counted from the first again.
        currentDot = 0;
        // The pager and the dots both use this list; its size decides whether dots appear.
        final List banners = homeData.getBannerData().getPage();
        if (banners.size() != 0) {
            //设置ViewPager的背景颜色
            bannerPager.setBackgroundResource(0);
            //动态设置指示点（少于2 就不显示指示点，多的话都显示指示点）
            if (banners.size() == 1) {
                dotGroup.setVisibility(View.GONE);
            } else {
                dotGroup.setVisibility(View.VISIBLE);
                for (int i = 0; i < banners.size(); i++) {
                    dotView = new View(activity);
                    //设置每一个点的shape对象
                    dotView.setBackgroundResource(R.drawable.selector_dot);
                    // Dots are a 48th of the screen width and spaced one dot apart; at 1080 px
                    // each is 22 px with a 22 px gap.
                    int length = (int) screenWidth / 48;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(length, length);
                    if (i != 0) {
                        params.leftMargin = length;
                    }
                    dotView.setLayoutParams(params);
                    // Disabled means unlit in the dot selector; exactly one dot is enabled at a
                    // time.
                    dotView.setEnabled(false);
                    dotGroup.addView(dotView);
                }
            }

            // A new adapter is built on each non-empty render rather than updating the old one.
            bannerAdapter = new AdapterVpBannerDataHomeFrag(banners, activity);
            bannerPager.setAdapter(bannerAdapter);
            // Old listeners are cleared first so repeated renders do not stack listeners that
            // capture outdated banner lists.
            bannerPager.clearOnPageChangeListeners();
            bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                //当页面滑动完成后调用
                @Override
                public void onPageSelected(int position) {
                    if (banners.size() > 1) {
                        // Maps an unbounded pager position to a dot, e.g. position 2000 with 3
                        // banners gives dot 2000 % 3 = 2.
                        int realCurrentItem = position % banners.size();
                        dotGroup.getChildAt(realCurrentItem).setEnabled(true);
                        dotGroup.getChildAt(currentDot).setEnabled(false);
                        currentDot = realCurrentItem;
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // After any scroll settles, whether by hand or by the handler, the next step
                    // is scheduled 2000 ms out; a drag cancels it so the user's swipe is not
                    // overridden.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {//空闲状态
                        autoScrollHandler.removeMessages(0);
                        autoScrollHandler.sendEmptyMessageDelayed(0, 2000);
                    } else if (state == ViewPager.SCROLL_STATE_DRAGGING) { //拖拽状态
                        autoScrollHandler.removeMessages(0);
                    }

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
            });
            //开始自动滚动
            bannerPager.setCurrentItem(2000);
            // Any pending step is removed first so only one message 0 is queued.
            autoScrollHandler.removeMessages(0);
            autoScrollHandler.sendEmptyMessageDelayed(0, 2000);
            if (banners.size() > 1) {
                // Lights the dot currentDot names; onPageSelected keeps it in step with the page.
                dotGroup.getChildAt(currentDot).setEnabled(true);
            }
        } else {
            //设置ViewPager的背景颜色
            bannerPager.setBackgroundResource(R.drawable.banner_bg_home);
            dotGroup.setVisibility(View.GONE);
            autoScrollHandler.removeMessages(0);
            //更新数据
            banners.clear();
            bannerPager.clearOnPageChangeListeners();

            // Reuses the adapter from the last non-empty render and empties its data.
            bannerAdapter.setVPData(banners);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The marquee runs only between onStart and onStop. onHiddenChanged stops it and onResume
        // starts it again.
        marqueeView.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        marqueeView.stopFlipping();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            marqueeView.stopFlipping();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        marqueeView.stopFlipping();
        // Auto scroll does not restart in onResume itself; it restarts when the reload's reply, or
        // the cache on error, reaches showBanners.
        autoScrollHandler.removeMessages(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        marqueeView.startFlipping();
        // Same userid refresh as pull-to-refresh, so each return to the tab reloads with the
        // current login.
        homeRequest.removeParam("userid");
        if (cacheStore.getData("uid") != null && !"".equals(cacheStore.getData("uid"))) {
            homeRequest.replaceParam("userid", cacheStore.getData("uid"));
        }
        homeRequest.doNet();
    }

    private boolean shouldShowTeHui() {
        SharedPreferences preferences = activity.getSharedPreferences("tehui", activity.MODE_PRIVATE);
        // Defaults to true, so the first call on a fresh store returns true.
        boolean isShow = preferences.getBoolean("tehui_dialog", true);
        if (isShow) {
            // commit writes synchronously, so the flag is already false when this returns true,
            // and later calls return false.
            preferences.edit().putBoolean("tehui_dialog", false).commit();
        }

        return isShow;
    }

    class HomeDataCallback extends ResponseCallback<HomeData> {

        @Override
        public void onSuccess(HomeData homeData) {
            // Only a "true" result renders and is cached; the view is filled before the cache is
            // written.
            if ("true".equals(homeData.getResult())) {
                showOnView(homeData);
                String homeDataString = JSON.toJSONString(homeData);

                DataStore.saveData(SXYApplication.miaoCaiDir, homeCacheKey, homeDataString);
            }
        }

        @Override
        public void onError() {
            //请求失败时读取缓存
            if (DataStore.isFileExits(SXYApplication.miaoCaiDir, homeCacheKey)) {
                // On a network error the last good reply is re-rendered from the file cache; with
                // no file the screen is left unchanged.
                String oldData = DataStore.getData(SXYApplication.miaoCaiDir, homeCacheKey);
                try {
                    HomeData homeData = JSON.parseObject(oldData, HomeData.class);
                    showOnView(homeData);
                } catch (Exception e) {
                    // An unreadable cache leaves the screen as it is.
                }
            }
        }

        @Override
        public void onFinish() {
            // Runs after success or error, so the refresh spinner always stops.
            swipeLayout.setRefreshing(false);
        }
    }

    class TeHuiCallback extends ResponseCallback<PreCourseResult> {
        @Override
        public void onSuccess(PreCourseResult data) {
            if ("true".equals(data.getResult())) {
                // A "0" switch value stores isTeHui "true" and offers the dialog; any other value
                // stores "false". A non-"true" result writes nothing.
                if ("0".equals(data.getData().getPreCourseOnOff())) {
                    cacheStore.saveData("isTeHui", "true");
                    showTeHuiDialog(data);
                } else {
                    cacheStore.saveData("isTeHui", "false");
                }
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
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the promotion dialog if it is still showing when the fragment is destroyed.
        if (teHuiDialog != null && teHuiDialog.isShowing()) {
            teHuiDialog.dismiss();
        }
    }
}
