/*
 * Tests the download path end to end: queuing a chapter from the course page, running the download
 * service until the file exists, and then using the course-level and chapter-level download lists
 * and the offline player. Because Robolectric does not run started services by itself,
 * runDownloads takes the service intent the app left and starts DownLoadService by hand.
 * downloaded sets up prior downloads directly through DownLoadManager, bypassing the course page.
 * All tests share mounted external storage and the write permission granted before each run, and
 * check state through DownLoadManager task lists, file sizes and existence, toasts and started
 * intents.
 */
package com.example.zyh.sxymiaocai.vod;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.download.DownLoadManager;
import com.example.zyh.sxymiaocai.download.DownLoadTask;
import com.example.zyh.sxymiaocai.ui.activity.ChildDownloadActivity;
import com.example.zyh.sxymiaocai.ui.activity.DianboCourseDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.MyDownloadActivity;
import com.example.zyh.sxymiaocai.ui.activity.NewOnlineBuyActivity;
import com.example.zyh.sxymiaocai.ui.activity.PlayDownloadVideoActivity;
import com.example.zyh.sxymiaocai.ui.service.DownLoadService;
import com.tencent.rtmp.TXLiveConstants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloads: from the course page to the file, the download lists and the offline player. */
public class VodDownloadTest extends VodTestBase {
    /**
     * The Robolectric application, through whose shadow the tests read started services, popups
     * and permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storage() {
        // Downloads write to external storage; without a mounted state and the granted permission
        // the files under test would not be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the download service the app started (the system would) until the chapter's file is there. */
    private void runDownloads(int courseId, int kid) throws Exception {
        // The app only asks to start the service; this takes that recorded intent, checks it names
        // DownLoadService, and runs onCreate and onStartCommand on it.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        // State 116 is what the manager reports once the chapter's download is complete.
        waitUntil(() -> new DownLoadManager().getStateById(courseId, kid) == 116);
    }

    /** A chapter downloaded earlier from its course page. */
    private void downloaded(int courseId, int index) throws Exception {
        com.alibaba.fastjson.JSONObject c = course(courseId);
        List<com.alibaba.fastjson.JSONObject> videos = new ArrayList<>();
        // Flattens every chapter's videos in order, so index counts across the whole course: index
        // 1 of course 101 is its second video overall.
        for (Object ch : c.getJSONArray("chapters")) {
            for (Object v : ((com.alibaba.fastjson.JSONObject) ch).getJSONArray("videos")) {
                videos.add((com.alibaba.fastjson.JSONObject) v);
            }
        }
        com.alibaba.fastjson.JSONObject v = videos.get(index);
        // The title is built as "第 " + (index + 1) + " 节 " + name, so index 0 of course 101 gives
        // "第 1 节 1.1 会计的概念与目标", the text the chapter list shows later; the video URL and logo get
        // the host and image prefixes.
        new DownLoadManager().addTask(ApiUrls.HOST + v.getJSONArray("sources").getJSONObject(0).getString("url"),
                "第 " + (index + 1) + " 节 " + v.getString("name"), courseId, v.getIntValue("id"), c.getString("name"),
                ApiUrls.IMG_BASE_URL + c.getString("logo"));
        runDownloads(courseId, v.getIntValue("id"));
    }

