/*
 * Drives a course detail screen that plays on-demand chapter videos with TXLivePlayer and gates
 * playback by login, purchase and a per-chapter trial length. It also loads course info, the
 * chapter catalog, recommendations and paged comments through reused HttpRequest objects.
 * initDatas builds the requests and sends the catalog, recommendation and comment calls, while
 * onResume sends the course info call; switchCourse resends all four after swapping parameters
 * when a recommended course is picked. Fields such as isFreeAccess, trialSeconds, currentIndex,
 * currentUrl and catalogList are written by several callbacks and read by the buttons, the seek
 * bar and onPlayEvent, so the order in which responses land decides the gating state. Handler
 * message 1 hides the player bars after a delay, and message 2 is a one-second countdown ending in
 * a watch report.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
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
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.download.DownLoadManager;
import com.example.zyh.sxymiaocai.download.DownloadEvent;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.ui.adapter.TeacherCommentAdapter;
import com.example.zyh.sxymiaocai.ui.adapter.CourseCatalogAdapter;
import com.example.zyh.sxymiaocai.ui.adapter.CourseTrialAdapter2;
import com.example.zyh.sxymiaocai.ui.adapter.DownloadCatalogAdapter2;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.dialog.VipBuyDianboEnabledDialog;
import com.example.zyh.sxymiaocai.ui.entity.CatalogEntity;
import com.example.zyh.sxymiaocai.ui.entity.CommentListEntity;
import com.example.zyh.sxymiaocai.ui.entity.DianboCourseTuijianEntity;
import com.example.zyh.sxymiaocai.ui.entity.XiaoxiEntity;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.TeacherCourseEntity;
import com.example.zyh.sxymiaocai.ui.receiver.NetStateReceiver;
import com.example.zyh.sxymiaocai.ui.views.MeasureListView;
import com.example.zyh.sxymiaocai.utils.CountFormatter;
import com.example.zyh.sxymiaocai.utils.DeviceInfo;
import com.example.zyh.sxymiaocai.utils.ShareCodeLoader;
import com.example.zyh.sxymiaocai.utils.DateUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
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
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for every view wired with this, as the load-more listener of the
 * comment swipe layout and as the TXLivePlayer play listener; startPlay registers it with the
 * player and stopPlayer detaches it again, so no play events arrive after a stop.
 */
public class DianboCourseDetailActivity extends SXYBaseActivity implements View.OnClickListener, OnLoadMoreListener, ITXLivePlayListener {

    private TXLivePlayer player = null;
    /**
     * Stream type for player.startPlay. parseVideoUrl sets it from the URL before each start, and
     * onStop and onResume read it to choose pause and resume over a full stop and restart; it
     * starts as the MP4 type so those checks work before any video has played.
     */
    private int playType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
    private RelativeLayout playerContainer, playerLayout;
    private LinearLayout detailLayout, ratingLayout, chapterBar, bottomLayout, controlLayout;
    private View ratingDivider, vipPromptView;
    private Button playButton, orientationButton;
    /**
     * URL of the chapter to play. An empty value means no chapter has been chosen yet, which makes
     * CatalogCallback fall back to the first chapter; switchCourse clears it for that reason.
     */
    private String currentUrl = "";
    private Dialog buyDialog;
    private TXLivePlayConfig playConfig;
    private NetStateReceiver netReceiver;
    private TXCloudVideoView cloudVideoView;
    private ImageView imgvLoadingDianbo;
    /**
     * Wall-clock time of the last applied progress event or seek-bar release; onPlayEvent drops
     * progress events that arrive within 500 ms of it.
     */
    private long lastProgressTime = 0;
    private PopupWindow coursePopup;
    private DownLoadManager downloadManager = new DownLoadManager();
    private ImageView imgvHeadUser, downloadButton, favoriteButton, imgvCover, backButton, imgvShare;
    private TextView tvCoursePrice, tvCurrentPrice, buyCourseButton, buyVipButton, downloadBadge, tvCurrentTime, tvDuration, tvCommentContent, tvCourseTitle, tvCommentEntry, tvPopupCourseName, tvFreeLabel, tvWatchCount, tvSubject, tvCommentCount, tvChapterTitle, tvRating, tvBuyVip;
    private SeekBar playSeekBar;

    /**
     * Screen size in pixels taken once in initViews, in the orientation current at that time; it
     * sizes both popups and the portrait player layout.
     */
    private float screenHeight, screenWidth;
    /**
     * topOffset is the top of detailLayout, recorded on window focus; onClick adds the status bar
     * height to it to get popupTopOffset, which is subtracted from screenHeight to size the
     * popups. courseId is the course shown and changes on a recommendation click.
     */
    private int popupTopOffset, topOffset, courseId;
    /**
     * isPaused marks a started stream that is paused. pendingSeek asks the next accepted progress
     * event to seek to startPosition once and then clear itself, so a chapter resumed from history
     * jumps to its saved time only after the stream reports progress.
     */
    private boolean isPaused = false, pendingSeek;
    private int playProgressSec; //已经播放进度的秒数
    /**
     * True after startPlay returned true for the current chapter, until resetPlayer, a
     * recommendation click or the end of the last chapter clears it; a paused stream still counts
     * as playing.
     */
    private boolean isPlaying;

    private CourseCatalogAdapter catalogAdapter;
    // 下载窗口适配器
    private DownloadCatalogAdapter2 downloadAdapter;
    private CourseTrialAdapter2 recommendAdapter;
    private TeacherCommentAdapter commentAdapter;

    private ScrollView scrollView;
    private MeasureListView catalogListView, recommendListView, commentListView;
    private FrameLayout commentContainer;
    private SwipeToLoadLayout swipeLayout;

    /**
     * Comments of every page loaded so far; each CommentCallback success appends to it, and
     * needReloadList makes the next success clear it first.
     */
    private List<CommentListEntity.CommentListData.CommentItem> commentList = new ArrayList<>();
    /**
     * pageIndex is the comment page requested next and lastPageIndex the last page that returned
     * items. An empty or failed page sets pageIndex back, so after page 3 comes back empty
     * pageIndex returns to 2 and the next pull asks for page 3 again.
     */
    private int pageIndex = 1;
    private int lastPageIndex = 1;
    /**
     * Course and teacher details filled by TeacherInfoCallback; the intro popup, the purchase
     * bundle, download tasks and share texts read them, so they stay empty until that response
     * arrives.
     */
    private String teacherName = "", teacherTitle = "", courseName = "", courseLogoUrl = "", teacherAvatarUrl = "", courseDescHtml = "";

    /**
     * Kept so switchCourse, onLoadMore, reloadOnResume and the event handler can swap parameters
     * with replaceParam and send again; they are created in initDatas, which must have run before
     * any of those.
     */
    private HttpRequest favoriteRequest, unfavoriteRequest, catalogRequest, courseInfoRequest, recommendRequest, commentRequest;

    /**
     * isFreeAccess lifts the trial limit and is rewritten by refreshPurchaseState,
     * TeacherInfoCallback, CommentCallback and event action 23, so the last of these to run
     * decides it. isVipMember starts the watch countdown in startPlay. needReloadList makes the
     * next comment response replace the list rather than append.
     */
    private boolean isVipMember, isFreeAccess, needReloadList;
    /**
     * currentIndex addresses both catalogList and videoUrlList. countdown holds the remaining
     * one-second ticks before the watch report. startPosition is the time in seconds that
     * pendingSeek jumps to.
     */
    private int currentIndex = 0, countdown = DEFAULT_COUNTDOWN, startPosition = 0;
    //是否已上报观看
    private boolean isReportEnded = false;
    /**
     * Purchase data from TeacherInfoCallback: vipId and currentPrice go into the purchase bundle,
     * isPayCourse selects the login prompt variant, and an alreadyBought of 2 shows the course as
     * bought and skips the VIP download dialog.
     */
    private int vipId, isPayCourse, alreadyBought;
    private double currentPrice;

    private PopupWindow downloadPopup;

    /**
     * Read only in startPlay: the first call, whatever its result, schedules the player bars to
     * hide after 5 s and clears this flag.
     */
    private boolean isFirstResume = true;
    //分享渠道 微信好友:2 微信朋友圈:3 新浪微博:4
    private int shareChannel = 0;
    /**
     * Invitation code appended to share links; read from prefs in onResume and again when a share
     * target is picked.
     */
    private String shareCode;

    /**
     * TeacherInfoCallback copies one of these prompt texts into currentTipText, and the gating
     * code compares currentTipText with strBuyTip to choose the buy dialog over the login or VIP
     * dialog.
     */
    private String strNotLoginTip = "您尚未登录,登陆后可观看所有免费课程!";
    private String strVipTip = "该课程是VIP课程,开通VIP会员即可免费观看所有课程!是否登陆购买?";
    private String strBuyTip = "本课程需要单独购买或开通VIP会员后才能观看哦！开通会员，会员期内所有课程免费观看！";
    private String currentTipText = "您尚未登录,登陆后可观看所有免费课程!";
    /**
     * Number of one-second ticks of handler message 2; with 300, the watch report goes out on the
     * tick after the count reaches zero, about 301 s of ticking after startPlay resets it.
     */
    private static final int DEFAULT_COUNTDOWN = 300;
    //播放记录，避免重复发送播放记录
    private List<Integer> hasSendPlayRecord = new ArrayList<>();

    /**
     * Both are rebuilt by initShare on each share click; onConfigurationChanged closes an open
     * share board through shareAction.
     */
    private UMShareListener shareListener;
    private ShareAction shareAction;

