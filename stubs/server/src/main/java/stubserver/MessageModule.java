/*
 * Replacement for the app's backend, which can't be had: notices and messages. J message/
 * getMessageTeacher, getMessageInfo, messageComment, deleteMessageComment, deleteMessage,
 * sendMessage; J member/getTeacherBySchool, getMemberFace; P message:list, message:send. A notice
 * sent to teachers is also pushed to each of them (mdFlag 06) through the push server.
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

class MessageModule extends Module {

    MessageModule(Store store, Map<String, Op> jOps, Map<String, Op> pOps) {
        super(store, jOps, pOps);
        j("getMessageTeacher", this::noticeList);
        j("getMessageInfo", this::noticeInfo);
        j("messageComment", this::comment);
        j("deleteMessageComment", this::deleteComment);
        j("deleteMessage", this::deleteNotice);
        j("sendMessage", this::send);
        j("getTeacherBySchool", this::teachers);
        j("getMemberFace", this::faces);
        p("message:list", this::pList);
        p("message:send", this::pSend);
    }

    /** The notices a teacher sees: sent by them or to them, and not deleted by them; newest first. */
    static List<JsonObject> noticesOf(Store store, String teacherId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject n : store.all("notices")) {
            boolean mine = s(n, "sender").equals(teacherId)
                    || ("teacher".equals(s(n, "receiver_type")) && contains(a(n, "receivers"), teacherId))
                    || (!"teacher".equals(s(n, "receiver_type")) && taughtBy(store, a(n, "receivers"), teacherId));
            if (mine && !contains(a(n, "deleted_by"), teacherId)) {
                out.add(n);
            }
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return Long.compare(Store.toLong(s(y, "message_id")), Store.toLong(s(x, "message_id")));
            }
        });
        return out;
    }

    /** A notice to parents shows to the teachers of the students it went to. */
    private static boolean taughtBy(Store store, JsonArray studentIds, String teacherId) {
        JsonObject t = store.teacher(teacherId);
        for (JsonElement e : studentIds) {
            JsonObject st = store.student(e.getAsString());
            if (st != null && t != null && contains(a(t, "classes"), s(st, "class_id"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject noticeList(Req r) {
        String teacherId = r.s("teacher_id").isEmpty() ? teacherId(r) : r.s("teacher_id");
        List<JsonObject> all = noticesOf(store, teacherId);
        int size = r.i("pageSize", 10);
        JsonArray data = new JsonArray();
        for (JsonObject n : page(all, r.i("page", 1), size)) {
            JsonObject sender = store.teacher(s(n, "sender"));
            data.add(o("message_id", s(n, "message_id"), "sender", s(n, "sender"),
                    "teacher_name", sender == null ? s(store.school(), "school_name") : s(sender, "teacher_name"),
                    "face", sender == null ? s(store.school(), "logo") : s(sender, "face"),
                    "content", s(n, "content"), "ctime", s(n, "ctime")));
        }
        return ok(o("pageCount", pageCount(all.size(), size), "curPage", r.i("page", 1), "data", data));
    }

    private JsonObject noticeInfo(Req r) {
        JsonObject n = store.find("notices", "message_id", r.s("message_id"));
        if (n == null) {
            return err("6001", "该通知已删除");
        }
        String viewer = teacherId(r);
        if (!viewer.isEmpty() && !s(n, "sender").equals(viewer) && !contains(a(n, "readers"), viewer)) {
            a(n, "readers").add(viewer);
        }
        JsonArray reader = new JsonArray();
        JsonArray unreader = new JsonArray();
        boolean toTeachers = "teacher".equals(s(n, "receiver_type"));
        for (JsonElement e : a(n, "receivers")) {
            String id = e.getAsString();
            JsonObject person;
            if (toTeachers) {
                JsonObject t = store.teacher(id);
                person = o("userid", id, "real_name", s(t, "teacher_name"), "face", s(t, "face"), "receiver_type", "1");
            } else {
                JsonObject st = store.student(id);
                person = o("userid", id, "real_name", s(st, "uname"), "face", s(st, "face"), "receiver_type", "0");
            }
            (contains(a(n, "readers"), id) ? reader : unreader).add(person);
        }
        JsonArray comments = new JsonArray();
        for (JsonElement e : a(n, "comments")) {
            comments.add(e.deepCopy());
        }
        return ok(o("message_id", s(n, "message_id"), "content", s(n, "content"), "ctime", s(n, "ctime"),
                "reader", reader, "unreader", unreader, "comment", comments));
    }

    private JsonObject comment(Req r) {
        JsonObject n = store.find("notices", "message_id", r.s("message_id"));
        if (n == null) {
            return err("6001", "该通知已删除");
        }
        if (r.s("content").trim().isEmpty()) {
            return err("6002", "评论内容不能为空");
        }
        String id = store.nextId("notice_comments", "id");
        store.add("notice_comments", o("id", id));
        a(n, "comments").add(o("id", id, "author_id", r.s("author_id"), "author_name", r.s("author_name"),
                "content", r.s("content"), "reply_id", r.s("reply_id"), "reply_name", r.s("reply_name"),
                "is_teacher", r.s("is_teacher").isEmpty() ? "1" : r.s("is_teacher")));
        String sender = s(n, "sender");
        if (!sender.equals(r.s("author_id")) && store.teacher(sender) != null) {
            store.push(sender, "08", store.member(r.s("author_id")), r.s("content"), "");
        }
        JsonObject out = new JsonObject();
        out.addProperty("ret_code", "0000");
        out.add("ret_msg", o("comment_id", id, "msg", "评论成功"));
        out.add("ret_data", o("comment_id", id));
        return out;
    }

    private JsonObject deleteComment(Req r) {
        String id = r.s("comment_id");
        for (JsonObject n : store.all("notices")) {
            JsonArray comments = a(n, "comments");
            for (int i = 0; i < comments.size(); i++) {
                if (s(comments.get(i).getAsJsonObject(), "id").equals(id)) {
                    comments.remove(i);
                    return ok("删除成功", new JsonArray());
                }
            }
        }
        return err("6003", "该评论已删除");
    }

    private JsonObject deleteNotice(Req r) {
        JsonObject n = store.find("notices", "message_id", r.s("message_id"));
        if (n == null) {
            return err("6001", "该通知已删除");
        }
        String userId = r.s("userid");
        if (s(n, "sender").equals(userId)) {
            store.remove("notices", n);
        } else {
            a(n, "deleted_by").add(userId);
        }
        return ok("删除成功", new JsonArray());
    }

    private JsonObject send(Req r) {
        String content = r.s("content").trim();
        if (content.isEmpty()) {
            return err("6004", "通知内容不能为空");
        }
        List<String> receivers = r.ids("receiver");
        if (receivers.isEmpty()) {
            return err("6005", "请选择接收人");
        }
        String sender = r.s("sender").isEmpty() ? teacherId(r) : r.s("sender");
        boolean toTeachers = "teacher".equals(r.s("receiver_type"));
        JsonArray to = new JsonArray();
        for (String id : receivers) {
            to.add(id);
        }
        String id = store.nextId("notices", "message_id");
        store.add("notices", o("message_id", id, "sender", sender, "sender_type", r.s("sender_type"),
                "content", content, "ctime", Store.now(), "type", r.s("type"),
                "receiver_type", toTeachers ? "teacher" : "parent", "receivers", to,
                "readers", new JsonArray(), "comments", new JsonArray(), "deleted_by", new JsonArray()));
        if (toTeachers) {
            JsonObject from = store.teacher(sender);
            for (String t : receivers) {
                if (!t.equals(sender) && store.teacher(t) != null) {
                    store.push(t, "06", from, content, "");
                }
            }
        }
        return ok("发送成功", o("message_id", id));
    }

    private JsonObject teachers(Req r) {
        JsonArray out = new JsonArray();
        String schoolId = s(store.school(), "school_id");
        for (JsonObject t : ofSchool(r) ? store.all("teachers") : new ArrayList<JsonObject>()) {
            out.add(o("teacher_id", s(t, "teacher_id"), "teacher_name", s(t, "teacher_name"), "face", s(t, "face"),
                    "school_id", schoolId));
        }
        return ok(out);
    }

    /** [{"<userid>":{"face","name"}}] for the push senders. */
    private JsonObject faces(Req r) {
        JsonArray out = new JsonArray();
        for (String id : r.ids("userids")) {
            JsonObject who = store.member(id);
            if (who == null && "0".equals(id)) {
                who = o("name", s(store.school(), "school_name"), "face", s(store.school(), "logo"));
            }
            if (who != null) {
                out.add(o(id, o("face", s(who, "face"), "name", Store.firstOf(who, "teacher_name", "name"))));
            }
        }
        return ok(out);
    }

    // ------------------------------------------------------------------ the older P calls

    private JsonObject pList(Req r) {
        String userId = teacherId(r);
        JsonArray list = new JsonArray();
        for (JsonObject n : noticesOf(store, userId)) {
            String content = s(n, "content");
            list.add(o("id", s(n, "message_id"), "title", content.length() > 12 ? content.substring(0, 12) : content,
                    "content", content, "userid", s(n, "sender"), "ctime", s(n, "ctime")));
        }
        JsonObject out = pok("");
        out.add("list", list);
        return out;
    }

    private JsonObject pSend(Req r) {
        JsonObject reply = send(r);
        return "0000".equals(s(reply, "ret_code")) ? pok("发送成功") : pfail(s(reply, "ret_msg"));
    }
}
