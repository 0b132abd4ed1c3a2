/*
 * Replacement for the app's backend, which can't be had: the command that starts it.
 *   java -cp <classes>:<libs>:stubs/server/src/main/resources stubserver.Main [httpPort [httpsPort [pushPort [tunnelPort]]]]
 * Ports may also be given as system properties stubserver.http.port, stubserver.https.port,
 * stubserver.push.port, stubserver.tunnel.port. 0 (the default) takes a free port; -1 leaves that
 * listener off. Everything listens on 127.0.0.1 only. It prints the ports and the trust store path,
 * then runs until stopped.
 */
package stubserver;

public class Main {

    public static void main(String[] args) throws Exception {
        int http = port(args, 0, "stubserver.http.port");
        int https = port(args, 1, "stubserver.https.port");
        int push = port(args, 2, "stubserver.push.port");
        int tunnel = port(args, 3, "stubserver.tunnel.port");
        StubServer s = StubServer.start(http, https, push, tunnel);
        System.out.println("stubserver http=127.0.0.1:" + s.getHttpPort()
                + " https=127.0.0.1:" + s.getHttpsPort()
                + " tunnel=127.0.0.1:" + s.getTunnelPort()
                + " push=127.0.0.1:" + s.getPushPort());
        System.out.println("stubserver trustStore=" + s.getTrustStorePath()
                + " trustStorePassword=" + s.getTrustStorePassword() + " trustStoreType=" + s.getTrustStoreType());
        System.out.flush();
        Thread.currentThread().join();
    }

    private static int port(String[] args, int index, String property) {
        String v = args.length > index ? args[index] : System.getProperty(property, "0");
        return Integer.parseInt(v.trim());
    }
}
