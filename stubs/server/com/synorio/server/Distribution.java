/* Part of the shop API server stand-in: the "me" tab's figures, invitations and the distribution centre. */
package com.synorio.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Distribution {
    /** What an order's state is called: 1 unpaid, 2 paid (its rebate not yet paid out), 3 done. */
    static final String[] STATES = {"", "待付款", "已付款", "已完成"};
    /** The share of a team member's rebate that is the inviter's commission. */
    static final double RATE = 0.1;

    static void register(ShopServer s) {
        s.on("api/getUserInfo", req -> info(s, Accounts.user(s, req)));
        s.on("api/getpic", req -> Map.of("img", s.table("settings").get(0).get("share_img")));
        s.on("api/InvitationAward", req -> Map.of("count", String.valueOf(team(s, Accounts.user(s, req)).size())));
        s.on("api/getFirendOrder", req -> teamOrders(s, Accounts.user(s, req), "0"));
        s.on("api/shakerecord", req -> shakes(s, Accounts.user(s, req)));
        s.on("fxapi/fxzx", req -> centre(s, Accounts.user(s, req)));
        s.on("fxapi/wdyj", req -> commissions(s, Accounts.user(s, req)));
        s.on("fxapi/order", req -> page(teamOrders(s, Accounts.user(s, req), req.getOrDefault("t", "0")), req));
        s.on("fxapi/qdcy", req -> members(s, Accounts.user(s, req)));
        s.on("fxapi/sytj", req -> income(s, Accounts.user(s, req)));
        s.on("fxapi/qrcode", req -> {
            Map<String, String> u = Accounts.user(s, req);
            // Both links use the reserved .example domain, which never resolves, so the QR image
            // and the invitation page the app receives cannot load.
            return Map.of("img", "http://img.shop-api.example/qr/" + u.get("tid") + ".png",
                    "url", "http://www.shop-api.example/?mod=wap&act=other&ctrl=invfriends1&name=" + u.get("nickname") + "&tid=" + u.get("tid"));
        });
    }

    static String time(String epochSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(epochSeconds) * 1000));
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    /** The profile with the figures the "me" tab shows. */
    static Object info(ShopServer s, Map<String, String> u) {
        Map<String, Object> p = Accounts.profile(u);
        double rebate = 0;
        for (Map<String, String> o : s.table("orders")) {
            Map<String, String> g = goods(s, o);
            if (o.get("user").equals(u.get("tid")) && "3".equals(o.get("state")) && g != null) rebate += Catalog.number(g.get("fcommission"), 0);
        }
        int likes = 0;
        for (Map<String, String> m : s.table("likes")) if (m.get("user").equals(u.get("tid"))) likes++;
        p.put("integral", u.getOrDefault("integral", "0"));
        p.put("commission", commissions(s, u).get("ky_commission"));
        p.put("returnmoney", money(rebate));
        p.put("vip", rebate >= 100 ? "黄金会员" : "普通会员");
        p.put("like_count", String.valueOf(likes));
        p.putIfAbsent("is_bindordernum", "0");
        return p;
    }

    static Map<String, String> goods(ShopServer s, Map<String, String> order) {
        Map<String, String> g = s.find("goods", "id", order.get("goods_id"));
        return g != null ? g : s.find("goods", "fnuo_id", order.get("goods_id"));
    }

    /** The users who joined by this user's invitation. */
    static List<Map<String, String>> team(ShopServer s, Map<String, String> u) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : s.table("users")) if (u.get("tid").equals(m.get("inviter"))) out.add(m);
        return out;
    }

    /** The team's orders in a state ("0": any), newest first, with this user's commission on each. */
    static List<Map<String, Object>> teamOrders(ShopServer s, Map<String, String> u, String state) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> member : team(s, u)) {
            for (Map<String, String> o : s.table("orders")) {
                Map<String, String> g = goods(s, o);
                if (!o.get("user").equals(member.get("tid")) || g == null || !(state.equals("0") || state.equals(o.get("state")))) continue;
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("orderId", o.get("order_id"));
                v.put("goodsInfo", g.get("goods_title"));
                v.put("nickname", member.get("nickname"));
                v.put("time", time(o.get("time")));
                v.put("price", g.get("goods_price"));
                v.put("commission", money(Catalog.number(g.get("fcommission"), 0) * RATE));
                v.put("status", STATES[Integer.parseInt(o.get("state"))]);
                out.add(v);
            }
        }
        out.sort((a, b) -> ((String) b.get("time")).compareTo((String) a.get("time")));
        return out;
    }

    static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, String> req) {
        int p = (int) Math.max(Catalog.number(req.get("p"), 1), 1);
        return new ArrayList<>(all.subList(Math.min(all.size(), (p - 1) * Catalog.PAGE), Math.min(all.size(), p * Catalog.PAGE)));
    }

    /** The commission on the team's orders in one state. */
    static double sum(ShopServer s, Map<String, String> u, String state) {
        double total = 0;
        for (Map<String, Object> o : teamOrders(s, u, state)) total += Double.parseDouble((String) o.get("commission"));
        return total;
    }

    static Map<String, String> commissions(ShopServer s, Map<String, String> u) {
        double withdrawn = Catalog.number(u.get("withdrawn"), 0);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("ddz_commission", money(sum(s, u, "2")));
        m.put("success_commission", money(withdrawn));
        m.put("ky_commission", money(sum(s, u, "3") - withdrawn));
        m.put("wjs_commission", money(sum(s, u, "1")));
        return m;
    }

    static Object centre(ShopServer s, Map<String, String> u) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("nickname", u.get("nickname"));
        m.put("head_img", u.get("head_img"));
        m.put("time", u.getOrDefault("time", ""));
        m.put("lj_commission", money(sum(s, u, "2") + sum(s, u, "3")));
        m.put("commission", commissions(s, u).get("ky_commission"));
        return m;
    }

    static Object members(ShopServer s, Map<String, String> u) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : team(s, u)) list.add(Map.of("nickname", m.get("nickname"), "time", m.getOrDefault("time", "")));
        return Map.of("count", String.valueOf(list.size()), "list", list);
    }

    /** Commissions earned today, this month and in all, and how much of them is paid out. */
    static Object income(ShopServer s, Map<String, String> u) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date()), month = today.substring(0, 7);
        double day = 0, thisMonth = 0;
        for (Map<String, Object> o : teamOrders(s, u, "0")) {
            if (o.get("status").equals(STATES[1])) continue;
            double c = Double.parseDouble((String) o.get("commission"));
            if (((String) o.get("time")).startsWith(today)) day += c;
            if (((String) o.get("time")).startsWith(month)) thisMonth += c;
        }
        List<Map<String, String>> list = new ArrayList<>();
        list.add(Map.of("name", "今日收益", "money", money(day)));
        list.add(Map.of("name", "本月收益", "money", money(thisMonth)));
        list.add(Map.of("name", "已到账", "money", money(sum(s, u, "3"))));
        list.add(Map.of("name", "待到账", "money", money(sum(s, u, "2"))));
        return Map.of("total", money(sum(s, u, "2") + sum(s, u, "3")), "list", list);
    }

    /** The user's shakes, newest first, each bought or not. */
    static Object shakes(ShopServer s, Map<String, String> u) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : s.table("shakes")) {
            if (!r.get("user").equals(u.get("tid"))) continue;
            Map<String, String> g = s.find("goods", "id", r.get("goodsid"));
            boolean bought = false;
            for (Map<String, String> o : s.table("orders")) {
                if (o.get("user").equals(u.get("tid")) && g == goods(s, o)) bought = true;
            }
            out.add(0, Map.of("info", g.get("goods_title"), "time", r.get("time"), "status", bought ? "已购买" : "未购买"));
        }
        return out;
    }
}
