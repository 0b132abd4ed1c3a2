/*
 * Replacement for the app's backend, which can't be had: the one store of the replacement server.
 * It keeps the school's data in memory (seeded from stubserver/school.json beside the sources), the
 * files uploaded to it, the login tokens, the SMS codes it issued and the push messages waiting for
 * their teacher. Every handler reads and writes here, under the store's lock.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;

public class Store {

    public static final String SEED = "stubserver/school.json";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A file kept by the server, served back at its path; a picture's size is read when it is stored. */
    public static class StoredFile {
        public final byte[] bytes;
        public final String contentType;
        public final int width;
        public final int height;

        StoredFile(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
            BufferedImage image = null;
            try {
                image = ImageIO.read(new ByteArrayInputStream(bytes));
            } catch (Exception e) {
                // not a picture
            }
            this.width = image == null ? 0 : image.getWidth();
            this.height = image == null ? 0 : image.getHeight();
        }
    }

    /** What a login token stands for: one teacher in one class. */
    public static class Session {
        public final String teacherId;
        public final String classId;

        Session(String teacherId, String classId) {
            this.teacherId = teacherId;
            this.classId = classId;
        }
    }

    /** Listener told when a push message is stored for a user code (userid + "1"). */
    public interface PushListener {
        void pushed(String userCode);
    }

    public final JsonObject db;
    private final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
    private final Map<String, Session> tokens = new HashMap<String, Session>();
    private final Map<String, String> h5Keys = new HashMap<String, String>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, Integer> smsCounts = new HashMap<String, Integer>();
    private final Map<String, Long> counters = new HashMap<String, Long>();
    private final Map<String, List<JsonObject>> pushQueue = new HashMap<String, List<JsonObject>>();
    private PushListener pushListener;

    public Store(JsonObject seed) {
        this.db = seed;
        registerSeedImages(db);
    }

    /** Loads the seed from the class path. */
    public static Store load() {
        InputStream in = Store.class.getClassLoader().getResourceAsStream(SEED);
        if (in == null) {
            throw new IllegalStateException("seed " + SEED + " not on the class path");
        }
        try {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            in.close();
            return new Store(seed);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
    }

    // ------------------------------------------------------------------ collections

    /** The named collection (created empty when the seed has none). */
    public synchronized JsonArray list(String name) {
        JsonElement e = db.get(name);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            db.add(name, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    public synchronized JsonObject obj(String name) {
        JsonElement e = db.get(name);
        if (e == null || !e.isJsonObject()) {
            JsonObject o = new JsonObject();
            db.add(name, o);
            return o;
        }
        return e.getAsJsonObject();
    }

    public synchronized JsonObject find(String coll, String key, String value) {
        for (JsonElement e : list(coll)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && value.equals(s(o, key))) {
                return o;
            }
        }
        return null;
    }

    public synchronized List<JsonObject> where(String coll, String key, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : list(coll)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && value.equals(s(o, key))) {
                out.add(o);
            }
        }
        return out;
    }

    public synchronized List<JsonObject> all(String coll) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : list(coll)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    public synchronized boolean remove(String coll, JsonObject o) {
        JsonArray a = list(coll);
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i) == o) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    public synchronized JsonObject add(String coll, JsonObject o) {
        list(coll).add(o);
        return o;
    }

    /** Next numeric id of a collection: one more than the largest id seen or handed out. */
    public synchronized String nextId(String coll, String idKey) {
        String k = coll + "." + idKey;
        Long last = counters.get(k);
        if (last == null) {
            long max = 0;
            for (JsonElement e : list(coll)) {
                max = Math.max(max, toLong(s(e.getAsJsonObject(), idKey)));
            }
            last = max;
        }
        last = last + 1;
        counters.put(k, last);
        return String.valueOf(last);
    }

    // ------------------------------------------------------------------ the school

    public JsonObject school() {
        return obj("school");
    }

    public JsonObject teacher(String teacherId) {
        return find("teachers", "teacher_id", teacherId);
    }

    public JsonObject teacherByMobile(String mobile) {
        return find("teachers", "mobile", mobile);
    }

    public JsonObject clazz(String classId) {
        return find("classes", "class_id", classId);
    }

    public JsonObject student(String studentId) {
        return find("students", "student_id", studentId);
    }

    public List<JsonObject> students(String classId) {
        return where("students", "class_id", classId);
    }

    /** Parent (or teacher) user shown by id: teachers first, then parents. */
    public JsonObject member(String userId) {
        JsonObject t = teacher(userId);
        if (t != null) {
            return t;
        }
        return find("parents", "mid", userId);
    }

    // ------------------------------------------------------------------ sessions

    public synchronized String issueToken(String teacherId, String classId) {
        for (Entry<String, Session> e : tokens.entrySet()) {
            if (e.getValue().teacherId.equals(teacherId) && e.getValue().classId.equals(classId)) {
                return e.getKey();
            }
        }
        String token = randomHex(16);
        tokens.put(token, new Session(teacherId, classId));
        return token;
    }

    public synchronized Session session(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Drops every token of a teacher (after a password change the app logs in again). */
    public synchronized void dropTokens(String teacherId) {
        Iterator<Entry<String, Session>> it = tokens.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().teacherId.equals(teacherId)) {
                it.remove();
            }
        }
    }

    /** The key an H5 page is opened with (J token:getKey). */
    public synchronized String issueH5Key(String token) {
        String key = randomHex(8);
        h5Keys.put(key, token);
        return key;
    }

    public synchronized Session h5Session(String key) {
        return session(h5Keys.get(key));
    }

    // ------------------------------------------------------------------ SMS codes

    /** Issues a code for a mobile, at most three a day; null once the day's three are used. */
    public synchronized String issueSmsCode(String mobile) {
        String dayKey = today() + "|" + mobile;
        Integer n = smsCounts.get(dayKey);
        if (n != null && n >= 3) {
            return null;
        }
        smsCounts.put(dayKey, n == null ? 1 : n + 1);
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        smsCodes.put(mobile, code);
        return code;
    }

    /** Checks a code and uses it up. */
    public synchronized boolean useSmsCode(String mobile, String code) {
        String issued = smsCodes.get(mobile);
        if (issued != null && issued.equals(code)) {
            smsCodes.remove(mobile);
            return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ push messages

    public synchronized void setPushListener(PushListener l) {
        this.pushListener = l;
    }

    /**
     * Stores a push message for a teacher (userCode = teacher id + "1"); the push server sends it
     * until the client acks its cback.
     */
    public void push(String teacherId, String mdFlag, JsonObject sender, String text, String url) {
        String userCode = teacherId + "1";
        PushListener l;
        synchronized (this) {
            JsonObject m = new JsonObject();
            String id = nextId("push_messages", "id");
            m.addProperty("flag", "3");
            m.addProperty("cback", "m" + id + "-" + randomHex(4));
            m.addProperty("id", Integer.parseInt(id));
            m.addProperty("mdFlag", mdFlag);
            m.addProperty("sender", sender == null ? "0" : firstOf(sender, "teacher_id", "mid"));
            m.addProperty("senderName", sender == null ? s(school(), "school_name") : firstOf(sender, "teacher_name", "name"));
            m.addProperty("eachData", text == null ? "" : text);
            m.addProperty("date", now());
            m.addProperty("facePath", sender == null ? s(school(), "logo") : s(sender, "face"));
            m.addProperty("url", url == null ? "" : url);
            JsonObject kept = m.deepCopy();
            kept.addProperty("to", teacherId);
            list("push_messages").add(kept);
            List<JsonObject> q = pushQueue.get(userCode);
            if (q == null) {
                q = new ArrayList<JsonObject>();
                pushQueue.put(userCode, q);
            }
            q.add(m);
            l = pushListener;
        }
        if (l != null) {
            l.pushed(userCode);
        }
    }

    /** The push messages stored for a teacher, newest first (the keyed message page lists them). */
    public synchronized List<JsonObject> pushMessagesOf(String teacherId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject m : where("push_messages", "to", teacherId)) {
            out.add(0, m);
        }
        return out;
    }

    public synchronized List<JsonObject> pendingPush(String userCode) {
        List<JsonObject> q = pushQueue.get(userCode);
        return q == null ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(q);
    }

    public synchronized void ackPush(String userCode, String cback) {
        List<JsonObject> q = pushQueue.get(userCode);
        if (q == null) {
            return;
        }
        Iterator<JsonObject> it = q.iterator();
        while (it.hasNext()) {
            if (s(it.next(), "cback").equals(cback)) {
                it.remove();
            }
        }
    }

    // ------------------------------------------------------------------ files

    public synchronized void putFile(String path, byte[] bytes, String contentType) {
        files.put(path, new StoredFile(bytes, contentType));
    }

    /** The file at a path (or at the path of a URL); null when none is stored there. */
    public synchronized StoredFile file(String path) {
        return files.get(pathOf(path));
    }

    /** Width and height of the picture stored at a path ({0, 0} when there is none). */
    public synchronized int[] size(String path) {
        StoredFile f = file(path);
        return f == null ? new int[] {0, 0} : new int[] {f.width, f.height};
    }

    public synchronized String newFilePath(String dir, String ext) {
        return "/" + dir + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/u"
                + nextId("files", "n") + randomHex(4) + ext;
    }

    private void registerSeedImages(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return;
        }
        if (e.isJsonObject()) {
            for (Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                registerSeedImages(en.getValue());
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                registerSeedImages(x);
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            for (String p : e.getAsString().split("[|#]")) {
                p = pathOf(p);
                String low = p.toLowerCase();
                if (p.startsWith("/") && (low.endsWith(".png") || low.endsWith(".jpg") || low.endsWith(".jpeg"))
                        && !files.containsKey(p)) {
                    files.put(p, new StoredFile(Png.of(p), "image/png"));
                }
            }
        }
    }

    // ------------------------------------------------------------------ small helpers

    public static String s(JsonObject o, String k) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isNumber()) {
                String t = p.getAsString();
                return t.endsWith(".0") ? t.substring(0, t.length() - 2) : t;
            }
            return p.getAsString();
        }
        return e.toString();
    }

    static String firstOf(JsonObject o, String... keys) {
        for (String k : keys) {
            String v = s(o, k);
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    public static long toLong(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String epochSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") to epoch seconds; unparsable text gives now. */
    public static long seconds(String text) {
        try {
            String f = text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
            return new SimpleDateFormat(f).parse(text).getTime() / 1000;
        } catch (Exception e) {
            return System.currentTimeMillis() / 1000;
        }
    }

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** The path of a URL ("http://host/a/b.jpg" gives "/a/b.jpg"); a path stays as it is. */
    static String pathOf(String p) {
        if (p.startsWith("http://") || p.startsWith("https://")) {
            int slash = p.indexOf('/', p.indexOf("//") + 2);
            return slash < 0 ? "" : p.substring(slash);
        }
        return p;
    }

    public static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    /** Small PNG pictures made in code (no AWT): a colour drawn from the path, with a frame. */
    static final class Png {
        private Png() {
        }

        static byte[] of(String seed) {
            int h = seed.hashCode();
            int r = 90 + ((h >> 16) & 0x7f), g = 90 + ((h >> 8) & 0x7f), b = 90 + (h & 0x7f);
            return solid(96, 96, r, g, b);
        }

        static byte[] solid(int w, int hgt, int r, int g, int b) {
            try {
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                for (int y = 0; y < hgt; y++) {
                    raw.write(0);
                    for (int x = 0; x < w; x++) {
                        boolean frame = x < 4 || y < 4 || x >= w - 4 || y >= hgt - 4;
                        raw.write(frame ? 255 : r);
                        raw.write(frame ? 255 : g);
                        raw.write(frame ? 255 : b);
                    }
                }
                Deflater d = new Deflater();
                d.setInput(raw.toByteArray());
                d.finish();
                ByteArrayOutputStream z = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                while (!d.finished()) {
                    int n = d.deflate(buf);
                    z.write(buf, 0, n);
                }
                d.end();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
                ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
                writeInt(ihdr, w);
                writeInt(ihdr, hgt);
                ihdr.write(new byte[] {8, 2, 0, 0, 0});
                chunk(out, "IHDR", ihdr.toByteArray());
                chunk(out, "IDAT", z.toByteArray());
                chunk(out, "IEND", new byte[0]);
                return out.toByteArray();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
            writeInt(out, data.length);
            byte[] t = type.getBytes(StandardCharsets.US_ASCII);
            out.write(t);
            out.write(data);
            CRC32 crc = new CRC32();
            crc.update(t);
            crc.update(data);
            writeInt(out, (int) crc.getValue());
        }

        private static void writeInt(ByteArrayOutputStream out, int v) {
            out.write(v >>> 24);
            out.write(v >>> 16);
            out.write(v >>> 8);
            out.write(v);
        }
    }
}
