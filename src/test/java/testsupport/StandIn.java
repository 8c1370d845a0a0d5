package testsupport;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import server.StandInServer;

/**
 * Starts the server stand-in once for the test JVM and points the client at it: the settings the
 * client reads its hosts, RSA modulus and fixed-key blob from, and the default TLS trust.
 */
public final class StandIn {
    private static StandInServer server;

    private StandIn() {
    }

    public static synchronized StandInServer server() throws Exception {
        if (server != null) return server;
        server = new StandInServer(0, 443);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("stand-in", server.clientTrust().trustManager().getAcceptedIssuers()[0]);
        File store = File.createTempFile("stand-in", ".p12");
        store.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(store)) {
            trust.store(out, "stand-in".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext context = server.clientTrust().sslContext();
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        String base = server.baseUrl();
        System.setProperty("torvavik.server.rs", base);
        System.setProperty("torvavik.server.rj", base + "match/");
        System.setProperty("torvavik.server.modulus", server.modulus().toString());
        System.setProperty("torvavik.server.blob", server.fixedKeyBlob());
        System.setProperty("torvavik.server.media", server.mediaHost());
        System.setProperty("torvavik.server.cdn1", server.mediaHost());
        System.setProperty("torvavik.server.cdn2", server.mediaHost());
        System.setProperty("torvavik.server.photos", base + "filters:quality(50)/ma/");
        System.setProperty("torvavik.server.photos.match", base + "filters:quality(50)/ma/");
        System.setProperty("torvavik.server.banners", base);
        System.setProperty("torvavik.server.greetings", base + "hellostr");
        System.setProperty("torvavik.server.translate", base + "translate_a/single");
        System.setProperty("torvavik.server.gif", base + "v1/");
        System.setProperty("torvavik.server.geo", base + "geo");
        System.setProperty("torvavik.server.ipinfo", base + "ipinfo/json");
        System.setProperty("torvavik.server.ipapi", base + "ipapi/json");
        System.setProperty("torvavik.server.ipify", base + "ipify/");
        System.setProperty("torvavik.server.ipstack", base + "ipstack/ipstack_api.php");
        System.setProperty("torvavik.server.cip", base + "match/cip");
        server.addPlace("127.0.0.1", "NO", "Oslo", "Oslo", 59.91, 10.75);
        return server;
    }
}
