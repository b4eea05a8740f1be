package com.example.zyh.sxymiaocai.chat;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ComplaintActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ConsultingActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ConsultingSearchActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ContextMenuActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.FileActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ImageGridActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.QuestionActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ZixunActivity;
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
        ConsultingActivity consulting = open(ConsultingActivity.class, new Intent());
        ListView list = consulting.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return open(ZixunActivity.class, next(consulting, ZixunActivity.class));
    }

    static void send(Activity chat, String text) {
        ViewGroup row = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.ease_stub_input_menu)).getChildAt(0);
        ((EditText) row.getChildAt(0)).setText(text);
        row.getChildAt(2).performClick();
    }

    /** The text of each bubble in the chat. */
    static List<String> bubbles(Activity chat) {
        List<String> out = new ArrayList<>();
        for (List<String> row : rows(chat.findViewById(R.id.ease_stub_message_list))) {
            out.add(row.get(row.size() - 1));
        }
        return out;
    }

    static View bubble(Activity chat, int position) {
        ListView list = chat.findViewById(R.id.ease_stub_message_list);
        return ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(1);
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void consultingListsOngoingQuestionsWithTheirLastMessage() throws Exception {
        login("13915000001");
        ask("还在排队的问题", 101);
        int qid = ongoing("研发费用加计扣除", 601);
        receive(601, qid, "您好，请提供研发项目清单。");
        ConsultingActivity consulting = open(ConsultingActivity.class, new Intent());
        ListView list = consulting.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(rows(list).get(0).containsAll(Arrays.asList("孙立", "研发费用加计扣除", "您好，请提供研发项目清单。", "1")));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent chat = next(consulting, ZixunActivity.class);
        assertEquals("teacher601", chat.getStringExtra("userId"));
        assertEquals("研发费用加计扣除", chat.getStringExtra("question"));
    }

    @Test
    public void consultingSearchFindsByTitleAndOpensTheChat() throws Exception {
        login("13915000002");
        ongoing("研发费用加计扣除", 601);
        ongoing("跨年发票能否扣除", 602);
        Bundle search = new Bundle();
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
        send(chat, "是2023年开具的");
        assertEquals(Arrays.asList("请问发票是哪一年开具的？", "是2023年开具的"), bubbles(chat));

        // the question bar shows the question as the server has it
        waitUntil(() -> {
            chat.findViewById(R.id.consult_question_layout).performClick();
            return texts(popup()).contains("企业所得税");
        });
        assertTrue(texts(popup()).contains("跨年发票能否扣除，请专家解答。"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ease_stub_dim).getVisibility());

        // back from a chat opened on its own leaves the main screen behind
        ((ViewGroup) chat.findViewById(R.id.ease_stub_title_bar)).getChildAt(0).performClick();
        next(chat, MainActivity.class);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void chatMenuOpensAttachmentsComplaintAndANewQuestion() throws Exception {
        login("13915000004");
        int qid = ongoing("跨年发票能否扣除", 602);
        ZixunActivity chat = openChat();
        int[] items = {R.id.attachment, R.id.tousu, R.id.new_consult_again};
        Class<?>[] screens = {FileActivity.class, ComplaintActivity.class, QuestionActivity.class};
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            chat.findViewById(R.id.imgv_menu_chat_frag).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            menu.getContentView().findViewById(items[i]).performClick();
            assertTrue(!menu.isShowing());
            started.add(next(chat, screens[i]));
        }
        assertEquals(String.valueOf(qid), started.get(0).getStringExtra("qid"));
        assertEquals("602", started.get(1).getBundleExtra("data").getString("sid"));
        assertEquals(String.valueOf(qid), started.get(1).getBundleExtra("data").getString("qid"));
        assertEquals(qid, started.get(2).getIntExtra("qid", -1));
        chat.findViewById(R.id.tv_start_new_q).performClick();
        assertEquals(qid, next(chat, QuestionActivity.class).getIntExtra("qid", -1));
    }
}
