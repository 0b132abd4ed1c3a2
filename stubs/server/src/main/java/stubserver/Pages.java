/*
 * Replacement for the app's backend, which can't be had: the web pages the app's WebView screens
 * open (plain HTML made from the store): attendance (kq/classKqIndex), recipes
 * (dailydiet/recipesIndex), relogin, release notes (version), terms (web_dpage/agree.html), the
 * grow-book help (v-...), the share pages (dynamic_share, batch_share), the teacher's messages
 * (message/messageIndex: notices and push messages), the baby plays (h5/play/<id>) and the H5 pages
 * whose urls the store hands out ("pages" in the seed). An H5 page opened as <url>/key/<key>/from/teacher/
 * isTeacher/1.html is shown for the teacher and class that key (J token:getKey) was issued to.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Pages {

    private static final Pattern KEY = Pattern.compile("/key/([^/]+)/");
    private static final Pattern DATE = Pattern.compile("/dt/(\\d{4}-\\d{2}-\\d{2})");
    private static final Pattern DYNAMIC = Pattern.compile("/dynamic_share/t(\\d+)_b(\\d+)_f\\d+\\.htm");
    private static final Pattern BATCH = Pattern.compile("/batch_share/a(\\d+)_b(\\d+)\\.htm");
    private static final Pattern PLAY = Pattern.compile("^/h5/play/(\\d+)");

    private final Store store;

    Pages(Store store) {
        this.store = store;
    }

    /** The page at a path, or null when there is none. */
    String render(String path, Map<String, String> query) {
        Store.Session session = null;
        Matcher k = KEY.matcher(path);
        if (k.find()) {
            session = store.h5Session(k.group(1));
            if (session == null) {
                return page("登录已失效", "<p>页面密钥已失效,请返回重新进入。</p><p><a href=\"/relogin\">重新登录</a></p>");
            }
        }
        if (path.contains("/relogin")) {
            return page("重新登录", "<p>登录信息已过期,请返回重新进入。</p>");
        }
        if (path.startsWith("/kq/classKqIndex")) {
            Matcher d = DATE.matcher(path);
            return attendance(session, d.find() ? d.group(1) : Store.today());
        }
        if (path.startsWith("/message/messageIndex")) {
            return messages(session);
        }
        if (path.startsWith("/dailydiet/recipesIndex")) {
            return recipes(session);
        }
        if (path.startsWith("/version")) {
            StringBuilder b = new StringBuilder();
            for (JsonObject v : store.all("versions")) {
                b.append("<h3>").append(esc(Store.s(v, "version"))).append(" (").append(esc(Store.s(v, "date")))
                        .append(")</h3><p>").append(esc(Store.s(v, "notes"))).append("</p>");
            }
            return page("版本说明", b.toString());
        }
        Matcher dm = DYNAMIC.matcher(path);
        if (dm.find()) {
            return dynamicShare(dm.group(1));
        }
        Matcher bm = BATCH.matcher(path);
        if (bm.find()) {
            return batchShare(bm.group(2));
        }
        Matcher pm = PLAY.matcher(path);
        if (pm.find()) {
            return play(pm.group(1));
        }
        String base = k.reset().find() ? path.substring(0, k.start()) : path;
        for (JsonObject p : store.all("pages")) {
            if (base.equals(Store.s(p, "path")) || path.equals(Store.s(p, "path"))) {
                return page(Store.s(p, "title"), "<p>" + esc(Store.s(p, "body")).replace("\n", "</p><p>") + "</p>"
                        + (session == null ? "" : "<p class=\"who\">" + esc(who(session)) + "</p>"));
            }
        }
        return null;
    }

    private String who(Store.Session s) {
        JsonObject t = store.teacher(s.teacherId);
        JsonObject c = store.clazz(s.classId);
        return Store.s(c, "class_name") + " " + Store.s(t, "teacher_name");
    }

    private String attendance(Store.Session session, String date) {
        if (session == null) {
            return page("班级考勤", "<p>请从应用内打开考勤页面。</p>");
        }
        JsonObject c = store.clazz(session.classId);
        StringBuilder b = new StringBuilder("<p>").append(esc(Store.s(c, "class_name"))).append(" · ").append(date).append("</p><table>");
        List<JsonObject> absent = store.where("attendance", "date", date);
        boolean done = false;
        for (JsonObject d : store.where("attendance_days", "class_id", session.classId)) {
            done |= Store.s(d, "date").equals(date);
        }
        int present = 0;
        for (JsonObject st : store.students(session.classId)) {
            String state = done ? "出勤" : "未考勤";
            for (JsonObject a : absent) {
                if (Store.s(a, "student_id").equals(Store.s(st, "student_id"))) {
                    state = "1".equals(Store.s(a, "type")) ? "病假" : ("2".equals(Store.s(a, "type")) ? "事假" : "缺勤");
                }
            }
            if ("出勤".equals(state)) {
                present++;
            }
            b.append("<tr><td>").append(esc(Store.s(st, "uname"))).append("</td><td>").append(state).append("</td></tr>");
        }
        b.append("</table><p>出勤 ").append(present).append(" / ").append(store.students(session.classId).size()).append("</p>");
        return page("班级考勤", b.toString());
    }

    /** The teacher's messages: the notices they see (sent, received) and the push messages to them. */
    private String messages(Store.Session session) {
        if (session == null) {
            return page("消息", "<p>请从应用内打开消息页面。</p>");
        }
        StringBuilder b = new StringBuilder("<p class=\"who\">").append(esc(who(session))).append("</p><h3>通知</h3>");
        List<JsonObject> notices = MessageModule.noticesOf(store, session.teacherId);
        if (notices.isEmpty()) {
            b.append("<p>暂无通知</p>");
        } else {
            b.append("<ul>");
            for (JsonObject n : notices) {
                JsonObject sender = store.teacher(Store.s(n, "sender"));
                String from = sender == null ? Store.s(store.school(), "school_name") : Store.s(sender, "teacher_name");
                b.append("<li><b>").append(esc(from)).append("</b> ").append(esc(Store.s(n, "ctime")))
                        .append("<br/>").append(esc(Store.s(n, "content")));
                if (Store.s(n, "sender").equals(session.teacherId)) {
                    b.append("<br/><small>已读 ").append(Module.a(n, "readers").size()).append(" / ")
                            .append(Module.a(n, "receivers").size()).append("</small>");
                }
                b.append("</li>");
            }
            b.append("</ul>");
        }
        b.append("<h3>消息提醒</h3>");
        List<JsonObject> pushed = store.pushMessagesOf(session.teacherId);
        if (pushed.isEmpty()) {
            b.append("<p>暂无消息</p>");
        } else {
            b.append("<ul>");
            for (JsonObject m : pushed) {
                b.append("<li><b>").append(esc(Store.s(m, "senderName"))).append("</b> ")
                        .append(esc(Store.s(m, "date"))).append("<br/>").append(esc(Store.s(m, "eachData"))).append("</li>");
            }
            b.append("</ul>");
        }
        return page("消息", b.toString());
    }

    /** Today's menu for the key's class (the school's menu of the day, as J recipes/getRecipes answers it). */
    private String recipes(Store.Session session) {
        if (session == null) {
            return page("每日食谱", "<p>请从应用内打开食谱页面。</p>");
        }
        JsonObject c = store.clazz(session.classId);
        StringBuilder b = new StringBuilder("<p>").append(esc(Store.s(c, "class_name"))).append(" · ").append(Store.today())
                .append("</p><ul>");
        JsonObject menu = c == null ? null : AccountModule.menuOf(store, Calendar.getInstance());
        for (JsonElement m : Module.a(menu, "meals")) {
            JsonObject meal = m.getAsJsonObject();
            b.append("<li>").append(esc(Store.s(meal, "name"))).append(": ").append(esc(Store.s(meal, "food"))).append("</li>");
        }
        return page("每日食谱", b.append(menu == null ? "</ul><p>今天没有食谱。</p>" : "</ul>").toString());
    }

    private String dynamicShare(String tid) {
        JsonObject d = store.find("dynamics", "tid", tid);
        if (d == null) {
            return page("班级圈", "<p>该动态已删除。</p>");
        }
        StringBuilder b = new StringBuilder("<p>").append(esc(Store.s(d, "author"))).append(" · ")
                .append(esc(Store.s(d, "dateline"))).append("</p><p>").append(esc(Store.s(d, "message"))).append("</p>");
        for (String p : Store.s(d, "picture_thumb").split("\\|")) {
            if (!p.isEmpty()) {
                b.append("<img src=\"").append(esc(p)).append("\" width=\"120\"/>");
            }
        }
        return page(Store.s(d, "tag").isEmpty() ? "班级圈" : Store.s(d, "tag"), b.toString());
    }

    private String batchShare(String batchId) {
        JsonObject bt = store.find("batches", "batch_id", batchId);
        if (bt == null) {
            return page("宝宝里程", "<p>该内容已删除。</p>");
        }
        JsonObject album = store.find("mileages", "album_id", Store.s(bt, "album_id"));
        StringBuilder b = new StringBuilder("<p>").append(esc(Store.s(bt, "name"))).append("</p><p>")
                .append(esc(Store.s(bt, "digst"))).append("</p>");
        for (JsonElement e : Module.a(bt, "photos")) {
            b.append("<img src=\"").append(esc(Store.firstOf(e.getAsJsonObject(), "thumb", "path"))).append("\" width=\"120\"/>");
        }
        return page(album == null ? "宝宝里程" : Store.s(album, "name"), b.toString());
    }

    /** A baby play (宝宝天地) made with J mileage/createMileagePlay: its title over its photos. */
    private String play(String id) {
        JsonObject play = store.find("plays", "id", id);
        if (play == null) {
            return page("宝宝天地", "<p>该宝宝天地已删除。</p>");
        }
        StringBuilder b = new StringBuilder();
        for (JsonElement e : Module.a(play, "photo_ids")) {
            for (JsonObject bt : store.all("batches")) {
                for (JsonElement p : Module.a(bt, "photos")) {
                    JsonObject photo = p.getAsJsonObject();
                    if (Store.s(photo, "photo_id").equals(e.getAsString())) {
                        if ("1".equals(Store.s(photo, "type"))) {
                            b.append("<video src=\"").append(esc(Store.s(photo, "path"))).append("\" width=\"240\" controls></video>");
                        } else {
                            b.append("<img src=\"").append(esc(Store.s(photo, "path"))).append("\" width=\"240\"/>");
                        }
                    }
                }
            }
        }
        if (b.length() == 0) {
            b.append("<p>还没有照片。</p>");
        }
        return page(Store.s(play, "name"), b.toString());
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width\"/>"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
