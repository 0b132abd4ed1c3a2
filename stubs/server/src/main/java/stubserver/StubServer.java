/*
 * Replacement for the app's backend, which can't be had: the server itself. One HTTP listener (and
 * an HTTPS one, a CONNECT tunnel to it and the push listener) on 127.0.0.1 answers every host name
 * the app uses, routing by path, `action` and `ckey`:
 *   J  POST /mycen/interface3.0/<module>      Des3Ty-encrypted, signed JSON, picked by ckey
 *   P  POST /api/server.php?action=<mod>:<op>  plain JSON (or multipart) in, JSON out
 *   U  POST /uploadImg, /uploadVideo, /uploadFlashImg   files kept, served back
 *   S  GET  any path it handed out (and the seeded pictures), else the web pages of Pages
 * Start it in-process with StubServer.start(port) (0 = a free port) or from stubserver.Main.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import com.talsarel.common.utils.Des3Ty;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class StubServer {

    static final String SECRET = "abcdefghijklmnopqrstuvwx";

    private final Store store;
    private final Map<String, Module.Op> jOps = new HashMap<String, Module.Op>();
    private final Map<String, Module.Op> pOps = new HashMap<String, Module.Op>();
    private final Pages pages;
    private HttpServer http;
    private HttpsServer https;
    private Tls tls;
    private PushServer push;
    private ExecutorService pool;
    /** The paths (the PHP calls with "?action=<module:op>") that a request reached over HTTPS. */
    private final Set<String> servedOverTls = ConcurrentHashMap.newKeySet();

    public StubServer(Store store) {
        this.store = store;
        new AccountModule(store, jOps, pOps);
        new DynamicModule(store, jOps, pOps);
        new AlbumModule(store, jOps, pOps);
        new MilestoneModule(store, jOps, pOps);
        new MessageModule(store, jOps, pOps);
        new AttendanceModule(store, jOps, pOps);
        new GrowModule(store, jOps, pOps);
        new FormModule(store, jOps, pOps);
        this.pages = new Pages(store);
    }

    // ------------------------------------------------------------------ start / stop

    /** Starts HTTP on httpPort (0 = free), HTTPS, the CONNECT tunnel and push on free ports. */
    public static StubServer start(int httpPort) throws Exception {
        return start(httpPort, 0, 0, 0);
    }

    /** Starts every listener on 127.0.0.1; a port of 0 takes a free one, -1 leaves that listener off. */
    public static StubServer start(int httpPort, int httpsPort, int pushPort, int tunnelPort) throws Exception {
        StubServer s = new StubServer(Store.load());
        s.startListeners(httpPort, httpsPort, pushPort, tunnelPort);
        return s;
    }

    public void startListeners(int httpPort, int httpsPort, int pushPort, int tunnelPort) throws Exception {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        pool = Executors.newCachedThreadPool();
        HttpHandler root = new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        };
        http = HttpServer.create(new InetSocketAddress(lo, Math.max(httpPort, 0)), 64);
        http.createContext("/", root);
        http.setExecutor(pool);
        http.start();
        if (httpsPort >= 0) {
            tls = new Tls();
            https = tls.server(new InetSocketAddress(lo, httpsPort), root, pool);
            if (tunnelPort >= 0) {
                tls.startTunnel(new InetSocketAddress(lo, tunnelPort), https.getAddress().getPort());
            }
        }
        if (pushPort >= 0) {
            push = new PushServer(store);
            push.start(new InetSocketAddress(lo, pushPort));
        }
    }

    /** Serves HTTP on one more loopback port too (callers that can't go through a proxy reach it by host name). */
    public void listenAlso(int port) throws IOException {
        HttpServer also = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
        also.createContext("/", this::serve);
        also.setExecutor(pool);
        also.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (tls != null) {
            tls.stopTunnel();
        }
        if (push != null) {
            push.stop();
        }
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    /** Whether a request reached this path (a PHP call with "?action=<module:op>") over HTTPS. */
    public boolean servedOverTls(String pathAndAction) {
        return servedOverTls.contains(pathAndAction);
    }

    public Store getStore() {
        return store;
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getHttpsPort() {
        return https == null ? -1 : https.getAddress().getPort();
    }

    /** The port of the CONNECT tunnel to HTTPS (for https.proxyHost/https.proxyPort). */
    public int getTunnelPort() {
        return tls == null ? -1 : tls.tunnelPort();
    }

    public int getPushPort() {
        return push == null ? -1 : push.port();
    }

    /** A PKCS12 trust store holding the HTTPS certificate (for javax.net.ssl.trustStore). */
    public String getTrustStorePath() {
        return tls == null ? null : tls.trustStorePath();
    }

    public String getTrustStorePassword() {
        return Tls.PASSWORD;
    }

    public String getTrustStoreType() {
        return "PKCS12";
    }

    // ------------------------------------------------------------------ routing

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        String method = ex.getRequestMethod();
        if (ex instanceof HttpsExchange) {
            servedOverTls.add(query.containsKey("action") ? path + "?action=" + query.get("action") : path);
        }
        try {
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (path.startsWith("/mycen/interface3.0/")) {
                serveJ(ex, path, query, body, contentType);
            } else if (path.endsWith("/server.php") || path.endsWith("/api.php")) {
                serveP(ex, path, query, body, contentType);
            } else if (path.equals("/uploadImg") || path.equals("/uploadVideo") || path.equals("/uploadFlashImg")) {
                serveUpload(ex, path, query, body, contentType);
            } else if ("GET".equals(method) || "HEAD".equals(method) || "POST".equals(method)) {
                serveGet(ex, URLDecoder.decode(path, "UTF-8"), query);
            } else {
                send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ J family

    private void serveJ(HttpExchange ex, String path, Map<String, String> query, byte[] body, String contentType)
            throws Exception {
        String module = path.substring("/mycen/interface3.0/".length());
        JsonObject req = decodeJ(new String(body, StandardCharsets.UTF_8), contentType);
        JsonObject reply;
        if (req == null) {
            reply = Module.reply("1001", "请求数据不能解析", new JsonArray());
        } else {
            String ckey = Store.s(req, "ckey");
            Module.Op op = jOps.get(module + "/" + ckey);
            if (op == null) {
                op = jOps.get(ckey);
            }
            if (op == null) {
                System.err.println("stubserver: no J operation " + module + "/" + ckey);
                reply = Module.err("1004", "没有这个接口");
            } else {
                synchronized (store) {
                    reply = op.handle(new Req(path, req, query, null));
                }
            }
        }
        send(ex, 200, "text/plain; charset=utf-8", encodeJ(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** The J body: Des3Ty text (raw, URL-encoded, or in a form field), or plain JSON. */
    static JsonObject decodeJ(String raw, String contentType) {
        raw = raw.trim();
        List<String> candidates = new ArrayList<String>();
        candidates.add(raw);
        try {
            candidates.add(URLDecoder.decode(raw, "UTF-8"));
        } catch (Exception ignored) {
            // not URL-encoded
        }
        if (raw.contains("=") && !raw.matches("[A-Za-z0-9+/\\r\\n]*=*")) {
            for (String v : parseForm(raw).values()) {
                candidates.add(v);
            }
        }
        for (String c : candidates) {
            c = c.trim();
            if (c.startsWith("{")) {
                JsonObject o = parseObject(c);
                if (o != null) {
                    return o;
                }
            }
            try {
                String plain = Des3Ty.decode(c.replaceAll("\\s", ""));
                JsonObject o = parseObject(plain);
                if (o != null) {
                    return o;
                }
            } catch (Exception ignored) {
                // next candidate
            }
        }
        return null;
    }

    /** Signs a J reply the way Md5Util.getSign checks it, then encrypts it with Des3Ty. */
    static String encodeJ(JsonObject reply) throws Exception {
        net.sf.json.JSONObject o = net.sf.json.JSONObject.fromObject(Store.GSON.toJson(reply));
        o = net.sf.json.JSONObject.fromObject(o.toString());
        o.put("signature", sign(o));
        return Des3Ty.encode(o.toString());
    }

    /** Base64(HMAC-SHA1) over "k=v&..." of the sorted keys, leaving out signature and ip_from. */
    static String sign(net.sf.json.JSONObject o) throws Exception {
        StringBuilder base = new StringBuilder();
        TreeSet<Object> names = new TreeSet<Object>(o.keySet());
        Iterator<Object> it = names.iterator();
        while (it.hasNext()) {
            String k = (String) it.next();
            if (!"signature".equals(k) && !"ip_from".equals(k)) {
                base.append('&').append(k).append('=').append(o.get(k));
            }
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET.getBytes("UTF-8"), "HmacSHA1"));
        byte[] h = mac.doFinal(base.length() == 0 ? new byte[0] : base.substring(1).getBytes("UTF-8"));
        return new String(Base64.encodeBase64(h), "UTF-8");
    }

    // ------------------------------------------------------------------ P family

    private void serveP(HttpExchange ex, String path, Map<String, String> query, byte[] body, String contentType)
            throws Exception {
        String action = query.containsKey("action") ? query.get("action") : "";
        JsonObject fields = new JsonObject();
        List<Req.Part> files = new ArrayList<Req.Part>();
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            Map<String, String> form = new LinkedHashMap<String, String>();
            parseMultipart(body, contentType, form, files);
            for (Map.Entry<String, String> e : form.entrySet()) {
                fields.addProperty(e.getKey(), e.getValue());
            }
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            JsonObject o = text.startsWith("{") ? parseObject(text) : null;
            if (o == null && text.startsWith("%7B")) {
                o = parseObject(URLDecoder.decode(text, "UTF-8"));
            }
            if (o != null) {
                fields = o;
            } else if (!text.isEmpty()) {
                for (Map.Entry<String, String> e : parseForm(text).entrySet()) {
                    JsonObject inner = e.getValue().trim().startsWith("{") ? parseObject(e.getValue()) : null;
                    if (inner != null && parseForm(text).size() == 1) {
                        fields = inner;
                    } else {
                        fields.addProperty(e.getKey(), e.getValue());
                    }
                }
            }
        }
        Module.Op op = pOps.get(action);
        JsonObject reply;
        if (op == null) {
            System.err.println("stubserver: no P action " + action);
            reply = Module.pfail("没有这个接口");
        } else {
            synchronized (store) {
                reply = op.handle(new Req(path, fields, query, files));
            }
        }
        send(ex, 200, "application/json; charset=utf-8", Store.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ U family

    private void serveUpload(HttpExchange ex, String path, Map<String, String> query, byte[] body, String contentType)
            throws Exception {
        List<Req.Part> files = new ArrayList<Req.Part>();
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, contentType, new LinkedHashMap<String, String>(), files);
        } else if (body.length > 0) {
            files.add(new Req.Part("file", "", contentType, body));
        }
        JsonArray out = new JsonArray();
        synchronized (store) {
            for (Req.Part f : files) {
                out.add(keepUpload(path, query, f));
            }
        }
        if (out.size() == 0) {
            out.add(Module.o("ret_code", "1002", "ret_msg", "没有上传文件"));
        }
        send(ex, 200, "application/json; charset=utf-8", Store.GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** Keeps one uploaded file; answers {ret_code, original, picture} with relative paths. */
    private JsonObject keepUpload(String path, Map<String, String> query, Req.Part f) {
        boolean image = path.equals("/uploadImg");
        String ext = extension(f.fileName, f.contentType, image ? ".jpg" : ".mp4");
        String original = store.newFilePath(image ? "upload/img" : "upload/media", ext);
        store.putFile(original, f.bytes, contentTypeOf(ext));
        String stem = original.substring(0, original.lastIndexOf('.'));
        String picture;
        if (image) {
            String size = "290_290";
            JsonObject param = query.containsKey("param") ? parseObject(query.get("param")) : null;
            if (param != null && param.has("img") && param.get("img").isJsonArray() && param.getAsJsonArray("img").size() > 0) {
                size = param.getAsJsonArray("img").get(0).getAsString().replace(',', '_');
            }
            picture = stem + "_" + size + ext;
            store.putFile(picture, f.bytes, contentTypeOf(ext));
        } else {
            picture = stem + "_screenshot.png";
            store.putFile(picture, Store.Png.of(original), "image/png");
        }
        return Module.o("ret_code", "0000", "ret_msg", "上传成功", "original", original, "picture", picture);
    }

    static String extension(String fileName, String contentType, String def) {
        if (fileName != null) {
            int dot = fileName.lastIndexOf('.');
            if (dot >= 0 && fileName.length() - dot <= 6) {
                return fileName.substring(dot).toLowerCase();
            }
        }
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (ct.contains("png")) {
            return ".png";
        }
        if (ct.contains("jpeg") || ct.contains("jpg")) {
            return ".jpg";
        }
        if (ct.contains("mp4")) {
            return ".mp4";
        }
        if (ct.contains("mpeg") || ct.contains("mp3")) {
            return ".mp3";
        }
        return def;
    }

    static String contentTypeOf(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        if (n.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (n.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        if (n.endsWith(".amr")) {
            return "audio/amr";
        }
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ S family and pages

    private void serveGet(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        Store.StoredFile f = store.file(path);
        if (f != null) {
            send(ex, 200, f.contentType, f.bytes);
            return;
        }
        String html;
        synchronized (store) {
            html = pages.render(path, query);
        }
        if (html != null) {
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", ("no file at " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ HTTP helpers

    static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static JsonObject parseObject(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    static Map<String, String> parseQuery(String raw) {
        return raw == null ? new LinkedHashMap<String, String>() : parseForm(raw);
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                out.put(k, v);
            } catch (Exception e) {
                out.put(pair, "");
            }
        }
        return out;
    }

    /** A small multipart/form-data reader: text parts into form, file parts into files. */
    static void parseMultipart(byte[] body, String contentType, Map<String, String> form, List<Req.Part> files) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int sep = 4;
            if (headEnd < 0 || headEnd > next) {
                headEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                sep = 2;
            }
            if (headEnd >= 0 && headEnd < next) {
                String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataStart = headEnd + sep;
                int dataEnd = next;
                if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
                    dataEnd -= 2;
                } else if (dataEnd >= 1 && body[dataEnd - 1] == '\n') {
                    dataEnd -= 1;
                }
                byte[] data = Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
                String name = headerParam(headers, "name");
                String fileName = headerParam(headers, "filename");
                String partType = null;
                for (String line : headers.split("\r?\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        partType = line.substring(13).trim();
                    }
                }
                if (fileName != null || (partType != null && !partType.startsWith("text/"))) {
                    files.add(new Req.Part(name, fileName, partType, data));
                } else if (name != null) {
                    form.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r?\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.toLowerCase().startsWith(param + "=")) {
                    return p.substring(param.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
