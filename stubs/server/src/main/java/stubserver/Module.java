/*
 * Replacement for the app's backend, which can't be had: the base of the handler groups. A group
 * registers its J operations (POST /mycen/interface3.0/<module>, picked by ckey) and its P
 * operations (POST /api/server.php?action=<module>:<op>) and builds replies in the app's shapes:
 * J {"ret_code","ret_msg","ret_data"} (signed and encrypted by the router), P {"result","message",...}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class Module {

    /** One operation. */
    public interface Op {
        JsonObject handle(Req r) throws Exception;
    }

    protected final Store store;
    private final Map<String, Op> jOps;
    private final Map<String, Op> pOps;

    protected Module(Store store, Map<String, Op> jOps, Map<String, Op> pOps) {
        this.store = store;
        this.jOps = jOps;
        this.pOps = pOps;
    }

    /** A J operation by ckey; "module/ckey" when the same ckey means different things per module. */
    protected void j(String ckey, Op op) {
        jOps.put(ckey, op);
    }

    /** A P operation by action ("module:op"). */
    protected void p(String action, Op op) {
        pOps.put(action, op);
    }

    // ------------------------------------------------------------------ J replies

    protected static JsonObject ok(JsonElement data) {
        return reply("0000", "操作成功", data);
    }

    protected static JsonObject ok(String msg, JsonElement data) {
        return reply("0000", msg, data);
    }

    protected static JsonObject okNoData(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret_code", "0000");
        o.addProperty("ret_msg", msg);
        return o;
    }

    protected static JsonObject err(String code, String msg) {
        return reply(code, msg, new JsonArray());
    }

    protected static JsonObject reply(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("ret_code", code);
        o.addProperty("ret_msg", msg);
        o.add("ret_data", data == null ? new JsonArray() : data);
        return o;
    }

    // ------------------------------------------------------------------ P replies

    protected static JsonObject pok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "0");
        o.addProperty("message", msg);
        return o;
    }

    protected static JsonObject pfail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "1");
        o.addProperty("message", msg);
        return o;
    }

    // ------------------------------------------------------------------ who is asking

    /** The teacher of the request: by token, else by the head's userid (or teacher_id). */
    protected JsonObject teacher(Req r) {
        Store.Session s = store.session(r.s("token"));
        if (s != null) {
            return store.teacher(s.teacherId);
        }
        JsonObject t = store.teacher(r.any("teacher_id", "userid"));
        if (t == null) {
            t = store.teacher(r.s("authorid"));
        }
        return t;
    }

    protected String teacherId(Req r) {
        JsonObject t = teacher(r);
        return t == null ? r.any("teacher_id", "userid") : Store.s(t, "teacher_id");
    }

    /** The class of the request: its class_id field, else the token's class. */
    protected String classId(Req r) {
        String c = r.any("class_id", "classid");
        if (!c.isEmpty()) {
            return c;
        }
        Store.Session s = store.session(r.s("token"));
        if (s != null) {
            return s.classId;
        }
        JsonObject t = teacher(r);
        JsonArray classes = t == null ? null : t.getAsJsonArray("classes");
        return classes != null && classes.size() > 0 ? classes.get(0).getAsString() : "";
    }

    protected JsonObject schoolOf(String classId) {
        return store.school();
    }

    /** Whether the request's school_id is the school's (the store keeps one school). */
    protected boolean ofSchool(Req r) {
        return s(store.school(), "school_id").equals(r.s("school_id"));
    }

    // ------------------------------------------------------------------ building JSON

    /** An object from key/value pairs; values are strings, numbers, booleans or JSON elements. */
    protected static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    protected static void put(JsonObject o, String k, Object v) {
        if (v == null) {
            o.addProperty(k, "");
        } else if (v instanceof JsonElement) {
            o.add(k, (JsonElement) v);
        } else if (v instanceof Number) {
            o.addProperty(k, (Number) v);
        } else if (v instanceof Boolean) {
            o.addProperty(k, (Boolean) v);
        } else {
            o.addProperty(k, v.toString());
        }
    }

    protected static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    /** The string values of an array field of a stored object. */
    protected static JsonArray a(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || !e.isJsonArray()) {
            JsonArray fresh = new JsonArray();
            if (o != null) {
                o.add(k, fresh);
            }
            return fresh;
        }
        return e.getAsJsonArray();
    }

    protected static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) {
            if (e.isJsonPrimitive() && v.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    protected static void removeValue(JsonArray a, String v) {
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).isJsonPrimitive() && v.equals(a.get(i).getAsString())) {
                a.remove(i);
            }
        }
    }

    protected static String s(JsonObject o, String k) {
        return Store.s(o, k);
    }

    /** Items of one page (1-based). */
    protected static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) {
            size = 10;
        }
        if (page <= 0) {
            page = 1;
        }
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        return all.subList(from, to);
    }

    protected static int pageCount(int total, int size) {
        if (size <= 0) {
            size = 10;
        }
        return (total + size - 1) / size;
    }

    protected static JsonPrimitive str(String v) {
        return new JsonPrimitive(v == null ? "" : v);
    }
}
