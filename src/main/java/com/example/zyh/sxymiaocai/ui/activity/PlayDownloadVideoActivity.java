/*
 * Plays downloaded videos from local files with a TXLivePlayer, and shows a list of the other
 * downloads that the user can switch to. The intent's "datas" bundle supplies the task list and
 * the starting video id. initDatas finds that video's index and path, fills the list adapter and
 * calls startPlayVideo, which needs the player and views set up in initViews. Player callbacks
 * arrive in onPlayEvent, which moves the seek bar, shows or hides the loading animation, and at
 * the end moves on to the next list entry through playNewVideo. The playing and paused flags,
 * shared by the click handler and the lifecycle callbacks, decide whether a tap starts, pauses or
 * resumes. A Handler message with what 1 hides the control bars five seconds after they are shown
 * or touched.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.download.DownLoadTask;
import com.example.zyh.sxymiaocai.ui.adapter.DownloadCatalogAdapter;
import com.example.zyh.sxymiaocai.utils.Base64Utils;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.util.List;

/**
 * The activity is its own player listener: startPlayVideo registers it, and stopAndReset
 * unregisters it before stopping.
 */
public class PlayDownloadVideoActivity extends SXYBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ITXLivePlayListener {
    private RelativeLayout parentLayout;
    private RelativeLayout videoContainer;
    private TXCloudVideoView videoView;
    private ImageView loadingImage;
    private LinearLayout bottomBar;
    private Button playButton;
    private TextView startTimeText;
    private SeekBar seekBar;
    private TextView durationText;
    private Button orientationButton;
    private LinearLayout topBar;
    private ImageView backButton;
    private TextView titleText;
    private ListView listView;
    private List<DownLoadTask> videos; // 可播放的已下载视频列表
    private int currentIndex; // 当前播放视频在列表中的索引
    private DownloadCatalogAdapter adapter;
    private float screenWidth;  // 屏幕的宽度
    private float screenHeight; // 屏幕的高度
    private TXLivePlayer player = null;
    /**
     * Wall-clock time of the last accepted progress update or the last seek release; onPlayEvent
     * drops progress events that arrive within 500 ms of it.
     */
    private long lastProgressTime = 0;
    /**
     * True while the finger is on the seek bar, so progress events from the player do not move the
     * thumb under the user.
     */
    private boolean userSeeking = false;
    /**
     * Set to true after a start attempt and cleared by btnCtrlTimePlay; onResume does nothing
     * while it is false.
     */
    private boolean playing; //是否播放中标志位
    /**
     * Only meaningful while playing is true; each tap on the play button flips it.
     */
    private boolean paused = false; //是否暂停
    /**
     * Passed to startPlay, and compared with the three VOD play types in onStop and onResume to
     * choose between pausing and stopping.
     */
    private int playType = 4; // 播放类型
    /**
     * Starts empty; playNewVideo compares against it so that it skips replaying the file already
     * loaded.
     */
    private String videoPath = ""; // 视频本机路径

    /**
     * The flags are added here, before the layout is returned, so they apply as soon as the window
     * shows.
     */
    @Override
    public int setRootView() {
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 显示时点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        return R.layout.activity_play_download_video;
    }

