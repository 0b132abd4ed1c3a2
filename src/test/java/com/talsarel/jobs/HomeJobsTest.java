package com.talsarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talsarel.MainActivity;
import com.talsarel.MyWebViewActivity;
import com.talsarel.R;
import com.talsarel.babymilestone.ClassMilestoneHomeActivity;
import com.talsarel.classalbum.ClassAlbumAddActivity;
import com.talsarel.classdynamic.NoticeListActivity;
import com.talsarel.common.utils.DataHelper;
import com.talsarel.index.AddPmWeatherActivity;
import com.talsarel.index.attendance.Calendar1Activity;
import com.talsarel.index.grow.GrowHomeActivity;
import com.talsarel.index.parentcontact.ParentContaceHomeActivity;
import com.talsarel.message.MyMessagesActivity;
import com.talsarel.testing.App;
import com.talsarel.testing.HostRunner;
import com.talsarel.testing.LocalMedia;
import com.talsarel.testing.TestServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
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

/** B: the home tab (首页): class-circle feed, ad, weather, attendance, push banner, side menu, upload retry. */
@RunWith(HostRunner.class)
public class HomeJobsTest {

    private static final String TEACHER_ID = "2001";

    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    @Test
    public void b1FeedShowsTheClassPosts() throws Exception {
        MainActivity main = openHome();

        List<String> messages = feedMessages(main);
        assertTrue(messages.toString(), messages.contains("今天大一班去植物园秋游啦!"));
        assertTrue(messages.contains("今天的手工课我们做了彩色纸灯笼。"));
        assertFalse(messages.contains("中二班小朋友们在学习整理书包。"));
    }

    @Test
    public void b1PullToRefreshShowsANewPost() throws Exception {
        MainActivity main = openHome();
        String text = "刷新后出现的新动态 " + System.nanoTime();
        addPost(text);

        ((in.srain.cube.views.ptr.PtrFrameLayout) main.findViewById(R.id.pullList)).autoRefresh();
        waitForPost(main, text);

        assertEquals(text, feedMessages(main).get(0));
    }

