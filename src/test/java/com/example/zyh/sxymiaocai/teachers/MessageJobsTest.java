/*
 * Robolectric tests drive the message screen through its list, its popup menu and the detail
 * screen, and check both the views and the stub server's message data. Each test logs in as its
 * own account and opens the list through openMessages. That helper first fakes how many screens
 * the running task holds and then waits for rows. menu opens the popup menu and returns one item
 * from it. unread counts unread messages straight from the server's list response, so tests can
 * compare the server's count with the "isNotLookMsg" preference the app keeps.
 */
package com.example.zyh.sxymiaocai.teachers;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.activity.MsgDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.XiaoxiActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages: the message list (read one, read all, delete) and a message. */
public class MessageJobsTest extends TeachersTestBase {

    /** Opens 消息 as MyFragment does (from the main screen when that is under it), with that many screens in the task. */
    private static XiaoxiActivity openMessages(int screensInTask) throws Exception {
        // A fake task whose only set field is numActivities; the shadow ActivityManager then
        // reports just this task, so code asking how many screens the task holds sees
        // screensInTask.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = screensInTask;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // With more than one screen, the list is reached from the main screen's 我的 tab and its 消息
        // entry. Otherwise it is started directly, as the task's only screen, which the back check
        // in messageScreenChecks relies on.
        XiaoxiActivity a = screensInTask > 1 ? fromMain(R.id.tv_my_main, R.id.tv_my_frag_xiaoxi, XiaoxiActivity.class)
                : open(XiaoxiActivity.class, null);
        // Rows arrive asynchronously; waiting for at least one child lets callers read getChildAt
        // at once.
        waitUntil(() -> ((ListView) a.findViewById(R.id.swipe_target)).getChildCount() > 0);
        return a;
    }

    private static View menu(XiaoxiActivity a, int id) {
        // Each call clicks the menu icon again and opens a new popup, so a view returned by an
        // earlier call belongs to the earlier popup.
        a.findViewById(R.id.imgv_menu_xiaoxi_acti).performClick();
        // The application shadow keeps the last popup window shown, which is the one just opened.
        return shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static String unread() throws Exception {
        // Fetches the first page ("start" 1) of this user's messages from the stub server as raw
        // JSON text.
        String list = post(ApiUrls.messageList, "user_id", uid(), "start", "1");
        // Counts occurrences of "status":0 by splitting with limit -1, which keeps trailing empty
        // pieces, so pieces minus one equals matches; a body with two unread entries splits into 3
        // pieces and yields "2". The result is a string so it can be compared with the preference
        // value.
        return list.split("\"status\":0", -1).length - 1 + "";
    }

    /** messages, msg-detail: newest first; a tap opens the message and marks it read; then 全部已读 marks the rest. */
    @Test
    public void messagesOpenOneAndReadAll() throws Exception {
        loginAs("13911000301");
        // The preference set at login says this account starts with three unread messages.
        assertEquals("3", prefs().getData("isNotLookMsg"));
        XiaoxiActivity a = openMessages(2);
        ListView list = a.findViewById(R.id.swipe_target);
        // Only the first text of each row is compared.
        assertEquals(Arrays.asList("课程更新提醒", "汇算清缴直播开放报名", "欢迎加入"),
                Arrays.asList(texts(list.getChildAt(0)).get(0), texts(list.getChildAt(1)).get(0), texts(list.getChildAt(2)).get(0)));

        tapRow(list, "欢迎加入");
        // next returns the intent the list started; its "data" bundle is reused below to open the
        // detail screen, because started activities are only recorded.
        Bundle data = next(a, MsgDetailActivity.class).getBundleExtra("data");
        // Opening one message lowers the local preference from 3 to 2, and the server's count must
        // agree.
        waitUntil(() -> "2".equals(prefs().getData("isNotLookMsg")));
        assertEquals("2", unread());
        MsgDetailActivity detail = open(MsgDetailActivity.class, data);
        assertTrue(texts(root(detail)).containsAll(Arrays.asList("欢迎注册，新用户可免费试听全部课程的试听章节。", "2024-07-01 09:00:00")));

        // 全部已读 sits in the popup menu; the test waits first for the server to report zero unread,
        // then for the preference.
        menu(a, R.id.allread).performClick();
        waitUntil(() -> "0".equals(unread()));
        waitUntil(() -> "0".equals(prefs().getData("isNotLookMsg")));
        // A new popup is opened, and its 全部已读 item is disabled once nothing is unread.
        assertFalse(menu(a, R.id.allread).isEnabled());
    }

    /** msg-detail of an activity message: its page opens in the web view. */
    @Test
    public void activityMessageOpensItsPage() throws Exception {
        loginAs("13911000304");
        XiaoxiActivity a = openMessages(2);
        tapRow(a.findViewById(R.id.swipe_target), "汇算清缴直播开放报名");
        MsgDetailActivity web = open(MsgDetailActivity.class, next(a, MsgDetailActivity.class).getBundleExtra("data"));
        // An activity message loads a page under ApiUrls.HOST in the web view and hides the text
        // content view.
        assertEquals(ApiUrls.HOST + "h5/banner/2.html", shadowOf((WebView) web.findViewById(R.id.msg_detail_webview)).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.msg_detail_content).getVisibility());
    }

