package com.talsarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.add.ImagesDisplayActivity;
import com.talsarel.common.PictureBrowserActivity;
import com.talsarel.babymilestone.BabyMilestoneHomeActivity;
import com.talsarel.babymilestone.bean.StudentdAlbumInfo;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.index.grow.bean.GrowBookInfo;
import com.talsarel.index.StudentHomePageActivity;
import com.talsarel.student.StudentListActivity;
import com.talsarel.testing.App;
import com.talsarel.testing.HostRunner;
import com.talsarel.testing.LocalMedia;
import com.talsarel.testing.TestServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** G1–G5: the student list, a student's home page and its album, grow-book and contact tabs. */
@RunWith(HostRunner.class)
public class StudentJobsTest {

    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    @Test
    public void g1StudentListShowsTheClassAndOpensTheTappedStudent() throws Exception {
        StudentListActivity list = openStudentList();
        ListView rows = (ListView) list.findViewById(R.id.listview);

        assertEquals(TestServer.start().getStore().students("3001").size(), rows.getAdapter().getCount());
        assertEquals("李小红", text(row(rows, 1), R.id.student_name));
        StudentHomePageActivity home = tap(list, rows, 1);
        assertEquals("5002", home.getStudentInfo().getStudent_id());
    }

    @Test
    public void g1SortingByGrowCountReordersTheRowsAndTheTaps() throws Exception {
        StudentListActivity list = openStudentList();
        App.click(list, R.id.tv_sort);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.bt_radio4).performClick();
        TestServer.run(0);

