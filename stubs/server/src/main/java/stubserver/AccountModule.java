/*
 * Replacement for the app's backend, which can't be had: login and the session's surroundings.
 * J login/teacherLogin, qq/qq, token/getKey, code/send, member/changePwd, editTeacher, class/checkAssistant,
 * class/openAssistant, class/getMemberList, class/invite, attence/checkDevice, ad/getAd,
 * weather/weather, monitor/getMonitorList, recipes/getRecipes; P public:edit_password, weather:getdevice, weather:info,
 * work:load_card, public:version.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

class AccountModule extends Module {

    AccountModule(Store store, Map<String, Op> jOps, Map<String, Op> pOps) {
        super(store, jOps, pOps);
        j("teacherLogin", this::login);
        j("qq", r -> ok(o("qq", s(store.school(), "qq"))));
        j("getKey", this::getKey);
        j("send", this::sendCode);
        j("changePwd", this::changePwd);
        j("editTeacher", this::editTeacher);
        j("checkAssistant", this::checkAssistant);
        j("openAssistant", this::openAssistant);
        j("getMemberList", this::memberList);
        j("invite", this::invite);
        j("checkDevice", r -> ok(o("have_device", ofSchool(r) ? s(store.school(), "have_device") : "0")));
        j("getAd", this::ads);
        j("weather", r -> ok(weatherOf(classId(r))));
        j("getMonitorList", this::monitors);
        p("public:edit_password", this::editPassword);
        p("weather:getdevice", this::getDevice);
        p("weather:info", this::weatherInfo);
        p("work:load_card", this::loadCard);
        p("public:version", this::version);
        j("getRecipes", this::recipes);
    }

    // ------------------------------------------------------------------ login

    private JsonObject login(Req r) {
        String account = r.s("userName").trim();
        JsonObject t = store.teacherByMobile(account);
        if (t == null) {
            t = store.teacher(account);
        }
        if (t == null) {
            return err("1002", "该账号不存在");
        }
        if (!s(t, "password").equals(r.s("password"))) {
            return err("1003", "密码错误");
        }
        JsonArray data = new JsonArray();
        for (JsonElement c : a(t, "classes")) {
            data.add(loginInfo(t, c.getAsString()));
        }
        t.addProperty("logintime", Store.epochSeconds());
        return ok("登录成功", data);
    }

    /** One LoginResponseInfo: the teacher in one class, with the class's students. */
    private JsonObject loginInfo(JsonObject t, String classId) {
        JsonObject school = store.school();
        JsonObject c = store.clazz(classId);
        JsonObject term = store.obj("term");
        String teacherId = s(t, "teacher_id");
        JsonObject info = o(
                "result", "0",
                "message", "登录成功",
                "userid", teacherId,
                "token", store.issueToken(teacherId, classId),
                "uname", s(t, "teacher_name"),
                "face", s(t, "face"),
                "sex", s(t, "sex"),
                "classid", classId,
                "classname", s(c, "class_name"),
                "grade_id", s(c, "grade_id"),
                "grade_name", s(c, "grade_name"),
                "schoolid", s(school, "school_id"),
                "schoolname", s(school, "school_name"),
                "areacode", s(school, "areacode"),
                "term_id", s(term, "term_id"),
                "current_day", Store.today(),
                "attence_state", AttendanceModule.todayState(store, classId),
                "level", s(t, "level"),
                "show_type", s(t, "show_type"),
                "h5_url", s(school, "grow_h5_url"),
                "device_account", s(school, "device_account"),
                "device_ip", s(school, "device_ip"),
                "device_port", s(school, "device_port"),
                "device_pwd", s(school, "device_pwd"));
        info.add("button", store.list("buttons").deepCopy());
        JsonArray students = new JsonArray();
        for (JsonObject st : store.students(classId)) {
            students.add(studentInfo(store, st));
        }
        info.add("students", students);
        return info;
    }

    /**
     * StudentInfo as login and getStudentPhotos give it, counts computed from the store. The
     * attendance grid (AttRecordAdtpter) reads AbsenteeismReason with equals() before
     * attence:data answers, so it comes with today's state: "1" sick, "2" personal leave, "3" present.
     */
    static JsonObject studentInfo(Store store, JsonObject st) {
        String sid = s(st, "student_id");
        JsonObject parent = store.find("parents", "student_id", sid);
        JsonObject grow = GrowModule.currentGrow(store, sid);
        JsonObject templist = grow == null ? null : store.find("templists", "templist_id", s(grow, "templist_id"));
        return o(
                "student_id", sid,
                "uname", s(st, "uname"),
                "face", s(st, "face"),
                "sex", s(st, "sex"),
                "birthday", s(st, "birthday"),
                "address", s(st, "address"),
                "mobile", s(parent, "mobile"),
                "parents_name", s(parent, "name"),
                "relation", s(parent, "relation"),
                "album_id", s(st, "album_id"),
                "grow_id", s(grow, "grow_id"),
                "grows_num", String.valueOf(grow == null ? 0 : GrowModule.finishedPages(store, s(grow, "grow_id"))),
                "templist_id", s(templist, "templist_id"),
                "templist_nums", String.valueOf(templist == null ? 0 : GrowModule.templateIds(templist).size()),
                "photos_num", String.valueOf(MilestoneModule.studentPhotos(store, sid).size()),
                "cardState", s(st, "card_no").isEmpty() ? "0" : "1",
                "AbsenteeismReason", AttendanceModule.absenteeismReason(store, s(st, "class_id"), sid),
                "timeStamp", Store.epochSeconds());
    }

    // ------------------------------------------------------------------ keys and passwords

    private JsonObject getKey(Req r) {
        String token = r.s("token");
        if (store.session(token) == null) {
            return err("1004", "登录已失效,请重新登录");
        }
        return ok(o("key", store.issueH5Key(token)));
    }

    private JsonObject sendCode(Req r) {
        String mobile = r.s("mobile").trim();
        if (store.teacherByMobile(mobile) == null) {
            return err("2001", "该手机号未注册");
        }
        String code = store.issueSmsCode(mobile);
        if (code == null) {
            return okNoData("一天最多只能发送三次");
        }
        return ok("验证码已发送", o("code", code, "mobile", mobile));
    }

    private JsonObject changePwd(Req r) {
        String mobile = r.s("mobile").trim();
        JsonObject t = store.teacherByMobile(mobile);
        if (t == null) {
            return err("2001", "该手机号未注册");
        }
        if (r.s("password").isEmpty()) {
            return err("2003", "新密码不能为空");
        }
        if (!store.useSmsCode(mobile, r.s("code").trim())) {
            return err("2002", "验证码错误或已失效");
        }
        t.addProperty("password", r.s("password"));
        store.dropTokens(s(t, "teacher_id"));
        return ok("密码修改成功", new JsonArray());
    }

    private JsonObject editPassword(Req r) {
        JsonObject t = teacher(r);
        if (t == null) {
            return pfail("用户不存在");
        }
        if (r.s("userpwd").isEmpty()) {
            return pfail("新密码不能为空");
        }
        t.addProperty("password", r.s("userpwd"));
        return pok("密码修改成功");
    }

    /** The teacher's own sex and face (PersonalDataActivity; face = an uploaded path). */
    private JsonObject editTeacher(Req r) {
        JsonObject t = store.teacher(r.s("teacher_id"));
        if (t == null) {
            t = teacher(r);
        }
        if (t == null) {
            return err("1002", "用户不存在");
        }
        if (!r.s("sex").isEmpty()) {
            t.addProperty("sex", r.s("sex"));
        }
        if (!r.s("face").isEmpty()) {
            t.addProperty("face", r.s("face"));
        }
        return ok("修改成功", o("face", s(t, "face"), "sex", s(t, "sex")));
    }

    // ------------------------------------------------------------------ assistant

    private JsonObject checkAssistant(Req r) {
        JsonObject t = teacher(r);
        String open = s(t, "assistant").isEmpty() ? "0" : s(t, "assistant");
        return ok(o("check", open, "url", s(store.school(), "assistant_url")));
    }

    private JsonObject openAssistant(Req r) {
        JsonObject t = teacher(r);
        if (t == null) {
            return err("1002", "用户不存在");
        }
        t.addProperty("assistant", "1");
        return ok("已开通", new JsonArray());
    }

    // ------------------------------------------------------------------ address book

    private JsonObject memberList(Req r) {
        String classId = classId(r);
        JsonObject school = store.school();
        JsonArray students = new JsonArray();
        for (JsonObject st : store.students(classId)) {
            for (JsonObject p : store.where("parents", "student_id", s(st, "student_id"))) {
                students.add(o("userid", s(p, "mobile"), "name", s(st, "uname") + s(p, "relation"),
                        "teacher_name", "", "school_name", "", "face", s(st, "face"),
                        "status", s(p, "status"), "logintime", s(p, "logintime"),
                        "mid", s(p, "mid"), "baby_id", s(st, "student_id")));
            }
        }
        JsonArray teachers = new JsonArray();
        for (JsonObject t : store.all("teachers")) {
            if (contains(a(t, "classes"), classId)) {
                teachers.add(o("userid", s(t, "mobile"), "name", s(t, "teacher_name"),
                        "teacher_name", s(t, "teacher_name"), "school_name", s(school, "school_name"),
                        "face", s(t, "face"), "status", "1", "logintime", s(t, "logintime"),
                        "mid", s(t, "teacher_id"), "baby_id", ""));
            }
        }
        JsonObject sch = o("userid", s(school, "phone"), "name", s(school, "school_name"),
                "teacher_name", s(school, "school_name"), "school_name", s(school, "school_name"),
                "face", s(school, "logo"), "status", "1", "logintime", "", "mid", s(school, "school_id"), "baby_id", "");
        JsonObject whole = ok(o("student", students, "school", sch, "teacher", teachers));
        return whole;
    }

    private JsonObject invite(Req r) {
        JsonObject p = store.find("parents", "mid", r.s("mid"));
        if (p == null || !s(p, "student_id").equals(r.s("baby_id"))) {
            return err("1005", "家长不存在");
        }
        if (!"0".equals(s(p, "status"))) {
            return err("6666", "已经邀请过了");
        }
        p.addProperty("status", "2");
        p.addProperty("invited_by", teacherId(r));
        return ok("邀请已发送", new JsonArray());
    }

    // ------------------------------------------------------------------ home card data

    private JsonObject ads(Req r) {
        String position = r.s("position_id").isEmpty() ? "1" : r.s("position_id");
        String today = Store.today();
        JsonArray out = new JsonArray();
        for (JsonObject ad : store.where("ads", "position_id", position)) {
            if (ofSchool(r) && today.compareTo(s(ad, "start_time")) >= 0 && today.compareTo(s(ad, "end_time")) <= 0) {
                out.add(ad.deepCopy());
            }
        }
        return ok(out);
    }

    /**
     * The school's meals for every day from start_date to end_date (yyyy-MM-dd): a day's own menu
     * when the store has one for that date, else the weekly menu of its weekday (周一 ... 周日).
     */
    private JsonObject recipes(Req r) throws ParseException {
        String schoolId = r.s("school_id");
        JsonArray out = new JsonArray();
        if (!schoolId.isEmpty() && !schoolId.equals(s(store.school(), "school_id"))) {
            return ok(out);
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String start = r.s("start_date").isEmpty() ? Store.today() : r.s("start_date");
        String end = r.s("end_date").isEmpty() ? start : r.s("end_date");
        Calendar day = Calendar.getInstance();
        day.setTime(f.parse(start));
        Date last = f.parse(end);
        for (int n = 0; n < 366 && !day.getTime().after(last); n++) {
            String date = f.format(day.getTime());
            JsonObject menu = menuOf(store, day);
            for (JsonElement e : a(menu, "meals")) {
                JsonObject meal = e.getAsJsonObject();
                out.add(o("date", date, "name", s(meal, "name"), "food", s(meal, "food")));
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return ok(out);
    }

    /** The school's menu of a day: its own when the store has one for that date, else its weekday's (null: none). */
    static JsonObject menuOf(Store store, Calendar day) {
        JsonObject menu = store.find("recipes", "date", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        String[] weekdays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        return menu != null ? menu : store.find("recipes", "date", weekdays[day.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    /** The weather of the school's city for a class of the school; JSON null for another class id. */
    private JsonElement weatherOf(String classId) {
        if (store.clazz(classId) == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject w = store.obj("weather").deepCopy();
        w.remove("aqi");
        w.remove("aqi_desc");
        w.remove("tip");
        w.remove("fx_name");
        w.remove("fl_name");
        w.addProperty("create_time", Store.now());
        return w;
    }

    private JsonObject getDevice(Req r) {
        JsonObject d = store.find("pm_devices", "class_id", classId(r));
        JsonObject out = pok(d == null ? "该班级没有空气检测设备" : "");
        if (d != null) {
            out.add("data", o("class_id", s(d, "class_id"), "device_id", s(d, "device_id")));
        }
        return out;
    }

    private JsonObject weatherInfo(Req r) {
        JsonObject d = store.find("pm_devices", "class_id", classId(r));
        JsonObject w = store.obj("weather");
        JsonElement pm = d == null ? new JsonArray()
                : o("PM25", s(d, "PM25"), "temp", s(d, "temp"), "humity", s(d, "humity"), "HCHO", s(d, "HCHO"));
        JsonObject data = o("pm", pm);
        if (store.clazz(classId(r)) != null) {
            data.add("weather", o("aqi", s(w, "aqi"), "aqi_desc", s(w, "aqi_desc"), "lowest", s(w, "lowest"),
                    "hightest", s(w, "hightest"), "city_name", s(w, "city_name"), "tip", s(w, "tip"),
                    "pubtime", String.valueOf(System.currentTimeMillis()), "weather", s(w, "weather"),
                    "fx_name", s(w, "fx_name"), "fl_name", s(w, "fl_name")));
        }
        JsonObject out = pok("");
        out.add("data", data);
        return out;
    }

    private JsonObject monitors(Req r) {
        JsonArray list = new JsonArray();
        String classId = r.any("class_id", "class_id ");
        for (JsonObject m : store.all("monitors")) {
            String c = s(m, "class_id");
            if (c.isEmpty() || c.equals(classId)) {
                list.add(o("id", s(m, "id"), "name", s(m, "name"), "open_time", s(m, "open_time"),
                        "device_ip", s(m, "device_ip"), "device_port", s(m, "device_port"),
                        "device_account", s(m, "device_account"), "device_pwd", s(m, "device_pwd")));
            }
        }
        JsonObject out = ok(list);
        out.addProperty("timeStamp", Store.epochSeconds());
        return out;
    }

    /** The contact-card templates of a class and term (work:load_card; the store's templates are of its one term). */
    private JsonObject loadCard(Req r) {
        JsonArray list = new JsonArray();
        String classId = classId(r);
        boolean term = r.s("term_id").equals(s(store.obj("term"), "term_id"));
        for (JsonObject f : store.all("card_templates")) {
            JsonArray classes = a(f, "class_ids");
            if (term && (classes.size() == 0 || contains(classes, classId))) {
                list.add(o("card_template_id", s(f, "form_id"), "card_title", s(f, "title")));
            }
        }
        JsonObject out = pok("");
        out.add("list", list);
        return out;
    }

    /** The newest release (CheckVersion); an empty url means there is no package to update to. */
    private JsonObject version(Req r) {
        JsonObject latest = null;
        for (JsonObject v : store.all("versions")) {
            if (latest == null || s(v, "date").compareTo(s(latest, "date")) > 0) {
                latest = v;
            }
        }
        JsonObject out = pok("");
        out.add("data", o("version", s(latest, "version"), "url", s(latest, "url"), "content", s(latest, "notes")));
        return out;
    }
}
