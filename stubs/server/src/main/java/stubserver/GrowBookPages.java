/*
 * Replacement for the app's backend, which can't be had: how the grow book (成长手册) is kept and
 * shown. A class's book ("templists") picks templates from the template library ("templates"),
 * grouped in themes ("albums" with template_ids); each student has a book copy ("grows") and the
 * pages made in it ("grow_pages"). This class turns those into the app's GrowCreateRecord rows.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class GrowBookPages {

    private GrowBookPages() {
    }

    /** The template ids of a book, in book order. */
    static List<String> templateIds(JsonObject templist) {
        List<String> out = new ArrayList<String>();
        for (JsonElement e : Module.a(templist, "albums")) {
            for (JsonElement t : Module.a(e.getAsJsonObject(), "template_ids")) {
                if (!out.contains(t.getAsString())) {
                    out.add(t.getAsString());
                }
            }
        }
        return out;
    }

    static JsonObject page(Store store, String growId, String templateId) {
        for (JsonObject p : store.where("grow_pages", "grow_id", growId)) {
            if (Store.s(p, "template_id").equals(templateId)) {
                return p;
            }
        }
        return null;
    }

    /** GrowCreateRecord of one template of a book, filled from the student's page when made. */
    static JsonObject record(Store store, JsonObject templist, String templateId, JsonObject page) {
        JsonObject t = store.find("templates", "template_id", templateId);
        JsonObject titles = templist.has("titles") ? templist.getAsJsonObject("titles") : new JsonObject();
        String title = titles.has(templateId) ? Store.s(titles, templateId) : Store.s(t, "template_title");
        int index = templateIds(templist).indexOf(templateId) + 1;
        JsonObject detail = t != null && t.has("template_detail") ? t.getAsJsonObject("template_detail").deepCopy() : new JsonObject();
        if (page != null) {
            fillDetail(detail, page);
        }
        JsonObject r = Module.o(
                "template_id", templateId,
                "template_title", title,
                "template_index", String.valueOf(index),
                "allow_parent", Module.contains(Module.a(templist, "allow_parent"), templateId) ? "1" : "0",
                "template_path", Store.s(t, "template_path"),
                "template_path_thumb", Store.s(t, "template_path_thumb"),
                "template_path_edit", Store.firstOf(t, "template_path_edit", "template_path"),
                "template_width", Store.firstOf(t, "template_width").isEmpty() ? Store.s(templist, "tpl_width") : Store.s(t, "template_width"),
                "template_height", Store.firstOf(t, "template_height").isEmpty() ? Store.s(templist, "tpl_height") : Store.s(t, "template_height"),
                "allow_nonhd", Store.s(t, "allow_nonhd").isEmpty() ? "0" : Store.s(t, "allow_nonhd"),
                "template_used_flag", page == null ? "0" : "1",
                "image_path", Store.s(page, "image_path"),
                "image_thumb", Store.s(page, "image_thumb"),
                "play_url", Store.s(page, "play_url"),
                "template_detail", detail);
        String[] lists = {"src_image_list", "src_txt_list", "src_video_list", "src_h5_list", "src_deco_list",
                "image_detail_list", "deco_detail_list"};
        for (String k : lists) {
            JsonArray a = new JsonArray();
            if (page != null) {
                for (JsonElement e : Module.a(page, k)) {
                    a.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
                }
            }
            r.add(k, a);
        }
        r.add("src_gallery_list", page == null ? new JsonArray() : Module.a(page, "src_gallery_list").deepCopy());
        r.add("src_deco_txt_list", page == null ? new JsonArray() : Module.a(page, "src_deco_txt_list").deepCopy());
        return r;
    }

    /** The made page's pictures and texts go into the template's slots. */
    private static void fillDetail(JsonObject detail, JsonObject page) {
        JsonArray images = Module.a(page, "src_image_list");
        JsonArray slots = Module.a(detail, "image_coor");
        for (int i = 0; i < slots.size() && i < images.size(); i++) {
            slots.get(i).getAsJsonObject().addProperty("path", images.get(i).getAsString());
        }
        JsonArray texts = Module.a(page, "src_txt_list");
        JsonArray words = Module.a(detail, "word_coor");
        for (int i = 0; i < words.size() && i < texts.size(); i++) {
            String text = texts.get(i).getAsString();
            JsonObject w = words.get(i).getAsJsonObject();
            int voice = text.indexOf('[');
            if (voice >= 0 && text.endsWith("]")) {
                w.addProperty("voice_path", text.substring(voice + 1, text.length() - 1));
                w.addProperty("voice_flag", "1");
                text = text.substring(0, voice);
            }
            w.addProperty("finishText", text);
        }
    }
}
