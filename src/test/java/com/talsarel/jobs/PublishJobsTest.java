package com.talsarel.jobs;

import static com.talsarel.jobs.BackgroundJobsTest.awaitPost;
import static com.talsarel.jobs.BackgroundJobsTest.layOut;
import static com.talsarel.jobs.BackgroundJobsTest.pickPhotos;
import static com.talsarel.jobs.BackgroundJobsTest.returnResult;
import static com.talsarel.jobs.BackgroundJobsTest.row;
import static com.talsarel.jobs.BackgroundJobsTest.runStartedService;
import static com.talsarel.jobs.BackgroundJobsTest.startedServices;
import static com.talsarel.jobs.BackgroundJobsTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.pulltorefresh.PullToRefreshListView;

import com.google.gson.JsonObject;
import com.talsarel.R;
import com.talsarel.classalbum.ClassAlbumAddActivity;
import com.talsarel.classalbum.ClassDynamicVideoAddActivity;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.album.UploadActivity;
import com.talsarel.index.grow.SelectImageActivity;
import com.talsarel.index.growbook.DayImagesInfo;
import com.talsarel.student.StudentAllPicActivity;
import com.talsarel.service.UploadFileMoreIntentService;
import com.talsarel.testing.App;
import com.talsarel.testing.HostRunner;
import com.talsarel.testing.LocalMedia;
import com.talsarel.testing.TestServer;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** D: photos, class albums, publishing. */
@RunWith(HostRunner.class)
public class PublishJobsTest {

    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    @Test
    public void d1PublishPhotosAndTextToTheClassCircle() throws Exception {
        Activity main = App.login(App.TEACHER, App.PASSWORD);
        File camera = new File(device.getRoot(), "DCIM/Camera");
        LocalMedia.addPhoto(camera, "swing.jpg", Color.RED);
        LocalMedia.addPhoto(camera, "slide.jpg", Color.BLUE);

        ClassAlbumAddActivity publish = openPublishFromPlus(main);
        pickPhotos(publish, 0, 1);
        typeAndSave(publish, "D1 荡秋千和滑滑梯");
        runStartedService(UploadFileMoreIntentService.class);

        JsonObject post = awaitPost("D1 荡秋千和滑滑梯");
        Store store = store();
        assertEquals("2001", Store.s(post, "authorid"));
        String[] pictures = Store.s(post, "picture").split("\\|");
        assertEquals(2, pictures.length);
        assertNotNull(store.file(pictures[0]));
        assertNotNull(store.file(pictures[1]));
    }

    @Test
    public void d1SavingWithoutPhotoOrTextIsRefused() throws Exception {
        Activity main = App.login(App.TEACHER, App.PASSWORD);
        ClassAlbumAddActivity publish = openPublishFromPlus(main);
        Activity picker = App.next(publish);
        picker.onBackPressed();
        returnResult(picker, publish);

        typeAndSave(publish, "");

        assertEquals("至少要上传照片或班级描述", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
        assertFalse(startedServices().contains(UploadFileMoreIntentService.class.getName()));
    }

    @Test
    public void d2PublishARecordedVideo() throws Exception {
        Activity main = App.login(App.TEACHER, App.PASSWORD);
        File recorder = new File(device.getRoot(), "qupai_record");
        String thumbnail = LocalMedia.addPhoto(recorder, "clip.jpg", Color.GREEN);
        File video = new File(recorder, "clip.mp4");
        Files.write(video.toPath(), "ftyp-mp4 a short clip".getBytes("UTF-8"));

        // Main›+ → 小视频 opens the recorder, whose result (it records on the camera) comes back to the main screen
        App.click(main, R.id.btn_add_2);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_video).performClick();
        Intent recorded = new Intent().putExtra("path", video.getAbsolutePath())
                .putExtra("thumbnail", new String[] {thumbnail});
        shadowOf(main).callOnActivityResult(10001, Activity.RESULT_OK, recorded);
        ClassDynamicVideoAddActivity publish = App.next(main);
        assertTrue(publish.getIntent().getStringExtra("videoPath").startsWith(FamilyConstant.QUPAI_APP_DIR));
        ((EditText) publish.findViewById(R.id.class_album_content)).setText("D2 做早操的视频");
        App.click(publish, R.id.btn_save);
        runStartedService(UploadFileMoreIntentService.class);

        JsonObject post = awaitPost("D2 做早操的视频");
        assertEquals("1", Store.s(post, "type"));
        assertTrue(Store.s(post, "picture").endsWith(".mp4"));
        assertEquals("ftyp-mp4 a short clip", new String(store().file(Store.s(post, "picture")).bytes, "UTF-8"));
    }

    @Test
    public void d3RemindTheParentsOfOneStudent() throws Exception {
        Activity main = App.login(App.TEACHER, App.PASSWORD);
        ClassAlbumAddActivity publish = openPublishFromPlus(main);
        Activity picker = App.next(publish);
        picker.onBackPressed();
        returnResult(picker, publish);

        App.click(publish, R.id.select_householder_btn);
        Activity parents = App.next(publish);
        int all = store().students("3001").size();
        assertEquals("完成(" + all + "/" + all + ")", text(parents, R.id.finish));
        App.click(parents, R.id.no_all_xz);
        row((AdapterView<?>) parents.findViewById(R.id.househoder_List), "陈思思").findViewById(R.id.main)
                .performClick();
        assertEquals("完成(1/" + all + ")", text(parents, R.id.finish));
        App.click(parents, R.id.finish);
        returnResult(parents, publish);
        assertEquals(1, ((AdapterView<?>) publish.findViewById(R.id.dynamic_class_attention)).getCount());
        typeAndSave(publish, "D3 思思今天当了小老师");
        runStartedService(UploadFileMoreIntentService.class);

        JsonObject post = awaitPost("D3 思思今天当了小老师");
        assertEquals(1, post.getAsJsonArray("attention").size());
        assertEquals("5004", Store.s(post.getAsJsonArray("attention").get(0).getAsJsonObject(), "member_id"));
    }

