/*
 * Drives the consultation and chat screens end to end under Robolectric. Each test logs in, sets
 * up questions and expert messages with the ChatTestBase steps, opens a screen with open(), then
 * reads what the adapters bound and follows the intents the screen started. Screens are chained by
 * taking a started intent with next() and building the target screen from it, because Robolectric
 * only records a started activity and never launches it. For the same reason, for-result screens
 * get their answers back through receiveResult. The chat helpers find the input row, the extend
 * menu and the bubbles by child position, so they depend on the chat's view layout.
 */
package com.example.zyh.sxymiaocai.chat;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ComplaintActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ConsultingActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ConsultingSearchActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ContextMenuActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.FileActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ImageGridActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.MyZiXunActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.PingjiaConsultActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.PingjiaFinishChatActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.QuestionActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.RecorderVideoActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ZixunActivity;
import com.example.zyh.sxymiaocai.stub.ChatApi;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The consultations under way and the chat of one of them.
 */
public class ChatJobsTest extends ChatTestBase {

    /** Opens the consulting list and, as the user taps its first row, the chat. */
    ZixunActivity openChat() throws Exception {
        // A bare Intent is enough here, because open() sets the component to the screen class
        // itself.
        ConsultingActivity consulting = open(ConsultingActivity.class, new Intent());
        ListView list = consulting.findViewById(R.id.swipe_target);
        // The adapter is filled after setup, so this polls until at least one row exists;
        // getView(0, ...) below would fail on an empty list.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // A freshly bound row view with position 0 and id 0 stands for a tap on the first row.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // next() asserts that the started intent names the chat, and the chat is then built from
        // that same intent so its extras reach it.
        return open(ZixunActivity.class, next(consulting, ZixunActivity.class));
    }