    @Test
    public void memberDownloadsAChapterFromTheCoursePage() throws Exception {
        member("13990000021");
        DianboCourseDetailActivity a = open(101);
        waitUntil(() -> texts(root(a)).contains("第 3 节  2.1 货币资金") && texts(root(a)).contains("立即学习"));
        a.findViewById(R.id.imgv_download_dianbo_acti).performClick();
        android.view.View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        ListView rows = popup.findViewById(R.id.lv_download_dianbo_pop);
        // The popup lists the course's three downloadable chapters; tapping the first one brings
        // up the confirm dialog.
        assertEquals(3, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_download).performClick();
        assertEquals("成功加入下载队列", ShadowToast.getTextOfLatestToast());

        runDownloads(101, 10111);
        DownLoadTask task = new DownLoadManager().getTasks(101).get(0);
        // The stored file and the task's recorded size must agree at 256 KiB, 262144 bytes.
        assertEquals(256 * 1024, new File(task.getVideoPath()).length());
        assertEquals(256 * 1024, task.getDownSize());

        // Once the chapter is downloaded, the same row opens the course's chapter-download screen
        // instead of the queue dialog.
        rows.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChildDownloadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getBundleExtra("data").getInt("courseid"));
        popup.findViewById(R.id.tv_seeall_dianbo_pop).performClick();
        assertEquals(MyDownloadActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadChecks() throws Exception {
        loginAs("13990000022");
        DianboCourseDetailActivity a = open(101);
        waitUntil(() -> texts(root(a)).contains("立即购买") && texts(root(a)).contains("第 3 节  2.1 货币资金"));
        a.findViewById(R.id.imgv_download_dianbo_acti).performClick();
        // A non-member gets the members-only download dialog, whose button leads to the VIP
        // purchase screen.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("下载课程为会员专享，开通会员即可下载"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_vipdown_dialog).performClick();
        assertEquals(NewOnlineBuyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        member("13990000023");
        DianboCourseDetailActivity b = open(101);
        waitUntil(() -> texts(root(b)).contains("立即学习") && texts(root(b)).contains("第 3 节  2.1 货币资金"));
        // Removing the active network and sending the connectivity broadcast, then draining the
        // main looper, lets the page's receiver record the loss before the row is tapped.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        b.findViewById(R.id.imgv_download_dianbo_acti).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_download_dianbo_pop)).performItemClick(null, 0, 0);
        assertEquals("请检查网络设置", ShadowToast.getTextOfLatestToast());
        // No task is created for the chapter when offline, so the manager reports -1 for it.
        assertEquals(-1, new DownLoadManager().getStateById(101, 10111));
    }

    @Test
    public void myDownloadsListsCoursesNewestFirstAndDeletesThem() throws Exception {
        loginAs("13990000024");
        downloaded(101, 0);
        downloaded(102, 0);
        downloaded(104, 0);
        MyDownloadActivity a = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_download_acti);
        // Courses were downloaded in the order 101, 102, 104 and are listed in reverse, newest
        // first.
        assertEquals(java.util.Arrays.asList("个税专项附加扣除详解", "经济法基础入门", "初级会计实务精讲"), courseNames(list));
        assertTrue(texts(root(a)).contains("运行中 0 已完成 1 总下载 1"));
        list.performItemClick(null, 1, 1);
        // Row 1 is course 102, whose id the list passes on as courseid.
        assertEquals(102, shadowOf(a).getNextStartedActivity().getBundleExtra("data").getInt("courseid"));

        TextView edit = a.findViewById(R.id.tv_bianji_parent_download);
        edit.performClick();
        a.findViewById(R.id.tv_del_parent_download).performClick();
        // Deleting with nothing checked only shows the must-select toast.
        assertEquals("请选择要删除的课程!", ShadowToast.getTextOfLatestToast());
        // The looper is drained so the rows redraw in edit mode with their checkboxes before one
        // is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.cb_check_download_parent).performClick();
        a.findViewById(R.id.tv_del_parent_download).performClick();
        assertEquals(java.util.Arrays.asList("个税专项附加扣除详解", "初级会计实务精讲"), courseNames(list));
        // Deleting a course removes its download tasks as well as its row.
        assertTrue(new DownLoadManager().getTasks(102).isEmpty());

        edit.performClick();
        a.findViewById(R.id.tv_allselect_parent_download).performClick();
        a.findViewById(R.id.tv_del_parent_download).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(texts(root(a)).contains("亲，您还没有下载的课程哦"));
        // With every course deleted the list shows its empty message and the edit button is
        // hidden.
        assertFalse(texts(root(a)).contains("编辑"));
    }

    @Test
    public void chapterDownloadsPlayPauseAndDelete() throws Exception {
        loginAs("13990000025");
        downloaded(101, 0);
        downloaded(101, 1);
        Bundle b = new Bundle();
        b.putInt("courseid", 101);
        ChildDownloadActivity a = Robolectric.buildActivity(ChildDownloadActivity.class, starter(ChildDownloadActivity.class, b)).setup().get();
        ListView list = a.findViewById(R.id.lv_childdownload_acti);
        assertTrue(texts(root(a)).toString(), texts(root(a)).containsAll(java.util.Arrays.asList("第 1 节 1.1 会计的概念与目标", "第 2 节 1.2 会计要素", "已完成")));

        list.getChildAt(1).findViewById(R.id.tv_button_download_play).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayDownloadVideoActivity.class.getName(), play.getComponent().getClassName());
        Bundle datas = play.getBundleExtra("datas");
        // The player receives the whole course's task list and the id of the tapped chapter, the
        // second one.
        assertEquals(2, ((List<?>) datas.getSerializable("videos")).size());
        assertEquals(new DownLoadManager().getTasks(101).get(1).getVideoId(), datas.getInt("videoId"));

        TextView edit = a.findViewById(R.id.tv_bianji_child_download);
        TextView all = a.findViewById(R.id.allselect_childdownload);
        edit.performClick();
        a.findViewById(R.id.delete_childdownload).performClick();
        assertEquals("请选择要删除的章节!", ShadowToast.getTextOfLatestToast());
        // The button presses toggle select-all and edit mode; after them every chapter is
        // selected, which the select-all label confirms.
        all.performClick();
        edit.performClick();
        edit.performClick();
        all.performClick();
        assertEquals("取消全选", all.getText().toString());
        String file = new DownLoadManager().getTasks(101).get(0).getVideoPath();
        a.findViewById(R.id.delete_childdownload).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting every chapter removes the tasks and the stored file and closes the screen.
        assertTrue(new DownLoadManager().getTasks(101).isEmpty());
        assertFalse(new File(file).exists());
        assertTrue(a.isFinishing());
    }

