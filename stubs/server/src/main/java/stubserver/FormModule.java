/*
 * Replacement for the app's backend, which can't be had: home-school contact cards (家园联系卡).
 * A card template ("card_templates": title, options, rated items) is filled in per student and
 * date ("card_scores"), with replies from teachers and parents. P form:school_form, student,
 * school_form_score, school_form_save, school_form_detail, form_reply_save, del_form_reply,
 * form_score, del_form, comment, school_form_select, school_form_reply.
 * A reply's create_user_type is "2" for a teacher's (the card detail offers those for deleting,
 * and names the writer "<name>老师") and "1" for a parent's (offered for replying, named by relation).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class FormModule extends Module {

    FormModule(Store store, Map<String, Op> jOps, Map<String, Op> pOps) {
        super(store, jOps, pOps);
        p("form:school_form", this::forms);
        p("form:student", this::students);
        p("form:school_form_score", this::blankOrFilled);
        p("form:school_form_save", this::save);
        p("form:school_form_detail", this::detail);
        p("form:form_reply_save", this::reply);
        p("form:del_form_reply", this::deleteReply);
        p("form:form_score", this::studentCards);
        p("form:del_form", this::deleteCard);
        p("form:comment", this::suggestions);
        p("form:school_form_select", this::repliedCards);
        p("form:school_form_reply", r -> replies(r, true));
    }

    private List<JsonObject> templatesOf(String classId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject f : store.all("card_templates")) {
            JsonArray classes = a(f, "class_ids");
            if (classes.size() == 0 || contains(classes, classId)) {
                out.add(f);
            }
        }
        return out;
    }

    private JsonObject score(String formId, String formDate, String studentId) {
        for (JsonObject sc : store.where("card_scores", "student_id", studentId)) {
            if (s(sc, "form_id").equals(formId) && (formDate.isEmpty() || s(sc, "form_date").equals(formDate))) {
                return sc;
            }
        }
        return null;
    }

    private static String date(Req r) {
        return r.s("form_date").isEmpty() ? Store.today() : r.s("form_date");
    }

    /** The items of a template, with the options a score checked. */
    private JsonArray items(JsonObject form, JsonObject score) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a(form, "items")) {
            JsonObject group = e.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement i : a(group, "item_list")) {
                JsonObject item = i.getAsJsonObject();
                list.add(o("id", s(item, "id"), "p_id", s(item, "p_id"), "content", s(item, "content"),
                        "checked_option", checked(score, s(item, "id"))));
            }
            out.add(o("title", s(group, "title"), "item_list", list));
        }
        return out;
    }

    private static String checked(JsonObject score, String itemId) {
        for (JsonElement e : a(score, "items")) {
            if (s(e.getAsJsonObject(), "item_id").equals(itemId)) {
                return s(e.getAsJsonObject(), "option");
            }
        }
        return "";
    }

    private JsonArray optionCounts(JsonObject form, List<JsonObject> scores) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a(form, "options")) {
            String opt = e.getAsString();
            int n = 0;
            for (JsonObject sc : scores) {
                for (JsonElement i : a(sc, "items")) {
                    if (opt.equals(s(i.getAsJsonObject(), "option"))) {
                        n++;
                    }
                }
            }
            out.add(o("option", opt, "count_option", String.valueOf(n)));
        }
        return out;
    }

    private JsonArray replyRows(JsonObject score) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a(score, "replys")) {
            out.add(e.deepCopy());
        }
        return out;
    }

    /**
     * RequestCardInfo of a template for a date (list) or of one student's card (detail). Only a
     * filled card carries its rated items: the card form takes item_list as "edit this card".
     */
    private JsonObject cardInfo(JsonObject form, String formDate, String classId, JsonObject score) {
        List<JsonObject> scores = new ArrayList<JsonObject>();
        if (score != null) {
            scores.add(score);
        } else {
            for (JsonObject sc : store.where("card_scores", "form_id", s(form, "form_id"))) {
                if (s(sc, "form_date").equals(formDate) && s(sc, "class_id").equals(classId)) {
                    scores.add(sc);
                }
            }
        }
        int replies = 0;
        String updated = s(form, "create_time");
        for (JsonObject sc : scores) {
            replies += a(sc, "replys").size();
            if (Store.toLong(s(sc, "update_time")) > Store.toLong(updated)) {
                updated = s(sc, "update_time");
            }
        }
        JsonObject creator = store.teacher(score == null ? s(form, "create_user") : s(score, "teacher_id"));
        JsonObject st = score == null ? null : store.student(s(score, "student_id"));
        return o("id", score == null ? s(form, "form_id") : s(score, "score_id"),
                "form_id", s(form, "form_id"), "form_date", formDate, "title", s(form, "title"),
                "comment", score == null ? s(form, "comment") : s(score, "comment"),
                "student_name", s(st, "uname"), "student_id", s(st, "student_id"), "score_id", s(score, "score_id"),
                "teacher_name", s(creator, "teacher_name"), "create_user", s(creator, "teacher_name"), "create_user_type", "1",
                "create_time", score == null ? s(form, "create_time") : s(score, "create_time"),
                "update_time", score == null ? updated : s(score, "update_time"),
                "finish_count", String.valueOf(scores.size()), "reply_count", String.valueOf(replies),
                "count_score", String.valueOf(scores.size()), "cou_stu", String.valueOf(store.students(classId).size()),
                "repeat_type", s(form, "repeat_type"), "repeat_start", repeatStart(form), "repeat_end", s(form, "repeat_end"),
                "voice_url", s(score, "voice_url"), "is_likes", s(score, "is_likes").isEmpty() ? "0" : s(score, "is_likes"),
                "options", optionCounts(form, scores), "item_list", score == null ? new JsonArray() : items(form, score),
                "replys", score == null ? new JsonArray() : replyRows(score));
    }

    /** repeat_start as yyyy-MM-dd (ParentContactListAdapter cuts it at its last "-"). */
    private static String repeatStart(JsonObject form) {
        String start = s(form, "repeat_start");
        if (start.contains("-")) {
            return start;
        }
        long created = Store.toLong(s(form, "create_time"));
        if (created > 0 && created < 100000000000L) {
            created *= 1000;
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(created > 0 ? created : System.currentTimeMillis()));
    }

    // ------------------------------------------------------------------ lists

    /**
     * The class's cards: datalist holds one array per template (the callers read getJSONArray(i)),
     * each with the template's current round and every earlier round with filled cards, newest first.
     */
    private JsonObject forms(Req r) {
        String classId = classId(r);
        JsonArray datalist = new JsonArray();
        for (JsonObject f : templatesOf(classId)) {
            TreeSet<String> dates = new TreeSet<String>(Collections.reverseOrder());
            dates.add(currentRound(f));
            for (JsonObject sc : store.where("card_scores", "form_id", s(f, "form_id"))) {
                if (s(sc, "class_id").equals(classId) && !s(sc, "form_date").isEmpty()) {
                    dates.add("3".equals(s(f, "repeat_type")) ? currentRound(f) : s(sc, "form_date"));
                }
            }
            JsonArray rounds = new JsonArray();
            for (String d : dates) {
                rounds.add(cardInfo(f, d, classId, null));
            }
            datalist.add(rounds);
        }
        JsonObject out = pok("");
        out.add("datalist", datalist);
        return out;
    }

    /**
     * The form_date of a template's round that is open now: repeat_type "1" daily (today), "2"
     * weekly (this week's Monday), "3" once a term (its repeat_start).
     */
    private static String currentRound(JsonObject form) {
        String type = s(form, "repeat_type");
        if ("3".equals(type) && !s(form, "repeat_start").isEmpty()) {
            return s(form, "repeat_start");
        }
        if ("2".equals(type)) {
            Calendar c = Calendar.getInstance();
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        }
        return Store.today();
    }

    private JsonObject studentRow(JsonObject st, String title) {
        int totals = store.where("card_scores", "student_id", s(st, "student_id")).size();
        return o("name", s(st, "uname"), "student_id", s(st, "student_id"), "school_id", s(store.school(), "school_id"),
                "class_id", s(st, "class_id"), "face_school", s(st, "face"), "title", title, "totals", String.valueOf(totals));
    }

    private JsonObject students(Req r) {
        String classId = classId(r);
        JsonObject out = pok("");
        if (r.s("form_id").isEmpty()) {
            JsonArray list = new JsonArray();
            for (JsonObject st : store.students(classId)) {
                list.add(studentRow(st, ""));
            }
            out.add("student_list", list);
            return out;
        }
        JsonObject form = store.find("card_templates", "form_id", r.s("form_id"));
        JsonArray done = new JsonArray();
        JsonArray notDone = new JsonArray();
        for (JsonObject st : store.students(classId)) {
            boolean filled = score(r.s("form_id"), date(r), s(st, "student_id")) != null;
            (filled ? done : notDone).add(o(s(st, "student_id"), studentRow(st, s(form, "title"))));
        }
        out.add("wancheng", done);
        out.add("weiwancheng", notDone);
        return out;
    }

    private JsonObject studentCards(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject sc : store.where("card_scores", "student_id", r.s("student_id"))) {
            JsonObject form = store.find("card_templates", "form_id", s(sc, "form_id"));
            if (form != null) {
                list.add(cardInfo(form, s(sc, "form_date"), s(sc, "class_id"), sc));
            }
        }
        JsonObject out = pok("");
        out.add("form_list", list);
        return out;
    }

    // ------------------------------------------------------------------ one card

    private JsonObject blankOrFilled(Req r) {
        JsonObject form = store.find("card_templates", "form_id", r.s("form_id"));
        if (form == null) {
            return pfail("联系卡不存在");
        }
        JsonObject st = store.student(r.s("student_id"));
        JsonObject out = pok("");
        out.addProperty("student_name", s(st, "uname"));
        out.add("form_item_list", items(form, score(r.s("form_id"), date(r), r.s("student_id"))));
        out.add("options", a(form, "options").deepCopy());
        return out;
    }

    private JsonObject save(Req r) {
        JsonObject form = store.find("card_templates", "form_id", r.s("form_id"));
        JsonObject st = store.student(r.s("student_id"));
        if (form == null || st == null) {
            return pfail("联系卡或学生不存在");
        }
        JsonObject sc = r.s("score_id").isEmpty() ? null : store.find("card_scores", "score_id", r.s("score_id"));
        if (sc == null) {
            sc = score(r.s("form_id"), date(r), r.s("student_id"));
        }
        String now = String.valueOf(System.currentTimeMillis());
        if (sc == null) {
            sc = store.add("card_scores", o("score_id", store.nextId("card_scores", "score_id"), "form_id", r.s("form_id"),
                    "form_date", date(r), "student_id", r.s("student_id"), "class_id", s(st, "class_id"),
                    "create_time", now, "replys", new JsonArray()));
        }
        JsonArray picked = new JsonArray();
        for (JsonElement g : r.arr("form_item_list")) {
            if (g.isJsonObject()) {
                for (JsonElement i : a(g.getAsJsonObject(), "item_list")) {
                    JsonObject item = i.getAsJsonObject();
                    picked.add(o("item_id", s(item, "item_id"), "option", s(item, "option"), "p_id", s(item, "p_id")));
                }
            }
        }
        sc.add("items", picked);
        sc.addProperty("teacher_id", r.any("teacher_id", "userid"));
        sc.addProperty("title", r.s("title").isEmpty() ? s(form, "title") : r.s("title"));
        sc.addProperty("comment", r.s("comment"));
        sc.addProperty("voice_url", r.s("voice_url"));
        sc.addProperty("update_time", now);
        JsonObject out = pok("发送成功");
        out.addProperty("score_id", s(sc, "score_id"));
        return out;
    }

    private JsonObject detail(Req r) {
        JsonObject form = store.find("card_templates", "form_id", r.s("form_id"));
        JsonObject sc = score(r.s("form_id"), r.s("form_date"), r.s("student_id"));
        if (form == null || sc == null) {
            return pfail("该学生还没有这张联系卡");
        }
        JsonObject out = pok("");
        out.add("list", cardInfo(form, s(sc, "form_date"), s(sc, "class_id"), sc));
        return out;
    }

    private JsonObject deleteCard(Req r) {
        JsonObject sc = store.find("card_scores", "score_id", r.s("score_id"));
        if (sc == null) {
            return pfail("联系卡已删除");
        }
        store.remove("card_scores", sc);
        return pok("删除成功");
    }

    // ------------------------------------------------------------------ replies

    private JsonObject reply(Req r) {
        JsonObject sc = store.find("card_scores", "score_id", r.s("score_id"));
        if (sc == null) {
            sc = score(r.s("form_id"), "", r.s("student_id"));
        }
        if (sc == null) {
            return pfail("联系卡不存在");
        }
        if (r.s("content").trim().isEmpty()) {
            return pfail("回复内容不能为空");
        }
        JsonObject t = teacher(r);
        String id = store.nextId("card_replies", "reply_id");
        store.add("card_replies", o("reply_id", id));
        a(sc, "replys").add(o("reply_id", id, "create_user", s(t, "teacher_id"), "create_user_name", s(t, "teacher_name"),
                "create_user_type", "2", "create_time", String.valueOf(System.currentTimeMillis()),
                "relate_id", r.s("relate_id"), "relate_user_name", r.s("relate_user_name"), "relation", "",
                "content", r.s("content"), "face_school", s(t, "face")));
        JsonObject out = pok("回复成功");
        out.addProperty("reply_id", id);
        return out;
    }

    private JsonObject deleteReply(Req r) {
        for (JsonObject sc : store.all("card_scores")) {
            JsonArray replys = a(sc, "replys");
            for (int i = 0; i < replys.size(); i++) {
                if (s(replys.get(i).getAsJsonObject(), "reply_id").equals(r.s("reply_id"))) {
                    replys.remove(i);
                    return pok("删除成功");
                }
            }
        }
        return pfail("回复已删除");
    }

    private JsonObject suggestions(Req r) {
        JsonObject out = pok("");
        out.add("list", store.list("comment_suggestions").deepCopy());
        return out;
    }

    /** The class's cards (template and date) with parents' replies, one row each: the filter of the replies. */
    private JsonObject repliedCards(Req r) {
        Map<String, JsonObject> cards = new LinkedHashMap<String, JsonObject>();
        for (JsonElement e : replies(r, false).getAsJsonArray("datalist")) {
            JsonObject p = e.getAsJsonObject();
            cards.put(s(p, "form_id") + "|" + s(p, "form_date"),
                    o("form_id", s(p, "form_id"), "form_date", s(p, "form_date"), "title", s(p, "title")));
        }
        JsonObject out = pok("");
        out.add("datalist", arr(cards.values()));
        return out;
    }

    /** The parents' replies to the class's cards (all, or of one template and date). */
    private JsonObject replies(Req r, boolean oneForm) {
        String classId = classId(r);
        JsonArray list = new JsonArray();
        for (JsonObject sc : store.where("card_scores", "class_id", classId)) {
            if (oneForm && !r.s("form_id").isEmpty() && (!s(sc, "form_id").equals(r.s("form_id"))
                    || (!r.s("form_date").isEmpty() && !s(sc, "form_date").equals(r.s("form_date"))))) {
                continue;
            }
            JsonObject st = store.student(s(sc, "student_id"));
            for (JsonElement e : a(sc, "replys")) {
                JsonObject p = e.getAsJsonObject();
                if ("2".equals(s(p, "create_user_type"))) {
                    continue;
                }
                list.add(o("content", s(p, "content"), "title", s(sc, "title"), "student_name", s(st, "uname"),
                        "create_time", s(p, "create_time"), "student_id", s(sc, "student_id"), "form_date", s(sc, "form_date"),
                        "score_id", s(sc, "score_id"), "create_user", s(p, "create_user"), "form_id", s(sc, "form_id"),
                        "face_school", s(p, "face_school"), "relation", s(p, "relation")));
            }
        }
        JsonObject out = pok("");
        out.add("datalist", list);
        return out;
    }
}
