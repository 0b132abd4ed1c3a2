/*
 * Replacement for the app's backend, which can't be had: attendance and the class calendar.
 * P attence:data, attence:notall, attence:class, attence:all; J calendar/getCalendar2;
 * J attence/bingCard, getCards, loss, unloss, relieve. A day's attendance is "done" once the
 * teacher saves it (attence:class or attence:all); the absences of the day are kept per student.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

class AttendanceModule extends Module {

    AttendanceModule(Store store, Map<String, Op> jOps, Map<String, Op> pOps) {
        super(store, jOps, pOps);
        p("attence:data", this::absences);
        p("attence:notall", this::absence);
        p("attence:class", r -> saveDay(r, false));
        p("attence:all", r -> saveDay(r, true));
        j("getCalendar2", this::calendar);
        j("bingCard", this::bindCard);
        j("getCards", this::cards);
        j("loss", r -> cardStatus(r, "2"));
        j("unloss", r -> cardStatus(r, "1"));
        j("relieve", this::unbindCard);
    }

    /** LoginResponseInfo.attence_state: "2" not taken yet, "0" everyone came, "1" taken with absences. */
    static String todayState(Store store, String classId) {
        String today = Store.today();
        if (day(store, classId, today) == null) {
            return "2";
        }
        return absentOn(store, classId, today).isEmpty() ? "0" : "1";
    }

    /** StudentInfo.AbsenteeismReason of a student today: "1" sick, "2" personal leave, else "3". */
    static String absenteeismReason(Store store, String classId, String studentId) {
        for (JsonObject a : absentOn(store, classId, Store.today())) {
            if (s(a, "student_id").equals(studentId)) {
                String type = s(a, "type");
                return "1".equals(type) || "2".equals(type) ? type : "3";
            }
        }
        return "3";
    }

    private static JsonObject day(Store store, String classId, String date) {
        for (JsonObject d : store.where("attendance_days", "class_id", classId)) {
            if (s(d, "date").equals(date)) {
                return d;
            }
        }
        return null;
    }

    private static List<JsonObject> absentOn(Store store, String classId, String date) {
        List<JsonObject> out = store.where("attendance", "date", date);
        for (int i = out.size() - 1; i >= 0; i--) {
            if (!s(out.get(i), "class_id").equals(classId)) {
                out.remove(i);
            }
        }
        return out;
    }

    private JsonObject absences(Req r) {
        String date = r.s("date").isEmpty() ? Store.today() : r.s("date");
        JsonArray list = new JsonArray();
        for (JsonObject a : absentOn(store, classId(r), date)) {
            list.add(o("student_id", s(a, "student_id"), "type", s(a, "type"), "reason", s(a, "reason"),
                    "class_id", s(a, "class_id"), "userid", s(a, "userid")));
        }
        JsonObject out = pok("");
        out.add("list", list);
        return out;
    }

    /** One student's absence today, with its type ("1" sick, "2" personal, "0" other) and reason. */
    private JsonObject absence(Req r) {
        String classId = classId(r);
        String sid = r.s("student_id");
        JsonObject st = store.student(sid);
        if (st == null || !s(st, "class_id").equals(classId)) {
            return pfail("该学生不在本班");
        }
        String today = Store.today();
        for (JsonObject a : absentOn(store, classId, today)) {
            if (s(a, "student_id").equals(sid)) {
                store.remove("attendance", a);
            }
        }
        store.add("attendance", o("class_id", classId, "student_id", sid, "date", today,
                "type", r.s("type").isEmpty() ? "0" : r.s("type"), "reason", r.s("reason"),
                "userid", teacherId(r), "term_id", r.s("term_id")));
        return pok("缺勤原因已保存");
    }

    private JsonObject saveDay(Req r, boolean everyone) {
        String classId = classId(r);
        if (store.clazz(classId) == null) {
            return pfail("班级不存在");
        }
        String today = Store.today();
        if (everyone) {
            for (JsonObject a : absentOn(store, classId, today)) {
                store.remove("attendance", a);
            }
        }
        JsonObject d = day(store, classId, today);
        if (d == null) {
            d = store.add("attendance_days", o("class_id", classId, "date", today));
        }
        d.addProperty("teacher_id", teacherId(r));
        d.addProperty("time", Store.now());
        int absent = absentOn(store, classId, today).size();
        int total = store.students(classId).size();
        return pok(everyone ? "全勤已保存" : "考勤已保存并通知家长,出勤" + (total - absent) + "人,缺勤" + absent + "人");
    }

    /** The calendar of one day: every student's attendance, the photos, the day's notice. */
    private JsonObject calendar(Req r) {
        String classId = classId(r);
        String date = r.s("date").isEmpty() ? Store.today() : r.s("date");
        boolean done = day(store, classId, date) != null;
        List<JsonObject> absent = absentOn(store, classId, date);
        JsonArray attence = new JsonArray();
        for (JsonObject st : store.students(classId)) {
            String state = done ? "1" : "6";
            for (JsonObject a : absent) {
                if (s(a, "student_id").equals(s(st, "student_id"))) {
                    state = "1".equals(s(a, "type")) ? "7" : "8";
                }
            }
            attence.add(o("student_id", s(st, "student_id"), "student_name", s(st, "uname"), "state", state));
        }
        JsonArray photo = new JsonArray();
        for (JsonObject p : MilestoneModule.photosOfDay(store, classId, date)) {
            photo.add(o("thumb", s(p, "thumb"), "path", s(p, "path")));
        }
        JsonObject notice = null;
        for (JsonObject n : store.all("notices")) {
            if (s(n, "ctime").startsWith(date) && (notice == null
                    || Store.toLong(s(n, "message_id")) > Store.toLong(s(notice, "message_id")))) {
                notice = n;
            }
        }
        JsonObject message = o("content", s(notice, "content"), "message_id", s(notice, "message_id"),
                "read_count", String.valueOf(notice == null ? 0 : a(notice, "readers").size()));
        return ok(o("date", date, "attence", attence, "photo", photo, "message", message));
    }

    // ------------------------------------------------------------------ attendance cards

    private JsonObject bindCard(Req r) {
        String cardNo = r.s("card_no").trim();
        if (cardNo.isEmpty()) {
            return err("7001", "卡号不能为空");
        }
        if (store.find("cards", "card_no", cardNo) != null) {
            return err("7002", "该卡已被绑定");
        }
        String id = store.nextId("cards", "card_id");
        store.add("cards", o("card_id", id, "id", id, "card_no", cardNo, "userid", r.s("userid"),
                "is_teacher", r.s("is_teacher"), "mid", r.s("mid"), "holder_name", r.s("holder_name"),
                "holder_rel", r.s("holder_rel"), "holder_mobile", r.s("holder_mobile"),
                "holder_face", r.s("holder_face"), "status", "1", "create_time", Store.now()));
        JsonObject st = store.student(r.s("userid"));
        if (st != null) {
            st.addProperty("card_no", cardNo);
        }
        return ok("绑定成功", o("card_id", id));
    }

    private JsonObject cards(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : store.where("cards", "userid", r.s("userid"))) {
            out.add(c.deepCopy());
        }
        return ok(out);
    }

    private JsonObject cardStatus(Req r, String status) {
        JsonObject c = store.find("cards", "card_id", r.s("card_id"));
        if (c == null) {
            return err("7003", "该卡不存在");
        }
        c.addProperty("status", status);
        return ok("2".equals(status) ? "挂失成功" : "解除挂失成功", new JsonArray());
    }

    private JsonObject unbindCard(Req r) {
        JsonObject c = store.find("cards", "card_id", r.s("card_id"));
        if (c == null) {
            return err("7003", "该卡不存在");
        }
        store.remove("cards", c);
        JsonObject st = store.student(s(c, "userid"));
        if (st != null) {
            st.remove("card_no");
        }
        return ok("解绑成功", new JsonArray());
    }
}
