package com.example.zyh.sxymiaocai.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 应用后端的替身：内存里的数据，由 server-data.json（类路径根上）播种；用户、令牌、验证码、订单等在运行中产生。
 * 调用方持有本对象的锁。
 */
public class Store {
    static final String DATA_FILE = "server-data.json";
    static final long SMS_VALID_MS = 10 * 60 * 1000L;

    private final String host;
    private final JSONObject seed;
    private final JSONObject db;
    private final SecureRandom random = new SecureRandom();

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, String> cardCodes = new HashMap<>();
    private final Set<String> listenCodes = new HashSet<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private int nextUserId = 10001;
    private int nextOrderId = 1;

    Store(String host) {
        this.host = host;
        String text = readSeed();
        seed = JSON.parseObject(text, Feature.OrderedField);
        db = JSON.parseObject(text, Feature.OrderedField);
    }

    private static String readSeed() {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream(DATA_FILE)) {
            if (in == null) {
                throw new IllegalStateException("类路径上没有 " + DATA_FILE);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("读不了 " + DATA_FILE, e);
        }
    }

    JSONObject seed() {
        return seed;
    }

    JSONObject db() {
        return db;
    }

    String abs(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")
                || path.startsWith("rtmp://")) {
            return path;
        }
        return host + path;
    }

    List<JSONObject> list(String table) {
        JSONArray arr = db.getJSONArray(table);
        List<JSONObject> out = new ArrayList<>();
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                out.add(arr.getJSONObject(i));
            }
        }
        return out;
    }

    JSONObject find(String table, int id) {
        for (JSONObject o : list(table)) {
            if (o.getIntValue("id") == id) {
                return o;
            }
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String daysLater(String from, int days) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            c.setTime(from == null || from.compareTo(now()) < 0 ? new Date() : f.parse(from));
            c.add(Calendar.DAY_OF_MONTH, days);
            return f.format(c.getTime());
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(from, e);
        }
    }

    Set<Integer> subjectTree(int subjectId) {
        Set<Integer> ids = new HashSet<>();
        ids.add(subjectId);
        boolean grown = true;
        while (grown) {
            grown = false;
            for (JSONObject s : list("subjects")) {
                if (ids.contains(s.getIntValue("parentId")) && ids.add(s.getIntValue("id"))) {
                    grown = true;
                }
            }
        }
        return ids;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.mobile.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    User userByOpenId(String openId) {
        for (User u : users.values()) {
            if (!openId.isEmpty() && openId.equals(u.openId)) {
                return u;
            }
        }
        return null;
    }

    User userById(int id) {
        return users.get(id);
    }

    User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User createUser(String phone) {
        User u = new User();
        u.id = nextUserId++;
        u.uid = UUID.randomUUID().toString().replace("-", "");
        u.mobile = phone;
        u.createTime = now();
        u.shareCode = Integer.toString(u.id * 7 + 100000, 36).toUpperCase();
        for (JSONObject m : list("messages")) {
            u.messages.put(m.getIntValue("id"), false);
        }
        users.put(u.id, u);
        return u;
    }

    String issueToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    void dropToken(String token) {
        tokens.remove(token);
    }

    JSONObject userJson(User u, String token) {
        JSONObject o = new JSONObject(true);
        o.put("id", u.id);
        o.put("uid", u.uid);
        o.put("mobile", u.mobile);
        o.put("nickname", u.nickname);
        o.put("password", u.password);
        o.put("email", u.email);
        o.put("userExpand", new JSONObject().fluentPut("avatar", u.avatar));
        JSONObject card = u.isVip() ? find("vipCards", u.vipCardId) : null;
        o.put("vip", card == null ? 1 : 2);
        o.put("vipDate", card == null ? "" : u.vipEnd);
        o.put("cardtypename", card == null ? "" : card.getString("name"));
        o.put("mobilepicurl", card == null ? "" : abs(card.getString("icon")));
        o.put("isNotLookMsg", String.valueOf(u.unreadCount()));
        o.put("eduUserIntegral", new JSONObject().fluentPut("currentScore", u.score));
        o.put("imUserAccount", new JSONObject().fluentPut("balance", u.balance));
        o.put("cIfTips", "");
        if (token != null) {
            o.put("token", token);
        }
        return o;
    }

    String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        return code;
    }

    String lastSmsCode(String phone) {
        String[] c = smsCodes.get(phone);
        return c == null ? null : c[0];
    }

    boolean checkSms(String phone, String code) {
        String[] c = smsCodes.get(phone);
        return c != null && c[0].equals(code) && System.currentTimeMillis() - Long.parseLong(c[1]) <= SMS_VALID_MS;
    }

    boolean useSms(String phone, String code) {
        if (checkSms(phone, code)) {
            smsCodes.remove(phone);
            return true;
        }
        return false;
    }

    void addCardCode(String code, String pwd) {
        cardCodes.put(code, pwd);
    }

    boolean useCardCode(String code, String pwd) {
        if (pwd != null && pwd.equals(cardCodes.get(code))) {
            cardCodes.remove(code);
            return true;
        }
        return false;
    }

    void addListenCode(String code) {
        listenCodes.add(code);
    }

    boolean useListenCode(String code) {
        return listenCodes.remove(code);
    }

    String takeListenCode() {
        String code = listenCodes.isEmpty() ? null : listenCodes.iterator().next();
        listenCodes.remove(code);
        return code;
    }

    void setBalance(int userId, double amount) {
        User u = users.get(userId);
        if (u == null) {
            throw new IllegalArgumentException("没有用户 " + userId);
        }
        u.balance = amount;
    }

    JSONObject newOrder(User u, String kind, int targetId, String name, double price) {
        JSONObject o = new JSONObject(true);
        String id = String.valueOf(nextOrderId++);
        o.put("id", id);
        o.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", Integer.parseInt(id)));
        o.put("userId", u.id);
        o.put("kind", kind);
        o.put("targetId", targetId);
        o.put("name", name);
        o.put("price", price);
        o.put("payState", "INIT");
        o.put("payType", "");
        o.put("createTime", now());
        o.put("payTime", "");
        o.put("prepayId", "wx" + UUID.randomUUID().toString().replace("-", ""));
        orders.put(id, o);
        return o;
    }

    JSONObject order(String id) {
        return orders.get(id);
    }

    List<JSONObject> ordersOf(User u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (o.getIntValue("userId") == u.id) {
                out.add(0, o);
            }
        }
        return out;
    }

    boolean payByBalance(JSONObject order) {
        User u = users.get(order.getIntValue("userId"));
        double price = order.getDoubleValue("price");
        if (!"INIT".equals(order.getString("payState")) || u.balance < price) {
            return false;
        }
        u.balance = Math.round((u.balance - price) * 100) / 100.0;
        order.put("payType", "BALANCE");
        complete(order);
        return true;
    }

    boolean markPaid(String orderId) {
        JSONObject order = orders.get(orderId);
        if (order == null || !"INIT".equals(order.getString("payState"))) {
            return false;
        }
        if (order.getString("payType").isEmpty()) {
            order.put("payType", "WEIXIN");
            order.put("externalOrderNo", "4200" + order.getString("orderNo"));
        }
        complete(order);
        return true;
    }

    private void complete(JSONObject order) {
        User u = users.get(order.getIntValue("userId"));
        order.put("payState", "SUCCESS");
        order.put("payTime", now());
        String kind = order.getString("kind");
        if ("COURSE".equals(kind)) {
            u.boughtCourses.add(order.getIntValue("targetId"));
        } else if ("VIP".equals(kind)) {
            JSONObject card = find("vipCards", order.getIntValue("targetId"));
            grantVip(u, card);
        } else if ("RECHARGE".equals(kind)) {
            u.balance = Math.round((u.balance + order.getDoubleValue("price") + order.getDoubleValue("bonus")) * 100) / 100.0;
        } else if ("CONSULT".equals(kind)) {
            u.questions.stream().filter(q -> q.getIntValue("questionId") == order.getIntValue("targetId"))
                    .forEach(q -> q.put("qStatus", 2));
        }
    }

    String orderIdOfPrepay(String prepayId) {
        for (JSONObject o : orders.values()) {
            if (o.getString("prepayId").equals(prepayId)) {
                return o.getString("id");
            }
        }
        return null;
    }

    boolean refund(String orderId) {
        JSONObject order = orders.get(orderId);
        if (order == null || !"SUCCESS".equals(order.getString("payState"))) {
            return false;
        }
        order.put("payState", "REFUND");
        if ("COURSE".equals(order.getString("kind"))) {
            users.get(order.getIntValue("userId")).boughtCourses.remove(order.getIntValue("targetId"));
        }
        return true;
    }

    void grantVip(User u, JSONObject card) {
        u.vipEnd = daysLater(u.isVip() ? u.vipEnd : null, card.getIntValue("days"));
        u.vipCardId = card.getIntValue("id");
    }
}
