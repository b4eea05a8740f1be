package com.example.zyh.sxymiaocai.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 应用后端的替身：分享收益（邀请链接、收益明细与筛选、按月提现、提现记录）与银行卡。
 * 收益只来自测试的 Java 调用 addIncome；按月结算：本月的收益待结算，之前月份的可提现。
 * 提现要服务端发给本人手机的验证码，只取所选的已结算月份，提交后一直受理中。
 */
public final class ShareApi {
    static final int PAGE = 10;

    private final Store st;
    private final List<JSONObject> incomes = new ArrayList<>();
    private final List<JSONObject> cards = new ArrayList<>();
    private final List<JSONObject> withdrawals = new ArrayList<>();
    private int nextCardId = 1;
    /** 运行中的替身的本模块（测试方法 addIncome 用）。 */
    private static ShareApi current;

    private ShareApi(Store st) {
        this.st = st;
    }

    static void register(StubServer s) {
        ShareApi a = new ShareApi(s.store());
        current = a;
        s.on("api/share_account_info", r -> {
            a.sync(r.needUser("userId"));
            return MyApi.withdrawDetail(r);
        });
        s.on("api/share_income_explain", r -> Reply.ok(a.text("incomeExplain")));
        s.on("api/withdraw_notice", r -> Reply.ok(a.text("withdrawNotice")));
        s.on("api/card_agreement", r -> Reply.ok(a.text("cardAgreement")));
        s.on("api/share_info", a::shareInfo);
        s.on("api/income_types", r -> Reply.ok(a.st.db().getJSONObject("share").getJSONArray("incomeTypes")));
        s.on("api/income_details", a::incomeDetails);
        s.on("api/income_detail", a::incomeDetail);
        s.on("api/income", r -> Reply.ok(a.months(r.needUser("userId"))));
        s.on("api/withdraw", a::precheck);
        s.on("api/tixian_code", a::sendCode);
        s.on("api/apply_tixian", a::apply);
        s.on("api/withdraw_record", a::records);
        s.on("api/can_use_banks", a::banks);
        s.on("api/bank_card_list", r -> Reply.ok(a.cardsOf(r.needUser("userId"))));
        s.on("api/checked_bank", r -> Reply.ok(a.checked(r.needUser("userId"))));
        s.on("api/choose_bank_card", a::choose);
        s.on("api/delete_bank_card", a::delete);
        s.on("api/add_bank_card", a::addCard);
    }