    @Test
    public void pauseAndContinueAQueuedChapter() throws Exception {
        loginAs("13990000026");
        // The task is queued straight through the manager; clearing the started services makes the
        // later runDownloads see only the service started by the continue tap.
        new DownLoadManager().addTask(ApiUrls.HOST + "files/video/10211.mp4", "第 1 节 1.1 法律基础", 102, 10211, "经济法基础入门", "");
        shadowOf(app).clearStartedServices();
        Bundle b = new Bundle();
        b.putInt("courseid", 102);
        ChildDownloadActivity a = Robolectric.buildActivity(ChildDownloadActivity.class, starter(ChildDownloadActivity.class, b)).setup().get();
        ListView list = a.findViewById(R.id.lv_childdownload_acti);
        CheckBox pause = list.getChildAt(0).findViewById(R.id.tv_button_download_child);
        assertEquals("暂停", pause.getText().toString());
        pause.performClick();
        // Pausing sets the task's state to 113 at once.
        assertEquals(113, new DownLoadManager().getStateById(102, 10211));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The row is looked up again after draining the looper because the list rebuilds its views
        // when the state changes.
        pause = list.getChildAt(0).findViewById(R.id.tv_button_download_child);
        assertEquals("继续", pause.getText().toString());
        assertTrue(texts(root(a)).contains("已暂停"));
        pause.performClick();
        // Continuing restarts the service, and the download then runs to completion.
        runDownloads(102, 10211);
    }

    @Test
    public void offlinePlayerAdvancesAndKeepsPlaying() throws Exception {
        loginAs("13990000027");
        downloaded(101, 0);
        downloaded(101, 1);
        ArrayList<DownLoadTask> tasks = new ArrayList<>(new DownLoadManager().getTasks(101));
        Bundle datas = new Bundle();
        // Builds the same "datas" Bundle the chapter list sends, starting on the first video.
        datas.putSerializable("videos", tasks);
        datas.putInt("videoId", tasks.get(0).getVideoId());
        PlayDownloadVideoActivity a = Robolectric.buildActivity(PlayDownloadVideoActivity.class,
                new Intent(app, PlayDownloadVideoActivity.class).putExtra("datas", datas)).setup().get();
        TextView title = a.findViewById(R.id.tv_video_name);
        assertEquals("第 1 节 1.1 会计的概念与目标", title.getText().toString());

        // The end event moves the offline player to the next video in the list.
        a.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        assertEquals("第 2 节 1.2 会计要素", title.getText().toString());
        Button play = a.findViewById(R.id.bt_play_downvideo);
        play.performClick();
        assertEquals(R.drawable.pause, shadowOf(play.getBackground()).getCreatedFromResId());

        // With the first video's file deleted, choosing it from the in-player list shows the
        // bad-address toast instead of playing.
        new File(tasks.get(0).getVideoPath()).delete();
        ((ListView) a.findViewById(R.id.lv_playvideo)).performItemClick(null, 0, 0);
        assertEquals("视频地址有误,请观看其他视频课程", ShadowToast.getTextOfLatestToast());
    }

    private static List<String> courseNames(ListView list) {
        // Reads course names from the adapter's items, not from row views, so rows that are not
        // laid out are still counted.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((com.example.zyh.sxymiaocai.download.CourseDownloadInfo) list.getAdapter().getItem(i)).getCoursename());
        }
        return names;
    }
}
