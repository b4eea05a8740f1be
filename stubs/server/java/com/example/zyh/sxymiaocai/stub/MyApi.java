/*
 * Answers profile, income-summary and daily sign-in calls from in-memory users; sign-in grants the
 * configured reward once per day and prepends a score record.
 */
package com.example.zyh.sxymiaocai.stub;

import com.alibaba.fastjson.JSONObject;

/**
 * 应用后端的替身：“我的”页用的接口（用户资料、分享收入概况、签到）。
 */
final class MyApi {
    private MyApi() {
    }

    static void register(StubServer s) {
        Store st = s.store();
        s.on("api/user/info", r -> userInfo(st, r));
        s.on("api/withdraw/detail", r -> withdrawDetail(r));
        s.on("api/sign_in", r -> signIn(st, r));
    }

    static JSONObject userInfo(Store st, Req r) {
        User u = r.needUser("user_id", "userId");
        return Reply.ok(st.userJson(u, null));
    }

    static JSONObject withdrawDetail(Req r) {
        User u = r.needUser("userId", "user_id");
        JSONObject d = new JSONObject(true);
        d.put("id", u.id);
        d.put("userId", u.id);
        d.put("allIncome", u.allIncome);
        d.put("alreadyWithdraw", u.alreadyWithdraw);
        d.put("stayPrice", u.stayWithdraw);
        d.put("readyWithdraw", Math.round((u.allIncome - u.alreadyWithdraw - u.stayWithdraw) * 100) / 100.0);
        d.put("createTime", u.createTime);
        d.put("updateTime", Store.now());
        d.put("status", true);
        return Reply.ok(d);
    }

    static JSONObject signIn(Store st, Req r) {
        User u = r.needUser("userId", "user_id");
        if (!u.signDays.add(Store.today())) {
            return Reply.fail("今天已经签到过了，明天再来吧");
        }
        int reward = st.db().getJSONObject("settings").getIntValue("signInReward");
        u.score += reward;
        JSONObject record = new JSONObject(true);
        record.put("titile", "每日签到");
        record.put("coins", "+" + reward);
        record.put("dateStr", Store.now());
        u.scoreRecords.add(0, record);
        return Reply.ok("签到成功", String.valueOf(reward));
    }
}
