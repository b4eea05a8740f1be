/*
 * Registers the chat-side routes on the StubServer and answers them from the question objects kept
 * on each Store user, so the list, notice, feedback and complaint handlers read and change the
 * same question maps that ConsultApi.submitQuestion creates. The Java-only helpers lock on the
 * store and move a question from queued (2) to ongoing (1) or refused (3), then from ongoing to
 * ended (0). Only after that does inStatus(q, 5) let commitFeedback accept one review, which sets
 * feedbackState to 1 and appends to expertReviews.
 */
package com.example.zyh.sxymiaocai.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 应用后端的替身：我的咨询与聊天（咨询列表与搜索、取消、结束提示、聊天记录、评价、投诉）。
 * 状态都记在用户的提问里：chatRecords（聊天记录）、complaints（投诉）、feedbackState、refuseReason。
 * 专家一方的动作（接单、拒绝、结束、聊天记录）没有接口，只由测试用的 Java 方法做出。
 */
public final class ChatApi {

    private ChatApi() {
    }

    static void register(StubServer s) {
        Store st = s.store();
        s.on("api/consulting_list", r -> Reply.ok(items(st, r, r.has("status") ? r.i("status", 1) : -1)));
        s.on("api/consult_list", r -> Reply.ok(items(st, r, r.has("status") ? r.i("status", -1) : -1)));
        s.on("api/search_questions", r -> Reply.ok(items(st, r, -1)));
        s.on("api/type_list", r -> typeList(st, r));
        s.on("api/delete_question", r -> ConsultApi.cancelQuestion(st, r));
        s.on("api/ended_consulting_notice", r -> endedNotice(r));
        s.on("api/chat_records", r -> chatRecords(st, r));
        s.on("api/sp_info", r -> spInfo(st, r));
        s.on("api/commit_feedback", r -> commitFeedback(st, r));
        s.on("api/complaint_reasons", r -> complaintReasons(st, r));
        s.on("api/submit_complaint", r -> submitComplaint(st, r));
    }

    static JSONObject chat(Store st) {
        return st.db().getJSONObject("chat");
    }

    /** status：0 已结束，1 进行中，2 排队中，3 已拒绝，4 已取消，5 待评价（已结束未评价），6 待支付，-1 全部 */
    static boolean inStatus(JSONObject q, int status) {
        int s = q.getIntValue("qStatus");
        switch (status) {
            case -1:
                return true;
            case 5:
                return s == 0 && q.getIntValue("feedbackState") == 0;
            case 6:
                return s == 5;
            default:
                return s == status;
        }
    }

