/*
 * Holds the parsed chat-record reply for one question. data groups the expert's details, the
 * user's avatar and the list of messages. There is no message field, so result is the only status
 * this object carries. Each message names its sender only by the fromUser text, and the avatars to
 * show come from sp and user. The types are plain beans with no logic and do not implement
 * Serializable.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

import java.util.List;

/**
 * Chat record of one question: the expert, the user and a page of messages.
 */
public class ChatDetailEntity {

    private String result;

    /**
     * Null until set, so sp, user and chatRecords need this checked first.
     */
    private ChatContent data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ChatContent getData() {
        return data;
    }

    public void setData(ChatContent data) {
        this.data = data;
    }

    /**
     * The two parties of the chat and its messages.
     */
    public static class ChatContent {

        private SpInfo sp;

        /**
         * Carries only an avatar, unlike sp, which also has a name and a mobile number.
         */
        private UserInfo user;

        /**
         * Stored and returned as the same list, in whatever order it was set.
         */
        private List<ChatMessage> chatRecords;

        public SpInfo getSp() {
            return sp;
        }

        public void setSp(SpInfo sp) {
            this.sp = sp;
        }

        public UserInfo getUser() {
            return user;
        }

        public void setUser(UserInfo user) {
            this.user = user;
        }

        public List<ChatMessage> getChatRecords() {
            return chatRecords;
        }

        public void setChatRecords(List<ChatMessage> chatRecords) {
            this.chatRecords = chatRecords;
        }

        /**
         * The expert's name, mobile number and avatar.
         */
        public static class SpInfo {

            private String username;

            private String mobile;

            private String avatar;

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }

        /**
         * The current user's avatar.
         */
        public static class UserInfo {

            private String avatar;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }

        /**
         * One message: sender account, time text and content.
         */
        public static class ChatMessage {

            /**
             * The sender as an account string; this class stores no flag for which side sent the
             * message.
             */
            private String fromUser;

            /**
             * Time as text; nothing here parses it or sorts by it.
             */
            private String createTime;

            private String msg;

            public String getFromUser() {
                return fromUser;
            }

            public void setFromUser(String fromUser) {
                this.fromUser = fromUser;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }
        }
    }
}