        ListView rows = (ListView) list.findViewById(R.id.listview);
        int last = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            int count = Integer.parseInt(text(row(rows, i), R.id.Archive_num).replaceAll("\\D", ""));
            assertTrue("rows not in rising grow-book count", count >= last);
            last = count;
        }
        String first = text(row(rows, 0), R.id.student_name);
        StudentHomePageActivity home = tap(list, rows, 0);
        assertEquals(first, home.getStudentInfo().getUname());
    }

    @Test
    public void g2HomePageShowsTheStudentAndCallsTheGuardian() throws Exception {
        StudentHomePageActivity home = openStudentHome("5003");

        assertEquals("王乐乐", text(home, R.id.homepage_name));
        assertEquals("生日: 2019-08-20", text(home, R.id.homepage_Birthday));
        ImageView sex = (ImageView) home.findViewById(R.id.homepage_sex);
        assertEquals(R.drawable.homepage_man, shadowOf(sex.getDrawable()).getCreatedFromResId());
        App.click(home, R.id.homepage_guardian);
        Dialog guardian = ShadowDialog.getLatestDialog();
        assertEquals("家长:刘芳", ((TextView) guardian.findViewById(R.id.tv_guardian_name)).getText().toString());
        guardian.findViewById(R.id.tv_guardian_call).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13900000003", call.getDataString());
    }

    @Test
    public void g2ChangeTheStudentsAvatarFromALocalPhoto() throws Exception {
        LocalMedia.addPhoto(new File(device.getRoot(), "DCIM/Camera"), "face.jpg", Color.ORANGE);
        final StudentHomePageActivity home = openStudentHome("5004");
        App.click(home, R.id.homepage_icon);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.btn_local).performClick();
        TestServer.run(0);
        pickFirstPhoto(home);
        crop(home);

        final Store store = TestServer.start().getStore();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Store.s(store.student("5004"), "face").startsWith("/upload/face/");
            }
        });
        assertNotNull(store.file(Store.s(store.student("5004"), "face")));
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "头像修改成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void g2AHomePageSeenOnlineOpensAgainOffline() throws Exception {
        StudentListActivity list = openStudentList();
        ListView rows = (ListView) list.findViewById(R.id.listview);
        StudentHomePageActivity online = tap(list, rows, 1);
        String name = text(online, R.id.homepage_name);
        App.click(online, R.id.homepage_back);
        assertTrue(online.isFinishing());
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        rows.performItemClick(row(rows, 1), 1, 1);
        final StudentHomePageActivity offline = App.next(list);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                return ((ViewPager) offline.findViewById(R.id.viewPager_main_content)).getAdapter() != null
                        || (toast != null && toast.startsWith("获取学生信息失败"));
            }
        });
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast == null || !toast.startsWith("获取学生信息失败"));
        assertNotNull(((ViewPager) offline.findViewById(R.id.viewPager_main_content)).getAdapter());
        assertEquals(name, text(offline, R.id.homepage_name));
    }

    @Test
    public void g3AlbumTabShowsTheStudentsPhotosAndOpensThem() throws Exception {
        StudentHomePageActivity home = openStudentHome("5003");
        final GridView grid = (GridView) home.findViewById(R.id.grid_images);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });

        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.add(((PhotoInfo) grid.getAdapter().getItem(i)).getPhoto_path());
        }
        assertEquals(photosTaggedWith("5003"), shown);
        assertTrue(shown.contains("http://static.photoapp.example/static/photo/b1102_1.jpg"));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_thumb).performClick();
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PictureBrowserActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(0, browse.getIntExtra("intent_data_index", -1));
    }

    @Test
    public void g3AllPhotosOpensTheStudentsMilestoneAlbum() throws Exception {
        StudentHomePageActivity home = openStudentHome("5003");
        App.click(home, R.id.btn_all);

        Intent all = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BabyMilestoneHomeActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("5003", ((StudentdAlbumInfo) all.getSerializableExtra("1")).getStudent_id());
    }

    @Test
    public void g4GrowBookTabShowsTheBooksPagesAndOpensOne() throws Exception {
        StudentHomePageActivity home = openStudentHome("5001");
        App.click(home, R.id.btn_grow_book);
        final GridView grid = (GridView) home.findViewById(R.id.gridview);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });

        Store store = TestServer.start().getStore();
        String growId = Store.s(store.where("grows", "student_id", "5001").get(0), "grow_id");
        List<JsonObject> pages = store.where("grow_pages", "grow_id", growId);
        assertEquals(pages.size(), grid.getAdapter().getCount());
        assertEquals(Store.s(pages.get(0), "image_thumb"), ((GrowBookInfo) grid.getAdapter().getItem(0)).getImage_thumb());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PictureBrowserActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(1, browse.getIntExtra("intent_data_index", -1));
    }

    @Test
    public void g5ContactTabShowsTheRecordsOfThePickedWeek() throws Exception {
        final StudentHomePageActivity home = openStudentHome("5001");
        App.click(home, R.id.btn_contact);
        final TextView week = (TextView) home.findViewById(R.id.homepage_spinner);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return week.getText().toString().endsWith("第12周");
            }
        });
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_have_contact).getVisibility());

        week.performClick();
        ListView weeks = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView_floder);
        weeks.performItemClick(weeks.getAdapter().getView(2, null, weeks), 2, 2);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.have_contact).getVisibility() == View.VISIBLE;
            }
        });

        assertEquals("2024-2025学年第一学期第14周", week.getText().toString());
        assertEquals("本周小明主动帮助同伴,值得表扬。", text(home, R.id.homepage_teather_edit));
        assertEquals("在家会自己整理玩具了。", text(home, R.id.homepage_parent_edit));
        ListView cards = (ListView) home.findViewById(R.id.homepage_List);
        View second = cards.getAdapter().getView(1, null, cards);
        assertEquals("每周成长记录", text(second, R.id.homepage_title));
        assertEquals("良好", text(second, R.id.homepage_teather));
        assertEquals("优秀", text(second, R.id.homepage_parent));
    }

    /** Paths (as the app shows them) of the photos of the batches tagged with the student, newest batch first. */
    private static List<String> photosTaggedWith(String studentId) throws Exception {
        List<JsonObject> batches = new ArrayList<JsonObject>();
        for (JsonObject b : TestServer.start().getStore().all("batches")) {
            if (b.getAsJsonArray("student_ids").toString().contains("\"" + studentId + "\"")) {
                batches.add(b);
            }
        }
        Collections.sort(batches, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Store.toLong(Store.s(b, "create_time")), Store.toLong(Store.s(a, "create_time")));
            }
        });
        List<String> out = new ArrayList<String>();
        for (JsonObject b : batches) {
            for (com.google.gson.JsonElement p : b.getAsJsonArray("photos")) {
                out.add("http://static.photoapp.example" + Store.s(p.getAsJsonObject(), "path"));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ the user's way there

    /** Office tab of the main screen (the office view has no tabs). */
    static Activity office(String account) throws Exception {
        Activity main = App.login(account, App.PASSWORD);
        if (main.findViewById(R.id.myGridView) == null) {
            App.click(main, R.id.btn_office);
        }
        return main;
    }

    /** Taps the Office module with this name in the grid. */
    static void openModule(Activity main, String name) {
        GridView grid = (GridView) main.findViewById(R.id.myGridView);
        layOut(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (name.equals(text(cell, R.id.tvName))) {
                cell.findViewById(R.id.imgIcon).performClick();
                TestServer.run(0);
                return;
            }
        }
        throw new AssertionError("no module " + name);
    }

    /** Office › 学生管理, once the list has asked for the counts. */
    private static StudentListActivity openStudentList() throws Exception {
        Activity main = office(App.TEACHER);
        openModule(main, "学生管理");
        StudentListActivity list = App.next(main);
        refreshed(list, R.id.pullList);
        return list;
    }

    /** The student list's row of this student, tapped: the student's home page, once its details came. */
    private static StudentHomePageActivity openStudentHome(String studentId) throws Exception {
        StudentListActivity list = openStudentList();
        ListView rows = (ListView) list.findViewById(R.id.listview);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (studentId.equals(((StudentInfo) rows.getAdapter().getItem(i)).getStudent_id())) {
                return tap(list, rows, i);
            }
        }
        throw new AssertionError("no student " + studentId);
    }

    private static StudentHomePageActivity tap(Activity list, ListView rows, int position) throws Exception {
        rows.performItemClick(row(rows, position), position, position);
        final StudentHomePageActivity home = App.next(list);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager_main_content);
                return pager.getAdapter() != null;
            }
        });
        settle();
        return home;
    }

    /** In the local picker the home page opened: the first photo, then 完成; the result goes back. */
    private static void pickFirstPhoto(Activity home) throws Exception {
        final ImagesDisplayActivity picker = App.next(home);
        final AdapterView<?> folders = (AdapterView<?>) picker.findViewById(R.id.local_folder_list);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return folders.getCount() > 0 && folders.getChildCount() > 0;
            }
        });
        AdapterView<?> grid = (AdapterView<?>) folders.getChildAt(0).findViewById(R.id.local_album);
        layOut(grid);
        grid.getChildAt(0).findViewById(R.id.imageView).performClick();
        TestServer.run(0);
        App.click(picker, R.id.btn_done);
        returnResult(picker, home);
    }

    /** The device's crop screen: writes the cropped square where it was asked to and answers OK. */
    private static void crop(Activity home) throws Exception {
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage square = new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(square, "jpg", new File(out.getPath()));
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, null);
        TestServer.run(0);
    }

    // ------------------------------------------------------------------ host steps and reading the screen

    /** Lets 4 s pass, so running animations (a pull-to-refresh header closing) come to rest. */
    static void settle() {
        for (int i = 0; i < 40; i++) {
            TestServer.run(100);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the screen's pull-to-refresh list to load (its header shows at least 1 s), and the header to close. */
    static void refreshed(Activity screen, int id) throws Exception {
        final in.srain.cube.views.ptr.PtrFrameLayout ptr = (in.srain.cube.views.ptr.PtrFrameLayout) screen.findViewById(id);
        settle();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ptr.isRefreshing();
            }
        });
        settle();
    }

    /** The system hands a finished screen's result to the screen that asked for it. */
    private static void returnResult(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        TestServer.run(0);
    }

    /** Lays the window out at the screen's size, as the next frame would (lists make their rows). */
    static void layOut(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static View row(ListView rows, int position) {
        return rows.getAdapter().getView(position, null, rows);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
