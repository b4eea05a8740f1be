/*
 * Shows one live course: it loads the course detail, its comment pages and a list of recommended
 * courses over HttpRequest, and turns the detail reply into price, enrollment and countdown state
 * that decides whether the TXLivePlayer may start. The flags liveEnded, enrolled, onlineEnroll,
 * liveStarted and playing are shared by CourseDetailCallback, the EventBus handler onEvent and the
 * play button. Streams start only through startPlayback and stop through stopPlayback, and callers
 * flip playing only after a start succeeds. A Handler hides the overlay controls after five
 * seconds and, in trial mode, posts a watch record five minutes into playback. Lifecycle methods
 * pause or stop the player in onStop, reload state in onResume and onRestart, and release it in
 * onDestroy, while sharing goes through the Umeng ShareAction and reports finished shares to the
 * server.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.TimeUtils;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.ui.adapter.CourseTrialAdapter;
import com.example.zyh.sxymiaocai.ui.adapter.TeacherCommentAdapter;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.CommentListEntity;
import com.example.zyh.sxymiaocai.ui.entity.CourseDetailResponse2;
import com.example.zyh.sxymiaocai.ui.entity.CourseListResponse3;
import com.example.zyh.sxymiaocai.ui.views.MeasureListView;
import com.example.zyh.sxymiaocai.ui.views.TimerTextView;
import com.example.zyh.sxymiaocai.utils.CountFormatter;
import com.example.zyh.sxymiaocai.utils.DeviceInfo;
import com.example.zyh.sxymiaocai.utils.ShareCodeLoader;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click listener, load-more listener for the comment SwipeToLoadLayout and
 * play listener for the TXLivePlayer, so onClick, onLoadMore and onPlayEvent all run against the
 * fields of this one instance.
 */
