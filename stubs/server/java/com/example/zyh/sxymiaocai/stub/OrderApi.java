/*
 * Creates and settles orders in the shared Store. Card, course and recharge purchases create
 * orders through newOrder, which attaches invoice details only when isOpen is 1. A recharge always
 * gets prepay fields without any payment. payResult finds the order by prepay id and reports wait
 * while the order is still INIT. Coin exchanges and UnionPay numbers are kept in fields of the
 * single instance that register creates, so they start empty on every run.
 */
package com.example.zyh.sxymiaocai.stub;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 应用后端的替身：购买、支付、订单、会员卡、充值、发票选项和瞄币（含会员商城的兑换）。
 * 微信支付只下单并给出预支付信息，订单保持未付；余额支付只花服务端记下的余额；卡号只有存着的才能激活。
 */
final class OrderApi {
    static final int PAGE_SIZE = 10;
    private static final List<String> LISTED_KINDS = java.util.Arrays.asList("COURSE", "VIP", "TEHUI", "JIAFU");
    private static final String[] INVOICE_FIELDS = {"title", "tax", "applytype", "email", "receiver", "telephone", "address"};

    private final Store st;
    private final Map<Integer, List<JSONObject>> exchanges = new HashMap<>();
    private int nextTn = 1;

    private OrderApi(Store st) {
        this.st = st;
    }

    static void register(StubServer s) {
        OrderApi a = new OrderApi(s.store());
        s.on("api/vip_card_list", a::vipCards);
        s.on("api/vip_detail", a::vipDetail);
        s.on("api/buy_vip", a::buyCard);
        s.on("api/buy_card_pay", a::buyCard);
        s.on("api/wx_prepay", a::buyCard);
        s.on("api/recharge_prices", r -> Reply.ok(a.st.list("rechargePrices")));
        s.on("api/recharge_pay", a::recharge);
        s.on("api/course_detail", a::courseDetail);
        s.on("api/pay", a::buyCourse);
        s.on("api/wx_pay_result", a::payResult);
        s.on("api/pay_result", a::payResult);
        s.on("api/order_list", a::orderList);
        s.on("api/order_detail", r -> r.has("orderId") ? a.orderDetail(r) : a.orderPage(r));
        s.on("api/jiafu_order_detail", a::orderPage);
        s.on("api/cancel_order", a::cancelOrder);
        s.on("api/account_info", a::balance);
        s.on("api/account_balance", a::balance);
        s.on("api/pay_order", a::payOrder);
        s.on("api/asset_list", a::assets);
        s.on("api/activate_card", a::activateCard);
        s.on("api/fapiao_list", a::invoiceOptions);
        s.on("api/fapiao_options", a::invoiceOptions);
        s.on("api/invoice_options", a::invoiceOptions);
        s.on("api/my_score", a::score);
        s.on("api/use_help", r -> Reply.ok(new JSONObject(true).fluentPut("item", a.st.list("helps"))));
        s.on("api/shop", r -> AppApi.memberShop(a.st, r));
        s.on("api/miaobi_income", r -> Reply.ok(Reply.page(r.needUser("userId").scoreRecords, r.i("pageNum", 1), PAGE_SIZE)));
        s.on("api/miaobi_exchange_list", a::exchangeList);
        s.on("api/shop/exchange", a::exchange);
        s.on("unionpay/tn", a::unionPayTn);
    }

    private static String money(double d) {
        return String.format("%.2f", d);
    }

    private JSONObject card(int id) {
        return st.find("vipCards", id);
    }

    private JSONObject course(int id) {
        JSONObject c = st.find("courses", id);
        return c != null ? c : st.find("lives", id);
    }

    private JSONObject ownOrder(Req r, User u) {
        JSONObject o = st.order(r.p("orderId"));
        if (o == null || o.getIntValue("userId") != u.id) {
            throw new Reply.Stop(Reply.fail("订单不存在"));
        }
        return o;
    }

