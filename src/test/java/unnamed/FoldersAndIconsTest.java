package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "folders and icons": CONFIG_FOLDER groups the services in the tree view, each service gets
 * its icon by GET_ICON, a double click sends START_SERVICE and starts the components; the
 * CONFIG_CMP_ADM/_LOG/_CAP, CONFIG_ICON, CONFIG_AUTH and CONFIG_ALT_SERVER lines are kept, the
 * alternate servers as ssh_altservers.
 */
class FoldersAndIconsTest {

    @Test
    @Timeout(90)
    void showsFoldersWithIconsAndStartsServices() throws Exception {
        ByteArrayOutputStream log = LoginSteps.logGateway();
        Gateway gw = LoginSteps.gateway("user carol s3cret - ops", "config ops CONFIG_ALT_SERVER gw-b.test 2223 2",
                "config ops CONFIG_ALT_SERVER gw-c.test x 1");
        ClientHarness h = LoginSteps.connect(gw, "carol", "gui_serviceview=tree");
        try {
            final Window main = LoginSteps.mainWindow("Connected to 127.0.0.1");
            ClientHarness.waitUntil("service tree", new ClientHarness.Check() {
                public boolean ok() {
                    JTree t = (JTree) ClientHarness.find(main, JTree.class, null);
                    return t != null && t.getModel().getChildCount(t.getModel().getRoot()) == 2;
                }
            });
            final JTree tree = (JTree) ClientHarness.find(main, JTree.class, null);
            final TreeModel model = tree.getModel();
            ClientHarness.onEdt(new Runnable() {
                public void run() {
                    for (int i = 0; i < tree.getRowCount(); i++) {
                        tree.expandRow(i);
                    }
                }
            });
            Object root = model.getRoot();
            assertEquals("Services", root.toString());
            assertEquals(2, model.getChildCount(root));
            Object folder = model.getChild(root, 0);
            assertEquals("Admin tools", folder.toString());
            assertEquals("End session", model.getChild(root, 1).toString());
            assertEquals("Clean up,Note,Backend login", children(model, folder));
            final SelectablePanel cleanup = (SelectablePanel) model.getChild(folder, 0);
            final javax.swing.Icon standard = DialogUtils.createScaledIcon(ServerTabPresenter.DEFAULT_ICON, 16);
            ClientHarness.waitUntil("icon", new ClientHarness.Check() {
                public boolean ok() {
                    return cleanup.normalSmallIcon != standard;
                }
            });
            assertEquals(standard, ((SelectablePanel) model.getChild(folder, 1)).normalSmallIcon);
            LoginSteps.waitForLog(log, "<< ICON tools.png ");

            ClientHarness.onEdt(new Runnable() {
                public void run() {
                    int row = -1;
                    for (int i = 0; i < tree.getRowCount(); i++) {
                        if (tree.getPathForRow(i).getLastPathComponent() == cleanup) {
                            row = i;
                        }
                    }
                    Rectangle r = tree.getRowBounds(row);
                    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                            r.x + 5, r.y + r.height / 2, 2, false, MouseEvent.BUTTON1));
                }
            });
            LoginSteps.waitForLog(log, ">> START_SERVICE cleanup");
            LoginSteps.waitForLog(log, ">> CMD tmpclean");
            LoginSteps.answer("Message", "OK");

            ServerConfig config = h.context.getConfig(0);
            assertTrue(config.getEntry("audit") instanceof AdminEntry);
            assertTrue(config.getEntry("logrule") instanceof LogAnalysisRule);
            assertTrue(config.getEntry("admincap") instanceof Capability);
            assertEquals("[tools.png]", config.icons.toString());
            assertEquals("[password]", config.authLines.toString());
            assertEquals(1, config.getServers().length);
            assertEquals("gw-b.test", config.getServers()[0].name);
            assertEquals(2223, config.getServers()[0].major);
            assertEquals(2, config.getServers()[0].minor);
            assertTrue(h.context.findServer("127.0.0.1").getProperty("ssh_altservers").contains("gw-b.test"));
        } finally {
            gw.stop();
        }
    }

    static String children(TreeModel model, Object parent) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < model.getChildCount(parent); i++) {
            sb.append(i > 0 ? "," : "").append(model.getChild(parent, i));
        }
        return sb.toString();
    }
}
