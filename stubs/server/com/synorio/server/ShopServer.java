/*
 * Stand-in for the shop's API server, which can't be had here: a small program on the JDK's
 * HttpServer that answers the app's form POSTs, told apart by the query's act and ctrl, with
 * {"success":"1"|"0","msg":...,"data":...}. The catalogue comes from data.txt beside it; accounts,
 * codes and what users change live in memory while it runs.
 */
package com.synorio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopServer {
    /** A request's query and form fields, in one map. */
    public interface Handler {
        Object handle(Map<String, String> req) throws Reply;
    }

    /** Thrown by a handler to answer "success":"0" with its message. */
    public static class Reply extends Exception {
        public Reply(String msg) {
            super(msg);
        }
    }

    /** A handler's answer of success with a message of its own. */
    public static final class Ok {
        final String msg;
        final Object data;

        public Ok(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    public static final Path DATA = Paths.get("stubs/server/data.txt");
    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    /** The catalogue's tables by name: each a list of rows, each row its columns by name. */
    public final Map<String, List<Map<String, String>>> tables;
    /** The verification code last issued for each phone or e-mail address. */
    public final Map<String, String> codes = new HashMap<>();
    /** Every request's fields, last one last, so that a test can see what the app sent. */
    public final List<Map<String, String>> requests = new ArrayList<>();

    public ShopServer(int port) throws IOException {
        tables = readTables(DATA);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        Endpoints.register(this);
    }

    public static ShopServer start(int port) throws IOException {
        ShopServer s = new ShopServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String root() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers the handler of one endpoint, named as "act/ctrl" of its query. */
    public void on(String actCtrl, Handler h) {
        handlers.put(actCtrl, h);
    }

    public List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row of a table whose column has the value, or null. */
    public Map<String, String> find(String table, String column, String value) {
        for (Map<String, String> row : table(table)) {
            if (value != null && value.equals(row.get(column))) return row;
        }
        return null;
    }

    public static void log(String line) {
        System.out.println("[shop server] " + line);
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> req = new LinkedHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), req);
        decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), req);
        String key = req.get("act") + "/" + req.get("ctrl");
        Map<String, Object> out = new LinkedHashMap<>();
        synchronized (this) {
            requests.add(req);
            Handler h = handlers.get(key);
            try {
                if (h == null) throw new Reply("unknown request " + key);
                Object data = h.handle(req);
                out.put("success", "1");
                out.put("msg", data instanceof Ok ? ((Ok) data).msg : "");
                if (data instanceof Ok) data = ((Ok) data).data;
                out.put("data", data == null ? new LinkedHashMap<>() : data);
            } catch (Reply r) {
                out.put("success", "0");
                out.put("msg", r.getMessage());
            }
        }
        log(key + " " + out.get("success"));
        byte[] body = Json.write(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void decode(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /**
     * data.txt: "[name]" starts a table, its next line names the columns, each line after is a row;
     * columns are split by tabs; "#" starts a comment line.
     */
    static Map<String, List<Map<String, String>>> readTables(Path file) throws IOException {
        Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
        List<Map<String, String>> rows = null;
        String[] columns = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            if (line.startsWith("[")) {
                rows = new ArrayList<>();
                tables.put(line.substring(1, line.indexOf(']')), rows);
                columns = null;
            } else if (columns == null) {
                columns = line.split("\t");
            } else {
                String[] cells = line.split("\t", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.length; i++) row.put(columns[i], i < cells.length ? cells[i] : "");
                rows.add(row);
            }
        }
        return tables;
    }

    public static void main(String[] args) throws Exception {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        log("listening on " + s.root());
    }
}
