package com.talsarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talsarel.R;
import com.talsarel.classdynamic.ClassDynamicDetailActivity;
import com.talsarel.classdynamic.NoticeDetailActivity;
import com.talsarel.classdynamic.NoticeListActivity;
import com.talsarel.common.pojo.ClassDynamicShowInfo;
import com.talsarel.common.pojo.Dynamic;
import com.talsarel.common.pojo.GardenInfo;
import com.talsarel.common.pojo.MessListInfo;
import com.talsarel.common.utils.DBManager;
import com.talsarel.common.utils.DataHelper;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.dynamic.DynamicActivity;
import com.talsarel.index.dynamic.DynamicComment;
import com.talsarel.index.dynamic.DynamicDetailsActivity;
import com.talsarel.index.push.MessageListActivity;
import com.talsarel.index.push.PushMessageActivity;
import com.talsarel.index.push.PushMsgTeacherActivity;
import com.talsarel.testing.App;
import com.talsarel.testing.HostRunner;
import com.talsarel.testing.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Store;

/** E: notices, messages, class-circle detail. */
@RunWith(HostRunner.class)
public class NoticeJobsTest {

    /** The main screen the post detail was opened from. */
    private Activity main;
    /** The push client started by the test, closed after it. */
    private Service pushClient;

    @After
    public void closePushClient() {
        if (pushClient != null) {
            pushClient.onDestroy();
        }
    }

    @Test
    public void e1ListNoticesShowsTheNoticesSentToMeAndByMe() throws Exception {
        addNotice("2003", "e1 园长发给我的通知", "teacher", "2001", "2002");
        String mine = addNotice("2001", "e1 我发给家长的通知", "parent", "5001");
        addNotice("2003", "e1 不是发给我的通知", "teacher", "2002");
        NoticeListActivity list = openNotices(App.TEACHER);

        assertTrue(row(list, "e1 园长发给我的通知") >= 0);
        assertTrue(row(list, "e1 我发给家长的通知") >= 0);
        assertEquals(-1, row(list, "e1 不是发给我的通知"));
        Cursor kept = new DataHelper(list).getReadableDatabase()
                .rawQuery("SELECT content, sender FROM GardenInfo WHERE message_id = ?", new String[] {mine});
        assertTrue(kept.moveToNext());
        assertEquals("e1 我发给家长的通知", kept.getString(0));
        assertEquals("2001", kept.getString(1));
        kept.close();
    }