    @Test
    public void b2LikeAPostIsStoredAndCounted() throws Exception {
        String text = "等着点赞的动态 " + System.nanoTime();
        final JsonObject post = addPost(text);
        MainActivity main = openHome();
        int position = feedMessages(main).indexOf(text);

        row(main, position).findViewById(R.id.dynamic_dz_bt).performClick();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return post.getAsJsonArray("diggs").size() > 0;
            }
        });

        assertEquals(TEACHER_ID, post.getAsJsonArray("diggs").get(0).getAsJsonObject().get("userid").getAsString());
        assertEquals("1", ((TextView) row(main, position).findViewById(R.id.dynamic_dz_bt)).getText().toString());
    }

    @Test
    public void b2CommentOnAPostIsStoredAndShown() throws Exception {
        String text = "等着评论的动态 " + System.nanoTime();
        final JsonObject post = addPost(text);
        MainActivity main = openHome();
        int position = feedMessages(main).indexOf(text);

        row(main, position).findViewById(R.id.dynamic_pl_bt).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input.isShowing());
        ((EditText) input.findViewById(R.id.pl_add_tv)).setText("孩子们真棒");
        input.findViewById(R.id.pl_send_tv).performClick();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return post.getAsJsonArray("replies").size() > 0;
            }
        });

        JsonObject reply = post.getAsJsonArray("replies").get(0).getAsJsonObject();
        assertEquals("孩子们真棒", reply.get("replay_message").getAsString());
        assertEquals(TEACHER_ID, reply.get("send_id").getAsString());
        assertEquals("1", ((TextView) row(main, position).findViewById(R.id.dynamic_pl_bt)).getText().toString());
        assertFalse(input.isShowing());
    }

    @Test
    public void b2EmptyCommentIsRefused() throws Exception {
        MainActivity main = openHome();
        row(main, 0).findViewById(R.id.dynamic_pl_bt).performClick();
        Dialog input = ShadowDialog.getLatestDialog();

        input.findViewById(R.id.pl_send_tv).performClick();

        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
    }

    @Test
    public void b3AdBannerOpensTheAdPage() throws Exception {
        final MainActivity main = openHome();
        final ViewPager ads = (ViewPager) main.findViewById(R.id.advertisement_vp);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ads.getAdapter() != null && ads.getChildCount() > 0;
            }
        });
        assertEquals(1, ads.getAdapter().getCount());

        ads.getChildAt(0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();

        assertEquals(MyWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://h5.kindercloud.example/h5/ad1", started.getStringExtra("URL"));
    }

    @Test
    public void b4WeatherShownAndPmDetailOpens() throws Exception {
        final MainActivity main = openHome();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(main, R.id.areas).length() > 0 && main.getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE).getBoolean("CHECK_DEVICE_PM25", false);
            }
        });
        assertEquals("杭州", text(main, R.id.areas));
        assertEquals("4°C/12°C", text(main, R.id.current_weather));
        assertEquals("多云", text(main, R.id.weather_desc));

        App.click(main, R.id.img_top_bg);
        final AddPmWeatherActivity pm = App.next(main);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(pm, R.id.pm).equals("35");
            }
        });

        assertEquals("21°C", text(pm, R.id.inner_temp));
        assertEquals("多云", text(pm, R.id.weathershowTv));
        assertTrue(TestServer.start().servedOverTls("/api/server.php?action=weather:info"));
    }

    @Test
    public void b5TodayAttentionOpensTheClassAttendancePage() throws Exception {
        final MainActivity main = openHome();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(main, R.id.today_check_attention).equals("今日考勤查看");
            }
        });

        App.click(main, R.id.today_index_check);
        Intent started = shadowOf(main).getNextStartedActivity();

        assertEquals(MyWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://wx.kidsapp.example/kq/classKqIndex", started.getStringExtra("URL"));
    }

    @Test
    public void b6PushedLikeShowsInTheBannerAndOpensMessages() throws Exception {
        final MainActivity main = openHome();
        Store store = TestServer.start().getStore();
        for (JsonObject stale : store.pendingPush(TEACHER_ID + "1")) {
            store.ackPush(TEACHER_ID + "1", stale.get("cback").getAsString());
        }
        App.startNextService();
        store.push(TEACHER_ID, "07", store.member("2002"), "点赞了你的班级圈", "");

        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(main, R.id.push_info_attention).equals("李娜点赞了你");
            }
        });
        assertEquals(View.VISIBLE, main.findViewById(R.id.index_push_attention).getVisibility());
        assertEquals("1", text(main, R.id.push_count));

        App.click(main, R.id.index_push_attention);
        assertTrue(App.next(main) instanceof MyMessagesActivity);
    }

    @Test
    public void b7SideMenuOpensEachScreen() throws Exception {
        MainActivity main = openHome();

        App.click(main, R.id.img_btn_side);
        assertTrue(main.sildingMenu.getOpen());

        assertEquals("0", opens(main, R.id.index_class, ClassMilestoneHomeActivity.class).getStringExtra("flag"));
        Intent babyAlbum = opens(main, R.id.index_baby_album, ClassMilestoneHomeActivity.class);
        assertEquals("1", babyAlbum.getStringExtra("flag"));
        assertEquals("0", babyAlbum.getStringExtra("TYPE_MILESTONE"));
        opens(main, R.id.index_grow, GrowHomeActivity.class);
        opens(main, R.id.index_check, Calendar1Activity.class);
        opens(main, R.id.index_family, ParentContaceHomeActivity.class);
        opens(main, R.id.index_notice, NoticeListActivity.class);
    }

    @Test
    public void b8PostsMadeOfflineAreUploadedByTheRetryAndShownOnce() throws Exception {
        MainActivity main = openHome();
        File camera = new File(device.getRoot(), "DCIM/Camera");
        LocalMedia.addPhoto(camera, "rain.jpg", Color.GRAY);
        LocalMedia.addPhoto(camera, "umbrella.jpg", Color.YELLOW);
        ClassAlbumAddActivity add = openPostForm(main);
        String text = "离线时发的班级圈 " + System.nanoTime();
        ((EditText) add.findViewById(R.id.class_album_content)).setText(text);
        postOffline(add);
        ClassAlbumAddActivity photos = openPostForm(main);
        BackgroundJobsTest.pickPhotos(photos, 0, 1);
        String photoText = "离线时选的两张照片 " + System.nanoTime();
        ((EditText) photos.findViewById(R.id.class_album_content)).setText(photoText);
        postOffline(photos);
        assertEquals(1, pendingRows(text));
        assertEquals(1, pendingRows(photoText));

        retryAfterAMinute();
        retryAfterAMinute();

        assertEquals(0, pendingRows(text));
        assertEquals(0, pendingRows(photoText));
        assertEquals(2, TestServer.start().getStore().find("dynamics", "message", photoText).get("picture")
                .getAsString().split("\\|").length);
        ((in.srain.cube.views.ptr.PtrFrameLayout) main.findViewById(R.id.pullList)).autoRefresh();
        waitForPost(main, photoText);
        assertEquals(1, Collections.frequency(feedMessages(main), text));
        assertEquals(1, Collections.frequency(feedMessages(main), photoText));
    }

    @Test
    public void b8PhotoPostMadeOfflineIsUploadedByTheRetry() throws Exception {
        MainActivity main = openHome();
        App.click(main, R.id.btn_add_2);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_baby_photo).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        ClassAlbumAddActivity add = App.next(main);
        String text = "离线时拍的照片 " + System.nanoTime();
        ((EditText) add.findViewById(R.id.class_album_content)).setText(text);

        postOffline(add);

        retryAfterAMinute();

        assertEquals(0, pendingRows(text));
        JsonObject stored = TestServer.start().getStore().find("dynamics", "message", text);
        assertNotNull(stored);
        assertEquals(1, stored.get("picture").getAsString().split("\\|").length);
        assertTrue(stored.get("picture").getAsString().length() > 0);
    }

    // ------------------------------------------------------------------ helpers

    private MainActivity openHome() throws Exception {
        final MainActivity main = (MainActivity) App.login(App.TEACHER, App.PASSWORD);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feedRows(main) > 0;
            }
        });
        return main;
    }

    /** A post of class 3001 by the other teacher of the class, as if made on her phone. */
    private static JsonObject addPost(String message) throws Exception {
        Store store = TestServer.start().getStore();
        JsonObject post = new JsonObject();
        post.addProperty("tid", Long.parseLong(store.nextId("dynamics", "tid")));
        post.addProperty("class_id", "3001");
        post.addProperty("authorid", "2002");
        post.addProperty("author", "李娜");
        post.addProperty("is_teacher", "1");
        post.addProperty("message", message);
        post.addProperty("dateline", Store.now());
        post.addProperty("type", "0");
        post.addProperty("views", 0);
        post.add("diggs", new JsonArray());
        post.add("replies", new JsonArray());
        post.add("attention", new JsonArray());
        return store.add("dynamics", post);
    }

    static ListView feed(Activity main) {
        return (ListView) main.findViewById(R.id.listview);
    }

    static int feedRows(Activity main) {
        ListAdapter adapter = feed(main).getAdapter();
        return adapter == null ? 0 : adapter.getCount() - feed(main).getHeaderViewsCount() - feed(main).getFooterViewsCount();
    }

    private static View row(Activity main, int position) {
        ListView list = feed(main);
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** The text each post row shows, top down. */
    private static List<String> feedMessages(Activity main) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < feedRows(main); i++) {
            out.add(((TextView) row(main, i).findViewById(R.id.dynamic_message)).getText().toString());
        }
        return out;
    }

    private static void waitForPost(final Activity main, final String text) throws Exception {
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feedMessages(main).contains(text);
            }
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the menu entry; returns the intent of the screen it starts (each screen is its own area's job). */
    private static Intent opens(Activity main, int id, Class<? extends Activity> screen) {
        App.click(main, id);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** 首页 + → 班级相册: the post form (the photo picker it opens is left with nothing chosen). */
    private static ClassAlbumAddActivity openPostForm(MainActivity main) throws Exception {
        App.click(main, R.id.btn_add_2);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_baby_album).performClick();
        return App.next(main);
    }

    private static NetworkInfo network;

    /** Saves the post with the network down: its upload service finds no network and leaves it pending. */
    private static void postOffline(Activity add) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(null);
        App.click(add, R.id.btn_save);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService()) != null
                && !"com.talsarel.service.UploadFileMoreIntentService".equals(next.getAction())) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // the push client: not needed here
        }
        BackgroundJobsTest.runToItsEnd(App.startNextService());
    }

    /** The network comes back; a minute later the home tab's timer starts the upload of the oldest pending post. */
    private static void retryAfterAMinute() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network);
        TestServer.run(60 * 1000);
        TestServer.run(0);
        Intent retry = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertNotNull("no retry started", retry);
        assertEquals("1", retry.getStringExtra("flag"));
        BackgroundJobsTest.runToItsEnd(App.startNextService());
    }

    /** Rows of the app's table of posts waiting for upload that hold the text. */
    private static int pendingRows(String text) {
        SQLiteDatabase db = new DataHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT uid FROM ClassDynamicShowInfo WHERE message = ? AND uid <> ''", new String[] {text});
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }
}
