package com.talsarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.talsarel.MyWebViewActivity;
import com.talsarel.R;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.view.MyAlbumView;
import com.talsarel.common.view.MyTextView;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.grow.CollaborationActivity;
import com.talsarel.index.grow.GrowBookStudentListActivity;
import com.talsarel.index.grow.GrowBookSychronousActivity;
import com.talsarel.index.grow.GrowHomeActivity;
import com.talsarel.index.grow.GrowPrintHomeActivity;
import com.talsarel.index.grow.GrowPrintRecordActivity;
import com.talsarel.index.grow.MakeGrowBookActivity;
import com.talsarel.index.grow.RevokeOrderListActivity;
import com.talsarel.index.grow.SelectImageActivity;
import com.talsarel.index.grow.StudentGrowBookListActivity;
import com.talsarel.index.grow.set.SelectTemplteActivity;
import com.talsarel.index.grow.set.SetMilageAlbumActivity;
import com.talsarel.testing.App;
import com.talsarel.testing.HostRunner;
import com.talsarel.testing.TestServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** H: the grow book (成长手册). */
@RunWith(HostRunner.class)
public class GrowBookJobsTest {

    @Test
    public void h1GrowBooksListShowsTheClassBook() throws Exception {
        GrowHomeActivity home = openGrowHome();

        View row = row((ListView) home.findViewById(R.id.listView), 0);
        assertEquals("模板名称:大一班成长手册", text(row, R.id.templist_name));
        assertEquals("完成数/学生数:0/4", text(row, R.id.finish_count));

        App.click(home, R.id.btnHelp);
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("URL").startsWith("https://h5v2."));
    }

    @Test
    public void h2StudentsOfABookShowTheirProgress() throws Exception {
        GrowBookStudentListActivity students = openStudents();

        AdapterView<?> unfinished = (AdapterView<?>) students.findViewById(R.id.unFinish);
        View ming = studentCell(unfinished, "张小明");
        assertTrue(text(ming, R.id.tv_progress).startsWith("2/"));
        assertNotNull(studentCell(unfinished, "王乐乐"));
    }

    @Test
    public void h3OneStudentsPagesShowMadeAndUnmadePages() throws Exception {
        StudentGrowBookListActivity pages = openPages("张小明");

        assertEquals("张小明", ((TextView) pages.findViewById(R.id.tlt_name)).getText().toString());
        View theme = row((ListView) pages.findViewById(R.id.listview), 0);
        assertEquals("我的幼儿园", text(theme, R.id.title));
        assertEquals("编辑", text(page(theme, 0), R.id.edit_img));
        assertEquals("制作", text(page(theme, 2), R.id.edit_img));
    }

    @Test
    public void h3SaveTheOpenedPageFromThePreview() throws Exception {
        StudentGrowBookListActivity pages = openPages("张小明");
        View theme = row((ListView) pages.findViewById(R.id.listview), 0);
        page(theme, 1).findViewById(R.id.coverImg).performClick();
        Activity preview = App.next(pages);
        final File shown = ImageLoaderUtils.getDiskCacheFile("http://static.photobook.example/static/grow/page1201_402.jpg");
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.exists();
            }
        });

        App.click(preview, R.id.save_bt);
        final File saved = new File(FamilyConstant.DJT_ALBUM, "page1201_402.jpg");
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saved.length() > 0;
            }
        });
        assertFalse(new File(FamilyConstant.DJT_ALBUM, "page1201_401.jpg").exists());
    }

    @Test
    public void h4WriteAPageSyncItToAnotherStudentAndSave() throws Exception {
        final MakeGrowBookActivity make = openMaker("王乐乐", 0);

        MyTextView words = (MyTextView) ((ViewGroup) make.findViewById(R.id.containner_text)).getChildAt(0);
        Rect area = words.getRect();
        words.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, area.centerX(), area.centerY(), 0));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edittext)).setText("我在幼儿园学会了唱歌");
        input.findViewById(R.id.finishTv).performClick();

        App.click(make, R.id.TvSynchronous);
        GrowBookSychronousActivity sync = App.next(make);
        AdapterView<?> classmates = (AdapterView<?>) sync.findViewById(R.id.myGridView);
        waitForRows(classmates);
        row(classmates, position(classmates, "陈思思")).findViewById(R.id.main).performClick();
        App.click(sync, R.id.btn1_finish);
        returnResult(sync, make);
        runSave(make);

        assertEquals("我在幼儿园学会了唱歌", page("1203", "401").getAsJsonArray("src_txt_list").get(0).getAsString());
        assertEquals("我在幼儿园学会了唱歌", page("1204", "401").getAsJsonArray("src_txt_list").get(0).getAsString());
    }

    @Test
    public void h5PickAClassPhotoForASlot() throws Exception {
        String small = uploaded(200, 150);
        String large = uploaded(1280, 960);
        newBatch("5003", small, large);
        MakeGrowBookActivity make = openMaker("王乐乐", 1);

        MyAlbumView slot = (MyAlbumView) ((ViewGroup) make.findViewById(R.id.containner)).getChildAt(0);
        tap(slot, slot.getRect().centerX(), slot.getRect().centerY());
        SelectImageActivity picker = App.next(make);
        final ViewGroup photos = (ViewGroup) picker.findViewById(R.id.grid_images);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(photos, R.id.check_img_choose) != null;
            }
        });
        // the newest photos first: the small one is no HD cover for this slot, the large one is
        List<View> hd = new ArrayList<View>();
        List<View> checks = new ArrayList<View>();
        collectById(photos, R.id.state_hd, hd);
        collectById(photos, R.id.check_img_choose, checks);
        assertEquals(View.GONE, hd.get(0).getVisibility());
        assertEquals(View.VISIBLE, hd.get(1).getVisibility());
        checks.get(0).performClick();
        App.click(picker, R.id.mile_finish);
        assertEquals("您需要选择1张高清照片作为模板封面", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        checks.get(1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        App.click(picker, R.id.mile_finish);
        App.startNextService();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picker.isFinishing();
            }
        });
        returnResult(picker, make);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return slot.getParent() == null;
            }
        });
        App.click(make, R.id.saveBt);
        runSave(make);

        JsonObject made = page("1203", "402");
        assertEquals(large, made.getAsJsonArray("src_image_list").get(0).getAsString());
    }

    @Test
    public void h6AddTemplatesToATheme() throws Exception {
        GrowHomeActivity home = openGrowHome();
        row((ListView) home.findViewById(R.id.listView), 0).findViewById(R.id.btn_set).performClick();
        SetMilageAlbumActivity set = App.next(home);
        ListView themes = (ListView) set.findViewById(R.id.listview);
        waitForRows(themes);

        row(themes, 0).findViewById(R.id.btnAdd).performClick();
        SelectTemplteActivity library = App.next(set);
        AdapterView<?> grid = (AdapterView<?>) library.findViewById(R.id.gridview);
        waitForRows(grid);
        row(grid, 0).findViewById(R.id.checkBox).performClick();
        row(grid, 1).findViewById(R.id.checkBox).performClick();
        App.click(library, R.id.finishTv);

        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "添加成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        JsonArray kindergarten = store().find("templists", "templist_id", "301").getAsJsonArray("albums")
                .get(0).getAsJsonObject().getAsJsonArray("template_ids");
        assertTrue(kindergarten.contains(new JsonPrimitive("421")));
        assertTrue(kindergarten.contains(new JsonPrimitive("422")));
        assertEquals(SetMilageAlbumActivity.class.getName(),
                shadowOf(library).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void h7LetParentsHelpWithAPage() throws Exception {
        GrowHomeActivity home = openGrowHome();
        row((ListView) home.findViewById(R.id.listView), 0).findViewById(R.id.btn_coll).performClick();
        CollaborationActivity collaboration = App.next(home);
        AdapterView<?> grid = (AdapterView<?>) collaboration.findViewById(R.id.gridview);
        waitForRows(grid);

        row(grid, 2).findViewById(R.id.img_grow_book).performClick();
        App.click(collaboration, R.id.sendParent);

        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "设置成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        JsonObject book = store().find("templists", "templist_id", "301");
        assertTrue(book.getAsJsonArray("allow_parent").contains(new JsonPrimitive("403")));
    }

    @Test
    public void h8OrderPrintingThenCancelTheOrder() throws Exception {
        GrowHomeActivity home = openGrowHome();
        row((ListView) home.findViewById(R.id.listView), 0).findViewById(R.id.btn_print).performClick();
        GrowPrintHomeActivity print = App.next(home);
        ListView students = (ListView) print.findViewById(R.id.listView);
        waitForRows(students);

        int ming = position(students, "张小明");
        students.performItemClick(row(students, ming), ming, ming);
        shown(print, R.id.nextBtn).performClick();
        TestServer.run(0);
        shown(print, R.id.nextBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.material_positive).performClick();
        GrowPrintRecordActivity record = App.next(print);

        List<JsonObject> orders = store().where("grow_prints", "create_teacher", "2001");
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals("1201", order.getAsJsonArray("items").get(0).getAsJsonObject().get("grow_id").getAsString());

        ListView records = (ListView) record.findViewById(R.id.listview);
        waitForRows(records);
        View last = row(records, records.getAdapter().getCount() - 1);
        assertTrue(text(last, R.id.selectedPeople).contains("张小明"));
        last.findViewById(R.id.revoke).performClick();
        RevokeOrderListActivity revoke = App.next(record);
        ListView chosen = (ListView) revoke.findViewById(R.id.listview);
        waitForRows(chosen);
        chosen.performItemClick(row(chosen, 0), 0, 0);
        final TextView count = (TextView) revoke.findViewById(R.id.revoke_count);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已选择1人".equals(count.getText().toString());
            }
        });
        App.click(revoke, R.id.confirmBtn);

        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return revoke.isFinishing();
            }
        });
        assertEquals("2", order.get("status").getAsString());
        assertTrue(TestServer.start().servedOverTls("/api/server.php?action=grow:print_cancel"));
    }

    @Test
    public void h8CopiesOfARowStayWhenAnotherRowIsTakenOff() throws Exception {
        madePage("1202", "5002");
        madePage("1204", "5004");
        GrowHomeActivity home = openGrowHome();
        row((ListView) home.findViewById(R.id.listView), 0).findViewById(R.id.btn_print).performClick();
        GrowPrintHomeActivity print = App.next(home);
        ListView students = (ListView) print.findViewById(R.id.listView);
        waitForRows(students);
        for (String name : new String[] { "李小红", "陈思思" }) {
            int at = position(students, name);
            students.performItemClick(row(students, at), at, at);
            TestServer.run(0);
        }
        shown(print, R.id.nextBtn).performClick();
        TestServer.run(0);

        ListView chosen = (ListView) shown(print, R.id.listView);
        int hong = position(chosen, "李小红");
        row(chosen, hong).findViewById(R.id.add).performClick();
        row(chosen, 1 - hong).findViewById(R.id.relativeLayout1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.material_positive).performClick();
        TestServer.run(0);

        assertEquals(1, chosen.getChildCount());
        assertEquals("李小红", text(row(chosen, 0), R.id.name));
        assertEquals("2", text(row(chosen, 0), R.id.number_order));
        assertEquals("2", text(print.getWindow().getDecorView(), R.id.selectorNum2));
    }

    // ------------------------------------------------------------------ navigation

    private GrowHomeActivity openGrowHome() throws Exception {
        Activity main = App.login(App.TEACHER, App.PASSWORD);
        App.click(main, R.id.index_grow);
        GrowHomeActivity home = App.next(main);
        waitForRows((ListView) home.findViewById(R.id.listView));
        return home;
    }

    private GrowBookStudentListActivity openStudents() throws Exception {
        GrowHomeActivity home = openGrowHome();
        row((ListView) home.findViewById(R.id.listView), 0).findViewById(R.id.main).performClick();
        GrowBookStudentListActivity students = App.next(home);
        waitForRows((AdapterView<?>) students.findViewById(R.id.unFinish));
        return students;
    }

    /** Opens the page editor on a page (by its place in the book's first theme) of a student's book. */
    private MakeGrowBookActivity openMaker(String student, int page) throws Exception {
        StudentGrowBookListActivity pages = openPages(student);
        View theme = row((ListView) pages.findViewById(R.id.listview), 0);
        page(theme, page).findViewById(R.id.edit_img).performClick();
        final MakeGrowBookActivity make = App.next(pages);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return make.findViewById(R.id.saveBt).getVisibility() == View.VISIBLE;
            }
        });
        return make;
    }

    /** The save the editor starts runs in its service; waits for the editor to close on the reply. */
    private static void runSave(final MakeGrowBookActivity make) throws Exception {
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
                if (next != null && next.getComponent() == null
                        && "com.talsarel.service.GrowFileMoreIntentService".equals(next.getAction())) {
                    return true;
                }
                if (next != null) {
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                }
                return false;
            }
        });
        App.startNextService();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return make.isFinishing();
            }
        });
    }

    private StudentGrowBookListActivity openPages(String student) throws Exception {
        GrowBookStudentListActivity students = openStudents();
        AdapterView<?> grid = (AdapterView<?>) students.findViewById(R.id.unFinish);
        int position = grid.indexOfChild(studentCell(grid, student)) + grid.getFirstVisiblePosition();
        grid.performItemClick(grid.getChildAt(position), position, position);
        StudentGrowBookListActivity pages = App.next(students);
        waitForRows((ListView) pages.findViewById(R.id.listview));
        return pages;
    }

    // ------------------------------------------------------------------ views

    private static void waitForRows(final AdapterView<?> list) throws Exception {
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getChildCount() > 0;
            }
        });
    }

    private static View row(AdapterView<?> list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static int position(AdapterView<?> list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.name))) {
                return i + list.getFirstVisiblePosition();
            }
        }
        return -1;
    }

    /** The shown view with this id (screens with fragments hold several views of one id). */
    private static View shown(Activity activity, int id) {
        List<View> found = new ArrayList<View>();
        collectById(activity.getWindow().getDecorView(), id, found);
        for (View v : found) {
            if (v.isShown()) {
                return v;
            }
        }
        return null;
    }

    private static void collectById(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectById(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** A finger's tap on a view, at a point of the view. */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestServer.run(500);
    }

    private static View find(View view, int id) {
        List<View> found = new ArrayList<View>();
        collectById(view, id, found);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The system's part: hands the finished screen's result to the screen that started it for one. */
    private static void returnResult(Activity finished, Activity caller) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        TestServer.run(0);
    }

    /** The page a student's book (grow_id) holds for a template, as the server keeps it. */
    private static JsonObject page(String growId, String templateId) throws Exception {
        for (JsonObject page : store().where("grow_pages", "grow_id", growId)) {
            if (templateId.equals(page.get("template_id").getAsString())) {
                return page;
            }
        }
        return null;
    }

    private static Store store() throws Exception {
        return TestServer.start().getStore();
    }

    /** A photo of this size as the server keeps an upload; its path. */
    private static String uploaded(int width, int height) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        String path = store().newFilePath("upload/img", ".jpg");
        store().putFile(path, jpeg.toByteArray(), "image/jpeg");
        return path;
    }

    /** A teacher's post of these photos in the class, tagging a student, made now. */
    private static void newBatch(String studentId, String... paths) throws Exception {
        Store store = store();
        JsonObject batch = JsonParser.parseString("{'album_id':'0','class_id':'3001','userid':'2001','is_teacher':'1',"
                + "'name':'王丽','photos':[],'diggs':[],'replies':[]}").getAsJsonObject();
        batch.addProperty("batch_id", store.nextId("batches", "batch_id"));
        batch.addProperty("create_time", Store.epochSeconds());
        batch.add("student_ids", new JsonArray());
        batch.getAsJsonArray("student_ids").add(studentId);
        for (String path : paths) {
            JsonObject photo = new JsonObject();
            photo.addProperty("photo_id", store.nextId("photos", "photo_id"));
            photo.addProperty("path", path);
            photo.addProperty("type", "0");
            batch.getAsJsonArray("photos").add(photo);
        }
        store.add("batches", batch);
    }

    /** A made page (a copy of a seeded one) in a student's book, on a template no test makes: the book is begun. */
    private static void madePage(String growId, String studentId) throws Exception {
        JsonObject made = page("1201", "401").deepCopy();
        made.addProperty("page_id", store().nextId("grow_pages", "page_id"));
        made.addProperty("grow_id", growId);
        made.addProperty("student_id", studentId);
        made.addProperty("template_id", "410");
        store().add("grow_pages", made);
    }

    private static View studentCell(AdapterView<?> grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(text(grid.getChildAt(i), R.id.stu_name))) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** A page of a theme row: the row's horizontal strip holds one view per page. */
    private static View page(View themeRow, int index) {
        ViewGroup strip = (ViewGroup) themeRow.findViewById(R.id.horizontal_listview);
        return ((ViewGroup) strip.getChildAt(0)).getChildAt(index);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
