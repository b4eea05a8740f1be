/*
 * Stand-in for the EaseUI chat fragment (obfuscated build), written for this project from its
 * callers: the chat with the user named by the "userId" argument ("chatType" argument, default 1,
 * 3 = chat room), showing the in-memory conversation and sending through EMClient.
 */
package com.hyphenate.easeui.ui;

import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxymiaocai.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.d;
import com.hyphenate.easeui.widget.ChatInputMenu;
import com.hyphenate.easeui.widget.ChatMessageList;
import com.hyphenate.easeui.widget.ChatTitleBar;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class EaseChatFragment extends Fragment {

    /** The subclass's hooks into the chat (obfuscated name b_2). */
    public interface b_2 {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        com.hyphenate.easeui.widget.a.k onSetCustomChatRowProvider();
    }

    /** Title bar. */
    protected ChatTitleBar a;
    /** Question bar (R.id.consult_question_layout), also the popup anchor. */
    protected View H;
    /** Menu icon (R.id.imgv_menu_chat_frag). */
    protected View I;
    /** Question title. */
    protected TextView J;
    /** Dim overlay over the message list. */
    protected View K;
    /** "Start a new question" bar (R.id.tv_start_new_q), seen while the input menu is hidden. */
    protected View L;
    /** Message list. */
    protected ChatMessageList j;
    /** Input menu. */
    protected ChatInputMenu k_3;
    /** Conversation with i. */
    protected EMConversation l_2;
    protected ClipboardManager n;
    /** Message whose bubble was long-pressed last. */
    protected EMMessage y;
    /** Chat type. */
    protected int h;
    /** User name of the other side. */
    protected String i;
    /** Extend-menu item listener, hands clicks to the helper. */
    protected ChatInputMenu.ExtendMenuItemClickListener F;

    private b_2 chatFragmentHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_stub_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        h = args == null ? 1 : args.getInt("chatType", 1);
        i = args == null ? null : args.getString("userId");

        View root = getView();
        a = (ChatTitleBar) root.findViewById(R.id.ease_stub_title_bar);
        H = root.findViewById(R.id.consult_question_layout);
        I = root.findViewById(R.id.imgv_menu_chat_frag);
        J = (TextView) root.findViewById(R.id.ease_stub_question);
        K = root.findViewById(R.id.ease_stub_dim);
        L = root.findViewById(R.id.tv_start_new_q);
        j = (ChatMessageList) root.findViewById(R.id.ease_stub_message_list);
        k_3 = (ChatInputMenu) root.findViewById(R.id.ease_stub_input_menu);
        n = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        F = new ChatInputMenu.ExtendMenuItemClickListener() {
            @Override
            public void onClick(int itemId, View view) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onExtendMenuItemClick(itemId, view);
                }
            }
        };
        k_3.setSendListener(new ChatInputMenu.SendListener() {
            @Override
            public void onSend(String content) {
                sendMessage(EMMessage.createTxtSendMessage(content, i));
            }
        });
        a();
    }

    /** Sets up the view: title, conversation, message list, then the extend menu through b(). */
    protected void a() {
        a.setTitle(i);
        l_2 = EMClient.getInstance().chatManager().getConversation(i, true);
        l_2.markAllMessagesAsRead();
        j.init(l_2, chatFragmentHelper == null ? null : chatFragmentHelper.onSetCustomChatRowProvider(),
                new ChatMessageList.BubbleListener() {
                    @Override
                    public void onBubbleClick(EMMessage message) {
                        if (chatFragmentHelper != null) {
                            chatFragmentHelper.onMessageBubbleClick(message);
                        }
                    }

                    @Override
                    public void onBubbleLongClick(EMMessage message) {
                        y = message;
                        if (chatFragmentHelper != null) {
                            chatFragmentHelper.onMessageBubbleLongClick(message);
                        }
                    }
                });
        b();
    }

    /** Registers the extend-menu items; the base has none of its own. */
    protected void b() {
    }

    public void setChatFragmentHelper(b_2 helper) {
        chatFragmentHelper = helper;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (l_2 != null) {
            l_2.markAllMessagesAsRead();
            j.refresh();
        }
    }

    /** Sends a video with its thumbnail and length. */
    protected void a(String videoPath, String thumbPath, int videoLength) {
        sendMessage(EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, i));
    }

    /** Sends the file behind a picked Uri; content Uris are copied into the IM file folder first. */
    protected void b(Uri uri) {
        String path = "file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() : copyToFile(uri);
        if (path == null || !new File(path).exists()) {
            Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        sendMessage(EMMessage.createFileSendMessage(path, i));
    }

    /** Puts the @ of a user name into the input box. */
    protected void a(String username, boolean autoAddAtSymbol) {
        k_3.insertText((autoAddAtSymbol ? "@" : "") + username + " ");
    }

    public void onBackPressed() {
        getActivity().finish();
    }

    /** Command messages carry no chat content; nothing is shown for them. */
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    private void sendMessage(EMMessage message) {
        String questionId = d.getInstance().getQuestionId();
        if (questionId != null) {
            message.setAttribute("questionId", questionId);
        }
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        j.refreshSelectLast();
    }

    private String copyToFile(Uri uri) {
        ContentResolver resolver = getActivity().getContentResolver();
        String name = "file" + System.currentTimeMillis();
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = new File(PathUtil.getInstance().getFilePath(), name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
