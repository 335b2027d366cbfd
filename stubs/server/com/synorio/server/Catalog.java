/* Part of the shop API server stand-in: goods, their search, brands, malls, favourites and footprints. */
package com.synorio.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Catalog {
    static final int PAGE = 20;
    private static final String[] SHOP_TYPES = {"", "淘宝", "天猫", "京东"};

    static void register(ShopServer s) {
        s.on("atbapi/getgoods", req -> search(s, req));
        s.on("api/getgoods", req -> goods(s, req));
        s.on("api/getkeyword", req -> Endpoints.rows(s, "hot", "name", null, "name"));
        s.on("api/gettaobaoUrl", req -> s.table("settings").get(0).get("taobao_search_url")
                + URLEncoder.encode(req.getOrDefault("keyword", ""), StandardCharsets.UTF_8));
        s.on("yhq_goods/goodsdetail", req -> {
            Map<String, String> g = s.find("goods", "id", req.get("gid"));
            if (g == null) throw new ShopServer.Reply("商品不存在");
            return view(s, g, null);
        });
        s.on("yhq_goods/yhq_goodslist", req -> page(s, req, filter(s, g -> !g.get("yhq_price").equals("0.00")), null));
        s.on("api/getDp", req -> brands(s));
        s.on("api/getmallalliancecates", req -> s.table("mall_cates"));
        s.on("api/getmallalliance", req -> Endpoints.rows(s, "malls", "cid", req.getOrDefault("cid", ""),
                "id", "title", "img", "fan", "url"));
        s.on("api/addmylike", req -> like(s, req, true));
        s.on("api/deletemylike", req -> like(s, req, false));
        s.on("api/getmylike", req -> mine(s, req, "likes"));
        s.on("api/addfootmark", req -> footmark(s, req));
        s.on("api/getfootmark", req -> mine(s, req, "footmarks"));
        s.on("api/updateOrder", req -> order(s, req));
    }

    /** The goods a keyword finds: in the title, or a category name, alone or before a title's words. */
    static boolean matches(ShopServer s, Map<String, String> g, String keyword) {
        String kw = keyword.trim();
        String one = s.find("cates", "id", g.get("cate")).get("name"), two = s.find("cates", "id", g.get("cate_two")).get("name");
        if (kw.startsWith(one)) kw = kw.substring(one.length());
        return kw.isEmpty() || g.get("goods_title").contains(kw) || two.equals(kw);
    }

    /** The search screen's goods: keyword, price range, Tmall only, sorted, a page at a time. */
    static Object search(ShopServer s, Map<String, String> req) {
        String keyword = req.getOrDefault("keyword", "");
        double low = number(req.get("start_price"), 0), high = number(req.get("end_price"), Double.MAX_VALUE);
        boolean tmall = "true".equals(req.get("mall_item"));
        List<Map<String, String>> found = filter(s, g -> matches(s, g, keyword) && (!tmall || g.get("shop_id").equals("2"))
                && number(g.get("goods_price"), 0) >= low && number(g.get("goods_price"), 0) <= high);
        return page(s, req, sort(found, req.get("sort")), user(s, req));
    }

    /** The home list, the high-rebate sections and a brand's sale. */
    static Object goods(ShopServer s, Map<String, String> req) {
        String dp = req.get("dp_id"), cid = req.getOrDefault("cid", "0"), type = req.get("type");
        boolean nine = "1".equals(type) && "2".equals(req.get("sort"));
        List<Map<String, String>> found = filter(s, g -> dp != null ? dp.equals(g.get("dp_id"))
                : ("3".equals(type) ? number(g.get("returnbl"), 0) >= 30 : !nine || number(g.get("goods_price"), 0) <= 9.9)
                && (cid.isEmpty() || cid.equals("0") || cid.equals(g.get("cate")) || cid.equals(g.get("cate_two"))));
        if (nine) found.sort(Comparator.comparingDouble(g -> number(g.get("goods_price"), 0)));
        Map<String, String> brand = dp == null ? null : s.find("brands", "id", dp);
        List<Map<String, Object>> page = page(s, req, sort(found, req.get("sort")), user(s, req));
        if (brand != null) {
            long now = System.currentTimeMillis() / 1000;
            for (Map<String, Object> g : page) {
                g.put("start_time", now + Long.parseLong(brand.get("start_in")));
                g.put("end_time", now + Long.parseLong(brand.get("end_in")));
                g.put("djs_time", new SimpleDateFormat("MM月dd日 HH:mm开抢").format(new Date((now + Long.parseLong(brand.get("start_in"))) * 1000)));
            }
        }
        return page;
    }

    static List<Map<String, String>> filter(ShopServer s, Predicate<Map<String, String>> keep) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> g : s.table("goods")) if (keep.test(g)) out.add(g);
        return out;
    }

    /** 1 and 2 keep the catalogue's order (goods() puts its 9块9 list, type 1 sort 2, cheapest first); 4 most rebate, 6 best selling. */
    static List<Map<String, String>> sort(List<Map<String, String>> goods, String sort) {
        Comparator<Map<String, String>> by = null;
        if ("4".equals(sort)) by = Comparator.comparingDouble(g -> -number(g.get("fcommission"), 0));
        if ("6".equals(sort)) by = Comparator.comparingDouble(g -> -number(g.get("goods_sales"), 0));
        if (by != null) goods.sort(by);
        return goods;
    }

    /** The page the request asks for ("p" or "page_no", from 1), 20 goods a page. */
    static List<Map<String, Object>> page(ShopServer s, Map<String, String> req, List<Map<String, String>> goods,
                                          Map<String, String> user) {
        int p = (int) number(req.containsKey("page_no") ? req.get("page_no") : req.get("p"), 1);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = (Math.max(p, 1) - 1) * PAGE; i < Math.min(goods.size(), Math.max(p, 1) * PAGE); i++) {
            out.add(view(s, goods.get(i), user));
        }
        return out;
    }

    /** A goods under every name the app's screens read it by; links it lacks are left out. */
    static Map<String, Object> view(ShopServer s, Map<String, String> g, Map<String, String> user) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (String k : new String[] {"id", "fnuo_id", "goods_title", "goods_img", "goods_price", "goods_cost_price",
                "goods_sales", "fcommission", "returnbl", "shop_id", "yhq_price", "yhq_url", "jd_url",
                "highcommission_wap_url", "goods_shop"}) {
            if (!g.get(k).isEmpty()) v.put(k, g.get(k));
        }
        v.put("open_iid", g.get("fnuo_id"));
        v.put("returnfb", g.get("fcommission"));
        v.put("shop_type", SHOP_TYPES[Integer.parseInt(g.get("shop_id"))]);
        v.put("is_mylike", user != null && mark(s, "likes", user, g.get("id")) != null ? "1" : "0");
        return v;
    }

    static Map<String, String> user(ShopServer s, Map<String, String> req) {
        String token = req.get("token");
        return token == null || token.isEmpty() ? null : s.find("users", "token", token);
    }

    static double number(String v, double otherwise) {
        try {
            return Double.parseDouble(v.replace("%", ""));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static Object brands(ShopServer s) {
        long now = System.currentTimeMillis() / 1000;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> b : s.table("brands")) {
            Map<String, Object> v = new LinkedHashMap<>(b);
            v.remove("start_in");
            v.remove("end_in");
            v.put("start_time", now + Long.parseLong(b.get("start_in")));
            v.put("end_time", now + Long.parseLong(b.get("end_in")));
            out.add(v);
        }
        return out;
    }

    /** The user's favourite or footprint of a goods, or null. */
    private static Map<String, String> mark(ShopServer s, String table, Map<String, String> user, String goodsid) {
        for (Map<String, String> m : s.table(table)) {
            if (m.get("user").equals(user.get("tid")) && m.get("goodsid").equals(goodsid)) return m;
        }
        return null;
    }

    private static Map<String, String> goodsOf(ShopServer s, Map<String, String> req) throws ShopServer.Reply {
        Map<String, String> g = s.find("goods", "id", req.get("goodsid"));
        if (g == null) throw new ShopServer.Reply("商品不存在");
        return g;
    }

    private static Object like(ShopServer s, Map<String, String> req, boolean add) throws ShopServer.Reply {
        Map<String, String> user = Accounts.user(s, req), g = goodsOf(s, req), m = mark(s, "likes", user, g.get("id"));
        if (add && m == null) {
            m = new LinkedHashMap<>();
            m.put("id", String.valueOf(s.table("likes").size() + 1));
            m.put("user", user.get("tid"));
            m.put("goodsid", g.get("id"));
            s.table("likes").add(0, m);
        } else if (!add) {
            if (m == null) throw new ShopServer.Reply("未收藏该商品");
            s.table("likes").remove(m);
        }
        return new ShopServer.Ok(add ? "收藏成功" : "已取消收藏", null);
    }

    private static Object footmark(ShopServer s, Map<String, String> req) throws ShopServer.Reply {
        Map<String, String> user = Accounts.user(s, req), g = goodsOf(s, req), m = mark(s, "footmarks", user, g.get("id"));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        if (m == null) {
            m = new LinkedHashMap<>();
            m.put("id", String.valueOf(s.table("footmarks").size() + 1));
            m.put("user", user.get("tid"));
            m.put("goodsid", g.get("id"));
            m.put("starttime", now);
        } else {
            s.table("footmarks").remove(m);
        }
        m.put("endtime", now);
        s.table("footmarks").add(0, m);
        return null;
    }

    /** The user's favourites or footprints, newest first, as goods (id stays the goods') with the record's own fields. */
    private static Object mine(ShopServer s, Map<String, String> req, String table) throws ShopServer.Reply {
        Map<String, String> user = Accounts.user(s, req);
        List<Map<String, String>> goods = new ArrayList<>();
        List<Map<String, String>> marks = new ArrayList<>();
        for (Map<String, String> m : s.table(table)) {
            if (m.get("user").equals(user.get("tid"))) {
                goods.add(s.find("goods", "id", m.get("goodsid")));
                marks.add(m);
            }
        }
        List<Map<String, Object>> page = page(s, req, goods, user);
        int first = ((int) Math.max(number(req.get("p"), 1), 1) - 1) * PAGE;
        for (int i = 0; i < page.size(); i++) {
            Map<String, String> m = marks.get(first + i);
            m.forEach(page.get(i)::putIfAbsent);
            page.get(i).remove("user");
        }
        return page;
    }

    private static Object order(ShopServer s, Map<String, String> req) throws ShopServer.Reply {
        Map<String, String> user = Accounts.user(s, req);
        Map<String, String> o = new LinkedHashMap<>();
        o.put("user", user.get("tid"));
        o.put("order_id", req.getOrDefault("order_id", ""));
        o.put("goods_id", req.getOrDefault("goods_id", ""));
        o.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        o.put("state", "2");
        s.table("orders").add(o);
        return new ShopServer.Ok("订单已提交", null);
    }
}
