/*
 * Registers the consultation routes on the StubServer. One State per registration holds uploads,
 * red-packet views, search counts and id counters in memory, while questions, orders and balances
 * live in the Store. submitQuestion saves a question with qStatus 5 when the chosen expert has a
 * price above zero, and with 2 otherwise. It keeps only upload ids that belong to the same user,
 * so files must be sent to upload_file first. consultPay either debits the balance or creates a
 * WeChat prepay order, and cancelQuestion marks a successful order REFUND, returning the money to
 * the balance when it was paid that way.
 */
package com.example.zyh.sxymiaocai.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 应用后端的替身：专家咨询（咨询首页、专家与筛选、提问与附件、咨询支付、钱包与账单、充值结果）。
 * 提问存在用户的 questions 里：{questionId, spId, questionTitle, qcontent, qsTypeId, qsTypeName, fileIds, price,
 * qStatus (0 已结束, 1 进行中, 2 排队中, 3 已拒绝, 4 已取消, 5 待支付), feedbackState, createTime, orderId}。
 */
final class ConsultApi {
    static final int PAGE_SIZE = 10;

    /** 本模块的状态：上传的附件、看过红包的用户、搜索次数 */
    private static final class State {
        final Map<Integer, JSONObject> uploads = new LinkedHashMap<>();
        final Set<Integer> redPacketSeen = new HashSet<>();
        final Map<String, Integer> searches = new HashMap<>();
        int nextUploadId = 1;
        int nextQuestionId = 1;
    }

    private ConsultApi() {
    }

    static void register(StubServer s) {
        Store st = s.store();
        State state = new State();
        s.on("api/consult_home", r -> consultHome(st, r));
        s.on("api/expert/list", r -> expertList(st, r, null));
        s.on("api/expert_search", r -> expertList(st, r, state));
        s.on("api/contact_info", r -> Reply.ok(new JSONObject(true)
                .fluentPut("online", st.abs(consult(st).getJSONObject("contact").getString("online")))
                .fluentPut("phoneStr", consult(st).getJSONObject("contact").getString("phoneStr"))));
        s.on("api/red_packet", r -> redPacket(st, r, state));
        s.on("api/type_filter", r -> typeFilter(st, null));
        s.on("api/expert_type_filter", r -> typeFilter(st, null));
        s.on("api/question_types", r -> typeFilter(st, st.find("experts", r.i("spId", -1))));
        s.on("api/server_filter", r -> serverFilter(st));
        s.on("api/expert_server_filter", r -> serverFilter(st));
        s.on("api/notice", r -> Reply.ok(consult(st).getString("expertNotice")));
        s.on("api/hot_search_words", r -> hotWords(st, state));
        s.on("api/expert_detail", r -> expertDetail(st, r));
        s.on("api/focus_expert", r -> focusExpert(st, r));
        s.on("api/expert_reviews", r -> expertReviews(st, r));
        s.on("api/upload_file", r -> upload(st, r, state));
        s.on("api/submit_question", r -> submitQuestion(st, r, state));
        s.on("api/question_detail", r -> questionDetail(st, r, state));
        s.on("api/cancel_question", r -> cancelQuestion(st, r));
        s.on("api/attachment_list", r -> attachments(st, r, state));
        s.on("api/attachment_count", r -> attachmentCount(st, r, state));
        s.on("api/question_pay_info", r -> payInfo(st, r));
        s.on("api/consult_pay", r -> consultPay(st, r));
        s.on("api/wallet_info", r -> wallet(st, r));
        s.on("api/bill_history", r -> billHistory(st, r));
        s.on("api/consume_detail", r -> consumeDetail(st, r));
    }

    static JSONObject consult(Store st) {
        return st.db().getJSONObject("consult");
    }

