/*
 * Stand-in for the EaseUI chat row base (obfuscated name a_2), written for this project from its
 * callers: the view of one message in the chat list. A subclass builds its content in its
 * constructor; the list makes a new row each time it shows a custom message.
 */
package com.hyphenate.easeui.widget.a;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;

public abstract class a_2 extends LinearLayout {

    protected final EMMessage message;
    protected final int position;
    protected final BaseAdapter adapter;

    public a_2(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.message = message;
        this.position = position;
        this.adapter = adapter;
    }
}
