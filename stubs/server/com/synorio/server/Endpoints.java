/* Part of the shop API server stand-in: what each request the app sends does. */
package com.synorio.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Endpoints {
    static void register(ShopServer s) {
        s.on("appset/getset", req -> s.table("settings").get(0));
        s.on("api/checkversion", req -> checkVersion(s, req));
        s.on("api/getProvince", req -> rows(s, "regions", "parent", "0", "id", "name"));
        s.on("api/getCity", req -> rows(s, "regions", "parent", req.getOrDefault("id", ""), "id", "name"));
        s.on("api/getDistrict", req -> {
            List<Map<String, String>> list = rows(s, "regions", "parent", req.getOrDefault("id", ""), "id", "name");
            for (Map<String, String> r : list) r.put("DistrictName", r.remove("name"));
            return list;
        });
        s.on("api/gethelper", req -> rows(s, "help", "type", req.getOrDefault("type", ""), "title", "content"));
        Accounts.register(s);
        Catalog.register(s);
        Home.register(s);
        Distribution.register(s);
    }

    /** Whether the app's version number is below the one the server holds, with what is new. */
    static Object checkVersion(ShopServer s, Map<String, String> req) throws ShopServer.Reply {
        Map<String, String> latest = s.table("version").get(0);
        int version;
        try {
            version = Integer.parseInt(req.get("version"));
        } catch (NumberFormatException e) {
            throw new ShopServer.Reply("版本号有误");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        boolean isNew = version < Integer.parseInt(latest.get("version"));
        data.put("is_new", isNew ? "1" : "0");
        data.put("version", latest.get("version"));
        data.put("url", latest.get("url"));
        List<Map<String, String>> con = new ArrayList<>();
        for (String line : latest.get("content").split(";")) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("content", line);
            con.add(item);
        }
        data.put("con", con);
        return data;
    }

    /** The rows of a table whose column has the value (all rows for null), with just the columns to keep. */
    static List<Map<String, String>> rows(ShopServer s, String table, String column, String value, String... keep) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : s.table(table)) {
            if (value == null || value.equals(row.get(column))) {
                Map<String, String> r = new LinkedHashMap<>();
                for (String k : keep) r.put(k, row.get(k));
                out.add(r);
            }
        }
        return out;
    }
}
