/*
 * Stand-in for the Hyphenate IM message body base, written for this project from its callers.
 * toString starts with the kind and a colon ("txt:", "video:", "normal file:").
 */
package com.hyphenate.chat;

import android.os.Parcel;

public abstract class EMMessageBody {

    abstract void writeTo(Parcel dest);

    static EMMessageBody readFrom(EMMessage.Type type, Parcel source) {
        switch (type) {
            case TXT:
                return new EMTextMessageBody(source.readString());
            case VIDEO:
                return new EMVideoMessageBody(source.readString(), source.readString(), source.readInt());
            case FILE:
                return new EMFileMessageBody(new java.io.File(source.readString()));
            default:
                return null;
        }
    }
}