    /**
     * Created on the activity's thread, so messages run on the UI thread. Message 1 hides the
     * control and title bars; message 2 is a one-second tick that counts countdown down and then
     * sends the watch report.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                controlLayout.setVisibility(View.GONE);
                chapterBar.setVisibility(View.GONE);
                // Drops any other queued hide message, since repeated taps on the player can queue
                // several.
                handler.removeMessages(1);
            } else if (msg.what == 2) {
                if (countdown > 0) {
                    countdown--;
                    // Removing before resending keeps at most one pending tick, so repeated
                    // resumes cannot make the count run faster than once per second.
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 1000);
                } else {
                    // At zero the tick chain stops here. isReportEnded is set only when the report
                    // succeeds, so a later tick at zero, for example after a resume, sends it
                    // again; startPlay resets both the flag and the count.
                    if (!isReportEnded) {
                        reportTrialFinished();
                    }
                    handler.removeMessages(2);
                }
            }
        }
    };

    /**
     * Adds window flags that keep the screen on and turn it on while this screen is shown, then
     * returns the layout resource for the base activity.
     */
    @Override
    public int setRootView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        return R.layout.activity_dianbodetail;
    }

    /**
     * Binds every view, sets up the comment swipe layout, creates the player if none exists and
     * registers the connectivity receiver that onDestroy unregisters.
     */
    @Override
    public void initViews() {
        playerContainer = (RelativeLayout) findViewById(R.id.relativeLayout_dinabo);
        playerLayout = (RelativeLayout) findViewById(R.id.rl_dianbo);
        cloudVideoView = (TXCloudVideoView) findViewById(R.id.dianbo_video);
        imgvLoadingDianbo = (ImageView) findViewById(R.id.imgv_loading_dianbo);
        controlLayout = (LinearLayout) findViewById(R.id.ll_dianbo);
        playButton = (Button) findViewById(R.id.bt_play);
        tvCurrentTime = (TextView) findViewById(R.id.tv_start);
        playSeekBar = (SeekBar) findViewById(R.id.seekBar_dianbo);
        tvDuration = (TextView) findViewById(R.id.tv_duration);
        orientationButton = (Button) findViewById(R.id.bt_oritation);
        backButton = (ImageView) findViewById(R.id.imgv_back_dianbodetail_acti);
        commentListView = (MeasureListView) findViewById(R.id.lv_comment_dianbo_acti);
        catalogListView = (MeasureListView) findViewById(R.id.lv_course_mulu_dianbo_acti);
        recommendListView = (MeasureListView) findViewById(R.id.lv_course_tuijian_dianbo_acti);
        scrollView = (ScrollView) findViewById(R.id.swipe_target);
        commentContainer = (FrameLayout) findViewById(R.id.fl_pingjia_dianbo_acti);
        tvCommentContent = (TextView) findViewById(R.id.tv_pingjia_content_acti);
        tvCourseTitle = (TextView) findViewById(R.id.tv_course_detail_dianbo);
        tvCommentEntry = (TextView) findViewById(R.id.tv_pingjia_dianbo_acti);
        downloadButton = (ImageView) findViewById(R.id.imgv_download_dianbo_acti);
        favoriteButton = (ImageView) findViewById(R.id.imgv_shoucang_dianbo_acti);
        detailLayout = (LinearLayout) findViewById(R.id.ll_dianbodetail_acti);
        tvFreeLabel = (TextView) findViewById(R.id.tv_shifoumianfei_dianbo_acti);
        tvWatchCount = (TextView) findViewById(R.id.tv_kanguorenshu_dianbo_acti);
        tvSubject = (TextView) findViewById(R.id.tv_field_dianbo_acti);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.loadmore_comment_dianbo_acti);
        imgvHeadUser = (ImageView) findViewById(R.id.imgv_head_yonghu_pj);
        imgvCover = (ImageView) findViewById(R.id.imgv_dianbo_detail);
        ratingLayout = (LinearLayout) findViewById(R.id.ll_ispingjia_dianbo_detail_acti);
        ratingDivider = findViewById(R.id.view_dianbo_detail_acti);
        tvCommentCount = (TextView) findViewById(R.id.tv_pingjia_dianbo_num);
        tvChapterTitle = (TextView) findViewById(R.id.tv_biaoti_current_dianbodetail_acti);
        chapterBar = (LinearLayout) findViewById(R.id.ll_dianbo_biaoti_acti);
        tvRating = (TextView) findViewById(R.id.tv_haopinglv_dianbo_acti);
        imgvShare = (ImageView) findViewById(R.id.imgv_share_dianbo_acti);
        tvBuyVip = (TextView) findViewById(R.id.tv_kaitong_vip_dianbo_acti);
        vipPromptView = findViewById(R.id.view_kthy_dianbo);
        buyCourseButton = (TextView) findViewById(R.id.buy_course_now);
        buyVipButton = (TextView) findViewById(R.id.buy_vip_now);
        tvCoursePrice = (TextView) findViewById(R.id.course_price);
        tvCurrentPrice = (TextView) findViewById(R.id.current_price);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

        // The lists sit inside a ScrollView; making them non-focusable keeps them from taking
        // focus from it.
        catalogListView.setFocusable(false);
        recommendListView.setFocusable(false);
        commentListView.setFocusable(false);
        // Only load-more is wired: onLoadMore fetches the next comment page and
        // CommentCallback.onFinish ends the loading state.
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setRefreshing(false);
        commentListView.setFocusable(false);
        recommendListView.setFocusable(false);
        catalogListView.setFocusable(false);

        playConfig = new TXLivePlayConfig();

        // Strike-through for the original-price text, OR-ed into the current flags so other paint
        // flags stay set.
        tvCurrentPrice.getPaint().setFlags(tvCurrentPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Created once; each chapter reuses this player through startPlay and stopPlayer.
        if (player == null) {
            player = new TXLivePlayer(DianboCourseDetailActivity.this);
        }

        // Nothing plays until startPlay succeeds; the catalog callback only picks the chapter and
        // leaves the start to a click.
        isPlaying = false;

        orientationButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        playerLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        buyCourseButton.setOnClickListener(this);
        buyVipButton.setOnClickListener(this);

        registerNetReceiver();
    }

    /**
     * Sets purchase state first so isFreeAccess is known when the catalog arrives, shows the
     * avatar when logged in, wires the remaining clicks, then builds the four requests. The course
     * info request is only built here and is sent by onResume; the other three are sent at once by
     * their load methods.
     */
    @Override
    public void initDatas() {
        super.initDatas();

        refreshPurchaseState();

        // A non-null, non-empty stored uid is how this class tests for a logged-in user.
        if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))) {

            String img = prefs.getData("img");
            // A stored img equal to the bare image base URL has no file part, so the bundled head
            // drawable is used instead.
            if (ApiUrls.IMG_BASE_URL.equals(img)) {
                Glide.with(this).load(R.drawable.head).into(imgvHeadUser);
            } else {
                // Memory and disk caching are both off, so an avatar changed under the same URL is
                // fetched again.
                Glide.with(this).load(img).placeholder(R.drawable.head).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new GlideCircleTransform(this)).into(imgvHeadUser);
            }
        }

        tvCommentContent.setOnClickListener(this);
        tvCourseTitle.setOnClickListener(this);
        tvCommentEntry.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        imgvShare.setOnClickListener(this);
        chapterBar.setOnClickListener(this);
        controlLayout.setOnClickListener(this);
        tvBuyVip.setOnClickListener(this);

        courseId = getData().getInt("course_id");
        RequestParams2 params = new RequestParams2();
        params.addParam("course_id", courseId);
        params.addParam("user_id", prefs.getData("uid"));

        // course_wangqi maps to the courseType parameter: "yes" sends LECTURECOURSE, "no" sends
        // COURSE and any other value sends none. loadRecommend and switchCourse apply the same
        // mapping.
        String course_wangqi = prefs.getData("course_wangqi");
        if ("yes".equals(course_wangqi)) {
            params.addParam("courseType", "LECTURECOURSE");
        } else if ("no".equals(course_wangqi)) {
            params.addParam("courseType", "COURSE");
        }
        courseInfoRequest = new HttpRequest(true, ApiUrls.COURSE_INFO, params, new TeacherInfoCallback());//课程详情

        // These three requests go out together, so their callbacks can land in any order.
        loadCatalog();
        loadRecommend();
        loadComments();
        confirmExit();
    }

    /**
     * Builds the buy dialog once and keeps it in buyDialog for the gating code to show later. It
     * cannot be dismissed by back or an outside touch; each button cancels it first and then runs
     * its action.
     */
    private void confirmExit() {
        buyDialog = new Dialog(this, R.style.dialog);
        buyDialog.setContentView(R.layout.layout_dialog_buycourse);

        ImageView cancel = (ImageView) buyDialog.findViewById(R.id.cancle_X);
        TextView buyCourse = (TextView) buyDialog.findViewById(R.id.buy_course);
        TextView buyVip = (TextView) buyDialog.findViewById(R.id.buy_vip);

        buyDialog.setCancelable(false);
        buyDialog.setCanceledOnTouchOutside(false);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyDialog.cancel();
            }
        });

        buyCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyDialog.cancel();
                buyCourse();
            }
        });
        buyVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyDialog.cancel();
                openVipPurchase();
            }
        });
    }

    /**
     * Logged in: sets the kt_dianbo pref to "yes" and opens NewOnlineBuyActivity. Logged out:
     * opens LoginActivity with isShipin set, the same extra every login redirect in this class
     * uses.
     */
    private void openVipPurchase() {
        if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))) {
            prefs.saveData("kt_dianbo", "yes");
            startActivity(new Intent(DianboCourseDetailActivity.this, NewOnlineBuyActivity.class));
        } else {
            Intent intent = new Intent(DianboCourseDetailActivity.this, LoginActivity.class);
            intent.putExtra("isShipin", true);
            startActivity(intent);
        }
    }

    /**
     * Chooses the purchase path: an empty uid goes to login, a course labelled as VIP-only goes to
     * the VIP purchase, and any other course opens BuyCourseActivity with its id, vipId, price,
     * name and logo.
     */
    private void buyCourse() {
        if ("".equals(prefs.getData("uid"))) {
            Intent intent = new Intent(DianboCourseDetailActivity.this, LoginActivity.class);
            intent.putExtra("isShipin", true);
            startActivity(intent);
        } else if ("VIP专属".equals(tvCoursePrice.getText().toString().trim())) {
            prefs.saveData("kt_dianbo", "yes");
            startActivity(new Intent(DianboCourseDetailActivity.this, NewOnlineBuyActivity.class));
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("courseid", courseId);
            bundle.putInt("vipId", vipId);
            bundle.putDouble("courseprice", currentPrice);
            bundle.putString("coursename", courseName);
            bundle.putString("courselogo", courseLogoUrl);
            startActvity(BuyCourseActivity.class, bundle);
        }
    }

    /**
     * Derives isFreeAccess from the is_free_course pref, login and the vip pref: "yes" with login
     * gives true; "no" with login gives true unless vip is "1"; no login gives false; any other
     * pref value leaves it unchanged. Then sets isVipMember and the two VIP prompt views.
     */
    private void refreshPurchaseState() {
        String isFree = prefs.getData("is_free_course");
        if ("yes".equals(isFree)) {
            if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))) {
                isFreeAccess = true;
            } else {
                isFreeAccess = false;
            }
        } else if ("no".equals(isFree)) {
            if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))) {
                if (!"1".equals(prefs.getData("vip"))) {
                    isFreeAccess = true;
                } else {
                    isFreeAccess = false;
                }
            } else {
                isFreeAccess = false;
            }
        }

        // Any vip value other than "" and "1" counts as a member, null included, and hides the
        // open-VIP link.
        if (!"".equals(prefs.getData("vip")) && !"1".equals(prefs.getData("vip"))) {
            isVipMember = true;
            tvBuyVip.setVisibility(View.GONE);
        } else {
            isVipMember = false;
            tvBuyVip.setVisibility(View.VISIBLE);
        }

        if (isFreeAccess) {
            vipPromptView.setVisibility(View.GONE);
        } else {
            vipPromptView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the watch report for the current course and teacher. teacherId stays 0 until
     * TeacherInfoCallback has run. Only success sets isReportEnded; errors are ignored.
     */
    private void reportTrialFinished() {
        RequestParams2 params = new RequestParams2();
        params.addParam("course_id", courseId);
        params.addParam("user_id", prefs.getData("uid"));
        params.addParam("teacher_id", teacherId);
        new HttpRequest(true, ApiUrls.VIP_WATCH_REPORT, params, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                isReportEnded = true;
            }

            @Override
            public void onError() {
            }

            @Override
            public void onFinish() {
            }

        }).doNet();
    }

    /**
     * user_id is sent only when logged in; switchCourse and reloadOnResume swap it in later with
     * replaceParam.
     */
    private void loadCatalog() {
        RequestParams2 params = new RequestParams2();
        if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))) {
            params.addParam("user_id", prefs.getData("uid"));
        }
        params.addParam("course_id", courseId);
        catalogRequest = new HttpRequest(true, ApiUrls.COURSE_CATALOG, params, new CatalogCallback());
        catalogRequest.doNet();
    }

    /**
     * Does nothing unless a stream was started, so a switch from the idle state keeps the current
     * labels. Otherwise stops the player and zeroes the time label and seek bar; the duration
     * label is left as it was.
     */
    private void resetPlayer() {
        if (isPlaying) {
            stopPlayer();
            isPlaying = false;
            isPaused = false;
            if (tvCurrentTime != null) {
                tvCurrentTime.setText("00:00");
            }
            if (playSeekBar != null) {
                playSeekBar.setProgress(0);
            }
        }
    }

    /**
     * Parses the chapter list, fills videoUrlList with each chapter's first source of definition
     * 20, and picks the chapter to resume. A chapter without such a source gets an empty
     * placeholder entry.
     */
    class CatalogCallback extends ResponseCallback<CatalogEntity> {

        /**
         * Builds the chapter list and picks the chapter to play. It only selects and prepares:
         * currentUrl, startPosition, pendingSeek and trialSeconds are set for a later start by the
         * play button or a list click.
         */
        @Override
        public void onSuccess(CatalogEntity response) {
            if ("true".equals(response.getResult())) {
                // Rebuilt on every success so that index i of videoUrlList is the source for
                // chapter i of catalogList.
                videoUrlList.clear();
                //课程目录内容
                catalogList = response.getData().getPage();
                // An empty catalog clears the shown list and returns early. currentUrl and a play
                // button disabled by a recommendation click stay as they were.
                if (catalogList == null || catalogList.size() == 0) {
                    catalogListView.setAdapter(null);
                    return;
                }
                // downloadAdapter exists only after the download popup has been opened; it is
                // handed the new chapters so an open popup stays current.
                if (downloadAdapter != null) {
                    downloadAdapter.setData(catalogList);
                }
                for (int i = 0; i < catalogList.size(); i++) {
                    List<CatalogEntity.CatalogData.CatalogItem.CatalogSource> qcList = catalogList.get(i).getQCList();
                    if (qcList != null && qcList.size() != 0) {
                        //把每个视频对应的视频资源保存起来
                        CatalogEntity.CatalogData.CatalogItem.CatalogSource match = new CatalogEntity.CatalogData.CatalogItem.CatalogSource();
                        for (int j = 0; j < qcList.size(); j++) {
                            if (20 == (qcList.get(j).getDefinition())) {
                                match = qcList.get(j);
                                break;
                            }
                        }
                        videoUrlList.add(match);
                    } else {
                        CatalogEntity.CatalogData.CatalogItem.CatalogSource qc = new CatalogEntity.CatalogData.CatalogItem.CatalogSource();
                        videoUrlList.add(qc);
                    }
                }
                // Each chapter whose isLook is "true" overwrites the selection, so the last such
                // chapter wins; its saved play time becomes startPosition with pendingSeek set.
                // Without free access the trial caps it: trialSeconds 5 and a saved time of 400
                // give 5 * 60 = 300, so playback resumes at 300 s.
                for (int i = 0; i < catalogList.size(); i++) {
                    if ("true".equals(catalogList.get(i).getIsLook())) {
                        currentIndex = i;
                        currentUrl = videoUrlList.get(i).getUrl();
                        startPosition = catalogList.get(i).getCourseStudyHistory().getPlayTime();
                        pendingSeek = true;
                        for (CatalogEntity.CatalogData.CatalogItem item : catalogList) {
                            item.setSelect(false);
                        }
                        tvChapterTitle.setText(catalogList.get(i).getKPointName());
                        //设定正在播放状态
                        catalogList.get(i).setSelect(true);
                        if (!isFreeAccess) {
                            // A chapter whose getIsfree() is 2 gets a zero trial, which makes the
                            // play button and a list click show a prompt instead of playing.
                            if (catalogList.get(i).getIsfree() == 2) {
                                trialSeconds = 0;
                            } else {
                                trialSeconds = catalogList.get(i).getAudiotime();
                                if (startPosition >= trialSeconds * 60) {
                                    startPosition = trialSeconds * 60;
                                }
                            }
                        }
                    }
                }
                // Runs only while currentUrl is empty, which switchCourse guarantees for a new
                // course; the first chapter is then selected and plays from 0 with no seek.
                if ("".equals(currentUrl)) {//当所有视频信息未观看，播放第一个视频
                    catalogList.get(0).setSelect(true);
                    tvChapterTitle.setText(catalogList.get(0).getKPointName().toString().trim());
                    catalogList.get(0).getIsfree();
                    if (!isFreeAccess) {
                        trialSeconds = catalogList.get(0).getAudiotime();
                    }
                    if (videoUrlList.size() != 0) {
                        currentUrl = videoUrlList.get(0).getUrl();
                    }
                    startPosition = 0;
                    pendingSeek = false;
                }

                //填充课程目录列表
                catalogAdapter = new CourseCatalogAdapter(DianboCourseDetailActivity.this, catalogList);
                catalogListView.setAdapter(catalogAdapter);
                // Marks the tapped chapter and updates currentIndex at once. Without free access
                // the chapter's trial decides: zero stops playback and shows a prompt, otherwise
                // the chapter plays; with free access it plays and the main button shows the
                // pause-study label.
                catalogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        for (CatalogEntity.CatalogData.CatalogItem item : catalogList) {
                            item.setSelect(false);
                        }
                        tvChapterTitle.setText(catalogList.get(position).getKPointName());
                        catalogList.get(position).setSelect(true);
                        currentIndex = position;
                        if (!isFreeAccess) {
                            if (catalogList.get(position).getIsfree() == 2) {
                                trialSeconds = 0;
                            } else {
                                trialSeconds = catalogList.get(position).getAudiotime();
                            }
                            if (trialSeconds == 0) {
                                resetPlayer();
                                // Logged in with a phone number: the buy dialog when the buy
                                // prompt applies, otherwise the VIP dialog. Otherwise: the login
                                // dialog with false for an isPayCourse of 1, else the buy dialog
                                // or the login dialog with true.
                                if (!"".equals(prefs.getData("uid")) && !"".equals(prefs.getData("phone"))) {
                                    if (currentTipText.equals(strBuyTip)) {
                                        buyDialog.show();
                                    } else {
                                        VipBuyDianboEnabledDialog.showVipDialog(DianboCourseDetailActivity.this);
                                    }
                                } else {
                                    if (isPayCourse == 1) {
                                        LoginDialog.popDialog(DianboCourseDetailActivity.this, currentTipText, false);
                                    } else {
                                        if (currentTipText.equals(strBuyTip)) {
                                            buyDialog.show();
                                        } else {
                                            //未登录时 显示的文案
                                            LoginDialog.popDialog(DianboCourseDetailActivity.this, currentTipText, true);
                                        }
                                    }
                                }
                            } else {
                                // resetPlayer stops a running stream before the new one starts,
                                // and isPlaying takes startPlay's result so a refused URL leaves
                                // the player idle.
                                imgvCover.setVisibility(View.GONE);
                                currentUrl = videoUrlList.get(position).getUrl();
                                playButton.setBackgroundResource(R.drawable.play);
                                resetPlayer();
                                isPlaying = startPlay(currentUrl);
                            }
                        } else {
                            imgvCover.setVisibility(View.GONE);
                            currentUrl = videoUrlList.get(position).getUrl();
                            playButton.setBackgroundResource(R.drawable.play);
                            resetPlayer();
                            isPlaying = startPlay(currentUrl);
                            buyCourseButton.setText("暂停学习");
                        }
                        catalogAdapter.notifyDataSetChanged();
                    }
                });
                // Re-enables the play button disabled by a recommendation click once chapters for
                // the new course are in.
                playButton.setClickable(true);
                playButton.setEnabled(true);
            }
        }

        @Override
        public void onError() {

        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Requests courses recommended for courseId, with the same courseType mapping as the course
     * info request.
     */
    private void loadRecommend() {
        RequestParams2 params = new RequestParams2();
        params.addParam("course_id", courseId);
        params.addParam("user_id", prefs.getData("uid"));
        if ("yes".equals(prefs.getData("course_wangqi"))) {
            params.addParam("courseType", "LECTURECOURSE");
        } else if ("no".equals(prefs.getData("course_wangqi"))) {
            params.addParam("courseType", "COURSE");
        }
        recommendRequest = new HttpRequest(true, ApiUrls.COURSE_RECOMMEND, params, new RecommendCallback());
        recommendRequest.doNet();
    }

    private class RecommendCallback extends ResponseCallback<DianboCourseTuijianEntity> {

        /**
         * Reuses the adapter after the first response. The click listener reads items from this
         * response, so a tapped position refers to the list it was built from.
         */
        @Override
        public void onSuccess(final DianboCourseTuijianEntity response) {
            if ("true".equals(response.getResult())) {
                /*----------用于显示推荐课程的列表-------------*/
                if (recommendAdapter == null) {
                    recommendAdapter = new CourseTrialAdapter2(DianboCourseDetailActivity.this, response.getData().getPage());
                    recommendListView.setAdapter(recommendAdapter);
                } else {
                    recommendAdapter.setData(response.getData().getPage());
                }

                recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The play button stays disabled until the catalog of the picked course
                        // arrives in CatalogCallback.
                        playButton.setClickable(false);
                        playButton.setEnabled(false);
                        if (isPlaying) {
                            stopPlayer();
                            isPlaying = false;
                            isPaused = false;
                            if (tvCurrentTime != null) {
                                tvCurrentTime.setText("00:00");
                            }
                            if (playSeekBar != null) {
                                playSeekBar.setProgress(0);
                            }
                            if (tvDuration != null) {
                                tvDuration.setText("--:--");
                            }
                        }

                        // courseId is switched here so switchCourse can copy it into every
                        // request.
                        courseId = response.getData().getPage().get(position).getId();

                        // The picked course's pay flag and sell type are written to prefs because
                        // refreshPurchaseState and switchCourse read them from there, not from
                        // this response.
                        if (1 == response.getData().getPage().get(position).getIsPay()) {//免费课程
                            prefs.saveData("is_free_course", "yes");
                        } else {//收费课程
                            prefs.saveData("is_free_course", "no");
                        }

                        //课程类型
                        if ("COURSE".equals(response.getData().getPage().get(position).getSellType())) {
                            prefs.saveData("course_wangqi", "no");
                        } else {
                            prefs.saveData("course_wangqi", "yes");
                        }
                        switchCourse();
                    }
                });
            }
        }

        @Override
        public void onError() {
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * start carries the one-based page number held in pageIndex.
     */
    private void loadComments() {
        RequestParams2 params = new RequestParams2();
        if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))) {
            params.addParam("user_id", prefs.getData("uid"));
        }
        params.addParam("course_id", courseId);
        params.addParam("start", pageIndex);
        commentRequest = new HttpRequest(true, ApiUrls.COURSE_COMMENTS, params, new CommentCallback());
        commentRequest.doNet();
    }

    /**
     * The heart is marked only when FavoriteCallback reports success; onClick uses that selected
     * state to choose between add and remove.
     */
    private void addFavorite() {
        RequestParams2 params = new RequestParams2();
        if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))) {
            params.addParam("user_id", prefs.getData("uid"));
        }
        params.addParam("course_id", courseId);
        favoriteRequest = new HttpRequest(true, ApiUrls.ADD_FAVORITE, params, new FavoriteCallback());
        favoriteRequest.doNet();
    }

    private void removeFavorite() {
        RequestParams2 params = new RequestParams2();
        if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))) {
            params.addParam("user_id", prefs.getData("uid"));
        }
        params.addParam("course_id", courseId);
        unfavoriteRequest = new HttpRequest(true, ApiUrls.CANCEL_FAVORITE, params, new UnfavoriteCallback());
        unfavoriteRequest.doNet();
    }

    /**
     * An expired-token message opens the login dialog and leaves the favorite state unchanged.
     */
    class FavoriteCallback extends ResponseCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {
            if ("token无效或已过期".equals(response.getMessage())) {
                LoginDialog.popDialog(DianboCourseDetailActivity.this);
            } else if ("true".equals(response.getResult())) {
                favoriteButton.setSelected(true);
                Toast.makeText(DianboCourseDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError() {
        }

        @Override
        public void onFinish() {
        }
    }

    class UnfavoriteCallback extends ResponseCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {
            if ("token无效或已过期".equals(response.getMessage())) {
                LoginDialog.popDialog(DianboCourseDetailActivity.this);
            } else if ("true".equals(response.getResult())) {
                favoriteButton.setSelected(false);
                Toast.makeText(DianboCourseDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError() {
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Advances the page before sending; CommentCallback moves pageIndex back if the page is empty
     * or the request fails.
     */
    @Override
    public void onLoadMore() {
        pageIndex++;
        commentRequest.replaceParam("start", pageIndex);
        commentRequest.doNet();
    }

    /**
     * EventBus delivers these on the main thread. Action 35 resends the course info request; 17
     * stops the countdown, pauses a playing stream, marks it paused and relabels the main button;
     * 23 grants free access and membership, reloads the catalog and hides the VIP prompts. Other
     * actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BindingEvent event) {
        switch (event.getAction()) {
            case 35:
                courseInfoRequest.doNet();
                break;
            case 17:
                if (handler != null) {
                    handler.removeMessages(2);
                }
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                }
                if (playButton != null) {
                    playButton.setBackgroundResource(R.drawable.pause);
                }
                buyCourseButton.setText("立即购买");
                isPaused = true;
                break;
            case 23:
                isFreeAccess = true;
                isVipMember = true;
                catalogRequest.doNet();
                tvBuyVip.setVisibility(View.GONE);
                vipPromptView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Resets per-course playback state, refreshes purchase state from the prefs the caller just
     * wrote, and points the four reused requests at the new courseId before sending all of them.
     */
    private void switchCourse() {
        // Clearing currentUrl makes CatalogCallback pick from the new list: a chapter with isLook
        // "true", else the first chapter.
        currentIndex = 0;
        startPosition = 0;
        trialSeconds = 0;
        currentUrl = "";
        pendingSeek = false;
        videoUrlList.clear();

        // Stops the watch countdown of the previous course.
        handler.removeMessages(2);
        refreshPurchaseState();
        imgvCover.setVisibility(View.VISIBLE);

        // user_id is swapped in only for a logged-in user; a logged-out user's requests keep what
        // they had.
        if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))) {
            catalogRequest.replaceParam("user_id", prefs.getData("uid"));
            commentRequest.replaceParam("user_id", prefs.getData("uid"));
        }

        if ("yes".equals(prefs.getData("course_wangqi"))) {
            recommendRequest.replaceParam("courseType", "LECTURECOURSE");
            courseInfoRequest.replaceParam("courseType", "LECTURECOURSE");
        } else if ("no".equals(prefs.getData("course_wangqi"))) {
            recommendRequest.replaceParam("courseType", "COURSE");
            courseInfoRequest.replaceParam("courseType", "COURSE");
        }

        // Comments start over at page 1, and the next response clears the old course's list.
        needReloadList = true;
        //需要重置评价页
        pageIndex = 1;
        lastPageIndex = 1;
        commentRequest.replaceParam("start", pageIndex);
        commentRequest.replaceParam("course_id", courseId);
        recommendRequest.replaceParam("course_id", courseId);
        courseInfoRequest.replaceParam("course_id", courseId);
        catalogRequest.replaceParam("course_id", courseId);
        courseInfoRequest.replaceParam("user_id", prefs.getData("uid"));
        // All four go out together, so their callbacks can land in any order.
        catalogRequest.doNet();
        recommendRequest.doNet();
        commentRequest.doNet();
        courseInfoRequest.doNet();
    }

    /**
     * sessionStartSec is the floor reportPlayProgress applies to the reported position and is
     * reset at each start. isDebug is cleared after the old-system warning, so the toast shows
     * once per process.
     */
    @Override
    protected void onStart() {
        super.onStart();
        sessionStartSec = 0;
        if (SXYApplication.getAndroidSDKVersion() < 19 && SXYApplication.isDebug) {
            Toast.makeText(this, "您当前系统低于4.4，播放视频可能会存在问题，建议您升级系统", Toast.LENGTH_SHORT).show();
            SXYApplication.isDebug = false;
        }
    }

    /**
     * Fills the header and price area from the first item of the response page, which must hold at
     * least one item. Sets teacherId for the watch report, the logo used by the cover, purchases
     * and shares, and the currentTipText and purchase state that the gating code reads.
     */
    class TeacherInfoCallback extends ResponseCallback<TeacherCourseEntity> {

        @Override
        public void onSuccess(TeacherCourseEntity response) {
            if ("true".equals(response.getResult())) {
                //老师ID信息
                teacherId = response.getData().getPage().get(0).getEduTeacher().getId();
                courseLogoUrl = ApiUrls.IMG_BASE_URL + response.getData().getPage().get(0).getLogo();
                Glide.with(DianboCourseDetailActivity.this).load(courseLogoUrl).placeholder(R.drawable.img_logo).error(R.drawable.load_failed).into(imgvCover);
                courseName = response.getData().getPage().get(0).getName().trim();
                tvCourseTitle.setText(courseName);
                // The rating label is fixed text, not taken from the response.
                tvRating.setText(" 好评率 99%");

                //预设课程领域
                if (response.getData().getPage().get(0).getSysSubject().getSubjectName().length() > 0) {
                    tvSubject.setVisibility(View.VISIBLE);
                    tvSubject.setText(response.getData().getPage().get(0).getSysSubject().getSubjectName());
                } else {
                    tvSubject.setVisibility(View.GONE);
                }

                //格式化播放次数
                tvWatchCount.setText(CountFormatter.wanji(response.getData().getPage().get(0).getPagePlaycount()));
                // The item's title is kept as HTML for the WebView in the course intro popup.
                courseDescHtml = response.getData().getPage().get(0).getTitle().trim();

                //获取老师头衔信息
                if (1 == response.getData().getPage().get(0).getEduTeacher().getIsStar()) {
                    teacherTitle = " / 权威导师";
                } else {
                    teacherTitle = " / 优秀讲师";
                }
                teacherName = response.getData().getPage().get(0).getEduTeacher().getTeacherName().trim();
                teacherAvatarUrl = ApiUrls.IMG_BASE_URL + response.getData().getPage().get(0).getEduTeacher().getPicPath().trim();

                isPayCourse = response.getData().getPage().get(0).getIsPay();
                currentPrice = response.getData().getPage().get(0).getCurrentPrice();
                double sourcePrice = response.getData().getPage().get(0).getSourcePrice();
                vipId = response.getData().getPage().get(0).getVipId();
                // isPayCourse 1 is the free case: the price reads as free, and the source price is
                // shown struck through only when above the current price, so source 199 with
                // current 0 shows a crossed-out "¥199.00".
                if (1 == isPayCourse) {
                    //免费的
                    currentTipText = strNotLoginTip;
                    tvCoursePrice.setTextColor(getResources().getColor(R.color.org));
                    tvCoursePrice.setText("免费");
                    if (sourcePrice > currentPrice) {
                        tvCurrentPrice.setText("¥" + String.format("%.2f", sourcePrice));
                        tvCurrentPrice.setVisibility(View.VISIBLE);
                    } else {
                        tvCurrentPrice.setVisibility(View.INVISIBLE);
                    }
                    buyCourseButton.setText("立即学习");
                } else {//收费的
                    // A paid course priced above zero uses the buy prompt. An alreadyBought of 2
                    // shows it as bought, lifts the trial limit and saves that to prefs so
                    // refreshPurchaseState keeps it.
                    if (currentPrice > 0) {
                        currentTipText = strBuyTip;
                        tvCoursePrice.setTextColor(getResources().getColor(R.color.org));
                        alreadyBought = response.getData().getPage().get(0).getAlreadyBuy();//是否已经购买 2表示已经购买
                        if (alreadyBought == 2) {
                            tvCoursePrice.setText("已购");
                            tvCurrentPrice.setVisibility(View.INVISIBLE);
                            buyCourseButton.setText("立即学习");
                            isFreeAccess = true;
                            prefs.saveData("is_free_course", "yes");
                        } else {
                            tvCoursePrice.setText("¥" + String.format("%.2f", currentPrice));
                            // Current 99.5 with source 199 shows "¥99.50" and a crossed-out
                            // "¥199.00"; a source of 0 or equal to the current price hides the
                            // crossed-out label.
                            if (sourcePrice == 0 || sourcePrice == currentPrice) {
                                tvCurrentPrice.setVisibility(View.INVISIBLE);
                            } else {
                                tvCurrentPrice.setText("¥" + String.format("%.2f", sourcePrice));
                                tvCurrentPrice.setVisibility(View.VISIBLE);
                            }
                            buyCourseButton.setText("立即购买");
                        }

                    } else {
                        // A paid course with no price above zero is VIP-only: it gets the VIP
                        // prompt and a green label.
                        currentTipText = strVipTip;
                        tvCoursePrice.setTextColor(getResources().getColor(R.color.green));
                        tvCoursePrice.setText("VIP专属");
                        buyCourseButton.setText("立即购买");
                        tvCurrentPrice.setVisibility(View.INVISIBLE);
                    }
                    // A member sees the study label whatever the price branch chose.
                    String VipStr = prefs.getData("vip");
                    if (!"".equals(VipStr) && !"1".equals(VipStr)) {
                        buyCourseButton.setText("立即学习");
                    }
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

    /**
     * Appends one comment page and also rewrites isFreeAccess, the rating entry and the favorite
     * state from flags in the response.
     */
    class CommentCallback extends ResponseCallback<CommentListEntity> {

        @Override
        public void onSuccess(CommentListEntity response) {
            // Only a logged-in user with an expired token gets the login dialog; the early return
            // leaves the list and paging as they were.
            if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid")) && "token无效或已过期".equals(response.getMessage())) {
                LoginDialog.popDialog(DianboCourseDetailActivity.this);
                return;
            }
            if ("true".equals(response.getResult())) {
                // Both labels show the total comment count from the response.
                tvCommentContent.setText("学员评价 " + response.getAssessSum());
                tvCommentCount.setText("学员评价 " + response.getAssessSum());
                // vip "1" with login: isBuyPre "true" lifts the trial limit and stores it,
                // otherwise the stored is_free_course decides. Any other vip value with login
                // gives free access, and no login gives none. This overwrites what
                // TeacherInfoCallback set if that response came first.
                if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))) {
                    if ("1".equals(prefs.getData("vip"))) {//非vip
                        if ("true".equals(response.getIsBuyPre())) {
                            isFreeAccess = true;
                            prefs.saveData("is_free_course", "yes");
                            if (catalogAdapter != null) {
                                catalogAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if ("yes".equals(prefs.getData("is_free_course"))) {
                                isFreeAccess = true;
                            } else {
                                isFreeAccess = false;
                            }
                        }
                    } else { //vip
                        isFreeAccess = true;
                    }
                } else {//未登录
                    isFreeAccess = false;
                }
                // The rating entry shows only when isNotAssess is exactly "false".
                if ("false".equals(response.getIsNotAssess())) {
                    ratingLayout.setVisibility(View.VISIBLE);
                    ratingDivider.setVisibility(View.VISIBLE);
                } else {
                    ratingLayout.setVisibility(View.GONE);
                    ratingDivider.setVisibility(View.GONE);
                }
                // Any isNotFavorites value other than "false" marks the course as a favorite.
                if ("false".equals(response.getIsNotFavorites())) {
                    favoriteButton.setSelected(false);
                } else {
                    favoriteButton.setSelected(true);
                }
                if (needReloadList) {
                    commentList.clear();
                    needReloadList = false;
                }
                // An empty page sets pageIndex back to the last page with items, so page 1
                // returning empty stays at 1 and a later pull asks for page 2 again.
                if (response.getData().getPage().size() == 0) {
                    pageIndex = lastPageIndex;
                } else {
                    lastPageIndex = pageIndex;
                }
                for (int i = 0; i < response.getData().getPage().size(); i++) {
                    commentList.add(response.getData().getPage().get(i));
                }

                // A new adapter over the whole accumulated list is attached each time.
                commentAdapter = new TeacherCommentAdapter(DianboCourseDetailActivity.this, commentList);
                commentListView.setAdapter(commentAdapter);
            }

        }

        @Override
        public void onError() {
            pageIndex = lastPageIndex;
        }

        @Override
        public void onFinish() {
            // Ends the load-more spinner after success or error.
            swipeLayout.setLoadingMore(false);
        }
    }

    /**
     * Listens for connectivity changes; the receiver keeps netState, which startPlay and
     * notifyUser read.
     */
    private void registerNetReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        netReceiver = NetStateReceiver.getReceiver(false);
        registerReceiver(netReceiver, filter);
    }

    private void unregisterNetReceiver() {
        unregisterReceiver(netReceiver);
    }

    /**
     * Read when the window gains focus, by which point the first layout pass has set
     * detailLayout's top.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            topOffset = detailLayout.getTop();
        }
    }

    @Override
    public void onClick(View v) {

        // Recomputed on every click so the popups below use the current layout top; a 72 px bar
        // and a top of 810 give 882, and a popup is then screenHeight - 882 tall.
        popupTopOffset = getStatusBarHeight() + topOffset;

        switch (v.getId()) {
            //更换横竖屏
            case R.id.bt_oritation:
                // Orientation toggling needs a player; onConfigurationChanged does the resizing.
                if (player == null) {
                    return;
                }
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    orientationButton.setSelected(true);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    orientationButton.setSelected(false);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            //播放
            case R.id.bt_play:
                // Free access: toggles pause and resume of a started stream, restarting the watch
                // tick on resume and cancelling it on pause, or starts the chapter when none runs;
                // isPlaying flips only if startPlay succeeds. The cover hides either way.
                if (isFreeAccess) {
                    if (isPlaying) {
                        if (isPaused) {
                            handler.removeMessages(2);
                            handler.sendEmptyMessageDelayed(2, 1000);
                            player.resume();
                            playButton.setBackgroundResource(R.drawable.play);
                            buyCourseButton.setText("暂停学习");
                        } else {
                            handler.removeMessages(2);
                            player.pause();
                            playButton.setBackgroundResource(R.drawable.pause);
                            buyCourseButton.setText("立即学习");
                        }
                        // Flipped after the branch, so the branch reads the state from before the
                        // click.
                        isPaused = !isPaused;
                    } else {
                        if (startPlay(currentUrl)) {
                            isPlaying = !isPlaying;
                            buyCourseButton.setText("暂停学习");
                        }
                    }
                    imgvCover.setVisibility(View.GONE);
                } else {
                    //无试听时长时提示购买或登录
                    if (trialSeconds == 0) {
                        // Without free access and with no trial, any running stream is stopped and
                        // a prompt shown. An empty uid or empty phone leads to the login-side
                        // prompts; a logged-in user with a phone gets the buy or VIP dialog.
                        resetPlayer();
                        if ("".equals(prefs.getData("uid")) || "".equals(prefs.getData("phone"))) {
                            if (isPayCourse == 1) {//免费课程
                                LoginDialog.popDialog(DianboCourseDetailActivity.this, currentTipText, false);
                            } else {//未登录状态，点击页面按钮时弹出登录对话框
                                if (currentTipText.equals(strBuyTip)) {
                                    buyDialog.show();
                                } else {
                                    LoginDialog.popDialog(DianboCourseDetailActivity.this, currentTipText, true);
                                }
                            }
                        } else {//已登陆 提示开通vip
                            if (currentTipText.equals(strBuyTip)) {
                                buyDialog.show();
                            } else {
                                VipBuyDianboEnabledDialog.showVipDialog(DianboCourseDetailActivity.this);
                            }
                        }
                    } else {
                        // With a trial, the same toggle runs without changing the main button
                        // label; onPlayEvent pauses once the trial is used up.
                        if (isPlaying) {
                            if (isPaused) {
                                handler.removeMessages(2);
                                handler.sendEmptyMessageDelayed(2, 1000);
                                player.resume();
                                playButton.setBackgroundResource(R.drawable.play);

                            } else {
                                handler.removeMessages(2);
                                player.pause();
                                playButton.setBackgroundResource(R.drawable.pause);
                            }
                            isPaused = !isPaused;
                        } else {
                            if (startPlay(currentUrl)) {
                                isPlaying = !isPlaying;
                            }
                        }
                        imgvCover.setVisibility(View.GONE);
                    }
                }
                break;
            //调整页面
            case R.id.tv_pingjia_content_acti://跳转至评论区
                // Scrolls the page so the comment block comes to the top.
                scrollView.smoothScrollTo(0, commentContainer.getTop());
                break;
            case R.id.imgv_back_dianbodetail_acti:
                // In landscape the back button returns to portrait first; only in portrait does it
                // call killSelf.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    killSelf();
                }
                break;
            case R.id.tv_course_detail_dianbo:
                // A new intro popup is built on each click and filled from the fields
                // TeacherInfoCallback set.
                coursePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                coursePopup.setFocusable(true);
                coursePopup.setTouchable(true);
                // A background drawable, even one without a bitmap, lets a PopupWindow close on
                // back or an outside touch on older platform versions.
                coursePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                View popupView = getLayoutInflater().inflate(R.layout.course_produce_dianbo, null);
                coursePopup.setContentView(popupView);
                coursePopup.setHeight((int) (screenHeight - popupTopOffset));
                coursePopup.setAnimationStyle(R.style.popwindowAnimation);
                coursePopup.showAtLocation(playerLayout, Gravity.END, 0, (int) screenWidth);

                TextView quanwei = (TextView) popupView.findViewById(R.id.tv_quanwei_jianjie_pop);
                TextView jiangshi = (TextView) popupView.findViewById(R.id.tv_jiangshi_jianjie_pop);
                ImageView imgTeacher = (ImageView) popupView.findViewById(R.id.imgv_teacher_jianjie_pop_dianbo);
                TextView tvBack = (TextView) popupView.findViewById(R.id.tv_back_produce_dianbo);
                tvPopupCourseName = (TextView) popupView.findViewById(R.id.tv_coursename_pop);

                tvPopupCourseName.setText(tvCourseTitle.getText());
                WebView webTeacher = (WebView) popupView.findViewById(R.id.wv_jianjie_pop);
                webTeacher.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                webTeacher.setHorizontalScrollBarEnabled(false);
                webTeacher.setVerticalScrollBarEnabled(false);
                // The description HTML is rendered with no base URL.
                webTeacher.loadDataWithBaseURL(null, courseDescHtml, "text/html", "utf-8", null);
                jiangshi.setText(teacherName);
                //显示导师信息
                quanwei.setText(teacherTitle);
                Glide.with(this).load(teacherAvatarUrl).placeholder(R.drawable.head).transform(new GlideCircleTransform(this)).into(imgTeacher);
                tvBack.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        coursePopup.dismiss();
                    }
                });
                break;
            case R.id.tv_kaitong_vip_dianbo_acti:
                openVipPurchase();
                break;
            case R.id.imgv_download_dianbo_acti:
                if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))) {
                    // Logged in: a user whose vip is "1" and who has not bought the course gets a
                    // dialog leading to the VIP purchase; everyone else gets the download popup
                    // after the storage permission check.
                    if ("1".equals(prefs.getData("vip")) && alreadyBought != 2) {
                        final Dialog d = new Dialog(this, R.style.dialog);
                        d.setContentView(R.layout.dialog_vip_download);
                        TextView btnCancle = (TextView) d.findViewById(R.id.tv_cancle_vipdown_dialog);
                        TextView btnGo = (TextView) d.findViewById(R.id.tv_go_vipdown_dialog);
                        d.show();
                        btnCancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.cancel();
                            }
                        });
                        btnGo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(DianboCourseDetailActivity.this, NewOnlineBuyActivity.class));
                                d.cancel();
                            }
                        });
                    } else {
                        // The token check runs asynchronously; on an expired token it closes a
                        // download popup opened in the meantime.
                        checkLogin();
                        if (ContextCompat.checkSelfPermission(DianboCourseDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED) {
                            showDownloadPopup();
                        } else {
                            // Request code 12 is matched in onRequestPermissionsResult, which
                            // opens the popup once granted.
                            ActivityCompat.requestPermissions(DianboCourseDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                        }
                    }
                } else {
                    Intent intent = new Intent(DianboCourseDetailActivity.this, LoginActivity.class);
                    intent.putExtra("isShipin", true);
                    startActivity(intent);
                }
                break;
            case R.id.buy_vip_now: {
                openVipPurchase();
            }
            break;
            case R.id.buy_course_now://非会员时，会变为购买状态；当会员时变为学习状态
                if ("".equals(prefs.getData("uid"))) {
                    Intent intent = new Intent(DianboCourseDetailActivity.this, LoginActivity.class);
                    intent.putExtra("isShipin", true);
                    startActivity(intent);
                } else {
                    // The button's own label is the state: the study and pause-study labels toggle
                    // playback like the play button, any other label starts the purchase.
                    if ("立即学习".equals(buyCourseButton.getText().toString().trim()) || "暂停学习".equals(buyCourseButton.getText().toString().trim())) {
                        if (isPlaying) {
                            if (isPaused) {
                                handler.removeMessages(2);
                                handler.sendEmptyMessageDelayed(2, 1000);
                                player.resume();
                                playButton.setBackgroundResource(R.drawable.play);
                                buyCourseButton.setText("暂停学习");
                            } else {
                                handler.removeMessages(2);
                                player.pause();
                                playButton.setBackgroundResource(R.drawable.pause);
                                buyCourseButton.setText("立即学习");
                            }
                            isPaused = !isPaused;
                        } else {
                            if (startPlay(currentUrl)) {
                                isPlaying = !isPlaying;
                                buyCourseButton.setText("暂停学习");
                            }
                        }
                        imgvCover.setVisibility(View.GONE);
                    } else {
                        buyCourse();
                    }
                }
                break;
            case R.id.tv_pingjia_dianbo_acti:
                if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("courseId", courseId);
                    startActvity(CommentDianboActivity.class, bundle);
                } else {
                    Intent intent = new Intent(DianboCourseDetailActivity.this, LoginActivity.class);
                    intent.putExtra("isShipin", true);
                    startActivity(intent);
                }
                break;
            case R.id.imgv_shoucang_dianbo_acti:
                if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))) {
                    // The heart's selected state, set from the comment response and the favorite
                    // callbacks, decides which request goes out.
                    if (favoriteButton.isSelected()) {
                        removeFavorite();
                    } else {
                        addFavorite();
                    }
                } else {
                    Intent intent = new Intent(DianboCourseDetailActivity.this, LoginActivity.class);
                    intent.putExtra("isShipin", true);
                    startActivity(intent);
                }
                break;
            case R.id.imgv_share_dianbo_acti:
                // The share action is rebuilt on each click so it reads the current course name,
                // id and logo.
                initShare();
                shareAction.open();
                break;
            //UI 显示隐藏
            case R.id.rl_dianbo:
                // Tapping the video shows both bars and hides them after 5 s, or hides them at
                // once if either is visible.
                if (controlLayout.getVisibility() == View.GONE && chapterBar.getVisibility() == View.GONE) {
                    controlLayout.setVisibility(View.VISIBLE);
                    chapterBar.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1, 5000);
                } else {
                    handler.removeMessages(1);
                    controlLayout.setVisibility(View.GONE);
                    chapterBar.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_dianbo://重新计时隐藏控制栏
            case R.id.ll_dianbo_biaoti_acti:
                // Touching a bar restarts the 5 s hide timer.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 5000);
                break;
        }

    }

    /**
     * Offers three platforms. SINA gets plain text with the course link; the other two first load
     * the course logo as a bitmap and then share a web link with title, description and that
     * thumbnail. Each share reports to ShareResultListener.
     */
    private void initShare() {
        shareListener = new ShareResultListener(this);
        shareAction = new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
                        // Read at pick time, so a code fetched by ShareCodeLoader after onResume
                        // is used.
                        shareCode = prefs.getData("shareCode");
                        if (share_media == SHARE_MEDIA.SINA) {
                            new ShareAction(DianboCourseDetailActivity.this).withText("我正在示例学堂学习“" + courseName + "”，你也来一起学习吧~~" + ApiUrls.COURSE_SHARE_URL + courseId + "?invitCode=" + shareCode)
                                    .setPlatform(share_media)
                                    .setCallback(shareListener)
                                    .share();
                        } else {
                            Glide.with(DianboCourseDetailActivity.this)
                                    .load(courseLogoUrl)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            UMWeb web = new UMWeb(ApiUrls.COURSE_SHARE_URL + courseId + "?invitCode=" + shareCode);
                                            web.setTitle("示例学堂-" + courseName);
                                            web.setDescription("我正在示例学堂学习“" + courseName + "”，你也来一起学习吧~~");
                                            web.setThumb(new UMImage(DianboCourseDetailActivity.this, resource));
                                            new ShareAction(DianboCourseDetailActivity.this).withMedia(web)
                                                    .setPlatform(share_media)
                                                    .setCallback(shareListener)
                                                    .share();
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * 检查登录状态是否失效，失效时弹出登录对话框
     */
    public void checkLogin() {
        // Sends only the user id and reacts only to the expired-token message; other outcomes are
        // ignored.
        RequestParams2 p = new RequestParams2();
        p.addParam("user_id", prefs.getData("uid"));
        new HttpRequest(true, ApiUrls.CHECK_LOGIN, p, new ResponseCallback<XiaoxiEntity>() {
            @Override
            public void onSuccess(XiaoxiEntity response) {
                if ("token无效或已过期".equals(response.getMessage())) {
                    LoginDialog.popDialog(DianboCourseDetailActivity.this);
                    if (null != downloadPopup && downloadPopup.isShowing()) {
                        downloadPopup.dismiss();
                    }
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onFinish() {

            }
        }).doNet();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands results from the share platforms' screens back to the share library, which then
        // calls shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 12 comes from the download click. A grant opens the popup; a denial the system will
        // no longer prompt for sends the user to this app's settings page; any other denial does
        // nothing.
        if (requestCode == 12) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showDownloadPopup();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(DianboCourseDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "读写手机存储权限未打开", Toast.LENGTH_SHORT).show();
                Intent mIntent = new Intent();
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri packageURI = Uri.fromParts("package", getPackageName(), null);
                mIntent.setData(packageURI);
                startActivity(mIntent);
            }
        }
    }

    /**
     * 下载后更新UI
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventFromEventBus(DownloadEvent event) {
        // Refreshes the download list and the in-progress badge when a download event arrives;
        // both exist only once the download popup has been opened. The count is capped in the
        // text, so 120 running tasks show as "99+".
        if (downloadAdapter != null) {
            downloadAdapter.notifyDataSetChanged();
        }
        if (downloadBadge != null) {
            List<?> mDownloadingTasks = downloadManager.getAllIngTasks();
            if (mDownloadingTasks != null && mDownloadingTasks.size() > 0) {
                downloadBadge.setVisibility(View.VISIBLE);
                if (mDownloadingTasks.size() > 99) {
                    downloadBadge.setText("99+");
                } else {
                    downloadBadge.setText("" + mDownloadingTasks.size());
                }
            } else {
                downloadBadge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a new download popup on each call and shows it before filling it. With no chapters it
     * returns right after showing, before the list, badge count or listeners are set.
     */
    private void showDownloadPopup() {
        downloadPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        downloadPopup.setFocusable(true);
        downloadPopup.setTouchable(true);
        downloadPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        View subView2 = getLayoutInflater().inflate(R.layout.course_download_dianbo, null);
        downloadPopup.setContentView(subView2);
        downloadPopup.setHeight((int) (screenHeight - popupTopOffset));
        downloadPopup.setAnimationStyle(R.style.popwindowAnimation);
        downloadPopup.showAtLocation(playerLayout, Gravity.END, 0, (int) screenWidth);

        ImageView imgvClose = (ImageView) subView2.findViewById(R.id.imgv_close);
        ListView lvDownload = (ListView) subView2.findViewById(R.id.lv_download_dianbo_pop);
        TextView tvDownall = (TextView) subView2.findViewById(R.id.tv_downall_dianbo_pop);
        TextView tvSeeall = (TextView) subView2.findViewById(R.id.tv_seeall_dianbo_pop);
        downloadBadge = (TextView) subView2.findViewById(R.id.down_count);

        if (catalogList.size() == 0) {
            return;
        }

        // The badge counts tasks still in progress, with the same 99+ cap as the event handler.
        List<?> mDownloadingTasks = downloadManager.getAllIngTasks();
        if (mDownloadingTasks != null && mDownloadingTasks.size() > 0) {
            downloadBadge.setVisibility(View.VISIBLE);
            if (mDownloadingTasks.size() > 99) {
                downloadBadge.setText("99+");
            } else {
                downloadBadge.setText("" + mDownloadingTasks.size());
            }
        } else {
            downloadBadge.setVisibility(View.GONE);
        }

        //下载目录数据填充
        downloadAdapter = new DownloadCatalogAdapter2(DianboCourseDetailActivity.this, catalogList);
        // Kept in the field so the catalog callback, download events and download() can refresh
        // it.
        lvDownload.setAdapter(downloadAdapter);
        imgvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadPopup.dismiss();
            }
        });

        tvSeeall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DianboCourseDetailActivity.this, MyDownloadActivity.class));
            }
        });

        lvDownload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CatalogEntity.CatalogData.CatalogItem data = catalogList.get(position);
                // A state of -1 from getStateById starts a download through notifyUser; any other
                // state opens ChildDownloadActivity for this course.
                int state = downloadManager.getStateById(data.getCourseId(), data.getKId());
                if (state == -1) {
                    notifyUser(position);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("courseid", courseId);
                    startActvity(ChildDownloadActivity.class, bundle);
                }
            }
        });

        tvDownall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position -1 tells notifyUser and download to queue every chapter.
                notifyUser(-1);
            }
        });
    }

    /**
     * Same rule as the back button: landscape returns to portrait first.
     */
    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            killSelf();
        }
    }

    public void notifyUser(final int position) {
        // Chooses by the receiver's netState: 110 shows a network toast and redraws the list for a
        // single item, 112 asks for confirmation before downloading, and any other value downloads
        // at once.
        if (NetStateReceiver.netState == 110) {
            Toast.makeText(this, "请检查网络设置", Toast.LENGTH_SHORT).show();
            if (position != -1) {
                downloadAdapter.notifyDataSetChanged();
            }
        } else if (NetStateReceiver.netState == 112) {
            final Dialog d = new Dialog(DianboCourseDetailActivity.this, R.style.dialog);
            d.setContentView(R.layout.dialog_download_notify_user);
            TextView tvCancle = (TextView) d.findViewById(R.id.tv_cancle);
            TextView tvDownload = (TextView) d.findViewById(R.id.tv_download);
            tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.cancel();
                    downloadAdapter.notifyDataSetChanged();
                }
            });
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    download(position);
                    d.cancel();
                }
            });
            d.show();
        } else {
            download(position);
        }

    }

    /**
     * 下载视频
     *
     * @param position 视频所在序号
     */
    public void download(int position) {
        // Does nothing for a null catalog.
        if (catalogList == null) {
            return;
        }
        if (position == -1) {
            boolean flag = false;
            //一次性下载全部
            for (int i = 0; i < catalogList.size(); i++) {
                CatalogEntity.CatalogData.CatalogItem data = catalogList.get(i);
                // Only chapters whose state is -1 are queued; labels are one-based, so index 2
                // becomes "第 3 节 ". If none qualify, the method returns without a list refresh.
                int state = downloadManager.getStateById(data.getCourseId(), data.getKId());
                if (state == -1) {
                    String chapter = "第 " + (i + 1) + " 节 ";
                    flag = true;
                    addOneToTask(chapter, data);
                }
            }
            if (!flag) {
                return;
            }
        } else {//下载单个视频
            // A single chapter is queued whatever its current state; the toast appears only when a
            // URL was found.
            CatalogEntity.CatalogData.CatalogItem data = catalogList.get(position);
            String chapter = "第 " + (position + 1) + " 节 ";
            boolean isSuccess = addOneToTask(chapter, data);
            if (isSuccess) {
                Toast.makeText(this, "成功加入下载队列", Toast.LENGTH_SHORT).show();
            }
        }
        downloadAdapter.notifyDataSetChanged();
    }

    /**
     * 添加一个视频到下载队列中
     *
     * @param chapter 所在章节数
     * @param data    视频信息
     * @return 是否加入下载队列成功
     */
    public boolean addOneToTask(String chapter, CatalogEntity.CatalogData.CatalogItem data) {
        String videoUrl = "";
        // A chapter with no source list is treated as having none, which leads to the failure
        // toast.
        List<CatalogEntity.CatalogData.CatalogItem.CatalogSource> urlList = data.getQCList() != null ? data.getQCList() : new ArrayList<CatalogEntity.CatalogData.CatalogItem.CatalogSource>();
        for (CatalogEntity.CatalogData.CatalogItem.CatalogSource source : urlList) {
            // The first definition 20 source is used, the same one CatalogCallback picks for
            // playback.
            if (20 == source.getDefinition()) {
                videoUrl = source.getUrl();
                break;
            }
        }
        if (null == videoUrl || "".equals(videoUrl)) {
            Toast.makeText(DianboCourseDetailActivity.this, "该视频资源有问题", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // The task title is the chapter label followed by the chapter name.
            downloadManager.addTask(videoUrl, chapter + data.getKPointName(), courseId, data.getKId(), courseName, courseLogoUrl);
            return true;
        }
    }

    private HttpRequest playRecordRequest;
    /**
     * Trial length of the current chapter; wherever it is compared with positions in seconds it is
     * multiplied by 60 first, and 0 means no trial playback at all.
     */
    private int trialSeconds;
    /**
     * Set from the course info response and sent with the watch report.
     */
    private int teacherId;
    private String playDateStr;
    /**
     * Chapters of the current course; videoUrlList below holds one source per chapter at the same
     * index.
     */
    private List<CatalogEntity.CatalogData.CatalogItem> catalogList = new ArrayList<>();
    //播放地址
    private List<CatalogEntity.CatalogData.CatalogItem.CatalogSource> videoUrlList = new ArrayList<>();

    /**
     * Closes any open share board, then resizes for the new orientation: landscape goes
     * fullscreen, lets the player fill the screen and hides the bottom bar; portrait restores the
     * container and bottom bar.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (shareAction != null) {
            shareAction.close();
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            playerLayout.setLayoutParams(params);
            ViewGroup.LayoutParams containerParams = playerContainer.getLayoutParams();
            containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            playerContainer.setLayoutParams(containerParams);
            bottomLayout.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            ViewGroup.LayoutParams piplayerParams = playerContainer.getLayoutParams();
            ViewGroup.LayoutParams playerParams = playerLayout.getLayoutParams();

            piplayerParams.width = (int) screenWidth;
            piplayerParams.height = (int) screenHeight - getStatusBarHeight();

            playerParams.width = (int) screenWidth;
            // The portrait player takes a 16:9 box from the width captured in initViews: a 1080 px
            // width gives 1080 / 16 * 9 = 607.5, stored as 607 px.
            playerParams.height = (int) (screenWidth / 16f * 9);
            playerContainer.setLayoutParams(piplayerParams);
            playerLayout.setLayoutParams(playerParams);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pauses an on-demand stream rather than stopping it, so onResume can continue from the same
     * spot; the other branch stops other types on API 23 and above. The video view and the watch
     * countdown pause too.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (playType == TXLivePlayer.PLAY_TYPE_VOD_FLV ||
                playType == TXLivePlayer.PLAY_TYPE_VOD_HLS ||
                playType == TXLivePlayer.PLAY_TYPE_VOD_MP4) {
            if (player != null) {
                player.pause();
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            stopPlayer();
        }
        if (cloudVideoView != null) {
            cloudVideoView.onPause();
        }
        handler.removeMessages(2);
    }

    /**
     * 上报学员播放记录
     */
    private void reportPlayProgress() {
        // Reads the position from the seek bar, which onPlayEvent keeps in seconds.
        playProgressSec = playSeekBar.getProgress();
        //播放进度超过免费试听时间时，按试听时间记录
        if (!isFreeAccess && playProgressSec >= trialSeconds * 60) {
            // Without free access the position is capped at the trial end: trialSeconds 5 and a
            // bar at 420 report 300.
            playProgressSec = trialSeconds * 60;
        }
        // Nothing is sent at position 0.
        if (playProgressSec == 0) {
            return;
        }
        // 播放点不小于开始点
        if (playProgressSec <= sessionStartSec) {
            playProgressSec = sessionStartSec;
        }
        playDateStr = DateUtil.formatMillis(System.currentTimeMillis());
        RequestParams2 params = new RequestParams2();
        params.addParam("course_id", courseId);
        params.addParam("user_id", prefs.getData("uid"));
        // The report needs a chapter, since the chapter id and name come from catalogList at
        // currentIndex.
        if (catalogList.size() == 0) {
            return;
        }
        params.addParam("kpoint_id", catalogList.get(currentIndex).getKId());
        params.addParam("kpoint_name", catalogList.get(currentIndex).getKPointName());
        params.addParam("course_name", courseName);
        params.addParam("databak", playDateStr);
        params.addParam("play_time", playProgressSec);
        new HttpRequest(true, ApiUrls.STUDY_HISTORY, params, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onFinish() {
            }
        }).doNet();
    }

    /**
     * Sends the course info request on every resume, which also makes it the first load. A stream
     * that was playing when stopped is resumed with the watch tick restarted. Resumes after the
     * first reload purchase state and comments.
     */
    @Override
    protected void onResume() {
        super.onResume();
        courseInfoRequest.doNet();
        if (isPlaying && !isPaused) {
            if (playType == TXLivePlayer.PLAY_TYPE_VOD_FLV ||
                    playType == TXLivePlayer.PLAY_TYPE_VOD_HLS ||
                    playType == TXLivePlayer.PLAY_TYPE_VOD_MP4) {
                if (player != null) {
                    player.resume();
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 1000);
                }
            } else if (Build.VERSION.SDK_INT >= 23) {
                startPlay(currentUrl);
            }
        }
        if (cloudVideoView != null) {
            cloudVideoView.onResume();
        }
        //首次进入时不重新加载
        if (resumeLoaded) {
            reloadOnResume();
        } else {
            resumeLoaded = true;
        }

        // A missing share code is requested so it is in prefs before a share.
        shareCode = prefs.getData("shareCode");
        if (shareCode == null || "".equals(shareCode)) {
            ShareCodeLoader.getShareCode();
        }

    }

    private boolean resumeLoaded = false;

    /**
     * Re-derives purchase state after returning from another screen. When the login screen left
     * login_success_shipin at "yes", the catalog is reloaded with the new uid and the flag reset;
     * otherwise the chapter list is only redrawn. The first comment page is always reloaded and
     * replaces the list.
     */
    private void reloadOnResume() {
        handler.removeMessages(2);
        refreshPurchaseState();
        if ("yes".equals(prefs.getData("login_success_shipin"))) {
            catalogRequest.replaceParam("user_id", prefs.getData("uid"));
            catalogRequest.doNet();
            commentRequest.replaceParam("user_id", prefs.getData("uid"));
            prefs.saveData("login_success_shipin", "no");
        } else {
            if (catalogAdapter != null) {
                catalogAdapter.notifyDataSetChanged();
            }
        }
        //重新加载评论第一页
        needReloadList = true;
        pageIndex = 1;
        commentRequest.replaceParam("start", pageIndex);
        commentRequest.doNet();

        // Same avatar rule as initDatas, so an avatar changed on another screen shows on return.
        if (ApiUrls.IMG_BASE_URL.equals(prefs.getData("img"))) {
            Glide.with(this).load(R.drawable.head).into(imgvHeadUser);
        } else {
            Glide.with(this).load(prefs.getData("img")).placeholder(R.drawable.head).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new GlideCircleTransform(this)).into(imgvHeadUser);
        }
    }

    /**
     * Starts the given URL and returns whether the player accepted it. Before starting it
     * re-attaches the seek listener, resets the watch report state and applies the wifi-only
     * setting and URL check; after a start it shows the spinner, starts the tick for members and
     * sends a play record once per chapter id.
     */
    private boolean startPlay(String videoUrl) {
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek-bar units are seconds: 125 shows as "02:05".
                int m = progress / 60;
                int s = progress % 60;
                tvCurrentTime.setText(String.format("%02d:%02d", m, s));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the thumb is held, progress events are ignored so they do not move it.
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    if (!isFreeAccess) {
                        // Without free access, a release past the trial end pauses, snaps the bar
                        // back to the trial end and shows the same prompt as a list click; a
                        // release inside the trial seeks and resumes.
                        if (seekBar.getProgress() >= trialSeconds * 60) {
                            isPaused = true;
                            player.pause();
                            playButton.setBackgroundResource(R.drawable.pause);
                            seekBar.setProgress(trialSeconds * 60);
                            //滑动超过时给出提示
                            if (!"".equals(prefs.getData("uid")) && !"".equals(prefs.getData("phone"))) {
                                if (currentTipText.equals(strBuyTip)) {
                                    buyDialog.show();
                                } else {
                                    VipBuyDianboEnabledDialog.showVipDialog(DianboCourseDetailActivity.this);
                                }
                            } else {
                                if (isPayCourse == 1) {
                                    LoginDialog.popDialog(DianboCourseDetailActivity.this, currentTipText, false);
                                } else {
                                    if (currentTipText.equals(strBuyTip)) {
                                        buyDialog.show();
                                    } else {//未登录时 显示的文案
                                        LoginDialog.popDialog(DianboCourseDetailActivity.this, currentTipText, true);
                                    }
                                }
                            }
                        } else {
                            isPaused = false;
                            player.seek(seekBar.getProgress());
                            player.resume();
                            playButton.setBackgroundResource(R.drawable.play);
                        }
                    } else {
                        player.seek(seekBar.getProgress());
                    }
                }
                // With no stream the release is undone and the labels reset.
                if (!isPlaying) {
                    seekBar.setProgress(0);
                    tvCurrentTime.setText("00:00");
                    tvDuration.setText("--:--");
                    playButton.setBackgroundResource(R.drawable.pause);
                }
                // Stamping the release time makes onPlayEvent skip progress events for the next
                // 500 ms.
                lastProgressTime = System.currentTimeMillis();
                isSeeking = false;

            }
        });
        if (isFirstResume) {
            handler.sendEmptyMessageDelayed(1, 5000);
            isFirstResume = false;
        }
        // A new start resets the watch report: the tick is stopped, the report flag cleared and
        // the count set back to 300.
        handler.removeMessages(2);
        isReportEnded = false;
        countdown = DEFAULT_COUNTDOWN;
        // With the dakaikan pref at "yes", playback is refused whenever netState is not 111.
        if ("yes".equals(prefs.getData("dakaikan")) && NetStateReceiver.netState != 111) {
            Toast.makeText(DianboCourseDetailActivity.this, "您已设置仅wifi状态播放", Toast.LENGTH_SHORT).show();
            return false;
        }

        // parseVideoUrl also sets playType, which player.startPlay needs.
        if (!parseVideoUrl(videoUrl)) {
            return false;
        }

        playConfig.setCacheTime(5);
        player.setConfig(playConfig);
        playButton.setBackgroundResource(R.drawable.play);
        player.setPlayerView(cloudVideoView);
        player.setPlayListener(DianboCourseDetailActivity.this);
        player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        int result = player.startPlay(videoUrl, playType);
        // -2 gets its own bad-URL toast; any non-zero result shows the paused icon and returns
        // false.
        if (result == -2) {
            Toast.makeText(DianboCourseDetailActivity.this, "视频地址有误，请观看其他视频课程", Toast.LENGTH_SHORT).show();
        }
        if (result != 0) {
            playButton.setBackgroundResource(R.drawable.pause);
            return false;
        }
        showBuffering();


        // Only members start the countdown here; the play and buy buttons and onResume restart the
        // tick without checking membership.
        if (isVipMember) {
            //VIP，初始化倒计时
            handler.sendEmptyMessageDelayed(2, 1000);
        }

        //同步读取有无播放记录，避免发送两次相同课程播放记录
        synchronized (DianboCourseDetailActivity.class) {
            // The chapter id comes from catalogList at currentIndex, so a start needs a loaded
            // catalog. A play record goes out only if this id is not yet in hasSendPlayRecord.
            final int cid = catalogList.get(currentIndex).getKId();
            int size = hasSendPlayRecord.size();
            boolean flag = true;
            for (int i = 0; i < size; i++) {
                if (hasSendPlayRecord.get(i) == cid) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                RequestParams2 params = new RequestParams2();
                params.addParam("user_id", prefs.getData("uid"));
                params.addParam("kpointId", cid);
                params.addParam("course_id", courseId);//记录播放详情
                //判断是否为vip会员添加播放 记录
                String vip = prefs.getData("vip");
                // isMember is 0 for a vip pref of "" or "1" and 1 for any other value.
                if ("".equals(vip) || "1".equals(vip)) {//否
                    params.addParam("isMember", 0);
                } else {//是
                    params.addParam("isMember", 1);
                }
                playRecordRequest = new HttpRequest(true, ApiUrls.PLAY_RECORD, params, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if ("true".equals(response.getResult())) {
                            hasSendPlayRecord.add(cid);
                        }
                    }

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onFinish() {

                    }
                });
                playRecordRequest.doNet();
            }
        }
        return true;
    }

    /**
     * 检验当前视频地址是否正确
     */
    private boolean parseVideoUrl(String videoUrl) {
        // Accepts only http or https URLs and takes the type from the first match: ".flv", then
        // ".m3u8", then ".mp4" in any case. So ".../a.MP4" plays as MP4, while ".../a.M3U8" is
        // rejected with a toast.
        if (videoUrl != null && (videoUrl.startsWith("http://") || videoUrl.startsWith("https://"))) {
            if (videoUrl.contains(".flv")) {
                playType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
            } else if (videoUrl.contains(".m3u8")) {
                playType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
            } else if (videoUrl.toLowerCase().contains(".mp4")) {
                playType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
            } else {
                Toast.makeText(DianboCourseDetailActivity.this, "视频地址有误，请观看其他视频课程", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(DianboCourseDetailActivity.this, "视频地址有误，请观看其他视频课程", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Stops the stream, detaching this activity as listener first so no events arrive after the
     * stop. The seek-bar position is saved into playProgressSec; callers clear isPlaying and the
     * labels themselves.
     */
    private void stopPlayer() {
        handler.removeMessages(2);
        playButton.setBackgroundResource(R.drawable.pause);
        hideBuffering();
        if (null != player) {
            playProgressSec = playSeekBar.getProgress();
            player.setPlayListener(null);
            player.stopPlay(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only a logged-in user's progress is reported, and it is read before onStop pauses the
        // stream.
        if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))) {
            reportPlayProgress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and video view, the receiver registered in initViews, and the share
        // library.
        if (null != player) {
            player.stopPlay(true);
        }
        if (cloudVideoView != null) {
            cloudVideoView.onDestroy();
        }
        unregisterNetReceiver();
        UMShareAPI.get(this).release();
    }

    private void showBuffering() {
        if (imgvLoadingDianbo != null) {
            imgvLoadingDianbo.setVisibility(View.VISIBLE);
            // The loading image must be an AnimationDrawable, or this cast throws.
            AnimationDrawable drawable = (AnimationDrawable) imgvLoadingDianbo.getDrawable();
            drawable.start();
        }
    }

    private void hideBuffering() {
        if (imgvLoadingDianbo != null) {
            imgvLoadingDianbo.setVisibility(View.GONE);
            AnimationDrawable drawable = (AnimationDrawable) imgvLoadingDianbo.getDrawable();
            drawable.stop();
        }
    }

    private boolean isSeeking = false;

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        // Begin hides the spinner, loading shows it, progress updates the bar and enforces the
        // trial, and end or disconnect moves to the next chapter.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideBuffering();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // Events during a drag are dropped so the thumb stays where the user holds it.
            if (isSeeking) {
                return;
            }
            int progress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION);

            long curr = System.currentTimeMillis();
            // Throttles updates to one per 500 ms: events at 1000, 1300 and 1600 ms apply the
            // first and third, since 1300 is only 300 ms after 1000.
            if (Math.abs(curr - lastProgressTime) < 500) {
                return;
            }
            lastProgressTime = curr;

            if (playSeekBar != null) {
                playSeekBar.setProgress(progress);
                // With free access, a running stream turns the study label on the main button into
                // the pause-study label.
                if (isFreeAccess && "立即学习".equalsIgnoreCase(buyCourseButton.getText().toString().trim())) {
                    buyCourseButton.setText("暂停学习");
                }
            }

            if (tvCurrentTime != null) {
                tvCurrentTime.setText(String.format("%02d:%02d", progress / 60, progress % 60));

                if (!isFreeAccess && progress >= trialSeconds * 60) {
                    //试听时长已经超过，暂停播放并显示提示框
                    isPaused = true;
                    // Trial used up: progress at or past trialSeconds * 60 pauses the stream and
                    // shows a prompt; with trialSeconds 5 this happens at 300 s.
                    player.pause();
                    playButton.setBackgroundResource(R.drawable.pause);
                    // Logged in: buy dialog or VIP dialog; logged out: the login dialog variant
                    // chosen by isPayCourse, or the buy dialog.
                    if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))) {
                        if (currentTipText.equals(strBuyTip)) {
                            buyDialog.show();
                        } else {
                            VipBuyDianboEnabledDialog.showVipDialog(DianboCourseDetailActivity.this);
                        }
                    } else {
                        if (isPayCourse == 1) {
                            LoginDialog.popDialog(DianboCourseDetailActivity.this, currentTipText, false);
                        } else {
                            if (currentTipText.equals(strBuyTip)) {
                                buyDialog.show();
                            } else {
                                //未登录时 显示的文案
                                LoginDialog.popDialog(DianboCourseDetailActivity.this, currentTipText, true);
                            }
                        }
                    }
                }
            }
            if (tvDuration != null) {
                tvDuration.setText(String.format("%02d:%02d", duration / 60, duration % 60));
            }
            if (playSeekBar != null) {
                // The bar's maximum is the duration in seconds, set again on each accepted
                // progress event.
                playSeekBar.setMax(duration);
            }
            // The resume seek runs once, on the first accepted progress event after the start.
            if (pendingSeek) {
                player.seek(startPosition);
                pendingSeek = false;
            }

        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // A network disconnect is handled like the end. On the last chapter playback stops,
            // progress is reported and the cover returns; on any earlier chapter currentIndex
            // advances, the next URL starts and the list highlight moves.
            if (currentIndex == videoUrlList.size() - 1 && currentUrl.equals(videoUrlList.get(catalogList.size() - 1).getUrl())) {
                stopPlayer();
                if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))) {
                    reportPlayProgress();

                }
                isPlaying = false;
                isPaused = false;
                if (tvCurrentTime != null) {
                    tvCurrentTime.setText("00:00");
                }
                if (playSeekBar != null) {
                    playSeekBar.setProgress(0);
                }
                imgvCover.setVisibility(View.VISIBLE);
            } else {
                currentIndex++;
                currentUrl = videoUrlList.get(currentIndex).getUrl();

                tvChapterTitle.setText(catalogList.get(currentIndex).getKPointName());
                resetPlayer();
                isPlaying = startPlay(currentUrl);
                for (CatalogEntity.CatalogData.CatalogItem item : catalogList) {
                    item.setSelect(false);
                }
                catalogList.get(currentIndex).setSelect(true);
                catalogAdapter.notifyDataSetChanged();
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            showBuffering();
        }

        // Negative event codes carry an error message, shown as a toast.
        if (event < 0) {
            Toast.makeText(this, bundle.getString(TXLiveConstants.EVT_MSG), Toast.LENGTH_SHORT).show();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideBuffering();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    /**
     * Floor for the position reportPlayProgress sends; set to 0 in onStart.
     */
    private int sessionStartSec;

    /**
     * Looks up the platform's status_bar_height dimension and returns 0 when it is missing.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Records successful shares on the server and shows a toast per platform on failure; the
     * activity is held weakly for the toasts.
     */
    private class ShareResultListener implements UMShareListener {

        private WeakReference<DianboCourseDetailActivity> activityRef;

        public ShareResultListener(DianboCourseDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // shareChannel follows the codes in the field's comment; a platform outside the three
            // keeps the previous value.
            if (share_media == SHARE_MEDIA.WEIXIN) {
                shareChannel = 2;
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                shareChannel = 3;
            } else if (share_media == SHARE_MEDIA.SINA) {
                shareChannel = 4;
            }

            // The record carries the device IMEI and app version from DeviceInfo, type 1, the
            // course id and a link without the invite code.
            RequestParams2 params = new RequestParams2();
            params.addParam("imei", DeviceInfo.getIMEI());
            params.addParam("type", 1);
            params.addParam("directId", courseId);
            params.addParam("link", ApiUrls.COURSE_SHARE_URL + courseId);
            params.addParam("platform", shareChannel);
            params.addParam("verson", DeviceInfo.getVersion());
            new HttpRequest(true, ApiUrls.SHARE_RECORD, params, new ResponseCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {

                }

                @Override
                public void onError() {

                }

                @Override
                public void onFinish() {

                }
            }).doNet();
        }

        /**
         * Failures only show a toast; nothing is sent.
         */
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (share_media == SHARE_MEDIA.WEIXIN) {
                Toast.makeText(activityRef.get(), "微信好友分享失败", Toast.LENGTH_SHORT).show();
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                Toast.makeText(activityRef.get(), "微信朋友圈分享失败", Toast.LENGTH_SHORT).show();
            } else if (share_media == SHARE_MEDIA.SINA) {
                Toast.makeText(activityRef.get(), "新浪微博分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (share_media == SHARE_MEDIA.WEIXIN) {

            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {

            } else if (share_media == SHARE_MEDIA.SINA) {

            }
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    }
}
