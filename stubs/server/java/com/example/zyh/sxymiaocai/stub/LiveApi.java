package com.example.zyh.sxymiaocai.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用后端的替身：直播课（详情、评论、收藏、推荐、观看记录）、报名（在线或分院）、分院和地区、听课码、我的直播课。
 * 报名在直播开始时截止；收费直播只对会员或已购买的用户开放；分院听课的听课码取自服务端持有的听课码。
 * 以 public 开头的方法只供测试在 Java 里调用。
 */
public final class LiveApi {
    static final int PAGE_SIZE = 10;
    static final int BRANCH_PAGE_SIZE = 5;

    private final Store st;
    /** 用户 id → 课程 id → 报名（type 0 在线、1 分院，courtsId，username，mobile，code） */
    private final Map<Integer, Map<Integer, JSONObject>> enrols = new HashMap<>();
    /** 手机号 → 发到该号的听课码 */
    private final Map<String, List<String>> sentCodes = new HashMap<>();
    private final List<JSONObject> watchRecords = new ArrayList<>();

    private LiveApi(Store st) {
        this.st = st;
    }

    static LiveApi register(StubServer s) {
        LiveApi a = new LiveApi(s.store());
        s.on("api/live_course_detail", a::detail);
        s.on("api/live/detail2", a::detail);
        s.on("api/live_course_info", a::detail);
        s.on("api/recommend_courses", a::recommend);
        s.on("api/live_watch_record", a::watchRecord);
        s.on("api/live_enroll", a::enrollOnline);
        s.on("api/join_court", a::joinCourt);
        s.on("api/live/listenCode/send", a::resendCode);
        s.on("api/live_code", a::resendCode);
        s.on("api/get_listen_code", a::resendCode);
        s.on("api/live/listener", a::listener);
        s.on("api/courts_by_ip", r -> Reply.ok(Reply.pageOf(a.courts(null, 0))));
        s.on("api/province_list", r -> a.areas(0));
        s.on("api/city_list", r -> a.areas(r.i("parentId", -1)));
        s.on("api/fenyuan_list", a::branchList);
        s.on("api/my_live_unstarted", r -> a.myLives(r, false));
        s.on("api/my_live_started", r -> a.myLives(r, true));
        return a;
    }

    private JSONObject live(Req r) {
        JSONObject l = st.find("lives", r.i("course_id", 0));
        if (l == null) {
            throw new Reply.Stop(Reply.fail("直播课程不存在"));
        }
        return l;
    }

    private static boolean begun(JSONObject l) {
        return Store.now().compareTo(l.getString("beginTime")) >= 0;
    }

    private static boolean ended(JSONObject l) {
        return Store.now().compareTo(l.getString("endTime")) >= 0;
    }

    private JSONObject enrolOf(User u, JSONObject l) {
        Map<Integer, JSONObject> mine = u == null ? null : enrols.get(u.id);
        return mine == null ? null : mine.get(l.getIntValue("id"));
    }

    JSONObject detail(Req r) {
        User u = r.optUser("user_id");
        JSONObject l = live(r);
        JSONObject e = enrolOf(u, l);
        JSONObject t = st.find("teachers", l.getIntValue("teacherId"));
        JSONObject o = CourseApi.liveItem(st, l, u);
        o.put("title", "<p>" + l.getString("intro") + "</p>");
        o.put("currentTime", Store.now());
        o.put("vipId", l.getIntValue("id"));
        long minutes = (java.sql.Timestamp.valueOf(l.getString("endTime")).getTime()
                - java.sql.Timestamp.valueOf(l.getString("beginTime")).getTime()) / 60000;
        o.put("timeType", minutes % 60 == 0 ? 2 : 1);
        o.put("lessionnum", String.valueOf(minutes % 60 == 0 ? minutes / 60 : minutes));
        o.put("isEnroll", String.valueOf(e != null));
        o.put("liveRegType", e == null ? "" : e.getString("type"));
        o.put("isEnd", String.valueOf(begun(l)));
        o.put("isRegMethod", String.valueOf(!"both".equals(l.getString("regType"))));
        o.put("eduCourseVideo", new JSONObject(true).fluentPut("courseUrl", st.abs(l.getString("playUrl"))));
        o.put("eduTeacher", new JSONObject(true).fluentPut("id", t.getIntValue("id")).fluentPut("teacherName", t.getString("name"))
                .fluentPut("isStar", t.getIntValue("star")).fluentPut("picPath", t.getString("avatar")));
        JSONObject subject = st.find("subjects", l.getIntValue("subjectId"));
        o.put("sysSubject", new JSONObject().fluentPut("subjectName", subject == null ? "" : subject.getString("name")));
        return Reply.ok(Reply.pageOf(java.util.Collections.singletonList(o)));
    }

    private JSONObject anyCourse(int id) {
        JSONObject c = st.find("courses", id);
        return c != null ? c : st.find("lives", id);
    }

