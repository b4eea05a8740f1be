/*
 * Shows a discounted-course page with a preview video player, purchase buttons and expandable text
 * sections, all filled from one HTTP request. initDatas sizes views to the screen width, wires the
 * seek bar and sends the course request. CourseInfoCallback then fills images, texts, button
 * labels, the video URL and the free preview length. Playback starts through startPlayback, and
 * onPlayEvent drives the seek bar, the loading animation and a preview cutoff that pauses users
 * who are not logged in. The isLoggedIn, isStarted and isPaused flags are shared by clicks,
 * lifecycle callbacks, player events and an EventBus subscriber, and onResume re-sends the request
 * when prefs show a logout, login or payment.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.ui.dialog.TehuiLoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.CourseDetailResponse;
import com.example.zyh.sxymiaocai.utils.DensityUtils;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click listener and its own player listener, so onClick and onPlayEvent
 * both read and write the same playback flags.
 */
public class TeHuiCourseActivity extends SXYBaseActivity implements View.OnClickListener,ITXLivePlayListener {

    private ImageView backImage;
    private TextView titleText;

    private RelativeLayout playerLayout;
    private TXCloudVideoView videoView;
    private ImageView loadingImage;
    private ImageView videoCoverImage;
    private TextView openVipText;
    private LinearLayout progressLayout;
    private Button playButton;
    private TextView currentTimeText;
    private SeekBar progressSeekBar;
    private TextView durationText;
    private TextView expandIntroText;
    private ImageView course19Image;
    private ImageView course99Image;
    private ImageView bannerImage;
    private TextView buy19Text;
    private TextView buy99Text;
    private TextView packageText;
    private TextView expandTeacherText;
    private TextView floatingBuyText;
    private ScrollView scrollView;
    private TextView introShortText;
    private TextView introFullText;
    private TextView teacherShortText;
    private TextView teacherFullText;
    private ImageView courseContentImage;
    private ImageView courseProfitImage;
    private TextView footerText;
    private ImageView teacherAvatarImage;
    /**
     * Created once in initDatas and reused for every start; startPlayback reattaches view,
     * listener and config each time because confirmExit detaches the listener.
     */
    private TXLivePlayer livePlayer = null;
    private TXLivePlayConfig playConfig;
    /**
     * Starts as MP4 and is overwritten by checkVideoUrl from the URL extension before each start;
     * onStop and onResume branch on it.
     */
    private int playType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
    private String playUrl = "";
    /**
     * Set at each seek release and at each applied progress update; onPlayEvent drops progress
     * events that arrive within 500 ms of it.
     */
    private long startPlayTime = 0;
    private long lastSeekTime = 0;
    /**
     * True only between a successful startPlayback and an end or disconnect event; the play button
     * starts playback when it is false and toggles pause when it is true.
     */
    private boolean isStarted;
    /**
     * While the user drags the seek bar, progress events are ignored so the thumb is not pulled
     * away from the finger.
     */
    private boolean isTrackingTouch = false;
    /**
     * Tracks whether the started player is paused; onResume resumes playback only when it is
     * false.
     */
    private boolean isPaused = false;
    /**
     * Set from the uid pref, by onResume and by the binding event; while false, playback past
     * freeMinutes * 60 seconds is blocked.
     */
    private boolean isLoggedIn = false;
    // length of the free preview, in minutes
    private int freeMinutes = 0;
    private TextView netErrorText;