    @Test
    public void d4PublishIntoAMilestoneAlbumToo() throws Exception {
        Activity main = App.login(App.TEACHER, App.PASSWORD);
        File camera = new File(device.getRoot(), "DCIM/Camera");
        LocalMedia.addPhoto(camera, "leaves.jpg", Color.ORANGE);
        ClassAlbumAddActivity publish = openPublishFromPlus(main);
        pickPhotos(publish, 0);

        App.click(publish, R.id.sel_mileage_rel);
        final Activity albums = App.next(publish);
        final AdapterView<?> list = (AdapterView<?>) albums.findViewById(R.id.mileage_List);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() > 0;
            }
        });
        row(list, "秋游植物园").findViewById(R.id.sel_relat).performClick();
        App.click(albums, R.id.finish);
        returnResult(albums, publish);
        assertEquals("秋游植物园", text(publish, R.id.sel_mileage_name));
        typeAndSave(publish, "D4 植物园里捡落叶");
        runStartedService(UploadFileMoreIntentService.class);

        JsonObject post = awaitPost("D4 植物园里捡落叶");
        assertEquals("902", Store.s(post, "albums_id"));
        JsonObject batch = store().find("batches", "batch_id", Store.s(post, "batch_id"));
        assertEquals("902", Store.s(batch, "album_id"));
    }

    /** On 王乐乐's third page, whose photo slot no other test fills (a filled slot opens its edit menu). */
    @Test
    public void d5UncheckAChosenPhotoInTheLocalPhotoBrowser() throws Exception {
        File camera = new File(device.getRoot(), "DCIM/Camera");
        LocalMedia.addPhoto(camera, "sand.jpg", Color.YELLOW);
        LocalMedia.addPhoto(camera, "water.jpg", Color.BLUE);
        SelectImageActivity chooser = BackgroundJobsTest.openSlotPicker("王乐乐", 2);
        BackgroundJobsTest.addLocalPhotos(chooser, 0, 1);
        assertEquals("完成(2/9)", text(chooser, R.id.mile_finish));

        AdapterView<?> chosen = (AdapterView<?>) chooser.findViewById(R.id.mSelectGridView);
        layOut(chosen);
        chosen.performItemClick(chosen.getChildAt(0), 0, 0);
        ListView actions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        actions.performItemClick(actions.getChildAt(0), 0, 0);
        TestServer.run(0);
        Activity browser = App.next(chooser);
        assertEquals("完成2/9", text(browser, R.id.tvFinish));
        App.click(browser, R.id.checkBox);
        assertEquals("完成1/9", text(browser, R.id.tvFinish));
        App.click(browser, R.id.tvFinish);
        returnResult(browser, chooser);

        assertEquals("完成(1/9)", text(chooser, R.id.mile_finish));
    }

    @Test
    public void d6CreateAnAlbumInTheOldAlbumManager() throws Exception {
        App.login(App.TEACHER, App.PASSWORD);
        Activity manager = App.open(new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class));
        final ListView list = ((PullToRefreshListView) manager.findViewById(R.id.listView)).getRefreshableView();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && row(list, "秋游") != null;
            }
        });

        App.click(manager, R.id.btn_add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_class_activity_name)).setText("D6 新年联欢");
        dialog.findViewById(R.id.tv_class_activity_confirm).performClick();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, "D6 新年联欢") != null;
            }
        });
        JsonObject album = store().find("class_albums", "album_name", "D6 新年联欢");
        assertEquals("3001", Store.s(album, "class_id"));
        assertEquals("2001", Store.s(album, "userid"));
    }

    @Test
    public void d7ShowAStudentsWholeAlbumByDay() throws Exception {
        App.login(App.TEACHER, App.PASSWORD);
        Activity album = App.open(new Intent(RuntimeEnvironment.getApplication(), StudentAllPicActivity.class)
                .putExtra(StudentAllPicActivity.INTENT_DATA_STUDENT_ID, "5003"));
        final ListView days = (ListView) album.findViewById(R.id.list_day_images);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return days.getAdapter() != null;
            }
        });

        assertEquals("学生相册", text(album, R.id.tlt_album_name));
        assertTrue(days.getAdapter().getCount() > 0);
        DayImagesInfo firstDay = (DayImagesInfo) days.getAdapter().getItem(0);
        assertTrue(firstDay.getPhotos().size() > 0);
        assertNotNull(store().file(firstDay.getPhotos().get(0).getPath()));
    }

    // ------------------------------------------------------------------ the user's way there

    /** Main›+ → 宝宝相册: the publish screen, which opens the local picker at once. */
    private ClassAlbumAddActivity openPublishFromPlus(Activity main) throws Exception {
        App.click(main, R.id.btn_add_2);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.btn_baby_album).performClick();
        TestServer.run(0);
        return App.next(main);
    }

    private void typeAndSave(Activity publish, String text) {
        ((EditText) publish.findViewById(R.id.class_album_content)).setText(text);
        App.click(publish, R.id.btn_save);
    }

    // ------------------------------------------------------------------ reading

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
