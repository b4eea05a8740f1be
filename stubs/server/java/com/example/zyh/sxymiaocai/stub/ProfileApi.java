package com.example.zyh.sxymiaocai.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用后端的替身：账号安全与资料（短信验证本人手机、找回和修改密码、绑定邮箱和新手机号、昵称、头像上传）。
 * 绑定邮箱或新手机号前须在 10 分钟内用短信验证过本人手机；上传的头像存在内存里，按其路径作图片答复。
 */
final class ProfileApi {
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};
    private static final Map<String, byte[]> avatars = new HashMap<>();

    private final Store st;
    private final Map<Integer, Long> verified = new HashMap<>();
    private final Map<String, Integer> emails = new HashMap<>();

    private ProfileApi(Store st) {
        this.st = st;
    }

    static void register(StubServer s) {
        ProfileApi api = new ProfileApi(s.store());
        s.on("api/check_sms_code", api::checkSmsCode);
        s.on("api/password/find", api::findPassword);
        s.on("api/password/change", api::changePassword);
        s.on("api/bind_email", api::bindEmail);
        s.on("api/bind_phone", api::bindPhone);
        s.on("api/update_user_info", api::nickname);
        s.on("api/update_nickname", api::nickname);
        s.on("api/upload_head", api::avatar);
        s.on("api/upload_head_img", api::avatar);
    }

    /** 上传过的头像（路径不是头像时为 null）。 */
    static synchronized byte[] uploaded(String rel) {
        return avatars.get(rel);
    }

    JSONObject checkSmsCode(Req r) {
        User u = r.needUser();
        if (!u.mobile.equals(r.p("phone"))) {
            return Reply.fail("请使用本账号的手机号验证");
        }
        if (!st.useSms(u.mobile, r.p("randnum"))) {
            return Reply.fail("验证码错误或已过期");
        }
        verified.put(u.id, System.currentTimeMillis());
        return Reply.ok("验证成功", null);
    }

    private boolean verifiedRecently(User u) {
        Long at = verified.get(u.id);
        return at != null && System.currentTimeMillis() - at <= Store.SMS_VALID_MS;
    }

    JSONObject findPassword(Req r) {
        User u = st.userByPhone(r.p("mobile"));
        if (u == null) {
            return Reply.fail("该手机号尚未注册");
        }
        if (!r.has("password")) {
            return Reply.fail("密码不能为空");
        }
        if (!st.useSms(u.mobile, r.p("randnum"))) {
            return Reply.fail("验证码错误或已过期");
        }
        u.password = r.p("password");
        return Reply.ok("密码已重置，请用新密码登录", null);
    }

    JSONObject changePassword(Req r) {
        User u = r.needUser("user_id");
        if (!u.mobile.equals(r.p("mobile"))) {
            return Reply.fail("请使用本账号的手机号验证");
        }
        if (u.password.isEmpty() || !u.password.equals(r.p("old_password"))) {
            return Reply.fail("原密码错误");
        }
        if (!r.has("password")) {
            return Reply.fail("密码不能为空");
        }
        if (!st.useSms(u.mobile, r.p("randnum"))) {
            return Reply.fail("验证码错误或已过期");
        }
        u.password = r.p("password");
        return Reply.ok("密码修改成功", null);
    }

    JSONObject bindEmail(Req r) {
        User u = r.needUser("user_id");
        String email = r.p("email");
        if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            return Reply.fail("请输入正确的邮箱地址");
        }
        if (!verifiedRecently(u)) {
            return Reply.fail("请先验证手机号");
        }
        Integer holder = emails.get(email);
        if (holder != null && holder != u.id) {
            return Reply.fail("该邮箱已被其他账号绑定");
        }
        emails.remove(u.email);
        emails.put(email, u.id);
        u.email = email;
        verified.remove(u.id);
        return Reply.ok("邮箱绑定成功", null);
    }

    JSONObject bindPhone(Req r) {
        User u = r.needUser("user_id");
        String phone = r.p("phone");
        if (!AccountApi.isPhone(phone)) {
            return Reply.fail("请输入正确的手机号码");
        }
        if (!verifiedRecently(u)) {
            return Reply.fail("请先验证原手机号");
        }
        if (st.userByPhone(phone) != null) {
            return Reply.fail(phone.equals(u.mobile) ? "新手机号不能与原手机号相同" : "该手机号已被其他账号绑定");
        }
        u.mobile = phone;
        verified.remove(u.id);
        st.dropToken(r.token);
        return Reply.ok("绑定成功，请用新手机号重新登录", null);
    }

    JSONObject nickname(Req r) {
        User u = r.needUser("user_id");
        String name = r.p("nickname");
        if (name.isEmpty() || name.length() > 7) {
            return Reply.fail("请输入1~7个字符的昵称！");
        }
        u.nickname = name;
        return Reply.ok("昵称修改成功", null);
    }

    JSONObject avatar(Req r) {
        User u = r.needUser("user_id");
        byte[] png;
        try {
            png = Base64.getDecoder().decode(r.p("filePath"));
        } catch (IllegalArgumentException e) {
            png = new byte[0];
        }
        if (png.length <= PNG.length || !Arrays.equals(Arrays.copyOf(png, PNG.length), PNG)) {
            return Reply.fail("头像图片无效");
        }
        String path = "upload/avatar/" + u.id + "-" + System.currentTimeMillis() + ".png";
        synchronized (ProfileApi.class) {
            avatars.put(path, png);
        }
        u.avatar = path;
        return Reply.ok("头像上传成功", st.abs(path));
    }
}