    @Test
    public void e1DeleteANoticeRemovesItFromTheListAndTheServer() throws Exception {
        String id = addNotice("2001", "e1 要删除的通知", "teacher", "2002");
        final NoticeListActivity list = openNotices(App.TEACHER);
        ListView view = (ListView) list.findViewById(R.id.listview);
        int row = row(list, "e1 要删除的通知");

        view.getOnItemLongClickListener().onItemLongClick(view, null, row, row);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, "e1 要删除的通知") < 0;
            }
        });

        assertNull(store().find("notices", "message_id", id));
        assertEquals("通知已删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void e2ReadANoticeShowsWhoReadItAndWhoDidNot() throws Exception {
        String id = addNotice("2001", "e2 家长通知", "parent", "5001", "5002", "5003", "5004");
        JsonArray readers = store().find("notices", "message_id", id).getAsJsonArray("readers");
        readers.add("5001");
        readers.add("5002");
        NoticeDetailActivity detail = openNotice(openNotices(App.TEACHER), "e2 家长通知");

        assertEquals("2", text(detail, R.id.tag_read_num));
        assertEquals("2", text(detail, R.id.tag_unRead_num));
        assertEquals("张小明、李小红", text(detail.findViewById(R.id.desc_collapse_tv), R.id.desc_tv));
        assertEquals(View.GONE, detail.findViewById(R.id.linear1Teacher).getVisibility());

        App.click(detail, R.id.tag_unRead);

        assertEquals("王乐乐、陈思思", text(detail.findViewById(R.id.desc_collapse_tv), R.id.desc_tv));
    }

    @Test
    public void e2ReadANoticeToTeachersListsTheReadersAsTeachers() throws Exception {
        addNotice("2003", "e2 教师通知", "teacher", "2001", "2002");
        NoticeDetailActivity detail = openNotice(openNotices(App.TEACHER), "e2 教师通知");

        // opening it made teacher 2001 a reader
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear1Teacher).getVisibility());
        assertEquals("王丽", text(detail, R.id.teacher_obj));
        assertEquals(View.GONE, detail.findViewById(R.id.linear2Parent).getVisibility());
        assertEquals("1", text(detail, R.id.tag_unRead_num));
    }

    @Test
    public void e2CommentOnANoticeShowsAndStoresTheComment() throws Exception {
        String id = addNotice("2003", "e2 请评论", "teacher", "2001");
        final NoticeDetailActivity detail = openNotice(openNotices(App.TEACHER), "e2 请评论");

        ((EditText) detail.findViewById(R.id.pl_add_tv)).setText("e2 收到");
        App.click(detail, R.id.pl_send_tv);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "一共1条回复".equals(text(detail, R.id.tv_comment_num));
            }
        });

        JsonObject comment = store().find("notices", "message_id", id).getAsJsonArray("comments").get(0)
                .getAsJsonObject();
        assertEquals("e2 收到", comment.get("content").getAsString());
        assertEquals("2001", comment.get("author_id").getAsString());
        ListView comments = (ListView) detail.findViewById(R.id.list_comment);
        assertEquals("e2 收到", text(comments.getAdapter().getView(0, null, comments), R.id.chat_message));
    }

    @Test
    public void e2AnEmptyCommentIsRefused() throws Exception {
        String id = addNotice("2003", "e2 空评论", "teacher", "2001");
        NoticeDetailActivity detail = openNotice(openNotices(App.TEACHER), "e2 空评论");

        App.click(detail, R.id.pl_send_tv);
        TestServer.run(1000);

        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, store().find("notices", "message_id", id).getAsJsonArray("comments").size());
    }

    @Test
    public void e2DeleteMyCommentRemovesIt() throws Exception {
        String id = addNotice("2003", "e2 删评论", "teacher", "2001");
        JsonObject mine = new JsonObject();
        mine.addProperty("id", store().nextId("notice_comments", "id"));
        mine.addProperty("author_id", "2001");
        mine.addProperty("author_name", "王丽");
        mine.addProperty("content", "写错了");
        mine.addProperty("is_teacher", "1");
        store().find("notices", "message_id", id).getAsJsonArray("comments").add(mine);
        final NoticeDetailActivity detail = openNotice(openNotices(App.TEACHER), "e2 删评论");

        ListView comments = (ListView) detail.findViewById(R.id.list_comment);
        comments.performItemClick(comments.getAdapter().getView(0, null, comments), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_delete).performClick();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "一共0条回复".equals(text(detail, R.id.tv_comment_num));
            }
        });

        assertEquals(0, store().find("notices", "message_id", id).getAsJsonArray("comments").size());
        assertEquals(0, comments.getAdapter().getCount());
    }

    @Test
    public void e3PublishAClassNoticeToTheChosenParents() throws Exception {
        NoticeListActivity list = openNotices(App.TEACHER);
        PushMessageActivity push = pickFromAddMenu(list, R.id.classnotice);

        // 家长: every student starts chosen; untick 陈思思 in the picker
        App.click(push, R.id.all_student_button);
        Activity picker = App.next(push);
        untick((ListView) picker.findViewById(R.id.househoder_List), "陈思思");
        App.click(picker, R.id.finish);
        returnResult(picker, push);
        ((EditText) push.findViewById(R.id.push_content)).setText("e3 明天带水杯");
        App.click(push, R.id.push_send);
        finished(push);

        JsonObject sent = store().find("notices", "content", "e3 明天带水杯");
        assertEquals("parent", sent.get("receiver_type").getAsString());
        assertEquals("[\"5001\",\"5002\",\"5003\"]", sent.get("receivers").toString());
        assertEquals("2001", sent.get("sender").getAsString());
        returnResult(push, list);
        showsNotice(list, "e3 明天带水杯");
    }

    @Test
    public void e3ANoticeWithoutContentIsRefused() throws Exception {
        PushMessageActivity push = pickFromAddMenu(openNotices(App.TEACHER), R.id.classnotice);
        int before = store().list("notices").size();

        App.click(push, R.id.push_send);
        TestServer.run(1000);

        assertEquals("请输入发送内容", ShadowToast.getTextOfLatestToast());
        assertFalse(push.isFinishing());
        assertEquals(before, store().list("notices").size());
    }

    @Test
    public void e4SendANoticeToTheChosenTeachers() throws Exception {
        NoticeListActivity list = openNotices(App.TEACHER);
        PushMsgTeacherActivity push = pickFromAddMenu(list, R.id.officenotice);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });

        // 全体教师: every teacher of the school starts chosen; untick myself (王丽)
        App.click(push, R.id.all_student_button);
        Activity picker = App.next(push);
        ListView teachers = (ListView) picker.findViewById(R.id.househoder_List);
        assertEquals("完成(3/3)", text(picker, R.id.finish));
        untick(teachers, "王丽");
        App.click(picker, R.id.finish);
        returnResult(picker, push);
        ((EditText) push.findViewById(R.id.push_content)).setText("e4 周五教研");
        App.click(push, R.id.push_send);
        finished(push);

        JsonObject sent = store().find("notices", "content", "e4 周五教研");
        assertEquals("teacher", sent.get("receiver_type").getAsString());
        assertEquals("[\"2002\",\"2003\"]", sent.get("receivers").toString());
        assertTrue(TestServer.start().servedOverTls("/mycen/interface3.0/message"));
        returnResult(push, list);
        showsNotice(list, "e4 周五教研");
    }

    @Test
    public void e4ARefusedTeacherNoticeShowsTheServersMessageAndEndsTheProgress() throws Exception {
        PushMsgTeacherActivity push = pickFromAddMenu(openNotices(App.TEACHER), R.id.officenotice);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        int before = store().list("notices").size();

        // spaces pass the app's empty check; the server refuses them
        ((EditText) push.findViewById(R.id.push_content)).setText("   ");
        App.click(push, R.id.push_send);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "通知内容不能为空".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(push.isFinishing());
        assertEquals(before, store().list("notices").size());
    }

    @Test
    public void e5LikeAPostAddsMeToItsLikes() throws Exception {
        final String tid = addPost("e5 点赞我");
        ClassDynamicDetailActivity detail = openPost("e5 点赞我");

        App.click(detail, R.id.dynamic_dz_bt);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return post(tid).getAsJsonArray("diggs").size() == 1;
            }
        });

        assertEquals("2001", post(tid).getAsJsonArray("diggs").get(0).getAsJsonObject().get("userid").getAsString());
        assertEquals("1", text(detail, R.id.dynamic_dz_bt));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_dz).getVisibility());
        assertEquals(FamilyConstant.BACK_DZ_DYNAMIC_MSG_ID, shadowOf(detail).getResultCode());
    }

    @Test
    public void e5LikingAPostTwiceIsRefused() throws Exception {
        final String tid = addPost("e5 只赞一次");
        ClassDynamicDetailActivity detail = openPost("e5 只赞一次");
        App.click(detail, R.id.dynamic_dz_bt);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return post(tid).getAsJsonArray("diggs").size() == 1;
            }
        });

        App.click(detail, R.id.dynamic_dz_bt);
        TestServer.run(1000);

        assertEquals("已经点赞过，不需要重复点赞", ShadowToast.getTextOfLatestToast());
        assertEquals(1, post(tid).getAsJsonArray("diggs").size());
        assertEquals("1", text(detail, R.id.dynamic_dz_bt));
    }

    @Test
    public void e5CommentOnAPostShowsAndStoresTheComment() throws Exception {
        final String tid = addPost("e5 评论我");
        ClassDynamicDetailActivity detail = openPost("e5 评论我");

        ((EditText) detail.findViewById(R.id.pl_add_tv)).setText("e5 真棒");
        App.click(detail, R.id.pl_send_tv);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return post(tid).getAsJsonArray("replies").size() == 1;
            }
        });

        JsonObject reply = post(tid).getAsJsonArray("replies").get(0).getAsJsonObject();
        assertEquals("e5 真棒", reply.get("replay_message").getAsString());
        assertEquals("2001", reply.get("send_id").getAsString());
        assertEquals("一共1条评论", text(detail, R.id.dynamic_pls));
        ListView replies = (ListView) detail.findViewById(R.id.dynamic_pl_List);
        assertEquals("e5 真棒", text(replies.getAdapter().getView(0, null, replies), R.id.chat_message));
    }

    @Test
    public void e5DeleteACommentOfAPostRemovesIt() throws Exception {
        final String tid = addPost("e5 删评论");
        JsonObject mine = new JsonObject();
        mine.addProperty("pid", store().nextId("dynamic_replies", "pid"));
        mine.addProperty("send_id", "2001");
        mine.addProperty("send_name", "王丽");
        mine.addProperty("is_teacher", "1");
        mine.addProperty("replay_message", "写错了");
        mine.addProperty("createTime", Store.now());
        post(tid).getAsJsonArray("replies").add(mine);
        final ClassDynamicDetailActivity detail = openPost("e5 删评论");
        ListView replies = (ListView) detail.findViewById(R.id.dynamic_pl_List);

        replies.getAdapter().getView(0, null, replies).findViewById(R.id.delete_pl).performClick();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "删除评论成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        assertEquals(0, post(tid).getAsJsonArray("replies").size());
        assertEquals(0, replies.getAdapter().getCount());
        assertEquals(View.GONE, detail.findViewById(R.id.relat_pl).getVisibility());
    }

    @Test
    public void e5DeleteAPostRemovesItFromTheServerAndTheFeed() throws Exception {
        String tid = addPost("e5 删除我");
        ClassDynamicDetailActivity detail = openPost("e5 删除我");

        App.click(detail, R.id.edit);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_delete).performClick();
        finished(detail);

        assertNull(store().find("dynamics", "tid", tid));
        assertEquals(FamilyConstant.BACK_DEL_DYNAMIC_MSG_ID, shadowOf(detail).getResultCode());
        returnResult(detail, main);
        assertEquals(-1, feedRow((ListView) main.findViewById(R.id.listview), "e5 删除我"));
    }

    @Test
    public void e5ShareAPostOpensTheShareBoard() throws Exception {
        addPost("e5 分享我");
        ClassDynamicDetailActivity detail = openPost("e5 分享我");

        App.click(detail, R.id.edit);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_upload_img).performClick();
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        board.getContentView().findViewById(R.id.share_wechat).performClick();
        TestServer.run(0);

        // the umeng share SDK is a stand-in that shares nothing: the post reports failure
        assertFalse(board.isShowing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void e6OldDynamicsListTheClassPosts() throws Exception {
        String tid = addPost("e6 旧动态");
        DynamicActivity dynamics = openOldDynamics();

        waitForItem(oldList(dynamics), Dynamic.class, "e6 旧动态");
        List<Dynamic> kept = DBManager.getInstance(dynamics).query(Dynamic.class, null, "tid = ?",
                new String[] {tid}, null, null, null);
        assertEquals(1, kept.size());
        assertEquals("e6 旧动态", kept.get(0).getMessage());
        assertEquals("3001", kept.get(0).getClassid());
    }

    @Test
    public void e6CommentOnAnOldDynamicReloadsItsComments() throws Exception {
        final String tid = addPost("e6 评论旧动态");
        DynamicActivity dynamics = openOldDynamics();
        ListView list = oldList(dynamics);
        int row = waitForItem(list, Dynamic.class, "e6 评论旧动态");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        DynamicDetailsActivity detail = App.next(dynamics);

        ((EditText) detail.findViewById(R.id.reply_edt)).setText("e6 好看");
        App.click(detail, R.id.reply_bt);
        waitForItem(((PullToRefreshListView) detail.findViewById(R.id.listView)).getRefreshableView(),
                DynamicComment.class, "e6 好看");

        JsonObject reply = post(tid).getAsJsonArray("replies").get(0).getAsJsonObject();
        assertEquals("e6 好看", reply.get("replay_message").getAsString());
        assertEquals("2001", reply.get("send_id").getAsString());
    }

    @Test
    public void e6AServerErrorOnTheCommentsShowsTheNetworkError() throws Exception {
        String tid = addPost("e6 评论出错的旧动态");
        DynamicActivity dynamics = openOldDynamics();
        ListView list = oldList(dynamics);
        int row = waitForItem(list, Dynamic.class, "e6 评论出错的旧动态");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        DynamicDetailsActivity detail = App.next(dynamics);
        TestServer.run(500);

        // a reply the server can't read makes it answer the comment list with a plain-text error page (500)
        JsonArray replies = post(tid).getAsJsonArray("replies");
        replies.add("broken");
        try {
            ShadowToast.reset();
            ((PullToRefreshListView) detail.findViewById(R.id.listView)).setRefreshing();
            TestServer.runUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "网络异常".equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } finally {
            replies.remove(replies.size() - 1);
        }
    }

    @Test
    public void e6DeleteAnOldDynamic() throws Exception {
        final String tid = addPost("e6 删除旧动态");
        DynamicActivity dynamics = openOldDynamics();
        final ListView list = oldList(dynamics);
        int row = waitForItem(list, Dynamic.class, "e6 删除旧动态");

        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "删除成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        assertNull(post(tid));
        assertEquals(-1, item(list, Dynamic.class, "e6 删除旧动态"));
    }

    @Test
    public void e7OldMessageListShowsTheTeachersNotices() throws Exception {
        String quoted = "e7 Don't forget the children's coats";
        addNotice("2001", quoted, "parent", "5001");
        App.login(App.TEACHER, App.PASSWORD);
        final MessageListActivity messages = App.open(
                new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class));
        final ExpandableListView list = (ExpandableListView) messages.findViewById(R.id.message_list);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter() != null;
            }
        });

        ExpandableListAdapter a = list.getExpandableListAdapter();
        boolean shown = false;
        boolean quotedShown = false;
        for (int i = 0; i < a.getGroupCount(); i++) {
            shown |= "明天请给孩子带一件备用外套。".equals(a.getChild(i, 0));
            quotedShown |= quoted.equals(a.getChild(i, 0));
        }
        assertTrue(shown);
        assertTrue(quotedShown);
        assertEquals(1, DBManager.getInstance(messages).query(MessListInfo.class, null, "userid = ? AND content = ?",
                new String[] {"2001", "明天请给孩子带一件备用外套。"}, null, null, null).size());
        assertEquals(1, DBManager.getInstance(messages).query(MessListInfo.class, null, "userid = ? AND content = ?",
                new String[] {"2001", quoted}, null, null, null).size());
    }

    @Test
    public void e8MessagesTabOpensTheTeachersMessagePage() throws Exception {
        Activity main = App.login(App.TEACHER, App.PASSWORD);

        App.click(main, R.id.btn_message);
        final WebView page = (WebView) main.findViewById(R.id.webView);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(page).getLastLoadedUrl() != null;
            }
        });

        Matcher key = Pattern.compile("/message/messageIndex/key/([^/]+)/from/1/isTeacher/1\\.html$")
                .matcher(shadowOf(page).getLastLoadedUrl());
        assertTrue(key.find());
        assertEquals("2001", store().h5Session(key.group(1)).teacherId);
    }

    @Test
    public void e8APushedMessageShowsInMyMessages() throws Exception {
        Activity mine = openMyMessagesAfterPush("e8 明天开会");

        ListView list = (ListView) mine.findViewById(R.id.message_list);
        View row = list.getAdapter().getView(pushRow(list, "e8 明天开会"), null, list);
        assertEquals("张园长", text(row, R.id.title));
    }

    @Test
    public void e8DeleteAPushedMessage() throws Exception {
        Activity mine = openMyMessagesAfterPush("e8 请删除");
        ListView list = (ListView) mine.findViewById(R.id.message_list);

        App.click(mine, R.id.btn_edit);
        list.getAdapter().getView(pushRow(list, "e8 请删除"), null, list).findViewById(R.id.check_img_choose)
                .performClick();
        App.click(mine, R.id.btn_delete);

        assertEquals(-1, pushRow(list, "e8 请删除"));
        assertFalse(pushKept(mine, "e8 请删除"));
    }

    // ------------------------------------------------------------------ helpers

    private static Store store() throws Exception {
        return TestServer.start().getStore();
    }

    /** A notice of the test's own, stored on the server; returns its id. */
    private static String addNotice(String sender, String content, String receiverType, String... receivers)
            throws Exception {
        Store store = store();
        String id = store.nextId("notices", "message_id");
        JsonObject n = new JsonObject();
        n.addProperty("message_id", id);
        n.addProperty("sender", sender);
        n.addProperty("sender_type", "teacher");
        n.addProperty("content", content);
        n.addProperty("ctime", Store.now());
        n.addProperty("type", "school");
        n.addProperty("receiver_type", receiverType);
        JsonArray to = new JsonArray();
        for (String r : receivers) {
            to.add(r);
        }
        n.add("receivers", to);
        n.add("readers", new JsonArray());
        n.add("comments", new JsonArray());
        n.add("deleted_by", new JsonArray());
        store.add("notices", n);
        return id;
    }

    /** Logs in and opens 通知 from the side menu; waits for the list. */
    private static NoticeListActivity openNotices(String account) throws Exception {
        Activity main = App.login(account, App.PASSWORD);
        App.click(main, R.id.index_notice);
        final NoticeListActivity list = App.next(main);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter a = ((ListView) list.findViewById(R.id.listview)).getAdapter();
                return a != null && a.getCount() > 1;
            }
        });
        settle();
        return list;
    }

    /**
     * Logs in with the push client running, has the head send teacher 2001 a notice (the server pushes it to
     * the device), waits until the client kept it, then opens 我的消息 from the home page's push banner.
     */
    private Activity openMyMessagesAfterPush(final String text) throws Exception {
        final Activity main = App.login(App.TEACHER, App.PASSWORD);
        pushClient = App.startNextService();
        // the push server sends to the device that logged in last: wait for this one's login
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowLog.getLogsForTag("NettyClient-conntent_login").isEmpty();
            }
        });
        Thread.sleep(500);
        store().push("2001", "06", store().teacher("2003"), text, "");
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pushKept(main, text);
            }
        });
        settle();
        App.click(main, R.id.index_push_attention);
        return App.next(main);
    }

    private static boolean pushKept(Activity activity, String text) {
        Cursor c = new DataHelper(activity).getReadableDatabase()
                .rawQuery("SELECT * FROM PushInfo WHERE eachData = ?", new String[] {text});
        boolean kept = c.moveToNext();
        c.close();
        return kept;
    }

    /** The position of the pushed message with this text in 我的消息, or -1. */
    private static int pushRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(text(list.getAdapter().getView(i, null, list), R.id.content))) {
                return i;
            }
        }
        return -1;
    }

    /** The old dynamics screen: nothing in the app starts it, so it is opened directly after login. */
    private static DynamicActivity openOldDynamics() throws Exception {
        App.login(App.TEACHER, App.PASSWORD);
        return App.open(new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class));
    }

    private static ListView oldList(DynamicActivity dynamics) {
        return ((PullToRefreshListView) dynamics.findViewById(R.id.listView)).getRefreshableView();
    }

    /** Waits for the row of this type whose message is the given text; returns its list position. */
    private static int waitForItem(final ListView list, final Class<?> type, final String message) throws Exception {
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return item(list, type, message) >= 0;
            }
        });
        return item(list, type, message);
    }

    private static int item(ListView list, Class<?> type, String message) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o instanceof Dynamic && type == Dynamic.class && message.equals(((Dynamic) o).getMessage())
                    || o instanceof DynamicComment && type == DynamicComment.class
                    && message.equals(((DynamicComment) o).getMessage())) {
                return i;
            }
        }
        return -1;
    }

    /** A class-circle post of the test's own (class 3001, by 王丽), stored on the server; returns its tid. */
    private static String addPost(String message) throws Exception {
        Store store = store();
        String tid = store.nextId("dynamics", "tid");
        JsonObject d = new JsonObject();
        d.addProperty("tid", Long.parseLong(tid));
        d.addProperty("class_id", "3001");
        d.addProperty("authorid", "2001");
        d.addProperty("author", "王丽");
        d.addProperty("is_teacher", "1");
        d.addProperty("message", message);
        d.addProperty("dateline", Store.now());
        d.addProperty("type", "0");
        d.addProperty("views", 0);
        d.add("diggs", new JsonArray());
        d.add("replies", new JsonArray());
        d.add("attention", new JsonArray());
        store.add("dynamics", d);
        return tid;
    }

    private static JsonObject post(String tid) throws Exception {
        return store().find("dynamics", "tid", tid);
    }

    /** Logs in and taps the post in the home feed (班级圈); waits for its detail. */
    private ClassDynamicDetailActivity openPost(final String message) throws Exception {
        main = App.login(App.TEACHER, App.PASSWORD);
        final ListView feed = (ListView) main.findViewById(R.id.listview);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feedRow(feed, message) >= 0;
            }
        });
        settle();
        int row = feedRow(feed, message);
        feed.getAdapter().getView(row, null, feed).findViewById(R.id.main).performClick();
        final ClassDynamicDetailActivity detail = App.next(main);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message.equals(text(detail, R.id.dynamic_message));
            }
        });
        return detail;
    }

    /** The feed position of the post with this text, or -1. */
    private static int feedRow(ListView feed, String message) {
        ListAdapter a = feed.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object item = a.getItem(i);
            if (item instanceof ClassDynamicShowInfo && message.equals(((ClassDynamicShowInfo) item).getMessage())) {
                return i;
            }
        }
        return -1;
    }

    /** 发布 (btn_add), then the menu entry: 班级通知 or 园务通知. */
    private static <T extends Activity> T pickFromAddMenu(NoticeListActivity list, int entry) throws Exception {
        App.click(list, R.id.btn_add);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry)
                .performClick();
        return App.next(list);
    }

    /** Unticks the picker row showing this name. */
    private static void untick(ListView rows, String name) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (name.equals(text(row, R.id.student_name))) {
                row.findViewById(R.id.main).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not in the picker");
    }

    /** Hands the finished screen's result back to the screen that started it, as the system would. */
    private static void returnResult(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        TestServer.run(0);
    }

    private static void finished(final Activity activity) throws Exception {
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    private static void showsNotice(final Activity list, final String content) throws Exception {
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, content) >= 0;
            }
        });
    }

    /** Taps the notice with this content in the list and waits for its readers and comments. */
    private static NoticeDetailActivity openNotice(NoticeListActivity list, String content) throws Exception {
        ListView view = (ListView) list.findViewById(R.id.listview);
        int row = row(list, content);
        view.performItemClick(view.getAdapter().getView(row, null, view), row, row);
        final NoticeDetailActivity detail = App.next(list);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.tv_comment_num).startsWith("一共");
            }
        });
        return detail;
    }

    /**
     * Lets the pull-to-refresh header close: its scroller re-posts itself until the clock moves, so a screen
     * opened on top before then would never get idle.
     */
    private static void settle() {
        for (int i = 0; i < 100; i++) {
            TestServer.run(50);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The list position of the notice with this content, or -1. */
    private static int row(Activity list, String content) {
        ListAdapter a = ((ListView) list.findViewById(R.id.listview)).getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object item = a.getItem(i);
            if (item instanceof GardenInfo && content.equals(((GardenInfo) item).getContent())) {
                return i;
            }
        }
        return -1;
    }
}