    JSONObject vipCards(Req r) {
        User u = r.optUser();
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject c : st.list("vipCards")) {
            if (c.getBooleanValue("onSale")) {
                JSONObject item = new JSONObject(true);
                item.put("id", c.getIntValue("id"));
                item.put("name", c.getString("name"));
                item.put("picture", c.getString("picture"));
                item.put("androidprice", c.getDoubleValue("price"));
                item.put("actoriprice", c.getDoubleValue("oriPrice") > c.getDoubleValue("price") ? money(c.getDoubleValue("oriPrice")) : "");
                item.put("actdiscount", c.getString("discount"));
                items.add(item);
            }
        }
        JSONObject data = Reply.pageOf(items);
        data.put("notification", st.db().getString("vipNotice"));
        data.put("balance", u == null ? 0 : u.balance);
        return Reply.ok(data);
    }

    JSONObject vipDetail(Req r) {
        JSONObject c = card(r.i("vipId", 0));
        if (c == null) {
            return Reply.fail("套餐不存在");
        }
        JSONObject d = new JSONObject(true);
        d.put("name", c.getString("name"));
        d.put("endTime", Store.daysLater(null, c.getIntValue("days")).substring(0, 10));
        d.put("androidprice", c.getDoubleValue("price"));
        d.put("picture", st.abs(c.getString("picture")));
        return Reply.ok(d);
    }

    /** 下单；要开发票时把发票信息记在订单上（发票类型须是服务端有的）。 */
    private JSONObject newOrder(Req r, User u, String kind, int target, String name, double price) {
        JSONObject invoice = null;
        if ("1".equals(r.p("isOpen"))) {
            JSONObject type = findIn("invoiceTypes", r.i("type", 0));
            JSONObject content = findIn("invoiceContents", r.i("applytype", 0));
            if (type == null || content == null) {
                throw new Reply.Stop(Reply.fail("请选择发票类型和内容"));
            }
            invoice = new JSONObject(true);
            invoice.put("type", type.getIntValue("id"));
            invoice.put("typeName", content.getString("name"));
            invoice.put("titleType", r.i("titleType", 1));
            for (String k : INVOICE_FIELDS) {
                if (r.has(k)) {
                    invoice.put(k, r.p(k));
                }
            }
        }
        JSONObject o = st.newOrder(u, kind, target, name, price);
        o.put("invoiceApply", invoice);
        return o;
    }

    private JSONObject findIn(String table, int id) {
        return st.find(table, id);
    }

    /** 余额付款时先看余额够不够，不够就不下单；其余走微信，只给预支付信息。 */
    private JSONObject pay(Req r, User u, String kind, int target, String name, double price, Object paidData) {
        boolean balance = "0".equals(r.p("payType"));
        if (balance && u.balance < price) {
            return Reply.fail("余额不足，请先充值");
        }
        JSONObject o = newOrder(r, u, kind, target, name, price);
        if (!balance) {
            return Reply.ok("下单成功", prepay(o));
        }
        st.payByBalance(o);
        return Reply.ok("支付成功", paidData != null ? paidData : memberRecord(u));
    }

    private static JSONObject memberRecord(User u) {
        return new JSONObject(true).fluentPut("memberType", u.isVip() ? 2 : 1).fluentPut("endDate", u.isVip() ? u.vipEnd : "");
    }

    /**
     * The sign is an MD5 of the sorted map's toString with no merchant key. package is removed
     * after signing. The fields carry WeChat Pay's names but are not signed the way WeChat Pay
     * signs them.
     */
    private static JSONObject prepay(JSONObject o) {
        Map<String, String> p = new TreeMap<>();
        p.put("appid", "YOUR_WECHAT_APP_ID");
        p.put("partnerid", "1900000109");
        p.put("prepayid", o.getString("prepayId"));
        p.put("package", "Sign=WXPay");
        p.put("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(p.toString().getBytes(StandardCharsets.UTF_8));
            p.put("sign", String.format("%032X", new BigInteger(1, md5)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        p.remove("package");
        return new JSONObject(new HashMap<String, Object>(p));
    }

    JSONObject buyCard(Req r) {
        User u = r.needUser("userId");
        JSONObject c = card(r.i("vipId", 0));
        if (c == null) {
            return Reply.fail("会员卡不存在");
        }
        String kind = "VIP".equals(c.getString("cardType")) ? "VIP" : "TEHUI";
        return pay(r, u, kind, c.getIntValue("id"), c.getString("name"), c.getDoubleValue("price"), null);
    }

    JSONObject recharge(Req r) {
        User u = r.needUser("userId");
        JSONObject preset = findIn("rechargePrices", r.i("id", -1));
        double price = preset != null ? preset.getDoubleValue("appPrice") : r.i("customPrice", 0);
        if (preset == null && (r.i("id", -1) != 0 || price < 10 || price > 10000)) {
            return Reply.fail("充值金额有误");
        }
        JSONObject o = newOrder(r, u, "RECHARGE", 0, "余额充值", price);
        o.put("bonus", preset == null ? 0 : preset.getDoubleValue("bonus"));
        o.put("recommendCode", r.p("recommendCode"));
        return Reply.ok("下单成功", prepay(o));
    }

    JSONObject courseDetail(Req r) {
        User u = r.needUser("userId");
        JSONObject c = course(r.i("courseId", 0));
        if (c == null) {
            return Reply.fail("课程不存在");
        }
        JSONObject d = new JSONObject(true);
        d.put("currentPrice", c.getDoubleValue("price"));
        d.put("balance", u.balance);
        d.put("logo", c.getString("logo"));
        d.put("title", c.getString("name"));
        d.put("zfFlag", u.balance >= c.getDoubleValue("price"));
        return Reply.ok(d);
    }

    /** 买课：vipId 是课程（点播或直播）的 id。 */
    JSONObject buyCourse(Req r) {
        User u = r.needUser("userId");
        JSONObject c = course(r.i("vipId", 0));
        if (c == null) {
            return Reply.fail("课程不存在");
        }
        if (c.getBooleanValue("free") || c.getDoubleValue("price") <= 0) {
            return Reply.fail("该课程无需购买");
        }
        if (u.boughtCourses.contains(c.getIntValue("id"))) {
            return Reply.fail("您已购买该课程");
        }
        return pay(r, u, "COURSE", c.getIntValue("id"), c.getString("name"), c.getDoubleValue("price"), new JSONObject());
    }

    JSONObject payResult(Req r) {
        User u = r.needUser("user_id");
        JSONObject o = null;
        for (JSONObject each : st.ordersOf(u)) {
            if (each.getString("prepayId").equals(r.p("prepay_id"))) {
                o = each;
            }
        }
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if ("INIT".equals(o.getString("payState"))) {
            JSONObject wait = Reply.ok("等待支付结果", null);
            wait.put("result", "wait");
            return wait;
        }
        if (!"SUCCESS".equals(o.getString("payState"))) {
            return Reply.fail("订单未支付");
        }
        JSONObject c = "COURSE".equals(o.getString("kind")) ? null : card(o.getIntValue("targetId"));
        JSONObject d = new JSONObject(true);
        d.put("realPrice", money(o.getDoubleValue("price")));
        d.put("payTime", o.getString("payTime"));
        d.put("externalOrderNo", o.getString("externalOrderNo"));
        d.put("cardType", c != null ? c.getString("cardType") : o.getString("kind"));
        d.put("cardtypetitle", o.getString("name"));
        d.put("memberRecord", memberRecord(u));
        return Reply.ok(Reply.pageOf(java.util.Collections.singletonList(d)));
    }

    private JSONObject orderItem(JSONObject o) {
        String kind = o.getString("kind");
        JSONObject target = "COURSE".equals(kind) ? course(o.getIntValue("targetId"))
                : "JIAFU".equals(kind) ? findIn("shopGoods", o.getIntValue("targetId")) : card(o.getIntValue("targetId"));
        JSONObject item = new JSONObject(true);
        item.put("orderId", o.getIntValue("id"));
        item.put("orderNo", o.getString("orderNo"));
        item.put("payState", o.getString("payState"));
        item.put("dataType", kind);
        item.put("sellType", "COURSE".equals(kind) ? target.getString("type") : kind);
        item.put("courseStats", 0);
        item.put("courseId", "COURSE".equals(kind) ? target.getIntValue("id") : 0);
        item.put("picture", "COURSE".equals(kind) ? target.getString("logo") : target.getString("picture"));
        item.put("saleName", o.getString("name"));
        item.put("price", o.getDoubleValue("price"));
        item.put("cashCoins", o.getString("cashCoins"));
        return item;
    }

    JSONObject orderList(Req r) {
        User u = r.needUser("userid");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : st.ordersOf(u)) {
            if (LISTED_KINDS.contains(o.getString("kind")) && (!r.has("status") || r.p("status").equals(o.getString("payState")))) {
                found.add(orderItem(o));
            }
        }
        return Reply.ok(Reply.pageData(found, r.i("start", 1), PAGE_SIZE));
    }

    JSONObject orderDetail(Req r) {
        JSONObject o = ownOrder(r, r.needUser("userId"));
        JSONObject d = new JSONObject(true);
        d.put("orderNo", o.getString("orderNo"));
        d.put("payType", o.getString("payType"));
        d.put("externalOrderNo", o.getString("externalOrderNo"));
        d.put("createTime", o.getString("createTime"));
        d.put("payTime", o.getString("payTime"));
        d.put("invoiceApply", o.get("invoiceApply"));
        return Reply.ok(d);
    }

    /** 订单详情网页的地址；兑换记录的标题也当作订单号来查。 */
    JSONObject orderPage(Req r) {
        User u = r.needUser();
        String no = r.p("orderNo");
        for (JSONObject e : exchanges.getOrDefault(u.id, new ArrayList<>())) {
            if (e.getString("titile").equals(no)) {
                no = e.getString("orderNo");
                break;
            }
        }
        for (JSONObject o : st.ordersOf(u)) {
            if (o.getString("orderNo").equals(no)) {
                return Reply.ok((Object) (st.abs("h5/order.html") + "?orderNo=" + no));
            }
        }
        return Reply.fail("订单不存在");
    }

    JSONObject cancelOrder(Req r) {
        JSONObject o = ownOrder(r, r.needUser("userId"));
        if (!"INIT".equals(o.getString("payState"))) {
            return Reply.fail("该订单无法取消");
        }
        o.put("payState", "CANCEL");
        return Reply.ok("订单已取消", null);
    }

    JSONObject balance(Req r) {
        User u = r.needUser("userId");
        JSONObject o = ownOrder(r, u);
        return Reply.ok(new JSONObject(true).fluentPut("balance", u.balance).fluentPut("zfFlag", u.balance >= o.getDoubleValue("price")));
    }

    JSONObject payOrder(Req r) {
        JSONObject o = ownOrder(r, r.needUser("userId"));
        if (!"INIT".equals(o.getString("payState"))) {
            return Reply.fail("订单状态已改变");
        }
        if (!"0".equals(r.p("payType"))) {
            return Reply.ok("下单成功", prepay(o));
        }
        return st.payByBalance(o) ? Reply.ok("支付成功", null) : Reply.fail("余额不足，请先充值");
    }

    JSONObject assets(Req r) {
        User u = r.needUser("user_id");
        List<JSONObject> items = new ArrayList<>();
        double sum = 0;
        for (JSONObject o : st.ordersOf(u)) {
            if ("SUCCESS".equals(o.getString("payState")) && ("VIP".equals(o.getString("kind")) || "TEHUI".equals(o.getString("kind")))) {
                JSONObject item = new JSONObject(true);
                item.put("cardType", card(o.getIntValue("targetId")).getString("cardType"));
                item.put("trxAmount", money(o.getDoubleValue("price")));
                item.put("cardtypetitle", o.getString("name"));
                item.put("createTime", o.getString("payTime"));
                items.add(item);
                sum += o.getDoubleValue("price");
            }
        }
        JSONObject reply = Reply.ok(Reply.pageData(items, r.i("start", 1), PAGE_SIZE));
        reply.put("expSum", money(sum));
        return reply;
    }

    JSONObject activateCard(Req r) {
        User u = r.needUser("user_id");
        if (!st.useCardCode(r.p("card_code"), r.p("card_code_password"))) {
            return Reply.fail("卡号或密码错误");
        }
        st.grantVip(u, card(1));
        return Reply.ok("激活成功", new JSONObject().fluentPut("memberRecord", memberRecord(u)));
    }

    JSONObject invoiceOptions(Req r) {
        return Reply.ok(Reply.pageOf(st.list(r.i("type", 0) == 1 ? "invoiceContents" : "invoiceTypes")));
    }

    JSONObject score(Req r) {
        User u = r.needUser();
        return Reply.ok(new JSONObject(true).fluentPut("currentScore", u.score)
                .fluentPut("exchangeCashNum", st.db().getJSONObject("settings").getString("exchangeCashNum")));
    }

    JSONObject exchangeList(Req r) {
        User u = r.needUser("userId");
        return Reply.ok(Reply.page(exchanges.getOrDefault(u.id, new ArrayList<>()), r.i("pageNum", 1), PAGE_SIZE));
    }

    /** 会员商城（网页）兑换礼品：花瞄币，记一条兑换记录和一笔已付的商城订单。 */
    JSONObject exchange(Req r) {
        User u = r.needUser("userId");
        JSONObject goods = findIn("shopGoods", r.i("goodsId", 0));
        if (goods == null) {
            return Reply.fail("商品不存在");
        }
        int coins = goods.getIntValue("coins");
        if (u.score < coins) {
            return Reply.fail("瞄币不足");
        }
        u.score -= coins;
        JSONObject o = st.newOrder(u, "JIAFU", goods.getIntValue("id"), goods.getString("name"), 0);
        o.put("payState", "SUCCESS");
        o.put("payType", "COINS");
        o.put("payTime", Store.now());
        o.put("cashCoins", coins + "瞄币");
        JSONObject record = new JSONObject(true);
        record.put("titile", goods.getString("name"));
        record.put("coins", "-" + coins);
        record.put("dateStr", Store.now());
        record.put("orderNo", o.getString("orderNo"));
        exchanges.computeIfAbsent(u.id, k -> new ArrayList<>()).add(0, record);
        return Reply.ok("兑换成功", null);
    }

    JSONObject unionPayTn(Req r) {
        String tn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", nextTn++);
        return new JSONObject().fluentPut(Reply.TEXT, tn);
    }
}
