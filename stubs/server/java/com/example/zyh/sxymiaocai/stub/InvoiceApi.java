package com.example.zyh.sxymiaocai.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 应用后端的替身：发票（可开票的已付订单、开票申请、开票历史、详情和清单）与企业信息。
 * 开票申请记在本模块，并以 invoiceApply（订单详情的形状）记在所开的订单上；企业信息按用户记在本模块。
 */
public final class InvoiceApi {
    static final int PAGE = 10;
    /** 纸质发票的收件人、电话和地址：带来了就记在订单的 invoiceApply 上。 */
    private static final String[] DELIVERY_FIELDS = {"receiver", "telephone", "address"};
    private static final String[] COMPANY_FIELDS = {"companyName", "taxNumber", "legalPersonName", "legalPersonNumber"};

    private final Store st;
    private final List<JSONObject> invoices = new ArrayList<>();
    private final Map<Integer, JSONObject> companies = new HashMap<>();

    private InvoiceApi(Store st) {
        this.st = st;
    }

    static void register(StubServer s) {
        InvoiceApi a = new InvoiceApi(s.store());
        s.on("api/invoice_list", a::invoiceList);
        s.on("api/invoice_rule", r -> Reply.ok(a.st.db().getString("invoiceRules")));
        s.on("api/invoice_rules", r -> Reply.ok(a.st.db().getString("invoiceRules")));
        s.on("api/apply_invoice", a::apply);
        s.on("api/kaipiao_his", a::history);
        s.on("api/invoice_detail", a::detail);
        s.on("api/invoice_bill_list", a::bills);
        s.on("api/get_company_info", a::company);
        s.on("api/save_company_info", a::saveCompany);
    }

    /** 仅供测试（HTTP 够不着）：给用户记一笔课程订单，并经 StubServer.markPaid 付清；返回订单 id。 */
    public static String paidOrder(StubServer s, int userId, int courseId) {
        String id;
        synchronized (s.store()) {
            JSONObject c = s.store().find("courses", courseId);
            id = s.store().newOrder(s.store().userById(userId), "COURSE", courseId, c.getString("name"),
                    c.getDoubleValue("price")).getString("id");
        }
        s.markPaid(id);
        return id;
    }

    /** 仅供测试：订单的 JSON 文本（开了票的带 invoiceApply）。 */
    public static String orderOf(StubServer s, String orderId) {
        synchronized (s.store()) {
            return s.store().order(orderId).toJSONString();
        }
    }

