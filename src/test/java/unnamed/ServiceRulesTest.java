package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the services rest on: forward lines and their ports, the PAC script, when the
 * client offers to close after the last connection, and the PORT commands the FTP proxy refuses.
 */
class ServiceRulesTest {

    @TempDir
    File dir;

    @Test
    void forwardLinesAndPorts() throws Exception {
        System.setProperty("aguser.settings", dir.getPath());
        new AppContext(null, 1);
        LocalForwarding fwd = LocalForwarding.parse("mail {Mail} 1 1 110 {mail.example.com, 10.0.0.9} {110, 995} 1 0 2");
        assertEquals(LocalForwarding.class, fwd.getClass());
        assertTrue(fwd.autoStart && fwd.tcp && !fwd.udp);
        assertEquals("mail.example.com", fwd.getRemoteHost());
        assertEquals(110, fwd.getRemotePort());
        assertEquals(2, fwd.bindMode);
        ServerInformation server = new ServerInformation();
        assertEquals(110, fwd.lookupPort(server));
        assertEquals(2110, fwd.lookupForwardPort(server));     // privileged ports move up by 2000
        server.setChangedPort("mail", new Integer(1110));
        assertEquals(1110, fwd.lookupForwardPort(server));
        assertEquals(0, LocalForwarding.parse("x {X} 1 0 0 h 1 1 0").bindMode);
        assertNull(LocalForwarding.parse("x {X} 1 0 port h 1 1 0"));
        assertNull(LocalForwarding.parse("x {X} 1 0 0 h 1 1"));
        assertEquals(WebProxyForwardService.class, LocalForwarding.parse("_webproxy {P} 1 0 3128 gw 3129 1 0").getClass());
        assertEquals(RdpForwarding.class, LocalForwarding.parse("_rdp_direct_desk {R} 1 0 0 h 3389 1 0").getClass());
        assertEquals(2080, WebProxyForwardService.mapPrivilegedPort(80));
        assertEquals(8080, WebProxyForwardService.mapPrivilegedPort(8080));
        RemoteForwarding back = RemoteForwarding.parse("back {Back} 1 0 * {8000, 8002-8004} 1 0");
        assertEquals(8000, back.destPorts[0].low);
        assertEquals("8002-8004", back.destPorts[1].toString());
        assertNull(RemoteForwarding.parse("back {Back} 1 0 * 8000 1"));
    }

    @Test
    void pacScriptNamesLocalProxyPerWebHost() throws Exception {
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        // the constructor also runs the Windows helper; the script needs only the rules
        ProxyPacServer pac = (ProxyPacServer) unsafe.getClass().getMethod("allocateInstance", Class.class)
                .invoke(unsafe, ProxyPacServer.class);
        Field rules = ProxyPacServer.class.getDeclaredField("ruleGroups");
        rules.setAccessible(true);
        rules.set(pac, new WebAccessService[] {
                WebAccessService.parseWebAccessService("intra {Intranet} 1 - {intra.test, 10.0.0.7, wiki.test} 80 / 0 1") });
        pac.settings = new java.util.Hashtable();
        pac.settings.put("PROXY_TYPE_PROXY", "PROXY_TYPE_PROXY");
        pac.settings.put("PROXY", "http=proxy.isp:8080;socks=socks.isp:1080");
        pac.settings.put("BYPASS", "<local>;*.home");
        String script = pac.buildPacScript();
        String body = script.substring(script.indexOf("\r\n\r\n") + 4);
        assertTrue(script.startsWith("HTTP/1.1 200 OK\r\n"));
        assertTrue(script.contains("Content-Length: " + body.length() + "\r\n"));
        assertEquals("function FindProxyForURL(url, host)\n{\n"
                + "  if (url.substring(0,5) == \"http:\" ||\n"
                + "      url.substring(0,6) == \"https:\") {\n"
                + "    if (shExpMatch(host, \"intra.test\")) return \"PROXY 127.0.0.1:80\";\n"
                + "    if (shExpMatch(host, \"wiki.test\")) return \"PROXY 127.0.0.1:80\";\n"
                + "  }\n\n"
                + "  if(isPlainHostName(host)) return \"DIRECT\";\n"
                + "  if(shExpMatch(host, \"*.home\")) return \"DIRECT\";\n\n"
                + "  if(url.substring(0, 5) == \"http:\") return \"PROXY proxy.isp:8080\";\n"
                + "  return \"PROXY proxy.isp:8080; SOCKS socks.isp:1080\";\n"
                + "}\n", body);
    }

    @Test
    void autoCloseAfterLastConnectionOfAutoClosePort() throws Exception {
        System.setProperty("aguser.settings", dir.getPath());
        AppContext context = new AppContext(null, 1);
        ServerInformation server = new ServerInformation();
        ClientSession session = new ClientSession(context, 1, server, null, true, false);
        final Vector progress = new Vector();
        session.statusListener = (MessageListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { MessageListener.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("onProgress")) {
                            progress.add(args[0]);
                        }
                        return null;
                    }
                });
        BoundAddress mail = listener(session, "mail {Mail} 1 0 0 h 25 1 0");
        BoundAddress web = listener(session, "web {Web} 1 0 0 h 80 1 0");
        BoundAddress rdp = listener(session, "_rdpproxy {RDP} 1 0 0 h 3389 1 0");
        server.setProperty("autoclose_ports", mail.port + ",RDP");
        server.setProperty("autoclose_delay", "15");
        ForwardChannel a = connect(session, mail);
        ForwardChannel b = connect(session, mail);
        ForwardChannel w = connect(session, web);
        session.onChannelDeleted(a);
        session.onChannelDeleted(w);
        assertEquals(0, progress.size());
        session.onChannelDeleted(b);
        assertEquals("[15]", progress.toString());
        session.onChannelDeleted(connect(session, rdp));
        assertEquals("[15, 15]", progress.toString());
        mail.close();
        web.close();
        rdp.close();
    }

    private static BoundAddress listener(ClientSession session, String line) throws Exception {
        BoundAddress b = new BoundAddress("127.0.0.1", 0, "h", 1, null, null, 0);
        session.channelListeners.put(b, new ServiceHolder(true, LocalForwarding.parse(line)));
        return b;
    }

    private static ForwardChannel connect(ClientSession session, BoundAddress b) {
        ForwardChannel c = new ForwardChannel(null, b, "127.0.0.1", 40000);
        session.onChannelAdded(c);
        session.onLocalDirectConnect(b, c);
        return c;
    }

    @Test
    void ftpProxyRefusesForeignAndBadPortCommands() throws Exception {
        FtpProxyManager manager = new FtpProxyManager(null, "ftp.example.com", 0, "127.0.0.1", false, true, null, null);
        ServerSocket server = new ServerSocket(0);
        Socket client = new Socket("127.0.0.1", server.getLocalPort());
        Socket accepted = server.accept();
        assertTrue(manager.addControlConnection(accepted));
        assertEquals("501 Illegal PORT command.\r\n", manager.handlePort(1, "PORT 10,1,2,3,4,1\r\n"));
        assertEquals("501 Syntax error.\r\n", manager.handlePort(1, "PORT 127,0,0,1,4\r\n"));
        assertEquals("501 Syntax error.\r\n", manager.handlePort(1, "PORT 127,0,0,1,4,256\r\n"));
        assertEquals(0, manager.pendingPorts.size());
        client.close();
        server.close();
        manager.clearConnections();
        manager.listenSocket.close();
    }
}