    @Override
    public void initViews() {
        parentLayout = (RelativeLayout) findViewById(R.id.relativelayout_parent);
        videoContainer = (RelativeLayout) findViewById(R.id.rl_downvideo);
        videoView = (TXCloudVideoView) findViewById(R.id.video_view_down_video);
        loadingImage = (ImageView) findViewById(R.id.imgv_loading_downvideo);
        bottomBar = (LinearLayout) findViewById(R.id.ll_downvideo);
        playButton = (Button) findViewById(R.id.bt_play_downvideo);
        startTimeText = (TextView) findViewById(R.id.tv_start_downvideo);
        seekBar = (SeekBar) findViewById(R.id.seekBar_downvideo);
        durationText = (TextView) findViewById(R.id.tv_duration_downvideo);
        orientationButton = (Button) findViewById(R.id.bt_oritation_downvideo);
        backButton = (ImageView) findViewById(R.id.imgv_back_downvideodetail_acti);
        topBar = (LinearLayout) findViewById(R.id.video_top);
        titleText = (TextView) findViewById(R.id.tv_video_name);
        listView = (ListView) findViewById(R.id.lv_playvideo);

        // These values are captured once and reused by onConfigurationChanged when the screen
        // returns to portrait.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // The player is created once per activity instance and reused for every later video.
        if(player == null){
            player = new TXLivePlayer(this);
        }

        ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
        // Sets the container height to 16:9 of the screen width; for example, a width of 1080
        // gives 9*1080/16 = 607.5, truncated to 607 pixels.
        layoutParams.height = (int) (9 * screenWidth / 16);
        videoContainer.setLayoutParams(layoutParams);
        playing = false;


        bottomBar.setOnClickListener(this);
        topBar.setOnClickListener(this);
        videoContainer.setOnClickListener(this);
        orientationButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Seek bar values are in seconds, because onPlayEvent sets the max to the event's duration
        // and the progress to its position.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for both user drags and programmatic updates; minutes are not wrapped into
                // hours, so 3725 seconds shows as 62:05.
                startTimeText.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    // The seek is sent to the player only on release, not on each drag step.
                    player.seek(seekBar.getProgress());
                }
                // Stamping the time here makes onPlayEvent drop progress events for 500 ms after a
                // seek.
                lastProgressTime = System.currentTimeMillis();
                userSeeking = false;
            }
        });
    }

    /**
     * Only message 1 is handled; onClick and startPlayVideo post it with a 5000 ms delay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                bottomBar.setVisibility(View.GONE);
                topBar.setVisibility(View.GONE);
                // Removes any other pending hide messages, so an older timer cannot fire again
                // after this one.
                handler.removeMessages(1);
            }
        }
    };

    /**
     * 初始化数据,显示视频
     */
    @Override
    public void initDatas() {
        super.initDatas();
        // Without the bundle, videos stays null and videoPath stays empty, and the adapter below
        // is built from those values.
        Bundle datas = getIntent().getBundleExtra("datas");
        if (datas != null) {
            videos = (List<DownLoadTask>) datas.getSerializable("videos");
            int videoId = datas.getInt("videoId");
            // The loop does not stop at the first match, so if ids repeat the last match wins;
            // with no match, currentIndex keeps its earlier value, which is 0 on the first run.
            for (int i = 0; i < videos.size(); i++) { //获取当前播放视频在列表中的索引
                if (videos.get(i).getVideoId() == videoId) {
                    currentIndex = i;
                }
            }
            videoPath = videos.get(currentIndex).getVideoPath(); //获取本地视频路径
            // 显示课程名称
            titleText.setText(getVideoName(videos.get(currentIndex).getVideoName()));
        }
        adapter = new DownloadCatalogAdapter(videos, activity); // 添加适配器
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.resetTextColors(currentIndex);  // 高亮当前播放视频名称
        // 已在播放时先停止并重置播放状态
        if (playing) {
            stopAndReset(); // 停止播放视频,并重置视频播放状态
            btnCtrlTimePlay();
        }
        // With no bundle the path is empty, so the file check fails and a toast is shown instead.
        startPlayVideo(videoPath);
        playing = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_downvideo:
            case R.id.video_top:
                // 任意点击,重新计时5秒后隐藏
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 5000);
                break;
            case R.id.rl_downvideo: // 点击播放器区域,切换控制栏显示或隐藏
                if (bottomBar.getVisibility() == View.GONE
                        && topBar.getVisibility() == View.GONE) {
                    bottomBar.setVisibility(View.VISIBLE);
                    topBar.setVisibility(View.VISIBLE);
                    // 5秒后隐藏
                    handler.sendEmptyMessageDelayed(1, 5000);
                } else {
                    bottomBar.setVisibility(View.GONE);
                    topBar.setVisibility(View.GONE);
                    // 取消定时隐藏--避免手动隐藏,到时间后主菜单又显示
                    handler.removeMessages(1);
                }
                break;
            case R.id.bt_oritation_downvideo:
                // 全屏或者小屏切换
                // 禁止空指针异常
                if (player == null) return;
                // The direction comes from the current configuration, not from the button; the
                // button's selected state follows landscape.
                switch (getResources().getConfiguration().orientation) {
                    case Configuration.ORIENTATION_PORTRAIT: // 1
                        orientationButton.setSelected(true);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 强制屏幕转横屏
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE: // 2
                        orientationButton.setSelected(false);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制屏幕转竖屏
                        break;
                }
                break;
            case R.id.bt_play_downvideo:
                // 暂停或开始播放
                if (playing) {
                    if (paused) {
                        player.resume(); //如果已经暂停，恢复播放
                        playButton.setBackgroundResource(R.drawable.play);
                    } else {
                        player.pause(); //如果没有暂停，即为播放中，点击是暂停
                        playButton.setBackgroundResource(R.drawable.pause);
                    }
                    paused = !paused;
                } else {
                    // Only a successful start flips playing to true; a failed start leaves the
                    // button showing pause.
                    boolean start = startPlayVideo(videoPath);
                    if (start) {
                        playing = !playing;// 判断是否开始成功
                    }
                }
                break;
            case R.id.imgv_back_downvideodetail_acti:
                // Behaves the same as the hardware back key in onBackPressed.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // 横屏时,强制屏幕转竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    killSelf();
                }
                break;
        }
    }

    /**
     * 处理屏幕横竖屏的状态
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is resized here in code, so the sizing depends on this callback being
        // delivered when the orientation changes.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 实现全屏的效果,隐藏电池等信息
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 使播放器充满全屏
            RelativeLayout.LayoutParams videoContainerLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoContainer.setLayoutParams(videoContainerLayoutParams);
            ViewGroup.LayoutParams parentParams = parentLayout.getLayoutParams();
            parentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            parentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            parentLayout.setLayoutParams(parentParams);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 取消全屏的效果,重新显示电池等状态信息
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 实现组件参数的动态配置
            ViewGroup.LayoutParams parent = parentLayout.getLayoutParams();
            ViewGroup.LayoutParams videoView = videoContainer.getLayoutParams();
            parent.width = (int) screenWidth;
            // Subtracts the status bar height so the parent fits below it; for example, a screen
            // height of 1920 with a 63-pixel bar gives 1857.
            int heihgt = confirmExit();
            parent.height = (int) screenHeight - heihgt;
            videoView.width = (int) screenWidth;
            // Same 16:9 ratio as initViews but dividing first: 1080 / 16 * 9 = 607.5, cast to 607.
            videoView.height = (int) (screenWidth / 16 * 9);
            parentLayout.setLayoutParams(parent);
            videoContainer.setLayoutParams(videoView);
        }
    }

    /**
     * 获取状态栏高度,不存在时返回0
     */
    private int confirmExit() {
        // 获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, so only positive ids are looked
        // up.
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 进入后台时: 点播类型暂停播放, 其他类型停止播放
     */
    @Override
    protected void onStop() {
        super.onStop();
        // For VOD types, pausing keeps the position for onResume. For other types on API 23 and
        // above, playback stops, and onResume later restarts it, since stopAndReset leaves playing
        // set.
        if (playType == TXLivePlayer.PLAY_TYPE_VOD_FLV
                || playType == TXLivePlayer.PLAY_TYPE_VOD_HLS
                || playType == TXLivePlayer.PLAY_TYPE_VOD_MP4) {
            if (player != null) {
                player.pause();
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            stopAndReset();
        }

        // The video view is paused in both onPause and onStop.
        if (videoView != null) {
            videoView.onPause();
        }
    }

    /**
     * 返回前台时: 点播类型恢复播放, 其他类型重新开始播放
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.onResume();
        }

        // 未播放或已暂停时不处理
        if (!playing || paused) {
            return;
        }
        // Mirrors onStop: VOD types resume where they paused, and other types on API 23 and above
        // call startPlayVideo again on the saved path.
        if (playType == TXLivePlayer.PLAY_TYPE_VOD_FLV
                || playType == TXLivePlayer.PLAY_TYPE_VOD_HLS
                || playType == TXLivePlayer.PLAY_TYPE_VOD_MP4) {
            if (player != null) {
                player.resume();
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                startPlayVideo(videoPath);
            }
        }
    }

    /**
     * 开始播放本地视频
     *
     * @param url 本地视频路径
     * @return 是否开始播放成功
     */
    private boolean startPlayVideo(String url) {
        // 检查本地视频文件
        if (!isVideoFileExist(url)) {
            Toast.makeText(activity, "视频地址有误,请观看其他视频课程", Toast.LENGTH_SHORT).show();
            return false;
        }
        // 显示控制栏
        if (bottomBar.getVisibility() == View.GONE
                || topBar.getVisibility() == View.GONE) {
            bottomBar.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.VISIBLE);
        }
        // 显示控制栏5秒后隐藏
        handler.sendEmptyMessageDelayed(1, 5000);
        playButton.setBackgroundResource(R.drawable.play);
        // 关闭硬件解码
        player.enableHardwareDecode(false);
        player.setPlayerView(videoView);
        player.setPlayListener(this);
        // 设置渲染填充模式
        player.setRenderMode(1);
        int result = player.startPlay("file:///" + url, playType);
        // A result of -2 also shows a toast; any nonzero result switches the button to pause and
        // reports failure without showing the loading animation.
        if (result == -2) {
            Toast.makeText(this, "视频地址有误,请观看其他视频课程", Toast.LENGTH_SHORT).show();
        }
        if (result != 0) {
            playButton.setBackgroundResource(R.drawable.pause);
            return false;
        }
        // 显示加载动画
        showLoading();
        return true;
    }

    /**
     * 判断文件是否存在且为普通文件
     */
    private boolean isVideoFileExist(String path) {
        // Both checks are needed so that a directory at the path is rejected.
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    /**
     * 停止播放
     */
    private void stopAndReset() {
        // 这里是互换的
        playButton.setBackgroundResource(R.drawable.pause);
        hideLoading();
        if (player != null) {
            // The listener is cleared before stopping so that no events from the stopped playback
            // reach onPlayEvent.
            player.setPlayListener(null);
            player.stopPlay(true);
        }
    }

    /**
     * 暂停视频渲染
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.onPause();
        }
    }

    /**
     * 停止播放并销毁视频视图
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player directly, without clearing the listener as stopAndReset does.
        if (player != null) {
            player.stopPlay(true);
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    /**
     * 重置播放状态与进度显示
     */
    private void btnCtrlTimePlay() {
        // Clears both flags, so the next play tap goes through startPlayVideo rather than pausing
        // or resuming.
        playing = false;
        paused = false;
        if (startTimeText != null) {
            startTimeText.setText("00:00");
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
    }

    private void showLoading() {
        if (loadingImage != null) {
            loadingImage.setVisibility(View.VISIBLE);
            // The ImageView's drawable must be an AnimationDrawable, otherwise this cast throws.
            AnimationDrawable an = (AnimationDrawable) loadingImage.getDrawable();
            an.start();
        }
    }

    private void hideLoading() {
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
            AnimationDrawable an = (AnimationDrawable) loadingImage.getDrawable();
            an.stop();
        }
    }

    /**
     * 播放器状态回应,处理控件状态
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        // PLAY_BEGIN hides the loading animation that startPlayVideo and PLAY_EVT_PLAY_LOADING
        // show.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoading();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            if (userSeeking) {
                return;
            }

            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
            long curTS = System.currentTimeMillis();
            // 500ms更新一次进度条
            if (Math.abs(curTS - lastProgressTime) < 500) {
                return;
            }
            lastProgressTime = curTS;

            if (seekBar != null) {
                seekBar.setProgress(progress);
            }
            if (startTimeText != null) {
                //315s 即05:15
                startTimeText.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }
            if (durationText != null) {
                durationText.setText(String.format("%02d:%02d", duration / 60, duration % 60));
            }
            if (seekBar != null) {
                seekBar.setMax(duration);
            }
            // Returning here keeps progress events out of the toast and loading checks below.
            return;
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END || event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) { // 播放完毕或中断
            stopAndReset();
            btnCtrlTimePlay();
            // Auto-advance stops at the last entry: with 3 videos and currentIndex 2, nothing more
            // plays.
            if (currentIndex + 1 < videos.size()) {
                playNewVideo(currentIndex + 1); // 自动播放下一个视频
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            // 显示加载动画
            showLoading();
        }

        // Any negative event code, including one already handled above, shows the message carried
        // under EVT_MSG.
        if (event < 0) {
            Toast.makeText(this, param.getString(TXLiveConstants.EVT_MSG), Toast.LENGTH_SHORT).show();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoading();
        }
    }

    /**
     * 网络状态
     */
    @Override
    public void onNetStatus(Bundle status) {

    }

    /**
     * 点击手机返回健判断是否是横竖屏
     */
    @Override
    public void onBackPressed() {
        // In landscape, back only rotates the screen to portrait; a second press in portrait calls
        // killSelf.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏时,强制屏幕转竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            killSelf();
        }
    }

    /**
     * 播放新视频, 如果当前视频正在播放, 播放下一个视频时,停止播放,并更新UI
     */
    public void playNewVideo(int videoPathIndex) {
        // videoPathIndex must be a valid list index; list clicks pass the adapter position
        // straight through.
        DownLoadTask task = videos.get(videoPathIndex);
        if (!videoPath.equals(task.getVideoPath())) {// 跳过同一视频
            videoPath = task.getVideoPath(); // 设置当前播放视频路径
            currentIndex = videoPathIndex;// 设置当前播放视频索引
            // 显示课程名称
            titleText.setText(getVideoName(videos.get(currentIndex).getVideoName()));
            // Only a player that is playing is stopped here. The result of startPlayVideo then
            // becomes playing, and paused is cleared either way.
            if (player != null && player.isPlaying()) {
                player.stopPlay(true);
            }

            playing = startPlayVideo(videoPath);
            paused = false;
            // The highlight moves to the new entry even when its file fails to start.
            adapter.resetTextColors(videoPathIndex);  // 高亮当前播放视频名称
        }
    }

    /**
     * Tapping the entry already loaded does nothing, since playNewVideo skips an unchanged path.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 播放新视频
        playNewVideo(position);
    }

    /**
     * 获取视频的名字
     */
    public String getVideoName(String videoName) {
        // A null or empty name gives an empty title.
        if (videoName == null || "".equals(videoName)) {
            return "";
        }
        // The name must contain a dot. The part before the last dot has each hyphen replaced by a
        // slash before decoding; for example, ab-c.mp4 becomes ab/c.
        String result = videoName.substring(0, videoName.lastIndexOf(".")).replaceAll("-", "/");
        // 解码
        byte[] bytes = Base64Utils.decode(result);
        // The bytes are turned into text with the platform's default charset.
        String s = new String(bytes);
        return s;
    }

}