    /**
     * Message 1 hides the progress controls; onClick posts it with a 5000 ms delay, and each tap
     * on the controls removes and reposts it, so they hide 5 s after the last touch.
     */
    private Handler hideHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                progressLayout.setVisibility(View.GONE);
                hideHandler.removeMessages(1);
            }
        }
    };

    /**
     * Purchase state string from the response; onSuccess compares it only with "0", "1" and "2",
     * and any other value leaves the buy labels unchanged.
     */
    private String buyStatus = "";

    @Override
    public int setRootView() {
        // These window flags are added before the layout id is returned, so the screen stays on
        // and wakes while the page is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        return R.layout.activity_tehuicourse;
    }

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        playerLayout = (RelativeLayout) findViewById(R.id.rl_dianbo_tehui_acti);
        videoView = (TXCloudVideoView) findViewById(R.id.play_tehui_acti);
        loadingImage = (ImageView) findViewById(R.id.imgv_loading_tehui_acti);
        videoCoverImage = (ImageView) findViewById(R.id.imgv_background_tehui_acti);
        openVipText = (TextView) findViewById(R.id.tv_kaitong_vip_tehui_acti);
        progressLayout = (LinearLayout) findViewById(R.id.ll_jindu_tehui_acti);
        playButton = (Button) findViewById(R.id.bt_play_tehui_acti);
        currentTimeText = (TextView) findViewById(R.id.tv_start_tehui_acti);
        progressSeekBar = (SeekBar) findViewById(R.id.seekBar_tehui_acti);
        durationText = (TextView) findViewById(R.id.tv_duration_tehui_acti);
        expandIntroText = (TextView) findViewById(R.id.tv_zhankai_jianjie_tehui_acti);
        course19Image = (ImageView) findViewById(R.id.imgv_course_19_tehui);
        course99Image = (ImageView) findViewById(R.id.imgv_course_99_tehui);
        bannerImage = (ImageView) findViewById(R.id.imgv_banner_tehui_acti);
        buy19Text = (TextView) findViewById(R.id.tv_buy_19_tehui_acti);
        buy99Text = (TextView) findViewById(R.id.tv_buy_99_tehui_acti);
        packageText = (TextView) findViewById(R.id.tv_taocan_tehui_acti);
        expandTeacherText = (TextView) findViewById(R.id.tv_zhankai_jieshao_tehui_acti);
        floatingBuyText = (TextView) findViewById(R.id.tv_buy_huadong_tehui_acti);
        scrollView = (ScrollView) findViewById(R.id.scrollView_tehui);
        introShortText = (TextView) findViewById(R.id.tv_line_3_tehui_beijing);
        introFullText = (TextView) findViewById(R.id.tv_line_tehui_beijing);
        teacherShortText = (TextView) findViewById(R.id.tv_3_line_tehui_teacher);
        teacherFullText = (TextView) findViewById(R.id.tv_line_tehui_teacher);
        courseContentImage = (ImageView) findViewById(R.id.imgv_jianjie_tehui_acti);
        courseProfitImage = (ImageView) findViewById(R.id.imgv_shouyi_tehui_acti);
        footerText = (TextView) findViewById(R.id.tv_footer_tehui_acti);
        teacherAvatarImage = (ImageView) findViewById(R.id.imgv_head_teacher_tehui_detail);
        netErrorText = (TextView) findViewById(R.id.tv_net_error_tehuicourse);

        // The title is fixed text rather than coming from the response.
        titleText.setText("特惠课程");

        backImage.setOnClickListener(this);
        playButton.setOnClickListener(this);
        playerLayout.setOnClickListener(this);
        openVipText.setOnClickListener(this);
        progressLayout.setOnClickListener(this);
        expandIntroText.setOnClickListener(this);
        buy19Text.setOnClickListener(this);
        buy99Text.setOnClickListener(this);
        expandTeacherText.setOnClickListener(this);
        floatingBuyText.setOnClickListener(this);
        isStarted = false;
    }

    /**
     * Width in pixels that the size rules below scale from.
     */
    private float screenWidth = 0;

    @Override
    public void initDatas() {
        super.initDatas();
        playConfig = new TXLivePlayConfig();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        if(livePlayer == null){
            livePlayer = new TXLivePlayer(this);
        }

        ViewGroup.LayoutParams fl1 = playerLayout.getLayoutParams();
        // The player box keeps 16:9 inside the width minus 20 dp of margin; for example, a width
        // of 1080 with 20 dp at 60 px gives (1080 - 60) * 9 / 16 = 573 px high.
        fl1.height = (int) ((screenWidth - DensityUtils.dip2px(activity,20)) * 9/16f);
        playerLayout.setLayoutParams(fl1);

        ViewGroup.LayoutParams fl2 = bannerImage.getLayoutParams();
        // The banner height follows a 720:524 ratio of the full width, so 1080 px wide gives 786
        // px.
        fl2.height = (int) (screenWidth * 524/720f);
        bannerImage.setLayoutParams(fl2);

        ViewGroup.LayoutParams fl3 = course19Image.getLayoutParams();
        // Two course images share one row with 48 dp of spacing; at 1080 px and 144 px of spacing
        // each is 468 px wide and 468 * 376 / 324 = 543 px high.
        fl3.width = (int) ((screenWidth - DensityUtils.dip2px(activity,48)) / 2f);
        fl3.height = (int) (fl3.width * 376/324f);
        course19Image.setLayoutParams(fl3);
        // The same LayoutParams object is given to both course images, so they always get
        // identical sizes.
        course99Image.setLayoutParams(fl3);

        ViewGroup.LayoutParams fl5 = courseContentImage.getLayoutParams();
        // Full-width images scaled by fixed ratios: 1080 px wide gives 1059 px for the content
        // image and 887 px for the profit image.
        fl5.height = (int) (screenWidth * 660/673f);
        courseContentImage.setLayoutParams(fl5);

        ViewGroup.LayoutParams fl6 = courseProfitImage.getLayoutParams();
        fl6.height = (int) (screenWidth * 553/673f);
        courseProfitImage.setLayoutParams(fl6);

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress is in seconds and is shown as minutes:seconds, so 125 becomes "02:05";
                // this runs for user drags and for setProgress calls from onPlayEvent.
                currentTimeText.setText(String.format("%02d:%02d", i / 60, i % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTrackingTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A release either seeks or, for a user who is not logged in and dragged past the
                // preview limit, pauses and clamps the bar back to the limit.
                if (livePlayer != null) {
                    if(isLoggedIn){
                        livePlayer.seek(seekBar.getProgress());
                    }else {
                        // without login only the free preview may be watched
                        if (seekBar.getProgress() >= freeMinutes * 60) {
                            // At or past the limit (for example 3 minutes gives 180 s), the player
                            // pauses, the bar snaps to 180 and the login dialog opens; with
                            // freeMinutes still 0, any position triggers this.
                            isPaused = true;
                            livePlayer.pause();
                            playButton.setBackgroundResource(R.drawable.pause);
                            seekBar.setProgress(freeMinutes * 60);
                            TehuiLoginDialog.showDialog(activity);
                        } else {
                            // Below the limit the seek is applied and playback resumes, clearing a
                            // pause that an earlier cutoff may have set.
                            isPaused = false;
                            livePlayer.seek(seekBar.getProgress());
                            livePlayer.resume();
                            playButton.setBackgroundResource(R.drawable.play);
                        }
                    }
                }
                // Before playback has started, the drag is undone and the time labels reset, so
                // the bar cannot hold a position without a video.
                if (!isStarted) {
                    seekBar.setProgress(0);
                    currentTimeText.setText("00:00");
                    durationText.setText("--:--");
                    playButton.setBackgroundResource(R.drawable.pause);
                }
                // Recording the release time lets onPlayEvent skip the next progress events for
                // 500 ms, so a late progress report cannot jump the thumb back.
                lastSeekTime = System.currentTimeMillis();
                isTrackingTouch = false;
            }
        });

        RequestParams2 mParam = new RequestParams2();
        // A non-empty uid marks the user as logged in and adds user_id to the request; without it
        // the request is sent without a user and the preview limit applies.
        if(prefs.getData("uid") != null && !"".equals(prefs.getData("uid"))) {
            isLoggedIn = true;
            mParam.addParam("user_id",prefs.getData("uid"));
        }else {
            isLoggedIn = false;
        }
        // Kept in a field so onResume can send the same request again, with user_id replaced after
        // a login.
        courseRequest = new HttpRequest(true, ApiUrls.TEHUI_COURSE,mParam,new CourseInfoCallback());
        courseRequest.doNet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.rl_dianbo_tehui_acti:
                // Tapping the player toggles the controls; showing them schedules the 5 s
                // auto-hide, and hiding them cancels the pending message so it cannot fire later.
                if(progressLayout.getVisibility() == View.GONE){
                    progressLayout.setVisibility(View.VISIBLE);
                    hideHandler.sendEmptyMessageDelayed(1,5000);
                }else {
                    hideHandler.removeMessages(1);
                    progressLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.bt_play_tehui_acti:
                // Once started, the button toggles pause and resume and flips isPaused; otherwise
                // it tries to start, and isStarted becomes true only if startPlayback succeeds.
                if (isStarted) {
                    if (isPaused) {
                        livePlayer.resume();
                        playButton.setBackgroundResource(R.drawable.play);
                    } else {
                        livePlayer.pause();
                        playButton.setBackgroundResource(R.drawable.pause);
                    }
                    isPaused = !isPaused;
                } else {
                    if(startPlayback(playUrl)){
                        isStarted = !isStarted;
                    }
                }
                // The cover image is hidden on every press, even when the start fails; the end or
                // disconnect event shows it again.
                videoCoverImage.setVisibility(View.GONE);
                break;
            case R.id.ll_jindu_tehui_acti:
                hideHandler.removeMessages(1);
                hideHandler.sendEmptyMessageDelayed(1,5000);
                break;
            case R.id.tv_kaitong_vip_tehui_acti:
                // A user without uid goes to login with isTehui set; otherwise the kt_dianbo pref
                // is written before the purchase screen opens.
                if(prefs.getData("uid") == null || "".equals(prefs.getData("uid"))){
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("isTehui", true);
                    startActivity(intent);
                }else {
                    prefs.saveData("kt_dianbo", "tehui");
                    startActivity(new Intent(activity, NewOnlineBuyActivity.class));
                }
                break;
            case R.id.tv_buy_19_tehui_acti:
                if(prefs.getData("uid") == null || "".equals(prefs.getData("uid"))){
                    Intent intent = new Intent(activity,LoginActivity.class);
                    intent.putExtra("isTehui",true);
                    startActivity(intent);
                }else {
                    // The button label doubles as purchase state: "立即观看" opens the course, and any
                    // other label opens payment with the price for this option.
                    if("立即观看".equals(buy19Text.getText().toString())){
                        startActivity(new Intent(activity,TehuiActivity.class));
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putString("price_tehui","19.9");
                        startActvity(PayTeHuiCourseActivity.class,bundle);
                    }
                }
                break;
            case R.id.tv_buy_99_tehui_acti:
                if(prefs.getData("uid") == null || "".equals(prefs.getData("uid"))){
                    Intent intent = new Intent(activity,LoginActivity.class);
                    intent.putExtra("isTehui",true);
                    startActivity(intent);
                }else {
                    if("立即观看".equals(buy99Text.getText().toString())){
                        startActivity(new Intent(activity,TehuiActivity.class));
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putString("price_tehui","99.9");
                        startActvity(PayTeHuiCourseActivity.class,bundle);
                    }
                }
                break;
            case R.id.tv_buy_huadong_tehui_acti:
                // The floating button opens the course when its label is "立即观看"; otherwise it
                // scrolls to the top of the package section where the buy buttons are.
                if("立即观看".equals(floatingBuyText.getText().toString())) {
                    startActivity(new Intent(activity,TehuiActivity.class));
                }else {
                    scrollView.smoothScrollTo(0,packageText.getTop());
                }
                break;
            case R.id.tv_zhankai_jianjie_tehui_acti:
                // The selected state of the expand label is the only record of whether the full
                // text is shown; each tap swaps the short and full text views and the label's text
                // and colour.
                if(expandIntroText.isSelected()){
                    expandIntroText.setSelected(false);
                    expandIntroText.setText("展开");
                    expandIntroText.setTextColor(Color.rgb(255,130,86));
                    introShortText.setVisibility(View.VISIBLE);
                    introFullText.setVisibility(View.GONE);
                }else {
                    expandIntroText.setSelected(true);
                    expandIntroText.setText("收起");
                    expandIntroText.setTextColor(Color.WHITE);
                    introShortText.setVisibility(View.GONE);
                    introFullText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_zhankai_jieshao_tehui_acti:
                // Same toggle as the intro section, applied to the teacher text views.
                if(expandTeacherText.isSelected()){
                    expandTeacherText.setSelected(false);
                    expandTeacherText.setText("展开");
                    expandTeacherText.setTextColor(Color.rgb(255,130,86));
                    teacherShortText.setVisibility(View.VISIBLE);
                    teacherFullText.setVisibility(View.GONE);
                }else{
                    expandTeacherText.setSelected(true);
                    expandTeacherText.setText("收起");
                    expandTeacherText.setTextColor(Color.WHITE);
                    teacherShortText.setVisibility(View.GONE);
                    teacherFullText.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BindingEvent info){
        // Action 26 switches every buy label to "立即观看", hides the VIP prompt and sets isLoggedIn,
        // which lifts the preview cutoff; other actions are ignored.
        if(info.getAction() == 26){
            openVipText.setVisibility(View.GONE);
            buy19Text.setText("立即观看");
            buy99Text.setText("立即观看");
            floatingBuyText.setText("立即观看");
            isLoggedIn = true;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the page pauses on-demand playback so onResume can continue from the same
        // position; other player types are stopped fully on API level 23 and above.
        if (playType == TXLivePlayer.PLAY_TYPE_VOD_HLS || playType == TXLivePlayer.PLAY_TYPE_VOD_FLV|| playType == TXLivePlayer.PLAY_TYPE_VOD_MP4) {
            if (livePlayer != null) {
                livePlayer.pause();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            confirmExit();
        }
        if (videoView != null) {
            videoView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only playback that was running before the pause is resumed, so a video the user paused
        // stays paused.
        if (isStarted && !isPaused) {
            if (playType == TXLivePlayer.PLAY_TYPE_VOD_HLS || playType == TXLivePlayer.PLAY_TYPE_VOD_FLV|| playType == TXLivePlayer.PLAY_TYPE_VOD_MP4) {
                if (livePlayer != null) {
                    livePlayer.resume();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startPlayback(playUrl);
            }
        }
        if (videoView != null) {
            videoView.onResume();
        }

        // A missing uid means the user may have logged out elsewhere, so the page is requested
        // again without changing the request's parameters.
        if(prefs.getData("uid") == null || "".equals(prefs.getData("uid"))){
            isLoggedIn = false;
            courseRequest.doNet();
        }
        // The payment screen's success flag triggers a refetch so the buy labels reflect the new
        // purchase, then the flag is reset to "no" so this happens once.
        if("yes".equals(prefs.getData("pay_tehui_success"))){
            courseRequest.doNet();
            prefs.saveData("pay_tehui_success","no");
        }
        // After a login from this page, the user id goes into the request and the page is fetched
        // again; the flag is reset so later resumes do not refetch.
        if("yes".equals(prefs.getData("login_success_tehui"))){
            isLoggedIn = true;
            courseRequest.replaceParam("user_id",prefs.getData("uid"));
            courseRequest.doNet();
            prefs.saveData("login_success_tehui","no");
        }
    }

    private boolean startPlayback(String url) {
        // checkVideoUrl also sets playType, so it must run before startPlay uses it.
        if (!checkVideoUrl(url)) {
            return false;
        }
        // Config, render view and listener are set again on each start because confirmExit clears
        // the listener when playback ends.
        playConfig.setCacheTime(5);
        livePlayer.setConfig(playConfig);
        playButton.setBackgroundResource(R.drawable.play);
        livePlayer.setPlayerView(videoView);
        livePlayer.setPlayListener(this);
        livePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        int result = livePlayer.startPlay(url, playType);
        // A result of -2 also shows the bad-address toast; any other non-zero result fails
        // silently and restores the paused icon.
        if (result == -2) {
            Toast.makeText(this, "视频地址有误，请观看其他视频课程", Toast.LENGTH_SHORT).show();
        }
        if (result != 0) {
            playButton.setBackgroundResource(R.drawable.pause);
            return false;
        }
        // The loading animation stays until the begin event calls hideLoading.
        showLoading();
        startPlayTime = System.currentTimeMillis();
        return true;
    }

    private boolean checkVideoUrl(String videoURL) {
        // Only http and https URLs pass; any other scheme shows a toast and returns false without
        // starting.
        if (!(videoURL.startsWith("http://") || videoURL.startsWith("https://"))) {
            Toast.makeText(this, "视频地址有误，请观看其他视频课程", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (videoURL.contains(".flv")) {
            playType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
        } else if (videoURL.contains(".m3u8")) {
            playType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
        } else if (videoURL.toLowerCase().contains(".mp4")) {
            playType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
        } else {
            Toast.makeText(this, "视频地址有误，请观看其他视频课程", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void confirmExit() {
        // Resets the icon and loading animation whether or not a player exists.
        playButton.setBackgroundResource(R.drawable.pause);
        hideLoading();
        if (livePlayer != null) {
            // The listener is removed before stopping, so the stop does not deliver more events to
            // onPlayEvent.
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player and then releases the render view when the activity is destroyed.
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    private void showLoading() {
        // The image's drawable must be an AnimationDrawable, or the cast fails; the null check
        // only covers a missing view.
        if (loadingImage != null) {
            loadingImage.setVisibility(View.VISIBLE);
            ((AnimationDrawable)loadingImage.getDrawable()).start();
        }
    }

    private void hideLoading() {
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
            ((AnimationDrawable)loadingImage.getDrawable()).stop();
        }
    }

    @Override
    public void onPlayEvent(int i, Bundle bundle) {
        // Progress events update the bar and labels and enforce the preview cutoff; end or
        // disconnect resets to the not-started state; loading events show the spinner.
        if(i == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoading();
        }else if(i == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // While the thumb is held, progress is not applied, so the user's drag is not
            // overwritten.
            if (isTrackingTouch) {
                return;
            }
            int progress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION);
            long curTS = System.currentTimeMillis();

            // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
            if (Math.abs(curTS - lastSeekTime) < 500) {
                return;
            }
            // Each applied update also moves lastSeekTime forward, so bar updates happen at most
            // about twice per second.
            lastSeekTime = curTS;

            if (progressSeekBar != null) {
                progressSeekBar.setProgress(progress);
            }
            if (currentTimeText != null) {
                currentTimeText.setText(String.format("%02d:%02d", progress / 60, progress % 60));
                // Without login, reaching freeMinutes * 60 seconds pauses playback and opens the
                // login dialog; this check repeats on every applied update while playback is at or
                // past the limit.
                if(!isLoggedIn){
                    if (progress >= freeMinutes * 60) {
                        isPaused = true;
                        livePlayer.pause();
                        playButton.setBackgroundResource(R.drawable.pause);
                        TehuiLoginDialog.showDialog(activity);
                    }
                }
            }
            if (durationText != null) {
                durationText.setText(String.format("%02d:%02d", duration / 60, duration % 60));
            }
            if (progressSeekBar != null) {
                // The max is set from the reported duration on each update, so the bar's range
                // follows the video length in seconds.
                progressSeekBar.setMax(duration);
            }
        } else if(i == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || i == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // After a disconnect or end, the player is stopped and the flags cleared, so the next
            // play button press starts again from zero through startPlayback.
            confirmExit();
            isStarted = false;
            isPaused = false;
            if (currentTimeText != null) {
                currentTimeText.setText("00:00");
            }
            if (progressSeekBar != null) {
                progressSeekBar.setProgress(0);
            }
            videoCoverImage.setVisibility(View.VISIBLE);
        } else if(i == TXLiveConstants.PLAY_EVT_PLAY_LOADING){
            showLoading();
        }
        // Negative event codes are errors, and their message from the bundle is shown as a toast
        // in addition to any handling above.
        if (i < 0) {
            Toast.makeText(this, bundle.getString(TXLiveConstants.EVT_MSG), Toast.LENGTH_SHORT).show();
        }else if(i == TXLiveConstants.PLAY_EVT_PLAY_BEGIN){
            hideLoading();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    private HttpRequest courseRequest;
    /**
     * Runs after each doNet; the first response must arrive before playback can start, because
     * playUrl and freeMinutes come from it.
     */
    class CourseInfoCallback extends ResponseCallback<CourseDetailResponse> {

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(CourseDetailResponse response) {
            // Any result other than "true" changes nothing, so the previous content and labels
            // stay on screen.
            if("true".equals(response.getResult())){
                netErrorText.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                floatingBuyText.setVisibility(View.VISIBLE);
                buyStatus = response.getData().getIsBuyStatus();
                // Labels follow from the login state, the vip pref and buyStatus: no uid shows buy
                // on all three; vip "2" or "3" shows watch on all three; otherwise "1" opens only
                // the first option.
                if(prefs.getData("uid") == null || "".equals(prefs.getData("uid"))) {
                    openVipText.setVisibility(View.VISIBLE);
                    buy19Text.setText("立即购买");
                    buy99Text.setText("立即购买");
                    floatingBuyText.setText("立即购买");
                }else {
                    if("2".equals(prefs.getData("vip")) || "3".equals(prefs.getData("vip"))){
                        openVipText.setVisibility(View.GONE);
                        buy19Text.setText("立即观看");
                        buy99Text.setText("立即观看");
                        floatingBuyText.setText("立即观看");
                    }else {
                        if("0".equals(buyStatus)){
                            buy19Text.setText("立即购买");
                            buy99Text.setText("立即购买");
                            floatingBuyText.setText("立即购买");
                        }else if("1".equals(buyStatus)){
                            buy19Text.setText("立即观看");
                            buy99Text.setText("立即购买");
                            floatingBuyText.setText("立即购买");
                        }else if("2".equals(buyStatus)){
                            buy19Text.setText("立即观看");
                            buy99Text.setText("立即观看");
                            floatingBuyText.setText("立即观看");
                        }
                        // Logged-in users who do not have vip "2" or "3" keep the VIP prompt
                        // visible whatever their buyStatus.
                        openVipText.setVisibility(View.VISIBLE);
                    }
                }
                // format: "<video url>;<free preview minutes>"
                String[] videoUrl = response.getData().getVideoUrl().toString().split(";");
                playUrl = videoUrl[0];
                freeMinutes = Integer.parseInt(videoUrl[1]);
                // Each load gets a signature built from the current time, so Glide builds a new
                // cache key and fetches the image again instead of reusing its cache.
                Glide.with(activity).load(response.getData().getDetailTopUrl()).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(bannerImage);
                Glide.with(activity).load(response.getData().getCourseUrl1()).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(course19Image);
                Glide.with(activity).load(response.getData().getCourseUrl2()).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(course99Image);
                Glide.with(activity).load(response.getData().getTeacherAvaUrl()).placeholder(R.drawable.teacher_zhan).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).transform(new GlideCircleTransform(activity)).into(teacherAvatarImage);
                Glide.with(activity).load(response.getData().getVideoBGUrl()).placeholder(R.drawable.img_logo).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).error(R.drawable.load_failed).into(videoCoverImage);
                // The short and full views get the same text; the expand toggles choose which one
                // is visible.
                introShortText.setText(response.getData().getCourseBackGround());
                introFullText.setText(response.getData().getCourseBackGround());
                teacherShortText.setText(response.getData().getTeacherContent());
                teacherFullText.setText(response.getData().getTeacherContent());

                footerText.setText(response.getData().getFooterContent().toString().trim());
                Glide.with(activity).load(response.getData().getCourseContent()).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(courseContentImage);
                Glide.with(activity).load(response.getData().getCourseProfit()).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(courseProfitImage);
            }
        }

        @Override
        public void onError() {
            // A failed request hides the page content and floating button and shows the network
            // error text; a later successful response restores them.
            netErrorText.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            floatingBuyText.setVisibility(View.GONE);
        }
    }
}
