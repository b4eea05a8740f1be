package com.example.zyh.sxymiaocai.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.hyphenate.chat.EMMessage;

/**
 * Chat row left in place of a recalled message: a centred grey notice saying who recalled it.
 */
public class RecallMessageRow extends com.hyphenate.easeui.widget.a.a_2 {

    public RecallMessageRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
        LayoutInflater.from(context).inflate(R.layout.row_recall_message, this);
        TextView noticeText = (TextView) findViewById(R.id.tv_content_recall_row);
        noticeText.setText(message.direct() == EMMessage.Direct.SEND ? "你撤回了一条消息" : "对方撤回了一条消息");
    }
}