public class LiveCourseDetailActivity extends SXYBaseActivity implements View.OnClickListener
        , OnLoadMoreListener, ITXLivePlayListener
{
    /**
     * Created once in initViews and reused for every course shown here; stopPlayback and onDestroy
     * call stopPlay on it, but nothing sets it back to null.
     */
    private TXLivePlayer player = null;
    /**
     * Starts as RTMP, but checkPlayUrl overwrites it from the URL scheme before each startPlay,
     * and onStop reads it to choose between pausing and stopping.
     */
    private int playType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
    private int courseId = 0;
    private int commentPage = 1;    // 评论页码
    /**
     * Accumulates comment rows across pages; it is cleared only when firstLoad is set, so a reload
     * starts over from page 1 instead of appending duplicates.
     */
    private List<CommentListEntity.CommentListData.CommentItem> comments = new ArrayList<>();
    /**
     * Last page number that returned at least one comment; the comment callback copies it back
     * into commentPage on an empty page or an error. Example: loading page 3 returns nothing, so
     * commentPage goes from 3 back to 2 and the next load-more asks for page 3 again.
     */
    private int lastPage = 1;
    /**
     * Set from the detail reply's isEnroll or by events 14 and 15; the play button and the
     * auto-start paths need both this and onlineEnroll before they call startPlayback.
     */
    private boolean enrolled = false;
    private boolean onlineEnroll = false;
    /**
     * True once the server's current time has reached the live end time; the play button then only
     * shows a toast and keeps the cover visible.
     */
    private boolean liveEnded = false;
    /**
     * Only changes which toast an unenrolled viewer sees on the play button; enrollment itself is
     * blocked by disabling enrollButton.
     */
    private boolean enrollClosed = false;
    private boolean liveStarted = false;// 是否已经开始直播
    private boolean pausedByStop = false;   // 是否在onStop中暂停了视频控件
    private String playUrl = "";    // 直播播放URL
    private boolean firstLoad = true;// 第一次加载

    /**
     * Message 1 hides the player controls and message 2 submits the watch record; both are only
     * ever sent delayed, so removeMessages with the same code cancels a pending one.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (msg.what == 1)
            {
                controlBar.setVisibility(View.GONE);
                controlLayout.setVisibility(View.GONE);
                // Drops any other queued hide message, so an older delayed message cannot hide
                // controls that were shown again later.
                handler.removeMessages(1);
            }
            else if (msg.what == 2)
            {
                // Reached only five minutes after a trial-mode startPlayback; stopPlayback, onStop
                // and any new startPlayback remove message 2, so the record is sent only for five
                // minutes of uninterrupted playback.
                confirmExit();
            }
        }
    };

    /**
     * Filled from the detail reply and sent with the watch record in confirmExit.
     */
    private int teacherId = 0;  // 讲师id
    /**
     * True when the stored vip value is not "1", and forced true by event 24; in the code shown
     * its only effect is that startPlayback schedules the five-minute watch-record message.
     */
    private boolean trialMode = false;
    /**
     * Makes startPlayback schedule the automatic control hiding only on the first start in this
     * activity's life; later starts leave the controls as they are.
     */
    private boolean firstPlay = true;   // 是否第一次开始播放

    // 界面交互
    private ImageView backButton;   // 返回按钮
    private TextView titleView; // 课程名称
    private TextView priceView; // 课程收费信息
    private TextView enrollButton;  // 报名按钮
    private TextView buyButton; // 购买按钮

    private ImageView coverImage;   // 直播封面图
    private ImageView shareButton;  // 分享按钮
    private TXCloudVideoView videoView; // 视频控件
    private ImageView loadingImage; // 视频加载动画
    private Button playButton;  // 直播播放的启动按钮
    private Button orientationButton;   // 播放控制按钮：屏幕旋转
    private LinearLayout controlBar;    // 播放控制栏
    private FrameLayout commentSection; // 用户评价
    private ScrollView scrollView;
    private ImageView userAvatar;   // 用户头像
    private TextView commentButton; // 点击评论的按钮
    private TextView commentTabView;    // 切换至评论TAB的按钮
    private ImageView favoriteButton;   // 收藏按钮
    private TimerTextView countdownView;    // 倒计时
    private ImageView teacherImage; // 教师头像
    private TextView teacherNameView;   // 教师姓名
    private TextView durationView;  // 预计时长
    private TextView startTimeView; // 开播时间
    private TextView enrollCountView;   // 报名人数
    private RelativeLayout videoLayout; // 视频控件的外层容器
    private RelativeLayout videoContainer;  // 视频播放区域
    private MeasureListView recommendList;  // 推荐课程列表
    private MeasureListView commentList;    // 用户评价列表
    private CourseTrialAdapter recommendAdapter;    // 推荐课程适配器
    private SwipeToLoadLayout swipeLayout;  // 用户评价的加载更多控件
    private LinearLayout assessLayout;  // 评价入口布局
    private View assessDivider;
    private TextView assessCountView;   // 学员评价的数字
    private LinearLayout controlLayout; // 标题控制布局
    private TextView distanceTimeView;  // 倒计时说明
    private TextView courseTitleView;   // 标题栏课程名称
    private TextView subjectView;   // 课程科目
    private WebView introWebView;   // 课程介绍
    private TextView teacherTitleView;  // 讲师头衔
    private View vipDivider;
    private TextView vipOpenView;   // 开通VIP按钮
    private TextView oldPriceView;  // 原价

    // 课程信息
    private Intent intent;
    private long beginTime; // 直播开始时间
    private long endTime;   // 直播结束时间
    private double price;   // 课程价格
    /**
     * The value 2 means the course is already bought: the price label then reads as bought and
     * enrollSignUp lets a VIP user enroll without buying.
     */
    private int alreadyBought;  // 是否已购买
    private String courseName;  // 课程名称
    private String courseLogo;  // 课程Logo网址
    private int vipId;  // 课程VIP Id
    /**
     * The value 1 marks a free course, which skips the VIP and purchase branches both in the price
     * display and in enrollSignUp.
     */
    private int payStatus;  // 课程是否免费
    /**
     * Full image URL built from ApiUrls.IMG_URL and the course logo; the cover image and the share
     * thumbnail both load it.
     */
    private String posterUrl = "";  // 用于分享的课程logo地址


    // 系统字段
    private HttpRequest detailRequest, commentRequest, favoriteRequest, cancelCollectRequest, recommendRequest;
    /**
     * Replaced with a new adapter on every successful comment reply rather than updated in place.
     */
    private TeacherCommentAdapter commentAdapter; // 评论列表适配器
    /**
     * Read once in initViews in the orientation the activity starts in; initDatas and the portrait
     * branch of onConfigurationChanged size the video area from it.
     */
    private float screenWidth;  // 屏幕宽度
    private float screenHeight; // 屏幕高度
    /**
     * Tracks whether a stream was started; most callers toggle it with playing = !playing right
     * after stopPlayback, and onPlayEvent forces it to false when the stream ends.
     */
    private boolean playing;    // 是否正在播放直播
    private String shareCode;   // 分享邀请码
    /**
     * Numeric platform code sent in the share record: 2, 3 or 4 for the WEIXIN, WEIXIN_CIRCLE and
     * SINA results; any other platform leaves the previous value in place.
     */
    private int sharePlatform;  // 分享平台
    private ShareAction shareAction;
    private UMShareListener shareListener;

    /**
     * Adds window flags that turn the screen on and keep it on while this page is visible, then
     * returns the layout to inflate.
     */
    @Override
    public int setRootView()
    {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        return R.layout.activity_livedetail;
    }

    /**
     * Binds every view and creates the player; initDatas and the later handlers dereference these
     * fields, so this has to run before them.
     */
    @Override
    public void initViews()
    {
        backButton = (ImageView) findViewById(R.id.imgv_back_livedetail_acti);
        enrollButton = (TextView) findViewById(R.id.tv_gobaoming_live_acti);
        buyButton = (TextView) findViewById(R.id.tv_buy_live_acti);
        videoView = (TXCloudVideoView) findViewById(R.id.video_liveplay);
        loadingImage = (ImageView) findViewById(R.id.imgv_loading);
        playButton = (Button) findViewById(R.id.bt_play);
        orientationButton = (Button) findViewById(R.id.bt_oritation);
        videoContainer = (RelativeLayout) findViewById(R.id.rl);
        controlBar = (LinearLayout) findViewById(R.id.ll);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_livevideo);
        countdownView = (TimerTextView) findViewById(R.id.tv_timer_djs_live_acti);
        recommendList = (MeasureListView) findViewById(R.id.lv_course_tuijian_live_acti);
        commentList = (MeasureListView) findViewById(R.id.lv_pingjia_live_acti);
        commentTabView = (TextView) findViewById(R.id.tv_pingjia_live_acti);
        commentSection = (FrameLayout) findViewById(R.id.fl_pingjia_live_acti);
        scrollView = (ScrollView) findViewById(R.id.swipe_target);
        favoriteButton = (ImageView) findViewById(R.id.imgv_shoucang_live_acti);
        distanceTimeView = (TextView) findViewById(R.id.tv_julitime_live);
        commentButton = (TextView) findViewById(R.id.tv_pj_live_acti);

        coverImage = (ImageView) findViewById(R.id.imgv_live_detail);
        startTimeView = (TextView) findViewById(R.id.tv_zhidingtime_live);
        durationView = (TextView) findViewById(R.id.tv_shichang_live_detail_acti);
        titleView = (TextView) findViewById(R.id.tv_timu_live_detail_acti);
        priceView = (TextView) findViewById(R.id.tv_ispay_live_detail_acti);
        enrollCountView = (TextView) findViewById(R.id.tv_baoming_count_live_detail_acti);
        teacherImage = (ImageView) findViewById(R.id.imgv_teacher_live_detail_acti);
        teacherNameView = (TextView) findViewById(R.id.tv_teacher_name_live_detail_acti);
        userAvatar = (ImageView) findViewById(R.id.imgv_user_live_detail_acti);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.loadmore_comment_live_detail_acti);
        assessLayout = (LinearLayout) findViewById(R.id.ll_isPingjia_live_detail_acti);
        assessDivider = (View) findViewById(R.id.view_live_detail_acti);
        assessCountView = (TextView) findViewById(R.id.tv_pingjia_num_dianbo);
        controlLayout = (LinearLayout) findViewById(R.id.ll_livedetail_acti);

        courseTitleView = (TextView) findViewById(R.id.tv_biaoti_livedetail_acti);
        subjectView = (TextView) findViewById(R.id.tv_field_livedetail_acti);

        introWebView = (WebView) findViewById(R.id.wv_jianjie_live_detail_acti);
        teacherTitleView = (TextView) findViewById(R.id.tv_teacher_quanwei_live_detail_acti);
        shareButton = (ImageView) findViewById(R.id.imgv_share_live_acti);
        vipDivider = (View)findViewById(R.id.view_kthy_live);
        vipOpenView = (TextView) findViewById(R.id.tv_kaitong_vip_live_acti);
        oldPriceView = (TextView)findViewById(R.id.tv_old_price);
        // ORs the strike-through flag into the existing paint flags, so the original price always
        // shows crossed out without losing other paint settings.
        oldPriceView.getPaint().setFlags(oldPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Pixel size of the display at this moment; it is not re-read after a rotation.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // The null check keeps an existing player if this method runs again, so a second player
        // never replaces one that may be playing.
        if (player == null)
        {
            player = new TXLivePlayer(this);
        }

        // The comment list loads more through onLoadMore; refreshing is switched off so only the
        // load-more footer is used.
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setRefreshing(false);
        // Both lists sit inside the scroll view; taking away their focus keeps them from grabbing
        // focus when their rows change.
        commentList.setFocusable(false);
        recommendList.setFocusable(false);
    }

    @Override
    public void initDatas()
    {
        // Loads the logged-in user's avatar, sizes the video area, wires click listeners, reads
        // the course id and fires the detail, comment and recommendation requests.
        super.initDatas();

        if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid")))
        {
            // A stored img equal to the bare image base URL is treated as no picture, and the
            // bundled default head is shown instead of a request to that base URL.
            if (ApiUrls.IMG_URL.equals(prefs.getData("img")))
            {
                Glide.with(activity)
                        .load(R.drawable.head)
                        .into(userAvatar);
            }
            else
            {
                // Both caches are skipped, so an avatar changed elsewhere under the same URL is
                // fetched again instead of served stale.
                Glide.with(activity)
                        .load(prefs.getData("img"))
                        .placeholder(R.drawable.head)
                        .error(R.drawable.head)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideCircleTransform(activity))
                        .into(userAvatar);
            }
        }

        // Fixes the video area at 16:9 of the screen width: for a width of 1080 px the height is
        // 1080 * 9 / 16 = 607.5, cast to 607 px.
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        params.height = (int) (screenWidth * 9 / 16);
        videoContainer.setLayoutParams(params);
        playing = false;

        playButton.setOnClickListener(this);
        orientationButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        commentTabView.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        enrollButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        videoContainer.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        controlBar.setOnClickListener(this);
        controlLayout.setOnClickListener(this);
        vipOpenView.setOnClickListener(this);

        buyButton.setOnClickListener(this);

        // The first course id comes as an int named course_id inside the bundle extra "data"; with
        // no intent the method returns before any request is built, and with no bundle courseId
        // stays 0.
        intent = getIntent();
        if (intent == null) return;
        else
        {
            Bundle bundle = intent.getBundleExtra("data");
            if (bundle != null)
            {
                courseId = bundle.getInt("course_id");
            }
        }

        // params1 and params2 carry user_id only when a uid is stored, so a logged-out visitor
        // still gets the detail and comments.
        RequestParams2 params1 = new RequestParams2();
        RequestParams2 params2 = new RequestParams2();
        if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid")))
        {
            params1.addParam("user_id", prefs.getData("uid"));
            params2.addParam("user_id", prefs.getData("uid"));
        }

        params1.addParam("course_id", courseId);
        params2.addParam("course_id", courseId);
        // Comment paging starts at commentPage (1 here); onLoadMore and the reload paths later
        // change this value through replaceParam on the same request object.
        params2.addParam("start", commentPage);

        // The detail and comment requests are built once here and reused by onResume, onLoadMore
        // and resetState through replaceParam and doNet.
        detailRequest = new HttpRequest(true, ApiUrls.LIVE_COURSE_DETAIL, params1, new CourseDetailCallback());
        commentRequest = new HttpRequest(true, ApiUrls.COURSE_COMMENTS, params2, new CommentListCallback());

        // Unlike params1 and params2, user_id is added here even when no uid is stored.
        RequestParams2 params3 = new RequestParams2();
        params3.addParam("user_id", prefs.getData("uid"));
        recommendRequest = new HttpRequest(true, ApiUrls.RECOMMEND_COURSES, params3,
                new RecommendCallback());

        detailRequest.doNet();
        commentRequest.doNet();
        recommendRequest.doNet();

        // Only a stored vip value of exactly "1" turns trial mode off; a missing or other value
        // counts as trial.
        if (!"1".equals(prefs.getData("vip")))
        {
            trialMode = true;
        }
        else
        {
            trialMode = false;
        }
    }

    /**
     * Picks up a course change sent to this same activity: onNewIntent stores the new intent and
     * onResume compares its course id with the one being shown.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // 从当前Intent读取课程id，课程变化时重新加载
        intent = getIntent();
        // Unlike initDatas, this reads course_id as a string from the top-level extras, not as an
        // int from the "data" bundle.
        Bundle bundle = intent.getExtras();
        int gotCourseId = 0;
        if (bundle != null)
        {
            Iterator<String> iter = bundle.keySet().iterator();
            String key, val;
            while (iter.hasNext())
            {
                key = iter.next();
                // getString returns null for a key whose value is not a String, and parseInt then
                // throws; the empty catch leaves gotCourseId at 0. Example: an extra course_id of
                // "42" gives 42, while an int extra gives 0 and no reload.
                val = bundle.getString(key);
                if (key.equals("course_id"))
                {
                    try
                    {
                        gotCourseId = Integer.parseInt(val);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }

        // Reloads only when a nonzero id differs from the current one, so returning to the same
        // course keeps the page and any playback as they are.
        if (gotCourseId != courseId && gotCourseId != 0)
        {
            // 新的课程请求
            courseId = gotCourseId;
            // Resetting firstLoad, the page counters and playUrl makes the next comment reply
            // replace the list and keeps the old course's stream address from being played.
            firstLoad = true;
            commentPage = 1;
            lastPage = 1;
            playUrl = "";
            if (playing)
            {
                stopPlayback();
                playing = !playing;
            }
            // A course shown earlier may have hidden the countdown because its live had started;
            // the new course's detail reply decides again whether to hide it.
            countdownView.setVisibility(View.VISIBLE);
            distanceTimeView.setVisibility(View.VISIBLE);

            if (!"1".equals(prefs.getData("vip")))
            {
                trialMode = true;
            }
            else
            {
                trialMode = false;
            }

            // Only the parameters change; the callbacks, URLs and other parameters of the existing
            // requests stay as built in initDatas.
            commentRequest.replaceParam("course_id", courseId);
            commentRequest.replaceParam("start", commentPage);
            detailRequest.replaceParam("course_id", courseId);
            detailRequest.replaceParam("user_id", prefs.getData("uid"));

            detailRequest.doNet();
            commentRequest.doNet();
        }

        // ShareCodeLoader.getShareCode is asked to load a code when none is stored; setupShare
        // reads prefs again at tap time instead of relying on this field.
        shareCode = prefs.getData("shareCode");
        if (shareCode == null || "".equals(shareCode))
        {
            ShareCodeLoader.getShareCode();
        }
    }

    /**
     * Storing the new intent is what lets the following onResume see the new course id through
     * getIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    // 播放5分钟后提交课程、用户和讲师信息
    private void confirmExit()
    {
        // Posts course, user and teacher ids to the watch-record endpoint; every callback is
        // empty, so success and failure alike are ignored and nothing is retried.
        RequestParams2 params = new RequestParams2();
        params.addParam("course_id", courseId);
        params.addParam("user_id", prefs.getData("uid"));
        params.addParam("teacher_id", teacherId);

        HttpRequest request = new HttpRequest(true, ApiUrls.LIVE_WATCH_RECORD, params,
                new ResponseCallback<BaseResponse>()
                {
                    @Override
                    public void onError()
                    {

                    }

                    @Override
                    public void onSuccess(BaseResponse response)
                    {

                    }

                    @Override
                    public void onFinish()
                    {

                    }
                });

        request.doNet();
    }

    /**
     * Player-related start check before the page becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // 播放器相关
        if ((SXYApplication.getAndroidSDKVersion() < 19) && SXYApplication.isDebug)
        {
            // 系统低于4.4时提示用户
            Toast.makeText(activity, "您当前系统低于4.4，播放视频可能会存在问题，建议您升级系统", Toast.LENGTH_SHORT).show();
            // SXYApplication.isDebug is a process-wide flag, and clearing it makes the low-version
            // warning show at most once per process.
            SXYApplication.isDebug = false; // 全局只提示一次
        }
    }

    // 添加收藏
    private void addFavorite()
    {
        // Each tap builds a new request; user_id is added only when a uid is stored, although
        // onClick only calls this when one is.
        RequestParams2 params = new RequestParams2();

        if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid")))
        {
            params.addParam("user_id", prefs.getData("uid"));
        }

        params.addParam("course_id", courseId);
        favoriteRequest = new HttpRequest(true, ApiUrls.ADD_FAVORITE, params, new FavoriteCallback());
        favoriteRequest.doNet();
    }

    // 取消收藏
    private void removeFavorite()
    {
        // Same shape as addFavorite against the cancel endpoint; the button's selected state
        // changes only in CancelFavoriteCallback on success.
        RequestParams2 params = new RequestParams2();
        params.addParam("course_id", courseId);
        if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid")))
        {
            params.addParam("user_id", prefs.getData("uid"));
        }

        cancelCollectRequest = new HttpRequest(true, ApiUrls.CANCEL_FAVORITE, params, new CancelFavoriteCallback());
        cancelCollectRequest.doNet();
    }

    // 加载更多评论
    @Override
    public void onLoadMore()
    {
        // The page is advanced before the request, and CommentListCallback moves it back to
        // lastPage when the page is empty or the request fails.
        commentPage++;
        commentRequest.replaceParam("start", commentPage);
        commentRequest.doNet();
    }

    /**
     * Runs on the main thread, so it can touch views and the player directly; only actions 13, 14,
     * 15 and 24 have an effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BindingEvent event)
    {

        switch ((event.getAction()))
        {
            // Action 13 marks the live as started, hides the countdown and, for a viewer enrolled
            // online, restarts playback from playUrl.
            case 13:
                liveStarted = true;
                countdownView.setVisibility(View.GONE);
                distanceTimeView.setVisibility(View.GONE);

                if (enrolled && onlineEnroll)
                {
                    // Stopping first makes sure a running stream is not started a second time;
                    // playing is set to true again only if the new start succeeds.
                    if (playing)
                    {
                        stopPlayback();
                        playing = !playing;
                    }

                    if (startPlayback(playUrl))
                    {
                        playing = true;
                        coverImage.setVisibility(View.GONE);
                        playButton.setVisibility(View.GONE);
                    }
                }
                break;
            // Actions 14 and 15 record the enrollment and lock enrollButton; only 14 sets
            // onlineEnroll, which the play button needs.
            case 14:// 报名在线学习
                enrolled = true;
                onlineEnroll = true;
                enrollButton.setText("您已报名在线学习！");
                enrollButton.setBackgroundResource(R.drawable.bt_yuanjiao_hui_shape);
                enrollButton.setEnabled(false);
                enrollButton.setClickable(false);
                break;
            case 15:// 报名分院学习
                enrolled = true;
                onlineEnroll = false;
                enrollButton.setText("您已报名分院学习！");
                enrollButton.setBackgroundResource(R.drawable.bt_yuanjiao_hui_shape);
                enrollButton.setEnabled(false);
                enrollButton.setClickable(false);
                break;
            // Action 24 hides the VIP entry and forces trial mode on, whatever the stored vip flag
            // says.
            case 24:
                vipOpenView.setVisibility(View.GONE);
                vipDivider.setVisibility(View.GONE);
                trialMode = true;
                break;
            default:
                break;

        }
    }

    /**
     * Dispatches on view id; rows not listed fall through without effect.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Flips the requested orientation; a configuration that is neither portrait nor
            // landscape changes nothing.
            case R.id.bt_oritation:
                if (player == null) return;

                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            // The checks run in order: an ended live only shows a toast, an enrolled online viewer
            // toggles playback once the live has started, and every other case keeps the cover and
            // play button shown with a toast saying why.
            case R.id.bt_play:
                if (liveEnded)
                {
                    Toast.makeText(activity, "直播已结束", Toast.LENGTH_SHORT).show();
                    playButton.setVisibility(View.VISIBLE);
                    coverImage.setVisibility(View.VISIBLE);
                }
                else if (enrolled)
                {
                    if (onlineEnroll)
                    {
                        if (liveStarted)
                        {
                            playButton.setVisibility(View.GONE);
                            coverImage.setVisibility(View.GONE);
                            // A tap while playing stops the stream; otherwise playing flips only
                            // when startPlayback returns true, so a bad URL leaves it false.
                            if (playing)
                            {
                                stopPlayback();
                                playing = !playing;
                            }
                            else
                            {
                                if (startPlayback(playUrl)) playing = !playing;
                            }
                        }
                        else
                        {
                            Toast.makeText(activity, "直播未开始，请耐心等待", Toast.LENGTH_SHORT).show();
                            playButton.setVisibility(View.VISIBLE);
                            coverImage.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        Toast.makeText(activity, "您报名的是分院学习，无法观看在线直播", Toast.LENGTH_SHORT).show();
                        playButton.setVisibility(View.VISIBLE);
                        coverImage.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    playButton.setVisibility(View.VISIBLE);
                    coverImage.setVisibility(View.VISIBLE);
                    if (enrollClosed)
                    {
                        Toast.makeText(activity, "报名已截止，无法观看直播", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(activity, "报名即可观看直播", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // In landscape the back button first returns to portrait; only a tap in portrait
            // closes the page, and onBackPressed follows the same rule.
            case R.id.imgv_back_livedetail_acti:
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                else
                {
                    killSelf();
                }
                break;
            case R.id.tv_pingjia_live_acti:    // 切换至评论TAB的按钮
                // Scrolls the page so the top of the comment section reaches the top of the scroll
                // view.
                scrollView.smoothScrollTo(0, commentSection.getTop());
                break;
            case R.id.imgv_shoucang_live_acti:
                // The button's selected state mirrors whether the course is a favourite, as set by
                // the comment reply and the favourite callbacks, so it picks between removing and
                // adding.
                if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid")))
                {
                    if (favoriteButton.isSelected())
                    {
                        removeFavorite();
                    }
                    else
                    {
                        addFavorite();
                    }
                }
                else
                {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("isNormal", true);
                    startActivity(intent);
                }
                break;
            // The stored user, free flag, VIP flag and purchase state decide which screen opens.
            case R.id.tv_gobaoming_live_acti:// 立即报名按钮
                enrollSignUp();
                break;
            case R.id.tv_pj_live_acti:  // 点击评论的按钮
                if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid")))
                {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("courseId", courseId);
                    startActvity(CommentDianboActivity.class, bundle2);
                }
                else
                {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("isNormal", true);
                    startActivity(intent);
                }
                break;
            // A tap on the video area shows both control bars and hides them again after 5000 ms,
            // or hides them at once and cancels the pending hide if either is visible.
            case R.id.rl:
                if (controlBar.getVisibility() == View.GONE && controlLayout.getVisibility() == View.GONE)
                {
                    controlBar.setVisibility(View.VISIBLE);
                    controlLayout.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1, 5000);
                }
                else
                {
                    handler.removeMessages(1);
                    controlBar.setVisibility(View.GONE);
                    controlLayout.setVisibility(View.GONE);
                }
                break;
            // setupShare builds a fresh ShareAction on every tap before the board opens.
            case R.id.imgv_share_live_acti:
                setupShare();
                shareAction.open();
                break;
            // Taps on either control bar restart the five-second hide timer, so the controls stay
            // up while the user is using them.
            case R.id.ll:
            case R.id.ll_livedetail_acti:
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 5000);
                break;
            case R.id.tv_kaitong_vip_live_acti:
                // A logged-in user gets the kt_dianbo preference set to "no" before the VIP
                // purchase page opens; a logged-out user is sent to login.
                if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid")))
                {
                    prefs.saveData("kt_dianbo", "no");
                    startActivity(new Intent(activity, NewOnlineBuyActivity.class));
                }
                else
                {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("isNormal", true);
                    startActivity(intent);
                }
                break;
            case R.id.tv_buy_live_acti:
                // Only an exactly empty uid counts as logged out here, and login is then opened
                // with the isShipin extra instead of isNormal.
                if ("".equals(prefs.getData("uid")))
                {
                    final Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("isShipin", true);
                    startActivity(intent);
                }
                else
                {
                    startActvity(NewOnlineBuyActivity.class, null);
                }
                break;
        }
    }

    // 立即报名按钮点击后处理
    private void enrollSignUp()
    {
        // A logged-out user goes to login; otherwise free courses, VIP users who already bought
        // and non-VIP users go to SelectTingkeActivity, while VIP users who have not bought go to
        // a purchase screen.
        if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid")))
        {
            if (payStatus == 1) // 该课程为免费课程
            {
                // Free enrollment stores isGoBaoming as "false", dian_baoming as "yes" and the
                // course id in prefs, then opens SelectTingkeActivity.
                prefs.saveData("isGoBaoming", "false");
                prefs.saveData("dian_baoming", "yes");
                prefs.saveData("live_courseId", "" + courseId);
                // 免费直接报名
                startActivity(new Intent(activity, SelectTingkeActivity.class));
            }
            else
            {
                if ("1".equals(prefs.getData("vip")))
                {
                    // With alreadyBought equal to 2 the VIP user enrolls like a free course,
                    // without isGoBaoming being written.
                    if (alreadyBought == 2)
                    {
                        prefs.saveData("dian_baoming", "yes");
                        prefs.saveData("live_courseId", "" + courseId);
                        startActivity(new Intent(activity, SelectTingkeActivity.class));
                    }
                    else
                    {
                        // 去购买
                        if (price > 0)
                        {
                            // A positive price opens the single-course purchase with id, price,
                            // name, logo and vipId; a price of 0 or less opens the VIP purchase
                            // page instead.
                            Bundle bullet = new Bundle();
                            bullet.putInt("courseid", courseId);
                            bullet.putDouble("courseprice", price);
                            bullet.putString("coursename", courseName);
                            bullet.putString("courselogo", courseLogo);
                            bullet.putInt("vipId", vipId);
                            startActvity(BuyCourseActivity.class, bullet);
                        }
                        else
                        {
                            startActvity(NewOnlineBuyActivity.class, null);
                        }

                        // These prefs are written after the purchase screen is started, with
                        // fromBuy set to "true" in this branch only.
                        prefs.saveData("dian_baoming", "yes");
                        prefs.saveData("live_courseId", "" + courseId);
                        prefs.saveData("fromBuy", "true");
                    }
                }
                else
                {
                    // Users without a stored vip of "1" go straight to SelectTingkeActivity with
                    // the same prefs as the free case, except isGoBaoming.
                    prefs.saveData("dian_baoming", "yes");
                    prefs.saveData("live_courseId", "" + courseId);
                    startActivity(new Intent(activity, SelectTingkeActivity.class));
                }
            }

        }
        else
        {
            final Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("isNormal", true);
            startActivity(intent);
        }
    }

    //设置分享关联动作
    private void setupShare()
    {
        // Each call replaces shareListener and shareAction; the board offers WEIXIN, WEIXIN_CIRCLE
        // and SINA, and each choice starts its own ShareAction.
        shareListener = new ShareResultListener(this);
        shareAction = new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN
                        , SHARE_MEDIA.WEIXIN_CIRCLE
                        , SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener()
                {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media)
                    {
                        // 获取邀请码
                        shareCode = prefs.getData("shareCode");
                        // The SINA share is text only: the course title from courseTitleView, then
                        // SHARE_COURSE_URL, the course id and the invite code appended as
                        // invitCode.
                        if (share_media == SHARE_MEDIA.SINA)
                        {
                            new ShareAction(activity)
                                    .withText("我正在共享财税学习“"
                                            + courseTitleView.getText().toString().trim() + "”，你也来一起学习吧~~"
                                            + ApiUrls.SHARE_COURSE_URL + courseId
                                            + "?invitCode="
                                            + shareCode)
                                    .setPlatform(share_media)
                                    .setCallback(shareListener)
                                    .share();
                        }
                        else
                        {
                            // Other platforms get a web card whose thumbnail is the course poster,
                            // so the share starts only once Glide has delivered the bitmap in
                            // onResourceReady.
                            Glide.with(activity)
                                    .load(posterUrl)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>()
                                    {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
                                        {
                                            // Link format matches the SINA text: share URL, course
                                            // id and ?invitCode= with the stored code.
                                            UMWeb web = new UMWeb(ApiUrls.SHARE_COURSE_URL + courseId
                                                    + "?invitCode="
                                                    + shareCode);
                                            web.setTitle("共享财税-" + courseTitleView.getText().toString().trim());//标题
                                            web.setDescription("我正在共享财税学习“"
                                                    + courseTitleView.getText().toString().trim() + "”，你也来一起学习吧~~");//描述
                                            web.setThumb(new UMImage(activity, resource));
                                            new ShareAction(activity)
                                                    .withMedia(web)
                                                    .setPlatform(share_media)
                                                    .setCallback(shareListener)
                                                    .share();
                                        }
                                    });
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to UMShareAPI so the Umeng share flow can complete after returning
        // from the other app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private int getStatusBarHeight()
    {
        // Looks up the system dimension status_bar_height and returns its pixel size, or 0 when
        // the platform defines no such resource.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // 横竖屏切换时调整视频区域
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Closes any open share board before resizing, then makes the video full screen in
        // landscape or restores the portrait sizes.
        super.onConfigurationChanged(newConfig);
        if (shareAction != null)
        {
            shareAction.close();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // FLAG_FULLSCREEN hides the status bar, so in landscape the video has the whole
            // window.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   // 全屏显示
            // In landscape the video area fills videoLayout, which again fills the window.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoContainer.setLayoutParams(params);
            ViewGroup.LayoutParams params1 = videoLayout.getLayoutParams();
            params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params1.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(params1);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // The portrait sizes come from the screen size read in initViews; if that was read in
            // landscape, these values are the landscape ones.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 清除全屏，采用系统状态栏显示
            ViewGroup.LayoutParams params1 = videoLayout.getLayoutParams();
            ViewGroup.LayoutParams params2 = videoContainer.getLayoutParams();

            params1.width = (int) screenWidth;
            // The outer layout is the screen height less the status bar: for 1920 px and a 72 px
            // status bar it is 1848 px.
            params1.height = (int) screenHeight - getStatusBarHeight();
            params2.width = (int) screenWidth;
            // Dividing first keeps the 16:9 area of initDatas: 1080 / 16 = 67.5, times 9 = 607.5,
            // cast to 607 px.
            params2.height = (int) (screenWidth / 16 * 9);

            videoLayout.setLayoutParams(params1);
            videoContainer.setLayoutParams(params2);
        }
    }

    /**
     * Coming back from the background stops any stream, resumes the video view paused in onStop,
     * stops the countdown and reloads detail and comments; the detail reply then restarts playback
     * if the live is running and the user is enrolled online.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();

        // 播放器的控制
        if (playing)    // 停止播放
        {
            stopPlayback();
            playing = !playing;
        }

        // pausedByStop pairs this resume with the onPause call in onStop, so the view is resumed
        // only after it was actually paused there.
        if (pausedByStop)
        {
            // 恢复在onStop中暂停的视频控件
            videoView.onResume();
            pausedByStop = false;
        }

        // The countdown is stopped here because the reloaded detail reply sets new times and
        // starts it again.
        if (countdownView.isRun())
        {
            countdownView.stopRun();
        }

        resetState();

        // The avatar is reloaded because the user may have logged in or changed it while away;
        // unlike initDatas, this does not check for a stored uid first.
        if (ApiUrls.IMG_URL.equals(prefs.getData("img")))
        {
            Glide.with(activity)
                    .load(R.drawable.head)
                    .into(userAvatar);
        }
        else
        {
            Glide.with(activity)
                    .load(prefs.getData("img"))
                    .placeholder(R.drawable.head)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new GlideCircleTransform(activity))
                    .into(userAvatar);
        }
    }


    // 重置状态并重新加载详情和评论
    private void resetState()
    {
        // Clears the stream address, marks the comment list for replacement and restarts paging at
        // page 1 for the same courseId, then refreshes user_id and reruns both requests.
        playUrl = "";
        firstLoad = true;
        commentPage = 1;
        if (!"1".equals(prefs.getData("vip")))
        {
            trialMode = true;
        }
        else
        {
            trialMode = false;
        }

        // user_id is replaced on both requests so a login or logout made on another screen is
        // reflected in the new replies.
        commentRequest.replaceParam("start", commentPage);
        commentRequest.replaceParam("user_id", prefs.getData("uid"));
        detailRequest.replaceParam("user_id", prefs.getData("uid"));

        commentRequest.doNet();
        detailRequest.doNet();
    }

    /**
     * For playType 2, 3 or 4 the player is only paused; any other type is stopped outright on API
     * level 23 and above.
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        if ((playType == 2 || playType == 3 || playType == 4))
        {
            if (player != null)
            {
                player.pause();
            }
        }
        else
        {
            if (android.os.Build.VERSION.SDK_INT >= 23)
            {
                stopPlayback();
            }
        }

        // 进入后台时暂停视频控件
        if (videoView != null)
        {
            // The flag tells onRestart to call videoView.onResume later; the player is paused here
            // as well.
            pausedByStop = true;
            videoView.onPause();
            player.pause();
        }

        // 取消延时的提交请求
        handler.removeMessages(2);
    }

    // 开始播放直播
    private boolean startPlayback(String url)
    {
        // The first start schedules hiding of the controls after five seconds; later starts do
        // not.
        if (firstPlay)
        {
            // 首次播放5秒后隐藏控制栏
            handler.sendEmptyMessageDelayed(1, 5000);
            firstPlay = false;
        }

        // Any earlier watch-record message is removed first, so at most one is pending and its
        // five minutes count from this start.
        handler.removeMessages(2);

        // checkPlayUrl also sets playType from the URL; on failure the cover and play button stay
        // visible and the caller keeps playing false.
        if (!checkPlayUrl(url))
        {
            playButton.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.VISIBLE);
            return false;
        }

        // The view, listener and render settings are applied on every start, because stopPlayback
        // detaches the listener.
        player.setPlayerView(videoView);
        player.setPlayListener(this);
        player.enableHardwareDecode(false);   // 关闭硬解码
        player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        // Only a result of 0 counts as started; -2 adds its own toast, and any nonzero result
        // restores the cover and play button and returns false.
        int result = player.startPlay(url, playType);
        if (result == -2)
        {
            Toast.makeText(this, "直播地址有误，请观看其他直播", Toast.LENGTH_SHORT).show();
        }

        if (result != 0)
        {
            playButton.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.VISIBLE);
            return false;
        }

        // The loading animation stays up until onPlayEvent receives the play-begin event.
        showLoading();
        // 300000 ms is five minutes; the message is sent only in trial mode.
        if (trialMode)
        {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessageDelayed(msg, 300000);
        }
        return true;
    }

    // 停止播放
    private void stopPlayback()
    {
        // Resets everything startPlayback set: the pending watch record, the cover, the play
        // button and the loading animation.
        handler.removeMessages(2);
        playButton.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.VISIBLE);
        hideLoading();
        if (player != null)
        {
            // The listener is detached before stopping, so stop events from this stream do not
            // reach onPlayEvent.
            player.setPlayListener(null);
            player.stopPlay(true);
        }
    }

    private boolean checkPlayUrl(final String playUrl)
    {
        if (TextUtils.isEmpty(playUrl) || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://")))
        {
            Toast.makeText(this, "直播地址有误，请观看其他直播", Toast.LENGTH_SHORT).show();
            return false;
        }

        // RTMP is chosen from the scheme alone; an http or https URL is accepted only if it
        // contains .flv anywhere, so an HLS playlist URL is rejected and no playType is set.
        if (playUrl.startsWith("rtmp://"))
        {
            playType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
        }
        else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://")) && playUrl.contains(".flv"))
        {
            playType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
        }
        else
        {
            Toast.makeText(this, "直播地址有误，请观看其他直播", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onPlayEvent(int event, Bundle param)
    {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN)
        {
            hideLoading();
        }
        else if (event == TXLiveConstants.PLAY_EVT_PLAY_END || event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT)
        {
            stopPlayback();
            playing = false;
        }
        else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING)
        {
            showLoading();
        }

        // The toast is shown in addition to the branch above, so a negative code that is also one
        // of the events above gets both effects.
        if (event < 0)
        {
            Toast.makeText(this, "直播已结束，请观看其他直播", Toast.LENGTH_SHORT).show();
        }
        else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN)
        {
            hideLoading();
        }
    }

    /**
     * Network statistics from the player are ignored.
     */
    @Override
    public void onNetStatus(Bundle status)
    {

    }

    private void showLoading()
    {
        // The image's drawable must be an AnimationDrawable, or the cast throws; the null check
        // only covers a missing view.
        if (loadingImage != null)
        {
            loadingImage.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.start();
        }
    }

    private void hideLoading()
    {
        // Mirrors showLoading: it hides the view and stops the same frame animation.
        if (loadingImage != null)
        {
            loadingImage.setVisibility(View.GONE);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.stop();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Stops the stream and frees the video view, stops the countdown so it does not keep
        // running after the page is gone, and releases the UMShareAPI instance for this activity.
        super.onDestroy();

        if (player != null)
        {
            player.stopPlay(true);
        }

        if (videoView != null)
        {
            videoView.onDestroy();
        }

        if (countdownView.isRun())
        {
            countdownView.stopRun();
        }

        UMShareAPI.get(this).release();
    }

    @Override
    public void onBackPressed()
    {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            killSelf();
        }
    }

    /**
     * Receives share results from Umeng: a finished share is reported to the server, a failure
     * shows a per-platform toast, and a cancel or start does nothing.
     */
    private class ShareResultListener implements UMShareListener
    {
        private WeakReference<LiveCourseDetailActivity> activityRef;

        public ShareResultListener(LiveCourseDetailActivity activity)
        {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResult(SHARE_MEDIA platform)
        {
            if (platform == SHARE_MEDIA.WEIXIN)
            {
                sharePlatform = 2;
            }
            else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE)
            {
                sharePlatform = 3;
            }
            else if (platform == SHARE_MEDIA.SINA)
            {
                sharePlatform = 4;
            }

            // 分享完成了准备提交
            RequestParams2 params = new RequestParams2();
            params.addParam("imei", DeviceInfo.getIMEI());
            params.addParam("type", 1);
            params.addParam("directId", courseId);
            params.addParam("link", ApiUrls.SHARE_COURSE_URL + courseId);
            params.addParam("platform", sharePlatform);
            params.addParam("verson", DeviceInfo.getVersion());

            HttpRequest request = new HttpRequest(true, ApiUrls.SHARE_RECORD, params,
                    new ResponseCallback<BaseResponse>()
                    {
                        @Override
                        public void onError()
                        {

                        }

                        @Override
                        public void onSuccess(BaseResponse response)
                        {

                        }

                        @Override
                        public void onFinish()
                        {

                        }
                    });
            request.doNet();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t)
        {
            // The toast uses the activity held in the weak reference; only the three offered
            // platforms produce a message.
            if (platform == SHARE_MEDIA.WEIXIN)
            {
                Toast.makeText(activityRef.get(), "微信好友分享失败", Toast.LENGTH_SHORT).show();
            }
            else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE)
            {
                Toast.makeText(activityRef.get(), "微信朋友圈分享失败", Toast.LENGTH_SHORT).show();
            }
            else if (platform == SHARE_MEDIA.SINA)
            {
                Toast.makeText(activityRef.get(), "新浪微博分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform)
        {
            // Every branch is empty, so a cancelled share neither records nor shows anything.
            if (platform == SHARE_MEDIA.WEIXIN)
            {

            }
            else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE)
            {

            }
            else if (platform == SHARE_MEDIA.SINA)
            {

            }
        }

        @Override
        public void onStart(SHARE_MEDIA platform)
        {

        }
    }

    class RecommendCallback extends ResponseCallback<CourseListResponse3>
    {

        /**
         * On a reply with result "true" the recommended page is shown, creating the adapter on the
         * first reply and passing new data to it after that.
         */
        @Override
        public void onSuccess(final CourseListResponse3 response)
        {
            if ("true".equals(response.getResult()))
            {
                if (recommendAdapter == null)
                {
                    recommendAdapter = new CourseTrialAdapter(activity, response.getData().getPage());
                    recommendList.setAdapter(recommendAdapter);
                }
                else
                {
                    recommendAdapter.setData(response.getData().getPage());
                }

                // The click listener is set again on every reply and keeps that reply, so a row's
                // position is looked up in the same list the adapter was given.
                recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Before opening DianboCourseDetailActivity with the row's id,
                        // course_wangqi is stored as "no" and is_free_course as "yes" when the
                        // row's isPay is 1, else "no".
                        prefs.saveData("course_wangqi", "no");

                        Bundle bundle = new Bundle();
                        bundle.putInt("course_id", response.getData().getPage().get(position).getId());
                        if (1 == response.getData().getPage().get(position).getIsPay())
                        {
                            prefs.saveData("is_free_course", "yes");
                        }
                        else
                        {
                            prefs.saveData("is_free_course", "no");
                        }
                        startActvity(DianboCourseDetailActivity.class, bundle);
                    }
                });
            }
        }

        @Override
        public void onError()
        {

        }

        @Override
        public void onFinish()
        {

        }
    }

    // 直播详情信息
    class CourseDetailCallback extends ResponseCallback<CourseDetailResponse2>
    {

        /**
         * Reads only the first entry of the reply's page; a result other than "true" or an empty
         * page changes nothing, so the previous course's values stay on screen.
         */
        @Override
        public void onSuccess(CourseDetailResponse2 response)
        {
            if ("true".equals(response.getResult()))
            {
                if (response.getData().getPage().size() == 0) return;
                else
                {
                    // With no video object the previous playUrl is kept; after onResume or
                    // resetState that is "", which checkPlayUrl rejects.
                    if (response.getData().getPage().get(0).getEduCourseVideo() != null)
                    {
                        playUrl = response.getData().getPage().get(0).getEduCourseVideo().getCourseUrl();
                    }

                    teacherId = response.getData().getPage().get(0).getEduTeacher().getId();
                    posterUrl = ApiUrls.IMG_URL.trim() + response.getData().getPage().get(0).getLogo().trim();
                    Glide.with(activity)
                            .load(posterUrl)
                            .placeholder(R.drawable.img_logo)
                            .error(R.drawable.load_failed)
                            .into(coverImage);

                    // The raw live start time is shown with a suffix meaning it starts then.
                    startTimeView.setText(response.getData().getPage().get(0).getLiveBeginTime().toString().trim() + "开播");
                    enrollCountView.setText(CountFormatter.wanjiLive(response.getData().getPage().get(0).getLookCount()));

                    // price is the current price and price2 the source price; only price2 is used
                    // to decide on the crossed-out old price.
                    price = response.getData().getPage().get(0).getCurrentPrice();
                    double price2 = response.getData().getPage().get(0).getSourcePrice();
                    courseName = response.getData().getPage().get(0).getName();
                    courseLogo = response.getData().getPage().get(0).getLogo();
                    vipId = response.getData().getPage().get(0).getVipId();
                    alreadyBought = response.getData().getPage().get(0).getAlreadyBuy();
                    payStatus = response.getData().getPage().get(0).getIsPay();

                    // A free course hides the VIP entry and shows a crossed-out old price only
                    // when the source price is higher than the current one.
                    if (1 == payStatus) //课程免费
                    {
                        priceView.setText("免费");
                        priceView.setTextColor(getResources().getColor(R.color.org));
                        vipOpenView.setVisibility(View.GONE);
                        vipDivider.setVisibility(View.GONE);

                        if (price2 > price)
                        {
                            oldPriceView.setText("¥" + String.format("%.2f", price2)); // 划去价格
                            oldPriceView.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            oldPriceView.setVisibility(View.GONE);
                        }
                    }
                    else //课程收费
                    {
                        // A positive price shows as bought when alreadyBought is 2, or as the
                        // price with two decimals otherwise.
                        if (price > 0) //已设价格
                        {
                            if (alreadyBought == 2) //已购买
                            {
                                priceView.setText("已购");
                            }
                            else
                            {
                                priceView.setText("¥" + String.format("%.2f", price));
                                // The old price shows for any nonzero source price that differs
                                // from the current one. Example: 99.00 now and 199.00 before shows
                                // both, while 99.00 and 99.00 hides the old one.
                                if (price2 != 0 && price2 != price)
                                {
                                    oldPriceView.setText("¥" + String.format("%.2f", price2)); // 划去价格
                                    oldPriceView.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    oldPriceView.setVisibility(View.GONE);
                                }
                            }
                            priceView.setTextColor(getResources().getColor(R.color.org));
                        }
                        else //未设价格
                        {
                            // A price of 0 or less marks the course as VIP-only in green, with the
                            // same old-price rule as the free case.
                            priceView.setText("VIP专属");
                            priceView.setTextColor(getResources().getColor(R.color.green));
                            if (price2 > price)
                            {
                                oldPriceView.setText("¥" + String.format("%.2f", price2)); // 划去价格
                                oldPriceView.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                oldPriceView.setVisibility(View.GONE);
                            }
                        }

                        //开通VIP入口
                        if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid")))
                        {
                            // A logged-in user without a stored vip of "1" gets the VIP entry
                            // hidden; a logged-in VIP user and a logged-out visitor see it.
                            if (!"1".equals(prefs.getData("vip")))
                            {
                                vipOpenView.setVisibility(View.GONE);
                                vipDivider.setVisibility(View.GONE);
                            }
                            else
                            {
                                vipOpenView.setVisibility(View.VISIBLE);
                                vipDivider.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            vipOpenView.setVisibility(View.VISIBLE);
                            vipDivider.setVisibility(View.VISIBLE);
                        }
                    }

                    // The subject row is shown only for a non-empty subject name.
                    if (response.getData().getPage().get(0).getSysSubject().getSubjectName().length() > 0)
                    {
                        subjectView.setVisibility(View.VISIBLE);
                        subjectView.setText(response.getData().getPage().get(0).getSysSubject().getSubjectName());
                    }
                    else
                    {
                        subjectView.setVisibility(View.GONE);
                    }

                    // 课程信息
                    courseTitleView.setText(response.getData().getPage().get(0).getName());
                    titleView.setText(response.getData().getPage().get(0).getName().trim());

                    // The course title field holds HTML; it is loaded as text/html in UTF-8 with
                    // no base URL.
                    String jianJieStr = response.getData().getPage().get(0).getTitle();
                    introWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                    introWebView.setHorizontalScrollBarEnabled(false);
                    introWebView.setVerticalScrollBarEnabled(false);
                    introWebView.loadDataWithBaseURL(null, jianJieStr, "text/html", "utf-8", null);

                    teacherNameView.setText("" + response.getData().getPage().get(0).getEduTeacher().getTeacherName());
                    // An isStar value of 1 selects the senior-mentor title; any other value
                    // selects the regular-lecturer title.
                    if (1 == response.getData().getPage().get(0).getEduTeacher().getIsStar())
                    {
                        teacherTitleView.setText(" / 权威导师");
                    }
                    else
                    {
                        teacherTitleView.setText(" / 优秀讲师");
                    }

                    String pitUrl = ApiUrls.IMG_URL.trim()
                            + response.getData().getPage().get(0).getEduTeacher().getPicPath().trim();
                    Glide.with(activity)
                            .load(pitUrl)
                            .placeholder(R.drawable.teacher_zhan)
                            .transform(new GlideCircleTransform(activity))
                            .into(teacherImage);

                    // timeType 1 labels the number as minutes and 2 as hours; any other value
                    // labels it as days.
                    if (1 == response.getData().getPage().get(0).getTimeType())
                    {
                        durationView.setText("预计时长：" + response.getData().getPage().get(0).getLessionnum() + "分钟");
                    }
                    else if (2 == response.getData().getPage().get(0).getTimeType())
                    {
                        durationView.setText("预计时长：" + response.getData().getPage().get(0).getLessionnum() + "小时");
                    }
                    else
                    {
                        durationView.setText("预计时长：" + response.getData().getPage().get(0).getLessionnum() + "天");
                    }

                    // All three times are read from the reply, so the countdown and the started or
                    // ended decisions follow the server's clock, not the device clock.
                    beginTime = TimeUtils.getTimeZhiDing(response.getData().getPage().get(0).getLiveBeginTime());
                    endTime = TimeUtils.getTimeZhiDing(response.getData().getPage().get(0).getLiveEndTime());
                    long currentTime = TimeUtils.getTimeZhiDing(response.getData().getPage().get(0).getCurrentTime());
                    long millis1 = beginTime - currentTime;

                    // The live counts as not ended while the server time is before the end time.
                    // Example: end at 11:00 and server time 10:15 keep it running; server time
                    // 11:00 marks it ended.
                    if (endTime - currentTime > 0) // 直播未结束
                    {
                        liveEnded = false;
                        if ("true".equals(response.getData().getPage().get(0).getIsEnroll()))
                        {
                            enrolled = true;
                            enrollButton.setBackgroundResource(R.drawable.bt_yuanjiao_hui_shape);
                            enrollButton.setEnabled(false);
                            enrollButton.setClickable(false);
                            // A liveRegType of "0" means online enrollment, which is required to
                            // watch; any other value means enrollment at a branch.
                            if ("0".equals(response.getData().getPage().get(0).getLiveRegType()))
                            {
                                enrollButton.setText("您已报名在线学习！");
                                onlineEnroll = true;
                            }
                            else
                            {
                                enrollButton.setText("您已报名分院学习！");
                                onlineEnroll = false;
                            }

                            buyButton.setVisibility(View.GONE);
                        }
                        else
                        {
                            enrolled = false;
                            // An unenrolled user sees enrollment closed when isEnd is "true";
                            // otherwise the enroll and buy buttons are enabled.
                            if ("true".equals(response.getData().getPage().get(0).getIsEnd()))
                            {
                                enrollClosed = true;
                                enrollButton.setText("报名已结束！");
                                enrollButton.setBackgroundResource(R.drawable.bt_yuanjiao_hui_shape);
                                enrollButton.setEnabled(false);
                                enrollButton.setClickable(false);
                                buyButton.setVisibility(View.GONE);
                            }
                            else
                            {
                                enrollClosed = false;
                                enrollButton.setText("立即报名");
                                enrollButton.setBackgroundResource(R.drawable.bt_yuanjiao_shape);
                                enrollButton.setEnabled(true);
                                enrollButton.setClickable(true);
                                buyButton.setVisibility(View.VISIBLE);
                            }
                        }

                        // millis1 is the time left until the start: with a start at 10:00 and
                        // server time 9:30 it is 1,800,000 ms, so the countdown runs; a negative
                        // value means the live is already on.
                        if (millis1 >= 0)// 直播未开始，显示倒计时
                        {
                            liveStarted = false;
                            String rs = TimeUtils.formatDuring(millis1);
                            // The formatted duration must split on spaces into at least seven
                            // tokens with numbers at positions 0, 2, 4 and 6; those four numbers
                            // become the countdown fields.
                            String[] timestrings = rs.split(" ");
                            long[] times = new long[4];
                            times[0] = Long.parseLong(timestrings[0]);
                            times[1] = Long.parseLong(timestrings[2]);
                            times[2] = Long.parseLong(timestrings[4]);
                            times[3] = Long.parseLong(timestrings[6]);

                            countdownView.setTimes(times);
                            if (countdownView != null)
                            {
                                countdownView.beginRun();
                            }
                        }
                        else // 直播已经开始，隐藏倒计时和提示
                        {
                            liveStarted = true;
                            countdownView.setVisibility(View.GONE);
                            distanceTimeView.setVisibility(View.GONE);

                            // Playback starts by itself only for an online enrollment; a branch
                            // enrollment or no enrollment leaves the cover in place.
                            if (enrolled && onlineEnroll)
                            {
                                if (playing)    // 先停止一遍播放，确保状态一致
                                {
                                    stopPlayback();
                                    playing = !playing;
                                }
                                if (startPlayback(playUrl))
                                {
                                    playing = true;
                                    coverImage.setVisibility(View.GONE);
                                    playButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    else
                    {
                        // The ended state disables enrollButton and hides the countdown; buyButton
                        // is left as it was.
                        liveEnded = true;
                        enrollButton.setText("直播已结束！");
                        enrollButton.setBackgroundResource(R.drawable.bt_yuanjiao_hui_shape);
                        enrollButton.setEnabled(false);
                        enrollButton.setClickable(false);

                        countdownView.setVisibility(View.GONE);
                        distanceTimeView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onError()
        {

        }

        @Override
        public void onFinish()
        {

        }
    }

    // 用户评价
    class CommentListCallback extends ResponseCallback<CommentListEntity>
    {

        /**
         * A logged-in user with a token reported invalid or expired gets the login dialog and no
         * list update; a "true" result updates counts, the assess entry, the favourite state and
         * the list.
         */
        @Override
        public void onSuccess(CommentListEntity response)
        {
            if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))
                    && "token无效或已过期".equals(response.getMessage()))
            {
                LoginDialog.popDialog(activity);
                return;
            }

            if ("true".equals(response.getResult()))
            {
                assessCountView.setText("学员评价 " + response.getAssessSum());
                commentTabView.setText("学员评价 " + response.getAssessSum());
                // The assess entry is shown only when isNotAssess is exactly "false".
                if ("false".equals(response.getIsNotAssess()))
                {
                    assessLayout.setVisibility(View.VISIBLE);
                    assessDivider.setVisibility(View.VISIBLE);
                }
                else
                {
                    assessLayout.setVisibility(View.GONE);
                    assessDivider.setVisibility(View.GONE);
                }

                // Any isNotFavorites value other than "false" marks the course as a favourite, and
                // onClick uses this state to choose between add and remove.
                if ("false".equals(response.getIsNotFavorites()))
                {
                    favoriteButton.setSelected(false);
                }
                else
                {
                    favoriteButton.setSelected(true);
                }

                // firstLoad is consumed by the first successful reply after a reset, so only that
                // reply clears the old rows.
                if (firstLoad)
                {
                    comments.clear();
                    firstLoad = false;
                }

                // An empty page rolls commentPage back to lastPage; a non-empty page becomes the
                // new lastPage before its rows are appended.
                if (response.getData().getPage().size() == 0)
                {
                    commentPage = lastPage;
                }
                else
                {
                    lastPage = commentPage;
                }

                for (int i = 0; i < response.getData().getPage().size(); i++)
                {
                    comments.add(response.getData().getPage().get(i));
                }

                // A new adapter on the whole list is set each time, which redraws all rows
                // accumulated so far.
                commentAdapter = new TeacherCommentAdapter(activity, comments);
                commentList.setAdapter(commentAdapter);
            }

        }

        @Override
        public void onError()
        {
            // A failed request undoes the page increment from onLoadMore, so the next load-more
            // asks for the same page again.
            commentPage = lastPage;
        }

        @Override
        public void onFinish()
        {
            // Runs after success and error alike, so the load-more footer never stays spinning.
            swipeLayout.setLoadingMore(false);
        }
    }

    // 添加到我的收藏
    class FavoriteCallback extends ResponseCallback<BaseResponse>
    {

        /**
         * A token reported invalid or expired opens the login dialog; a "true" result marks the
         * button selected and shows a success toast.
         */
        @Override
        public void onSuccess(BaseResponse response)
        {
            if ("token无效或已过期".equals(response.getMessage()))
            {
                LoginDialog.popDialog(activity);
                return;
            }

            if ("true".equals(response.getResult()))
            {
                favoriteButton.setSelected(true);
                Toast.makeText(activity, "收藏成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError()
        {

        }

        @Override
        public void onFinish()
        {

        }
    }

    // 取消收藏
    class CancelFavoriteCallback extends ResponseCallback<BaseResponse>
    {

        /**
         * Same checks as FavoriteCallback; a "true" result clears the selected state so the next
         * tap adds the course again.
         */
        @Override
        public void onSuccess(BaseResponse response)
        {
            if ("token无效或已过期".equals(response.getMessage()))
            {
                LoginDialog.popDialog(activity);
                return;
            }

            if ("true".equals(response.getResult()))
            {
                favoriteButton.setSelected(false);
                Toast.makeText(activity, "取消收藏成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError()
        {

        }

        @Override
        public void onFinish()
        {

        }
    }
}