    /** 用户已付的订单：invoiced 为 false 时是还没开票的。 */
    private List<JSONObject> paidOrders(User u, boolean invoiced) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : st.ordersOf(u)) {
            if ("SUCCESS".equals(o.getString("payState")) && (o.get("invoiceApply") != null) == invoiced) {
                out.add(o);
            }
        }
        return out;
    }

    private static JSONObject bill(JSONObject order, boolean withId) {
        JSONObject o = new JSONObject(true);
        if (withId) {
            o.put("id", Integer.parseInt(order.getString("id")));
        }
        o.put("invoiceTitle", order.getString("name"));
        o.put("createTime", order.getString("payTime"));
        o.put("sumPrice", order.getDoubleValue("price"));
        return o;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    JSONObject invoiceList(Req r) {
        User u = r.needUser("userId");
        List<JSONObject> rows = new ArrayList<>();
        double sum = 0;
        for (JSONObject o : paidOrders(u, "1".equals(r.p("type")))) {
            rows.add(bill(o, true));
            sum += o.getDoubleValue("price");
        }
        JSONObject d = new JSONObject(true);
        d.put("invoiceCount", new JSONObject(true).fluentPut("countNum", rows.size()).fluentPut("countPrice", round(sum)));
        d.put("invoiceList", Reply.page(rows, r.i("pageNum", 1), PAGE));
        return Reply.ok(d);
    }

    private JSONObject option(String table, int id) {
        return st.find(table, id);
    }

    JSONObject apply(Req r) {
        User u = r.needUser("userId");
        Set<JSONObject> orders = new LinkedHashSet<>();
        if ("1".equals(r.p("allS"))) {
            orders.addAll(paidOrders(u, false));
        } else {
            List<JSONObject> open = paidOrders(u, false);
            for (String id : r.p("orderIds").split(",")) {
                JSONObject o = st.order(id.trim());
                if (!open.contains(o)) {
                    return Reply.fail("订单 " + id + " 不能开票");
                }
                orders.add(o);
            }
        }
        JSONObject kind = option("invoiceTypes", r.i("type", 0));
        JSONObject content = option("invoiceContents", r.i("applyType", 0));
        boolean company = "0".equals(r.p("titleType"));
        if (orders.isEmpty()) {
            return Reply.fail("没有可开票的订单");
        }
        if (kind == null || content == null || r.p("email").isEmpty()
                || company && (r.p("title").isEmpty() || r.p("tax").isEmpty())) {
            return Reply.fail("开票信息不完整");
        }
        JSONObject inv = new JSONObject(true);
        inv.put("id", invoices.size() + 1);
        inv.put("userId", u.id);
        inv.put("createTime", Store.now());
        inv.put("status", 0);
        inv.put("titleType", company ? 0 : 1);
        inv.put("title", company ? r.p("title") : "");
        inv.put("tax", company ? r.p("tax") : "");
        inv.put("type", kind.getIntValue("id"));
        inv.put("invoiceType", kind.getString("name"));
        inv.put("typeName", content.getString("name"));
        inv.put("email", r.p("email"));
        List<String> ids = new ArrayList<>();
        double sum = 0;
        for (JSONObject o : orders) {
            ids.add(o.getString("id"));
            sum += o.getDoubleValue("price");
            JSONObject applied = new JSONObject(true).fluentPut("invoiceId", inv.get("id")).fluentPut("type", inv.get("type"))
                    .fluentPut("typeName", inv.get("typeName")).fluentPut("email", inv.get("email"))
                    .fluentPut("titleType", inv.get("titleType"));
            for (String k : DELIVERY_FIELDS) {
                if (r.has(k)) {
                    applied.put(k, r.p(k));
                }
            }
            o.put("invoiceApply", applied);
        }
        inv.put("sumPrice", round(sum));
        inv.put("orderIds", ids);
        invoices.add(inv);
        return Reply.ok("开票申请已提交", null);
    }

    JSONObject history(Req r) {
        User u = r.needUser("userId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject inv : invoices) {
            if (inv.getIntValue("userId") == u.id) {
                rows.add(0, new JSONObject(true).fluentPut("id", inv.get("id")).fluentPut("createTime", inv.get("createTime"))
                        .fluentPut("sumPrice", inv.get("sumPrice")).fluentPut("status", inv.get("status")));
            }
        }
        return Reply.ok(Reply.page(rows, r.i("pageNum", 1), PAGE));
    }

    private JSONObject invoiceOf(Req r) {
        User u = r.needUser();
        int id = r.i("invoiceId", 0);
        if (id < 1 || id > invoices.size() || invoices.get(id - 1).getIntValue("userId") != u.id) {
            throw new Reply.Stop(Reply.fail("发票不存在"));
        }
        return invoices.get(id - 1);
    }

    JSONObject detail(Req r) {
        JSONObject inv = invoiceOf(r);
        JSONObject d = new JSONObject(true);
        d.put("statusStr", inv.getIntValue("status") == 0 ? "受理中" : "已开票");
        d.put("createTime", inv.get("createTime"));
        d.put("titleType", inv.getIntValue("titleType") == 0 ? "公司" : "个人");
        d.put("title", inv.get("title"));
        d.put("typeName", inv.get("typeName"));
        d.put("email", inv.get("email"));
        d.put("price", inv.get("sumPrice"));
        d.put("tax", inv.get("tax"));
        d.put("invoiceType", inv.get("invoiceType"));
        return Reply.ok(d);
    }

    JSONObject bills(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object id : invoiceOf(r).getJSONArray("orderIds")) {
            rows.add(bill(st.order((String) id), false));
        }
        return Reply.ok(rows);
    }

    JSONObject company(Req r) {
        User u = r.needUser();
        JSONObject text = st.db().getJSONObject("companyInfo");
        JSONObject c = companies.get(u.id);
        if (c == null) {
            c = new JSONObject(true).fluentPut("id", -1);
            for (String k : COMPANY_FIELDS) {
                c.put(k, "");
            }
        }
        c.put("tips", text.getString("tips"));
        c.put("intros", text.getJSONArray("intros"));
        return Reply.ok(text.getString("notice"), c);
    }

    JSONObject saveCompany(Req r) {
        User u = r.needUser();
        JSONObject c = companies.get(u.id);
        if (r.has("id") && (c == null || c.getIntValue("id") != r.i("id", 0))) {
            return Reply.fail("企业信息不存在");
        }
        if (c == null) {
            c = new JSONObject(true).fluentPut("id", u.id);
            companies.put(u.id, c);
        }
        for (String k : COMPANY_FIELDS) {
            c.put(k, r.p(k));
        }
        return Reply.ok(st.db().getJSONObject("companyInfo").getString("saved"), null);
    }
}