    JSONObject recommend(Req r) {
        User u = r.optUser("user_id");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject c : st.list("courses")) {
            if ("COURSE".equals(c.getString("type")) && c.getBooleanValue("recommend")) {
                items.add(CourseApi.courseItem(c, u));
            }
        }
        return Reply.ok(Reply.pageOf(items));
    }

    JSONObject watchRecord(Req r) {
        User u = r.needUser("user_id");
        JSONObject l = live(r);
        if (l.getIntValue("teacherId") != r.i("teacher_id", 0)) {
            return Reply.fail("讲师不符");
        }
        watchRecords.add(new JSONObject(true).fluentPut("userId", u.id).fluentPut("courseId", l.getIntValue("id"))
                .fluentPut("teacherId", l.getIntValue("teacherId")).fluentPut("createTime", Store.now()));
        return Reply.ok(null);
    }

    /** 报名的共同条件：未开始、未结束；收费直播要会员或已购买。 */
    private JSONObject checkEnrol(Req r, User u, String way) {
        JSONObject l = live(r);
        String fail = ended(l) ? "直播已结束" : begun(l) ? "报名已截止"
                : CourseApi.isPay(l) == 2 && !u.isVip() && CourseApi.alreadyBuy(l, u) != 2 ? "该直播需购买课程或开通会员后报名"
                : !way.equals(l.getString("regType")) && !"both".equals(l.getString("regType"))
                ? ("online".equals(way) ? "本直播只能到分院听课" : "本直播不开设分院听课") : null;
        if (fail != null) {
            throw new Reply.Stop(Reply.fail(fail));
        }
        return l;
    }

    private JSONObject saveEnrol(User u, JSONObject l, int type) {
        JSONObject e = enrols.computeIfAbsent(u.id, k -> new LinkedHashMap<>()).get(l.getIntValue("id"));
        if (e == null) {
            e = new JSONObject(true).fluentPut("courseId", l.getIntValue("id")).fluentPut("code", "");
            enrols.get(u.id).put(l.getIntValue("id"), e);
            l.put("lookCount", l.getIntValue("lookCount") + 1);
        }
        e.put("type", type);
        e.put("createTime", Store.now());
        return e;
    }

    JSONObject enrollOnline(Req r) {
        User u = r.needUser("user_id");
        JSONObject l = checkEnrol(r, u, "online");
        JSONObject e = enrolOf(u, l);
        if (e != null && e.getIntValue("type") == 0) {
            return Reply.ok("您已报名在线学习", null);
        }
        saveEnrol(u, l, 0).fluentPut("courtsId", 0).fluentPut("code", "");
        return Reply.ok("报名成功", null);
    }

    JSONObject joinCourt(Req r) {
        User u = r.needUser("user_id");
        JSONObject l = checkEnrol(r, u, "branch");
        List<JSONObject> court = courts(l, r.i("courts_id", 0));
        if (court.isEmpty()) {
            return Reply.fail("请选择开设本直播的分院");
        }
        if (!r.has("username") || !r.p("mobile").matches("1\\d{10}")) {
            return Reply.fail("请填写听课人姓名和正确的手机号码");
        }
        JSONObject e = enrolOf(u, l);
        String code = e != null && !e.getString("code").isEmpty() ? e.getString("code") : st.takeListenCode();
        if (code == null) {
            return Reply.fail("听课码已发完，请稍后再试");
        }
        saveEnrol(u, l, 1).fluentPut("courtsId", court.get(0).getIntValue("id"))
                .fluentPut("username", r.p("username")).fluentPut("mobile", r.p("mobile")).fluentPut("code", code);
        sentCodes.computeIfAbsent(r.p("mobile"), k -> new ArrayList<>()).add(code);
        return Reply.ok("听课码已发送至" + r.p("mobile"), null);
    }

    private JSONObject branchEnrol(Req r) {
        User u = r.needUser("user_id");
        JSONObject e = enrolOf(u, live(r));
        if (e == null || e.getIntValue("type") != 1) {
            throw new Reply.Stop(Reply.fail("您还没有报名分院听课"));
        }
        return e;
    }

    JSONObject resendCode(Req r) {
        JSONObject e = branchEnrol(r);
        if (ended(live(r))) {
            return Reply.fail("直播已结束");
        }
        if (r.i("courts_id", 0) != 0 && r.i("courts_id", 0) != e.getIntValue("courtsId")) {
            return Reply.fail("分院信息有误");
        }
        sentCodes.computeIfAbsent(e.getString("mobile"), k -> new ArrayList<>()).add(e.getString("code"));
        return Reply.ok("听课码已发送至" + e.getString("mobile"), null);
    }

    JSONObject listener(Req r) {
        JSONObject e = branchEnrol(r);
        JSONObject item = new JSONObject(true);
        item.put("username", e.getString("username"));
        item.put("mobile", e.getString("mobile"));
        item.put("courtsId", e.getIntValue("courtsId"));
        item.put("eduCourts", courts(live(r), e.getIntValue("courtsId")).get(0));
        return Reply.ok(Reply.pageOf(java.util.Collections.singletonList(item)));
    }

    /** 一门直播（l 为 null 时所有直播）的分院；courtId 不为 0 时只取该分院。 */
    List<JSONObject> courts(JSONObject l, int courtId) {
        Map<Integer, JSONObject> out = new java.util.TreeMap<>();
        for (JSONObject live : l == null ? st.list("lives") : java.util.Collections.singletonList(l)) {
            JSONArray branches = live.getJSONArray("branches");
            for (int i = 0; i < branches.size(); i++) {
                JSONObject b = branches.getJSONObject(i);
                if (courtId == 0 || b.getIntValue("id") == courtId) {
                    JSONObject o = new JSONObject(true);
                    o.put("id", b.getIntValue("id"));
                    o.put("name", b.getString("name"));
                    o.put("moveName", b.getString("contact"));
                    o.put("moveMobile", b.getString("phone"));
                    o.put("address", b.getString("address"));
                    o.put("cityId", b.getIntValue("cityId"));
                    out.put(b.getIntValue("id"), o);
                }
            }
        }
        return new ArrayList<>(out.values());
    }

    JSONObject areas(int parentId) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject a : st.list("branchAreas")) {
            if (a.getIntValue("parentId") == parentId) {
                items.add(new JSONObject(true).fluentPut("id", a.getIntValue("id")).fluentPut("areaName", a.getString("name")));
            }
        }
        return Reply.ok(Reply.pageOf(items));
    }

    JSONObject branchList(Req r) {
        JSONObject l = r.has("course_id") ? live(r) : null;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : courts(l, 0)) {
            if (c.getIntValue("cityId") == r.i("cityId", 0)) {
                found.add(c);
            }
        }
        JSONObject data = Reply.pageData(found, r.i("start", 1), BRANCH_PAGE_SIZE);
        return Reply.ok(data);
    }

    JSONObject myLives(Req r, boolean started) {
        User u = r.needUser("user_id");
        List<JSONObject[]> found = new ArrayList<>();
        for (JSONObject e : enrols.getOrDefault(u.id, new HashMap<>()).values()) {
            JSONObject l = st.find("lives", e.getIntValue("courseId"));
            if (begun(l) == started) {
                found.add(new JSONObject[]{l, e});
            }
        }
        Comparator<JSONObject[]> byBegin = Comparator.comparing(p -> p[0].getString("beginTime"));
        found.sort(started ? byBegin.reversed() : byBegin);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject[] p : Reply.page(found, r.i("start", 1), PAGE_SIZE)) {
            JSONObject l = p[0];
            JSONObject e = p[1];
            JSONObject item = new JSONObject(true);
            item.put("courseId", l.getIntValue("id"));
            item.put("courtsId", e.getIntValue("courtsId"));
            item.put("type", e.getIntValue("type"));
            JSONObject course = new JSONObject(true);
            course.put("name", l.getString("name"));
            course.put("logo", l.getString("logo"));
            course.put("isPay", CourseApi.isPay(l));
            course.put("liveBeginTime", l.getString("beginTime"));
            course.put("liveEndTime", l.getString("endTime"));
            course.put("isRegMethod", String.valueOf(!"both".equals(l.getString("regType"))));
            item.put("eduCourse", course);
            item.put("eduTeacher", new JSONObject().fluentPut("teacherName",
                    st.find("teachers", l.getIntValue("teacherId")).getString("name")));
            List<JSONObject> court = e.getIntValue("type") == 1 ? courts(l, e.getIntValue("courtsId")) : new ArrayList<>();
            item.put("eduCourts", new JSONObject().fluentPut("name", court.isEmpty() ? "" : court.get(0).getString("name")));
            items.add(item);
        }
        JSONObject data = Reply.pageData(found, r.i("start", 1), PAGE_SIZE);
        data.put("page", items);
        return Reply.ok(data);
    }

    /** 测试用：改一门直播的开始和结束时间，返回原来的两个时间。 */
    public String[] setLiveTimes(int liveId, String begin, String end) {
        synchronized (st) {
            JSONObject l = st.find("lives", liveId);
            String[] old = {l.getString("beginTime"), l.getString("endTime")};
            l.put("beginTime", begin);
            l.put("endTime", end);
            return old;
        }
    }

    /** 测试用：发到该手机号的听课码。 */
    public List<String> listenCodesSentTo(String mobile) {
        synchronized (st) {
            return new ArrayList<>(sentCodes.getOrDefault(mobile, new ArrayList<>()));
        }
    }

    /** 测试用：该用户的直播观看记录数。 */
    public int watchRecordCount(int userId, int liveId) {
        synchronized (st) {
            int n = 0;
            for (JSONObject w : watchRecords) {
                n += w.getIntValue("userId") == userId && w.getIntValue("courseId") == liveId ? 1 : 0;
            }
            return n;
        }
    }

    /** 测试用：开一张待付订单（kind COURSE 为直播或课程，VIP 为会员卡），由 StubServer.markPaid 付清。 */
    public String openOrder(int userId, String kind, int targetId) {
        synchronized (st) {
            JSONObject target = "VIP".equals(kind) ? st.find("vipCards", targetId) : anyCourse(targetId);
            return st.newOrder(st.userById(userId), kind, targetId, target.getString("name"),
                    target.getDoubleValue("price")).getString("id");
        }
    }
}