    /**
     * 仅供测试（HTTP 和数据文件都够不着）：给用户记一笔分享收益，monthsAgo 个月前的今天；返回收益 id。
     * earnType 是收益类型（incomeTypes 里类别 1 的子项），gradeId 是好友级别（类别 2 的子项）；price 为 0 时不记价格和比例。
     */
    public static int addIncome(StubServer s, int userId, int earnType, int gradeId, String friendPhone, String item,
                                double price, double reward, int monthsAgo) {
        synchronized (s.store()) {
            ShareApi a = current;
            User friend = a.st.userByPhone(friendPhone);
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MONTH, -monthsAgo);
            JSONObject o = new JSONObject(true);
            o.put("id", a.incomes.size() + 1);
            o.put("userId", userId);
            o.put("nickname", friend != null && !friend.nickname.isEmpty() ? friend.nickname
                    : "用户" + friendPhone.substring(friendPhone.length() - 4));
            o.put("mobile", friendPhone);
            o.put("avatar", friend == null ? "" : a.st.abs(friend.avatar));
            o.put("income", reward);
            o.put("earnType", earnType);
            o.put("type", a.typeName(1, earnType));
            o.put("gradeId", gradeId);
            o.put("earnLevel", a.typeName(2, gradeId));
            o.put("item", item);
            o.put("price", price);
            o.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()));
            o.put("month", c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1);
            o.put("withdrawId", 0);
            a.incomes.add(o);
            a.sync(a.st.userById(userId));
            return o.getIntValue("id");
        }
    }

    private String text(String key) {
        return st.db().getJSONObject("share").getString(key);
    }

    private String typeName(int category, int id) {
        for (Object t : st.db().getJSONObject("share").getJSONArray("incomeTypes")) {
            if (((JSONObject) t).getIntValue("id") == category) {
                for (Object child : ((JSONObject) t).getJSONArray("childTypes")) {
                    if (((JSONObject) child).getIntValue("id") == id) {
                        return ((JSONObject) child).getString("typeName");
                    }
                }
            }
        }
        return "";
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static int thisMonth() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1;
    }

    private List<JSONObject> of(List<JSONObject> all, User u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : all) {
            if (o.getIntValue("userId") == u.id) {
                out.add(0, o);
            }
        }
        return out;
    }

    /** 用户的收益概况：总收益、已提现（已申请的）、待结算（本月未提现的）。 */
    private void sync(User u) {
        double all = 0, already = 0, stay = 0;
        for (JSONObject o : of(incomes, u)) {
            double v = o.getDoubleValue("income");
            all += v;
            if (o.getIntValue("withdrawId") > 0) {
                already += v;
            } else if (o.getIntValue("month") >= thisMonth()) {
                stay += v;
            }
        }
        u.allIncome = round(all);
        u.alreadyWithdraw = round(already);
        u.stayWithdraw = round(stay);
    }

    JSONObject shareInfo(Req r) {
        User u = r.needUser("userId");
        JSONObject d = new JSONObject(true);
        d.put("url", st.abs(text("invitePage")) + "?code=" + u.shareCode);
        d.put("title", text("title"));
        d.put("content", text("content"));
        return Reply.ok(d);
    }

    JSONObject incomeDetails(Req r) {
        User u = r.needUser("userId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : of(incomes, u)) {
            if ((!r.has("type") || o.getIntValue("earnType") == r.i("type", 0))
                    && (!r.has("gradeId") || o.getIntValue("gradeId") == r.i("gradeId", 0))) {
                rows.add(o);
            }
        }
        return Reply.ok(Reply.page(rows, r.i("pageNum", 1), PAGE));
    }

    private static JSONObject row(String key, String value) {
        return new JSONObject(true).fluentPut("key", key).fluentPut("value", value);
    }

    /** 一笔收益的详情，带两种形状：明细页的 reward + tableList，和旧详情页的各字段。 */
    JSONObject incomeDetail(Req r) {
        User u = r.needUser();
        JSONObject o = null;
        for (JSONObject i : of(incomes, u)) {
            if (i.getIntValue("id") == r.i("id", 0)) {
                o = i;
            }
        }
        if (o == null) {
            return Reply.fail("收益记录不存在");
        }
        double price = o.getDoubleValue("price");
        String percent = price > 0 ? BigDecimal.valueOf(o.getDoubleValue("income") * 100 / price)
                .setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "%" : "";
        String item = o.getString("item");
        JSONObject d = new JSONObject(true);
        d.put("reward", o.get("income"));
        d.put("typeStr", o.get("type"));
        d.put("date", o.get("createTime"));
        d.put("description", item.isEmpty() ? o.getString("type") : o.getString("type") + "：" + item);
        d.put("courseName", item);
        d.put("sumPrice", price);
        d.put("percent", percent);
        JSONArray table = new JSONArray();
        table.add(row("收益类型", o.getString("type")));
        table.add(row("好友", o.getString("nickname") + "（" + o.getString("earnLevel") + "）"));
        if (!item.isEmpty()) {
            table.add(row("项目", item));
        }
        if (price > 0) {
            table.add(row("订单金额", "¥" + String.format("%.2f", price)));
            table.add(row("收益比例", percent));
        }
        table.add(row("收益时间", o.getString("createTime")));
        d.put("tableList", table);
        return Reply.ok(d);
    }

    /** 可提现的月份：之前月份里还没提现的收益，按月合计；id 是 yyyyMM。 */
    private List<JSONObject> months(User u) {
        sync(u);
        Map<Integer, Double> sums = new TreeMap<>();
        for (JSONObject o : of(incomes, u)) {
            int m = o.getIntValue("month");
            if (o.getIntValue("withdrawId") == 0 && m < thisMonth()) {
                sums.put(m, (sums.containsKey(m) ? sums.get(m) : 0) + o.getDoubleValue("income"));
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<Integer, Double> e : sums.entrySet()) {
            out.add(new JSONObject(true).fluentPut("id", e.getKey()).fluentPut("year", e.getKey() / 100)
                    .fluentPut("month", e.getKey() % 100).fluentPut("status", 1).fluentPut("serviceId", u.id)
                    .fluentPut("incomeAmount", round(e.getValue())).fluentPut("withdrawId", 0));
        }
        return out;
    }

    private boolean pending(User u) {
        for (JSONObject w : of(withdrawals, u)) {
            if (w.getIntValue("status") == 0) {
                return true;
            }
        }
        return false;
    }

    JSONObject precheck(Req r) {
        User u = r.needUser("userId");
        if (pending(u)) {
            return Reply.fail("您有一笔提现正在受理中，请耐心等待");
        }
        if (checked(u) == null) {
            return Reply.fail("请先添加银行卡");
        }
        return months(u).isEmpty() ? Reply.fail("暂无可提现收益") : Reply.ok(null);
    }

    JSONObject sendCode(Req r) {
        User u = r.needUser("userId");
        if (!u.mobile.equals(r.p("mobile"))) {
            return Reply.fail("手机号与账号不符");
        }
        st.sendSms(u.mobile);
        return Reply.ok("验证码已发送，请注意查收", null);
    }

    private JSONObject card(User u, int id) {
        for (JSONObject c : cardsOf(u)) {
            if (c.getIntValue("id") == id) {
                return c;
            }
        }
        return null;
    }

    JSONObject apply(Req r) {
        User u = r.needUser("userId");
        if (!u.mobile.equals(r.p("mobile"))) {
            return Reply.fail("手机号与账号不符");
        }
        if (!st.checkSms(u.mobile, r.p("verifyCode"))) {
            return Reply.fail("验证码错误或已过期");
        }
        JSONObject card = card(u, r.i("bankId", 0));
        if (card == null) {
            return Reply.fail("银行卡不存在");
        }
        if (pending(u)) {
            return Reply.fail("您有一笔提现正在受理中，请耐心等待").fluentPut("code", 100);
        }
        Map<Integer, Double> open = new HashMap<>();
        for (JSONObject m : months(u)) {
            open.put(m.getInteger("id"), m.getDouble("incomeAmount"));
        }
        List<Integer> picked = new ArrayList<>();
        double sum = 0;
        for (String id : r.p("incomeIds").split(",")) {
            Integer m = id.trim().matches("\\d{6}") ? Integer.valueOf(id.trim()) : null;
            if (!open.containsKey(m) || picked.contains(m)) {
                return Reply.fail("所选收益已提现或尚未结算，请重新选择").fluentPut("code", 100);
            }
            picked.add(m);
            sum += open.get(m);
        }
        if (sum < card.getDoubleValue("lowerWithDraw")) {
            return Reply.fail("最低提现金额为" + card.getDoubleValue("lowerWithDraw") + "元");
        }
        st.useSms(u.mobile, r.p("verifyCode"));
        JSONObject w = new JSONObject(true);
        w.put("id", withdrawals.size() + 1);
        w.put("userId", u.id);
        w.put("bankName", card.get("bank"));
        w.put("bankNumber", card.get("bankCard"));
        w.put("iconHref", card.get("iconUrl"));
        w.put("applyMoney", round(sum));
        w.put("createTime", Store.now());
        w.put("status", 0);
        withdrawals.add(w);
        for (JSONObject o : of(incomes, u)) {
            if (o.getIntValue("withdrawId") == 0 && picked.contains(o.getInteger("month"))) {
                o.put("withdrawId", w.get("id"));
            }
        }
        sync(u);
        return Reply.ok("提现申请已提交", null);
    }

    JSONObject records(Req r) {
        User u = r.needUser("userId");
        return Reply.ok(Reply.page(of(withdrawals, u), r.i("pageNum", 1), PAGE));
    }

    JSONObject banks(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : st.list("banks")) {
            out.add(new JSONObject(true).fluentPut("id", b.get("id")).fluentPut("status", 1)
                    .fluentPut("iconUrl", st.abs(b.getString("icon"))).fluentPut("bankName", b.get("name"))
                    .fluentPut("createTime", "2024-01-01 00:00:00"));
        }
        return Reply.ok(out);
    }

    private List<JSONObject> cardsOf(User u) {
        List<JSONObject> out = of(cards, u);
        java.util.Collections.reverse(out);
        return out;
    }

    private JSONObject checked(User u) {
        for (JSONObject c : cardsOf(u)) {
            if (c.getIntValue("status") == 1) {
                return c;
            }
        }
        return null;
    }

    JSONObject choose(Req r) {
        User u = r.needUser("userId");
        JSONObject card = card(u, r.i("id", 0));
        if (card == null) {
            return Reply.fail("银行卡不存在");
        }
        for (JSONObject c : cardsOf(u)) {
            c.put("status", c == card ? 1 : 0);
        }
        return Reply.ok(null);
    }

    JSONObject delete(Req r) {
        User u = r.needUser("userId");
        JSONObject card = card(u, r.i("id", 0));
        if (card == null) {
            return Reply.fail("银行卡不存在");
        }
        cards.remove(card);
        if (checked(u) == null && !cardsOf(u).isEmpty()) {
            cardsOf(u).get(0).put("status", 1);
        }
        return Reply.ok("删除成功", null);
    }

    JSONObject addCard(Req r) {
        User u = r.needUser("userId");
        JSONObject bank = st.find("banks", r.i("bankId", 0));
        String number = r.p("bankCard");
        if (bank == null) {
            return Reply.fail("所选银行不存在");
        }
        if (r.p("cardholder").isEmpty() || r.p("idcard").length() != 18 || r.p("bankName").isEmpty()) {
            return Reply.fail("持卡人信息不完整");
        }
        if (!number.matches("\\d{12,19}")) {
            return Reply.fail("银行卡号输入有误");
        }
        for (JSONObject c : cardsOf(u)) {
            if (number.equals(c.getString("bankCard"))) {
                return Reply.fail("该银行卡已绑定");
            }
        }
        JSONObject c = new JSONObject(true);
        c.put("id", nextCardId++);
        c.put("userId", u.id);
        c.put("serviceId", u.id);
        c.put("bankId", bank.get("id"));
        c.put("bank", bank.get("name"));
        c.put("iconUrl", st.abs(bank.getString("icon")));
        c.put("bankName", r.p("bankName"));
        c.put("bankCard", number);
        c.put("cardholder", r.p("cardholder"));
        c.put("idcard", r.p("idcard"));
        c.put("lowerWithDraw", bank.getDoubleValue("lowerWithDraw"));
        c.put("status", checked(u) == null ? 1 : 0);
        c.put("createTime", Store.now());
        cards.add(c);
        return Reply.ok("添加成功", null);
    }
}
