package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * The role choice after login: with merge_combinable_roles and no exclusive role all combinable
 * roles are taken without asking (a disabled role is left out); without it the dialog offers them
 * as check boxes; an exclusive role next to a disabled one is taken at once.
 */
class RoleChoiceTest {

    @Test
    @Timeout(120)
    void choosesRolesByKindAndSetting() throws Exception {
        Gateway gw = LoginSteps.gateway("role lab {Lab} 1 1 std",
                "config lab CONFIG_SERVICE labsvc {Lab tools} 0 0 1 <none> {labmsg}",
                "config lab CONFIG_CMP_MSG labmsg {Lab} 1 {Note} {Lab}",
                "user dave s3cret - staff,lab,guest", "user erin s3cret - admin,guest");
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "dave", "127.0.0.1/ag_hostkeyhandling=accept",
                "127.0.0.1/merge_combinable_roles=yes")).start("127.0.0.1");
        ServerInformation server = h.context.findServer("127.0.0.1");
        try {
            LoginSteps.enterPassword("s3cret");
            LoginSteps.answer("Message of the day (127.0.0.1)", "OK");
            Window main = LoginSteps.mainWindow("Connected to 127.0.0.1");
            LoginSteps.waitForItems(main, "Intranet,Files,Lab tools");
            assertNull(ClientHarness.window(LoginSteps.MAIN + "Select a role"));
            assertEquals(Messages.getString("servertab.combined"), h.context.getRoleName(0));
            close(main);

            server.setBoolean("merge_combinable_roles", false);
            h.controller.connectTo("127.0.0.1", true);
            LoginSteps.enterPassword("s3cret");
            Window roles = ClientHarness.waitForWindow(LoginSteps.MAIN + "Select a role");
            ((JCheckBox) ClientHarness.find(roles, JCheckBox.class, "Lab")).doClick();
            assertNull(ClientHarness.find(roles, JCheckBox.class, "Guest"));
            ClientHarness.click(roles, Messages.getString("servertab.combined"));
            LoginSteps.waitForItems(LoginSteps.mainWindow("Connected to 127.0.0.1"), "Lab tools");
            assertNotNull(ClientHarness.find(main, JLabel.class, "127.0.0.1 - Lab"));
            close(main);

            server.setUsername("erin");
            h.controller.connectTo("127.0.0.1", true);
            LoginSteps.enterPassword("s3cret");
            LoginSteps.waitForItems(LoginSteps.mainWindow("Connected to 127.0.0.1"), "Tools");
            assertNotNull(ClientHarness.find(main, JLabel.class, "127.0.0.1 - Administration"));
        } finally {
            gw.stop();
        }
    }

    private static void close(Window main) throws Exception {
        LoginSteps.menu(main, "Close connection");
        LoginSteps.confirmClose(main, "will be closed");
    }
}