    static void send(Activity chat, String text) {
        // Child 0 of the input menu is the typing row: child 0 is the text box, child 1 the "+"
        // used by tapExtendItem and child 2 the send view.
        ViewGroup row = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.ease_stub_input_menu)).getChildAt(0);
        ((EditText) row.getChildAt(0)).setText(text);
        row.getChildAt(2).performClick();
    }

    /** The text of each bubble in the chat. */
    static List<String> bubbles(Activity chat) {
        // Each row's texts come in view order, and the last one is taken as the bubble's content.
        List<String> out = new ArrayList<>();
        for (List<String> row : rows(chat.findViewById(R.id.ease_stub_message_list))) {
            out.add(row.get(row.size() - 1));
        }
        return out;
    }

    static View bubble(Activity chat, int position) {
        ListView list = chat.findViewById(R.id.ease_stub_message_list);
        // Child 1 of a freshly bound message row is the bubble that the long-press and click tests
        // act on.
        return ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(1);
    }

    @Test
    public void consultingListsOngoingQuestionsWithTheirLastMessage() throws Exception {
        login("13915000001");
        // This question is still in the queue (type 101, no expert), so it must stay out of the
        // list and the count below is 1 rather than 2.
        ask("还在排队的问题", 101);
        int qid = ongoing("研发费用加计扣除", 601);
        // The questionId attribute set by receive() ties this message to the ongoing question, so
        // the row can show it as the last message.
        receive(601, qid, "您好，请提供研发项目清单。");
        ConsultingActivity consulting = open(ConsultingActivity.class, new Intent());
        ListView list = consulting.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(rows(list).get(0).containsAll(Arrays.asList("孙立", "研发费用加计扣除", "您好，请提供研发项目清单。", "1")));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent chat = next(consulting, ZixunActivity.class);
        // Chat ids take the form "teacher" plus the expert id, the same form receive() uses for
        // the conversation.
        assertEquals("teacher601", chat.getStringExtra("userId"));
        assertEquals("研发费用加计扣除", chat.getStringExtra("question"));
    }

    @Test
    public void endedQuestionsAreNoticedAndTheirUnreadMessagesCleared() throws Exception {
        login("13915000009");
        prefs().saveData("city", "全国");
        int ended = ongoing("已结束的问题", 603);
        // This question is ended before the second one is taken on, leaving one ended and one
        // ongoing consultation.
        ChatApi.end(server, userId, ended);
        ongoing("跨年发票能否扣除", 602);
        // The message arrives for the ended question, which is what puts 1 on the badge below.
        receive(603, ended, "感谢您的咨询");
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.tv_consult_main).performClick();
        TextView badge = main.findViewById(R.id.unread_msg_number);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        main.findViewById(R.id.consulting).performClick();
        ConsultingActivity consulting = open(ConsultingActivity.class, next(main, ConsultingActivity.class));
        ListView list = consulting.findViewById(R.id.swipe_target);
        // The badge going to GONE shows that opening the list cleared the unread message, and the
        // assert below checks the total across all conversations.
        waitUntil(() -> list.getAdapter() != null && badge.getVisibility() == View.GONE);
        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMessageCount());
        // the ended one, not yet rated, is told of above the list
        View notice = consulting.findViewById(R.id.notice_layout);
        waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertTrue(texts(notice).contains("亲，您咨询的已结束的问题已结束~"));
    }

    @Test
    public void noConsultationUnderWaySaysSo() throws Exception {
        login("13915000010");
        // Only a queued question exists, so nothing is under way; the empty view must show and the
        // notice must stay hidden because nothing has ended.
        ask("还在排队的问题", 101);
        ConsultingActivity consulting = open(ConsultingActivity.class, new Intent());
        View empty = consulting.findViewById(R.id.tv_wuremen_search_acti);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, consulting.findViewById(R.id.notice_layout).getVisibility());
    }

    @Test
    public void consultingSearchFindsByTitleAndOpensTheChat() throws Exception {
        login("13915000002");
        ongoing("研发费用加计扣除", 601);
        ongoing("跨年发票能否扣除", 602);
        Bundle search = new Bundle();
        // The search text travels under "topName" in the "data" bundle built by withData, and it
        // matches only the second title.
        search.putString("topName", "发票");
        ConsultingSearchActivity found = open(ConsultingSearchActivity.class, withData(search));
        ListView list = found.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(rows(list).get(0).containsAll(Arrays.asList("吴桐", "跨年发票能否扣除")));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("teacher602", next(found, ZixunActivity.class).getStringExtra("userId"));
    }

    @Test
    public void chatShowsTheQuestionAndSendsText() throws Exception {
        login("13915000003");
        int qid = ongoing("跨年发票能否扣除", 602);
        receive(602, qid, "请问发票是哪一年开具的？");
        ZixunActivity chat = openChat();
        assertTrue(texts(chat.findViewById(R.id.fl_container_zixun)).containsAll(Arrays.asList("吴桐专家", "跨年发票能否扣除")));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ease_stub_input_menu).getVisibility());
        // The sent text is appended after the received one, and bubbles() reports them in list
        // order.
        send(chat, "是2023年开具的");
        assertEquals(Arrays.asList("请问发票是哪一年开具的？", "是2023年开具的"), bubbles(chat));

        // the question bar shows the question as the server has it
        waitUntil(() -> {
            chat.findViewById(R.id.consult_question_layout).performClick();
            return texts(popup()).contains("企业所得税");
        });
        // The content matches what ask() submitted: the title followed by the fixed suffix.
        assertTrue(texts(popup()).contains("跨年发票能否扣除，请专家解答。"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ease_stub_dim).getVisibility());

        // back from a chat opened on its own leaves the main screen behind
        ((ViewGroup) chat.findViewById(R.id.ease_stub_title_bar)).getChildAt(0).performClick();
        // The chat was opened with nothing beneath it, so going back starts MainActivity and
        // finishes the chat.
        next(chat, MainActivity.class);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void chatMenuOpensAttachmentsComplaintAndANewQuestion() throws Exception {
        login("13915000004");
        int qid = ongoing("跨年发票能否扣除", 602);
        ZixunActivity chat = openChat();
        // items and screens are parallel arrays: round i taps items[i] and expects screens[i] to
        // be started.
        int[] items = {R.id.attachment, R.id.tousu, R.id.new_consult_again};
        Class<?>[] screens = {FileActivity.class, ComplaintActivity.class, QuestionActivity.class};
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            // The menu is reopened each round, because tapping an item dismisses it, as the assert
            // below checks.
            chat.findViewById(R.id.imgv_menu_chat_frag).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            menu.getContentView().findViewById(items[i]).performClick();
            assertTrue(!menu.isShowing());
            started.add(next(chat, screens[i]));
        }
        // Each screen gets the question id in a different form: a string extra, a string inside
        // the "data" bundle next to the expert id, and an int extra.
        assertEquals(String.valueOf(qid), started.get(0).getStringExtra("qid"));
        assertEquals("602", started.get(1).getBundleExtra("data").getString("sid"));
        assertEquals(String.valueOf(qid), started.get(1).getBundleExtra("data").getString("qid"));
        assertEquals(qid, started.get(2).getIntExtra("qid", -1));
        chat.findViewById(R.id.tv_start_new_q).performClick();
        // The start-new-question view hands over the question id in the same form as the menu's
        // third item.
        assertEquals(qid, next(chat, QuestionActivity.class).getIntExtra("qid", -1));
    }

    /** The extend-menu item at index (0 video, 1 file), as the user taps "+" and then the item. */
    static ShadowActivity.IntentForResult tapExtendItem(Activity chat, int index) {
        ViewGroup menu = chat.findViewById(R.id.ease_stub_input_menu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(1).performClick();
        ((ViewGroup) menu.getChildAt(1)).getChildAt(index).performClick();
        // The request is only recorded, so the caller gets back the intent and request code
        // without any screen running.
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    /** A 5 s video of 200 KB in the phone's video library. */
    static Uri video(String name) {
        // DURATION is 5000 ms, shown as "00:05", and SIZE is 204800 bytes, which is 200 × 1024 and
        // shown as "200.00KB".
        ContentValues video = new ContentValues();
        video.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        video.put(MediaStore.Video.Media.DURATION, 5000);
        video.put(MediaStore.Video.Media.SIZE, 204800);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
    }

    @Test
    public void recordTileHandsTheRecordedVideoBack() throws Exception {
        ImageGridActivity grid = open(ImageGridActivity.class, new Intent());
        GridView cells = grid.findViewById(R.id.gridView);
        // Cell 0 of the grid is always the record tile, ahead of any video in the library.
        assertEquals(Arrays.asList("拍摄视频"), texts(cells.getAdapter().getView(0, null, cells)));
        cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
        ShadowActivity.IntentForResult record = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(RecorderVideoActivity.class.getName(), record.intent.getComponent().getClassName());
        // The recorder never runs, so its result is delivered by hand, carrying the uri of a newly
        // inserted video.
        shadowOf(grid).receiveResult(record.intent, Activity.RESULT_OK, new Intent().putExtra("uri", video("录像.mp4")));
        assertTrue(grid.isFinishing());
        // The grid reads the path and duration from the library row of that uri, returns them and
        // finishes.
        assertTrue(shadowOf(grid).getResultIntent().getStringExtra("path").endsWith(".mp4"));
        assertEquals(5000, shadowOf(grid).getResultIntent().getIntExtra("dur", 0));
    }

    @Test
    public void pickedVideoIsSentWithItsThumbnail() throws Exception {
        login("13915000005");
        ongoing("跨年发票能否扣除", 602);
        ZixunActivity chat = openChat();
        ShadowActivity.IntentForResult pick = tapExtendItem(chat, 0);
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());

        // The video is inserted before the grid opens, so it becomes cell 1 after the record tile
        // and the count is 2.
        video("发票.mp4");
        ImageGridActivity grid = open(ImageGridActivity.class, pick.intent);
        GridView cells = grid.findViewById(R.id.gridView);
        assertEquals(2, cells.getAdapter().getCount());
        assertTrue(texts(cells.getAdapter().getView(1, null, cells)).containsAll(Arrays.asList("00:05", "200.00KB")));
        cells.performItemClick(cells.getAdapter().getView(1, null, cells), 1, 1);
        assertTrue(grid.isFinishing());
        String path = shadowOf(grid).getResultIntent().getStringExtra("path");
        assertTrue(path.endsWith(".mp4"));
        assertEquals(5000, shadowOf(grid).getResultIntent().getIntExtra("dur", 0));
        // the video's first frame as the platform's retriever reads it (64 x 64, 5 s; its thumbnail is the frame at 2.5 s)
        for (int[] meta : new int[][]{{MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, 64},
                {MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, 64}, {MediaMetadataRetriever.METADATA_KEY_DURATION, 5000}}) {
            // These values are registered before the result reaches the chat, because the chat
            // reads them for the returned path when it builds the video message.
            ShadowMediaMetadataRetriever.addMetadata(path, meta[0], String.valueOf(meta[1]));
        }
        ShadowMediaMetadataRetriever.addFrame(path, 2500000, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));

        // The grid's own result intent is forwarded to the chat as the answer to its request.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
        // The bubble is built from the file name of the path and the 5000 ms duration.
        assertEquals(Arrays.asList("[视频] " + new File(path).getName() + " 00:05"), bubbles(chat));
    }

    @Test
    public void pickedFileIsSent() throws Exception {
        login("13915000006");
        ongoing("跨年发票能否扣除", 602);
        ZixunActivity chat = openChat();
        ShadowActivity.IntentForResult pick = tapExtendItem(chat, 1);
        // The file item asks the system picker with ACTION_GET_CONTENT rather than opening a
        // screen of the app.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "发票清单.xlsx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 2048 zero bytes make 2 × 1024, which the bubble shows as "2.00KB".
            out.write(new byte[2048]);
        }
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(Arrays.asList("[文件] 发票清单.xlsx 2.00KB"), bubbles(chat));
    }

    /** Long-presses the bubble at position, picks the menu entry and hands the menu's answer back to the chat. */
    static void messageMenu(Activity chat, int position, String entry) {
        bubble(chat, position).performLongClick();
        // The long-press starts ContextMenuActivity for a result, and the chosen entry is carried
        // back only as the result code, so the data passed on is null.
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        ContextMenuActivity menu = open(ContextMenuActivity.class, request.intent);
        assertEquals(Arrays.asList("复制", "删除", "撤回"), texts(menu.getWindow().getDecorView()));
        // withText finds the visible view whose text equals the entry, searching depth first from
        // the menu's root.
        withText(menu.getWindow().getDecorView(), entry).performClick();
        assertTrue(menu.isFinishing());
        shadowOf(chat).receiveResult(request.intent, shadowOf(menu).getResultCode(), null);
    }

    @Test
    public void messageMenuCopiesAndDeletes() throws Exception {
        login("13915000007");
        int qid = ongoing("跨年发票能否扣除", 602);
        receive(602, qid, "请上传发票照片");
        ZixunActivity chat = openChat();
        send(chat, "好的");
        // Position 0 is the received message and position 1 the sent one.
        messageMenu(chat, 0, "复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("请上传发票照片", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        messageMenu(chat, 1, "删除");
        assertEquals(Arrays.asList("请上传发票照片"), bubbles(chat));
        // Deleting removes the message from the IM conversation too, not only from the list,
        // leaving 1 message.
        assertEquals(1, EMClient.getInstance().chatManager().getConversation("teacher602").getAllMsgCount());
    }

    @Test
    public void messageMenuRecallLeavesANoticeInPlace() throws Exception {
        login("13915000011");
        ongoing("跨年发票能否扣除", 602);
        ZixunActivity chat = openChat();
        send(chat, "发票已上传");
        Thread.sleep(5); // the second message is typed later
        send(chat, "请查收");
        messageMenu(chat, 0, "撤回");
        // The recall turns the first bubble into a notice in the same position instead of removing
        // it.
        assertEquals(Arrays.asList("你撤回了一条消息", "请查收"), bubbles(chat));
    }

    /** The chat of the only question in my consultations, opened from its row. */
    ZixunActivity chatFromMyConsults() throws Exception {
        MyZiXunActivity my = open(MyZiXunActivity.class, new Intent());
        ListView list = MyConsultsTest.rowsOf(my, 1);
        // The tap goes to the row's center layout rather than through performItemClick, so the
        // click listener set on that view is what opens the chat.
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_center).performClick();
        return open(ZixunActivity.class, next(my, ZixunActivity.class));
    }

    @Test
    public void endedChatTakesNoInputAndItsEndNoticeLeadsToTheRating() throws Exception {
        login("13915000008");
        int qid = ongoing("跨年发票能否扣除", 602);
        // The endConsulting attribute marks this message as the end notice, and it is set before
        // the question ends so the chat finds it on opening.
        receive(602, qid, "本次咨询已结束，请您评价").setAttribute("endConsulting", "endConsulting");
        ChatApi.end(server, userId, qid);
        ZixunActivity chat = chatFromMyConsults();
        // An ended chat hides its input with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.ease_stub_input_menu).getVisibility());
        bubble(chat, 0).performClick();
        Intent rating = next(chat, PingjiaFinishChatActivity.class);
        // The expert and question ids reach the rating screen as strings.
        assertEquals("602", rating.getStringExtra("spId"));
        assertEquals(String.valueOf(qid), rating.getStringExtra("qesId"));

        // once rated, the notice opens the expert's reviews
        PingjiaFinishChatActivity rate = rate(rating, 5);
        rate.findViewById(R.id.bt_commit_pingjia_acti).performClick();
        // The screen finishes only once the commit has been answered, so the test waits for it.
        waitUntil(rate::isFinishing);
        // The chat is opened anew so that it reads the rated state, and the same bubble now leads
        // to the expert's reviews.
        ZixunActivity rated = chatFromMyConsults();
        bubble(rated, 0).performClick();
        assertEquals(602, next(rated, PingjiaConsultActivity.class).getBundleExtra("data").getInt("expertid"));
    }
}
