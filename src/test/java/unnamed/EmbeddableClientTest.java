package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import se.selrelix.client.EmbeddableClient;
import se.selrelix.client.EmbeddableClientEventHandler;
import standin.gateway.Gateway;

/**
 * Jobs of the API for other programs (EmbeddableClient) that the service tests don't take: a host
 * program with its own frame and event handler connects and disconnects (a cancelled login dialog
 * and a wrong password return false, only once the dialog that follows is cancelled), and
 * suspends and resumes the connection, each reported to its handler; exit ends the client.
 */
class EmbeddableClientTest {
    private static Gateway gw;
    private static EmbeddableClient client;
    private static final Vector states = new Vector();

    @BeforeAll
    static void start() throws Exception {
        gw = LoginSteps.gateway("user carol s3cret - staff");
        new ClientHarness(LoginSteps.server(gw, "carol", "127.0.0.1/ag_hostkeyhandling=accept"));
        client = EmbeddableClient.getInstance(new JFrame("Host program"), new EmbeddableClientEventHandler() {
            public void roamingStateChange(int state) {
                states.add(new Integer(state));
            }
        });
    }

    @AfterAll
    @Timeout(30)
    static void exit() throws Exception {
        EmbeddableClient.exit();
        gw.stop();
    }

    @Test
    @Timeout(90)
    void connectsAndDisconnects() throws Exception {
        assertFalse(EmbeddableClient.getInstance().isConnected());
        assertEquals("[127.0.0.1]", Arrays.asList(client.listRecentHosts()).toString());
        assertFalse(client.showCryptoCard());

        client.setConnectText("other.example");
        Thread connect = connect(null);
        Window login = ClientHarness.waitForWindow(LoginSteps.MAIN + "Open connection");
        assertTrue(LoginSteps.text(login).contains("other.example"));
        ClientHarness.click(login, "Cancel");
        connect.join(ClientHarness.WAIT);
        assertEquals(Boolean.FALSE, result);

        connect = connect("127.0.0.1");
        LoginSteps.enterPassword("wrong");
        assertTrue(LoginSteps.answer("Authentication Error", "OK").contains("Authentication failed"));
        login = ClientHarness.waitForWindow(LoginSteps.MAIN + "Open connection");
        assertTrue(connect.isAlive());
        ClientHarness.click(login, "Cancel");
        connect.join(ClientHarness.WAIT);
        assertEquals(Boolean.FALSE, result);
        assertFalse(client.isConnected());

        login("127.0.0.1");
        assertTrue(client.isConnected());
        assertFalse(EmbeddableClient.getInstance().isConnected());
        assertEquals(1, AppContext.getContext().connections.size());
        client.disconnect();
        assertFalse(client.isConnected());
        assertEquals(0, AppContext.getContext().connections.size());
    }

    @Test
    @Timeout(90)
    void suspendsAndResumesWithTheHandlersStates() throws Exception {
        login("127.0.0.1");
        waitForState(EmbeddableClientEventHandler.STATE_CONNECTED);
        client.suspendConnection();
        waitForState(EmbeddableClientEventHandler.STATE_DISCONNECTED);
        client.resumeConnection();
        waitForState(EmbeddableClientEventHandler.STATE_CONNECTED);
        assertTrue(client.isConnected());
        client.disconnect();
    }

    private static Boolean result;

    /** Calls connect on a thread of its own, as it blocks until the login ends. */
    private static Thread connect(final String name) {
        result = null;
        Thread t = new Thread(new Runnable() {
            public void run() {
                result = Boolean.valueOf(name == null ? client.connect() : client.connect(name));
            }
        });
        t.start();
        return t;
    }

    private static void login(String name) throws Exception {
        Thread connect = connect(name);
        LoginSteps.enterPassword("s3cret");
        connect.join(ClientHarness.WAIT);
        assertEquals(Boolean.TRUE, result);
    }

    private static void waitForState(final int state) throws Exception {
        ClientHarness.waitUntil("roaming state " + state, new ClientHarness.Check() {
            public boolean ok() {
                return states.size() > 0 && ((Integer) states.lastElement()).intValue() == state;
            }
        });
    }
}
