package com.talsarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.babymilestone.BabyMilestoneHomeActivity;
import com.talsarel.babymilestone.BabyPlayActivity;
import com.talsarel.babymilestone.BabySelectMileage;
import com.talsarel.babymilestone.BabyThemeActivity;
import com.talsarel.babymilestone.BabyplayAddmileage;
import com.talsarel.babymilestone.BabyplaySelectimg;
import com.talsarel.babymilestone.MiletonesDetailsActivity;
import com.talsarel.babymilestone.ClassMilestoneHomeActivity;
import com.talsarel.babymilestone.StudentHomeActivity;
import com.talsarel.classalbum.ClassAlbumAddActivity;
import com.talsarel.testing.App;
import com.talsarel.testing.HostRunner;
import com.talsarel.testing.TestServer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** F: milestones (里程), the class's and a student's, their photo batches and the baby play picker. */
@RunWith(HostRunner.class)
public class MilestoneJobsTest {

    private static final String CLASS_ID = "3001";

    @Test
    public void f1ListTheClassAndRecommendedMilestonesAndDeleteOne() throws Exception {
        JsonObject recommended = newAlbum("F1 园所推荐的里程");
        recommended.addProperty("class_id", "");
        recommended.addProperty("mileage_type", "3");
        newAlbum("F1 别班的里程").addProperty("class_id", "3002");
        JsonObject album = newAlbum("F1 删除用的里程");
        ClassMilestoneHomeActivity home = openClassMilestones(R.id.class_active_bt);
        final ListView list = (ListView) pageOf(home, 0).findViewById(R.id.listview);
        View row = waitForRow(list, "F1 删除用的里程");

        assertTrue(texts(row(list, "F1 园所推荐的里程")).contains("推荐"));
        assertNull("only this class's", row(list, "F1 别班的里程"));

        row.findViewById(R.id.milestoneEdit).performClick();
        TestServer.run(0);
        clickInPopup(R.id.tv_delete);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, "F1 删除用的里程") == null;
            }
        });
        assertNull(store().find("mileages", "album_id", Store.s(album, "album_id")));
    }

    @Test
    public void f1DeletingAMilestoneGoneFromTheServerShowsItsMessage() throws Exception {
        JsonObject album = newAlbum("F1 别人已删的里程");
        ClassMilestoneHomeActivity home = openClassMilestones(R.id.class_active_bt);
        ListView list = (ListView) pageOf(home, 0).findViewById(R.id.listview);
        View row = waitForRow(list, "F1 别人已删的里程");
        store().remove("mileages", album);

        row.findViewById(R.id.milestoneEdit).performClick();
        TestServer.run(0);
        clickInPopup(R.id.tv_delete);
        waitForToast("该里程已删除");
        assertNotNull("the row stays", row(list, "F1 别人已删的里程"));
    }

    @Test
    public void f1AddAMilestoneShowsItFirst() throws Exception {
        newAlbum("F1 之前的里程");
        ClassMilestoneHomeActivity home = openClassMilestones(R.id.class_active_bt);
        ListView list = (ListView) pageOf(home, 0).findViewById(R.id.listview);
        waitForRow(list, "F1 之前的里程");

        App.click(home, R.id.milestone_more_img);
        Activity form = next(home);
        ((EditText) form.findViewById(R.id.edit_mile_name)).setText("F1 新建的里程");
        ((EditText) form.findViewById(R.id.edit_mile_desc)).setText("F1 新建里程的描述");
        App.click(form, R.id.finish);
        waitForFinish(form);
        returnResult(form, home);

        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("F1 新建的里程"));
        JsonObject album = store().find("mileages", "name", "F1 新建的里程");
        assertEquals(CLASS_ID, Store.s(album, "class_id"));
        assertEquals("F1 新建里程的描述", Store.s(album, "digst"));
    }

    @Test
    public void f1RenameAMilestone() throws Exception {
        JsonObject album = newAlbum("F1 要改名的里程");
        ClassMilestoneHomeActivity home = openClassMilestones(R.id.class_active_bt);
        ListView list = (ListView) pageOf(home, 0).findViewById(R.id.listview);
        waitForRow(list, "F1 要改名的里程").findViewById(R.id.milestoneEdit).performClick();
        TestServer.run(0);
        clickInPopup(R.id.tv_alter);
        Activity form = next(home);

        EditText name = (EditText) form.findViewById(R.id.edit_mile_name);
        assertEquals("F1 要改名的里程", name.getText().toString());
        name.setText("F1 改好名的里程");
        App.click(form, R.id.finish);
        waitForFinish(form);
        returnResult(form, home);

        assertNotNull(row(list, "F1 改好名的里程"));
        assertNull(row(list, "F1 要改名的里程"));
        assertEquals("F1 改好名的里程", Store.s(album, "name"));
    }

    @Test
    public void f1AParentsNewPostIsFlaggedUntilTheMilestoneIsOpened() throws Exception {
        JsonObject album = newAlbum("F1 家长发了照片的里程");
        newBatch(album, false, "F1 家长拍的午睡", "5004");
        ClassMilestoneHomeActivity home = openClassMilestones(R.id.class_active_bt);
        ListView list = (ListView) pageOf(home, 0).findViewById(R.id.listview);
        View row = waitForRow(list, "F1 家长发了照片的里程");
        assertTrue(texts(row).contains("家长有更新"));

        row.findViewById(R.id.RightBg).performClick();
        assertTrue(next(home) instanceof BabyThemeActivity);

        assertFalse(texts(row(list, "F1 家长发了照片的里程")).contains("家长有更新"));
    }

    @Test
    public void f2AMilestoneShowsTheClassPhotosAndTheParentsPhotos() throws Exception {
        JsonObject album = newAlbum("F2 运动会");
        newBatch(album, true, "F2 老师拍的接力赛", "5004");
        newBatch(album, false, "F2 家长拍的跳远", "5001");
        BabyThemeActivity theme = openMilestone("F2 运动会");

        assertEquals("F2 运动会", ((TextView) theme.findViewById(R.id.title)).getText().toString());
        ListView classList = (ListView) pageOf(theme, 0).findViewById(R.id.stickListview);
        View row = waitForRow(classList, "F2 老师拍的接力赛");
        assertTrue(texts(row).contains("点赞数: 0  评论数: 0"));
        assertNull("parents' photos are on the other tab", row(classList, "F2 家长拍的跳远"));

        clickTab(theme, "学生");
        ListView studentList = (ListView) pageOf(theme, 1).findViewById(R.id.stickListview);
        assertTrue(texts(waitForRow(studentList, "F2 家长拍的跳远")).contains("张小明小朋友"));
        assertNull(row(studentList, "F2 老师拍的接力赛"));
    }

    @Test
    public void f2AddAPhotoTakesOneAndOpensThePostFormForThisMilestone() throws Exception {
        newAlbum("F2 拍照用的里程");
        final BabyThemeActivity theme = openMilestone("F2 拍照用的里程");
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pageOf(theme, 0).findViewById(R.id.tvEmpty) != null;
            }
        });
        Spanned hint = (Spanned) ((TextView) pageOf(theme, 0).findViewById(R.id.tvEmpty)).getText();
        // the hint shows the add button's icon, which it names by its number
        assertEquals(50, hint.getSpans(0, hint.length(), ImageSpan.class)[0].getDrawable().getBounds().width());
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        App.click(theme, R.id.add_mile_photo_btn);
        clickInPopup(R.id.tv_add_media_photo);
        Intent camera = shadowOf(theme).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(theme).receiveResult(camera, Activity.RESULT_OK, null);
        Activity form = next(theme);

        assertTrue(form instanceof ClassAlbumAddActivity);
        assertEquals("同时发布到班级圈", ((TextView) form.findViewById(R.id.class_album_name)).getText().toString());
        assertEquals(View.GONE, form.findViewById(R.id.sel_mileage_rel).getVisibility());
    }

    @Test
    public void f3AStudentsSpaceShowsTheMilestonesAndPhotosTheStudentIsIn() throws Exception {
        JsonObject album = newAlbum("F3 陈思思的里程");
        newBatch(album, true, "F3 陈思思在画画", "5004");
        newBatch(newAlbum("F3 张小明的里程"), true, "F3 张小明在唱歌", "5001");
        BabyMilestoneHomeActivity space = openStudentSpace("陈思思");

        assertEquals("陈思思", ((TextView) space.findViewById(R.id.tvName)).getText().toString());
        ListView milestones = (ListView) pageOf(space, 0).findViewById(R.id.listview);
        waitForRow(milestones, "F3 陈思思的里程");
        assertNull("not in this one", row(milestones, "F3 张小明的里程"));

        clickTab(space, "相册");
        ListView photos = (ListView) pageOf(space, 1).findViewById(R.id.stickListview);
        waitForRow(photos, "F3 陈思思在画画");
        assertNull(row(photos, "F3 张小明在唱歌"));
    }

    @Test
    public void f4AStudentsPhotosInOneMilestone() throws Exception {
        JsonObject album = newAlbum("F4 种植园");
        newBatch(album, true, "F4 陈思思种的向日葵", "5004");
        newBatch(album, true, "F4 别的小朋友浇水", "5001");
        BabyMilestoneHomeActivity space = openStudentSpace("陈思思");
        ListView milestones = (ListView) pageOf(space, 0).findViewById(R.id.listview);

        waitForRow(milestones, "F4 种植园").findViewById(R.id.RightBg).performClick();
        StudentHomeActivity photos = next(space);

        assertEquals("F4 种植园", ((TextView) photos.findViewById(R.id.textView1)).getText().toString());
        ListView list = (ListView) photos.findViewById(R.id.stickListview);
        waitForRow(list, "F4 陈思思种的向日葵");
        assertNull(row(list, "F4 别的小朋友浇水"));
    }

    @Test
    public void f5LikeAndCommentABatch() throws Exception {
        JsonObject album = newAlbum("F5 点赞评论用的里程");
        final JsonObject batch = newBatch(album, true, "F5 小朋友们在做操");
        MiletonesDetailsActivity detail = openBatch(openMilestone("F5 点赞评论用的里程"), "F5 小朋友们在做操");
        assertTrue(((TextView) detail.findViewById(R.id.tv_date_info)).getText().toString().endsWith(" 2024-2025学年第一学期"));
        final TextView likes = (TextView) detail.findViewById(R.id.tv_zan);
        assertEquals(View.GONE, likes.getVisibility());

        App.click(detail, R.id.mileage_detail_zan);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return likes.getVisibility() == View.VISIBLE;
            }
        });
        JsonArray diggs = batch.getAsJsonArray("diggs");
        assertEquals(1, diggs.size());
        assertEquals(LoginState.getsLoginResponseInfo().getUserid(), Store.s(diggs.get(0).getAsJsonObject(), "userid"));

        App.click(detail, R.id.mileage_detail_pl);
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.edit_comment_dialog)).setText("F5 做得真棒");
        box.findViewById(R.id.tv_comment_send).performClick();
        final TextView count = (TextView) detail.findViewById(R.id.tv_mileage_comment);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "共有1条评论".equals(count.getText().toString());
            }
        });
        assertEquals("F5 做得真棒", Store.s(batch.getAsJsonArray("replies").get(0).getAsJsonObject(), "message"));
        assertNotNull(row((ListView) detail.findViewById(R.id.myListView), "F5 做得真棒"));
    }

    @Test
    public void f5LikeAndCommentFromTheMilestonesList() throws Exception {
        JsonObject album = newAlbum("F5 列表点赞用的里程");
        JsonObject batch = newBatch(album, true, "F5 列表里的照片");
        BabyThemeActivity theme = openMilestone("F5 列表点赞用的里程");
        final View row = waitForRow((ListView) pageOf(theme, 0).findViewById(R.id.stickListview), "F5 列表里的照片");

        row.findViewById(R.id.milage_list_zan).performClick();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(row).contains("点赞数: 1  评论数: 0");
            }
        });
        assertEquals(1, batch.getAsJsonArray("diggs").size());

        row.findViewById(R.id.milage_list_pl).performClick();
        TestServer.run(0);
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.edit_comment_dialog)).setText("F5 列表里的评论");
        box.findViewById(R.id.tv_comment_send).performClick();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(row).contains("点赞数: 1  评论数: 1");
            }
        });
        assertEquals("F5 列表里的评论", Store.s(batch.getAsJsonArray("replies").get(0).getAsJsonObject(), "message"));
    }

    @Test
    public void f5LikingABatchDeletedMeanwhileShowsTheServersMessage() throws Exception {
        JsonObject album = newAlbum("F5 点赞时已删的里程");
        JsonObject batch = newBatch(album, true, "F5 点赞前被删的照片");
        BabyThemeActivity theme = openMilestone("F5 点赞时已删的里程");
        View row = waitForRow((ListView) pageOf(theme, 0).findViewById(R.id.stickListview), "F5 点赞前被删的照片");
        store().remove("batches", batch);

        final int toasts = ShadowToast.shownToastCount();
        row.findViewById(R.id.milage_list_zan).performClick();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        assertEquals("该内容已删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void f5AnEmptyCommentIsNotSent() throws Exception {
        JsonObject album = newAlbum("F5 空评论用的里程");
        JsonObject batch = newBatch(album, true, "F5 没人评论的照片");
        MiletonesDetailsActivity detail = openBatch(openMilestone("F5 空评论用的里程"), "F5 没人评论的照片");

        App.click(detail, R.id.mileage_detail_pl);
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.edit_comment_dialog)).setText("   ");
        box.findViewById(R.id.tv_comment_send).performClick();
        for (int i = 0; i < 20; i++) {
            TestServer.run(50);
            Thread.sleep(5);
        }

        assertEquals(detail.getString(R.string.milestone_comment_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(box.isShowing());
        assertEquals(0, batch.getAsJsonArray("replies").size());
    }

    @Test
    public void f5DeleteABatchTakesItOffTheMilestone() throws Exception {
        JsonObject album = newAlbum("F5 删除用的里程");
        final JsonObject batch = newBatch(album, true, "F5 拍糊了的照片");
        newBatch(album, true, "F5 留下的照片");
        BabyThemeActivity theme = openMilestone("F5 删除用的里程");
        MiletonesDetailsActivity detail = openBatch(theme, "F5 拍糊了的照片");

        App.click(detail, R.id.edit);
        clickInPopup(R.id.tv_delete);
        waitForFinish(detail);
        assertNull(store().find("batches", "batch_id", Store.s(batch, "batch_id")));

        returnResult(detail, theme);
        ListView classList = (ListView) pageOf(theme, 0).findViewById(R.id.stickListview);
        assertNull(row(classList, "F5 拍糊了的照片"));
        assertNotNull(row(classList, "F5 留下的照片"));
    }

    @Test
    public void f5ShareOpensTheShareBoard() throws Exception {
        JsonObject album = newAlbum("F5 分享用的里程");
        newBatch(album, true, "F5 要分享的照片");
        MiletonesDetailsActivity detail = openBatch(openMilestone("F5 分享用的里程"), "F5 要分享的照片");

        App.click(detail, R.id.edit);
        clickInPopup(R.id.tv_alter);

        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        assertNotNull(board.getContentView().findViewById(R.id.share_wechat));
    }

    @Test
    public void f6PickPhotosOfAMilestoneIntoANewBabyPlay() throws Exception {
        JsonObject album = newAlbum("F6 宝宝天地用的里程");
        JsonObject batch = newBatch(album, true, "F6 两张照片", "5004");
        BabyPlayActivity plays = openBabyPlays();

        App.click(plays, R.id.add_play);
        ShadowDialog.getLatestDialog().findViewById(R.id.bymile).performClick();
        BabySelectMileage milestones = next(plays);
        waitForRow((ListView) milestones.findViewById(R.id.mileage_List), "F6 宝宝天地用的里程")
                .findViewById(R.id.sel_relat).performClick();
        App.click(milestones, R.id.finish);
        BabyplaySelectimg picker = next(milestones);

        final GridView grid = (GridView) picker.findViewById(R.id.grid_images);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().isEnabled(1);
            }
        });
        assertFalse("only this milestone's photos", grid.getAdapter().isEnabled(2));
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        TestServer.run(0);
        assertEquals("已添加了2张照片/0个视频", ((TextView) picker.findViewById(R.id.btn_desc)).getText().toString());
        App.click(picker, R.id.mile_finish);
        BabyplayAddmileage titleForm = next(picker);

        ((EditText) titleForm.findViewById(R.id.edit_play_title)).setText("F6 我们的运动会");
        App.click(titleForm, R.id.finish);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return store().find("plays", "name", "F6 我们的运动会") != null;
            }
        });
        JsonObject play = store().find("plays", "name", "F6 我们的运动会");
        assertEquals(Store.s(album, "album_id"), Store.s(play, "album_id"));
        assertEquals(photoIds(batch), idsOf(play.getAsJsonArray("photo_ids")));
    }

    @Test
    public void f6EditABabyPlayStartsWithItsPhotosPicked() throws Exception {
        JsonObject album = newAlbum("F6 已有宝宝天地的里程");
        JsonObject batch = newBatch(album, true, "F6 已选的照片", "5004");
        final JsonObject play = newPlay("F6 旧的宝宝天地", album, photoIds(batch));
        final BabyplaySelectimg picker = editPlay("F6 旧的宝宝天地");
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已添加了2张照片/0个视频".equals(
                        ((TextView) picker.findViewById(R.id.btn_desc)).getText().toString());
            }
        });
        App.click(picker, R.id.mile_finish);
        final BabyplayAddmileage titleForm = next(picker);

        final EditText title = (EditText) titleForm.findViewById(R.id.edit_play_title);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "F6 旧的宝宝天地".equals(title.getText().toString());
            }
        });
        title.setText("F6 新的宝宝天地");
        App.click(titleForm, R.id.finish);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "F6 新的宝宝天地".equals(Store.s(play, "name"));
            }
        });
        assertEquals(photoIds(batch), idsOf(play.getAsJsonArray("photo_ids")));
    }

    @Test
    public void f6EditABabyPlayDropsAPhotoNoLongerInItsMilestone() throws Exception {
        JsonObject album = newAlbum("F6 照片移走了的里程");
        JsonObject batch = newBatch(album, true, "F6 留下的照片", "5004");
        JsonObject moved = newBatch(newAlbum("F6 别的里程"), true, "F6 移走的照片", "5004");
        moved.getAsJsonArray("photos").get(0).getAsJsonObject().addProperty("path", "/static/photo/f6_moved.jpg");
        List<String> ids = photoIds(batch);
        ids.add(0, photoIds(moved).get(0));
        newPlay("F6 有移走照片的宝宝天地", album, ids);
        final BabyplaySelectimg picker = editPlay("F6 有移走照片的宝宝天地");
        final GridView grid = (GridView) picker.findViewById(R.id.grid_images);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && "已添加了3张照片/0个视频".equals(
                        ((TextView) picker.findViewById(R.id.btn_desc)).getText().toString());
            }
        });

        ViewGroup strip = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.horizon_listview)).getChildAt(0);
        strip.getChildAt(0).findViewById(R.id.sel_img).performClick();
        assertEquals("已添加了2张照片/0个视频", ((TextView) picker.findViewById(R.id.btn_desc)).getText().toString());
    }

    @Test
    public void f6EditABabyPlayOfADeletedMilestoneShowsTheErrorAndKeepsItsPhotos() throws Exception {
        JsonObject album = newAlbum("F6 删掉了的里程");
        JsonObject batch = newBatch(newAlbum("F6 照片所在的里程"), true, "F6 别处的照片", "5004");
        newPlay("F6 里程已删的宝宝天地", album, photoIds(batch));
        store().remove("mileages", album);
        ShadowToast.reset();
        final BabyplaySelectimg picker = editPlay("F6 里程已删的宝宝天地");
        final PtrFrameLayout header = (PtrFrameLayout) picker.findViewById(R.id.rotate_header_grid_view_frame);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "网络异常".equals(ShadowToast.getTextOfLatestToast()) && !header.isRefreshing()
                        && "已添加了2张照片/0个视频".equals(((TextView) picker.findViewById(R.id.btn_desc)).getText().toString());
            }
        });

        ViewGroup strip = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.horizon_listview)).getChildAt(0);
        strip.getChildAt(0).findViewById(R.id.sel_img).performClick();
        assertEquals("已添加了1张照片/0个视频", ((TextView) picker.findViewById(R.id.btn_desc)).getText().toString());
    }

    // ------------------------------------------------------------------ navigation

    private static ClassMilestoneHomeActivity openClassMilestones(int officeButton) throws Exception {
        Activity main = App.login(App.TEACHER, App.PASSWORD);
        App.click(main, R.id.btn_office);
        App.click(main, officeButton);
        return next(main);
    }

    /**
     * Lets the shown screens finish what they are doing (replies, pull-to-refresh headers closing)
     * before the next screen opens: opening one runs the main looper with the clock held, where a
     * scroll still under way would re-post itself for ever.
     */
    private static <T extends Activity> T next(Activity from) throws Exception {
        for (int i = 0; i < 80; i++) {
            TestServer.run(50);
            Thread.sleep(5);
        }
        return App.next(from);
    }

    /** F6's plays: a long press on the play, then 修改, opens the picker with its photos. */
    private static BabyplaySelectimg editPlay(String title) throws Exception {
        BabyPlayActivity plays = openBabyPlays();
        ListView list = (ListView) plays.findViewById(R.id.play_list);
        View row = waitForRow(list, title);
        int position = position(list, title);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        TestServer.run(0);
        clickInPopup(R.id.tv_alter);
        return next(plays);
    }

    /** F1's play button → the class's baby plays, where a new one starts F6. */
    private static BabyPlayActivity openBabyPlays() throws Exception {
        ClassMilestoneHomeActivity home = openClassMilestones(R.id.class_active_bt);
        App.click(home, R.id.btH5Img);
        return next(home);
    }

    private static void waitForFinish(final Activity activity) throws Exception {
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** F1 list → the milestone's theme screen (F2). */
    private static BabyThemeActivity openMilestone(String name) throws Exception {
        ClassMilestoneHomeActivity home = openClassMilestones(R.id.class_active_bt);
        ListView list = (ListView) pageOf(home, 0).findViewById(R.id.listview);
        waitForRow(list, name).findViewById(R.id.RightBg).performClick();
        return next(home);
    }

    /** F2 class tab row → the batch's detail screen (F5). */
    private static MiletonesDetailsActivity openBatch(BabyThemeActivity theme, String digst) throws Exception {
        ListView list = (ListView) pageOf(theme, 0).findViewById(R.id.stickListview);
        waitForRow(list, digst).findViewById(R.id.main).performClick();
        final MiletonesDetailsActivity detail = next(theme);
        final TextView text = (TextView) detail.findViewById(R.id.tv_dec_info);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.getText().length() > 0;
            }
        });
        return detail;
    }

    /** Office "宝宝相册" → F1's students tab → the student's space (F3). */
    private static BabyMilestoneHomeActivity openStudentSpace(String student) throws Exception {
        ClassMilestoneHomeActivity home = openClassMilestones(R.id.baby_album_bt);
        ListView students = (ListView) pageOf(home, 1).findViewById(R.id.listview);
        waitForRow(students, student);
        int position = position(students, student);
        students.performItemClick(students.getAdapter().getView(position, null, students), position, position);
        return next(home);
    }

    private static void clickTab(Activity activity, String title) {
        find(activity.findViewById(R.id.tabs), title).performClick();
        TestServer.run(0);
    }

    /** The system's part: hands the finished screen's result to the screen that started it. */
    private static void returnResult(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        TestServer.run(0);
    }

    /** The root view of a page of the screen's pager (FragmentPagerAdapter tags its pages). */
    private static View pageOf(FragmentActivity activity, int position) {
        Fragment f = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        assertNotNull("page " + position, f);
        return f.getView();
    }

    private static void clickInPopup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("popup shown", popup);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        TestServer.run(0);
    }

    /**
     * The device's part: for an app targeting an old SDK the system hands a camera's file output
     * over as a media content uri, asking the media store to scan the file (Robolectric has no
     * media store).
     */
    public static class MediaProvider extends ContentProvider {

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ what the screen shows

    /** Waits until a row of the list shows the text, and returns that row. */
    private static View waitForRow(final ListView list, final String text) throws Exception {
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, text) != null;
            }
        });
        return row(list, text);
    }

    /** The row of the list (as its adapter draws it) that shows the text, or null. */
    private static View row(ListView list, String text) {
        int position = position(list, text);
        return position < 0 ? null : list.getAdapter().getView(position, null, list);
    }

    private static int position(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                    && texts(adapter.getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = find(g.getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static void waitForToast(final String text) throws Exception {
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The texts of the shown TextViews under root. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    // ------------------------------------------------------------------ test data on the server

    private static Store store() throws Exception {
        return TestServer.start().getStore();
    }

    /** A class milestone of this test's own, the class's newest. */
    private static JsonObject newAlbum(String name) throws Exception {
        Store store = store();
        JsonObject a = new JsonObject();
        a.addProperty("album_id", store.nextId("mileages", "album_id"));
        a.addProperty("class_id", CLASS_ID);
        a.addProperty("name", name);
        a.addProperty("digst", "");
        a.addProperty("mileage_type", "2");
        a.addProperty("userid", "2001");
        a.addProperty("ctime", Store.epochSeconds());
        a.addProperty("etime", "");
        a.addProperty("update_time", Store.epochSeconds());
        a.addProperty("cover", "");
        return store.add("mileages", a);
    }

    /** A batch of two photos in the album, posted now by a teacher or a parent, tagging the students. */
    private static JsonObject newBatch(JsonObject album, boolean byTeacher, String digst, String... studentIds)
            throws Exception {
        Store store = store();
        JsonArray photos = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("photo_id", store.nextId("photos", "photo_id"));
            p.addProperty("path", "/static/photo/a701_" + i + ".jpg");
            p.addProperty("thumb", "/static/photo/a701_" + i + "_s.jpg");
            p.addProperty("type", "0");
            JsonObject id = new JsonObject();
            id.addProperty("photo_id", Store.s(p, "photo_id"));
            store.add("photos", id);
            photos.add(p);
        }
        JsonArray students = new JsonArray();
        for (String s : studentIds) {
            students.add(s);
        }
        JsonObject b = new JsonObject();
        b.addProperty("batch_id", store.nextId("batches", "batch_id"));
        b.addProperty("album_id", Store.s(album, "album_id"));
        b.addProperty("class_id", CLASS_ID);
        b.addProperty("userid", byTeacher ? "2001" : "6001");
        b.addProperty("is_teacher", byTeacher ? "1" : "0");
        b.addProperty("name", byTeacher ? "王丽" : "张伟");
        b.addProperty("face", "");
        b.addProperty("relation", byTeacher ? "老师" : "爸爸");
        b.addProperty("digst", digst);
        b.addProperty("create_time", Store.epochSeconds());
        b.addProperty("create_term", "12");
        b.addProperty("visual_type", "2");
        b.addProperty("mid", byTeacher ? "0" : "6001");
        b.add("student_ids", students);
        b.add("photos", photos);
        b.add("diggs", new JsonArray());
        b.add("replies", new JsonArray());
        b.addProperty("deleted", "0");
        return store.add("batches", b);
    }

    /** A baby play of the class made of the photos. */
    private static JsonObject newPlay(String title, JsonObject album, List<String> photoIds) throws Exception {
        Store store = store();
        JsonObject p = new JsonObject();
        p.addProperty("id", store.nextId("plays", "id"));
        p.addProperty("class_id", CLASS_ID);
        p.addProperty("userid", "2001");
        p.addProperty("name", title);
        p.addProperty("album_id", Store.s(album, "album_id"));
        p.addProperty("url", "http://h5.kindercloud.example/h5/play/" + Store.s(p, "id"));
        p.addProperty("create_time", Store.epochSeconds());
        p.addProperty("update_time", Store.epochSeconds());
        JsonArray ids = new JsonArray();
        for (String id : photoIds) {
            ids.add(id);
        }
        p.add("photo_ids", ids);
        return store.add("plays", p);
    }

    private static List<String> photoIds(JsonObject batch) {
        List<String> ids = new ArrayList<String>();
        for (JsonElement p : batch.getAsJsonArray("photos")) {
            ids.add(Store.s(p.getAsJsonObject(), "photo_id"));
        }
        return ids;
    }

    private static List<String> idsOf(JsonArray array) {
        List<String> ids = new ArrayList<String>();
        for (JsonElement e : array) {
            ids.add(e.getAsString());
        }
        return ids;
    }
}
