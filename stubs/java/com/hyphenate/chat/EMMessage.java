/*
 * Stand-in for a Hyphenate IM message, written for this project from its callers: type, direction,
 * sender and receiver, time, status, unread flag, body and string/boolean attributes.
 */
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage implements Parcelable {

    public enum Type {
        /**
         * This stub has no CMD type, unlike the SDK's EMMessage.Type.
         */
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        /**
         * This stub has only two states, and a sent message goes straight from CREATE to SUCCESS;
         * the SDK also has INPROGRESS and FAIL.
         */
        CREATE, SUCCESS
    }

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private String msgId;
    private Type type;
    private Direct direct;
    private String from;
    private String to;
    private long msgTime;
    private Status status;
    private boolean unread;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new HashMap<>();

    private EMMessage() {
    }

    private static EMMessage createSendMessage(Type type, EMMessageBody body, String to) {
        EMMessage message = new EMMessage();
        message.msgTime = System.currentTimeMillis();
        message.msgId = message.msgTime + "-" + SEQUENCE.incrementAndGet();
        message.type = type;
        message.direct = Direct.SEND;
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = to;
        message.status = Status.CREATE;
        message.body = body;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return createSendMessage(Type.TXT, new EMTextMessageBody(content), username);
    }

    /** duration as given by the caller (milliseconds here). */
    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int duration, String username) {
        return createSendMessage(Type.VIDEO, new EMVideoMessageBody(videoPath, thumbPath, duration), username);
    }

    public static EMMessage createFileSendMessage(String filePath, String username) {
        return createSendMessage(Type.FILE, new EMFileMessageBody(new File(filePath)), username);
    }

    /** A message from another user, unread until its conversation is marked read; give it a body and a sender. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = createSendMessage(type, null, EMClient.getInstance().getCurrentUser());
        message.direct = Direct.RECEIVE;
        message.status = Status.SUCCESS;
        message.unread = true;
        return message;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * This is package-private here, so only the chat package changes status; the SDK's setStatus
     * is public.
     */
    void setStatus(Status status) {
        this.status = status;
    }

    public boolean isUnread() {
        return unread;
    }

    /**
     * This is package-private here, and only marking a conversation read clears the flag; the
     * SDK's setUnread is public.
     */
    void setUnread(boolean unread) {
        this.unread = unread;
    }

    public EMMessageBody getBody() {
        return body;
    }

    /**
     * This stub keeps only String and boolean attribute values, while the SDK's setAttribute also
     * takes int, long and JSON values.
     */
    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name) throws HyphenateException {
        Object value = attributes.get(name);
        if (!(value instanceof String)) {
            throw new HyphenateException("attribute " + name + " not found");
        }
        return (String) value;
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object value = attributes.get(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(type.name());
        dest.writeString(direct.name());
        dest.writeString(from);
        dest.writeString(to);
        dest.writeLong(msgTime);
        dest.writeString(status.name());
        dest.writeInt(unread ? 1 : 0);
        dest.writeMap(attributes);
        dest.writeInt(body == null ? 0 : 1);
        if (body != null) {
            body.writeTo(dest);
        }
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            EMMessage message = new EMMessage();
            message.msgId = source.readString();
            message.type = Type.valueOf(source.readString());
            message.direct = Direct.valueOf(source.readString());
            message.from = source.readString();
            message.to = source.readString();
            message.msgTime = source.readLong();
            message.status = Status.valueOf(source.readString());
            message.unread = source.readInt() == 1;
            source.readMap(message.attributes, EMMessage.class.getClassLoader());
            if (source.readInt() == 1) {
                message.body = EMMessageBody.readFrom(message.type, source);
            }
            return message;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