    /** message-delete: 编辑, tick a row, 删除: the server drops it, the list reloads, the unread count falls. */
    @Test
    public void editModeDeletesTickedMessages() throws Exception {
        loginAs("13911000302");
        XiaoxiActivity a = openMessages(2);
        ListView list = a.findViewById(R.id.swipe_target);
        // 编辑 from the popup reveals the bottom bar and a checkbox in each row.
        menu(a, R.id.bianji).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_visible_xiaoxi_acti).getVisibility());
        // The boxes show only after the adapter redraws, so the test waits for the row's box
        // instead of assuming it is there.
        waitUntil(() -> row(list, "汇算清缴直播开放报名").findViewById(R.id.cb_check_xiaoxi_acti).getVisibility() == View.VISIBLE);
        ((CheckBox) row(list, "汇算清缴直播开放报名").findViewById(R.id.cb_check_xiaoxi_acti)).performClick();
        a.findViewById(R.id.tv_delete_xiaoxi_acti).performClick();
        // After the delete the list reloads from the server; the wait needs two rows with the
        // deleted title gone.
        waitUntil(() -> list.getChildCount() == 2 && row(list, "汇算清缴直播开放报名") == null);
        assertEquals("2", prefs().getData("isNotLookMsg"));
        assertEquals(View.GONE, a.findViewById(R.id.ll_visible_xiaoxi_acti).getVisibility());
        // Checks the server itself, apart from what the list shows.
        assertFalse(post(ApiUrls.messageList, "user_id", uid(), "start", "1").contains("汇算清缴直播开放报名"));
        // Deleting ends edit mode, so the menu item reads 编辑 again.
        assertEquals("编辑", ((TextView) menu(a, R.id.bianji)).getText().toString());
    }

    /** Message screen checks: 删除 with nothing ticked; 全选; 全部已读 off while editing; back as the task's only screen opens the main screen. */
    @Test
    public void messageScreenChecks() throws Exception {
        loginAs("13911000303");
        // Opened as the task's only screen, so back must lead to the main screen.
        XiaoxiActivity a = openMessages(1);
        menu(a, R.id.bianji).performClick();
        // While editing, 全部已读 is disabled in the popup.
        assertFalse(menu(a, R.id.allread).isEnabled());
        a.findViewById(R.id.tv_delete_xiaoxi_acti).performClick();
        // With no box ticked, 删除 only shows this toast.
        assertEquals("请选择要删除的消息", ShadowToast.getTextOfLatestToast());
        TextView selectAll = a.findViewById(R.id.tv_allselect_xiaoxi_acti);
        selectAll.performClick();
        assertEquals("取消全选", selectAll.getText().toString());
        ListView list = a.findViewById(R.id.swipe_target);
        // A tick on the third row shows that 全选 reached the rows; the wait covers the redraw.
        waitUntil(() -> ((CheckBox) list.getChildAt(2).findViewById(R.id.cb_check_xiaoxi_acti)).isChecked());

        a.findViewById(R.id.imgv_back_title_layout).performClick();
        // With one screen in the task, back starts MainActivity with "tuichu" set to "yes" and
        // finishes the message screen.
        assertEquals("yes", next(a, MainActivity.class).getStringExtra("tuichu"));
        assertTrue(a.isFinishing());
    }
}
