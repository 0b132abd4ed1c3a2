package com.talsarel.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.StubServer;

/** Starts the replacement server on free loopback ports and points the app's settings at it. */
public final class TestServer {

    /** The push client's fixed port; the hosts file given to the test JVM names its host as 127.0.0.1. */
    private static final int PUSH_PORT = 8090;

    /**
     * Apache's DefaultHttpClient (the app's multipart uploads) ignores the proxy settings; the hosts file given to the
     * test JVM names its upload hosts as 127.0.0.1, where the server listens on the default HTTP and HTTPS ports too.
     */
    private static final int DIRECT_PORT = 80;
    private static final int DIRECT_TLS_PORT = 443;

    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer start() throws Exception {
        if (server == null) {
            server = StubServer.start(0, DIRECT_TLS_PORT, PUSH_PORT, 0);
            server.listenAlso(DIRECT_PORT);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getHttpPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.getTunnelPort()));
            System.setProperty("javax.net.ssl.trustStore", server.getTrustStorePath());
            System.setProperty("javax.net.ssl.trustStorePassword", server.getTrustStorePassword());
            System.setProperty("javax.net.ssl.trustStoreType", server.getTrustStoreType());
        }
        return server;
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds (at most 20 s): replies are delivered
     * there. Tasks run one at a time, since a scroll animation re-posts itself until the clock moves.
     */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            run(50);
            Thread.sleep(10);
        }
        assertTrue("not reached in time", condition.call());
    }

    /** Runs what is due on the main looper, then moves its clock on by the given milliseconds. */
    public static void run(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 200 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
    }
}
