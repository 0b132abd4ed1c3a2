package com.talsarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.pulltorefresh.PullToRefreshGridView;
import com.google.gson.JsonObject;
import com.talsarel.LoginState;
import com.talsarel.MyWebViewActivity;
import com.talsarel.R;
import com.talsarel.common.PictureBrowserActivity;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.RequsetAttenceRecord;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.index.attendance.AbsenteeismReasonActivity;
import com.talsarel.index.attendance.AllPhotoOfDayActivity;
import com.talsarel.index.attendance.AttRecordActivity;
import com.talsarel.index.attendance.AttendanceActivity;
import com.talsarel.index.attendance.Calendar1Activity;
import com.talsarel.index.attendance.CalendarAttendanceRecordActivity;
import com.talsarel.testing.App;
import com.talsarel.testing.HostRunner;
import com.talsarel.testing.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** C: attendance and the class calendar. */
@RunWith(HostRunner.class)
public class AttendanceJobsTest {

    /** A seeded school day of class 3001: 王乐乐 (5003) off sick, one photo batch, one notice. */
    private static final String SEEDED_DAY = "2024-12-02";

    private static final Pattern KEYED_PAGE =
            Pattern.compile("^https://wx\\.[^/]+/kq/classKqIndex(/dt/[0-9-]+)?/key/([^/]+)/from/1/isTeacher/1\\.html$");

    // ------------------------------------------------------------------ C1

