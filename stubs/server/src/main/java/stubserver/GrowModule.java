/*
 * Replacement for the app's backend, which can't be had: the grow book (成长手册). P grow:grow_list,
 * student_list, data_hb_stu_v3, data_hb_stu_v2, data_hb_stu, decoration_list, hb_save_v3,
 * data_hb_sync_v2, template_list_v3, hb_allow_parent, set_template_list, set_album_list,
 * set_template_add, set_template_del, set_template_title, set_template_sort, print_list,
 * print_submit, print_detail, print_cancel. The stored model is described in GrowBookPages.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class GrowModule extends Module {

    GrowModule(Store store, Map<String, Op> jOps, Map<String, Op> pOps) {
        super(store, jOps, pOps);
        p("grow:grow_list", this::growList);
        p("grow:student_list", this::studentList);
        p("grow:data_hb_stu_v3", this::studentPages);
        p("grow:data_hb_stu_v2", this::studentPages);
        p("grow:data_hb_stu", this::oldStudentPages);
        p("grow:decoration_list", this::decorations);
        p("grow:hb_save_v3", this::savePage);
        p("grow:data_hb_sync_v2", this::syncPage);
        p("grow:template_list_v3", this::collaboration);
        p("grow:hb_allow_parent", this::allowParent);
        p("grow:set_template_list", this::templateSet);
        p("grow:set_album_list", this::themes);
        p("grow:set_template_add", this::addTemplates);
        p("grow:set_template_del", this::deleteTemplates);
        p("grow:set_template_title", this::renameTemplate);
        p("grow:set_template_sort", this::sortTemplates);
        p("grow:print_list", this::printList);
        p("grow:print_submit", this::printSubmit);
        p("grow:print_detail", this::printDetail);
        p("grow:print_cancel", this::printCancel);
        templatePictures();
    }

    /**
     * A template's picture has the template's size: the page editor reads every slot and text box of
     * the template in the pixels of the picture it loads (template_path_edit).
     */
    private void templatePictures() {
        for (JsonObject t : store.all("templates")) {
            int w = (int) Store.toLong(s(t, "template_width"));
            int h = (int) Store.toLong(s(t, "template_height"));
            if (w > 0 && h > 0 && !s(t, "template_path_edit").isEmpty()) {
                store.putFile(s(t, "template_path_edit"), Store.Png.solid(w, h, 250, 240, 225), "image/png");
            }
        }
    }

    // ------------------------------------------------------------------ shared

    /** The student's book copy in the class's current book (or null). */
    static JsonObject currentGrow(Store store, String studentId) {
        JsonObject st = store.student(studentId);
        if (st == null) {
            return null;
        }
        for (JsonObject tl : store.where("templists", "class_id", s(st, "class_id"))) {
            for (JsonObject g : store.where("grows", "templist_id", s(tl, "templist_id"))) {
                if (s(g, "student_id").equals(studentId)) {
                    return g;
                }
            }
        }
        return null;
    }

    static List<String> templateIds(JsonObject templist) {
        return GrowBookPages.templateIds(templist);
    }

    /** Pages made in a student's book that are still in the book. */
    static int finishedPages(Store store, String growId) {
        JsonObject g = store.find("grows", "grow_id", growId);
        JsonObject tl = g == null ? null : store.find("templists", "templist_id", s(g, "templist_id"));
        if (tl == null) {
            return 0;
        }
        List<String> ids = templateIds(tl);
        int n = 0;
        for (JsonObject p : store.where("grow_pages", "grow_id", growId)) {
            if (ids.contains(s(p, "template_id"))) {
                n++;
            }
        }
        return n;
    }

    private JsonObject templist(Req r) {
        JsonObject tl = store.find("templists", "templist_id", r.s("templist_id"));
        if (tl == null) {
            List<JsonObject> ofClass = store.where("templists", "class_id", classId(r));
            tl = ofClass.isEmpty() ? null : ofClass.get(0);
        }
        return tl;
    }

    private JsonObject growOf(JsonObject tl, String studentId) {
        for (JsonObject g : store.where("grows", "templist_id", s(tl, "templist_id"))) {
            if (s(g, "student_id").equals(studentId)) {
                return g;
            }
        }
        return null;
    }

    private JsonObject growStudent(JsonObject tl, JsonObject st) {
        JsonObject g = growOf(tl, s(st, "student_id"));
        int done = g == null ? 0 : finishedPages(store, s(g, "grow_id"));
        int total = templateIds(tl).size();
        String status = done >= total && total > 0 ? "2" : (done > 0 ? "1" : "0");
        return o("student_id", s(st, "student_id"), "student_name", s(st, "uname"), "grow_id", s(g, "grow_id"),
                "face", s(st, "face"), "finish_count", String.valueOf(done), "total_count", String.valueOf(total),
                "print_count", s(g, "print_count").isEmpty() ? "0" : s(g, "print_count"), "last_print", s(g, "last_print"),
                "grow_nums", s(g, "grow_nums").isEmpty() ? "1" : s(g, "grow_nums"), "status", status,
                "status_name", "2".equals(status) ? "已完成" : ("1".equals(status) ? "制作中" : "未开始"),
                "edit_flag", s(tl, "tpl_edit_flag"), "term_id", s(tl, "term_id"), "templist_id", s(tl, "templist_id"));
    }

    // ------------------------------------------------------------------ books and students

    private JsonObject growList(Req r) {
        JsonArray data = new JsonArray();
        String termName = s(store.obj("term"), "term_name");
        for (JsonObject tl : store.where("templists", "class_id", classId(r))) {
            List<JsonObject> students = store.students(s(tl, "class_id"));
            int finishedStudents = 0;
            for (JsonObject st : students) {
                if ("2".equals(s(growStudent(tl, st), "status"))) {
                    finishedStudents++;
                }
            }
            data.add(o("grow_id", s(tl, "templist_id"), "templist_id", s(tl, "templist_id"),
                    "templist_name", s(tl, "templist_name"), "cover_url", s(tl, "cover_url"),
                    "term_id", s(tl, "term_id"), "term_name", termName,
                    "finish_count", String.valueOf(finishedStudents), "total_count", String.valueOf(students.size()),
                    "finish_stu_count", String.valueOf(finishedStudents), "print_flag", s(tl, "print_flag"),
                    "tpl_width", s(tl, "tpl_width"), "tpl_height", s(tl, "tpl_height"), "is_double", s(tl, "is_double"),
                    "tpl_count", templateIds(tl).size(), "tpl_edit_flag", s(tl, "tpl_edit_flag")));
        }
        JsonObject out = pok("");
        out.add("data", data);
        return out;
    }

    private JsonObject studentList(Req r) {
        JsonObject tl = templist(r);
        if (tl == null) {
            return pfail("该班级还没有成长手册");
        }
        boolean finishedOnly = "1".equals(r.s("finish_only"));
        JsonArray list = new JsonArray();
        int finished = 0;
        for (JsonObject st : store.students(s(tl, "class_id"))) {
            JsonObject row = growStudent(tl, st);
            if ("2".equals(s(row, "status"))) {
                finished++;
            }
            if (!finishedOnly || !"0".equals(s(row, "finish_count"))) {
                list.add(row);
            }
        }
        JsonObject out = pok("");
        out.add("data", o("finish_stu_count", String.valueOf(finished), "tpl_edit_flag", s(tl, "tpl_edit_flag"),
                "tpl_count", String.valueOf(templateIds(tl).size()), "tpl_width", s(tl, "tpl_width"),
                "tpl_height", s(tl, "tpl_height"), "list", list));
        return out;
    }

    /** One student's book, theme by theme (ThemeGrowTemplate). */
    private JsonObject studentPages(Req r) {
        JsonObject tl = templist(r);
        if (tl == null) {
            return pfail("该班级还没有成长手册");
        }
        JsonObject g = store.find("grows", "grow_id", r.s("grow_id"));
        if (g == null) {
            g = growOf(tl, r.s("student_id"));
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : a(tl, "albums")) {
            JsonObject album = e.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement t : a(album, "template_ids")) {
                String tid = t.getAsString();
                list.add(GrowBookPages.record(store, tl, tid, g == null ? null : GrowBookPages.page(store, s(g, "grow_id"), tid)));
            }
            data.add(o("album_id", s(album, "album_id"), "album_title", s(album, "album_title"),
                    "album_desc", s(album, "album_desc"), "album_type", s(album, "album_type"),
                    "tpl_width", s(tl, "tpl_width"), "tpl_height", s(tl, "tpl_height"), "term_id", s(tl, "term_id"),
                    "templist_id", s(tl, "templist_id"), "grow_id", s(g, "grow_id"), "list", list));
        }
        JsonObject out = pok("");
        out.addProperty("grow_id", s(g, "grow_id"));
        out.addProperty("templist_id", s(tl, "templist_id"));
        out.addProperty("term_id", s(tl, "term_id"));
        out.addProperty("tpl_width", s(tl, "tpl_width"));
        out.addProperty("tpl_height", s(tl, "tpl_height"));
        out.add("data", data);
        return out;
    }

    /** The older growbook screens: the made pages as GrowBookInfo rows. */
    private JsonObject oldStudentPages(Req r) {
        JsonObject g = currentGrow(store, r.s("student_id"));
        JsonArray list = new JsonArray();
        if (g != null) {
            for (JsonObject p : store.where("grow_pages", "grow_id", s(g, "grow_id"))) {
                list.add(o("id", s(p, "page_id"), "grow_id", s(g, "grow_id"), "student_id", s(g, "student_id"),
                        "image_path", s(p, "image_path"), "image_thumb", s(p, "image_thumb"),
                        "image_index", s(store.find("templates", "template_id", s(p, "template_id")), "template_index")));
            }
        }
        JsonObject out = pok("");
        out.add("datalist", list);
        return out;
    }

    private JsonObject decorations(Req r) {
        String teacherId = teacherId(r);
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject m : store.all("grow_materials")) {
            if (s(m, "teacherId").isEmpty() || s(m, "teacherId").equals(teacherId)) {
                mine.add(o("id", s(m, "id"), "title", s(m, "title"), "image_url", s(m, "image_url"),
                        "label", s(m, "label"), "create_time", s(m, "create_time"), "teacherId", teacherId));
            }
        }
        int size = r.i("page_num", 500);
        int pageNo = Math.max(1, r.i("page", 1));
        JsonObject out = pok("");
        out.addProperty("page", pageNo);
        out.addProperty("page_num", size);
        out.addProperty("teacher_id", teacherId);
        out.add("data", o("list", arr(page(mine, pageNo, size))));
        return out;
    }

    // ------------------------------------------------------------------ making pages

    private JsonObject savePage(Req r) {
        JsonObject tl = templist(r);
        JsonObject g = store.find("grows", "grow_id", r.s("grow_id"));
        if (g == null && tl != null) {
            g = growOf(tl, r.s("student_id"));
        }
        String templateId = r.s("template_id");
        if (g == null || store.find("templates", "template_id", templateId) == null) {
            return pfail("成长手册或模板不存在");
        }
        JsonObject page = GrowBookPages.page(store, s(g, "grow_id"), templateId);
        if (page == null) {
            page = store.add("grow_pages", o("page_id", store.nextId("grow_pages", "page_id"), "grow_id", s(g, "grow_id"),
                    "template_id", templateId, "student_id", s(g, "student_id")));
        }
        page.add("src_image_list", split(r.s("src_image_list"), "\\|"));
        page.add("src_txt_list", split(r.s("src_txt_list"), "\\|"));
        page.add("src_deco_list", list(r, "src_deco_list"));
        page.add("image_detail_list", list(r, "image_detail_list"));
        page.add("deco_detail_list", list(r, "deco_detail_list"));
        JsonArray decoTexts = r.arr("src_deco_txt_list");
        page.add("src_deco_txt_list", decoTexts);
        JsonArray gallery = new JsonArray();
        if (!r.s("src_gallery_list").isEmpty()) {
            for (String group : r.s("src_gallery_list").split("#", -1)) {
                JsonArray items = new JsonArray();
                for (String p : group.split("\\|")) {
                    if (!p.isEmpty()) {
                        int[] size = store.size(p);
                        items.add(o("file_path", p, "image_thumb", thumbOf(p), "file_type", p.contains("mp4") ? "1" : "0",
                                "is_cover", items.size() == 0 ? "1" : "0", "width", size[0], "height", size[1]));
                    }
                }
                gallery.add(items);
            }
        }
        page.add("src_gallery_list", gallery);
        page.addProperty("userid", r.s("userid"));
        page.addProperty("update_time", Store.now());
        render(page, templateId);
        JsonObject out = pok("保存成功");
        out.add("data", o("image_url", s(page, "image_path"), "image_thumb_url", s(page, "image_thumb")));
        return out;
    }

    /** The thumbnail of the class photo at a path (the path itself when no photo batch holds it). */
    private String thumbOf(String path) {
        for (JsonObject b : store.all("batches")) {
            for (JsonElement e : a(b, "photos")) {
                if (s(e.getAsJsonObject(), "path").equals(path)) {
                    return Store.firstOf(e.getAsJsonObject(), "thumb", "path");
                }
            }
        }
        return path;
    }

    /** The page's picture: made from its first photo (else the template's background). */
    private void render(JsonObject page, String templateId) {
        Store.StoredFile source = null;
        for (JsonElement e : a(page, "src_image_list")) {
            source = store.file(e.getAsString());
            if (source != null) {
                break;
            }
        }
        if (source == null) {
            source = store.file(s(store.find("templates", "template_id", templateId), "template_path"));
        }
        String ext = source == null || source.contentType.contains("png") ? ".png" : ".jpg";
        String path = store.newFilePath("grow/page", ext);
        byte[] bytes = source == null ? Store.Png.of(path) : source.bytes;
        String type = source == null ? "image/png" : source.contentType;
        store.putFile(path, bytes, type);
        String thumb = path.substring(0, path.lastIndexOf('.')) + "_thumb" + path.substring(path.lastIndexOf('.'));
        store.putFile(thumb, bytes, type);
        page.addProperty("image_path", path);
        page.addProperty("image_thumb", thumb);
    }

    private static JsonArray split(String text, String sep) {
        JsonArray a = new JsonArray();
        if (!text.isEmpty()) {
            for (String p : text.split(sep, -1)) {
                a.add(p);
            }
        }
        return a;
    }

    private static JsonArray list(Req r, String k) {
        JsonElement e = r.body.get(k);
        if (e != null && e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
            }
            return a;
        }
        return split(r.s(k), "\\|");
    }

    /** Copies a student's page to other students of the same book. */
    private JsonObject syncPage(Req r) {
        JsonObject g = store.find("grows", "grow_id", r.s("grow_id"));
        String templateId = r.s("template_id");
        JsonObject page = g == null ? null : GrowBookPages.page(store, s(g, "grow_id"), templateId);
        if (page == null) {
            return pfail("请先保存本页再同步");
        }
        int copied = 0;
        for (String sid : r.ids("student_id_list")) {
            JsonObject other = null;
            for (JsonObject x : store.where("grows", "templist_id", s(g, "templist_id"))) {
                if (s(x, "student_id").equals(sid)) {
                    other = x;
                }
            }
            if (other == null || other == g) {
                continue;
            }
            JsonObject old = GrowBookPages.page(store, s(other, "grow_id"), templateId);
            if (old != null) {
                store.remove("grow_pages", old);
            }
            JsonObject copy = page.deepCopy();
            copy.addProperty("page_id", store.nextId("grow_pages", "page_id"));
            copy.addProperty("grow_id", s(other, "grow_id"));
            copy.addProperty("student_id", sid);
            store.add("grow_pages", copy);
            copied++;
        }
        return pok("已同步给" + copied + "位学生");
    }

    // ------------------------------------------------------------------ parents' help

    private JsonObject collaboration(Req r) {
        JsonObject tl = templist(r);
        if (tl == null) {
            return pfail("该班级还没有成长手册");
        }
        List<JsonObject> students = store.students(s(tl, "class_id"));
        JsonArray list = new JsonArray();
        for (String tid : templateIds(tl)) {
            JsonObject t = store.find("templates", "template_id", tid);
            int made = 0;
            for (JsonObject st : students) {
                JsonObject g = growOf(tl, s(st, "student_id"));
                if (g != null && GrowBookPages.page(store, s(g, "grow_id"), tid) != null) {
                    made++;
                }
            }
            JsonObject allowTimes = tl.has("allow_time") ? tl.getAsJsonObject("allow_time") : new JsonObject();
            list.add(o("template_id", tid, "allow_parent", contains(a(tl, "allow_parent"), tid) ? "1" : "0",
                    "template_path", s(t, "template_path"), "template_path_thumb", s(t, "template_path_thumb"),
                    "allow_time", s(allowTimes, tid), "finish_count", String.valueOf(made),
                    "total_count", String.valueOf(students.size())));
        }
        JsonObject out = pok("");
        out.add("datalist", list);
        return out;
    }

    private JsonObject allowParent(Req r) {
        JsonObject tl = templist(r);
        if (tl == null) {
            return pfail("该班级还没有成长手册");
        }
        JsonArray allowed = a(tl, "allow_parent");
        if (!tl.has("allow_time")) {
            tl.add("allow_time", new JsonObject());
        }
        for (String tid : r.ids("set_template_ids")) {
            if (!contains(allowed, tid)) {
                allowed.add(tid);
                tl.getAsJsonObject("allow_time").addProperty(tid, Store.now());
            }
        }
        for (String tid : r.ids("cancel_template_ids")) {
            removeValue(allowed, tid);
            tl.getAsJsonObject("allow_time").remove(tid);
        }
        return pok("设置成功");
    }

    // ------------------------------------------------------------------ the book's templates

    /** album_flag "1": the book's themes and templates; "0": the template library to add from. */
    private JsonObject templateSet(Req r) {
        JsonObject tl = templist(r);
        if (tl == null) {
            return pfail("该班级还没有成长手册");
        }
        boolean book = !"0".equals(r.s("album_flag"));
        List<String> inBook = templateIds(tl);
        JsonArray data = new JsonArray();
        for (JsonElement e : book ? a(tl, "albums") : store.list("grow_themes")) {
            JsonObject album = e.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement t : a(album, "template_ids")) {
                String tid = t.getAsString();
                if (book || !inBook.contains(tid)) {
                    list.add(GrowBookPages.record(store, tl, tid, null));
                }
            }
            if (!book && list.size() == 0) {
                continue; // the library lists only themes with templates left to add (the app shows data[0])
            }
            data.add(o("album_id", s(album, "album_id"), "album_title", s(album, "album_title"),
                    "album_desc", s(album, "album_desc"), "album_type", s(album, "album_type"), "list", list));
        }
        JsonObject out = pok("");
        out.add("data", data);
        return out;
    }

    private JsonObject themes(Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject album : store.all("grow_themes")) {
            data.add(o("album_id", s(album, "album_id"), "album_title", s(album, "album_title"),
                    "album_desc", s(album, "album_desc"), "album_type", s(album, "album_type")));
        }
        JsonObject out = pok("");
        out.add("data", data);
        return out;
    }

    private JsonObject bookAlbum(JsonObject tl, String albumId) {
        for (JsonElement e : a(tl, "albums")) {
            if (s(e.getAsJsonObject(), "album_id").equals(albumId)) {
                return e.getAsJsonObject();
            }
        }
        JsonObject theme = store.find("grow_themes", "album_id", albumId);
        if (theme == null) {
            return null;
        }
        JsonObject album = o("album_id", albumId, "album_title", s(theme, "album_title"), "album_desc", s(theme, "album_desc"),
                "album_type", s(theme, "album_type"), "template_ids", new JsonArray());
        a(tl, "albums").add(album);
        return album;
    }

    private JsonObject addTemplates(Req r) {
        JsonObject tl = templist(r);
        JsonObject album = tl == null ? null : bookAlbum(tl, r.s("album_id"));
        if (album == null) {
            return pfail("主题不存在");
        }
        List<String> inBook = templateIds(tl);
        int added = 0;
        for (String tid : r.ids("template_ids")) {
            if (store.find("templates", "template_id", tid) != null && !inBook.contains(tid)) {
                a(album, "template_ids").add(tid);
                added++;
            }
        }
        return added > 0 ? pok("已添加" + added + "页") : pfail("没有可添加的模板");
    }

    private JsonObject deleteTemplates(Req r) {
        JsonObject tl = templist(r);
        if (tl == null) {
            return pfail("该班级还没有成长手册");
        }
        List<String> ids = r.ids("template_ids");
        if (ids.isEmpty()) {
            ids = r.ids("template_id");
        }
        for (JsonElement e : a(tl, "albums")) {
            for (String tid : ids) {
                removeValue(a(e.getAsJsonObject(), "template_ids"), tid);
            }
        }
        return pok("删除成功");
    }

    private JsonObject renameTemplate(Req r) {
        JsonObject tl = templist(r);
        String tid = r.s("template_id");
        JsonObject t = store.find("templates", "template_id", tid);
        if (tl == null || t == null) {
            return pfail("模板不存在");
        }
        if (!tl.has("titles")) {
            tl.add("titles", new JsonObject());
        }
        tl.getAsJsonObject("titles").addProperty(tid, r.s("template_title"));
        JsonObject out = pok("修改成功");
        out.add("data", o("image_url", s(t, "template_path"), "image_thumb_url", s(t, "template_path_thumb"),
                "template_id", tid, "template_title", r.s("template_title")));
        return out;
    }

    private JsonObject sortTemplates(Req r) {
        JsonObject tl = templist(r);
        if (tl == null) {
            return pfail("该班级还没有成长手册");
        }
        JsonArray sorted = new JsonArray();
        for (JsonElement e : r.arr("sort_list")) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject item = e.getAsJsonObject();
            JsonObject album = bookAlbum(tl, s(item, "album_id"));
            if (album == null) {
                continue;
            }
            JsonArray ids = new JsonArray();
            for (String tid : new Req("", item, null, null).ids("template_ids")) {
                ids.add(tid);
            }
            album.add("template_ids", ids);
            sorted.add(album);
        }
        for (JsonElement e : a(tl, "albums")) {
            if (!sorted.contains(e)) {
                sorted.add(e);
            }
        }
        tl.add("albums", sorted);
        return pok("排序已保存");
    }

    // ------------------------------------------------------------------ printing

    private JsonObject printList(Req r) {
        JsonObject tl = templist(r);
        JsonArray data = new JsonArray();
        for (JsonObject order : store.where("grow_prints", "templist_id", s(tl, "templist_id"))) {
            StringBuilder ids = new StringBuilder();
            StringBuilder names = new StringBuilder();
            JsonArray groups = new JsonArray();
            for (JsonElement e : a(order, "items")) {
                JsonObject it = e.getAsJsonObject();
                JsonObject st = store.student(s(it, "student_id"));
                ids.append(ids.length() == 0 ? "" : ",").append(s(it, "student_id"));
                names.append(names.length() == 0 ? "" : "、").append(s(st, "uname"));
                groups.add(o("grow_nums", s(it, "grow_nums"), "student_names", s(st, "uname"),
                        "status_name", "1".equals(s(it, "cancelled")) ? "已撤销" : statusName(order)));
            }
            JsonObject creator = store.teacher(s(order, "create_teacher"));
            data.add(o("templist_id", s(order, "templist_id"), "term_id", s(order, "term_id"), "student_ids", ids.toString(),
                    "student_names", names.toString(), "create_teacher", s(order, "create_teacher"),
                    "create_teacher_name", s(creator, "teacher_name"), "print_num", String.valueOf(a(order, "items").size()),
                    "create_time", s(order, "create_time"), "status", s(order, "status"),
                    "cancel_flag", "0".equals(s(order, "status")) ? "1" : "0", "student_names_group", groups));
        }
        JsonObject out = pok("");
        out.add("data", data);
        return out;
    }

    private static String statusName(JsonObject order) {
        String st = s(order, "status");
        return "0".equals(st) ? "待审核" : ("2".equals(st) ? "已撤销" : "已打印");
    }

    private JsonObject printSubmit(Req r) {
        JsonObject tl = templist(r);
        List<String> growIds = r.ids("grow_ids");
        List<String> nums = r.ids("grow_nums");
        if (tl == null || growIds.isEmpty()) {
            return pfail("请选择要打印的学生");
        }
        JsonArray items = new JsonArray();
        for (int i = 0; i < growIds.size(); i++) {
            JsonObject g = store.find("grows", "grow_id", growIds.get(i));
            if (g == null) {
                continue;
            }
            String n = i < nums.size() ? nums.get(i) : "1";
            items.add(o("student_id", s(g, "student_id"), "grow_id", s(g, "grow_id"), "grow_nums", n));
            g.addProperty("print_count", String.valueOf(Store.toLong(s(g, "print_count")) + 1));
            g.addProperty("last_print", Store.now());
            g.addProperty("grow_nums", n);
        }
        store.add("grow_prints", o("print_id", store.nextId("grow_prints", "print_id"), "templist_id", s(tl, "templist_id"),
                "term_id", s(tl, "term_id"), "class_id", s(tl, "class_id"), "create_teacher", teacherId(r),
                "create_time", String.valueOf(System.currentTimeMillis()), "status", "0", "items", items));
        return pok("打印订单已提交");
    }

    private JsonObject order(Req r) {
        for (JsonObject order : store.where("grow_prints", "create_time", r.s("print_time"))) {
            if (s(order, "create_teacher").equals(r.s("print_teacher")) || r.s("print_teacher").isEmpty()) {
                return order;
            }
        }
        return null;
    }

    private JsonObject printDetail(Req r) {
        JsonObject order = order(r);
        JsonObject tl = templist(r);
        if (order == null || tl == null) {
            return pfail("订单不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : a(order, "items")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject st = store.student(s(it, "student_id"));
            if (st != null && !"1".equals(s(it, "cancelled"))) {
                JsonObject row = growStudent(tl, st);
                row.addProperty("grow_nums", s(it, "grow_nums"));
                // here status is the student's state in the order ("0" waiting: can be cancelled)
                row.addProperty("status", s(order, "status"));
                row.addProperty("status_name", statusName(order));
                list.add(row);
            }
        }
        JsonObject out = pok("");
        out.add("data", o("term_id", s(order, "term_id"), "term_name", s(store.obj("term"), "term_name"), "list", list));
        return out;
    }

    private JsonObject printCancel(Req r) {
        JsonObject order = order(r);
        if (order == null) {
            return pfail("订单不存在");
        }
        if (!"0".equals(s(order, "status"))) {
            return pfail("订单已处理,不能撤销");
        }
        List<String> ids = r.ids("student_ids");
        int left = 0;
        for (JsonElement e : a(order, "items")) {
            JsonObject it = e.getAsJsonObject();
            if (ids.contains(s(it, "student_id"))) {
                it.addProperty("cancelled", "1");
            }
            if (!"1".equals(s(it, "cancelled"))) {
                left++;
            }
        }
        if (left == 0) {
            order.addProperty("status", "2");
        }
        return pok("撤销成功");
    }
}
