/*
 * Replacement for the app's backend, which can't be had: the class circle (班级圈). J dynamic/search,
 * dynamicDetail, addDynamic, digg, comment, deleteDynamic, deleteDynamicReplies; the older P
 * dynamic:index, dynamic:delete, dynamic:comment, dynamic:comment_list, dynamic:send (a text
 * post, stored like addDynamic's). A post with pictures or a
 * video also becomes a photo batch (class album, milestone album, the reminded students' albums).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class DynamicModule extends Module {

    DynamicModule(Store store, Map<String, Op> jOps, Map<String, Op> pOps) {
        super(store, jOps, pOps);
        j("search", this::search);
        j("dynamicDetail", this::detail);
        j("addDynamic", this::add);
        j("digg", this::digg);
        j("dynamic/comment", this::comment);
        j("comment", this::comment);
        j("deleteDynamic", this::delete);
        j("deleteDynamicReplies", this::deleteReply);
        p("dynamic:index", this::pIndex);
        p("dynamic:delete", this::pDelete);
        p("dynamic:comment", this::pComment);
        p("dynamic:comment_list", this::pCommentList);
        p("dynamic:send", this::pSend);
    }

    private List<JsonObject> ofClass(String classId) {
        List<JsonObject> list = store.where("dynamics", "class_id", classId);
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Store.toLong(s(b, "tid")), Store.toLong(s(a, "tid")));
            }
        });
        return list;
    }

    private JsonObject search(Req r) {
        int size = r.i("pageSize", 10);
        List<JsonObject> all = ofClass(classId(r));
        JsonArray data = new JsonArray();
        for (JsonObject d : page(all, r.i("page", 1), size)) {
            data.add(view(d, r.s("userid")));
        }
        return ok(o("pageCount", pageCount(all.size(), size), "curPage", r.i("page", 1), "data", data));
    }

    private JsonObject detail(Req r) {
        JsonObject d = store.find("dynamics", "tid", r.any("id", "tid"));
        if (d == null) {
            return ok("该动态已删除", new JsonObject());
        }
        d.addProperty("views", Store.toLong(s(d, "views")) + 1);
        return ok(view(d, r.s("userid")));
    }

    /** ClassDynamicShowInfo of a stored post, seen by viewer. */
    private JsonObject view(JsonObject d, String viewer) {
        int tid = (int) Store.toLong(s(d, "tid"));
        JsonArray digg = new JsonArray();
        boolean mine = false;
        for (JsonElement e : a(d, "diggs")) {
            JsonObject g = e.getAsJsonObject();
            digg.add(o("userid", s(g, "userid"), "name", s(g, "name"), "face", s(g, "face"),
                    "is_teacher", s(g, "is_teacher"), "tid", tid));
            mine |= s(g, "userid").equals(viewer);
        }
        JsonArray reply = new JsonArray();
        String lastpost = "";
        String lastposter = "";
        for (JsonElement e : a(d, "replies")) {
            JsonObject p = e.getAsJsonObject();
            reply.add(o("pid", s(p, "pid"), "tid", tid, "send_id", (int) Store.toLong(s(p, "send_id")),
                    "send_name", s(p, "send_name"), "reply_name", s(p, "reply_name"),
                    "replay_message", s(p, "replay_message"), "createTime", s(p, "createTime"),
                    "face", s(p, "face"), "is_teacher", s(p, "is_teacher")));
            lastpost = s(p, "createTime");
            lastposter = s(p, "send_name");
        }
        JsonArray attention = new JsonArray();
        for (JsonElement e : a(d, "attention")) {
            JsonObject m = e.getAsJsonObject();
            attention.add(o("member_id", s(m, "member_id"), "member_name", s(m, "member_name"),
                    "is_teacher", s(m, "is_teacher").isEmpty() ? "0" : s(m, "is_teacher"), "tid", tid));
        }
        JsonObject author = store.member(s(d, "authorid"));
        return o("tid", tid,
                "class_id", (int) Store.toLong(s(d, "class_id")),
                "authorid", (int) Store.toLong(s(d, "authorid")),
                "author", s(d, "author"),
                "name", s(d, "author"),
                "face", author == null ? s(d, "face") : s(author, "face"),
                "is_teacher", (int) Store.toLong(s(d, "is_teacher")),
                "subject", s(d, "subject"),
                "tag", s(d, "tag"),
                "message", s(d, "message"),
                "dateline", s(d, "dateline"),
                "lastpost", lastpost.isEmpty() ? s(d, "dateline") : lastpost,
                "lastposter", lastposter,
                "views", (int) Store.toLong(s(d, "views")),
                "replies", reply.size(),
                "digg_count", digg.size(),
                "have_digg", mine ? 1 : 0,
                "type", s(d, "type"),
                "picture", s(d, "picture"),
                "picture_thumb", s(d, "picture_thumb"),
                "albums_id", (int) Store.toLong(s(d, "albums_id")),
                "album_name", s(d, "album_name"),
                "digg", digg, "reply", reply, "attention", attention);
    }

    // ------------------------------------------------------------------ posting

    private JsonObject add(Req r) {
        JsonObject t = teacher(r);
        String classId = r.s("class_id").isEmpty() ? classId(r) : r.s("class_id");
        List<JsonObject> media = new ArrayList<JsonObject>();
        boolean video = !r.s("video").isEmpty();
        if (video) {
            media.add(o("path", r.s("video"), "thumb", r.s("video_thumb"), "type", "1"));
        }
        for (JsonElement e : r.arr("img")) {
            if (e.isJsonObject()) {
                JsonObject i = e.getAsJsonObject();
                media.add(o("path", s(i, "path"), "thumb", s(i, "thumb").isEmpty() ? s(i, "path") : s(i, "thumb"), "type", "0"));
            }
        }
        if (media.isEmpty() && r.s("message").trim().isEmpty()) {
            return err("3001", "发布内容不能为空");
        }
        StringBuilder pics = new StringBuilder();
        StringBuilder thumbs = new StringBuilder();
        for (JsonObject m : media) {
            pics.append(pics.length() == 0 ? "" : "|").append(s(m, "path"));
            thumbs.append(thumbs.length() == 0 ? "" : "|").append(s(m, "thumb"));
        }
        String albumFlag = r.s("type").isEmpty() ? "0" : r.s("type");
        String albumId = r.s("album_id");
        String albumName = "";
        // type "2": the milestone album only; "0": the class circle and the album (a milestone album when
        // album_id names one, as the publish screen's album choice does); "1": the class circle only
        boolean toMilestone = "2".equals(albumFlag)
                || ("0".equals(albumFlag) && store.find("mileages", "album_id", albumId) != null);
        if (toMilestone) {
            albumName = s(store.find("mileages", "album_id", albumId), "name");
        } else if ("0".equals(albumFlag)) {
            albumName = s(store.find("class_albums", "album_id", albumId), "album_name");
        }
        JsonArray attention = new JsonArray();
        List<String> studentIds = new ArrayList<String>();
        for (JsonElement e : r.arr("member_ids")) {
            if (e.isJsonObject()) {
                JsonObject m = e.getAsJsonObject();
                attention.add(o("member_id", s(m, "member_id"), "member_name", s(m, "member_name"),
                        "is_teacher", s(m, "is_teacher")));
                studentIds.add(s(m, "member_id"));
            }
        }
        String tid = store.nextId("dynamics", "tid");
        JsonObject d = o("tid", Long.parseLong(tid), "class_id", classId,
                "authorid", t == null ? r.s("authorid") : s(t, "teacher_id"),
                "author", r.s("author").isEmpty() ? s(t, "teacher_name") : r.s("author"),
                "is_teacher", r.s("is_teacher").isEmpty() ? "1" : r.s("is_teacher"),
                "subject", r.s("subject"), "tag", r.s("tag").isEmpty() ? albumName : r.s("tag"),
                "message", r.s("message"), "dateline", Store.now(),
                "type", video ? "1" : "0", "picture", pics.toString(), "picture_thumb", thumbs.toString(),
                "albums_id", "1".equals(albumFlag) ? "0" : (albumId.isEmpty() ? "0" : albumId),
                "album_name", albumName, "views", 0,
                "diggs", new JsonArray(), "replies", new JsonArray(), "attention", attention);
        store.add("dynamics", d);
        if (!media.isEmpty()) {
            // the post's visual_type ("1" public, "2" not public, the publish screens' default) is the batch's
            String batchId = MilestoneModule.addBatch(store, toMilestone ? albumId : "0", classId, t,
                    r.s("message"), media, studentIds, r.s("visual_type").isEmpty() ? "2" : r.s("visual_type"));
            d.addProperty("batch_id", batchId);
            if ("0".equals(albumFlag) && !albumId.isEmpty() && !toMilestone) {
                AlbumModule.addPhotos(store, albumId, t, media);
            }
        }
        return ok("发布成功", o("tid", tid));
    }

    // ------------------------------------------------------------------ likes and comments

    private JsonObject digg(Req r) {
        JsonObject d = store.find("dynamics", "tid", r.s("tid"));
        if (d == null) {
            return err("3002", "该动态已删除");
        }
        String userId = r.s("userid");
        JsonArray diggs = a(d, "diggs");
        for (int i = 0; i < diggs.size(); i++) {
            if (s(diggs.get(i).getAsJsonObject(), "userid").equals(userId)) {
                diggs.remove(i);
                return ok("已取消", o("digg_count", diggs.size(), "have_digg", 0));
            }
        }
        JsonObject who = store.member(userId);
        diggs.add(o("userid", userId, "name", r.s("user_name").isEmpty() ? Store.firstOf(who, "teacher_name", "name") : r.s("user_name"),
                "face", s(who, "face"), "is_teacher", r.s("is_teacher").isEmpty() ? "1" : r.s("is_teacher")));
        notifyAuthor(d, userId, "07", "点赞了你的班级圈");
        return ok("点赞成功", o("digg_count", diggs.size(), "have_digg", 1));
    }

    private JsonObject comment(Req r) {
        JsonObject d = store.find("dynamics", "tid", r.s("tid"));
        if (d == null) {
            return err("3002", "该动态已删除");
        }
        if (r.s("message").trim().isEmpty()) {
            return err("3003", "评论内容不能为空");
        }
        String sender = r.any("authorid", "userid");
        JsonObject who = store.member(sender);
        String pid = store.nextId("dynamic_replies", "pid");
        store.add("dynamic_replies", o("pid", pid));
        JsonObject p = o("pid", pid, "send_id", sender,
                "send_name", r.s("author").isEmpty() ? Store.firstOf(who, "teacher_name", "name") : r.s("author"),
                "face", s(who, "face"), "is_teacher", r.s("is_teacher").isEmpty() ? "1" : r.s("is_teacher"),
                "replay_message", r.s("message"), "reply_id", r.s("reply_id"), "reply_name", r.s("reply_name"),
                "reply_is_teacher", r.s("reply_is_teacher"), "createTime", Store.now());
        a(d, "replies").add(p);
        String replyTo = r.s("reply_id");
        if (!replyTo.isEmpty() && !"0".equals(replyTo) && "1".equals(r.s("reply_is_teacher"))
                && !replyTo.equals(sender) && store.teacher(replyTo) != null) {
            store.push(replyTo, "09", who, r.s("message"), "");
        }
        if (!s(d, "authorid").equals(replyTo)) {
            notifyAuthor(d, sender, "08", r.s("message"));
        }
        return ok("评论成功", str(pid));
    }

    /** A like or comment on a teacher's post is pushed to that teacher. */
    private void notifyAuthor(JsonObject d, String fromUser, String mdFlag, String text) {
        String author = s(d, "authorid");
        if ("1".equals(s(d, "is_teacher")) && !author.equals(fromUser) && store.teacher(author) != null) {
            store.push(author, mdFlag, store.member(fromUser), text, "");
        }
    }

    // ------------------------------------------------------------------ deleting

    private JsonObject delete(Req r) {
        JsonObject d = store.find("dynamics", "tid", r.s("tid"));
        if (d == null) {
            return err("3002", "该动态已删除");
        }
        String userId = r.s("userid");
        if (!s(d, "authorid").equals(userId) && store.teacher(userId) == null) {
            return err("3004", "没有权限删除该动态");
        }
        removeDynamic(d);
        return ok("删除成功", new JsonArray());
    }

    private void removeDynamic(JsonObject d) {
        store.remove("dynamics", d);
        String batchId = s(d, "batch_id");
        if (!batchId.isEmpty()) {
            JsonObject b = store.find("batches", "batch_id", batchId);
            if (b != null) {
                store.remove("batches", b);
            }
        }
    }

    private JsonObject deleteReply(Req r) {
        String pid = r.s("pid");
        for (JsonObject d : store.all("dynamics")) {
            JsonArray replies = a(d, "replies");
            for (int i = 0; i < replies.size(); i++) {
                if (s(replies.get(i).getAsJsonObject(), "pid").equals(pid)) {
                    replies.remove(i);
                    return ok("删除成功", new JsonArray());
                }
            }
        }
        return err("3005", "该评论已删除");
    }

    // ------------------------------------------------------------------ the older P calls

    private JsonObject pIndex(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject d : ofClass(classId(r))) {
            JsonObject v = view(d, "");
            list.add(o("tid", s(v, "tid"), "author", s(v, "author"), "face", s(v, "face"), "message", s(v, "message"),
                    "subject", s(v, "subject"), "tag", s(v, "tag"), "picture", s(v, "picture"),
                    "picture_thumb", s(v, "picture_thumb"), "replies", s(v, "replies"),
                    "lastpost", s(v, "lastpost"), "dateline", s(v, "dateline")));
        }
        JsonObject out = pok("");
        out.add("list", list);
        return out;
    }

    private JsonObject pDelete(Req r) {
        JsonObject d = store.find("dynamics", "tid", r.s("tid"));
        if (d == null) {
            JsonObject out = pok("该动态已删除");
            return out;
        }
        removeDynamic(d);
        JsonObject out = new JsonObject();
        out.addProperty("result", "1");
        out.addProperty("message", "删除成功");
        return out;
    }

    private JsonObject pComment(Req r) {
        JsonObject reply = comment(r);
        return "0000".equals(s(reply, "ret_code")) ? pok("评论成功") : pfail(s(reply, "ret_msg"));
    }

    /** PublishDynamicActivity: {class_id, author, authorid, is_teacher, message}; "0" is success. */
    private JsonObject pSend(Req r) {
        if (r.s("message").trim().isEmpty()) {
            return pfail("发布内容不能为空");
        }
        JsonObject reply = add(r);
        if (!"0000".equals(s(reply, "ret_code"))) {
            return pfail(s(reply, "ret_msg"));
        }
        JsonObject out = pok("发布成功");
        out.addProperty("tid", s(reply.getAsJsonObject("ret_data"), "tid"));
        return out;
    }

    private JsonObject pCommentList(Req r) {
        JsonObject d = store.find("dynamics", "tid", r.s("tid"));
        JsonArray list = new JsonArray();
        for (JsonElement e : a(d, "replies")) {
            JsonObject p = e.getAsJsonObject();
            list.add(o("author", s(p, "send_name"), "face", s(p, "face"), "message", s(p, "replay_message"),
                    "dateline", s(p, "createTime")));
        }
        JsonObject out = pok("");
        out.add("list", list);
        return out;
    }
}
