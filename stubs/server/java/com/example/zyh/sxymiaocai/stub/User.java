package com.example.zyh.sxymiaocai.stub;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 应用后端的替身：一个用户及其在服务端留下的状态。
 */
public class User {
    public int id;
    public String uid;
    public String mobile;
    public String password = "";
    public String nickname = "";
    public String email = "";
    public String avatar = "";
    public String openId = "";
    public String createTime;
    public double balance;
    public int score;
    public String vipEnd;
    public int vipCardId;
    public String shareCode;
    public final Set<String> signDays = new LinkedHashSet<>();
    public final Set<Integer> boughtCourses = new LinkedHashSet<>();
    public final Set<Integer> favoriteArticles = new LinkedHashSet<>();
    public final Set<Integer> favoriteCourses = new LinkedHashSet<>();
    public final Set<Integer> followedTeachers = new LinkedHashSet<>();
    public final Set<Integer> followedExperts = new LinkedHashSet<>();
    public double allIncome;
    public double alreadyWithdraw;
    public double stayWithdraw;
    public final java.util.List<com.alibaba.fastjson.JSONObject> scoreRecords = new java.util.ArrayList<>();
    public final java.util.List<com.alibaba.fastjson.JSONObject> questions = new java.util.ArrayList<>();
    public final Map<Integer, Boolean> messages = new LinkedHashMap<>();

    public boolean isVip() {
        return vipEnd != null && vipEnd.compareTo(Store.now()) > 0;
    }

    public int unreadCount() {
        int n = 0;
        for (boolean read : messages.values()) {
            if (!read) {
                n++;
            }
        }
        return n;
    }
}