    /** 用户的提问（新的在前），按状态、问题大类、最近天数和关键字（标题或专家名）筛选，分页 */
    static List<JSONObject> items(Store st, Req r, int status) {
        User u = r.needUser("userId");
        List<Integer> types = ConsultApi.typeTree(st, r.p("typeId"));
        String since = "";
        if (r.i("dateNums", 0) > 0) {
            since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - r.i("dateNums", 0) * 86400000L));
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject q : u.questions) {
            JSONObject e = st.find("experts", q.getIntValue("spId"));
            String name = e == null ? "" : e.getString("username");
            if (inStatus(q, status) && (types.isEmpty() || types.contains(q.getIntValue("qsTypeId")))
                    && q.getString("createTime").compareTo(since) >= 0
                    && (q.getString("questionTitle").contains(r.p("queryStr")) || name.contains(r.p("queryStr")))) {
                JSONObject o = new JSONObject(true);
                o.put("questionId", q.getIntValue("questionId"));
                o.put("userId", q.getIntValue("spId"));
                o.put("username", name);
                o.put("avatar", e == null ? "" : st.abs(e.getString("avatar")));
                o.put("levelName", e == null ? "" : e.getString("level"));
                o.put("mobile", e == null ? "" : e.getString("mobile"));
                for (String k : new String[]{"questionTitle", "createTime", "qsTypeName", "feedbackState", "qStatus"}) {
                    o.put(k, q.get(k));
                }
                o.put("totalPrice", String.format("¥%.2f", q.getDoubleValue("price")));
                found.add(o);
            }
        }
        return Reply.page(found, r.i("pageNum", 1), ConsultApi.PAGE_SIZE);
    }

    static JSONObject typeList(Store st, Req r) {
        r.needUser("userId");
        List<JSONObject> types = new ArrayList<>();
        for (JSONObject t : st.list("questionTypes")) {
            if (t.getIntValue("parentId") == 0) {
                types.add(new JSONObject(true).fluentPut("id", t.getIntValue("id")).fluentPut("typeName", t.getString("typeName")));
            }
        }
        return Reply.ok(types);
    }

    /** 已结束、还没评价的咨询的标题 */
    static JSONObject endedNotice(Req r) {
        List<String> titles = new ArrayList<>();
        for (JSONObject q : r.needUser("uId").questions) {
            if (inStatus(q, 5)) {
                titles.add(q.getString("questionTitle"));
            }
        }
        return Reply.ok(titles);
    }

    static JSONArray records(JSONObject q) {
        if (!q.containsKey("chatRecords")) {
            q.put("chatRecords", new JSONArray());
        }
        return q.getJSONArray("chatRecords");
    }

    static JSONObject chatRecords(Store st, Req r) {
        User u = r.needUser();
        JSONObject q = ConsultApi.question(u, r.i("qId", 0));
        JSONObject e = st.find("experts", q.getIntValue("spId"));
        JSONObject d = new JSONObject(true);
        d.put("sp", new JSONObject(true).fluentPut("username", e == null ? "" : e.getString("username"))
                .fluentPut("mobile", e == null ? "" : e.getString("mobile")).fluentPut("avatar", e == null ? "" : st.abs(e.getString("avatar"))));
        d.put("user", new JSONObject(true).fluentPut("avatar", st.abs(u.avatar)));
        d.put("chatRecords", Reply.page(records(q).toJavaList(JSONObject.class), r.i("pageNum", 1), ConsultApi.PAGE_SIZE));
        return Reply.ok(d);
    }

    static JSONObject expert(Store st, Req r, String name) {
        JSONObject e = st.find("experts", r.i(name, 0));
        if (e == null) {
            throw new Reply.Stop(Reply.fail("专家不存在"));
        }
        return e;
    }

    static JSONObject spInfo(Store st, Req r) {
        r.needUser();
        JSONObject e = expert(st, r, "spId");
        JSONObject d = new JSONObject(true);
        d.put("spAvatar", st.abs(e.getString("avatar")));
        d.put("levelName", e.getString("level"));
        d.put("spName", e.getString("username"));
        d.put("spServiceNums", e.getIntValue("serviceNums"));
        d.put("feedbackLabels", chat(st).getJSONArray("feedbackLabels"));
        return Reply.ok(d);
    }

    /** 已结束、未评价的咨询可评价一次；评价记入专家的评价 */
    static JSONObject commitFeedback(Store st, Req r) {
        User u = r.needUser();
        JSONObject q = ConsultApi.question(u, r.i("qesId", 0));
        JSONObject e = expert(st, r, "spId");
        int stars = r.i("starNums", 0);
        if (q.getIntValue("spId") != e.getIntValue("id") || !inStatus(q, 5)) {
            return Reply.fail("该咨询不能评价");
        }
        if (stars < 1 || stars > 5) {
            return Reply.fail("请选择评分");
        }
        q.put("feedbackState", 1);
        JSONObject v = new JSONObject(true);
        v.put("expertId", e.getIntValue("id"));
        v.put("username", u.nickname.isEmpty() ? u.mobile : u.nickname);
        v.put("avatar", u.avatar);
        v.put("questionTitle", q.getString("questionTitle"));
        v.put("feedbackTime", Store.now());
        v.put("feedbackDescrib", r.p("fbDes"));
        v.put("starNum", stars);
        v.put("feedbackLabel", r.p("labelStr").replaceAll(",$", ""));
        st.db().getJSONArray("expertReviews").add(v);
        return Reply.ok("评价成功", null);
    }

    static int complaintCount(User u, int expertId) {
        int n = 0;
        for (JSONObject q : u.questions) {
            n += q.getIntValue("spId") == expertId && q.containsKey("complaints") ? q.getJSONArray("complaints").size() : 0;
        }
        return n;
    }

    static JSONObject complaintReasons(Store st, Req r) {
        User u = r.needUser("userId");
        JSONObject d = new JSONObject(true);
        d.put("dcList", chat(st).getJSONArray("complaintReasons"));
        d.put("complaintNum", complaintCount(u, expert(st, r, "serviceId").getIntValue("id")));
        return Reply.ok(d);
    }

    static JSONObject submitComplaint(Store st, Req r) {
        User u = r.needUser("userId");
        JSONObject q = ConsultApi.question(u, r.i("questionId", 0));
        JSONObject reason = null;
        for (JSONObject c : chat(st).getJSONArray("complaintReasons").toJavaList(JSONObject.class)) {
            reason = c.getIntValue("id") == r.i("complaintId", 0) ? c : reason;
        }
        if (q.getIntValue("spId") != expert(st, r, "serviceId").getIntValue("id") || reason == null) {
            return Reply.fail("投诉内容有误");
        }
        if (!r.p("contactPhone").matches("1\\d{10}")) {
            return Reply.fail("请填写正确手机号码");
        }
        if (!q.containsKey("complaints")) {
            q.put("complaints", new JSONArray());
        }
        q.getJSONArray("complaints").add(new JSONObject(true).fluentPut("reason", reason.getString("title"))
                .fluentPut("describe", r.p("complaintDescribe")).fluentPut("contactPhone", r.p("contactPhone"))
                .fluentPut("fileIds", r.p("fileIds")).fluentPut("createTime", Store.now()));
        return Reply.ok("投诉成功", null);
    }

    // ---- 测试用：专家一方的动作与读取（只能在 Java 里调用） ----

    private static JSONObject question(StubServer s, int userId, int questionId) {
        return ConsultApi.question(s.store().userById(userId), questionId);
    }

    /** 专家接下排队中的咨询，咨询进行中 */
    public static void accept(StubServer s, int userId, int questionId, int expertId) {
        synchronized (s.store()) {
            JSONObject q = question(s, userId, questionId);
            if (q.getIntValue("qStatus") != 2 || s.store().find("experts", expertId) == null) {
                throw new IllegalStateException("不能接单: " + q);
            }
            q.put("spId", expertId);
            q.put("qStatus", 1);
        }
    }

    /** 专家拒绝排队中的咨询 */
    public static void refuse(StubServer s, int userId, int questionId, String reason) {
        synchronized (s.store()) {
            JSONObject q = question(s, userId, questionId);
            if (q.getIntValue("qStatus") != 2) {
                throw new IllegalStateException("不能拒绝: " + q);
            }
            q.put("qStatus", 3);
            q.put("refuseReason", reason);
        }
    }

    /** 专家结束进行中的咨询 */
    public static void end(StubServer s, int userId, int questionId) {
        synchronized (s.store()) {
            JSONObject q = question(s, userId, questionId);
            if (q.getIntValue("qStatus") != 1) {
                throw new IllegalStateException("不能结束: " + q);
            }
            q.put("qStatus", 0);
        }
    }

    /** IM 服务记下的一条聊天：fromExpert 时发送者是专家（IM 名 teacher+id），否则是用户（手机号） */
    public static void record(StubServer s, int userId, int questionId, boolean fromExpert, String msg) {
        synchronized (s.store()) {
            JSONObject q = question(s, userId, questionId);
            records(q).add(new JSONObject(true).fluentPut("fromUser", fromExpert ? "teacher" + q.getIntValue("spId")
                    : s.store().userById(userId).mobile).fluentPut("createTime", Store.now()).fluentPut("msg", msg));
        }
    }

    /** 提问在替身里的样子（副本） */
    public static JSONObject questionOf(StubServer s, int userId, int questionId) {
        synchronized (s.store()) {
            return (JSONObject) question(s, userId, questionId).clone();
        }
    }
}
