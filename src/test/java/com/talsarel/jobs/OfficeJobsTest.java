package com.talsarel.jobs;

import static com.talsarel.jobs.AttendanceJobsTest.fetch;
import static com.talsarel.jobs.StudentJobsTest.layOut;
import static com.talsarel.jobs.StudentJobsTest.office;
import static com.talsarel.jobs.StudentJobsTest.openModule;
import static com.talsarel.jobs.StudentJobsTest.refreshed;
import static com.talsarel.jobs.StudentJobsTest.settle;
import static com.talsarel.jobs.StudentJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsarel.MyWebViewActivity;
import com.talsarel.R;
import com.talsarel.babymilestone.bean.StudentdAlbumInfo;
import com.talsarel.index.homerelation.CommentListActivity;
import com.talsarel.index.homerelation.HomeRelationCommentActivity;
import com.talsarel.index.homerelation.HomeRelationCommentDetailsActivity;
import com.talsarel.index.homerelation.HomeRelationListActivity;
import com.talsarel.index.homerelation.HomeRelationMessageListActivity;
import com.talsarel.index.homerelation.HomeRelationPersonalListActivity;
import com.talsarel.index.homerelation.StudentRelationListActivity;
import com.talsarel.index.homerelation.bean.RequestCardInfo;
import com.talsarel.index.homerelation.bean.Studentinfo;
import com.talsarel.index.parentcontact.MoreCommentSelectListActivity;
import com.talsarel.index.parentcontact.ParentContaceHomeActivity;
import com.talsarel.common.view.stickyListHeadersView.StickyListHeadersListView;
import com.talsarel.office.AddressBookActivity;
import com.talsarel.student.BindCardActivity;
import com.talsarel.testing.App;
import com.talsarel.testing.HostRunner;
import com.talsarel.testing.TestServer;
import com.fenrilio.cuplatform.DeviceListActivity1;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import in.srain.cube.views.ptr.PtrFrameLayout;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** G6–G15: address book, video monitoring, teacher assistant, other office modules, home–school contact cards. */
@RunWith(HostRunner.class)
public class OfficeJobsTest {

    // ------------------------------------------------------------------ G6 address book

    @Test
    public void g6AddressBookCallsAParentWhoUsesTheApp() throws Exception {
        AddressBookActivity book = openAddressBook();
        ListView installed = (ListView) book.findViewById(R.id.installation_listview);
        View row = installed.getAdapter().getView(0, null, installed);
        assertEquals("张小明爸爸", text(row, R.id.name));

        tap(row.findViewById(R.id.callImage));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("13900000001", shown(dialog.findViewById(R.id.dialog_phone)));
        dialog.findViewById(R.id.dialog_left).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }

