/* Part of the shop API server stand-in: accounts, sign-in, verification codes and the user's profile. */
package com.synorio.server;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** What updateUser may change, by the name the app sends. */
    private static final String[] EDITABLE = {"nickname", "phone", "email", "zfb_au", "realname", "address", "head_img"};
    /** The third-party sign-in types: the field that holds the user's id there, and the one with the name. */
    private static final String[][] THIRD = {{}, {"openid", "nickname"}, {"taobaoid", "user_nick_name_taobao"},
            {"weixinid", "weixin_screen_name"}};

    static void register(ShopServer s) {
        s.on("api/getcode", req -> issueCode(s, req));
        s.on("api/checkcode", req -> {
            checkCode(s, req.get("username"), req.get("captch"));
            return null;
        });
        s.on("api/register", req -> registerUser(s, req));
        s.on("api/login", req -> login(s, req));
        s.on("api/forgetPwd", req -> resetPassword(s, req));
        s.on("api/threelogin", req -> thirdPartyLogin(s, req));
        s.on("api/updateUser", req -> update(s, req));
        s.on("api/setideasBox", req -> feedback(s, req));
    }

    /** The user the request's token belongs to. */
    static Map<String, String> user(ShopServer s, Map<String, String> req) throws ShopServer.Reply {
        Map<String, String> u = s.find("users", "token", req.get("token"));
        if (u == null || req.get("token").isEmpty()) throw new ShopServer.Reply("登录已失效，请重新登录");
        return u;
    }

    static Object issueCode(ShopServer s, Map<String, String> req) throws ShopServer.Reply {
        String to = req.getOrDefault("username", "");
        boolean email = "2".equals(req.get("type"));
        if (email ? !to.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+") : !to.matches("1\\d{10}")) {
            throw new ShopServer.Reply(email ? "邮箱格式不正确" : "手机号格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        // The code is not sent by text or mail here: it is only stored in codes under the phone
        // number or address and written to the server log, though the reply below tells the app it
        // went to the phone or mailbox.
        s.codes.put(to, code);
        ShopServer.log("verification code for " + to + ": " + code);
        return new ShopServer.Ok(email ? "验证码已发送到您的邮箱" : "验证码已发送到您的手机", null);
    }

    static void checkCode(ShopServer s, String to, String code) throws ShopServer.Reply {
        if (to == null || code == null || !code.equals(s.codes.get(to))) throw new ShopServer.Reply("验证码错误");
    }

    static Object registerUser(ShopServer s, Map<String, String> req) throws ShopServer.Reply {
        String phone = req.get("phone");
        checkCode(s, phone, req.get("captch"));
        if (s.find("users", "phone", phone) != null || s.find("users", "username", phone) != null) {
            throw new ShopServer.Reply("该手机号已注册");
        }
        Map<String, String> u = newUser(s, phone);
        u.put("phone", phone);
        u.put("pwd", req.get("pwd"));
        s.codes.remove(phone);
        return profile(u);
    }

    static Object login(ShopServer s, Map<String, String> req) throws ShopServer.Reply {
        String name = req.getOrDefault("username", "");
        Map<String, String> u = s.find("users", "username", name);
        if (u == null) u = s.find("users", "phone", name);
        if (u == null || !u.get("pwd").equals(req.get("pwd"))) throw new ShopServer.Reply("用户名或密码错误");
        u.put("token", UUID.randomUUID().toString());
        return profile(u);
    }

    static Object resetPassword(ShopServer s, Map<String, String> req) throws ShopServer.Reply {
        String phone = req.get("phone");
        checkCode(s, phone, req.get("captch"));
        Map<String, String> u = s.find("users", "phone", phone);
        if (u == null) throw new ShopServer.Reply("该手机号未注册");
        u.put("pwd", req.get("pwd"));
        s.codes.remove(phone);
        return new ShopServer.Ok("密码已重置，请重新登录", null);
    }

    static Object thirdPartyLogin(ShopServer s, Map<String, String> req) throws ShopServer.Reply {
        int type;
        try {
            type = Integer.parseInt(req.get("type"));
        } catch (NumberFormatException e) {
            type = 0;
        }
        if (type < 1 || type > 3 || req.get(THIRD[type][0]) == null || req.get(THIRD[type][0]).isEmpty()) {
            throw new ShopServer.Reply("授权信息有误");
        }
        String idField = THIRD[type][0], id = req.get(idField);
        Map<String, String> u = s.find("users", idField, id);
        if (u == null) {
            u = newUser(s, req.get(THIRD[type][1]));
            u.put(idField, id);
        }
        u.put("token", UUID.randomUUID().toString());
        Map<String, Object> p = profile(u);
        if (u.get("phone").isEmpty()) p.remove("phone");
        return p;
    }

    static Object update(ShopServer s, Map<String, String> req) throws ShopServer.Reply {
        Map<String, String> u = user(s, req);
        String phone = req.get("phone");
        Map<String, String> holder = s.find("users", "phone", phone);
        if (holder != null && holder != u) throw new ShopServer.Reply("该手机号已被绑定");
        for (String field : EDITABLE) {
            if (req.containsKey(field)) u.put(field, req.get(field));
        }
        String inviter = req.get("tid");
        if (inviter != null && !inviter.isEmpty() && !inviter.equals(u.get("tid"))) u.put("inviter", inviter);
        return profile(u);
    }

    static Object feedback(ShopServer s, Map<String, String> req) throws ShopServer.Reply {
        String content = req.getOrDefault("content", "").trim();
        if (content.isEmpty()) throw new ShopServer.Reply("反馈内容不能为空");
        Map<String, String> row = new LinkedHashMap<>();
        row.put("content", content);
        Map<String, String> u = s.find("users", "token", req.get("token"));
        row.put("user", u == null ? "" : u.get("tid"));
        s.table("feedback").add(row);
        return new ShopServer.Ok("感谢您的反馈", null);
    }

    private static Map<String, String> newUser(ShopServer s, String nickname) {
        List<Map<String, String>> users = s.table("users");
        Map<String, String> u = new LinkedHashMap<>();
        u.put("tid", String.valueOf(10001 + users.size()));
        u.put("username", nickname);
        u.put("nickname", nickname);
        u.put("pwd", "");
        for (String f : EDITABLE) u.putIfAbsent(f, "");
        u.put("is_bindordernum", "0");
        u.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        u.put("token", UUID.randomUUID().toString());
        users.add(u);
        Home.tell(s, u, "欢迎加入", "购物先来这里领券拿返利，祝您购物愉快！");
        return u;
    }

    /** What the app may see of a user: all but the password. */
    static Map<String, Object> profile(Map<String, String> u) {
        Map<String, Object> p = new LinkedHashMap<>(u);
        p.remove("pwd");
        return p;
    }
}
