/*
 * Replacement for the app's backend, which can't be had: class albums and the student pages.
 * P activity:list, activity:add, activity:edit, activity:delete, activity:photos,
 * activity:delete_photo, dynamic:delete_photo, activity:upload (multipart), student:album, student:index,
 * student:edit_face (multipart), work:week_list, work:student; J class/edit_face.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AlbumModule extends Module {

    AlbumModule(Store store, Map<String, Op> jOps, Map<String, Op> pOps) {
        super(store, jOps, pOps);
        p("activity:list", this::list);
        p("activity:add", this::addAlbum);
        p("activity:edit", this::editAlbum);
        p("activity:delete", this::deleteAlbum);
        p("activity:photos", this::photos);
        p("activity:delete_photo", this::deletePhotos);
        p("dynamic:delete_photo", this::deletePhotos);
        p("activity:upload", this::upload);
        p("student:album", this::studentAlbum);
        p("student:index", this::studentIndex);
        p("student:edit_face", this::editFace);
        p("work:week_list", this::weekList);
        p("work:student", this::weekCard);
        j("edit_face", this::saveFace);
    }

    /** Adds post media to a class album (a class-circle post filed into that album). */
    static void addPhotos(Store store, String albumId, JsonObject teacher, List<JsonObject> media) {
        JsonObject album = store.find("class_albums", "album_id", albumId);
        if (album == null) {
            return;
        }
        for (JsonObject m : media) {
            a(album, "photos").add(o("photo_id", store.nextId("photos", "photo_id"), "photo_path", s(m, "path"),
                    "photo_thumb", Store.firstOf(m, "thumb", "path"), "type", s(m, "type").isEmpty() ? "0" : s(m, "type"),
                    "userid", s(teacher, "teacher_id"), "creater_name", s(teacher, "teacher_name"), "is_teacher", "1",
                    "ctime", Store.epochSeconds()));
        }
        album.addProperty("up_time", Store.now());
    }

    private JsonObject photoInfo(JsonObject album, JsonObject p) {
        int[] size = store.size(s(p, "photo_path"));
        return o("photo_id", s(p, "photo_id"), "album_id", s(album, "album_id"), "photo_path", s(p, "photo_path"),
                "photo_thumb", s(p, "photo_thumb"), "photo_desc", s(p, "photo_desc"), "name", s(album, "album_name"),
                "digg", "0", "creater_name", s(p, "creater_name"), "is_teacher", s(p, "is_teacher"), "replies", "0",
                "type", s(p, "type").isEmpty() ? "0" : s(p, "type"), "width", size[0], "height", size[1]);
    }

    private JsonObject albumInfo(JsonObject album, int photosShown) {
        JsonArray photos = a(album, "photos");
        JsonArray photo = new JsonArray();
        for (int i = photos.size() - 1; i >= 0 && photo.size() < photosShown; i--) {
            photo.add(photoInfo(album, photos.get(i).getAsJsonObject()));
        }
        JsonObject cover = photos.size() == 0 ? null : photos.get(photos.size() - 1).getAsJsonObject();
        return o("album_id", s(album, "album_id"), "album_name", s(album, "album_name"),
                "photos_num", String.valueOf(photos.size()), "up_time", s(album, "up_time"),
                "album_thumb", cover == null ? s(album, "cover") : s(cover, "photo_thumb"),
                "thumb", cover == null ? s(album, "cover") : s(cover, "photo_thumb"),
                "userid", s(album, "userid"), "classid", s(album, "class_id"), "photo", photo);
    }

    // ------------------------------------------------------------------ class albums

    private JsonObject list(Req r) {
        JsonArray albums = new JsonArray();
        for (JsonObject album : store.where("class_albums", "class_id", classId(r))) {
            albums.add(albumInfo(album, 36));
        }
        JsonObject out = pok("");
        out.add("albums", albums);
        return out;
    }

    private JsonObject addAlbum(Req r) {
        String name = r.s("album_name").trim();
        String classId = classId(r);
        if (name.isEmpty()) {
            return pfail("相册名称不能为空");
        }
        for (JsonObject album : store.where("class_albums", "class_id", classId)) {
            if (s(album, "album_name").equals(name)) {
                return pfail("相册名称已存在");
            }
        }
        String id = store.nextId("class_albums", "album_id");
        store.add("class_albums", o("album_id", id, "class_id", classId, "album_name", name, "userid", teacherId(r),
                "up_time", Store.now(), "cover", "", "photos", new JsonArray()));
        JsonObject out = pok("相册创建成功");
        out.addProperty("album_id", id);
        return out;
    }

    private JsonObject editAlbum(Req r) {
        JsonObject album = store.find("class_albums", "album_id", r.s("album_id"));
        if (album == null) {
            return pfail("相册不存在");
        }
        if (r.s("album_name").trim().isEmpty()) {
            return pfail("相册名称不能为空");
        }
        album.addProperty("album_name", r.s("album_name").trim());
        return pok("修改成功");
    }

    private JsonObject deleteAlbum(Req r) {
        JsonObject album = store.find("class_albums", "album_id", r.s("album_id"));
        if (album == null) {
            return pfail("相册不存在");
        }
        store.remove("class_albums", album);
        return pok("删除成功");
    }

    private JsonObject photos(Req r) {
        JsonObject album = store.find("class_albums", "album_id", r.s("album_id"));
        List<JsonObject> all = new ArrayList<JsonObject>();
        if (album != null) {
            JsonArray photos = a(album, "photos");
            for (int i = photos.size() - 1; i >= 0; i--) {
                all.add(photoInfo(album, photos.get(i).getAsJsonObject()));
            }
        }
        JsonObject out = pok("");
        out.add("list", arr(page(all, r.i("page_index", 1), 36)));
        return out;
    }

    /** Deletes photos by id: from the class album named, and from the photo batches holding them. */
    private JsonObject deletePhotos(Req r) {
        List<String> ids = r.ids("photo_ids");
        int removed = 0;
        JsonObject album = store.find("class_albums", "album_id", r.s("album_id"));
        if (album != null) {
            removed += removeIds(a(album, "photos"), ids);
        }
        for (JsonObject b : store.all("batches")) {
            removed += removeIds(a(b, "photos"), ids);
        }
        return removed > 0 ? pok("删除成功") : pfail("照片不存在");
    }

    private static int removeIds(JsonArray photos, List<String> ids) {
        int removed = 0;
        for (int i = photos.size() - 1; i >= 0; i--) {
            if (ids.contains(s(photos.get(i).getAsJsonObject(), "photo_id"))) {
                photos.remove(i);
                removed++;
            }
        }
        return removed;
    }

    /** One file into a class album (RecordUploader/FileUploader); answers its att_id. */
    private JsonObject upload(Req r) {
        Req.Part f = r.file();
        JsonObject album = store.find("class_albums", "album_id", r.s("album_id"));
        if (f == null) {
            return pfail("没有上传文件");
        }
        if (album == null) {
            return pfail("相册不存在");
        }
        boolean video = "1".equals(r.s("type"));
        String ext = StubServer.extension(f.fileName, f.contentType, video ? ".mp4" : ".jpg");
        String path = store.newFilePath(video ? "upload/media" : "upload/img", ext);
        store.putFile(path, f.bytes, StubServer.contentTypeOf(ext));
        String thumb = path;
        if (video) {
            thumb = path.substring(0, path.lastIndexOf('.')) + "_screenshot.png";
            store.putFile(thumb, Store.Png.of(path), "image/png");
        }
        JsonObject t = teacher(r);
        String photoId = store.nextId("photos", "photo_id");
        a(album, "photos").add(o("photo_id", photoId, "photo_path", path, "photo_thumb", thumb, "type", video ? "1" : "0",
                "userid", s(t, "teacher_id"), "creater_name", s(t, "teacher_name"), "is_teacher", "1",
                "ctime", Store.epochSeconds()));
        album.addProperty("up_time", Store.now());
        JsonObject out = pok("上传成功");
        out.addProperty("att_id", photoId);
        return out;
    }

    // ------------------------------------------------------------------ a student's pages

    private JsonObject studentAlbum(Req r) {
        Map<String, JsonArray> days = new LinkedHashMap<String, JsonArray>();
        for (JsonObject p : photosOfStudent(r.s("student_id"))) {
            String day = s(p, "day");
            JsonArray photos = days.get(day);
            if (photos == null) {
                photos = new JsonArray();
                days.put(day, photos);
            }
            photos.add(o("path", s(p, "photo_path"), "thumb", s(p, "photo_thumb"), "type", s(p, "type")));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : days.entrySet()) {
            list.add(o("ctime", e.getKey(), "photos", e.getValue()));
        }
        JsonObject out = pok("");
        out.add("list", list);
        return out;
    }

    /** The photos of a student, newest first: the student's own album and the batches naming them. */
    private List<JsonObject> photosOfStudent(String studentId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        JsonObject st = store.student(studentId);
        JsonObject own = st == null ? null : store.find("class_albums", "album_id", s(st, "album_id"));
        if (own != null) {
            JsonArray photos = a(own, "photos");
            for (int i = photos.size() - 1; i >= 0; i--) {
                JsonObject p = photoInfo(own, photos.get(i).getAsJsonObject());
                p.addProperty("day", day(s(photos.get(i).getAsJsonObject(), "ctime")));
                out.add(p);
            }
        }
        for (JsonObject m : MilestoneModule.studentPhotos(store, studentId)) {
            out.add(o("photo_id", s(m, "photo_id"), "album_id", s(m, "album_id"), "photo_path", s(m, "path"),
                    "photo_thumb", s(m, "thumb"), "photo_desc", s(m, "digst"), "name", s(m, "name"),
                    "digg", s(m, "digg"), "replies", s(m, "replies"), "is_teacher", s(m, "is_teacher"),
                    "type", s(m, "type"), "width", m.get("width"), "height", m.get("height"), "day", day(s(m, "create_time"))));
        }
        return out;
    }

    private static String day(String epochSeconds) {
        long sec = Store.toLong(epochSeconds);
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(sec == 0 ? System.currentTimeMillis() : sec * 1000));
    }

    private JsonObject studentIndex(Req r) {
        String sid = r.s("student_id");
        JsonObject st = store.student(sid);
        if (st == null) {
            return pfail("学生不存在");
        }
        JsonObject out = pok("");
        JsonObject card = currentWeekCard(sid, r.s("term_id"), r.s("week_index"));
        out.addProperty("card_school_comment_type", s(card, "school_comment_type"));
        out.addProperty("card_school_content", s(card, "school_content"));
        out.addProperty("card_home_comment_type", s(card, "home_comment_type"));
        out.addProperty("card_home_content", s(card, "home_content"));
        JsonArray cards = new JsonArray();
        if (card != null) {
            for (JsonElement e : a(card, "list")) {
                JsonObject c = e.getAsJsonObject();
                cards.add(o("card_template_id", s(c, "card_template_id"), "home", s(c, "home"), "school", s(c, "school")));
            }
        }
        out.add("cards", cards);
        JsonArray photos = new JsonArray();
        for (JsonObject p : photosOfStudent(sid)) {
            p.remove("day");
            if (photos.size() < 20) {
                photos.add(p);
            }
        }
        out.add("photos", photos);
        JsonArray grows = new JsonArray();
        JsonObject grow = GrowModule.currentGrow(store, sid);
        if (grow != null) {
            for (JsonObject page : store.where("grow_pages", "grow_id", s(grow, "grow_id"))) {
                JsonObject tpl = store.find("templates", "template_id", s(page, "template_id"));
                grows.add(o("id", s(page, "page_id"), "grow_id", s(grow, "grow_id"), "student_id", sid,
                        "image_path", s(page, "image_path"), "image_thumb", s(page, "image_thumb"),
                        "image_index", s(tpl, "template_index")));
            }
        }
        out.add("grows", grows);
        JsonArray attence = new JsonArray();
        for (JsonObject a : store.where("attendance", "student_id", sid)) {
            if (!"1".equals(s(a, "state"))) {
                attence.add(o("date", s(a, "date"), "type", s(a, "type"), "reason", s(a, "reason")));
            }
        }
        out.add("attence", attence);
        return out;
    }

    /** The week card asked for, else the student's latest one. */
    private JsonObject currentWeekCard(String sid, String termId, String weekIndex) {
        JsonObject latest = null;
        for (JsonObject c : store.where("week_cards", "student_id", sid)) {
            if (!weekIndex.isEmpty() && weekIndex.equals(s(c, "week_index")) && (termId.isEmpty() || termId.equals(s(c, "term_id")))) {
                return c;
            }
            if (latest == null || Store.toLong(s(c, "week_index")) > Store.toLong(s(latest, "week_index"))) {
                latest = c;
            }
        }
        return weekIndex.isEmpty() ? latest : null;
    }

    private JsonObject editFace(Req r) {
        Req.Part f = r.file();
        JsonObject st = store.student(r.s("student_id"));
        if (f == null) {
            return pfail("没有上传文件");
        }
        if (st == null) {
            return pfail("学生不存在");
        }
        String ext = StubServer.extension(f.fileName, f.contentType, ".jpg");
        String path = store.newFilePath("upload/face", ext);
        store.putFile(path, f.bytes, StubServer.contentTypeOf(ext));
        JsonObject out = pok("上传成功");
        out.addProperty("face", path);
        return out;
    }

    /** J class/edit_face: the uploaded face becomes the student's (or teacher's) face. */
    private JsonObject saveFace(Req r) {
        String path = r.s("face_path");
        if (path.isEmpty()) {
            return err("5001", "头像不能为空");
        }
        JsonObject who = "0".equals(r.s("is_teacher")) ? store.student(r.s("userid")) : store.teacher(r.s("userid"));
        if (who == null) {
            return err("5002", "用户不存在");
        }
        who.addProperty("face", path);
        return ok("头像修改成功", o("face", path));
    }

    // ------------------------------------------------------------------ weekly contact book

    private JsonObject weekList(Req r) {
        JsonArray list = new JsonArray();
        String schoolId = s(store.school(), "school_id");
        for (JsonObject w : ofSchool(r) ? store.all("weeks") : new ArrayList<JsonObject>()) {
            list.add(o("school_id", schoolId, "week_index", s(w, "week_index"), "term_name", s(store.obj("term"), "term_name"),
                    "week_name", s(w, "week_name")));
        }
        JsonObject out = pok("");
        out.add("list", list);
        return out;
    }

    private JsonObject weekCard(Req r) {
        JsonObject card = currentWeekCard(r.s("student_id"), r.s("term_id"), r.s("week_index"));
        JsonObject out = pok(card == null ? "本周还没有联系卡" : "");
        if (card != null) {
            out.addProperty("card_school_comment_type", s(card, "school_comment_type"));
            out.addProperty("card_school_content", s(card, "school_content"));
            out.addProperty("card_home_comment_type", s(card, "home_comment_type"));
            out.addProperty("card_home_content", s(card, "home_content"));
        }
        JsonArray list = new JsonArray();
        if (card != null) {
            for (JsonElement e : a(card, "list")) {
                JsonObject c = e.getAsJsonObject();
                list.add(o("card_template_id", s(c, "card_template_id"), "school", s(c, "school"), "home", s(c, "home")));
            }
        }
        out.add("list", list);
        return out;
    }
}
