/*
 * Routes account paths to handlers that read parameters through Req and keep users, SMS codes and
 * tokens in the shared Store; each registration or login that finds or creates a user answers with
 * that user's JSON and a newly issued token.
 */
package com.example.zyh.sxymiaocai.stub;

import com.alibaba.fastjson.JSONObject;

/**
 * 应用后端的替身：账号（短信验证码、注册、各种登录、分享码、退出）。
 * 密码是应用加密后的文本（Base64(DES(明文))），注册时原样存下，登录时原样比较。
 */
final class AccountApi {
    private AccountApi() {
    }

    static void register(StubServer s) {
        Store st = s.store();
        s.on("api/sms/send", r -> sendSms(st, r));
        s.on("api/register", r -> register(st, r));
        s.on("api/login", r -> login(st, r));
        s.on("api/login/sms", r -> login(st, r));
        s.on("api/check_phone", r -> checkPhone(st, r));
        s.on("api/share_code", r -> shareCode(r));
        s.on("api/logout", r -> logout(st, r));
    }

    static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    static JSONObject sendSms(Store st, Req r) {
        String phone = r.any("phone", "mobile");
        if (!isPhone(phone)) {
            return Reply.fail("请输入正确的手机号码");
        }
        st.sendSms(phone);
        return Reply.ok("验证码已发送，请注意查收", null);
    }

    static JSONObject loggedIn(Store st, User u, String message) {
        return Reply.ok(message, st.userJson(u, st.issueToken(u)));
    }

    static JSONObject register(Store st, Req r) {
        String phone = r.p("phone");
        if (!isPhone(phone)) {
            return Reply.fail("请输入正确的手机号码");
        }
        if (st.userByPhone(phone) != null) {
            return Reply.fail("该手机号已注册，请直接登录");
        }
        if (!r.has("pwd")) {
            return Reply.fail("密码不能为空");
        }
        if (!st.useSms(phone, r.p("randnum"))) {
            return Reply.fail("验证码错误或已过期");
        }
        User u = st.createUser(phone);
        u.password = r.p("pwd");
        return loggedIn(st, u, "注册成功");
    }

    static JSONObject login(Store st, Req r) {
        String phone = r.p("phone");
        if ("zh".equals(r.p("flag"))) {
            User u = st.userByPhone(phone);
            if (u == null) {
                JSONObject o = Reply.fail("该手机号尚未注册");
                o.put("code", -1);
                return o;
            }
            if (u.password.isEmpty() || !u.password.equals(r.p("pwd"))) {
                return Reply.fail("手机号或密码错误");
            }
            return loggedIn(st, u, "登录成功");
        }
        String openId = r.p("openId");
        if (r.params.containsKey("randnum")) {
            if (!isPhone(phone)) {
                return Reply.fail("请输入正确的手机号码");
            }
            User bound = st.userByOpenId(openId);
            User u = st.userByPhone(phone);
            if (bound != null && bound != u) {
                return Reply.fail("该微信已绑定其他手机号");
            }
            if (u != null && !openId.isEmpty() && !u.openId.isEmpty() && !u.openId.equals(openId)) {
                return Reply.fail("该手机号已绑定其他微信");
            }
            if (!st.useSms(phone, r.p("randnum"))) {
                return Reply.fail("验证码错误或已过期");
            }
            if (u == null) {
                u = st.createUser(phone);
            }
            if (!openId.isEmpty()) {
                u.openId = openId;
            }
            return loggedIn(st, u, "登录成功");
        }
        if (!openId.isEmpty()) {
            User u = st.userByOpenId(openId);
            return u == null ? Reply.ok("请绑定手机号", null) : loggedIn(st, u, "登录成功");
        }
        return Reply.fail("参数不完整");
    }

    static JSONObject checkPhone(Store st, Req r) {
        String phone = r.p("phone");
        if (!isPhone(phone)) {
            return Reply.fail("请输入正确的手机号码");
        }
        User u = st.userByPhone(phone);
        if (u != null && !u.openId.isEmpty()) {
            return Reply.fail("该手机号已绑定其他微信");
        }
        return Reply.ok("可以绑定", null);
    }

    static JSONObject shareCode(Req r) {
        User u = r.needUser("userId");
        return Reply.ok(u.shareCode);
    }

    static JSONObject logout(Store st, Req r) {
        st.dropToken(r.token);
        return Reply.ok("退出成功", null);
    }
}
