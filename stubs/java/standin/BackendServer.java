/*
 * Stand-in for the app's backend server: not part of the app. The real server exists nowhere;
 * this one serves the "?_c=<Controller>&_a=<Action>" endpoints the app's code implies
 * on http://127.0.0.1:18080/api from its own in-memory store.
 * Params: query string, JSON body and form body merged (keys matched case-insensitively).
 * Answers: HTTP 200 {"code":0,"msg":"","data":...}; a logical error has code != 0 and a Chinese msg.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public final class BackendServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18080;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer server;
    private static Store store;
    private static Map<String, Handler> routes;

    private BackendServer() {
    }

    /** One endpoint: the payload for "data", or an ApiError. */
    interface Handler {
        Object handle(Store s, P p);
    }

    /** A logical error: reaches the app as code != 0 with a Chinese message. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Starts on 127.0.0.1:18080 with a fresh store from the seed; does nothing if already running. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        store = new Store();
        routes = Api.routes();
        server = StandIns.listen(HOST, PORT, "/api", BackendServer::serve, "backend-standin");
    }

    /** Stops the server and drops everything the store held. */
    public static synchronized void stop() {
        if (server != null) {
            StandIns.close(server);
            server = null;
            store = null;
        }
    }

    public static synchronized boolean isRunning() {
        return server != null;
    }

    public static void main(String[] args) throws IOException {
        StandIns.main(args);
    }

    private static void serve(HttpExchange ex) throws IOException {
        String body;
        try {
            P p = new P();
            p.putForm(ex.getRequestURI().getRawQuery());
            byte[] raw = ex.getRequestBody().readAllBytes();
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            if (text.startsWith("{") && !type.contains("form")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    p.put(e.getKey(), e.getValue());
                }
            } else if (!text.isEmpty()) {
                p.putForm(text);
            }
            String key = (p.s("_c") + "&" + p.s("_a")).toLowerCase(Locale.ROOT);
            Handler h = routes.get(key);
            if (h == null) {
                throw new ApiError(404, "接口不存在：" + key);
            }
            Object data;
            synchronized (BackendServer.class) {
                if (store == null) {
                    throw new ApiError(503, "服务已停止");
                }
                data = h.handle(store, p);
            }
            body = envelope(0, "", data);
        } catch (ApiError e) {
            body = envelope(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            body = envelope(500, "服务器错误：" + e, null);
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? null : GSON.toJsonTree(data));
        return GSON.toJson(o);
    }

    /** Request params: keys lower-cased, values as sent (text, or nested JSON). */
    static final class P {
        private final Map<String, JsonElement> map = new HashMap<String, JsonElement>();

        void put(String k, JsonElement v) {
            map.put(k.toLowerCase(Locale.ROOT), v);
        }

        void putForm(String form) {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int i = pair.indexOf('=');
                String k = dec(i < 0 ? pair : pair.substring(0, i));
                if (!k.isEmpty()) put(k, new JsonPrimitive(i < 0 ? "" : dec(pair.substring(i + 1))));
            }
        }

        private static String dec(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        /** The value as text; null when absent or JSON null. */
        String s(String k) {
            JsonElement e = map.get(k);
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String s(String k, String def) {
            String v = s(k);
            return v == null ? def : v;
        }

        /** A value the endpoint cannot do without. */
        String req(String k) {
            String v = s(k);
            if (v == null || v.trim().isEmpty()) throw new ApiError(1, "缺少参数：" + k);
            return v.trim();
        }

        int i(String k, int def) {
            String v = s(k);
            try {
                return v == null || v.trim().isEmpty() ? def : (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A JSON array sent nested, or as JSON text (form bodies). */
        JsonArray arr(String k) {
            JsonElement e = map.get(k);
            if (e != null && e.isJsonPrimitive()) {
                try {
                    e = JsonParser.parseString(e.getAsString());
                } catch (RuntimeException ignored) {
                    return new JsonArray();
                }
            }
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }
    }

    /**
     * One page of a list as {"data":[...],"total_count":N}. page counts from 0 or from 1 as the
     * endpoint's callers do; pagecount defaults to 20.
     */
    static <T> Map<String, Object> page(P p, List<T> all, boolean zeroBased, Function<T, Object> row) {
        int size = p.i("pagecount", 20);
        if (size <= 0) size = 20;
        int index = p.i("page", zeroBased ? 0 : 1) - (zeroBased ? 0 : 1);
        if (index < 0) index = 0;
        List<Object> data = new ArrayList<Object>();
        long from = (long) index * size;
        for (long i = from; i < all.size() && i < from + size; i++) {
            data.add(row.apply(all.get((int) i)));
        }
        return Store.m("data", data, "total_count", all.size());
    }
}