    static JSONObject consultHome(Store st, Req r) {
        User u = r.has("userId") ? r.needUser("userId") : null;
        JSONObject consult = st.db().getJSONObject("consult");
        JSONObject data = new JSONObject(true);
        List<JSONObject> banners = new ArrayList<>();
        for (int i = 0; i < consult.getJSONArray("banners").size(); i++) {
            String url = consult.getJSONArray("banners").getJSONObject(i).getString("bannerUrl");
            banners.add(new JSONObject(true).fluentPut("bannerUrl", st.abs(url)));
        }
        data.put("banners", banners);
        data.put("balance", String.format("%.2f", u == null ? 0.0 : u.balance));
        int ongoing = 0;
        for (JSONObject q : u == null ? new ArrayList<JSONObject>() : u.questions) {
            ongoing += q.getIntValue("qStatus") == 1 || q.getIntValue("qStatus") == 2 ? 1 : 0;
        }
        data.put("queCount", ongoing);
        data.put("userFreeAlert", consult.getString("userFreeAlert"));
        List<JSONObject> types = new ArrayList<>();
        for (JSONObject t : st.list("questionTypes")) {
            if (t.getIntValue("parentId") == 0) {
                JSONObject item = new JSONObject(true);
                item.put("id", t.getIntValue("id"));
                item.put("typeName", t.getString("typeName"));
                item.put("iconUrl", st.abs(t.getString("iconUrl")));
                types.add(item);
            }
        }
        data.put("questionTypes", types);
        List<JSONObject> specials = new ArrayList<>();
        for (int i = 0; i < consult.getJSONArray("serviceSpecials").size(); i++) {
            JSONObject sp = consult.getJSONArray("serviceSpecials").getJSONObject(i);
            JSONObject item = new JSONObject(true);
            item.put("title", sp.getString("title"));
            item.put("apiUrl", st.abs(sp.getString("apiUrl")));
            item.put("imgUrl", st.abs(sp.getString("imgUrl")));
            specials.add(item);
        }
        data.put("serviceSpecials", specials);
        return Reply.ok(data);
    }

    static JSONObject expertItem(Store st, JSONObject e) {
        JSONObject o = new JSONObject(true);
        o.put("id", e.getIntValue("id"));
        o.put("avatar", st.abs(e.getString("avatar")));
        o.put("username", e.getString("username"));
        o.put("level", e.getString("level"));
        o.put("labels", e.getJSONArray("labels"));
        o.put("serviceRange", e.getJSONArray("serviceRange"));
        o.put("serviceNums", e.getIntValue("serviceNums"));
        o.put("totalPrice", e.getDoubleValue("totalPrice"));
        o.put("feedbackPercent", e.getIntValue("feedbackPercent"));
        return o;
    }

    /** 所给类型（逗号分隔）及其子类型的 id；没给类型时为空 */
    static List<Integer> typeTree(Store st, String typeIds) {
        List<Integer> ids = new ArrayList<>();
        for (String s : typeIds.split(",")) {
            if (!s.trim().isEmpty()) {
                int typeId = Integer.parseInt(s.trim());
                ids.add(typeId);
                for (JSONObject t : st.list("questionTypes")) {
                    if (t.getIntValue("parentId") == typeId) {
                        ids.add(t.getIntValue("id"));
                    }
                }
            }
        }
        return ids;
    }

    static boolean servesCity(JSONObject e, String city) {
        JSONArray range = e.getJSONArray("serviceRange");
        return city.equals(e.getString("city")) || range.contains(city);
    }

    /** 城市（服务区域）的 id 到名字 */
    static Map<Integer, String> cities(Store st) {
        Map<Integer, String> out = new LinkedHashMap<>();
        for (JSONObject p : st.list("provinces")) {
            for (int i = 0; i < p.getJSONArray("cities").size(); i++) {
                JSONObject c = p.getJSONArray("cities").getJSONObject(i);
                out.put(c.getIntValue("id"), c.getString("name"));
            }
        }
        return out;
    }

