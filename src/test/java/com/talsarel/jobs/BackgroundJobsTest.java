package com.talsarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.talsarel.R;
import com.talsarel.add.ImagesDisplayActivity;
import com.talsarel.common.Cache;
import com.talsarel.common.view.MyAlbumView;
import com.talsarel.common.utils.DataHelper;
import com.talsarel.index.album.UploadActivity;
import com.talsarel.index.grow.GrowBookStudentListActivity;
import com.talsarel.index.grow.GrowHomeActivity;
import com.talsarel.index.grow.MakeGrowBookActivity;
import com.talsarel.index.grow.SelectImageActivity;
import com.talsarel.index.grow.StudentGrowBookListActivity;
import com.talsarel.service.GrowFileMoreIntentService;
import com.talsarel.service.NettyClientService;
import com.talsarel.service.UploadFileMoreIntentService;
import com.talsarel.service.UploadPicOrVideoIntentService;
import com.talsarel.testing.App;
import com.talsarel.testing.HostRunner;
import com.talsarel.testing.LocalMedia;
import com.talsarel.testing.TestServer;

import java.awt.Color;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** L: the background services (publishing, uploads, saving grow-book pages, push notices). */
@RunWith(HostRunner.class)
public class BackgroundJobsTest {

    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    @Test
    public void l1APostSavedOfflineIsSentByTheMinuteTimer() throws Exception {
        Activity main = App.login(App.TEACHER, App.PASSWORD);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        publishText(main, "L1 下雨天在教室里做手工");
        runToItsEnd(runStartedService(UploadFileMoreIntentService.class));
        assertEquals(1, localPosts("L1 下雨天在教室里做手工"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        TestServer.run(60 * 1000);
        TestServer.run(0);
        runStartedService(UploadFileMoreIntentService.class);

        JsonObject post = awaitPost("L1 下雨天在教室里做手工");
        assertEquals("2001", Store.s(post, "authorid"));
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return localPosts("L1 下雨天在教室里做手工") == 0;
            }
        });
    }

    @Test
    public void l1AServerRefusalIsShownAndTheDraftDropped() throws Exception {
        Activity main = App.login(App.TEACHER, App.PASSWORD);
        publishText(main, "   ");
        runStartedService(UploadFileMoreIntentService.class);

        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发布内容不能为空".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(0, localPosts("   "));
    }

    @Test
    public void l2APhotoChosenForAGrowBookSlotIsUploaded() throws Exception {
        LocalMedia.addPhoto(new File(device.getRoot(), "DCIM/Camera"), "portrait.jpg", Color.PINK, 2400, 3200);
        final SelectImageActivity chooser = openSlotPicker("李小红", 1);
        addLocalPhotos(chooser, 0);
        assertEquals("完成(1/9)", ((TextView) chooser.findViewById(R.id.mile_finish)).getText().toString());

        App.click(chooser, R.id.mile_finish);
        runStartedService(UploadPicOrVideoIntentService.class);

        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(chooser).getResultCode() == Activity.RESULT_OK;
            }
        });
        String uploaded = new URL(Cache.sChosenAlbumImageInfoList.get(0).getPhoto_path()).getPath();
        assertTrue(uploaded, uploaded.startsWith("/upload/img/"));
        assertNotNull(store().file(uploaded));
    }

    @Test
    public void l3SavingAGrowBookPageInTheBackground() throws Exception {
        final MakeGrowBookActivity make = openPageMaker("陈思思", 0);
        App.click(make, R.id.textTv);
        View words = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) words.findViewById(R.id.pop_text_edit)).setText("L3 思思的第一天");
        words.findViewById(R.id.pop_text_finish).performClick();
        TestServer.run(0);

        App.click(make, R.id.saveBt);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return startedServices().contains(GrowFileMoreIntentService.class.getName());
            }
        });
        runStartedService(GrowFileMoreIntentService.class);

        final Store store = store();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (store) {
                    JsonObject page = pageOf(store, "1204", "401");
                    return page != null && page.toString().contains("L3 思思的第一天");
                }
            }
        });
        JsonObject page = pageOf(store, "1204", "401");
        assertEquals("2001", Store.s(page, "userid"));
        assertNotNull(store.file(Store.s(page, "image_path")));
    }

    @Test
    public void l4QueuedPhotosAllReachTheAlbum() throws Exception {
        App.login(App.TEACHER, App.PASSWORD);
        File camera = new File(device.getRoot(), "DCIM/Camera");
        LocalMedia.addPhoto(camera, "relay.jpg", Color.YELLOW);
        LocalMedia.addPhoto(camera, "medal.jpg", Color.CYAN);
        final Store store = store();
        final int before = store.find("class_albums", "album_id", "702").getAsJsonArray("photos").size();

        UploadActivity manager = App.open(new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class));
        final ListView list = ((PullToRefreshListView) manager.findViewById(R.id.listView)).getRefreshableView();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && row(list, "运动会") != null;
            }
        });
        View sports = row(list, "运动会");
        int position = list.getFirstVisiblePosition() + list.indexOfChild(sports);
        list.getOnItemLongClickListener().onItemLongClick(list, sports, position, position);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_upload_img).performClick();
        TestServer.run(0);
        pickPhotos(manager, 0, 1);

        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store.find("class_albums", "album_id", "702").getAsJsonArray("photos").size() == before + 2;
            }
        });
        for (int i = before; i < before + 2; i++) {
            JsonObject photo = store.find("class_albums", "album_id", "702").getAsJsonArray("photos").get(i)
                    .getAsJsonObject();
            assertEquals("2001", Store.s(photo, "userid"));
            assertNotNull(store.file(Store.s(photo, "photo_path")));
        }
    }

    @Test
    public void l5APushNoticeIsStoredNotifiedAndAcknowledged() throws Exception {
        App.login(App.TEACHER, App.PASSWORD);
        runStartedService(NettyClientService.class);
        final Store store = store();
        // a plus sign comes through as sent: the line is URL-decoded once
        store.push("2001", "07", store.member("6003"), "L5 点赞了你的照片 +1", "");

        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store.pendingPush("20011").isEmpty() && queryOne(
                        "SELECT name FROM PushUserInfo WHERE sender = ?", "6003") != null;
            }
        });
        assertEquals("6003", queryOne("SELECT sender FROM PushInfo WHERE eachData = ?", "L5 点赞了你的照片 +1"));
        assertEquals(Store.s(store.member("6003"), "name"),
                queryOne("SELECT name FROM PushUserInfo WHERE sender = ?", "6003"));
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(notices).getAllNotifications().get(0);
        assertEquals("园所提示", shadowOf(notice).getContentTitle().toString());
    }

    // ------------------------------------------------------------------ the user's way there

    /** Main›+ → 宝宝相册, no photo picked (back), this text, 保存. */
    private static void publishText(Activity main, String text) throws Exception {
        App.click(main, R.id.btn_add_2);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_baby_album).performClick();
        Activity publish = App.next(main);
        Activity picker = App.next(publish);
        picker.onBackPressed();
        returnResult(picker, publish);
        ((EditText) publish.findViewById(R.id.class_album_content)).setText(text);
        App.click(publish, R.id.btn_save);
    }

    /**
     * Main›Side 成长手册 → the class book → the student → 编辑/制作 of a page of the first theme: the page maker,
     * once its template is on screen.
     */
    static MakeGrowBookActivity openPageMaker(String student, int pageIndex) throws Exception {
        Activity main = App.login(App.TEACHER, App.PASSWORD);
        App.click(main, R.id.index_grow);
        GrowHomeActivity home = App.next(main);
        ListView books = (ListView) home.findViewById(R.id.listView);
        waitForRows(books);
        settle(home);
        books.getChildAt(0).findViewById(R.id.main).performClick();
        TestServer.run(0);
        GrowBookStudentListActivity students = App.next(home);
        AdapterView<?> grid = (AdapterView<?>) students.findViewById(R.id.unFinish);
        waitForRows(grid);
        settle(students);
        View cell = row(grid, student);
        int position = grid.indexOfChild(cell) + grid.getFirstVisiblePosition();
        grid.performItemClick(cell, position, position);
        StudentGrowBookListActivity pages = App.next(students);
        ListView themes = (ListView) pages.findViewById(R.id.listview);
        waitForRows(themes);
        settle(pages);
        ViewGroup strip = (ViewGroup) themes.getChildAt(0).findViewById(R.id.horizontal_listview);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(pageIndex).findViewById(R.id.edit_img).performClick();
        TestServer.run(0);
        final MakeGrowBookActivity make = App.next(pages);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return make.findViewById(R.id.saveBt).getVisibility() == View.VISIBLE;
            }
        });
        return make;
    }

    /** In the picker the screen opened: taps the photos at these places (newest first), then 完成. */
    static void pickPhotos(Activity caller, int... tiles) throws Exception {
        final ImagesDisplayActivity picker = App.next(caller);
        final AdapterView<?> folders = (AdapterView<?>) picker.findViewById(R.id.local_folder_list);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return folders.getCount() > 0 && folders.getChildCount() > 0;
            }
        });
        AdapterView<?> grid = (AdapterView<?>) folders.getChildAt(0).findViewById(R.id.local_album);
        for (int tile : tiles) {
            layOut(grid);
            grid.getChildAt(tile).findViewById(R.id.imageView).performClick();
            TestServer.run(0);
        }
        App.click(picker, R.id.btn_done);
        returnResult(picker, caller);
    }

    /** The page maker of that page, its first photo slot tapped: the photo chooser for the slot. */
    static SelectImageActivity openSlotPicker(String student, int pageIndex) throws Exception {
        MakeGrowBookActivity make = openPageMaker(student, pageIndex);
        settle(make);
        View slot = first(make.getWindow().getDecorView(), MyAlbumView.class);
        float x = slot.getWidth() / 2f;
        float y = slot.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        slot.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        slot.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestServer.run(400); // a single tap is confirmed once the double-tap time has passed
        TestServer.run(0);
        SelectImageActivity chooser = App.next(make);
        for (int i = 0; i < 30; i++) {
            TestServer.run(100); // the student's milestone photos load
        }
        return chooser;
    }

    /** In the slot's chooser: 添加 → 照片, then these photos of the local picker. */
    static void addLocalPhotos(SelectImageActivity chooser, int... tiles) throws Exception {
        App.click(chooser, R.id.mile_add);
        ListView sources = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        sources.performItemClick(sources.getChildAt(0), 0, 0);
        TestServer.run(0);
        pickPhotos(chooser, tiles);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ host steps and reading

    static Store store() throws Exception {
        return TestServer.start().getStore();
    }

    /** Waits for the server to hold the class-circle post with this subject. */
    static JsonObject awaitPost(final String subject) throws Exception {
        final Store store = store();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store.find("dynamics", "subject", subject) != null;
            }
        });
        return store.find("dynamics", "subject", subject);
    }

    /** The server's page of this grow book made from this template, or null. */
    private static JsonObject pageOf(Store store, String growId, String templateId) {
        for (JsonObject page : store.where("grow_pages", "grow_id", growId)) {
            if (templateId.equals(Store.s(page, "template_id"))) {
                return page;
            }
        }
        return null;
    }

    /**
     * Lets the pull-to-refresh headers of the screen finish opening and closing (their scroller re-posts itself
     * until the clock moves, which would keep the next screen's start from ever idling).
     */
    static void settle(Activity activity) throws Exception {
        final List<PtrFrameLayout> frames = new ArrayList<PtrFrameLayout>();
        collect(activity.getWindow().getDecorView(), frames);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TestServer.run(100);
                for (PtrFrameLayout f : frames) {
                    if (f.isRefreshing()) {
                        return false;
                    }
                }
                return true;
            }
        });
        for (int i = 0; i < 30; i++) {
            TestServer.run(100);
        }
    }

    private static void collect(View view, List<PtrFrameLayout> frames) {
        if (view instanceof PtrFrameLayout) {
            frames.add((PtrFrameLayout) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), frames);
            }
        }
    }

    static void waitForRows(final AdapterView<?> list) throws Exception {
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layOut(list);
                return list.getAdapter() != null && list.getChildCount() > 0;
            }
        });
    }

    /** The class names of the services the app started so far. */
    static List<String> startedServices() {
        List<String> names = new ArrayList<String>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            names.add(serviceName(i));
        }
        return names;
    }

    static String serviceName(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.name;
    }

    /** The app's own waiting posts with this subject (its local table). */
    private static int localPosts(String subject) {
        SQLiteDatabase db = new DataHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT uid FROM ClassDynamicShowInfo WHERE subject = ?", new String[] {subject});
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** The first column of the first row the app's database answers, or null. */
    private static String queryOne(String sql, String arg) {
        SQLiteDatabase db = new DataHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[] {arg});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The system hands a finished screen's result to the screen that asked for it. */
    static void returnResult(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        TestServer.run(0);
    }

    /** Runs the started service of this type (skipping others the app started, such as the push client). */
    static <T extends Service> T runStartedService(Class<T> type) throws Exception {
        while (true) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
            assertNotNull("no " + type.getSimpleName() + " started", next);
            if (serviceName(next).equals(type.getName())) {
                return App.startNextService();
            }
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
    }

    /** Waits for the upload service to finish its work and stop; its last broadcast arms the retry timer again. */
    static void runToItsEnd(final Service upload) throws Exception {
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(upload).isStoppedBySelf();
            }
        });
        TestServer.run(0);
    }

    /** The row of a list that shows this text (null if none), after laying the list out. */
    static View row(AdapterView<?> list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lays the window out at its size, as the next frame would (lists make their rows). */
    static void layOut(View view) {
        View root = view.getRootView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }
}
