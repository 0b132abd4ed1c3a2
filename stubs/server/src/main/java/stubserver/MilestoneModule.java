/*
 * Replacement for the app's backend, which can't be had: milestones (里程) and the photo batches of
 * a class. Milestone albums ("mileages") hold batches ("batches": one post of photos/videos by a
 * teacher or parent, tagged with students). J photo/getMileageList, deleteAlbum, getAlbumPhotos,
 * getClassPhotoList, getClassmatePhotoList, getBatchDetail, photoBatchDigg, photoBatchReply,
 * photoBatchDelete, getMileageAlbums, getGrowAlbum, getPhotoList, getPhotoList2, getPhotoList3,
 * getStudentMileagePhoto, getMyPhoto, createAlbum, editAlbum, getAllPhotos, getStudentPhotos;
 * J mileage/getAlbumPhotos2, getMileagePlayById, getMileagePlayList, createMileagePlay,
 * updateMileagePlay, deleteMileagePlay. A baby play ("plays") is a titled H5 page of photos picked
 * from one milestone album (album_id) or by time (album_id "0"), served at h5/play/<id>.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MilestoneModule extends Module {

    MilestoneModule(Store store, Map<String, Op> jOps, Map<String, Op> pOps) {
        super(store, jOps, pOps);
        j("getMileageList", this::mileageList);
        j("deleteAlbum", this::deleteAlbum);
        j("getAlbumPhotos", this::albumPhotos);
        j("getClassPhotoList", r -> batchPage(r, batchesOf(r.s("album_id"), "1", null)));
        j("getClassmatePhotoList", this::classmatePhotos);
        j("getBatchDetail", this::batchDetail);
        j("photoBatchDigg", this::batchDigg);
        j("photoBatchReply", this::batchReply);
        j("photoBatchDelete", this::batchDelete);
        j("getMileageAlbums", r -> ok(albumInfos(classId(r))));
        j("getGrowAlbum", r -> ok(albumInfos(classId(r))));
        j("getPhotoList", this::photoListAll);
        j("getPhotoList2", r -> batchPage(r, studentBatches(r.s("student_id"), null)));
        j("getPhotoList3", this::photoList3);
        j("getAlbumPhotos2", this::photosByDay);
        j("getMileagePlayById", this::playById);
        j("getStudentMileagePhoto", this::studentAlbums);
        j("getMyPhoto", this::myPlays);
        j("editAlbum", this::editAlbum);
        j("getAllPhotos", this::allPhotosOfDay);
        j("getStudentPhotos", this::studentPhotosCounts);
        j("createAlbum", this::createAlbum);
        j("getMileagePlayList", this::playList);
        j("createMileagePlay", this::createPlay);
        j("updateMileagePlay", this::updatePlay);
        j("deleteMileagePlay", this::deletePlay);
    }

    // ------------------------------------------------------------------ shared with other groups

    /** Keeps one batch of photos/videos (from a class-circle post); returns its id. */
    static String addBatch(Store store, String albumId, String classId, JsonObject teacher, String digst,
                           List<JsonObject> media, List<String> studentIds, String visualType) {
        String batchId = store.nextId("batches", "batch_id");
        JsonArray photos = new JsonArray();
        for (JsonObject m : media) {
            JsonObject p = m.deepCopy();
            p.addProperty("photo_id", store.nextId("photos", "photo_id"));
            store.add("photos", o("photo_id", s(p, "photo_id")));
            photos.add(p);
        }
        JsonArray students = new JsonArray();
        for (String sid : studentIds) {
            students.add(sid);
        }
        store.add("batches", o("batch_id", batchId, "album_id", albumId.isEmpty() ? "0" : albumId,
                "class_id", classId, "userid", s(teacher, "teacher_id"), "is_teacher", "1",
                "name", s(teacher, "teacher_name"), "face", s(teacher, "face"), "relation", "老师",
                "digst", digst, "create_time", Store.epochSeconds(), "create_term", s(store.obj("term"), "term_id"),
                "visual_type", visualType, "mid", "0", "student_ids", students, "photos", photos,
                "diggs", new JsonArray(), "replies", new JsonArray(), "deleted", "0"));
        JsonObject album = store.find("mileages", "album_id", albumId);
        if (album != null) {
            album.addProperty("update_time", Store.epochSeconds());
        }
        return batchId;
    }

    /** Every photo a student is tagged in, newest first. */
    static List<JsonObject> studentPhotos(Store store, String studentId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject b : newestFirst(store.all("batches"))) {
            if (contains(a(b, "student_ids"), studentId)) {
                for (JsonElement e : a(b, "photos")) {
                    out.add(photoView(store, b, e.getAsJsonObject()));
                }
            }
        }
        return out;
    }

    static List<JsonObject> newestFirst(List<JsonObject> batches) {
        Collections.sort(batches, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Long.compare(Store.toLong(s(b, "create_time")), Store.toLong(s(a, "create_time")));
                return c != 0 ? c : Long.compare(Store.toLong(s(b, "batch_id")), Store.toLong(s(a, "batch_id")));
            }
        });
        return batches;
    }

    /** MilestonePhoto / MilestonePhotoinfo of one photo of a batch. */
    static JsonObject photoView(Store store, JsonObject b, JsonObject p) {
        JsonObject album = store.find("mileages", "album_id", s(b, "album_id"));
        Date d = new Date(Store.toLong(s(b, "create_time")) * 1000);
        int[] size = store.size(s(p, "path"));
        return o("photo_id", s(p, "photo_id"), "path", s(p, "path"), "thumb", s(p, "thumb").isEmpty() ? s(p, "path") : s(p, "thumb"),
                "type", s(p, "type").isEmpty() ? "0" : s(p, "type"),
                "create_y", new SimpleDateFormat("yyyy").format(d), "create_m", new SimpleDateFormat("MM").format(d),
                "create_d", new SimpleDateFormat("dd").format(d), "create_time", s(b, "create_time"),
                "album_id", s(b, "album_id"), "batch_id", s(b, "batch_id"),
                "name", album == null ? s(b, "name") : s(album, "name"), "digst", s(b, "digst"),
                "digg", String.valueOf(a(b, "diggs").size()), "replies", String.valueOf(a(b, "replies").size()),
                "mileage_type", s(album, "mileage_type"), "is_teacher", s(b, "is_teacher"),
                "width", size[0], "height", size[1],
                "message", s(b, "digst"));
    }

    // ------------------------------------------------------------------ views

    /** SingleMilestoneInfo of a batch. */
    private JsonObject batchView(JsonObject b, String viewer) {
        JsonObject album = store.find("mileages", "album_id", s(b, "album_id"));
        JsonArray photos = new JsonArray();
        for (JsonElement e : a(b, "photos")) {
            photos.add(photoView(store, b, e.getAsJsonObject()));
        }
        // a parent's batch is shown as "<name>小朋友" (BabyBaseThemeAdapter): the name of the parent's child
        String name = "1".equals(s(b, "is_teacher")) ? s(b, "name")
                : s(store.student(s(store.find("parents", "mid", s(b, "mid")), "student_id")), "uname");
        return o("batch_id", s(b, "batch_id"), "album_id", s(b, "album_id"), "class_id", s(b, "class_id"),
                "name", name, "digst", s(b, "digst"), "create_time", s(b, "create_time"),
                "create_term", s(b, "create_term"), "mileage_type", album == null ? "2" : s(album, "mileage_type"),
                "visual_type", s(b, "visual_type"), "mid", s(b, "mid"), "userid", s(b, "userid"),
                "face", s(b, "face"), "is_teacher", s(b, "is_teacher"),
                "digg", String.valueOf(a(b, "diggs").size()), "have_digg", digged(b, viewer) ? "1" : "0",
                "replies", String.valueOf(a(b, "replies").size()), "deleted", "0", "photos", photos);
    }

    private static boolean digged(JsonObject b, String viewer) {
        for (JsonElement e : a(b, "diggs")) {
            if (s(e.getAsJsonObject(), "userid").equals(viewer)) {
                return true;
            }
        }
        return false;
    }

    /** MilestoneInfo of an album: the album with its newest batch and newest photos. */
    private JsonObject albumView(JsonObject album, List<JsonObject> batches) {
        JsonObject latest = batches.isEmpty() ? null : batches.get(0);
        JsonArray photo = new JsonArray();
        int digg = 0;
        int replies = 0;
        for (JsonObject b : batches) {
            digg += a(b, "diggs").size();
            replies += a(b, "replies").size();
            for (JsonElement e : a(b, "photos")) {
                if (photo.size() < 9) {
                    photo.add(photoView(store, b, e.getAsJsonObject()));
                }
            }
        }
        JsonObject creator = store.teacher(s(album, "userid"));
        return o("album_id", s(album, "album_id"), "batch_id", latest == null ? "" : s(latest, "batch_id"),
                "class_id", s(album, "class_id"), "name", s(album, "name"), "digst", s(album, "digst"),
                "ctime", s(album, "ctime"), "etime", s(album, "etime"), "update_time", s(album, "update_time"),
                "mileage_type", s(album, "mileage_type"),
                "face", latest == null ? s(creator, "face") : s(latest, "face"),
                "userid", latest == null ? s(album, "userid") : s(latest, "userid"),
                "is_teacher", latest == null ? "1" : s(latest, "is_teacher"),
                "digg", String.valueOf(digg), "replies", String.valueOf(replies), "deleted", "0", "photo", photo);
    }

    /** The milestone albums a class sees: its own and the school-wide ones. */
    private List<JsonObject> albumsOf(String classId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : store.all("mileages")) {
            if (s(a, "class_id").equals(classId) || s(a, "class_id").isEmpty()) {
                out.add(a);
            }
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return Long.compare(Store.toLong(s(y, "update_time")), Store.toLong(s(x, "update_time")));
            }
        });
        return out;
    }

    /** Batches of an album; byTeacher "1"/"0" filters the poster, studentId the tagged student. */
    private List<JsonObject> batchesOf(String albumId, String byTeacher, String studentId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject b : store.where("batches", "album_id", albumId)) {
            if ((byTeacher == null || byTeacher.equals(s(b, "is_teacher")))
                    && (studentId == null || studentId.isEmpty() || contains(a(b, "student_ids"), studentId))) {
                out.add(b);
            }
        }
        return newestFirst(out);
    }

    private List<JsonObject> studentBatches(String studentId, String albumId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject b : store.all("batches")) {
            if (contains(a(b, "student_ids"), studentId) && (albumId == null || albumId.equals(s(b, "album_id")))) {
                out.add(b);
            }
        }
        return newestFirst(out);
    }

    private JsonObject batchPage(Req r, List<JsonObject> batches) {
        int size = r.i("pageSize", 10);
        int pageNo = r.i("page", 1);
        JsonArray list = new JsonArray();
        for (JsonObject b : page(batches, pageNo, size)) {
            list.add(batchView(b, r.s("userid")));
        }
        return ok(o("curPage", String.valueOf(pageNo), "pageCount", String.valueOf(pageCount(batches.size(), size)), "list", list));
    }

    // ------------------------------------------------------------------ milestones

    private JsonObject mileageList(Req r) {
        String type = r.s("type");
        String studentId = r.s("student_id");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        int photos = 0;
        int videos = 0;
        for (JsonObject album : albumsOf(classId(r))) {
            // type "2" is the class's list, which also holds the school's recommended ("3")
            // milestones: the class theme screen it opens handles both kinds
            String kind = s(album, "mileage_type");
            boolean classList = "2".equals(type) && "3".equals(kind);
            if (!type.isEmpty() && !"0".equals(type) && !type.equals(kind) && !classList) {
                continue;
            }
            List<JsonObject> batches = batchesOf(s(album, "album_id"), null, studentId);
            if (!studentId.isEmpty() && batches.isEmpty()) {
                continue;
            }
            for (JsonObject b : batches) {
                for (JsonElement e : a(b, "photos")) {
                    if ("1".equals(s(e.getAsJsonObject(), "type"))) {
                        videos++;
                    } else {
                        photos++;
                    }
                }
            }
            rows.add(albumView(album, batches));
        }
        int size = r.i("pageSize", 10);
        int pageNo = r.i("page", 1);
        return ok(o("curPage", String.valueOf(pageNo), "pageCount", String.valueOf(pageCount(rows.size(), size)),
                "album_num", String.valueOf(rows.size()), "photo_num", String.valueOf(photos),
                "video_num", String.valueOf(videos), "list", arr(page(rows, pageNo, size))));
    }

    private JsonObject deleteAlbum(Req r) {
        JsonObject album = store.find("mileages", "album_id", r.s("album_id"));
        if (album == null) {
            return err("4001", "该里程已删除");
        }
        for (JsonObject b : store.where("batches", "album_id", s(album, "album_id"))) {
            store.remove("batches", b);
        }
        store.remove("mileages", album);
        return ok("删除成功", new JsonArray());
    }

    /** A new class milestone (mileage_type "2"), answered as a getMileageList item. */
    private JsonObject createAlbum(Req r) {
        String name = r.s("name").trim();
        if (name.isEmpty()) {
            return err("4005", "里程名称不能为空");
        }
        String now = Store.epochSeconds();
        JsonObject album = store.add("mileages", o("album_id", store.nextId("mileages", "album_id"),
                "class_id", classId(r), "name", name, "digst", r.s("description"), "mileage_type", "2",
                "userid", teacherId(r), "ctime", now, "etime", "", "update_time", now, "cover", ""));
        return ok("创建成功", albumView(album, new ArrayList<JsonObject>()));
    }

    private JsonObject editAlbum(Req r) {
        JsonObject album = store.find("mileages", "album_id", r.s("album_id"));
        if (album == null) {
            return err("4001", "该里程已删除");
        }
        if (!r.s("name").trim().isEmpty()) {
            album.addProperty("name", r.s("name").trim());
        }
        if (r.has("description")) {
            album.addProperty("digst", r.s("description"));
        }
        album.addProperty("update_time", Store.epochSeconds());
        return ok("修改成功", new JsonArray());
    }

    private JsonObject albumPhotos(Req r) {
        return batchPage(r, batchesOf(r.s("album_id"), null, r.s("student_id")));
    }

    private JsonObject classmatePhotos(Req r) {
        String albumId = r.s("album_id");
        if (!albumId.isEmpty()) {
            return batchPage(r, batchesOf(albumId, "0", null));
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        String type = r.s("mileage_type");
        for (JsonObject b : store.all("batches")) {
            JsonObject album = store.find("mileages", "album_id", s(b, "album_id"));
            if ("0".equals(s(b, "is_teacher")) && album != null && (type.isEmpty() || type.equals(s(album, "mileage_type")))) {
                out.add(b);
            }
        }
        return batchPage(r, newestFirst(out));
    }

    /** MileagelbumsInfo of the albums one can post into or pick from. */
    private JsonArray albumInfos(String classId) {
        JsonArray out = new JsonArray();
        for (JsonObject album : albumsOf(classId)) {
            List<JsonObject> batches = batchesOf(s(album, "album_id"), null, null);
            int pics = 0;
            int videos = 0;
            JsonObject cover = null;
            for (JsonObject b : batches) {
                for (JsonElement e : a(b, "photos")) {
                    JsonObject p = e.getAsJsonObject();
                    if ("1".equals(s(p, "type"))) {
                        videos++;
                    } else {
                        pics++;
                    }
                    if (cover == null) {
                        cover = p;
                    }
                }
            }
            String path = cover == null ? s(album, "cover") : s(cover, "path");
            int[] size = store.size(path);
            out.add(o("album_id", s(album, "album_id"), "name", s(album, "name"), "mileage_type", s(album, "mileage_type"),
                    "pic_num", String.valueOf(pics), "video_num", String.valueOf(videos), "h5_num", "0",
                    "photo_id", s(cover, "photo_id"), "path", path,
                    "thumb", cover == null ? s(album, "cover") : Store.firstOf(cover, "thumb", "path"),
                    "width", String.valueOf(size[0]), "height", String.valueOf(size[1]), "up_time", s(album, "update_time"),
                    "create_time", s(album, "ctime"), "digst", s(album, "digst")));
        }
        return out;
    }

    // ------------------------------------------------------------------ one batch

    private JsonObject batchDetail(Req r) {
        JsonObject b = store.find("batches", "batch_id", r.s("batch_id"));
        if (b == null) {
            return err("4002", "该内容已删除");
        }
        JsonArray picture = new JsonArray();
        for (JsonElement e : a(b, "photos")) {
            picture.add(photoView(store, b, e.getAsJsonObject()));
        }
        JsonArray diggList = new JsonArray();
        for (JsonElement e : a(b, "diggs")) {
            JsonObject g = e.getAsJsonObject();
            diggList.add(o("name", s(g, "name"), "face", s(g, "face"), "is_teacher", s(g, "is_teacher"),
                    "message", "", "dateline", millis(s(g, "dateline"))));
        }
        // Newest first, as MiletonesDetailsActivity puts a new comment at the top; the adapter
        // shows dateline through OtherUtils.timeStampChange, so it goes out in epoch milliseconds.
        JsonArray replyList = new JsonArray();
        for (JsonElement e : a(b, "replies")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject row = o("name", s(p, "name"), "face", s(p, "face"), "is_teacher", s(p, "is_teacher"),
                    "message", s(p, "message"), "dateline", millis(s(p, "dateline")));
            JsonArray newer = new JsonArray();
            newer.add(row);
            newer.addAll(replyList);
            replyList = newer;
        }
        JsonObject term = store.obj("term");
        return ok(o("batch_id", s(b, "batch_id"), "mid", s(b, "mid"), "name", s(b, "name"), "face", s(b, "face"),
                "userid", s(b, "userid"), "is_teacher", s(b, "is_teacher"), "relation", s(b, "relation"),
                "create_time", s(b, "create_time"), "digst", s(b, "digst"),
                "create_term", s(term, "term_id").equals(s(b, "create_term")) ? s(term, "term_name") : "",
                "digg", String.valueOf(diggList.size()), "have_digg", digged(b, r.s("userid")) ? "1" : "0",
                "replies", String.valueOf(replyList.size()), "picture", picture,
                "diggList", diggList, "replyList", replyList));
    }

    /** A stored time ("yyyy-MM-dd HH:mm:ss", epoch seconds or ms) as epoch milliseconds. */
    private static String millis(String time) {
        if (time.matches("\\d{13}")) {
            return time;
        }
        if (time.matches("\\d{10}")) {
            return time + "000";
        }
        return String.valueOf(Store.seconds(time) * 1000);
    }

    private JsonObject batchDigg(Req r) {
        JsonObject b = store.find("batches", "batch_id", r.s("batch_id"));
        if (b == null) {
            return err("4002", "该内容已删除");
        }
        String userId = r.s("userid");
        JsonArray diggs = a(b, "diggs");
        for (int i = 0; i < diggs.size(); i++) {
            if (s(diggs.get(i).getAsJsonObject(), "userid").equals(userId)) {
                diggs.remove(i);
                return ok("已取消", o("digg", String.valueOf(diggs.size()), "have_digg", "0"));
            }
        }
        JsonObject who = store.member(userId);
        diggs.add(o("userid", userId, "name", Store.firstOf(who, "teacher_name", "name"), "face", s(who, "face"),
                "is_teacher", store.teacher(userId) != null ? "1" : "0", "dateline", Store.now()));
        if ("1".equals(s(b, "is_teacher")) && !s(b, "userid").equals(userId) && store.teacher(s(b, "userid")) != null) {
            store.push(s(b, "userid"), "07", who, "点赞了你的照片", "");
        }
        return ok("点赞成功", o("digg", String.valueOf(diggs.size()), "have_digg", "1"));
    }

    private JsonObject batchReply(Req r) {
        JsonObject b = store.find("batches", "batch_id", r.s("batch_id"));
        if (b == null) {
            return err("4002", "该内容已删除");
        }
        if (r.s("message").trim().isEmpty()) {
            return err("4003", "评论内容不能为空");
        }
        String userId = r.s("userid");
        JsonObject who = store.member(userId);
        a(b, "replies").add(o("userid", userId, "name", Store.firstOf(who, "teacher_name", "name"), "face", s(who, "face"),
                "is_teacher", store.teacher(userId) != null ? "1" : "0", "message", r.s("message"), "dateline", Store.now()));
        if ("1".equals(s(b, "is_teacher")) && !s(b, "userid").equals(userId) && store.teacher(s(b, "userid")) != null) {
            store.push(s(b, "userid"), "08", who, r.s("message"), "");
        }
        return ok("评论成功", o("replies", String.valueOf(a(b, "replies").size())));
    }

    private JsonObject batchDelete(Req r) {
        JsonObject b = store.find("batches", "batch_id", r.s("batch_id"));
        if (b == null) {
            return err("4002", "该内容已删除");
        }
        store.remove("batches", b);
        return ok("删除成功", new JsonArray());
    }

    // ------------------------------------------------------------------ photo pickers

    private JsonObject photoList3(Req r) {
        String albumId = r.s("album_id");
        String studentId = r.s("student_id");
        List<JsonObject> photos = new ArrayList<JsonObject>();
        for (JsonObject b : newestFirst(store.where("batches", "class_id", classId(r)))) {
            if ((albumId.isEmpty() || "0".equals(albumId) || albumId.equals(s(b, "album_id")))
                    && (studentId.isEmpty() || contains(a(b, "student_ids"), studentId))) {
                for (JsonElement e : a(b, "photos")) {
                    photos.add(photoView(store, b, e.getAsJsonObject()));
                }
            }
        }
        int size = r.i("pageSize", 30);
        int pageNo = r.i("page", 1);
        return ok(o("curPage", pageNo, "pageCount", pageCount(photos.size(), size), "avaCount", photos.size(),
                "list", arr(page(photos, pageNo, size))));
    }

    private JsonObject photoListAll(Req r) {
        return photoList3(r);
    }

    /**
     * mileage/getAlbumPhotos2: the photos grouped by day ("0" = every album, by time); a deleted
     * milestone answers 4001.
     */
    private JsonObject photosByDay(Req r) {
        String albumId = r.s("album_id");
        String studentId = r.s("student_id");
        boolean byTime = albumId.isEmpty() || "0".equals(albumId);
        if (!byTime && store.find("mileages", "album_id", albumId) == null) {
            return err("4001", "该里程已删除");
        }
        Map<String, JsonArray> days = new LinkedHashMap<String, JsonArray>();
        for (JsonObject b : newestFirst(store.where("batches", "class_id", classId(r)))) {
            if ((byTime || albumId.equals(s(b, "album_id")))
                    && (studentId.isEmpty() || contains(a(b, "student_ids"), studentId))) {
                String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Store.toLong(s(b, "create_time")) * 1000));
                JsonArray photos = days.get(day);
                if (photos == null) {
                    photos = new JsonArray();
                    days.put(day, photos);
                }
                for (JsonElement e : a(b, "photos")) {
                    JsonObject p = photoView(store, b, e.getAsJsonObject());
                    p.addProperty("id", s(p, "photo_id"));
                    photos.add(p);
                }
            }
        }
        List<JsonObject> groups = new ArrayList<JsonObject>();
        for (Map.Entry<String, JsonArray> e : days.entrySet()) {
            groups.add(o("date", e.getKey(), "photos", e.getValue()));
        }
        int size = r.i("pageSize", 10);
        int pageNo = r.i("page", 1);
        return ok(o("curPage", pageNo, "pageCount", pageCount(groups.size(), size), "data", arr(page(groups, pageNo, size))));
    }

    private JsonObject playById(Req r) {
        JsonObject play = store.find("plays", "id", r.s("id"));
        if (play == null) {
            return err("4004", "该宝宝天地不存在");
        }
        JsonArray detail = new JsonArray();
        for (JsonElement e : a(play, "photo_ids")) {
            for (JsonObject b : store.all("batches")) {
                for (JsonElement p : a(b, "photos")) {
                    if (s(p.getAsJsonObject(), "photo_id").equals(e.getAsString())) {
                        detail.add(photoView(store, b, p.getAsJsonObject()));
                    }
                }
            }
        }
        return ok(o("id", s(play, "id"), "title", s(play, "name"), "detail", detail));
    }

    /** The class's plays of one tab: "album" those of a milestone album, else ("term") those picked by time. */
    private JsonObject myPlays(Req r) {
        boolean ofAlbum = "album".equals(r.s("type"));
        JsonArray out = new JsonArray();
        for (JsonObject play : store.where("plays", "class_id", classId(r))) {
            String albumId = s(play, "album_id");
            if (ofAlbum == (albumId.isEmpty() || "0".equals(albumId))) {
                continue;
            }
            out.add(o("id", s(play, "id"), "name", s(play, "name"), "have_pic", a(play, "photo_ids").size() > 0 ? "1" : "0",
                    "create_time", s(play, "create_time"), "update_time", s(play, "update_time"), "url", s(play, "url")));
        }
        return ok(out);
    }

    // ------------------------------------------------------------------ baby plays

    /** PlayH5Bean rows of the class's plays, newest first, with id and album_id. */
    private JsonObject playList(Req r) {
        List<JsonObject> plays = store.where("plays", "class_id", classId(r));
        Collections.sort(plays, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return Long.compare(Store.toLong(s(y, "id")), Store.toLong(s(x, "id")));
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject play : plays) {
            out.add(o("id", s(play, "id"), "name", s(play, "name"),
                    "album_id", s(play, "album_id").isEmpty() ? "0" : s(play, "album_id"),
                    "have_pic", a(play, "photo_ids").size() > 0 ? "1" : "0",
                    "create_time", s(play, "create_time"), "update_time", s(play, "update_time"), "url", s(play, "url")));
        }
        return ok(out);
    }

    private JsonObject createPlay(Req r) {
        String title = r.s("title").trim();
        if (title.isEmpty()) {
            return err("4006", "标题不能为空");
        }
        String id = store.nextId("plays", "id");
        String now = Store.epochSeconds();
        JsonObject play = store.add("plays", o("id", id, "class_id", classId(r), "userid", teacherId(r),
                "name", title, "album_id", r.s("album_id").isEmpty() ? "0" : r.s("album_id"),
                "url", playUrl(id), "create_time", now, "update_time", now, "photo_ids", photoIds(r)));
        return ok("创建成功", o("id", id, "url", s(play, "url")));
    }

    private JsonObject updatePlay(Req r) {
        JsonObject play = store.find("plays", "id", r.s("id"));
        if (play == null) {
            return err("4004", "该宝宝天地不存在");
        }
        if (!r.s("title").trim().isEmpty()) {
            play.addProperty("name", r.s("title").trim());
        }
        if (r.has("album_id")) {
            play.addProperty("album_id", r.s("album_id").isEmpty() ? "0" : r.s("album_id"));
        }
        if (r.has("photo_ids")) {
            play.add("photo_ids", photoIds(r));
        }
        play.addProperty("update_time", Store.epochSeconds());
        return ok("修改成功", o("id", s(play, "id"), "url", s(play, "url")));
    }

    private JsonObject deletePlay(Req r) {
        JsonObject play = store.find("plays", "id", r.s("id"));
        if (play == null) {
            return err("4004", "该宝宝天地不存在");
        }
        store.remove("plays", play);
        return ok("删除成功", new JsonArray());
    }

    private static JsonArray photoIds(Req r) {
        JsonArray ids = new JsonArray();
        for (String id : r.ids("photo_ids")) {
            ids.add(id);
        }
        return ids;
    }

    /** The play's page, on the host of the school's other H5 pages. */
    private String playUrl(String id) {
        String base = s(store.school(), "grow_h5_url");
        int slash = base.indexOf('/', base.indexOf("//") + 2);
        String host = base.startsWith("http") ? (slash < 0 ? base : base.substring(0, slash)) : "http://h5.kindercloud.example";
        return host + "/h5/play/" + id;
    }

    // ------------------------------------------------------------------ students

    private JsonObject studentAlbums(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject st : store.students(classId(r))) {
            int pics = 0;
            int videos = 0;
            for (JsonObject p : studentPhotos(store, s(st, "student_id"))) {
                if ("1".equals(s(p, "type"))) {
                    videos++;
                } else {
                    pics++;
                }
            }
            out.add(o("student_id", s(st, "student_id"), "real_name", s(st, "uname"), "face_school", s(st, "face"),
                    "sex", s(st, "sex"), "birthday", s(st, "birthday"), "photo_num", String.valueOf(pics),
                    "mp4_num", String.valueOf(videos), "create_time", s(st, "create_time")));
        }
        return ok(out);
    }

    private JsonObject studentPhotosCounts(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject st : store.students(classId(r))) {
            out.add(AccountModule.studentInfo(store, st));
        }
        return ok(out);
    }

    /** The photos taken in a class on one day (calendar photo row). */
    static List<JsonObject> photosOfDay(Store store, String classId, String date) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject b : newestFirst(store.where("batches", "class_id", classId))) {
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Store.toLong(s(b, "create_time")) * 1000));
            if (day.equals(date)) {
                for (JsonElement e : a(b, "photos")) {
                    JsonObject p = e.getAsJsonObject();
                    out.add(o("path", s(p, "path"), "thumb", Store.firstOf(p, "thumb", "path"), "type", s(p, "type"),
                            "photo_id", s(p, "photo_id"), "batch_id", s(b, "batch_id")));
                }
            }
        }
        return out;
    }

    private JsonObject allPhotosOfDay(Req r) {
        String date = r.s("date").isEmpty() ? Store.today() : r.s("date");
        return ok(arr(photosOfDay(store, classId(r), date)));
    }
}
