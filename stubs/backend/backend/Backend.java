/*
 * Stand-in for the app's backend, which can't be had here: one in-process HTTP server on this
 * machine that keeps its state in memory, starts from the JSON files in stubs/backend/data, and
 * answers each path the app calls (matched without the host) in the shape the app reads:
 * {"code":200,"message":...,"data":...}. Each area of the app registers its paths from its own
 * class listed in AREAS. start() points the app at it through the "server" system property.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {

    /** One area's paths. */
    public interface Area {
        void register(Backend backend);
    }

    /** One path's answer, given the request; returns the whole JSON reply (or a file's bytes). */
    public interface Route {
        Object answer(Request request);
    }

    private static final Area[] AREAS = {
            new UploadApi(),
            new AuthApi(),
            new TeamsApi(),
            new FundsApi(),
            new PushApi(),
            new CentreApi(),
            new OrdersApi(),
            new ToolsApi(),
            new InsuranceApi(),
            new LevelsApi(),
            new MineApi(),
            new CampusApi(),
            new TransitApi(),
    };

    /** All state, seeded from the data files: a JSON object per top-level key. */
    public final JSONObject db = new JSONObject(true);
    /** Every request received, in order, as "METHOD /path". */
    public final List<String> log = new ArrayList<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer server;

    public Backend() {
        reset();
    }

    /** Forgets all changes: the state and the paths are the data files' and AREAS' again. */
    public synchronized void reset() {
        db.clear();
        log.clear();
        routes.clear();
        for (Area area : AREAS) {
            area.register(this);
        }
        File[] files = new File("stubs/backend/data").listFiles((d, n) -> n.endsWith(".json"));
        Arrays.sort(files);
        for (File f : files) {
            try {
                db.putAll(JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts a backend on a free loopback port and points the app at it. */
    public static Backend start() throws IOException {
        Backend b = new Backend();
        System.setProperty("java.awt.headless", "true");
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        b.server.createContext("/", b::handle);
        b.server.start();
        System.setProperty("server", b.url());
        return b;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets a path's answer (paths match in any case); a test may replace one, e.g. to make it fail. */
    public void on(String path, Route route) {
        routes.put(path.toLowerCase(), route);
    }


    /** The answer set for a path, or null: an area that shares a path hands on what isn't its own. */
    public Route route(String path) {
        return routes.get(path.toLowerCase());
    }

    public JSONObject table(String key) {
        return db.getJSONObject(key);
    }

    /** The courier whose bearer token the request carries, or null. */
    public JSONObject courier(Request r) {
        for (Object c : table("couriers").values()) {
            JSONObject courier = (JSONObject) c;
            if (!r.token().isEmpty() && r.token().equals(courier.getString("token"))) {
                return courier;
            }
        }
        return null;
    }

    /** A courier as the app reads it: without password and token. */
    public static JSONObject publicCourier(JSONObject courier) {
        JSONObject c = courier.clone();
        c.remove("password");
        c.remove("token");
        return c;
    }

    public static JSONObject ok(Object data) {
        JSONObject r = new JSONObject(true);
        r.put("code", 200);
        r.put("message", "success");
        r.put("data", data);
        return r;
    }

    public static JSONObject fail(int code, String message) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("message", message);
        return r;
    }

    private void handle(HttpExchange ex) throws IOException {
        Request req = new Request(ex);
        synchronized (log) {
            log.add(req.method + " " + req.path);
        }
        Route route = routes.get(req.path.toLowerCase());
        byte[] body;
        int status = 200;
        if (route == null) {
            status = 404;
            body = JSON.toJSONString(fail(404, "no such path: " + req.path)).getBytes(StandardCharsets.UTF_8);
        } else {
            Object answer;
            synchronized (this) {
                answer = route.answer(req);
            }
            body = answer instanceof byte[] ? (byte[]) answer
                    : (answer instanceof String ? (String) answer : JSON.toJSONString(answer)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A received request: its path, the query and form parameters together, and its headers. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            body = ex.getRequestBody().readAllBytes();
            parse(ex.getRequestURI().getRawQuery());
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        public String param(String key) {
            return params.get(key);
        }

        /** The bearer token the app sends, or "" when it sends none. */
        public String token() {
            String auth = headers.getOrDefault("authorization", "");
            return auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        }
    }
}
