package com.talsarel.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talsarel.common.pojo.RequestLoadcard;
import com.talsarel.common.pojo.WeekLoadCardResponse;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.testing.App;
import com.talsarel.testing.HostRunner;
import com.talsarel.testing.TestServer;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import net.sf.json.JSONArray;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The request paths every job rests on, as the app calls them, against the replacement server. */
@RunWith(HostRunner.class)
public class HttpUtilsTest {

    private static final String LOGIN_URL = "https://interface.kidsapp.example/mycen/interface3.0/login";

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    private static Callable<Boolean> arrived(final AtomicReference<?> reply) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply.get() != null;
            }
        };
    }

    private static HttpUtils.OnHttpListener into(final AtomicReference<Object> reply) {
        return new HttpUtils.OnHttpListener() {
            @Override
            public <T> void onResponseJson(T json) {
                reply.set(json);
            }

            @Override
            public void onHttpFail(VolleyError volleyError) {
                reply.set(volleyError == null ? "fail" : volleyError);
            }
        };
    }

    private net.sf.json.JSONObject login(String account, String password) throws Exception {
        AtomicReference<Object> reply = new AtomicReference<Object>();
        HttpUtils.loadJsonStringPost(context, LOGIN_URL, Md5Util.organizeLoginMsg(account, password), "login",
                into(reply));
        TestServer.runUntil(arrived(reply));
        return net.sf.json.JSONObject.fromObject(reply.get());
    }

    @Test
    public void loginReturnsOneEntryPerClassOfTheTeacher() throws Exception {
        net.sf.json.JSONObject reply = login(App.TWO_CLASS_TEACHER, App.PASSWORD);

        assertEquals("0000", reply.getString("ret_code"));
        JSONArray classes = reply.getJSONArray("ret_data");
        assertEquals(2, classes.size());
        assertNotEquals(classes.getJSONObject(0).getString("classid"), classes.getJSONObject(1).getString("classid"));
        assertFalse(classes.getJSONObject(0).getString("token").isEmpty());
    }

    @Test
    public void wrongPasswordGetsASignedFailureMessage() throws Exception {
        net.sf.json.JSONObject reply = login(App.TWO_CLASS_TEACHER, "654321");

        assertNotEquals("0000", reply.getString("ret_code"));
        assertFalse(reply.getString("ret_msg").isEmpty());
        assertEquals(Md5Util.getSign(reply), reply.getString("signature"));
    }

    @Test
    public void jsonPostGetsThePhpFamilyReply() throws Exception {
        JSONObject body = new JSONObject();
        body.put("is_teacher", "1");
        body.put("tag", "android");
        body.put("version", "1.0");
        AtomicReference<Object> reply = new AtomicReference<Object>();

        HttpUtils.loadJson2Post(context, FamilyConstant.REQUEST_UPDATE, body, into(reply));
        TestServer.runUntil(arrived(reply));

        JSONObject json = (JSONObject) reply.get();
        assertEquals("0", json.getString("result"));
        assertFalse(json.getJSONObject("data").getString("version").isEmpty());
    }

    @Test
    public void httpManagerDeliversTheReplyToItsObserver() throws Exception {
        final AtomicReference<HttpHelper.HttpResponseContent> reply = new AtomicReference<HttpHelper.HttpResponseContent>();
        String url = "https://v1.kindergarten.example/api/server.php?action=work:load_card";

        HttpManager.getInstance().post(url, new RequestLoadcard("3001", "12"), new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                reply.set((HttpHelper.HttpResponseContent) data);
            }
        });
        TestServer.runUntil(arrived(reply));

        assertEquals(url, reply.get().getAction());
        assertEquals(200, reply.get().getStatusCode());
        WeekLoadCardResponse response = new Gson().fromJson(reply.get().getResponseText(), WeekLoadCardResponse.class);
        assertEquals("0", response.getResult());
        assertFalse(response.getList().isEmpty());
    }
}