    @Test
    public void g6InviteAParentWhoHasNotInstalledTheApp() throws Exception {
        AddressBookActivity book = openAddressBook();
        final ListView notInstalled = (ListView) book.findViewById(R.id.not_installation_listview);
        int position = rowNamed(notInstalled, "王乐乐妈妈");

        tap(notInstalled.getAdapter().getView(position, null, notInstalled).findViewById(R.id.callImage));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("推荐使用", shown(dialog.findViewById(R.id.dialog_right)));
        dialog.findViewById(R.id.dialog_right).performClick();

        final JsonObject parent = store().find("parents", "mid", "6003");
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(Store.s(parent, "status"));
            }
        });
        assertEquals("2001", Store.s(parent, "invited_by"));
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(((com.talsarel.common.pojo.AddressBookResponse) notInstalled.getAdapter().getItem(position))
                        .getStatus());
            }
        });
    }

    @Test
    public void g6SearchFindsAColleagueByPinyin() throws Exception {
        AddressBookActivity book = openAddressBook();
        App.click(book, R.id.kindergartenRb);
        ((EditText) book.findViewById(R.id.editSerch)).setText("li");
        TestServer.run(0);

        ListView colleagues = (ListView) book.findViewById(R.id.colleagues_listview);
        assertEquals(1, colleagues.getAdapter().getCount());
        assertEquals("李娜", text(colleagues.getAdapter().getView(0, null, colleagues), R.id.name));
    }

    @Test
    public void g6CallingAColleagueFoundBySearchDialsThatColleague() throws Exception {
        AddressBookActivity book = openAddressBook();
        App.click(book, R.id.kindergartenRb);
        ((EditText) book.findViewById(R.id.editSerch)).setText("li");
        TestServer.run(0);

        ListView colleagues = (ListView) book.findViewById(R.id.colleagues_listview);
        tap(colleagues.getAdapter().getView(0, null, colleagues).findViewById(R.id.callImage));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("李娜", shown(dialog.findViewById(R.id.dialog_name)));
        assertEquals(Store.s(store().teacher("2002"), "mobile"), shown(dialog.findViewById(R.id.dialog_phone)));
    }

    // ------------------------------------------------------------------ G7 video monitoring

    /** The camera device SDK is a stand-in where no device answers: the furthest point is the refused login. */
    @Test
    public void g7MonitoringReportsThatNoCameraAnswers() throws Exception {
        Activity main = office(App.TEACHER);
        openModule(main, "视频监控");
        final DeviceListActivity1 devices = App.next(main);

        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return devices.isFinishing();
            }
        });
        assertEquals("视眼暂时失明，请联系园所管理员", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ G8 teacher assistant

    @Test
    public void g8OpeningTheAssistantTurnsItOnAndShowsIt() throws Exception {
        Activity main = office(App.TEACHER);
        openModule(main, "教师小助手");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.opentv).performClick();
        TestServer.run(0);

        MyWebViewActivity web = App.next(main);
        assertEquals(Store.s(store().school(), "assistant_url"), web.getIntent().getStringExtra("URL"));
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "1".equals(Store.s(store().teacher("2001"), "assistant"));
            }
        });
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(prefs().getString("checkteacherhelp", ""));
            }
        });
    }

    @Test
    public void g8AssistantAlreadyOnOpensAtOnce() throws Exception {
        Activity main = office("13800000003");
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(prefs().getString("checkteacherhelp", ""));
            }
        });
        openModule(main, "教师小助手");

        MyWebViewActivity web = App.next(main);
        assertEquals(Store.s(store().school(), "assistant_url"), web.getIntent().getStringExtra("URL"));
    }

    // ------------------------------------------------------------------ G9 other office modules

    @Test
    public void g9RecipesOpenTheKeyedMenuPage() throws Exception {
        JsonObject today = JsonParser.parseString("{'meals':[{'name':'午餐','food':'G9 南瓜饭'}]}").getAsJsonObject();
        today.addProperty("date", Store.today());
        store().add("recipes", today);
        Activity main = office(App.TEACHER);
        openModule(main, "每日食谱");
        MyWebViewActivity web = App.next(main);

        Matcher page = Pattern.compile("https://wx\\.kidsapp\\.example/dailydiet/recipesIndex/key/(\\w+)/from/teacher/isTeacher/1\\.html")
                .matcher(loadedUrl(web));
        assertTrue(loadedUrl(web), page.matches());
        assertEquals("2001", store().h5Session(page.group(1)).teacherId);
        String menu = fetch(loadedUrl(web));
        assertTrue(menu, menu.contains("大一班 · " + Store.today()) && menu.contains("午餐: G9 南瓜饭"));
    }

    @Test
    public void g9WebModuleOpensItsPage() throws Exception {
        Activity main = office(App.TEACHER);
        openModule(main, "园所风采");
        MyWebViewActivity web = App.next(main);

        assertEquals("http://h5.kindercloud.example/h5/school", loadedUrl(web));
    }

    // ------------------------------------------------------------------ G10 contact cards: cards and students

    @Test
    public void g10CardListShowsWhoHasFilledACard() throws Exception {
        ParentContaceHomeActivity contact = openContactCards();
        StudentRelationListActivity students = openRound(contact, "每日在园表现", "2024-12-02");

        assertEquals("张小明", text(cell(students, R.id.finishGrid, 0), R.id.stu_name));
        assertEquals(1, ((AdapterView<?>) students.findViewById(R.id.finishGrid)).getCount());
        assertEquals(store().students("3001").size() - 1,
                ((AdapterView<?>) students.findViewById(R.id.unFinish)).getCount());
    }

    @Test
    public void g10StudentsTabShowsEachStudentsCardCount() throws Exception {
        ParentContaceHomeActivity contact = openContactCards();
        ListView list = openStudentsTab(contact);

        int row = rowNamed(list, "张小明");
        View view = list.getAdapter().getView(row, null, list);
        assertEquals(String.valueOf(store().where("card_scores", "student_id", "5001").size()),
                text(view, R.id.formNumTv));
        assertEquals(View.VISIBLE, view.findViewById(R.id.finishedlay).getVisibility());
    }

    // ------------------------------------------------------------------ G11 one student's cards

    @Test
    public void g11StudentsHistoryShowsTheirFilledCards() throws Exception {
        HomeRelationPersonalListActivity history = openHistory("张小明");
        ListView cards = (ListView) history.findViewById(R.id.listview);

        View first = cards.getAdapter().getView(0, null, cards);
        assertEquals("每日在园表现", text(first, R.id.commenttitle));
        assertEquals("小明今天吃饭很棒!", text(first, R.id.commenttext));
        assertEquals("张小明", text(history, R.id.title));
    }

    @Test
    public void g11DeleteACardFromTheHistory() throws Exception {
        JsonObject card = addCard("5004", "502", "2024-11-25", "思思本周很棒");
        HomeRelationPersonalListActivity history = openHistory("陈思思");
        final ListView cards = (ListView) history.findViewById(R.id.listview);
        int row = rowWith(cards, R.id.commenttext, "思思本周很棒");

        tap(cards.getAdapter().getView(row, null, cards).findViewById(R.id.delbt));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(cards, R.id.commenttext, "思思本周很棒") < 0;
            }
        });
        assertNull(store().find("card_scores", "score_id", Store.s(card, "score_id")));
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        assertTrue(TestServer.start().servedOverTls("/api/server.php?action=form:del_form"));
    }

    @Test
    public void g11ARefreshThatFindsNoCardsEmptiesTheHistory() throws Exception {
        JsonObject card = addCard("5003", "502", "2024-11-11", "G11 乐乐本周爱劳动");
        HomeRelationPersonalListActivity history = openHistory("王乐乐");
        ListView cards = (ListView) history.findViewById(R.id.listview);
        rowWith(cards, R.id.commenttext, "G11 乐乐本周爱劳动");

        store().remove("card_scores", card);
        ((PtrFrameLayout) history.findViewById(R.id.pullList)).autoRefresh();
        refreshed(history, R.id.pullList);
        assertEquals(0, cards.getAdapter().getCount());
    }

    // ------------------------------------------------------------------ G12 fill in and send a card

    @Test
    public void g12FillInAndSendACardWithASuggestedComment() throws Exception {
        HomeRelationCommentActivity form = openCardForm("李小红");
        assertEquals("每日在园表现", text(form, R.id.cardname));
        App.click(form, R.id.commentre);
        CommentListActivity suggestions = App.next(form);
        refreshed(suggestions, R.id.pullList);
        ListView list = (ListView) suggestions.findViewById(R.id.listview);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        returnResult(suggestions, form);
        assertEquals("吃饭有进步,真能干!", ((EditText) form.findViewById(R.id.input_comment)).getText().toString());
        rateAll(form, R.id.rd1);

        App.click(form, R.id.save_info);
        waitFinished(form);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JsonObject card = todaysCard("5002");
        assertNotNull(card);
        assertEquals("吃饭有进步,真能干!", Store.s(card, "comment"));
        assertEquals("2001", Store.s(card, "teacher_id"));
        JsonArray items = card.getAsJsonArray("items");
        assertEquals(4, items.size());
        assertEquals("优秀", Store.s(items.get(3).getAsJsonObject(), "option"));
    }

    @Test
    public void g12CardWithAnUnratedItemIsNotSent() throws Exception {
        HomeRelationCommentActivity form = openCardForm("王乐乐");
        itemRadio(form, 0, 0, R.id.rd2).performClick();
        App.click(form, R.id.save_info);
        TestServer.run(500);

        assertEquals("你还有未评价的项目哦!", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertNull(todaysCard("5003"));
    }

    /** The recorder is a stand-in that records nothing: the furthest point is its failure report. */
    @Test
    public void g12VoiceCommentReportsThatNothingWasRecorded() throws Exception {
        final HomeRelationCommentActivity form = openCardForm("陈思思");
        View record = form.findViewById(R.id.record);
        touch(record, MotionEvent.ACTION_DOWN);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        touch(record, MotionEvent.ACTION_UP);

        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "录音处理失败，请重试录音".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ------------------------------------------------------------------ G13 card detail and replies

    @Test
    public void g13CardDetailShowsTheCardAndTakesAReplyToAParent() throws Exception {
        HomeRelationCommentDetailsActivity detail = openSeededCardDetail();
        assertEquals("每日在园表现", text(detail, R.id.chartName));
        assertTrue(text(detail, R.id.timeInfo).endsWith(" 王丽老师填写"));
        assertEquals("小明今天吃饭很棒!", text(detail, R.id.commenttext));
        ListView groups = (ListView) detail.findViewById(R.id.list_comment);
        ListView items = (ListView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.listview);
        assertEquals("按时进餐", text(items.getAdapter().getView(0, null, items), R.id.desc));
        assertEquals("优秀", text(items.getAdapter().getView(0, null, items), R.id.score));

        View parentsReply = replyRow(detail, "谢谢老师,在家也会鼓励他。");
        assertEquals("张伟的爸爸", text(parentsReply, R.id.stuName));
        tap(parentsReply.findViewById(R.id.replay));
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.input_comment)).setText("小明爸爸辛苦了");
        box.findViewById(R.id.replyok).performClick();

        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return replyTo("1", "小明爸爸辛苦了") != null;
            }
        });
        JsonObject mine = replyTo("1", "小明爸爸辛苦了");
        assertEquals("2001", Store.s(mine, "create_user"));
        assertEquals("张伟的爸爸", Store.s(mine, "relate_user_name"));
        waitForReplyRow(detail, "小明爸爸辛苦了");
    }

    @Test
    public void g13DeleteOwnReply() throws Exception {
        addTeacherReply("2001", "王丽", "明天继续观察");
        HomeRelationCommentDetailsActivity detail = openSeededCardDetail();

        assertEquals("王丽老师", text(replyRow(detail, "明天继续观察"), R.id.stuName));
        deleteOwnReply(detail, "明天继续观察");
        assertNull(replyTo("1", "明天继续观察"));
    }

    @Test
    public void g13AnotherTeachersReplyCannotBeDeleted() throws Exception {
        addTeacherReply("2002", "李娜", "同意王老师");
        HomeRelationCommentDetailsActivity detail = openSeededCardDetail();

        tap(replyRow(detail, "同意王老师").findViewById(R.id.replydel));
        TestServer.run(0);
        assertEquals("只能删除自己的留言", ShadowToast.getTextOfLatestToast());
        assertNotNull(replyTo("1", "同意王老师"));
    }

    // ------------------------------------------------------------------ G14 parents' replies

    @Test
    public void g14ParentsRepliesListAndOpenTheirCard() throws Exception {
        JsonObject card = addCard("5002", "502", "2024-11-18", "红红这周很有礼貌");
        card.addProperty("title", "G14 每周成长记录");
        for (String content : new String[] {"G14 谢谢老师", "G14 在家也很有礼貌"}) {
            JsonObject reply = JsonParser.parseString("{'create_user':'6002','create_user_name':'李梅','create_user_type':'1',"
                    + "'relation':'妈妈','create_time':'1733140000000'}").getAsJsonObject();
            reply.addProperty("reply_id", store().nextId("card_replies", "reply_id"));
            reply.addProperty("content", content);
            card.getAsJsonArray("replys").add(reply);
        }
        ParentContaceHomeActivity contact = openContactCards();
        App.click(contact, R.id.right_bt);
        HomeRelationMessageListActivity replies = App.next(contact);
        refreshed(replies, R.id.pullList);
        ListView list = (ListView) replies.findViewById(R.id.listview);

        // the filter lists each card once, however many parents replied to it
        App.click(replies, R.id.filter_list);
        ListView cards = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview);
        int listed = 0;
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            listed += "G14 每周成长记录".equals(text(cards.getAdapter().getView(i, null, cards), R.id.msgcard)) ? 1 : 0;
        }
        assertEquals(1, listed);
        int mine = rowWith(cards, R.id.msgcard, "G14 每周成长记录");
        cards.performItemClick(cards.getAdapter().getView(mine, null, cards), mine, mine);
        refreshed(replies, R.id.pullList);
        assertEquals(2, list.getAdapter().getCount());
        rowWith(list, R.id.msg_content, "G14 在家也很有礼貌");

        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
        refreshed(replies, R.id.pullList);

        int row = rowWith(list, R.id.msg_content, "谢谢老师,在家也会鼓励他。");
        View view = list.getAdapter().getView(row, null, list);
        assertEquals("张小明的爸爸", text(view, R.id.familyname));
        assertEquals("每日在园表现", text(view, R.id.cardName));
        list.performItemClick(view, row, row);
        HomeRelationCommentDetailsActivity detail = App.next(replies);
        waitForText(detail, R.id.chartName, "每日在园表现");
        assertEquals("小明今天吃饭很棒!", text(detail, R.id.commenttext));
    }

    // ------------------------------------------------------------------ G15 orphans

    @Test
    public void g15OldContactListShowsTheClassAndOpensTheReplies() throws Exception {
        App.login(App.TEACHER, App.PASSWORD);
        HomeRelationListActivity old = App.open(new Intent(RuntimeEnvironment.getApplication(), HomeRelationListActivity.class));
        refreshed(old, R.id.pullList);

        ListAdapter rows = ((ListView) old.findViewById(R.id.listview)).getAdapter();
        assertEquals(store().students("3001").size(), rows.getCount());
        assertEquals(Store.s(store().students("3001").get(0), "student_id"), ((StudentdAlbumInfo) rows.getItem(0)).getStudent_id());
        App.click(old, R.id.msg_list);
        assertEquals(HomeRelationMessageListActivity.class.getName(),
                shadowOf(old).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void g15PickingAnOftenUsedCommentKeepsIt() throws Exception {
        App.login(App.TEACHER, App.PASSWORD);
        MoreCommentSelectListActivity often = App.open(
                new Intent(RuntimeEnvironment.getApplication(), MoreCommentSelectListActivity.class));
        ListView list = (ListView) often.findViewById(R.id.commentList);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);

        assertTrue(often.isFinishing());
        assertEquals(1, shadowOf(often).getResultCode());
        assertEquals(often.getResources().getStringArray(R.array.homeContact)[2],
                prefs().getString("defaulHomeContact", null));
    }

    @Test
    public void g15BindAnAttendanceCardWithTheHoldersPhoto() throws Exception {
        App.login(App.TEACHER, App.PASSWORD);
        BindCardActivity bind = App.open(new Intent(RuntimeEnvironment.getApplication(), BindCardActivity.class));
        App.click(bind, R.id.head_photo);
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(source).clickOnItem(0);
        pickFromGallery(bind);
        crop(bind);
        ((EditText) bind.findViewById(R.id.number)).setText("0099887766");
        ((EditText) bind.findViewById(R.id.holder_rel)).setText("奶奶");
        ((EditText) bind.findViewById(R.id.card_name)).setText("王奶奶");
        ((EditText) bind.findViewById(R.id.mobile)).setText("13900000099");
        App.click(bind, R.id.finish);

        final Store store = store();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store.find("cards", "card_no", "0099887766") != null;
            }
        });
        JsonObject card = store.find("cards", "card_no", "0099887766");
        assertEquals("奶奶", Store.s(card, "holder_rel"));
        assertEquals("13900000099", Store.s(card, "holder_mobile"));
        assertNotNull(store.file(Store.s(card, "holder_face")));
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "绑定卡号成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void g15CardWithoutANumberIsRefused() throws Exception {
        App.login(App.TEACHER, App.PASSWORD);
        BindCardActivity bind = App.open(new Intent(RuntimeEnvironment.getApplication(), BindCardActivity.class));
        ((EditText) bind.findViewById(R.id.holder_rel)).setText("爷爷");
        App.click(bind, R.id.finish);

        assertEquals("卡号不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(store().find("cards", "holder_rel", "爷爷"));
    }

    // ------------------------------------------------------------------ the user's way there

    private static AddressBookActivity openAddressBook() throws Exception {
        Activity main = office(App.TEACHER);
        openModule(main, "通讯录");
        final AddressBookActivity book = App.next(main);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewPager) book.findViewById(R.id.viewPager)).getAdapter() != null;
            }
        });
        TestServer.run(0);
        return book;
    }

    /** Office › 家园联系, with its card list (the tab it opens on) loaded. */
    private static ParentContaceHomeActivity openContactCards() throws Exception {
        Activity main = office(App.TEACHER);
        openModule(main, "家园联系");
        ParentContaceHomeActivity contact = App.next(main);
        refreshed(contact, R.id.pullList);
        return contact;
    }

    /** The 学生 tab of the contact cards, loaded. */
    private static ListView openStudentsTab(ParentContaceHomeActivity contact) throws Exception {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) contact.findViewById(R.id.tabs)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("学生".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        TestServer.run(0);
        final ListView list = pageList(contact, false);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        settle();
        return list;
    }

    /** The list of a page of the contact cards: the card list (a sticky-header list) or the student list. */
    private static ListView pageList(ParentContaceHomeActivity contact, boolean cards) {
        ViewPager pager = (ViewPager) contact.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View list = pager.getChildAt(i).findViewById(R.id.listview);
            if (list instanceof StickyListHeadersListView == cards) {
                return (ListView) list;
            }
        }
        throw new AssertionError("no list");
    }

    /** In the card list, the round of this card on this date: who has filled it and who hasn't. */
    private static StudentRelationListActivity openRound(ParentContaceHomeActivity contact, String title, String date)
            throws Exception {
        ListView cards = pageList(contact, true);
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            RequestCardInfo round = (RequestCardInfo) cards.getAdapter().getItem(i);
            if (title.equals(round.getTitle()) && date.equals(round.getForm_date())) {
                cards.performItemClick(cards.getAdapter().getView(i, null, cards), i, i);
                StudentRelationListActivity students = App.next(contact);
                refreshed(students, R.id.pullList);
                layOut(students.findViewById(R.id.finishGrid));
                return students;
            }
        }
        throw new AssertionError("no round " + title + " " + date);
    }

    /** Today's round of 每日在园表现, the student among those who haven't had it: the card form. */
    private static HomeRelationCommentActivity openCardForm(String student) throws Exception {
        ParentContaceHomeActivity contact = openContactCards();
        StudentRelationListActivity students = openRound(contact, "每日在园表现", Store.today());
        AdapterView<?> unfinished = (AdapterView<?>) students.findViewById(R.id.unFinish);
        for (int i = 0; i < unfinished.getCount(); i++) {
            if (student.equals(((Studentinfo) unfinished.getAdapter().getItem(i)).getName())) {
                unfinished.performItemClick(unfinished.getAdapter().getView(i, null, unfinished), i, i);
                final HomeRelationCommentActivity form = App.next(students);
                TestServer.runUntil(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return ((ListView) form.findViewById(R.id.listview)).getAdapter() != null;
                    }
                });
                settle();
                layOut(form.findViewById(R.id.listview));
                return form;
            }
        }
        throw new AssertionError(student + " has the card already");
    }

    /** 学生 tab › the student: the student's card history, loaded. */
    private static HomeRelationPersonalListActivity openHistory(String student) throws Exception {
        ParentContaceHomeActivity contact = openContactCards();
        ListView list = openStudentsTab(contact);
        int row = rowNamed(list, student);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        HomeRelationPersonalListActivity history = App.next(contact);
        refreshed(history, R.id.pullList);
        return history;
    }

    /** 张小明's seeded card (每日在园表现 of 2024-12-02), from his history. */
    private static HomeRelationCommentDetailsActivity openSeededCardDetail() throws Exception {
        HomeRelationPersonalListActivity history = openHistory("张小明");
        ListView cards = (ListView) history.findViewById(R.id.listview);
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            RequestCardInfo card = (RequestCardInfo) cards.getAdapter().getItem(i);
            if ("2024-12-02".equals(card.getForm_date()) && "501".equals(card.getForm_id())) {
                cards.performItemClick(cards.getAdapter().getView(i, null, cards), i, i);
                HomeRelationCommentDetailsActivity detail = App.next(history);
                waitForText(detail, R.id.chartName, "每日在园表现");
                settle();
                return detail;
            }
        }
        throw new AssertionError("no seeded card");
    }

    /** The radio button of one rated item of the form (group, item in the group). */
    private static View itemRadio(Activity form, int group, int item, int radio) {
        ListView groups = (ListView) form.findViewById(R.id.listview);
        layOut(groups);
        ListView items = (ListView) groups.getChildAt(group).findViewById(R.id.listview);
        return items.getChildAt(item).findViewById(radio);
    }

    /** Picks the same option for every item of the form. */
    private static void rateAll(Activity form, int radio) {
        ListView groups = (ListView) form.findViewById(R.id.listview);
        layOut(groups);
        for (int g = 0; g < groups.getChildCount(); g++) {
            ListView items = (ListView) groups.getChildAt(g).findViewById(R.id.listview);
            for (int i = 0; i < items.getChildCount(); i++) {
                items.getChildAt(i).findViewById(radio).performClick();
            }
        }
        TestServer.run(0);
    }

    /** Deletes the reply and waits for its row to leave the screen. */
    private static void deleteOwnReply(final HomeRelationCommentDetailsActivity detail, final String content)
            throws Exception {
        tap(replyRow(detail, content).findViewById(R.id.replydel));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find((ListView) detail.findViewById(R.id.list_replay), R.id.replytext, content) < 0;
            }
        });
    }

    // ------------------------------------------------------------------ data the test brings

    /** A card a teacher of the class filled earlier for a student. */
    private static JsonObject addCard(String studentId, String formId, String date, String comment) throws Exception {
        Store store = store();
        JsonObject card = new JsonObject();
        card.addProperty("score_id", store.nextId("card_scores", "score_id"));
        card.addProperty("form_id", formId);
        card.addProperty("form_date", date);
        card.addProperty("student_id", studentId);
        card.addProperty("class_id", "3001");
        card.addProperty("teacher_id", "2001");
        card.addProperty("comment", comment);
        card.addProperty("voice_url", "");
        card.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
        card.addProperty("update_time", String.valueOf(System.currentTimeMillis()));
        JsonArray items = new JsonArray();
        for (String id : new String[] {"5", "6"}) {
            JsonObject item = new JsonObject();
            item.addProperty("item_id", id);
            item.addProperty("option", "很棒");
            item.addProperty("p_id", "0");
            items.add(item);
        }
        card.add("items", items);
        card.add("replys", new JsonArray());
        return store.add("card_scores", card);
    }

    /** A reply a teacher made earlier on 张小明's seeded card, as the server keeps a teacher's reply. */
    private static JsonObject addTeacherReply(String teacherId, String name, String content) throws Exception {
        Store store = store();
        JsonObject reply = new JsonObject();
        reply.addProperty("reply_id", store.nextId("card_replies", "reply_id"));
        reply.addProperty("create_user", teacherId);
        reply.addProperty("create_user_name", name);
        reply.addProperty("create_user_type", TEACHER_REPLY);
        reply.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
        reply.addProperty("relate_id", "");
        reply.addProperty("relate_user_name", "");
        reply.addProperty("relation", "");
        reply.addProperty("content", content);
        reply.addProperty("face_school", Store.s(store.teacher(teacherId), "face"));
        store.find("card_scores", "score_id", "1").getAsJsonArray("replys").add(reply);
        return reply;
    }

    /** The kind of reply the server gives a teacher's reply (the detail screen offers those for deleting). */
    private static final String TEACHER_REPLY = "2";

    // ------------------------------------------------------------------ reading the screen and the server

    private static Store store() throws Exception {
        return TestServer.start().getStore();
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    private static JsonObject todaysCard(String studentId) throws Exception {
        for (JsonObject c : store().where("card_scores", "student_id", studentId)) {
            if ("501".equals(Store.s(c, "form_id")) && Store.today().equals(Store.s(c, "form_date"))) {
                return c;
            }
        }
        return null;
    }

    /** Holds the store's lock: the server adds replies while a test waits for one. */
    private static JsonObject replyTo(String scoreId, String content) throws Exception {
        synchronized (store()) {
            for (com.google.gson.JsonElement e : store().find("card_scores", "score_id", scoreId).getAsJsonArray("replys")) {
                if (content.equals(Store.s(e.getAsJsonObject(), "content"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static View replyRow(Activity detail, String content) {
        ListView replies = (ListView) detail.findViewById(R.id.list_replay);
        int row = rowWith(replies, R.id.replytext, content);
        return replies.getAdapter().getView(row, null, replies);
    }

    private static void waitForReplyRow(final Activity detail, final String content) throws Exception {
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView replies = (ListView) detail.findViewById(R.id.list_replay);
                return replies.getAdapter() != null && find(replies, R.id.replytext, content) >= 0;
            }
        });
        settle();
    }

    private static int rowNamed(ListView list, String name) {
        return rowWith(list, R.id.name, name);
    }

    private static int rowWith(ListView list, int id, String content) {
        int row = find(list, id, content);
        if (row < 0) {
            throw new AssertionError("no row with " + content);
        }
        return row;
    }

    /** The row whose view with this id shows (or ends with) the text, or -1. */
    private static int find(ListView list, int id, String content) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String shown = text(list.getAdapter().getView(i, null, list), id);
            if (shown.equals(content) || shown.endsWith(content)) {
                return i;
            }
        }
        return -1;
    }

    private static View cell(Activity screen, int gridId, int position) {
        AdapterView<?> grid = (AdapterView<?>) screen.findViewById(gridId);
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String shown(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void waitForText(final Activity screen, final int id, final String want) throws Exception {
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return want.equals(text(screen, id));
            }
        });
    }

    private static void waitFinished(final Activity screen) throws Exception {
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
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

    // ------------------------------------------------------------------ host steps (what the device does)

    /** A tap on a control the user can see. */
    private static void tap(View control) {
        assertEquals("the control is not shown", View.VISIBLE, control.getVisibility());
        control.performClick();
        TestServer.run(0);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        TestServer.run(0);
    }

    /** The system hands a finished screen's result to the screen that asked for it. */
    private static void returnResult(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        TestServer.run(0);
    }

    /** The gallery app: the user picks a photo; its address comes back. */
    private static void pickFromGallery(Activity screen) throws Exception {
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "holder.jpg");
        writeJpeg(Uri.fromFile(photo), 320, 240);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestServer.run(0);
    }

    /** The crop screen: writes the cropped square where it was asked to and answers OK with an (empty) intent. */
    private static void crop(Activity screen) throws Exception {
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writeJpeg((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 150, 150);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        TestServer.run(0);
    }

    private static void writeJpeg(Uri where, int width, int height) throws Exception {
        File file = new File(where.getPath());
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }
}
