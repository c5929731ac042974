package unnamed;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Job "PINsafe image over https": the login dialog's PINsafe field (pinsafe_method) fetches the
 * user's image from pinsafe_url; from a server whose certificate no one vouches for, the fetch
 * fails unless unsafe_image_load is set, which reads it through UnsafeConn.
 */
class PinsafeImageTest {

    @Test
    @Timeout(60)
    void fetchesTheImageWithoutCertificateCheckOnlyWhenSet() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream("src/test/resources/auth/alice.p12"), "p12pass".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "p12pass".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer web = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.setHttpsConfigurator(new HttpsConfigurator(tls));
        web.createContext("/pin/alice.png", new HttpHandler() {
            public void handle(HttpExchange x) throws java.io.IOException {
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 40, 1);
                java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                javax.imageio.ImageIO.write(image, "png", png);
                x.sendResponseHeaders(200, png.size());
                OutputStream out = x.getResponseBody();
                out.write(png.toByteArray());
                out.close();
            }
        });
        web.start();
        try {
            ClientHarness h = new ClientHarness("servers=127.0.0.1", "127.0.0.1/ag_username=alice",
                    "127.0.0.1/ag_authmethod=radius", "127.0.0.1/pinsafe_method=radius",
                    "127.0.0.1/pinsafe_url=https://127.0.0.1:" + web.getAddress().getPort() + "/pin/%u.png",
                    "127.0.0.1/unsafe_image_load=no").start(null);
            OpenConnectionWindow login = StartClientTest.login();
            ClientHarness.click(login, "Get image");
            LoginSteps.confirm("Failed to retrieve image", "OK");

            h.context.findServer("127.0.0.1", false).setProperty("unsafe_image_load", "yes");
            ClientHarness.click(login, "Get image");
            assertNotNull(ClientHarness.waitForWindow("PINsafe image", new ClientHarness.WindowCheck() {
                public boolean ok(java.awt.Window w) {
                    return image(w) != null;
                }
            }));
        } finally {
            web.stop(0);
        }
    }

    /** A label showing a 120 pixels wide image, or null. */
    private static Component image(Container c) {
        Component[] k = c.getComponents();
        for (int i = 0; i < k.length; i++) {
            if (k[i] instanceof JLabel && ((JLabel) k[i]).getIcon() != null && ((JLabel) k[i]).getIcon().getIconWidth() == 120) {
                return k[i];
            }
            if (k[i] instanceof Container && image((Container) k[i]) != null) {
                return image((Container) k[i]);
            }
        }
        return null;
    }
}
