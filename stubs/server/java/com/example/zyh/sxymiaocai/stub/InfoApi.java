package com.example.zyh.sxymiaocai.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 应用后端的替身：设置和信息页用的接口（关于我们、意见反馈）。反馈存在本模块里。
 */
final class InfoApi {
    private InfoApi() {
    }

    static void register(StubServer s) {
        Store st = s.store();
        List<JSONObject> feedbacks = new ArrayList<>();
        s.on("api/about_content", r -> Reply.ok(Reply.pageOf(Collections.singletonList(
                new JSONObject(true).fluentPut("content", st.db().getString("about"))))));
        s.on("api/feedback", r -> feedback(r, feedbacks));
    }

    static JSONObject feedback(Req r, List<JSONObject> feedbacks) {
        User u = r.has("user_id") ? r.needUser("user_id") : null;
        if (r.p("content").isEmpty()) {
            return Reply.fail("描述不能为空");
        }
        JSONObject f = new JSONObject(true);
        f.put("userId", u == null ? 0 : u.id);
        f.put("content", r.p("content"));
        f.put("name", r.p("name"));
        f.put("mobile", r.p("mobile"));
        f.put("createTime", Store.now());
        feedbacks.add(f);
        return Reply.ok("感谢您的反馈", null);
    }
}
