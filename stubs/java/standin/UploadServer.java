/*
 * Stand-in for the Qiniu cloud storage the app uploads pictures to: not part of the app.
 * Listens on http://127.0.0.1:18081 and speaks what qiniu-android-sdk 7.0.9 sends:
 * - form upload: multipart/form-data POST to "/" with fields token, key, file (crc32 and x: vars ignored);
 * - resumable upload (files above the SDK's putThreshold): POST /mkblk/<size>, /bput/<ctx>/<offset>,
 *   /mkfile/<size>[/mimeType/<b64>][/key/<b64>]... with "Authorization: UpToken <token>".
 * It checks the upload token that the backend stand-in signed, keeps files in memory, answers
 * 200 {"key":..,"hash":..} with an X-Reqid header (the SDK only counts an answer carrying one as OK),
 * and serves GET /<key> (any "?imageView2/..." query is ignored: the original is served).
 * Seed files (every "seed/..." name in standin/seed.json) are generated at start: PNG pictures and
 * a small APK-named zip.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class UploadServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18081;
    public static final String BASE_URL = "http://" + HOST + ":" + PORT + "/";
    private static final String ACCESS_KEY = "standin";
    private static final byte[] SECRET = "jiyou-standin-secret".getBytes(StandardCharsets.UTF_8);
    private static final String BUCKET = "jiyou";

    private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private static final Map<String, ByteArrayOutputStream> blocks = new ConcurrentHashMap<String, ByteArrayOutputStream>();
    private static HttpServer server;

    private UploadServer() {
    }

    /** The picture URL of a stored key. */
    public static String url(String key) {
        return key == null || key.isEmpty() ? "" : BASE_URL + key;
    }

    /** A Qiniu-shaped upload token ("ak:sign:policy") allowing one upload of key for an hour. */
    public static String token(String key) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET + ":" + key);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    /** The stored bytes of a key, or null. */
    public static byte[] file(String key) {
        return files.get(key);
    }

    /** Starts on 127.0.0.1:18081 with only the seed files; does nothing if already running. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        files.clear();
        blocks.clear();
        seedFiles(Store.readSeed());
        server = StandIns.listen(HOST, PORT, "/", UploadServer::serve, "upload-standin");
    }

    public static synchronized void stop() {
        if (server != null) {
            StandIns.close(server);
            server = null;
            files.clear();
            blocks.clear();
        }
    }

    public static void main(String[] args) throws IOException {
        StandIns.main(args);
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            if ("GET".equals(method) || "HEAD".equals(method)) {
                byte[] data = files.get(URLDecoder.decode(path.substring(1), StandardCharsets.UTF_8));
                if (data == null) {
                    answer(ex, 404, "{\"error\":\"no such file\"}", "application/json");
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", contentType(path));
                ex.sendResponseHeaders(200, "HEAD".equals(method) ? -1 : data.length);
                try (OutputStream os = ex.getResponseBody()) {
                    if ("GET".equals(method)) os.write(data);
                }
                return;
            }
            if (!"POST".equals(method)) {
                answer(ex, 405, "{\"error\":\"method not allowed\"}", "application/json");
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String upToken = auth != null && auth.startsWith("UpToken ") ? auth.substring(8).trim() : null;
            if (path.startsWith("/mkblk/")) {
                String id = UUID.randomUUID().toString().replace("-", "");
                checkToken(upToken, null);
                ByteArrayOutputStream block = new ByteArrayOutputStream();
                block.write(body);
                blocks.put(id, block);
                answerChunk(ex, id, body, block.size());
            } else if (path.startsWith("/bput/")) {
                String[] seg = path.split("/");
                checkToken(upToken, null);
                String id = seg[2].split("_")[0];
                ByteArrayOutputStream block = blocks.get(id);
                if (block == null || block.size() != Integer.parseInt(seg[3])) {
                    throw new UploadError(701, "block not found or offset mismatch");
                }
                block.write(body);
                answerChunk(ex, id, body, block.size());
            } else if (path.startsWith("/mkfile/")) {
                makeFile(ex, path, new String(body, StandardCharsets.UTF_8), upToken);
            } else {
                formUpload(ex, body);
            }
        } catch (UploadError e) {
            answer(ex, e.status, "{\"error\":\"" + e.getMessage() + "\"}", "application/json");
        } catch (RuntimeException e) {
            answer(ex, 400, "{\"error\":\"bad request\"}", "application/json");
        }
    }

    private static class UploadError extends RuntimeException {
        final int status;

        UploadError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private static void formUpload(HttpExchange ex, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) throw new UploadError(400, "multipart body expected");
        Map<String, byte[]> parts = multipart(body, type.substring(b + 9).replace("\"", "").trim());
        byte[] data = parts.get("file");
        if (data == null) throw new UploadError(400, "file is empty");
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
        store(ex, checkToken(token, key), data);
    }

    private static void makeFile(HttpExchange ex, String path, String ctxs, String upToken) throws IOException {
        String[] seg = URLDecoder.decode(path, StandardCharsets.UTF_8).split("/");
        long size = Long.parseLong(seg[2]);
        String key = null;
        for (int i = 3; i + 1 < seg.length; i += 2) {
            if ("key".equals(seg[i])) key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
        }
        String target = checkToken(upToken, key);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (String ctx : ctxs.split(",")) {
            ByteArrayOutputStream block = blocks.remove(ctx.trim().split("_")[0]);
            if (block == null) throw new UploadError(701, "block not found");
            block.writeTo(all);
        }
        if (all.size() != size) throw new UploadError(400, "size mismatch");
        store(ex, target, all.toByteArray());
    }

    /** Stores a file: a key taken by other content is 614 (the app counts 614 as done, like 200). */
    private static void store(HttpExchange ex, String key, byte[] data) throws IOException {
        byte[] old = files.putIfAbsent(key, data);
        if (old != null && !Arrays.equals(old, data)) {
            throw new UploadError(614, "file exists");
        }
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", etag(data));
        answer(ex, 200, o.toString(), "application/json");
    }

    /** Checks the token's signature and deadline; returns the key to store (scope key, else key). */
    private static String checkToken(String token, String key) {
        String[] t = token == null ? new String[0] : token.split(":");
        if (t.length != 3 || !ACCESS_KEY.equals(t[0]) || !sign(t[2]).equals(t[1])) {
            throw new UploadError(401, "bad token");
        }
        JsonObject policy = JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            throw new UploadError(401, "expired token");
        }
        String scope = policy.get("scope").getAsString();
        String scopeKey = scope.contains(":") ? scope.substring(scope.indexOf(':') + 1) : null;
        if (scopeKey != null && key != null && !scopeKey.equals(key)) {
            throw new UploadError(403, "key doesn't match with scope");
        }
        String target = key != null ? key : scopeKey;
        if (target == null) throw new UploadError(400, "no key");
        return target;
    }

    private static void answerChunk(HttpExchange ex, String id, byte[] chunk, int offset) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(chunk);
        JsonObject o = new JsonObject();
        o.addProperty("ctx", id + "_" + offset);
        o.addProperty("checksum", etag(chunk));
        o.addProperty("crc32", crc.getValue());
        o.addProperty("offset", offset);
        o.addProperty("host", BASE_URL.substring(0, BASE_URL.length() - 1));
        answer(ex, 200, o.toString(), "application/json");
    }

    private static void answer(HttpExchange ex, int status, String body, String type) throws IOException {
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        ex.getResponseHeaders().set("X-Log", "standin");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The named parts of a multipart/form-data body. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                int end = next - 2; // the CRLF before the delimiter
                parts.put(name, Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end)));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    /** Qiniu's etag: SHA-1 of the data (of the 4 MB blocks' SHA-1s above one block), url-safe Base64. */
    private static String etag(byte[] data) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            int block = 4 * 1024 * 1024;
            byte[] out;
            if (data.length <= block) {
                out = concat((byte) 0x16, sha.digest(data));
            } else {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (int i = 0; i < data.length; i += block) {
                    all.write(MessageDigest.getInstance("SHA-1").digest(
                            Arrays.copyOfRange(data, i, Math.min(data.length, i + block))));
                }
                out = concat((byte) 0x96, sha.digest(all.toByteArray()));
            }
            return b64(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte first, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = first;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }

    private static String contentType(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    // ---- seed files --------------------------------------------------------------------------

    private static void seedFiles(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) seedFiles(c.getValue());
        } else if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) seedFiles(c);
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("seed/")) {
            String key = e.getAsString();
            if (key.endsWith(".apk")) {
                files.put(key, apk(key));
            } else if (key.contains("banner")) {
                files.put(key, png(640, 280, key.hashCode()));
            } else if (key.contains("avatar")) {
                files.put(key, png(120, 120, key.hashCode()));
            } else {
                files.put(key, png(320, 240, key.hashCode()));
            }
        }
    }

    /** A zip with a placeholder manifest, named like the version's APK. */
    private static byte[] apk(String key) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                zip.write(("Manifest-Version: 1.0\nCreated-By: upload stand-in for " + key + "\n")
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An RGB PNG in a colour taken from seed, with diagonal stripes. */
    static byte[] png(int w, int h, int seed) {
        int r = 80 + (seed & 0x7f), g = 80 + ((seed >> 8) & 0x7f), b = 80 + ((seed >> 16) & 0x7f);
        byte[] raw = new byte[h * (1 + w * 3)];
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                boolean stripe = ((x + y) / 24) % 2 == 0;
                raw[i++] = (byte) (stripe ? r : r / 2);
                raw[i++] = (byte) (stripe ? g : g / 2);
                raw[i++] = (byte) (stripe ? b : b / 2);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        int n = data.length;
        out.write(new byte[] {(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
    }
}
