/*
 * Stand-in for the EaseUI custom chat-row provider (obfuscated name k), written for this project
 * from its callers. Row type 0 means "no custom row"; custom types are 1 to getCustomChatRowTypeCount()-1.
 */
package com.hyphenate.easeui.widget.a;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface k {

    int getCustomChatRowType(EMMessage message);

    a_2 getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);

    int getCustomChatRowTypeCount();
}
