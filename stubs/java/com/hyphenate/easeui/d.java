/*
 * Stand-in for the EaseUI session holder (obfuscated name d), written for this project from its
 * callers: the consultation now open in the chat, plus the IM user-name prefixes.
 */
package com.hyphenate.easeui;

public class d {

    private static final d instance = new d();

    private String question;
    private String questionId;
    private String serviceId;
    private String serviceNick;
    private String serviceHead;
    private String servicePhone;

    public static d getInstance() {
        return instance;
    }

    /** Prefix of a learner's IM user name, followed by the user id. */
    public String getUser() {
        return "user";
    }

    /** Prefix of an expert's IM user name, followed by the expert's user id. */
    public String getTeacher() {
        return "teacher";
    }

    public String getQuestion() {
        return question;
    }

    public d setQuestion(String question) {
        this.question = question;
        return this;
    }

    public String getQuestionId() {
        return questionId;
    }

    public d setQuestionId(String questionId) {
        this.questionId = questionId;
        return this;
    }

    public String getServiceId() {
        return serviceId;
    }

    public d setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public String getServiceNick() {
        return serviceNick;
    }

    public d setServiceNick(String serviceNick) {
        this.serviceNick = serviceNick;
        return this;
    }

    public d setServiceHead(String serviceHead) {
        this.serviceHead = serviceHead;
        return this;
    }

    public d setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
        return this;
    }
}
