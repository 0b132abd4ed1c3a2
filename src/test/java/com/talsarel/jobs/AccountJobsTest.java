package com.talsarel.jobs;

import static com.talsarel.jobs.HomeJobsTest.feedRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talsarel.LoginActivity;
import com.talsarel.LoginState;
import com.talsarel.MainActivity;
import com.talsarel.MyApplication;
import com.talsarel.MyWebViewActivity;
import com.talsarel.R;
import com.talsarel.UpdatePasswordActivity;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.utils.DataHelper;
import com.talsarel.more.PersonalDataActivity;
import com.talsarel.moreclass.MoreClassrSelChangeActivity;
import com.talsarel.push.commen.NettyContant;
import com.talsarel.testing.App;
import com.talsarel.testing.HostRunner;
import com.talsarel.testing.TestServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** A: logging in and the account. */
@RunWith(HostRunner.class)
public class AccountJobsTest {

    @Test
    public void a1LoginWithOneClassOpensTheMainScreen() throws Exception {
        Activity next = App.login(App.TEACHER, App.PASSWORD);

        assertTrue(next instanceof MainActivity);
        assertEquals("3001", LoginState.getsLoginResponseInfo().getClassid());
        assertTrue("the login goes over HTTPS", TestServer.start().servedOverTls("/mycen/interface3.0/login"));
        assertTrue(App.startNextService() instanceof com.talsarel.service.NettyClientService);

        // the login form shown again names the teacher's school
        Activity again = App.openLogin();
        assertEquals(View.VISIBLE, again.findViewById(R.id.bottomLay).getVisibility());
        assertEquals(Store.s(store().school(), "school_name"), text(again, R.id.schoolName));
    }

    @Test
    public void a1LoginWithTwoClassesOpensTheClassChooser() throws Exception {
        Activity next = App.login(App.TWO_CLASS_TEACHER, App.PASSWORD);

        assertTrue(next instanceof MoreClassrSelChangeActivity);
        assertEquals(2, LoginState.getLoginList().size());
    }

    @Test
    public void a1RememberedLoginOpensTheMainScreenOffline() throws Exception {
        final Activity main = loginRemembered();
        TestServer.runUntil(new Callable<Boolean>() { // the main screen has shown the class's posts
            @Override
            public Boolean call() {
                return feedRows(main) > 0;
            }
        });
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginResponseInfo online = LoginState.getsLoginResponseInfo();

        // the app's process starts anew (the last one's screens, still held here, never see an empty login)
        Activity login = App.openLogin();
        assertTrue(App.next(login) instanceof MainActivity);
        assertNotSame(online, LoginState.getsLoginResponseInfo());
        assertEquals("3001", LoginState.getsLoginResponseInfo().getClassid());
    }

    @Test
    public void a1WrongPasswordOfflineIsNotLoggedInFromLocalData() throws Exception {
        App.login(App.TEACHER, App.PASSWORD);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Activity login = App.openLogin();
        ((EditText) login.findViewById(R.id.accout)).setText(App.TEACHER);
        ((EditText) login.findViewById(R.id.password)).setText("111111");
        ((CheckBox) login.findViewById(R.id.checkTerm)).setChecked(true);
        App.click(login, R.id.btn_login);
        TestServer.run(1000);

        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Logs in with 记住密码 ticked; returns the main screen. */
    private static Activity loginRemembered() throws Exception {
        Activity login = App.openLogin();
        ((EditText) login.findViewById(R.id.accout)).setText(App.TEACHER);
        ((EditText) login.findViewById(R.id.password)).setText(App.PASSWORD);
        ((CheckBox) login.findViewById(R.id.checkTerm)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.RememberPassword)).setChecked(true);
        App.click(login, R.id.btn_login);
        Activity main = App.next(login);
        assertTrue(userInfo().getBoolean("saved", false));
        return main;
    }

    // ------------------------------------------------------------------ A2

