/*
 * Replacement for the app's backend, which can't be had: one request as the handlers see it, the
 * decoded JSON body (J: the Des3Ty text decrypted; P: the plain JSON or the form fields), the query
 * and the uploaded file parts.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Req {

    /** One file part of a multipart body (or a raw body). */
    public static class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        public Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String path;
    public final JsonObject body;
    public final Map<String, String> query;
    public final List<Part> files;

    public Req(String path, JsonObject body, Map<String, String> query, List<Part> files) {
        this.path = path;
        this.body = body == null ? new JsonObject() : body;
        this.query = query == null ? new HashMap<String, String>() : query;
        this.files = files == null ? new ArrayList<Part>() : files;
    }

    /** A field as text ("" when absent): body first, then the query. */
    public String s(String k) {
        if (body.has(k)) {
            return Store.s(body, k);
        }
        String q = query.get(k);
        return q == null ? "" : q;
    }

    /** The first non-empty of several field names. */
    public String any(String... keys) {
        for (String k : keys) {
            String v = s(k);
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    public boolean has(String k) {
        return body.has(k) && !body.get(k).isJsonNull() || query.containsKey(k);
    }

    public int i(String k, int def) {
        try {
            return Integer.parseInt(s(k).trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** A list field: a JSON array, or text holding one, or text split on commas/bars. */
    public JsonArray arr(String k) {
        JsonElement e = body.get(k);
        if (e != null && e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        String t = s(k).trim();
        JsonArray out = new JsonArray();
        if (t.startsWith("[")) {
            try {
                return JsonParser.parseString(t).getAsJsonArray();
            } catch (Exception ignored) {
                // not JSON after all: split below
            }
        }
        for (String p : t.split("[,|]")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    /** The ids of a list field as strings ("1,2," / [1,2] / ["1","2"]). */
    public List<String> ids(String k) {
        List<String> out = new ArrayList<String>();
        for (JsonElement e : arr(k)) {
            String v = e.isJsonPrimitive() ? Store.s(wrap(e), "v") : e.toString();
            if (!v.isEmpty()) {
                out.add(v);
            }
        }
        return out;
    }

    private static JsonObject wrap(JsonElement e) {
        JsonObject o = new JsonObject();
        o.add("v", e);
        return o;
    }

    public Part file() {
        for (Part p : files) {
            if ("file".equals(p.name)) {
                return p;
            }
        }
        return files.isEmpty() ? null : files.get(0);
    }
}
