package com.talsarel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.talsarel.R;
import com.talsarel.StartAnimalAct;
import com.talsarel.add.UploadService;
import com.talsarel.common.helper.VolleyHelper;
import com.talsarel.common.utils.DBManager;
import com.talsarel.service.UploadPicOrVideoIntentService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Drives the app as a user would, from its start: the launcher, the login form, the screens each opens. */
public final class App {

    public static final String TEACHER = "13800000001";
    public static final String TWO_CLASS_TEACHER = "13800000002";
    public static final String PASSWORD = "123456";

    private App() {
    }

    /** Starts the server and the launcher screen, with the guide pages already seen; returns the login screen. */
    public static Activity openLogin() throws Exception {
        TestServer.start();
        endLastProcess();
        newRequestQueue();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().getSharedPreferences("guidePage", Context.MODE_PRIVATE).edit()
                .putString("first_guide_page", "1").commit();
        Activity splash = Robolectric.buildActivity(StartAnimalAct.class).setup().get();
        return next(splash);
    }

    /** Logs in through the login form (terms ticked) and returns the screen it opens. */
    public static Activity login(String account, String password) throws Exception {
        Activity login = openLogin();
        ((EditText) login.findViewById(R.id.accout)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((android.widget.CheckBox) login.findViewById(R.id.checkTerm)).setChecked(true);
        click(login, R.id.btn_login);
        Activity next = next(login);
        // created as the system creates them, at their first binding: after the login (their onCreate reads it)
        bindServices(UploadService.class, UploadPicOrVideoIntentService.class);
        return next;
    }

    /**
     * The host's part: each test is a new start of the app's process, but Robolectric keeps statics. The
     * process-wide request queue (VolleyHelper) of the last test goes with its process: its requests whose replies
     * were still on the way are never finished (the main looper is reset), and Volley holds back every later
     * request to the same URL behind them.
     */
    private static void newRequestQueue() throws Exception {
        Field instance = VolleyHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object old = instance.get(null);
        if (old != null) {
            Field queue = VolleyHelper.class.getDeclaredField("volleyRequestQueue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(old)).stop();
            instance.set(null, null);
        }
    }

    /** Services run by startNextService in this process, ended with it. */
    private static final List<Service> services = new ArrayList<Service>();

    /**
     * The host's part: each test is a new start of the app's process, but Robolectric keeps statics and the threads
     * of the last test's services: its services end (the push client disconnects) and the database singleton goes.
     */
    private static void endLastProcess() throws Exception {
        for (Service service : services) {
            service.onDestroy();
        }
        services.clear();
        Field db = DBManager.class.getDeclaredField("sInstance");
        db.setAccessible(true);
        db.set(null, null);
    }

    /** The bound services of this process, by class name: a service started later is the same running one. */
    private static final Map<String, Service> bound = new HashMap<String, Service>();

    /** The host's part: a bound service answers with its own binder (Robolectric hands out none by itself). */
    private static void bindServices(Class<?>... services) {
        for (Class<?> type : services) {
            @SuppressWarnings("unchecked")
            Service service = Robolectric.buildService((Class<? extends Service>) type).create().get();
            bound.put(type.getName(), service);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    intent, new ComponentName(RuntimeEnvironment.getApplication(), type), service.onBind(intent));
        }
    }

    /**
     * The host's part: runs the next service the app started (Robolectric only records the intent), resolving an
     * intent named by its action through the manifest; returns the service, or null if none was started.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T startNextService() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null) {
            return null;
        }
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            name = info.serviceInfo.name;
        }
        T service = (T) bound.get(name);
        if (service != null) {
            service.onStartCommand(intent, 0, 1);
        } else {
            service = Robolectric.buildService((Class<T>) Class.forName(name), intent).create().startCommand(0, 1).get();
            services.add(service);
        }
        TestServer.run(0);
        return service;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        TestServer.run(0);
    }

    /** Waits for the activity to start another one, then creates, starts and resumes that one. */
    public static <T extends Activity> T next(final Activity from) throws Exception {
        final AtomicReference<Intent> started = new AtomicReference<Intent>();
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (started.get() == null) {
                    started.set(shadowOf(from).getNextStartedActivity());
                }
                return started.get() != null;
            }
        });
        return open(started.get());
    }

    /**
     * Creates, starts and resumes the activity the intent names, as the system would; its window then gains focus
     * (the device reports that once the screen is shown; Robolectric's setup doesn't).
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        TestServer.run(0);
        return activity;
    }
}