    @Test
    public void a2QqServiceAsksForTheSchoolsQqAndReportsNoQqClient() throws Exception {
        Activity login = App.openLogin();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !userInfo().getString("customer_qq", "").isEmpty();
            }
        });
        assertEquals(Store.s(store().school(), "qq"), userInfo().getString("customer_qq", ""));

        App.click(login, R.id.qq_img);

        // no QQ client on this device: the SDK stand-in reports its error code
        assertEquals("抱歉，联系客服出现了错误~. error:-1", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ A3

    @Test
    public void a3TermsLinkOpensTheAgreementPage() throws Exception {
        Activity login = App.openLogin();
        App.click(login, R.id.tvTerm);
        MyWebViewActivity web = App.next(login);

        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/web_dpage/agree.html"));
    }

    @Test
    public void a3LoginWithoutTheTermsTickedIsRefused() throws Exception {
        Activity login = App.openLogin();
        ((EditText) login.findViewById(R.id.accout)).setText(App.TEACHER);
        ((EditText) login.findViewById(R.id.password)).setText(App.PASSWORD);
        App.click(login, R.id.btn_login);
        TestServer.run(1000);

        assertEquals("请勾选使用协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ A4

    @Test
    public void a4ForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        JsonObject teacher = store().teacherByMobile(App.TEACHER);
        try {
            Activity login = App.openLogin();
            App.click(login, R.id.get_passwd_tv);
            Activity forget = App.next(login);
            ((EditText) forget.findViewById(R.id.number)).setText(App.TEACHER);
            App.click(forget, R.id.get_verify_code);
            UpdatePasswordActivity update = App.next(forget);
            // the user types the code the SMS brought (the app was handed it with the reply)
            ((EditText) update.findViewById(R.id.val_code)).setText(update.getIntent().getStringExtra("valCode"));
            ((EditText) update.findViewById(R.id.new_pwd)).setText("654321");
            ((EditText) update.findViewById(R.id.confirm_pwd)).setText("654321");
            App.click(update, R.id.btn_set_pwd);
            Activity again = App.next(update);

            assertTrue(again instanceof LoginActivity);
            assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
            assertEquals("654321", Store.s(teacher, "password"));
        } finally {
            teacher.addProperty("password", App.PASSWORD);
        }
    }

    @Test
    public void a4UnregisteredMobileGetsTheServersMessage() throws Exception {
        Activity login = App.openLogin();
        App.click(login, R.id.get_passwd_tv);
        final Activity forget = App.next(login);
        ((EditText) forget.findViewById(R.id.number)).setText("13900000009");
        App.click(forget, R.id.get_verify_code);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "该手机号未注册".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        assertNull(shadowOf(forget).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ A5

    @Test
    public void a5SwitchingTheClassFromTheOfficeTab() throws Exception {
        Activity chooser = App.login(App.TWO_CLASS_TEACHER, App.PASSWORD);
        Activity main = pickClass(chooser, "3001");
        App.click(main, R.id.btn_office);
        App.click(main, R.id.classOfWhich);
        Activity again = App.next(main);
        main = pickClass(again, "3002");
        App.click(main, R.id.btn_office);

        assertEquals("3002", LoginState.getsLoginResponseInfo().getClassid());
        assertEquals("2002", userInfo().getString("userId", ""));
        assertEquals("20021", NettyContant.LOGINUSER.getUserCode());
        JsonObject c = store().clazz("3002");
        assertEquals(Store.s(c, "grade_name") + Store.s(c, "class_name"),
                ((TextView) main.findViewById(R.id.classOfWhich)).getText().toString());
    }

    @Test
    public void a5CloseLoadsTheClassCardsAndOpensTheMainScreen() throws Exception {
        Activity chooser = App.login(App.TWO_CLASS_TEACHER, App.PASSWORD);
        App.click(chooser, R.id.btn_close);
        Activity main = App.next(chooser);

        assertTrue(main instanceof MainActivity);
        SQLiteDatabase db = new DataHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor rows = db.rawQuery("SELECT card_title FROM LoadCardInfo WHERE classid=? AND termid=?",
                new String[]{"3001", Store.s(store().obj("term"), "term_id")});
        int cards = 0;
        for (JsonObject form : store().all("card_templates")) {
            cards += form.get("class_ids").toString().contains("\"3001\"") ? 1 : 0;
        }
        assertEquals(cards, rows.getCount());
        rows.close();
    }

    @Test
    public void a5CloseStillOpensTheMainScreenWhenTheChooserIsDestroyedOnFinishing() throws Exception {
        Activity chooser = App.login(App.TWO_CLASS_TEACHER, App.PASSWORD);
        App.click(chooser, R.id.btn_close);
        if (chooser.isFinishing()) {
            // as the system does, a finished screen is destroyed before the server's reply comes
            new Instrumentation().callActivityOnDestroy(chooser);
        }

        assertTrue(App.next(chooser) instanceof MainActivity);
    }

    @Test
    public void a5OneClassOnlyIsToldSo() throws Exception {
        Activity main = App.login(App.TEACHER, App.PASSWORD);
        App.click(main, R.id.btn_office);
        App.click(main, R.id.classOfWhich);

        assertEquals(main.getString(R.string.no_more_class), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ A6

    @Test
    public void a6PasswordIsChangedFromTheMoreTab() throws Exception {
        JsonObject teacher = store().teacherByMobile(App.TEACHER);
        try {
            Activity change = openChangePassword();
            fillPasswords(change, App.PASSWORD, "654321");
            App.click(change, R.id.change_password_save);
            TestServer.runUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "654321".equals(userInfo().getString("password", ""));
                }
            });

            assertEquals("654321", Store.s(teacher, "password"));
            assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
            assertTrue(TestServer.start().servedOverTls("/api/server.php?action=public:edit_password"));
        } finally {
            teacher.addProperty("password", App.PASSWORD);
        }
    }

    @Test
    public void a6WrongOldPasswordIsRefused() throws Exception {
        Activity change = openChangePassword();
        fillPasswords(change, "111111", "654321");
        App.click(change, R.id.change_password_save);
        TestServer.run(1000);

        assertEquals("原始密码有误！！", ShadowToast.getTextOfLatestToast());
        assertEquals(App.PASSWORD, Store.s(store().teacherByMobile(App.TEACHER), "password"));
    }

    // ------------------------------------------------------------------ A7

    @Test
    public void a7LogOutReturnsToTheLoginFormWithoutAutoLogin() throws Exception {
        Activity main = loginRemembered();
        App.click(main, R.id.btn_more);
        App.click(main, R.id.loginoff);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity again = App.next(main);

        assertTrue(again instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertFalse(userInfo().getBoolean("saved", true));
        assertEquals("1", MyApplication.cancelFlag);
        assertEquals(App.TEACHER, ((EditText) again.findViewById(R.id.accout)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.password)).getText().toString());
    }

    // ------------------------------------------------------------------ A8

    @Test
    public void a8ProfileShowsTheTeacherAndSavesTheChosenSex() throws Exception {
        JsonObject teacher = store().teacherByMobile(App.TEACHER);
        String sex = Store.s(teacher, "sex");
        try {
            final PersonalDataActivity profile = openProfile();
            assertEquals(Store.s(teacher, "teacher_name"), text(profile, R.id.name_tv));
            assertEquals(Store.s(store().school(), "school_name"), text(profile, R.id.school_tv));
            assertEquals(App.TEACHER, text(profile, R.id.mobile_tv));
            assertEquals("女", text(profile, R.id.sex_tv));

            App.click(profile, R.id.sex_lay);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            TestServer.runUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "男".equals(text(profile, R.id.sex_tv));
                }
            });

            assertEquals("1", Store.s(teacher, "sex"));
            assertEquals("1", LoginState.getsLoginResponseInfo().getSex());
        } finally {
            teacher.addProperty("sex", sex);
        }
    }

    /**
     * Furthest point: the face is uploaded with Apache's DefaultHttpClient, which (unlike the device's) ignores the
     * proxy settings that lead the app to the replacement server, so the upload can't reach it here.
     */
    @Test
    public void a8NewAvatarIsPickedCroppedAndSentForUpload() throws Exception {
        PersonalDataActivity profile = openProfile();
        App.click(profile, R.id.face_lay);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestServer.run(0);
        // the gallery hands back a picture; the cropper writes the square it is asked for
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/1");
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(picture, crop.intent.getData());
        assertEquals(150, crop.intent.getIntExtra("outputX", 0));
        assertEquals(150, crop.intent.getIntExtra("outputY", 0));
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(output.getPath()));
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // ------------------------------------------------------------------ navigation and helpers

    /** Taps the class with this id in the class chooser; returns the main screen it opens. */
    private static Activity pickClass(Activity chooser, String classId) throws Exception {
        ListView list = (ListView) chooser.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (classId.equals(LoginState.getLoginList().get(i).getClassid())) {
                list.performItemClick(null, i, i);
                return App.next(chooser);
            }
        }
        throw new AssertionError("no class " + classId);
    }

    /** Main›More change_password. */
    private static Activity openChangePassword() throws Exception {
        Activity main = App.login(App.TEACHER, App.PASSWORD);
        App.click(main, R.id.btn_more);
        App.click(main, R.id.change_password);
        return App.next(main);
    }

    private static void fillPasswords(Activity change, String old, String fresh) {
        ((EditText) change.findViewById(R.id.old_password)).setText(old);
        ((EditText) change.findViewById(R.id.new_password)).setText(fresh);
        ((EditText) change.findViewById(R.id.finish_password)).setText(fresh);
    }

    /** Main›More center_info. */
    private static PersonalDataActivity openProfile() throws Exception {
        Activity main = App.login(App.TEACHER, App.PASSWORD);
        App.click(main, R.id.btn_more);
        App.click(main, R.id.center_info);
        return App.next(main);
    }

    private static void writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 150; x++) {
            for (int y = 0; y < 150; y++) {
                image.setRGB(x, y, Color.ORANGE.getRGB());
            }
        }
        ImageIO.write(image, "jpg", file);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SharedPreferences userInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    private static Store store() throws Exception {
        return TestServer.start().getStore();
    }
}
