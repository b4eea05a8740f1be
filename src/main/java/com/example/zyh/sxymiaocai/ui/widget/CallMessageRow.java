/*
 * Builds the chat row for a call record message by inflating row_call_message into this view and
 * filling it from the message. The bubble is laid out by direction, the icon is chosen by a
 * message attribute, and the text comes from the message body.
 */
package com.example.zyh.sxymiaocai.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * Chat row of a voice or video call record: the call icon and the record text, on the sender's side.
 */
public class CallMessageRow extends com.hyphenate.easeui.widget.a.a_2 {

    public CallMessageRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
        LayoutInflater.from(context).inflate(R.layout.row_call_message, this);
        LinearLayout bubble = (LinearLayout) findViewById(R.id.ll_bubble_call_row);
        ImageView iconImage = (ImageView) findViewById(R.id.iv_icon_call_row);
        TextView contentText = (TextView) findViewById(R.id.tv_content_call_row);
        ((LinearLayout.LayoutParams) bubble.getLayoutParams()).gravity =
                message.direct() == EMMessage.Direct.RECEIVE ? Gravity.LEFT : Gravity.RIGHT;
        // A message without the is_video_call attribute counts as a voice call and gets the voice
        // icon.
        iconImage.setImageResource(message.getBooleanAttribute("is_video_call", false)
                ? R.drawable.icon_video : R.drawable.icon_voice);
        // The body must be a text body, or this cast throws.
        contentText.setText(((EMTextMessageBody) message.getBody()).getMessage());
    }
}