    @Test
    public void c1TodaysAttendanceOpensTheClassPageUnderTheTeachersKey() throws Exception {
        final Activity main = App.login(App.TEACHER, App.PASSWORD);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "今日考勤查看".equals(text(main, R.id.today_check_attention));
            }
        });
        App.click(main, R.id.today_index_check);
        MyWebViewActivity web = App.next(main);

        String url = loadedUrl(web);
        Matcher m = KEYED_PAGE.matcher(url);
        assertTrue(url, m.matches());
        Store.Session session = store().h5Session(m.group(2));
        assertEquals("2001", session.teacherId);
        assertEquals("3001", session.classId);
        assertTrue(fetch(url).contains("大一班"));
    }

    @Test
    public void c1ExpiredSessionGetsNoKeyAndABlankPage() throws Exception {
        Activity main = App.login(App.TEACHER, App.PASSWORD);
        store().dropTokens("2001");
        App.click(main, R.id.today_index_check);
        MyWebViewActivity web = App.next(main);

        assertEquals("about:blank", loadedUrl(web));
    }

    // ------------------------------------------------------------------ C2

    @Test
    public void c2CalendarDayShowsItsAbsencesPhotosAndNotice() throws Exception {
        Calendar1Activity calendar = openCalendarOn(SEEDED_DAY);

        assertEquals("病假: 1人  ", text(calendar, R.id.attence));
        assertEquals(noticeContentOf(SEEDED_DAY), text(calendar, R.id.title));
        assertNotNull(rowOf(calendar, R.id.one));
    }

    @Test
    public void c2DaysAfterTodayAreRefused() throws Exception {
        Calendar1Activity calendar = openCalendar();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        if (tomorrow.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            swipeToMonth(calendar, tomorrow);
        }
        tapDay(calendar, tomorrow);

        assertEquals("超过今天的日期都没有数据哦~~", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ C3

    @Test
    public void c3PhotoRowOpensAllPhotosOfThatDay() throws Exception {
        Calendar1Activity calendar = openCalendarOn(SEEDED_DAY);
        rowOf(calendar, R.id.one).performClick();
        TestServer.run(0);
        final AllPhotoOfDayActivity photos = App.next(calendar);
        final GridView grid = (GridView) photos.findViewById(R.id.grid_images);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout(photos);
                return grid.getAdapter() != null && grid.getChildCount() > 0;
            }
        });

        assertEquals(1, grid.getAdapter().getCount());
        // the pull-to-refresh header closes as time passes (its scroller re-posts itself till then)
        settle();
        grid.getChildAt(0).findViewById(R.id.img_thumb).performClick();
        PictureBrowserActivity browser = App.next(photos);
        AlbumInfo shown = (AlbumInfo) browser.getIntent().getSerializableExtra("intent_data_pictures");
        assertEquals(1, shown.getPhoto().size());
        assertTrue(shown.getPhoto().get(0).getPhoto_path().endsWith(Store.s(photoOf("1102"), "path")));
        assertEquals("1/1", text(browser, R.id.tv_index));
    }

    // ------------------------------------------------------------------ C4 (orphan)

    @Test
    public void c4AbsenceReasonIsStoredAndTheDaySaved() throws Exception {
        App.login(App.TEACHER, App.PASSWORD);
        AttendanceActivity attendance = App.open(new Intent(RuntimeEnvironment.getApplication(), AttendanceActivity.class));
        App.click(attendance, R.id.absenteeism);
        final AttRecordActivity record = App.next(attendance);
        GridView grid = ((PullToRefreshGridView) record.findViewById(R.id.att_record_grid)).getRefreshableView();
        int row = indexOfStudent(grid.getAdapter(), "5004");
        grid.performItemClick(null, row, row);
        AbsenteeismReasonActivity reason = App.next(record);
        App.click(reason, R.id.sick);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reason.isFinishing();
            }
        });
        shadowOf(record).receiveResult(shadowOf(record).getNextStartedActivityForResult().intent,
                shadowOf(reason).getResultCode(), null);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(record, R.id.isattence).contains("病假(1)");
            }
        });
        JsonObject absence = absenceToday("5004");
        assertEquals("1", Store.s(absence, "type"));

        App.click(record, R.id.Tv_push_message);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("考勤已保存");
            }
        });

        int students = store().students("3001").size();
        assertEquals("考勤已保存并通知家长,出勤" + (students - 1) + "人,缺勤1人", ShadowToast.getTextOfLatestToast());
        assertTrue(dayIsTaken());
    }

    @Test
    public void c4FullAttendanceClearsTheDaysAbsences() throws Exception {
        App.login(App.TEACHER, App.PASSWORD);
        AttendanceActivity attendance = App.open(new Intent(RuntimeEnvironment.getApplication(), AttendanceActivity.class));
        App.click(attendance, R.id.perfect_attendance);
        AttRecordActivity record = App.next(attendance);

        assertEquals("全勤已保存", ShadowToast.getTextOfLatestToast());
        assertTrue(dayIsTaken());
        assertEquals(0, absencesToday());
        assertEquals("，全勤", text(record, R.id.isattence));
        assertEquals("0", LoginState.getsLoginResponseInfo().getAttence_state());
    }

    // ------------------------------------------------------------------ C5 (orphan)

    @Test
    public void c5RecordGridSplitsTheClassIntoAbsentAndPresent() throws Exception {
        App.login(App.TEACHER, App.PASSWORD);
        ArrayList<RequsetAttenceRecord> records = new ArrayList<RequsetAttenceRecord>();
        RequsetAttenceRecord sick = new RequsetAttenceRecord();
        sick.setStudent_id("5003");
        sick.setType("1");
        records.add(sick);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarAttendanceRecordActivity.class);
        intent.putExtra("Data", records);
        CalendarAttendanceRecordActivity record = App.open(intent);

        Adapter absent = ((GridView) record.findViewById(R.id.sick)).getAdapter();
        Adapter present = ((GridView) record.findViewById(R.id.no_sick)).getAdapter();
        assertEquals(1, absent.getCount());
        assertEquals("王乐乐", ((StudentInfo) absent.getItem(0)).getUname());
        assertEquals(View.VISIBLE, absent.getView(0, null, null).findViewById(R.id.is_sick).getVisibility());
        assertEquals(3, present.getCount());
        assertEquals(-1, indexOfStudent(present, "5003"));
    }

    // ------------------------------------------------------------------ navigation and helpers

    /** Main›Side index_check: the class calendar. */
    private static Calendar1Activity openCalendar() throws Exception {
        Activity main = App.login(App.TEACHER, App.PASSWORD);
        App.click(main, R.id.img_btn_side);
        App.click(main, R.id.index_check);
        final Calendar1Activity calendar = App.next(main);
        final ListView list = (ListView) calendar.findViewById(R.id.listview);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return calendar;
    }

    /**
     * Opens the calendar, swipes to the month of the day and taps it; waits for the day's reply (the progress bar
     * hidden again) and rows.
     */
    private static Calendar1Activity openCalendarOn(String date) throws Exception {
        final Calendar1Activity calendar = openCalendar();
        Calendar day = Calendar.getInstance();
        day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        swipeToMonth(calendar, day);
        tapDay(calendar, day);
        final String shown = new SimpleDateFormat("yyyy年MM月dd日").format(day.getTime());
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout(calendar);
                return shown.equals(text(calendar, R.id.select_day)) && rowOf(calendar, R.id.attence) != null
                        && !"".equals(text(calendar, R.id.attence)) && calendar.getSelectDate().equals(date)
                        && calendar.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE;
            }
        });
        return calendar;
    }

    private static void swipeToMonth(Calendar1Activity calendar, Calendar day) {
        Calendar now = Calendar.getInstance();
        int months = (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        ViewPager pager = (ViewPager) calendar.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getCurrentItem() + months, false);
        TestServer.run(0);
        layout(calendar);
    }

    /** Taps the day's cell on the month page shown. */
    private static void tapDay(Calendar1Activity calendar, Calendar day) {
        ViewPager pager = (ViewPager) calendar.findViewById(R.id.viewpager);
        layout(calendar);
        GridView grid = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView page = (GridView) pager.getChildAt(i).findViewById(R.id.grid_calendar);
            // the middle cell of a month page always lies in the page's month
            if (((Date) page.getAdapter().getItem(20)).getMonth() == day.get(Calendar.MONTH)) {
                grid = page;
            }
        }
        layout(calendar);
        String wanted = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Date date = (Date) grid.getAdapter().getItem(i);
            if (new SimpleDateFormat("yyyy-MM-dd").format(date).equals(wanted) && date.getMonth() == day.get(Calendar.MONTH)) {
                grid.getChildAt(i).findViewById(R.id.main).performClick();
                TestServer.run(0);
                return;
            }
        }
        throw new AssertionError("no cell for " + wanted);
    }

    /** The list row of the calendar that holds a view with this id, or null. */
    private static View rowOf(Activity activity, int id) {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) {
                return list.getChildAt(i).findViewById(R.id.main);
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /** Lets time pass on the device (half a second at a time) so running scrolls and delayed UI work finish. */
    private static void settle() {
        for (int i = 0; i < 10; i++) {
            TestServer.run(500);
        }
    }

    /** Lays the screen out as the device would after a change (lists make their rows). */
    private static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private static int indexOfStudent(Adapter adapter, String studentId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (studentId.equals(((StudentInfo) adapter.getItem(i)).getStudent_id())) {
                return i;
            }
        }
        return -1;
    }

    /** The page's address once the WebView has been told to load one. */
    private static String loadedUrl(MyWebViewActivity web) throws Exception {
        final WebView view = (WebView) web.findViewById(R.id.webView);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(view).getLastLoadedUrl() != null;
            }
        });
        return shadowOf(view).getLastLoadedUrl();
    }

    /** What the WebView would show at this address (Robolectric's WebView loads nothing). */
    static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static Store store() throws Exception {
        return TestServer.start().getStore();
    }

    /** The first photo of a seeded photo batch. */
    private static JsonObject photoOf(String batchId) throws Exception {
        return store().find("batches", "batch_id", batchId).getAsJsonArray("photos").get(0).getAsJsonObject();
    }

    private static String noticeContentOf(String date) throws Exception {
        for (JsonObject n : store().all("notices")) {
            if (Store.s(n, "ctime").startsWith(date)) {
                return Store.s(n, "content");
            }
        }
        return null;
    }

    private static boolean dayIsTaken() throws Exception {
        for (JsonObject d : store().where("attendance_days", "class_id", "3001")) {
            if (Store.today().equals(Store.s(d, "date"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject absenceToday(String studentId) throws Exception {
        for (JsonObject a : store().where("attendance", "student_id", studentId)) {
            if (Store.today().equals(Store.s(a, "date"))) {
                return a;
            }
        }
        return null;
    }

    private static int absencesToday() throws Exception {
        int n = 0;
        for (JsonObject a : store().where("attendance", "class_id", "3001")) {
            if (Store.today().equals(Store.s(a, "date"))) {
                n++;
            }
        }
        return n;
    }
}
