/*
 * Replacement for the app's backend, which can't be had: its HTTPS side. The app's requests and pages
 * use https (its static file hosts stay http). The server answers them with a self-signed certificate
 * for the host names the app's https addresses name, kept in stubserver/stub-tls.p12 beside the seed
 * (made once with keytool -genkeypair -keyalg RSA -validity 36500 -ext SAN=dns:<those names>,
 * dns:localhost,ip:127.0.0.1; store password "stubpass").
 * At start the certificate is written into a trust store file for javax.net.ssl.trustStore. A
 * CONNECT tunnel lets a client with https.proxyHost/https.proxyPort reach the HTTPS listener.
 */
package stubserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class Tls {

    static final String PASSWORD = "stubpass";
    static final String KEYSTORE = "stubserver/stub-tls.p12";

    private final SSLContext context;
    private final String trustStorePath;
    private ServerSocket tunnel;

    Tls() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = Tls.class.getClassLoader().getResourceAsStream(KEYSTORE);
        if (in == null) {
            throw new IllegalStateException(KEYSTORE + " not on the class path");
        }
        ks.load(in, PASSWORD.toCharArray());
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);

        Certificate cert = ks.getCertificate(ks.aliases().nextElement());
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("stubserver", cert);
        File f = File.createTempFile("stubserver-trust", ".p12");
        f.deleteOnExit();
        OutputStream out = new FileOutputStream(f);
        trust.store(out, PASSWORD.toCharArray());
        out.close();
        trustStorePath = f.getAbsolutePath();
    }

    HttpsServer server(InetSocketAddress addr, HttpHandler root, ExecutorService pool) throws Exception {
        HttpsServer s = HttpsServer.create(addr, 64);
        s.setHttpsConfigurator(new HttpsConfigurator(context));
        s.createContext("/", root);
        s.setExecutor(pool);
        s.start();
        return s;
    }

    String trustStorePath() {
        return trustStorePath;
    }

    int tunnelPort() {
        return tunnel == null ? -1 : tunnel.getLocalPort();
    }

    /** Answers "CONNECT host:443" with 200 and then pipes the bytes to the HTTPS listener. */
    void startTunnel(InetSocketAddress addr, final int httpsPort) throws Exception {
        tunnel = new ServerSocket();
        tunnel.bind(addr);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!tunnel.isClosed()) {
                    try {
                        final Socket client = tunnel.accept();
                        Thread c = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                connect(client, httpsPort);
                            }
                        }, "stubserver-tunnel");
                        c.setDaemon(true);
                        c.start();
                    } catch (Exception e) {
                        if (!tunnel.isClosed()) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, "stubserver-tunnel-accept");
        t.setDaemon(true);
        t.start();
    }

    void stopTunnel() {
        try {
            if (tunnel != null) {
                tunnel.close();
            }
        } catch (Exception ignored) {
            // closing
        }
    }

    private static void connect(Socket client, int httpsPort) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            int c;
            while ((c = in.read()) >= 0) {
                head.append((char) c);
                if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
                    break;
                }
            }
            OutputStream out = client.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Only CONNECT\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.close();
                return;
            }
            final Socket server = new Socket("127.0.0.1", httpsPort);
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            Thread up = new Thread(pipe(in, server.getOutputStream(), server), "stubserver-tunnel-up");
            up.setDaemon(true);
            up.start();
            pipe(server.getInputStream(), out, client).run();
            server.close();
        } catch (Exception e) {
            try {
                client.close();
            } catch (Exception ignored) {
                // closing
            }
        }
    }

    private static Runnable pipe(final InputStream in, final OutputStream out, final Socket closeAfter) {
        return new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[8192];
                try {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        out.flush();
                    }
                } catch (Exception ignored) {
                    // the other side closed
                }
                try {
                    closeAfter.shutdownOutput();
                } catch (Exception ignored) {
                    // already closed
                }
            }
        };
    }
}
