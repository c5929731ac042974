package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "connect and log in" to a saved server: the host key taken (ag_hostkeyhandling accept), the
 * only role taken without asking, the tree view (gui_serviceview tree), About with the gateway's
 * port; then the gateway stops and, without roaming, the reason is shown.
 */
class SingleRoleConnectTest {

    @Test
    @Timeout(120)
    void takesTheOnlyRoleAndShowsTheLostConnection() throws Exception {
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff");
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "carol", "ag_hostkeyhandling=accept",
                "gui_serviceview=tree", "roaming_inhibit=yes")).start("127.0.0.1");
        Window main;
        try {
            LoginSteps.enterPassword("s3cret");

            main = LoginSteps.mainWindow("Connected to");
            final Window window = main;
            assertTrue(LoginSteps.hostKeyFile(h).isFile());
            assertNull(ClientHarness.window(LoginSteps.MAIN + "Select a role"));
            assertNotNull(ClientHarness.find(main, JLabel.class, "127.0.0.1 - Staff network"));
            ClientHarness.waitUntil("service tree", new ClientHarness.Check() {
                public boolean ok() {
                    JTree tree = (JTree) ClientHarness.find(window, JTree.class, null);
                    return tree != null && tree.getModel().getChildCount(tree.getModel().getRoot()) == 2;
                }
            });
            TreeModel tree = ((JTree) ClientHarness.find(main, JTree.class, null)).getModel();
            assertEquals("Intranet", tree.getChild(tree.getRoot(), 0).toString());
            assertEquals("Files", tree.getChild(tree.getRoot(), 1).toString());
            // About lists the gateway with its port as written
            LoginSteps.menu(main, "About SelreLix Client...");
            String about = LoginSteps.answer("About", "OK");
            assertTrue(about.contains("127.0.0.1:" + gw.getPort() + ", Key fingerprint"), about);
        } finally {
            gw.stop();
        }
        Window ended = LoginSteps.waitForText("127.0.0.1: Connection terminated!");
        ClientHarness.click(ended, "Details >>");
        LoginSteps.waitForTextIn(ended, "Connection lost");
        ClientHarness.click(ended, "OK");
        LoginSteps.waitForNoTab(main);
    }
}
