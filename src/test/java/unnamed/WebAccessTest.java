package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import standin.gateway.Gateway;

/**
 * Job "web access": a double-click on Intranet starts the local web proxy listener and the web
 * access; without hosts file writing the client says so and starts the browser (a script here)
 * on the start URL through the local proxy; a request through that proxy reaches the intranet
 * host on the gateway side; Stop closes the listener (and misses no hosts entry it never wrote).
 */
class WebAccessTest {

    @Test
    @Timeout(120)
    void browsesIntranetThroughLocalProxy() throws Exception {
        HttpServer web = webServer();
        int local = ServiceSteps.freePort();
        int proxy = ServiceSteps.freePort();
        File dir = Files.createTempDirectory("browser").toFile();
        File browser = new File(dir, "browser.sh");
        File opened = new File(dir, "opened");
        Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" > " + opened + "\n").getBytes());
        browser.setExecutable(true);
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff",
                "webproxy 127.0.0.1 " + proxy + " intra.test=127.0.0.1:" + web.getAddress().getPort(),
                "config staff CONFIG_CMP_FWD _webproxy {Web proxy} 1 0 " + local + " 127.0.0.1 " + proxy + " 1 0 0 -");
        try {
            ClientHarness h = ServiceSteps.connect(gw, "carol", "s3cret", "Intranet,Files",
                    "ag_webbrowser=" + browser + " %s");
            ServiceSteps.doubleClick(h, "Intranet");
            ClientHarness.click(LoginSteps.waitForText("Could not write to hostfile, starting 'Intranet web'"), "OK");
            ServiceSteps.waitRunning(h, "intra", true);
            ClientHarness.waitUntil("browser started", new ClientHarness.Check() {
                public boolean ok() {
                    return opened.length() > 0;
                }
            });
            String start = new String(Files.readAllBytes(opened.toPath())).trim();
            assertEquals("http://127.0.0.1:" + local + "/", start);
            assertEquals("page / of 127.0.0.1:" + local, get(new URL(start), Proxy.NO_PROXY));
            Proxy viaClient = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", local));
            assertEquals("page /docs of intra.test", get(new URL("http://intra.test/docs"), viaClient));

            ServiceSteps.popup(h, "Intranet", "Stop");
            ServiceSteps.waitRunning(h, "intra", false);
            ServiceSteps.waitClosed(local);
            // no hosts entry was written, so none is missed at the stop
            Thread.sleep(1000);
            assertNull(ClientHarness.showing(new ClientHarness.WindowCheck() {
                public boolean ok(java.awt.Window w) throws Exception {
                    return LoginSteps.text(w).contains("Failed to remove entry from hosts file");
                }
            }));
        } finally {
            gw.stop();
            web.stop(0);
        }
        assertTrue(opened.delete());
    }

    /** A web server that answers "page <path> of <Host header>". */
    static HttpServer webServer() throws java.io.IOException {
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", new HttpHandler() {
            public void handle(HttpExchange x) throws java.io.IOException {
                byte[] b = ("page " + x.getRequestURI() + " of " + x.getRequestHeaders().getFirst("Host")).getBytes();
                x.sendResponseHeaders(200, b.length);
                x.getResponseBody().write(b);
                x.close();
            }
        });
        web.start();
        return web;
    }

    static String get(URL url, Proxy proxy) throws Exception {
        HttpURLConnection c = (HttpURLConnection) url.openConnection(proxy);
        c.setReadTimeout(10000);
        InputStream in = c.getInputStream();
        String s = new String(in.readAllBytes());
        in.close();
        return s;
    }
}