    static JSONObject expertList(Store st, Req r, State state) {
        String query = r.p("queryStr");
        if (state != null && !query.isEmpty()) {
            state.searches.merge(query, 1, Integer::sum);
        }
        List<Integer> types = typeTree(st, r.p("qesTypeId"));
        List<String> areas = new ArrayList<>();
        for (String id : r.p("areaId").split(",")) {
            if (!id.trim().isEmpty()) {
                areas.add(cities(st).get(Integer.parseInt(id.trim())));
            }
        }
        JSONObject level = null;
        for (JSONObject l : consult(st).getJSONArray("levels").toJavaList(JSONObject.class)) {
            level = l.getIntValue("id") == r.i("levelId", 0) ? l : level;
        }
        String city = "全国".equals(r.p("areaName")) ? "" : r.p("areaName");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject e : st.list("experts")) {
            boolean inArea = areas.isEmpty();
            for (String a : areas) {
                inArea |= servesCity(e, a);
            }
            double price = e.getDoubleValue("totalPrice");
            if ((!"1".equals(r.p("recommend")) || e.getBooleanValue("recommend"))
                    && (city.isEmpty() || servesCity(e, city)) && inArea
                    && (!r.has("levelId") || level != null && level.getString("name").equals(e.getString("level")))
                    && (!r.has("startPrice") || price >= r.d("startPrice", 0) && price <= r.d("endPrice", 0))
                    && (types.isEmpty() || !Collections.disjoint(types, e.getJSONArray("typeIds")))
                    && (query.isEmpty() || e.getString("username").contains(query)
                    || e.getJSONArray("labels").toString().contains(query))) {
                found.add(e);
            }
        }
        String[] sortKeys = {"feedbackPercent", "serviceNums", "totalPrice", "totalPrice"};
        int sort = r.i("sortType", -1);
        if (sort >= 0 && sort < 4) {
            Comparator<JSONObject> c = Comparator.comparingDouble(e -> e.getDoubleValue(sortKeys[sort]));
            found.sort(sort == 3 ? c : c.reversed());
        }
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject e : Reply.page(found, r.i("pageNum", 1), PAGE_SIZE)) {
            items.add(expertItem(st, e));
        }
        return Reply.ok(items);
    }

    static JSONObject redPacket(Store st, Req r, State state) {
        User u = r.needUser("userId");
        return Reply.ok(state.redPacketSeen.add(u.id) ? st.abs(consult(st).getString("redPacket")) : null);
    }

    /** 问题类型的两级树；给了专家时只含专家答的类型 */
    static JSONObject typeFilter(Store st, JSONObject expert) {
        List<JSONObject> groups = new ArrayList<>();
        for (JSONObject t : st.list("questionTypes")) {
            if (t.getIntValue("parentId") == 0) {
                List<JSONObject> children = new ArrayList<>();
                for (JSONObject c : st.list("questionTypes")) {
                    if (c.getIntValue("parentId") == t.getIntValue("id")
                            && (expert == null || expert.getJSONArray("typeIds").contains(c.getIntValue("id")))) {
                        children.add(new JSONObject(true).fluentPut("id", c.getIntValue("id"))
                                .fluentPut("typeName", c.getString("typeName")).fluentPut("type", t.getIntValue("id")));
                    }
                }
                if (!children.isEmpty()) {
                    groups.add(new JSONObject(true).fluentPut("id", t.getIntValue("id"))
                            .fluentPut("typeName", t.getString("typeName")).fluentPut("childTypes", children));
                }
            }
        }
        return Reply.ok(groups);
    }

    static JSONObject serverFilter(Store st) {
        List<JSONObject> areas = new ArrayList<>();
        for (JSONObject p : st.list("provinces")) {
            for (int i = 0; i < p.getJSONArray("cities").size(); i++) {
                JSONObject c = p.getJSONArray("cities").getJSONObject(i);
                areas.add(new JSONObject(true).fluentPut("id", c.getIntValue("id")).fluentPut("parentId", p.getIntValue("id"))
                        .fluentPut("areaName", c.getString("name")).fluentPut("areaType", 2));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("priceRanges", consult(st).getJSONArray("priceRanges"));
        data.put("sPlLevels", consult(st).getJSONArray("levels"));
        data.put("dicAreas", areas);
        return Reply.ok(data);
    }

    static JSONObject hotWords(Store st, State state) {
        List<String> words = new ArrayList<>(consult(st).getJSONArray("hotWords").toJavaList(String.class));
        for (String q : state.searches.keySet()) {
            if (!words.contains(q)) {
                words.add(q);
            }
        }
        words.sort(Comparator.comparingInt((String w) -> state.searches.getOrDefault(w, 0)).reversed());
        return Reply.ok(words.subList(0, Math.min(words.size(), 8)));
    }

    static List<JSONObject> reviewsOf(Store st, int expertId, int level) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : st.list("expertReviews")) {
            int stars = v.getIntValue("starNum");
            if (v.getIntValue("expertId") == expertId && (level == 0 || level == (stars >= 5 ? 3 : stars >= 3 ? 2 : 1))) {
                JSONObject o = new JSONObject(true);
                for (String k : Arrays.asList("username", "questionTitle", "feedbackTime", "feedbackDescrib", "starNum", "feedbackLabel")) {
                    o.put(k, v.get(k));
                }
                o.put("avatar", st.abs(v.getString("avatar")));
                out.add(0, o);
            }
        }
        return out;
    }

    static JSONObject expertDetail(Store st, Req r) {
        User u = r.optUser("userId");
        JSONObject e = st.find("experts", r.i("id", 0));
        if (e == null) {
            return Reply.fail("专家不存在");
        }
        JSONObject o = expertItem(st, e);
        o.put("focusState", u != null && u.followedExperts.contains(e.getIntValue("id")) ? 1 : 0);
        for (String k : Arrays.asList("yearJob", "serviceName", "serviceDescription", "questionRange")) {
            o.put(k, e.get(k));
        }
        List<JSONObject> reviews = reviewsOf(st, e.getIntValue("id"), 0);
        o.put("questionVos", reviews.subList(0, Math.min(2, reviews.size())));
        return Reply.ok(o);
    }

    static JSONObject focusExpert(Store st, Req r) {
        User u = r.needUser("userId");
        int id = r.i("id", 0);
        if (st.find("experts", id) == null) {
            return Reply.fail("专家不存在");
        }
        if (u.followedExperts.remove(id)) {
            return Reply.ok("取消关注成功", null);
        }
        u.followedExperts.add(id);
        return Reply.ok("添加关注成功", null);
    }

    static JSONObject expertReviews(Store st, Req r) {
        int id = r.i("id", 0);
        JSONObject d = new JSONObject(true);
        d.put("questionVos", Reply.page(reviewsOf(st, id, r.i("level", 0)), r.i("pageNum", 1), PAGE_SIZE));
        d.put("allLevelNums", reviewsOf(st, id, 0).size());
        d.put("highlyLevelNums", reviewsOf(st, id, 3).size());
        d.put("middleLevelNums", reviewsOf(st, id, 2).size());
        d.put("lowLevelNums", reviewsOf(st, id, 1).size());
        return Reply.ok(d);
    }

    /** 附件的种类：1 图片，2 文档（pdf、word），3 其它 */
    static int kindOf(String name) {
        String n = name.toLowerCase();
        return n.matches(".*\\.(png|jpe?g|gif|bmp|webp)$") ? 1 : n.matches(".*\\.(pdf|docx?)$") ? 2 : 3;
    }

    /** xUtils 的 multipart 上传（不带 miao-token 头，用户由 userId 给出） */
    static JSONObject upload(Store st, Req r, State state) {
        String type = r.exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        int size = 0;
        try (InputStream in = r.exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            String body = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = new String(part.substring(0, head).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                String content = part.substring(head + 4, part.length() - 2);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (file.find()) {
                    fileName = file.group(1);
                    size = content.length();
                } else if (name.find()) {
                    fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } catch (IOException | RuntimeException e) {
            return new JSONObject(true).fluentPut("code", 400).fluentPut("message", "上传内容无法解析");
        }
        String userId = fields.getOrDefault("userId", "");
        User u = userId.matches("\\d+") ? st.userById(Integer.parseInt(userId)) : null;
        if (u == null || fileName == null) {
            return new JSONObject(true).fluentPut("code", 400).fluentPut("message", u == null ? "用户不存在" : "没有文件");
        }
        JSONObject f = new JSONObject(true);
        f.put("id", state.nextUploadId++);
        f.put("userId", u.id);
        f.put("fileName", fileName);
        f.put("fileSize", (long) size);
        f.put("createTime", Store.now());
        f.put("fileUrl", st.abs("files/upload/" + f.getIntValue("id") + "/" + fileName));
        state.uploads.put(f.getIntValue("id"), f);
        JSONObject o = new JSONObject(true);
        o.put("code", 200);
        o.put("message", "上传成功");
        o.put("data", new JSONObject(true).fluentPut("id", f.getIntValue("id")).fluentPut("url", f.getString("fileUrl")));
        return o;
    }

    static JSONObject question(User u, int id) {
        for (JSONObject q : u.questions) {
            if (q.getIntValue("questionId") == id) {
                return q;
            }
        }
        throw new Reply.Stop(Reply.fail("咨询不存在"));
    }

    /** 待支付问题的信息（NewSubmitQsEntity.DataBean 的形状） */
    static JSONObject payData(Store st, User u, JSONObject q) {
        JSONObject e = st.find("experts", q.getIntValue("spId"));
        double price = q.getDoubleValue("price");
        JSONObject d = new JSONObject(true);
        d.put("questionId", q.getIntValue("questionId"));
        d.put("avatar", e == null ? "" : st.abs(e.getString("avatar")));
        d.put("username", e == null ? "" : e.getString("username"));
        d.put("levelName", e == null ? "" : e.getString("level"));
        d.put("questionTitle", q.getString("questionTitle"));
        d.put("qsTypeName", q.getString("qsTypeName"));
        d.put("price", String.format("%.2f", price));
        d.put("balance", String.format("%.2f", u.balance));
        d.put("zfFlag", u.balance >= price);
        return d;
    }

    static JSONObject submitQuestion(Store st, Req r, State state) {
        User u = r.needUser("userId");
        JSONObject type = st.find("questionTypes", r.i("qesTypeId", 0));
        JSONObject expert = r.has("spId") ? st.find("experts", r.i("spId", 0)) : null;
        if (type == null) {
            return Reply.fail("问题类型不存在");
        }
        if (r.has("spId") && expert == null) {
            return Reply.fail("专家不存在");
        }
        if (r.p("title").isEmpty() || r.p("content").isEmpty()) {
            return Reply.fail("标题和内容不可为空");
        }
        List<Integer> files = new ArrayList<>();
        for (String f : r.p("fileIds").split(",")) {
            JSONObject up = f.trim().isEmpty() ? null : state.uploads.get(Integer.parseInt(f.trim()));
            if (up != null && up.getIntValue("userId") == u.id) {
                files.add(up.getIntValue("id"));
            }
        }
        JSONObject q = null;
        for (JSONObject old : u.questions) {
            q = old.getIntValue("questionId") == r.i("qId", 0) && old.getIntValue("qStatus") == 5 ? old : q;
        }
        if (q == null) {
            q = new JSONObject(true);
            q.put("questionId", state.nextQuestionId++);
            q.put("createTime", Store.now());
            q.put("feedbackState", 0);
            q.put("orderId", "");
            u.questions.add(0, q);
        }
        double price = expert == null ? 0 : expert.getDoubleValue("totalPrice");
        q.put("spId", expert == null ? 0 : expert.getIntValue("id"));
        q.put("questionTitle", r.p("title"));
        q.put("qcontent", r.p("content"));
        q.put("qsTypeId", type.getIntValue("id"));
        q.put("qsTypeName", type.getString("typeName"));
        q.put("fileIds", files);
        q.put("price", price);
        q.put("qStatus", price > 0 ? 5 : 2);
        return Reply.ok("提交成功", payData(st, u, q));
    }

    static JSONObject questionDetail(Store st, Req r, State state) {
        JSONObject q = question(r.needUser(), r.i("questionId", 0));
        JSONObject d = new JSONObject(true);
        for (String k : Arrays.asList("questionTitle", "qcontent", "qsTypeId", "qsTypeName")) {
            d.put(k, q.get(k));
        }
        List<JSONObject> files = new ArrayList<>();
        for (int id : q.getJSONArray("fileIds").toJavaList(Integer.class)) {
            JSONObject f = state.uploads.get(id);
            files.add(new JSONObject(true).fluentPut("id", id).fluentPut("fileUrl", f.getString("fileUrl"))
                    .fluentPut("fileName", f.getString("fileName")).fluentPut("fileSize", f.getLongValue("fileSize")));
        }
        d.put("attachmentVos", files);
        d.put("refuseReason", q.getString("refuseReason"));
        return Reply.ok(d);
    }

    /** 排队中或待支付的咨询可以取消；用余额付过的退回余额 */
    static JSONObject cancelQuestion(Store st, Req r) {
        User u = r.needUser();
        JSONObject q = question(u, r.i("questionId", 0));
        if (q.getIntValue("qStatus") != 2 && q.getIntValue("qStatus") != 5) {
            return Reply.fail("当前状态的咨询不能取消");
        }
        JSONObject order = st.order(q.getString("orderId"));
        if (order != null && "SUCCESS".equals(order.getString("payState"))) {
            order.put("payState", "REFUND");
            if ("BALANCE".equals(order.getString("payType"))) {
                u.balance = Math.round((u.balance + order.getDoubleValue("price")) * 100) / 100.0;
            }
        }
        q.put("qStatus", 4);
        return Reply.ok("取消成功", null);
    }

    static List<JSONObject> filesOf(Store st, Req r, State state, String idName) {
        JSONObject q = question(r.needUser(), r.i(idName, 0));
        List<JSONObject> out = new ArrayList<>();
        for (int id : q.getJSONArray("fileIds").toJavaList(Integer.class)) {
            JSONObject f = (JSONObject) state.uploads.get(id).clone();
            f.put("attachmentVoSize", String.format("%.1fKB", f.getLongValue("fileSize") / 1024.0));
            out.add(f);
        }
        return out;
    }

    static JSONObject attachments(Store st, Req r, State state) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : filesOf(st, r, state, "qesId")) {
            if (!r.has("fileType") || kindOf(f.getString("fileName")) == r.i("fileType", 0)) {
                out.add(f);
            }
        }
        return Reply.ok(out);
    }

    static JSONObject attachmentCount(Store st, Req r, State state) {
        int[] n = new int[4];
        for (JSONObject f : filesOf(st, r, state, "questionId")) {
            n[0]++;
            n[kindOf(f.getString("fileName"))]++;
        }
        return Reply.ok(new JSONObject(true).fluentPut("allNum", n[0]).fluentPut("imgNum", n[1])
                .fluentPut("docNum", n[2]).fluentPut("otherNum", n[3]));
    }

    static JSONObject payInfo(Store st, Req r) {
        User u = r.needUser();
        JSONObject q = question(u, r.i("qId", 0));
        if (q.getIntValue("qStatus") != 5) {
            JSONObject o = Reply.ok("该咨询无需支付", null);
            o.put("code", -1);
            return o;
        }
        return Reply.ok(payData(st, u, q));
    }

    /** payType 1 微信（生成预支付单，付款由微信完成），2 余额（code 2 为已付） */
    static JSONObject consultPay(Store st, Req r) {
        User u = r.needUser();
        JSONObject q = question(u, r.i("qId", 0));
        if (q.getIntValue("qStatus") != 5) {
            return Reply.fail("该咨询无需支付");
        }
        JSONObject order = st.order(q.getString("orderId"));
        if (order == null || !"INIT".equals(order.getString("payState"))) {
            JSONObject e = st.find("experts", q.getIntValue("spId"));
            order = st.newOrder(u, "CONSULT", q.getIntValue("questionId"), "专家咨询-" + e.getString("username"), q.getDoubleValue("price"));
            q.put("orderId", order.getString("id"));
        }
        if ("2".equals(r.p("payType"))) {
            if (!st.payByBalance(order)) {
                return Reply.fail("余额不足");
            }
            order.put("balanceAfter", u.balance);
            JSONObject o = Reply.ok("支付成功", null);
            o.put("code", 2);
            return o;
        }
        JSONObject d = new JSONObject(true);
        d.put("appid", "YOUR_WECHAT_APP_ID");
        d.put("partnerid", "1900000109");
        d.put("prepayid", order.getString("prepayId"));
        d.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign here is only the upper-case hex hash code of prepayId plus the nonce. WeChat
        // Pay signs the payment parameters with the merchant key, so this value would not pass its
        // signature check.
        d.put("sign", Integer.toHexString((order.getString("prepayId") + d.getString("noncestr")).hashCode()).toUpperCase());
        return Reply.ok(d);
    }

    /** 预支付单的结果：已付 true，未付 wait */
    /** 账单：余额付款的订单（消费）和付了的充值单（充值），新的在前 */
    static List<JSONObject> bills(Store st, User u, boolean income) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : st.ordersOf(u)) {
            if (!"INIT".equals(o.getString("payState")) && (income ? "RECHARGE".equals(o.getString("kind"))
                    : "BALANCE".equals(o.getString("payType")))) {
                out.add(o);
            }
        }
        return out;
    }

    static JSONObject wallet(Store st, Req r) {
        User u = r.needUser("userId");
        double spent = 0;
        for (JSONObject o : bills(st, u, false)) {
            spent += "SUCCESS".equals(o.getString("payState")) ? o.getDoubleValue("price") : 0;
        }
        JSONObject d = new JSONObject(true);
        d.put("balance", u.balance);
        d.put("allConsume", Math.round(spent * 100) / 100.0);
        d.put("userFreeAlert", consult(st).getString("userFreeAlert"));
        d.put("consumeCount", bills(st, u, false).size());
        d.put("rechargeCount", bills(st, u, true).size());
        return Reply.ok(d);
    }

    static JSONObject billHistory(Store st, Req r) {
        User u = r.needUser("userId");
        boolean income = r.i("type", 0) == 1;
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject o : Reply.page(bills(st, u, income), r.i("pageNum", 1), PAGE_SIZE)) {
            JSONObject item = new JSONObject(true);
            item.put("hisId", o.getIntValue("id"));
            item.put("personalName", o.getString("name") + ("REFUND".equals(o.getString("payState")) ? "（已退款）" : ""));
            item.put("consumeStr", String.format(income ? "+%.2f" : "-%.2f", o.getDoubleValue("price")));
            item.put("dateStr", o.getString("payTime"));
            items.add(item);
        }
        return Reply.ok(items);
    }

    static JSONObject consumeDetail(Store st, Req r) {
        User u = r.needUser();
        JSONObject o = st.order(r.p("hisId"));
        if (o == null || o.getIntValue("userId") != u.id || "INIT".equals(o.getString("payState"))) {
            return Reply.fail("账单不存在");
        }
        boolean consult = "CONSULT".equals(o.getString("kind"));
        JSONObject q = null;
        for (JSONObject each : u.questions) {
            q = consult && o.getString("id").equals(each.getString("orderId")) ? each : q;
        }
        JSONObject e = q == null ? null : st.find("experts", q.getIntValue("spId"));
        JSONObject d = new JSONObject(true);
        d.put("consumeType", consult ? 0 : 1);
        d.put("qesTitle", q == null ? "" : q.getString("questionTitle"));
        d.put("spName", e == null ? "" : e.getString("username"));
        d.put("goodsName", consult ? "" : o.getString("name"));
        d.put("consumePrice", String.format("RECHARGE".equals(o.getString("kind")) ? "+%.2f" : "-%.2f", o.getDoubleValue("price")));
        d.put("typeStr", "BALANCE".equals(o.getString("payType")) ? "余额支付" : "微信支付");
        d.put("dateStr", o.getString("payTime"));
        d.put("balanceStr", o.containsKey("balanceAfter") ? String.format("%.2f", o.getDoubleValue("balanceAfter")) : "");
        d.put("noteStr", "订单号：" + o.getString("orderNo") + ("REFUND".equals(o.getString("payState")) ? "，已退款" : ""));
        JSONObject reply = Reply.ok(d);
        reply.put("code", 1);
        return reply;
    }
}
