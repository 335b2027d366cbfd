/* Part of the shop API server stand-in: the home tab, categories, messages, orders and shake. */
package com.synorio.server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Home {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ShopServer s) {
        s.on("api/getSlides", req -> s.table("banners"));
        s.on("api/getIcon", req -> s.table("icons"));
        s.on("api/getCates", req -> "5".equals(req.get("type")) ? s.table("finds") : "3".equals(req.get("type")) ? titles(s) : children(s, "0"));
        s.on("api/getCatesChild", req -> children(s, req.getOrDefault("id", "")));
        s.on("api/getMsg", req -> messages(s, req));
        s.on("api/bindfourOrder", req -> bind(s, req));
        s.on("api/getOrder", req -> orders(s, req));
        s.on("api/shake", req -> shake(s, req));
        s.on("api/shakemessage", req -> {
            List<Map<String, String>> texts = s.table("shake_messages");
            Map<String, String> m = new LinkedHashMap<>();
            m.put("r_message", texts.get(RANDOM.nextInt(texts.size())).get("text"));
            return m;
        });
        s.on("api/getShareInfo", req -> {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("word", s.table("settings").get(0).get("share_word"));
            m.put("img", s.table("settings").get(0).get("share_img"));
            return m;
        });
    }

    /** The categories under a parent ("0": level one), as the category screens read them. */
    static List<Map<String, String>> children(ShopServer s, String parent) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> c : s.table("cates")) {
            if (c.get("parent").equals(parent)) {
                Map<String, String> v = new LinkedHashMap<>();
                v.put("id", c.get("id"));
                v.put("category_name", c.get("name"));
                // The image link uses the reserved .example domain, which never resolves, so no
                // category image can load from it.
                v.put("img", "http://img.shop-api.example/cate/" + c.get("id") + ".png");
                out.add(v);
            }
        }
        return out;
    }

    /** The home list's titles: one covering all categories (id 0), then the level-one categories. */
    static List<Map<String, String>> titles(ShopServer s) {
        List<Map<String, String>> out = children(s, "0");
        Map<String, String> all = new LinkedHashMap<>();
        all.put("id", "0");
        all.put("category_name", "全部");
        out.add(0, all);
        return out;
    }

    /** The system notices (type 2) or the user's own messages (type 1), newest first. */
    static Object messages(ShopServer s, Map<String, String> req) throws ShopServer.Reply {
        Map<String, String> user = Accounts.user(s, req);
        boolean own = "1".equals(req.get("type"));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : s.table("messages")) {
            if (m.get("type").equals(own ? "1" : "2") && (!own || m.get("user").equals(user.get("tid")))) out.add(0, m);
        }
        return out;
    }

    /** A message to one user, as the shop sends on its events. */
    static void tell(ShopServer s, Map<String, String> user, String title, String msg) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(s.table("messages").size() + 1));
        m.put("type", "1");
        m.put("user", user.get("tid"));
        m.put("title", title);
        m.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        m.put("msg", msg);
        s.table("messages").add(m);
    }

    static Object bind(ShopServer s, Map<String, String> req) throws ShopServer.Reply {
        Map<String, String> user = Accounts.user(s, req);
        String num = req.getOrDefault("ordernum", "");
        if (!num.matches("\\d{4}")) throw new ShopServer.Reply("请输入订单号后四位");
        user.put("is_bindordernum", "1");
        user.put("ordernum", num);
        tell(s, user, "订单绑定成功", "之后的订单将自动跟单，确认收货后返利到账。");
        return new ShopServer.Ok("绑定成功", null);
    }

    /** The user's orders: statu 1 not yet paid out, 2 paid out (state 3), none all; newest first, 20 a page. */
    static Object orders(ShopServer s, Map<String, String> req) throws ShopServer.Reply {
        Map<String, String> user = Accounts.user(s, req);
        String statu = req.get("statu");
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, String> o : s.table("orders")) {
            if (!o.get("user").equals(user.get("tid"))) continue;
            boolean settled = "3".equals(o.get("state"));
            if ("1".equals(statu) && settled || "2".equals(statu) && !settled) continue;
            Map<String, String> g = Distribution.goods(s, o);
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("orderId", o.get("order_id"));
            v.put("createDate", o.get("time"));
            v.put("is_daozhang", settled ? "已到账" : "1".equals(o.get("state")) ? "待付款" : "未到账");
            if (g != null) {
                v.put("gid", g.get("id"));
                v.put("goodsId", g.get("fnuo_id"));
                v.put("goodsInfo", g.get("goods_title"));
                v.put("goods_img", g.get("goods_img"));
                v.put("o_price", g.get("goods_price"));
                v.put("returnfb", g.get("fcommission"));
                v.put("shop_id", g.get("shop_id"));
                v.put("ads_name", g.get("goods_shop"));
                if (!g.get("jd_url").isEmpty()) v.put("jd_url", g.get("jd_url"));
                if (!g.get("highcommission_wap_url").isEmpty()) v.put("highcommission_wap_url", g.get("highcommission_wap_url"));
            }
            all.add(0, v);
        }
        int p = (int) Math.max(Catalog.number(req.get("p"), 1), 1);
        return new ArrayList<>(all.subList(Math.min(all.size(), (p - 1) * Catalog.PAGE), Math.min(all.size(), p * Catalog.PAGE)));
    }

    /** Another goods than the user's last shake, kept in the user's shake records. */
    static Object shake(ShopServer s, Map<String, String> req) throws ShopServer.Reply {
        Map<String, String> user = Accounts.user(s, req);
        List<Map<String, String>> goods = s.table("goods");
        String last = null;
        for (Map<String, String> r : s.table("shakes")) if (r.get("user").equals(user.get("tid"))) last = r.get("goodsid");
        Map<String, String> g;
        do {
            g = goods.get(RANDOM.nextInt(goods.size()));
        } while (g.get("id").equals(last));
        Map<String, String> r = new LinkedHashMap<>();
        r.put("user", user.get("tid"));
        r.put("goodsid", g.get("id"));
        r.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        s.table("shakes").add(r);
        Map<String, Object> v = Catalog.view(s, g, user);
        v.put("goods_img_max", g.get("goods_img"));
        return v;
    }
}
